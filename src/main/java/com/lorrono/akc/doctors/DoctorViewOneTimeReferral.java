/*
 * Shows one doctor's one-time referral patients for a single day, fetched from a SOAP service that
 * answers in JSON, as a searchable list with a visited star on each row. onCreate, and any date
 * picked through showDate, start DoctorOneTimeReferralTask, which reads the date text, posts
 * Doctor_Referral_Details and, on the UI thread, rebuilds refarrayList and a new
 * CheckListBaseAdapter. Tapping a star asks for confirmation, stores the row's visit id and the
 * new state in activity fields, and runs IPD_VisitTask. That task posts
 * Doctor_Consultation_Update, refetches the list through the DoctorOneTimeReferralTask() method,
 * and redraws it with DoctorCheckDetail. Shared preferences carry the doctor id, the server-choice
 * flag, the last date and the tapped row for the next screen.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.lorrono.akc.utils.ReferralData;
import com.lorrono.akc.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The list data lives in refarrayList. The adapter keeps that same list object as its visible list
 * and filters it in place, so refarrayList always matches the rows on screen.
 */
public class DoctorViewOneTimeReferral extends Activity {
	ListView listview;
	TextView 	txtcal_from;
	private Calendar calendar;
	ReferralData rd;
	/**
	 * It is cleared and refilled by every load, and shrunk or regrown by every search, so a row
	 * position from the list view indexes straight into it.
	 */
	ArrayList<ReferralData> refarrayList;
	/**
	 * These hold today's date, read once in onCreate. They are used only as the date picker's
	 * starting values and are not updated when a date is chosen.
	 */
	private int year, month, day;
	/**
	 * This stays null until the first load succeeds. The search watcher checks for that, so typing
	 * earlier does nothing.
	 */
	CheckListBaseAdapter adapter;
	/**
	 * Both tasks create and assign this one dialog, so the field always holds the dialog of
	 * whichever task started last.
	 */
	ProgressDialog dlgProgress;
	public SoapService service;
	/**
	 * ipd_no_visit and visit_count are written by the star dialogs before IPD_VisitTask runs. Its
	 * background thread reads them, so they must be set before execute().
	 */
	String date_find_form = "", ipd_no_visit = "", visit_count = "";
	String URL1 = "";
	EditText txt_search;
	/**
	 * This is the server-choice value kept in preferences under "flag". It is read before each
	 * request and rewritten from what the reply looked like.
	 */
	int flag;
	Context mContext;
	/**
	 * After a load this holds the Status of the last row parsed.
	 */
	String status_arrival;
	
	//UI MENU POP UP
	Activity mActivity;

	NetUtil netutil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorview_referral);
		netutil = new NetUtil(this);
		mActivity=this;
		mContext=this;
		listview = (ListView) findViewById(R.id.listView_check);
		txtcal_from=(TextView)findViewById(R.id.textViewCalendar);
		
		refarrayList=new ArrayList<ReferralData>();
		txt_search = (EditText) findViewById(R.id.editText_search);
		
		((ImageView)findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
		// The header shows the stored user name. It is blank if "UNAME" was never saved.
		String name=KongunadHospitalApp.sharedPreferences.getString("UNAME","");
		System.out.println("-------drid------>"+name);
		((TextView)findViewById(R.id.textHeaderName)).setText(name);
		((TextView)findViewById(R.id.textHeaderTitle)).setText("One Time Referral");
		calendar = Calendar.getInstance();
		
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// When the launching intent carries a LastDate extra, only its presence matters. The date
		// restored is the one the last load saved under "LAST_DATE", not the extra's value.
		if(getIntent().getStringExtra("LastDate")!=null){
			
			String last=KongunadHospitalApp.sharedPreferences.getString("LAST_DATE","");
			txtcal_from.setText(last);
		}
		
		
		// The first load starts at once. It sends whatever the date text holds at that moment: the
		// restored date, or the layout's own text if there was no LastDate extra.
		DoctorOneTimeReferralTask oneTime = new DoctorOneTimeReferralTask();
		oneTime.execute();
		
		// The tapped row's fields reach DoctorViewList through the shared preferences editor, not
		// intent extras, and they are committed before the new screen starts.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts within the filtered rows. This lookup is correct because
				// refarrayList is the same list the adapter filters.
				String name=refarrayList.get(position).getP_name();
				String date=refarrayList.get(position).getP_date();
				System.out.println("-------------->"+refarrayList.get(position).getP_name());
				String p_id=refarrayList.get(position).getP_id();
				String ipdno=refarrayList.get(position).getP_ipdno();
				String main_doctor = refarrayList.get(position).getMain_doctor();
				String trans_id=refarrayList.get(position).getTransaction_id();
				KongunadHospitalApp.editor.putString("ipdno",ipdno);
				KongunadHospitalApp.editor.putString("name",name);
				KongunadHospitalApp.editor.putString("date",date);
				KongunadHospitalApp.editor.putString("MRI",p_id);
				KongunadHospitalApp.editor.putString("listtype","One Time Referral");
				KongunadHospitalApp.editor.putString("doctor_main",main_doctor);
				KongunadHospitalApp.editor.putString("Trans_id",trans_id);
				KongunadHospitalApp.editor.commit();
				
				Intent i=new Intent(DoctorViewOneTimeReferral.this,DoctorViewList.class);
				startActivity(i);
				
				
			}
		});
		
		// Searching runs only after the text changes. The lowercased query goes to the adapter's
		// filter, which matches on name or room.
		txt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// This is reapplied on every change to keep the soft keyboard showing while the
				// doctor types.
				DoctorViewOneTimeReferral.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				String text = txt_search.getText().toString().toLowerCase(Locale.getDefault());
				System.out.println("Test : " + text);
				if (adapter != null) {
					adapter.filter(text);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});
		
		
	}
	
	
	/**
	 * This takes a View so it can serve as a click handler. Dialog id 999 is the only id
	 * onCreateDialog answers.
	 */
	public void setDate(View arg0) {
		showDialog(999);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// A DatePickerDialog starts on today's date. Any other id returns null, so no dialog is
		// shown.
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		return null;
	}

	/**
	 * DatePicker reports months starting at zero, so one is added before showDate. September
	 * arrives as 8 and is passed on as 9.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			// arg1 = year
			// arg2 = month
			// arg3 = day
			showDate(arg1, arg2 + 1, arg3);
			String s1 = "" + arg3;
			int i1 = s1.length();
			String s2 = "" + (arg2 + 1);
			int i2 = s2.length();
		}
	};

	/**
	 * Pads day and month to two digits and reformats them. Day 7 and month 9 give "07-09-" plus
	 * the year, shown as "07-Sep-" plus the year. It then reloads
	 * the list for that day.
	 */
	private void showDate(int year, int month, int day) {
		String s1 = "" + day;
		int i1 = s1.length();
		String s2 = "" + month;
		int i2 = s2.length();

		// Padding gives DateFormate the fixed two-digit dd-MM shape it parses.
		if (i1 == 1) {
			s1 = "0" + s1;
		}
		if (i2 == 1) {
			s2 = "0" + s2;
		}

		// The label shows the dd-MMM-yyyy text, or "" if parsing failed. The next load reads this
		// label as its request date.
		txtcal_from.setText(DateFormate(s1+"-"+s2+"-"+year));
		
		// Each picked date starts a fresh load. Nothing stops an earlier load still in flight, so
		// whichever finishes last decides the list.
		DoctorOneTimeReferralTask oneTime = new DoctorOneTimeReferralTask();
		oneTime.execute();
	}
	
	/**
	 * This single handler serves both the menu icon and the notification icon and tells them apart
	 * by view id.
	 */
	public void myClickHandler(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.img_menuicon:
			// The shared options menu is inflated and then trimmed, because the bill and profile
			// entries are removed from this screen.
			PopupMenu popup = new PopupMenu(this, v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());
			popup.getMenu().removeItem(R.id.item_bill);
			popup.getMenu().removeItem(R.id.item_myprofile);
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Items are matched by their title text, not their id, so changing a menu
					// title in the resource would silently stop its branch from running.
					if(item.getTitle().toString().equalsIgnoreCase("HOME")){
						Intent i =new Intent(DoctorViewOneTimeReferral.this,DoctorHomeActivity.class);
						startActivity(i);
						DoctorViewOneTimeReferral.this.finish();
					}else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")){
						Intent i6 = new Intent(DoctorViewOneTimeReferral.this,AboutUsActivity.class);
						startActivity(i6);
						DoctorViewOneTimeReferral.this.finish();
					}else if(item.getTitle().toString().equalsIgnoreCase("REACH US")){
						Intent i1 = new Intent(DoctorViewOneTimeReferral.this,PatientReachus.class);
						startActivity(i1);
						DoctorViewOneTimeReferral.this.finish();
					}else if(item.getTitle().toString().equalsIgnoreCase("HELP")){
						// HELP opens the help content and keeps this screen open. Every other
						// navigation item finishes this screen.
						KongunadHospitalApp.youTubeLoading(mActivity);
					}else if(item.getTitle().toString().equalsIgnoreCase("CALL US")){
						Intent i7 = new Intent(DoctorViewOneTimeReferral.this,CallUs.class);
						startActivity(i7);
						DoctorViewOneTimeReferral.this.finish();
					}
					else if(item.getTitle().toString().contains("LOGOUT")){
						
						// The logout message depends on the stored login role. A role that is
						// neither Doctor nor Patient gets a dialog with only a title and buttons.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
						alertDialogBuilder.setCancelable(true);
						String login_status=KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");
						System.out.println("@@ login_status1 :" + login_status);

						if (login_status.equalsIgnoreCase("Doctor")) {
							alertDialogBuilder.setMessage("Are you sure you want to logout?");

						}
						else if (login_status.equalsIgnoreCase("Patient")) {
							alertDialogBuilder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
						}
						alertDialogBuilder.setTitle("RIVERSIDE HEALTH CENTRE");
						alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) 
									{
										dialog.cancel();
									}
								});
						alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) 
									{
										
										dialog.cancel();
										// Confirming logout clears every stored preference,
										// including the doctor id, the server flag and the last
										// date, before returning to LoginPage.
										KongunadHospitalApp.editor.clear().commit();
										Intent i1=new Intent(mActivity,LoginPage.class);
										mActivity.startActivity(i1);
										mActivity.finish();
									}
								});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
						
					}
					// Returning false reports the menu click as not consumed.
					return false;
				}
			});
			popup.show();
			break;
			
		// Opening notifications finishes this screen, so Back from there does not return here.
		case R.id.img_notification:
			i=new Intent(this,Notification_List.class);
			startActivity(i);
			finish();
			break;
			
		}
	}
	
	
	/**
	 * Back always opens DoctorInPatient and finishes this screen, whatever screen came before.
	 */
	@Override
	public void onBackPressed() {
		Intent oi1 = new Intent(DoctorViewOneTimeReferral.this,DoctorInPatient.class);
		startActivity(oi1);
		this.finish();
	}
	
	/**
	 * Parses dd-MM-yyyy and formats dd-MMM-yyyy in English, so month names are the ones the
	 * server reads. On a parse failure it returns "", which blanks the field and
	 * sends an empty date.
	 */
	public String DateFormate(String date) {
		String outPutDate = "";
		try {
			SimpleDateFormat df_input = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
			SimpleDateFormat df_output = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
			Date date1;
			date1 = df_input.parse(date);

			outPutDate = df_output.format(date1);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return outPutDate;
	}
	
	/**
	 * This loads the referral list for the date in the label. The same request code is repeated in
	 * the DoctorOneTimeReferralTask() method, which IPD_VisitTask calls from its background
	 * thread.
	 */
	public class DoctorOneTimeReferralTask extends AsyncTask<Void, Void, String> {
		String returncode = "";
		JSONArray jsonArray;
		JSONObject json;
		String result, name="", date = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Offline, the task is cancelled before it runs. AsyncTask then delivers onCancelled
			// instead of onPostExecute, so this branch only redirects to NetworkActivity, tagged
			// with origin 6, and closes this screen.
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewOneTimeReferral.this)) {

				cancel(true);
				startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity", 6));
	        	finish();
			} else {
				// The spinner is modal: it cannot be cancelled by Back or by an outside touch, and
				// onPostExecute dismisses it.
				dlgProgress = new ProgressDialog(mContext);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
				dlgProgress.setCancelable(false);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			service=new SoapService();
			// The stored flag, 0 if unset, picks the base address that Utility.CheckConnection1
			// returns. The operation name is appended to it.
			flag=KongunadHospitalApp.sharedPreferences.getInt("flag",0);
			String URL=Utility.CheckConnection1(flag)+"Doctor_Referral_Details";
			System.out.println("URL------>"+URL);
			
			SoapObject object=new SoapObject("http://tempuri.org/","Doctor_Referral_Details");
			String drId=KongunadHospitalApp.sharedPreferences.getString("DRID","");
			System.out.println("-------drid------>"+drId);
			// From and To are both this one label value, so each request covers a single day.
			date_find_form=txtcal_from.getText().toString();
			// LAST_DATE is only put here. It is saved by the next commit on the shared editor,
			// either the flag commit below or the array_length commit in onPostExecute.
			KongunadHospitalApp.editor.putString("LAST_DATE",txtcal_from.getText().toString());
			System.out.println("-------date------>"+date_find_form);
			object.addProperty("DrID",drId);
			object.addProperty("FromDate",date_find_form);
			object.addProperty("ToDate",date_find_form);
			object.addProperty("ScreenName","One Time Referral");
			object.addProperty("UserID",drId);
			object.addProperty("UserType","Doctor");
			object.addProperty("PatientType","Routine Consult");
			
			System.out.println("Request-------->"+object.toString());
			// The reply comes back as a string. It is checked only by whether it parses as a JSON
			// array.
			result=service.mobisoap("Doctor_Referral_Details","http://tempuri.org/",URL,"http://tempuri.org/Doctor_Referral_Details",object);
			System.out.println("result------------>"+result);
			JSONArray checkjsonArray = null;
			// A JSON array with at least one element stores flag 1. An empty array leaves the flag
			// as it was. Text that does not parse stores flag 2 and repeats the same request once
			// against the base for flag 2.
			try {
				checkjsonArray = new JSONArray(result);
				if (checkjsonArray.length() > 0) {
					System.out.println("@@ jsonArray1 length"+ checkjsonArray.length());
					flag=1;
					KongunadHospitalApp.editor.putInt("flag",flag);
					KongunadHospitalApp.editor.commit();
					System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				}
			} catch (JSONException e) {
				System.out.println("@@ Enter");
				flag=2;
				KongunadHospitalApp.editor.putInt("flag",flag);
				KongunadHospitalApp.editor.commit();
				System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				URL1 = Utility.CheckConnection1(flag)+ "Doctor_Referral_Details";
				result = service.mobisoap("Doctor_Referral_Details","http://tempuri.org/", URL1,"http://tempuri.org/Doctor_Referral_Details", object);
				e.printStackTrace(); 
			}
			// After the fallback, the second reply is returned without any further check. If it
			// does not parse either, onPostExecute falls into its JSON error branch.
			return result;
		}

		@Override
		protected void onPostExecute(String o) {
			// The dialog is dismissed first, so every outcome below, data or error, leaves no
			// spinner showing.
			if (dlgProgress != null&& dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			System.out.println("result"+ o);
			try {
				jsonArray = new JSONArray(o);
				// The size of the outer array is stored under "array_length". This commit also
				// saves any values still pending on the editor.
				KongunadHospitalApp.editor.putInt("array_length",jsonArray.length());
				KongunadHospitalApp.editor.commit();

				// The outer array holds status entries. Each Success entry replaces the whole list
				// and each other entry hides it, so when there are several entries the last one
				// decides what is shown.
				for (int a = 0; a < jsonArray.length(); a++) {

					String result = jsonArray.getJSONObject(a).getString("Status").toString();
					System.out.println("Status------------> : "+ result);

					if (jsonArray.getJSONObject(a).getString("Status").toString().equalsIgnoreCase("Success")) {
						
						JSONArray jsonarr=jsonArray.getJSONObject(a).getJSONArray("DoctorReferralList");
						// The list is cleared before parsing. A row missing any of the keys read
						// below throws, leaving only the rows parsed so far, and the catch hides
						// the list.
						refarrayList.clear();
						
						for(int i=0;i<jsonarr.length();i++){
							System.out.println("Patient_ID------------> : "+jsonarr.getJSONObject(i).getString("Patient_ID").toString());
							System.out.println("PatientName------------> : "+jsonarr.getJSONObject(i).getString("PatientName").toString());
							System.out.println("IPDNo------------> : "+jsonarr.getJSONObject(i).getString("IPDNo").toString());
							System.out.println("TYPE------------> : "+jsonarr.getJSONObject(i).getString("TYPE").toString());
							System.out.println("VisitDate------------> : "+jsonarr.getJSONObject(i).getString("VisitDate").toString());
							System.out.println("VisitTime------------> : "+jsonarr.getJSONObject(i).getString("VisitTime").toString());
							
							String p_id=jsonarr.getJSONObject(i).getString("Patient_ID").toString();
							String p_name=jsonarr.getJSONObject(i).getString("PatientName").toString();
							String p_ipdno=jsonarr.getJSONObject(i).getString("IPDNo").toString();
							String p_type=jsonarr.getJSONObject(i).getString("TYPE").toString();
							String p_date=jsonarr.getJSONObject(i).getString("VisitDate").toString();
							String p_time=jsonarr.getJSONObject(i).getString("VisitTime").toString();
							String p_room_no=jsonarr.getJSONObject(i).getString("Room_No").toString();
							// VisitID and IsVisited must be JSON numbers or numeric strings.
							// getInt throws on anything else, and the whole load then counts as no
							// data.
							int p_visit_id=jsonarr.getJSONObject(i).getInt("VisitID");
							int isvisit=jsonarr.getJSONObject(i).getInt("IsVisited");
							status_arrival = jsonarr.getJSONObject(i).getString("Status").toString();
							String main_doctor = jsonarr.getJSONObject(i).getString("MainDoctor").toString();
							String trans_id=jsonarr.getJSONObject(i).getString("Transaction_ID").toString();
							System.out.println("visit-------------->"+p_visit_id);
							System.out.println("visit_status---->"+isvisit);
							System.out.println("trans id---->"+trans_id);
							
							rd = new ReferralData();
							// Serial numbers count from 1 in server order. The search filter keeps
							// each row's original number.
							rd.setP_sno(""+(i+1));
							rd.setP_id(p_id);
							rd.setP_name(p_name);
							rd.setP_ipdno(p_ipdno);
							rd.setP_type(p_type);
							rd.setP_date(p_date);
							rd.setP_time(p_time);
							rd.setP_room(p_room_no);
							// The visit id is stored through setP_visited. The star dialogs later
							// read it back with getP_visited and send it as VisitID.
							rd.setP_visited(""+p_visit_id);
							rd.setP_isvisit(""+isvisit);
							rd.setMain_doctor(main_doctor);
							rd.setTransaction_id(trans_id);
							rd.setStatus(status_arrival);
							
							refarrayList.add(rd);
							
						}
						// A new adapter is built every load, because its constructor copies the
						// full list as the search baseline. The old adapter's copy would hold the
						// previous day's rows.
						adapter=new CheckListBaseAdapter(mContext,refarrayList);
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						listview.setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.textView_nodata)).setVisibility(View.GONE);

					}
					else{
						// A non-Success status shows the no-data text instead of the list.
						listview.setVisibility(View.GONE);
						((TextView)findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.textView_nodata)).setText("No Appointments Found");
					}
				}
				System.out.println("-----------name-------->"+name);
				System.out.println("-----------date-------->"+date);

			} catch (JSONException e) {
				// A malformed reply or row lands here and shows the no-data text. Any other
				// exception, such as a null reply, shows a dialog instead.
				e.printStackTrace();
				listview.setVisibility(View.GONE);
				((TextView)findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.textView_nodata)).setText("No Appointments Found");
			}
			catch (Exception e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Appointments Found...");
			}
		}

	}
	
	/**
	 * This sends the visited or not-visited change for the row held in ipd_no_visit and
	 * visit_count, then refreshes the list within the same background run.
	 */
	public class IPD_VisitTask extends AsyncTask<Void, Void, String> {
		String returncode = "", DoctorDetail="";
		JSONArray jsonArray;
		JSONObject json;
		String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewOneTimeReferral.this)) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity", 6));
	        	finish();
			} else {
				dlgProgress = new ProgressDialog(mContext);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
				dlgProgress.setCancelable(false);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			service=new SoapService();
			// It uses the same flag-based address choice and single fallback retry as the list
			// load.
			flag=KongunadHospitalApp.sharedPreferences.getInt("flag",0);
			String URL=Utility.CheckConnection1(flag)+"Doctor_Consultation_Update";
			System.out.println("URL------>"+URL);

			SoapObject object=new SoapObject("http://tempuri.org/","Doctor_Consultation_Update");
			String drId=KongunadHospitalApp.sharedPreferences.getString("DRID","");
			System.out.println("-------drid------>"+drId);
			System.out.println("ipd_no_visit"+ipd_no_visit);

			// VisitID carries the row's visit id. IsVisited is "1" when marking visited and "0"
			// when marking not visited.
			object.addProperty("VisitID", ipd_no_visit);
			object.addProperty("IsVisited", visit_count);
			object.addProperty("ScreenName", "Onetime Referral");
			object.addProperty("UserID", drId);
			object.addProperty("UserType", "Doctor");
			object.addProperty("Type", "1");

			System.out.println("Request-------->"+object.toString());
			result=service.mobisoap("Doctor_Consultation_Update","http://tempuri.org/",URL,"http://tempuri.org/Doctor_Consultation_Update",object);
			System.out.println("result------------>"+result);

			JSONArray checkjsonArray = null;
			try {
				checkjsonArray = new JSONArray(result);
				if (checkjsonArray.length() > 0) {
					System.out.println("@@ jsonArray1 length"+ checkjsonArray.length());
					flag=1;
					KongunadHospitalApp.editor.putInt("flag",flag);
					KongunadHospitalApp.editor.commit();
					System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				}
			} catch (JSONException e) {
				System.out.println("@@ Enter");
				flag=2;
				KongunadHospitalApp.editor.putInt("flag",flag);
				KongunadHospitalApp.editor.commit();
				System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				URL1 = Utility.CheckConnection1(flag)+ "Doctor_Consultation_Update";
				result = service.mobisoap("Doctor_Consultation_Update","http://tempuri.org/", URL1,"http://tempuri.org/Doctor_Consultation_Update", object);
				e.printStackTrace(); 
			}

			// The refreshed list is fetched right after the update, still off the UI thread, and
			// kept until onPostExecute. The Type value sent just above stays as written.
			DoctorDetail=DoctorOneTimeReferralTask();
			System.out.println("@@ update_ststus : "+DoctorDetail);
			return result;
		}

		@Override
		protected void onPostExecute(String o) {
			if (dlgProgress != null&& dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			System.out.println("result"+ o);
			try {
				jsonArray = new JSONArray(o);
				// The update's reply size is stored under "array_length", which also saves the
				// ipdno_visit_status value put by the star dialog.
				KongunadHospitalApp.editor.putInt("array_length",jsonArray.length());
				KongunadHospitalApp.editor.commit();

				for (int a = 0; a < jsonArray.length(); a++) {
					String result = jsonArray.getJSONObject(a).getString("Status").toString();
					System.out.println("Status------------> : "+ result);

					String status = jsonArray.getJSONObject(a).getString("Status").toString();
					// Each status entry shows its Status text in a toast. Only a Success entry
					// applies the list fetched in the background.
					if (status.equalsIgnoreCase("Success")) {
						Toast.makeText(getApplicationContext(),status,Toast.LENGTH_SHORT).show();
						DoctorCheckDetail(DoctorDetail);
					}else{
						Toast.makeText(getApplicationContext(),status,Toast.LENGTH_SHORT).show();
					}
				}


			} catch (JSONException e) {
				e.printStackTrace();
				// An update reply that is not JSON shows a dialog. The star image already changed
				// in the dialog handler stays as it is.
				Utility.showMyDialog(mContext, "No Appointments Found.");
			}
			catch (Exception e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Appointments Found...");
			}
		}

	}
	
	/**
	 * This method shares its name with the inner task class. Java keeps method and type names
	 * apart, so a call with parentheses reaches this method. It runs the same request as the task,
	 * but synchronously, so it must be called off the UI thread.
	 */
	public String DoctorOneTimeReferralTask() {
		service=new SoapService();
		flag=KongunadHospitalApp.sharedPreferences.getInt("flag",0);
		String URL=Utility.CheckConnection1(flag)+"Doctor_Referral_Details";
		System.out.println("URL------>"+URL);

		SoapObject object=new SoapObject("http://tempuri.org/","Doctor_Referral_Details");
		String drId=KongunadHospitalApp.sharedPreferences.getString("DRID","");
		System.out.println("-------drid------>"+drId);
		// It reads the date label directly, so the refresh covers the same day as the list on
		// screen.
		date_find_form=txtcal_from.getText().toString();
		KongunadHospitalApp.editor.putString("LAST_DATE",txtcal_from.getText().toString());
		System.out.println("-------date------>"+date_find_form);
		object.addProperty("DrID",drId);
		object.addProperty("FromDate",date_find_form);
		object.addProperty("ToDate",date_find_form);
		object.addProperty("ScreenName","One Time Referral");
		object.addProperty("UserID",drId);
		object.addProperty("UserType","Doctor");
		object.addProperty("PatientType","Routine Consult");

		System.out.println("Request-------->"+object.toString());
		String result=service.mobisoap("Doctor_Referral_Details","http://tempuri.org/",URL,"http://tempuri.org/Doctor_Referral_Details",object);
		System.out.println("result------------>"+result);
		JSONArray checkjsonArray = null;
		// The same check as the task applies: a non-empty array stores flag 1, and text that does
		// not parse stores flag 2 and is retried once.
		try {
			checkjsonArray = new JSONArray(result);
			if (checkjsonArray.length() > 0) {
				System.out.println("@@ jsonArray1 length"+ checkjsonArray.length());
				flag=1;
				KongunadHospitalApp.editor.putInt("flag",flag);
				KongunadHospitalApp.editor.commit();
				System.out.println("@@URL:"+Utility.CheckConnection1(flag));
			}
		} catch (JSONException e) {
			System.out.println("@@ Enter");
			flag=2;
			KongunadHospitalApp.editor.putInt("flag",flag);
			KongunadHospitalApp.editor.commit();
			System.out.println("@@URL:"+Utility.CheckConnection1(flag));
			URL1 = Utility.CheckConnection1(flag)+ "Doctor_Referral_Details";
			result = service.mobisoap("Doctor_Referral_Details","http://tempuri.org/", URL1,"http://tempuri.org/Doctor_Referral_Details", object);
			e.printStackTrace(); 
		}
		// The raw reply is returned for DoctorCheckDetail to parse.
		return result;
	}
	
	/**
	 * Refills refarrayList in place and sets a new adapter on it, as the
	 * DoctorOneTimeReferralTask load does.
	 */
	public void DoctorCheckDetail(String o) {

		System.out.println("result"+ o);
		try {
			JSONArray jsonArray = new JSONArray(o);
			KongunadHospitalApp.editor.putInt("array_length",jsonArray.length());
			KongunadHospitalApp.editor.commit();

			for (int a = 0; a < jsonArray.length(); a++) {

				String result = jsonArray.getJSONObject(a).getString("Status").toString();
				System.out.println("Status------------> : "+ result);

				if (jsonArray.getJSONObject(a).getString("Status").toString().equalsIgnoreCase("Success")) {
					JSONArray jsonarr=jsonArray.getJSONObject(a).getJSONArray("DoctorReferralList");
					// Clearing refarrayList also empties the old adapter's visible list, since
					// both hold the same object, until the new adapter is set below.
					refarrayList.clear();
					for(int i=0;i<jsonarr.length();i++){
						System.out.println("Patient_ID------------> : "+jsonarr.getJSONObject(i).getString("Patient_ID").toString());
						System.out.println("PatientName------------> : "+jsonarr.getJSONObject(i).getString("PatientName").toString());
						System.out.println("IPDNo------------> : "+jsonarr.getJSONObject(i).getString("IPDNo").toString());
						System.out.println("TYPE------------> : "+jsonarr.getJSONObject(i).getString("TYPE").toString());
						System.out.println("VisitDate------------> : "+jsonarr.getJSONObject(i).getString("VisitDate").toString());
						System.out.println("VisitTime------------> : "+jsonarr.getJSONObject(i).getString("VisitTime").toString());
						String p_id=jsonarr.getJSONObject(i).getString("Patient_ID").toString();
						String p_name=jsonarr.getJSONObject(i).getString("PatientName").toString();
						String p_ipdno=jsonarr.getJSONObject(i).getString("IPDNo").toString();
						String p_type=jsonarr.getJSONObject(i).getString("TYPE").toString();
						String p_date=jsonarr.getJSONObject(i).getString("VisitDate").toString();
						String p_time=jsonarr.getJSONObject(i).getString("VisitTime").toString();
						String p_room_no=jsonarr.getJSONObject(i).getString("Room_No").toString();
						int p_visit_id=jsonarr.getJSONObject(i).getInt("VisitID");
						int isvisit=jsonarr.getJSONObject(i).getInt("IsVisited");
						String main_doctor = jsonarr.getJSONObject(i).getString("MainDoctor").toString();
						System.out.println("visit-------------->"+p_visit_id);
						System.out.println("visit_status---->"+isvisit);
						rd = new ReferralData();
						rd.setP_sno(""+(i+1));
						rd.setP_id(p_id);
						rd.setP_name(p_name);
						rd.setP_ipdno(p_ipdno);
						rd.setP_type(p_type);
						rd.setP_date(p_date);
						rd.setP_time(p_time);
						rd.setP_room(p_room_no);
						rd.setP_visited(""+p_visit_id);
						rd.setP_isvisit(""+isvisit);
						rd.setMain_doctor(main_doctor);
						// Transaction_ID and Status are read directly into the row, so a missing
						// key throws and ends the parse just as the other fields do.
						rd.setTransaction_id(jsonarr.getJSONObject(i).getString("Transaction_ID"));
						rd.setStatus(jsonarr.getJSONObject(i).getString("Status"));
						refarrayList.add(rd);
					}
					// No notifyDataSetChanged call is needed here, because setAdapter makes the
					// list view read the new adapter from scratch.
					adapter=new CheckListBaseAdapter(mContext,refarrayList);
					listview.setAdapter(adapter);
					listview.setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.textView_nodata)).setVisibility(View.GONE);
				}else{
					listview.setVisibility(View.GONE);
					((TextView)findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.textView_nodata)).setText("No Appointments Found");
				}

			}


		} catch (JSONException e) {
			e.printStackTrace();
			listview.setVisibility(View.GONE);
			((TextView)findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.textView_nodata)).setText("No Appointments Found");
		}
		catch (Exception e) {
			e.printStackTrace();
			Utility.showMyDialog(mContext, "No Appointments Found...");
		}
		
	}
	
	/**
	 * The adapter shows the rows and filters them in place. itemDetailsrrayList is the caller's
	 * list and is changed by the filter, while arraylist is a private copy of all rows taken at
	 * construction.
	 */
	class CheckListBaseAdapter extends BaseAdapter {
		private ArrayList<ReferralData> itemDetailsrrayList,arraylist;
		private LayoutInflater l_Inflater;

		public CheckListBaseAdapter(Context context,ArrayList<ReferralData> results) {
			itemDetailsrrayList = results;
			l_Inflater = LayoutInflater.from(context);
			arraylist = new ArrayList<ReferralData>();
			// The copy holds the full set of rows, so clearing the search can bring back every row
			// after a narrower filter.
			arraylist.addAll(itemDetailsrrayList);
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

		/**
		 * Views are recycled through ViewHolder tags, so every visual property below is set on
		 * every call to overwrite the values left by earlier rows.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = l_Inflater.inflate(R.layout.referral_listitem, null);
				holder = new ViewHolder();
				holder.txt_sno = (TextView) convertView.findViewById(R.id.textSno1);
				holder.txt_name = (TextView) convertView.findViewById(R.id.textName1);
				holder.txt_date = (TextView) convertView.findViewById(R.id.textTime1);
				holder.txt_type = (TextView) convertView.findViewById(R.id.texttype);
				holder.img = (ImageView) convertView.findViewById(R.id.imageView_star);
				holder.newimg = (ImageView) convertView.findViewById(R.id.imageView_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The text view named for the date shows the room number. Name, room and type are
			// parsed as HTML, so markup in those fields is rendered, not shown literally.
			holder.txt_sno.setText(itemDetailsrrayList.get(position).getP_sno() + "");
			holder.txt_name.setText(Html.fromHtml(itemDetailsrrayList.get(position).getP_name()));
			holder.txt_date.setText(Html.fromHtml(itemDetailsrrayList.get(position).getP_room()));
			holder.txt_type.setText(Html.fromHtml(itemDetailsrrayList.get(position).getP_type()));
			
			// The new badge is hidden only when Status is "OLD", ignoring case. Any other value,
			// including an empty one, shows it.
			if(itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("OLD")){
				holder.newimg.setVisibility(View.GONE);
			}else{
				holder.newimg.setVisibility(View.VISIBLE);
			}
			// An IsVisited of "0" shows the star1 image. Any other value shows the star image.
			if(itemDetailsrrayList.get(position).getP_isvisit().equalsIgnoreCase("0")){
				holder.img.setImageResource(R.drawable.star1);
			}else{
				holder.img.setImageResource(R.drawable.star);
			}

			// The same visit check decides the dialog: "1" offers to mark the row not visited, and
			// anything else offers to mark it visited.
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemDetailsrrayList.get(position).getP_isvisit().equalsIgnoreCase("1")){
						AlertDialog.Builder builder = new AlertDialog.Builder(DoctorViewOneTimeReferral.this);
						builder.setMessage("Are you sure you want to mark as NOT VISITED?");
						builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								// The star changes at once, before the server answers, and is not
								// changed back if the update fails.
								holder.img.setImageResource(R.drawable.star1);

								// refarrayList is the same list as itemDetailsrrayList, so this
								// position picks the same row even while a search is active.
								ipd_no_visit=refarrayList.get(position).getP_visited();
								System.out.println("ipd_no_visit-->"+ipd_no_visit);

								// The shared fields are filled before execute(), because
								// IPD_VisitTask reads them on its background thread.
								visit_count="0";
								IPD_VisitTask ipd_visit=new IPD_VisitTask();
								ipd_visit.execute();
							}
						});
						builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.cancel();
							}
						});
						AlertDialog alert11 = builder.create();
						alert11.show();
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(DoctorViewOneTimeReferral.this);
						builder.setMessage("Are you sure you want to mark as VISITED?");
						builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								ipd_no_visit=refarrayList.get(position).getP_visited();
								System.out.println("ipd_no_visit-->"+ipd_no_visit);
								// This value is only put on the editor here. It is saved by a
								// later commit, such as the array_length commit in IPD_VisitTask.
								KongunadHospitalApp.editor.putString("ipdno_visit_status",ipd_no_visit);

								visit_count="1";
								IPD_VisitTask ipd_visit=new IPD_VisitTask();
								ipd_visit.execute();
								holder.img.setImageResource(R.drawable.star);
							}
						});
						builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.cancel();
							}
						});
						AlertDialog alert11 = builder.create();
						alert11.show();
					}


				}
			});

			// Rows alternate between white on even positions and light gray on odd ones. This is
			// set on each call because a recycled view may come from a row of the other parity.
			int color;
			if (position % 2 == 0) {
				color = Color.parseColor("#ffffff");
				convertView.setBackgroundColor(color);
			} else {
				color = Color.parseColor("#f4f4f4");
				convertView.setBackgroundColor(color);
			}

			return convertView;
		}

		/**
		 * The visible list is rebuilt from the full copy. With query "12", a row is kept when its
		 * lowercased name or room contains "12", and each row is added at most once.
		 */
		public void filter(String text) {
			text = text.toLowerCase(Locale.getDefault());
			itemDetailsrrayList.clear();
			// An empty query restores every row in its original order.
			if (text.length() == 0) {
				itemDetailsrrayList.addAll(arraylist);
			} else {
				for (ReferralData listData : arraylist) {
					if (listData.getP_name().toLowerCase(Locale.getDefault()).contains(text)) {
						itemDetailsrrayList.add(listData);
					}
					else if (listData.getP_room().toLowerCase(Locale.getDefault()).contains(text)) {
						itemDetailsrrayList.add(listData);
					}
				}
			}
			// Observers are notified here, so the list view redraws from the rebuilt list.
			notifyDataSetChanged();
		}
	}

	/**
	 * ViewHolder caches one row's views in the row's tag, so that findViewById runs only when a
	 * row view is first inflated.
	 */
	static class ViewHolder {
		TextView txt_sno, txt_name, txt_date,txt_type;
		ImageView img,newimg;

	}
	
}
