/*
 * Lets a doctor type a free-text remark and post it to a SOAP service, then shows the result.
 * onCreate sets up the text box and a live character counter. ClickMe checks the box through val
 * and, when it is not empty, copies the text into the shared msg field and starts RemarkTask.
 * RemarkTask reads the doctor, transaction and employee ids from the app-wide preferences and
 * sends the request, choosing the base URL from a stored flag that it updates after each reply.
 * onPostExecute reads the Status of each returned element and either confirms and returns to
 * DoctorViewList or shows the status text.
 */
package com.lorrono.akc.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Holds the state that RemarkTask reads and writes from its background thread: msg, flag, service,
 * URL1 and dlgProgress live here rather than in the task.
 */
public class DoctorRemarks extends Activity {
	EditText editfeedback;
	TextView uname;
	String errormessage = "";
	ProgressDialog dlgProgress;
	String msg = "";
	Context mContext;
	Activity mActivity;
	NetUtil netutil;
	SharedPreferences sharedPreferences;
	SoapService service;
	String URL1 = "";
	/**
	 * Working copy of the stored server selector: doInBackground loads it from the "flag"
	 * preference (default 0), sets it to 1 after a non-empty JSON-array reply or to 2 after a
	 * parse failure, and saves it back so later requests start from that server.
	 */
	int flag;
	TextView countTextView;
	ImageView option;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark);

		mContext = this;
		mActivity = this;
		netutil = new NetUtil(this);
		sharedPreferences = this.getSharedPreferences("KONGUNAD_HOSPITAL", MODE_PRIVATE);

		uname = (TextView) findViewById(R.id.textView2);
		editfeedback = (EditText) findViewById(R.id.editfeedback);
		
		// The header shows the name stored under UNAME, or nothing when the key is absent.
		String DocName=KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
		TextView header_title=(TextView)findViewById(R.id.textHeaderTitle);
		header_title.setText("Remarks");
		
		TextView header_name=(TextView)findViewById(R.id.textHeaderName);
		header_name.setText(DocName);
		
		option=(ImageView)findViewById(R.id.img_menuicon);
		
		countTextView = (TextView) findViewById(R.id.txt_count);
		// Starts at the full budget of 1000; afterTextChanged recomputes it from the whole text
		// after every edit.
		countTextView.setText("Characters Remaining : 1000");


		editfeedback.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Remaining count is 1000 minus the current length, so 12 typed characters show
				// 988.
				countTextView.setText(" Characters Remaining : "
						+ (1000 - editable.toString().length()));
			}
		});
	}

	/**
	 * Only the submit button is handled; other view ids fall through the switch and do nothing.
	 * The text is copied to msg on the UI thread, so doInBackground reads a plain string instead
	 * of the EditText.
	 */
	public void ClickMe(View view) {
		switch (view.getId()) {
		case R.id.button_submit:
			errormessage = val();
			if (errormessage.length() > 0) {
				Utility.showMyDialog(mContext, errormessage);
			} else {
				msg = editfeedback.getText().toString();
				new RemarkTask().execute();
			}
			break;
		}
	}

	/**
	 * Returns an error message when the box is empty and an empty string otherwise; ClickMe treats
	 * any non-empty result as a failure. A remark made only of spaces has length above zero and
	 * passes.
	 */
	public String val() {

		String s = editfeedback.getText().toString();
		if (s.length() <= 0) {
			return "Please enter the Remarks.\n";
		}

		return "";
	}

	/**
	 * Back opens DoctorViewList as a new activity and finishes this one, so this screen does not
	 * stay on the stack.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(DoctorRemarks.this,
				DoctorViewList.class));
		finish();
	}
	
	/**
	 * The menu icon opens the popup menu; the notification icon opens Notification_List and closes
	 * this screen.
	 */
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.img_menuicon:
			PopupMenu popup = new PopupMenu(DoctorRemarks.this, view);
			popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());

			// For a Doctor login the bill and profile entries are removed before the menu is
			// shown; any other status keeps the whole menu.
			String l_status=KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
			System.out.println("l_status"+l_status);
			if(l_status.equalsIgnoreCase("Doctor"))
			{
				popup.getMenu().removeItem(R.id.item_bill);
				popup.getMenu().removeItem(R.id.item_myprofile);
			}
			
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Items are matched by their displayed title, not by id, so renaming a
							// title in the menu resource stops its branch from running. Only ABOUT
							// US is trimmed, and only LOGOUT is matched by containment.
							if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
								startActivity(new Intent(DoctorRemarks.this,
										DoctorHomeActivity.class));
								finish();
							} 
							else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US"))
							{
								startActivity(new Intent(DoctorRemarks.this,
										AboutUsActivity.class));
								finish();
							}
							else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
								startActivity(new Intent(DoctorRemarks.this,
										PatientReachus.class));
								finish();
							}else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
								// HELP keeps this screen open, while the other navigation items
								// finish it.
								KongunadHospitalApp.youTubeLoading(mActivity);
							}else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
								startActivity(new Intent(DoctorRemarks.this,
										CallUs.class));
								finish();
							} 
							else if (item.getTitle().toString().contains("LOGOUT")) {
								
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mActivity);
								builder.setCancelable(true);
								
								// The message depends on the login status; for a status other than
								// Doctor or Patient the dialog shows only the title and buttons.
								String login_status1=KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
								System.out.println("@@ login_status1 :"+login_status1);
								if(login_status1.equalsIgnoreCase("Doctor")){
						         builder.setMessage("Are you sure you want to logout?");
								}
								else	if(login_status1.equalsIgnoreCase("Patient"))
						{
							builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
						}
								builder.setTitle("SAMPLE CLINIC");
								
								builder.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});
						    
						
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										
								       // Confirming logout clears every stored preference through
								       // the shared editor, including the ids and the flag, before
								       // LoginPage opens.
								       KongunadHospitalApp.editor.clear().commit();
									
							       mActivity.startActivity(new Intent(
										mActivity, LoginPage.class));
									mActivity.finish();
									}
								});
						
						builder.show();
							
							}
							// Returning false tells PopupMenu that the click was not consumed
							// here.
							return false;
						}
					});

			popup.show();
			break;
			
			case R.id.img_notification:
			startActivity(new Intent(DoctorRemarks.this, Notification_List.class));
			finish();
			break;
		}
	}

	/**
	 * Runs the submission off the UI thread; it takes no parameters and passes the raw reply
	 * string to onPostExecute.
	 */
	public class RemarkTask extends AsyncTask<Void, Void, String> {
		String result;
		JSONObject json;
		JSONArray jsonArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When offline, the task cancels itself before the spinner appears, so doInBackground
			// and onPostExecute are skipped and onCancelled runs instead.
			if (!KongunadHospitalApp.appContext.isOnline(mContext)) {
				cancel(true);
				return;
			}
			// A non-cancelable spinner blocks the screen until onPostExecute dismisses it.
			dlgProgress = new ProgressDialog(mContext);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCanceledOnTouchOutside(false);
			dlgProgress.setMessage("Please wait while loading...");
			dlgProgress.show();
			dlgProgress.setCancelable(false);
			
		}

		@Override
		protected String doInBackground(Void... arg0) {
			service = new SoapService();

			// The flag decides which base URL Utility.CheckConnection1 returns; the method name is
			// appended to that URL.
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			
			String URL = Utility.CheckConnection1(flag)+"IPDRemarks";
			
			String drid = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
			String trans_id = KongunadHospitalApp.sharedPreferences.getString("Trans_id", "");
			System.out.println("-------mri------>"+ drid);
			String METHOD_NAME = "IPDRemarks";
			
			SoapObject request = new SoapObject(
					"http://tempuri.org/",
					METHOD_NAME);
			// The property names form the IPDRemarks call. UserType and ScreenName are fixed
			// values for this screen.
			request.addProperty("Employee_ID",KongunadHospitalApp.sharedPreferences.getString("employeeid", ""));
			request.addProperty("Transaction_ID",trans_id);
			request.addProperty("UserID",drid);
			request.addProperty("UserType","Doctor");
			request.addProperty("ScreenName","Remarks");
			request.addProperty("Remarks",msg);
			
			System.out.println("Request-------->"+request.toString());
			
			// The SOAP action is the namespace followed by the method name.
			result = service.mobisoap(METHOD_NAME, "http://tempuri.org/", URL,
					"http://tempuri.org/"+METHOD_NAME, request);
			System.out.println("result------------>"+result);
		try {
				// Parsing here only decides which server to use next. The parsed array is
				// discarded, and onPostExecute parses the reply again.
				JSONArray jArr = new JSONArray(result);
				if(jArr.length() > 0)
				{
					System.out.println("@@ jsonArray1 length"+jArr.length());
					 // A non-empty array marks the current server as good by saving flag 1; an
					 // empty array leaves the stored flag unchanged.
					 flag=1;
		       		KongunadHospitalApp.editor.putInt("flag", flag).commit();
		       		System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				}
				
		} 
			catch (JSONException e) {	
			// Not a JSON reply: switch to the alternate server and retry once
			System.out.println("@@ Enter");
			 flag=2;
	       		KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				// The retry reply replaces result whatever it contains. If it is not JSON either,
				// onPostExecute reports a network problem.
				URL1 = Utility.CheckConnection1(flag)+"IPDRemarks";
				result = service.mobisoap(METHOD_NAME, "http://tempuri.org/", URL1,
					"http://tempuri.org/IPDRemarks", request);
			
				e.printStackTrace();
		}
				
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissing first removes the spinner whether or not the reply parses.
			if (dlgProgress != null && dlgProgress.isShowing())
				dlgProgress.dismiss();
			System.out.println("result" + result);
			JSONArray jsonArray;
			try {

				jsonArray = new JSONArray(result);
				// Each array element is handled separately, so a reply with two elements can show
				// two dialogs or toasts, and an empty array shows nothing.
				for (int i = 0; i < jsonArray.length(); i++) {
					System.out.println("Status------------> : "
							+ jsonArray.getJSONObject(i).getString("Status").toString());
					
					String status = jsonArray.getJSONObject(i).getString("Status").toString();
					// Status is compared ignoring case. Any other value is shown as a toast, and
					// an element without Status throws JSONException and reaches the catch.
					if(status.equalsIgnoreCase("Success"))
					{
					AlertDialog.Builder builder = new AlertDialog.Builder(DoctorRemarks.this);
					builder.setCancelable(true);
					builder.setMessage("Your Remarks has been successfully submitted");
			        builder.setTitle("SAMPLE CLINIC");
			        
			        builder.setNegativeButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									// After OK the screen returns to DoctorViewList and closes.
									startActivity(new Intent(getApplicationContext(),
											DoctorViewList.class));
									finish();
								}
							});
			    
			        builder.show();
					}else	
					{
						Toast.makeText(mContext, status, Toast.LENGTH_SHORT).show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not a JSON array, including an empty string, ends here with a
				// generic message.
				Utility.showMyDialog(mContext,
					"Network Problem Please try again later.");
			}

		}
	}
}
