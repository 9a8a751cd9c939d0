/*
 * Robolectric tests of the patient's appointment screens: the appointment list and its status
 * legend, booking a slot by date, speciality and doctor, and the doctors' availability by day with
 * a search box. The screens show a ProgressDialog while loading, so each start, date pick and
 * button tap ends in loaded before anything is read. The date picker opens from a tap on the date
 * field, and dates are compared in English dd-MMM-yyyy form. The h1000dp qualifier gives a tall
 * screen, so more list rows are laid out as children for getChildAt and the screen's text to
 * reach.
 */
package com.lorrono.akc.patient;

import static com.lorrono.akc.TestSupport.dialogTexts;
import static com.lorrono.akc.TestSupport.next;
import static com.lorrono.akc.TestSupport.patient;
import static com.lorrono.akc.TestSupport.start;
import static com.lorrono.akc.TestSupport.texts;
import static com.lorrono.akc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrono.akc.R;
import com.lorrono.akc.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The patient's appointment list, booking a slot, and the doctors' availability (stand-in data: appointments.tsv, slots.tsv, holidays.tsv). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AppointmentTest {

	@Test
	public void appointmentListShowsTheAppointmentsAndTheLegend() {
		patient("AKC/1001", "Ravi Kumar");
		Activity list = loaded(start(PatientBookAnApptmnt.class));
		String shown = texts(list);
		// An appointment two days ahead shows its doctor, then date and time, then status, each on
		// its own line.
		assertTrue(shown, shown.contains("Dr. Saravanan\n" + date(LocalDate.now().plusDays(2)) + " 09:30 AM\nYet to Confirm\n"));
		// Other statuses show as words too, and nothing containing Cancel appears.
		assertTrue(shown, shown.contains("Confirmed\n") && shown.contains("Rescheduled\n") && !shown.contains("Cancel"));
		ListView rows = list.findViewById(R.id.listViewReport);
		// Tapping a row opens the status legend, and back returns to the list.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity legend = next(list);
		assertTrue(legend instanceof BookingInstraction && texts(legend).contains("Yet To Confirm - Your appointment request"));
		legend.onBackPressed();
		assertTrue(next(legend) instanceof PatientBookAnApptmnt);
	}

	@Test
	public void appointmentListWithoutAppointmentsSaysSo() {
		patient("AKC/1003", "Arun Prakash");
		Activity list = loaded(start(PatientBookAnApptmnt.class));
		// An empty list both shows the no-data text and raises a dialog; the two messages differ
		// only in the trailing dots.
		assertTrue(texts(list).contains("No Appointments Found\n") && dialogTexts().contains("No Appointments Found.."));
	}

	/** The next day after today that Dr. Priya works (Monday, Wednesday or Friday). */
	private static LocalDate priyasNextDay() {
		// Stepping a day at a time from tomorrow stops at the first Monday, Wednesday or Friday:
		// run on a Friday, it passes Saturday and Sunday and returns Monday, at most two days past
		// tomorrow.
		LocalDate day = LocalDate.now().plusDays(1);
		while (day.getDayOfWeek() != DayOfWeek.MONDAY && day.getDayOfWeek() != DayOfWeek.WEDNESDAY && day.getDayOfWeek() != DayOfWeek.FRIDAY) {
			day = day.plusDays(1);
		}
		return day;
	}

	@Test
	public void bookingASlotShowsItsNumberAndTheListShowsIt() {
		patient("AKC/1004", "Lakshmi Devi");
		Activity book = loaded(start(PatientAppointment.class));
		// The date field starts at today.
		assertEquals(date(LocalDate.now()), ((TextView) book.findViewById(R.id.textViewCalendar)).getText().toString());
		LocalDate day = priyasNextDay();
		pick(book, day);
		Spinner speciality = book.findViewById(R.id.spinner_speciality);
		ListView slots = book.findViewById(R.id.listView_check);
		// Index 1 gives a speciality whose slots include morning times.
		speciality.setSelection(1);
		check(book, R.id.imageViewCheckApp);
		assertTrue(texts(slots).contains(" AM\n"));
		// Index 2 is Urology, which on this day has one doctor and three slots, none in the
		// morning.
		speciality.setSelection(2);
		check(book, R.id.imageViewCheckApp);
		assertEquals("Urology", speciality.getSelectedItem());
		assertEquals("Dr. Priya", ((Spinner) book.findViewById(R.id.spinner_doctor)).getSelectedItem());
		assertEquals(3, slots.getCount());
		assertFalse(texts(slots), texts(slots).contains(" AM\n"));
		// The first slot is tapped and booked; it shows later in the list as 02:00 PM.
		slots.performItemClick(slots.getChildAt(0), 0, 0);
		check(book, R.id.imageView_booking);
		// The success dialog begins with the confirmation and an appointment number starting AP10.
		assertTrue(dialogTexts(), dialogTexts().startsWith("Booked an Appointment\nAP10"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// An always-true wait lets the work queued by closing the dialog run before the next
		// screen is read.
		waitFor(() -> true);
		Activity list = loaded(next(book));
		// The new appointment appears on the list as Yet to Confirm, with the booked date and slot
		// time.
		assertTrue(texts(list), texts(list).contains("Dr. Priya\n" + date(day) + " 02:00 PM\nYet to Confirm\n"));
	}

	@Test
	public void bookingRefusesAPastDateAndMissingChoices() {
		patient("AKC/1004", "Lakshmi Devi");
		Activity book = loaded(start(PatientAppointment.class));
		// A past date is refused with a toast, and the field keeps today's date.
		pick(book, LocalDate.now().minusDays(1));
		assertEquals("Please select a current/future date", ShadowToast.getTextOfLatestToast());
		assertEquals(date(LocalDate.now()), ((TextView) book.findViewById(R.id.textViewCalendar)).getText().toString());
		book.findViewById(R.id.imageView_booking).performClick();
		// Booking with nothing chosen lists every missing choice in one dialog, one per line.
		assertTrue(dialogTexts(), dialogTexts().contains("Select a Speciality.\nSelect a Time Slot.\n"));

		// A slot tapped before another date is picked is not booked on that date.
		Spinner speciality = book.findViewById(R.id.spinner_speciality);
		ListView slots = book.findViewById(R.id.listView_check);
		pick(book, LocalDate.now().plusDays(1));
		speciality.setSelection(1);
		check(book, R.id.imageViewCheckApp);
		slots.performItemClick(slots.getChildAt(0), 0, 0);
		// Changing the date after a slot was tapped must drop that choice, so booking still
		// reports the slot as missing.
		pick(book, LocalDate.now().plusDays(2));
		speciality.setSelection(1);
		check(book, R.id.imageViewCheckApp);
		check(book, R.id.imageView_booking);
		// The dialog's text ends with the slot message followed by the OK button's text.
		assertTrue(dialogTexts(), dialogTexts().endsWith("\nSelect a Time Slot.\n\nOK\n"));
	}

	@Test
	public void slotCheckWithoutSlotsClearsTheEarlierSlots() {
		patient("AKC/1004", "Lakshmi Devi");
		Activity book = loaded(start(PatientAppointment.class));
		LocalDate day = priyasNextDay();
		pick(book, day);
		Spinner speciality = book.findViewById(R.id.spinner_speciality);
		ListView slots = book.findViewById(R.id.listView_check);
		speciality.setSelection(2);
		check(book, R.id.imageViewCheckApp);
		slots.performItemClick(slots.getChildAt(0), 0, 0);
		pick(book, LocalDate.now().plusDays(9)); // holidays.tsv: the earlier date's specialities stay
		speciality.setSelection(2);
		check(book, R.id.imageViewCheckApp);
		// On a day without slots the check raises a dialog and also empties the slot list that
		// still held the earlier day's slots.
		assertTrue(dialogTexts(), dialogTexts().contains("Sorry there are no slots"));
		assertEquals(0, slots.getCount());
		// With the list cleared, the slot tapped earlier can't be booked.
		check(book, R.id.imageView_booking);
		assertTrue(dialogTexts(), dialogTexts().endsWith("\nSelect a Time Slot.\n\nOK\n"));
	}

	@Test
	public void datesGoOutInEnglishInAFrenchLocale() {
		patient("AKC/1004", "Lakshmi Devi");
		Locale before = Locale.getDefault();
		Locale.setDefault(new Locale("fr"));
		try {
			Activity screen = loaded(start(Doctors_Availability.class));
			LocalDate day = LocalDate.now().plusDays(1);
			pick(screen, day);
			// With French as the default, the availability date still shows in English form and
			// doctors are listed.
			assertTrue(texts(screen), texts(screen).contains(date(day) + "\n") && texts(screen).contains("Dr. Saravanan\n"));
			Activity book = loaded(start(PatientAppointment.class));
			// More than one entry means the booking screen received specialities.
			assertTrue(((Spinner) book.findViewById(R.id.spinner_speciality)).getCount() > 1);
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void doctorsAvailabilitySearchAfterAFailedFirstLoad() {
		patient("AKC/1001", "Ravi Kumar");
		String server = Utility.KONGU_URL_I;
		// The address is changed only for the first load and restored in finally, so later calls
		// and tests reach the usual server.
		Utility.KONGU_URL_I = "http://127.0.0.1:1/MobileApp/MobileApp.asmx?op="; // the server can't be reached
		Activity screen;
		try {
			screen = loaded(start(Doctors_Availability.class));
		} finally {
			Utility.KONGU_URL_I = server;
		}
		((EditText) screen.findViewById(R.id.editText_search)).setText("priya");
		assertTrue(texts(screen).contains("No Doctors Found\n"));
	}

	@Test
	public void doctorsAvailabilityListsTheDaysDoctorsAndSearchNarrows() {
		patient("AKC/1001", "Ravi Kumar");
		Activity screen = loaded(start(Doctors_Availability.class));
		assertTrue(texts(screen).contains(date(LocalDate.now()) + "\n") && texts(screen).contains("Dr. Saravanan\n"));
		LocalDate monday = LocalDate.now().plusDays(1);
		// Steps to the first Monday after today, a day on which both doctors are listed with their
		// hours and floors.
		while (monday.getDayOfWeek() != DayOfWeek.MONDAY) {
			monday = monday.plusDays(1);
		}
		pick(screen, monday);
		String shown = texts(screen);
		assertTrue(shown, shown.contains("Nephrology\nDr. Saravanan\n9:30AM - 1:00PM\nGround Floor\n"
				+ "Urology\nDr. Priya\n2:00PM - 5:00PM\nFirst Floor\n"));
		EditText search = screen.findViewById(R.id.editText_search);
		// Search filters the shown doctors by name or by speciality, case-insensitively.
		search.setText("priya");
		waitFor(() -> true);
		shown = texts(screen);
		assertTrue(shown, shown.contains("Urology\nDr. Priya\n") && !shown.contains("Saravanan"));
		search.setText("nephro");
		waitFor(() -> true);
		shown = texts(screen);
		assertTrue(shown, shown.contains("Nephrology\nDr. Saravanan\n") && !shown.contains("Priya"));
	}

	@Test
	public void doctorsAvailabilityOnAHolidaySaysNoDoctorsFound() {
		patient("AKC/1001", "Ravi Kumar");
		Activity screen = loaded(start(Doctors_Availability.class));
		pick(screen, LocalDate.now().plusDays(9)); // holidays.tsv
		// Not a single doctor line is shown on a holiday.
		assertTrue(texts(screen).contains("No Doctors Found\n") && !texts(screen).contains("Dr. "));
	}

	private static String date(LocalDate day) {
		// Locale.US keeps English month abbreviations regardless of the default locale.
		return DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US).format(day);
	}

	/** Waits until the screen's loading dialog is gone, then lets the lists lay out. */
	private static Activity loaded(Activity screen) {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Done once the latest dialog is not a progress dialog or is no longer showing; a
			// screen that showed no dialog at all counts as loaded.
			return !(d instanceof ProgressDialog) || !d.isShowing();
		});
		waitFor(() -> true);
		return screen;
	}

	/** Picks the day in the screen's date picker (opened by tapping the date). */
	private static void pick(Activity screen, LocalDate day) {
		screen.findViewById(R.id.textViewCalendar).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month is zero-based, so one is subtracted.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Picking a date starts a reload, so the pick waits for it to finish.
		loaded(screen);
	}

	private static void check(Activity screen, int button) {
		// Queued work from earlier steps, such as a spinner selection, runs before the button is
		// tapped.
		waitFor(() -> true);
		screen.findViewById(button).performClick();
		loaded(screen);
	}
}
