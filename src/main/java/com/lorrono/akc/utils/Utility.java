package com.lorrono.akc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class Utility {
	public static String FILEPATH_URL = System.getProperty("akc.server", "http://203.0.113.10:9080/MobileApp/");
	public static String KONGU_URL = FILEPATH_URL + "MobileApp.asmx?op=";
	public static String KONGU_URL_I = FILEPATH_URL + "MobileApp.asmx?op=";

	public static String url = "";

	public static void showMyDialog(final Context context, final String message) {
		// Callers in doInBackground reach here on a worker thread: the dialog is shown on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					showMyDialog(context, message);
				}
			});
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle("ABIRAMI KIDNEY CARE");
		builder.setMessage(message);
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		// A context with no activity window, such as AlarmBroadcast's receiver context, can't show a
		// dialog: the failure is printed instead of crashing the app, and no dialog shows.
		try {
			alert.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public static String CheckConnection1(int cid) {

		
			url = "Network Connection Error";

			if (cid == 1) {
				System.out.println("@@ENTER1");
				if (Utility.connection(KONGU_URL) == 200) {
					return KONGU_URL;
				} else {
					System.out.println("@@ENTER1");
				}
			} else if (cid == 2) {
				if (Utility.connection(KONGU_URL_I) == 200) {
					return KONGU_URL_I;
				} else {
					System.out.println("@@ENTER1");
				}
			}

		

		return url;
	}

	public static int connection(String url) {
		int code = 0;
		HttpURLConnection huc = null;
		try {
			huc = (HttpURLConnection) (new URL(url).openConnection());
			huc.setRequestMethod("GET");
			huc.connect();
			code = huc.getResponseCode();
			if (code == 200) {
				System.out.println("@@ Response code of the object is " + code);
				return code;
			} else
				Log.e("tag", "Network Connection Error");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the socket on every path, the 200 return included.
			if (huc != null) {
				huc.disconnect();
			}
		}
		return code;

	}
}
