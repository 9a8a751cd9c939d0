/*
 * An Android screen that shows a patient's lab results from a SOAP service, optionally limited to
 * a date range, and opens a detail screen for a tapped row. onCreate wires the views and starts a
 * PatientReportAsync fetch. Each date picked in the two pickers is checked against the other end
 * of the range by showDate or showDate1, and may start another fetch. The task sends the text of
 * the two date views as the range, and onPostExecute parses the JSON answer into reportList;
 * loadFliterReportID then copies the first row of each test id into listTemp, which the adapter
 * shows. The static lists, set_report and the "flag" preference that picks the service base URL
 * are shared state, updated by every fetch.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.utils.DataList;
import com.lorrono.akc.utils.Utility;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.html.simpleparser.HTMLWorker;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Every way out of this screen (back, the notification icon, a row tap, being offline) starts
 * another activity and calls finish, so a fresh instance is built on return.
 */
public class PatientReport extends Activity {

	Context mContext;

	Activity mActivity;

	NetUtil netutil;

	ProgressDialog dlgProgress;

	ListView lv;

	MyListBaseAdapter adapter;

	SharedPreferences sharedPreferences;

	TextView txtcal_from, txtcal_to;

	/**
	 * Every row of the last Success answer, in server order, including repeated test ids. It is
	 * static, so it outlives this instance, but onCreate replaces it.
	 */
	static ArrayList<DataList> reportList;

	/**
	 * The rows actually shown, one per test id; list positions index into this list, not into
	 * reportList.
	 */
	static ArrayList<DataList> listTemp;

	DataList ld1;

	public SoapService service;

	/**
	 * Selects the service base URL through Utility.CheckConnection1. It is read from the "flag"
	 * preference (default 0), and doInBackground sets it to 1 after a non-empty JSON array and to
	 * 2 after a non-JSON answer.
	 */
	int flag;

	/** This integer will uniquely define the dialog to be used for displaying date picker. */
	static final int DATE_DIALOG_ID = 999;

	/** This integer will uniquely define the dialog to be used for displaying date picker. */
	static final int DATE_DIALOG_ID1 = 998;

	ImageView option;

	/**
	 * Copy of the from-date text taken in doInBackground: dd-MMM-yyyy as written by DateFormate,
	 * or whatever the view holds if no date was picked.
	 */
	String date_find_form = "";

	String date_find_to = "";

	private DatePicker datePicker;

	private Calendar calendar;

	/**
	 * Initial date for the from-date picker; month is zero-based, as Calendar returns it.
	 */
	private int year, month, day;

	private Calendar calendar2;

	/**
	 * Initial date for the to-date picker, zero-based month as above.
	 */
	private int year1, month1, day1;

	/**
	 * Test ids already copied into listTemp. It must be cleared together with listTemp before a
	 * refill, or ids from an earlier answer would hide the new rows.
	 */
	HashSet<String> set_report;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mContext = this;
		mActivity = this;
		
		lv = (ListView) this.findViewById(R.id.listView_patientReport);

		/*
		 * Page Title Settings
		 */
		TextView textHeaderTitle = (TextView) findViewById(R.id.textHeaderTitle);
		textHeaderTitle.setText("Reports");

		txtcal_from = (TextView) findViewById(R.id.textViewCalendar);

		txtcal_to = (TextView) findViewById(R.id.textViewCalendarto);

		// Fresh lists on every onCreate, so rows from an earlier instance of this screen are
		// dropped.
		reportList = new ArrayList<DataList>();
		listTemp = new ArrayList<DataList>();

		set_report = new HashSet<String>();

		/*
		 * Notification Settings
		 */
		ImageView image_noti = (ImageView) findViewById(R.id.img_notification);
		image_noti.setVisibility(View.VISIBLE);

		
		/*
		 * Header name set text.
		 */
		String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
		System.out.println("----------uname----->" + uname);
		TextView user_nameTxt = (TextView) findViewById(R.id.textHeaderName);
		user_nameTxt.setText(uname);

		// Today's date seeds the from-date picker; calendar2 below seeds the to-date picker the
		// same way.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// Header name click handling
		new ClickUserName(mActivity);
		
		/*
		 * Initial dates for the pickers
		 */
		calendar2 = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);

		year1 = calendar2.get(Calendar.YEAR);
		month1 = calendar2.get(Calendar.MONTH);
		day1 = calendar2.get(Calendar.DAY_OF_MONTH);

		
		String last_date = KongunadHospitalApp.sharedPreferences.getString("LastVisit", "");
		System.out.println("----------last_date----->" + last_date);

		netutil = new NetUtil(this);

		/*
		 * Option Menu Click Event
		 */
		option = (ImageView) findViewById(R.id.img_menuicon);
		option.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KongunadHospitalApp.appContext.optionmenu(PatientReport.this, option);
			}
		});

		// The first fetch sends whatever text the two date views hold at this point as the range.
		new PatientReportAsync().execute();

		/*
		 * ListView Click Event
		 */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

				// position indexes listTemp, the deduplicated list the adapter shows.
				String inv_name = listTemp.get(position).getInv_name().toString();
				String obs_name = listTemp.get(position).getObs_name().toString();
				String status = listTemp.get(position).getStatus().toString();
				String department = listTemp.get(position).getDepartment().toString();
				String dis_readin = listTemp.get(position).getDis_reading().toString();
				String reading_for = listTemp.get(position).getReading_for().toString();

				try {
					// An iText Document is filled by HTMLWorker from reportList's entry at the
					// same position, wrapped in a minimal HTML page, and then closed. Any
					// exception is printed and the navigation below still runs.
					Document document = new Document(PageSize.LETTER);
					document.open();
					document.addAuthor("Alex Sample");
					document.addCreator("Sample HowTo");
					document.addSubject("Thanks for your support");
					document.addCreationDate();
					document.addTitle("Please read this");

					HTMLWorker worker = new HTMLWorker(document);

					String resultvalue = "&nbsp;&nbsp;&nbsp;" + reportList.get(position).getResultvalue() + "" + "</body></html>";
					worker.parse(new StringReader("<html><head></head>" + "<body>" + resultvalue));
					document.close();
					System.out.println("Done");

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The position is also stored in the "position" preference. Every extra comes from
				// the listTemp row, and finish closes this list.
				Intent i = new Intent(PatientReport.this, PatientReportDetails.class);
				KongunadHospitalApp.editor.putInt("position", position).commit();
				i.putExtra("VALUE", listTemp.get(position).getResultvalue());

				i.putExtra("TEST_NAME", inv_name);

				i.putExtra("OBS_NAME", obs_name);

				i.putExtra("STATUS", status);

				i.putExtra("DEPARTMENT", department);

				i.putExtra("DIS_READING", dis_readin);

				i.putExtra("UNIT", reading_for);

				i.putExtra("TEST_ID", listTemp.get(position).getTest_id());

				i.putExtra("APPROVE_DATE", listTemp.get(position).getApprov_date());

				startActivity(i);
				finish();
			}
		});

	}

	public void setDate(View v) {
		// showDialog builds the dialog through onCreateDialog on first use and reuses it later, so
		// the picker's initial date is only taken from year, month and day once.
		showDialog(DATE_DIALOG_ID);
	}

	public void setDate1(View v) {
		showDialog(DATE_DIALOG_ID1);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each id maps to its own picker and listener; any other id gets null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, myDateListener, year, month, day);
		case DATE_DIALOG_ID1:
			return new DatePickerDialog(this, myDateListener1, year1, month1, day1);
		}
		return null;
	}

	/**
	 * Listener for the from-date picker. It passes the date on with a one-based month, so March
	 * arrives as 2 and reaches showDate as 3.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {

			// the picker's month is zero-based
			showDate(selectedYear, selectedMonth + 1, selectedDay);

			String day = "" + selectedDay;
			int len_day = day.length();

			String month = "" + (selectedMonth + 1);
			int len_month = month.length();

		}
	};

	/**
	 * Listener for the to-date picker; the month is shifted the same way before showDate1.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {

			// the picker's month is zero-based
			showDate1(selectedYear, selectedMonth + 1, selectedDay);

			String day = "" + selectedDay;
			int len_day = day.length();

			String month = "" + (selectedMonth + 1);
			int len_month = month.length();

		}
	};

	/**
	 * Sets the start of the range. If either view is still empty, the from text is set and a fetch
	 * starts. Otherwise the picked date is compared with the current to-date, read back through
	 * DateFormateSet. A start after the end shows a toast and leaves the text unchanged; for
	 * example, day 12 against a to-date of day 10 in the same month. A start on or before the end
	 * sets the text, then fetches unless "R_Flag" is "0", in which case it only sets "R_Flag" to
	 * "1". An unreadable to-date makes DateFormateSet return "", parse throws, and nothing
	 * changes.
	 */
	private void showDate(int year, int month, int day) {

		try {
			String flag = KongunadHospitalApp.sharedPreferences.getString("R_Flag","");
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

			if (txtcal_to.getText().toString().equalsIgnoreCase("") || txtcal_from.getText().toString().equalsIgnoreCase("")) {
				txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
				System.out.println("-else-->");
				new PatientReportAsync().execute();
			} else {
				Date dateStart = formatter.parse(day + "-" + month + "-" + year);
				Date dateEnd = formatter.parse(DateFormateSet(txtcal_to.getText().toString()));
				System.out.println("date1 : " + formatter.format(dateStart));
				System.out.println("date2 : " + formatter.format(dateEnd));
				
				if (dateStart.compareTo(dateEnd) > 0) {
					Toast.makeText(getApplicationContext(), "Please select a before date", Toast.LENGTH_SHORT).show();
					System.out.println("dateStart is before dateEnd ");
				} else if (dateStart.compareTo(dateEnd) >= 0 && dateStart.compareTo(dateEnd) != 0) {
					txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
				} else {
					txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
					System.out.println("flg--->" + flag);
					if (flag.equalsIgnoreCase("0")) {
						System.out.println("if--->");
						KongunadHospitalApp.editor.putString("R_Flag", "1").commit();

					} else {
						System.out.println("-else-->");
						new PatientReportAsync().execute();
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the end of the range. If either view is empty, the to text is set and a fetch starts.
	 * Otherwise an end before the start shows a toast and keeps the old text. An end equal to or
	 * after the start sets the text and fetches. Unlike showDate, "R_Flag" is not consulted here.
	 */
	private void showDate1(int year, int month, int day) {

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

			if (txtcal_to.getText().toString().equalsIgnoreCase("") || txtcal_from.getText().toString().equalsIgnoreCase("")) {
				txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
				new PatientReportAsync().execute();
			} else {
				Date dateStart = formatter.parse(DateFormateSet(txtcal_from.getText().toString()));
				Date dateEnd = formatter.parse(day + "-" + month + "-" + year);
				System.out.println("date1 : " + formatter.format(dateStart));
				System.out.println("date2 : " + formatter.format(dateEnd));
				System.out.println("dateEnd : " + dateEnd);
				if (dateEnd.compareTo(dateStart) < 0) {
					Toast.makeText(getApplicationContext(), "Please select a after date", Toast.LENGTH_SHORT).show();
					System.out.println("dateStart is before dateEnd ");
				} else if (dateEnd.compareTo(dateStart) > 0) {
					txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
					new PatientReportAsync().execute();
				} else if (dateStart.compareTo(dateEnd) == 0) {
					txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
					new PatientReportAsync().execute();
				} else {
					if (dateEnd != null && dateStart != null) {

					} else {
						txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
						Toast.makeText(getApplicationContext(), "Please select date", Toast.LENGTH_SHORT).show();
					}

				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back always leads to PatientHomePage rather than to whatever screen was open before.
		Intent i = new Intent(PatientReport.this, PatientHomePage.class);
		startActivity(i);
		finish();
	}

	public void myClickHandler(View v) {
		// Only the notification icon is handled: it opens the notification list and closes this
		// screen.
		switch (v.getId()) {
		case R.id.img_notification:
			Intent ii = new Intent(PatientReport.this, Notification_List.class);
			startActivity(ii);
			finish();
			break;

		default:
			break;
		}

	}

	protected void makeCall(String number) {
		Log.i("Make call", "");

		// ACTION_DIAL opens the dialer with the number filled in and places no call itself. If no
		// app handles it, a toast is shown instead.
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse("tel:" + number));
		try {
			startActivity(phoneIntent);
		} catch (ActivityNotFoundException activityException) {
			Toast.makeText(getApplicationContext(), "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Turns a dd-MM-yyyy string into dd-MMM-yyyy with English month names; for example, day 7 and
	 * month 11 become "07-Nov-" plus the year. The parse accepts one-digit days and months, as the
	 * pickers supply. It returns "" if the input cannot be parsed.
	 */
	public String DateFormate(String date) {
		String res1 = "";
		try {
			SimpleDateFormat readFormat = new SimpleDateFormat(
					"dd-MM-yyyy",Locale.ENGLISH);
			// written in English so that DateFormateSet can read it back
			SimpleDateFormat writeFormat = new SimpleDateFormat(
					"dd-MMM-yyyy",Locale.ENGLISH);
			Date date2 = readFormat.parse(date);
			res1 = writeFormat.format(date2);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return res1;
	}



	/**
	 * Inverse of DateFormate: dd-MMM-yyyy with an English month back to dd-MM-yyyy. It returns ""
	 * on failure, which then makes the callers' own parse throw.
	 */
	public String DateFormateSet(String date) {
		String res1 = "";
		try {
			SimpleDateFormat readFormat = new SimpleDateFormat(
					"dd-MMM-yyyy",Locale.ENGLISH);
			SimpleDateFormat writeFormat = new SimpleDateFormat(
					"dd-MM-yyyy");
			Date date2 = readFormat.parse(date);
			res1 = writeFormat.format(date2);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return res1;
	}

	/**
	 * Keeps the first row of each test id in server order: set_report.add is true only for an
	 * unseen id, so ids A, B, A, C give A, B, C. It relies on onPostExecute having cleared
	 * set_report and listTemp before reportList was refilled.
	 */
	public void loadFliterReportID() {

		// With an empty reportList nothing here runs: the adapter already set stays, showing the
		// emptied listTemp.
		if (reportList.size() > 0) {
			// keep only the first entry of each test id
			for (DataList listid : reportList) {
				System.out.println("Report ID----------->" +listid.getTest_id());
				Boolean type_phone = set_report.add(listid.getTest_id());
				if (type_phone) {
					try {
						
						listTemp.add(listid);
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}

			}
			
			// Renumbers the kept rows from 1, so the numbers have no gaps after deduplication; in
			// the example above C is shown as 3, although it was the fourth row.
			for(int i = 0;i < listTemp.size();i++){
				DataList data = listTemp.get(i);
				data.setSno(""+(i + 1));
			}

			System.out.println("@@ listTemp"+ listTemp.size());
			
			System.out.println("set_report size-->" + listTemp.size());
			// A new adapter is built on each refill and holds listTemp itself, so later clears of
			// listTemp show through it.
			adapter = new MyListBaseAdapter(mContext, listTemp);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			lv.setVisibility(View.VISIBLE);
			TextView nodata = (TextView) findViewById(R.id.textView_nodata);
			nodata.setVisibility(View.GONE);

		}
	}

	/**
	 * Shows the list it is given as numbered rows with name, approval date and type.
	 */
	class MyListBaseAdapter extends BaseAdapter {

		private final ArrayList<DataList> itemDetailsrrayList;

		private final LayoutInflater l_Inflater;

		public MyListBaseAdapter(Context context, ArrayList<DataList> results) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = l_Inflater.inflate(R.layout.report_listitem, null);
				holder = new ViewHolder();
				holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
				holder.vName = (TextView) convertView.findViewById(R.id.textViewName);
				holder.vTime = (TextView) convertView.findViewById(R.id.textViewTime);
				holder.vType = (TextView) convertView.findViewById(R.id.textViewType);
				holder.rowLayout = convertView.findViewById(R.id.rowLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.vSno.setText(itemDetailsrrayList.get(position).getSno());
			holder.vName.setText(itemDetailsrrayList.get(position).getInv_name());
			holder.vTime.setText(itemDetailsrrayList.get(position).getApprov_date());
			holder.vType.setText(itemDetailsrrayList.get(position).getType());

			// Even positions are white and odd ones light grey, so the rows alternate.
			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
			}

			return convertView;
		}



	}

	/**
	 * Caches the child views of one row layout for reuse in getView.
	 */
	static class ViewHolder {
		TextView vSno;
		TextView vName;
		TextView vTime;
		TextView vType;
		View rowLayout;
	}

	/**
	 * One fetch of the lab results. Cancelling in onPreExecute means onPostExecute is not called
	 * for that run.
	 */
	public class PatientReportAsync extends AsyncTask<Void, Void, String> {

		JSONObject json;

		String result = "Network Connection Error";
		JSONArray jsonArray;
		String Status = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// When offline, the task is cancelled, NetworkActivity opens with from_activity 1, and
			// this screen finishes.
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(PatientReport.this)) {
				this.cancel(true);
				Intent mni = new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1);
				startActivity(mni);
				finish();
			} else {
				dlgProgress = new ProgressDialog(PatientReport.this);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
				// Not cancelable, so back cannot dismiss the spinner while the request runs; only
				// onPostExecute removes it.
				dlgProgress.setCancelable(false);
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			service = new SoapService();

			/*
			 * The stored flag selects the service base URL
			 */
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			// The full endpoint is the base chosen by flag followed by the method name.
			String URL = Utility.CheckConnection1(flag) + "GetPatientLabResult";
			System.out.println("-------URL------>" + URL);
			/*
			 * Post the values in SOAP object
			 */

			SoapObject request = new SoapObject("http://tempuri.org/", "GetPatientLabResult");
			String patient_uhid = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
			System.out.println("-------mri------>" + patient_uhid);
			
			date_find_form = txtcal_from.getText().toString();
			date_find_to = txtcal_to.getText().toString();
			
			System.out.println("-------date------>" + date_find_form);
			System.out.println("-------date------>" + date_find_to);
			
			// MRNo and UserID both carry the stored "MRI" value and IPDNo is sent empty. The dates
			// go as the views' text, usually dd-MMM-yyyy.
			request.addProperty("MRNo", patient_uhid);
			request.addProperty("IPDNo", "");
			request.addProperty("FromDate", date_find_form);
			request.addProperty("ToDate", date_find_to);
			request.addProperty("ScreenName", "Reports");
			request.addProperty("UserID", patient_uhid);
			request.addProperty("UserType", "Patient");

			System.out.println("Request-------->" + request.toString());
			/*
			 * Calling Soap Service
			 */
			result = service.mobisoap("GetPatientLabResult", "http://tempuri.org/", URL, "http://tempuri.org/GetPatientLabResult", request);
			System.out.println("result------------>" + result);
			
			// A non-empty JSON array stores flag 1, so later fetches use that base; an empty array
			// keeps the stored flag.
			if (result != null) {
				try {
					JSONArray responseArray = new JSONArray(result);
					
					if (responseArray.length() > 0) {		
						System.out.println("@@ jsonArray1 length" + responseArray.length());
						flag = 1;
						KongunadHospitalApp.editor.putInt("flag", flag).commit();
						System.out.println("@@URL:" + Utility.CheckConnection1(flag));
					}
				} catch (JSONException e) {
					// not a JSON answer: switch to the other service and retry
					System.out.println("@@ Enter");
					flag = 2;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:" + Utility.CheckConnection1(flag));
					String URL1 = Utility.CheckConnection1(flag) + "GetPatientLabResult";
					result = service.mobisoap("GetPatientLabResult", "http://tempuri.org/", URL1, "http://tempuri.org/GetPatientLabResult", request);
					e.printStackTrace();
				}

			} else {
				// A null result also reaches onPostExecute, which shows its own network message.
				Utility.showMyDialog(mContext, "Network Problem Please try again later.");

			}
			
			
			return result;
		}
		

		@Override
		protected void onPostExecute(String result) {

			// The spinner is dismissed first, so that every branch below runs with it gone.
			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			
			System.out.println("result" + result);

			if (result != null) {
				
				try {
					// The answer is expected to be an array of objects, each with "Status", and
					// with a "LabResult" array when the status is "Success". Each Success entry
					// clears and rebuilds the lists, so with several entries the last Success
					// wins. A non-Success entry switches to the no-data view but leaves the lists
					// as they are.
					jsonArray = new JSONArray(result);
					
					for (int i = 0; i < jsonArray.length(); i++) {
						
						System.out.println("OTP------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
						
					Status = jsonArray.getJSONObject(i).getString("Status").toString();

						if (Status.equalsIgnoreCase("Success")) {

					JSONArray jsonArray_lab = jsonArray.getJSONObject(i).getJSONArray("LabResult");
					reportList.clear();
					set_report.clear();
					listTemp.clear();
					// The shown adapter holds listTemp: told at once, as an empty result builds no new one.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					for (int j = 0; j < jsonArray_lab.length(); j++) {
						System.out.println("TYPE------------> : " + jsonArray_lab.getJSONObject(j).getString("TYPE").toString());
						System.out.println("LabNo------------> : " + jsonArray_lab.getJSONObject(j).getString("LabNo").toString());
						System.out.println("labObservation_ID------------> : " + jsonArray_lab.getJSONObject(j).getString("labObservation_ID").toString());
						System.out.println("Investigation_ID------------> : " + jsonArray_lab.getJSONObject(j).getString("Investigation_ID").toString());
						System.out.println("Transaction_ID------------> : " + jsonArray_lab.getJSONObject(j).getString("Transaction_ID").toString());
						System.out.println("ResultDate------------> : " + jsonArray_lab.getJSONObject(j).getString("ResultDate").toString());
						System.out.println("ApprovedDate------------> : " + jsonArray_lab.getJSONObject(j).getString("ApprovedDate").toString());
						System.out.println("ObservationName------------> : " + jsonArray_lab.getJSONObject(j).getString("ObservationName").toString());
						System.out.println("Resultvalue------------> : " + jsonArray_lab.getJSONObject(j).getString("Resultvalue").toString());
						System.out.println("DisplayReading------------> : " + jsonArray_lab.getJSONObject(j).getString("DisplayReading").toString());
						System.out.println("ReadingFormat------------> : " + jsonArray_lab.getJSONObject(j).getString("ReadingFormat").toString());
						System.out.println("PS_Dept------------> : " + jsonArray_lab.getJSONObject(j).getString("PS_Dept").toString());
						System.out.println("PS_Inves------------> : " + jsonArray_lab.getJSONObject(j).getString("PS_Inves").toString());
						System.out.println("PS_Obser------------> : " + jsonArray_lab.getJSONObject(j).getString("PS_Obser").toString());
						System.out.println("ReportType------------> : " + jsonArray_lab.getJSONObject(j).getString("ReportType").toString());
						System.out.println("InvestigationName------------> : " + jsonArray_lab.getJSONObject(j).getString("InvestigationName").toString());
						System.out.println("Test_ID------------> : " + jsonArray_lab.getJSONObject(j).getString("Test_ID").toString());
						System.out.println("Departmentname------------> : " + jsonArray_lab.getJSONObject(j).getString("Departmentname").toString());
						System.out.println("STATUS------------> : " + jsonArray_lab.getJSONObject(j).getString("STATUS").toString());
						
						// Every lab object must hold each key read here, "appro" included. A
						// missing key throws JSONException, which is caught below and shows the
						// no-data view.
						String c_type = jsonArray_lab.getJSONObject(j).getString("TYPE").toString();
						String c_labno = jsonArray_lab.getJSONObject(j).getString("LabNo").toString();
						String c_labid = jsonArray_lab.getJSONObject(j).getString("labObservation_ID").toString();
						String c_investigationid = jsonArray_lab.getJSONObject(j).getString("Investigation_ID").toString();
						String c_transactionid = jsonArray_lab.getJSONObject(j).getString("Transaction_ID").toString();
						String c_resultdate = jsonArray_lab.getJSONObject(j).getString("ResultDate").toString();
						String c_approveddate = jsonArray_lab.getJSONObject(j).getString("ApprovedDate").toString();
						String c_obs_name = jsonArray_lab.getJSONObject(j).getString("ObservationName").toString();	
						String c_resultvalue = jsonArray_lab.getJSONObject(j).getString("Resultvalue").toString();
						String c_display_reading = jsonArray_lab.getJSONObject(j).getString("DisplayReading").toString();
						String c_reading_format = jsonArray_lab.getJSONObject(j).getString("ReadingFormat").toString();
						String c_ps_dept = jsonArray_lab.getJSONObject(j).getString("PS_Dept").toString();
						String c_ps_invest = jsonArray_lab.getJSONObject(j).getString("PS_Inves").toString();
						String c_ps_obser = jsonArray_lab.getJSONObject(j).getString("PS_Obser").toString();
						String c_report_type = jsonArray_lab.getJSONObject(j).getString("ReportType").toString();
						String c_investigation_name = jsonArray_lab.getJSONObject(j).getString("InvestigationName").toString();
						String c_test_id = jsonArray_lab.getJSONObject(j).getString("Test_ID").toString();
						String c_department = jsonArray_lab.getJSONObject(j).getString("Departmentname").toString();
						String c_status = jsonArray_lab.getJSONObject(j).getString("STATUS").toString();
						String appro = jsonArray_lab.getJSONObject(j).getString("appro").toString();
						
						// This preference is written once per row, always with the same value.
						KongunadHospitalApp.editor.putString("Report", "PatientReport").commit();
						
						/*
						 * Build the list item
						 */
						ld1 = new DataList();
						// Numbers in server order; loadFliterReportID renumbers the rows it keeps.
						ld1.setSno(""+(j+1));
						ld1.setType(c_type);
						ld1.setLab_no(c_labno);
						ld1.setLab_id(c_labid);
						ld1.setInv_id(c_investigationid);
						ld1.setTrans_id(c_transactionid);
						ld1.setResult_date(c_resultdate);
						ld1.setApprov_date(c_approveddate);
						ld1.setObs_name(c_obs_name);
						ld1.setResultvalue(c_resultvalue);
						ld1.setDis_reading(c_display_reading);
						ld1.setReading_for(c_reading_format);
						ld1.setPs_dep(c_ps_dept);
						ld1.setPs_inv(c_ps_invest);
						ld1.setPs_obs(c_ps_obser);
						ld1.setReport_type(c_report_type);
						ld1.setInv_name(c_investigation_name);
						ld1.setTest_id(c_test_id);
						ld1.setDepartment(c_department);
						ld1.setStatus(c_status);
						ld1.setAppro(appro);
						reportList.add(ld1);
						
					}

					
					lv.setVisibility(View.VISIBLE);
					TextView nodata = (TextView) findViewById(R.id.textView_nodata);
					nodata.setVisibility(View.GONE);
					System.out.println("@@ reportList"+ reportList.size());
					// Builds listTemp and the adapter from the rows just stored.
					loadFliterReportID();
					
				}else {
					// Any status other than "Success", compared without regard to case, hides the
					// list and shows the no-data text.
					Utility.showMyDialog(mContext, "There is no investigation done for you to show on the selected date.");
					lv.setVisibility(View.GONE);
					TextView nodata = (TextView) findViewById(R.id.textView_nodata);
					nodata.setVisibility(View.VISIBLE);
					nodata.setText("No Investigations Found");
				
				}
		
			}

				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext, "There is no investigation done for you to show on the selected date.");
					lv.setVisibility(View.GONE);
					TextView nodata = (TextView) findViewById(R.id.textView_nodata);
					nodata.setVisibility(View.VISIBLE);
					nodata.setText("No Investigations Found");
				} catch (NullPointerException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext, "No Investigations Found...");
					lv.setVisibility(View.GONE);
					TextView nodata = (TextView) findViewById(R.id.textView_nodata);
					nodata.setVisibility(View.VISIBLE);
					nodata.setText("No Investigations Found");
				}

			} else {
				// A null result, meaning the service gave no answer, leaves the list and lists as
				// they were.
				Utility.showMyDialog(mContext, "Network Problem Please try again later.");
			}
		}

	}

}
