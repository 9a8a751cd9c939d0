/*
 * Shows the medicines issued to the logged-in user, optionally limited to a from/to date range.
 * onCreate starts Issued_MedicinesTask, which sends a SOAP request carrying the stored MRI and the
 * two date texts. It parses the JSON reply into reportList and filterList1. loadFliterMedicenDate
 * then drops repeated date/doctor rows, appends every row of the local Precription table,
 * renumbers the rows and shows them. The two date pickers check the range against the other
 * field's text and rerun the task. Tapping a row saves its date under the "Date" preference and
 * opens IssuedMedicineList.
 */
package com.lorrono.akc.patientdoctorsprescription;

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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.ClickUserName;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.MyProfile;
import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.patient.NetworkActivity;
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientHomePage;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.PrescriptionValue;
import com.lorrono.akc.utils.Utility;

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
 * The UI callbacks, the background task and the list adapter share state through these fields.
 * doInBackground reads the two calendar TextViews from the worker thread. The list fields declared
 * further down are static, so every instance of this activity shares them.
 */
public class IssuedMedicines extends Activity {

	/**
	 * A new SoapService is created on each doInBackground run, so this field holds the one from
	 * the latest request.
	 */
	public SoapService service;
	Activity mActivity;
	NetUtil netutil;
	/**
	 * calendar/year/month/day and their "1" twins are set to today in onCreate and are the
	 * starting dates of the from and to pickers.
	 */
	private Calendar calendar;
	private Calendar calendar1;
	private int year, month, day;
	private int day1;
	private int month1;
	private int year1;
	private DatePicker datePicker;
	/**
	 * The text of these two views is the selected range, in "dd-MMM-yyyy" or empty for no bound;
	 * showDate and showDate1 compare against it and the task sends it.
	 */
	TextView txtcal_from;
	TextView txtcal_to;
    ImageView option;
	ListView listview;
	/**
	 * Created and shown in onPreExecute only when the device is online, and dismissed in
	 * onPostExecute.
	 */
	ProgressDialog dlgProgress;

	/**
	 * Selects the server base URL through Utility.CheckConnection1. It is read from the "flag"
	 * preference (default 0) and rewritten as 1 or 2 after each reply.
	 */
	int flag;
	Context mContext;
	/**
	 * Set in doInBackground from LoginStatus and sent as the request's UserType.
	 */
	String usertype = "";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_issuedmedicines);

		mContext = this;
		mActivity = this;

		listview = (ListView) findViewById(R.id.listView_patientReport);

		netutil = new NetUtil(this);

		TextView txt_title = (TextView) findViewById(R.id.textHeaderTitle);
		txt_title.setText("Issued Medicines");

		ImageView img_notify = (ImageView) findViewById(R.id.img_notification);
		img_notify.setVisibility(View.VISIBLE);

		String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME","");
		System.out.println("----------uname----->" + uname);

		TextView uhid_no = (TextView) findViewById(R.id.textHeaderName);
		uhid_no.setText(uname);

		txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
		txtcal_to = (TextView) findViewById(R.id.textViewCalendarto);


		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		calendar1 = Calendar.getInstance();
		year1 = calendar1.get(Calendar.YEAR);
		month1 = calendar1.get(Calendar.MONTH);
		day1 = calendar1.get(Calendar.DAY_OF_MONTH);


		// These lists must exist before the first task's onPostExecute fills them. Because they
		// are static, this replaces the lists for every instance, and any adapter built earlier
		// keeps the old list.
		reportList = new ArrayList<>();
		filterList1 = new ArrayList<>();
		prList = new ArrayList<>();
		set_report = new HashSet<>();
		listTemp = new ArrayList<>();

		String last_date = KongunadHospitalApp.sharedPreferences.getString("LastVisit", "");
		System.out.println("----------last_date----->" + last_date);

			// The first load runs with both date fields still empty, so Date and ToDate are sent
			// as empty strings.
			new Issued_MedicinesTask().execute();

		new ClickUserName(this);


		System.out.println("getCount()-------------->" + getCount());

		// Positions index listTemp, which is the list that loadFliterMedicenDate last gave the
		// adapter. The two stay in step only while no other list is set on the view.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				System.out.println("-------------->" + listTemp.get(position).getDrname());

				Intent intent = new Intent(IssuedMedicines.this, IssuedMedicineList.class);
				// commit() writes the preference synchronously before the next screen starts, so
				// IssuedMedicineList can read "Date" at once. finish() then removes this screen
				// from the back stack.
				KongunadHospitalApp.editor.putString("Date",listTemp.get(position).getDate()).commit();
				startActivity(intent);
				finish();

			}
		});

	}

	/**
	 * Takes a View so it can serve as a click handler. Dialog id 999 makes onCreateDialog build
	 * the from-date picker wired to myDateListener.
	 */
	public void setDate(View v) {
		showDialog(999);
	}

	/**
	 * Dialog id 998 makes onCreateDialog build the to-date picker wired to myDateListener1.
	 */
	public void setDate1(View v) {
		showDialog(998);
	}

	/**
	 * Managed dialogs are built once per id and reused by showDialog. Ids other than 999 and 998
	 * yield null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		} else if (id == 998) {
			return new DatePickerDialog(this, myDateListener1, year1, month1,
					day1);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int selYear, int selMonth, int selDay) {
			// DatePicker months are zero-based, so one is added. Picking day 5 of month index 2
			// calls showDate(year, 3, 5), which is later shown as "05-Mar-" plus the year.
			showDate(selYear, selMonth + 1, selDay);

			if ((selDay + "").length() == 1
					&& (selMonth + 1 + "").length() == 1) {

			}

			else if ((selDay + "").length() == 1) {

			}

			else if ((selMonth + 1 + "").length() == 1) {

			}

			else {

			}
		}

	};

	private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int selYear, int selMonth, int selDay) {
			// Same month shift as the from-date listener, passing the 1-based month to showDate1.
			showDate1(selYear, selMonth + 1, selDay);

			if ((selDay + "").length() == 1
					&& (selMonth + 1 + "").length() == 1) {

			}

			else if ((selDay + "").length() == 1) {

			}

			else if ((selMonth + 1 + "").length() == 1) {

			}

			else {

			}
		}
	};

	/**
	 * Handles a new from-date with a 1-based month. When either field is empty, no range check is
	 * possible, so the date is stored and the list reloads. Otherwise the new start is compared
	 * with the shown end date before it is accepted.
	 */
	private void showDate(int year, int month, int day) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			// This branch is taken even when the to-date is already set, as long as the from-date
			// is empty, so the first from-date is never checked against the end.
			if (txtcal_to.getText().toString().equalsIgnoreCase("")
					|| txtcal_from.getText().toString()
					.equalsIgnoreCase("")) {

				// DateFormate pads and renames the month, so "5-3-yyyy" becomes "05-Mar-yyyy". On
				// a parse failure it returns "", which would leave the field empty.
				txtcal_from.setText(DateFormate(day + "-" + month + "-"
						+ year));
				// These are cleared before reloading, so the old rows do not stay on screen while
				// the task runs. loadFliterMedicenDate empties listTemp and set_report again itself.
				listTemp.clear();
				reportList.clear();
				set_report.clear();
				new Issued_MedicinesTask().execute();
				System.out.println("Test111------------->");
			} else {

				// The unpadded "d-M-yyyy" string still parses with "dd-MM-yyyy", because
				// SimpleDateFormat is lenient by default. The end text is first turned back into
				// numeric form by DateFormateSet.
				Date dateStart = sdf.parse(day + "-" + month + "-" + year);
				Date dateEnd = sdf.parse(DateFormateSet(txtcal_to.getText()
						.toString()));
				System.out.println("date1 : " + sdf.format(dateStart));
				System.out.println("date2 : " + sdf.format(dateEnd));

				// a start date after the end date is rejected
				if (dateStart.compareTo(dateEnd) > 0) {

					// The field keeps its old value and no reload starts, so the list stays as it
					// was.
					Toast.makeText(getApplicationContext(),
							"Please select a before date", Toast.LENGTH_SHORT)
							.show();

					System.out.println("dateStart is before dateEnd ");
					System.out.println("Test222------------->");
				}
				else if (dateStart.compareTo(dateEnd) >= 0
						&& dateStart.compareTo(dateEnd) != 0) {

					txtcal_from.setText(DateFormate(day + "-" + month
							+ "-" + year));
					System.out.println("Test44------------->");
				}
				else {

					// The start is on or before the end: the range is accepted, the lists are
					// cleared and the task runs with the new from-date.
					txtcal_from.setText(DateFormate(day + "-" + month
							+ "-" + year));
					listTemp.clear();
					reportList.clear();
					set_report.clear();
					new Issued_MedicinesTask().execute();
					System.out.println("Test333------------->");
				}

			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Mirror of showDate for the to-date. The end must not fall before the shown start, and an
	 * equal date is accepted.
	 */
	private void showDate1(int year1, int month1, int day1) {

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			if (txtcal_to.getText().toString().equalsIgnoreCase("")
					|| txtcal_from.getText().toString()
					.equalsIgnoreCase("")) {

				// As in showDate, an empty field on either side means the date is stored without
				// any comparison and the list reloads.
				txtcal_to.setText(DateFormate(day1 + "-" + month1 + "-"
						+ year1));
				listTemp.clear();
				reportList.clear();
				set_report.clear();
				new Issued_MedicinesTask().execute();
				System.out.println("Test1222------------->");
			} else {

				// The shown "dd-MMM-yyyy" start is converted to "dd-MM-yyyy" so both Dates are
				// parsed with the same pattern.
				Date dateStart = sdf.parse(DateFormateSet(txtcal_from
						.getText().toString()));
				Date dateEnd = sdf.parse(day1 + "-" + month1 + "-" + year1);
				System.out.println("date1 : " + sdf.format(dateStart));
				System.out.println("date2 : " + sdf.format(dateEnd));
				System.out.println("dateEnd : " + dateEnd);

				// an end date before the start date is rejected
				if (dateEnd.compareTo(dateStart) < 0) {

					// The rejected end date is not written to the field, so the previous range and
					// list remain.
					Toast.makeText(getApplicationContext(),
							"Please select a after date", Toast.LENGTH_SHORT)
							.show();

					System.out.println("dateStart is before dateEnd ");
					System.out.println("Test2222------------->");
				}
				else if (dateEnd.compareTo(dateStart) > 0
						|| dateStart.compareTo(dateEnd) == 0) {
					if (dateEnd != null && dateStart != null) {

						txtcal_to.setText(DateFormate(day1 + "-" + month1
								+ "-" + year1));
						listTemp.clear();
						reportList.clear();
						set_report.clear();
						new Issued_MedicinesTask().execute();
						System.out.println("Test3333------------->");
					}
				}
				else {
					txtcal_to.setText(DateFormate(day1 + "-" + month1 + "-"
							+ year1));
					Toast.makeText(getApplicationContext(),
							"Please select date", Toast.LENGTH_SHORT).show();
					System.out.println("Test43333------------>");
				}

			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}

	}

	/** Back button returns to the prescription screen. */
	@Override
	public void onBackPressed() {

		Intent in = new Intent(IssuedMedicines.this,
				ViewPrescription.class);
		startActivity(in);
		// finish() keeps this screen off the back stack, so Back from ViewPrescription does not
		// return here.
		finish();
	}

	/**
	 * Counts the rows of the local Precription table by fetching them all. It returns 0 when the
	 * database or table cannot be opened, because the exception is caught. onCreate only logs the
	 * result.
	 */
	public int getCount() {
		int result = 0;
		SQLiteDatabase db = null;

		try {

			db = mContext.openOrCreateDatabase("kongunad.sqlite",
					Context.MODE_PRIVATE, null);

			Cursor cursor  = db.rawQuery("select * from Precription", null);

			System.out.println("H_COUNT_P : "+ cursor.getCount());

			cursor.moveToFirst();
			result = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// The database is closed in finally so a failed query does not leave it open.
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Click target for the header icons, chosen by view id. The notification icon leaves this
	 * screen, and the menu icon builds a popup menu.
	 */
	public void myClickHandler(View view) {

		switch (view.getId()) {

			case R.id.img_notification:

				startActivity(new Intent(this, Notification_List.class));
				finish();

				break;

			case R.id.img_menuicon:

				final PopupMenu popup = new PopupMenu(IssuedMedicines.this, view);
				MenuInflater inflater = popup.getMenuInflater();

				inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());

				String lStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");
				System.out.println("l_status"+lStatus);
				// Doctors get the menu without the bill and profile items. Any other LoginStatus,
				// including empty, keeps them.
				if(lStatus.equalsIgnoreCase("Doctor")) {
					popup.getMenu().removeItem(R.id.item_bill);
					popup.getMenu().removeItem(R.id.item_myprofile);
				}

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// Items are matched by their title text, ignoring case, so renaming a
						// title in the menu resource stops its branch from firing.
						if(item.getTitle().toString().equalsIgnoreCase("HOME")) {
							String login_status =  KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
							// A LoginStatus other than Doctor or Patient makes HOME do nothing.
							if(login_status.equalsIgnoreCase("Doctor")) {
								startActivity(new Intent(IssuedMedicines.this, DoctorHomeActivity.class));
								finish();
							} else if(login_status.equalsIgnoreCase("Patient")) {
								startActivity(new Intent(IssuedMedicines.this, PatientHomePage.class));
								finish();
							}
						} else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
							startActivity(new Intent(IssuedMedicines.this, AboutUsActivity.class));
							finish();
						} else if(item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
							startActivity(new Intent(IssuedMedicines.this, MyProfile.class));
							finish();
						} else if(item.getTitle().toString().equalsIgnoreCase("REACH US")) {
							startActivity(new Intent(IssuedMedicines.this, PatientReachus.class));
							finish();
						} else if(item.getTitle().toString().equalsIgnoreCase("HELP")) {
							KongunadHospitalApp.youTubeLoading(mActivity);
						} else if(item.getTitle().toString().equalsIgnoreCase("CALL US")) {
							startActivity(new Intent(IssuedMedicines.this, CallUs.class));
							finish();
						} else if(item.getTitle().toString().contains("LOGOUT")) {
							AlertDialog.Builder logout_builder = new AlertDialog.Builder(mActivity);
							logout_builder.setCancelable(true);
							String login_status1 =  KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
							System.out.println("@@ login_status1 :" + login_status1);
							if(login_status1.equalsIgnoreCase("Doctor")) {
								logout_builder.setMessage("Are you sure you want to logout?");
							} else if(login_status1.equalsIgnoreCase("Patient")) {
								logout_builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
							}
							logout_builder.setTitle("SAMPLE HEALTH CENTRE");
							logout_builder.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											dialog.cancel();
										}
									});
							logout_builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();
									// Clearing the editor removes every stored preference,
									// including LoginStatus, MRI and the server flag, before the
									// login screen opens.
									KongunadHospitalApp.editor.clear().commit();
									mActivity.startActivity(new Intent(mActivity,LoginPage.class));
									mActivity.finish();
								}
							});
							logout_builder.show();
						}

						// Returning false reports the click as not consumed.
						return false;
					}
				});

				popup.show();

				break;

		}

	}

	/**
	 * ACTION_DIAL only fills in the dialer with "tel:" plus the number, so no call is placed and
	 * no call permission is needed. A device with no dialer app gets a toast instead of a crash.
	 */
	protected void makeCall(String number) {

		Log.i("Make call", "");

		Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse(("tel:" + number)));

		try {
			startActivity(phoneIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(),
					"Call faild, please try again later.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** Converts "dd-MMM-yyyy" to "dd-MM-yyyy"; returns "" if parsing fails. */
	public String DateFormateSet(String str_Date) {

		String display_date = "";
		SimpleDateFormat dateFormat;
		try {
			// Locale.ENGLISH lets month abbreviations such as "Mar" parse whatever the device
			// language is. For example, "05-Mar-yyyy" becomes "05-03-yyyy".
			dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
			Date date = dateFormat.parse(str_Date);

			SimpleDateFormat dateOnly = new SimpleDateFormat("dd-MM-yyyy");

			display_date = dateOnly.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return display_date;

	}

	/** Converts "dd-MM-yyyy" to "dd-MMM-yyyy"; returns "" if parsing fails. */
	public String DateFormate(String str_Date) {

		String display_date = "";
		SimpleDateFormat dateFormat;
		try {
			// For example, "5-3-yyyy" parses with lenient matching and is written as
			// "05-Mar-yyyy". The English locale on output keeps the text parseable by
			// DateFormateSet.
			dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
			Date date = dateFormat.parse(str_Date);

			SimpleDateFormat dateOnly = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

			display_date = dateOnly.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return display_date;

	}

	/**
	 * Keeps a reference to the list it is given rather than a copy, so the rows shown are whatever
	 * that list holds when the view redraws.
	 */
	class MyListBaseAdapter extends BaseAdapter{

		private final ArrayList<PrescriptionValue> itemDetailsrrayList;

		private final LayoutInflater l_Inflater;

		public MyListBaseAdapter(Context context, ArrayList<PrescriptionValue> itemDetailsrrayList) {

			this.itemDetailsrrayList = itemDetailsrrayList;
			l_Inflater = LayoutInflater.from(context);
		}

		/** Returns the number of items in the data you provided */
		@Override
		public int getCount() {
			return itemDetailsrrayList.size();

		}

		/** Get the item associated with the specified position. */
		@Override
		public Object getItem(int position) {

			return itemDetailsrrayList.get(position);
		}

		/** Get the row id associated with the specified position in the list. */
		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, so ids are not stable across reloads.
			return position;
		}

		/** Get a View that displays the data at the specified position. */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row reuses the views cached in its tag, and only new rows are inflated
			// and looked up.
			if (convertView == null) {
				convertView = l_Inflater.inflate(
						R.layout.issuedmedicine_listitem, null);

				holder = new ViewHolder();

				holder.vSno = (TextView) convertView
						.findViewById(R.id.textViewNum);
				holder.vName = (TextView) convertView
						.findViewById(R.id.textViewName);
				holder.vTime = (TextView) convertView
						.findViewById(R.id.textViewTime);

				// row Background
				holder.rowLayout = convertView.findViewById(R.id.rowLayout);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// assign value

			holder.vSno.setText(itemDetailsrrayList.get(position).getSno());
			holder.vName.setText(itemDetailsrrayList.get(position).getDrname());
			holder.vTime.setText(itemDetailsrrayList.get(position).getDate());


			int length = KongunadHospitalApp.sharedPreferences.getInt("Prescription_Length", 0);
			System.out.println("@@ Prescription_Length :" + length);

			for(int i=0;i<length;i++) {
				int flag = KongunadHospitalApp.sharedPreferences.getInt("Flag_"+itemDetailsrrayList.get(position).getPre_id(),-1);
				String med_name = KongunadHospitalApp.sharedPreferences.getString("MedicineName_"+itemDetailsrrayList.get(position).getPre_id(),"");
				System.out.println("@@ L_Flag_ : "+flag);
				System.out.println("@@ L_MedicineName_ : "+med_name);

			}
			System.out.println("position1: "+position);



			int flag = KongunadHospitalApp.sharedPreferences.getInt("Flag_"+itemDetailsrrayList.get(position).getPre_id(),-1);
			String medicineName = KongunadHospitalApp.sharedPreferences.getString("MedicineName_"+itemDetailsrrayList.get(position).getPre_id(),"");
			System.out.println("@@@@ Flag_ :" + flag);
			System.out.println("-------medicine----->" + medicineName);

			// Change Row Background Color
			if( position% 2 == 0)
			{
				holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			else
			{
				holder.rowLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
			}


			return convertView;
		}



	} // BASE ADAPTER CLOSE

	/**
	 * Being static, the holder keeps no reference to the activity.
	 */
	static class ViewHolder {

		TextView vSno, vName, vTime;
		View rowLayout;

	}

	/**
	 * One set holds both the dates and the doctor names seen so far, for the de-duplication in
	 * loadFliterMedicenDate.
	 */
	HashSet<String> set_report;
	/**
	 * Static, so every instance of this activity shares the same lists. The task and the date
	 * handlers clear them in place.
	 */
	static ArrayList<PrescriptionValue> reportList, filterList1;
	static ArrayList<PrescriptionValue> listTemp;
	ArrayList<PrescriptionValue> prList;

	/**
	 * Loads issued medicines for the current date range. onPreExecute checks connectivity on the
	 * UI thread, doInBackground sends the request and may switch servers, and onPostExecute parses
	 * the reply into the lists and the view.
	 */
	public class Issued_MedicinesTask extends AsyncTask<Void, Void, String> {

		/**
		 * Stays as this text only until mobisoap assigns its reply.
		 */
		String result = "Network Connection Error";

		JSONArray jsonArray;
		JSONObject json;
		String returncode = "";
		String p_otp = "";
		String Status = "";

		protected void onPreExecute() {
			super.onPreExecute();

			boolean res = KongunadHospitalApp.appContext
					.isOnlineNoDlg(IssuedMedicines.this);

			if (res == false) {

				// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this run
				// never touches the list. The screen is replaced by NetworkActivity.
				cancel(true);

				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 1));
				finish();
				return;
			}

			dlgProgress = new ProgressDialog(IssuedMedicines.this);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCanceledOnTouchOutside(false);
			dlgProgress.setMessage("Please wait while loading...");
			dlgProgress.show();
			// Not cancelable, so Back cannot dismiss the spinner while the request runs.
			dlgProgress.setCancelable(false);

		}

		@Override
		protected String doInBackground(Void... params) {

			service = new SoapService();
			// The flag saved by the previous reply picks which base URL this request goes to.
			flag= KongunadHospitalApp.sharedPreferences.getInt("flag",0);
			String url = Utility.CheckConnection1(flag)+"PatientIssuedMedicine";
			System.out.println("-------URL------>" +url);
			SoapObject request = new SoapObject(
					"http://tempuri.org/", "PatientIssuedMedicine");
			String MRI = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
			String id = MRI;
			String str_from = txtcal_from.getText().toString();
			String str_to = txtcal_to.getText().toString();

			String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
			System.out.println("login_status-->"+login_status);

			// Any status other than Doctor, including an empty one, is sent as Patient.
			if(login_status.equalsIgnoreCase("Doctor")) {
				usertype ="Doctor";
			} else {
				usertype ="Patient";
			}

			System.out.println("-------mri------>" + id);
			System.out.println("-------from------>" + str_from);
			System.out.println("-------to------>" + str_to);

			// Patient_ID and UserID both carry the stored MRI. Date and ToDate carry the from- and
			// to-date text as shown, which is "dd-MMM-yyyy", or empty until picked.
			request.addProperty("Patient_ID", id);
			request.addProperty("Date", str_from);
			request.addProperty("ToDate", str_to);
			request.addProperty("ScreenName", "Prescription_issued");
			request.addProperty("UserID", id);
			request.addProperty("UserType", usertype);
			request.addProperty("Type", "OPD");

			System.out.println("Request-------->"+ request.toString());

			// Blocks the worker thread until the SOAP reply arrives, so this must stay off the UI
			// thread.
			result = service.mobisoap("PatientIssuedMedicine",
					"http://tempuri.org/", url,
					"http://tempuri.org/PatientIssuedMedicine", request);

			System.out.println("result------------>"+result);

					if(result!=null) {
						JSONArray jsonArray1 = null;
						try {
							jsonArray1 = new JSONArray(result);

							// A reply that parses as a non-empty JSON array pins flag 1 for later
							// requests. An empty array leaves the stored flag unchanged.
							if (jsonArray1.length() > 0) {
								System.out.println("@@ jsonArray1 length" + jsonArray1.length());
								flag = 1;
								KongunadHospitalApp.editor.putInt("flag", flag).commit();
								System.out.println("@@URL:" + Utility.CheckConnection1(flag));
							}
						} catch(JSONException e) {
							// response is not JSON: switch to the alternate server and retry
							System.out.println("@@ Enter");
							// A reply that is not JSON makes the task store flag 2 and resend the
							// same request once. The second reply is returned unchecked, and
							// onPostExecute's own parsing handles it.
							flag = 2;
							KongunadHospitalApp.editor.putInt("flag", flag).commit();
							System.out.println("@@URL:" + Utility.CheckConnection1(flag));
							String url1 = Utility.CheckConnection1(flag)+"PatientIssuedMedicine";
							result = service.mobisoap("PatientIssuedMedicine",
									"http://tempuri.org/", url1,
									"http://tempuri.org/PatientIssuedMedicine", request);

							e.printStackTrace();
						}
					} else {
						Utility.showMyDialog(mContext, "Network Problem Please try again later.");
					}


			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// Dismissed before parsing, so the spinner goes away even when parsing throws below.
			if(dlgProgress!=null && dlgProgress.isShowing()){
				dlgProgress.dismiss();
			}

			System.out.println(("result") + result);
			if(result!=null) {
				try {
					jsonArray = new JSONArray(result);
					// Each array element carries a Status. Only "Success" elements supply rows,
					// and later elements are handled after earlier ones.
					for (int i = 0; i < jsonArray.length(); i++) {
						System.out.println("OTP------------> : "
								+ jsonArray.getJSONObject(i).getString("Status")
								.toString());

						Status = jsonArray.getJSONObject(i).getString("Status")
								.toString();
						if (Status.equalsIgnoreCase("Success")) {

							JSONArray jsonArray1 = jsonArray.getJSONObject(i)
									.getJSONArray("IssuedMedicineDetail");

							// Cleared for each Success element, so when several succeed only the
							// last one's IssuedMedicineDetail rows remain.
							filterList1.clear();
							reportList.clear();

							for (int j = 0; j < jsonArray1.length(); j++) {
								System.out
										.println("MedicineName------------> : "
												+ jsonArray1.getJSONObject(j)
												.getString("MedicineName")
												.toString());
								System.out.println("Quantity------------> : "
										+ jsonArray1.getJSONObject(j)
										.getString("Quantity").toString());
								System.out.println("Date------------> : "
										+ jsonArray1.getJSONObject(j)
										.getString("Date").toString());
								System.out.println("Patient_ID"
										+ jsonArray1.getJSONObject(j)
										.getString("Patient_ID")
										.toString());
								System.out.println("TYPE------------> : "
										+ jsonArray1.getJSONObject(j)
										.getString("TYPE").toString());
								System.out.println("DrName------------> : "
										+ jsonArray1.getJSONObject(j)
										.getString("DrName").toString());

								// The row's serial number is j + 1.
								String mname = jsonArray1.getJSONObject(j)
										.getString("MedicineName").toString();
								String Qnatity = jsonArray1.getJSONObject(j)
										.getString("Quantity").toString();
								String mdate = jsonArray1.getJSONObject(j)
										.getString("Date").toString();
								String pre_id = jsonArray1.getJSONObject(j)
										.getString("Patient_ID").toString();
								String type = jsonArray1.getJSONObject(j)
										.getString("TYPE").toString();
								String drname = jsonArray1.getJSONObject(j)
										.getString("DrName").toString();

								// A server date such as "yyyy-MM-dd'T'hh:mm:ss" is shortened to
								// "dd-MM-yyyy"; anything else stays as received.
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyy-MM-dd'T'hh:mm:ss");
								Date date;
								try {

									date = dateFormat.parse(mdate);
									System.out.println("date:" + date);
									SimpleDateFormat dateOnly = new SimpleDateFormat(
											"dd-MM-yyyy");
									System.out.println(dateOnly.format(date));
									mdate = dateOnly.format(date);

								} catch (Exception e) {
									// keep the raw date if it cannot be parsed
								}

								// The same field is reused for each row, but every row gets a new
								// object, so the list entries stay distinct.
								p = new PrescriptionValue();

								p.setSno("" + (j + 1));
								p.setMedici_nename(mname);
								p.setOrder_quantity(Qnatity);
								p.setDate(mdate);
								p.setDrname(drname);
								p.setPre_id(pre_id);
								p.setType(type);

								// Each object is shared by both lists, so later setSno calls in
								// loadFliterMedicenDate change it in both.
								reportList.add(p);
								filterList1.add(p);

							}

							KongunadHospitalApp.editor.commit();

							System.out.println("-----------list1>");
							// This adapter over reportList is replaced almost at once by
							// loadFliterMedicenDate, which sets one over listTemp.
							adapter = new MyListBaseAdapter(mContext, reportList);
							listview.setAdapter(adapter);

							listview.setVisibility(View.VISIBLE);
							TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
							txt_nodata.setVisibility(View.GONE);

							System.out.println("-----------list122>");
							loadFliterMedicenDate();

						} else {
							// A reply without Success hides the list. loadFliterMedicenDate still
							// rebuilds listTemp with local rows, but the view stays hidden.
							listview.setVisibility(View.GONE);
							TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
							txt_nodata.setVisibility(View.VISIBLE);
							txt_nodata.setText("No Medicines Found");
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}

							loadFliterMedicenDate();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();

					// A reply that fails to parse is treated like an empty result and shows the
					// no-data text.
					listview.setVisibility(View.GONE);
					TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
					txt_nodata.setVisibility(View.VISIBLE);
					txt_nodata.setText("No Medicines Found");
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

					loadFliterMedicenDate();
				} catch (NullPointerException e) {
					e.printStackTrace();

					// Here the list is hidden without rebuilding listTemp, so it keeps its earlier
					// contents.
					Utility.showMyDialog(mContext, "Network Problem Please try again later.");
					listview.setVisibility(View.GONE);
					TextView txt_nodata = (TextView) findViewById(R.id.textView_nodata);
					txt_nodata.setVisibility(View.VISIBLE);
					txt_nodata.setText("No Medicines Found");
					System.out.println("-----------list155>");

				}

			}else {
				// A null reply changes neither the lists nor the view; only the dialog appears.
				Utility.showMyDialog(mContext, "Network Problem Please try again later.");
			}

		}

	}

	/**
	 * Replaced on every load, so notifyDataSetChanged only affects the adapter that is current at
	 * that moment.
	 */
	MyListBaseAdapter adapter;
	PrescriptionValue p;
	SharedPreferences sharedPreferences;

	/**
	 * Builds listTemp from the distinct server rows plus every row of the local Precription table,
	 * renumbers it and makes it the list's adapter. listTemp and set_report are emptied first, so
	 * a second call for the same reply adds no rows twice.
	 */
	public void loadFliterMedicenDate() {

		System.out.println("list Temp size-->" + listTemp.size());
		listTemp.clear();
		set_report.clear();

		if (reportList.size() > 0) {
			for (PrescriptionValue tem_value : reportList) {

				System.out.println("Temp dr name-->" + tem_value.getPre_id());
				// Both adds run for every row, so the doctor name is recorded even when the date
				// is new. Rows (d1,A), (d1,A), (d1,B) keep the first and third, and drop the
				// second because both its adds return false.
				boolean check = set_report.add(tem_value.getDate());
				boolean check1 = set_report.add(tem_value.getDrname());
				System.out.println("check-->" + check);

				if (check) {

					listTemp.add(tem_value);
				} else {

					if (check1) {

						listTemp.add(tem_value);
					}
				}

			}
		}
		System.out.println("$$ set_report size-->" + listTemp.size());
		SQLiteDatabase db = null;
		Cursor cursor_rep = null;
		try {

			db = mContext.openOrCreateDatabase("kongunad.sqlite",
					Context.MODE_PRIVATE, null);
			cursor_rep = db.rawQuery(
					"SELECT * FROM Precription", null);
			System.out.println("## COUNT TBL_PRESCRIPTION_LIST : " + cursor_rep.getCount());

			// Every local row is appended without de-duplication. Its Sno is a placeholder that
			// the renumbering below overwrites.
			if (cursor_rep.getCount() > 0) {
				cursor_rep.moveToFirst();
				do {
					System.out.println("S_NAme : " + cursor_rep
							.getString(cursor_rep.getColumnIndex("drname")));
					PrescriptionValue tempreport = new PrescriptionValue();
					tempreport.setSno("" + cursor_rep.getCount());
					// getColumnIndex returns -1 for a missing column and getString then throws.
					// The catch keeps the rows already added and skips the rest.
					tempreport.setMedici_nename(cursor_rep.getString(cursor_rep
							.getColumnIndex("medicine_name")));
					tempreport.setNo_days(cursor_rep.getString(cursor_rep
							.getColumnIndex("no_of_days")));
					tempreport.setNo_timesday(cursor_rep.getString(cursor_rep
							.getColumnIndex("no_times_day")));
					tempreport.setDoes(cursor_rep.getString(cursor_rep
							.getColumnIndex("dose")));
					tempreport.setOrder_quantity(cursor_rep.getString(cursor_rep
							.getColumnIndex("order_quantity")));
					tempreport.setDate(cursor_rep.getString(cursor_rep
							.getColumnIndex("date")));
					tempreport.setMeal(cursor_rep.getString(cursor_rep
							.getColumnIndex("meal")));
					tempreport.setDrname(cursor_rep.getString(cursor_rep
							.getColumnIndex("drname")));
					tempreport.setPre_id(cursor_rep.getString(cursor_rep
							.getColumnIndex("pre_id")));

					listTemp.add(tempreport);

				} while (cursor_rep.moveToNext());

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor and the database are both closed here, whether the read succeeded or not.
			if (cursor_rep != null) {
				cursor_rep.close();
			}
			if (db != null) {
				db.close();
			}
		}


		System.out.println("$$ listTemp"+listTemp.size());

		// Renumbers server rows then local rows from 1. For example, two server rows plus three
		// local rows become 1 to 5, and the shared objects in reportList change too.
		int i=0;
		for(PrescriptionValue pv:listTemp) {
			pv.setSno(""+ ++i);
		}

		// The list now shows listTemp, which keeps tap positions in onItemClick aligned with the
		// rows on screen.
		adapter = new MyListBaseAdapter(mContext, listTemp);
		listview.setAdapter(adapter);


	}

}
