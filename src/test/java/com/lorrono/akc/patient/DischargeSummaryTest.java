/*
 * Drives the discharge-summary screens under Robolectric. A patient reaches the list from a home
 * tile, and a doctor reaches it from the patient view. Tapping a row shows that summary's PDF in a
 * WebView, and the download button queues the same file. rows waits for the adapter to hold
 * exactly two entries, so every check runs only after the list task has answered. Expected dates
 * are written as offsets from today through day, so they match whatever day the run happens on.
 */
package com.lorrono.akc.patient;

import static com.lorrono.akc.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.doctors.DoctorViewList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** A patient's discharge summaries, for the patient and for a doctor, and one summary's file. */
@RunWith(RobolectricTestRunner.class)
public class DischargeSummaryTest {

	@Test
	public void dischargeSummaries() {
		// The session is stored before start because the activity's create, which runs inside
		// start, reads it.
		patient("AKC/1001", "Ravi Kumar");
		PatientHomePage home = start(PatientHomePage.class);
		home.findViewById(R.id.LayoutSummary).performClick();
		Activity list = next(home);
		// Both rows in list order, each as serial number, doctor, discharge date and IPD number;
		// the older discharge (36 days back) comes first.
		assertEquals("1\nDr. Saravanan\n" + day(-36) + "\nIPD/2301\n2\nDr. Priya\n" + day(-6) + "\nIPD/2415\n", rows(list));
		list.onBackPressed();
		// Back from the list returns to the patient home.
		assertTrue(next(list) instanceof PatientHomePage);
	}

	@Test
	public void dischargeSummariesNoneFound() {
		patient("AKC/1002", "Meena Ravi");
		Activity list = start(DischargeSummary.class);
		// When nothing is found, a message replaces the rows and the list view itself stays
		// hidden.
		waitFor(() -> texts(list).contains("No Discharge Summary Found"));
		assertFalse(list.findViewById(R.id.listView_patientReport).isShown());
	}

	@Test
	public void doctorDischargeSummaries() {
		doctor("101", "Dr. Saravanan", "EMP101");
		// The doctor's patient view reads the patient from MRI and the list kind from listtype, so
		// both must be committed before it starts.
		KongunadHospitalApp.editor.putString("MRI", "AKC/1001").putString("listtype", "Daily").commit();
		DoctorViewList patient = start(DoctorViewList.class);
		patient.findViewById(R.id.imageView_dischargesummary).performClick();
		Activity list = next(patient);
		// Only the more recent discharge is checked here.
		assertTrue(rows(list).contains("Dr. Priya\n" + day(-6) + "\nIPD/2415\n"));
		list.onBackPressed();
		assertTrue(next(list) instanceof DoctorViewList);
	}

	@Test
	public void dischargeSummaryView() throws Exception {
		patient("AKC/1001", "Ravi Kumar");
		Activity list = start(DischargeSummary.class);
		// Waits for both rows first; a click at position 1 on an empty adapter would open nothing.
		// Position 1 is the IPD/2415 row.
		rows(list);
		((ListView) list.findViewById(R.id.listView_patientReport)).performItemClick(null, 1, 1);
		Activity view = next(list);
		WebView web = view.findViewById(R.id.webview);
		// The WebView loads asynchronously, so the test polls until some URL has been loaded.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The base URL comes from the akc.server system property, and the file is named from the
		// IPD number without its slash: IPD/2415 gives DS_IPD2415.pdf.
		String file = System.getProperty("akc.server") + "DischargeSummaryReport/DS_IPD2415.pdf";
		// The viewer URL embeds the file with an extra slash before the folder, while the download
		// below uses the plain URL; a base ending in "/" becomes ".../" plus
		// "/DischargeSummaryReport/...".
		assertEquals("http://docs.google.com/gview?embedded=true&url=" + file.replace("DischargeSummaryReport/", "/DischargeSummaryReport/"),
				shadowOf(web).getLastLoadedUrl());
		view.findViewById(R.id.button_download).performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) view.getSystemService(Context.DOWNLOAD_SERVICE));
		// One click queues exactly one download request.
		assertEquals(1, downloads.getRequestCount());
		String uri = shadowOf(downloads.getRequest(0)).getUri().toString();
		assertEquals(file, uri);
		// Fetches the real file from the server and checks the PDF signature. ISO-8859-1 maps each
		// byte to one char, so 4 bytes give the 4 chars "%PDF".
		try (InputStream in = new URL(uri).openStream()) {
			assertEquals("%PDF", new String(in.readNBytes(4), "ISO-8859-1"));
		}
	}

	private static String day(int days) {
		// Builds the date with a US locale so the month abbreviation is English on any device; for
		// example -6 gives the day six days back as dd-MMM-yyyy.
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
	}

	private static String rows(Activity screen) {
		ListView list = screen.findViewById(R.id.listView_patientReport);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// getView with a null convertView builds a fresh row. The expected strings show that texts
		// ends each shown text with a newline, so the two rows concatenate cleanly.
		return texts(list.getAdapter().getView(0, null, list)) + texts(list.getAdapter().getView(1, null, list));
	}
}
