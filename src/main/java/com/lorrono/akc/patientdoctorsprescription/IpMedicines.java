/*
 * Shows a patient's inpatient issued-medicine history as a list of dates and doctor names, which
 * can be narrowed to a date picked in a calendar dialog. On create and after each date pick,
 * IpMedicinesTask sends a SOAP request for the patient ID stored under the MRI preference and
 * parses the JSON reply into reportList. loadFliterMedicenDate then merges a deduplicated pass
 * over those rows with the rows of the local Precription table into listTemp, which backs the list
 * view. Tapping a row saves its date in shared preferences and opens IpMedicineList. The header
 * menu, the notification icon and the back key each leave this screen for another activity and
 * finish it.
 */
package com.lorrono.akc.patientdoctorsprescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.ClickUserName;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.MyProfile;
import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.patient.NetworkActivity;
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.PrescriptionValue;
import com.lorrono.akc.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class IpMedicines extends Activity {
    Context mContext;
    NetUtil netutil;
    Activity mActivity;
    /**
     * These lists are static, so any other instance of this screen shares them. onCreate replaces
     * both with new empty lists. reportList holds the parsed server rows and is cleared only when
     * a reply reports Success, so after a failed or non-Success reply it still holds the last
     * successful rows.
     */
    static ArrayList<PrescriptionValue> reportList, filterList1;
    /**
     * listTemp is the list the view shows after each load, and the item-click handler indexes into
     * it, so its order must match the adapter's rows.
     */
    ArrayList<PrescriptionValue> prList, listTemp;
    ListView listview;
    MyListBaseAdapter adapter;
    ProgressDialog dlgProgress;
    PrescriptionValue p;
    TextView txtcal_from;
    /**
     * This is the date text sent to the server. doInBackground rereads it from txtcal_from before
     * each request, so the text in the view is what is actually sent.
     */
    String from = "";
    /**
     * This selects which server base address Utility.CheckConnection1 builds. It is loaded from
     * and saved to the "flag" preference, so the choice carries over to later requests and later
     * launches.
     */
    int flag;
    private Calendar calendar;
    /**
     * These hold today's date, taken once in onCreate, and are the first date the picker shows;
     * month is zero-based, as Calendar gives it.
     */
    private int year, month, day;
    private Calendar calendar2;
    private int year1, month1, day1;
    public SoapService service;
    /**
     * This set holds the dates and doctor names already seen while loadFliterMedicenDate scans
     * reportList. It is cleared at the start of each scan.
     */
    HashSet<String> set_report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipmedicines);
        mContext = this;
        mActivity = this;
        listview = (ListView) findViewById(R.id.listView_patientReport);
        netutil = new NetUtil(IpMedicines.this);
        TextView titleTextView = (TextView) findViewById(R.id.textHeaderTitle);
        titleTextView.setText("IP Medicines");
        (findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
        String l_uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        System.out.println("----------uname----->" + l_uname);
        TextView textHeaderName = (TextView) findViewById(R.id.textHeaderName);
        textHeaderName.setText(l_uname);
        txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // The lists must exist before the task starts, because onPostExecute and
        // loadFliterMedicenDate write into them.
        reportList = new ArrayList<PrescriptionValue>();
        filterList1 = new ArrayList<PrescriptionValue>();
        prList = new ArrayList<PrescriptionValue>();
        set_report = new HashSet<String>();
        listTemp = new ArrayList<PrescriptionValue>();
        String last_date = KongunadHospitalApp.sharedPreferences.getString("LastVisit", "");
        System.out.println("----------last_date----->" + last_date);
        // This starts the first load. No date has been picked yet, so the request's date is
        // whatever text txtcal_from holds from the layout at that moment.
        new IpMedicinesTask().execute();
        new ClickUserName(IpMedicines.this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes listTemp because loadFliterMedicenDate installs an adapter over
                // listTemp after every reply that reaches it.
                System.out.println("-------------->" + listTemp.get(position).getDrname());
                Intent i = new Intent(IpMedicines.this, IpMedicineList.class);
                // The selected row's date reaches IpMedicineList through the "Date" preference. It
                // is committed before the activity starts rather than sent as an intent extra.
                KongunadHospitalApp.editor.putString("Date", listTemp.get(position).getDate()).commit();
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Rebuilds listTemp from scratch on each call, first from reportList and then from the local
     * table, and makes it the list's adapter. Example: if reportList holds (date A, Dr X), (A, Dr
     * X), (B, Dr X), the first row adds A and X and is kept. The second finds both already present
     * and is dropped. The third adds B and is kept, so two server rows remain. A row (A, Dr Y)
     * would also be kept, because Y is new.
     */
    public void loadFliterMedicenDate() {
        System.out.println("list Temp size-->" + listTemp.size());
        // Clearing both here stops repeated calls, such as one per reply element, from stacking
        // duplicate copies of the same rows.
        listTemp.clear();
        set_report.clear();
        if (reportList.size() > 0) {
            for (PrescriptionValue pr : reportList) {
                System.out.println("Temp dr name-->" + pr.getDrname());
                // Both strings go into one set, so a date and a doctor name share it. Both add
                // calls always run, so the name is recorded even when the date was new. A row is
                // kept if either its date or its doctor name has not been seen since set_report
                // was emptied above.
                boolean check = set_report.add(pr.getDate());
                boolean check1 = set_report.add(pr.getDrname());
                System.out.println("check-->" + check);
                if (check)

                {
                    listTemp.add(pr);
                } else if (check1) {
                    listTemp.add(pr);
                }


            }
        }
        System.out.println("set_report size-->" + listTemp.size());
        System.out.println("-----------list5>");
        SQLiteDatabase db = null;
        Cursor c1 = null;
        try {
            // This opens the app-private database file by name and creates it empty if it is
            // absent. If the Precription table is missing, the query throws, the catch only prints
            // the error, and listTemp keeps just the server rows.
            db = mContext.openOrCreateDatabase("kongunad.sqlite", Context.MODE_PRIVATE, null);

            c1 = db.rawQuery("SELECT * FROM Precription", null);

            System.out.println("## COUNT TBL_PRESCRIPTION_LIST : " + c1.getCount());

            // The count check guarantees moveToFirst lands on a row before the do-while reads it.
            if (c1.getCount() > 0) {
                PrescriptionValue pr;
                c1.moveToFirst();
                do {
                    System.out.println("S_NAme : " + c1.getString(c1.getColumnIndex("drname")));
                    pr = new PrescriptionValue();
                    // This serial is only the total row count and is temporary; the renumbering
                    // loop below replaces it.
                    pr.setSno(String.valueOf(c1.getCount()));
                    pr.setMedici_nename(c1.getString(c1.getColumnIndex("medicine_name")));
                    pr.setNo_days(c1.getString(c1.getColumnIndex("no_of_days")));
                    pr.setNo_timesday(c1.getString(c1.getColumnIndex("no_times_day")));
                    pr.setDoes(c1.getString(c1.getColumnIndex("dose")));
                    pr.setOrder_quantity(c1.getString(c1.getColumnIndex("order_quantity")));
                    pr.setDate(c1.getString(c1.getColumnIndex("date")));
                    pr.setMeal(c1.getString(c1.getColumnIndex("meal")));
                    pr.setDrname(c1.getString(c1.getColumnIndex("drname")));
                    // Table rows take pre_id from their own column, while server rows carry the
                    // patient ID in this field.
                    pr.setPre_id(c1.getString(c1.getColumnIndex("pre_id")));
                    listTemp.add(pr);

                } while (c1.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c1 != null) {
                c1.close();
            }
            if (db != null) {
                db.close();
            }
        }

        // This numbers the merged list 1 to n in display order, so local rows continue after the
        // server rows. With two kept server rows and three table rows, the rows read 1 to 5.
        for (int i = 0; i < listTemp.size(); i++) {
            PrescriptionValue pr = listTemp.get(i);
            pr.setSno("" + (i + 1));
        }
        // A new adapter is made on each call. It keeps the listTemp reference itself, not a copy.
        adapter = new MyListBaseAdapter(mContext, listTemp);
        listview.setAdapter(adapter);
    }

    /**
     * Dispatches taps on header views by view id. Only the menu icon and the notification icon
     * react; any other id falls through to default.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.img_menuicon: {
                PopupMenu menu = new PopupMenu(IpMedicines.this, v);
                menu.getMenuInflater()
                        .inflate(
                                R.menu.menu_optionmenu,
                                menu.getMenu());

                String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                System.out.println("l_status" + loginStatus);

                // For a Doctor login, the bill and profile entries are removed from the popup
                // before it is shown.
                if (loginStatus.equalsIgnoreCase("Doctor")) {
                    menu.getMenu().removeItem(R.id.item_bill);
                    menu.getMenu().removeItem(R.id.item_myprofile);
                }

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their title text, ignoring case, so the menu
                        // resource's titles must keep these exact words. Only ABOUT US is trimmed
                        // first, and LOGOUT is matched as a case-sensitive substring.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            startActivity(new Intent(IpMedicines.this, DoctorHomeActivity.class));
                            // Each navigation branch finishes this screen, so pressing back in the
                            // target does not return here.
                            finish();
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {

                            startActivity(new Intent(IpMedicines.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(IpMedicines.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(IpMedicines.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // HELP is the only entry that opens something without finishing this
                            // screen.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(IpMedicines.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    mActivity);
                            builder.setCancelable(true);
                            String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :" + login_status);
                            // A message is set only for a Doctor or Patient status. Any other
                            // status shows the dialog with its title and buttons but no message.
                            if (login_status.equalsIgnoreCase("Doctor"))
                                builder.setMessage("Are you sure you want to logout?");
                            else if (login_status.equalsIgnoreCase("Patient"))
                                builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            builder.setTitle("ABIRAMI KIDNEY CARE");
                            builder.setNegativeButton(
                                    "Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.cancel();
                                            // This clears every key in the app's shared
                                            // preferences, not just the login keys, including MRI,
                                            // UNAME and the server flag, before the login page
                                            // opens.
                                            KongunadHospitalApp.editor.clear().commit();

                                            mActivity.startActivity(new Intent(
                                                    mActivity,
                                                    LoginPage.class));
                                            mActivity.finish();

                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();

                        }
                        // Returning false reports the click as not consumed by this listener.
                        return false;
                    }
                });
                menu.show();
            }
            break;

            case R.id.img_notification:
                // The notification icon opens the notification list and finishes this screen, like
                // the menu entries.
                startActivity(new Intent(IpMedicines.this, Notification_List.class));
                finish();
                break;

            default:
                break;
        }
    }

    public void setDate(View view) {
        // 999 must match the id checked in onCreateDialog. With managed dialogs, onCreateDialog
        // runs only on the first showDialog, so the picker opens on today's date taken in
        // onCreate the first time, and later on the last picked date.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 yields a dialog; other ids return null. The picker starts on year, month and
        // day, which are set once in onCreate and are not updated by later picks.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // The picker's month is zero-based, so 1 is added before formatting; picking the third
            // month passes 3.
            showDate(selectedYear, selectedMonth + 1, selectedDay);

            if ((selectedDay + "").length() == 1 && (selectedMonth + "").length() == 1) {

            } else if ((selectedDay + "").length() == 1) {

            } else if ((selectedMonth + "").length() == 1) {

            }
        }
    };

    private void showDate(int year, int month, int day) {
        // This builds unpadded text such as "5-3-" plus the year for day 5 of month 3. DateFormate
        // turns it into "05-Mar-" plus the year, and that string becomes both the displayed text
        // and the request date. If parsing fails, both become empty.
        txtcal_from.setText(DateFormate(day + "-" + month + "-" + year));
        from = txtcal_from.getText().toString();
        // listTemp and set_report are cleared before the new task runs. The task then reads the
        // date back from txtcal_from rather than from the parameters here.
        listTemp.clear();
        set_report.clear();
        new IpMedicinesTask().execute();
    }

    /**
     * This parses "d-M-yyyy" text with an English locale and writes "dd-MMM-yyyy", also with
     * English month abbreviations, as the server reads them. On a parse failure it returns an
     * empty string.
     */
    public String DateFormate(String str) {
        String date = "";
        try {
            Date d = null;
            // When parsing, SimpleDateFormat ignores the letter count of delimited numeric fields,
            // so the single-digit day and month that showDate produces still parse under this
            // pattern.
            DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            d = inputFormat.parse(str);
            date = outputFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Binds each row to a serial number, a doctor name and a date. It keeps a reference to the
     * list it was given, so it always shows that list's current contents.
     */
    class MyListBaseAdapter extends BaseAdapter {

        private final ArrayList<PrescriptionValue> itemDetailsrrayList;
        private final LayoutInflater l_Inflater;

        public MyListBaseAdapter(Context context, ArrayList<PrescriptionValue> results) {
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated only when no recycled view is offered. The child views found here
            // are stored in a ViewHolder tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = l_Inflater.inflate(
                        R.layout.issuedmedicine_listitem, null);
                holder = new ViewHolder();
                holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);
                holder.vName = (TextView) convertView.findViewById(R.id.textViewName);
                holder.vTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vSno.setText(itemDetailsrrayList.get(position).getSno());
            holder.vName.setText(itemDetailsrrayList.get(position).getDrname());
            holder.vTime.setText(itemDetailsrrayList.get(position).getDate());

            int prescription_length = KongunadHospitalApp.sharedPreferences.getInt("Prescription_Length", 0);
            System.out.println("@@ Prescription_Length :" + prescription_length);
            for (int a = 0; a < prescription_length; a++) {
                int flag_value = KongunadHospitalApp.sharedPreferences.getInt("Flag_" + itemDetailsrrayList.get(position).getPre_id(), -1);
                String medicinename = KongunadHospitalApp.sharedPreferences.getString("MedicineName_" + itemDetailsrrayList.get(position).getPre_id(), "");
                System.out.println("@@ L_Flag_ : " + flag_value);
                System.out.println("@@ L_MedicineName_ : " + medicinename);
            }

            System.out.println("position1: " + position);

            int flag_value = KongunadHospitalApp.sharedPreferences.getInt("Flag_" + itemDetailsrrayList.get(position).getPre_id(), -1);
            String medicine_name = KongunadHospitalApp.sharedPreferences.getString("MedicineName_" + itemDetailsrrayList.get(position).getPre_id(), "");
            System.out.println("@@@@ Flag_ :" + flag_value);
            System.out.println("-------medicine----->" + medicine_name);

            // Alternate row background colours
            if (position % 2 == 0) {
                // The colour is set in both branches on every bind, because a recycled row
                // otherwise keeps the background of the position it showed before.
                holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }

            return convertView;
        }
    }

    /**
     * This nested class is static, so a holder keeps no reference to the activity.
     */
    static class ViewHolder {
        TextView vSno;
        TextView vName;
        TextView vTime;
        ImageView img;
        View rowLayout;

    }

    /**
     * Loads issued medicines for the stored patient. onPreExecute checks connectivity and shows a
     * spinner, doInBackground makes the SOAP call with one retry on the other server, and
     * onPostExecute parses the reply and updates the views on the UI thread.
     */
    public class IpMedicinesTask extends AsyncTask<Void, Void, String> {
        JSONArray jsonArray;
        String result = "Network Connection Error";
        String Status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(
                    IpMedicines.this)) {

                // When offline, cancelling here stops doInBackground and onPostExecute from
                // running. NetworkActivity then opens with from_activity 1, and this screen
                // finishes.
                this.cancel(true);
                startActivity(new Intent(
                        getApplicationContext(),
                        NetworkActivity.class)
                        .putExtra("from_activity", 1));
                finish();

            } else {
                dlgProgress = new ProgressDialog(IpMedicines.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();

                // The user cannot dismiss the spinner; only onPostExecute dismisses it.
                dlgProgress.setCancelable(false);
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();

            // flag is 0 when never saved. Below, it becomes 1 after a non-empty JSON reply and 2
            // after a reply that is not JSON.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag) + "PatientIssuedMedicine";
            System.out.println("-------URL------>" + URL);
            SoapObject request = new SoapObject("http://tempuri.org/", "PatientIssuedMedicine");

            String mri = KongunadHospitalApp.sharedPreferences.getString("MRI", "");

            from = txtcal_from.getText().toString();
            System.out.println("-------mri------>" + mri);
            System.out.println("-------from------>" + from);

            // The patient ID from the MRI preference is sent as both Patient_ID and UserID. Date
            // is the picker text, which may be empty.
            request.addProperty("Patient_ID", mri);
            request.addProperty("Date", from);
            request.addProperty("ScreenName", "IP Medicine");
            request.addProperty("UserID", mri);
            request.addProperty("UserType", "Doctor");
            request.addProperty("Type", "IPD");


            System.out.println("Request-------->" + request.toString());
            result = service.mobisoap("PatientIssuedMedicine", "http://tempuri.org/", URL,
                    "http://tempuri.org/PatientIssuedMedicine", request);

            System.out.println("result------------>" + result);

            if (result != null) {
                try {
                    JSONArray array = new JSONArray(result);

                    // A non-empty JSON array confirms the current server and records flag 1. An
                    // empty array leaves flag unchanged.
                    if (array.length() > 0) {
                        System.out.println("@@ jsonArray1 length" + array.length());
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                        System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    }
                } catch (JSONException e) {
                    // Response is not JSON: switch to the alternate server and retry
                    System.out.println("@@ Enter");
                    flag = 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    String URL1 = Utility.CheckConnection1(flag) + "PatientIssuedMedicine";
                    // The retry's result is returned without being checked. If it is not JSON
                    // either, onPostExecute falls into its JSONException branch, and within this
                    // code flag stays 2 until a later non-empty JSON reply sets it to 1.
                    result = service.mobisoap("PatientIssuedMedicine", "http://tempuri.org/", URL1,
                            "http://tempuri.org/PatientIssuedMedicine", request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. Each element of the reply array carries a Status. On Success,
            // its IssuedMedicineDetail array replaces reportList and filterList1; otherwise the
            // list is hidden and the "No Medicines Found" text is shown.
            if ((dlgProgress != null) && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            System.out.println("result" + result);
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        System.out.println("OTP------------> : "
                                + jsonArray.getJSONObject(i).getString("Status").toString());
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            JSONArray jsonResult = jsonArray.getJSONObject(i).getJSONArray("IssuedMedicineDetail");

                            // Both lists are cleared for each Success element, so when several
                            // elements report Success, only the last one's details remain.
                            filterList1.clear();
                            reportList.clear();


                            for (int j = 0; j < jsonResult.length(); j++) {
                                System.out.println("MedicineName------------> : "
                                        + jsonResult.getJSONObject(j).getString("MedicineName").toString());
                                System.out.println("Quantity------------> : "
                                        + jsonResult.getJSONObject(j).getString("Quantity").toString());
                                System.out.println("Date------------> : "
                                        + jsonResult.getJSONObject(j).getString("Date").toString());
                                System.out.println("Patient_ID"
                                        + jsonResult.getJSONObject(j).getString("Patient_ID").toString());
                                System.out.println("TYPE------------> : "
                                        + jsonResult.getJSONObject(j).getString("TYPE").toString());
                                System.out.println("DrName------------> : "
                                        + jsonResult.getJSONObject(j).getString("DrName").toString());

                                String mname = jsonResult.getJSONObject(j).getString("MedicineName").toString();
                                String quantity = jsonResult.getJSONObject(j).getString("Quantity").toString();
                                String date = jsonResult.getJSONObject(j).getString("Date").toString();
                                String patient = jsonResult.getJSONObject(j).getString("Patient_ID").toString();
                                String type = jsonResult.getJSONObject(j).getString("TYPE").toString();
                                String drname = jsonResult.getJSONObject(j).getString("DrName").toString();

                                Date dt1 = null;
                                // Server dates in the form yyyy-MM-ddThh:mm:ss are cut to
                                // dd-MM-yyyy, dropping the time. As a result, rows from the same
                                // day carry equal date strings in loadFliterMedicenDate's set.
                                // Both formats use the default locale.
                                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
                                        "yyyy-MM-dd'T'hh:mm:ss");

                                try {
                                    dt1 = format.parse(date);
                                    System.out.println("date:" + dt1);

                                    java.text.DateFormat dateFormat = new java.text.SimpleDateFormat(
                                            "dd-MM-yyyy");
                                    System.out.println(dateFormat.format(dt1));
                                    date = dateFormat.format(dt1);
                                } catch (Exception e) {
                                    // Keep the original date text if it cannot be parsed
                                }

                                p = new PrescriptionValue();
                                // This serial counts within the reply. loadFliterMedicenDate
                                // renumbers the rows before the list the user taps is built.
                                p.setSno("" + (j + 1));
                                p.setMedici_nename(mname);
                                p.setOrder_quantity(quantity);
                                p.setDate(date);
                                p.setDrname(drname);
                                // pre_id is given the patient ID here, so every server row carries
                                // the same value.
                                p.setPre_id(patient);
                                p.setType(type);

                                reportList.add(p);
                                filterList1.add(p);
                            }
                            KongunadHospitalApp.editor.commit();
                            System.out.println("-----------list1>");
                            // This adapter over reportList is replaced in the same pass, when
                            // loadFliterMedicenDate installs one over listTemp.
                            adapter = new MyListBaseAdapter(mContext, reportList);
                            listview.setAdapter(adapter);
                            listview.setVisibility(View.VISIBLE);
                            TextView textView = (TextView) findViewById(R.id.textView_nodata);
                            textView.setVisibility(View.GONE);
                            System.out.println("-----------list122>");
                        } else {
                            listview.setVisibility(View.GONE);
                            TextView textView = (TextView) findViewById(R.id.textView_nodata);
                            textView.setVisibility(View.VISIBLE);
                            textView.setText("No Medicines Found");
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }

                        // This runs once for each element of the response array, not once per
                        // response. Each run rebuilds listTemp from what reportList then holds.
                        loadFliterMedicenDate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a JSON array, such as a failed retry, lands here. The
                    // no-data text is shown, yet loadFliterMedicenDate still runs and puts an
                    // adapter on the hidden list with any rows left in reportList plus the local
                    // table.
                    listview.setVisibility(View.GONE);
                    TextView textView = (TextView) findViewById(R.id.textView_nodata);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("No Medicines Found");
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    loadFliterMedicenDate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // On a NullPointerException, the message dialog and the no-data text are
                    // shown, but unlike the JSON branch the list is not rebuilt.
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                    listview.setVisibility(View.GONE);
                    TextView textView = (TextView) findViewById(R.id.textView_nodata);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("No Medicines Found");
                    System.out.println("-----------list155>");
                }
            } else {
                // A null result leaves the lists and the adapter as they were and only shows the
                // network message.
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back always goes to ViewPrescription and finishes this screen, instead of returning to
        // whichever screen opened it.
        startActivity(new Intent(IpMedicines.this, ViewPrescription.class));
        finish();

    }
}
