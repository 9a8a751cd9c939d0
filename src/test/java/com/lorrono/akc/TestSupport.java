package com.lorrono.akc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrono.akc.database.DataProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/** Shared steps of the screen tests: the server stand-in, the main looper, the stored login, what a screen shows. */
public final class TestSupport {

	static {
		// mvn starts the server stand-in just before the tests: wait until it listens.
		URI server = URI.create(System.getProperty("akc.server"));
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress(server.getHost(), server.getPort()), 1000);
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("No server stand-in at " + server);
				}
				sleep(200);
			}
		}
	}

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds (the AsyncTasks' replies come on real threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for the screen");
			}
			sleep(50);
		}
	}

	/**
	 * Starts DataProvider, which puts the bundled database in place: Android creates the app's
	 * providers when its process starts, Robolectric only on their first use.
	 */
	public static void database() {
		Robolectric.setupContentProvider(DataProvider.class, "com.lorrono.akc.database.DataProvider");
	}

	/** Stores what LoginPasswordOTP and LoginPage store for a logged-in patient. */
	public static void patient(String mrNo, String name) {
		KongunadHospitalApp.editor.putString("MRI", mrNo).putString("UNAME", name)
				.putString("LoginStatus", "Patient").commit();
	}

	/** Stores what LoginPage stores for a logged-in doctor. */
	public static void doctor(String drId, String name, String employeeId) {
		KongunadHospitalApp.editor.putString("DRID", drId).putString("UNAME", name)
				.putString("employeeid", employeeId).putString("LoginStatus", "Doctor").commit();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClassName("com.lorrono.akc", screen.getName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that the activity started last (null when none), opened as Android would. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown views of the screen, one per line. */
	public static String texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** The texts of the shown views of the dialog on top, or "" when none shows. */
	public static String dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
	}

	public static String texts(View view) {
		StringBuilder b = new StringBuilder();
		collect(view, b);
		return b.toString();
	}

	private static void collect(View view, StringBuilder b) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			b.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), b);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
