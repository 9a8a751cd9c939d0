/*
 * Shows the logged-in user's discharge summaries as a list and routes to the detail screen and
 * other screens. onCreate sets up the header and starts DischargeSummaryList, which checks
 * connectivity, shows a spinner, calls the Discharge_Summary_List SOAP operation off the UI thread
 * and then parses the JSON reply on the UI thread into the static reportList that
 * MyListBaseAdapter draws. Tapping a row reads the IPD number and status from reportList at the
 * tapped position, so the list and the adapter must hold the same entries in the same order. Each
 * navigation path starts another activity and finishes this one, choosing the target from the
 * "LoginStatus" preference.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.doctors.DoctorViewList;
import com.lorrono.akc.utils.DataList;
import com.lorrono.akc.utils.SummaryDetails;
import com.lorrono.akc.utils.Utility;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DischargeSummary extends Activity {
    ListView listview;
    NetUtil netutil;
    public SoapService service;
    ArrayList<DataList> listTemp;
    HashSet<String> set_report;
    Context mContext;
    Activity mActivity;
    ProgressDialog dlgProgress;
    /**
     * Server-selection value read from and written back to the "flag" preference; it is passed to
     * Utility.CheckConnection1 to build the service base URL.
     */
    int flag;
    MyListBaseAdapter adapter;
    /**
     * Static, so one list is shared by every instance; onCreate replaces it with an empty list,
     * onPostExecute fills it, and the row-click handler and adapter both read it.
     */
    static ArrayList<SummaryDetails> reportList;
    SharedPreferences sharedPreferences;
    ImageView option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dischargesummary);
        mContext = this;
        mActivity = this;
        listview = (ListView) findViewById(R.id.listView_patientReport);
        ((TextView) findViewById(R.id.textHeaderTitle)).setText("Discharge Summary");
        // A fresh list here means a new instance never shows rows left over from an earlier one
        // until its own load finishes.
        reportList = new ArrayList<SummaryDetails>();
        listTemp = new ArrayList<DataList>();
        set_report = new HashSet<String>();

        ImageView img = (ImageView) findViewById(R.id.img_notification);
        img.setVisibility(View.VISIBLE);

        // Falls back to an empty string when no user name is stored, which leaves the header name
        // blank.
        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        System.out.println("----------uname----->" + uname);

        ((TextView) findViewById(R.id.textHeaderName)).setText(uname);
        ClickUserName click_username = new ClickUserName(this);
        String last_date = KongunadHospitalApp.sharedPreferences.getString("LastVisit", "");
        System.out.println("----------last_date----->" + last_date);
        netutil = new NetUtil(this);
        // The load runs asynchronously, so the list stays empty until onPostExecute attaches the
        // adapter; clicks cannot arrive before there are rows.
        DischargeSummaryList dischargeSummaryList = new DischargeSummaryList();
        dischargeSummaryList.execute();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                // The position indexes reportList directly, which works because the adapter is
                // built over this same list and its getItemId returns the position.
                String ipdno = reportList.get(position).getIPDNo().toString();

                String status = reportList.get(position).getStatus().toString();

                Intent i = new Intent(DischargeSummary.this, DischargeSummaryDetails.class);
                i.putExtra("ipdno", ipdno);
                i.putExtra("status", status);
                startActivity(i);
                // The detail screen receives the "ipdno" and "status" extras; finishing here keeps
                // this screen out of the back stack.
                finish();
            }
        });
    }


    /**
     * Status "Doctor" (any case) returns to DoctorViewList; any other value, including an empty or
     * missing status, goes to PatientHomePage.
     */
    @Override
    public void onBackPressed() {
        String lstatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (lstatus.equalsIgnoreCase("Doctor"))

        {
            startActivity(new Intent(DischargeSummary.this, DoctorViewList.class));
            finish();
        } else {
            startActivity(new Intent(DischargeSummary.this, PatientHomePage.class));
            finish();
        }
    }

    /**
     * Keeps the list reference passed in rather than a copy, so it renders exactly the entries the
     * click handler indexes.
     */
    class MyListBaseAdapter extends BaseAdapter {
        private final LayoutInflater l_Inflater;
        private final ArrayList<SummaryDetails> itemDetailsrrayList;

        public MyListBaseAdapter(Context context, ArrayList<SummaryDetails> results) {
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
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
         * Recycles rows: a new row is inflated and its views cached in a ViewHolder tag once,
         * later calls reuse the tag, and then the four fields are filled from the entry at this
         * position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // With a null parent the row root's XML layout parameters are not applied against
                // the ListView.
                convertView = l_Inflater.inflate(R.layout.dischargesummary_listitem, null);
                holder = new ViewHolder();

                holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
                holder.vName = (TextView) convertView.findViewById(R.id.textViewName);
                holder.vTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.vType = (TextView) convertView.findViewById(R.id.textViewType);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // The serial number is the 1-based index assigned in onPostExecute, so the first row
            // shows "1".
            holder.vSno.setText("" + itemDetailsrrayList.get(position).getSummary_sno());
            holder.vName.setText(itemDetailsrrayList.get(position).getApprovedBy());
            holder.vTime.setText(itemDetailsrrayList.get(position).getDateOfDischarge());
            // The type column shows the IPD number, while the name and time columns show
            // ApprovedBy and DateOfDischarge.
            holder.vType.setText(itemDetailsrrayList.get(position).getIPDNo());

            // Alternate row background colours
            if (position % 2 == 0) {
                // Even positions (0, 2, …) are white and odd ones light grey; both branches set a
                // colour so a recycled view never keeps the previous row's background.
                holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class ViewHolder {
        TextView vSno;
        TextView vName;
        TextView vTime;
        TextView vType;
        View rowLayout;
    }


    /**
     * Loads the list on a background thread; the initial result text is replaced by the value
     * doInBackground returns.
     */
    public class DischargeSummaryList extends AsyncTask<Void, Void, String> {
        JSONArray jsonArray;
        JSONObject json;
        String result = "Network Connection", returncode = "";
        String Status = "";

        protected void onPreExecute() {
            super.onPreExecute();
            // When offline the task is cancelled before it runs, so onPostExecute is not invoked
            // (a cancelled task gets onCancelled instead), and the user is sent to NetworkActivity
            // with from_activity 1.
            boolean isOnline_tmp = KongunadHospitalApp.appContext.isOnlineNoDlg(DischargeSummary.this);
            if (!isOnline_tmp) { // Prompting connect to Internet
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
                return;
            }
            // The spinner cannot be dismissed by touch or back, so it stays until onPostExecute
            // dismisses it.
            dlgProgress = new ProgressDialog(DischargeSummary.this);
            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlgProgress.setCanceledOnTouchOutside(false);
            dlgProgress.setMessage("Please wait while loading...");
            dlgProgress.show();
            dlgProgress.setCancelable(false);
        }

        protected String doInBackground(Void... params) {
            service = new SoapService();

            // Defaults to 0 when no flag has ever been stored.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String Url = Utility.CheckConnection1(flag) + "Discharge_Summary_List";
            // The request carries four properties, and both PatientID and UserID take the stored
            // "MRI" preference value.
            SoapObject request = new SoapObject("http://tempuri.org/",
                    "Discharge_Summary_List");
            String mri = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            request.addProperty("PatientID", mri);
            request.addProperty("ScreenName", "Discharge_Summary");
            request.addProperty("UserID", mri);
            request.addProperty("UserType", "Patient");

            System.out.println("Request-------->" + request.toString());
            // The call blocks this background thread and yields the response text, or null, which
            // the check below handles.
            result = service.mobisoap("Discharge_Summary_List",
                    "http://tempuri.org/",
                    Url,
                    "http://tempuri.org/Discharge_Summary_List", request);

            System.out.println("result------------>" + result);
            if (result != null) {
                try {
                    // A reply that parses as a non-empty JSON array pins flag to 1 and persists
                    // it, so later requests build their URL from that value; an empty array leaves
                    // the flag unchanged.
                    JSONArray jArray1 = new JSONArray(result);
                    if (jArray1.length() > 0) {
                        System.out.println("@@ jsonArray1 length" + jArray1.length());
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();

                        System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    }
                } catch (JSONException e) {
                    // Response is not JSON: switch to the alternate server and retry
                    System.out.println("@@ Enter");
                    // The retry reuses the same request object, and its reply replaces result
                    // without being checked here; onPostExecute parses it again and falls into its
                    // catch if it is still not a JSON array.
                    flag = 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    String Url2 = Utility.CheckConnection1(flag) + "Discharge_Summary_List";
                    result = service.mobisoap("Discharge_Summary_List", "http://tempuri.org/", Url2,
                            "http://tempuri.org/Discharge_Summary_List", request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            // Null when the first call gave no response; onPostExecute then shows the network
            // message.
            return result;
        }

        protected void onPostExecute(String result) {
            // The check covers the case where the spinner was never created or is already gone.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            System.out.println("result" + result);
            if (result != null) {
                try {

                    jsonArray = new JSONArray(result);
                    // Elements are handled in order and each has its own Status; a "Success"
                    // element (any case) fills and shows the list, while any other status hides
                    // it, so the last element decides what stays visible.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            JSONArray jArray = jsonArray.getJSONObject(i).getJSONArray("DischargeSummaryList");
                            // Clearing before the refill makes each successful element replace the
                            // list rather than append to it; with two successful elements only the
                            // second one's entries remain.
                            reportList.clear();
                            set_report.clear();
                            listTemp.clear();
                            for (int j = 0; j < (jArray.length()); j++) {

                                // getString throws JSONException when a key is missing, which
                                // abandons the rest of the parse and lands in the catch below that
                                // shows the no-data text.
                                String Transaction_id = jArray.getJSONObject(j).getString("Transaction_id").toString();
                                String IPDNo = jArray.getJSONObject(j).getString("IPDNo").toString();
                                String DATE = jArray.getJSONObject(j).getString("DATE").toString();
                                String EntryBy = jArray.getJSONObject(j).getString("EntryBy").toString();
                                String Status = jArray.getJSONObject(j).getString("Status").toString();
                                String DStatus = jArray.getJSONObject(j).getString("DStatus").toString();
                                String DateOfDischarge = jArray.getJSONObject(j).getString("DateOfDischarge").toString();
                                String DateOfAdmition = jArray.getJSONObject(j).getString("DateOfAdmition").toString();
                                String ApprovedBy = jArray.getJSONObject(j).getString("ApprovedBy").toString();

                                SummaryDetails list = new SummaryDetails();
                                // The serial is j + 1, so the third entry gets "3".
                                list.setSummary_sno("" + (j + 1));
                                list.setTrans_id(Transaction_id);
                                list.setIPDNo(IPDNo);
                                list.setDATE(DATE);
                                list.setEntryBy(EntryBy);
                                list.setStatus(Status);
                                list.setDStatus(DStatus);
                                list.setDateOfDischarge(DateOfDischarge);
                                list.setDateOfAdmition(DateOfAdmition);
                                list.setApprovedBy(ApprovedBy);
                                reportList.add(list);
                            }

                            // A new adapter is created over the refilled list on each successful
                            // element.
                            adapter = new MyListBaseAdapter(mContext, reportList);
                            listview.setAdapter(adapter);
                            listview.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.textView_nodata)).setText("No Discharge Summary Found");
                        }

                    }
                } catch (JSONException e) {
                    // Reached for a reply that is not a JSON array or lacks an expected key; the
                    // list is hidden and the no-data text shown.
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "There is no investigation done for you to show on the selected date.");
                    listview.setVisibility(View.GONE);

                    ((TextView) findViewById(R.id.textView_nodata)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_nodata)).setText("No Discharge Summary Found");
                } catch (NullPointerException e) {
                    // Only shows a dialog; list and no-data visibility stay as they were.
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "No Discharge Summary Found...");
                }


            } else {
                // A null result means neither request produced a response.
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }

    /**
     * Dispatches clicks by view id: the notification icon opens Notification_List, the menu icon
     * builds the popup menu, and any other id does nothing.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.img_notification:
                startActivity(new Intent(DischargeSummary.this, Notification_List.class));
                finish();
                break;
            case R.id.img_menuicon:
                PopupMenu popup = new PopupMenu(this, view);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());

                String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                System.out.println("l_status" + l_status);
                if (l_status.equalsIgnoreCase("Doctor")) {
                    // Doctors get the menu without the bill and profile items.
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by title text: most comparisons ignore case, ABOUT US
                        // is trimmed first, and LOGOUT is a case-sensitive contains; HOME does
                        // nothing when the status is neither Doctor nor Patient.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String lstatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (lstatus.equalsIgnoreCase("Doctor"))

                            {
                                startActivity(new Intent(DischargeSummary.this, DoctorHomeActivity.class));
                                finish();
                            } else if (lstatus.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(DischargeSummary.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            Intent intent = new Intent(DischargeSummary.this, AboutUsActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(DischargeSummary.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(DischargeSummary.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // HELP is the one action that does not finish this screen.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(DischargeSummary.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder dlgalert = new AlertDialog.Builder(mActivity);
                            dlgalert.setCancelable(true);
                            String l_status1 = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :" + l_status1);
                            if (l_status1.equalsIgnoreCase("Doctor")) {
                                dlgalert.setMessage("Are you sure you want to logout?");
                            } else if (l_status1.equalsIgnoreCase("Patient")) {
                                // With a status other than Doctor or Patient no message is set,
                                // and the dialog shows only the title and buttons.
                                dlgalert.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            }
                            dlgalert.setTitle("SAMPLE HOSPITAL");
                            dlgalert.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            dlgalert.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // Clears every stored preference through the shared
                                            // editor, including LoginStatus and flag, before
                                            // opening LoginPage and finishing.
                                            KongunadHospitalApp.editor.clear().commit();
                                            mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                            mActivity.finish();
                                        }
                                    }).show();
                        }
                        // Returns false for every item, including the ones it has already handled.
                        return false;
                    }
                });
                popup.show();
                break;
            default:
                break;
        }
    }
}
