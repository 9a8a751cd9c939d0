package com.lorrono.akc;

import static com.lorrono.akc.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.lorrono.akc.database.DataProvider;
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.patient.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static final String[] TITLES = {"HOME", "ABOUT US", "MY PROFILE", "REACH US", "CALL US", "HELP"};
	static final Class<?>[] SCREENS = {PatientHomePage.class, AboutUsActivity.class, MyProfile.class,
			PatientReachus.class, CallUs.class, PatientHelpVideo.class};

	/** Opens the header menu, taps the item titled so (when given) and returns the titles shown. */
	static String choose(Activity screen, String title) {
		screen.findViewById(R.id.img_menuicon).performClick();
		StringBuilder shown = new StringBuilder();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		ListView list = popup == null ? list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()) : null;
		int n = popup != null ? popup.getMenu().size() : list.getAdapter().getCount();
		for (int i = 0; i < n; i++) {
			MenuItem item = popup != null ? popup.getMenu().getItem(i) : (MenuItem) list.getAdapter().getItem(i);
			shown.append(item.getTitle()).append(',');
			if (item.getTitle().toString().equals(title)) {
				if (popup != null) {
					shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
				} else {
					list.performItemClick(null, i, i);
				}
			}
		}
		ShadowPopupMenu.setLatestPopupMenu(null);
		shadowOf(Looper.getMainLooper()).idle();
		return shown.toString();
	}

	static ListView list(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	static String started(Activity a) {
		String last = null;
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; last = i.getComponent().getClassName()) {
		}
		return last;
	}

	/** Every item of the screen's menu for a patient, LOGOUT last; then what a doctor sees and where HOME takes him. */
	static void checkMenu(Class<? extends Activity> screen, Intent intent) {
		patient("AKC/1001", "Ravi Kumar");
		Activity a = start(screen, new Intent(intent));
		assertEquals("HOME,ABOUT US,MY PROFILE,BILL,REACH US,CALL US,HELP,LOGOUT,", choose(a, "BILL"));
		for (int i = 0; i < TITLES.length; i++) {
			choose(a, TITLES[i]);
			String next = started(a);
			if (SCREENS[i] != screen) { // the screen's own item keeps it or reopens it
				assertEquals(screen.getSimpleName() + " " + TITLES[i], SCREENS[i].getName(), next);
			}
		}
		choose(a, "LOGOUT");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Kindly use logout only"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(KongunadHospitalApp.sharedPreferences.getAll().isEmpty());
		assertEquals(LoginPage.class.getName(), started(a));

		doctor("101", "Dr. Saravanan", "EMP101");
		a = start(screen, new Intent(intent));
		assertEquals("HOME,ABOUT US,REACH US,CALL US,HELP,LOGOUT,", choose(a, "HOME"));
		assertEquals(DoctorHomeActivity.class.getName(), started(a));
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
		// On a device the app's DataProvider (which puts the notification table in place) is up from the start
		RuntimeEnvironment.getApplication().getContentResolver().getType(DataProvider.NOTIFICATIONVIEW_URI);
		checkMenu(Notification_List.class, new Intent());
		checkMenu(NotificationView.class, new Intent().putExtra("message", "Hello").putExtra("type", "Report"));
	}
}
