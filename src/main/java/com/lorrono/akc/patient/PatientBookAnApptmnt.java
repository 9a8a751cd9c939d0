/*
 * Fetches the signed-in patient's appointments from a SOAP web service in the background and lists
 * them with their confirmation status. onCreate sets up the header and buttons and then starts
 * PatientAppointmentlistAsync. That task checks connectivity, calls the service with the stored
 * MRI, and may switch the stored server flag and retry. onPostExecute turns the JSON reply into
 * AppointmentListData rows for CheckListBaseAdapter, or shows the no-data text. Tapping a row
 * opens the booking instructions, and the create button opens the new-appointment screen; both
 * finish this activity.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.utils.AppointmentListData;
import com.lorrono.akc.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PatientBookAnApptmnt extends Activity {

	ListView lv;
	/**
	 * Rows built in onPostExecute; it is appended to and never cleared, so it holds only the
	 * results of the single fetch started in onCreate.
	 */
	ArrayList<AppointmentListData> reportList;
	CheckListBaseAdapter adapterCheck;
	Context mContext;
	/**
	 * Selects the server base address through Utility.CheckConnection1; it is loaded from and
	 * saved back to shared preferences by the background task.
	 */
	int flag;
	NetUtil netutil;
	ImageView option;
	public SoapService service;
	Activity mActivity;
	SharedPreferences sharedPreferences;
	AppointmentListData obj;
	Button createbtn;
	ProgressDialog dlgProgress;

	/**
	 * Uses the view-holder pattern: rows are reused via convertView, so every text and colour has
	 * to be set on each call or an old row's values would remain.
	 */
	class CheckListBaseAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<AppointmentListData> itemDetailsrrayList;

		public CheckListBaseAdapter(Context context,
				ArrayList<AppointmentListData> results) {
			itemDetailsrrayList = results;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return itemDetailsrrayList.size();
		}

		public Object getItem(int position) {
			return itemDetailsrrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Only a new row is inflated and looked up; reused rows fetch their cached views from
			// the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bookapptmnt_listitem,
						null);
				holder = new ViewHolder();
				holder.txt_sno = (TextView) convertView
						.findViewById(R.id.textSno1);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.textName1);
				holder.txt_date = (TextView) convertView
						.findViewById(R.id.textTime1);
				holder.txt_status = (TextView) convertView
						.findViewById(R.id.textstatus);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txt_sno.setText("" + itemDetailsrrayList.get(position).getSno());
			holder.txt_name.setText(Html.fromHtml(itemDetailsrrayList.get(
					position).getName()));
			// Status text here is the label made in onPostExecute, so "Rescheduled" and
			// "Appointment Cancel" get their own colours and every other label gets the default
			// grey.
			if (itemDetailsrrayList.get(position).getStatus()
					.equalsIgnoreCase("Rescheduled")) {

				holder.txt_status.setTextColor(Color.parseColor("#FFA500"));
				holder.txt_date.setTextColor(Color.parseColor("#FFA500"));

			} else if (itemDetailsrrayList.get(position).getStatus()
					.equalsIgnoreCase("Appointment Cancel")) {

				holder.txt_status.setTextColor(Color.parseColor("#FFB6C1"));
				holder.txt_date.setTextColor(Color.parseColor("#FFB6C1"));

			} else {
				// This reset is needed because a recycled row may still carry a highlight colour
				// from an earlier position.
				holder.txt_status.setTextColor(Color.parseColor("#595959"));
				holder.txt_date.setTextColor(Color.parseColor("#595959"));

			}

			System.out.println("itemDetailsrrayList.get(position).getStatus()-->"
							+ itemDetailsrrayList.get(position).getStatus());
			holder.txt_date.setText(Html.fromHtml(itemDetailsrrayList.get(
					position).getDate()));
			holder.txt_status.setText(Html.fromHtml(itemDetailsrrayList.get(
					position).getStatus()));
			// Alternates white and light grey by position, starting with white at position 0.
			convertView.setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#ffffff"
							: "#f4f4f4"));

			return convertView;
		}

	}

	static class ViewHolder {
		TextView txt_sno;
		TextView txt_name;
		TextView txt_date;
		TextView txt_status;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patientcreate_apptmnt);

		createbtn = (Button) findViewById(R.id.button_appointment);
		mContext = this;
		mActivity = this;
		lv = (ListView) findViewById(R.id.listViewReport);
		reportList = new ArrayList<AppointmentListData>();
		netutil = new NetUtil(this);

		TextView txt_heading = (TextView) findViewById(R.id.textHeaderTitle);
		txt_heading.setText("Appointment");

		ImageView img_notification = (ImageView) findViewById(R.id.img_notification);
		img_notification.setVisibility(View.VISIBLE);

		String uname = KongunadHospitalApp.sharedPreferences
				.getString("UNAME", "");
		System.out.println("----------uname----->" + uname);
		TextView txtName = (TextView) findViewById(R.id.textHeaderName);
		txtName.setText(uname);

		option = (ImageView) findViewById(R.id.img_menuicon);
		option.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KongunadHospitalApp.appContext
						.optionmenu(PatientBookAnApptmnt.this, option);
			}
		});
		// The list stays empty until this task's onPostExecute fills it and attaches the adapter.
		PatientAppointmentlistAsync obj = new PatientAppointmentlistAsync();
		obj.execute();
		
		new ClickUserName(PatientBookAnApptmnt.this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// The tapped position is not used; every row leads to the same instructions
				// screen.
				adapterCheck.notifyDataSetChanged();
				Intent intent = new Intent(PatientBookAnApptmnt.this,
						BookingInstraction.class);
				startActivity(intent);
				finish();

			}
		});

		createbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientBookAnApptmnt.this,
						PatientAppointment.class);
				startActivity(intent);
				finish();
			}
		});

	}

	public class PatientAppointmentlistAsync extends
			AsyncTask<Void, Void, String> {
		/**
		 * Holds the raw service reply; the background call replaces it, and a failed call can set
		 * it to null.
		 */
		String result = "Network Connection Error";
		String returncode = "";
		JSONObject json;
		JSONArray jsonArray;
		String name = "";
		String date = "";

		protected void onPreExecute() {
			super.onPreExecute();

			boolean isInternetPresent = KongunadHospitalApp.appContext
					.isOnlineNoDlg(PatientBookAnApptmnt.this);

			// Without a connection the task is cancelled, so onPostExecute will not run, and the
			// user is sent to the network screen with an origin code of 3.
			if (!isInternetPresent) {
				// Internet Connection is not present
				cancel(true);
				Intent ii = new Intent(getApplicationContext(),
						NetworkActivity.class);
				ii.putExtra("from_activity", 3);
				startActivity(ii);
				finish();
				return;

			} else {
				// Internet Connection is Present

				dlgProgress = new ProgressDialog(PatientBookAnApptmnt.this);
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
			// Defaults to 0 when no flag has been saved yet.
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL_APPOINTMENT = Utility.CheckConnection1(flag)
					+ "Patient_Appointment_list";
			System.out.println("-------URL------>" + URL_APPOINTMENT);

			SoapObject request = new SoapObject("http://tempuri.org/",
					"Patient_Appointment_list");
			String mri = KongunadHospitalApp.sharedPreferences.getString("MRI",
					"");
			System.out.println("-------mri------>" + mri);
			System.out.println("-------------->" + mri);
			// The stored MRI is sent both as the record number and as the user id.
			request.addProperty("MRNo", mri);
			// Both date filters are sent as empty strings.
			request.addProperty("FromDate", "");
			request.addProperty("ToDate", "");
			request.addProperty("ScreenName", "Appointment");
			request.addProperty("UserID", mri);

		

			request.addProperty("UserType", "Patient");
			System.out.println("Request-------->" + request.toString());
			result = service.mobisoap("Patient_Appointment_list",
					"http://tempuri.org/", URL_APPOINTMENT,
					"http://tempuri.org/Patient_Appointment_list", request);
			System.out.println("result------------>" + result);

			// A null reply skips parsing and shows the network message; onPostExecute then shows
			// the same message again.
			if (result != null) {
				try {
					JSONArray array = new JSONArray(result);

					if (array.length() > 0) {
						System.out.println("@@ jsonArray1 length"
								+ array.length());

						// A non-empty JSON array marks the current server as working, so flag 1 is
						// saved for later requests.
						flag = 1;
						KongunadHospitalApp.editor.putInt("flag", flag).commit();

						System.out.println("@@URL:"
								+ Utility.CheckConnection1(flag));
					}

				} catch (JSONException e) {
					// Not a JSON array: switch to the alternate server and retry once
					System.out.println("@@ Enter");
					flag = 2;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"
							+ Utility.CheckConnection1(flag));

					// The retry reuses the same request object against the address built for flag
					// 2, and its reply replaces result without being checked here.
					String URL_APPOINTMENT_RETRY = Utility.CheckConnection1(flag)
							+ "Patient_Appointment_list";
					result = service.mobisoap("Patient_Appointment_list",
							"http://tempuri.org/", URL_APPOINTMENT_RETRY,
							"http://tempuri.org/Patient_Appointment_list",
							request);
					e.printStackTrace();
				}

			} else {
				Utility.showMyDialog(mContext,
						"Network Problem Please try again later.");
			}
			return result;

		}

		/**
		 * Runs on the UI thread with the final reply, which may be the retry's, and hides the
		 * progress dialog before parsing.
		 */
		protected void onPostExecute(final String result) {
			if (dlgProgress != null) {
				if (dlgProgress.isShowing())
					dlgProgress.dismiss();

			}
			System.out.println("result" + result);

			if (result != null) {
				try {

					jsonArray = new JSONArray(result);
					System.out.println("#### jsonArray_______________>"
							+ jsonArray.length());
					for (int i = 0; i < jsonArray.length(); i++) {

						System.out.println("Status------------> : "
								+ jsonArray.getJSONObject(i)
										.getString("Status").toString());

						// Each outer element carries its own Status; only "Success" elements
						// provide an AppointmentList to read.
						if (jsonArray.getJSONObject(i).getString("Status")
								.toString().equalsIgnoreCase("Success")) {

							JSONArray json = jsonArray.getJSONObject(i)
									.getJSONArray("AppointmentList");
							System.out.println("#### json_ _______________>"
									+ json.length());

							for (int k = 0; k < json.length(); k++) {

								System.out
										.println("PName------------> : "
												+ json.getJSONObject(k)
														.getString("DName")
														.toString());
								System.out
										.println("DateOfAdmission------------> : "
												+ json.getJSONObject(k)
														.getString("AppDate")
														.toString());

								String name = json.getJSONObject(k).getString("DName")
										.toString();
								String date = json.getJSONObject(k)
										.getString("AppDate").toString();
								String status = "";
								String stusval = json.getJSONObject(k)
										.getString("STATUS").toString();
								// STATUS codes map to labels: "0" becomes Yet to Confirm, "1"
								// Confirmed, "2" Rescheduled, "3" Appointment Cancel. Any other
								// code leaves the label empty, which the adapter shows in the
								// default grey.
								if (stusval.equalsIgnoreCase("0")) {
									status = "Yet to Confirm";
								} else if (stusval.equalsIgnoreCase("1")) {
									status = "Confirmed";
								} else if (stusval.equalsIgnoreCase("2")) {
									status = "Rescheduled";
								} else if (stusval.equalsIgnoreCase("3")) {
									status = "Appointment Cancel";
								}
								obj = new AppointmentListData();
								// Serial numbers restart at 1 for each success element, since they
								// come from k.
								obj.setSno("" + (k + 1));
								obj.setName(name);
								obj.setDate(date);
								obj.setStatus(status);
								reportList.add(obj);

							}

							lv.setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.textView_nodata))
									.setVisibility(View.GONE);

							// A new adapter over the shared reportList is attached after each
							// success element, so rows from earlier elements stay in the list.
							adapterCheck = new CheckListBaseAdapter(
									mContext, reportList);
							lv.setAdapter(adapterCheck);

						} else {
							// A non-success element hides the list and shows the no-data text even
							// if an earlier element added rows.
							Utility.showMyDialog(mContext,
									"No Appointments Found..");
							lv.setVisibility(View.GONE);
							((TextView) findViewById(R.id.textView_nodata))
									.setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.textView_nodata))
									.setText("No Appointments Found");

						}

					}
				} catch (JSONException e) {
					// A reply that is not a JSON array, or lacks an expected key, falls into this
					// handler and is shown as having no appointments.
					e.printStackTrace();
					Utility.showMyDialog(mContext, "No Appointments Found..");
					lv.setVisibility(View.GONE);
					((TextView) findViewById(R.id.textView_nodata))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.textView_nodata))
							.setText("No Appointments Found");

				} catch (NullPointerException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext,
							"No Appointments Found...");

				}

			} else {
				Utility.showMyDialog(mContext,
						"Network Problem Please try again later.");
			}
			
		

		}

	}

	@Override
	public void onBackPressed() {
		// The default back handling is not called; back always goes to the patient home screen and
		// closes this one.
		startActivity(new Intent(this, PatientHomePage.class));
		finish();
	}

	public void myClickHandler(View v) {

		switch (v.getId()) {
	

		// Opens the notification list and closes this screen; other ids are ignored.
		case R.id.img_notification:
			Intent intent1 = new Intent(this, Notification_List.class);
			startActivity(intent1);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the dialer with the number filled in rather than placing the call, and shows a short
	 * toast if no app can handle the dial intent.
	 */
	protected void makeCall(String no) {

		Log.i("Make call", "");
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse("tel:" + no));
		try {
			startActivity(phoneIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(),
					"Call faild, please try again later.",
					Toast.LENGTH_SHORT).show();
		}
	}

}
