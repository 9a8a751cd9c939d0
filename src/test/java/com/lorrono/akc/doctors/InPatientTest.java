/*
 * Robolectric tests of the doctor's in-patient lists: daily and direct appointments, their search
 * box, single dates and date ranges, and the star that marks a patient visited. The static helpers
 * here read a list through its adapter, pick a date in a DatePickerDialog, open a row and read a
 * row's star, and the other doctor tests import them along with APP_DATE. Lists fill after a load,
 * so every check of a freshly loaded or reloaded list goes through loaded or waitFor, while search
 * filtering is checked at once.
 */
package com.lorrono.akc.doctors;

import static com.lorrono.akc.TestSupport.*;
import static org.junit.Assert.assertEquals;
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

import com.lorrono.akc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InPatientTest {

	/**
	 * The app's dd-MMM-yyyy date form with English month names pinned by Locale.US, so expected
	 * texts still match when a test switches the default locale to French.
	 */
	static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);

	@Before
	public void login() {
		doctor("101", "Dr. Saravanan", "EMP101");
	}

	/** The rows the list's adapter holds, one a line. */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		// Rows are built through the adapter's getView rather than the ListView's children, so
		// every item is read even if it is not laid out; each row's lines are flattened to spaces,
		// leaving a trailing space before the row's line break.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			b.append(texts(row(list, i)).replace('\n', ' ')).append('\n');
		}
		return b.toString();
	}

	static ListView loaded(Activity screen, int id) {
		ListView list = screen.findViewById(id);
		// The wait is for an adapter, not for rows, so a load that returns nothing still counts as
		// loaded.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row view for each read, so no
		// recycled view is seen.
		return list.getAdapter().getView(i, null, list);
	}

	static void pick(Activity screen, LocalDate date) {
		// The from-date field is the default target; the to-date field is textViewCalendarto.
		pick(screen, R.id.textViewCalendar, date);
	}

	static void pick(Activity screen, int field, LocalDate date) {
		screen.findViewById(field).performClick();
		// The cast expects the tap to have opened a date picker as the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// The picker takes a zero-based month, so one is subtracted: March, value 3, is passed as
		// 2.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		// Pressing the positive button, not just updating the picker, is what hands the date to
		// the screen's listener.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static Activity open(ListView list, int i) {
		// The row index serves as both position and id; next then returns the screen that the
		// list's own activity started.
		list.performItemClick(row(list, i), i, i);
		return next((Activity) list.getContext());
	}

	static int star(View row) {
		// Compares the drawable's source resource id: star1 is the unmarked image and star the
		// image shown once marked as visited.
		return shadowOf(((ImageView) row.findViewById(R.id.imageView_star)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void dailyAppointmentsListByDateSearchAndOpen() {
		DoctorDailyAppointment daily = start(DoctorDailyAppointment.class);
		ListView list = loaded(daily, R.id.listView_check);
		// The default date lists two patients, numbered from 1.
		assertEquals("1 Ravi Kumar 204 \n2 Lakshmi Devi 310 \n", rows(list));
		// Only the first row carries the new badge; the second has it GONE, not just INVISIBLE.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imageView_new).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.imageView_new).getVisibility());
		((EditText) daily.findViewById(R.id.editText_search)).setText("ravi");
		assertEquals("1 Ravi Kumar 204 \n", rows(list));
		Activity patient = open(list, 0);
		waitFor(() -> texts(patient).contains("AKC/1001"));
		// Picking a date eight days back reloads the list for that day; its single row shows even
		// though the search box still holds the earlier text.
		pick(daily, LocalDate.now().minusDays(8));
		waitFor(() -> rows(list).equals("1 Lakshmi Devi 310 \n"));
	}

	@Test
	public void directAppointmentsSearchClearsBackToEachRowOnce() {
		DoctorDirectAppointment direct = start(DoctorDirectAppointment.class);
		ListView list = loaded(direct, R.id.listView_check);
		EditText search = direct.findViewById(R.id.editText_search);
		// The text 11 matches the numbers 112 and 118 rather than any name, so search also covers
		// that column; filtered rows keep their original numbers, 1 and 3.
		search.setText("11");
		assertEquals("1 Meena Ravi 112 \n3 Arun Prakash 118 \n", rows(list));
		// Clearing the search brings back each row exactly once, in its first order.
		search.setText("");
		assertEquals("1 Meena Ravi 112 \n2 Lakshmi Devi 310 \n3 Arun Prakash 118 \n", rows(list));
		Activity patient = open(list, 1);
		waitFor(() -> texts(patient).contains("AKC/1004"));
		// Yesterday's list holds only the first two patients.
		pick(direct, LocalDate.now().minusDays(1));
		waitFor(() -> rows(list).equals("1 Meena Ravi 112 \n2 Lakshmi Devi 310 \n"));
	}

	/** A to-date, then a from-date, picked on a French device: the list holds the whole range. */
	@Test
	public void dateRangesInFrench() {
		Locale before = Locale.getDefault();
		// Picked dates must still select the right rows with French as the default locale; finally
		// puts the earlier locale back for later tests.
		Locale.setDefault(new Locale("fr"));
		try {
			DoctorDirectAppointment direct = start(DoctorDirectAppointment.class);
			ListView list = loaded(direct, R.id.listView_check);
			// The to-date is set first, so picking the from-date completes the range.
			pick(direct, R.id.textViewCalendarto, LocalDate.now().minusDays(1));
			pick(direct, LocalDate.now().minusDays(2));
			waitFor(() -> rows(list).equals("1 Meena Ravi 112 \n2 Lakshmi Devi 310 \n"));
			DoctorDailyAppointment daily = start(DoctorDailyAppointment.class);
			ListView dailyList = loaded(daily, R.id.listView_check);
			pick(daily, LocalDate.now().minusDays(8));
			waitFor(() -> rows(dailyList).equals("1 Lakshmi Devi 310 \n"));
			// A range from eight to three days back holds both patients, where the single day
			// eight back held one.
			pick(daily, R.id.textViewCalendarto, LocalDate.now().minusDays(3));
			pick(daily, LocalDate.now().minusDays(8));
			waitFor(() -> rows(dailyList).equals("1 Ravi Kumar 204 \n2 Lakshmi Devi 310 \n"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void directVisitMarkStaysInTheSearch() {
		DoctorDirectAppointment direct = start(DoctorDirectAppointment.class);
		ListView list = loaded(direct, R.id.listView_check);
		direct.formattedDate = "01-Jan-2020"; // as if the screen had stayed open since then
		for (int mark : new int[] { R.drawable.star, R.drawable.star1 }) { // marked, then back as it was
			row(list, 0).findViewById(R.id.imageView_star).performClick();
			// Confirming sends the change; the star is redrawn only after the reply, hence the
			// wait for the expected image.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> star(row(list, 0)) == mark);
			((EditText) direct.findViewById(R.id.editText_search)).setText("meena");
			assertEquals(mark, star(row(list, 0)));
		}
	}

	@Test
	public void markingAVisitRedrawsTheListAndShowsInTheVisitHistory() {
		DoctorDailyAppointment daily = start(DoctorDailyAppointment.class);
		ListView list = loaded(daily, R.id.listView_check);
		daily.formattedDate = "01-Jan-2020"; // as if the screen had stayed open since then
		// currentTime is the visit time the mark records; the history check at the end expects it.
		daily.currentTime = "00:00";
		View ravi = row(list, 0);
		assertEquals(R.drawable.star1, star(ravi));
		ravi.findViewById(R.id.imageView_star).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to mark as VISITED?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The Success toast shows the mark was accepted; the row is then read fresh through the
		// adapter.
		waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.star, star(row(list, 0)));
		((EditText) daily.findViewById(R.id.editText_search)).setText("ravi");
		// Filtering keeps the new mark.
		assertEquals(R.drawable.star, star(row(list, 0)));
		Activity patient = open(list, 0);
		// From the opened patient's hub, the visit-status tile leads to that patient's visit
		// history.
		patient.findViewById(R.id.imageView_visitStatus).performClick();
		ListView visits = loaded(next(patient), R.id.listView_check);
		// The history's last row must now be today, day four, visited at currentTime.
		assertTrue(rows(visits), rows(visits).endsWith("4 " + APP_DATE.format(LocalDate.now()) + " Visited " + daily.currentTime + " \n"));
	}
}
