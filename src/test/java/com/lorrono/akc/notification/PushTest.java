/*
 * Robolectric tests of push messages from both Firebase and GCM. Each message is an Intent with
 * msg, type and user extras handed straight to the service, then checked as a posted notification
 * whose tap opens NotificationView and, for Firebase, as an entry in the stored notification list.
 * The database is opened before each test because messages are stored there, and the logged-in
 * role decides whether a message is kept. The GCM test also registers a token, logs a doctor in
 * through the login screen and asks the server over SOAP which device id it holds for that doctor.
 */
package com.lorrono.akc.notification;

import static com.lorrono.akc.TestSupport.start;
import static com.lorrono.akc.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;

import com.lorrono.akc.GCMIntentService;
import com.lorrono.akc.NotificationView;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.TestSupport;
import com.lorrono.akc.database.DataProvider;
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Robolectric's shadow of this manager records each posted notification, which the assertions
	 * read back.
	 */
	private final NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

	@Before
	public void startDataProvider() {
		TestSupport.database();
	}

	private static Intent message(String action, String msg, String type, String user) {
		return new Intent(action).putExtra("msg", msg).putExtra("type", type).putExtra("user", user);
	}

	private static void firebase(Intent intent) {
		// startCommand delivers the intent to the created service as the system would, with 0 as
		// the flags and 1 as the start id.
		Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
	}

	private static void gcm(Intent intent) {
		// Calling onHandleIntent directly runs the handling at once on the test thread.
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	/** One notification is posted per message, each shows one of them, and its tap opens NotificationView with it. */
	private void assertPostedAndOpens(String... msgs) {
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		// The number of notifications must equal the number of messages before their contents are
		// compared.
		assertEquals(msgs.length, posted.size());
		for (Notification notification : posted) {
			String msg = shadowOf(notification).getContentText().toString();
			assertTrue(msg, Arrays.asList(msgs).contains(msg));
			// The notification's PendingIntent is unwrapped to the Intent it saved and started
			// directly, so each tap is checked to carry its own message.
			Activity view = start(NotificationView.class, shadowOf(notification.contentIntent).getSavedIntent());
			assertTrue(texts(view).contains(msg));
		}
	}

	@Test
	public void firebasePushIsStoredPostedAndListed() {
		TestSupport.patient("AKC/1004", "Lakshmi Devi");
		// The message is for Patient and a patient is logged in, so it is kept.
		firebase(message("com.google.firebase.MESSAGING_EVENT", "Your lab report is ready", "Report", "Patient"));
		assertPostedAndOpens("Your lab report is ready");
		assertTrue(texts(start(Notification_List.class)).contains("Your lab report is ready"));
	}

	@Test
	public void firebasePushForTheOtherRoleIsDropped() {
		TestSupport.doctor("101", "Dr. Saravanan", "EMP101");
		// A Patient message arriving while a doctor is logged in posts nothing and stores nothing.
		firebase(message("com.google.firebase.MESSAGING_EVENT", "Your appointment is confirmed", "Appointment", "Patient"));
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		assertFalse(texts(start(Notification_List.class)).contains("Your appointment is confirmed"));
	}

	@Test
	public void gcmTokenIsSentAtLoginAndMessagesArePosted() {
		// The token arrives through a registration intent before anyone logs in; the test then
		// checks that it reaches the server once the doctor logs in.
		gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-token-7f3a"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		LoginPage login = start(LoginPage.class);
		((EditText) login.findViewById(R.id.editText_usernameD)).setText("drsaravanan");
		((EditText) login.findViewById(R.id.editText_pwdD)).setText("kidney123");
		login.findViewById(R.id.button_login_doctor).performClick();
		// Login completes after the tap, so the test waits until the next screen has been started.
		TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(TestSupport.next(login) instanceof DoctorHomeActivity);
		// The same kind of request the app builds, asking the User_Device operation about doctor
		// 101; CheckConnection1(1) supplies the base address that the operation name is appended
		// to.
		SoapObject request = new SoapObject("http://tempuri.org/", "User_Device");
		request.addProperty("UserType", "Doctor");
		request.addProperty("UserID", "101");
		String reply = new SoapService().mobisoap("User_Device", "http://tempuri.org/", Utility.CheckConnection1(1) + "User_Device",
				"http://tempuri.org/User_Device", request);
		// The reply is checked as text for a Device_ID field equal to the registered token.
		assertTrue(reply, reply.contains("\"Device_ID\":\"gcm-token-7f3a\""));

		// A Doctor message now arrives as a GCM receive intent while a doctor is logged in.
		gcm(message("com.google.android.c2dm.intent.RECEIVE", "Patient AKC/1001 admitted to Room 12", "Appointment", "Doctor"));
		assertPostedAndOpens("Patient AKC/1001 admitted to Room 12");
	}

	@Test
	public void eachFirebaseNotificationOpensItsOwnMessage() {
		TestSupport.patient("AKC/1004", "Lakshmi Devi");
		firebase(message("com.google.firebase.MESSAGING_EVENT", "Your lab report is ready", "Report", "Patient"));
		firebase(message("com.google.firebase.MESSAGING_EVENT", "Your appointment is confirmed", "Appointment", "Patient"));
		// Two messages must give two notifications, each opening its own text rather than the last
		// one's.
		assertPostedAndOpens("Your lab report is ready", "Your appointment is confirmed");
	}

	@Test
	public void databaseOfAnOlderVersionIsReplacedAndStoresPushes() {
		DataProvider.myDataBase.setVersion(1); // as an earlier release left it; the app starts again
		// Closing and reopening through database() makes the next open see the lowered version.
		DataProvider.myDataBase.close();
		TestSupport.database();
		TestSupport.patient("AKC/1004", "Lakshmi Devi");
		firebase(message("com.google.firebase.MESSAGING_EVENT", "Your lab report is ready", "Report", "Patient"));
		// The message is still stored and listed after the database is replaced.
		assertTrue(texts(start(Notification_List.class)).contains("Your lab report is ready"));
	}
}
