/*
 * Shows the patient's home screen: a header name and last/next visit dates read from shared
 * preferences, plus tiles that each open another patient screen and close this one. On creation it
 * runs PatientUserStatusAsync. Its reply either clears the stored preferences and sends the user
 * to LoginPage when Active is 0, or chains MyProfileAsync to refresh the stored name, visit dates
 * and active status. Tapping the diagnosis text runs Patient_DiagnosisAsync, which stores the
 * provisional and final diagnosis. All three tasks choose the server through the shared "flag"
 * preference, retry once on server 2 when a reply is not a JSON array, and share the dlgProgress
 * and service fields.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.patientdoctorsprescription.ViewPrescription;
import com.lorrono.akc.utils.DiagnosisSetting;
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

public class PatientHomePage extends Activity {

	Context mContext;
	/**
	 * Spinner created by the status and diagnosis tasks. Every task's onPostExecute dismisses it
	 * if it is still showing, so whichever task finishes first closes it.
	 */
	ProgressDialog dlgProgress;
	/**
	 * Reassigned to a new SoapService at the start of each task's doInBackground.
	 */
	public SoapService service;
	TextView uname;
	SharedPreferences sharedPreferences;
	/**
	 * Server selector copied from the "flag" preference. Each task passes it to
	 * Utility.CheckConnection1 to get the base URL and writes 1 or 2 back after checking the
	 * reply.
	 */
	int flag;
	int flagstar;
	NetUtil netutil;
	/**
	 * Active value from the last profile reply; stays "" until MyProfileAsync.onPostExecute
	 * assigns it.
	 */
	String active_status = "";
	LinearLayout layoutreport, layourreachUs, layoutappointment, layoutprescription, layoutFeedback, layoutsummary;
	Spinner spinner;
	ImageView option;
	Activity mActivity;
	/**
	 * Launch counter read from "show_dia" before it is incremented.
	 */
	int value;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patienthome);
		mContext = this;
		mActivity = this;
		uname = (TextView) findViewById(R.id.textView2);
		sharedPreferences = getSharedPreferences("KONGUNAD_HOSPITAL",
				Context.MODE_PRIVATE);
		netutil = new NetUtil(this);

		layoutreport = (LinearLayout) findViewById(R.id.LayoutReport);
		layourreachUs = (LinearLayout) findViewById(R.id.LayourReachUs);
		layoutappointment = (LinearLayout) findViewById(R.id.LayoutAppointment);
		layoutprescription = (LinearLayout) findViewById(R.id.LayoutPrescription);
		layoutFeedback = (LinearLayout) findViewById(R.id.LayoutFeedback);
		layoutsummary = (LinearLayout) findViewById(R.id.LayoutSummary);

		// The "splash" marker is reset to 0 as soon as it is found set to 1, so the counter below
		// advances once per marked launch rather than every time this screen is created.
		if (KongunadHospitalApp.sharedPreferences.getInt("splash", 0) == 1) {
			KongunadHospitalApp.editor.putInt("splash", 0).commit();
			value = KongunadHospitalApp.sharedPreferences.getInt("show_dia", 0);
			System.out.println("$$ value" + value);
			// Example: on the 20th marked launch show_dia becomes 20 and the dialog appears. OK
			// stores 21, so later launches count up past 20 and never match again. Cancel stores
			// 0, so the dialog returns after 20 more marked launches.
			KongunadHospitalApp.editor.putInt("show_dia", value + 1).commit();
			System.out.println("$$ check"
					+ (KongunadHospitalApp.sharedPreferences.getInt("show_dia",
							0) >= 3));
			if (KongunadHospitalApp.sharedPreferences.getInt("show_dia", 0) == 20) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setMessage("Thanks for using our mobile app. We Kindly request you take some time to leave a feedback for us on Google.");
				builder.setTitle("RIVERSIDE CLINIC");

				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancels the dialog and stores 21 so the prompt is not repeated,
								// then opens the address through an ACTION_VIEW intent.
								dialog.cancel();
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://maps.example/clinic-location"));
								KongunadHospitalApp.editor.putInt(
										"show_dia", 21).commit();
								startActivity(browserIntent);
							}
						});

				builder.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								KongunadHospitalApp.editor.putInt(
										"show_dia", 0).commit();
								dialog.dismiss();
							}
						});
				builder.show();
			}
		}

		// Clears every entry held by otpeditor each time this screen is created.
		KongunadHospitalApp.otpeditor.clear().commit();
		// A flag of 0 means no server has been chosen yet. It is raised to 1 so the first request
		// uses the base URL that Utility.CheckConnection1 returns for 1.
		if (KongunadHospitalApp.sharedPreferences.getInt("flag", 0) == 0) {
			KongunadHospitalApp.editor.putInt("flag", 1).commit();

		}

		// The task runs asynchronously, so the name and dates read just below are the values
		// stored by earlier runs. Refreshed values show the next time this screen is created.
		new PatientUserStatusAsync().execute();
		String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME",
				"");
		String last_date = KongunadHospitalApp.sharedPreferences.getString(
				"LastVisit", "");
		String next_date = KongunadHospitalApp.sharedPreferences.getString(
				"NextVisit", "");

		System.out.println("----------uname----->" + uname);
		System.out.println("----------last_date----->" + last_date);
		System.out.println("----------next_date----->" + next_date);

		option = (ImageView) findViewById(R.id.img_menuicon);

		// Hands the popup menu to the application object, anchored on the menu icon.
		option.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KongunadHospitalApp.appContext
						.optionmenu(PatientHomePage.this, option);

			}
		});

		TextView textuname = (TextView) findViewById(R.id.textHeaderName);
		textuname.setText(uname);
		ImageView img_notification = (ImageView) findViewById(R.id.img_notification);
		img_notification.setVisibility(View.VISIBLE);
		TextView last_Date = (TextView) findViewById(R.id.textView_Lastdate);
		last_Date.setText(last_date);
		TextView diagnosis_text = (TextView) findViewById(R.id.textView_diagonsis);
		diagnosis_text.setText(R.string.head);
		new ClickUserName(this);

		// Fills the next-visit text only when the stored date is today or later; see nextDateSet.
		nextDateSet();

		TextView textView_diagonsis = (TextView) findViewById(R.id.textView_diagonsis);
		// A new task instance is built on each tap because an AsyncTask can be executed only once.
		textView_diagonsis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("------------>test");
				new Patient_DiagnosisAsync().execute();

			}
		});

		// Each tile opens its screen and then calls finish(), so this page is not left underneath
		// the new one.
		layoutreport.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// R_Flag is stored as "0" before PatientReport opens.
				KongunadHospitalApp.editor.putString("R_Flag", "0").commit();
				startActivity(new Intent(getApplicationContext(),
						PatientReport.class));
				finish();
			}
		});

		layoutprescription.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),
						ViewPrescription.class));
				finish();
			}
		});

		layoutappointment.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),
						PatientBookAnApptmnt.class));
				finish();
			}
		});

		layourreachUs.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),
						Doctors_Availability.class));
				finish();
			}
		});

		layoutFeedback.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),
						Feedback.class));
				finish();
			}
		});

		layoutsummary.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),
						DischargeSummary.class));
				finish();
			}
		});

		System.out.println("@@ active_status" + active_status);
		// Clears the preferences behind KongunadHospitalApp.editor and returns to LoginPage when
		// active_status equals "0", ignoring case. An empty value does not match.
		if (active_status.equalsIgnoreCase("0")) {
			KongunadHospitalApp.editor.clear().commit();
			startActivity(new Intent(getApplicationContext(), LoginPage.class));
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void myClickHandler(View view) {
		// Only the notification icon is handled: it opens Notification_List and finishes this
		// page. Any other view id is ignored.
		switch (view.getId()) {

		case R.id.img_notification:
			startActivity(new Intent(PatientHomePage.this, Notification_List.class));
			finish();
			break;
		default:
			break;
		}
	}

	protected void makeCall(String num) {
		Log.i("Make call", "");

		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse("tel:" + num));

		try {
			startActivity(phoneIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(),
					"Call faild, please try again later.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Compares today with the stored NextVisit by day only: both are turned into "dd-MMM-yyyy"
	 * text and parsed back, so any time of day drops out. If NextVisit is empty or does not match
	 * "dd-MMM-yyyy hh:mm a", DateFormateAm returns "". Parsing that throws, the catch logs it, and
	 * the next-visit text is left unchanged.
	 */
	public void nextDateSet() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

		Calendar c = Calendar.getInstance();
		String cur_date = null, next_date = null;
		try {
			next_date = KongunadHospitalApp.sharedPreferences.getString(
					"NextVisit", "");
			System.out.println("selectednext_date : " + next_date);
			// Built without zero padding; for example, day 5 of month 3 gives "5-3-" followed by
			// the year. The lenient "dd-MM-yyyy" parser in DateFormate still accepts the single
			// digits and reformats them to a two-digit day and a month abbreviation.
			cur_date = c.get(Calendar.DAY_OF_MONTH) + "-"
					+ (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
			System.out.println("111current_date : " + cur_date);

			Date date1 = sdf.parse(DateFormate(cur_date));
			// Both values are parsed from day-level strings, so a next visit at any hour today
			// compares equal to today and compareTo returns 0, which still counts as showing it.
			Date date2 = sdf.parse(DateFormateAm(next_date));

			System.out.println("111selectedselected : " + date2);

			System.out.println("current : " + sdf.format(date1));
			System.out.println("selected : " + sdf.format(date2));

			// Only show the next visit when it is today or later
			if (date1.compareTo(date2) <= 0) {
				System.out.println("selected is after current");
				// Shows the full stored NextVisit text, including its time, not the trimmed date
				// used for the comparison.
				String next_Date = KongunadHospitalApp.sharedPreferences
						.getString("NextVisit", "");
				TextView textView_nextDate = (TextView) findViewById(R.id.textView_nextDate);
				textView_nextDate.setText(next_Date);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Converts "dd-MM-yyyy" text to "dd-MMM-yyyy". On a parse failure it logs the exception and
	 * returns "", which makes the caller's own parse throw. The output pattern uses the device's
	 * default locale for month names, matching the sdf in nextDateSet.
	 */
	public String DateFormate(String str_date) {
		String formattedDate = "";
		try {
			System.out.println("@@ str_date : " + str_date);
			DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy",
					Locale.ENGLISH);
			Date date = formatter.parse(str_date);
			SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy");
			formattedDate = newFormat.format(date);

		} catch (ParseException e) {
			e.printStackTrace();

		}
		return formattedDate;
	}

	/**
	 * Works like DateFormate, but the input carries a 12-hour time with an AM/PM marker, parsed
	 * with English month names and markers. The time is dropped from the result.
	 */
	public String DateFormateAm(String str_date) {
		String formattedDate = "";
		try {
			DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm a",
					Locale.ENGLISH);
			Date date = formatter.parse(str_date);
			SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy");
			formattedDate = newFormat.format(date);

		} catch (ParseException e) {
			e.printStackTrace();

		}
		return formattedDate;
	}

	/**
	 * Fetches the patient profile by MR number and stores the name, visit dates and active flag.
	 * It is started only from PatientUserStatusAsync when the account is active.
	 */
	public class MyProfileAsync extends AsyncTask<Void, Void, String> {

		JSONObject json;
		JSONArray jsonArray;
		/**
		 * Replaced in doInBackground by whatever mobisoap returns; the code treats that value as
		 * possibly null.
		 */
		String result = "Network Connection Error";
		String Name = "", lastDate = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			service = new SoapService();
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

			// The base URL depends on flag, and the method name is appended to it.
			String URL = Utility.CheckConnection1(flag) + "Patient_Profile";
			String METHOD_NAME = "Patient_Profile";
			String NAMESPACE = "http://tempuri.org/";
			String SOAP_ACTION = "http://tempuri.org/Patient_Profile";
			// The device token comes from the login preferences and is sent as Device_ID.
			String DIV_TOKEN = KongunadHospitalApp.LoginsharedPreferences
					.getString("DIV_TOKEN", "");

			String mri = KongunadHospitalApp.sharedPreferences.getString("MRI",
					"");
			System.out.println("-------mri------>" + mri);

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			// The MR number is sent both as MRNo and as UserID, with UserType "Patient".
			request.addProperty("MRNo", mri);
			request.addProperty("ScreenName", "Patient Profile");
			request.addProperty("UserID", mri);
			request.addProperty("UserType", "Patient");
			request.addProperty("Device_ID", DIV_TOKEN);

			System.out.println("Request-------->" + request.toString());
			result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION,
					request);

			System.out.println("result------------>" + result);

			// A reply that parses as a non-empty JSON array sets flag to 1, even when it came from
			// server 2. An empty array leaves flag unchanged. A reply that is not a JSON array
			// sets flag to 2 and resends the same request there once; that second reply is
			// returned without being checked.
			if (result != null) {
				try {

					JSONArray jsonArray1 = new JSONArray(result);
					if (jsonArray1.length() > 0) {
						System.out.println("@@ jsonArray1 length"
								+ jsonArray1.length());
						flag = 1;
						KongunadHospitalApp.editor.putInt("flag", flag)
								.commit();
						System.out.println("@@URL:"
								+ Utility.CheckConnection1(flag));

					}

				} catch (JSONException e) {
					// Not a JSON reply: switch to the alternate server and retry once
					System.out.println("@@ Enter");
					flag = 2;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"
							+ Utility.CheckConnection1(flag));
					URL = Utility.CheckConnection1(flag) + "Patient_Profile";
					result = service.mobisoap(METHOD_NAME, NAMESPACE, URL,
							SOAP_ACTION, request);
					e.printStackTrace();
				}
			} else {
				// The null result is still returned, so onPostExecute reports the network problem
				// as well.
				Utility.showMyDialog(mContext,
						"Network Problem Please try again later.");
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			if (dlgProgress != null && dlgProgress.isShowing())
				dlgProgress.dismiss();

			System.out.println("result" + result);

			if (result != null) {
				try {
					// Expects an array of objects, each with a Status. For each "Success" object,
					// every PatientProfile entry is written to preferences, so with several
					// entries the last one's values remain.
					jsonArray = new JSONArray(result);
					for (int j = 0; j < jsonArray.length(); j++) {
						System.out.println("Status------------> : "
								+ jsonArray.getJSONObject(j).getString("Status")
										.toString());
						if (jsonArray.getJSONObject(j).getString("Status")
								.toString().equalsIgnoreCase("Success")) {
							JSONArray jsonArray1 = jsonArray.getJSONObject(j)
									.getJSONArray("PatientProfile");

							for (int i = 0; i < jsonArray1.length(); i++) {
								System.out.println("MRNo------------> : "
										+ jsonArray1.getJSONObject(i)
												.getString("MRNo").toString());
								System.out.println("PName------------> : "
										+ jsonArray1.getJSONObject(i)
												.getString("PName").toString());
								System.out.println("Mobile------------> : "
										+ jsonArray1.getJSONObject(i)
												.getString("Mobile").toString());
								System.out.println("LastVisit------------> : "
										+ jsonArray1.getJSONObject(i)
												.getString("LastVisit")
												.toString());
								System.out.println("NextVisit------------> : "
										+ jsonArray1.getJSONObject(i)
												.getString("NextVisit")
												.toString());
								String name = jsonArray1.getJSONObject(i)
										.getString("PName").toString();
								String mrNo = jsonArray1.getJSONObject(i)
										.getString("MRNo").toString();
								String mobile = jsonArray1.getJSONObject(i)
										.getString("Mobile").toString();
								String last_date = jsonArray1.getJSONObject(i)
										.getString("LastVisit").toString();
								String next_date = jsonArray1.getJSONObject(i)
										.getString("NextVisit").toString();
								// A missing key makes getString throw JSONException, which leads
								// to the network-problem dialog below.
								active_status = jsonArray1.getJSONObject(i)
										.getString("Active").toString();

								KongunadHospitalApp.editor.putString("UNAME",
										name);
								KongunadHospitalApp.editor.putString(
										"LastVisit", last_date);
								KongunadHospitalApp.editor.putString(
										"NextVisit", next_date);
								KongunadHospitalApp.editor.putString(
										"active_status", active_status);
								// A single commit writes the four values together.
								KongunadHospitalApp.editor.commit();

							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext,
							"Network Problem Please try again later.");
				} catch (NullPointerException e) {
					e.printStackTrace();

					Utility.showMyDialog(mContext, "No Data Found...");
				}

			} else {
				Utility.showMyDialog(mContext,
						"Network Problem Please try again later.");
			}

		}
	}

	/**
	 * Fetches the diagnosis list for the stored MR number behind a modal spinner and stores the
	 * provisional and final diagnosis under Message and Message2.
	 */
	public class Patient_DiagnosisAsync extends AsyncTask<Void, Void, String> {

		JSONObject json;
		JSONArray jsonArray;
		String result = "Network Connection Error";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When offline, the task is cancelled before doInBackground runs, NetworkActivity
			// opens with from_activity 2 (the status task uses 1), and this page closes.
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(PatientHomePage.this)) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 2));
				finish();
			} else {
				dlgProgress = new ProgressDialog(PatientHomePage.this);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
				// With setCancelable(false), Back cannot dismiss the spinner; only onPostExecute
				// closes it.
				dlgProgress.setCancelable(false);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			service = new SoapService();
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = Utility.CheckConnection1(flag) + "Patient_Diagnosis";
			System.out.println("-------URL------>" + URL);
			String METHOD_NAME = "Patient_Diagnosis";
			String NAMESPACE = "http://tempuri.org/";
			String SOAP_ACTION = "http://tempuri.org/Patient_Diagnosis";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			String mrnumber = KongunadHospitalApp.sharedPreferences.getString(
					"MRI", "");
			System.out.println("-------mri------>" + mrnumber);

			System.out.println("------MRNo:------->" + mrnumber);

			// Unlike the other two tasks, no Device_ID is sent with this request.
			request.addProperty("MRNo", mrnumber);
			request.addProperty("ScreenName", "Diagnosis");
			request.addProperty("UserID", mrnumber);
			request.addProperty("UserType", "Patient");
			System.out.println("Request-------->" + request.toString());

			result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION,
					request);

			System.out.println("result------------>" + result);

			if (result != null) {
				try {
					JSONObject reader = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {

					// Uses the same server rule as MyProfileAsync: a non-empty array sets flag to
					// 1, and a reply that is not a JSON array switches flag to 2 and retries once.
					JSONArray jsonArray1 = new JSONArray(result);
					if (jsonArray1.length() > 0) {
						System.out.println("@@ jsonArray1 length"
								+ jsonArray1.length());
						flag = 1;
						KongunadHospitalApp.editor.putInt("flag", flag)
								.commit();
						System.out.println("@@URL:"
								+ Utility.CheckConnection1(flag));

					}

				} catch (JSONException e) {
					// Not a JSON reply: switch to the alternate server and retry once
					System.out.println("@@ Enter");
					flag = 2;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"
							+ Utility.CheckConnection1(flag));
					URL = Utility.CheckConnection1(flag) + "Patient_Diagnosis";
					result = service.mobisoap(METHOD_NAME, NAMESPACE, URL,
							SOAP_ACTION, request);
					e.printStackTrace();
				}
			} else {
				Utility.showMyDialog(mContext,
						"Network Problem Please try again later.");
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dlgProgress != null && dlgProgress.isShowing())
				dlgProgress.dismiss();
			System.out.println("result" + result);

			if (result != null) {

				try {
					jsonArray = new JSONArray(result);

					// Each DiagnosisList entry overwrites Message and Message2 and constructs a
					// new DiagnosisSetting with this activity. This happens once per entry, and
					// the stored pair ends as the last entry's values.
					for (int j = 0; j < jsonArray.length(); j++) {
						System.out.println("Status------------> : "
								+ jsonArray.getJSONObject(j).getString("Status")
										.toString());
						if (jsonArray.getJSONObject(j).getString("Status")
								.toString().equalsIgnoreCase("Success")) {
							JSONArray jsonArray1 = jsonArray.getJSONObject(j)
									.getJSONArray("DiagnosisList");

							for (int i = 0; i < jsonArray1.length(); i++) {
								System.out
										.println("FinalDiagnosis------------> : "
												+ jsonArray1
														.getJSONObject(i)
														.getString(
																"FinalDiagnosis")
														.toString());
								System.out
										.println("ProvisionalDiagnosis------------> : "
												+ jsonArray1
														.getJSONObject(i)
														.getString(
																"ProvisionalDiagnosis")
														.toString());
								String FinalDiagnosis = jsonArray1
										.getJSONObject(i)
										.getString("FinalDiagnosis").toString();
								String ProvisionalDiagnosis = jsonArray1
										.getJSONObject(i)
										.getString("ProvisionalDiagnosis")
										.toString();

								KongunadHospitalApp.editor.putString(
										"Message", ProvisionalDiagnosis);
								KongunadHospitalApp.editor.putString(
										"Message2", FinalDiagnosis);
								KongunadHospitalApp.editor.commit();

								new DiagnosisSetting(PatientHomePage.this);
							}
						} else {
							Utility.showMyDialog(PatientHomePage.this,
									"No Diagnosis Found.");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext, "No Diagnosis Found.");
				} catch (NullPointerException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext, "No Diagnosis Found...");
				}

			} else {
				Utility.showMyDialog(mContext,
						"Network Problem Please try again later.");
			}

		}
	}

	/**
	 * Asks the server whether this patient account is still active, sending the device token and
	 * DeviceType "0", then chooses between logging out and loading the profile.
	 */
	public class PatientUserStatusAsync extends AsyncTask<Void, Void, String> {

		JSONObject json;
		String result = "Network Connection Error";
		String d_user = "", d_pwd = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses isOnline, unlike the diagnosis task's isOnlineNoDlg. When offline it cancels,
			// opens NetworkActivity with from_activity 1, and finishes.
			if (!KongunadHospitalApp.appContext.isOnline(PatientHomePage.this)) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 1));
				finish();
			} else {
				dlgProgress = new ProgressDialog(PatientHomePage.this);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
				dlgProgress.setCancelable(false);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			service = new SoapService();
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = Utility.CheckConnection1(flag) + "User_Status";
			System.out.println("@@ URL------>" + URL);
			String METHOD_NAME = "User_Status";
			String NAMESPACE = "http://tempuri.org/";
			String SOAP_ACTION = "http://tempuri.org/User_Status";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			String mrnumber = KongunadHospitalApp.sharedPreferences.getString(
					"MRI", "");
			String DIV_TOKEN = KongunadHospitalApp.LoginsharedPreferences
					.getString("DIV_TOKEN", "");

			System.out.print("-------------->" + d_user);
			System.out.print("-------------->" + d_pwd);
			System.out.print("@@ patient_id" + mrnumber);
			System.out.print("-----dic_token--------->" + DIV_TOKEN);

			request.addProperty("UserID", mrnumber);
			request.addProperty("UserType", "Patient");
			request.addProperty("ScreenName", "Patient_Status");
			request.addProperty("Device_ID", DIV_TOKEN);
			request.addProperty("DeviceType", "0");
			System.out.println("@@ Request-------->" + request.toString());

			result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION,
					request);
			System.out.println("@@ Response------------>" + result);

			if (result != null) {
				try {

					JSONArray jsonArray1 = new JSONArray(result);
					if (jsonArray1.length() > 0) {
						System.out.println("@@ jsonArray1 length"
								+ jsonArray1.length());
						flag = 1;
						KongunadHospitalApp.editor.putInt("flag", flag)
								.commit();
						System.out.println("@@URL:"
								+ Utility.CheckConnection1(flag));

					}

				} catch (JSONException e) {
					// Not a JSON reply: switch to the alternate server and retry once
					System.out.println("@@ Enter");
					flag = 2;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"
							+ Utility.CheckConnection1(flag));
					URL = Utility.CheckConnection1(flag) + "User_Status";
					result = service.mobisoap(METHOD_NAME, NAMESPACE, URL,
							SOAP_ACTION, request);
					e.printStackTrace();
				}
			} else {
				Utility.showMyDialog(mContext,
						"Network Problem Please try again later.");

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			if (dlgProgress != null && dlgProgress.isShowing())
				dlgProgress.dismiss();
			System.out.println("result" + result);

			if (result != null) {
				try {
					JSONArray jsonArray = new JSONArray(result);

					for (int j = 0; j < jsonArray.length(); j++) {
						System.out.println("Status------------> : "
								+ jsonArray.getJSONObject(j).getString("Status")
										.toString());

						System.out.println("Active------------> : "
								+ jsonArray.getJSONObject(j).getString("Active")
										.toString());
						String status = jsonArray.getJSONObject(j)
								.getString("Status").toString();
						// Active is read as an int. A value of 0 clears the preferences behind
						// KongunadHospitalApp.editor, opens LoginPage and finishes; any other
						// value starts MyProfileAsync. A missing or non-numeric Active throws
						// JSONException and shows the network-problem dialog.
						int statusinc = jsonArray.getJSONObject(j).getInt(
								"Active");
						System.out.println("@@active_status 11:" + statusinc);
						if (statusinc == 0) {
							KongunadHospitalApp.editor.clear().commit();
							startActivity(new Intent(getApplicationContext(),
									LoginPage.class));
							finish();
						} else {

							// Runs once per reply entry, so a reply with several active entries
							// starts several profile loads.
							new MyProfileAsync().execute();

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext,
							"Network Problem Please try again later.");
				} catch (NullPointerException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext,
							"Network Problem Please try again later.");
				}

			} else {
				Utility.showMyDialog(mContext,
						"Network Problem Please try again later.");
			}

		}
	}

}
