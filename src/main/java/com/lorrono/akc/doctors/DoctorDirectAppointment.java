/*
 * Shows a doctor's direct appointments for a chosen from/to date range, fetched with the
 * In_Patient_List_WithDate SOAP call and drawn as a searchable list. DoctorDirectAppointmentAsync
 * reads the two date labels, sends the request and turns the JSON reply into PatientClass rows in
 * arrcheckpatientlist, which CheckListBaseAdapter displays and filters in place. Tapping a row's
 * star asks for confirmation, stages the patient and the new visit value in the shared preferences
 * and runs IPD_VisitAsync. That task sends AdmittingUnit_Consultation_Update, refetches the list
 * with the synchronous DoctorDirectAppointmentAsync() method and, on a Success reply, redraws it
 * through DoctorCheckDetail. Each server call builds its URL from the stored "flag" value and
 * changes that value when a reply is not JSON.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorrono.akc.patient.PatientHomePage;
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

public class DoctorDirectAppointment extends Activity {
    /**
     * The range last sent to the list call, copied from the two date labels at the start of every
     * load.
     */
    String date_find_form = "", date_find_to = "";
    ProgressDialog dlgProgress;
    Context mContext;
    ListView listview;
    EditText txt_search;
    ArrayList<PatientClass> hcList;
    PatientClass obj;
    /**
     * status holds the Status field of the row being parsed, and URL1 holds the retry URL that is
     * built after a reply fails to parse as JSON.
     */
    String status, URL1 = "";
    public SoapService service;
    /**
     * Selector passed to Utility.CheckConnection1 to build each call's URL. It is read from the
     * "flag" preference before every call and written back after the reply is checked, so later
     * calls and other screens start from the last choice.
     */
    int flag;
    /**
     * visit_status holds the VisitStatus of the row being parsed, and visit_count holds the value
     * chosen in the last star dialog, which is also staged in the preferences for IPD_VisitAsync.
     */
    String visit_status = "", visit_count = "";
    /**
     * Rows of the latest list reply. The adapter displays and filters this same list object, so
     * after a search it holds only the visible rows and the list view's positions index it
     * directly.
     */
    ArrayList<PatientClass> arrcheckpatientlist;
    int select_pos;
    CheckListBaseAdapter adapter;
    NetUtil netutil;
    String currentTime, formattedDate;
    /**
     * Starting dates for the two pickers, set to today in onCreate. The month stays zero-based as
     * Calendar gives it, which is what DatePickerDialog takes.
     */
    private int year, year1;
    private int month, month1;
    private int day, day1;
    /**
     * Dialog ids passed to showDialog; onCreateDialog maps each id to its picker.
     */
    private static final int DATE_DIALOG_ID = 999;
    private static final int DATE_DIALOG_ID1 = 998;
    private Calendar calendar, calendar2;
    TextView txtcal_from, txtcal_to;
    Activity mActivity;
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    // arg1 = year
                    // arg2 = month
                    // arg3 = day
                    arg2=arg2+1;
                    // arg2 was raised by one just above because DatePicker reports months from 0.
                    // Picking the third month gives arg2 2, which becomes 3 before showDate pads
                    // it and formats it into the from label.
                    showDate(arg1, arg2, arg3);
                    String dd=""+arg3;
                    String month=""+arg2;

                    if(dd.length()==1){
                        dd="0"+arg3;
                    }
                    if(month.length()==1){
                        month="0"+arg2;
                    }
                    // Changing the from date reloads the list. The to-date listener below only
                    // updates its text, which the next load sends as the to-date.
                    new DoctorDirectAppointmentAsync().execute();

                }
            };
    /**
     * Handles the to-date picker. It only rewrites the to label, and that text is sent by the next
     * list load, whether that load comes from the from-date picker or from a visit mark.
     */
    private DatePickerDialog.OnDateSetListener myDateListener1 = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    // arg1 = year
                    // arg2 = month
                    // arg3 = day
                    arg2=arg2+1;
                    // The month is already one-based but is not padded. DateFormate still parses a
                    // value like 7-3-year, because the hyphens separate the fields.
                    showDate1(arg1, arg2, arg3);
                    String dd=""+arg3;

                    String month=""+arg2;
                    if(dd.length()==1){
                        dd="0"+arg3;
                    }
                    if(month.length()==1){
                        month="0"+arg2;
                    }

                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctordirect_dailyapt);
        mContext = DoctorDirectAppointment.this;
        mActivity = DoctorDirectAppointment.this;
        arrcheckpatientlist = new ArrayList<>();
        hcList = new ArrayList<>();
        ImageView img_notification = (ImageView) findViewById(R.id.img_notification);
        img_notification.setVisibility(View.VISIBLE);
        TextView heading = (TextView) findViewById(R.id.textHeaderTitle);
        heading.setText("Direct Appointment");
        txtcal_from = (TextView) findViewById(R.id.textViewCalendar);
        txtcal_to = (TextView) findViewById(R.id.textViewCalendarto);
        txt_search = (EditText) findViewById(R.id.editText_search);
        listview = (ListView) findViewById(R.id.listView_check);

        // The header shows the stored UNAME value. The list request uses DRID instead.
        String dr_id = KongunadHospitalApp.sharedPreferences.getString("UNAME",
                "");
        System.out.println("-------drid------>" + dr_id);
        TextView heading_name = (TextView) findViewById(R.id.textHeaderName);
        heading_name.setText(dr_id);
        netutil = new NetUtil(this);
        // Both calendars are read now, so both pickers first open on today's date.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar2 = Calendar.getInstance();
        year1 = calendar2.get(Calendar.YEAR);
        month1 = calendar2.get(Calendar.MONTH);
        day1 = calendar2.get(Calendar.DAY_OF_MONTH);

        // Only the presence of the LastDate extra matters. The text comes from the LAST_DATE
        // preference, which each list load saves from the from label, so coming back this way
        // restores the previous from date. Without the extra, the label keeps the text the layout
        // gives it.
        if (getIntent().getStringExtra("LastDate") != null) {
            String date = KongunadHospitalApp.sharedPreferences.getString("LAST_DATE",
                    "");
            txtcal_from.setText(date);
        }
        // Starts the first load after the from label is restored, because the task reads the label
        // text when it builds the request.
        new DoctorDirectAppointmentAsync().execute();
        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the soft keyboard shown on every edit of the search box.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                String text = txt_search.getText().toString()
                        .toLowerCase(Locale.getDefault());
                System.out.println("Test : " + text);

                System.out.println("@@ arrcheckpatientlist : " + arrcheckpatientlist.size());
                // The adapter stays null until the first successful load builds it, so typing
                // before then filters nothing.
                if (adapter != null) {
                    adapter.filter(text);
                }
            }

        });

        // These are the date and time of activity creation. Each visit update takes them again
        // when it runs and sends them as the specialist date and time.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
        currentTime = df1.format(c.getTime());
        System.out.println("@@ currentTime :" + currentTime);
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = df.format(c.getTime());
        System.out.println("@@ formattedDate :" + formattedDate);

        // The position indexes arrcheckpatientlist, which the adapter's filter trims to the
        // visible rows, so it picks the tapped row even after a search. The row's fields and
        // listtype "Direct" are committed to the preferences before DoctorViewList starts.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                select_pos = position;

                String ipd_no, date_time, p_id, trans_id, main_doctor, name = "";
                name = arrcheckpatientlist.get(position).getName();
                date_time = arrcheckpatientlist.get(position).getDate_time();
                System.out.println("-------------->" + arrcheckpatientlist.get(position).getName());
                p_id = arrcheckpatientlist.get(position).getP_id();
                ipd_no = arrcheckpatientlist.get(position).getIpd_no();
                trans_id = arrcheckpatientlist.get(position).getTrans_id();
                main_doctor = arrcheckpatientlist.get(position).getMain_doctor();
                KongunadHospitalApp.editor.putString("ipdno", ipd_no);
                KongunadHospitalApp.editor.putString("name", name);
                KongunadHospitalApp.editor.putString("date", date_time);
                KongunadHospitalApp.editor.putString("MRI", p_id);
                KongunadHospitalApp.editor.putString("Trans_id", trans_id);
                KongunadHospitalApp.editor.putString("listtype", "Direct");
                KongunadHospitalApp.editor.putString("doctor_main", main_doctor);
                KongunadHospitalApp.editor.commit();
                startActivity(new Intent(DoctorDirectAppointment.this, DoctorViewList.class));
            }
        });


    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(DoctorDirectAppointment.this, DoctorInPatient.class));
        finish();
    }

    /**
     * Opens the from-date picker as a managed dialog. The Activity creates it once through
     * onCreateDialog and reuses it on later calls, so it reopens on the date last picked, not on
     * today's date.
     */
    public void setDate(View view) {
        showDialog(DATE_DIALOG_ID);

    }

    public void setDate1(View view) {
        showDialog(DATE_DIALOG_ID1);

    }

    /**
     * Builds the picker for each known id and returns null for any other id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == DATE_DIALOG_ID) {
            //set date picker as current date
            return new DatePickerDialog(this, myDateListener, year, month,
                    day);
        }

        if (id == DATE_DIALOG_ID1) {
            //set date picker as current date
            return new DatePickerDialog(this, myDateListener1, year1, month1,
                    day1);
        } else {
            return null;
        }
    }

    /**
     * Pads day and month to two digits so the text matches dd-MM-yyyy. For example, day 7 and
     * month 3 give "07-03-" plus the year, which DateFormate turns into "07-Mar-" plus the year.
     */
    private void showDate(int year, int month, int day) {
        String c, m;
        c = day + "";
        m = month + "";

        if (c.length() == 1) {
            c = "0" + day;
        }
        if (m.length() == 1) {
            m = "0" + month;
        }

        // The from label's text is sent as FromDate by every list load, so it must stay in
        // dd-MMM-yyyy form.
        txtcal_from.setText(DateFormate(c + "-" + m + "-" + year));
    }

    private void showDate1(int year, int month, int day) {

        txtcal_to.setText(DateFormate(day + "-" + month + "-" + year));
    }

    /**
     * Caches a row's views in the row's tag, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView txt_name, txt_date, txt_sno;
        ImageView img, newimg;
        Context mContext;
        LinearLayout linearbg;

    }

    /**
     * Draws the appointment rows and filters them. It displays the caller's list object and also
     * keeps its own copy taken at construction, and filter rebuilds the displayed list from that
     * copy. The displayed list is the activity's arrcheckpatientlist, so filtering changes that
     * list too.
     */
    class CheckListBaseAdapter extends BaseAdapter {

        private LayoutInflater l_Inflater;
        private ArrayList<PatientClass> itemDetailsrrayList;
        private ArrayList<PatientClass> arraylist;

        public CheckListBaseAdapter(Context context,
                                    ArrayList<PatientClass> results) {

            // This is the same list object, not a copy. Clearing or refilling it here also changes
            // the activity's arrcheckpatientlist.
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
            // Full copy of the rows, used as the source for every filter pass. Each reload builds
            // a new adapter, so this copy always matches the latest reply.
            this.arraylist = new ArrayList<PatientClass>();
            this.arraylist.addAll(itemDetailsrrayList);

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
            // Rows have no stable id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row is inflated only when no recycled view is offered. Otherwise the cached
            // holder is reused and every field below is rebound.
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.directapt_listitem,
                        null);

                holder = new ViewHolder();
                holder.linearbg = (LinearLayout) convertView.findViewById(R.id.linear);
                holder.txt_sno = (TextView) convertView.findViewById(R.id.textSno1);
                holder.txt_name = (TextView) convertView.findViewById(R.id.textName1);
                holder.txt_date = (TextView) convertView.findViewById(R.id.textTime1);
                holder.img = (ImageView) convertView.findViewById(R.id.imageView_star);
                holder.newimg = (ImageView) convertView.findViewById(R.id.imageView_new);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A Status of "OLD", in any letter case, hides the new badge, and any other value
            // shows it.
            if (itemDetailsrrayList.get(position).getStatus().equalsIgnoreCase("OLD")) {
                holder.newimg.setVisibility(View.GONE);
            } else {
                holder.newimg.setVisibility(View.VISIBLE);
            }
            holder.txt_sno.setText("" + itemDetailsrrayList.get(position).getSino());
            holder.txt_name.setText(Html.fromHtml(itemDetailsrrayList
                    .get(position).getName()));
            holder.txt_date.setText(Html.fromHtml(itemDetailsrrayList
                    .get(position).getRoomno()));
            holder.newimg.setImageResource(R.drawable.new_status);
            System.out.println("position1: " + position);

            // VisitStatus "0" shows the star1 image and any other value shows star. The click
            // handler below treats "1" as already visited.
            if (itemDetailsrrayList.get(position).getVisit_status().equalsIgnoreCase("0")) {
                holder.img.setImageResource(R.drawable.star1);
            } else {
                holder.img.setImageResource(R.drawable.star);
            }


            // Final copy so the click listener can reach this row's star. Every getView call sets
            // a fresh listener, so a recycled view acts on the row it now shows.
            final ViewHolder holderRef = holder;
            holder.img.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    System.out.println("position2: " + position);
                    System.out.println("@@ STATUD: " + itemDetailsrrayList.get(position).getVisit_status());
                    // VisitStatus "1" offers to mark the row not visited and sends "0". Any other
                    // value offers to mark it visited and sends "1". The row's stored VisitStatus
                    // is not changed here, so a second tap before the refetch asks the same
                    // question again.
                    if (itemDetailsrrayList.get(position).getVisit_status().equalsIgnoreCase("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorDirectAppointment.this);
                        builder.setMessage("Are you sure you want to mark as NOT VISITED? ");
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        System.out.println("$$$$$$$ Enter 1");
                                        // The star changes as soon as Yes is pressed. It stays
                                        // that way until DoctorCheckDetail redraws the list, which
                                        // happens only when the update reply reports Success.
                                        holderRef.img.setImageResource(R.drawable.star1);
                                        String p_id, trans_id;
                                        p_id = itemDetailsrrayList
                                                .get(position).getP_id();
                                        trans_id = itemDetailsrrayList
                                                .get(position).getTrans_id();

                                        visit_count = "0";
                                        // IPD_VisitAsync gets the patient, the transaction and the
                                        // visit value through these preferences, so they are
                                        // committed before the task starts and reads them in
                                        // doInBackground.
                                        KongunadHospitalApp.editor.putString("MRI", p_id);
                                        KongunadHospitalApp.editor.putString("Trans_id", trans_id);
                                        KongunadHospitalApp.editor.putString("visit_count", visit_count);
                                        KongunadHospitalApp.editor.commit();
                                        new IPD_VisitAsync().execute();

                                    }
                                });
                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorDirectAppointment.this);
                        builder.setMessage("Are you sure you want to mark as VISITED?");
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        System.out.println("$$$$$$$ Enter 0");
                                        holderRef.img.setImageResource(R.drawable.star);

                                        String p_id, trans_id;
                                        p_id = itemDetailsrrayList
                                                .get(position).getP_id();
                                        trans_id = itemDetailsrrayList
                                                .get(position).getTrans_id();

                                        visit_count = "1";
                                        // Same hand-off as in the Yes handler above, with "1" as
                                        // the visit value.
                                        KongunadHospitalApp.editor.putString("MRI", p_id);
                                        KongunadHospitalApp.editor.putString("Trans_id", trans_id);
                                        KongunadHospitalApp.editor.putString("visit_count", visit_count);
                                        KongunadHospitalApp.editor.commit();

                                        new IPD_VisitAsync().execute();

                                    }
                                });
                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        final AlertDialog dialog = builder.create();
                        dialog.show();

                    }
                }

            });

            // Even positions get a white background and odd positions a light grey one. The colour
            // is set on every bind because recycled views keep their old colour.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }
            return convertView;
        }

        /**
         * An empty query restores every row from the copy. Otherwise the method keeps, in the
         * copy's order, the rows whose name or room number contains the lower-cased query. The
         * name is checked first, so a row matching both is added once; for example, "12" keeps a
         * row with room "B12". Rows keep the serial numbers from the reply, so a filtered list can
         * read 3, 7.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // This also empties arrcheckpatientlist, because it is the same list object.
            itemDetailsrrayList.clear();
            System.out.println("@@ arraylist Size :" + arraylist.size());
            System.out.println("@@charText length" + charText.length());
            if (charText.length() == 0) {
                System.out.println("@@ if itemDetailsrrayList Size :" + itemDetailsrrayList.size());
                System.out.println("@@ if arraylist Size :" + arraylist.size());
                itemDetailsrrayList.addAll(arraylist);

            } else {

            System.out.println("@@ if else itemDetailsrrayList Size :" + itemDetailsrrayList.size());
            for (PatientClass wp : arraylist) {

                if (wp.getName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    itemDetailsrrayList.add(wp);
                } else if (wp.getRoomno().toLowerCase(Locale.getDefault()).contains(charText)) {
                    itemDetailsrrayList.add(wp);


                }


            }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sends a visit mark for the staged patient and then, in the same background run, fetches the
     * list again so the screen can be redrawn.
     */
    public class IPD_VisitAsync extends AsyncTask<Void, Void, String> {

        String result;
        String returncode = "";
        JSONArray jsonArray;
        JSONObject json;
        String DoctorDetail = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // When offline, the task is cancelled and NetworkActivity opens with from_activity 6
            // while this screen closes. A cancelled AsyncTask does not get onPostExecute.
            if (KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorDirectAppointment.this)) {


                // dlgProgress is shared with the list task, and each task's onPostExecute
                // dismisses whichever dialog the field holds.
                dlgProgress = new ProgressDialog(mContext);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);


            } else {
                cancel(true);
                Intent backtohome = new Intent(getApplicationContext(), NetworkActivity.class);
                backtohome.putExtra("from_activity", 6);
                startActivity(backtohome);
                finish();
            }

        }

        @Override
        protected String doInBackground(Void... params) {

            service = new SoapService();

            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            // The URL is the prefix chosen by the stored flag with the SOAP method name appended.
            String URL = Utility.CheckConnection1(flag) + "AdmittingUnit_Consultation_Update";

            System.out.println("URL------>" + URL);

            SoapObject request = new SoapObject(
                    "http://tempuri.org/", "AdmittingUnit_Consultation_Update");

            // These values were staged by the star dialog, apart from DRID and employeeid, which
            // come from elsewhere.
            String patientID = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            String trans_id = KongunadHospitalApp.sharedPreferences.getString("Trans_id", "");
            String dr_id = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            String emp_id = KongunadHospitalApp.sharedPreferences.getString("employeeid", "");
            String vist_count = KongunadHospitalApp.sharedPreferences.getString("visit_count", "");
            System.out.println("$$ count :" + vist_count);

            request.addProperty("Patient_ID", patientID);
            request.addProperty("Transaction_ID", trans_id);
            // DRID is sent both as SpecialistID and, below, as UserID.
            request.addProperty("SpecialistID", dr_id);
            // SpecialistDate and SpecialistTime come from formattedDate and currentTime, taken
            // here at the moment of the mark.
            Calendar c = Calendar.getInstance();
            currentTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(c.getTime());
            formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(c.getTime());
            request.addProperty("SpecialistDate", formattedDate);
            request.addProperty("SpecialistTime", currentTime);
            // IsVisited carries the "0" or "1" chosen in the star dialog.
            request.addProperty("IsVisited", vist_count);
            request.addProperty("ScreenName", "InPatientList");
            request.addProperty("UserID", dr_id);
            request.addProperty("UserType", "Doctor");
            request.addProperty("Type", "Direct Appointments");
            request.addProperty("EmployeeID", emp_id);

            System.out.println("Request-------->" + request.toString());
            result = service.mobisoap(
                    "AdmittingUnit_Consultation_Update", "http://tempuri.org/", URL,
                    "http://tempuri.org/AdmittingUnit_Consultation_Update",
                    request);

            System.out.println("result------------>" + result);

            // A reply that parses to a non-empty JSON array stores flag 1, and an empty array
            // leaves the flag as it was. A reply that is not JSON stores flag 2 and sends the same
            // request again to that prefix. That second reply is returned without being checked.
            try {

                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    System.out.println("@@ jsonArray length" + jsonArray.length());
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                flag = 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                URL1 = Utility.CheckConnection1(flag) + "AdmittingUnit_Consultation_Update";

                System.out.println("URL1---->" + URL1);

                result = service.mobisoap(
                        "AdmittingUnit_Consultation_Update", "http://tempuri.org/", URL1,
                        "http://tempuri.org/AdmittingUnit_Consultation_Update",
                        request);
            }

            // This calls the method DoctorDirectAppointmentAsync(), not the task class of the same
            // name. It runs here on the background thread because it makes a network call, and its
            // raw list reply is kept for onPostExecute.
            DoctorDetail = DoctorDirectAppointmentAsync();
            System.out.println("@@ update_ststus : " + DoctorDetail);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null) {
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            }

            System.out.println("result" + result);
            // Each top-level element's Status is shown as a toast. When it is Success, the list
            // fetched in doInBackground is redrawn through DoctorCheckDetail.
            try {
                jsonArray = new JSONArray(result);
                // array_length first holds the length of the update reply. DoctorCheckDetail then
                // overwrites it with the length of the list reply.
                KongunadHospitalApp.editor.putInt("array_length", jsonArray.length());
                KongunadHospitalApp.editor.commit();
                for (int i = 0; i < jsonArray.length(); i++) {
                    System.out.println("Status------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                    String status = jsonArray.getJSONObject(i).getString("Status").toString();
                    if (status.equalsIgnoreCase("Success")) {
                        Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();

                        DoctorCheckDetail(DoctorDetail);

                    } else {
                        Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();
                    }

                }
                listview.setSelected(true);


            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found.");

            } catch (Exception e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found...");

            }

        }

    }

    /**
     * Redraws the rows from a list reply already fetched, with a new adapter as the first load
     * builds.
     */
    public void DoctorCheckDetail(String result1) {
        // Runs on the main thread, called from IPD_VisitAsync.onPostExecute.
        System.out.println("@@ result" + result1);
        try {
            JSONArray jsonArray = new JSONArray(result1);
            KongunadHospitalApp.editor.putInt("array_length", jsonArray.length());
            KongunadHospitalApp.editor.commit();
            // Only a Success element replaces the rows. Any other element hides the list and shows
            // the no-data text, and with several elements the last one decides what stays visible.
            for (int i = 0; i < jsonArray.length(); i++) {
                System.out.println("Status------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                String resultStatus = jsonArray.getJSONObject(i).getString("Status").toString();
                if (resultStatus.equalsIgnoreCase("Success")) {
                    JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("INPatientList");

                    // Cleared before refilling. It is the same list the current adapter displays,
                    // so the old adapter sees the change too.
                    arrcheckpatientlist.clear();
                    for (int j = 0; j < jsonArray1.length(); j++) {

                        System.out.println("PName------------> : " + jsonArray1.getJSONObject(j).getString("PName").toString());
                        System.out.println("DateOfAdmission------------> : " + jsonArray1.getJSONObject(j).getString("DateOfAdmission").toString());
                        System.out.println("Patient_ID------------> : " + jsonArray1.getJSONObject(j).getString("Patient_ID").toString());
                        String pName = jsonArray1.getJSONObject(j).getString("PName").toString();
                        String AdmissionDate = jsonArray1.getJSONObject(j).getString("DateOfAdmission").toString();
                        String DischargeDate = jsonArray1.getJSONObject(j).getString("DateOfDischarge").toString();
                        String PatientID = jsonArray1.getJSONObject(j).getString("Patient_ID").toString();
                        String IPDNo = jsonArray1.getJSONObject(j).getString("IPDNo").toString();
                        String RoomNo = jsonArray1.getJSONObject(j).getString("Room_No").toString();
                        String Doc_Main = jsonArray1.getJSONObject(j).getString("MainDoctor").toString();
                        String Trans_id = jsonArray1.getJSONObject(j).getString("Transaction_ID").toString();
                        visit_status = jsonArray1.getJSONObject(j).getString("VisitStatus").toString();
                        status = jsonArray1.getJSONObject(j).getString("Status").toString();
                        System.out.println("@@ visit_status" + visit_status + "-->" + RoomNo);
                        obj = new PatientClass();
                        // Serial numbers count from 1 in reply order, and filtering keeps these
                        // numbers.
                        obj.setSino(j + 1);
                        obj.setName(pName);
                        obj.setDate_time(AdmissionDate);
                        obj.setP_id(PatientID);
                        obj.setIpd_no(IPDNo);
                        obj.setRoomno(RoomNo);
                        obj.setTrans_id(Trans_id);
                        obj.setVisit_status(visit_status);
                        obj.setStatus(status);
                        obj.setDate_discharge(DischargeDate);
                        obj.setMain_doctor(Doc_Main);
                        arrcheckpatientlist.add(obj);


                    }

                    // A new adapter takes a fresh copy of the rows. Text already in the search box
                    // is not applied again, so every row shows until the text next changes.
                    adapter = new CheckListBaseAdapter(mContext, arrcheckpatientlist);
                    listview.setAdapter(adapter);
                    listview.setVisibility(View.VISIBLE);
                    TextView txt = (TextView) findViewById(R.id.textView_nodata);
                    txt.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.GONE);
                    TextView txt = (TextView) findViewById(R.id.textView_nodata);
                    txt.setVisibility(View.VISIBLE);
                    TextView txt1 = (TextView) findViewById(R.id.textView_nodata);
                    txt1.setText("No Appointments Found");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMyDialog(mContext, "No Appointments Found.");

        } catch (Exception e) {
            e.printStackTrace();
            Utility.showMyDialog(mContext, "No Appointments Found...");

        }
    }

    /**
     * Loads the direct appointments for the range in the two date labels and draws them. It is
     * started from onCreate and from the from-date picker.
     */
    public class DoctorDirectAppointmentAsync extends AsyncTask<Void, Void, String> {

        String result;
        String returncode = "";
        JSONArray jsonArray;
        JSONObject json;
        String name = "", date = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            if (KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorDirectAppointment.this)) {


                dlgProgress = new ProgressDialog(DoctorDirectAppointment.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);


            } else {
                cancel(true);
                Intent backtohome = new Intent(getApplicationContext(), NetworkActivity.class);
                backtohome.putExtra("from_activity", 6);
                startActivity(backtohome);
                finish();
            }

        }

        @Override
        protected String doInBackground(Void... params) {

            service = new SoapService();

            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag) + "In_Patient_List_WithDate";

            System.out.println("URL------>" + URL);

            SoapObject request = new SoapObject(
                    "http://tempuri.org/", "In_Patient_List_WithDate");
            String dr_id = KongunadHospitalApp.sharedPreferences.getString("DRID", "");


            System.out.println("-------drid------>" + dr_id);


            // The labels are read here in the background when the request is built, so the text
            // they hold at that moment is what gets sent.
            date_find_form = txtcal_from.getText().toString();
            date_find_to = txtcal_to.getText().toString();

            // LAST_DATE is only staged here. The commits that follow on the same editor, such as
            // the flag commit below or the array_length commit in onPostExecute, write it to
            // storage. onCreate reads it back when the LastDate extra is present.
            KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());
            System.out.println("-------date------>" + date_find_form);
            System.out.println("-------date------>" + date_find_to);


            request.addProperty("DrID", dr_id);
            request.addProperty("FromDate", date_find_form);
            // An empty to label sends the from date as ToDate as well, which asks for a single
            // day.
            request.addProperty("ToDate", date_find_to.isEmpty() ? date_find_form : date_find_to);
            request.addProperty("ScreenName", "Direct Appointment");
            request.addProperty("UserID", dr_id);
            request.addProperty("UserType", "Doctor");
            request.addProperty("PatientType", "1");
            request.addProperty("Type", "Direct Appointments");

            System.out.println("Request-------->" + request.toString());
            result = service.mobisoap(
                    "In_Patient_List_WithDate", "http://tempuri.org/", URL,
                    "http://tempuri.org/In_Patient_List_WithDate",
                    request);

            System.out.println("result------------>" + result);

            // Same URL selection and single retry as in IPD_VisitAsync: flag 1 after a non-empty
            // JSON array, and flag 2 plus a resend after a reply that is not JSON.
            try {

                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    System.out.println("@@ jsonArray length" + jsonArray.length());
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                flag = 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                URL1 = Utility.CheckConnection1(flag) + "In_Patient_List_WithDate";

                System.out.println("URL1---->" + URL1);

                result = service.mobisoap(
                        "In_Patient_List_WithDate", "http://tempuri.org/", URL1,
                        "http://tempuri.org/In_Patient_List_WithDate",
                        request);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null) {
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            }

            System.out.println("@@ result" + result);
            try {
                // Same parsing and drawing as DoctorCheckDetail. If the reply format changes, both
                // copies must change the same way.
                jsonArray = new JSONArray(result);
                KongunadHospitalApp.editor.putInt("array_length", jsonArray.length());
                KongunadHospitalApp.editor.commit();
                for (int i = 0; i < jsonArray.length(); i++) {
                    System.out.println("Status------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                    String resultStatus = jsonArray.getJSONObject(i).getString("Status").toString();
                    if (resultStatus.equalsIgnoreCase("Success")) {
                        JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("INPatientList");

                        arrcheckpatientlist.clear();
                        for (int j = 0; j < jsonArray1.length(); j++) {

                            System.out.println("PName------------> : " + jsonArray1.getJSONObject(j).getString("PName").toString());
                            System.out.println("DateOfAdmission------------> : " + jsonArray1.getJSONObject(j).getString("DateOfAdmission").toString());
                            System.out.println("Patient_ID------------> : " + jsonArray1.getJSONObject(j).getString("Patient_ID").toString());
                            String pName = jsonArray1.getJSONObject(j).getString("PName").toString();
                            String AdmissionDate = jsonArray1.getJSONObject(j).getString("DateOfAdmission").toString();
                            String DischargeDate = jsonArray1.getJSONObject(j).getString("DateOfDischarge").toString();
                            String PatientID = jsonArray1.getJSONObject(j).getString("Patient_ID").toString();
                            String IPDNo = jsonArray1.getJSONObject(j).getString("IPDNo").toString();
                            String RoomNo = jsonArray1.getJSONObject(j).getString("Room_No").toString();
                            String Doc_Main = jsonArray1.getJSONObject(j).getString("MainDoctor").toString();
                            String Trans_id = jsonArray1.getJSONObject(j).getString("Transaction_ID").toString();
                            visit_status = jsonArray1.getJSONObject(j).getString("VisitStatus").toString();
                            status = jsonArray1.getJSONObject(j).getString("Status").toString();
                            System.out.println("@@ visit_status" + visit_status + "-->" + RoomNo);
                            obj = new PatientClass();
                            obj.setSino(j + 1);
                            obj.setName(pName);
                            obj.setDate_time(AdmissionDate);
                            obj.setP_id(PatientID);
                            obj.setIpd_no(IPDNo);
                            obj.setRoomno(RoomNo);
                            obj.setTrans_id(Trans_id);
                            obj.setVisit_status(visit_status);
                            obj.setStatus(status);
                            obj.setDate_discharge(DischargeDate);
                            obj.setMain_doctor(Doc_Main);
                            arrcheckpatientlist.add(obj);


                        }

                        // The new adapter takes its filter copy from the rows just parsed.
                        adapter = new CheckListBaseAdapter(mContext, arrcheckpatientlist);
                        listview.setAdapter(adapter);

                        adapter.notifyDataSetChanged();
                        listview.setVisibility(View.VISIBLE);
                        TextView txt = (TextView) findViewById(R.id.textView_nodata);
                        txt.setVisibility(View.GONE);
                        System.out.println("-----------name-------->" + name);
                        System.out.println("-----------date-------->" + date);
                    } else {
                        listview.setVisibility(View.GONE);
                        TextView txt = (TextView) findViewById(R.id.textView_nodata);
                        txt.setVisibility(View.VISIBLE);
                        TextView txt1 = (TextView) findViewById(R.id.textView_nodata);
                        txt1.setText("No Appointments Found");
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found.");

            } catch (Exception e) {
                e.printStackTrace();
                Utility.showMyDialog(mContext, "No Appointments Found...");

            }

        }

    }

    /**
     * Synchronous copy of the list task's doInBackground. It builds the same request from the date
     * labels, applies the same flag retry and returns the raw reply. It makes a network call,
     * which Android rejects on the main thread, and in this class it is called only from
     * IPD_VisitAsync.doInBackground.
     */
    public String DoctorDirectAppointmentAsync() {

        service = new SoapService();

        flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
        String URL = Utility.CheckConnection1(flag) + "In_Patient_List_WithDate";

        System.out.println("URL------>" + URL);

        SoapObject request = new SoapObject(
                "http://tempuri.org/", "In_Patient_List_WithDate");

        String dr_id = KongunadHospitalApp.sharedPreferences.getString("DRID", "");

        System.out.println("-------drid------>" + dr_id);
        date_find_form = txtcal_from.getText().toString();
        date_find_to = txtcal_to.getText().toString();

        KongunadHospitalApp.editor.putString("LAST_DATE", txtcal_from.getText().toString());
        System.out.println("-------date------>" + date_find_form);
        System.out.println("-------date------>" + date_find_to);


        request.addProperty("DrID", dr_id);
        request.addProperty("FromDate", date_find_form);
        request.addProperty("ToDate", date_find_to.isEmpty() ? date_find_form : date_find_to);
        request.addProperty("ScreenName", "Direct Appointment");
        request.addProperty("UserID", dr_id);
        request.addProperty("UserType", "Doctor");
        request.addProperty("PatientType", "1");
        request.addProperty("Type", "Direct Appointments");

        System.out.println("Request-------->" + request.toString());
        String result = service.mobisoap(
                "In_Patient_List_WithDate", "http://tempuri.org/", URL,
                "http://tempuri.org/In_Patient_List_WithDate",
                request);

        System.out.println("result------------>" + result);

        try {

            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                System.out.println("@@ jsonArray length" + jsonArray.length());
                flag = 1;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                System.out.println("@@URL:" + Utility.CheckConnection1(flag));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            flag = 2;
            KongunadHospitalApp.editor.putInt("flag", flag).commit();
            System.out.println("@@URL:" + Utility.CheckConnection1(flag));
            URL1 = Utility.CheckConnection1(flag) + "In_Patient_List_WithDate";

            System.out.println("URL1---->" + URL1);

            result = service.mobisoap(
                    "In_Patient_List_WithDate", "http://tempuri.org/", URL1,
                    "http://tempuri.org/In_Patient_List_WithDate",
                    request);
        }

        return result;
    }

    /**
     * Dispatches header clicks by view id: the menu icon opens the popup menu and the notification
     * icon opens Notification_List.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.img_menuicon:

                PopupMenu popup = new PopupMenu(this, v);

                // The bill and profile entries are removed from the shared menu before it is
                // shown.
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
                popup.getMenu().removeItem(R.id.item_bill);
                popup.getMenu().removeItem(R.id.item_myprofile);


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their title text. HOME opens the doctor or patient
                        // home screen according to LoginStatus, and any other LoginStatus value
                        // does nothing.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")){

                            String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (login_status.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(DoctorDirectAppointment.this,
                                        DoctorHomeActivity.class));
                                finish();
                            } else if (login_status.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(DoctorDirectAppointment.this,
                                        PatientHomePage.class));
                                finish();
                            }
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(DoctorDirectAppointment.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(DoctorDirectAppointment.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {

                            // HELP keeps this screen open, while the other destinations close it.
                            KongunadHospitalApp.youTubeLoading(mActivity);

                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(DoctorDirectAppointment.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {
                            // The message depends on LoginStatus. With any other value, the dialog
                            // shows only the title and the buttons.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setCancelable(true);
                            String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :" + login_status);
                            if (login_status.equalsIgnoreCase("Doctor")) {
                                builder.setMessage("Are you sure you want to logout?");
                            } else if (login_status.equalsIgnoreCase("Patient")) {
                                builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            }

                            builder.setTitle("GREENFIELD CLINIC");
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

                                    // Clears every preference the shared editor writes, including
                                    // DRID and flag, before returning to LoginPage.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity,
                                            LoginPage.class));

                                    mActivity.finish();
                                }
                            });
                            builder.show();
                        }
                        // Returns false for every item once its action has run.
                        return false;
                    }
                });
                popup.show();

                break;

            case R.id.img_notification:

                // Opens the notification list and closes this screen, so going back from there
                // does not return here.
                startActivity(new Intent(DoctorDirectAppointment.this, Notification_List.class));
                finish();

                break;

            default:
                break;
        }
    }

    /**
     * Converts dd-MM-yyyy to dd-MMM-yyyy. Input and output use Locale.ENGLISH, so the month
     * abbreviation is the English one that the server reads. Parsing is lenient,
     * so an out-of-range day rolls into the next month. Unparsable input yields an empty string.
     */
    public String DateFormate(String date) {

        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
        Date date1 = null;
        String str = null;

        try {
            // parse reads from the start of the text and ignores anything after the year.
            date1 = inputFormat.parse(date);
            str = outputFormat.format(date1);

        } catch (ParseException e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }
}
