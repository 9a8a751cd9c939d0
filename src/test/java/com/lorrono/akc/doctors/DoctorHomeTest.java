/*
 * Robolectric tests of the doctor's screens. The home screen must show the logged-in doctor's
 * name, email and mobile from the preferences and open the out-patient and in-patient lists; the
 * in-patient hub must label each of its four list buttons with a count of new items from the test
 * server and open the matching list.
 */
package com.lorrono.akc.doctors;

import static com.lorrono.akc.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoctorHomeTest {

	@Before
	public void login() {
		doctor("101", "Dr. Saravanan", "EMP101");
		// EMAIL and MOBILE are stored beside the doctor login because the home screen test expects
		// them shown.
		KongunadHospitalApp.editor.putString("EMAIL", "saravanan@example.com").putString("MOBILE", "9845000101").commit();
	}

	static String opened(Activity from, int button) {
		from.findViewById(button).performClick();
		// getNextStartedActivity hands each started intent out once, so each call sees the screen
		// opened by that click; the short class name is relative to the package, as in
		// ".doctors.DoctorOutPatient".
		return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void doctorHomeShowsTheDoctorAndOpensBothLists() {
		DoctorHomeActivity home = start(DoctorHomeActivity.class);
		String shown = texts(home);
		assertTrue(shown, shown.contains("Dr. Saravanan\n") && shown.contains("saravanan@example.com\n")
				&& shown.contains("9845000101\n"));
		assertEquals(".doctors.DoctorOutPatient", opened(home, R.id.btnOutPatientList));
		assertEquals(".doctors.DoctorInPatient", opened(home, R.id.btnInPatientList));
	}

	@Test
	public void inPatientHubShowsNewCountsAndOpensEachList() {
		DoctorInPatient hub = start(DoctorInPatient.class);
		Button direct = hub.findViewById(R.id.btndirectappointments);
		// The counts arrive with a server reply; once the first button shows one, the other three
		// are asserted at once, so all four must be set in the same pass.
		waitFor(() -> direct.getText().toString().contains("new"));
		assertEquals("DIRECT APPOINTMENTS  ( 2 new )", direct.getText().toString());
		assertEquals("DAILY APPOINTMENTS  ( 1 new )", ((Button) hub.findViewById(R.id.btndailyapts)).getText().toString());
		assertEquals("ONE TIME REFERRAL  ( 2 new )", ((Button) hub.findViewById(R.id.btnOneTimeRefferal)).getText().toString());
		assertEquals("URGENT REFERRAL  ( 1 new )", ((Button) hub.findViewById(R.id.btnUrgentreferral)).getText().toString());
		// Each button must open its own list screen.
		assertEquals(".doctors.DoctorDirectAppointment", opened(hub, R.id.btndirectappointments));
		assertEquals(".doctors.DoctorDailyAppointment", opened(hub, R.id.btndailyapts));
		assertEquals(".doctors.DoctorViewOneTimeReferral", opened(hub, R.id.btnOneTimeRefferal));
		assertEquals(".doctors.DoctorViewUrgentReferral", opened(hub, R.id.btnUrgentreferral));
	}
}
