/*
 * Lists the medicines prescribed on one date, which is read from the "Date" preference. onCreate
 * copies the matching entries from the static PrescribedMedicines.reportList into this activity's
 * own reportList, and MyListBaseAdapter draws the ListView from that list. Tapping a row opens
 * PrescribedMedicinesDetails with that entry's fields and closes this screen, while Back returns
 * to PrescribedMedicines. Two date pickers fill the from and to text fields, and the pickers'
 * checks can empty reportList before the adapter is refreshed. A popup menu and the notification
 * icon lead to other screens depending on the "LoginStatus" preference.
 */
package com.lorrono.akc.patientdoctorsprescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.ClickUserName;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.MyProfile;
import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientHomePage;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.PrescriptionValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PrescribedMedicineList extends Activity {
	ListView listview;
	NetUtil netutil;
	/**
	 * Never assigned here: the filtering loop in onCreate builds its own local PrescriptionValue
	 * for each matching entry.
	 */
	PrescriptionValue prescriptionValue;
	/**
	 * The entries shown in the ListView, in the same order as in PrescribedMedicines.reportList.
	 * The adapter holds this same list object, so clear() followed by notifyDataSetChanged()
	 * empties the screen.
	 */
	ArrayList<PrescriptionValue> reportList;
	TextView txtcal_from, txtcal_to;
	Context mContext;
	Activity mActivity;
	public SoapService service;
	/**
	 * The from-picker and to-picker start values, taken from the current date in onCreate. Months
	 * are zero-based, as Calendar.MONTH and DatePickerDialog both expect.
	 */
	private int year, year1;
	private int month, month1;
	private int day, day1;
	private Calendar calendar, calendar2;
	/**
	 * The selected date, compared as plain text against each entry's getDate().
	 */
	String m_date = "";
	ProgressDialog dlgProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prescribedmedicineslist);
		mContext = this;
		mActivity = this;
		listview = (ListView) findViewById(R.id.listView_doct_list);
		netutil = new NetUtil(this);
		((TextView) findViewById(R.id.textHeaderTitle))
				.setText("Prescribed Medicines");

		// The notification icon is shown only when the login status equals "Patient", ignoring
		// case; any other status, including an empty one, hides it.
		if (KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "")
				.equalsIgnoreCase("Patient")) {
			((ImageView) findViewById(R.id.img_notification))
					.setVisibility(View.VISIBLE);
		} else {
			((ImageView) findViewById(R.id.img_notification))
					.setVisibility(View.GONE);
		}
		String s_uname = KongunadHospitalApp.sharedPreferences.getString(
				"UNAME", "");
		System.out.println("----------uname----->" + s_uname);
		((TextView) findViewById(R.id.textHeaderName)).setText(s_uname);

		txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
		txtcal_to = (TextView) findViewById(R.id.textViewCalendarto);

		// Both calendars read the same current day, so each picker first opens on today.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		calendar2 = Calendar.getInstance();
		year1 = calendar2.get(Calendar.YEAR);
		month1 = calendar2.get(Calendar.MONTH);
		day1 = calendar2.get(Calendar.DAY_OF_MONTH);

		// reportList must exist before the loop below fills it and before the adapter is attached.
		reportList = new ArrayList<PrescriptionValue>();
		new ClickUserName(PrescribedMedicineList.this);

		m_date = KongunadHospitalApp.sharedPreferences.getString("Date", "");

		System.out.println("$$ Date" + m_date);

		// keep only the prescriptions of the selected date
		for (int i = 0; i < PrescribedMedicines.reportList.size(); i++) {
			// Uses a case-insensitive text match with no date parsing, so an entry is kept only if
			// its date string has exactly the same format as the stored "Date" value. If the
			// source list is empty or nothing matches, reportList stays empty.
			if (m_date.equalsIgnoreCase(PrescribedMedicines.reportList.get(i)
					.getDate())) {
				String c_medicine = PrescribedMedicines.reportList.get(i)
						.getMedici_nename();
				String c_qty = PrescribedMedicines.reportList.get(i)
						.getOrder_quantity();
				String c_date = PrescribedMedicines.reportList.get(i).getDate();
				String c_doctor = PrescribedMedicines.reportList.get(i)
						.getDrname();
				String c_key = PrescribedMedicines.reportList.get(i)
						.getPre_id();
				String c_type = PrescribedMedicines.reportList.get(i).getType();

				System.out.println("$$ medicine " + c_medicine);
				System.out.println("$$ quantity" + c_qty);
				System.out.println("$$ date1" + c_date);
				System.out.println("$$ DrName" + c_doctor);
				System.out.println("$$ Patient_ID" + c_key);
				System.out.println("$$ TYPE" + c_type);
				// This local variable hides the field of the same name and builds a separate copy
				// for each match, so the source list's objects are not shared with this screen.
				PrescriptionValue prescriptionValue = new PrescriptionValue();
				prescriptionValue.setMedici_nename(c_medicine);
				prescriptionValue.setOrder_quantity(c_qty);
				prescriptionValue.setDate(c_date);
				prescriptionValue.setDrname(c_doctor);
				prescriptionValue.setPre_id(c_key);
				prescriptionValue.setType(c_type);
				prescriptionValue.setDoes(PrescribedMedicines.reportList.get(i).getDoes());
				prescriptionValue.setNo_days(PrescribedMedicines.reportList.get(i).getNo_days());
				prescriptionValue.setNo_timesday(PrescribedMedicines.reportList.get(i).getNo_timesday());
				prescriptionValue.setMeal(PrescribedMedicines.reportList.get(i).getMeal());

				reportList.add(prescriptionValue);

			}

		}

		System.out.println("$$ listTemp" + reportList.size());
		// The adapter is given reportList itself, not a copy.
		listview.setAdapter(new MyListBaseAdapter(mContext, reportList));
		((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);

		// Sends the row's fields under fixed extra keys, then finishes this activity. The position
		// indexes reportList, which matches the adapter because both use the same list.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(PrescribedMedicineList.this,
						PrescribedMedicinesDetails.class);
				in.putExtra("Does", reportList.get(position).getDoes());
				in.putExtra("Medici", reportList.get(position)
						.getMedici_nename());
				in.putExtra("Day", reportList.get(position).getNo_days());
				in.putExtra("Times", reportList.get(position).getNo_timesday());
				in.putExtra("OrderQuantity", reportList.get(position)
						.getOrder_quantity());
				in.putExtra("Date", reportList.get(position).getDate());
				in.putExtra("Meal", reportList.get(position).getMeal());
				in.putExtra("DoctorName", reportList.get(position).getDrname());
				in.putExtra("Pre_ID", reportList.get(position).getPre_id());
				startActivity(in);
				finish();

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back does not rely on the back stack: it starts PrescribedMedicines explicitly and
		// closes this screen.
		startActivity(new Intent(PrescribedMedicineList.this,
				PrescribedMedicines.class));
		finish();
	}

	/**
	 * Opens the from-date picker; dialog id 999 is handled in onCreateDialog.
	 */
	public void setDate(View view) {
		showDialog(999);
	}

	public void setDate1(View view) {
		showDialog(998);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// With the Activity's managed dialogs, this runs once per id and the dialog is then
		// reused. Any other id returns null, so no dialog is shown.
		if (id == 999) {

			return new DatePickerDialog(this, myDateListener, year, month, day); // to set the current day on calendar
		} else if (id == 998) {

			return new DatePickerDialog(this, myDateListener1, year1, month1,
					day1); // to set the current day on calendar
		}
		return null;

	}

	/**
	 * The picker reports the month zero-based, so 1 is added before showDate. For example, day 5
	 * of month index 2 reaches showDate as day 5, month 3.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {

			showDate(arg1, arg2 + 1, arg3);

			String dayOfMonthVal = arg3 + "";
			String monthVal = (arg2 + 1) + "";

			if (dayOfMonthVal.length() == 1) {
				dayOfMonthVal = "0" + arg3;
			}

			if (monthVal.length() == 1) {
				monthVal = "0" + (arg2 + 1);
			}
		}
	};

	/**
	 * Same as myDateListener, but for the to-date, passing the values on to showDate1.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			showDate1(arg1, arg2 + 1, arg3);

			String dayOfMonthVal = arg3 + "";
			String monthVal = (arg2 + 1) + "";

			if (dayOfMonthVal.length() == 1) {
				dayOfMonthVal = "0" + arg3;
			}

			if (monthVal.length() == 1) {
				monthVal = "0" + (arg2 + 1);
			}
		}
	};

	/**
	 * Handles a newly picked from-date. When both fields have text, the picked date is compared
	 * with the to-date. If it is later, a toast is shown and the from field stays as it was.
	 * Otherwise the from field is updated and reportList is cleared. When either field is empty,
	 * the from field is set and the list is cleared without any check.
	 */
	private void showDate(int year, int month, int day) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date d1 = null;
			Date d2 = null;
			if (!(txtcal_to.getText().toString().equalsIgnoreCase(""))
					&& !(txtcal_from.getText().toString()
							.equalsIgnoreCase(""))) {
				// The unpadded "5-3-<year>" text still parses with the dd-MM-yyyy pattern, because
				// SimpleDateFormat accepts single digits for these fields.
				d1 = sdf.parse(day + "-" + month + "-" + year);
				// The text fields hold dd-MMM-yyyy, so they are first converted back to
				// dd-MM-yyyy. An unparseable field gives "", which makes this parse throw; the
				// catch then skips every later step, including the adapter refresh.
				d2 = sdf.parse(DateFormateSet(txtcal_to.getText().toString()));
				System.out.println("date1 : " + sdf.format(d1));
				System.out.println("date2 : " + sdf.format(d2));
				if (d1.compareTo(d2) > 0) {

					Toast.makeText(getApplicationContext(),
							"Please select a before date", Toast.LENGTH_SHORT).show();
					System.out.println("dateStart is before dateEnd ");
					System.out.println("Test222------------->");
				} else if (d1.compareTo(d2) >= 0 && d1.compareTo(d2) != 0) {
					// Sets the field in dd-MMM-yyyy form, for example "05-Mar" followed by the
					// year, so DateFormateSet can read it back later.
					txtcal_from.setText(DateFormate(day + "-" + month + "-"
							+ year));
					System.out.println("Test44------------->");

				} else {
					txtcal_from.setText(DateFormate(day + "-" + month + "-"
							+ year));
					reportList.clear();
					System.out.println("Test333------------->");
				}
			} else {
				txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
				reportList.clear();
			}
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a newly picked to-date, with the roles reversed from showDate. A to-date earlier
	 * than the from-date only shows a toast and leaves the field unchanged. An equal or later
	 * date, or any pick made while either field is empty, sets the to field and clears reportList.
	 */
	private void showDate1(int year, int month, int day) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date d1 = null;
			Date d2 = null;
			if (!(txtcal_to.getText().toString().equalsIgnoreCase(""))
					&& !(txtcal_from.getText().toString()
							.equalsIgnoreCase(""))) {
				// The from field is parsed as the lower bound, and the picked date, built from
				// unpadded numbers, as the upper bound.
				d1 = sdf.parse(DateFormateSet(txtcal_from.getText().toString()));
				d2 = sdf.parse(day + "-" + month + "-" + year);
				System.out.println("date1 : " + sdf.format(d1));
				System.out.println("date2 : " + sdf.format(d2));
				System.out.println("dateEnd : " + d2);
				if (d2.compareTo(d1) < 0) {

					Toast.makeText(getApplicationContext(),
							"Please select a after date", Toast.LENGTH_SHORT).show();
					System.out.println("dateStart is before dateEnd ");
					System.out.println("Test2222------------->");
				} else if (d2.compareTo(d1) <= 0 && d1.compareTo(d2) != 0) {
					if (d2 == null || d1 == null) {
						txtcal_to.setText(DateFormate(day + "-" + month + "-"
								+ year));
						Toast.makeText(getApplicationContext(),
								"Please select date", Toast.LENGTH_SHORT).show();

						System.out.println("Test43333------------>");
					}

				} else {
					txtcal_to.setText(DateFormate(day + "-" + month + "-"
							+ year));
					reportList.clear();
					System.out.println("Test3333------------->");
				}
			} else {
				txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
				reportList.clear();
			}
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns dd-MMM-yyyy text, with English month names, into dd-MM-yyyy text in the device's
	 * default locale. It returns "" if parsing fails, and callers then see that failure as a
	 * ParseException from their own parse.
	 */
	public String DateFormateSet(String dat) {
		String dateString = "";
		try {

			String inputPattern = "dd-MMM-yyyy";
			String outputPattern = "dd-MM-yyyy";

			SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern,
					Locale.ENGLISH);
			SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

			Date date = inputFormat.parse(dat);

			dateString = outputFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * Converts dd-MM-yyyy text to dd-MMM-yyyy, with English month abbreviations so that
	 * DateFormateSet can read it back. Returns "" if parsing fails.
	 */
	public String DateFormate(String dat) {
		String dateString = "";
		try {

			String inputPattern = "dd-MM-yyyy";
			String outputPattern = "dd-MMM-yyyy";

			SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern,
					Locale.ENGLISH);
			SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern,
					Locale.ENGLISH);

			Date date = inputFormat.parse(dat);

			dateString = outputFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * Linked to views by id, presumably through onClick in the layout. Ids other than the menu
	 * icon and the notification icon are ignored.
	 */
	public void myClickHandler(View v) {
		switch (v.getId()) {
		case R.id.img_menuicon:
			PopupMenu menu = new PopupMenu(PrescribedMedicineList.this, v);
			menu.getMenuInflater().inflate(R.menu.menu_optionmenu,
					menu.getMenu());
			// Doctors get the same menu without the bill and profile items.
			String l_status = KongunadHospitalApp.sharedPreferences.getString(
					"LoginStatus", "");
			System.out.println("l_status" + l_status);
			if (l_status.equalsIgnoreCase("Doctor")) {
				menu.getMenu().removeItem(R.id.item_bill);
				menu.getMenu().removeItem(R.id.item_myprofile);
			}
			menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Items are matched by their visible title, ignoring case, so renaming a menu
					// title in the resource breaks its branch. "ABOUT US" is trimmed first, and
					// LOGOUT matches on contains, which is also case-sensitive.
					if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
						// An unrecognised login status makes HOME do nothing.
						String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
						if (login_status.equalsIgnoreCase("Doctor")) {
							startActivity(new Intent(
									PrescribedMedicineList.this,
									DoctorHomeActivity.class));
							finish();
						} else if (login_status.equalsIgnoreCase("Patient")) {
							startActivity(new Intent(
									PrescribedMedicineList.this,
									PatientHomePage.class));
							finish();
						}
					} else if (item.getTitle().toString().trim()
							.equalsIgnoreCase("ABOUT US")) {
						startActivity(new Intent(PrescribedMedicineList.this,
								AboutUsActivity.class));
						finish();
					} else if (item.getTitle().toString()
							.equalsIgnoreCase("MY PROFILE")) {

						startActivity(new Intent(PrescribedMedicineList.this,
								MyProfile.class));
						finish();
					}
					else if (item.getTitle().toString()
							.equalsIgnoreCase("REACH US")) {

						startActivity(new Intent(PrescribedMedicineList.this,
								PatientReachus.class));
						finish();
					}
					else if (item.getTitle().toString()
							.equalsIgnoreCase("HELP")) {
						KongunadHospitalApp.youTubeLoading(mActivity);
					}
					else if (item.getTitle().toString()
							.equalsIgnoreCase("CALL US")) {

						startActivity(new Intent(PrescribedMedicineList.this,
								CallUs.class));
						finish();
					} else if (item.getTitle().toString().contains("LOGOUT")) {

						AlertDialog.Builder alertBox = new AlertDialog.Builder(
								mActivity);
						alertBox.setCancelable(true);

						// The logout message depends on the role. Any other status leaves the
						// dialog without a message.
						String login_status1 = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
						System.out.println("@@ login_status1 :" + login_status1);
						if (login_status1.equalsIgnoreCase("Doctor")) {
							alertBox.setMessage("Are you sure you want to logout?");
						}else if (login_status1.equalsIgnoreCase("Patient")) {
							alertBox.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
						}
						alertBox.setTitle("EXAMPLE HEALTH CENTRE");
						alertBox.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.cancel();
									}
								});
						alertBox.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.cancel();
										// Wipes every stored preference, including the login
										// status and user name. commit() writes them synchronously
										// before the login screen is started.
										KongunadHospitalApp.editor.clear().commit();
										mActivity.startActivity(new Intent(
												mActivity, LoginPage.class));
										mActivity.finish();
									}
								});
						alertBox.show();
					}
					// Returning false reports the click as unhandled; the branches above have
					// already done their work.
					return false;
				}
			});
			menu.show();
			break;
		case R.id.img_notification:
			startActivity(new Intent(PrescribedMedicineList.this,
					Notification_List.class));
			finish();
			break;
		}
	}

	/**
	 * Renders reportList rows by reusing recycled views through ViewHolder. The item id is the row
	 * position.
	 */
	class MyListBaseAdapter extends BaseAdapter {
		private final ArrayList<PrescriptionValue> itemDetailsrrayList;
		private final LayoutInflater l_Inflater;

		public MyListBaseAdapter(Context context,
				ArrayList<PrescriptionValue> itemDetailsrrayList) {
			this.itemDetailsrrayList = itemDetailsrrayList;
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

		/**
		 * A new row view is inflated only when there is no recycled view; otherwise the holder
		 * stored as the view's tag is reused, so the findViewById lookups are skipped.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = l_Inflater.inflate(
						R.layout.prescribedmedicinelist_listitem, null);
				holder = new ViewHolder();
				holder.vSno = (TextView) convertView
						.findViewById(R.id.textViewNum);
				holder.vName = (TextView) convertView
						.findViewById(R.id.textViewName);
				holder.vTime = (TextView) convertView
						.findViewById(R.id.textViewTime);
				holder.rowLayout = convertView
						.findViewById(R.id.rowLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Shows a 1-based serial number, so position 0 displays "1".
			holder.vSno.setText("" + (position + 1));
			holder.vName.setText(itemDetailsrrayList.get(position)
					.getMedici_nename());
			// The third column shows the times-per-day value rather than a clock time.
			holder.vTime.setText(itemDetailsrrayList.get(position)
					.getNo_timesday());

			// alternate row colours
			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
			}

			return convertView;
		}
	}

	/**
	 * Caches the row's child views so getView does not look them up again for each row.
	 */
	static class ViewHolder {
		View rowLayout;
		TextView vSno;
		TextView vName;
		TextView vTime;
	}
}
