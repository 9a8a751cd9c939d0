/*
 * Shows a doctor's visit history for one admission, fetched from a SOAP web service. onCreate sets
 * up the header and list, then starts DoctorVisitHistoryTask. The task checks connectivity, calls
 * the service off the UI thread using the doctor id, transaction id and admit date stored in
 * shared preferences, and on the UI thread parses the JSON reply into VisitstatusDetails rows for
 * VisitHistoryBaseAdapter. It also writes a server-selection flag back to shared preferences, so
 * the next request starts from the base URL chosen by this one. A popup menu and the notification
 * icon navigate to other screens, and logout clears every stored preference.
 */
package com.lorrono.akc.doctors;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.MyProfile;
import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.patient.NetworkActivity;
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.Utility;
import com.lorrono.akc.utils.VisitstatusDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorVisitStatus extends Activity{
	/**
	 * Backing list for the adapter; it is filled by onPostExecute and passed to the adapter by
	 * reference.
	 */
	ArrayList<VisitstatusDetails> arrvisitstatuslist;
	ListView listview;
	VisitHistoryBaseAdapter adapter;
	NetUtil netutil;
	Context mContext;
	Activity mActivity;
	ProgressDialog dlgProgress;
	public SoapService service;
	/**
	 * Selects the base URL through Utility.CheckConnection1; it is read from and written back to
	 * shared preferences under "flag".
	 */
	int flag;
	/**
	 * Fallback URL built only when the first reply fails to parse as JSON.
	 */
	String URL1="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_history);
		mContext=this;
		mActivity=this;
		
		arrvisitstatuslist=new ArrayList<VisitstatusDetails>();
		
	TextView tv_headtitle=(TextView)findViewById(R.id.textHeaderTitle);
	tv_headtitle.setText("Visit History");
	listview=(ListView)findViewById(R.id.listView_check);
	// The header shows the stored "UNAME", while the request itself uses "DRID".
	String drid=KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
	System.out.println("-------drid------>"+drid);
	netutil = new NetUtil(DoctorVisitStatus.this);
		TextView textname = (TextView) findViewById(R.id.textHeaderName);
		textname.setText(drid);
		// The task is started once per creation; onPreExecute may cancel it and leave this screen
		// before any request is sent.
		new DoctorVisitHistoryTask().execute();
}
	/**
	 * Runs on a background thread and returns the raw reply string, which onPostExecute parses and
	 * turns into list rows.
	 */
	public class DoctorVisitHistoryTask extends AsyncTask<Void, Void, String>{
		String result;
		JSONObject json;
		JSONArray jsonArray;
		String returncode="",name="",date="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Calling cancel(true) here means doInBackground and onPostExecute never run, so no
			// progress dialog is created and none has to be dismissed.
			if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorVisitStatus.this)) {
				cancel(true);
				startActivity(new Intent(getApplicationContext(),NetworkActivity.class).putExtra("from_activity", 6));
				finish();
				return;
			}else{
			dlgProgress = new ProgressDialog(mContext);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCanceledOnTouchOutside(false);
			dlgProgress.setMessage("Please wait while loading...");
			dlgProgress.show();
			// Not cancelable, so the spinner stays until onPostExecute dismisses it.
			dlgProgress.setCancelable(false);
		}
		}
		@Override
		protected String doInBackground(Void... params) {
			// A new SoapService is made on each run; the field keeps only the latest one.
			service=new SoapService();
			// Defaults to 0 when no flag was stored yet; the value picks the base URL for the
			// first attempt.
			flag=KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
			String URL=Utility.CheckConnection1(flag)+"AdmittingUnit_Consutation_Status";

				System.out.println("URL------>"+URL);
				String method="AdmittingUnit_Consutation_Status";
				SoapObject request_site = new SoapObject("http://tempuri.org/",method);
				
				// DoctorID and UserID both carry this value; an empty string is sent if nothing
				// was stored.
				String Dr_ID=KongunadHospitalApp.sharedPreferences.getString("DRID", "");
				String Trans_id=KongunadHospitalApp.sharedPreferences.getString("Trans_id","");
				String AdmitDate=KongunadHospitalApp.sharedPreferences.getString("date","");
				System.out.println("-------drid------>"+Dr_ID);
				
				request_site.addProperty("DoctorID", Dr_ID);
				request_site.addProperty("Transaction_ID",Trans_id);
				request_site.addProperty("AdmitDate",AdmitDate);
				request_site.addProperty("AdmittingUnit",1);
				request_site.addProperty("UserID", Dr_ID);
				request_site.addProperty("UserType", "Doctor");
				request_site.addProperty("ScreenName", "Visit History");
				System.out.println("Request-------->"+request_site.toString());
				// The namespace plus the method name forms the SOAP action expected by the
				// service.
				result =	service.mobisoap(method,"http://tempuri.org/",URL,"http://tempuri.org/"+method,request_site);
				System.out.println("result------------>"+result);
				try{
					// Parsing here only tests whether the reply is a JSON array; the array itself
					// is discarded and onPostExecute parses the string again.
					JSONArray array=new JSONArray(result);
				// A non-empty array stores flag 1, so later requests use that base URL first; an
				// empty array leaves the stored flag unchanged.
				if(array.length()>0){
					System.out.println("@@ jsonArray1 length"+array.length());
						flag=1;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"+Utility.CheckConnection1(flag));
				}
			}catch(JSONException e){
					// response was not JSON: switch to the other server and retry
					System.out.println("@@ Enter");
					flag=2;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();
					System.out.println("@@URL:"+Utility.CheckConnection1(flag));
					URL1=Utility.CheckConnection1(flag)+"AdmittingUnit_Consutation_Status";
					// The retry reuses the same request object, and its result is returned without
					// being parsed here.
					result =	service.mobisoap(method,"http://tempuri.org/",URL1,"http://tempuri.org/"+method,request_site);
				e.printStackTrace();
				}
				return result;
				
		}
		@Override
		protected void onPostExecute(String result) {
			// The dialog can be null or hidden if the activity was not set up through
			// onPreExecute's online branch.
			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			System.out.println("result"+result);
			try {
				jsonArray=new JSONArray(result);
				// Each top-level element is handled on its own, so the visibility left on screen
				// is decided by the last element: a later non-"Success" element hides a list that
				// an earlier one filled.
				for(int i=0;i<jsonArray.length();i++){
					String status=jsonArray.getJSONObject(i).getString("Status").toString();
					System.out.println("Status------------> : "+status);
					if(status.equalsIgnoreCase("Success")){
					JSONArray arrvisithistory=jsonArray.getJSONObject(i).getJSONArray("DoctorVisitHistory");
					// Clearing before the inner loop means each "Success" element replaces earlier
					// rows instead of adding to them.
					arrvisitstatuslist.clear();
					for(int j=0;j<arrvisithistory.length();j++){
						String start_date = arrvisithistory.getJSONObject(j).getString("StartDate").toString();
						String visit_status = arrvisithistory.getJSONObject(j).getString("VisitStatus").toString();
						String enddate = arrvisithistory.getJSONObject(j).getString("EndDate").toString();
						String visit_dateTime = arrvisithistory.getJSONObject(j).getString("VisitDateTime").toString();
						
						VisitstatusDetails obj = new VisitstatusDetails();
						// Serial numbers start at 1, so the third history entry (j = 2) shows "3".
						obj.setSno_visit(""+(j+1));
						obj.setDate(start_date);
						obj.setVisit_status(visit_status);
						obj.setEnd_date(enddate);
						obj.setVisit_dateTime(visit_dateTime);
						
						arrvisitstatuslist.add(obj);
					}
					// A new adapter is built around the same list for each successful element.
					adapter=new VisitHistoryBaseAdapter(mContext,arrvisitstatuslist);
					listview.setAdapter(adapter);
					listview.setVisibility(View.VISIBLE);
					TextView txt_nodata=(TextView)findViewById(R.id.textView_nodata);
					txt_nodata.setVisibility(View.GONE);
					
					System.out.println("-----------name-------->"+name);
					System.out.println("-----------date-------->"+date);
				}else{
					listview.setVisibility(View.GONE);
					TextView txt_nodata=(TextView)findViewById(R.id.textView_nodata);
					txt_nodata.setVisibility(View.VISIBLE);
					txt_nodata.setText("No Visit History Found");
					}
				}
			
 }catch (JSONException e) {
	 e.printStackTrace();
		Utility.showMyDialog(mContext, "No Visit History Found.");
	} catch (Exception e) {
		e.printStackTrace();
		Utility.showMyDialog(mContext, "No Visit History Found...");	
	}
		}
		
}
	/**
	 * Maps each VisitstatusDetails row to a list item, reusing item views through ViewHolder.
	 */
	class VisitHistoryBaseAdapter extends BaseAdapter {
		private ArrayList<VisitstatusDetails> itemDetailsrrayList;
		private LayoutInflater l_Inflater;
		

		public VisitHistoryBaseAdapter(Context context, ArrayList<VisitstatusDetails> itemDetailsrrayList) {
			this.itemDetailsrrayList = itemDetailsrrayList;
			l_Inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows the shared list directly, so clearing it outside the adapter
			// changes what the list reports.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new item view is inflated only when no recycled view is offered; a recycled view
			// keeps its holder in the tag.
			if (convertView == null) {
				convertView = l_Inflater.inflate(R.layout.visithistory_listitem, null);
				holder = new ViewHolder();
				holder.linearbg=(LinearLayout)convertView.findViewById(R.id.linear);
				holder.txt_sno = (TextView) convertView.findViewById(R.id.textSno1);
				holder.text_date = (TextView) convertView.findViewById(R.id.textdate1);
				holder.text_Time = (TextView) convertView.findViewById(R.id.textTime1);
				holder.textstatus =  (TextView) convertView.findViewById(R.id.textstatus_visit);
				convertView.setTag(holder);
			} 
			else {
				holder = (ViewHolder) convertView.getTag();
		}
			holder.txt_sno.setText(""+itemDetailsrrayList.get(position).getSno_visit());
			holder.text_date.setText(Html.fromHtml(itemDetailsrrayList.get(position).getDate()));
			holder.textstatus.setText(Html.fromHtml(itemDetailsrrayList.get(position).getVisit_status()));
			// Only the status "1" counts as visited and shows the visit time; any other value,
			// including an empty one, shows "Yet to Visit" and a dash.
			if(itemDetailsrrayList.get(position).getVisit_status().equalsIgnoreCase("1")){
				holder.textstatus.setText("Visited");
				holder.text_Time.setText(Html.fromHtml(itemDetailsrrayList.get(position).getVisit_dateTime()));
			}else{
				holder.textstatus.setText("Yet to Visit");
				holder.text_Time.setText("-");
				}

			// Even positions get white and odd ones light grey, e.g. position 3 gives 3 % 2 = 1
			// and the grey colour. The colour is set every time because recycled views keep the
			// previous background.
			int colorPos = position % 2;
			convertView.setBackgroundColor(Color.parseColor(colorPos == 0 ? "#FFFFFF": "#f4f4f4"));
			return convertView;
		}
	}
	
	/**
	 * Static holder that caches the item's child views so findViewById runs only once per inflated
	 * view.
	 */
	static class ViewHolder {
		LinearLayout linearbg;
		TextView txt_sno;
		TextView text_date;
		TextView text_Time;
		TextView textstatus;
	}
	/**
	 * Back always opens DoctorViewList and closes this screen rather than returning to the
	 * previous activity.
	 */
	public void onBackPressed() {
			startActivity(new Intent(this, DoctorViewList.class));
			finish(); 
	}

	public void myClickHandler(View target) {
		// Dispatches on the clicked view's id; ids other than the two cases are ignored.
		switch (target.getId()) {
		
		case R.id.img_menuicon:

			PopupMenu popup = new PopupMenu(DoctorVisitStatus.this, target);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());

			String l_status = KongunadHospitalApp.sharedPreferences
					.getString("LoginStatus", "");
			System.out.println("l_status" + l_status);
			// Doctors do not get the bill and profile entries in this menu.
			if (l_status.equalsIgnoreCase("Doctor")) {
				popup.getMenu().removeItem(R.id.item_bill);
				popup.getMenu().removeItem(R.id.item_myprofile);
			}
			/*
			 * Registering the menu popup item with
			 * setOnMenuItemClickListener
			 */
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					// Items are matched by their visible title, so changing a menu title string
					// changes which branch runs; "ABOUT US" is trimmed first and "LOGOUT" only
					// needs to be contained in the title.
					if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
						startActivity(new Intent(DoctorVisitStatus.this,DoctorHomeActivity.class));
						finish();

					} else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
						startActivity(new Intent(DoctorVisitStatus.this,AboutUsActivity.class));
						finish();
						
					} else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
						startActivity(new Intent(DoctorVisitStatus.this,MyProfile.class));
						finish();
						
					} else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
						startActivity(new Intent(DoctorVisitStatus.this,PatientReachus.class));
						finish();
						
					}else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
						// Help is the only item that keeps this screen open.
						KongunadHospitalApp.youTubeLoading(mActivity);
					}
					else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
						startActivity(new Intent(DoctorVisitStatus.this,CallUs.class));
						finish();
					} else if (item.getTitle().toString().contains("LOGOUT")) {

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
						alertDialogBuilder.setCancelable(true);
						String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");
						System.out.println("@@ login_status1 :" + login_status);
						// The dialog message depends on the stored login type; for any other value
						// the dialog has a title but no message.
						if (login_status.equalsIgnoreCase("Doctor")) {
							alertDialogBuilder.setMessage("Are you sure you want to logout?");
						} else if (login_status.equalsIgnoreCase("Patient")) {
							alertDialogBuilder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
						}
						alertDialogBuilder.setTitle("EXAMPLE HEALTH CLINIC");

						alertDialogBuilder
								.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,	int id) {
														dialog.cancel();

													}
												});
						alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
										// Clears every stored preference, including the flag and
										// doctor id, before opening the login page.
										KongunadHospitalApp.editor.clear()
												.commit();
										mActivity
												.startActivity(new Intent(
														mActivity,
														LoginPage.class));
										mActivity.finish();

									}
								});
						AlertDialog alert = alertDialogBuilder.create();
						alert.show();
					}

					// Returns false for every item, including the ones that were handled.
					return false;
				}
			});
			popup.show(); // Showing the popup menu
			break;
		case R.id.img_notification:
				// Opening notifications also finishes this screen, so back from there will not
				// return here.
				startActivity(new Intent(DoctorVisitStatus.this,Notification_List.class));
				finish();
			
			break;
		}

	}
}
