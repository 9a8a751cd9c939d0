package com.lorrono.akc;

import static com.lorrono.akc.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.lorrono.akc.patient.*;
import com.lorrono.akc.utils.DataList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/** The intent the screen started last. */
	static Intent started(Activity a) {
		Intent last = null;
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; last = i) {
		}
		return last;
	}

	static String opened(Activity a, int view) {
		a.findViewById(view).performClick();
		Intent i = started(a);
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
	}

	@Test
	public void headerNameOpensMyProfile() {
		patient("AKC/1001", "Ravi Kumar");
		assertEquals(MyProfile.class.getName(), opened(start(CallUs.class), R.id.textHeaderName));
		doctor("101", "Dr. Saravanan", "EMP101");
		assertFalse(start(CallUs.class).findViewById(R.id.textHeaderName).performClick());
	}

	@Test
	public void myProfile() {
		patient("AKC/1001", "Ravi Kumar");
		List<DataList> list = new ArrayList<>();
		for (String mr : new String[] {"AKC/1001", "AKC/1002"}) {
			DataList d = new DataList();
			d.setLogin_PID(mr);
			list.add(d);
		}
		KongunadHospitalApp.editor.putString("loginlist", new Gson().toJson(list)).putString("profile_photo",
				"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGOQ63hKEmIY1TCqYfhqAAA3dIsQTZ7oXQAAAABJRU5ErkJggg==").commit();
		MyProfile profile = start(MyProfile.class);
		waitFor(() -> texts(profile).contains("Address"  + "\n12 Gandhi Road"));
		assertTrue(texts(profile), texts(profile).contains("Name\nRavi Kumar\nMR No\nAKC/1001\nAKC/1001\nPhone\n9876500001\n"
				+ "E-mail\nravi.kumar@example.com\nDate of Birth\n12-Mar-1970\nAge\n56\nAddress\n12 Gandhi Road, Erode\n"));
		ImageView photo = profile.findViewById(R.id.imager);
		assertEquals(16, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		Spinner patients = profile.findViewById(R.id.spinner_pro_mrno);
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the pick is told once, as on a device
		patients.setSelection(1);
		System.clearProperty("robolectric.useRealSpinnerSelection");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& dialogTexts().contains("We have sent a OTP"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginPasswordOTP.class.getName(), started(profile).getComponent().getClassName());
		assertEquals("AKC/1002", KongunadHospitalApp.sharedPreferences.getString("MRI", ""));
	}

	@Test
	public void aboutUs() {
		patient("AKC/1001", "Ravi Kumar");
		AboutUsActivity about = start(AboutUsActivity.class);
		assertTrue(texts(about).startsWith("About Us\nRavi Kumar\nSample Renal Clinic\nErode, Tamil Nadu, India\n"));
		assertTrue(texts(about).contains("Sample Renal Clinic, Dr. Placeholder hospital has been a leader"));
		about.findViewById(R.id.textViewpara8).performClick();
		Intent chooser = started(about);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " contact@clinic.example", chooser.getAction() + " "
				+ mail.getAction() + " " + String.join(",", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals(Intent.ACTION_DIAL + " tel:05550100000", opened(about, R.id.textViewpara10));
	}

	@Test
	public void callUs() {
		patient("AKC/1001", "Ravi Kumar");
		CallUs call = start(CallUs.class);
		int[] entries = {R.id.imageView_cal1, R.id.imageView_cal2, R.id.imageView_cal3, R.id.imageView_cal4,
				R.id.imageView_cal5, R.id.imageView_cal6, R.id.imageView_cal7, R.id.imageView_cal8};
		String[] numbers = {"9000000001", "9000000002", "04240000001", "04240000002", "9000000003", "9000000004",
				"04320000001", "04320000002"};
		for (int i = 0; i < 8; i++) {
			assertTrue(texts(call).contains(" - " + numbers[i] + "\n"));
			assertEquals(Intent.ACTION_DIAL + " tel:" + numbers[i], opened(call, entries[i]));
		}
	}

	@Test
	public void reachUs() {
		patient("AKC/1001", "Ravi Kumar");
		PatientReachus reach = start(PatientReachus.class);
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) reach.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		LatLng first = new LatLng(11.341467, 77.712521), second = new LatLng(11.018847, 76.962260);
		Marker last = map[0].getMarkers().get(map[0].getMarkers().size() - 1);
		assertEquals("Northgate Renal Clinic " + first + " " + first + " 16.0", last.getTitle() + " " + last.getPosition()
				+ " " + map[0].getCameraPosition().target + " " + map[0].getCameraPosition().zoom);
		reach.findViewById(R.id.imageView_two).performClick();
		last = map[0].getMarkers().get(map[0].getMarkers().size() - 1);
		assertEquals("Westfield Nephrology Unit " + second + " " + second, last.getTitle() + " " + last.getPosition()
				+ " " + map[0].getCameraPosition().target);
	}

	@Test
	public void helpVideos() {
		patient("AKC/1001", "Ravi Kumar");
		Feedback from = start(Feedback.class);
		MenuTest.choose(from, "HELP");
		PatientHelpVideo help = (PatientHelpVideo) next(from);
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.google.android.youtube&hl=en", opened(help, R.id.buttonhelp1));
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		shadowOf(help.getPackageManager()).installPackage(youtube);
		String[] videos = {"https://youtu.be/jnM6w3cWKkk", "https://youtu.be/aZA0jOrS6w8"};
		int[] buttons = {R.id.buttonhelp1, R.id.buttonhelp2};
		for (int i = 0; i < 2; i++) {
			help.findViewById(buttons[i]).performClick();
			Intent video = started(help);
			assertEquals(videos[i] + " " + youtube.packageName, video.getDataString() + " " + video.getPackage());
		}
		help.onBackPressed();
		assertEquals(PatientHomePage.class.getName(), started(help).getComponent().getClassName());
	}

	@Test
	public void feedbackScreen() {
		patient("AKC/1001", "Ravi Kumar");
		Feedback feedback = start(Feedback.class);
		assertTrue(texts(feedback).contains("leave a review for us on Google."));
		assertEquals(Intent.ACTION_VIEW + " https://maps.example/clinic-location", opened(feedback, R.id.button_feedback));
		feedback.onBackPressed();
		assertEquals(PatientHomePage.class.getName(), started(feedback).getComponent().getClassName());
		assertTrue(feedback.isFinishing());
	}
}
