/*
 * Drives the doctor's home screen, showing the name, email and mobile number saved in shared
 * preferences and routing button and popup-menu taps to other screens. On creation it schedules a
 * daily repeating broadcast through AlarmManager, enables the NotificationView component, and
 * starts Doctor_UserStatusAsync. That task posts a User_Status SOAP request built from the stored
 * doctor id and device token, and on a parse failure retries once against the base URL selected by
 * flag 2. Its result is parsed on the UI thread, and any entry with Active equal to 0 clears all
 * preferences and sends the user to LoginPage. The shared "flag" preference decides which base URL
 * Utility.CheckConnection1 supplies, and it persists across launches.
 */
package com.lorrono.akc.doctors;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.AlarmBroadcast;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.NotificationView;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.patient.NetworkActivity;
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorHomeActivity extends Activity {

	Context mContext;
	Activity mActivity;
	public SoapService service;
	NetUtil netutil;
	ProgressDialog dlgProgress;
	/**
	 * Holds today's date as dd-MM-yyyy, built in onCreate.
	 */
	String select_date = "";
	/**
	 * Filled from the "DRID" preference in doInBackground and sent as UserID.
	 */
	String drid = "";
	private int year;
	private int month;
	private int day;
	private Calendar calendar;
	/**
	 * Holds the retry URL built from flag 2 when the first reply fails to parse.
	 */
	String URL1 = "";
	/**
	 * Passed to Utility.CheckConnection1 to choose the base URL; it becomes 1 after a reply parses
	 * as a non-empty JSON array and 2 after a reply fails to parse.
	 */
	int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorhome);
		mContext = this;
		mActivity = this;
		netutil = new NetUtil(this);
		String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
		System.out.println("-------drid------>"+uname);
		TextView header = (TextView) findViewById(R.id.textHeaderName);
		header.setText(uname);

		final ImageView notification_icon = (ImageView) findViewById(R.id.img_notification);
		notification_icon.setVisibility(View.VISIBLE);


		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Zero-pads day and month to two digits; day 5 and month index 2 give "05" and "03", so
		// select_date becomes "05-03-" followed by the year.
		String DD=""+day;
		String MM=""+(month+1);
		if(DD.length() == 1)
			DD="0"+DD;
		if(MM.length() == 1)
			MM="0"+MM;

		select_date = DD+"-"+MM+"-"+year;

		System.out.println("--------->select_date---->"+select_date);

		String phone = KongunadHospitalApp.sharedPreferences.getString("MOBILE", "");
		String mail = KongunadHospitalApp.sharedPreferences.getString("EMAIL", "");


		TextView textmail = (TextView) findViewById(R.id.textView_mail);
		textmail.setText(mail);

		TextView textview_mobile = (TextView) findViewById(R.id.textView_mobile);
		textview_mobile.setText(phone);



		System.out.println("Service  Running....in Notification On");

		System.out.println("Service Started");
		check();



		// Seeds flag to 1 only when it is absent or 0, so a stored 2 from an earlier fallback
		// survives to the next launch and decides the first URL tried.
		if(KongunadHospitalApp.sharedPreferences.getInt("flag", 0) == 0)
		{
			KongunadHospitalApp.editor.putInt("flag", 1).commit();
		}

		// onPreExecute runs here on the UI thread before the network call moves to a worker
		// thread.
		new Doctor_UserStatusAsync().execute();

	}

	/**
	 * Schedules the broadcast at 06:00:00 today and every day after; if that time has already
	 * passed, AlarmManager fires the first trigger at once. Any exception is swallowed, which
	 * leaves both the alarm and the component change undone.
	 */
	public void check() {
		try {
			Intent intent = new Intent(this, AlarmBroadcast.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2, intent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

			Calendar calendar = Calendar.getInstance();
			// 06 and 00 are octal literals but equal 6 and 0.
			calendar.set(Calendar.HOUR_OF_DAY,06);
			calendar.set(Calendar.MINUTE,00);
			calendar.set(Calendar.SECOND, 00);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);



			System.out.println("Start Alarm Service");

			setBroadcastReceiver(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

		} catch (Exception e) {
		}
	}
	public void setBroadcastReceiver(int state) {
		ComponentName receiver = new ComponentName(this, NotificationView.class);
		PackageManager pm = getPackageManager();

		// DONT_KILL_APP keeps the app's process alive while the component's enabled state changes.
		pm.setComponentEnabledSetting(receiver, state,PackageManager.DONT_KILL_APP);
	}

	public void myClickHandler(View v)
	{
		// Dispatches on the id of the tapped view; most branches start the target screen and
		// finish this one, so back does not return here.
		switch (v.getId()) {
		case R.id.img_notification:
			startActivity(new Intent(DoctorHomeActivity.this,Notification_List.class));
			finish();
			break;

		case R.id.img_menuicon:
		{
			PopupMenu popup = new PopupMenu(DoctorHomeActivity.this, v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());
			// The shared menu resource is trimmed of its bill and profile entries for doctors.
			popup.getMenu().removeItem(R.id.item_bill);
			popup.getMenu().removeItem(R.id.item_myprofile);
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					// Items are matched by their visible title ignoring case, except LOGOUT, which
					// uses a case-sensitive contains check, and ABOUT US, which is trimmed first.
					if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
						startActivity(new Intent(DoctorHomeActivity.this,DoctorHomeActivity.class));
						finish();
					} else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US"))
					{
						startActivity(new Intent(DoctorHomeActivity.this,AboutUsActivity.class));
						finish();
					}else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
						startActivity(new Intent(DoctorHomeActivity.this,PatientReachus.class));
						finish();
					} else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {

						KongunadHospitalApp.youTubeLoading(mActivity);

					} else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
						startActivity(new Intent(DoctorHomeActivity.this,CallUs.class));
						finish();
					} else if (item.getTitle().toString().contains("LOGOUT")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setCancelable(true);
						String login_status1 = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
						System.out.println("@@ login_status1 :"+login_status1);
						// The message depends on the stored LoginStatus; any other value leaves
						// the dialog with only its title and buttons.
						if(login_status1.equalsIgnoreCase("Doctor"))
						{
							builder.setMessage("Are you sure you want to logout?");
						}
						else if(login_status1.equalsIgnoreCase("Patient"))
						{
							builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
						}


						builder.setTitle("RIVERSIDE CLINIC");
						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {

								dialog.cancel();
								// clear() removes every key in these preferences, including flag
								// and the stored doctor credentials, before LoginPage opens.
								KongunadHospitalApp.editor.clear().commit();
								mActivity.startActivity(new Intent(
										mActivity,
										LoginPage.class));
								mActivity.finish();
							}
						});

						builder.show();
					}
					return false;
				}

			});

			popup.show(); //showing popup menu
		}
		break;
		case R.id.btnOutPatientList:
		{
			startActivity(new Intent(DoctorHomeActivity.this,DoctorOutPatient.class));
			finish();
		}
		break;

		case R.id.btnInPatientList:
		{
			startActivity(new Intent(DoctorHomeActivity.this,DoctorInPatient.class));
			finish();
		}
		break;

		default:
			break;
		}
	}


	protected void makeCall(String number) {
		Log.i("Make call", "");
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call;
		// ActivityNotFoundException arises when no app handles it.
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse("tel:" + number));
		try {
			startActivity(phoneIntent);

		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(),
					"Call faild, please try again later.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public class Doctor_UserStatusAsync extends AsyncTask<Void, Void, String>
	{
		JSONArray jsonArray;
		JSONObject json;
		String result;
		String returncode = "";
		String otp = "";
		String d_user = "";
		String d_pwd = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When offline, cancel(true) before the task is queued keeps doInBackground from
			// running, and onPostExecute is not called for a cancelled task; the user is sent to
			// NetworkActivity with from_activity set to 1 instead.
			if (!KongunadHospitalApp.appContext.isOnline(mContext)) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity", 1));
				finish();
			} else {

				dlgProgress = new ProgressDialog(mContext);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
				// Combined with setCanceledOnTouchOutside(false), the spinner can only be closed
				// in code, by onPostExecute.
				dlgProgress.setCancelable(false);
			}
		}

		@Override
		protected String doInBackground(Void... params) {

			service = new SoapService();

			// Re-read from preferences so the first request goes to the URL selected by the flag
			// stored at that moment.
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = Utility.CheckConnection1(flag)+"User_Status";
			System.out.println("@@URL------>"+URL);
			System.out.println("$$ flag1------>"+flag);
			SoapObject request = new SoapObject("http://tempuri.org/","User_Status");
			d_user = KongunadHospitalApp.sharedPreferences.getString("Dr_uname", "");
			d_pwd = KongunadHospitalApp.sharedPreferences.getString("Dr_pwd", "");
			drid = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
			String dr_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
			System.out.print("-------------->" + d_user);
			System.out.print("@@ drid" + drid);
			System.out.print("-----dic_token--------->" + dr_token);
			request.addProperty("UserID", drid);
			request.addProperty("UserType","Doctor");
			request.addProperty("ScreenName", "Doctor_Status");
			// The device token comes from a separate preferences object, LoginsharedPreferences,
			// so clearing the main preferences on logout leaves it in place.
			request.addProperty("Device_ID", dr_token);
			request.addProperty("DeviceType", "0");

			System.out.println("Request-------->"+request.toString());
			result = service.mobisoap("User_Status", "http://tempuri.org/", URL,"http://tempuri.org/User_Status", request);
			System.out.println("result------------>"+result);

			try {
				jsonArray = new JSONArray(result);
				// Any reply that parses as a non-empty array resets flag to 1, even one first sent
				// to the flag 2 URL; an empty array changes nothing and triggers no retry.
				if(jsonArray.length()>0)
				{
					System.out.println("@@ jsonArray length"+jsonArray.length());
					flag = 1;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@ flag1_url:"+Utility.CheckConnection1(flag));

				}

			} catch (JSONException e) {
				// Response was not valid JSON: retry against the alternate server
				e.printStackTrace();
				flag = 2;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				URL1 = Utility.CheckConnection1(flag)+"User_Status";
				System.out.println("@@ URL1---->"+URL1);
				System.out.println("@@flag2------>"+flag);
				// The retry's reply is returned without any check here; whether it is usable is
				// decided in onPostExecute.
				result = service.mobisoap("User_Status", "http://tempuri.org/", URL1,"http://tempuri.org/User_Status", request);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The spinner is dismissed before parsing so that a logout redirect or the error
			// dialog is not hidden behind it.
			if (dlgProgress != null) {
				if (dlgProgress.isShowing()) {
					dlgProgress.dismiss();
				}
			}
			System.out.println("result" + result);

			try {

				// Every entry must have Status and Active keys, since a missing key throws
				// JSONException; for example [{"Status":"x","Active":0}] clears preferences and
				// opens LoginPage.
				jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					final String status = jsonArray.getJSONObject(i).getString("Status").toString();
					System.out.println("Status------------> : " + status);
					final String active = jsonArray.getJSONObject(i).getString("Active").toString();
					System.out.println("Active------------> : " + active);
					int active_int= jsonArray.getJSONObject(i).getInt("Active");
					System.out.println("@@active_status 11:" +active_int);
					if(active_int==0)
					{
						KongunadHospitalApp.editor.clear().commit();
						startActivity(new Intent(getApplicationContext(),LoginPage.class));
						finish();
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that fails to parse and a NullPointerException both end in the same
				// network-problem dialog.
				Utility.showMyDialog(mContext, "Network Problem Please try again later.");
			} catch (NullPointerException e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "Network Problem Please try again later.");
			}
		}
	}


	/**
	 * Converts dd-MM-yyyy to dd-MMM-yyyy, so day 05 and month 03 become "05-Mar-" followed by the
	 * year; the output formatter uses the device locale for the month name, and a parse failure
	 * returns "".
	 */
	public String DateFormate(String dateString) {
		String strDateString = "";
		try {
			DateFormat inputFormatter = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);

			DateFormat outputFormatter = new SimpleDateFormat("dd-MMM-yyyy");
			Date date = inputFormatter.parse(dateString);

			String output = outputFormatter.format(date);

			strDateString = output;
		} catch (ParseException e) {
			e.printStackTrace();
		}


		return strDateString;
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finishAffinity also closes the activities beneath this one in the task, so back leaves
		// the app rather than returning to an earlier screen.
		finishAffinity();
	}
}
