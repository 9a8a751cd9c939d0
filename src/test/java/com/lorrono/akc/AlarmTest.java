/*
 * Robolectric tests for the doctor's daily alarms: a 6 AM AlarmBroadcast alarm whose delivery
 * schedules a Notify_AlarmBroadCast alarm an hour before the first hour of the doctor's working
 * time, and whose own delivery posts a notification of the day's counts. Alarms are read back from
 * the shadow AlarmManager and delivered by calling onReceive directly, with replies coming from
 * the test server.
 */
package com.lorrono.akc;

import static com.lorrono.akc.TestSupport.start;
import static com.lorrono.akc.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.lorrono.akc.doctors.DoctorHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Records every alarm the app sets; nothing fires by itself, so the tests deliver each alarm
	 * by calling onReceive.
	 */
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	/** The saved intent of the daily alarm the app holds for the receiver. */
	private Intent daily(Class<?> receiver, int hour) {
		// Checks only the first recorded alarm aimed at the receiver, so a match at the wrong hour
		// fails the test at once instead of returning null for waitFor to retry.
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent().getClassName().equals(receiver.getName())) {
				Calendar at = Calendar.getInstance();
				at.setTimeInMillis(alarm.getTriggerAtMs());
				// Compares minutes of the day: for hour 8 the alarm must be at 480, so 8:00 passes
				// and 8:30, which is 510, fails.
				assertEquals(hour * 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
				assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
				return intent;
			}
		}
		// No alarm for the receiver yet; waitFor keeps running the looper while this is null.
		return null;
	}

	@Test
	public void doctorsDailyAlarmsPostTheDaysCounts() {
		TestSupport.doctor("101", "Dr. Saravanan", "EMP101");
		start(DoctorHomeActivity.class);
		Intent sixAm = daily(AlarmBroadcast.class, 6);
		assertNotNull(sixAm);
		// Delivers the 6 AM alarm by hand with its saved intent, after which the day's notify
		// alarm is expected to appear.
		new AlarmBroadcast().onReceive(app, sixAm);
		// Dr. Saravanan's hours start at 9:30 AM; the code sets the day's alarm an hour before, on the hour.
		TestSupport.waitFor(() -> daily(Notify_AlarmBroadCast.class, 8) != null);
		new Notify_AlarmBroadCast().onReceive(app, daily(Notify_AlarmBroadCast.class, 8));

		NotificationManager manager = app.getSystemService(NotificationManager.class);
		TestSupport.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		String counts = "2 Appointments booked for today\n\n1 Lab reports ready\n\n";
		assertEquals(counts, shadowOf(posted).getContentText());
		// Opens NotificationView with the notification's content intent and checks the same counts
		// show there; trim drops the trailing blank lines so the check holds whether or not the
		// screen keeps them.
		assertTrue(texts(start(NotificationView.class, shadowOf(posted.contentIntent).getSavedIntent())).contains(counts.trim()));
	}

	@Test
	public void afternoonDoctorsAlarmIsSetInTheAfternoon() {
		// The afternoon doctor working today (doctors.tsv: Dr. Priya 2:00PM Mon Wed Fri, Dr. Kannan 6:00PM the other days).
		boolean priya = EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY).contains(LocalDate.now().getDayOfWeek());
		TestSupport.doctor(priya ? "102" : "103", priya ? "Dr. Priya" : "Dr. Kannan", "");
		new AlarmBroadcast().onReceive(app, new Intent());
		// One hour before the start: 2:00 PM gives 13 and 6:00 PM gives 17.
		TestSupport.waitFor(() -> daily(Notify_AlarmBroadCast.class, priya ? 13 : 17) != null);
	}

	@Test
	public void alarmIsSetOnADeviceInFrench() {
		Locale english = Locale.getDefault();
		// Expects the same 8 o'clock alarm as in English, so the hour must come out the same
		// whatever the default locale.
		Locale.setDefault(new Locale("fr"));
		try {
			TestSupport.doctor("101", "Dr. Saravanan", "EMP101");
			new AlarmBroadcast().onReceive(app, new Intent());
			TestSupport.waitFor(() -> daily(Notify_AlarmBroadCast.class, 8) != null);
		} finally {
			// Restored even when the wait times out, so later tests do not run in French.
			Locale.setDefault(english);
		}
	}

	@Test
	public void alarmIsAnHourBeforeTheFirstHourOnTheTwelveHourClock() {
		AlarmBroadcast receiver = new AlarmBroadcast();
		receiver.context = app;
		String[] times = {"10:00AM - 1:00PM", "12:00PM - 4:00PM", "1:00PM - 6:00PM", "2:00 PM - 5:00 PM"};
		// One expected hour per entry of times: 10 AM gives 9, noon gives 11, 1 PM gives 12, and
		// "2:00 PM" with spaces gives 13.
		int[] hours = {9, 11, 12, 13};
		for (int i = 0; i < times.length; i++) {
			receiver.select_time = times[i];
			receiver.alarmcheck();
			// daily checks the first alarm for the receiver, so each pass relies on the new alarm
			// replacing the previous one; the message names the failing time text.
			assertNotNull(times[i], daily(Notify_AlarmBroadCast.class, hours[i]));
		}
	}
}
