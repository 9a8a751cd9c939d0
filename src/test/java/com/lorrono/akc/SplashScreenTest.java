/*
 * Checks that SplashScreen starts LoginPage once three seconds have passed on the main looper, and
 * not before.
 */
package com.lorrono.akc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorrono.akc.patient.LoginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void startShowsLoginPageAfterThreeSeconds() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// At 2.9 s no screen has been started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(shadowOf(splash).getNextStartedActivity() == null);
		// The last 100 ms reach the 3 s mark, and the screen then started must be LoginPage.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(TestSupport.next(splash) instanceof LoginPage);
	}
}
