/*
 * Robolectric tests of the doctor's per-patient screens: the profile hub, its diagnosis, remarks
 * and visit-history screens. Before each test a doctor is logged in and one admission's keys (MRI,
 * ipdno, Trans_id, date, listtype, doctor_main) go into the app's shared preferences, which is how
 * these screens learn which patient to show. A test that needs another patient overwrites just one
 * key before starting a fresh screen. Results are read back as the screen's joined text or as list
 * rows, using helpers shared with InPatientTest and DoctorHomeTest.
 */
package com.lorrono.akc.doctors;

import static com.lorrono.akc.TestSupport.*;
import static com.lorrono.akc.doctors.DoctorHomeTest.opened;
import static com.lorrono.akc.doctors.InPatientTest.loaded;
import static com.lorrono.akc.doctors.InPatientTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class DoctorPatientScreenTest {

	/** What DoctorDirectAppointment stores on opening Lakshmi Devi's admission. */
	@Before
	public void pickPatient() {
		doctor("101", "Dr. Saravanan", "EMP101");
		KongunadHospitalApp.editor.putString("MRI", "AKC/1004").putString("ipdno", "IPD/1004").putString("Trans_id", "TR1004")
				.putString("date", "16-Dec-2026").putString("listtype", "Direct").putString("doctor_main", "Dr. Saravanan").commit();
	}

	@Test
	public void patientScreenShowsTheProfileAndEachTileOpensItsScreen() {
		DoctorViewList screen = start(DoctorViewList.class);
		// The profile arrives after the screen starts, so the test waits for the MR number to
		// appear before checking any field.
		waitFor(() -> texts(screen).contains("AKC/1004"));
		String shown = texts(screen);
		// Each expected value ends in a line break so it matches a whole shown field rather than
		// the start of a longer one; the last entry checks the main-doctor label and its value on
		// consecutive lines.
		for (String s : new String[] { "Lakshmi Devi\n", "66\n", "3 Temple Lane, Salem\n", "9876500004\n", "310\n", "Main Doctor\nDr. Saravanan\n" }) {
			assertTrue(shown, shown.contains(s));
		}
		// Every tile is tapped on the same screen instance and must start its own screen; the
		// prescription and discharge tiles lead to screens outside the doctors package.
		assertEquals(".doctors.DoctorViewReport", opened(screen, R.id.imageView_report));
		assertEquals(".doctors.DoctorViewDiagnosis", opened(screen, R.id.imageView_diagn));
		assertEquals(".patientdoctorsprescription.ViewPrescription", opened(screen, R.id.imageView_presc));
		assertEquals(".doctors.DoctorVisitStatus", opened(screen, R.id.imageView_visitStatus));
		assertEquals(".doctors.DoctorRemarks", opened(screen, R.id.imageView_Remark));
		assertEquals(".patient.DischargeSummary", opened(screen, R.id.imageView_dischargesummary));
	}

	@Test
	public void diagnosisShowsFinalAndProvisionalOrNoDiagnosisFound() {
		DoctorViewDiagnosis found = start(DoctorViewDiagnosis.class);
		// With the admission from pickPatient, both kinds of diagnosis are shown, one line each.
		waitFor(() -> texts(found).contains("Renal calculi, left kidney\n"));
		assertTrue(texts(found).contains("Urinary tract infection\n"));
		// Changing only MRI and starting a new screen switches the patient; this one has no
		// diagnosis, so the screen shows its empty message instead.
		KongunadHospitalApp.editor.putString("MRI", "AKC/1002").commit();
		DoctorViewDiagnosis none = start(DoctorViewDiagnosis.class);
		waitFor(() -> texts(none).contains("No Diagnosis Found"));
		KongunadHospitalApp.editor.putString("MRI", "AKC/1003").commit();
		DoctorViewDiagnosis two = start(DoctorViewDiagnosis.class);
		// When a kind holds several diagnoses they appear one per line, next to each other.
		waitFor(() -> texts(two).contains("Lobar pneumonia, right lower lobe\nType 2 diabetes mellitus with hyperglycaemia\n"));
		assertTrue(texts(two).contains("Community acquired pneumonia\nType 2 diabetes mellitus\n"));
	}

	@Test
	public void remarksCountDownSubmitAndEmptyRemark() {
		DoctorRemarks remarks = start(DoctorRemarks.class);
		// Submitting with an empty box must stop at the validation dialog.
		remarks.findViewById(R.id.button_submit).performClick();
		assertTrue(dialogTexts().contains("Please enter the Remarks."));
		((EditText) remarks.findViewById(R.id.editfeedback)).setText("Fluids reduced");
		// The counter follows the text as it is set: the 14 characters of the typed remark leave
		// 986.
		assertEquals(" Characters Remaining : 986", ((TextView) remarks.findViewById(R.id.txt_count)).getText().toString());
		remarks.findViewById(R.id.button_submit).performClick();
		waitFor(() -> dialogTexts().contains("Your Remarks has been successfully submitted"));
		// The success dialog's negative button leads on; idling the main looper lets that
		// navigation run before the next screen is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(next(remarks) instanceof DoctorViewList);
	}

	@Test
	public void visitHistoryShowsEachDayVisitedOrYetToVisit() {
		// Another transaction id selects an admission that has a five-day visit history.
		KongunadHospitalApp.editor.putString("Trans_id", "TR0987").commit();
		ListView visits = loaded(start(DoctorVisitStatus.class), R.id.listView_check);
		// marks holds each day's expected status in order; a day not yet visited shows a dash
		// where the time would be.
		String want = "", marks[] = { "Visited 09:45", "Visited 10:15", "Yet to Visit -", "Visited 11:05", "Yet to Visit -" };
		for (int i = 0; i < 5; i++) {
			// Days are numbered from 1 and run from ten days back (i = 0) to six days back (i =
			// 4), in the app's date form; the space before each line break comes from rows turning
			// a row's line breaks into spaces.
			want += (i + 1) + " " + InPatientTest.APP_DATE.format(LocalDate.now().minusDays(10 - i)) + " " + marks[i] + " \n";
		}
		assertEquals(want, rows(visits));
	}
}
