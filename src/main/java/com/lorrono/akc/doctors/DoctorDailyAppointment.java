/*
 * Shows a doctor's in-patient appointments for a date range and lets the doctor mark each patient
 * as visited or not visited. Each load sends the doctor id from shared preferences and the dates
 * shown in the from and to labels to the In_Patient_List_WithDate SOAP method. The JSON reply is
 * parsed into PatientClass rows, which fill the shared arrcheckpatientlist shown by a filterable
 * CheckListBaseAdapter. Tapping a row stores that patient in shared preferences and opens
 * DoctorViewList. Tapping a star commits the patient ids to preferences and then starts
 * IPD_VisitAsyncTask, which calls AdmittingUnit_Consultation_Update, fetches the list again on the
 * same background thread and rebuilds it on success. The tasks share the flag, dlgProgress and
 * visit_count fields.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorrono.akc.patient.PatientHomePage;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.PatientClass;
import com.lorrono.akc.utils.Utility;

import java.text.DateFormat;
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

public class DoctorDailyAppointment extends Activity {
	/**
	 * Start dates for the two pickers. The month is zero-based, as both Calendar.MONTH and
	 * DatePickerDialog use it.
	 */
	private int year, month, day,year1,month1,day1;
	private Calendar calendar,calendar2;
	Context mContext;
	Activity activity;
	Activity mActivity;
	/**
	 * The list the adapter displays and filters in place. Row clicks and star handlers index it by
	 * visible position.
	 */
	ArrayList<PatientClass> arrcheckpatientlist;
	ArrayList<PatientClass> hcList;
	ListView list;
	CheckListBaseAdapter adapter;
	PatientClass obj;
	public String date_find_form="";
	public String date_find_to="";
	public String ipdno_visit="";
	/**
	 * IPD number of the row last marked as visited. It is also stored under ipdno_visit_status and
	 * printed by the update task.
	 */
	public String ipd_no_visit="";
	/**
	 * IsVisited value for the next update request: "1" after a VISITED confirmation, "0" after a
	 * NOT VISITED one.
	 */
	public String visit_count="";
	public SoapService service;
	/**
	 * Selects the server base through Utility.CheckConnection1. Every request reads it from
	 * preferences, and the reply handling may change it and save it back.
	 */
	public int flag;
	/**
	 * dlgProgress is shared by both tasks. Each onPreExecute assigns a new dialog, and each
	 * onPostExecute dismisses whichever dialog the field holds.
	 */
	public String URL1 = "";NetUtil netutil;ProgressDialog dlgProgress;
	/**
	 * Set here with the default locale. IPD_VisitAsyncTask overwrites both fields with
	 * English-locale values before sending them.
	 */
	String currentTime;
	String formattedDate;
	TextView txtcal_from,txtcal_to;
	EditText txt_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctordirect_dailyapt);
		mContext = DoctorDailyAppointment.this;
		activity = DoctorDailyAppointment.this;
		mActivity=DoctorDailyAppointment.this;
		arrcheckpatientlist = new ArrayList<PatientClass>();
		hcList = new ArrayList<PatientClass>();
		ImageView notify = (ImageView) findViewById(R.id.img_notification);
		notify.setVisibility(View.VISIBLE);
	
		TextView txtHeaderTitle = (TextView) findViewById(R.id.textHeaderTitle);
		txtHeaderTitle.setText("Daily Appointment");
		txtcal_from=(TextView)findViewById(R.id.textViewCalendar);
		txtcal_to=(TextView)findViewById(R.id.textViewCalendarto);
		txt_search = (EditText)findViewById(R.id.editText_search);
		list = (ListView) findViewById(R.id.listView_check);

		String doctorName = KongunadHospitalApp.sharedPreferences.getString(
				"UNAME", "");
		System.out.println("-------drid------>" + doctorName);
		TextView textHeaderName = (TextView) findViewById(R.id.textHeaderName);
		textHeaderName.setText(doctorName);
		netutil = new NetUtil(mContext);
		// Both pickers start on today. After a date is picked they keep that date, because
		// showDialog reuses the dialog it created first.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		calendar2 = Calendar.getInstance();
		year1 = calendar2.get(Calendar.YEAR);
		month1 = calendar2.get(Calendar.MONTH);
		day1 = calendar2.get(Calendar.DATE);
		// Only when the caller passes a LastDate extra does the from label show the LAST_DATE
		// saved by an earlier load. Otherwise it keeps the text from the layout.
		if( getIntent().getStringExtra("LastDate")!=null){
			String last_date = KongunadHospitalApp.sharedPreferences.getString("LAST_DATE", "");
			txtcal_from.setText(last_date);
		}
		// The first load starts at once and sends whatever the two labels hold at this moment.
		new DoctorDailyAppointmentAsync().execute();
		
		// Date and time when the screen opens. Each visit update takes them again when it runs,
		// so a mark sends the time of the tap.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
		currentTime = timeformat.format(c.getTime());
		System.out.println("@@ currentTime :"+currentTime);
		
		SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy");
	        formattedDate = dateformat.format(c.getTime());
	        System.out.println("@@ formattedDate :"+formattedDate);
	
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        	@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			
			// The position refers to arrcheckpatientlist. Because filtering rewrites that list in
			// place, the position matches the tapped visible row.
			String patient_name=arrcheckpatientlist.get(position).getName();
			String date_time=arrcheckpatientlist.get(position).getDate_time();
			System.out.println("-------------->"+arrcheckpatientlist.get(position).getName());
			String p_id=arrcheckpatientlist.get(position).getP_id();
			String ipd_no=arrcheckpatientlist.get(position).getIpd_no();
			String trans_id=arrcheckpatientlist.get(position).getTrans_id();
			String main_doctor=arrcheckpatientlist.get(position).getMain_doctor();
			
			// These values are saved with commit before startActivity runs, so they are already
			// stored when the next screen starts.
			KongunadHospitalApp.editor.putString("ipdno", ipd_no);
			KongunadHospitalApp.editor.putString("name", patient_name);
			KongunadHospitalApp.editor.putString("date",date_time);
			KongunadHospitalApp.editor.putString("MRI",p_id);
			KongunadHospitalApp.editor.putString("Trans_id",trans_id);
			KongunadHospitalApp.editor.putString("listtype", "Daily");
			KongunadHospitalApp.editor.putString("doctor_main", main_doctor);
			KongunadHospitalApp.editor.commit();
			Intent viewList = new Intent(DoctorDailyAppointment.this,DoctorViewList.class);
			startActivity(viewList);
			
		}});
		
		txt_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Keeps the soft keyboard showing after each edit of the search box.
				getWindow().setSoftInputMode(
				         WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				String text = txt_search.getText().toString().toLowerCase(Locale.getDefault());
				System.out.println("Test : "+text);
				// The adapter stays null until the first Success reply builds one, so typing
				// before then filters nothing.
				if(adapter != null)
					adapter.filter(text);
			}
		});
	        
	}
	@Override
	public void onBackPressed()
		{
		// Back always opens DoctorInPatient and finishes this screen, whatever screen opened this
		// one.
		Intent back = new Intent(DoctorDailyAppointment.this,
				DoctorInPatient.class);
		startActivity(back);
		finish();
		}

	// To get date from Date picker
	public void setDate(View view) {
		            // showDialog creates the dialog for an id only once and reuses it afterwards.
		            // The picker therefore opens on today from onCreate the first time, and later
		            // on the last date picked.
		            showDialog(999);
		}
		/**
		 * Opens the to-date picker, dialog id 998. Like the from picker, it is created once and
		 * then reused.
		 */
		public void setDate1(View view) {
        showDialog(998);
	}
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		// 999 maps to the from-date listener and 998 to the to-date listener. Any other id returns
		// null, so no dialog is shown.
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		} else if (id == 998) {
			return new DatePickerDialog(this, myDateListener1, year1, month1, day1);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {

			// DatePicker gives a zero-based month, so arg2 + 1 turns it into the month 1 to 12
			// that the "MM" pattern in DateFormate expects.
			showDate(arg1, arg2 + 1, arg3);
			String day = "" + arg3;
			if (day.length() == 1)
				day = "0" + day;

			String month = "" + (arg2 + 1);
			if (month.length() == 1)
				month = "0" + month;
			String fromdate = day + "-" + month + "-" + arg1;
			// Only picking a from-date triggers a refetch. Picking a to-date just updates its
			// label, which the next load sends as the to-date.
			new DoctorDailyAppointmentAsync().execute();
		}
	};
	private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {

			// Passes the 1-based month to showDate1, which only sets the to label; no fetch starts
			// here.
			showDate1(arg1, arg2 + 1, arg3);
			String day = "" + arg3;
			if (day.length() == 1)
				day = "0" + day;

			String month = "" + (arg2 + 1);
			if (month.length() == 1)
				month = "0" + month;
			String fromdate = day + "-" + month + "-" + arg1;
		}
	};
	private void showDate(int year, int month, int day) {

		// Pads day and month to two digits before parsing. For example, day 9 and month 11 give
		// "09-11-" plus the year, shown as "09-Nov-" plus the year.
		String day1 = "" + day;
		if (day1.length() == 1)
			day1 = "0" + day1;
		String month1 = "" + month;
		if (month1.length() == 1)
			month1 = "0" + month1;
		String date = day1 + "-" + month1 + "-" + year;

		txtcal_from.setText(DateFormate(date));
	}
	private void showDate1(int year, int month, int day) {

		// No padding is done here. SimpleDateFormat parsing ignores the digit count of a numeric
		// field when a separator follows it, so "5-3-" plus the year still parses as the fifth of
		// March.
		txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
	}

	/******************* Daily Appointment ************************/
	public String DoctorDailyAppointmentAsync() {

		// Created object for soapservice.
		service = new SoapService();
		// Assign the namespace
		String NAMESPACE = "http://tempuri.org/";
		// Assign the mothod name
		String METHOD_NAME = "In_Patient_List_WithDate";

		// Does the same request and fallback as DoctorDailyAppointmentAsync.doInBackground, but on
		// the calling thread, and returns the raw reply. In this class it is called only from
		// IPD_VisitAsyncTask.doInBackground, and DoctorCheckDetail parses what it returns.
		flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
		// The endpoint is the base URL for the stored flag, with the SOAP method name appended.
		String URL = Utility.CheckConnection1(flag) + METHOD_NAME;
		System.out.println("URL------>" + URL);
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// Assign parameters for service

		String drid = KongunadHospitalApp.sharedPreferences.getString("DRID","");
		System.out.println("-------drid------>" + drid);
		date_find_form = txtcal_from.getText().toString();
		date_find_to = txtcal_to.getText().toString();
		// This put is not committed here. It is saved by the next commit on the same editor, such
		// as the flag commit below.
		KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());
		System.out.println("-------date------>" + date_find_form);
		System.out.println("-------date------>" + date_find_to);
		request.addProperty("DrID", drid);
		request.addProperty("FromDate", date_find_form);
		// An empty to label sends the from date as the to date, which asks for a single day.
		request.addProperty("ToDate", date_find_to.isEmpty() ? date_find_form : date_find_to);
		request.addProperty("ScreenName", "Daily Appointment");
		request.addProperty("UserID", drid);
		request.addProperty("UserType", "Doctor");
		request.addProperty("PatientType", "2");
		request.addProperty("Type","Daily Appointments");
		System.out.println("Request-------->" + request.toString());
		// Sending the request for soaps service

		String result = service.mobisoap("In_Patient_List_WithDate", NAMESPACE, URL,
				SOAP_ACTION, request);
		System.out.println("result------------>" + result);
		try
		{
			//Initialize json array
			JSONArray jsonArray = new JSONArray(result);

			// A reply that parses as a non-empty JSON array stores flag 1. An empty array leaves
			// the stored flag as it was.
			if (jsonArray.length() > 0) {
				System.out.println("@@ jsonArray length" + jsonArray.length());
				flag = 1;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:" + Utility.CheckConnection1(flag));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is not a JSON array stores flag 2 and sends the same request once more
			// to the base URL for flag 2. That second reply is returned without being checked.
			flag = 2;
			KongunadHospitalApp.editor.putInt("flag", flag).commit();
			System.out.println("@@URL:" + Utility.CheckConnection1(flag));
			// This local URL1 hides the URL1 field, so the field is not changed by this method.
			String URL1 = Utility.CheckConnection1(flag) + METHOD_NAME;
			System.out.println("URL1---->" + URL1);
			result = service.mobisoap("In_Patient_List_WithDate", NAMESPACE, URL1,
					SOAP_ACTION, request);
		}
		return result;
	}
	/**
	 * Applies a list fetched by the synchronous method to a new adapter, as
	 * DoctorDailyAppointmentAsync.onPostExecute does.
	 */
	public void DoctorCheckDetail(String result){
		System.out.println("result" + result);
		
		try {
			// The reply is a top-level array. Each element carries a Status and, on success, an
			// INPatientList array.
			JSONArray jsonArray = new JSONArray(result);
			KongunadHospitalApp.editor.putInt("array_length",jsonArray.length());
			KongunadHospitalApp.editor.commit();
			// Every top-level element is handled in turn, so when there are several, the last one
			// decides whether the list or the no-data text is shown.
			for(int i = 0;i < jsonArray.length();i++){
				System.out.println("Status------------> : "+jsonArray.getJSONObject(i).getString("Status").toString());
				String result_status = jsonArray.getJSONObject(i).getString("Status").toString();

				if(result_status.equalsIgnoreCase("Success")){
					JSONArray  arraycheckpatentlist = jsonArray.getJSONObject(i).getJSONArray("INPatientList");
					// The shared list is cleared before it is refilled, so rows from the previous
					// load or filter never remain.
					arrcheckpatientlist.clear();
					for (int j = 0; j < arraycheckpatentlist.length(); j++) {
						System.out.println("PName------------> : "+arraycheckpatentlist.getJSONObject(j).getString("PName").toString());
						System.out.println("DateOfAdmission------------> : "+arraycheckpatentlist.getJSONObject(j).getString("DateOfAdmission").toString());
						System.out.println("Patient_ID------------> : "+arraycheckpatentlist.getJSONObject(j).getString("Patient_ID").toString());
						String pname=arraycheckpatentlist.getJSONObject(j).getString("PName").toString();
						String date1=arraycheckpatentlist.getJSONObject(j).getString("DateOfAdmission").toString();
						String date2=arraycheckpatentlist.getJSONObject(j).getString("DateOfDischarge").toString();
						String p_id=arraycheckpatentlist.getJSONObject(j).getString("Patient_ID").toString();
						String ipd_no=arraycheckpatentlist.getJSONObject(j).getString("IPDNo").toString();
						String room_no=arraycheckpatentlist.getJSONObject(j).getString("Room_No").toString();
						String main_doctor=arraycheckpatentlist.getJSONObject(j).getString("MainDoctor").toString();
						String trans_id=arraycheckpatentlist.getJSONObject(j).getString("Transaction_ID").toString();
						String visit_status=arraycheckpatentlist.getJSONObject(j).getString("VisitStatus").toString();
						String status=arraycheckpatentlist.getJSONObject(j).getString("Status").toString();
						
						obj = new PatientClass();
						// Serial numbers are 1-based in server order and are stored in the row.
						// After filtering, a row keeps its number; for example, a match on the
						// third patient still shows 3.
						obj.setSino(j + 1);
						obj.setName(pname);
						obj.setDate_time(date1);
						obj.setP_id(p_id);
						obj.setIpd_no(ipd_no);
						obj.setRoomno(room_no);
						obj.setTrans_id(trans_id);
						obj.setVisit_status(visit_status);
						obj.setStatus(status);
						obj.setDate_discharge(date2);
						obj.setMain_doctor(main_doctor);
						arrcheckpatientlist.add(obj);
					}
					// A new adapter is built, so its snapshot for filtering is taken from the
					// freshly loaded rows.
					adapter = new CheckListBaseAdapter(mContext, arrcheckpatientlist);
					list.setAdapter(adapter);
					list.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);
				}else{
					// Any Status other than Success, in any letter case, hides the list and shows
					// the no-data text.
					list.setVisibility(View.GONE);
					((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.textView_nodata)).setText("No Appointments Found");
				}
			}
		} catch (JSONException e) {
				// A reply that is not a JSON array, or a row missing any of the keys read above,
				// ends here. Rows already added stay in the list but are not rebound.
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Appointments Found.");
			} catch (Exception e) {
				// Any other exception thrown while parsing or binding shows the same message, with
				// three dots.
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Appointments Found...");
			}
		
	}
	/**
	 * Loads the appointment list. onPreExecute and onPostExecute run on the UI thread, and
	 * doInBackground sends the SOAP request.
	 */
	public class DoctorDailyAppointmentAsync extends AsyncTask<Void, Void, String> {
		String result, returncode = "";
		JSONArray jsonArray;
		JSONObject json;
		String name = "";
		String date = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When offline, cancel(true) keeps onPostExecute from running. The network screen
			// opens with from_activity 6, and this screen finishes.
			if(!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorDailyAppointment.this)){
				cancel(true);
				startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity", 6));
				finish();
			}else{
				// The spinner cannot be dismissed by touch or back. Only onPostExecute dismisses
				// it.
				dlgProgress = new ProgressDialog(mContext);
	            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            dlgProgress.setCanceledOnTouchOutside(false);
	            dlgProgress.setMessage("Please wait while loading...");
	            dlgProgress.show();
	            dlgProgress.setCancelable(false);
				
				
			}   
		}

		@Override
		protected String doInBackground(Void... params) {
	
			// Created object for soapservice.
			service = new SoapService();
			// Assign the namespace
			String NAMESPACE = "http://tempuri.org/";
			// Assign the mothod name
			String METHOD_NAME = "In_Patient_List_WithDate";

			// Same request, flag handling and single retry as the synchronous
			// DoctorDailyAppointmentAsync method, so a change to one has to be matched in the
			// other.
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = Utility.CheckConnection1(flag) + METHOD_NAME;
			System.out.println("URL------>" + URL);
			String SOAP_ACTION = NAMESPACE + METHOD_NAME;
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			// Assign parameters for service

			String drid = KongunadHospitalApp.sharedPreferences.getString("DRID","");
			System.out.println("-------drid------>" + drid);
			date_find_form = txtcal_from.getText().toString();
			date_find_to = txtcal_to.getText().toString();
			KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());
			System.out.println("-------date------>" + date_find_form);
			System.out.println("-------date------>" + date_find_to);
			request.addProperty("DrID", drid);
			request.addProperty("FromDate", date_find_form);
			request.addProperty("ToDate", date_find_to.isEmpty() ? date_find_form : date_find_to);
			request.addProperty("ScreenName", "Daily Appointment");
			request.addProperty("UserID", drid);
			request.addProperty("UserType", "Doctor");
			request.addProperty("PatientType", "2");
			request.addProperty("Type","Daily Appointments");
			System.out.println("Request-------->" + request.toString());
			// Sending the request for soaps service

			result = service.mobisoap("In_Patient_List_WithDate", NAMESPACE, URL,
					SOAP_ACTION, request);
			System.out.println("result------------>" + result);
			try
			{
				//Initialize json array
				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray.length() > 0) {
					System.out.println("@@ jsonArray length" + jsonArray.length());
					flag = 1;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:" + Utility.CheckConnection1(flag));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				flag = 2;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:" + Utility.CheckConnection1(flag));
				URL1 = Utility.CheckConnection1(flag) + METHOD_NAME;
				System.out.println("URL1---->" + URL1);
				result = service.mobisoap("In_Patient_List_WithDate", NAMESPACE, URL1,
						SOAP_ACTION, request);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before parsing, so it also closes when the reply cannot be
			// parsed.
			if (dlgProgress != null && dlgProgress.isShowing())
				dlgProgress.dismiss();
				System.out.println("result" + result);
			try {
				jsonArray = new JSONArray(result);
				KongunadHospitalApp.editor.putInt("array_length",jsonArray.length());
				KongunadHospitalApp.editor.commit();
				// Same parsing as DoctorCheckDetail: for each element, a Success status rebuilds
				// the list and any other status shows the no-data text.
				for(int i = 0;i < jsonArray.length();i++){
					System.out.println("Status------------> : "+jsonArray.getJSONObject(i).getString("Status").toString());
					String result_status = jsonArray.getJSONObject(i).getString("Status").toString();
					if(result_status.equalsIgnoreCase("Success")){
						JSONArray  arraycheckpatentlist = jsonArray.getJSONObject(i).getJSONArray("INPatientList");
						arrcheckpatientlist.clear();
						for (int j = 0; j < arraycheckpatentlist.length(); j++) {
							System.out.println("PName------------> : "+arraycheckpatentlist.getJSONObject(j).getString("PName").toString());
							System.out.println("DateOfAdmission------------> : "+arraycheckpatentlist.getJSONObject(j).getString("DateOfAdmission").toString());
							System.out.println("Patient_ID------------> : "+arraycheckpatentlist.getJSONObject(j).getString("Patient_ID").toString());
							String pname=arraycheckpatentlist.getJSONObject(j).getString("PName").toString();
							String date1=arraycheckpatentlist.getJSONObject(j).getString("DateOfAdmission").toString();
							String date2=arraycheckpatentlist.getJSONObject(j).getString("DateOfDischarge").toString();
							String p_id=arraycheckpatentlist.getJSONObject(j).getString("Patient_ID").toString();
							String ipd_no=arraycheckpatentlist.getJSONObject(j).getString("IPDNo").toString();
							String room_no=arraycheckpatentlist.getJSONObject(j).getString("Room_No").toString();
							String main_doctor=arraycheckpatentlist.getJSONObject(j).getString("MainDoctor").toString();
							String trans_id=arraycheckpatentlist.getJSONObject(j).getString("Transaction_ID").toString();
							String visit_status=arraycheckpatentlist.getJSONObject(j).getString("VisitStatus").toString();
							String status=arraycheckpatentlist.getJSONObject(j).getString("Status").toString();
							
							obj = new PatientClass();
							// Serial number j + 1 makes the first patient "1".
							obj.setSino(j + 1);
							obj.setName(pname);
							obj.setDate_time(date1);
							obj.setP_id(p_id);
							obj.setIpd_no(ipd_no);
							obj.setRoomno(room_no);
							obj.setTrans_id(trans_id);
							obj.setVisit_status(visit_status);
							obj.setStatus(status);
							obj.setDate_discharge(date2);
							obj.setMain_doctor(main_doctor);
							arrcheckpatientlist.add(obj);
						}
						
						// The new adapter wraps arrcheckpatientlist itself, which the search
						// filter later rewrites in place.
						adapter = new CheckListBaseAdapter(mContext, arrcheckpatientlist);
						list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						list.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);
						System.out.println("-----------name-------->"+name);
						System.out.println("-----------date-------->"+date);
					}else{
						list.setVisibility(View.GONE);
						((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.textView_nodata)).setText("No Appointments Found");
					}
				} // end for loop
			} catch (JSONException e) {
				// An unparseable reply, or a missing key, shows "No Appointments Found." with a
				// period; other exceptions show the version with three dots.
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Appointments Found.");
			} catch (Exception e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Appointments Found...");
			}
		}
	}

	/**
	 * Dispatches by view id. Only the notification icon and the menu icon are handled; any other
	 * id does nothing.
	 */
	public void myClickHandler(View target) {
		View bottoncito = target;
		switch (bottoncito.getId()) {
		case R.id.img_notification:
			// Opens the notification list and finishes this screen.
			Intent notify=new Intent(DoctorDailyAppointment.this,Notification_List.class);
			startActivity(notify);
			finish();
			break;
		case R.id.img_menuicon:
			PopupMenu menu = new PopupMenu(DoctorDailyAppointment.this, target);
			menu.getMenuInflater().inflate(R.menu.menu_optionmenu,
					menu.getMenu());
			// The bill and profile entries are taken out of the shared menu for this screen.
			menu.getMenu().removeItem(R.id.item_bill);
			menu.getMenu().removeItem(R.id.item_myprofile);
			menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Menu items are matched by title text, ignoring case. ABOUT US is
							// trimmed first. LOGOUT uses contains, which is case-sensitive.
							if (item.getTitle().toString()
									.equalsIgnoreCase("HOME")) {
								// HOME goes to the home screen for the stored login type. Any
								// other LoginStatus value leaves this screen open.
								String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
								if(login_status.equalsIgnoreCase("Doctor")){
									startActivity(new Intent(DoctorDailyAppointment.this,DoctorHomeActivity.class));
									finish();
								}else if(login_status.equalsIgnoreCase("Patient")){
									startActivity(new Intent(DoctorDailyAppointment.this,PatientHomePage.class));
									finish();
								}
							} else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
								startActivity(new Intent(DoctorDailyAppointment.this,AboutUsActivity.class));
								finish();
							}else if (item.getTitle().toString()
									.equalsIgnoreCase("REACH US")) {
								startActivity(new Intent(DoctorDailyAppointment.this,PatientReachus.class));
								finish();
							} else if (item.getTitle().toString()
									.equalsIgnoreCase("HELP")) {
								// HELP opens its content without finishing this screen, unlike the
								// other entries.
								KongunadHospitalApp.youTubeLoading(activity);
							} else if (item.getTitle().toString()
									.equalsIgnoreCase("CALL US")) {
								startActivity(new Intent(DoctorDailyAppointment.this,CallUs.class));
								finish();
							} else if (item.getTitle().toString()
									.contains("LOGOUT")) {
								// Logout asks for confirmation first. Cancel only closes the
								// dialog.
								AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
								builder.setCancelable(true);
								String login_status1 = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
								System.out.println("@@ login_status1 :"+login_status1);
								// A message is set only for Doctor or Patient logins. For any
								// other status, the dialog shows just the title and buttons.
								if(login_status1.equalsIgnoreCase("Doctor")){
									builder.setMessage("Are you sure you want to logout?");
								}else if(login_status1.equalsIgnoreCase("Patient")){
									builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
								}
								builder.setTitle("SAMPLE HEALTH CENTRE");
								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// OK clears every shared preference, not just the login
										// entries, commits, and then opens the login page.
										dialog.cancel();
										KongunadHospitalApp.editor.clear()
												.commit();
										mActivity.startActivity(new Intent(mActivity, LoginPage.class));
										mActivity.finish();
									}
								});
								AlertDialog alert11 = builder.create();
								alert11.show();
							}
							return false;
						}
					});
			menu.show();
			break;
		default:
			break;
	}
}

	/**
	 * Converts "dd-MM-yyyy" to "dd-MMM-yyyy". For example, "05-03-" plus the year becomes
	 * "05-Mar-" plus the year. Input and output are in English, as the server reads the date.
	 * Unparseable input yields an empty string.
	 */
	public String DateFormate(String datestr) {
		String formateddate;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
			// The parse is lenient by default, so out-of-range fields roll over; for example, day
			// 32 of January parses as the first of February. Text after the year is ignored.
			Date date = sdf.parse(datestr);
			DateFormat targetFormat = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
			formateddate = targetFormat.format(date);
		}catch(ParseException e){
			e.printStackTrace();
			// A parse failure leaves the label empty. A load then sends an empty FromDate, and
			// also an empty ToDate if the to label is empty.
			formateddate = "";
		}
		return  formateddate;	
	}
	/**
	 * Holds a row's views. It is attached to the row with setTag, so a recycled row skips its
	 * findViewById lookups.
	 */
	static class ViewHolder {
		TextView txt_sno, txt_name, txt_date;
		ImageView img,newimg;
		LinearLayout linearbg;
	}

	class CheckListBaseAdapter extends BaseAdapter {
		private ArrayList<PatientClass> itemDetailsrrayList;
		private ArrayList<PatientClass> arraylist;

		private LayoutInflater l_Inflater;

		/**
		 * itemDetailsrrayList is the activity's arrcheckpatientlist itself, not a copy. Filtering
		 * clears and refills that shared list, so positions in click handlers that index
		 * arrcheckpatientlist match the visible rows. arraylist is a copy taken here, so each
		 * refill of the shared list builds a new adapter.
		 */
		public CheckListBaseAdapter(Context context, ArrayList<PatientClass> results) {
			itemDetailsrrayList = results;
			l_Inflater = LayoutInflater.from(context);
			arraylist = new ArrayList<PatientClass>();
			arraylist.addAll(results);
		}

		/**
		 * The count follows the live list, so it shrinks and grows with each filter.
		 */
		public int getCount() {
			return itemDetailsrrayList.size();
		}

		public Object getItem(int position) {
			return itemDetailsrrayList.get(position);
		}

		/**
		 * The row id is its visible position, so it changes when the filter changes.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A row layout is inflated only when the list has no recycled view to give.
			if (convertView == null) {
				convertView = l_Inflater.inflate(R.layout.directapt_listitem, null);
				holder = new ViewHolder();
				holder.linearbg = (LinearLayout) convertView.findViewById(R.id.linear);
				holder.txt_sno = (TextView) convertView.findViewById(R.id.textSno1);
				holder.txt_name = (TextView) convertView.findViewById(R.id.textName1);
				holder.txt_date = (TextView) convertView.findViewById(R.id.textTime1);
				holder.img = (ImageView) convertView.findViewById(R.id.imageView_star);
				holder.newimg =(ImageView) convertView.findViewById(R.id.imageView_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.txt_sno.setText(itemDetailsrrayList.get(position).getSino() + "");
			// Name and room text are read as HTML, so entities such as &amp; appear as the
			// characters they stand for.
			holder.txt_name.setText(Html.fromHtml(itemDetailsrrayList.get(position).getName()));
			// The row's time view shows the room number, not a date.
			holder.txt_date.setText(Html.fromHtml(itemDetailsrrayList.get(position).getRoomno()));
			holder.newimg.setImageResource(R.drawable.new_status);
			System.out.println("position1: "+position);
				 // The new badge shows unless the status is OLD, ignoring case. An empty status
				 // therefore also shows it.
				 if (!(itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("OLD"))) {
					 holder.newimg.setVisibility(View.VISIBLE);
				 } else {
					 holder.newimg.setVisibility(View.GONE);
				 }
				 // star1 marks VisitStatus "0"; every other value shows star.
				 if (itemDetailsrrayList.get(position).getVisit_status().equalsIgnoreCase("0")) {
						holder.img.setImageResource(R.drawable.star1);
					} else {
						holder.img.setImageResource(R.drawable.star);
					}
			
			// A new listener is set on every bind, replacing the old one, and it captures this
			// bind's position and holder.
			holder.img.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {					
						System.out.println("position2: "+position);
						  int flag_star = KongunadHospitalApp.sharedPreferences.getInt("Flag_patient"+itemDetailsrrayList.get(position).getIpd_no(), -1);
				          System.out.println("Flag_star: "+flag_star);
				          // Only VisitStatus "1" offers NOT VISITED. "0" and any other value offer
				          // VISITED.
				          if (itemDetailsrrayList.get(position).getVisit_status().equalsIgnoreCase("1")) {
				        	  AlertDialog.Builder builder1 = new AlertDialog.Builder(DoctorDailyAppointment.this);
				        	  builder1.setMessage("Are you sure you want to mark as NOT VISITED? "); 
				        		 builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// The icon changes at once, before the server answers. The
										// row's stored visit status is not changed here; it comes
										// from the list that is loaded again.
										holder.img.setImageResource(R.drawable.star1);
										String p_id=itemDetailsrrayList.get(position).getP_id();
										String trans_id=itemDetailsrrayList.get(position).getTrans_id();
										// MRI and Trans_id must be committed before the task
										// starts, because its doInBackground reads them back from
										// preferences.
										KongunadHospitalApp.editor.putString("MRI",p_id);
										KongunadHospitalApp.editor.putString("Trans_id",trans_id);
										KongunadHospitalApp.editor.commit();
										// Tells the update task to send IsVisited "0".
										visit_count = "0";
										new IPD_VisitAsyncTask().execute();
									}
								});
				        		 builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
				        			 
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								} );
				        	AlertDialog alert = builder1.create();
							alert.show();
					
							} else {
											AlertDialog.Builder builder = new AlertDialog.Builder(DoctorDailyAppointment.this);
											builder.setMessage("Are you sure you want to mark as VISITED?"); 
											builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													
													// Reads the shared list; this is the same list as
													// itemDetailsrrayList, so the same row is chosen.
													ipd_no_visit = arrcheckpatientlist.get(position).getIpd_no();
													String p_id=itemDetailsrrayList.get(position).getP_id();
													String trans_id=itemDetailsrrayList.get(position).getTrans_id();
													KongunadHospitalApp.editor.putString("MRI",p_id);
													KongunadHospitalApp.editor.putString("Trans_id",trans_id);
													KongunadHospitalApp.editor.putString("ipdno_visit_status",ipd_no_visit);
													KongunadHospitalApp.editor.commit();
													visit_count = "1";
													// The task's onPreExecute runs inside this call, and
													// the steps after it run before the task's reply is
													// handled.
													new IPD_VisitAsyncTask().execute();
													holder.img.setImageResource(R.drawable.star);
													// Flag_patient plus the IPD number is set to 1 only
													// here. The NOT VISITED branch does not reset it.
													KongunadHospitalApp.editor.putInt("Flag_patient"+itemDetailsrrayList.get(position).getIpd_no(), 1);
													KongunadHospitalApp.editor.commit();
													
												}
											});
											 builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
												 
													@Override
													public void onClick(DialogInterface dialog, int which) {
														
													}
												});
										AlertDialog alert = builder.create();
										alert.show();
				          }
						
					}
				});
			
			
			// Stripes follow the visible position: even rows are white and odd rows light grey, so
			// they keep alternating after filtering.
			int colorPos = position % 2;
			convertView.setBackgroundColor(Color.parseColor(colorPos == 0 ? "#ffffff" : "#f4f4f4"));

			return convertView;
		}
		/**
		 * Rebuilds the live list from the snapshot. Empty text restores every row; otherwise a row
		 * is kept if its name or room contains the text, ignoring case. For example, "12" keeps a
		 * patient in room "B12".
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			itemDetailsrrayList.clear();
			if (charText.length() == 0) {
				itemDetailsrrayList.addAll(arraylist);
			} else {
				for (PatientClass wp : arraylist) {
					if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
						itemDetailsrrayList.add(wp);
					}else if (wp.getRoomno().toLowerCase(Locale.getDefault()).contains(charText)) {
						itemDetailsrrayList.add(wp);
					}
				}
			}
			// Redraws the ListView from the rewritten live list.
			notifyDataSetChanged();
		}
	}
	/**
	 * Sends a visit mark for the patient stored in preferences, then fetches the appointment list
	 * again on the same background thread, so the rows show the server's new visit status.
	 */
	public class IPD_VisitAsyncTask extends AsyncTask<Void, Void, String> {
		String result, returncode = "";
		JSONArray jsonArray;
		JSONObject json;
		String DoctorDetail = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same offline handling as the list task: the task is cancelled, the network screen
			// opens, and this screen finishes.
			if(!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorDailyAppointment.this)){
				cancel(true);
				startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity", 6));
				finish();
			}else{
				dlgProgress = new ProgressDialog(mContext);
	            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            dlgProgress.setCanceledOnTouchOutside(false);
	            dlgProgress.setMessage("Please wait while loading...");
	            dlgProgress.show();
	            dlgProgress.setCancelable(false);
				
				
			}   
		}

		@Override
		protected String doInBackground(Void... params) {
	
			// Created object for soapservice.
			service = new SoapService();
			// Assign the namespace
			String NAMESPACE = "http://tempuri.org/";
			// Assign the mothod name
			String METHOD_NAME = "AdmittingUnit_Consultation_Update";

			// Same flag-based URL choice as the list load, and it saves the flag back in the same
			// way.
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = Utility.CheckConnection1(flag) + METHOD_NAME;
			System.out.println("URL------>" + URL);
			String SOAP_ACTION = NAMESPACE + METHOD_NAME;
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			// Parameters

			String mrino=KongunadHospitalApp.sharedPreferences.getString("MRI","");
			String transid=KongunadHospitalApp.sharedPreferences.getString("Trans_id","");
			String drid = KongunadHospitalApp.sharedPreferences.getString("DRID","");
			String employeeid = KongunadHospitalApp.sharedPreferences.getString("employeeid","");
			System.out.println("ipd_no_visit"+ipd_no_visit);
			request.addProperty("Patient_ID", mrino);
			request.addProperty("Transaction_ID", transid);
			request.addProperty("SpecialistID", drid);
			// The date and time of this mark, in "dd-MMM-yyyy" and "HH:mm".
			Calendar c = Calendar.getInstance();
			// Formatted in English, so the month abbreviation in "dd-MMM-yyyy" does not depend on
			// the device locale. Both fields are overwritten for later use.
			currentTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(c.getTime());
			formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(c.getTime());
			request.addProperty("SpecialistDate", formattedDate);
			request.addProperty("SpecialistTime", currentTime);
			// "1" marks the patient as visited and "0" marks them as not visited.
			request.addProperty("IsVisited", visit_count);
			request.addProperty("ScreenName", "InPatientList");
			request.addProperty("UserID", drid);
			request.addProperty("UserType", "Doctor");
			request.addProperty("Type","Daily Appointments");
			// Empty when no employee id has been stored.
			request.addProperty("EmployeeID", employeeid);
			System.out.println("Request-------->" + request.toString());
			// Sending the request for soaps service
			result = service.mobisoap("AdmittingUnit_Consultation_Update", NAMESPACE,
					URL, SOAP_ACTION, request);
			System.out.println("result------------>" + result);
			try
			{
				//Initialize json array
				JSONArray jsonArray = new JSONArray(result);

				// Same fallback as the list load: a non-array reply stores flag 2 and retries
				// once.
				if (jsonArray.length() > 0) {
					System.out.println("@@ jsonArray length" + jsonArray.length());
					flag = 1;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:" + Utility.CheckConnection1(flag));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				flag = 2;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:" + Utility.CheckConnection1(flag));
				URL1 = Utility.CheckConnection1(flag) + METHOD_NAME;
				System.out.println("URL1---->" + URL1);
				result = service.mobisoap("AdmittingUnit_Consultation_Update", NAMESPACE,
						URL1, SOAP_ACTION, request);
			}
			// The list is fetched again whatever the update reply was, using the flag that the
			// update may just have changed.
			DoctorDetail = DoctorDailyAppointmentAsync();
			System.out.println("@@ update_ststus : " + DoctorDetail);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dlgProgress != null && dlgProgress.isShowing())
				dlgProgress.dismiss();
				System.out.println("result" + result);
			try {
				// Only the update reply is checked here. The list reply in DoctorDetail is applied
				// only when an element reports Success.
				jsonArray = new JSONArray(result);
				KongunadHospitalApp.editor.putInt("array_length",jsonArray.length());
				KongunadHospitalApp.editor.commit();
				for(int i = 0;i < jsonArray.length();i++){
					System.out.println("Status------------> : "+jsonArray.getJSONObject(i).getString("Status").toString());
					String result_status = jsonArray.getJSONObject(i).getString("Status").toString();
					// Success shows a toast and rebuilds the list and adapter from the list
					// fetched in the background.
					if(result_status.equalsIgnoreCase("Success")){
						Toast.makeText(getApplicationContext(),result_status, Toast.LENGTH_SHORT).show();
						DoctorCheckDetail(DoctorDetail);
					}else{
						// Any other status is shown as a toast, and the list is left as it was.
						Toast.makeText(getApplicationContext(),result_status,Toast.LENGTH_SHORT).show();
					}
				} // end for loop
			} catch (JSONException e) {
				// When the update reply cannot be parsed, a dialog is shown and the fetched list
				// is not applied.
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Data Found.");
			} catch (Exception e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Data Found...");
			}
		}
	}
}
