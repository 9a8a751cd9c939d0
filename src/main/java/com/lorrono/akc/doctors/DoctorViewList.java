/*
 * Shows one patient's details to a logged-in doctor and acts as a hub that opens the patient's
 * diagnosis, prescription, visit status, remarks, report and discharge-summary screens. onCreate
 * fills the header and admission fields from values stored in the app's shared preferences, then
 * starts MyProfileAsync to fetch the remaining profile fields over SOAP. The task picks a server
 * from the stored "flag" value, switches and retries when the reply is not a JSON array, and fills
 * the TextViews on the UI thread. The stored "listtype" decides which tiles appear and where Back
 * goes; the popup menu handles navigation and logout.
 */
package com.lorrono.akc.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.DischargeSummary;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.patientdoctorsprescription.ViewPrescription;
import com.lorrono.akc.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorViewList extends Activity {

	ImageView img_report,img_visitStatus,img_diagnosis,img_prescribtion,img_remarks,imageView_dischargesummary;
	/**
	 * liststatus is read from the "listtype" preference in onCreate and drives both the tile
	 * visibility and onBackPressed; URL1 holds the fallback address built in the retry path.
	 */
	String liststatus="",URL1="";

	NetUtil netutil;
	Context mContext;
	Activity mActivity;


	/**
	 * Created fresh on each MyProfileAsync run inside doInBackground, so it is null until the task
	 * first runs.
	 */
	public SoapService service;

	/**
	 * Mirrors the stored "flag" preference that Utility.CheckConnection1 turns into a base
	 * address; it is written from the background thread and saved back on each run.
	 */
	int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorviewlist);

		img_report=(ImageView)findViewById(R.id.imageView_report);
		img_diagnosis=(ImageView)findViewById(R.id.imageView_diagn);
		img_prescribtion=(ImageView)findViewById(R.id.imageView_presc);
		img_visitStatus=(ImageView)findViewById(R.id.imageView_visitStatus);
		img_remarks=(ImageView)findViewById(R.id.imageView_Remark);
		imageView_dischargesummary=(ImageView)findViewById(R.id.imageView_dischargesummary);

		// Falls back to an empty header name when no "UNAME" value is stored.
		String drid = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
		System.out.println("-------drid------>"+drid);

		((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.textHeaderTitle)).setText("Patient Details");
		((TextView) findViewById(R.id.textHeaderName)).setText(drid);

		netutil = new NetUtil(DoctorViewList.this);
		mContext = DoctorViewList.this;
		mActivity = DoctorViewList.this;

		// The task runs off the UI thread and only touches the profile TextViews, so the
		// preference-driven setup below can run before or after its result arrives.
		new MyProfileAsync().execute();

		String ipdno=KongunadHospitalApp.sharedPreferences.getString("ipdno","");
		String name=KongunadHospitalApp.sharedPreferences.getString("name", "");
		String date=KongunadHospitalApp.sharedPreferences.getString("date", "");
		liststatus=KongunadHospitalApp.sharedPreferences.getString("listtype", "");
		String mdr=KongunadHospitalApp.sharedPreferences.getString("doctor_main", "");
			
		System.out.println("------------->"+name);


		System.out.println("-ipdno.length()------------>"+ipdno.length());

		// A non-empty ipdno selects the inpatient layout: with ipdno "" the length is 0, so the
		// room block is hidden and the labels read "Doctor" and "Appointment Date"; with any
		// stored value they read "Main Doctor" and "Admit Date/Time" and the background colours
		// swap.
		if (ipdno.length()>0) {

			((LinearLayout) findViewById(R.id.layoutRoomDetails)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView_maindoctor)).setText("Main Doctor");
			((TextView) findViewById(R.id.textView_dop1)).setText("Admit Date/Time");

			((LinearLayout) findViewById(R.id.layoutone)).setBackgroundColor(Color.parseColor("#FFFFFF"));
			((LinearLayout) findViewById(R.id.layouttwo)).setBackgroundColor(Color.parseColor("#f4f4f4"));
			((LinearLayout) findViewById(R.id.layout_main)).setBackgroundColor(Color.parseColor("#FFFFFF"));

			((TextView) findViewById(R.id.txt_maindoctor)).setText(mdr);
			((TextView) findViewById(R.id.txt_time)).setText(date);

		}else {
			((LinearLayout) findViewById(R.id.layoutRoomDetails)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.textView_maindoctor)).setText("Doctor");
			((TextView) findViewById(R.id.textView_dop1)).setText("Appointment Date");

			((LinearLayout) findViewById(R.id.layoutone)).setBackgroundColor(Color.parseColor("#f4f4f4"));
			((LinearLayout) findViewById(R.id.layouttwo)).setBackgroundColor(Color.parseColor("#FFFFFF"));
			((LinearLayout) findViewById(R.id.layout_main)).setBackgroundColor(Color.parseColor("#f4f4f4"));



			((TextView) findViewById(R.id.txt_maindoctor)).setText(mdr);
			((TextView) findViewById(R.id.txt_time)).setText(date);
		}


		// Matching ignores case, so "checkout" also hides the visit-status, remarks and
		// discharge-summary tiles; any other value, including empty, shows them.
		if(liststatus.equalsIgnoreCase("CheckOut")){
			img_visitStatus.setVisibility(View.GONE);
			img_remarks.setVisibility(View.GONE);
			imageView_dischargesummary.setVisibility(View.GONE);}
		else{
			img_visitStatus.setVisibility(View.VISIBLE);
			img_remarks.setVisibility(View.VISIBLE);
			imageView_dischargesummary.setVisibility(View.VISIBLE);}


		// Each tile starts its screen with no extras and finishes this activity, so Back from the
		// target does not return here.
		img_diagnosis.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startact2=new Intent(getApplicationContext(), DoctorViewDiagnosis.class);
				startActivity(startact2);
				finish();

			}
		});
		img_prescribtion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startact2=new Intent(getApplicationContext(), ViewPrescription.class);
				startActivity(startact2);
				finish();
			}
		});

		img_visitStatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startact2=new Intent(getApplicationContext(), DoctorVisitStatus.class);
				startActivity(startact2);
				finish();

			}
		});
		img_remarks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startact2=new Intent(getApplicationContext(), DoctorRemarks.class);
				startActivity(startact2);
				finish();

			}
		});

		img_report.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startact2=new Intent(getApplicationContext(), DoctorViewReport.class);
				startActivity(startact2);
				finish();

			}
		});
		
		imageView_dischargesummary.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), DischargeSummary.class);
				startActivity(intent);
				finish();
						
			
			}

		});



	}

	@Override
	public void onBackPressed() {
		// Only "CheckOut" navigates somewhere, reopening DoctorOutPatient with LastDate "1"; the
		// other four named values just close the screen, and any unlisted value leaves Back with
		// no effect.
		if (liststatus.equalsIgnoreCase("Direct")) {
			this.finish();
		} else if (liststatus.equalsIgnoreCase("Daily")) {
			this.finish();
		} else if (liststatus.equalsIgnoreCase("CheckOut")) {
			Intent i = new Intent(this,DoctorOutPatient.class).putExtra("LastDate", "1");
			startActivity(i);
			this.finish();
		} else if (liststatus.equalsIgnoreCase("One Time Referral")) {
			this.finish();
		} else if (liststatus.equalsIgnoreCase("Urgent Referral")) {
			this.finish();
		}
	}


	/**
	 * Takes a View so it can act as a click handler and dispatches on the view id; only the
	 * notification and menu icons are handled.
	 */
	public void myClickHandler(View v) {
		switch (v.getId()) {
				case R.id.img_notification:
					Intent intent = new Intent(DoctorViewList.this, Notification_List.class);
					startActivity(intent);
					finish();
					break;
				case R.id.img_menuicon:
					PopupMenu popup = new PopupMenu(DoctorViewList.this, v);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());

					// The shared option menu is inflated whole, then the bill and profile items
					// are dropped for this screen.
					popup.getMenu().removeItem(R.id.item_bill);
					popup.getMenu().removeItem(R.id.item_myprofile);
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Items are matched by their displayed title, ignoring case; only
							// "ABOUT US" is trimmed first, and "LOGOUT" is matched with a
							// case-sensitive contains, so changing a title string changes which
							// branch fires.
							if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
								Intent i = new Intent(DoctorViewList.this, DoctorHomeActivity.class);
								startActivity(i);
								finish();
							} else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
								Intent i1 = new Intent(DoctorViewList.this, AboutUsActivity.class);
								startActivity(i1);
								finish();
							} else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
								Intent i1 = new Intent(DoctorViewList.this, PatientReachus.class);
								startActivity(i1);
								finish();
							} else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
								KongunadHospitalApp.youTubeLoading(mActivity);

							} else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
								Intent i4 = new Intent(DoctorViewList.this, CallUs.class);
								startActivity(i4);
								finish();
							} else if (item.getTitle().toString().contains("LOGOUT")) {

								AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
								builder.setCancelable(true);
								String login_status1 = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
								System.out.println("@@ login_status1 :" + login_status1);
								// If LoginStatus is neither "Doctor" nor "Patient" no message is
								// set, and the dialog shows only its title and buttons.
								if (login_status1.equalsIgnoreCase("Doctor")) {
									builder.setMessage("Are you sure you want to logout?");
								} else if (login_status1.equalsIgnoreCase("Patient")) {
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
										// clear() wipes every key in the shared preferences,
										// including UNAME, MRI, DRID and the server flag, before
										// the login screen opens.
										KongunadHospitalApp.editor.clear().commit();
										Intent i = new Intent(mActivity, LoginPage.class);
										mActivity.startActivity(i);
										mActivity.finish();

									}
								});

								builder.show();


							}

							// Returning false reports the click as not consumed; each branch has
							// already acted by then.
							return false;
						}
					});
					popup.show();

					break;
				default:
					break;
		}
	}

	/**
	 * Fetches the profile for the stored MRI number in doInBackground and writes it into the views
	 * in onPostExecute; result, name, date and returncode are never assigned beyond their defaults
	 * except result.
	 */
	public class MyProfileAsync extends AsyncTask<Void, Void, String> {
		String result;
		JSONArray jsonArray;
		JSONObject json;
		 String returncode="",
		 name="",date="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... nullValue) {

			service = new SoapService();

            // Defaults to 0 when no flag has been stored yet, which is the first address tried.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag)+"Patient_Profile";

            final String mri = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            System.out.println("-------mri------>" + mri);
            final String userid = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            String div_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN","");
            System.out.println("-------drid------>" + userid);

			// The request identifies the patient by MRNo and the caller by DRID and device token,
			// always with UserType "Doctor".
			SoapObject request = new SoapObject("http://tempuri.org/", "Patient_Profile");
				request.addProperty("MRNo", mri);
				request.addProperty("ScreenName", "Patient Profile");
				request.addProperty("UserID", userid);
				request.addProperty("UserType", "Doctor");
				request.addProperty("Device_ID", div_token);

			System.out.println("Request-------->" + request.toString());

			result = service.mobisoap("Patient_Profile", "http://tempuri.org/", URL, "http://tempuri.org/Patient_Profile", request);

			System.out.println("result------------>" + result);

			try {
				JSONArray array = new JSONArray(result);
				// A parsable but empty array leaves flag unchanged; only a non-empty array stores
				// flag 1 for later runs.
				if (array.length() > 0) {
					System.out.println("@@ jsonArray1 length" + array.length());
					flag = 1;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				}
			} catch (JSONException e) {
				// Response wasn't valid JSON: switch to the alternate server and retry once
				System.out.println("@@ Enter");
				flag = 2;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				URL1 = Utility.CheckConnection1(flag)+"Patient_Profile";
				// The retry reply is returned without being checked, so a second failure reaches
				// onPostExecute and is handled by its catch blocks.
				result = service.mobisoap("Patient_Profile", "http://tempuri.org/", URL1, "http://tempuri.org/Patient_Profile", request);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			System.out.println("result" + result);

			try {
				// The reply is expected to be an array of objects, each carrying a Status and, on
				// success, a PatientProfile array.
				jsonArray = new JSONArray(result);

				// Each element is handled separately, so two non-success elements show the "No
				// Patient Details Found." dialog twice.
				for (int i = 0; i < jsonArray.length(); i++) {
					System.out.println("Status------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
					if (jsonArray.getJSONObject(i).getString("Status").toString()
							.equalsIgnoreCase("Success")) {

						JSONArray jArray = jsonArray.getJSONObject(i)
								.getJSONArray("PatientProfile");

						for (int j = 0; j < jArray.length(); j++) {

							System.out.println("MRNo------------> : " + jArray.getJSONObject(j).getString("MRNo").toString());
							System.out.println("PName------------> : " + jArray.getJSONObject(j).getString("PName").toString());
							System.out.println("DOB------------> : " + jArray.getJSONObject(j).getString("DOB").toString());
							System.out.println("Address------------> : " + jArray.getJSONObject(j).getString("Address").toString());

							// Every row writes to the same TextViews, so with several profile rows
							// the last one is what stays visible; the "Age" value goes into the
							// txt_dop field.
							String pname = jArray.getJSONObject(j).getString("PName").toString();
							String mrno = jArray.getJSONObject(j).getString("MRNo").toString();
							String address = jArray.getJSONObject(j).getString("Address").toString();
							String mob = jArray.getJSONObject(j).getString("Mobile").toString();
							String room = jArray.getJSONObject(j).getString("Room").toString();
							String nextvisit_time = jArray.getJSONObject(j).getString("NextVisit").toString();
							String age = jArray.getJSONObject(j).getString("Age").toString();

							System.out.print("time-------->"+nextvisit_time);
							System.out.print("age-------->"+age);


							((TextView) findViewById(R.id.txt_mrino)).setText(mrno);

							((TextView) findViewById(R.id.txt_name)).setText(pname);

							((TextView) findViewById(R.id.txt_dop)).setText(age);
							((TextView) findViewById(R.id.txt_address)).setText(address);
							((TextView) findViewById(R.id.txt_mob)).setText(mob);
							((TextView) findViewById(R.id.txt_room)).setText(room);


						}

					} else {
						// Reached for any Status other than "Success", compared ignoring case.
						Utility.showMyDialog(mContext, "No Patient Details Found.");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Patient Details Found.");
			} catch (NullPointerException e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "Network Problem Please try again later.");
			}

		}
	}

}
