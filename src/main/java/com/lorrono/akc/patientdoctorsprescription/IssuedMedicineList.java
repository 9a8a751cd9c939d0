/*
 * Lists the medicines issued on one date and lets the user narrow the list with a date picker,
 * opening details when a row is tapped. onCreate reads the "Date" preference into m_date and
 * copies matching entries from the static IssuedMedicines.reportList into this screen's
 * reportList, which MyListBaseAdapter shows as numbered, striped rows. A row tap sends that row's
 * six fields to IssuedMedicinesDetails. The picker path is setDate, then showDialog(999) and
 * onCreateDialog, then myDateListener, then showDate, which writes the chosen date into txtcal
 * before loadfilterdate rebuilds reportList. The header menu, the notification icon and Back all
 * start another screen and then finish this one.
 */
package com.lorrono.akc.patientdoctorsprescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.ClickUserName;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.MyProfile;
import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientHomePage;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.PrescriptionValue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * IssuedMedicines.reportList must already be filled when this activity starts, since both onCreate
 * and loadfilterdate read it directly and never load data themselves.
 */
public class IssuedMedicineList extends Activity {


    /**
     * Current list behind the ListView. The row-click listener indexes it by position, so it is
     * replaced together with the adapter in both onCreate and loadfilterdate.
     */
    ArrayList<PrescriptionValue> reportList;
    Activity mActivity;
    Context mContext;
    PrescriptionValue prescription;
    ListView listview;
    /**
     * Date text from the "Date" preference. An entry is kept only when its date equals this text,
     * ignoring case.
     */
    String m_date = "";

    
    /**
     * Builds the initial list from shared static data, without any network call.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issuedmedicinelist);
        mContext = this;
        mActivity = this;

        listview = (ListView) findViewById(R.id.listView_doct_list);
        NetUtil netutil = new NetUtil(this);


        TextView textHeaderTitle = (TextView) findViewById(R.id.textHeaderTitle);

        textHeaderTitle.setText("Issued Medicines");

        // The notification icon is shown only for Patient. Doctor, or an empty status when the key
        // is absent, hides it.
        String status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (status.equalsIgnoreCase("Patient")) {
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.GONE);
        }

        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        ((TextView) findViewById(R.id.textHeaderName)).setText(uname);

        //calendar view
        txtcal = (TextView) findViewById(R.id.textViewCalendar);
        // Seeds year, month and day with today's values. Calendar.MONTH is zero-based, which
        // matches what DatePickerDialog expects, so the picker first opens on today.
        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        reportList = new ArrayList<PrescriptionValue>();

        ClickUserName cn = new ClickUserName(this);

        m_date = KongunadHospitalApp.sharedPreferences.getString("Date", "");
        System.out.println("$$ Date" + m_date);

        // Each matching entry is copied field by field into a new PrescriptionValue. The sno field
        // is not set here, although loadfilterdate sets it.
        for (int i = 0; i < IssuedMedicines.reportList.size(); i++) {

            if (m_date.equalsIgnoreCase(IssuedMedicines.reportList.get(i).getDate())) {

                String Medicine = IssuedMedicines.reportList.get(i).getMedici_nename();
                String quantity = IssuedMedicines.reportList.get(i).getOrder_quantity();
                String date = IssuedMedicines.reportList.get(i).getDate();
                String DrName = IssuedMedicines.reportList.get(i).getDrname();
                String Pre_ID = IssuedMedicines.reportList.get(i).getPre_id();
                String type = IssuedMedicines.reportList.get(i).getType();
                
                System.out.println("$$ medicine " + Medicine);
                System.out.println("$$ quantity" + quantity);
                System.out.println("$$ date1" + date);
                System.out.println("$$ DrName" + DrName);
                System.out.println("$$ Patient_ID" + Pre_ID);
                System.out.println("$$ TYPE" + type);

                PrescriptionValue presDetails = new PrescriptionValue();
                presDetails.setMedici_nename(Medicine);
                presDetails.setOrder_quantity(quantity);
                presDetails.setDate(date);
                presDetails.setDrname(DrName);
                presDetails.setPre_id(Pre_ID);
                presDetails.setType(type);
                reportList.add(presDetails);
            }
        }

        System.out.println("$$ listTemp" + reportList.size());
        // The adapter holds this same list object. The no-data label is hidden here whatever the
        // list size, including when no entry matched m_date.
        listview.setAdapter(new MyListBaseAdapter(mContext, reportList));
        TextView tv_nodata = (TextView) findViewById(R.id.textView_nodata);
        tv_nodata.setVisibility(View.GONE);

        // position is the row index in the adapter, which is built from reportList, so the same
        // index picks the entry whose fields are forwarded.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(IssuedMedicineList.this,
                        IssuedMedicinesDetails.class);

                intent.putExtra("Medici",
                        reportList.get(position).getMedici_nename());
                intent.putExtra("quantity",
                        reportList.get(position).getOrder_quantity());
                intent.putExtra("Date",
                        reportList.get(position).getDate());
                intent.putExtra("DoctorName",
                        reportList.get(position).getDrname());
                intent.putExtra("Pre_ID",
                        reportList.get(position).getPre_id());
                intent.putExtra("type",
                        reportList.get(position).getType());

                startActivity(intent);
                // This list is finished when details open.
                finish();
            }
        });

    }

    
    /**
     * Both login statuses lead to IssuedMedicines, and this screen is finished either way.
     */
    public void onBackPressed() {

        String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        System.out.println("l_status" + l_status);
        if (l_status.equalsIgnoreCase("Doctor")) {

            startActivity(new Intent(IssuedMedicineList.this, IssuedMedicines.class));
            finish();
        } else {
            startActivity(new Intent(IssuedMedicineList.this, IssuedMedicines.class));
            finish();

        }

    }

    //calendar date
    private TextView txtcal;
    /**
     * Holds today's date from onCreate. onCreateDialog passes year, month and day to the picker as
     * its starting values.
     */
    private Calendar cal;

    private int year;
    private int month;
    private int day;

    /**
     * Asks the activity to show managed dialog 999; onCreateDialog is what builds it.
     */
    public void setDate(View v) {
        showDialog(999);
    }

    
    /**
     * Only id 999 produces a dialog. Any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Receives the picked date and starts the display-and-filter step in showDate.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        
        // For example, picking day 5 with month index 2 calls showDate(year, 3, 5). The s1 and s2
        // strings are computed but play no part in the result.
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // month from the picker is zero-based
            showDate(selectedYear, selectedMonth + 1, selectedDay);
            String s1 = selectedDay + "";
            String s2 = selectedMonth + 1 + "";
            if (s1.length() == 1) {
            }
            if (s2.length() == 1) {
            }
        }
    };

    /**
     * Builds an unpadded day-month-year string, for example "5-3-<year>", which DateFormate turns
     * into "05-Mar-<year>". The text must be set before loadfilterdate runs, because the filter
     * reads txtcal.
     */
    private void showDate(int year, int month, int day) {

        String formattedDate = DateFormate(day + "-" + month + "-" + year);
        txtcal.setText(formattedDate);
        loadfilterdate();
        System.out.println("Test111------------->");
    }

    /**
     * Parses dd-MM-yyyy with an English locale and formats as dd-MMM-yyyy using the device's
     * default locale, so the month abbreviation follows that locale. On a ParseException it prints
     * the stack trace and returns an empty string.
     */
    public String DateFormate(String date) {
        String formattedDate = "";
        try {
            DateFormat f2 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date d = f2.parse(date);
            DateFormat f1 = new SimpleDateFormat("dd-MMM-yyyy");
            formattedDate = f1.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Caches the row's child views. rowLayout is kept so getView can set the stripe colour. vSno,
     * vName and vTime receive the row number, medicine name and quantity.
     */
    static class ViewHolder {
        TextView vSno;
        TextView vName;
        TextView vTime;
        View rowLayout;
    }

    /**
     * Shows the list reference it was given. A later filter replaces the adapter rather than
     * changing this list.
     */
    class MyListBaseAdapter extends BaseAdapter {

        private final ArrayList<PrescriptionValue> itemDetailsrrayList;
        private final LayoutInflater l_Inflater;

        public MyListBaseAdapter(Context context,
                                 ArrayList<PrescriptionValue> results) {
            itemDetailsrrayList = results;
            l_Inflater = LayoutInflater.from(context);
        }

        
        public int getCount() {
            return itemDetailsrrayList.size();
        }

        
        public Object getItem(int position) {
            return itemDetailsrrayList.get(position);
        }

        
        /**
         * The id is just the row position, not an identifier from the data.
         */
        public long getItemId(int position) {
            return position;
        }

        
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unnecessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly,
            // there is no need
            // to reinflate it. We only inflate a new View when the
            // convertView supplied
            // by ListView is null.
            if (convertView == null) {
                // Inflated without a parent, so the root layout parameters of the row layout are
                // not applied against the ListView.
                convertView = l_Inflater.inflate(
                        R.layout.issuedmedicinelist_listitem, null);

                // Creates a ViewHolder and stores references to the
                // children views we want to bind data to.
                holder = new ViewHolder();
                holder.vSno = (TextView) convertView
                        .findViewById(R.id.textViewNum);
                holder.vName = (TextView) convertView
                        .findViewById(R.id.textViewName);
                holder.vTime = (TextView) convertView
                        .findViewById(R.id.textViewTime);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);
                convertView.setTag(holder);

            } else {
                // Get the ViewHolder back to get fast access to the
                // TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            holder.vSno.setText(position + 1 + "");
            // The number shown is position + 1 in this list, not the sno value that loadfilterdate
            // stores.
            holder.vName.setText(itemDetailsrrayList.get(position).getMedici_nename());
            holder.vTime.setText(itemDetailsrrayList.get(position).getOrder_quantity());

            // Even positions get a white background and odd positions a light grey one. The colour
            // is set on every bind, so recycled rows never keep a previous row's stripe.
            if (position % 2 == 0) {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }

            return convertView;
        }


    }

    /**
     * Same dispatch as the other prescription screens: the menu icon opens the popup, the
     * notification icon opens the list, and other ids do nothing.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.img_menuicon:

                PopupMenu popup = new PopupMenu(this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());
                // Read fresh from preferences each time the menu opens. Doctors lose the bill and
                // profile entries.
                String status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                System.out.println("l_status" + status);
                if (status.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                }


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by title text, so renaming a title in the menu
                        // resource disables its branch. For HOME, a status that is neither Doctor
                        // nor Patient does nothing.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (login_status.equalsIgnoreCase("Doctor")) {

                                startActivity(new Intent(
                                        IssuedMedicineList.this,
                                        DoctorHomeActivity.class));
                                finish();
                            } else if (login_status
                                    .equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(
                                        IssuedMedicineList.this,
                                        PatientHomePage.class));
                                finish();
                            }
                        }
                        if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(IssuedMedicineList.this,
                                    AboutUsActivity.class));
                            finish();

                        }
                        if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(IssuedMedicineList.this,
                                    MyProfile.class));
                            finish();
                        }
                        if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(IssuedMedicineList.this,
                                    PatientReachus.class));
                            finish();
                        }

                        // HELP is the only entry that keeps this screen open.
                        if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }

                        if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {

                            startActivity(new Intent(IssuedMedicineList.this, CallUs.class));
                            finish();

                        }


                        // Case-sensitive contains, unlike the equalsIgnoreCase checks above.
                        if (item.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    mActivity);
                            builder.setCancelable(true);
                            String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :"
                                    + login_status);

                            // A status other than Doctor or Patient leaves the dialog without a
                            // message.
                            if (login_status.equalsIgnoreCase("Doctor")) {
                                builder.setMessage("Are you sure you want to logout?");

                            } else if (login_status
                                    .equalsIgnoreCase("Patient")) {
                                builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");

                            }

                            builder.setTitle("ABIRAMI KIDNEY CARE");
                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            // Wipes all stored preferences synchronously,
                                            // including the login status and the "Date" key this
                                            // screen reads, before the login page is opened.
                                            KongunadHospitalApp.editor.clear()
                                                    .commit();
                                            mActivity.startActivity(new Intent(
                                                    mActivity, LoginPage.class));
                                            mActivity.finish();

                                        }
                                    });

                            builder.show();

                        }


                        // Returns false after any item.
                        return false;
                    }
                });

                popup.show();//showing popup menu
                break;
            // Opens the notification list and finishes this screen.
            case R.id.img_notification:
                startActivity(new Intent(IssuedMedicineList.this, Notification_List.class));
                finish();
                break;
        }

    }

    /**
     * Filters the entries that onCreate took from IssuedMedicines.reportList (those of m_date) and
     * then replaces reportList with the result, so a later pick does not work only on what the
     * previous pick left.
     */
    public void loadfilterdate() {
        // Rebuilds the list from the full static list each time, so successive picks do not narrow
        // each other.
        ArrayList<PrescriptionValue> filteredList = new ArrayList<PrescriptionValue>();
        for (int i = 0; i < IssuedMedicines.reportList.size(); i++) {

            // Compares against the dd-MMM-yyyy text that showDate put in txtcal,
            // case-insensitively, so the item's dd-MM-yyyy date is turned into that form first.
            if (m_date.equalsIgnoreCase(IssuedMedicines.reportList.get(i).getDate())
                    && txtcal.getText().toString()
                    .equalsIgnoreCase(DateFormate(IssuedMedicines.reportList.get(i).getDate()))) {

                String Medicine = IssuedMedicines.reportList.get(i).getMedici_nename();
                String quantity = IssuedMedicines.reportList.get(i).getOrder_quantity();
                String date = IssuedMedicines.reportList.get(i).getDate();
                String DrName = IssuedMedicines.reportList.get(i).getDrname();
                String Pre_ID = IssuedMedicines.reportList.get(i).getPre_id();
                String type = IssuedMedicines.reportList.get(i).getType();

                PrescriptionValue presvalue = new PrescriptionValue();
                // sno records the entry's 1-based index in the static list, so it can skip numbers
                // within the filtered result.
                presvalue.setSno(i + 1 + "");
                presvalue.setMedici_nename(Medicine);
                presvalue.setOrder_quantity(quantity);
                presvalue.setDate(date);
                presvalue.setDrname(DrName);
                presvalue.setPre_id(Pre_ID);
                presvalue.setType(type);
                filteredList.add(presvalue);
            }
        }
        // Replaced before the new adapter is set, so the click listener reads from the list that
        // is on screen.
        reportList = filteredList;

        // The filtered list is shown even when empty, and then the no-data label with it.
        listview.setAdapter(new MyListBaseAdapter(mContext, reportList));
        // The label is shown or hidden on each filter, which undoes the unconditional hiding done
        // in onCreate.
        if (reportList.size() > 0) {
            TextView tv_nodata = (TextView) findViewById(R.id.textView_nodata);
            tv_nodata.setVisibility(View.GONE);

        } else {
            TextView tv_nodata = (TextView) findViewById(R.id.textView_nodata);
            tv_nodata.setVisibility(View.VISIBLE);
        }


    }


}
