/*
 * Shows up to five of the newest notifications stored in the local SQLite database and handles the
 * screen's header, menu and back navigation. onCreate fills the shared list through PrepareList,
 * then binds that same list to CustomListAdapter, so the rows reflect whatever was read at
 * creation time. Tapping a row hands its message and type to NotificationView and closes this
 * screen. The popup menu and the back key both read the saved login status to decide whether a
 * doctor or a patient home screen comes next, and logout wipes all saved preferences before
 * returning to the login screen.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.NotificationView;
import com.lorrono.akc.R;
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.utils.Notificationdetails;

import java.util.ArrayList;

public class Notification_List extends Activity {

	ListView listView;
	/**
	 * Filled once by PrepareList in onCreate and shared by reference with the adapter, so row
	 * positions index straight into it.
	 */
	ArrayList<Notificationdetails> list;
	CustomListAdapter adapter;
	Context context;
	ImageView option;
	/**
	 * Kept so the anonymous menu and dialog listeners can reach this activity without qualifying
	 * the outer class.
	 */
	Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationlist);
		context = this;
		mActivity = this;
		listView = (ListView) findViewById(R.id.listview);

		TextView txtTitle = (TextView) findViewById(R.id.textHeaderTitle);
		txtTitle.setText("Notification");

		String uname = KongunadHospitalApp.sharedPreferences
				.getString("UNAME", "");
		System.out.println("----------uname----->" + uname);
		TextView txtName = (TextView) findViewById(R.id.textHeaderName);
		txtName.setText(uname);
		list = new ArrayList<Notificationdetails>();
		// Must run before the adapter is built so the list already holds the database rows when
		// the ListView first asks for them.
		PrepareList();

		new ClickUserName(this);

		adapter = new CustomListAdapter(this, R.layout.notification_list_item,
				list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent i = new Intent(Notification_List.this,
						NotificationView.class);
				// The message and type are copied into the intent because this activity finishes
				// right after starting the detail screen.
				i.putExtra("message", list.get(position).getMsg());
				i.putExtra("type", list.get(position).getType());
				startActivity(i);
				finish();

			}
		});
	}

	/**
	 * Binds each notification to a fresh row whose two layouts get alternating backgrounds; it
	 * keeps its own reference to the list, but getView reads the outer list, which is the same
	 * object here.
	 */
	public class CustomListAdapter extends ArrayAdapter<Notificationdetails> {

		ArrayList<Notificationdetails> listdetails;
		Context context;
		LayoutInflater inflater;

		public CustomListAdapter(Context context, int resource,
				ArrayList<Notificationdetails> listdetails) {
			super(context, resource, listdetails);
			this.context = context;
			this.listdetails = listdetails;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no state carries
			// over from a recycled row.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.notification_list_item,
					parent, false);

			TextView txt_no = (TextView) rowView.findViewById(R.id.txt_no);
			TextView txt_item = (TextView) rowView.findViewById(R.id.txt_item);
			LinearLayout layout1 = (LinearLayout) rowView
					.findViewById(R.id.layout_1);
			LinearLayout layout2 = (LinearLayout) rowView
					.findViewById(R.id.layout_2);
			txt_item.setText(list.get(position).getMsg() + "");
			// Sno is the one-based display number set in PrepareList, not the database id.
			txt_no.setText(list.get(position).getSno() + "");

			System.out.println("msg" + list.get(position).getMsg());

			// Even positions get a white background and odd ones the light grey, so position 0 is
			// white, 1 grey, 2 white, and so on.
			if (position % 2 == 0) {
				layout1.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				layout1.setBackgroundColor(Color.parseColor("#f4f4f4"));
				layout2.setBackgroundColor(Color.parseColor("#f4f4f4"));
			}
			return rowView;
		}
	}

	/**
	 * Reads rows newest first (highest id first) and caps them at five; with seven rows stored,
	 * ids 7 down to 3 become items numbered 1 to 5. An empty table leaves the list empty.
	 */
	public void PrepareList() {
		SQLiteDatabase db = getApplicationContext().openOrCreateDatabase(
				"kongunad.sqlite", Context.MODE_PRIVATE, null);
		String sql = "select * from Notification_table ORDER BY id DESC limit 5";
		Notificationdetails notificationList;
		Cursor c = db.rawQuery(sql, null);
		System.out.println("sql-->" + sql);

		if (c.getCount() != 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				notificationList = new Notificationdetails();
				notificationList.setMsg(c.getString(c
						.getColumnIndex("message")));
				notificationList.setType(c.getString(c.getColumnIndex("type")));
				// Numbering follows cursor order, so the newest notification is always number 1.
				notificationList.setSno(i + 1);
				list.add(notificationList);
			}
		}

		// The cursor and database are closed here because each call opens its own connection.
		c.close();
		db.close();
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; the home screen is then started only for a Doctor
		// or Patient status, and any other value just leaves this screen.
		super.onBackPressed();

		String login_status = KongunadHospitalApp.sharedPreferences.getString(
				"LoginStatus", "");
		if (login_status.equalsIgnoreCase("Doctor")) {
			Intent i_back = new Intent(Notification_List.this,
					DoctorHomeActivity.class);
			startActivity(i_back);
			finish();

		} else if (login_status.equalsIgnoreCase("Patient")) {
			Intent i_back = new Intent(Notification_List.this,
					PatientHomePage.class);
			startActivity(i_back);
			finish();

		}
	}

	/**
	 * Handles clicks for the menu icon and the notification icon, told apart by view id.
	 */
	public void myClickHandler(View v) {
		switch (v.getId()) {
		case R.id.img_menuicon:
			PopupMenu popup = new PopupMenu(this, v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());

			String login_status = KongunadHospitalApp.sharedPreferences
					.getString("LoginStatus", "");
			if (login_status.equalsIgnoreCase("Doctor")) {
				// Doctors do not get the bill and profile entries, so those items are taken out
				// before the menu is shown.
				popup.getMenu().removeItem(R.id.item_bill);
				popup.getMenu().removeItem(R.id.item_myprofile);
			}

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {

					// Menu entries are matched by their title text, ignoring case, rather than by
					// item id; only the ABOUT US check trims the title first.
					if (item.getTitle().toString().equalsIgnoreCase("HOME")) {

						String login_status = KongunadHospitalApp.sharedPreferences
								.getString("LoginStatus", "");
						if (login_status.equalsIgnoreCase("Doctor")) {
							Intent i_about = new Intent(
									Notification_List.this,
									DoctorHomeActivity.class);
							startActivity(i_about);
							finish();

						} else if (login_status.equalsIgnoreCase("Patient")) {
							Intent i_about = new Intent(
									Notification_List.this,
									PatientHomePage.class);
							startActivity(i_about);
							finish();

						}

					} else if (item.getTitle().toString().trim()
							.equalsIgnoreCase("ABOUT US")) {

						Intent i_about = new Intent(Notification_List.this,
								AboutUsActivity.class);
						startActivity(i_about);
						finish();

					} else if (item.getTitle().toString()
							.equalsIgnoreCase("MY PROFILE")) {

						Intent i_about = new Intent(Notification_List.this,
								MyProfile.class);
						startActivity(i_about);
						finish();

					} else if (item.getTitle().toString()
							.equalsIgnoreCase("REACH US")) {

						Intent i_about = new Intent(Notification_List.this,
								PatientReachus.class);
						startActivity(i_about);
						finish();

					} else if (item.getTitle().toString()
							.equalsIgnoreCase("HELP")) {

						KongunadHospitalApp.youTubeLoading(mActivity);

					} else if (item.getTitle().toString()
							.equalsIgnoreCase("CALL US")) {

						Intent i_about = new Intent(Notification_List.this,
								CallUs.class);
						startActivity(i_about);
						finish();

					} else if (item.getTitle().toString().contains("LOGOUT")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mActivity);
						builder.setCancelable(true);

						String login_status1 = KongunadHospitalApp.sharedPreferences
								.getString("LoginStatus", "");
						System.out.println("@@ login_status1 :" + login_status1);
						// The prompt depends on the role; for any other status no message is set
						// and the dialog shows only its title and buttons.
						if (login_status1.equalsIgnoreCase("Doctor"))
							builder
									.setMessage("Are you sure you want to logout?");
						else if (login_status1.equalsIgnoreCase("Patient"))
							builder
									.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
						builder.setTitle("CITY RENAL CLINIC");

						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});

						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										dialog.cancel();

										// Clearing the editor removes every saved preference,
										// including the login status and user name, before the
										// login screen opens.
										KongunadHospitalApp.editor.clear()
												.commit();
										mActivity
												.startActivity(new Intent(
														mActivity,
														LoginPage.class));
										mActivity.finish();

									}
								});
						builder.show();
					}
					// Returning false reports the menu click as not consumed.
					return false;
				}
			});
			popup.show();
			break;
		case R.id.img_notification:
			// Restarts this same screen and finishes the current one, which reloads the list from
			// the database.
			Intent intent1 = new Intent(context, Notification_List.class);
			startActivity(intent1);
			finish();
			break;
		default:
			break;
		}
	}

}
