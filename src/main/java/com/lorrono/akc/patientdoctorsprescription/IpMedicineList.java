/*
 * Shows the in-patient medicines for one date. onCreate reads the "Date" preference, copies each
 * entry of IpMedicines.reportList whose date matches it (ignoring case) into its own reportList,
 * and binds that list to the ListView through MyListBaseAdapter, which caches row views in
 * ViewHolder. Tapping a row sends that entry's six fields as extras to IpMedicinesDetails and
 * closes this screen, while Back reopens IpMedicines. The date picker, opened through
 * showDialog(999), writes a reformatted date into the calendar text view and the date field but
 * does not filter the list again. myClickHandler runs the header popup menu and the notification
 * icon, and logout clears every stored preference.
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
import android.graphics.Color;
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
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.PrescriptionValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IpMedicineList extends Activity {
    NetUtil netutil;
    Context mContext;
    ProgressDialog dlgProgress;
    /**
     * Filtered copy built in onCreate; its positions match the rows shown, so the click listener
     * reads entries by position directly.
     */
    ArrayList<PrescriptionValue> reportList;
    PrescriptionValue p;
    Activity mActivity;
    private Calendar calendar;
    /**
     * Starting values for the date picker, taken from the current time; month comes from Calendar
     * and is zero-based.
     */
    private int year, month, day;
    TextView txtcal;
    public SoapService service;
    ListView listview;
    /**
     * m_date is the date read from preferences and used as the filter; date is set by showDate to
     * the picker's formatted text.
     */
    String m_date = "", date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipmedicinelist);
        mContext = IpMedicineList.this;
        mActivity = this;
        listview = (ListView) findViewById(R.id.listView_doct_list);
        netutil = new NetUtil(IpMedicineList.this);
        TextView t = (TextView) findViewById(R.id.textHeaderTitle);
        t.setText("IP Medicines");


        // A missing LoginStatus reads as an empty string, so the notification icon is shown only
        // for a stored "Patient" status and is hidden otherwise.
        if (KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "").equalsIgnoreCase("Patient"))
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
        else
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.GONE);


        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        System.out.println("----------uname----->" + uname);
        ((TextView) findViewById(R.id.textHeaderName)).setText(uname);

        txtcal = (TextView) findViewById(R.id.textViewCalendar);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        reportList = new ArrayList<PrescriptionValue>();

        new ClickUserName(IpMedicineList.this);

        // With no stored "Date", m_date is empty, so only entries whose date is also empty match;
        // an entry with a null date never matches, because equalsIgnoreCase returns false for
        // null.
        m_date = KongunadHospitalApp.sharedPreferences.getString("Date", "");
        System.out.println("$$ Date" + m_date);

        // Walk through all IP medicines
        for (int i = 0; i < IpMedicines.reportList.size(); i++) {
            // Keep only the entries of the selected date
            if (m_date.equalsIgnoreCase(IpMedicines.reportList.get(i).getDate())) {

                String strMedician = IpMedicines.reportList.get(i).getMedici_nename();
                String strQty = IpMedicines.reportList.get(i).getOrder_quantity();
                String strDate = IpMedicines.reportList.get(i).getDate();
                String strDrName = IpMedicines.reportList.get(i).getDrname();
                String strPatientID = IpMedicines.reportList.get(i).getPre_id();
                String strType = IpMedicines.reportList.get(i).getType();

                System.out.println("$$ medicine " + strMedician);
                System.out.println("$$ quantity" + strQty);
                System.out.println("$$ date1" + strDate);
                System.out.println("$$ DrName" + strDrName);
                System.out.println("$$ Patient_ID" + strPatientID);
                System.out.println("$$ TYPE" + strType);

                // A new PrescriptionValue is built instead of adding the source entry, and only
                // these six fields are set, so anything else carried by the source object is left
                // out.
                PrescriptionValue obj = new PrescriptionValue();

                // To set each values into the List Object
                obj.setMedici_nename(strMedician);
                obj.setOrder_quantity(strQty);
                obj.setDate(strDate);
                obj.setDrname(strDrName);
                obj.setPre_id(strPatientID);
                obj.setType(strType);

                // Add the updated List Object into the reportList
                reportList.add(obj);

            }


        }
        System.out.println("$$ listTemp" + reportList.size());
        // To set adapter to the List View
        listview.setAdapter(new MyListBaseAdapter(mContext, reportList));

        // To hide the text view
        TextView tv_msg = (TextView) findViewById(R.id.textView_nodata);
        // The no-data message is hidden even when nothing matched, so an empty result shows only a
        // blank list.
        tv_msg.setVisibility(View.GONE);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter wraps this same reportList, so position picks the entry the user
                // tapped; finish() removes this screen, so leaving the details screen does not
                // return here on its own.
                Intent intent = new Intent(IpMedicineList.this, IpMedicinesDetails.class);
                intent.putExtra("Medici", reportList.get(position).getMedici_nename());
                intent.putExtra("quantity", reportList.get(position).getOrder_quantity());
                intent.putExtra("Date", reportList.get(position).getDate());
                intent.putExtra("DoctorName", reportList.get(position).getDrname());
                intent.putExtra("Pre_ID", reportList.get(position).getPre_id());
                intent.putExtra("type", reportList.get(position).getType());
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * Back always starts IpMedicines again and closes this screen, rather than just popping the
     * stack.
     */
    public void onBackPressed() {
        startActivity(new Intent(IpMedicineList.this, IpMedicines.class));
        finish();
    }

    public void setDate(View view) {
        // 999 is the only id onCreateDialog handles. Managed dialogs are kept per id, so later
        // calls reuse the first picker, which opens at the date captured in onCreate.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id gets null, so no dialog is shown for it.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are zero-based, so one is added before display; choosing the third
            // month passes selectedMonth 2, which becomes 3.
            showDate(selectedYear, selectedMonth + 1, selectedDay);


            String month = "" + (selectedMonth + 1);
            String date = "" + selectedDay;

            if (month.length() == 1) {
                month = "0" + month;
            }


            if (date.length() == 1) {
                date = "0" + date;
            }
        }
    };

    /**
     * The string is built without padding, for example day 5 and month 3 give "5-3-" plus the
     * year. DateFormate turns that into "05-Mar-" plus the year, and the date field copies what
     * the text view now shows.
     */
    private void showDate(int year, int month, int day) {
        txtcal.setText(DateFormate(day + "-" + month + "-" + year));
        date = txtcal.getText().toString();
    }

    /**
     * Parses with the numeric English pattern, which also accepts single-digit day and month, then
     * formats with a three-letter month name in the device's default locale. If parsing fails, the
     * stack trace is printed and an empty string is returned, leaving the calendar text blank.
     */
    public String DateFormate(String str) {
        String s = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
            Date date2 = df.parse(str);
            s = format.format(date2);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    public void myClickHandler(View target) {
        switch (target.getId()) {
            case R.id.img_menuicon:
                PopupMenu menu = new PopupMenu(IpMedicineList.this, target);

                // Inflating the Popup using xml file
                menu.getMenuInflater().inflate(R.menu.menu_optionmenu, menu.getMenu());

                String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                System.out.println("l_status" + l_status);
                // Doctors lose the bill and profile entries. Items are removed from the inflated
                // menu before it is shown, so other statuses keep the full menu.
                if (l_status.equalsIgnoreCase("Doctor")) {
                    menu.getMenu().removeItem(R.id.item_bill);
                    menu.getMenu().removeItem(R.id.item_myprofile);
                }

                // registering popup with OnMenuItemClickListener
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Routing is by item title, not by id, so changing a title in the menu
                        // resource silently breaks its branch. Only "ABOUT US" is trimmed, and
                        // "LOGOUT" is matched with contains, so it still matches if extra text
                        // surrounds it.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            startActivity(new Intent(IpMedicineList.this, DoctorHomeActivity.class));
                            finish();
                        }
                        else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(IpMedicineList.this, AboutUsActivity.class));
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(IpMedicineList.this, MyProfile.class));
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(IpMedicineList.this, PatientReachus.class));
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(IpMedicineList.this, CallUs.class));
                            finish();
                        }
                        else if (item.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setCancelable(true);
                            // The message is set only for a Doctor or Patient status; any other
                            // status shows the dialog with a title and buttons but no message.
                            final String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :" + login_status);
                            if (login_status.equalsIgnoreCase("Doctor"))
                                builder.setMessage("Are you sure you want to logout?");
                            else if (login_status.equalsIgnoreCase("Patient"))
                                builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            builder.setTitle("NORTHFIELD RENAL CLINIC");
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

                                    // clear() removes every stored preference, including
                                    // LoginStatus, UNAME and Date, and commit() writes that
                                    // synchronously before LoginPage opens and this screen closes.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            builder.show();
                        }
                        return false;
                    }
                });

                // Showing the popup menu
                menu.show();
                break;
            case R.id.img_notification:
                startActivity(new Intent(IpMedicineList.this, Notification_List.class));
                finish();
                break;
        }
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, so the rows always read the
     * activity's reportList. Item ids are simply positions.
     */
    class MyListBaseAdapter extends BaseAdapter {

        private final LayoutInflater l_Inflater;
        private final ArrayList<PrescriptionValue> itemDetailsrrayList;

        public MyListBaseAdapter(Context context,
                                 ArrayList<PrescriptionValue> results) {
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is inflated only when there is no recycled view; the found child views are
            // stored in the tag, so reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = l_Inflater.inflate(R.layout.ipmedicinelist_listitem, null);
                holder = new ViewHolder();

                holder.vSno = (TextView) convertView.findViewById(R.id.textViewNum);

                holder.vName = (TextView) convertView
                        .findViewById(R.id.textViewName);
                holder.vTime = (TextView) convertView
                        .findViewById(R.id.textViewTime);
                holder.qty = (TextView) convertView
                        .findViewById(R.id.textViewQty);

                holder.rowLayout = convertView.findViewById(R.id.rowLayout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The serial number is 1-based, so the first row shows 1.
            holder.vSno.setText((position + 1) + "");
            holder.vName.setText(itemDetailsrrayList.get(position)
                    .getMedici_nename());


            String date = itemDetailsrrayList.get(position).getDate();
            holder.vTime.setText(date);

            holder.qty.setText(itemDetailsrrayList.get(position).getOrder_quantity());

            // Set Alternative list color
            if (position % 2 == 0)
                holder.rowLayout.setBackgroundColor(Color
                        .parseColor("#ffffff"));
            else
                holder.rowLayout
                        .setBackgroundColor(Color.parseColor("#f4f4f4"));

            return convertView;
        }
    }

    /**
     * Static so it holds no reference to the activity; one instance per inflated row keeps that
     * row's four text views and its background layout.
     */
    static class ViewHolder {
        TextView vSno;

        TextView qty;
        TextView vName;
        TextView vTime;
        View rowLayout;
    }

}
