/*
 * Shows a doctor's out-patient appointments for one chosen day and opens a patient's details when
 * a row is tapped. Opening the screen and each date picked in the calendar dialog start a
 * background SOAP request. The request reads the date from the calendar text view and the doctor
 * id from shared preferences. The JSON reply fills a shared patient list, which both the list
 * adapter and the row-click handler read. Shared preferences also carry the last date, the server
 * choice flag and the tapped patient's details on to other screens.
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
import android.text.Html;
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
import com.lorrono.akc.utils.PatientClass;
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
 * The request's date comes only from txtcal's text, so anything that changes the date must update
 * txtcal before starting a new DoctorOutPatientAsyns.
 */
public class DoctorOutPatient extends Activity{
	Context mContext;
	Activity mActivity;
	/**
	 * Copy of the date last sent to the server, refreshed on each background request.
	 */
	String date_find="";
	public  SoapService service;
	/**
	 * Selects which server base address Utility.CheckConnection1 returns; it is read from
	 * preferences and rewritten after each request.
	 */
	int flag;
	String URL1 = "";
	NetUtil netutil;
	/**
	 * arrcheckpatientlist is the list the adapter is built on, so the row-click handler's
	 * positions index straight into it.
	 */
	ArrayList<PatientClass> arrcheckpatientlist,hcList;
	PatientClass obj;
	ListView listview;
	ProgressDialog dlgProgress;
	private int year;
	private int month;
	private int day;
	private Calendar calendar;
	TextView txtcal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctoroutpatient);
		netutil=new NetUtil(this);
		mContext=this;
		mActivity=this;
		arrcheckpatientlist=new ArrayList<PatientClass>();
		hcList=new ArrayList<PatientClass>();
		((TextView)findViewById(R.id.textHeaderTitle)).setText("Out-Patients");

		txtcal=(TextView)findViewById(R.id.textViewCalendar);
		listview=(ListView)findViewById(R.id.listView_checkout);
		((ImageView)findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);

		
		String drid=KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
		System.out.println("-------drid------>"+drid);
		((TextView)findViewById(R.id.textHeaderName)).setText(drid);
		
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at zero, so one is added before formatting; this writes today's
		// date into txtcal, ready for the first request.
		showDate(year, month + 1, day);
		
		
		// When the caller passes a LastDate extra, the date saved by the previous request replaces
		// today's date, so the list reopens on the day last viewed.
		if(getIntent().getStringExtra("LastDate")!=null){
		String lastdate=	KongunadHospitalApp.sharedPreferences.getString("LAST_DATE", "");
		txtcal.setText(lastdate);
		}
		
		// Started after txtcal holds its final date, because the background task reads the date
		// from that view.
		new DoctorOutPatientAsyns().execute();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes arrcheckpatientlist, the same list the adapter was built
				// from, so the tapped row and the stored patient match.
				String ptname=arrcheckpatientlist.get(position).getName();
				String ptcompdatetime=arrcheckpatientlist.get(position).getDate_time();
				String dr_name=arrcheckpatientlist.get(position).getMain_doctor();
				String pid=arrcheckpatientlist.get(position).getP_id();
				
				System.out.println("-------------->"+arrcheckpatientlist.get(position).getName());
				System.out.println("dr_name-------------->"+dr_name);
				// The patient's details go into preferences for DoctorViewList to read; ipdno is
				// cleared and listtype is set to "CheckOut" for this list, and commit runs before
				// the next screen is started.
				KongunadHospitalApp.editor.putString("ipdno","");
				KongunadHospitalApp.editor.putString("name",ptname);
				KongunadHospitalApp.editor.putString("date",ptcompdatetime);
				KongunadHospitalApp.editor.putString("doctor_main",dr_name);
				KongunadHospitalApp.editor.putString("MRI",pid);
				KongunadHospitalApp.editor.putString("listtype","CheckOut");
				KongunadHospitalApp.editor.commit();
				
				startActivity(new Intent(DoctorOutPatient.this, DoctorViewList.class));
				finish();
				
			}
		});
}
	

	public class DoctorOutPatientAsyns extends AsyncTask<Void, Void,String>
	{
		String returncode="",name="",date="";
		String result;
		JSONObject json;
		JSONArray jsonArray;
		
		/**
		 * When offline, the task is cancelled before its background work runs, NetworkActivity
		 * opens with from_activity set to 1, and this screen closes; otherwise a spinner that
		 * cannot be dismissed covers the screen while loading.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorOutPatient.this)) {
				this.cancel(true);
				startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity", 1));
				finish();
			}else{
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
			//Assign and get the flag value
			flag=KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String METHOD_NAME="Out_Patient_List_WithDate";

			// The endpoint is the base address chosen by the stored flag with the method name
			// appended.
			String URL=Utility.CheckConnection1(flag)+METHOD_NAME;
			System.out.println("URL------>"+URL);
			String SOAP_ACTION="http://tempuri.org/"+METHOD_NAME;
			String NAMESPACE="http://tempuri.org/";

			SoapObject Request=new SoapObject(NAMESPACE, METHOD_NAME);
			String drid=KongunadHospitalApp.sharedPreferences.getString("DRID", "");
			System.out.println("-------drid------>"+drid);
			
			date_find=txtcal.getText().toString();
			
			
				// There is no commit here; a later commit on the same shared editor, such as the
				// flag commit below or the one in onPostExecute, saves this date.
				KongunadHospitalApp.editor.putString("LAST_DATE", txtcal.getText().toString());
			
			
			System.out.println("date_find------------>"+date_find);
			
			// FromDate and ToDate are the same value, so the server is asked for a single day; the
			// doctor id is sent both as DrID and as UserID.
			Request.addProperty("DrID",drid);
			Request.addProperty("FromDate", date_find);
			Request.addProperty("ToDate", date_find);
			Request.addProperty("ScreenName", "Out Patient Appointment List");
			Request.addProperty("UserID", drid);
			Request.addProperty("UserType", "Doctor");

			System.out.println("Request-------->"+Request.toString());
			result = service.mobisoap(METHOD_NAME,NAMESPACE, URL, SOAP_ACTION,Request);
			System.out.println("result------------>"+result);

			// A reply that parses as a non-empty JSON array records flag 1, so the next request
			// uses the same address. A reply that is not a JSON array records flag 2, and the
			// request is sent once more to the address for that flag; the second reply is returned
			// as it is.
			try {
				JSONArray jarray = new JSONArray(result);

				if (jarray.length() > 0) {

					System.out.println("@@ jsonArray length" +jarray.length());

					flag=1;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"+Utility.CheckConnection1(flag));

				}
			} catch (JSONException e) {
				e.printStackTrace();
				flag=2;
				KongunadHospitalApp.editor.putInt("flag", flag).commit();
				System.out.println("@@URL:"+Utility.CheckConnection1(flag));

				URL1=Utility.CheckConnection1(flag)+METHOD_NAME;
				System.out.println("URL1---->"+URL1);
				result = service.mobisoap(METHOD_NAME,NAMESPACE, URL1, SOAP_ACTION,Request);
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if(dlgProgress!=null && dlgProgress.isShowing()){
				dlgProgress.dismiss();
			}
			
			System.out.println("result" +result);

			try {
				jsonArray=new JSONArray(result);

				// The number of top-level reply elements is stored for other screens; an empty
				// array leaves the list and the no-data text as they were.
				KongunadHospitalApp.editor.putInt("array_length", jsonArray.length());
				KongunadHospitalApp.editor.commit();
				for(int i=0;i<jsonArray.length();i++)
				{
					// The list is cleared at the start of each top-level element, so after the
					// loop the adapter holds the rows of the element processed last.
					arrcheckpatientlist.clear();
					System.out.println("Status------------> : "+jsonArray.getJSONObject(i).getString("Status").toString());

					// Only elements whose Status equals "Success", ignoring case, supply rows from
					// their OutPatientList; any other status hides the list and shows the no-data
					// text.
					if(jsonArray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success"))
					{
						JSONArray jarray=jsonArray.getJSONObject(i).getJSONArray("OutPatientList");

						for(int j=0;j<jarray.length();j++)
						{
							System.out.println("PName------------> : "+jarray.getJSONObject(j).getString("PName").toString());
							System.out.println("DateOfAdmission------------> : "+jarray.getJSONObject(j).getString("AppDate").toString());

							String app_name=jarray.getJSONObject(j).getString("PName").toString();
							String app_date=jarray.getJSONObject(j).getString("AppDate").toString();
							String pid=jarray.getJSONObject(j).getString("Patient_ID").toString();
							String main_doc=jarray.getJSONObject(j).getString("DoctorName").toString();

							obj=new PatientClass();
							// Serial numbers count from 1 within the reply; for example, the third
							// entry, where j is 2, is shown as 3.
							obj.setSino(j+1);
							obj.setName(app_name);
							obj.setP_id(pid);
							obj.setDate_time(app_date);
							obj.setMain_doctor(main_doc);
							arrcheckpatientlist.add(obj);
						}
						// A new adapter is set each time, built on the shared list, so the screen
						// always shows the latest rows.
						listview.setAdapter(new CheckListBaseAdapter(mContext, arrcheckpatientlist));		
						listview.setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.textView_nodata)).setVisibility(View.GONE);
					}	
				else
					{
					listview.setVisibility(View.GONE);
					((TextView)findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.textView_nodata)).setText("No Appointments Found");

					}
				}
				System.out.println("-----------name-------->"+name);
				System.out.println("-----------date-------->"+date);

			}catch (JSONException e) {
				e.printStackTrace();
				listview.setVisibility(View.GONE);
				((TextView)findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.textView_nodata)).setText("No Appointments Found");
			}catch (NullPointerException e) {
				e.printStackTrace();
				Utility.showMyDialog(mContext, "No Appointments Found...");
			}
		}
	}
	
	

	@Override
	public void onBackPressed() {
		startActivity(new Intent(DoctorOutPatient.this, DoctorHomeActivity.class));
		finish();
	}


	/**
	 * Called from the layout; 999 is the dialog id that onCreateDialog answers with the date
	 * picker.
	 */
	public void setDate(View view)
	{
		showDialog(999);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		if (id == 999)
		{
			// The picker opens on the year, month and day fields set in onCreate; the month is
			// zero-based, as DatePickerDialog expects.
			return new DatePickerDialog(this,
					myDateListener, year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker picker, int selYear, int selMonth, int selDay)
		{
			// Writes the picked date into txtcal before the request starts, since the task reads
			// its date from that view.
			showDate(selYear, selMonth + 1, selDay);

			int p = selDay;
			int m = selMonth + 1;

			if (("" + p).length() == 1)
			{
			}
			if (("" + m).length() == 1)
			{
			}

			// Each picked date starts a fresh request, which replaces the list contents.
			new DoctorOutPatientAsyns().execute();

		}
	};

	
	/**
	 * Pads day and month to two digits and formats the result; for example, day 5 and month 3 give
	 * "05-03-" plus the year, which DateFormate turns into "05-Mar-" plus the year.
	 */
	private void showDate(int year, int month, int day)
	{
		
		
		String doy = "" + day;
		String moy = "" + month;
		String fzero = "0";
		String add_dayzero = "";
		String add_monzero = "";

		if (doy.length() == 1)
		{
			add_dayzero = fzero + doy;
			doy = add_dayzero;

		}
		if (moy.length() == 1)
		{
			add_monzero = fzero + moy;
			moy = add_monzero;
		}
		String date=doy + "-" +moy + "-" +year;
		
		
		// An unparsable string makes DateFormate return an empty string, which would then be shown
		// and sent as the date.
		String cvrt=DateFormate(date);
		
		txtcal.setText(cvrt);
	}
	

	/**
	 * Parses "dd-MM-yyyy" in English and re-formats it with an English abbreviated month name,
	 * as the server reads it. An unparsable input yields an empty string.
	 */
	public  String DateFormate(String date) {

		String str = date;
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		String formatted;
		try {
			Date dates = sdf.parse(str);
			SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
			formatted = sdf2.format(dates);
		} catch (ParseException e) {
			e.printStackTrace();
			formatted = "";
		}

		return formatted;
	}
	
	
	/**
	 * Click handler named in the layout for the menu icon and the notification icon; other view
	 * ids do nothing.
	 */
	public void myClickHandler(View v)
	{
		switch (v.getId()) 
		{
		case R.id.img_menuicon:

			PopupMenu popup=new PopupMenu(DoctorOutPatient.this,v);
			MenuInflater inflater=popup.getMenuInflater();
			inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());
			
			// The bill and profile entries are removed from the shared option menu before it is
			// shown on this doctor screen.
			popup.getMenu().removeItem(R.id.item_bill);
			popup.getMenu().removeItem(R.id.item_myprofile);
			
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Entries are matched by their title text, ignoring case; the logout entry
					// only needs to contain "LOGOUT".
					if(item.getTitle().toString().equalsIgnoreCase("HOME"))
					{
						startActivity(new Intent(DoctorOutPatient.this, DoctorHomeActivity.class));
						finish();
					}
					else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US"))
					{
						startActivity(new Intent(DoctorOutPatient.this, AboutUsActivity.class));
						finish();
					}
					else if(item.getTitle().toString().equalsIgnoreCase("REACH US"))
					{
						startActivity(new Intent(DoctorOutPatient.this, PatientReachus.class));
						finish();
					}
					else if(item.getTitle().toString().equalsIgnoreCase("HELP"))
					{
						KongunadHospitalApp.youTubeLoading(mActivity);
					}
					else if(item.getTitle().toString().equalsIgnoreCase("CALL US"))
					{
						startActivity(new Intent(DoctorOutPatient.this,CallUs.class));
						finish();
					}
					else if(item.getTitle().toString().contains("LOGOUT"))
					{
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
						alertDialog.setCancelable(true);
						// The warning text depends on the stored login type; a type other than
						// Doctor or Patient leaves the dialog with a title and no message.
						String login_status=KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
						System.out.println("@@ login_status1 :"+login_status);
						if(login_status.equalsIgnoreCase("Doctor")){
							alertDialog.setMessage("Are you sure you want to logout?");
						}else if(login_status.equalsIgnoreCase("Patient")){
							alertDialog.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
						}
						
						alertDialog.setTitle("ABIRAMI KIDNEY CARE");
						alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// User clicked OK button
								dialog.cancel();

								// Logout clears every stored preference, including the flag and
								// last date, before opening the login screen.
								KongunadHospitalApp.editor.clear().commit();

								mActivity.startActivity(new Intent(mActivity, LoginPage.class));
								mActivity.finish();
							}
						});
						alertDialog.show();
					}   
					// Returns false for every entry, including those it handled.
					return false;
				}
			});
			popup.show();
			break;
			
			
			case R.id.img_notification:
			{
				startActivity(new Intent(this, Notification_List.class));
				finish();
				break;
			}
			
		default:
			break;
		}
	}
	
	
	
	/**
	 * Renders the patient list as numbered rows; it keeps a reference to the list it is given
	 * rather than a copy, so later changes to that list show up here.
	 */
	class CheckListBaseAdapter extends BaseAdapter
	{
		private LayoutInflater l_Inflater;
		private ArrayList<PatientClass> itemDetailsrrayList;

		public CheckListBaseAdapter(Context context, ArrayList<PatientClass> results)
		{
			itemDetailsrrayList = results;

			l_Inflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return itemDetailsrrayList.size();
		}

		public Object getItem(int position) 
		{
			return itemDetailsrrayList.get(position);
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// New row views are inflated only when the list has none to reuse; reused rows get
			// their text views from the stored ViewHolder instead of looking them up again.
			if (convertView == null) 
			{
				convertView = l_Inflater.inflate(R.layout.outpatient_listitem, null);
				holder = new ViewHolder();
				holder.txt_sno = (TextView) convertView.findViewById(R.id.textSno1);
				holder.txt_name = (TextView) convertView.findViewById(R.id.textName1);
				holder.txt_date = (TextView) convertView.findViewById(R.id.textTime1);
				

				convertView.setTag(holder);
			} else  {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txt_sno.setText(""+itemDetailsrrayList.get(position).getSino());
			// Name and time are read as HTML, so any markup in the server text is rendered rather
			// than shown as raw tags.
			holder.txt_name.setText(Html.fromHtml(itemDetailsrrayList.get(position).getName()));
			holder.txt_date.setText(Html.fromHtml(itemDetailsrrayList.get(position).getDate_time()));
			

			// Even positions get a white background and odd positions a light grey one; the colour
			// is set on every call because reused rows keep the colour of their previous position.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
			}

			return convertView;
		}
	}

	/**
	 * Holds the three text views of one row so getView can reuse them.
	 */
	static class ViewHolder
	{
		TextView txt_sno, txt_name, txt_date;
	}
}
