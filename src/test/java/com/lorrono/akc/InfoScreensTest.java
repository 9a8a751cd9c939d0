/*
 * Robolectric tests of the patient information screens: the shared header menu and each screen's
 * own, the header name, MyProfile, About Us, Call Us, Reach Us and the help videos. Every test
 * starts as a logged-in patient. choose drives either a PopupMenu or, for an appcompat menu, the
 * shown popup window's list; checkMenu walks a screen's whole menu as a patient, logs out, then
 * checks a doctor's menu. Screens filled by the test server are awaited with waitFor, and started
 * intents are read back from Robolectric's shadows.
 */
package com.lorrono.akc;

import static com.lorrono.akc.TestSupport.*;
import static com.lorrono.akc.patient.PatientHomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import com.lorrono.akc.patient.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	@Before
	public void loggedIn() {
		// Stores the patient login the screens read; checkMenu's logout clears it, which is why
		// checkMenu stores it again at its end.
		patient("AKC/1001", "Ravi Kumar");
	}

	/** Opens the header menu and taps the item titled so; returns the titles shown. */
	static String choose(Activity screen, String title) {
		screen.findViewById(R.id.img_menuicon).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu(); // null for AboutUs' appcompat menu
		// Without a PopupMenu, the items are read from the ListView of the latest popup window
		// instead.
		ListView list = popup != null ? null : (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		String shown = "";
		for (int i = 0; i < (popup != null ? popup.getMenu().size() : list.getCount()); i++) {
			MenuItem item = popup != null ? popup.getMenu().getItem(i) : (MenuItem) list.getItemAtPosition(i);
			shown += item.getTitle() + ",";
			// A null title matches nothing, so choose(screen, null) only opens the menu and lists
			// its titles.
			if (item.getTitle().toString().equals(title) && popup != null) {
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
			} else if (item.getTitle().toString().equals(title)) {
				list.performItemClick(null, i, i);
			}
		}
		// Clears the remembered popup so a later call on a screen without a PopupMenu cannot pick
		// up this one.
		ShadowPopupMenu.setLatestPopupMenu(null);
		// Runs the work the item click posted, such as starting the next screen.
		shadowOf(Looper.getMainLooper()).idle();
		return shown;
	}

	/** Each item of the screen's menu for a patient (its own keeps or reopens it), LOGOUT last; then a doctor's. */
	static void checkMenu(Class<? extends Activity> screen, Intent intent) {
		// Copies the intent because start sets its class name, leaving the caller's intent
		// untouched for the doctor's pass below.
		Activity a = start(screen, new Intent(intent));
		String opened = "";
		// Every title but LOGOUT, which ends the session and so is tried last; split drops the
		// empty string after the final comma.
		for (String title : choose(a, null).replace("LOGOUT,", "").split(",")) {
			choose(a, title);
			opened += name(last(a)) + " ";
		}
		// The screen's own name becomes "-" on both sides, so one expectation fits any screen: for
		// CallUs it reads "PatientHomePage AboutUsActivity MyProfile - PatientReachus -
		// PatientHelpVideo ".
		assertEquals("PatientHomePage AboutUsActivity MyProfile - PatientReachus CallUs PatientHelpVideo "
				.replace(screen.getSimpleName(), "-"), opened.replace(screen.getSimpleName(), "-"));
		choose(a, "LOGOUT");
		// LOGOUT asks for confirmation first; accepting it must empty the preferences and lead to
		// LoginPage.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Kindly use logout only"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(KongunadHospitalApp.sharedPreferences.getAll().isEmpty());
		assertEquals("LoginPage", name(last(a)));
		doctor("101", "Dr. Saravanan", "EMP101");
		a = start(screen, new Intent(intent));
		// A doctor's menu has six items, and HOME leads to the doctor's home screen.
		assertEquals("HOME,ABOUT US,REACH US,CALL US,HELP,LOGOUT,", choose(a, "HOME"));
		assertEquals("DoctorHomeActivity", name(last(a)));
		// Restores the patient login for the next screen checked in the same test.
		patient("AKC/1001", "Ravi Kumar");
	}

	@Test
	public void sharedHeaderMenu() {
		checkMenu(Feedback.class, new Intent());
	}

	@Test
	public void screensOwnHeaderMenus() {
		checkMenu(AboutUsActivity.class, new Intent());
		checkMenu(CallUs.class, new Intent());
		checkMenu(PatientReachus.class, new Intent());
		// Notification_List reads the bundled database, which is in place only once DataProvider
		// is set up.
		TestSupport.database();
		checkMenu(Notification_List.class, new Intent());
		checkMenu(NotificationView.class, new Intent().putExtra("message", "Hello").putExtra("type", "Report"));
	}

	@Test
	public void headerNameOpensMyProfile() {
		assertEquals("MyProfile", opens(start(CallUs.class), R.id.textHeaderName));
		doctor("101", "Dr. Saravanan", "EMP101");
		// performClick returns false when no click listener is set, so for a doctor the header
		// name opens nothing.
		assertFalse(start(CallUs.class).findViewById(R.id.textHeaderName).performClick());
	}

	@Test
	public void myProfile() {
		// as LoginPage stores them: the patients of the mobile number (Gson of DataList, in the reply's order) and the photo
		KongunadHospitalApp.editor.putString("loginlist", "[{\"login_PID\":\"AKC/1002\"},{\"login_PID\":\"AKC/1001\"}]").putString("profile_photo",
				"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGOQ63hKEmIY1TCqYfhqAAA3dIsQTZ7oXQAAAABJRU5ErkJggg==").commit();
		MyProfile profile = start(MyProfile.class);
		// The address comes with the test server's profile reply, so its arrival marks the screen
		// as filled.
		waitFor(() -> texts(profile).contains("12 Gandhi Road"));
		assertTrue(texts(profile).contains("Name\nRavi Kumar\nMR No\nAKC/1001\nAKC/1001\nPhone\n9876500001\n"
				+ "E-mail\nravi.kumar@example.com\nDate of Birth\n12-Mar-1970\nAge\n56\nAddress\n12 Gandhi Road, Erode\n"));
		assertEquals(16, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.imager)).getDrawable()).getBitmap().getWidth());
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the pick is told once, as on a device
		((Spinner) profile.findViewById(R.id.spinner_pro_mrno)).setSelection(1);
		// Cleared right after the pick so other tests keep the default spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		// the OTP prompt, with the new patient's profile fetched and stored for the home page under it
		waitFor(() -> KongunadHospitalApp.sharedPreferences.getString("NextVisit", "").endsWith("04:00 PM") && dialogTexts().isEmpty());
		assertEquals("Meena Ravi", KongunadHospitalApp.sharedPreferences.getString("UNAME", ""));
		// Takes whichever dialog is still showing among all those shown, since the wait above ends
		// only when the latest has closed.
		AlertDialog otp = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).findFirst().get();
		assertTrue(texts(otp.getWindow().getDecorView()).contains("We have sent a OTP"));
		// The negative button must lead to LoginPasswordOTP with MRI switched to the chosen
		// patient.
		otp.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("LoginPasswordOTP", name(last(profile)));
		assertEquals("AKC/1002", KongunadHospitalApp.sharedPreferences.getString("MRI", ""));
	}

	@Test
	public void aboutUs() {
		AboutUsActivity about = start(AboutUsActivity.class);
		// (?s) lets .* cross line breaks, since texts puts each view on its own line.
		assertTrue(texts(about).matches("(?s)About Us\nRavi Kumar\nSample Renal Clinic\n.*Dr. Placeholder hospital has been a leader.*"));
		about.findViewById(R.id.textViewpara8).performClick();
		// The mail intent travels inside the chooser as its EXTRA_INTENT.
		Intent chooser = last(about), mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND + "contact@clinic.example", chooser.getAction()
				+ mail.getAction() + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(Intent.ACTION_DIAL + " tel:05550100000", opens(about, R.id.textViewpara10));
	}

	@Test
	public void aboutUsPhoneWithoutADialerSaysSo() {
		AboutUsActivity about = start(AboutUsActivity.class);
		// With checkActivities(true), starting an intent that no activity resolves throws, and the
		// screen must answer with the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app can dial, as on a tablet
		about.findViewById(R.id.textViewpara10).performClick();
		assertEquals("Call faild, please try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callUs() {
		CallUs call = start(CallUs.class);
		String dialled = "";
		// The eight dial icons in screen order; stripping the dial prefix leaves the numbers in
		// that order.
		for (int entry : new int[] {R.id.imageView_cal1, R.id.imageView_cal2, R.id.imageView_cal3, R.id.imageView_cal4,
				R.id.imageView_cal5, R.id.imageView_cal6, R.id.imageView_cal7, R.id.imageView_cal8}) {
			dialled += opens(call, entry).replace(Intent.ACTION_DIAL + " tel:", "") + " ";
		}
		assertEquals("9000000001 9000000002 04240000001 04240000002 9000000003 9000000004 04320000001 04320000002 ", dialled);
	}

	@Test
	public void reachUs() {
		PatientReachus reach = start(PatientReachus.class);
		// One-element array so the callback lambda can hand the map out; the asserts below rely on
		// the callback having run by then.
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) reach.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		LatLng first = new LatLng(11.341467, 77.712521), second = new LatLng(11.018847, 76.962260);
		// Marker title, marker position, camera target, then zoom: the first place must be shown
		// at zoom 16.
		assertEquals("Northgate Renal Clinic " + first + first + 16.0f, shown(map[0]) + map[0].getCameraPosition().zoom);
		reach.findViewById(R.id.imageView_two).performClick();
		assertEquals("Westfield Nephrology Unit " + second + second, shown(map[0]));
	}

	/** The one marker's title and place, and the camera's target. */
	static String shown(GoogleMap map) {
		// Exactly one marker, so switching places must replace the marker rather than add one.
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		return marker.getTitle() + " " + marker.getPosition() + map.getCameraPosition().target;
	}

	@Test
	public void helpVideos() {
		Feedback from = start(Feedback.class);
		choose(from, "HELP");
		PatientHelpVideo help = (PatientHelpVideo) next(from);
		// Without YouTube installed, the first button opens YouTube's store page.
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.google.android.youtube&hl=en", opens(help, R.id.buttonhelp1));
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		// Once the package is installed, both buttons must open their video links aimed at the
		// YouTube package.
		shadowOf(help.getPackageManager()).installPackage(youtube);
		String played = "";
		for (int button : new int[] {R.id.buttonhelp1, R.id.buttonhelp2}) {
			help.findViewById(button).performClick();
			Intent video = last(help);
			played += video.getDataString() + " " + video.getPackage() + " ";
		}
		assertEquals("https://youtu.be/jnM6w3cWKkk com.google.android.youtube https://youtu.be/aZA0jOrS6w8 com.google.android.youtube ", played);
		help.onBackPressed();
		assertEquals("PatientHomePage", name(last(help)));
	}

	@Test
	public void helpVideoWithoutVideoOrStoreAppOpensTheStorePageOnTheWeb() {
		PatientHelpVideo help = start(PatientHelpVideo.class);
		// Only a browser resolves http and https views, so with checkActivities(true) the market
		// link cannot start and the store's web page must open instead.
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW); // a browser only
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		shadowOf(help.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(help.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(Intent.ACTION_VIEW + " http://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en",
				opens(help, R.id.buttonhelp1));
	}
}
