/*
 * Robolectric tests of the doctor's one-time and urgent referral lists, both reached from the
 * in-patient hub. Unlike the in-patient helpers, these read the ListView's laid-out children, so
 * row counts come from getChildCount and rows are found by the shown name. Each screen's first
 * load has no date filter; picking a date narrows it to that day, search narrows what is shown,
 * and tapping a row stores the patient in shared preferences and starts DoctorViewList.
 */
package com.lorrono.akc.doctors;

import static com.lorrono.akc.TestSupport.texts;
import static com.lorrono.akc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Locale;

/** A doctor's one-time and urgent referrals, opened from DoctorInPatient (rows in stubs/server/data/referrals.tsv). */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

	@Before
	public void loginAsDoctor() {
		TestSupport.doctor("101", "Dr. Saravanan", "EMP101");
	}

	/** Opens the referral screen from the in-patient hub's button and waits for the first load (no date: all dates). */
	private static Activity open(int button, int rows) {
		// A new hub is started on each call, so opening again gives a second referral screen
		// beside the first.
		Activity hub = TestSupport.start(DoctorInPatient.class);
		hub.findViewById(button).performClick();
		Activity screen = TestSupport.next(hub);
		// Waiting for the exact number of laid-out rows both marks the first load as done and
		// checks its size.
		waitFor(() -> list(screen).getChildCount() == rows);
		return screen;
	}

	private static ListView list(Activity screen) {
		return screen.findViewById(R.id.listView_check);
	}

	private static void pickDate(Activity screen, LocalDate date) {
		screen.findViewById(R.id.textViewCalendar).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month is zero-based, so one is subtracted from getMonthValue.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void search(Activity screen, String text, int rows) {
		((EditText) screen.findViewById(R.id.editText_search)).setText(text);
		// The filtered list may be redrawn later, so the row count is waited for rather than read
		// at once.
		waitFor(() -> list(screen).getChildCount() == rows);
	}

	/** The shown row of that patient. */
	private static View row(Activity screen, String name) {
		ListView list = list(screen);
		// Only laid-out children are searched, so a row outside the visible area would not be
		// found; the failure message lists the whole screen's text.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.textName1)).getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("No row " + name + " in\n" + texts(screen));
	}

	private static int star(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.imageView_star)).getDrawable()).getCreatedFromResId();
	}

	private static boolean isNew(View row) {
		return row.findViewById(R.id.imageView_new).getVisibility() == View.VISIBLE;
	}

	private static void assertNoRows(Activity screen) {
		// An empty result hides the whole list and shows the no-data text instead.
		waitFor(() -> list(screen).getVisibility() == View.GONE);
		assertEquals("No Appointments Found", ((TextView) screen.findViewById(R.id.textView_nodata)).getText().toString());
	}

	/** The row opens DoctorViewList with that patient stored for it. */
	private static void assertOpens(Activity screen, String mrNo, String ipdNo) {
		// The first shown row is clicked, so callers search down to the wanted patient first; the
		// next started activity is only inspected, not launched, and the stored MRI and ipdno keys
		// show which patient the row selected.
		list(screen).performItemClick(list(screen).getChildAt(0), 0, 0);
		assertEquals(DoctorViewList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(mrNo, KongunadHospitalApp.sharedPreferences.getString("MRI", ""));
		assertEquals(ipdNo, KongunadHospitalApp.sharedPreferences.getString("ipdno", ""));
	}

	@Test
	public void oneTimeReferrals() {
		Activity screen = open(R.id.btnOneTimeRefferal, 3);
		// A row shows the name, a number and the referral kind on consecutive lines.
		assertTrue(texts(screen).contains("Meena Ravi\n215\nOpinion"));
		// The lower-case name matches two patients; the number 310 matches one.
		search(screen, "ravi", 2);
		search(screen, "310", 1);
		assertOpens(screen, "AKC/1004", "IP/24/204");
		// Clearing the search brings back all three rows.
		search(screen, "", 3);

		// Today's referrals are two of the three: one new and unmarked (star1), the other neither
		// new nor unmarked (star).
		pickDate(screen, LocalDate.now());
		waitFor(() -> list(screen).getChildCount() == 2);
		String shown = texts(screen);
		assertTrue(shown, shown.contains("Ravi Kumar\n204\nOpinion") && shown.contains("Lakshmi Devi\n310\nReview"));
		assertFalse(shown.contains("Meena Ravi"));
		assertTrue(isNew(row(screen, "Ravi Kumar")) && !isNew(row(screen, "Lakshmi Devi")));
		assertEquals(R.drawable.star1, star(row(screen, "Ravi Kumar")));
		assertEquals(R.drawable.star, star(row(screen, "Lakshmi Devi")));

		// No referral falls five days ahead, so the empty state shows.
		pickDate(screen, LocalDate.now().plusDays(5));
		assertNoRows(screen);
	}

	@Test
	public void urgentReferrals() {
		// The urgent screen's first load holds two rows, both of kind Emergency, and only one of
		// them is new.
		Activity screen = open(R.id.btnUrgentreferral, 2);
		String shown = texts(screen);
		assertTrue(shown, shown.contains("Lakshmi Devi\n310\nEmergency") && shown.contains("Meena Ravi\n215\nEmergency"));
		assertTrue(isNew(row(screen, "Lakshmi Devi")) && !isNew(row(screen, "Meena Ravi")));
		search(screen, "meena", 1);
		search(screen, "", 2);

		// Only one urgent referral is dated today, and it is unmarked.
		pickDate(screen, LocalDate.now());
		waitFor(() -> list(screen).getChildCount() == 1);
		assertEquals(R.drawable.star1, star(row(screen, "Lakshmi Devi")));
		search(screen, "310", 1);
		assertOpens(screen, "AKC/1004", "IP/24/204");

		// Two days back has no urgent referral.
		pickDate(screen, LocalDate.now().minusDays(2));
		assertNoRows(screen);
	}

	/** A date picked on a French device lists that day's referrals. */
	@Test
	public void referralDatesInFrench() {
		Locale before = Locale.getDefault();
		// Picked dates must still select the right rows with French as the default locale; finally
		// restores the earlier one.
		Locale.setDefault(new Locale("fr"));
		try {
			Activity urgent = open(R.id.btnUrgentreferral, 2);
			pickDate(urgent, LocalDate.now());
			waitFor(() -> list(urgent).getChildCount() == 1);
			Activity oneTime = open(R.id.btnOneTimeRefferal, 3);
			pickDate(oneTime, LocalDate.now());
			waitFor(() -> list(oneTime).getChildCount() == 2);
		} finally {
			Locale.setDefault(before);
		}
	}

	/** Star → dialog asking the opposite of the row's mark → Yes → "Success" toast and the row redrawn from the server, also when searched. */
	private static void mark(Activity screen, String name, String question, int star) {
		row(screen, name).findViewById(R.id.imageView_star).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		// The toast count is taken before confirming, so the wait below sees this mark's toast and
		// not an earlier one.
		int toasts = ShadowToast.shownToastCount();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		// The list is drawn again after the reply, so the test waits for rows before looking the
		// patient up.
		waitFor(() -> list(screen).getChildCount() > 0);
		assertEquals(star, star(row(screen, name)));
		// Searching by the full name must leave exactly that row, still showing the new mark.
		search(screen, name, 1);
		assertEquals(star, star(row(screen, name)));
	}

	@Test
	public void markingReferralVisitedAndNotVisited() {
		// Each screen's row is marked and unmarked again, so the data ends as it began.
		Activity oneTime = open(R.id.btnOneTimeRefferal, 3);
		mark(oneTime, "Meena Ravi", "Are you sure you want to mark as VISITED?", R.drawable.star);
		mark(oneTime, "Meena Ravi", "Are you sure you want to mark as NOT VISITED?", R.drawable.star1);
		Activity urgent = open(R.id.btnUrgentreferral, 2);
		// The same patient's urgent row starts marked, so its first question asks NOT VISITED.
		mark(urgent, "Meena Ravi", "Are you sure you want to mark as NOT VISITED?", R.drawable.star1);
		// A freshly opened urgent screen also shows the row unmarked, so the change comes from the
		// reloaded data and not only from the open screen's list.
		assertEquals(R.drawable.star1, star(row(open(R.id.btnUrgentreferral, 2), "Meena Ravi")));
		mark(urgent, "Meena Ravi", "Are you sure you want to mark as VISITED?", R.drawable.star);
	}
}
