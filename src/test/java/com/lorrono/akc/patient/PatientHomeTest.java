/*
 * Covers the patient home and the screens reached from it: what each tile opens, the feedback
 * prompt reached through the splash path, the diagnosis dialog, the feedback screen, the
 * notification list fed from the local content provider, and the notification view for a patient
 * and for a doctor. The public helpers last, name and opens reduce started intents to short names,
 * so a whole navigation sequence can be compared as one string. Cases wait for NextVisit to be
 * written by the home's profile load before reading the screen.
 */
package com.lorrono.akc.patient;

import static com.lorrono.akc.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.widget.ListView;

import com.lorrono.akc.*;
import com.lorrono.akc.database.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PatientHomeTest {

	/** The intent the app started last (older ones, such as LoginPage's permission request, are dropped). */
	public static Intent last(Activity a) {
		Intent last = null;
		// Drains the queue of started intents. The loop body is empty; the update clause keeps the
		// most recent non-null one.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; last = i) {
		}
		return last;
	}

	/** The simple name of the screen the intent opens ("-" for none), or its action and data. */
	public static String name(Intent i) {
		// For a component, strips everything through the last dot, so
		// "com.lorrono.akc.patient.PatientReport" becomes "PatientReport". Otherwise it gives the
		// action, a space and the data string, as feedbackScreen expects.
		return i == null ? "-" : i.getComponent() != null ? i.getComponent().getClassName().replaceAll(".*\\.", "")
				: i.getAction() + " " + i.getDataString();
	}

	/** Clicks the view: what it opens. */
	public static String opens(Activity a, int view) {
		a.findViewById(view).performClick();
		// Idling runs the work the click posted, so a start made after the click is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		return name(last(a));
	}

	static SharedPreferences prefs() {
		return KongunadHospitalApp.sharedPreferences;
	}

	/** The home once its status check and profile load are done. */
	static PatientHomePage home(String mr) {
		// The name is left empty because the profile load fills in the rest.
		patient(mr, "");
		PatientHomePage home = start(PatientHomePage.class);
		// A non-empty NextVisit shows that the profile load has finished.
		waitFor(() -> !prefs().getString("NextVisit", "").isEmpty());
		return home;
	}

	static String day(int n) {
		return LocalDate.now().plusDays(n).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
	}

	@Test
	public void patientHome() {
		home("AKC/1004");
		PatientHomePage home = start(PatientHomePage.class); // shows what the profile load stored
		// Expected order of the shown text: name, greeting, last visit (5 days back), then next
		// visit (3 days ahead) with its time.
		assertTrue(texts(home).contains("Lakshmi Devi\nWelcome\n" + day(-5) + "\n" + day(3) + " 11:15 AM\n"));
		String shown = "";
		for (int tile : new int[] {R.id.LayoutReport, R.id.LayoutPrescription, R.id.LayoutAppointment, R.id.LayourReachUs,
				R.id.LayoutFeedback, R.id.LayoutSummary, R.id.img_notification}) {
			// Each entry is followed by a space, which is why the expected string ends with one.
			shown += opens(home, tile) + " ";
		}
		assertEquals("PatientReport ViewPrescription PatientBookAnApptmnt Doctors_Availability Feedback DischargeSummary "
				+ "Notification_List ", shown);
		home.findViewById(R.id.img_menuicon).performClick();
		assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
	}

	/** Opens the home as the app's start does: splash, then LoginPage sends the logged-in patient home. */
	static PatientHomePage afterSplash() {
		Activity splash = start(SplashScreen.class);
		// Idling for 3 seconds of main-looper time lets the splash's delayed start fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The chain is splash, then LoginPage, then PatientHomePage for the stored patient.
		PatientHomePage home = (PatientHomePage) next(next(splash));
		shadowOf(Looper.getMainLooper()).idle();
		// Drains the intents the home has started so far, so a later last(home) sees only new
		// ones.
		last(home);
		return home;
	}

	static AlertDialog prompt() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Finds the prompt by its text among the shown dialogs, because another dialog may be
			// the latest one.
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("leave a feedback")) {
				return (AlertDialog) d;
			}
		}
		// Null when the prompt isn't showing, as the third round expects.
		return null;
	}

	@Test
	public void feedbackPrompt() {
		patient("AKC/1004", "Lakshmi Devi");
		KongunadHospitalApp.editor.putInt("show_dia", 19).commit();
		afterSplash();
		prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Cancel
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel resets show_dia to 0.
		assertEquals(0, prefs().getInt("show_dia", -1));
		KongunadHospitalApp.editor.putInt("show_dia", 19).commit();
		PatientHomePage home = afterSplash();
		prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // OK
		shadowOf(Looper.getMainLooper()).idle();
		// OK opens the location link as a VIEW intent.
		assertEquals("https://maps.example/clinic-location", last(home).getDataString());
		afterSplash();
		assertNull(prompt());
		// After OK, the next launch shows no prompt, and show_dia reads 22.
		assertEquals(22, prefs().getInt("show_dia", 0));
	}

	@Test
	public void diagnosis() {
		home("AKC/1001").findViewById(R.id.textView_diagonsis).performClick();
		waitFor(() -> dialogTexts().contains("Final Diagnosis"));
		// The dialog gives each heading followed by its text, provisional before final.
		assertEquals("Provisional Diagnosis\nAcute kidney injury\nFinal Diagnosis\nChronic kidney disease stage 3\n", dialogTexts());
		home("AKC/1002").findViewById(R.id.textView_diagonsis).performClick();
		// A patient without a diagnosis gets a message instead.
		waitFor(() -> dialogTexts().contains("No Diagnosis Found."));
	}

	@Test
	public void feedbackScreen() {
		patient("AKC/1001", "Ravi Kumar");
		Feedback feedback = start(Feedback.class);
		assertEquals("android.intent.action.VIEW https://maps.example/clinic-location", opens(feedback, R.id.button_feedback));
		feedback.onBackPressed();
		// Back from the feedback screen goes to the patient home.
		assertEquals("PatientHomePage", name(last(feedback)));
	}

	@Test
	public void notificationList() {
		patient("AKC/1001", "Ravi Kumar");
		for (int i = 1; i <= 6; i++) { // as the push services store them
			ContentValues row = new ContentValues();
			row.put("message", "Message " + i);
			row.put("type", i % 2 == 0 ? "Appointment" : "Report");
			// Rows are inserted through the provider, as the push services would store them.
			RuntimeEnvironment.getApplication().getContentResolver().insert(DataProvider.NOTIFICATIONVIEW_URI, row);
		}
		Notification_List screen = start(Notification_List.class);
		ListView list = screen.findViewById(R.id.listview);
		// The list shows five entries, newest first, so "Message 1" doesn't appear.
		assertEquals("1\nMessage 6\n2\nMessage 5\n3\nMessage 4\n4\nMessage 3\n5\nMessage 2\n", texts(list));
		for (int i = 0; i < 2; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			Activity view = next(screen);
			// Row i holds Message 6-i. Row 0 has the even number 6, so its type is Appointment and
			// its button opens booking; row 1 is a Report.
			assertEquals("Notification\nRavi Kumar\nMessage " + (6 - i) + "\n" + (i == 0 ? "Appointment\n" : "Report\n"), texts(view));
			assertEquals(i == 0 ? "PatientBookAnApptmnt" : "PatientReport", opens(view, i == 0 ? R.id.buttonAppnt : R.id.buttonReport));
		}
		doctor("101", "Dr. Saravanan", "EMP101");
		Activity view = start(NotificationView.class, new Intent().putExtra("message", "Message 6").putExtra("type", "Appointment"));
		// For a doctor session, the view shows the doctor's name and the In-Patients label, and
		// its button opens DoctorInPatient.
		assertEquals("Notification\nDr. Saravanan\nMessage 6\nIn-Patients\n", texts(view));
		assertEquals("DoctorInPatient", opens(view, R.id.buttonApntDoctor));
	}
}
