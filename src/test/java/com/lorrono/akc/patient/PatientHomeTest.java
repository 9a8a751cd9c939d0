package com.lorrono.akc.patient;

import static com.lorrono.akc.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SplashScreen;
import com.lorrono.akc.patientdoctorsprescription.ViewPrescription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PatientHomeTest {

	SharedPreferences prefs() {
		return KongunadHospitalApp.sharedPreferences;
	}

	/** The home once its status check and profile load are done. */
	PatientHomePage home(String mr) {
		patient(mr, "");
		PatientHomePage home = start(PatientHomePage.class);
		waitFor(() -> !prefs().getString("NextVisit", "").isEmpty());
		return home;
	}

	static String day(int n) {
		return LocalDate.now().plusDays(n).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
	}

	/** The intent the app started last (older ones are dropped). */
	static Intent started(Activity a) {
		Intent last = null;
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; last = i) {
		}
		return last;
	}

	@Test
	public void patientHome() {
		home("AKC/1004");
		PatientHomePage home = start(PatientHomePage.class);
		assertTrue(texts(home), texts(home).contains("Lakshmi Devi\n" + "Welcome\n" + day(-5) + "\n" + day(3) + " 11:15 AM\n"));
		int[] tiles = {R.id.LayoutReport, R.id.LayoutPrescription, R.id.LayoutAppointment, R.id.LayourReachUs,
				R.id.LayoutFeedback, R.id.LayoutSummary, R.id.img_notification};
		Class<?>[] screens = {PatientReport.class, ViewPrescription.class, PatientBookAnApptmnt.class,
				Doctors_Availability.class, Feedback.class, DischargeSummary.class, Notification_List.class};
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
		}
		home.findViewById(R.id.img_menuicon).performClick();
		assertEquals(8, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
	}

	/** Opens the home as the app's start does: splash, then LoginPage sends the logged-in patient home. */
	PatientHomePage afterSplash() {
		Activity splash = start(SplashScreen.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		PatientHomePage home = (PatientHomePage) next(next(splash));
		shadowOf(Looper.getMainLooper()).idle();
		started(home);
		return home;
	}

	static AlertDialog prompt() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("leave a feedback")) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void feedbackPrompt() {
		patient("AKC/1004", "Lakshmi Devi");
		KongunadHospitalApp.editor.putInt("show_dia", 18).commit();
		afterSplash();
		assertNull(prompt());
		PatientHomePage home = afterSplash();
		prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Cancel
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, prefs().getInt("show_dia", -1));
		KongunadHospitalApp.editor.putInt("show_dia", 19).commit();
		home = afterSplash();
		prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // OK
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://maps.example/clinic-location", started(home).getDataString());
		afterSplash();
		assertNull(prompt());
		assertEquals(22, prefs().getInt("show_dia", 0));
	}

	@Test
	public void diagnosis() {
		PatientHomePage home = home("AKC/1001");
		home.findViewById(R.id.textView_diagonsis).performClick();
		waitFor(() -> dialogTexts().contains("Final Diagnosis"));
		assertEquals("Provisional Diagnosis\nAcute kidney injury\nFinal Diagnosis\nChronic kidney disease stage 3\n", dialogTexts());
		home = home("AKC/1002");
		home.findViewById(R.id.textView_diagonsis).performClick();
		waitFor(() -> dialogTexts().contains("No Diagnosis Found."));
	}
}
