/*
 * Shows a doctor's urgent referrals for one chosen date and lets the doctor mark each referral as
 * visited or not visited. The list load runs through the DoctorUrgentReferralAsync task, which
 * sends a SOAP request with the date shown in the calendar text view, parses the JSON reply into
 * ReferralData rows and binds them to CheckListBaseAdapter. Tapping a row's star runs
 * IPD_VisitTask, which posts the visit change, then reloads the list on the same background thread
 * and rebuilds the rows through DoctorCheckDetail when the update reports Success. The activity,
 * both tasks and the adapter share refarrayList, the progress dialog, the server-selection flag
 * and the visit fields written just before IPD_VisitTask starts.
 */
package com.lorrono.akc.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.patient.NetworkActivity;
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.ReferralData;
import com.lorrono.akc.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Each list load reads the date from txtcal_from, so the date picker and the LastDate restore in
 * onCreate must set that text before a task is started.
 */
public class DoctorViewUrgentReferral extends Activity {
	/**
	 * Holds the Status of the last row parsed by the list task and is written once per row.
	 */
	String status_arrival;
	/**
	 * Replaced by a new SoapService at the start of every request, so the tasks and the
	 * synchronous loader each use a fresh instance.
	 */
	public SoapService service;
	Context mContext;
	Activity mActivity;
	/**
	 * Shared by both tasks: whichever task starts last overwrites it, and each onPostExecute
	 * dismisses whatever dialog is stored here at that moment.
	 */
	ProgressDialog dlgProgress;
	/**
	 * The adapter keeps this same list object as its data, so filtering the adapter also changes
	 * this list, and item clicks index the rows currently on screen.
	 */
	ArrayList<ReferralData> refarrayList;
	ListView listview;
	/**
	 * Copy of the calendar text taken by the last request, sent as both FromDate and ToDate.
	 */
	String date_find_form = "";
	ReferralData rd;
	/**
	 * Mirrors the "flag" preference that Utility.CheckConnection1 turns into a base URL; a request
	 * sets it to 1 after a reply that parses into a non-empty array, and to 2 after a reply that
	 * fails to parse.
	 */
	int flag;
	/**
	 * Stays null until the first Success reply builds it, which is why the search watcher checks
	 * it before filtering.
	 */
	CheckListBaseAdapter adapter;
	EditText txt_search;
	NetUtil netutil;

	TextView txtcal_from;

	private int year;
	private int month;
	private int day;
	private Calendar calendar;

	/**
	 * Written by the star confirm dialog just before IPD_VisitTask starts, and read in its
	 * doInBackground as the VisitID property.
	 */
	String ipd_no_visit = "";
	/**
	 * Either "0" or "1", set by the star dialog and sent as IsVisited.
	 */
	String visit_count = "";
	/**
	 * Retry URL built from the flag-2 base URL plus the method name when a reply does not parse as
	 * JSON.
	 */
	String URL1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorview_referral);
		// Sets mActivity and mContext before any task starts, because the tasks' error dialogs and
		// the logout dialog use them.
		netutil = new NetUtil(this);
		mActivity = this;
		mContext = this;

		listview = (ListView) findViewById(R.id.listView_check);
		txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
		refarrayList = new ArrayList<ReferralData>();
		txt_search = (EditText) findViewById(R.id.editText_search);
		((ImageView) findViewById(R.id.img_notification))
				.setVisibility(View.VISIBLE);
		// Header text comes from the stored UNAME preference, which is empty when that key is
		// missing.
		String username = KongunadHospitalApp.sharedPreferences.getString(
				"UNAME", "");
		System.out.println("-------drid------>" + username);
		((TextView) findViewById(R.id.textHeaderName)).setText(username);
		((TextView) findViewById(R.id.textHeaderTitle))
				.setText("Urgent Referral");

		// Sets the date picker's starting day to today; the picker shown from setDate opens on
		// these values.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// When the caller passes a LastDate extra, the calendar text is restored from the
		// LAST_DATE preference that the previous list load staged, so the load below queries that
		// same date.
		if (getIntent().getStringExtra("LastDate") != null) {
			String last_date = KongunadHospitalApp.sharedPreferences.getString(
					"LAST_DATE", "");

			((TextView) findViewById(R.id.textViewCalendar))
					.setText(last_date);
		}

		// Starts the first load only after the calendar text is settled, because the task reads
		// txtcal_from for its FromDate and ToDate.
		new DoctorUrgentReferralAsync().execute();

		// Reads the clicked row from refarrayList, which during a search holds only the filtered
		// rows, so the position matches what is on screen.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				String name = refarrayList.get(position).getP_name();
				String date = refarrayList.get(position).getP_date();
				System.out.println("-------------->"
						+ refarrayList.get(position).getP_name());
				String p_id = refarrayList.get(position).getP_id();
				String ipdno = refarrayList.get(position).getP_ipdno();
				String doctor_main = refarrayList.get(position)
						.getMain_doctor();
				String Trans_id = refarrayList.get(position)
						.getTransaction_id();


				// The detail screen gets the row through shared preferences rather than intent
				// extras, so each key must be written before the commit.
				KongunadHospitalApp.editor.putString("ipdno", ipdno);
				KongunadHospitalApp.editor.putString("name", name);
				KongunadHospitalApp.editor.putString("date", date);
				KongunadHospitalApp.editor.putString("MRI", p_id);
				KongunadHospitalApp.editor.putString("listtype",
						"Urgent Referral");
				KongunadHospitalApp.editor.putString("doctor_main", doctor_main);
				KongunadHospitalApp.editor.putString("Trans_id", Trans_id);
				// Commits synchronously so DoctorViewList can read the values as soon as it
				// starts.
				KongunadHospitalApp.editor.commit();

				// This activity stays on the back stack, unlike the menu paths that call finish.
				startActivity(new Intent(DoctorViewUrgentReferral.this,
						DoctorViewList.class));

			}
		});

		// Only afterTextChanged does any work; it runs after every edit, including deletions that
		// empty the box.
		txt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the soft keyboard visible while the user types a search.
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				String text = txt_search.getText().toString()
						.toLowerCase(Locale.getDefault());
				System.out.println("Test : " + text);
				// Lowercases with the default locale; filter lowercases again the same way, so the
				// match ignores case.
				if (adapter != null)
					adapter.filter(text);
			}
		});

	}

	/**
	 * Shows dialog id 999; Activity.showDialog builds it through onCreateDialog only the first
	 * time and reuses it after that.
	 */
	public void setDate(View view) {
		showDialog(999);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 999 maps to a dialog; the picker starts on the date taken in onCreate.
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		// Any other id yields no dialog.
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			// the picker's month is zero-based
			showDate(arg1, arg2 + 1, arg3);
		}
	};



	/**
	 * Builds dd-MM-yyyy text from the picked values and converts it through DateFormate before a
	 * reload.
	 */
	private void showDate(int year, int month, int day) {

		// Pads one-digit values with a zero: day 5 becomes "05", while month 11 stays "11", so
		// DateFormate's dd-MM-yyyy parse always gets two-digit fields.
		String dd = day + "";
		if (dd.length() == 1) {
			dd = "0" + dd;
		}

		String mm = month + "";
		if (mm.length() == 1) {
			mm = "0" + mm;
		}
		// If DateFormate fails to parse this text it returns an empty string, and that empty text
		// becomes the next query date.
		String date = dd+"-"+mm+"-"+year;
		txtcal_from.setText(
				DateFormate(date));

		// Reloads at once so the list matches the new date without another tap.
		new DoctorUrgentReferralAsync().execute();
	}


	@Override
	public void onBackPressed() {

		// Back always opens DoctorInPatient and closes this screen, instead of returning to
		// whatever screen opened this one.
		startActivity(new Intent(DoctorViewUrgentReferral.this,
				DoctorInPatient.class));
		finish();

	}

	/**
	 * This converts dd-MM-yyyy into dd-MMM-yyyy. Input is parsed and the month name printed with
	 * English rules, as the server reads it. If parsing fails, it returns an empty
	 * string, which then becomes the query date.
	 */
	public String DateFormate(String time) {
		// Both formats use Locale.ENGLISH, so the month name does not depend on the device
		// language.
		String inputPattern = "dd-MM-yyyy";
		String outputPattern = "dd-MMM-yyyy";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern,
				Locale.ENGLISH);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern,
				Locale.ENGLISH);

		Date date = null;
		String str = "";

		try {
			// A ParseException skips the format call, so str keeps its initial empty value.
			date = inputFormat.parse(time);
			str = outputFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * This parses the list reply for IPD_VisitTask and refreshes the rows through a new
	 * adapter. A JSON error or a non-Success status hides the list and shows the no-data label.
	 * Any other error shows a dialog instead.
	 */
	public void DoctorCheckDetail(String result) {

		// Takes the raw reply of the synchronous DoctorUrgentReferralAsync method, which
		// IPD_VisitTask fetched on its background thread; this method runs in onPostExecute on the
		// UI thread, so it may change views.
		System.out.println("result" + result);

		JSONArray jsonArray;
		try {

			jsonArray = new JSONArray(result);

			// Stores the number of top-level reply elements under array_length.
			KongunadHospitalApp.editor.putInt("array_length",
					jsonArray.length());
			KongunadHospitalApp.editor.commit();

			// Each top-level element is handled on its own, so with several elements the last one
			// decides whether the list or the no-data label stays visible.
			for (int i = 0; i < jsonArray.length(); i++) {

				// ------------------ status details----------------
				System.out.println("Status------------> : "
						+ jsonArray.getJSONObject(i).getString("Status")
								.toString());

				String status = jsonArray.getJSONObject(i).getString("Status")
						.toString();

				// Status is compared without case, so "SUCCESS" and "success" both count.
				if (status.equalsIgnoreCase("Success")) {

					// -----------------patient details
					// loop---------------------------

					JSONArray jsonArray1 = jsonArray.getJSONObject(i)
							.getJSONArray("DoctorReferralList");

					// Clears the shared list before refilling it, so rows from the previous date
					// or filter do not remain.
					refarrayList.clear();
					for (int j = 0; j < jsonArray1.length(); j++) {

						System.out.println("Patient_ID------------> : "
								+ jsonArray1.getJSONObject(j)
										.getString("Patient_ID").toString());
						System.out.println("PatientName------------> : "
								+ jsonArray1.getJSONObject(j)
										.getString("PatientName").toString());
						System.out.println("IPDNo------------> : "
								+ jsonArray1.getJSONObject(j).getString("IPDNo")
										.toString());
						System.out.println("TYPE------------> : "
								+ jsonArray1.getJSONObject(j).getString("TYPE")
										.toString());
						System.out.println("VisitDate------------> : "
								+ jsonArray1.getJSONObject(j)
										.getString("VisitDate").toString());
						System.out.println("VisitTime------------> : "
								+ jsonArray1.getJSONObject(j)
										.getString("VisitTime").toString());

						// ------------assign values

						String p_id = jsonArray1.getJSONObject(j).getString("Patient_ID").toString();
						String p_name = jsonArray1.getJSONObject(j).getString("PatientName").toString();
						String p_ipdno = jsonArray1.getJSONObject(j).getString("IPDNo").toString();
						String p_type = jsonArray1.getJSONObject(j).getString("TYPE").toString();
						String p_date = jsonArray1.getJSONObject(j).getString("VisitDate").toString();
						String p_time = jsonArray1.getJSONObject(j).getString("VisitTime").toString();
						String p_room = jsonArray1.getJSONObject(j).getString("Room_No").toString();
						// getInt throws JSONException when VisitID or IsVisited is missing or not
						// numeric, and that exception sends the whole reply to the no-data branch.
						int p_visit = jsonArray1.getJSONObject(j).getInt("VisitID");
						int p_isvisit = jsonArray1.getJSONObject(j).getInt("IsVisited");
						String mainDoctor = jsonArray1.getJSONObject(j).getString("MainDoctor").toString();
						System.out.println("visit-------------->" + p_visit);
						System.out.println("visit_status---->" + p_isvisit);

						rd = new ReferralData();
						// Serial numbers are one-based: the first row (j = 0) shows "1".
						rd.setP_sno((j + 1) + "");
						rd.setP_id(p_id);
						rd.setP_name(p_name);
						rd.setP_ipdno(p_ipdno);
						rd.setP_type(p_type);
						rd.setP_date(p_date);
						rd.setP_time(p_time);
						rd.setP_room(p_room);
						rd.setP_visited(p_visit + "");
						rd.setP_isvisit(p_isvisit + "");
						rd.setMain_doctor(mainDoctor);
						rd.setTransaction_id(jsonArray1.getJSONObject(j).getString("Transaction_ID"));
						rd.setStatus(jsonArray1.getJSONObject(j).getString("Status"));

						// ------------add data-----------

						refarrayList.add(rd);
					}

					// ----------------Assign values

					adapter = new CheckListBaseAdapter(mContext, refarrayList);
					// A new adapter takes a new unfiltered snapshot, so a search typed earlier is
					// dropped, while the search box keeps its text.
					listview.setAdapter(adapter);
					listview.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.textView_nodata))
							.setVisibility(View.GONE);

				} else {

					// A non-Success status hides the list without clearing refarrayList.
					listview.setVisibility(View.GONE);
					((TextView) findViewById(R.id.textView_nodata))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.textView_nodata))
							.setText("No Appointments Found");
				}

			}

		} catch (JSONException e) {
			// Covers replies that are not a JSON array and rows missing a required key.
			e.printStackTrace();

			listview.setVisibility(View.GONE);
			((TextView) findViewById(R.id.textView_nodata))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView_nodata))
					.setText("No Appointments Found");

		} catch (Exception e) {
			// Any other exception, such as a null reply reaching the JSONArray constructor, shows
			// a dialog instead of the label.
			e.printStackTrace();
			Utility.showMyDialog(mContext, "No Appointments Found...");

		}

	}

	// -----------IPD_VisitTask----------------

	public class IPD_VisitTask extends AsyncTask<Void, Void, String> {

		/**
		 * Mark-visited task for one row; it reads ipd_no_visit and visit_count, which the star
		 * dialog sets before calling execute.
		 */
		String returncode = "";
		String mr_no = "";
		String DoctorDetail = "";
		JSONObject json;
		JSONArray jsonArray;
		String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// check internet connectivity
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewUrgentReferral.this)) {
				// With no connection the task is cancelled, the network screen opens with
				// from_activity 6, and this activity closes.
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 6));
				finish();
				return;
			}
			dlgProgress = new ProgressDialog(DoctorViewUrgentReferral.this);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCanceledOnTouchOutside(false);
			dlgProgress.setMessage("Please wait while loading...");
			dlgProgress.show();
			dlgProgress.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... params) {

			// Reads the saved flag each time, so a fallback chosen by an earlier request carries
			// over to this one.
			service = new SoapService();
			 flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);


			String S_URL = "";
			S_URL =  Utility.CheckConnection1(flag);


			// The method name is appended to the base URL that CheckConnection1 returns for the
			// current flag.
			String url = S_URL + "Doctor_Consultation_Update";

			System.out.println("URL------>" + url);
			String namespace = "http://tempuri.org/";

			String method = "Doctor_Consultation_Update";
			SoapObject request = new SoapObject("http://tempuri.org/",
					method);

			System.out.println("ipd_no_visit" + ipd_no_visit);

			String dr_id = KongunadHospitalApp.sharedPreferences.getString(
					"DRID", "");
			System.out.println("-------drid------>" + dr_id);

			String soapAction = namespace + method;

			// VisitID is the row's VisitID text, which the star dialog copied from getP_visited.
			request.addProperty("VisitID", ipd_no_visit);
			request.addProperty("IsVisited", visit_count);
			request.addProperty("ScreenName", "Urgent Referral");
			request.addProperty("UserID", dr_id);
			request.addProperty("UserType", "Doctor");
			// ScreenName, UserID, UserType and Type are fixed values for this screen; UserID
			// repeats the stored DRID.
			request.addProperty("Type", "2");

			System.out.println("Request-------->" + request.toString());

			result = "";
			// mobisoap's return value becomes the task result; onPostExecute parses it as a JSON
			// array.
			result = service.mobisoap(method, namespace, url, soapAction,
					request);
			System.out.println("result------------>" + result);

			// Parsing here only decides which server flag to save; the parsed array is not kept.
			try {
				// A reply of "[]" parses but has length zero, so it leaves the flag unchanged and
				// is not retried.
				JSONArray jsonArray1 = new JSONArray(result);
				if (jsonArray1.length() > 0) {

					System.out.println("@@ jsonArray1 length"
							+ jsonArray1.length());
					flag = 1;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:" + Utility.CheckConnection1(flag));
				}
			} catch (JSONException e) {

				System.out.println("@@ Enter");
				// Any reply that is not a JSON array switches the saved flag to 2 and repeats the
				// same request once at that base URL; the retried reply is returned as is, whether
				// or not it parses.
				flag = 2;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:" + Utility.CheckConnection1(flag));
				URL1 =  Utility.CheckConnection1(flag) + method;
				result = "";
				// The same SoapObject is sent again, so the retry carries identical properties.
				result = service.mobisoap(method, namespace, URL1, soapAction, request);

				e.printStackTrace();
			}


			// Reloads the list synchronously on this background thread after the update finishes,
			// so onPostExecute has fresh rows to show when the update reports Success.
			DoctorDetail = DoctorUrgentReferralAsync();

			System.out.println("@@ update_ststus : " + DoctorDetail);

			// Returns the update reply, not the list reply, which stays in DoctorDetail.
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses the progress dialog before parsing, so it closes on every outcome.
			if ((dlgProgress != null) && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}

			System.out.println("result" + result);

			try {

				// A reply that is not a JSON array reaches the JSONException branch and shows a
				// dialog.
				jsonArray = new JSONArray(result);

				KongunadHospitalApp.editor.putInt("array_length",
						jsonArray.length());
				KongunadHospitalApp.editor.commit();

				// An empty array shows no toast and leaves the list unchanged.
				for (int i = 0; i < jsonArray.length(); i++) {

					// ------------------ status details----------------
					System.out.println("Status------------> : "
							+ jsonArray.getJSONObject(i).getString("Status")
									.toString());

					String status = jsonArray.getJSONObject(i)
							.getString("Status").toString();

					// Toasts the raw status text in both branches, such as "Success".
					if (status.equalsIgnoreCase("Success")) {

						Toast.makeText(getApplicationContext(), status,
								Toast.LENGTH_SHORT).show();
						// Only on Success are the rows rebuilt from the list reply fetched in
						// doInBackground; the star icon already changed when the user confirmed.
						DoctorCheckDetail(DoctorDetail);

					} else {

						// A non-Success update leaves the rows as they were, while the star icon
						// keeps the state set in the dialog.
						Toast.makeText(getApplicationContext(), status,
								Toast.LENGTH_SHORT).show();

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Appointments Found.");

			} catch (Exception e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Appointments Found...");

			}

		}

	}

	/**
	 * Synchronous form of the list request, returning the raw reply string; it blocks on the
	 * network, so it is only called from IPD_VisitTask.doInBackground.
	 */
	public String DoctorUrgentReferralAsync() {

		String namespace = "http://tempuri.org/";

		String method = "Doctor_Referral_Details";
		SoapObject request = new SoapObject("http://tempuri.org/",
				method);

		String soapAction = namespace + method;
		service = new SoapService();
		flag =   KongunadHospitalApp.sharedPreferences.getInt("flag",0);


		String S_URL = "";
		S_URL =  Utility.CheckConnection1(flag);

		String url = S_URL + "Doctor_Referral_Details";

		System.out.println("URL------>" + url);

		// -------call api-----------

		String dr_id = KongunadHospitalApp.sharedPreferences.getString(
				"DRID", "");
		System.out.println("-------drid------>" + dr_id);


		// Reads the calendar text and stages it as LAST_DATE, so a later LastDate restore in
		// onCreate can query this same date.
		date_find_form = txtcal_from.getText().toString();
		KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());
		System.out.println("-------date------>" + date_find_form);

		request.addProperty("DrID", dr_id);
		request.addProperty("FromDate", date_find_form);
		request.addProperty("ToDate", date_find_form);
		request.addProperty("ScreenName", "Urgent Referral");
		request.addProperty("UserID", dr_id);
		request.addProperty("UserType", "Doctor");
		request.addProperty("PatientType", "Urgent Consult");

		System.out.println("Request-------->" + request.toString());
		String result = "";
		result = service.mobisoap(method, namespace, url, soapAction,
				request);
		System.out.println("result------------>" + result);

		// Uses the same flag rule as the other requests: a non-empty array sets flag 1, a parse
		// failure sets flag 2 and repeats the request once.
		try {
			JSONArray jsonArray1 = new JSONArray(result);
			if (jsonArray1.length() > 0) {

				System.out.println("@@ jsonArray1 length" + jsonArray1.length());
				flag = 1;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:" + Utility.CheckConnection1(flag));
			}
		} catch (JSONException e) {

			System.out.println("@@ Enter");
			flag = 2;
			KongunadHospitalApp.editor.putInt("flag", flag).commit();
			System.out.println("@@URL:" + Utility.CheckConnection1(flag));
			URL1 =  Utility.CheckConnection1(flag) + method;
			result = "";
			result = service.mobisoap(method, namespace, URL1, soapAction, request);

			e.printStackTrace();
		}

		// May return the unparsed retry reply; DoctorCheckDetail handles what is not valid JSON.
		return result;

	}

	// -----------DoctorUrgentReferralAsync----------------

	public class DoctorUrgentReferralAsync extends AsyncTask<Void, Void, String> {

		/**
		 * The name and date fields are only printed at the end of onPostExecute.
		 */
		String returncode = "";
		String name = "";
		String date = "";
		JSONObject json;
		JSONArray jsonArray;
		String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// check internet connectivity
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewUrgentReferral.this)) {
				// Offline handling matches IPD_VisitTask: cancel, open the network screen with
				// from_activity 6, and finish.
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 6));
				finish();
				return;
			}
			dlgProgress = new ProgressDialog(DoctorViewUrgentReferral.this);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCanceledOnTouchOutside(false);
			dlgProgress.setMessage("Please wait while loading...");
			dlgProgress.show();
			dlgProgress.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... params) {

			// Each run takes a new service and the saved flag, so the URL follows any earlier
			// fallback.
			service = new SoapService();
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

			// Example: with flag 0 the URL is CheckConnection1(0) followed by
			// Doctor_Referral_Details.
			String url = Utility.CheckConnection1(flag) + "Doctor_Referral_Details";

			System.out.println("URL------>" + url);
			String namespace = "http://tempuri.org/";

			String method = "Doctor_Referral_Details";
			SoapObject request = new SoapObject("http://tempuri.org/",
					method);

			String dr_id = KongunadHospitalApp.sharedPreferences.getString(
					"DRID", "");
			System.out.println("-------drid------>" + dr_id);

			String soapAction = namespace + method;

			// FromDate and ToDate are both this one value, so the query covers one day; an empty
			// calendar text sends empty dates.
			date_find_form = txtcal_from.getText().toString();
			// This value is only staged on the shared editor here. It is stored by the next commit,
			// such as the flag commit below or the array_length commit in onPostExecute.
			KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());
			System.out.println("-------date------>" + date_find_form);

			request.addProperty("DrID", dr_id);
			request.addProperty("FromDate", date_find_form);
			request.addProperty("ToDate", date_find_form);
			request.addProperty("ScreenName", "Urgent Referral");
			request.addProperty("UserID", dr_id);
			request.addProperty("UserType", "Doctor");
			request.addProperty("PatientType", "Urgent Consult");

			System.out.println("Request-------->" + request.toString());

			// The reply is kept in the result field and returned for onPostExecute.
			result = service.mobisoap(method, namespace, url, soapAction,
					request);
			System.out.println("result------------>" + result);

			// Only checks that the reply parses, to choose which server flag to save.
			try {
				JSONArray jsonArray1 = new JSONArray(result);
				if (jsonArray1.length() > 0) {

					System.out.println("@@ jsonArray1 length"
							+ jsonArray1.length());
					flag = 1;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:" + Utility.CheckConnection1(flag));
				}
			} catch (JSONException e) {

				System.out.println("@@ Enter");
				// A reply that is not a JSON array sets flag 2 for this and later requests and
				// repeats the request once at that base URL.
				flag = 2;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:" + Utility.CheckConnection1(flag));
				URL1 = Utility.CheckConnection1(flag) + method;
				// The retried reply is returned even if it does not parse; onPostExecute then
				// shows the no-data label.
				result = service.mobisoap(method, namespace, URL1, soapAction, request);

				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			if ((dlgProgress != null) && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}

			System.out.println("result" + result);

			try {

				// Row parsing matches DoctorCheckDetail, except that this path also sets
				// status_arrival and calls notifyDataSetChanged.
				jsonArray = new JSONArray(result);

				KongunadHospitalApp.editor.putInt("array_length",
						jsonArray.length());
				KongunadHospitalApp.editor.commit();

				for (int i = 0; i < jsonArray.length(); i++) {

					// ------------------ status details----------------
					System.out.println("Status------------> : "
							+ jsonArray.getJSONObject(i).getString("Status")
									.toString());

					// Each top-level element is checked on its own; the last one decides whether
					// the list or the no-data label stays visible.
					if (jsonArray.getJSONObject(i).getString("Status")
							.toString().equalsIgnoreCase("Success")) {

						JSONArray jsonArray1 = jsonArray.getJSONObject(i)
								.getJSONArray("DoctorReferralList");

						// Clears the list shared with the adapter, so stale rows are gone before
						// the new adapter is built.
						refarrayList.clear();
						for (int j = 0; j < jsonArray1.length(); j++) {

							System.out.println("Patient_ID------------> : "
									+ jsonArray1.getJSONObject(j)
											.getString("Patient_ID").toString());
							System.out.println("PatientName------------> : "
									+ jsonArray1.getJSONObject(j)
											.getString("PatientName").toString());
							System.out.println("IPDNo------------> : "
									+ jsonArray1.getJSONObject(j).getString("IPDNo")
											.toString());
							System.out.println("TYPE------------> : "
									+ jsonArray1.getJSONObject(j).getString("TYPE")
											.toString());
							System.out.println("VisitDate------------> : "
									+ jsonArray1.getJSONObject(j)
											.getString("VisitDate").toString());
							System.out.println("VisitTime------------> : "
									+ jsonArray1.getJSONObject(j)
											.getString("VisitTime").toString());

							// ------------assign values

							String p_id = jsonArray1.getJSONObject(j).getString("Patient_ID").toString();
							String p_name = jsonArray1.getJSONObject(j).getString("PatientName").toString();
							String p_ipdno = jsonArray1.getJSONObject(j).getString("IPDNo").toString();
							String p_type = jsonArray1.getJSONObject(j).getString("TYPE").toString();
							String p_date = jsonArray1.getJSONObject(j).getString("VisitDate").toString();
							String p_time = jsonArray1.getJSONObject(j).getString("VisitTime").toString();
							String p_room = jsonArray1.getJSONObject(j).getString("Room_No").toString();
							// VisitID and IsVisited must be numeric; getInt throws otherwise,
							// which sends the reply to the no-data branch.
							int p_visit = jsonArray1.getJSONObject(j).getInt("VisitID");
							int p_isvisit = jsonArray1.getJSONObject(j).getInt("IsVisited");
							String mainDoctor = jsonArray1.getJSONObject(j).getString("MainDoctor").toString();
							String transactionId = jsonArray1.getJSONObject(j).getString("Transaction_ID").toString();
							// The row Status is later compared with "OLD" in getView to show or
							// hide the new badge.
							status_arrival = jsonArray1.getJSONObject(j).getString("Status").toString();
							System.out.println("visit-------------->" + p_visit);
							System.out.println("visit_status---->" + p_isvisit);

							rd = new ReferralData();
							// Serial numbers count from 1 in reply order.
							rd.setP_sno((j + 1) + "");
							rd.setP_id(p_id);
							rd.setP_name(p_name);
							rd.setP_ipdno(p_ipdno);
							rd.setP_type(p_type);
							rd.setP_date(p_date);
							rd.setP_time(p_time);
							rd.setP_room(p_room);
							rd.setP_visited(p_visit + "");
							rd.setP_isvisit(p_isvisit + "");
							rd.setMain_doctor(mainDoctor);
							rd.setTransaction_id(transactionId);
							rd.setStatus(status_arrival);

							// ------------add data-----------

							refarrayList.add(rd);
						}

						// ----------------Assign values

						adapter = new CheckListBaseAdapter(mContext, refarrayList);
						// A new adapter snapshots the freshly loaded rows, so the search filter
						// restarts from the full list.
						listview.setAdapter(adapter);
						// Harmless after setAdapter, which already binds the new data.
						adapter.notifyDataSetChanged();
						listview.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.textView_nodata))
								.setVisibility(View.GONE);

					} else {

						// Hides the list for a non-Success status but keeps refarrayList's
						// previous contents.
						listview.setVisibility(View.GONE);
						((TextView) findViewById(R.id.textView_nodata))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.textView_nodata))
								.setText("No Appointments Found");
					}

				}

				System.out.println("-----------name-------->" + name);
				System.out.println("-----------date-------->" + date);

			} catch (JSONException e) {
				// Shows the no-data label when the reply is not a JSON array or a row lacks a
				// required key.
				e.printStackTrace();

				listview.setVisibility(View.GONE);
				((TextView) findViewById(R.id.textView_nodata))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.textView_nodata))
						.setText("No Appointments Found");

			} catch (Exception e) {
				// Other exceptions, such as a null reply reaching the JSONArray constructor, show
				// a dialog instead.
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Appointments Found...");

			}

		}

	}

	// ----------------Referral CheckListBaseAdapter------------------------------------------

	class CheckListBaseAdapter extends BaseAdapter {
		/**
		 * Inflater taken from the context passed in, which is the activity.
		 */
		private LayoutInflater l_Inflater;
		/**
		 * Same object as refarrayList; filter clears and refills it in place.
		 */
		private ArrayList<ReferralData> itemDetailsrrayList;
		private ArrayList<ReferralData> arraylist;

		public CheckListBaseAdapter(Context context,
				ArrayList<ReferralData> results) {
			// Keeps the caller's list rather than a copy, which is why filtering is visible
			// through refarrayList.
			itemDetailsrrayList = results;
			l_Inflater = LayoutInflater.from(context);
			// This is the unfiltered snapshot taken when the adapter is built, and filter()
			// restores from it. Each refill of refarrayList builds a new adapter.
			this.arraylist = new ArrayList<ReferralData>();
			this.arraylist.addAll(itemDetailsrrayList);
		}

		/**
		 * The count follows the filtered list, so the serial numbers shown can skip values during
		 * a search.
		 */
		public int getCount() {
			return itemDetailsrrayList.size();
		}

		public Object getItem(int position) {
			return itemDetailsrrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// ViewHolder caches the row's child views so recycled rows skip the findViewById
			// lookups.
			final ViewHolder holder;
			// A null convertView means a new row must be inflated and tagged with a fresh holder.
			if (convertView == null) {
				convertView = l_Inflater.inflate(R.layout.referral_listitem,
						null);
				holder = new ViewHolder();

				holder.txt_sno = (TextView) convertView
						.findViewById(R.id.textSno1);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.textName1);
				holder.txt_date = (TextView) convertView
						.findViewById(R.id.textTime1);
				holder.txt_type = (TextView) convertView
						.findViewById(R.id.texttype);

				holder.img = (ImageView) convertView
						.findViewById(R.id.imageView_star);
				holder.newimg = (ImageView) convertView
						.findViewById(R.id.imageView_new);
				convertView.setTag(holder);
			} else {
				// A recycled row brings back its holder through the tag.
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_sno.setText(itemDetailsrrayList.get(position).getP_sno()
					+ "");
			holder.txt_name.setText(Html.fromHtml((itemDetailsrrayList
					.get(position).getP_name())));
			// The field named txt_date shows the room number, not the visit date.
			holder.txt_date.setText(Html.fromHtml((itemDetailsrrayList
					.get(position).getP_room())));
			holder.txt_type.setText(Html.fromHtml((itemDetailsrrayList
					.get(position).getP_type())));

			// Only a status of "OLD", in any case, hides the new badge; any other status shows it.
			if(itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("OLD")){
				holder.newimg.setVisibility(View.GONE);
			}else{
				holder.newimg.setVisibility(View.VISIBLE);
			}

			// IsVisited "0" shows star1 and anything else shows star, matching the two branches of
			// the click handler.
			if (itemDetailsrrayList.get(position).getP_isvisit()
					.equalsIgnoreCase("0")) {
				holder.img.setImageResource(R.drawable.star1);
			} else {
				holder.img.setImageResource(R.drawable.star);
			}

			// A new listener is set each time the row is bound, replacing the one from the row's
			// earlier position, so a click always uses the position currently shown.
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The confirm callbacks use this final copy of the row's holder to update its
					// star icon.
					final ViewHolder rowHolder = holder;

					// A row marked "1" asks to undo the visit; any other value asks to mark it
					// visited.
					if (itemDetailsrrayList.get(position).getP_isvisit()
					.equalsIgnoreCase("1")) {
						// already visited -----1----star
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								DoctorViewUrgentReferral.this);

						// Setting Dialog Message
						alertDialog
								.setMessage("Are you sure you want to mark as NOT VISITED?");

						// On pressing Yes button
						alertDialog.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										rowHolder.img
												.setImageResource(R.drawable.star1);

										// Reads the VisitID from the shared list at this position,
										// which is the filtered row when a search is active.
										ipd_no_visit = refarrayList.get(
												position).getP_visited();

										System.out.println("ipd_no_visit-->"
												+ ipd_no_visit);
										// visit_count must be set before execute, because the task
										// reads both fields in doInBackground.
										visit_count = "0";

										// The icon has already changed here; the row data is
										// rebuilt only when the update reports Success.
										new IPD_VisitTask().execute();

									}
								});

						// on pressing cancel button
						alertDialog.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});

						AlertDialog alert = alertDialog.create();
						alert.show();

					} else {

						// --------not yet visited----star1-----
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								DoctorViewUrgentReferral.this);

						// Setting Dialog Message
						alertDialog
								.setMessage("Are you sure you want to mark as VISITED?");

						// On pressing Yes button
						alertDialog.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// Same lookup as the undo branch, but it sends IsVisited
										// "1".
										ipd_no_visit = refarrayList.get(
												position).getP_visited();

										System.out.println("ipd_no_visit-->"
												+ ipd_no_visit);

										// This value is only staged on the editor; the task's flag
										// commit or a later commit stores it.
										KongunadHospitalApp.editor.putString(
												"ipdno_visit_status",
												ipd_no_visit);

										visit_count = "1";

										// The task starts before the icon changes, but both run on
										// the UI thread in this same callback.
										new IPD_VisitTask().execute();

										// Shows the visited star at once, before the server reply
										// arrives.
										rowHolder.img
												.setImageResource(R.drawable.star);

									}
								});

						// on pressing cancel button
						alertDialog.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});

						AlertDialog alert = alertDialog.create();
						alert.show();

					}

				}
			});

			// Even positions get a white background and odd ones a light grey, so rows alternate
			// by on-screen position.
			if ((position % 2 == 0)) {
				convertView.setBackgroundColor(Color
						.parseColor("#ffffff"));
			} else {
				convertView.setBackgroundColor(Color
						.parseColor("#f4f4f4"));
			}
			return convertView;
		}

		/**
		 * Rebuilds the visible rows from the snapshot taken when the adapter was built, keeping
		 * those whose name or room contains the text.
		 */
		public void filter(String type) {

			// Lowercased with the default locale, matching how each name and room is lowercased
			// below.
			type = type.toLowerCase(Locale.getDefault());
			// Clears the shared list in place, so refarrayList also ends up holding only the
			// matches.
			itemDetailsrrayList.clear();
			// Empty text restores every row from the snapshot.
			if (type.length() == 0) {
				itemDetailsrrayList.addAll(arraylist);
			} else {
				// The else-if adds a row only once: with "ro", a row whose name contains "Rose" is
				// added by the name test, and its room is not checked.
				for (ReferralData wp : arraylist) {
					if (wp.getP_name().toLowerCase(Locale.getDefault())
							.contains(type)) {
						itemDetailsrrayList.add(wp);
					}

					else if (wp.getP_room().toLowerCase(Locale.getDefault())
							.contains(type)) {
						itemDetailsrrayList.add(wp);
					}

				}
			}
			// Redraws the ListView with the new rows and count.
			notifyDataSetChanged();
		}

	}

	/**
	 * Static, so it holds no reference to the activity; it only caches the views of one row.
	 */
	static class ViewHolder {
		TextView txt_sno;
		TextView txt_name;
		TextView txt_date;
		TextView txt_type;

		ImageView img;
		ImageView newimg;
	}

	/**
	 * Handles the header icons by view id; any other id does nothing.
	 */
	public void myClickHandler(View view) {
		switch (view.getId()) {

		case R.id.img_menuicon:

			PopupMenu popup = new PopupMenu(this, view);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());
			// The bill and profile entries are removed from the shared menu before it is shown.
			popup.getMenu().removeItem(R.id.item_bill); // remove bill Option
			popup.getMenu().removeItem(R.id.item_myprofile); // remove profile Option
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Entries are matched by their titles without case, so changing a title in the
					// menu resource changes which branch runs.
					if (item.getTitle().toString()
							.equalsIgnoreCase("HOME")) {

						startActivity(new Intent(
								DoctorViewUrgentReferral.this,
								DoctorHomeActivity.class));
						finish();

					}

					else if (item.getTitle().toString().trim()
							.equalsIgnoreCase("ABOUT US")) {
						startActivity(new Intent(
								DoctorViewUrgentReferral.this,
								AboutUsActivity.class));
						finish();
					}

					else if (item.getTitle().toString()
							.equalsIgnoreCase("REACH US")) {
						startActivity(new Intent(
								DoctorViewUrgentReferral.this,
								PatientReachus.class));
						finish();
					}

					else if (item.getTitle().toString()
							.equalsIgnoreCase("HELP")) {
						// Help does not finish this activity, unlike the entries that open another
						// screen.
						KongunadHospitalApp.youTubeLoading(mActivity);
					}
					else if (item.getTitle().toString()
							.equalsIgnoreCase("CALL US")) {
						startActivity(new Intent(DoctorViewUrgentReferral.this,
								CallUs.class));
						finish();
					}
					else if (item.getTitle().toString().contains("LOGOUT")) {
						// Logout is matched with contains, so any title that includes LOGOUT
						// reaches this branch.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mActivity);
						builder.setCancelable(true);
						String login_status = KongunadHospitalApp.sharedPreferences
								.getString("LoginStatus", "");
						System.out.println("@@ login_status1 :" + login_status);
						// A Doctor login and a Patient login get different messages; any other
						// stored LoginStatus leaves the dialog with only its title.
						if (login_status.equalsIgnoreCase("Doctor")) {
							builder.setMessage("Are you sure you want to logout?");
						} else if (login_status.equalsIgnoreCase("Patient")) {
							builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
						}

						builder.setTitle("RIVERSIDE HEALTH CLINIC");
						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										// Clears every shared preference, including flag, DRID and
										// LAST_DATE, before opening the login screen.
										KongunadHospitalApp.editor.clear()
												.commit();
										mActivity.startActivity(new Intent(
												mActivity, LoginPage.class));
										mActivity.finish();
									}
								});
						AlertDialog alertFinish = builder.create();
						alertFinish.show();
					}

					// Returns false for every entry, as the handler does not mark any item as
					// consumed.
					return false;
				}
			});

			popup.show();
			break;


		case R.id.img_notification:

			// Opens the notification list and closes this screen, so back from there does not
			// return here.
			startActivity(new Intent(getApplicationContext(),
					Notification_List.class));
			finish();
			break;

		default:
			break;

		}
	}

}
