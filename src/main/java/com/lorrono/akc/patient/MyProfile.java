/*
 * Shows the current patient's profile from the Patient_Profile SOAP call and lets the user switch
 * to another patient record stored for the same login. onCreate fills the header and photo from
 * shared preferences, starts MyProfileAsync and loads the stored patient list into the spinner
 * with the current patient first. Picking a later spinner row puts its ID in str_mr_no and runs
 * LoginPatientMrNoAsync, which calls Patient_Login, stores the new patient's MRI, photo and OTP,
 * reloads the profile and, once the dialog's OK is pressed, opens the OTP screen. Both tasks share
 * the progress dialog, the service field and the "flag" preference that picks the server base URL.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.utils.DataList;
import com.lorrono.akc.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MyProfile extends Activity{

	Activity mActivity;
	Context mContext;
	ProgressDialog dlgProgress;
	public SoapService service;
	NetUtil netutil;
	/**
	 * Last "Active" value from the profile answer, also saved as the active_status preference.
	 */
	String active_status="";
	TextView textView_name, textView_phone, textView_dob, textView_mri, textView_help, textView_mail;
	TextView textView_addrs, textView_age;
	ImageView imageview, option;
	/**
	 * flag mirrors the "flag" preference: 0 by default, 1 after a JSON answer, 2 after falling
	 * back; flag_k above zero makes the next spinner selection be ignored once and reset to 0.
	 */
	int flag,flag_k;
	/**
	 * Holds the fallback Patient_Login URL built in LoginPatientMrNoAsync.
	 */
	String URL1="";
	Spinner spinner_pro_mrno;
	/**
	 * Replaced in onCreate by the list parsed from "loginlist"; the adapter is built afterwards,
	 * so it and the selection listener read the same list object.
	 */
	ArrayList<DataList> arrayList;
	CustomListAdapterDate adapter;
	/**
	 * Patient ID picked in the spinner, read by LoginPatientMrNoAsync when it builds its request.
	 */
	String str_mr_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofile);
		arrayList = new ArrayList<DataList>();
		((TextView) findViewById(R.id.textHeaderTitle)).setText("My Profile");
		imageview=(ImageView) findViewById(R.id.imager);
		option=(ImageView) findViewById(R.id.img_menuicon);
		option.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KongunadHospitalApp.appContext.optionmenu(MyProfile.this, option);
			}
		});
		
		netutil =new NetUtil(MyProfile.this);
		mContext = this;
		mActivity = this;
		textView_name=(TextView) findViewById(R.id.textView_pro_name);
		textView_phone=(TextView) findViewById(R.id.textView_pro_phone);
		textView_mri=(TextView) findViewById(R.id.textView_pro_mrno);
		textView_help=(TextView) findViewById(R.id.textView_help);
		textView_mail=(TextView) findViewById(R.id.textView_umailid);
		textView_dob=(TextView) findViewById(R.id.textView_pro_dob);
		textView_age=(TextView) findViewById(R.id.textView_pro_age);
		textView_addrs=(TextView) findViewById(R.id.textView_pro_adds);
		spinner_pro_mrno=(Spinner) findViewById(R.id.spinner_pro_mrno);
		String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
		String profile_photo =KongunadHospitalApp.sharedPreferences.getString("profile_photo","");
		System.out.println("@@ ----------photo----->"+profile_photo);
		System.out.println("----------uname----->"+uname);
		((TextView) findViewById(R.id.textHeaderName)).setText(uname);
		
		textView_help.setText(Html.fromHtml("To update your Email/Mobile no, kindly contact our hospital - 01234 567890"));
		// The task's onPostExecute runs on the main thread, so it cannot run before onCreate
		// returns; by then arrayList already holds the parsed list that its size check reads.
		new MyProfileAsync().execute();
		// The stored photo may be a data URI; only the part after the comma is Base64
		byte[] decodedString = Base64.decode(profile_photo.substring(profile_photo.indexOf(",") + 1),Base64.DEFAULT);
	    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
	            decodedString.length);
	    imageview.setImageBitmap(decodedByte);
	   
	    spinner_pro_mrno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {

				// Row 0 is the logged-in patient, so the spinner's first automatic selection of
				// position 0 after the adapter is set starts nothing; only rows 1 and up start a
				// switch.
				if (position > 0) {
					
					if (flag_k > 0) {
						flag_k = 0;
					} else {
						str_mr_no = arrayList.get(position)
								.getLogin_PID();
						new LoginPatientMrNoAsync().execute();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// The patients of the mobile number, as LoginPage stored them
		String loginlist = KongunadHospitalApp.sharedPreferences.getString("loginlist", "");
		if (!loginlist.isEmpty()) {
			arrayList = new Gson().fromJson(loginlist, new TypeToken<ArrayList<DataList>>() {}.getType());
			// The logged-in patient goes first: row 0 is shown as selected and is never a switch
			String mri = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
			// Each match is removed and inserted at index 0; for [A, B, C] with MRI C, i = 2 moves
			// C to give [C, A, B], and i = 3 ends the loop.
			for (int i = 1; i < arrayList.size(); i++) {
				if (arrayList.get(i).getLogin_PID().equals(mri))
					arrayList.add(0, arrayList.remove(i));
			}
		}
		// Each row shows one DataList's Login_PID; position i maps straight to arrayList.get(i) in
		// the listener.
		adapter = new CustomListAdapterDate(MyProfile.this, arrayList);
		spinner_pro_mrno.setAdapter(adapter);
	}
	/**
	 * Fetches the current MRI's profile, fills the views and saves name, visits and active status
	 * for the home page.
	 */
	public class MyProfileAsync extends AsyncTask<Void, Void, String> {

		/**
		 * Overwritten by the service answer in doInBackground before onPostExecute sees it.
		 */
		String result = "Network Connection Error";
		String returncode = "";
		String name="";
		String date="";
		JSONArray jsonArray;
		JSONObject json;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With no connection, cancel(true) makes the task call onCancelled instead of
			// onPostExecute, and the screen is replaced by NetworkActivity with from_activity 1,
			// which Try Again maps to LoginPage.
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(MyProfile.this)) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity",1));
				finish();
				return;
			} else {
				dlgProgress = new ProgressDialog(MyProfile.this);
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
			// The stored flag picks the base URL through Utility.CheckConnection1; the method name
			// is appended to it.
			flag =KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			
			String URL = Utility.CheckConnection1(flag)+"Patient_Profile";
		    System.out.println("-------URL------>"+URL);
			String mri = KongunadHospitalApp.sharedPreferences.getString("MRI", ""); 
			String device_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
			System.out.println("-------mri------>"+mri);
			// The namespace and the SOAP action string must match the service's Patient_Profile
			// method.
			SoapObject request = new SoapObject("http://tempuri.org/", "Patient_Profile");		
			
			// MRNo and UserID both carry the current patient's MRI.
			request.addProperty("MRNo", mri);
			request.addProperty("ScreenName", "Patient Profile");
			request.addProperty("UserID", mri);
			request.addProperty("UserType", "Patient");
			request.addProperty("Device_ID",device_token);
			System.out.println("Request-------->"+request.toString());
		    
			result = service.mobisoap("Patient_Profile", "http://tempuri.org/",URL,
	                      "http://tempuri.org/Patient_Profile", request);
			System.out.println("result------------>" + result);
		    // A non-empty JSON array marks the current server as working by saving flag 1; an
		    // empty array leaves the stored flag unchanged.
		    if (result != null) {
				try
				{
					JSONArray jsonArray1 = new JSONArray(result);
					if (jsonArray1 != null && jsonArray1.length() > 0) {
						System.out.println("@@ jsonArray1 length"+jsonArray1.length());
						flag =1;
						KongunadHospitalApp.editor.putInt("flag", flag).commit();
					    System.out.println("@@URL:"+Utility.CheckConnection1(flag));
			      	}
				}catch (JSONException e) {
					// Not a JSON answer: switch to the alternate server and retry
					System.out.println("@@ Enter");
					flag =2;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"+Utility.CheckConnection1(flag));
					String URL1 = Utility.CheckConnection1(flag)+"Patient_Profile";
					result = service.mobisoap("Patient_Profile", "http://tempuri.org/",URL1,
			                           "http://tempuri.org/Patient_Profile", request);
					e.printStackTrace();
				}
			} else {
				Utility.showMyDialog(mContext,	"Network Problem Please try again later.");
			}
	    	// After a fallback this is the second server's answer, which onPostExecute parses
	    	// again; a second non-JSON answer ends in its JSONException branch.
	    	return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dlgProgress != null && dlgProgress.isShowing())
				dlgProgress.dismiss();
			System.out.println("result" + result);
			if (result != null) {
				try {
					jsonArray = new JSONArray(result);
					// Each outer entry carries a Status; only Success entries have a
					// PatientProfile array, and each of its rows overwrites the same views and
					// preferences, so the last row wins.
					for (int i = 0; i < jsonArray.length(); i++) {
						System.out.println("Status------------> : "+ jsonArray.getJSONObject(i).getString("Status").toString());
						if (jsonArray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")) {
							JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("PatientProfile");
							for (int j = 0; j < jsonArray1.length(); j++) {
								System.out.println("MRNo------------> : "+jsonArray1.getJSONObject(j).getString("MRNo").toString());
								System.out.println("PName------------> : "+jsonArray1.getJSONObject(j).getString("PName").toString());
								System.out.println("Mobile------------> : "+jsonArray1.getJSONObject(j).getString("Mobile").toString());
								String p_name=jsonArray1.getJSONObject(j).getString("PName").toString();
								String mri_num=jsonArray1.getJSONObject(j).getString("MRNo").toString();
								String phone=jsonArray1.getJSONObject(j).getString("Mobile").toString();
								String email=jsonArray1.getJSONObject(j).getString("Email").toString();
								String dob=jsonArray1.getJSONObject(j).getString("DOB").toString();
								String age=jsonArray1.getJSONObject(j).getString("Age").toString();
								String address=jsonArray1.getJSONObject(j).getString("Address").toString();
								// getString throws JSONException when a key is missing, which
								// skips the remaining fields and rows and shows "No Data Found.".
								active_status=jsonArray1.getJSONObject(j).getString("Active").toString();
								KongunadHospitalApp.editor.putString("active_status", active_status);
								// As LoginPage's profile fetch stores them for the home page
								KongunadHospitalApp.editor.putString("UNAME", p_name);
								KongunadHospitalApp.editor.putString("LastVisit", jsonArray1.getJSONObject(j).getString("LastVisit"));
								KongunadHospitalApp.editor.putString("NextVisit", jsonArray1.getJSONObject(j).getString("NextVisit"));
								// commit writes the preferences synchronously before the views are
								// filled.
								KongunadHospitalApp.editor.commit();
								// The spinner stays while there is another patient to switch to
								if (arrayList.size() < 2)
									spinner_pro_mrno.setVisibility(View.GONE);
								textView_mri.setVisibility(View.VISIBLE);
								textView_mri.setText(mri_num);
								textView_name.setText(p_name);
								textView_phone.setText(phone);
								textView_mail.setText(email);
								textView_dob.setText(dob);
								textView_age.setText(age);
								textView_addrs.setText(address);
							}
						} else {
							Utility.showMyDialog(mContext, "No Data Found.");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext, "No Data Found.");
				} catch (NullPointerException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext, "No Data Found...");
				}
			}
			else
			{
				Utility.showMyDialog(mContext, "Network Problem Please try again later.");
			}
			
		}
	}
	
	
	/**
	 * Logs in as the patient picked in the spinner so that patient becomes the current one,
	 * pending OTP entry.
	 */
	public class LoginPatientMrNoAsync extends
			AsyncTask<Void, Void, String> {
		/**
		 * result starts as a text that is not a JSON array; it is overwritten in doInBackground.
		 */
		String result = "Network Connection Error", p_otp = "", Status = "";
		JSONArray jsonArray;
		JSONObject json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!KongunadHospitalApp.appContext
					.isOnlineNoDlg(MyProfile.this)) {
				cancel(true);

				startActivity(new Intent(getApplicationContext(),
						NetworkActivity.class).putExtra(
						"from_activity", 1));
				finish();
				return;
			} else {
				dlgProgress = new ProgressDialog(MyProfile.this);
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

			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

			String URL = Utility.CheckConnection1(flag)
					+ "Patient_Login";
			System.out.println("URL--->" + URL);
			SoapObject request = new SoapObject("http://tempuri.org/",
					"Patient_Login");
			String PHONE_NO = "";
			String MR_NO = "";
			String device_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
			System.out.println("dic_token id---->"+device_token);
			System.out.println("-----KNH--------->");

			// Only MRNo carries a value, the spinner's chosen ID; MobileNo stays blank.
			MR_NO = str_mr_no;

			request.addProperty("MRNo", MR_NO);
			request.addProperty("MobileNo", PHONE_NO);
			request.addProperty("Device_ID", device_token);
			request.addProperty("DeviceType", "0");

			result = service.mobisoap("Patient_Login",
					"http://tempuri.org/", URL,
					"http://tempuri.org/Patient_Login", request);
			// The raw answer holds the OTP, so it is logged only through SoapService.hideOtp.
			System.out.println("result------------>" + SoapService.hideOtp(result));
			if (result != null) {
				try {
					// Same server check as in MyProfileAsync: a non-empty JSON array saves flag 1,
					// a parse failure switches to flag 2 and repeats the call once.
					JSONArray jsonArray1 = new JSONArray(result);
					if (jsonArray1 != null && jsonArray1.length() > 0) {
						flag = 1;
						KongunadHospitalApp.editor.putInt("flag", flag)
								.commit();
					}
				} catch (JSONException e) {
					// Not a JSON answer: switch to the alternate server and retry
					System.out.println("@@ Enter");
					flag = 2;
					KongunadHospitalApp.editor.putInt("flag", flag)
							.commit();
					System.out.println("@@URL:"
							+ Utility.CheckConnection1(flag));
					URL1 = Utility.CheckConnection1(flag)
							+ "Patient_Login";
					result = service.mobisoap("Patient_Login",
							"http://tempuri.org/", URL1,
							"http://tempuri.org/Patient_Login", request);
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
			if (dlgProgress != null && dlgProgress.isShowing())
				dlgProgress.dismiss();
			System.out.println("result" + SoapService.hideOtp(result));
			if (result != null) {
				try {
					jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {

						System.out.println("OTP------------> : "
								+ jsonArray.getJSONObject(i)
										.getString("Status")
										.toString());
						// Kept in the Status field; anything but Success shows the wrong-number
						// message.
						Status = jsonArray.getJSONObject(i)
								.getString("Status").toString();

						if (Status.equalsIgnoreCase("Success")) {
							System.out.println("Success------------>");

							JSONArray jsonArray1 = jsonArray
									.getJSONObject(i).getJSONArray(
											"PatientLogin");
							for (int j = 0; j < jsonArray1.length(); j++) {

								System.out.println("MRNo------------> : "
										+ jsonArray1.getJSONObject(j)
												.getString("MRNo")
												.toString());

								String mri_no = jsonArray1
										.getJSONObject(j)
										.getString("MRNo")
										.toString();
								
								String profile_photo = jsonArray1
										.getJSONObject(j)
										.getString("PatientPhoto")
										.toString();
								System.out.println("mri_no------------> : "+mri_no);
								p_otp = jsonArray1
										.getJSONObject(j)
										.getString("OTP")
										.toString();

								// Saving MRI switches the current patient; the commit below
								// happens before MyProfileAsync is started, so that task reads the
								// new MRI.
								KongunadHospitalApp.editor.putString("OTP",p_otp);
								KongunadHospitalApp.editor.putString("profile_photo", profile_photo);
								KongunadHospitalApp.editor.putString("MRI",mri_no);
								
								KongunadHospitalApp.editor.commit();
							}
							// OK closes the dialog, opens LoginPasswordOTP and finishes this
							// screen.
							AlertDialog.Builder builder = new AlertDialog.Builder(MyProfile.this);
							builder.setCancelable(true);
							builder.setMessage("We have sent a OTP to the mobile number you have given during registration in hospital, Please enter the OTP once received, If any delay in receiving OTP kindly check your mobile number with us by calling 09876543210");
							builder.setTitle("SAMPLE CLINIC");
							builder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.cancel();
									startActivity(new Intent(
											getApplicationContext(),
											LoginPasswordOTP.class));
									finish();
								}
							});
							builder.show();
							// The new patient's name and visits, before the OTP is entered
							new MyProfileAsync().execute();
						} else {
							Utility.showMyDialog(MyProfile.this,
									"Please enter the Correct MR/Phone Number");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext,
							"Network Problem Please try again later.");
				} catch (NullPointerException e) {
					e.printStackTrace();
					Utility.showMyDialog(mContext,
							"Network Problem Please try again later....");
				}
			} else
				Utility.showMyDialog(mContext,
						"Network Problem Please try again later.");
		}
	}
	/**
	 * Spinner adapter; getItem returns null and getItemId returns 0, so callers work by position
	 * only.
	 */
	public class CustomListAdapterDate extends BaseAdapter {
		LayoutInflater inflter;
		ArrayList<DataList> arrayList;
		Context context;

		public CustomListAdapterDate(Context applicationContext,
				ArrayList<DataList> list) {
			context = applicationContext;
			this.arrayList = list;

			inflter = (LayoutInflater.from(applicationContext));
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			// A new row is inflated on every call; the recycled view passed in is not reused.
			view = inflter.inflate(R.layout.myprofile_mrno_listitem, null);

			TextView mrno = (TextView) view
					.findViewById(R.id.textView_pro_mrnolist);
			mrno.setText(arrayList.get(i).getLogin_PID());

			return view;
		}
	}
	/**
	 * Goes to the home screen for the stored LoginStatus; for any other status nothing happens and
	 * the screen stays open.
	 */
	@Override
	public void onBackPressed() {
		String loginStatus  = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
		System.out.println("------------->login Status"+loginStatus);
		
		if (loginStatus.equalsIgnoreCase("Doctor")) {
			startActivity(new Intent(this, DoctorHomeActivity.class));
			finish();
		} else if (loginStatus.equalsIgnoreCase("Patient")) {
			startActivity(new Intent(this, PatientHomePage.class));
			finish();
		}
	}
	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call; with no
	 * app to handle it, a toast is shown.
	 */
	protected void makeCall(String phoneNumber) {
		Log.i("Make call", "");
		
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + phoneNumber));
		try {
			startActivity(callIntent);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(),
					"Call faild, please try again later.", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
