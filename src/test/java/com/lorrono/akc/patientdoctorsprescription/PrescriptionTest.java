/*
 * Tests the prescription hub and its three lists: prescribed, issued and in-patient medicines. A
 * patient session is set up in @Before, and the doctor path to the hub is also covered. Each list
 * screen loads dates, is narrowed by from and to pickers, opens one date's medicines, and then one
 * medicine's detail. Dates are compared as dd-MMM-yyyy for picked and prescribed dates and as
 * dd-MM-yyyy for issued and in-patient rows. loaded waits for the "Please wait" dialog to
 * disappear, and saved counts provider rows to check the star toggle.
 */
package com.lorrono.akc.patientdoctorsprescription;

import static com.lorrono.akc.TestSupport.next;
import static com.lorrono.akc.TestSupport.start;
import static com.lorrono.akc.TestSupport.texts;
import static com.lorrono.akc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.TestSupport;
import com.lorrono.akc.database.DataProvider;
import com.lorrono.akc.doctors.DoctorViewList;
import com.lorrono.akc.patient.PatientHomePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {

	@Before
	public void patient() {
		// The database step runs before the session is stored.
		TestSupport.database();
		TestSupport.patient("AKC/1001", "Ravi Kumar");
	}

	/** today+n as the app shows picked and prescribed dates (dd-MMM-yyyy) or issued rows (dd-MM-yyyy). */
	private static String day(int n, String pattern) {
		return LocalDate.now().plusDays(n).format(DateTimeFormatter.ofPattern(pattern, Locale.US));
	}

	/** The activity once its list task has answered (the progress dialog is gone). */
	private static <T extends Activity> T loaded(T screen) {
		// Waits until the progress text disappears, then returns the same screen so calls can be
		// chained.
		waitFor(() -> !TestSupport.dialogTexts().contains("Please wait"));
		return screen;
	}

	/** Picks today+n in the date picker behind the view. */
	private static void pick(Activity screen, int viewId, int n) {
		screen.findViewById(viewId).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate d = LocalDate.now().plusDays(n);
		// DatePicker months are 0-based, hence the minus one.
		picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity open(Activity screen, int listId, int position) {
		ListView list = screen.findViewById(listId);
		// The row view comes from the adapter, so the click doesn't depend on which rows are laid
		// out as children.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(screen);
	}

	private static int saved(Activity screen, String preId) {
		// Counts provider rows with the given pre_id; try-with-resources closes the cursor.
		try (Cursor c = screen.getContentResolver().query(DataProvider.PRESCRIPTION_URI, null, "pre_id=?", new String[] { preId }, null)) {
			return c.getCount();
		}
	}

	/** The screen that the hub's button opens. */
	private static String opens(Activity hub, int button) {
		hub.findViewById(button).performClick();
		// getNextStartedActivity removes the start it returns, so each call sees the one its own
		// click made.
		return shadowOf(hub).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void viewPrescription() {
		Activity home = loaded(start(PatientHomePage.class));
		home.findViewById(R.id.LayoutPrescription).performClick();
		Activity hub = next(home);
		// For a patient, the hub hides the in-patient medicines section.
		assertEquals(View.GONE, hub.findViewById(R.id.ipmedicinelayout).getVisibility());
		assertEquals(PrescribedMedicines.class.getName(), opens(hub, R.id.btnPrescription1));
		assertEquals(IssuedMedicines.class.getName(), opens(hub, R.id.btnPrescription2));

		TestSupport.doctor("101", "Dr. Saravanan", "EMP101");
		for (String list : new String[] { "CheckOut", "Daily" }) {
			KongunadHospitalApp.editor.putString("listtype", list).commit();
			Activity patient = start(DoctorViewList.class);
			waitFor(() -> texts(patient).contains("Ravi Kumar"));
			patient.findViewById(R.id.imageView_presc).performClick();
			hub = next(patient);
			// The list kind is the assertion message. Daily shows the in-patient section and
			// CheckOut hides it.
			assertEquals(list, list.equals("Daily") ? View.VISIBLE : View.GONE, hub.findViewById(R.id.ipmedicinelayout).getVisibility());
		}
		// The hub here is the Daily one from the loop's last pass, the only one showing this
		// button.
		assertEquals(IpMedicines.class.getName(), opens(hub, R.id.btnipmedici));
	}

	@Test
	public void prescribedMedicines() {
		Activity dates = loaded(start(PrescribedMedicines.class));
		String shown = texts(dates);
		assertTrue(shown, shown.contains("Dr. Saravanan\n" + day(-2, "dd-MMM-yyyy")) && shown.contains("Dr. Priya\n" + day(-20, "dd-MMM-yyyy")));
		Activity medicines = open(dates, R.id.listView_patientReport, 0);
		shown = texts(medicines);
		// Row 0 lists that date's medicines; Tamsulosin belongs to another prescription and must
		// be absent.
		assertTrue(shown, shown.contains("Amlodipine 5mg\n1") && shown.contains("Furosemide 40mg\n2") && !shown.contains("Tamsulosin"));
		shown = texts(open(medicines, R.id.listView_doct_list, 1));
		for (String value : new String[] { "Furosemide 40mg", "40 mg", "10", "2", "Before Food", "20", day(-2, "dd-MMM-yyyy"), "Dr. Saravanan" }) {
			// Each value must stand on its own line, hence the newline on both sides.
			assertTrue(value + " in " + shown, shown.contains("\n" + value + "\n"));
		}
		pick(medicines, R.id.textViewCalendar, -1); // a date pick empties the list
		assertFalse(texts(medicines).contains("Amlodipine"));

		dates = loaded(start(PrescribedMedicines.class));
		// A to-date 3 days back keeps the prescription from 20 days back and drops the one from 2
		// days back.
		pick(dates, R.id.textViewCalendarto, -3);
		shown = texts(loaded(dates));
		assertTrue(shown, shown.contains("Dr. Priya") && !shown.contains("Dr. Saravanan"));
		pick(dates, R.id.textViewCalendar, -5);
		shown = texts(loaded(dates));
		// A from-date 5 days back with a to-date 3 days back excludes both prescriptions, so the
		// text ends with the to-date and then the message.
		assertTrue(shown, shown.endsWith(day(-3, "dd-MMM-yyyy") + "\nNo Medicines Found\n"));
	}

	@Test
	public void datesInFrench() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("fr"));
		try {
			Activity dates = loaded(start(PrescribedMedicines.class));
			pick(dates, R.id.textViewCalendarto, -3);
			String shown = texts(loaded(dates));
			assertTrue(shown, shown.contains("Dr. Priya") && !shown.contains("Dr. Saravanan"));
			pick(dates, R.id.textViewCalendar, -25);
			shown = texts(loaded(dates));
			// A from-date 25 days back brings the prescription from 20 days back into the range.
			assertTrue(shown, shown.contains(day(-25, "dd-MMM-yyyy") + "\n" + day(-3, "dd-MMM-yyyy")) && shown.contains("Dr. Priya"));

			Activity medicines = open(dates, R.id.listView_patientReport, 0);
			pick(medicines, R.id.textViewCalendarto, -1);
			pick(medicines, R.id.textViewCalendar, -3);
			pick(medicines, R.id.textViewCalendar, -2); // checked against the to-date
			shown = texts(medicines);
			// The kept range is 2 days back to 1 day back, shown in that order.
			assertTrue(shown, shown.contains(day(-2, "dd-MMM-yyyy") + "\n" + day(-1, "dd-MMM-yyyy")));

			dates = loaded(start(IssuedMedicines.class));
			// The same checks are then run on the issued list.
			pick(dates, R.id.textViewCalendar, -25);
			shown = texts(loaded(dates));
			assertTrue(shown, shown.contains("Dr. Priya"));
			pick(dates, R.id.textViewCalendarto, -3);
			shown = texts(loaded(dates));
			assertTrue(shown, shown.contains(day(-25, "dd-MMM-yyyy") + "\n" + day(-3, "dd-MMM-yyyy")));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void prescribedMedicineStar() {
		Activity dates = loaded(start(PrescribedMedicines.class));
		ListView list = dates.findViewById(R.id.listView_patientReport);
		ImageView star = list.getChildAt(0).findViewById(R.id.imageView_star);
		star.performClick();
		// The first click fills the star and stores a row with pre_id 5001; the second click
		// empties it and removes the row.
		assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(1, saved(dates, "5001"));
		star.performClick();
		assertEquals(R.drawable.star1, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(0, saved(dates, "5001"));
	}

	@Test
	public void issuedMedicines() {
		Activity dates = loaded(start(IssuedMedicines.class));
		String shown = texts(dates);
		// Issued rows show their dates as dd-MM-yyyy.
		assertTrue(shown, shown.contains("Dr. Saravanan\n" + day(-2, "dd-MM-yyyy")) && shown.contains("Dr. Priya\n" + day(-20, "dd-MM-yyyy")));

		Activity medicines = open(dates, R.id.listView_patientReport, 0);
		// Picking the date of this issue (2 days back) shows its medicines.
		pick(medicines, R.id.textViewCalendar, -2);
		shown = texts(medicines);
		assertTrue(shown, shown.contains("Amlodipine 5mg\n30") && shown.contains("Furosemide 40mg\n20") && !shown.contains("No Medicines"));
		shown = texts(open(medicines, R.id.listView_doct_list, 1));
		for (String value : new String[] { "Furosemide 40mg", "20", day(-2, "dd-MM-yyyy"), "Dr. Saravanan", "AKC/1001", "OPD" }) {
			assertTrue(value + " in " + shown, shown.contains("\n" + value + "\n"));
		}
		// A day with no issue shows the empty message.
		pick(medicines, R.id.textViewCalendar, -3);
		shown = texts(medicines);
		assertTrue(shown, shown.contains("No Medicines Found") && !shown.contains("Amlodipine"));
		pick(medicines, R.id.textViewCalendar, -2); // the list's own date again
		shown = texts(medicines);
		assertTrue(shown, shown.contains("Amlodipine 5mg\n30") && !shown.contains("No Medicines"));
	}

	@Test
	public void ipMedicines() {
		TestSupport.doctor("101", "Dr. Saravanan", "EMP101");
		Activity dates = loaded(start(IpMedicines.class));
		String shown = texts(dates);
		assertTrue(shown, shown.contains(day(-10, "dd-MM-yyyy")) && shown.contains(day(-9, "dd-MM-yyyy")));
		// A from-date in the future leaves no rows.
		pick(dates, R.id.textViewCalendar, 1);
		shown = texts(loaded(dates));
		assertTrue(shown, shown.endsWith(day(1, "dd-MMM-yyyy") + "\nNo Medicines Found\n"));
		// A from-date 9 days back drops the row from 10 days back.
		pick(dates, R.id.textViewCalendar, -9);
		shown = texts(loaded(dates));
		assertTrue(shown, shown.contains("Dr. Saravanan\n" + day(-9, "dd-MM-yyyy")) && !shown.contains(day(-10, "dd-MM-yyyy")));

		Activity medicines = open(dates, R.id.listView_patientReport, 0);
		shown = texts(medicines);
		// Row 0 lists the medicine, its date and a count; a medicine from the other date is
		// absent.
		assertTrue(shown, shown.contains("Iron Sucrose 100mg\n" + day(-9, "dd-MM-yyyy") + "\n1") && !shown.contains("Erythropoietin"));
		shown = texts(open(medicines, R.id.listView_doct_list, 0));
		for (String value : new String[] { "Iron Sucrose 100mg", "1", "AKC/1001", "IPD", "Dr. Saravanan" }) {
			assertTrue(value + " in " + shown, shown.contains("\n" + value + "\n"));
		}
	}
}
