/*
 * Shows the doctors available on a chosen date, grouped by speciality, with a search box that
 * narrows both groups and doctors. On creation, and whenever a date is picked, showDate formats
 * the date and starts Doctor_AvailabilityAsync. That task sends a SOAP request, parses the JSON
 * reply into listheader (specialities in reply order) and listchilder (speciality to doctors), and
 * installs a new ExpandableListAdapter. Typing in the search field calls the current adapter's
 * filter, which builds tempList and listchild1 from those full collections and swaps in another
 * adapter. The task also saves a preference flag that picks the service base URL, switching it
 * when a reply is not a JSON array.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.utils.Doctor_details;
import com.lorrono.akc.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

/**
 * Keeps the loaded and filtered data in fields shared by the task, the adapter and the search
 * watcher; only flag, URL and service are written from the background step.
 */
public class Doctors_Availability extends Activity{

    Activity mActivity;
    Context mContext;
    NetUtil netutil;
    /**
     * Speciality names from the last Success reply; it is cleared and refilled in place, so an
     * adapter already holding this list sees the change.
     */
    List<String> listheader;
    /**
     * listchilder is never cleared, so keys from earlier dates remain but are reached only through
     * listheader; listchild1 is the filtered counterpart, also kept across searches and read only
     * through tempList.
     */
    HashMap<String, List<Doctor_details>> listchilder,listchild1;
    ExpandableListView expandableListView;
    ExpandableListAdapter eAdapter;
    /**
     * Specialities kept by the current search, in listheader order; each filter call rebuilds it.
     */
    ArrayList<String> tempList;
    TextView txtcal;
    EditText txt_search;
    /**
     * Together with month and day this holds the date read in onCreate, month zero-based; these
     * seed the date picker and are not changed when a date is picked.
     */
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    /**
     * Passed to Utility.CheckConnection1 to choose the base URL; it is loaded from and saved to
     * shared preferences under "flag", default 0.
     */
    int flag;
    ProgressDialog dlgProgress;
    public SoapService service;
    /**
     * date_find is the formatted date sent as the Date property; URL is the endpoint of the first
     * attempt of the last load.
     */
    String date_find="",URL = "";
    ImageView option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctoravailability);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //hide keyboard
        txtcal = (TextView) findViewById(R.id.textViewCalendar);
        expandableListView = (ExpandableListView) findViewById(R.id.listViewReport);
        expandableListView.setGroupIndicator(null);

        txt_search=(EditText)findViewById(R.id.editText_search);
        TextView txtTitalHeader = (TextView) findViewById(R.id.textHeaderTitle);
        txtTitalHeader.setText("Doctors Availability");

        mActivity=this;

        ImageView notification = (ImageView) findViewById(R.id.img_notification);
        notification.setVisibility(View.VISIBLE);

        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME","");
        System.out.println("----------uname----->"+uname);
        TextView txtheadername = (TextView) findViewById(R.id.textHeaderName);

        txtheadername.setText(uname);
        option = (ImageView) findViewById(R.id.img_menuicon);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KongunadHospitalApp.appContext.optionmenu(Doctors_Availability.this, option);
            }
        });
        new ClickUserName(this);

        // Created once and reused by every load and search; loads refill them instead of replacing
        // them.
        listheader=new ArrayList<String>();
        listchilder=new HashMap<String, List<Doctor_details>>();
        listchild1=new HashMap<String, List<Doctor_details>>();
        netutil=new NetUtil(this);

        // Get current date by calender
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        mContext = this;
        // Calendar.MONTH is zero-based; it is kept so here and shifted by one only when handed to
        // showDate, which also starts the first load.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Show current date
        showDate(year, month + 1, day);

        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the user types, the keyboard is switched to always visible, undoing the
                // hidden state set in onCreate.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); //show keyboard
                String text = txt_search.getText().toString().toLowerCase(Locale.getDefault());
                System.out.println("Test : "+text);
                System.out.println("length : "+text.length());
                // Filters through the adapter built by the last successful load (none before one).
                if (eAdapter != null) {
                    eAdapter.filter(text);
                }

            }
        });


    }
    /**
     * Requests dialog id 999, which onCreateDialog maps to the date picker; Activity creates a
     * managed dialog once per id and reuses it on later calls.
     */
    public void setDate(View view) {
        showDialog(999);

    }
    // Display Date Picker
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id yields null, so no dialog is shown for it.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are zero-based, hence the +1 to match the MM field that
            // DateFormate parses.
            showDate(selectedYear, selectedMonth+1, selectedDay);

        }

    };

    // Show date on text view
    private void showDate(int year, int month, int day) {
        // Day 5 and month 3 build "5-3-" plus the year; the lenient dd-MM-yyyy parse still accepts
        // the single digits, and DateFormate returns "05-Mar-" plus the year. Every call starts a
        // new load, so each picked date reloads the list.
        txtcal.setText(DateFormate(day + "-" + month + "-" + year));
        // Read back from the text view so the request carries exactly the date shown.
        date_find = txtcal.getText().toString();
        new Doctor_AvailabilityAsync().execute();
    }
    public String  DateFormate(String curFormatdata){

        // Stays empty when parsing fails, and the request then goes out with an empty Date.
        String newstring="";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date date = dateFormat.parse(curFormatdata);

            // English month abbreviation, as the service reads it.
            DateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            newstring = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newstring;

    }
    public void myClickHandler(View v) {
        // Only the notification icon id is handled; clicks from any other view do nothing.
        switch(v.getId()) {
            case R.id.img_notification:
                Intent myintent = new Intent(Doctors_Availability.this,Notification_List.class);
                startActivity(myintent);
                // Closing this screen means Back from the notification list does not return here.
                finish();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Back always starts PatientHomePage and closes this screen instead of the default pop.
        Intent myintent = new Intent(Doctors_Availability.this, PatientHomePage.class);
        startActivity(myintent);
        finish();
    }
    public class Doctor_AvailabilityAsync extends AsyncTask<Void, Void, String>{

        /**
         * The default text is overwritten by whatever mobisoap returns, null included.
         */
        String result = "Network Connection Error",returncode = "";
        String name = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, the task cancels itself so onPostExecute does not run, and the screen
            // is replaced by NetworkActivity with from_activity set to 1.
            if(!KongunadHospitalApp.appContext.isOnlineNoDlg(Doctors_Availability.this)){
                cancel(true);
                Intent intent = new Intent(getApplicationContext(),
                        NetworkActivity.class).putExtra("from_activity", 1);
                startActivity(intent);
                finish();
            }
            else{
                // Stored in the activity field so onPostExecute can dismiss it; a second load
                // started before the first ends overwrites this reference.
                dlgProgress = new ProgressDialog(Doctors_Availability.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                // Not cancelable, so the user waits until onPostExecute dismisses it.
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {


            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag",0);
            // The stored flag picks the base, and the service method name is appended to it.
            URL = Utility.CheckConnection1(flag) + "Doctor_Availability";
            System.out.println("-------URL------>" + URL);
            SoapObject objects = new SoapObject("http://tempuri.org/", "Doctor_Availability");
            String mri = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            System.out.println("-------mri------>" + mri);
            System.out.println("date_find------------>"+date_find);

            // DrName is sent empty. The date is date_find as set by showDate, and UserID is the
            // MRI value stored in preferences.
            objects.addProperty("DrName", "");
            objects.addProperty("Date", date_find);
            objects.addProperty("ScreenName", "Doctors Avaliability");
            objects.addProperty("UserID", mri);
            objects.addProperty("UserType", "Patient");
            System.out.println("Request-------->" + objects.toString());
        result = service.mobisoap("Doctor_Availability", "http://tempuri.org/", URL, "http://tempuri.org/Doctor_Availability", objects);
            System.out.println("result------------>" + result);
            // A reply that parses as a non-empty JSON array confirms the base, and flag 1 is
            // saved. An empty array leaves the flag unchanged. A reply that is not a JSON array
            // makes the catch save flag 2, repeat the same request against that base and return
            // its reply unchecked, leaving onPostExecute to parse it.
            if (result != null)
            {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                        System.out.println("@@ jsonArray1 length" + jsonArray.length());
                        //successResponse
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                        System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    }
                } catch (JSONException e) {
                    System.out.println("@@ Enter");
                    flag = 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    String fallbackUrl = Utility.CheckConnection1(flag) + "Doctor_Availability";
                    result = service.mobisoap("Doctor_Availability", "http://tempuri.org/", fallbackUrl, "http://tempuri.org/Doctor_Availability", objects);
                    e.printStackTrace();
                }
            }
            else
            {
                // A null reply shows the network dialog here and returns null, and onPostExecute
                // shows the same message again.
                Utility.showMyDialog(mContext,"Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so every outcome below, including the exception paths, clears the
            // spinner.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            System.out.println("result"+result);

            if (result!=null)
            {
                try {

                    JSONArray jsonMainArray = new JSONArray(result);
                    System.out.println("@@  MainArray : "+jsonMainArray.length());
                    System.out.println("jsonMainArray.length()------------> : " + jsonMainArray.length());
                    // Each element is judged by its Status; with several elements, the last one
                    // decides whether the list or the no-data text stays visible.
                    for (int i=0;i<jsonMainArray.length();i++)
                    {
                        System.out.println("Status------------> : "+jsonMainArray.getJSONObject(i).getString("Status").toString());
                        if (jsonMainArray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")){

                            // Cleared only on Success, so a non-success reply leaves the previous
                            // data in listheader and listchilder for search.
                            listheader.clear();
                            JSONArray jsonList = jsonMainArray.getJSONObject(i).getJSONArray("List");
                            System.out.println("jsonList.length()------------> : " + jsonList.length());
                            for (int j=0;j<jsonList.length();j++) {
                                System.out.println("1------------> : ");
                                String speciality = jsonList.getJSONObject(j).getString("Speciality").toString().trim();
                                System.out.println("2------------> : ");
                                // A speciality repeated in the reply is listed twice, but the map
                                // keeps only its later doctor list, so both groups show those
                                // doctors.
                                listheader.add(speciality);
                                JSONArray jdetails = jsonList.getJSONObject(j).getJSONArray("Dr_List");
                                System.out.println("jdetails size-->"+jdetails.length());
                                List<Doctor_details> nlist = new ArrayList<Doctor_details>();
                                for(int k=0;k<jdetails.length();k++){
                                    System.out.println("DrName------------> : " + jdetails.getJSONObject(k).getString("DrName").toString().trim());
                                    System.out.println("AvailableTime------------> : " + jdetails.getJSONObject(k).getString("AvailableTime").toString().trim());
                                    String Dr_name = jdetails.getJSONObject(k).getString("DrName").toString().trim();
                                    String Dr_available_time = jdetails.getJSONObject(k).getString("AvailableTime").toString().trim();
                                    // FloorName is kept untrimmed, unlike the name and time.
                                    String Floor = jdetails.getJSONObject(k).getString("FloorName").toString();
                                    Doctor_details book=new Doctor_details();
                                    book.setDr_name(Dr_name);
                                    book.setDr_available_time(Dr_available_time);
                                    book.setFloorname(Floor);
                                    nlist.add(book);
                                }//for jdetails.length loop end
                                // Put once per speciality, so one without doctors gets its (empty) list too. It is
                                // keyed through listheader.get(j), which lines up with j only because listheader
                                // was cleared before this loop.
                                listchilder.put(listheader.get(j), nlist);
                            }// for jsonList loop end
                            System.out.println("----------------status--->"+name);
                                // A fresh adapter on the full data replaces any filtered one, so
                                // after a reload the full list shows even if the search box still
                                // holds text.
                                eAdapter = new ExpandableListAdapter(mContext, listheader, listchilder);
                                expandableListView.setAdapter(eAdapter);
                                expandableListView.setVisibility(View.VISIBLE);
                                TextView nodata = (TextView) findViewById(R.id.textView_nodata);
                                nodata.setVisibility(View.GONE);
                        } // if Status success end
                        else
                        {
                            // A non-success Status hides the list and shows the no-data text;
                            // eAdapter and the data fields keep their earlier contents.
                            expandableListView.setVisibility(View.GONE);
                            TextView nodata = (TextView) findViewById(R.id.textView_nodata);
                            nodata.setVisibility(View.VISIBLE);
                            nodata.setText("No Doctors Found");
                        }
                    }// for end
                }catch (JSONException e) {
                    // Reached when the reply lacks the expected shape, such as a missing key or a
                    // fallback reply that is not an array; the list is hidden and the no-data text
                    // shown.
                    e.printStackTrace();
                    expandableListView.setVisibility(View.GONE);
                    TextView nodata = (TextView) findViewById(R.id.textView_nodata);
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText("No Doctors Found");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // This path shows a dialog and leaves the list's visibility as it was.
                    Utility.showMyDialog(mContext,"No Doctors Found");
                }
            }
            else
            {
                Utility.showMyDialog(mContext,"Network Problem Please try again later.");
            }
        }// postExecute end
    }//asynctask end

    /**
     * Serves groups from a header list and children from a map keyed by those header strings. It
     * keeps the given collections themselves, so every header must have a map entry or getChild
     * and getChildrenCount throw.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> listhead;
        private HashMap<String, List<Doctor_details>> listchild;


        public ExpandableListAdapter(Context context,List<String> listDataHeader,HashMap<String, List<Doctor_details>> listChildData){
            this._context = context;
            this.listhead = listDataHeader;
            this.listchild = listChildData;

        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return listchild.get(listhead.get(groupPosition)).get(childPosition);

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions and hasStableIds is false, so ids carry no meaning across data
            // changes.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final Doctor_details childText = (Doctor_details)getChild(groupPosition, childPosition);
            // Recycled rows are reused, and a row is inflated only when none is offered.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.doctoravailability_childlistitem, null);
            }

            TextView txtChildName = (TextView) convertView.findViewById(R.id.textView_name);
            TextView txtChildTime = (TextView) convertView.findViewById(R.id.textView_time);
            TextView txtChildFloor = (TextView) convertView.findViewById(R.id.textView_floor);


            txtChildName.setText(childText.getDr_name());
            txtChildTime.setText(childText.getDr_available_time());
            txtChildFloor.setText(childText.getFloorname());
            System.out.println("Dr_name" + childText.getDr_name());
            System.out.println("Dr_available_time" + childText.getDr_available_time());


            return convertView;

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return listchild.get(listhead.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return listhead.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return listhead.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Each group is expanded as it is drawn, so groups stay open, and a collapse is undone the
         * next time that group is drawn.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
            String headerTitle = (String)getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.doctoravailability_grouplistitem, null);
            }

            TextView lblHeader = (TextView) convertView
                    .findViewById(R.id.WinnerHeaderTitle);
            lblHeader.setText(headerTitle);
            System.out.println("headerTitle" + headerTitle);
            return convertView;

        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        // Filter Class
        public void filter(String charText) {
            // Reads the activity's full listheader and listchilder rather than this adapter's
            // fields, and ends by replacing eAdapter, so the next keystroke calls filter on the
            // new adapter.
            System.out.println("Enter-->" + charText);

            charText = charText.toLowerCase(Locale.getDefault());
            tempList=new ArrayList<String>();
            System.out.println("listheader_size-->"+listheader.size());
            // for check there is no value in editttext view
            if (charText.length() == 0)
            {
                eAdapter = new ExpandableListAdapter(mContext, listheader, listchilder);
                expandableListView.setAdapter(eAdapter);
            }
            else
            {
                // if the edittext have any value
                for(int i=0;i<listheader.size();i++ )
                {
                    System.out.println("text-->"+charText);
                    if (listheader.get(i).toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        tempList.add(listheader.get(i));
                        load_sublist(listheader.get(i),charText,true);

                    }
                    else
                    {
                        System.out.println("Entersublist");
                        load_sublist(listheader.get(i),charText,false);
                    }// else end
                }//for end
                // Every header in tempList has a listchild1 entry, put in this same pass, which
                // the adapter's lookups rely on.
                eAdapter = new ExpandableListAdapter(mContext, tempList, listchild1);
                expandableListView.setAdapter(eAdapter);
            }

        }//filter end
        // method for load sublist according to search
        private void load_sublist(String string, String charText,boolean bvalue){

            // The cast holds because onPostExecute stores ArrayList instances in listchilder.
            ArrayList<Doctor_details> mylist=(ArrayList<Doctor_details>)listchilder.get(string);
            String dr_name = "",dr_date = "",floorname = "";
            ArrayList<Doctor_details>sub_list=new ArrayList<Doctor_details>();
            ArrayList<Doctor_details>sublistsearch=new ArrayList<Doctor_details>();
            for(int i=0;i<mylist.size();i++){
                dr_name=mylist.get(i).getDr_name();
                dr_date=mylist.get(i).getDr_available_time();
                floorname=mylist.get(i).getFloorname();
                Doctor_details par = new Doctor_details();
                par.setDr_name(dr_name);
                par.setDr_available_time(dr_date);
                par.setFloorname(floorname);
                // Compares the lowercased text with the header as stored, ignoring case, so only a
                // full-name match fills sub_list.
                if(charText.equalsIgnoreCase(string)){
                     sub_list.add(par);
                }
                // Doctor names are lowercased with the same locale as the text before the contains
                // test.
                if(mylist.get(i).getDr_name().toLowerCase(Locale.getDefault()).contains(charText)){
                    sublistsearch.add(par);

                }
            }
            System.out.println("sub_listsearch size-->"+sub_list.size());
            System.out.println("bvalue-->"+bvalue);
            if(bvalue==true){
                if(sub_list.size()==0){
                    // Puts the same list object held in listchilder, not a copy.
                    listchild1.put(string, mylist);
                }
                else{
                    listchild1.put(string, sub_list);
                }
            }
            else{
                if(sublistsearch.size()>0){
                    tempList.add(string);
                    listchild1.put(string, sublistsearch);
                }
            }

        }

    }

}
