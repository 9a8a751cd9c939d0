/*
 * Shows a doctor's appointment hub whose four buttons are relabelled with counts of new
 * appointments fetched from a SOAP service. onCreate fills the header from stored preferences and
 * starts DoctorAppCountAsync. That task checks connectivity, calls the service off the UI thread,
 * retries once against another base URL when the reply is not a JSON array, and then writes the
 * counts into the button labels. myClickHandler routes taps to other screens, a popup menu and a
 * logout dialog. The "flag" preference is state shared across runs that selects which base URL
 * requests use.
 */
package com.lorrono.akc.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lorrono.akc.utils.CountValue;
import com.lorrono.akc.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorInPatient extends Activity{
	
	/**
	 * Both mContext and mActivity hold this activity, set in onCreate; the async task and the
	 * dialogs use them instead of the outer this.
	 */
	Context mContext;
	Activity mActivity;
	NetUtil netutil;
	ProgressDialog dlgProgress;
	ArrayList<CountValue> countlist;
	public SoapService service;
	CountValue obj;
	/**
	 * Mirrors the "flag" preference: doInBackground reads it, then overwrites it with 1 or 2
	 * depending on whether the reply parses.
	 */
	int flag;
	/**
	 * Holds the retry URL built after a parse failure and stays empty otherwise.
	 */
	String URL1 = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorinpatient);
		mContext = this;
		mActivity = this;
		
		TextView title = (TextView)(findViewById(R.id.textHeaderTitle));
		title.setText("Appointments");
		
		ImageView imgNotification = (ImageView)(findViewById(R.id.img_notification));
		imgNotification.setVisibility(View.VISIBLE);
		
		netutil = new NetUtil(DoctorInPatient.this);
		countlist = new ArrayList<CountValue>();
		
		// The header shows the "UNAME" value, while the request later sends "DRID"; both fall back
		// to an empty string when missing.
		String drId = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
		System.out.println("-------drid------>"+drId);
		TextView tv = (TextView)findViewById(R.id.textHeaderName);
		tv.setText(drId);
		
		// The count request runs on every creation, and most navigation finishes this screen, so
		// coming back recreates it and refreshes the counts.
		new DoctorAppCountAsync().execute();
	}
	
	/**
	 * Single click target for the layout's views, dispatched on view id; ids not listed here do
	 * nothing.
	 */
	public void myClickHandler(View v) {
		switch(v.getId()) {
			case R.id.img_notification:
				Intent i3 = new Intent(DoctorInPatient.this,Notification_List.class);
				startActivity(i3);
				finish();
				break;
			case R.id.img_menuicon:
				PopupMenu popup = new PopupMenu(DoctorInPatient.this, v);
				popup.getMenuInflater().inflate(R.menu.menu_optionmenu,
						popup.getMenu());
				// The shared option menu is inflated in full, then the bill and profile entries
				// are removed for this screen.
				popup.getMenu().removeItem(R.id.item_bill);
				popup.getMenu().removeItem(R.id.item_myprofile);
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						// Items are matched by their title text rather than by id, so changing a
						// title in resources silently disables its branch; "ABOUT US" is trimmed
						// first and LOGOUT matches by case-sensitive substring.
						if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
							Intent i = new Intent(DoctorInPatient.this,DoctorHomeActivity.class);
							startActivity(i);
							finish();
						} else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
							Intent i = new Intent(DoctorInPatient.this,AboutUsActivity.class);
							startActivity(i);
							finish();
						} else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
							Intent i = new Intent(DoctorInPatient.this,PatientReachus.class);
							startActivity(i);
							finish();
						} else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
							KongunadHospitalApp.youTubeLoading(mActivity);
						} else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
							Intent i = new Intent(DoctorInPatient.this,CallUs.class);
							startActivity(i);
							finish();
						} else if (item.getTitle().toString().contains("LOGOUT")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setCancelable(true);
							String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
							System.out.println("@@ login_status1 :"+ login_status);
					
							// If LoginStatus is neither Doctor nor Patient, the dialog shows only
							// its title and buttons, with no message.
							if (login_status.equalsIgnoreCase("Doctor")) {
								builder.setMessage("Are you sure you want to logout?");
							} else if (login_status.equalsIgnoreCase("Patient")) {
								builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
							}
							
							builder.setTitle("ABIRAMI KIDNEY CARE");
							builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
			
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									// OK clears every stored preference, including the URL flag
									// and the ids, so the next login starts from the defaults.
									KongunadHospitalApp.editor.clear().commit();
									mActivity.startActivity(new Intent(mActivity,LoginPage.class));
									mActivity.finish();
								}
							});
							builder.show();
						}
						return false;
					}
				});
				popup.show();
				break;
			// Each appointment button opens its list screen and finishes this one, so returning
			// recreates this screen and reloads the counts.
			case R.id.btndirectappointments:
				Intent i = new Intent(DoctorInPatient.this,DoctorDirectAppointment.class);
				startActivity(i);
				finish();
				break;
			case R.id.btndailyapts:
				Intent ii = new Intent(DoctorInPatient.this,DoctorDailyAppointment.class);
				startActivity(ii);
				finish();
				break;
			case R.id.btnUrgentreferral:
				Intent ii1 = new Intent(DoctorInPatient.this,DoctorViewUrgentReferral.class);
				startActivity(ii1);
				finish();
				break;
			case R.id.btnOneTimeRefferal:
				Intent ii2 = new Intent(DoctorInPatient.this,DoctorViewOneTimeReferral.class);
				startActivity(ii2);
				finish();
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to DoctorHomeActivity rather than to whatever screen came before.
		Intent i = new Intent(DoctorInPatient.this, DoctorHomeActivity.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Loads the per-type appointment counts: onPreExecute gates on connectivity, doInBackground
	 * does the SOAP call and any retry, and onPostExecute updates the buttons on the UI thread.
	 */
	public class DoctorAppCountAsync extends AsyncTask<Void, Void, String> {
		String returncode = "", result,date = "";
		JSONObject json;
		JSONArray jsonArray;
		
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

			/** Connectivity Check **/
			boolean NetConnection = KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorInPatient.this);
			// When offline, the task is cancelled before any request, so onPostExecute is not
			// called; NetworkActivity opens with from_activity 6 and this screen closes.
			if (NetConnection == false) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity", 6));
				finish();
			} else {
				/** Progress View **/
				dlgProgress = new ProgressDialog(mContext);
				dlgProgress.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
				// Because the dialog cannot be cancelled, it stays up until onPostExecute
				// dismisses it.
				dlgProgress.setCancelable(false);
			}
		
        }

        @Override
        protected String doInBackground(Void... params) {
        	service = new SoapService();
        	
        	// The stored flag, 0 when absent, picks the base URL, and the SOAP method name is
        	// appended to it.
        	flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL = Utility.CheckConnection1(flag)+"DoctorAppCount";
			System.out.println("URL------>"+URL);
			
			SoapObject request = new SoapObject("http://tempuri.org/","DoctorAppCount");
			String doctorId = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
			System.out.println("-------drid------>"+doctorId);
			// DoctorID and UserID carry the same stored id; ScreenName and UserType are fixed
			// values.
			request.addProperty("DoctorID", doctorId); 
			request.addProperty("ScreenName", "IPD Screen");
			request.addProperty("UserID",doctorId);
			request.addProperty("UserType", "Doctor");
			System.out.println("Request-------->"+ request.toString());
			result = service.mobisoap("DoctorAppCount", "http://tempuri.org/",URL,"http://tempuri.org/DoctorAppCount", request);
			System.out.println("result------------>"+result);
			
			// A reply counts as usable only if it parses as a JSON array. A non-empty array saves
			// flag 1 so later runs go straight to that base. For example, a stored flag of 0 and a
			// reply of "[{...}]" leave 1 stored. An empty array leaves the flag unchanged.
			try {
				JSONArray array = new JSONArray(result);
				if (array.length() > 0) {
					System.out.println("@@ jsonArray length" + array.length());
					flag = 1;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"+ Utility.CheckConnection1(flag));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure, flag 2 is saved and the same request object is sent once to
				// that base. This second reply is returned unchecked, so a bad reply surfaces in
				// onPostExecute.
				flag = 2;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:"+ Utility.CheckConnection1(flag));
				URL1 = Utility.CheckConnection1(flag)+"DoctorAppCount";
				System.out.println("URL1---->" + URL1);
				result = service.mobisoap("DoctorAppCount","http://tempuri.org/",URL1,"http://tempuri.org/DoctorAppCount", request);
			}
			return result;
        }

        @Override
        protected void onPostExecute(String feed) {

			/** Dismiss Progress Dialog **/
			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			
        	System.out.println("@@ result" +feed);
        	try {
				// Only elements whose Status equals "Success" (ignoring case) are applied. Each
				// DoctorAppointmentCount entry's AppType picks one button, unknown types are
				// skipped, and those buttons keep their layout text. For example, AppType "Daily
				// Appointments" with COUNT "3" becomes "DAILY APPOINTMENTS  ( 3 new )". "Referal
				// Appointments" maps to the one-time referral button.
				jsonArray = new JSONArray(feed);
				for (int k = 0; k < jsonArray.length(); k++) {
					
					System.out.println("Status------------> : " + jsonArray.getJSONObject(k).getString("Status").toString());
					if (jsonArray.getJSONObject(k).getString("Status").toString().equalsIgnoreCase("Success")) {
						
						JSONArray array = jsonArray.getJSONObject(k).getJSONArray("DoctorAppointmentCount");
						countlist.clear();
						for (int v = 0; v < array.length(); v++) {
							String apptype = array.getJSONObject(v).getString("AppType").toString();
							if(apptype.equalsIgnoreCase("Direct Appointments")){
								String count = array.getJSONObject(v).getString("COUNT").toString();
								Button btn = (Button)findViewById(R.id.btndirectappointments);
								btn.setText("DIRECT APPOINTMENTS  ( "+count+" new )");
							}else if(apptype.equalsIgnoreCase("Daily Appointments")){
								String count = array.getJSONObject(v).getString("COUNT").toString();
								Button btn = (Button)findViewById(R.id.btndailyapts);
								btn.setText("DAILY APPOINTMENTS  ( "+count+" new )");
							}else if(apptype.equalsIgnoreCase("Referal Appointments")){
								String count = array.getJSONObject(v).getString("COUNT").toString();
								Button btn = (Button)findViewById(R.id.btnOneTimeRefferal);
								btn.setText("ONE TIME REFERRAL  ( "+count+" new )");
							}else if(apptype.equalsIgnoreCase("Urgent Appointments")){
								String count = array.getJSONObject(v).getString("COUNT").toString();
								Button btn = (Button)findViewById(R.id.btnUrgentreferral);
								btn.setText("URGENT REFERRAL  ( "+count+" new )");
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Data Found.");
			} catch (Exception e){
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Data Found...");
			}
		}
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with "tel:" plus the number filled in and does not place
	 * the call; if no app handles it, a short toast is shown instead.
	 */
	protected void makeCall(String number) {
		Log.i("Make call", "");
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + number));
		try {
			startActivity(callIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(),
					"Call faild, please try again later.",
					Toast.LENGTH_SHORT).show();
		}
	}
}
