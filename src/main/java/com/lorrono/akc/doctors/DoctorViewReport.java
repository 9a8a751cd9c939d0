/*
 * Shows a doctor lab investigation reports fetched over SOAP, listed one row per test id. onCreate
 * starts DoctorReportAsync at once with both date fields empty. The two date pickers fill the from
 * and to fields and start a new fetch when the pair is acceptable. The task reads the date fields
 * and the stored ids, calls GetPatientLabResult, and on the UI thread rebuilds reportList.
 * loadFliterReportDate then dedupes reportList into listTemp and binds MyListBaseAdapter, and
 * tapping a row passes that listTemp entry's fields to DoctorReportDetails.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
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
 * Displays list of Reports
 */
public class DoctorViewReport extends Activity {

	ListView listview;
	Context mContext;
	Activity mActivity;
	DataList ld1;
	/**
	 * reportList holds every row of the latest Success reply. listTemp holds its deduplicated
	 * copy, which both the adapter and the click handler index by position, so the two must stay
	 * in step.
	 */
	public static ArrayList<DataList> reportList;
	public static ArrayList<DataList> listTemp;
	/**
	 * Today's date as captured in onCreate, used only as the starting date of the from picker;
	 * month is 0-based, as Calendar returns it.
	 */
	private int year;
	private int month;
	private int day;
	private Calendar calendar;

	/**
	 * Same as above for the to picker.
	 */
	private int year1;
	private int month1;
	private int day1;

	private Calendar calendar2;
	TextView txtcal_from, txtcal_to;
	/**
	 * Test ids already placed in listTemp. It is cleared together with the lists before each
	 * rebuild; otherwise ids from an earlier fetch would block new rows.
	 */
	HashSet<String> set_report;
	/**
	 * Copies of the date fields taken by the background task and sent as FromDate and ToDate.
	 */
	String date_find_form = "", date_find_to = "";
	public SoapService service;
	NetUtil netutil;
	/**
	 * Mirror of the "flag" preference. doInBackground sets it and passes it to
	 * Utility.CheckConnection1 to build the service URL.
	 */
	int flag;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; each new fetch replaces the
	 * reference.
	 */
	ProgressDialog dlgProgress;
	/**
	 * URL of the second attempt made when the first reply is not a JSON array.
	 */
	String URL1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mContext = this;
		mActivity = this;

		listview = (ListView) findViewById(R.id.listView_patientReport);
		((TextView) findViewById(R.id.textHeaderTitle)).setText("Reports");
		((ImageView) findViewById(R.id.img_notification))
				.setVisibility(View.VISIBLE);

		reportList = new ArrayList<DataList>();
		listTemp = new ArrayList<DataList>();
		set_report = new HashSet<String>();

		// The header shows the UNAME preference, while the request later sends DRID as UserID.
		String drid = KongunadHospitalApp.sharedPreferences.getString("UNAME",
				"");
		System.out.println("-------drid------>" + drid);
		((TextView) findViewById(R.id.textHeaderName)).setText(drid);

		txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
		txtcal_to = (TextView) findViewById(R.id.textViewCalendarto);

		// get a Calendar object with current time for calendar from to
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// get a Calendar object with current time for calendar from to
		calendar2 = Calendar.getInstance();
		year1 = calendar2.get(Calendar.YEAR);
		month1 = calendar2.get(Calendar.MONTH);
		day1 = calendar2.get(Calendar.DAY_OF_MONTH);

		netutil = new NetUtil(this);

		// The first fetch runs while both date fields are still empty, so it sends empty FromDate
		// and ToDate.
		new DoctorReportAsync().execute();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				// Positions index listTemp, the same list the adapter shows, so row numbers on
				// screen match the entry read here.
				String test_name = listTemp.get(position).getInv_name()
						.toString();
				String obs_name = listTemp.get(position).getObs_name()
						.toString();
				String status = listTemp.get(position).getStatus().toString();
				String department = listTemp.get(position).getDepartment()
						.toString();
				String dis_reading = listTemp.get(position).getDis_reading()
						.toString();
				String unit = listTemp.get(position).getReading_for()
						.toString();

				try {
					Document document = new Document(PageSize.LETTER);
					// opening the document
					document.open();

					// adding some metadata
					document.addAuthor("Sample Author");
					document.addCreator("Sample HowTo");
					document.addSubject("Thanks for your support");
					document.addCreationDate();
					document.addTitle("Please read this");

					HTMLWorker htmlWorker = new HTMLWorker(document);

					String htmlString = "<html><head></head><body>"
							+ "&nbsp;&nbsp;&nbsp;"
							+ reportList.get(position).getResultvalue()
							+ "</body></html>";
					htmlWorker.parse(new StringReader(htmlString));

					// closing the document
					document.close();

					System.out.println("Done");

				} catch (Exception e) {
					e.printStackTrace();
				}

				// finish() below removes this screen from the back stack once the details screen
				// starts.
				Intent intent = new Intent(DoctorViewReport.this,
						DoctorReportDetails.class);
				// The tapped position is stored both in preferences and as the POSITION extra.
				KongunadHospitalApp.editor.putInt("position", position).commit();
				intent.putExtra("VALUE", listTemp.get(position).getResultvalue());
				intent.putExtra("TEST_NAME", test_name);
				intent.putExtra("OBS_NAME", obs_name);
				intent.putExtra("STATUS", status);
				intent.putExtra("DEPARTMENT", department);
				intent.putExtra("DIS_READING", dis_reading);
				intent.putExtra("UNIT", unit);
				intent.putExtra("POSITION", position);
				intent.putExtra("TEST_ID", listTemp.get(position).getTest_id());
				intent.putExtra("APPROVE_DATE", listTemp.get(position).getApprov_date());

				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back opens DoctorViewList and finishes, instead of returning to whatever screen was
		// under this one.
		startActivity(new Intent(DoctorViewReport.this,
				DoctorViewList.class));
		finish();
	}


	// implement calendar click listener from to
	public void setDate(View view) {
		// 999 and 998 are the dialog ids that onCreateDialog maps to the from and to pickers.
		showDialog(999);
	}

	public void setDate1(View view) {
		showDialog(998);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// With showDialog, the dialog for an id is built once and then reused, so each picker
		// first opens at the date captured in onCreate. Any other id returns null.
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		} else if (id == 998) {
			return new DatePickerDialog(DoctorViewReport.this, myDateListener1,
					year1, month1, day1);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {

			// DatePicker months run 0 to 11, so 1 is added. For example, choosing 5 March 2024
			// arrives as month 2 and reaches showDate as (2024, 3, 5).
			showDate(selectedYear, selectedMonth + 1, selectedDay);
		}

	};

	private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {

			showDate1(selectedYear, selectedMonth + 1, selectedDay);
		}

	};

	// Calendar date from

	private void showDate(int year, int month, int day) {
		// Checks a newly picked from date against the to field and, when accepted, writes it in
		// display form and re-fetches.
		SimpleDateFormat sdf;

		sdf = new SimpleDateFormat("dd-MM-yyyy");

		try {
			Date date1;
			Date date2;
			// With either field empty there is nothing to compare, so the from date is taken as is
			// and the list is re-fetched.
			if (txtcal_to.getText().toString().equalsIgnoreCase("")
					|| txtcal_from.getText().toString().equalsIgnoreCase("")) {
				txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
				new DoctorReportAsync().execute();

			} else {
				// Both sides are parsed as dd-MM-yyyy. The to field holds dd-MMM-yyyy text, so
				// DateFormateSet converts it back; for example, "05-Mar-2024" becomes
				// "05-03-2024".
				date1 = sdf.parse((day + "-" + month + "-" + year));
				date2 = sdf.parse(DateFormateSet(txtcal_to.getText().toString()));

				System.out.println("date1 : " + sdf.format(date1));
				System.out.println("date2 : " + sdf.format(date2));

				// A from date after the to date only shows a toast, and the field keeps its old
				// value. A from date on or before the to date reaches the last branch, which sets
				// the field and re-fetches.
				if (date1.compareTo(date2) > 0) {
					Toast.makeText(getApplicationContext(),
							"Please select a before date", Toast.LENGTH_SHORT)
							.show();
					System.out.println("dateStart is before dateEnd ");

				} else if (date1.compareTo(date2) >= 0 && date1.compareTo(date2) != 0) {
					txtcal_from.setText(DateFormate(day + "-" + month + "-"
							+ year));
				} else {
					txtcal_from.setText(DateFormate(day + "-" + month + "-"
							+ year));
					new DoctorReportAsync().execute();
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// To datepicker function calling
	private void showDate1(int year, int month, int day) {

		// The to field is written before any check. So the empty test below in practice turns on
		// the from field, and the field keeps the picked date even on the toast branch, which only
		// skips the fetch.
		txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
		SimpleDateFormat sdf;

		sdf = new SimpleDateFormat("dd-MM-yyyy");

		try {
			Date date1;
			Date date2;
			if (txtcal_to.getText().toString().equalsIgnoreCase("")
					|| txtcal_from.getText().toString().equalsIgnoreCase("")) {

				txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));

				new DoctorReportAsync().execute();

			} else {
				// The from field is converted back from dd-MMM-yyyy so that both dates parse with
				// the same pattern.
				date1 = sdf
						.parse(DateFormateSet(txtcal_from.getText().toString()));

				date2 = sdf.parse((day + "-" + month + "-" + year));
				System.out.println("date1 : " + sdf.format(date1));
				System.out.println("date2 : " + sdf.format(date2));

				System.out.println("dateEnd : " + date2);
				// A to date earlier than the from date shows a toast and starts no fetch. A later
				// or equal date re-fetches.
				if (date2.compareTo(date1) < 0) {
					Toast.makeText(getApplicationContext(),
							"Please select a after date", Toast.LENGTH_SHORT)
							.show();

					System.out.println("dateStart is before dateEnd ");

				} else if (date2.compareTo(date1) > 0) {
					txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));

					new DoctorReportAsync().execute();
				} else if (date1.compareTo(date2) == 0) {
					txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
					new DoctorReportAsync().execute();

				} else {
					if (date2 == null || date1 == null) {
						txtcal_to.setText(DateFormate(day + "-" + month + "-"
								+ year));
						Toast.makeText(getApplicationContext(),
								"Please select date", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// menu icon options
	public void myClickHandler(View v) {

		// Dispatches on the clicked view's id: the menu icon opens the popup, and the notification
		// icon opens Notification_List and closes this screen.
		switch (v.getId()) {
		case R.id.img_menuicon: {

			// Creating the instance of PopupMenu
			PopupMenu popup = new PopupMenu(DoctorViewReport.this, v);
			// Inflating the Popup using xml file
			popup.getMenuInflater().inflate(R.menu.menu_optionmenu,
					popup.getMenu());

			// The bill and profile entries are dropped from the shared menu on this screen.
			popup.getMenu().removeItem(R.id.item_bill);
			popup.getMenu().removeItem(R.id.item_myprofile);

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {

					// Items are matched by their title text, ignoring case, so changing a title in
					// the menu resource changes which branch runs. "ABOUT US" is trimmed first,
					// and LOGOUT only needs to be contained in the title.
					if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
						Intent intent = new Intent(DoctorViewReport.this,
								DoctorHomeActivity.class);
						startActivity(intent);
						finish();
					} else if (item.getTitle().toString().trim()
							.equalsIgnoreCase("ABOUT US")) {
						Intent intent = new Intent(DoctorViewReport.this,
								AboutUsActivity.class);
						startActivity(intent);
						finish();
					} else if (item.getTitle().toString()
							.equalsIgnoreCase("REACH US")) {
						Intent intent = new Intent(DoctorViewReport.this,
								PatientReachus.class);
						startActivity(intent);
						finish();
					} else if (item.getTitle().toString()
							.equalsIgnoreCase("HELP")) {
						// Help is delegated to KongunadHospitalApp.youTubeLoading with this
						// activity; this screen stays open.
						KongunadHospitalApp.youTubeLoading(mActivity);
					} else if (item.getTitle().toString()
							.equalsIgnoreCase("CALL US")) {
						Intent intent = new Intent(DoctorViewReport.this,
								CallUs.class);
						startActivity(intent);
						finish();
					} else if (item.getTitle().toString().contains("LOGOUT")) {

						AlertDialog.Builder alert = new AlertDialog.Builder(
								mActivity);

						alert.setCancelable(true);
						// Setting Dialog Message
						String login_status1 = KongunadHospitalApp.sharedPreferences
								.getString("LoginStatus", "");
						System.out.println("@@ login_status1 :"
								+ login_status1);

						if (login_status1
								.equalsIgnoreCase("Doctor")) {
							alert.setMessage("Are you sure you want to logout?");
						} else if (login_status1
								.equalsIgnoreCase("Patient")) {
							alert.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
						}
						// Setting Alert Title
						alert.setTitle("SAMPLE HOSPITAL");

						// Setting Negative "Cancel" Btn
						alert.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});

						// Setting Positive "OK" Btn
						alert.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										// clear() removes every value held by that editor's
										// preferences before LoginPage opens and this screen
										// finishes.
										KongunadHospitalApp.editor.clear().commit();
										mActivity.startActivity(new Intent(
												mActivity, LoginPage.class));
										mActivity.finish();

									}
								});

						alert.show();
					}
					// Returning false reports the click as not consumed; the chosen action has
					// already run by then.
					return false;
				}
			});
			popup.show();// showing popup menu
		}
			break;

		case R.id.img_notification:
			startActivity(new Intent(DoctorViewReport.this,
					Notification_List.class));
			finish();
			break;

		}
	}

	// date format change function
	public String DateFormate(String date) {

		// Turns a day-month-year string such as "5-3-2024" into "05-Mar-2024" for display. Input
		// that fails to parse makes it return an empty string, which the picker checks then treat
		// as an unset field.
		String str1 = "";
		SimpleDateFormat sdf2;
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy",
					Locale.ENGLISH);
			sdf2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

			Date d1 = sdf1.parse(date);

			str1 = sdf2.format(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str1;
	}

	// date format change function
	public String DateFormateSet(String date) {

		// Reverses DateFormate, so "05-Mar-2024" becomes "05-03-2024" for the dd-MM-yyyy parsers
		// in showDate and showDate1. On a parse failure it returns an empty string, which those
		// parsers reject with a ParseException that they catch.
		String str1 = "";
		SimpleDateFormat sdf2;
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy",
					Locale.ENGLISH);
			sdf2 = new SimpleDateFormat("dd-MM-yyyy");

			Date d1 = sdf1.parse(date);

			str1 = sdf2.format(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str1;
	}

	/**
	 * Fills listTemp from reportList, numbers it and binds a fresh adapter. It relies on
	 * onPostExecute having cleared set_report and listTemp just before.
	 */
	public void loadFliterReportDate() {

		// An empty reportList (a Success reply with no rows) hides the list and shows the no-data
		// label, as the non-Success branch and the JSONException branch do.
		if (reportList.size() > 0) {
			for (DataList listdata : reportList) {
				System.out.println("Report ID----------->" +
						listdata.getTest_id());

				// keep only the first entry for each test id
				boolean itemExist = set_report.add(listdata.getTest_id());
				if (itemExist)
					listTemp.add(listdata);
			}
			// Rows are renumbered after deduplication so that serials stay continuous. For
			// example, test ids A, A, B leave two rows numbered 1 and 2. The DataList objects are
			// shared with reportList, so the new numbers show there too.
			for (int i = 0; i < listTemp.size(); i++) {
				listTemp.get(i).setSno((i + 1) + "");
			}

			System.out.println("set_report size-->" + listTemp.size());
			MyListBaseAdapter adapter = new MyListBaseAdapter(mContext,
					listTemp);
			listview.setAdapter(adapter);

			listview.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView_nodata))
					.setVisibility(View.GONE);

		} else {
			listview.setVisibility(View.GONE);
			((TextView) findViewById(R.id.textView_nodata))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView_nodata))
					.setText("No Investigations Found");
		}

	}

	/**
	 * Custom Adapter
	 */

	class MyListBaseAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list by reference; here that is listTemp itself, so later changes to
		 * listTemp show on the next redraw.
		 */
		private final ArrayList<DataList> itemDetailsrrayList;

		private final LayoutInflater l_Inflater;

		public MyListBaseAdapter(Context context,
				ArrayList<DataList> results) {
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
			// The row position serves as the item id; no id from the data is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// A recycled row carries its ViewHolder in its tag, so the findViewById lookups run
			// only when a row is first inflated.
			if (convertView == null) {

				convertView = l_Inflater.inflate(R.layout.report_listitem, null);

				holder = new ViewHolder();

				holder.vSno = (TextView) convertView
						.findViewById(R.id.textViewNum);

				holder.vName = (TextView) convertView
						.findViewById(R.id.textViewName);
				holder.vTime = (TextView) convertView
						.findViewById(R.id.textViewTime);
				holder.vType = (TextView) convertView
						.findViewById(R.id.textViewType);

				holder.rowLayout = convertView
						.findViewById(R.id.rowLayout);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.vSno.setText(itemDetailsrrayList.get(position).getSno());
			holder.vName
					.setText(itemDetailsrrayList.get(position).getInv_name());
			holder.vTime.setText(itemDetailsrrayList.get(position)
					.getApprov_date());
			holder.vType.setText(itemDetailsrrayList.get(position).getType());


			// Even positions are white and odd ones light grey: rows 0, 2 and 4 get #FFFFFF, rows
			// 1 and 3 get #f4f4f4. Both branches set a colour, so a recycled row never keeps the
			// previous row's shade.
			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else
				holder.rowLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
			return convertView;
		}

	}

	/**
	 * Caches the row views found once per inflated row, for reuse by getView.
	 */
	static class ViewHolder {
		TextView vName;
		TextView vSno;
		TextView vTime;
		TextView vType;
		View rowLayout;
	}

	/**
	 * Fetches lab results off the UI thread and rebuilds the list in onPostExecute. Each date
	 * change starts a new instance, because an AsyncTask can be executed only once.
	 */
	public class DoctorReportAsync extends AsyncTask<Void, Void, String> {

		String result;

		JSONObject json = null;
		JSONArray jsonArray;
		String returncode = "", Status = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// When offline, cancelling before the background step means doInBackground is not run
			// and onPostExecute is not called, so no progress dialog is shown or dismissed.
			// NetworkActivity opens with from_activity set to 12.
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewReport.this)) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class)
						.putExtra("from_activity", 12));
				finish();
			} else {
				dlgProgress = new ProgressDialog(mContext);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
				// The spinner cannot be dismissed by the user; only onPostExecute closes it.
				dlgProgress.setCancelable(false);
			}
		}

		@Override
		protected String doInBackground(Void... params) {

			service = new SoapService();
			// The stored flag, 0 if never set, chooses which base URL CheckConnection1 returns for
			// this attempt.
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = Utility.CheckConnection1(flag)
					+ "GetPatientLabResult";
			System.out.println("URL------>" + URL);
			// Action Name
			final String SOAP_ACTION = "http://tempuri.org/GetPatientLabResult";
			// Create request
			SoapObject request = new SoapObject("http://tempuri.org/",
					"GetPatientLabResult");

			// MRI and ipdno are sent as MRNo and IPDNo. DRID is sent as UserID, with UserType
			// fixed to Doctor.
			String MRI = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
			String IPD = KongunadHospitalApp.sharedPreferences.getString("ipdno", "");
			String drid = KongunadHospitalApp.sharedPreferences.getString("DRID", "");

			System.out.println("-------drid------>" + drid);

			System.out.println("-------mri------>" + MRI);
			System.out.println("-------ipd------>" + IPD);

			// The date fields are read as displayed, in dd-MMM-yyyy form such as "05-Mar-2024", or
			// empty before a date is picked.
			date_find_form = txtcal_from.getText().toString();
			date_find_to = txtcal_to.getText().toString();

			System.out.println("-------date_find_form------>" + date_find_form);
			System.out.println("-------date_find_to------>" + date_find_to);

			request.addProperty("MRNo", MRI);
			request.addProperty("IPDNo", IPD);

			request.addProperty("FromDate", date_find_form);
			request.addProperty("ToDate", date_find_to);
			request.addProperty("ScreenName", "Reports");
			request.addProperty("UserID", drid);
			request.addProperty("UserType", "Doctor");
			System.out.println("Request-------->" + request.toString());

			result = service.mobisoap("GetPatientLabResult",
					"http://tempuri.org/", URL, SOAP_ACTION, request);

			System.out.println("result------------>" + result);

			// This parse only chooses the connection. A non-empty array stores flag 1, an empty
			// array leaves the flag unchanged, and a reply that is not a JSON array stores flag 2
			// and repeats the same request once.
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

				// retry with the alternate connection
				flag = 2;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:" + Utility.CheckConnection1(flag));
				URL1 = Utility.CheckConnection1(flag)
						+ "GetPatientLabResult";
				// The second reply is returned without being checked. If it also fails to parse,
				// onPostExecute falls into its JSONException branch.
				result = service.mobisoap("GetPatientLabResult",
						"http://tempuri.org/",URL1 ,SOAP_ACTION, request);
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String resultset) {

			if (dlgProgress != null && dlgProgress.isShowing())
				dlgProgress.dismiss();


			System.out.println("result" + resultset);
			try {
				// Top-level entries are handled in order, so with several entries the last one
				// decides whether the list or the no-data label shows.
				jsonArray = new JSONArray(resultset);
				for (int k = 0; k < jsonArray.length(); k++) {

					System.out.println("OTP------------> : "
							+ jsonArray.getJSONObject(k).getString("Status")
							.toString());

					Status = jsonArray.getJSONObject(k).getString("Status")
							.toString();
					if (Status.equalsIgnoreCase("Success")) {


						JSONArray jsonArray1 = jsonArray.getJSONObject(k)
								.getJSONArray("LabResult");

						// All three collections are emptied before refilling. Without clearing
						// set_report, test ids from an earlier fetch would be dropped as
						// duplicates.
						reportList.clear();
						set_report.clear();
						listTemp.clear();

						// LabResult

						for (int i = 0; i < jsonArray1.length(); i++) {


							System.out.println("TYPE------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("TYPE").toString());
							System.out.println("LabNo------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("LabNo").toString());
							System.out.println("labObservation_ID------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("labObservation_ID").toString());

							System.out.println("Investigation_ID------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("Investigation_ID").toString());

							System.out.println("Transaction_ID------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("Transaction_ID").toString());

							System.out.println("ResultDate------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("ResultDate").toString());

							System.out.println("ApprovedDate------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("ApprovedDate").toString());

							System.out.println("ObservationName------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("ObservationName").toString());

							System.out.println("Resultvalue------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("Resultvalue").toString());

							System.out.println("DisplayReading------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("DisplayReading").toString());

							System.out.println("ReadingFormat------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("ReadingFormat").toString());

							System.out.println("PS_Dept------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("PS_Dept").toString());

							System.out.println("PS_Inves------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("PS_Inves").toString());

							System.out.println("PS_Obser------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("PS_Obser").toString());
							System.out.println("ReportType------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("ReportType").toString());

							System.out.println("InvestigationName------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("InvestigationName").toString());
							System.out.println("Test_ID------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("Test_ID").toString());

							System.out.println("Departmentname------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("Departmentname").toString());

							System.out.println("STATUS------------> : "
									+ jsonArray1.getJSONObject(i)
									.getString("STATUS").toString());

							// getString throws JSONException on any missing key. That abandons the
							// rest of the reply and shows the no-data label.
							String TYPE = jsonArray1.getJSONObject(i)
									.getString("TYPE").toString();
							String LabNo = jsonArray1.getJSONObject(i)
									.getString("LabNo").toString();
							String labObservation_ID = jsonArray1.getJSONObject(i)
									.getString("labObservation_ID").toString();
							String Investigation_ID = jsonArray1.getJSONObject(i)
									.getString("Investigation_ID").toString();
							String Transaction_ID = jsonArray1.getJSONObject(i)
									.getString("Transaction_ID").toString();
							String ResultDate = jsonArray1.getJSONObject(i)
									.getString("ResultDate").toString();
							String ApprovedDate = jsonArray1.getJSONObject(i)
									.getString("ApprovedDate").toString();
							String ObservationName = jsonArray1.getJSONObject(i)
									.getString("ObservationName").toString();
							String Resultvalue = jsonArray1.getJSONObject(i)
									.getString("Resultvalue").toString();
							String DisplayReading = jsonArray1.getJSONObject(i)
									.getString("DisplayReading").toString();
							String ReadingFormat = jsonArray1.getJSONObject(i)
									.getString("ReadingFormat").toString();
							String PS_Dept = jsonArray1.getJSONObject(i)
									.getString("PS_Dept").toString();
							String PS_Inves = jsonArray1.getJSONObject(i)
									.getString("PS_Inves").toString();
							String PS_Obser = jsonArray1.getJSONObject(i)
									.getString("PS_Obser").toString();
							String ReportType = jsonArray1.getJSONObject(i)
									.getString("ReportType").toString();
							String InvestigationName = jsonArray1.getJSONObject(i)
									.getString("InvestigationName").toString();
							String Test_ID = jsonArray1.getJSONObject(i)
									.getString("Test_ID").toString();
							String Departmentname = jsonArray1.getJSONObject(i)
									.getString("Departmentname").toString();
							String STATUS = jsonArray1.getJSONObject(i)
									.getString("STATUS").toString();
							String appro = jsonArray1.getJSONObject(i)
									.getString("appro").toString();

							// This is written once per row, so the Report preference is set only
							// when at least one row arrives.
							KongunadHospitalApp.editor
									.putString("Report", "DoctorReport").commit();

							// ld1 is a field reused for each row, so after the loop it holds the
							// last row built.
							ld1 = new DataList();
							// This serial is provisional; loadFliterReportDate renumbers the rows
							// after dropping duplicate test ids.
							ld1.setSno((i + 1) + "");
							ld1.setType(TYPE);
							ld1.setLab_no(LabNo);
							ld1.setLab_id(labObservation_ID);
							ld1.setInv_id(Investigation_ID);
							ld1.setTrans_id(Transaction_ID);
							ld1.setResult_date(ResultDate);
							ld1.setApprov_date(ApprovedDate);
							ld1.setObs_name(ObservationName);
							ld1.setResultvalue(Resultvalue);
							ld1.setDis_reading(DisplayReading);
							ld1.setReading_for(ReadingFormat);
							ld1.setPs_dep(PS_Dept);
							ld1.setPs_inv(PS_Inves);
							ld1.setPs_obs(PS_Obser);
							ld1.setReport_type(ReportType);
							ld1.setInv_name(InvestigationName);
							ld1.setTest_id(Test_ID);
							ld1.setDepartment(Departmentname);
							ld1.setStatus(STATUS);
							ld1.setAppro(appro);
							reportList.add(ld1);

						}

						// Runs once per Success entry, after that entry's rows are all in
						// reportList.
						loadFliterReportDate();
					} else {
						listview.setVisibility(View.GONE);
						((TextView) findViewById(R.id.textView_nodata))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.textView_nodata))
								.setText("No Investigations Found");
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not valid JSON, or that lacks an expected key, hides the list in
				// favour of the no-data label.
				listview.setVisibility(View.GONE);
				((TextView) findViewById(R.id.textView_nodata))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.textView_nodata))
						.setText("No Investigations Found");
			} catch (NullPointerException e) {
				e.printStackTrace();
				// A NullPointerException raised while parsing shows a dialog instead and leaves
				// the list's visibility as it was.
				Utility.showMyDialog(mContext, "No Investigations Found...");
			}

		}
	}

}
