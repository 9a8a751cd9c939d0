/*
 * Drives a patient's appointment booking screen through three server round trips that share this
 * activity's fields. Picking a date (today on start) fetches the specialities with their doctors
 * into teamList and the speciality spinner. Choosing a speciality filters those into the doctor
 * spinner, and choosing a doctor records its id in b_dr_id. The check button sends that id and the
 * shown date to fetch time slots into a list where one slot can be tapped into from and to. The
 * book button, once val() finds nothing missing, sends all of them and shows the returned
 * appointment number; each request picks its base address from the stored flag preference and, on
 * an unparseable reply, switches that flag to 2 and resends once.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.utils.CheckApp;
import com.lorrono.akc.utils.DetailPage;
import com.lorrono.akc.utils.TeamData;
import com.lorrono.akc.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Most fields are shared between the listeners and the AsyncTask inner classes: doInBackground
 * reads date_b, b_dr_id, from and to, so the click listeners set them before calling execute().
 */
public class PatientAppointment extends Activity {
	private Calendar calendar;
	/**
	 * Today's date captured in onCreate, with month zero-based as Calendar returns it; onCreate
	 * therefore passes month + 1 to showDate, while onCreateDialog hands month unchanged to
	 * DatePickerDialog.
	 */
	private int year, month, day;
	public SoapService service;
	Spinner spinnerSpeciality, spinnerDoctor;
	TextView txtcal;
	ProgressDialog dlgProgress;
	NetUtil netutil;
	ImageView imageViewbooking, imageViewChecking, option;
	RadioGroup appointmentTime;
	ListView list;
	ItemListBaseAdapter adapterL;
	/**
	 * Time slots from the latest check; the list adapter holds this same list object, so edits
	 * here appear after notifyDataSetChanged or a new adapter.
	 */
	ArrayList<CheckApp> arrCheckLIst;
	CheckApp check;
	SharedPreferences sharedPreferences;
	Context mContext;
	Activity mActivity;
	/**
	 * Server selector: each task loads it from the "flag" preference and passes it to
	 * Utility.CheckConnection1 for the base address. It stores 1 after a non-empty parseable reply
	 * or 2 after an unparseable one, so later requests start from the last result.
	 */
	int flag;
	/**
	 * b_dr_id is the doctor id set by the doctor spinner; from and to hold the tapped slot and
	 * stay empty until one is tapped; date_b is the dd-MMM-yyyy text copied from txtcal just
	 * before each request; temp_date keeps the zero-padded dd-MM-yyyy form of the last picked
	 * date.
	 */
	String errormessage = "", b_dr_id = "", from = "", to = "", date_b = "",
			temp_date = "";
	/**
	 * categories backs the speciality spinner with a "Select a Speciality" placeholder at position
	 * 0, which val() treats as no choice.
	 */
	List<String> categories, categories2;
	/**
	 * teamList holds the availability reply flattened: one entry per speciality, followed by one
	 * entry per doctor of that speciality.
	 */
	ArrayList<TeamData> teamList, temp_List;
	/**
	 * Doctors of the currently chosen speciality, rebuilt by loadHistory and searched by name when
	 * a doctor is picked.
	 */
	ArrayList<DetailPage> list_DetailPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_appointment);

		mContext = this;
		mActivity = this;

		list_DetailPage = new ArrayList<DetailPage>();

		spinnerSpeciality = (Spinner) findViewById(R.id.spinner_speciality);
		spinnerDoctor = (Spinner) findViewById(R.id.spinner_doctor);
		txtcal = (TextView) findViewById(R.id.textViewCalendar);
		imageViewbooking = (ImageView) findViewById(R.id.imageView_booking);
		imageViewChecking = (ImageView) findViewById(R.id.imageViewCheckApp);
		appointmentTime = (RadioGroup) findViewById(R.id.radioGroup1);
		list = (ListView) findViewById(R.id.listView_check);
		netutil = new NetUtil(PatientAppointment.this);
		teamList = new ArrayList<TeamData>();
		temp_List = new ArrayList<TeamData>();
		categories = new ArrayList<String>();

		TextView sub_head = (TextView) findViewById(R.id.textHeaderTitle);
		sub_head.setText("Appointment");
		(findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);

		String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME",
				"");
		System.out.println("----------uname----->" + uname);
		TextView textHeaderName = (TextView) findViewById(R.id.textHeaderName);
		textHeaderName.setText(uname);

		option = (ImageView) findViewById(R.id.img_menuicon);
		option.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KongunadHospitalApp.appContext.optionmenu(
						PatientAppointment.this, option);

			}
		});

		arrCheckLIst = new ArrayList<CheckApp>();

		// Get Current Date
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Passing today through showDate fills txtcal and starts the first availability request,
		// so the speciality spinner fills without the user picking a date.
		showDate(year, month + 1, day);

		new ClickUserName(PatientAppointment.this);

		spinnerSpeciality
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						String dr = spinnerSpeciality.getSelectedItem()
								.toString();
						System.out.println("-------dr------->" + dr);
						// Rebuilds the doctor spinner for whatever entry is chosen, the
						// placeholder included.
						loadHistory(dr);

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		spinnerDoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String dr = spinnerDoctor.getSelectedItem().toString();
				System.out.println("-------dr------->" + dr);

				ArrayList<String> list = new ArrayList<String>();
				System.out.println("SIZE : " + list_DetailPage.size());
				for (int i = 0; i < list_DetailPage.size(); i++) {
					System.out.println("list_DetailPage : "
							+ list_DetailPage.get(i).getD_name());
					// The name match ignores case, and the loop does not stop at the first hit, so
					// if several entries share a name the last one's id ends up in b_dr_id. This
					// is the only place b_dr_id is set, so check and booking use the doctor
					// selected most recently.
					if (dr.equalsIgnoreCase(list_DetailPage.get(i).getD_name())) {
						list.add(list_DetailPage.get(i).getD_date());
						b_dr_id = list_DetailPage.get(i).getD_id();
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Copies the tapped slot into from and to for booking; loadList then clears every
				// selected flag before this one is set, so exactly one row shows the selected icon
				// after the redraw.
				from = arrCheckLIst.get(position).getFrom_slot();
				to = arrCheckLIst.get(position).getTo_slot();
				loadList();
				arrCheckLIst.get(position).setSelected(1);
				adapterL.notifyDataSetChanged();

			}
		});

		categories2 = new ArrayList<String>();
		categories2.add("Select a Doctor");

		imageViewChecking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date_b = txtcal.getText().toString();
				new CheckAppointmentAsync().execute();
			}
		});

		imageViewbooking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("-----------------DR name-->");
				errormessage = val();
				System.out.println("errormessage  ----------->  >   >"
						+ errormessage);
				// val() returns an empty string when nothing is missing, so any text means at
				// least one check failed; all its messages are shown together and no booking is
				// sent.
				if (errormessage.length() > 0)
					Utility.showMyDialog(mContext, errormessage);
				else {
					date_b = txtcal.getText().toString();
					new BookAppointmentAsync().execute();
				}

			}
		});

	}

	/**
	 * Resets the selected flag of every slot to 0; the item click calls it before marking the
	 * tapped slot so only one stays selected.
	 */
	void loadList() {
		for (int i = 0; i < arrCheckLIst.size(); i++) {
			arrCheckLIst.get(i).setSelected(0);
		}
	}

	/**
	 * Keeps the teamList entries whose header equals sp_name (ignoring case) and that carry a
	 * non-empty doctor name. Each is copied into list_DetailPage, and its name goes into a new
	 * doctor spinner adapter. list_DetailPage is cleared first so doctors of a previously chosen
	 * speciality cannot match later doctor selections. If nothing matches, the doctor spinner gets
	 * an empty adapter.
	 */
	private void loadHistory(String sp_name) {
		System.out.println("sp_name--------------->" + sp_name);

		ArrayList<TeamData> hcList = new ArrayList<TeamData>();
		String dr_name;

		List<String> temp = new ArrayList<String>();
		list_DetailPage.clear();
		for (TeamData data : teamList) {

			if (data.getuHeader() != null
					&& data.getuHeader().equalsIgnoreCase(sp_name)
					&& !data.getUnamef().equalsIgnoreCase("") && data.getUnamef() != null) {
				hcList.add(data);
				dr_name = data.getUnamef();
				temp.add(dr_name);

				System.out.println("Drname--->" + data.getUnamef());
				System.out.println("Drid--->" + data.getDoc_id());
				System.out.println("Drtime--->" + data.getUnamel());

				DetailPage dpItem = new DetailPage();
				dpItem.setD_date(data.getUnamel());
				dpItem.setD_name(data.getUnamef());
				dpItem.setD_id(data.getDoc_id());
				list_DetailPage.add(dpItem);
			}
		}
		System.out.println("hcList--->" + hcList.size());

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, temp);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDoctor.setAdapter(dataAdapter);
	}

	/**
	 * Back goes explicitly to PatientBookAnApptmnt and finishes this screen instead of returning
	 * through the back stack.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(PatientAppointment.this,
				PatientBookAnApptmnt.class));
		PatientAppointment.this.finish();

	}

	/**
	 * Has the signature a layout onClick attribute requires; id 999 is the one onCreateDialog
	 * answers with a date picker.
	 */
	public void setDate(View view) {
		showDialog(999);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		if (id == 999) {
			// The picker opens on the date captured in onCreate, using its zero-based month as
			// DatePickerDialog expects.
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		return null;
	}

	/**
	 * arg1 is the year, arg2 the zero-based month and arg3 the day, as DatePickerDialog reports
	 * them. Day and month are zero-padded for temp_date: day 7 in zero-based month 2 gives
	 * "07-03-" followed by the year. showDate receives the unpadded one-based month 3.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {

			String s = "" + arg3;

			if (s.length() == 1) {
				s = "0" + s;
			}

			String m = "" + (arg2 + 1);
			if (m.length() == 1) {
				m = "0" + m;
			}
			temp_date = s + "-" + m + "-" + arg1;
			showDate(arg1, arg2 + 1, arg3);
		}
	};

	/**
	 * Compares today and the chosen day, both at midnight, by parsing them through the same
	 * yyyy-MM-dd format; parsing accepts single-digit month and day such as "-3-7". A past day
	 * only shows a toast and leaves txtcal and the loaded doctors unchanged. Today or later is
	 * written to txtcal, copied into date_b and sent to Doctor_AvailabilityAsync, which reloads
	 * the specialities for that day.
	 */
	private void showDate(int year, int month, int day) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		Date date2 = null;
		Calendar calendar = Calendar.getInstance();
		int year1 = calendar.get(Calendar.YEAR);
		int month1 = calendar.get(Calendar.MONTH);
		int day1 = calendar.get(Calendar.DAY_OF_MONTH);

		try {
			date1 = dateFormat.parse(year1 + "-" + (month1 + 1) + "-" + day1);
			date2 = dateFormat.parse(year + "-" + month + "-" + day);

			System.out.println("current : " + dateFormat.format(date1));
			System.out.println("selected : " + dateFormat.format(date2));

			if (date1.compareTo(date2) > 0) {
				Toast.makeText(getApplicationContext(),
						"Please select a current/future date", Toast.LENGTH_SHORT)
						.show();
			} else if (date1.compareTo(date2) <= 0) {
				System.out.println("selected is after current");
				// Day 7 and month 3 build "7-3-" plus the year, which DateFormate turns into
				// "07-Mar-" plus the year.
				txtcal.setText(DateFormate(day + "-" + month + "-" + year));
				date_b = txtcal.getText().toString();
				new Doctor_AvailabilityAsync().execute();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ---------Top Buttons methods----------------
	public void myClickHandler(View v) {
		switch (v.getId()) {
		// Only the notification icon is handled: it opens Notification_List and finishes this
		// screen; any other view does nothing.
		case R.id.img_notification:

			startActivity(new Intent(getApplicationContext(),
					Notification_List.class));
			finish();
			break;

		default:
			break;

		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and places no call itself. If no app
	 * can handle it, the ActivityNotFoundException becomes a toast.
	 */
	protected void makeCall(String s) {
		Log.i("Make call", "");

		Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse("tel:" + s));

		try {
			startActivity(phoneIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(),
					"Call faild, please try again later.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Builds one message from the missing inputs, each line ending in a newline. The doctor line
	 * is added only when the speciality spinner is still on its placeholder, and the slot line
	 * only when both from and to are empty. With no speciality, doctor position 0, a date shown
	 * and no tapped slot, it yields three lines; a complete form yields the empty string.
	 */
	public String val() {

		String errormessage = "";
		if (spinnerSpeciality.getSelectedItemPosition() == 0) {
			errormessage = "Select a Speciality.\n";
			if (spinnerDoctor.getSelectedItemPosition() == 0) {
				errormessage += "Select a Doctor Name.\n";
			}
		}
		if (txtcal.getText().toString().length() <= 0) {
			errormessage += "Select a Date.\n";
		}
		if (from.length() <= 0 && to.length() <= 0) {
			errormessage += "Select a Time Slot.\n";
		}
		System.out.println("errmesage--->" + errormessage);
		return errormessage;

	}

	// format date
	public String DateFormate(String old_format) {
		// Reparses a dd-MM-yyyy string and renders it as dd-MMM-yyyy with English month
		// abbreviations. An unparseable input is logged and yields the empty string, which leaves
		// txtcal empty so val() reports a missing date.
		String strDateLit = "";
		try {

			SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy",
					Locale.ENGLISH);
			Date date = fmt.parse(old_format);
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy",
					Locale.ENGLISH);

			strDateLit = formatter.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return strDateLit;
	}

	// -------------getspeciality--------------
	public class Doctor_AvailabilityAsync extends AsyncTask<Void, Void, String> {

		JSONObject json;
		JSONArray jsonArray;
		String result;
		String returncode = "";
		String name = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// With no connection, the task is cancelled inside onPreExecute, so onPostExecute is
			// not called. The user is sent to NetworkActivity with from_activity 1 and this screen
			// finishes; the check and booking tasks do the same with 5 and 4.
			boolean isConnected = KongunadHospitalApp.appContext
					.isOnlineNoDlg(PatientAppointment.this);
			if (!isConnected) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 1));
				PatientAppointment.this.finish();
			} else {
				// The dialog goes into the shared dlgProgress field so onPostExecute can dismiss
				// it; setCancelable(false) also stops the back key from closing it while the
				// specialities load.
				dlgProgress = new ProgressDialog(PatientAppointment.this);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
				dlgProgress.setCancelable(false);
			}
		}

		@Override
		protected String doInBackground(Void... params) {

			// Each request creates its own SoapService and stores it in the shared service field.
			service = new SoapService();

			// A flag of 0 is the default when nothing has been stored yet; the method name is
			// appended to whatever base address CheckConnection1 returns for it.
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = "";
			URL = Utility.CheckConnection1(flag);
			URL = URL + "Doctor_Availability";

			String METHOD_NAME = "Doctor_Availability";
			String NAMESPACE = "http://tempuri.org/";
			String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			// creating object of SoapObject class
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

			String mri = KongunadHospitalApp.sharedPreferences.getString("MRI",
					"");
			System.out.println("-------mri------>" + mri);

			// No doctor is named; only the day in date_b and the stored MRI identify the request.
			Request.addProperty("DrName", "");
			Request.addProperty("Date", date_b);
			Request.addProperty("ScreenName", "Appointment");
			Request.addProperty("UserID", mri);
			Request.addProperty("UserType", "Patient");

			System.out.println("Request-------->" + Request.toString());

			result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION,

			Request);

			System.out.println("result------------>" + result);
			if (result == null) {
				// No reply: onPostExecute reports it.
				return result;
			}
			try {

				JSONArray jsonArray = new JSONArray(result);

				// A parseable, non-empty array pins the stored flag to 1; an empty array parses
				// but leaves the stored flag as it was.
				if (jsonArray.length() > 0) {
					System.out
							.println("@@ jsonArray1 length" + jsonArray.length());
					flag = 1;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"
							+ Utility.CheckConnection1(flag));
				}
			} catch (JSONException e) {
				// Unparseable reply: switch to the alternate server and retry
				System.out.println("@@ Enter");

				flag = 2;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:" + Utility.CheckConnection1(flag));
				URL = Utility.CheckConnection1(flag);
				URL = URL + "Doctor_Availability";

				// The retry's reply is returned whether or not it parses; onPostExecute decides
				// what to show.
				result = service.mobisoap(METHOD_NAME, NAMESPACE, URL,
						SOAP_ACTION, Request);
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// Dismissed first so every outcome below, the error dialogs included, appears without
			// the spinner.
			if (dlgProgress != null) {
				if (dlgProgress.isShowing())
					dlgProgress.dismiss();
			}
			System.out.println("result" + result);
			try {

				// Expected shape: an array of objects with Status and, on Success, a List of
				// specialities. Each speciality has Speciality and a Dr_List of DrName,
				// AvailableTime and DoctorID; a missing key throws JSONException and shows "No
				// Data Found..".
				jsonArray = new JSONArray(result);

				for (int i = 0; i < jsonArray.length(); i++) {

					System.out.println("Status------------> : "
							+ jsonArray.getJSONObject(i).getString("Status")
									.toString());
					String status = jsonArray.getJSONObject(i)
							.getString("Status").toString();

					categories.add("Select a Speciality");
					if (status.equalsIgnoreCase("Success")) {
						JSONArray json = jsonArray.getJSONObject(i)
								.getJSONArray("List");

						// Cleared before refilling so a new date replaces the previous day's
						// specialities instead of adding to them.
						teamList.clear();
						categories.clear();
						categories.add("Select a Speciality");

						for (int j = 0; j < json.length(); j++) {

							System.out.println("Speciality------------> : "
									+ json.getJSONObject(j)
											.getString("Speciality").toString());
							String speciality = json.getJSONObject(j)
									.getString("Speciality").toString().trim();

							// Each speciality gets a one-argument TeamData followed by one
							// five-argument entry per doctor; loadHistory later selects the doctor
							// entries by speciality and a non-empty name.
							teamList.add(new TeamData(speciality));
							categories.add(speciality);

							JSONArray dr_list = json.getJSONObject(j)
									.getJSONArray("Dr_List");

							for (int k = 0; k < dr_list.length(); k++) {

								System.out.println("DrName------------> : "
										+ dr_list.getJSONObject(k)
												.getString("DrName").toString());
								System.out.println("AvailableTime------------> : "
										+ dr_list.getJSONObject(k)
												.getString("AvailableTime")
												.toString());
								System.out.println("DoctorID------------> : "
										+ dr_list.getJSONObject(k)
												.getString("DoctorID")
												.toString());

								String drname = dr_list.getJSONObject(k)
										.getString("DrName").toString().trim();
								String time = dr_list.getJSONObject(k)
										.getString("AvailableTime").toString()
										.trim();
								String doc_id = dr_list.getJSONObject(k)
										.getString("DoctorID").toString()
										.trim();

								teamList.add(new TeamData(speciality, drname,
										time, "", doc_id));
								categories2.add(drname);

							}

						}
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								PatientAppointment.this,
								android.R.layout.simple_spinner_item,
								categories);
						dataAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// A new adapter replaces the speciality choices; the doctor spinner is
						// rebuilt only when a speciality is then selected.
						spinnerSpeciality.setAdapter(dataAdapter);

					} else {
						// Any other Status re-installs categories as it stands and tells the user
						// no data was found.
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								PatientAppointment.this,
								android.R.layout.simple_spinner_item,
								categories);
						dataAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinnerSpeciality.setAdapter(dataAdapter);
						Utility.showMyDialog(mContext, "No Data Found..");
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Data Found..");
			} catch (NullPointerException npe) {
				// A NullPointerException during parsing gets the three-dot variant of the message,
				// which tells it apart on screen from a JSONException.
				npe.printStackTrace();
				Utility.showMyDialog(mContext, "No Data Found...");
			}
		}
	}

	/**
	 * Fetches time slots for the doctor in b_dr_id on the day in date_b and shows them in the slot
	 * list; the result field's initial text is overwritten by the SOAP reply in doInBackground.
	 */
	public class CheckAppointmentAsync extends AsyncTask<Void, Void, String> {

		JSONObject json;
		JSONArray jsonArray;

		String result = "Network Connection Error", returncode = "", c_status = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			boolean isConnected = KongunadHospitalApp.appContext
					.isOnlineNoDlg(PatientAppointment.this);
			if (!isConnected) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 5));
				PatientAppointment.this.finish();
			} else {
				dlgProgress = new ProgressDialog(PatientAppointment.this);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
			}

		}

		@Override
		protected String doInBackground(Void... params) {

			service = new SoapService();

			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = "";
			URL = Utility.CheckConnection1(flag);
			URL = URL + "CheckAnAppointment";
			System.out.println("-------URL------>" + URL);

			String METHOD_NAME = "CheckAnAppointment";
			String NAMESPACE = "http://tempuri.org/";
			String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			// creating object of SoapObject class
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

			String mri = KongunadHospitalApp.sharedPreferences.getString("MRI",
					"");
			System.out.println("-------mri------>" + mri);
			System.out.println("b_dr_id------------>" + b_dr_id);
			System.out.println("date_b------------>" + date_b);

			// b_dr_id is whatever the doctor spinner last set, and stays empty if no doctor was
			// ever selected.
			Request.addProperty("DoctorID", b_dr_id);
			Request.addProperty("Date", date_b);
			Request.addProperty("ScreenName", "Appointment");
			Request.addProperty("UserID", mri);
			Request.addProperty("UserType", "Patient");

			System.out.println("Request-------->" + Request.toString());

			result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION,
					Request);

			System.out.println("result------------>" + result);

			if (result != null) {
				try {

					JSONArray jsonArray = new JSONArray(result);

					if (jsonArray.length() > 0) {
						System.out.println("@@ jsonArray1 length"
								+ jsonArray.length());
						flag = 1;
						KongunadHospitalApp.editor.putInt("flag", flag)
								.commit();
						System.out.println("@@URL:"
								+ Utility.CheckConnection1(flag));
					}
				} catch (JSONException e) {
					// Unparseable reply: switch to the alternate server and retry
					System.out.println("@@ Enter");

					flag = 2;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"
							+ Utility.CheckConnection1(flag));
					URL = Utility.CheckConnection1(flag);
					URL = URL + "CheckAnAppointment";

					result = service.mobisoap(METHOD_NAME, NAMESPACE, URL,
							SOAP_ACTION, Request);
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

			if (dlgProgress != null) {
				if (dlgProgress.isShowing())
					dlgProgress.dismiss();
			}
			System.out.println("result" + result);
			if (result != null) {
				try {

					// Each Success object must carry a Timeslots array of FromSlot and ToSlot
					// pairs; every pair becomes one CheckApp tagged with that status.
					jsonArray = new JSONArray(result);
					System.out.println("#### jsonArray_______________>"
							+ jsonArray.length());

					for (int i = 0; i < jsonArray.length(); i++) {

						System.out.println("Status------------> : "
								+ jsonArray.getJSONObject(i).getString("Status")
										.toString());
						c_status = jsonArray.getJSONObject(i)
								.getString("Status").toString();

						if (c_status.equalsIgnoreCase("Success")) {

							JSONArray json_TimeSlots = jsonArray
									.getJSONObject(i).getJSONArray("Timeslots");
							System.out.println("####json_______________>"
									+ json_TimeSlots.length());
							// The new reply fully replaces the list and any earlier slot choice,
							// just as the failure branch below does.
							arrCheckLIst.clear();
							from = "";
							to = "";

							for (int j = 0; j < json_TimeSlots.length(); j++) {

								System.out.println("FromSlot------------> : "
										+ json_TimeSlots.getJSONObject(j)
												.getString("FromSlot")
												.toString());
								System.out.println("ToSlot------------> : "
										+ json_TimeSlots.getJSONObject(j)
												.getString("ToSlot").toString());

								String fromslot = json_TimeSlots
										.getJSONObject(j)
										.getString("FromSlot").toString();
								String toslot = json_TimeSlots.getJSONObject(j)
										.getString("ToSlot").toString();

								check = new CheckApp();

								/************** SetValue ************/

								check.setFrom_slot(fromslot);
								check.setTo_slot(toslot);
								check.setStatus(c_status);

								arrCheckLIst.add(check);

							}

							// A fresh adapter over the same list object makes the ListView redraw
							// from the new rows; the item click listener then edits this list by
							// position.
							adapterL = new ItemListBaseAdapter(mContext,
									arrCheckLIst);
							list.setAdapter(adapterL);

						} else {
							// The earlier check's slots and the slot tapped in them are not this doctor's and date's.
							arrCheckLIst.clear();
							from = "";
							to = "";
							adapterL = new ItemListBaseAdapter(mContext,
									arrCheckLIst);
							list.setAdapter(adapterL);
							Utility.showMyDialog(mContext,
									"Sorry there are no slots on the selected day, please try tomorrow or some other future date of your choice");
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
					Utility.showMyDialog(mContext, "No Data Found....");
				} catch (NullPointerException npe) {
					npe.printStackTrace();
					Utility.showMyDialog(mContext, "No Data Found...");
				}
			} else {
				Utility.showMyDialog(mContext,
						"Network Problem Please try again later.");
			}

		}
	}

	// ---------------Adapter for patient appointment check----------------

	class ItemListBaseAdapter extends BaseAdapter {
		private LayoutInflater l_Inflater;
		/**
		 * Keeps the list reference it is given, so the rows always reflect arrCheckLIst.
		 */
		private ArrayList<CheckApp> itemDetailsrrayList;

		public ItemListBaseAdapter(Context context,
				ArrayList<CheckApp> results) {
			itemDetailsrrayList = results;
			l_Inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return itemDetailsrrayList.size();

		}

		@Override
		public Object getItem(int position) {
			return itemDetailsrrayList.get(position);

		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the id, since slots carry no key of their own.
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Rows are inflated only when no recycled view is offered; the ViewHolder stored as
			// the tag saves repeated findViewById calls on reuse.
			if (convertView == null) {

				convertView = l_Inflater.inflate(
						R.layout.patientapptmnt_listitem, null);

				holder = new ViewHolder();

				holder.txt_fromtime = (TextView) convertView
						.findViewById(R.id.text_fromTime);
				holder.txt_totime = (TextView) convertView
						.findViewById(R.id.text_toTime);
				holder.r_image = (ImageView) convertView
						.findViewById(R.id.imageView1);

				System.out
						.println("itemDetailsrrayList.get(position).getSelected() :"
								+ itemDetailsrrayList.get(position)
										.getSelected());
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Bound on every call, recycled or not, so a reused row never keeps the previous
			// slot's icon or times: a selected value of 1 shows r_one, anything else r_two.
			if (itemDetailsrrayList.get(position).getSelected() == 1)
				holder.r_image.setImageResource(R.drawable.r_one);
			else
				holder.r_image.setImageResource(R.drawable.r_two);

			holder.txt_fromtime.setText(""
					+ itemDetailsrrayList.get(position).getFrom_slot());
			holder.txt_totime.setText(""
					+ itemDetailsrrayList.get(position).getTo_slot());
			return convertView;
		}
	}

	/**
	 * Static, so it holds no reference to the activity; one instance is made per inflated row.
	 */
	static class ViewHolder {

		TextView txt_fromtime;
		TextView txt_totime;
		ImageView r_image;

	}

	/**
	 * Books the slot in from and to with the doctor in b_dr_id for the day in date_b, sending the
	 * stored MRI as both MRNo and UserID; the booking button starts it only after val() returns no
	 * message.
	 */
	public class BookAppointmentAsync extends AsyncTask<Void, Void, String> {

		JSONObject json;
		JSONArray jsonArray;

		String result = "Network Connection Error", returncode = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			boolean isConnected = KongunadHospitalApp.appContext
					.isOnlineNoDlg(PatientAppointment.this);
			if (!isConnected) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 4));
				PatientAppointment.this.finish();
			} else {
				dlgProgress = new ProgressDialog(PatientAppointment.this);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
			}

		}

		@Override
		protected String doInBackground(Void... params) {

			service = new SoapService();

			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = "";
			URL = Utility.CheckConnection1(flag);
			URL = URL + "BookAppointment";
			System.out.println("-------URL------>" + URL);

			String METHOD_NAME = "BookAppointment";
			String NAMESPACE = "http://tempuri.org/";
			String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			// creating object of SoapObject class
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

			String mri = KongunadHospitalApp.sharedPreferences.getString("MRI",
					"");
			System.out.println("-------mri------>" + mri);
			System.out.println("-------date_b------>" + date_b);
			System.out.println("-------b_dr_id------>" + b_dr_id);
			System.out.println("-------from------>" + from);
			System.out.println("-------to------>" + to);

			/** Add the properties **/
			Request.addProperty("MRNo", mri);
			Request.addProperty("DoctorID", b_dr_id);
			Request.addProperty("Date", date_b);
			Request.addProperty("FromSlot", from);
			Request.addProperty("ToSlot", to);
			Request.addProperty("ScreenName", "Appointment ");
			Request.addProperty("UserID", mri);
			Request.addProperty("UserType", "Patient");
			System.out.println("Request-------->" + Request.toString());

			result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION,
					Request);

			System.out.println("result------------>" + result);

			if (result != null) {
				try {

					JSONArray jsonArray = new JSONArray(result);

					if (jsonArray.length() > 0) {
						System.out.println("@@ jsonArray1 length"
								+ jsonArray.length());
						flag = 1;
						KongunadHospitalApp.editor.putInt("flag", flag)
								.commit();
						System.out.println("@@URL:"
								+ Utility.CheckConnection1(flag));
					}
				} catch (JSONException e) {
					// Unparseable reply: switch to the alternate server and retry
					System.out.println("@@ Enter");

					flag = 2;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"
							+ Utility.CheckConnection1(flag));
					URL = Utility.CheckConnection1(flag);
					URL = URL + "BookAppointment";

					result = service.mobisoap(METHOD_NAME, NAMESPACE, URL,
							SOAP_ACTION, Request);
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

			if (dlgProgress != null) {
				if (dlgProgress.isShowing())
					dlgProgress.dismiss();
			}
			System.out.println("result" + result);
			if (result != null) {
				try {

					// On Success, every AppNo in the Appointment array is shown in its own dialog;
					// any other Status or a malformed reply shows "Failed..".
					jsonArray = new JSONArray(result);

					for (int i = 0; i < jsonArray.length(); i++) {
						String status = jsonArray.getJSONObject(i)
								.getString("Status").toString();

						if (status.equalsIgnoreCase("Success")) {

							JSONArray json = jsonArray.getJSONObject(i)
									.getJSONArray("Appointment");

							for (int j = 0; j < json.length(); j++) {

								System.out.println("AppNo------------> : "
										+ json.getJSONObject(j)
												.getString("AppNo").toString());
								String app_no = json.getJSONObject(j)
										.getString("AppNo").toString();

								AlertDialog.Builder builder = new AlertDialog.Builder(
										PatientAppointment.this);
								// Cancelable, so the back key closes the dialog but leaves this
								// screen open; only OK moves on.
								builder.setCancelable(true);
								builder.setMessage(app_no);
								builder.setTitle("Booked an Appointment");
								builder.setNegativeButton("OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												dialog.cancel();
												// OK returns to PatientBookAnApptmnt and finishes
												// this screen, so the booked form cannot be
												// resubmitted by going back.
												startActivity(new Intent(
														getApplicationContext(),
														PatientBookAnApptmnt.class));
												PatientAppointment.this
														.finish();
											}
										});
								builder.show();

							}

						} else {
							Utility.showMyDialog(mContext, "Failed..");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext, "Failed..");
				} catch (NullPointerException npe) {
					npe.printStackTrace();
					Utility.showMyDialog(mContext, "No Data Found...");
				}
			} else {
				Utility.showMyDialog(mContext,
						"Network Problem Please try again later.");
			}
		}
	}

}
