/*
 * Shows a patient's prescriptions, fetched from a SOAP service for an optional from/to date range
 * and merged with prescriptions stored in the local SQLite table Precription. onCreate starts
 * Prescribed_Medicines_Task. Its doInBackground sends the MRI number, the two date texts and the
 * user type, and it retries against the alternate server when the reply does not parse. Its
 * onPostExecute parses each Success entry into reportList, records a Flag_ and MedicineName_
 * preference per prescription, then calls loadFliterMedicenDate to build listTemp and the adapter.
 * The two date pickers update the from and to fields and rerun the task when the range is
 * acceptable. Each row's star toggles its Flag_ preference and adds or removes the local copy, and
 * tapping a row opens PrescribedMedicineList for that row's date.
 */
package com.lorrono.akc.patientdoctorsprescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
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
import com.lorrono.akc.database.DataProvider;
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

import java.text.DateFormat;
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
 * listTemp, reportList and set_report are shared by the task, the date handlers and the list. The
 * item click listener indexes listTemp, so listTemp must hold the rows the adapter shows.
 */
public class PrescribedMedicines extends Activity {

	SharedPreferences sharedPreferences;
	ListView listview;
	TextView txtcal_from, txtcal_to;
	/**
	 * Filled from the two date views in doInBackground and sent as FromDate and ToDate.
	 */
	String from = "", to = "";
	Context mContext;
	MyListBaseAdapter adapter;
	/**
	 * Rows built by loadFliterMedicenDate from server rows and local rows; it backs the final
	 * adapter and the row click handler.
	 */
	ArrayList<PrescriptionValue> listTemp;
	private Calendar calendar;
	/**
	 * Starting date of the from picker, set to today in onCreate; month is zero-based, as Calendar
	 * returns it.
	 */
	private int year, month, day;
	private Calendar calendar2;
	/**
	 * Starting date of the to picker, set to today in onCreate; also zero-based in month.
	 */
	private int year1, month1, day1;
	PrescriptionValue currentPrescription;
	ArrayList<PrescriptionValue> prList;
	String usertype = "";
	public SoapService service;
	ProgressDialog dlgProgress;
	/**
	 * Server selector passed to Utility.CheckConnection1 and saved under the preference "flag": 1
	 * after a reply parses as a non-empty JSON array, 2 after a reply fails to parse.
	 */
	int flag;
	/**
	 * Static, so every instance of this activity shares them. reportList keeps growing with server
	 * rows until a date handler clears it, and filterList1 is cleared at the start of each Success
	 * entry.
	 */
	static ArrayList<PrescriptionValue> filterList1,reportList;
	Activity mActivity;
	ImageView option;
	NetUtil netutil;
	/**
	 * Dates and doctor names already taken into listTemp by loadFliterMedicenDate; both kinds of
	 * value share this one set.
	 */
	HashSet<String> set_report;
	
	@SuppressWarnings({ "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prescribedmedicines);
		mContext = this;
		mActivity = this;
		listview = (ListView)findViewById(R.id.listView_patientReport);
		netutil = new NetUtil(this);
		TextView textTitle = (TextView)findViewById(R.id.textHeaderTitle);
		textTitle.setText("Prescribed Medicines");

		ImageView img_not = (ImageView) findViewById(R.id.img_notification);
		img_not.setVisibility(View.VISIBLE);
		
		//user name
		String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
		System.out.println("----------uname----->" + uname);
		TextView textview_username = (TextView) findViewById(R.id.textHeaderName);
		textview_username.setText(uname);
		
		txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
		txtcal_to = (TextView) findViewById(R.id.textViewCalendarto);
		
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		calendar2 = Calendar.getInstance();
		year1 = calendar2.get(Calendar.YEAR);
		month1 = calendar2.get(Calendar.MONTH);
		day1 = calendar2.get(Calendar.DAY_OF_MONTH);
		
		// These must exist before the task runs, because onPostExecute and loadFliterMedicenDate
		// append to them.
		reportList = new ArrayList<PrescriptionValue>();
		filterList1 = new ArrayList<PrescriptionValue>();
		prList = new ArrayList<PrescriptionValue>();
		set_report=new HashSet<String>();
		listTemp = new ArrayList<PrescriptionValue>();
		//last update
		String last_date = KongunadHospitalApp.sharedPreferences.getString("LastVisit", "");
		System.out.println("----------last_date----->" + last_date);
		
			// The first load sends whatever text the two date views hold at this point as the date
			// range.
			Prescribed_Medicines_Task p_me_task = new Prescribed_Medicines_Task();
			p_me_task.execute();
		
		new ClickUserName(PrescribedMedicines.this);
		System.out.println("getCount()-------------->" + getCount());
		
		// The clicked row's date is committed under "Date" before PrescribedMedicineList starts,
		// and this activity then finishes. The position indexes listTemp, which matches the
		// adapter set by loadFliterMedicenDate.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
            	System.out.println("-------------->"+listTemp.get(position).getDrname());
            	Intent i=new Intent(PrescribedMedicines.this,PrescribedMedicineList.class);
            	KongunadHospitalApp.editor.putString("Date",listTemp.get(position).getDate()).commit();
            	startActivity(i);
                finish();
            }
        });
	}
	
	@SuppressWarnings("deprecation")
	public void setDate(View view) {
		// Dialog id 999 is the from picker and 998 is the to picker in onCreateDialog.
		showDialog(999);
	}
	
	@SuppressWarnings("deprecation")
	public void setDate1(View view) {
		showDialog(998);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The legacy showDialog mechanism builds each dialog once and reuses it. Later openings
		// therefore show the date last picked in that dialog, not the fields set in onCreate.
		if (id == 999) {
			return new DatePickerDialog(this,
					myDateListener, year, month, day);
		}else if (id == 998) {
			return new DatePickerDialog(this,
					myDateListener1, year1, month1, day1);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, so 1 is added: picking March passes month 3 to
			// showDate.
			showDate(selectedYear, monthOfYear + 1, dayOfMonth);
	         String Checkday=""+dayOfMonth;
	         String Checkmonth=""+(monthOfYear+1);
	         if(Checkday.length()==1){
	        	 Checkday="0"+Checkday;
	        	 if(Checkday.length()==1){
		        	 Checkmonth="0"+(monthOfYear+1);
		         }
		        
		         
	         }else{
	        	 if(Checkday.length()==1){
		        	 Checkmonth="0"+(monthOfYear+1);
		         }
	        	 
	         }
	         
		}
	};

	/**
	 * The parameters shadow the fields of the same names, so the from picker's starting fields are
	 * not changed here. Example: with the to field on the 10th, picking the 12th of the same month
	 * and year gives a toast and no change. Picking the 5th sets the from field to that day and
	 * reloads.
	 */
	private void showDate(int year, int month, int day) {
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");

			// Until both fields hold text, no range check is made: the from field is set and the
			// list reloads at once.
			if(txtcal_to.getText().toString().equalsIgnoreCase("") || txtcal_from.getText().toString().equalsIgnoreCase("")){
				txtcal_from.setText(DateFormate(day
						+ "-" + month + "-"
						+ year));
				// These three collections are cleared before the reload because the task only
				// appends to reportList. loadFliterMedicenDate empties the other two itself.
				listTemp.clear();
				reportList.clear();
				set_report.clear();
					Prescribed_Medicines_Task p_me_task = new Prescribed_Medicines_Task();
					p_me_task.execute();
				System.out.println("Test111------------->");
			}
			else{
			
			// Both sides are compared as dd-MM-yyyy dates, and the to field's dd-MMM-yyyy text is
			// converted first by DateFormateSet. If that conversion yields "", the parse throws
			// and the catch leaves both fields as they were.
			Date date1 = sdf1.parse(day + "-" + month + "-" + year);
			Date date2 = sdf1.parse(DateFormateSet(txtcal_to.getText().toString()));

			System.out.println("date1 : " + sdf1.format(date1));
			System.out.println("date2 : " + sdf1.format(date2));
			
			// A from date later than the to date is rejected with a toast, and the from field
			// keeps its old value.
			if (date1.compareTo(date2) > 0) {
				Toast.makeText(getApplicationContext(),"Please select a before date", Toast.LENGTH_SHORT).show();
				System.out.println("dateStart is before dateEnd ");
				System.out.println("Test222------------->");
			} else if (date1.compareTo(date2) >= 0 && date1.compareTo(date2) != 0) {
				
				txtcal_from.setText(DateFormate(day
						+ "-" + month + "-"
						+ year));
				System.out.println("Test44------------->");
			} else {
					// Reached when the picked from date is on or before the to date; the
					// collections are cleared before the reload, as in the first branch.
					txtcal_from.setText(DateFormate(day
							+ "-" + month + "-"
							+ year));
					listTemp.clear();
					reportList.clear();
					set_report.clear();
						Prescribed_Medicines_Task p_me_task = new Prescribed_Medicines_Task();
						p_me_task.execute();
					System.out.println("Test333------------->");
			}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
			// The to picker's zero-based month is shifted to 1–12 before showDate1, as in the from
			// listener.
			showDate1(selectedYear, monthOfYear + 1, dayOfMonth);
	         String Checkday=""+dayOfMonth;
	         String Checkmonth=""+(monthOfYear+1);
	         if(Checkday.length()==1){
	        	 Checkday="0"+Checkday;
	        	 if(Checkday.length()==1){
		        	 Checkmonth="0"+(monthOfYear+1);
		         }
		        
		         
	         }else{
	        	 if(Checkday.length()==1){
		        	 Checkmonth="0"+(monthOfYear+1);
		         }
	        	 
	         }
	         
		}
	};

	/**
	 * This mirrors showDate for the to field, and its parameters also shadow the to picker's
	 * starting fields. A to date on or after the from date is accepted and reloads the list. An
	 * earlier one only shows a toast.
	 */
	private void showDate1(int year1, int month1, int day1) {
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
			// While either field is empty, the picked to date is taken as is, and the task reloads
			// without any range check.
			if(txtcal_to.getText().toString().equalsIgnoreCase("") || txtcal_from.getText().toString().equalsIgnoreCase("")){
				txtcal_to.setText(DateFormate(day1
						+ "-" + month1 + "-"
						+ year1));
				listTemp.clear();
				reportList.clear();
				set_report.clear();
					Prescribed_Medicines_Task p_me_task = new Prescribed_Medicines_Task();
					p_me_task.execute();
				System.out.println("Test1222------------->");
			}
			else{
			
			// The from text is in dd-MMM-yyyy, so it is converted back to dd-MM-yyyy before
			// parsing; an empty conversion ends in the ParseException catch.
			Date date1 = sdf1.parse("" + DateFormateSet(txtcal_from.getText().toString()));
			Date date2 = sdf1.parse(day1 + "-" + month1 + "-" + year1);

			System.out.println("date1 : " + sdf1.format(date1));
			System.out.println("date2 : " + sdf1.format(date2));
			System.out.println("dateEnd : " + date2);

			
			// A to date earlier than the from date is refused, and the to field keeps its old
			// text.
			if (date2.compareTo(date1) < 0) {
				
				Toast.makeText(getApplicationContext(),"Please select a after date", Toast.LENGTH_SHORT).show();
				System.out.println("dateStart is before dateEnd ");
				System.out.println("Test2222------------->");
			} else if (date2.compareTo(date1) <= 0 && date1.compareTo(date2) != 0) {
				
				if(date2==null || date1==null){
					txtcal_to.setText(DateFormate(day1
							+ "-" + month1 + "-"
							+ year1));
					Toast.makeText(getApplicationContext(),"Please select date", Toast.LENGTH_SHORT).show();
					System.out.println("Test43333------------>");
				}
			} else {
					// The to date is on or after the from date: the field is set, the collections
					// are cleared and the task is rerun with the new range.
					txtcal_to.setText(DateFormate(day1
							+ "-" + month1 + "-"
							+ year1));
					listTemp.clear();
					reportList.clear();
					set_report.clear();
						Prescribed_Medicines_Task p_me_task = new Prescribed_Medicines_Task();
						p_me_task.execute();
					System.out.println("Test3333------------->");
			}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back always leads to ViewPrescription and finishes this activity, instead of returning
		// to the previous screen on the back stack.
		startActivity(new Intent(PrescribedMedicines.this,ViewPrescription.class));
		finish();

	}
	
	/**
	 * Returns the number of rows in the local Precription table, or 0 when the table is empty or
	 * opening or querying throws. The exception is only logged.
	 */
	public int getCount() {
		int H_COUNT = 0;
		SQLiteDatabase db = null;
		try {
			db=mContext.openOrCreateDatabase("kongunad.sqlite",Context.MODE_PRIVATE, null);

			String selectQuery = "select * from Precription";
			Cursor sCursor = db.rawQuery(selectQuery, null);
			System.out.println("H_COUNT_P : " + sCursor.getCount());
			sCursor.moveToFirst();
			H_COUNT = sCursor.getCount();
			sCursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return H_COUNT;
	}
	
	public void myClickHandler(View v) {
		// Handles the header icons: the menu icon opens the option menu, and the notification icon
		// opens Notification_List and finishes.
		switch (v.getId()) {
		case R.id.img_menuicon:

			PopupMenu popup = new PopupMenu(PrescribedMedicines.this, v);
			popup.getMenuInflater().inflate(R.menu.menu_optionmenu,
					popup.getMenu());
			// getting login status
			String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
			System.out.println("l_status" + l_status);
			// A doctor's menu has the bill and profile items removed before it is shown.
			if (l_status.equalsIgnoreCase("Doctor")) {

				popup.getMenu().removeItem(R.id.item_bill);
				popup.getMenu().removeItem(R.id.item_myprofile);
			}

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Items are matched by their title text, ignoring case; LOGOUT is matched by
					// substring instead. Renaming a title in the menu resource stops its branch
					// from firing.
					if (item.getTitle().toString().equalsIgnoreCase("HOME")) {

						String login_status = KongunadHospitalApp.sharedPreferences.getString(
								"LoginStatus", "");
						// A login status other than Doctor or Patient leaves HOME with no
						// navigation.
						if (login_status.equalsIgnoreCase("Doctor")) {
							startActivity(new Intent(PrescribedMedicines.this,
									DoctorHomeActivity.class));
							finish();
						} else if (login_status.equalsIgnoreCase("Patient")) {
							startActivity(new Intent(PrescribedMedicines.this,
									PatientHomePage.class));
							finish();
						}

					} else if (item.getTitle().toString().trim()
							.equalsIgnoreCase("ABOUT US")) {

						startActivity(new Intent(PrescribedMedicines.this,
								AboutUsActivity.class));
						finish();

					} else if (item.getTitle().toString()
							.equalsIgnoreCase("MY PROFILE")) {

						startActivity(new Intent(PrescribedMedicines.this,
								MyProfile.class));
						finish();
					} else if (item.getTitle().toString()
							.equalsIgnoreCase("REACH US")) {

						startActivity(new Intent(PrescribedMedicines.this,
								PatientReachus.class));
						finish();

					} else if (item.getTitle().toString()
							.equalsIgnoreCase("HELP")) {
						KongunadHospitalApp.youTubeLoading(mActivity);
					} else if (item.getTitle().toString()
							.equalsIgnoreCase("CALL US")) {

						startActivity(new Intent(PrescribedMedicines.this,
								CallUs.class));
						finish();

					} else if (item.getTitle().toString().contains("LOGOUT")) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								mActivity);
						builder.setCancelable(true);
						String login_status1 = KongunadHospitalApp.sharedPreferences.getString(
								"LoginStatus", "");
						System.out.println("@@ login_status1 :" + login_status1);
						// Only Doctor and Patient get a message; any other status shows the dialog
						// with a title and buttons only.
						if (login_status1.equalsIgnoreCase("Doctor")) {
							builder.setMessage("Are you sure you want to logout?");
						} else if (login_status1.equalsIgnoreCase("Patient")) {
							builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
						}
						builder.setTitle("ABIRAMI KIDNEY CARE");
						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										// logout
										KongunadHospitalApp.editor.clear().commit();
										mActivity.startActivity(new Intent(
												mActivity, LoginPage.class));
										mActivity.finish();

									}
								});
						builder.show();

					}

					// False is returned for every item; each branch has already done its
					// navigation.
					return false;

				}
			});
			popup.show();
			break;

		case R.id.img_notification:
			startActivity(new Intent(PrescribedMedicines.this,Notification_List.class));
			finish();
			break;
		}
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call. A toast
	 * replaces the crash when no app can handle the intent.
	 */
	protected void makeCall(String number) {

		Log.i("Make call", "");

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
	
	
	// *******************Date Format************************************
		public String DateFormateSet(String date) {
			// Reverses DateFormate, turning dd-MMM-yyyy with English month names into dd-MM-yyyy
			// so SimpleDateFormat can compare the fields. Example: "05-Mar-" plus the year gives
			// "05-03-" plus the year. Empty or unparsable text gives "".
			String fmtOut = "";
			try {

				DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy",
						Locale.ENGLISH);
				Date date1 = formatter.parse(date);
				SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
				fmtOut = fmt.format(date1);
			} catch (ParseException e) {
				fmtOut = "";
				e.printStackTrace();
			}
			return fmtOut;
		}
		/**
		 * Converts d-M-yyyy (single digits are accepted) into dd-MMM-yyyy, with the English month
		 * name that DateFormateSet and the server read. Example: day 5, month 3 gives "05-Mar-"
		 * plus the year. Returns "" if parsing fails.
		 */
		public String DateFormate(String date) {
			String fmtOut = "";
			try {

				DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy",
						Locale.ENGLISH);
				Date date1 = formatter.parse(date);
				SimpleDateFormat fmt = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
				fmtOut = fmt.format(date1);
			} catch (ParseException e) {
				fmtOut = "";
				e.printStackTrace();
			}
			return fmtOut;
		}
		
		/**
		 * Fills listTemp from the server rows in reportList, one row per new date or doctor name.
		 * It then appends every row read from the local Precription table, without checking them
		 * against the server rows. It empties listTemp and set_report first, so a second call for
		 * the same reply adds no rows twice. It ends by replacing the adapter, so the list shows
		 * listTemp rather than reportList.
		 */
		public void loadFliterMedicenDate() {
			
			System.out.println("list Temp size-->"+listTemp.size());
			listTemp.clear();
			set_report.clear();
			
			if(reportList.size()>0) {
				for (PrescriptionValue ttemp : reportList) {
					System.out.println("Temp dr name-->"+ttemp.getPre_id());
					// Both add calls always run, so a row's date and doctor name are both recorded
					// even when the date alone admits it. Example: rows (d1, A), (d1, B), (d1, A)
					// give keep by new date, keep by new name B, then drop.
					boolean check=set_report.add(ttemp.getDate());
					boolean check1=set_report.add(ttemp.getDrname());
					System.out.println("check-->"+check);
					if(check){
					listTemp.add(ttemp);
					}
					else if(check1){
						listTemp.add(ttemp);
						}
				}
			}
						
		
			System.out.println("set_report size-->"+listTemp.size());
		
		System.out.println("-----------list5>");

			SQLiteDatabase Db = null;
			Cursor sCursor = null;
			try {
				Db=mContext.openOrCreateDatabase("kongunad.sqlite",Context.MODE_PRIVATE, null);
				String qry = "SELECT * FROM "+ "Precription";
				// Local rows are appended in the order the table returns them, after the filtered
				// server rows.
				sCursor = Db.rawQuery(qry, null);
				System.out.println("## COUNT TBL_PRESCRIPTION_LIST : "+ sCursor.getCount());
				if (sCursor.getCount() > 0) {
					sCursor.moveToFirst();
					do {

						System.out.println("S_NAme : "+ sCursor.getString(sCursor.getColumnIndex("drname")));
						
						PrescriptionValue currentPrescription = new PrescriptionValue();

						// A placeholder number; every row is renumbered after the merge.
						currentPrescription.setSno(""+sCursor.getCount());
						currentPrescription.setMedici_nename(sCursor.getString(sCursor.getColumnIndex("medicine_name")));
						currentPrescription.setNo_days(sCursor.getString(sCursor.getColumnIndex("no_of_days")));
						currentPrescription.setNo_timesday(sCursor.getString(sCursor.getColumnIndex("no_times_day")));
						currentPrescription.setDoes(sCursor.getString(sCursor.getColumnIndex("dose")));
						currentPrescription.setOrder_quantity(sCursor.getString(sCursor.getColumnIndex("order_quantity")));
						currentPrescription.setDate(sCursor.getString(sCursor.getColumnIndex("date")));
						currentPrescription.setMeal(sCursor.getString(sCursor.getColumnIndex("meal")));
						currentPrescription.setDrname(sCursor.getString(sCursor.getColumnIndex("drname")));
						currentPrescription.setPre_id(sCursor.getString(sCursor.getColumnIndex("pre_id")));

						listTemp.add(currentPrescription);

						
					} while (sCursor.moveToNext());
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (sCursor != null) {
					sCursor.close();
				}
				if (Db != null) {
					Db.close();
				}
			}
		
		
		// Renumbers every row from 1 in list order, so the numbers run without gaps across server
		// and local rows.
		for(int i=0;i<listTemp.size();i++){
			listTemp.get(i).setSno(""+(i+1));
		}
		// Replaces the adapter on reportList that onPostExecute had just set, so the click
		// listener's listTemp index matches what is shown.
		adapter = new MyListBaseAdapter(mContext, listTemp);
		listview.setAdapter(adapter);
	}

		
    /**
     * Looks up the local row with this pre_id and returns its pre_id column as an int. It returns
     * 0 when no row matches or when opening or querying throws. The star handler uses 0 to mean
     * the row is not stored yet.
     */
    public int getPrecriptionid(String pre_id){
    	int flage = 0;
    	
		try{
			System.out.println("serviceid---1111---------> : "+pre_id);
			SQLiteDatabase Db=mContext.openOrCreateDatabase("kongunad.sqlite",Context.MODE_PRIVATE, null);
			
			Cursor sCursor = Db.query("Precription", null, "pre_id=?", new String[] { pre_id }, null, null, null);
			
			System.out.println("F_COUNT : "+ sCursor.getCount());
			
			if (sCursor.moveToFirst()) {
				System.out.println("S_NAme : "+ sCursor.getString(sCursor.getColumnIndex("drname")));
				flage = sCursor.getInt(sCursor.getColumnIndex("pre_id"));
				System.out.println("S:flag : " + flage);
			}
			sCursor.close();
			Db.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return flage;
		 
		
	}

	/**
	 * Holds the list passed in, not a copy, so later changes to that list appear after
	 * notifyDataSetChanged. Rows show the number, doctor name and date, plus a star bound to the
	 * row's Flag_ preference.
	 */
	class MyListBaseAdapter extends BaseAdapter {

		private final LayoutInflater l_Inflater;
		private final ArrayList<PrescriptionValue> itemDetailsrrayList;

		public MyListBaseAdapter(Context context,
				ArrayList<PrescriptionValue> resultList) {
			itemDetailsrrayList = resultList;
			l_Inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return itemDetailsrrayList.size();
		}

		public Object getItem(int position) {
			return itemDetailsrrayList.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the item id; the rows have no stable ids.
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is given, and stores its child views in a
		 * ViewHolder tag. A recycled view reuses that holder and is rebound from scratch.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = l_Inflater.inflate(R.layout.prescribedmedicine_listitem,null);
				holder = new ViewHolder();

				holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
				holder.vName = (TextView) convertView.findViewById(R.id.textViewName);
				holder.vTime = (TextView) convertView.findViewById(R.id.textViewTime);
				holder.img = (ImageView) convertView.findViewById(R.id.imageView_star);
				holder.rowLayout = convertView.findViewById(R.id.rowLayout);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.vSno.setText(itemDetailsrrayList.get(position).getSno());
			holder.vName.setText(itemDetailsrrayList.get(position).getDrname());
			holder.vTime.setText(itemDetailsrrayList.get(position).getDate());
		
			//getting length
			int Length = KongunadHospitalApp.sharedPreferences.getInt("Prescription_Length", 0);
			System.out.println("@@ Prescription_Length :"+Length);
			for(int i=0;i<Length;i++){
			
			int Flage_ = KongunadHospitalApp.sharedPreferences.getInt("Flag_"+(itemDetailsrrayList.get(position).getPre_id()), -1);
			String Medicine_Name = KongunadHospitalApp.sharedPreferences.getString("MedicineName_"+(itemDetailsrrayList.get(position).getPre_id()), "");
			System.out.println("@@ L_Flag_ : "+Flage_);
			System.out.println("@@ L_MedicineName_ : "+Medicine_Name);
			}
			System.out.println("position1: "+position);	
			
			// A flag above 0 shows the filled star. A flag of 0, or -1 when no key exists, shows
			// the outline star.
			int Flag_ = KongunadHospitalApp.sharedPreferences.getInt("Flag_"+(itemDetailsrrayList.get(position).getPre_id()), -1);
			String MedicineName = KongunadHospitalApp.sharedPreferences.getString("MedicineName_"+(itemDetailsrrayList.get(position).getPre_id()), "");
			System.out.println("@@@@ Flag_ :"+Flag_);
			System.out.println("-------medicine----->"+MedicineName);
			
			if(Flag_>0){
				holder.img.setImageResource(R.drawable.star);
			}else{
				holder.img.setImageResource(R.drawable.star1);
			}
			
			// A new listener is attached on every bind and captures this position. It reads the
			// flag again at click time, so a recycled row acts on the current stored state.
			holder.img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					System.out.println("position2: "+position);
					int Flag = KongunadHospitalApp.sharedPreferences.getInt("Flag_"+(itemDetailsrrayList.get(position).getPre_id()), -1);
					System.out.println("Flag_star: "+Flag);
					
					// Unstarring sets the flag to 0 and deletes the local copy by pre_id. Starring
					// sets the flag to 1 and inserts a full copy of the row through DataProvider,
					// unless one is stored already.
					if(Flag>0){
						holder.img.setImageResource(R.drawable.star1);
						KongunadHospitalApp.editor.putInt("Flag_"+(itemDetailsrrayList.get(position).getPre_id()), 0);
						KongunadHospitalApp.editor.commit();
						try {
							SQLiteDatabase db=mContext.openOrCreateDatabase("kongunad.sqlite",Context.MODE_PRIVATE, null);

							// rawQuery runs its statement lazily, so the getCount call below is
							// what makes this DELETE execute. Without it the row would stay in the
							// table.
							String selectQuery = "DELETE FROM Precription where pre_id=?";
							Cursor sCursor = db.rawQuery(selectQuery, new String[] { itemDetailsrrayList.get(position).getPre_id() });
							System.out.println("COUNT : " + sCursor.getCount());
							sCursor.close();
							db.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						
					}else{
						holder.img.setImageResource(R.drawable.star);
						KongunadHospitalApp.editor.putInt("Flag_"+(itemDetailsrrayList.get(position).getPre_id()), 1);
						KongunadHospitalApp.editor.commit();
						// A nonzero result means a local row with this pre_id already exists, so
						// no second copy is inserted.
						int precriptionId=getPrecriptionid(itemDetailsrrayList.get(position).getPre_id());
						System.out.println("------check------>" +precriptionId);
						
						
						// Every column is copied so a stored entry can later be rebuilt into a
						// list row without the server. A row already stored under this pre_id
						// (its flag cleared by a logout) is not stored twice.
						if (precriptionId == 0) {
							ContentValues editDetails = new ContentValues();
							editDetails.put("medicine_name", itemDetailsrrayList.get(position).getMedici_nename());
							editDetails.put("no_of_days", itemDetailsrrayList.get(position).getNo_days());
							editDetails.put("no_times_day",itemDetailsrrayList.get(position).getNo_timesday());
							editDetails.put("dose", itemDetailsrrayList.get(position).getDoes());
							editDetails.put("order_quantity", itemDetailsrrayList.get(position).getOrder_quantity());
							editDetails.put("date", itemDetailsrrayList.get(position).getDate());
							editDetails.put("meal", itemDetailsrrayList.get(position).getMeal());
							editDetails.put("drname", itemDetailsrrayList.get(position).getDrname());
							editDetails.put("pre_id", itemDetailsrrayList.get(position).getPre_id());
						
						    getContentResolver().insert(DataProvider.PRESCRIPTION_URI,editDetails);
						}
					
					}
					
					
					int Flag1 = KongunadHospitalApp.sharedPreferences.getInt("Flag_"+(itemDetailsrrayList.get(position).getPre_id()), -1);
					
					System.out.println("Flag_1: "+Flag1);

				}
			});
			
			// Rows alternate background colours: even positions white, odd positions light grey.
			if(position%2==0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF")); 
				}
				else {
					holder.rowLayout.setBackgroundColor(Color.parseColor("#f4f4f4")); 
	                  
				}
			

			return convertView;
		}

	}

	/**
	 * Caches one row's child views in the row's tag, so getView skips findViewById on recycled
	 * rows.
	 */
	static class ViewHolder {

		TextView vSno;
		TextView vName;
		TextView vTime;
		ImageView img;
		View rowLayout;
	}
	
	/**
	 * Runs one load: a connectivity check and progress dialog on the UI thread, the SOAP call off
	 * it, then parsing and list binding back on the UI thread.
	 */
	public class Prescribed_Medicines_Task extends AsyncTask<Void, Void, String> {
		JSONObject json;
		JSONArray jsonArray;
		String result = "Network Connection Error";
		String returncode = "";
		String p_otp = "";
		String Status = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When offline, the task is cancelled and NetworkActivity opens. A cancelled AsyncTask
			// does not reach onPostExecute, so no list update follows.
			if(!KongunadHospitalApp.appContext.isOnlineNoDlg(PrescribedMedicines.this)){
				cancel(true);
				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra("from_activity", 1));
				finish();
			}
			else{
			// The dialog cannot be cancelled by touch or back; only onPostExecute dismisses it.
			dlgProgress = new ProgressDialog(PrescribedMedicines.this);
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
			// The saved server choice defaults to 0 and picks the base URL that the method name is
			// appended to.
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = Utility.CheckConnection1(flag)+ "Patient_Prescription";
			System.out.println("-------URL------>"+URL);
			SoapObject request = new SoapObject("http://tempuri.org/","Patient_Prescription");
			String mri = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
			// The date fields are read when the task runs, so the text that showDate or showDate1
			// set just before execute is what gets sent.
			from = txtcal_from.getText().toString();
			to = txtcal_to.getText().toString();
			String login_status = KongunadHospitalApp.sharedPreferences
					.getString("LoginStatus", "");
			System.out.println("login_status-->"+login_status);
			// Any login status other than Doctor is sent as Patient.
			if (login_status.equalsIgnoreCase("Doctor")) {
				usertype = "Doctor";
			} else {
				usertype = "Patient";
			}
			System.out.println("-------mri------>"+mri);
			System.out.println("-------from------>"+from);
			System.out.println("-------to------>"+to);
			// The MRI value is sent both as the patient number and as the user id.
			request.addProperty("MRNo", mri);
			request.addProperty("FromDate", from);
			request.addProperty("ToDate", to);
			request.addProperty("ScreenName", "Prescription");
			request.addProperty("UserID", mri);
			request.addProperty("UserType",usertype);
			System.out.println("Request-------->" + request.toString());
			result = service.mobisoap("Patient_Prescription","http://tempuri.org/", URL, "http://tempuri.org/Patient_Prescription", request);
			System.out.println("result------------>"+result);
		// A reply that parses as a non-empty JSON array sets flag 1 and saves it, while an empty
		// array leaves the flag as read. A reply that does not parse switches to flag 2, saves it
		// and repeats the same request on that server. The retry's reply is returned without this
		// check.
		if(result!=null) {
			try {
				JSONArray jsonArray1 = new JSONArray(result);
				if(jsonArray1.length()>0) {
					System.out.println("@@ jsonArray1 length"+jsonArray1.length());
					
					flag = 1;
	    			KongunadHospitalApp.editor.putInt("flag", flag).commit();
	    			System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				}
				
			} catch (JSONException e) {
				System.out.println("@@ Enter");
				// retry with the alternate server
				flag = 2;
			
    			KongunadHospitalApp.editor.putInt("flag", flag).commit();
    			System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				
    			String URL1 = Utility.CheckConnection1(flag)+ "Patient_Prescription";
    					
    			result = service.mobisoap("Patient_Prescription",
    					"http://tempuri.org/", URL1, "http://tempuri.org/Patient_Prescription", request);
				e.printStackTrace();
			}
		}
		else{
			Utility.showMyDialog(mContext,"Network Problem Please try again later.");

		}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed first, so it closes on every outcome below.
			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			System.out.println("result" + result);
			
		// The reply is an array of objects, each carrying a Status. Every Success object's
		// Prescription array is appended to reportList, so several Success objects accumulate
		// their rows.
		if(result!=null) {
			try {
				jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					System.out.println("OTP------------> : "+ jsonArray.getJSONObject(i).getString("Status")	.toString());
					Status = jsonArray.getJSONObject(i).getString("Status").toString();
					if (Status.equalsIgnoreCase("Success")) {
						
						JSONArray Object = jsonArray.getJSONObject(i).getJSONArray("Prescription");
						// Set per Success object, so it ends as the count of the last one; it is
						// committed along with the flags after the loop.
						KongunadHospitalApp.editor.putInt("Prescription_Length", Object.length());
						
						filterList1.clear();
						for (int j = 0; j < Object.length(); j++) {
							
							System.out.println("MedicineName------------> : "+ jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("MedicineName").toString());
							System.out.println("NoOfDays------------> : "+ jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("NoOfDays").toString());
							System.out.println("NoTimesDay------------> : "+ jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("NoTimesDay").toString());
							System.out.println("Dose------------> : "+ jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("Dose").toString());
						    System.out.println("OrderQuantity------------> : "+ jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("OrderQuantity").toString());
						    System.out.println("DATE------------> : "+ jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("DATE").toString());
						    System.out.println("Meal------------> : "+ jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("Meal").toString());
						    System.out.println("drname------------> : "+ jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("drname").toString());
						    
						    String medicineName=jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("MedicineName").toString();
						    String daysName=jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("NoOfDays").toString();
						    String timesName=jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("NoTimesDay").toString();
						    String doseName=jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("Dose").toString();
						    String quantityName=jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("OrderQuantity").toString();
						    String dateName=jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("DATE").toString();
						    String mealName=jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("Meal").toString();
						    String drname=jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("drname").toString();
						    String pre_id=jsonArray.getJSONObject(i).getJSONArray("Prescription").getJSONObject(j).getString("PrescriptionID").toString();
						    
						    // -1 means this pre_id has never been seen. Any flag not above 0 is
						    // reset to 0, while a starred flag is left alone; both paths refresh
						    // the stored medicine name.
						    int Flag_ = KongunadHospitalApp.sharedPreferences.getInt("Flag_"+pre_id, -1);
							System.out.println("Flag_ : "+Flag_);
							if(Flag_>0){
								KongunadHospitalApp.editor.putString("MedicineName_"+pre_id,medicineName);
							}else{
								KongunadHospitalApp.editor.putString("MedicineName_"+pre_id,medicineName);
								KongunadHospitalApp.editor.putInt("Flag_"+pre_id,0);
								
							}
							
							currentPrescription = new PrescriptionValue();
							// Numbered within its own Prescription array; loadFliterMedicenDate
							// renumbers it later.
							currentPrescription.setSno("" + (j + 1));
							currentPrescription.setMedici_nename(medicineName);
							currentPrescription.setNo_days(daysName);
							currentPrescription.setNo_timesday(timesName);
							currentPrescription.setDoes(doseName);
							currentPrescription.setOrder_quantity(quantityName);
							currentPrescription.setDate(dateName);
							currentPrescription.setMeal(mealName);
							currentPrescription.setDrname(drname);
							currentPrescription.setPre_id(pre_id);
							

							reportList.add(currentPrescription);
							
							filterList1.add(currentPrescription);

						}
						KongunadHospitalApp.editor.commit();
						
							System.out.println("-----------list1>");
							// Made visible briefly only; loadFliterMedicenDate replaces this
							// adapter with one on listTemp.
							adapter = new MyListBaseAdapter(mContext, reportList);
							listview.setAdapter(adapter);
							listview.setVisibility(View.VISIBLE);
							TextView tex_nodata = (TextView) findViewById(R.id.textView_nodata);
							tex_nodata.setVisibility(View.GONE);
							System.out.println("-----------list122>");
							
							loadFliterMedicenDate();

					} else {
						// A non-Success entry hides the list and shows the empty message. A later
						// Success entry in the same reply makes the list visible again.
						listview.setVisibility(View.GONE);
						TextView tex_nodata = (TextView) findViewById(R.id.textView_nodata);
						tex_nodata.setVisibility(View.VISIBLE);
						tex_nodata.setText("No Medicines Found");
						
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// Local rows are still loaded into a new adapter here, even though the
						// list view stays hidden.
						loadFliterMedicenDate();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that does not parse as expected is handled like an empty result: the
				// empty message is shown and local rows are loaded behind the hidden list.
				listview.setVisibility(View.GONE);
				TextView tex_nodata = (TextView) findViewById(R.id.textView_nodata);
				tex_nodata.setVisibility(View.VISIBLE);
				tex_nodata.setText("No Medicines Found");
				
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadFliterMedicenDate();
				
			}
			catch (NullPointerException e) {
				// In this path only the message and the empty state are set; loadFliterMedicenDate
				// is not called.
				e.printStackTrace();
				Utility.showMyDialog(mContext,"Network Problem Please try again later.");
				listview.setVisibility(View.GONE);
				TextView tex_nodata = (TextView) findViewById(R.id.textView_nodata);
				tex_nodata.setVisibility(View.VISIBLE);
				tex_nodata.setText("No Medicines Found");
				System.out.println("-----------list155>");
				
			}
		}
		else{
			// With no reply at all, only the dialog appears; the list and empty message keep their
			// previous state.
			Utility.showMyDialog(mContext,"Network Problem Please try again later.");
			
		}
		}
}

}
