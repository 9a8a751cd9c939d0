/*
 * Exercises sign-in end to end: the doctor's username and password, the patient's OTP by MR or
 * mobile number, OTP resend, refused numbers, the redirect when already logged in, the account
 * check that logs out inactive users, and the no-network screen. Before each case the storage and
 * phone-state permissions are granted, and then LoginPage is started. Some cases route System.out
 * into a buffer to assert that the typed password and the received OTP are absent from what the
 * app prints. The @After hook puts the original stream back.
 */
package com.lorrono.akc.patient;

import static com.lorrono.akc.TestSupport.dialogTexts;
import static com.lorrono.akc.TestSupport.texts;
import static com.lorrono.akc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.TestSupport;
import com.lorrono.akc.doctors.DoctorHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Set fresh for each case by openLogin.
	 */
	LoginPage login;
	/**
	 * Receives everything printed after recordLog is called within a case.
	 */
	final ByteArrayOutputStream log = new ByteArrayOutputStream();
	/**
	 * The stream that was in place when the test object was built; stopLog restores it.
	 */
	final PrintStream out = System.out;

	@Before
	public void openLogin() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		login = TestSupport.start(LoginPage.class);
	}

	/** Keeps what the app prints from here to the end of the case. */
	private void recordLog() {
		// Autoflush is on so each println reaches the buffer before an assertion reads it.
		System.setOut(new PrintStream(log, true));
	}

	@After
	public void stopLog() {
		// Runs even when an assertion fails, so a failed case doesn't leave later output going
		// into the buffer.
		System.setOut(out);
	}

	private static String prefs(String key) {
		// Defaults to "", so a key the app never wrote compares equal to "", as
		// unknownNumbersAreRefused relies on.
		return KongunadHospitalApp.sharedPreferences.getString(key, "");
	}

	private static Activity nextAfterReply(Activity screen) {
		// The next screen starts only after the server reply, so this waits until a start is
		// recorded before taking it.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return TestSupport.next(screen);
	}

	/** Types into a LoginPage field or the OTP field and clicks the button. */
	private static void type(Activity screen, int field, String text, int button) {
		((EditText) screen.findViewById(field)).setText(text);
		// The text is set before the click because the button's handler reads the field.
		screen.findViewById(button).performClick();
	}

	private static void waitForDialog(String text) {
		waitFor(() -> dialogTexts().contains(text));
	}

	private static void clickOk() {
		// The app's OK button is the negative one. Idling runs the work the click posts, such as
		// starting the OTP screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void patientLogin(String number) {
		// Switches the form to the patient panel before typing into its field.
		login.findViewById(R.id.layoutPatient).performClick();
		type(login, R.id.editText_UsernameP, number, R.id.button_login_patient);
	}

	/** Waits for the progress dialog of the screen's task to go (its reply handled). */
	private static void waitForReply() {
		// The latest dialog is the task's progress dialog; once it stops showing, the reply has
		// been handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void doctorLogin() {
		recordLog();
		login.findViewById(R.id.layoutDoctor).performClick();
		// With both fields empty, the two messages are joined by a newline in one dialog.
		type(login, R.id.editText_usernameD, "", R.id.button_login_doctor);
		assertTrue(dialogTexts().contains("Please enter the Username.\nPlease enter the Password."));
		// Once a password is filled, only the username message remains.
		type(login, R.id.editText_pwdD, "wrong", R.id.button_login_doctor);
		assertFalse(dialogTexts().contains("Password"));
		assertTrue(dialogTexts().contains("Please enter the Username."));
		type(login, R.id.editText_usernameD, "drsaravanan", R.id.button_login_doctor);
		// A known username with the wrong password is refused by the server, not by the form.
		waitForDialog("Please enter the Correct Username and Password Number");
		clickOk();
		type(login, R.id.editText_pwdD, "kidney123", R.id.button_login_doctor);
		Activity home = nextAfterReply(login);
		assertTrue(home instanceof DoctorHomeActivity);
		String shown = texts(home);
		// The shown text is the failure message, so a failed match prints what the screen held.
		assertTrue(shown, shown.contains("Dr. Saravanan\n") && shown.contains("saravanan@example.com\n") && shown.contains("9845000101\n"));
		assertFalse(log.toString().contains("kidney123"));
	}

	@Test
	public void patientLoginByMrNumber() {
		recordLog();
		patientLogin("AKC/1001");
		waitForDialog("We have sent a OTP");
		// Waits until the reply has stored the patient's name, which the OTP screen and the home
		// read later.
		waitFor(() -> prefs("UNAME").equals("Ravi Kumar"));
		clickOk();
		Activity otp = TestSupport.next(login);
		assertTrue(otp instanceof LoginPasswordOTP);
		type(otp, R.id.editText_OTPpwd, "", R.id.button_login_Otp);
		assertTrue(dialogTexts().contains("Please enter the OTP Number."));
		// The OTP the app stored from the server reply; the test takes it from preferences, not
		// from any printed output.
		String right = prefs("OTP");
		assertFalse(log.toString().contains("\"OTP\":\"" + right));
		// Picks a wrong OTP that surely differs from the right one: if the right one is "0000",
		// "1111" is typed, otherwise "0000".
		type(otp, R.id.editText_OTPpwd, right.equals("0000") ? "1111" : "0000", R.id.button_login_Otp);
		assertTrue(dialogTexts().contains("Please enter the Correct OTP Number"));
		type(otp, R.id.editText_OTPpwd, right, R.id.button_login_Otp);
		Activity home = TestSupport.next(otp);
		assertTrue(home instanceof PatientHomePage);
		assertTrue(texts(home).contains("Ravi Kumar\n"));
		// A successful OTP marks the session as a patient login.
		assertEquals("Patient", prefs("LoginStatus"));
	}

	@Test
	public void resendOtpGetsNewOtp() {
		// The OTP screen as LoginPage leaves it (MR number and server flag stored), with no OTP received yet.
		KongunadHospitalApp.editor.putString("MRI", "AKC/1004").putInt("flag", 1).commit();
		Activity otp = TestSupport.start(LoginPasswordOTP.class);
		// Logging starts after the screen is up, so only the resend's output is checked.
		recordLog();
		otp.findViewById(R.id.txt_resend).performClick();
		waitForDialog("We have sent a OTP");
		assertFalse(log.toString().contains("\"OTP\":\"" + prefs("OTP")));
		clickOk();
		// OK restarts the OTP screen as a new activity, which is then used with the new OTP.
		Activity again = TestSupport.next(otp);
		type(again, R.id.editText_OTPpwd, prefs("OTP"), R.id.button_login_Otp);
		assertTrue(TestSupport.next(again) instanceof PatientHomePage);
	}

	@Test
	public void unknownNumbersAreRefused() {
		patientLogin("AKC/9999");
		waitForDialog("Please enter the Correct MR/Phone Number");
		// A refused MR number leaves no MR number stored.
		assertEquals("", prefs("MRI"));
		clickOk();
		patientLogin("9876500099");
		// A refused mobile number is reported by a toast rather than a dialog.
		waitFor(() -> "No Patient Found for this Mobile Number".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void patientLoginByMobileNumber() {
		patientLogin("9876500001");
		waitForDialog("Meena Ravi");
		// One mobile number can match several patients; the dialog lists each one's name followed
		// by its MR number.
		assertEquals("Ravi Kumar\nAKC/1001\nMeena Ravi\nAKC/1002\n", dialogTexts());
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview_mobileno);
		// Picking the second row stores that patient's MR number and requests their OTP.
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitForDialog("We have sent a OTP");
		assertEquals("AKC/1002", prefs("MRI"));
	}

	@Test
	public void alreadyLoggedInGoesHome() {
		TestSupport.patient("AKC/1001", "Ravi Kumar");
		// With a stored status, LoginPage forwards straight to the matching home, for the patient
		// and then for the doctor.
		assertTrue(TestSupport.next(TestSupport.start(LoginPage.class)) instanceof PatientHomePage);
		TestSupport.doctor("101", "Dr. Saravanan", "EMP101");
		assertTrue(TestSupport.next(TestSupport.start(LoginPage.class)) instanceof DoctorHomeActivity);
	}

	@Test
	public void accountCheckLogsOutInactiveAccounts() {
		TestSupport.patient("AKC/1003", "Arun Prakash");
		// For an inactive account, the home's status check sends the user back to login and clears
		// LoginStatus, for both patient and doctor.
		assertTrue(nextAfterReply(TestSupport.start(PatientHomePage.class)) instanceof LoginPage);
		assertEquals("", prefs("LoginStatus"));
		TestSupport.doctor("103", "Dr. Kannan", "EMP103");
		assertTrue(nextAfterReply(TestSupport.start(DoctorHomeActivity.class)) instanceof LoginPage);
		TestSupport.patient("AKC/1001", "Ravi Kumar");
		Activity home = TestSupport.start(PatientHomePage.class);
		// For active accounts, waits for the check's reply, then the home must still be running.
		waitForReply();
		assertFalse(home.isFinishing());
		TestSupport.doctor("101", "Dr. Saravanan", "EMP101");
		home = TestSupport.start(DoctorHomeActivity.class);
		waitForReply();
		assertFalse(home.isFinishing());
	}

	@Test
	public void noNetworkOpensNetworkActivity() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		login.findViewById(R.id.layoutDoctor).performClick();
		((EditText) login.findViewById(R.id.editText_usernameD)).setText("drpriya");
		type(login, R.id.editText_pwdD, "urology456", R.id.button_login_doctor);
		Activity offline = TestSupport.next(login);
		// Offline, the login is replaced by NetworkActivity and finishes itself.
		assertTrue(offline instanceof NetworkActivity && login.isFinishing());
		offline.findViewById(R.id.buttonTryAgain).performClick();
		// Try Again while still offline shows a dialog and stays on the screen.
		assertTrue(dialogTexts().contains("No Network Connection"));
		shadowOf(cm).setActiveNetworkInfo(online);
		offline.findViewById(R.id.buttonTryAgain).performClick();
		assertTrue(TestSupport.next(offline) instanceof LoginPage);

		TestSupport.patient("AKC/1001", "Ravi Kumar");
		shadowOf(cm).setActiveNetworkInfo(null);
		// A home opened offline also redirects to NetworkActivity; its home-page button returns
		// there once online.
		offline = TestSupport.next(TestSupport.start(PatientHomePage.class));
		assertTrue(offline instanceof NetworkActivity);
		shadowOf(cm).setActiveNetworkInfo(online);
		offline.findViewById(R.id.buttonHomePage).performClick();
		assertTrue(TestSupport.next(offline) instanceof PatientHomePage);
	}
}
