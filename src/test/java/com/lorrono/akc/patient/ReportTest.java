/*
 * Runs the lab-report screens: the patient list from the home tile and the doctor's list from the
 * patient view, each narrowed by from and to date pickers. It also covers a test's detail HTML,
 * paged with arrows and swipes, and the PDF that DOWNLOAD writes. rows waits for an exact, visible
 * row count, so each filter step is checked after the list has reloaded. pick sets a date relative
 * to today, and html reads the data the WebView was given. One case checks that the filters still
 * narrow the list with the default locale set to French.
 */
package com.lorrono.akc.patient;

import static com.lorrono.akc.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.doctors.DoctorReportDetails;
import com.lorrono.akc.doctors.DoctorViewList;
import com.lorrono.akc.doctors.DoctorViewReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Lab reports of a patient and of the patient a doctor opened: the list, its dates, a test's observations, the PDF. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Test
	public void patientReports() {
		patient("AKC/1001", "Ravi Kumar");
		PatientHomePage home = start(PatientHomePage.class);
		home.findViewById(R.id.LayoutReport).performClick();
		Activity reports = next(home);
		// Each row gives the test name, its date and time, and OP or IP. The rows helper strips
		// the serial numbers.
		assertEquals("Renal Function Test\n" + day(-3) + " 11:20 AM\nOP\nComplete Blood Count\n" + day(-3)
				+ " 12:05 PM\nOP\nUrine Routine\n" + day(-40) + " 09:45 AM\nIP\n", rows(reports, 3));
		// A from-date 7 days back drops the row from 40 days ago.
		pick(reports, R.id.textViewCalendar, -7);
		assertEquals("Renal Function Test\n" + day(-3) + " 11:20 AM\nOP\nComplete Blood Count\n" + day(-3)
				+ " 12:05 PM\nOP\n", rows(reports, 2));
		// A to-date 5 days back falls before both remaining rows (3 days back), so nothing is
		// left.
		pick(reports, R.id.textViewCalendarto, -5);
		waitFor(() -> texts(reports).contains("No Investigations Found"));
	}

	@Test
	public void patientReportDetail() throws Exception {
		patient("AKC/1001", "Ravi Kumar");
		Activity reports = start(PatientReport.class);
		rows(reports, 3);
		((ListView) reports.findViewById(R.id.listView_patientReport)).performItemClick(null, 0, 0);
		Activity detail = next(reports);
		assertTrue(html(detail, R.id.webView1).matches(
				"(?s).*Renal Function Test.*Serum Creatinine.*>1\\.8<.*>0\\.6 - 1\\.2<.*>mg/dL<.*>H<.*Serum Potassium.*LessThan 3\\.2.*>L<.*"));
		// The right arrow opens the next test in the list.
		detail.findViewById(R.id.imageViewrightarrow).performClick();
		Activity second = next(detail);
		assertTrue(second instanceof PatientReportDetails && html(second, R.id.webView1).contains("Haemoglobin"));
		// A swipe to the right, from x 100 to 400, returns to the previous test.
		swipe(second.findViewById(R.id.webView1), 100, 400);
		Activity back = next(second);
		assertTrue(html(back, R.id.webView1).contains("Serum Creatinine"));
		assertPdf(back);
	}

	@Test
	public void doctorReports() throws Exception {
		doctor("101", "Dr. Saravanan", "EMP101");
		// MRI names the patient; ipdno is stored empty for this outpatient view.
		KongunadHospitalApp.editor.putString("MRI", "AKC/1004").putString("ipdno", "").putString("listtype", "Daily").commit();
		DoctorViewList patient = start(DoctorViewList.class);
		patient.findViewById(R.id.imageView_report).performClick();
		Activity reports = next(patient);
		// Unfiltered, the list includes a row from 25 days back.
		assertTrue(reports instanceof DoctorViewReport && rows(reports, 3).contains("Renal Function Test\n" + day(-25)));
		pick(reports, R.id.textViewCalendar, -7);
		assertEquals("Serum Electrolytes\n" + day(-1) + " 10:10 AM\nIP\nUltrasound KUB\n" + day(-1) + " 03:30 PM\nIP\n",
				rows(reports, 2));
		// A to-date (10 days back) earlier than the from-date (7 days back) is refused with a
		// toast, and the list is kept.
		pick(reports, R.id.textViewCalendarto, -10);
		assertEquals("Please select a after date", ShadowToast.getTextOfLatestToast());
		((ListView) reports.findViewById(R.id.listView_patientReport)).performItemClick(null, 1, 1);
		Activity detail = next(reports);
		// The radiology detail uses a different WebView, webView22, than lab results.
		assertTrue(detail instanceof DoctorReportDetails
				&& html(detail, R.id.webView22).matches("(?s).*RADIOLOGY.*Ultrasound KUB.*Left renal calculus of 6 mm.*"));
		// The left arrow goes to the previous row, the electrolytes.
		detail.findViewById(R.id.imageViewleftarrow).performClick();
		Activity first = next(detail);
		assertTrue(html(first, R.id.webView1).matches("(?s).*Serum Sodium.*>138<.*Serum Potassium.*>5\\.9<.*>H<.*"));
		// A swipe to the left advances to the next test.
		swipe(first.findViewById(R.id.webView1), 400, 100);
		Activity again = next(first);
		assertTrue(html(again, R.id.webView22).contains("Left renal calculus"));
		assertPdf(again);
	}

	/** Both dates picked on a French device narrow the doctor's list. */
	@Test
	public void doctorReportDatesInFrench() {
		doctor("101", "Dr. Saravanan", "EMP101");
		KongunadHospitalApp.editor.putString("MRI", "AKC/1004").putString("ipdno", "").commit();
		// The default locale is saved and restored in finally, so later tests don't inherit
		// French.
		Locale before = Locale.getDefault();
		Locale.setDefault(new Locale("fr"));
		try {
			Activity reports = start(DoctorViewReport.class);
			rows(reports, 3);
			pick(reports, R.id.textViewCalendar, -7);
			rows(reports, 2);
			// A to-date 2 days back precedes both rows (1 day back), so the list ends empty.
			pick(reports, R.id.textViewCalendarto, -2);
			waitFor(() -> texts(reports).contains("No Investigations Found"));
		} finally {
			Locale.setDefault(before);
		}
	}

	private static String day(int days) {
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
	}

	/** Waits for the list to hold count rows and gives the texts of its rows. */
	private static String rows(Activity screen, int count) {
		ListView list = screen.findViewById(R.id.listView_patientReport);
		// Also waits for the list to be shown, because the empty state hides it.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.isShown());
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// Strips the leading serial line, so "1\nRenal Function Test\n..." becomes "Renal
			// Function Test\n...".
			b.append(texts(list.getAdapter().getView(i, null, list)).replaceFirst("^\\d+\n", ""));
		}
		return b.toString();
	}

	/** Taps the date field and sets the picker to today + days. */
	private static void pick(Activity screen, int field, int days) {
		screen.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate d = LocalDate.now().plusDays(days);
		// DatePicker months are 0-based, hence getMonthValue (1 to 12) minus one.
		picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button confirms the date; idling runs the reload it triggers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String html(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}

	/** A quick horizontal fling over the view. */
	private static void swipe(View view, float fromX, float toX) {
		long t = android.os.SystemClock.uptimeMillis();
		// Three events 20 ms apart at the same height form a short horizontal fling from fromX to
		// toX.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/** DOWNLOAD writes a PDF into the folder the toast names. */
	private static void assertPdf(Activity detail) throws Exception {
		detail.findViewById(R.id.button_download).performClick();
		String toast = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(toast, toast.startsWith("Report Path :"));
		// substring(13) skips the 13-char prefix "Report Path :" and leaves the folder, which must
		// hold exactly one file.
		File[] files = new File(toast.substring(13)).listFiles();
		assertEquals(1, files.length);
		assertTrue(new String(Files.readAllBytes(files[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
	}
}
