/*
 * Robolectric tests of the doctor's out-patient list: today's appointments, another day picked in
 * the date picker (also under a French default locale), opening a row into the patient hub and
 * coming back. It reuses InPatientTest's helpers and APP_DATE, so expected dates carry English
 * month names whatever the locale.
 */
package com.lorrono.akc.doctors;

import static com.lorrono.akc.TestSupport.*;
import static com.lorrono.akc.doctors.InPatientTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.akc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OutPatientTest {

	@Test
	public void outPatientsOfTheDayPickedDateRowAndBack() {
		doctor("101", "Dr. Saravanan", "EMP101");
		String today = APP_DATE.format(LocalDate.now()), tomorrow = APP_DATE.format(LocalDate.now().plusDays(1));
		DoctorOutPatient out = start(DoctorOutPatient.class);
		ListView list = loaded(out, R.id.listView_checkout);
		// Each row shows the appointment's date and time next to the patient.
		assertEquals("1 Meena Ravi " + today + " 10:00 AM \n2 Lakshmi Devi " + today + " 11:30 AM \n", rows(list));
		pick(out, LocalDate.now().plusDays(1));
		waitFor(() -> rows(list).equals("1 Ravi Kumar " + tomorrow + " 09:30 AM \n"));
		Activity patient = open(list, 0);
		waitFor(() -> texts(patient).contains("AKC/1001"));
		assertTrue(texts(patient).contains("Appointment Date\n" + tomorrow + " 09:30 AM"));
		// On an out-patient's hub the visit-status, remarks and discharge-summary tiles are hidden
		// with GONE.
		for (int tile : new int[] { R.id.imageView_visitStatus, R.id.imageView_Remark, R.id.imageView_dischargesummary }) {
			assertEquals(View.GONE, patient.findViewById(tile).getVisibility());
		}
		// Going back must start the list screen again with the picked date kept and its single row
		// reloaded, rather than falling back to today.
		patient.onBackPressed();
		Activity back = next(patient);
		assertEquals(tomorrow, ((TextView) back.findViewById(R.id.textViewCalendar)).getText().toString());
		ListView again = loaded(back, R.id.listView_checkout);
		assertEquals("1 Ravi Kumar " + tomorrow + " 09:30 AM \n", rows(again));
	}

	@Test
	public void outPatientsOfAPickedDateInFrench() {
		doctor("101", "Dr. Saravanan", "EMP101");
		Locale before = Locale.getDefault();
		// finally puts the earlier default locale back so later tests are unaffected.
		Locale.setDefault(new Locale("fr"));
		try {
			DoctorOutPatient out = start(DoctorOutPatient.class);
			ListView list = loaded(out, R.id.listView_checkout);
			pick(out, LocalDate.now().plusDays(1));
			waitFor(() -> rows(list).equals("1 Ravi Kumar " + APP_DATE.format(LocalDate.now().plusDays(1)) + " 09:30 AM \n"));
		} finally {
			Locale.setDefault(before);
		}
	}
}
