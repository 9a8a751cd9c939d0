/*
 * On each broadcast it builds today's date as dd-MM-yyyy and starts DoctorAsync1. That task, in
 * the background, asks the Doctor_Availability SOAP service for the stored user name and that
 * date, and if the first reply is not a JSON array it switches the stored "flag" to 2 and asks
 * once more. The reply's Status, List and Dr_List levels are walked, and the last AvailableTime
 * found goes into select_time. alarmcheck then turns that time's first hour into a daily
 * RTC_WAKEUP alarm aimed at Notify_AlarmBroadCast and enables the NotificationView component. The
 * fields context, select_date, select_time and flag are shared by onReceive, the task's background
 * thread and alarmcheck, so onReceive must fill them first.
 */
package com.lorrono.akc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.utils.TeamData;
import com.lorrono.akc.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class AlarmBroadcast extends BroadcastReceiver {


    /**
     * Set on every onReceive and later used from the background thread for system services,
     * preferences and dialogs.
     */
    Context context;
    private Calendar calendar;
    private int year;
    private int month;
    private int day;
    String title = "";
    public SoapService service;
    /**
     * Today's date as dd-MM-yyyy, built in onReceive and passed through DateFormate before it is
     * sent.
     */
    String select_date = "";
    /**
     * Filled from the last AvailableTime just before alarmcheck reads it; it stays "" until then.
     */
    String select_time = "";
    NetUtil netutil;
    /**
     * Mirrors the "flag" preference: it is loaded before the first request, set to 1 after a
     * non-empty JSON array and set to 2 before the retry.
     */
    int flag;
    private static final int NOTIFY_ME_ID = 1337;
    static String title_main = "You have received New Notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        netutil = new NetUtil(this.context);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Zero-pads to two digits, so day 5 becomes "05" while 12 stays "12".
        String sDay = day + "";
        if (sDay.length() == 1) {
            sDay = "0" + sDay;
        }
        // Calendar months start at 0, and the addition runs before the string concatenation, so
        // March (2) gives "3", which is padded to "03".
        String sMonth = month + 1 + "";
        if (sMonth.length() == 1) {
            sMonth = "0" + sMonth;
        }
        select_date = sDay + "-" + sMonth + "-" + year;
        System.out.println("--------->select_date---->" + select_date);
        try {
            // execute only queues the task, so onReceive returns before the request finishes;
            // exceptions thrown by execute itself are dropped.
            new DoctorAsync1().execute();
        } catch (Exception e) {
        }
    }

    /**
     * Converts dd-MM-yyyy to dd-MMM-yyyy, e.g. "05-03-…" becomes "05-Mar-…". Both parsing and
     * formatting use the English locale, so the server gets an English month abbreviation whatever
     * the device language. Returns "" when the input does not parse.
     */
    public String DateFormate(String date) {
        String newDate = "";
        try {
            SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date newDate1 = spf.parse(date);
            spf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            newDate = spf.format(newDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }


    public void alarmcheck() {

        try {
            String dateValue = select_time;
            // Only the first time of the range, the text before the first "-", is examined, so the
            // AM/PM checks below see its marker whether or not a space precedes it.
            String[] tokens = dateValue.split("-", 2);
            String firstToken = tokens[0];
            System.out.println("first Time Slot------------->" + firstToken);
            // For "9:30 AM - 10:30 AM" the first part is "9:30 AM ", so time is ["9", "30 AM "],
            // time2[0] is "30" and numbers is "30 AM "; only time[0] feeds the alarm and the
            // minutes are just logged. A range with no ":" before its first "-", including "",
            // throws on time[1], so no alarm is set.
            String[] time = firstToken.split(":");
            String[] time2 = time[1].split(" ");
            String numbers = time[time.length - 1];
            // A time without AM or PM is treated as AM.
            int am_pm = Calendar.AM;
            if (firstToken.contains("AM")) {
                System.out.println("AM Time Slot------------->");
                am_pm = Calendar.AM;
            } else {
                if (firstToken.contains("PM")) {
                    System.out.println("PM Time Slot------------->");
                    am_pm = Calendar.PM;
                }
            }

            System.out.println("first Time time1------------->" + time[0]);
            System.out.println("Second Time time2------------->" + time2[0]);
            System.out.println("numbers Time time2------------->" + numbers);
            int alarmHour = 0;

            // Every hour is scheduled one hour earlier on the 12-hour clock, e.g. "9" gives 8 and
            // "12" gives -1, which the lenient calendar turns into 11. A non-numeric hour throws
            // and is printed by the catch below.
            alarmHour = Integer.parseInt(time[0]) % 12 - 1;

            System.out.println("n_time Time n_time------------->" + alarmHour);
            Intent i = new Intent(context, Notify_AlarmBroadCast.class);
            // A fixed request code 2 and the same target give a matching PendingIntent each time,
            // so a new setRepeating call replaces the earlier alarm instead of adding another.
            PendingIntent pintent = PendingIntent.getBroadcast(context, 2, i, 0);
            // Get the alarm manager service
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Calendar.HOUR is the 12-hour field; with AM_PM and zeroed minutes and seconds the
            // calendar keeps today's date, so an hour already past today gives a start time in the
            // past.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.HOUR, alarmHour);
            calendar1.set(Calendar.AM_PM, am_pm);
            calendar1.set(Calendar.MINUTE, 0);
            calendar1.set(Calendar.SECOND, 0);
            // The interval 1000 * 60 * 60 * 24 is 86,400,000 ms, which is one day.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(),
                    1000 * 60 * 60 * 24, pintent);
            System.out.println("Start Alarm Service");

            setBroadcastReceiver(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * en is one of the PackageManager COMPONENT_ENABLED_STATE values; DONT_KILL_APP asks the
     * system not to stop the app when the state changes.
     */
    public void setBroadcastReceiver(int en) {
        ComponentName broadc = new ComponentName(context, NotificationView.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(broadc, en, PackageManager.DONT_KILL_APP);
    }


    /**
     * Inner, non-static task: it reads and writes the outer receiver's fields, including service,
     * flag and select_time.
     */
    public class DoctorAsync1 extends AsyncTask<Void, Void, String> {
        String result;
        JSONArray jsonArray;
        ArrayList<TeamData> tempList;
        String noti_title = "";
        String name = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            service = new SoapService();
            // A missing preference gives 0; the value goes to Utility.CheckConnection1, whose
            // result is used as the URL prefix.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

            String url1 = Utility.CheckConnection1(flag) + "Doctor_Availability";
            SoapObject request = new SoapObject("http://tempuri.org/", "Doctor_Availability");
            request.addProperty("DrName", KongunadHospitalApp.sharedPreferences.getString("UNAME", ""));
            request.addProperty("Date", DateFormate(select_date));
            System.out.println("Request-------->" + request.toString());
            result = service.mobisoap("Doctor_Availability", "http://tempuri.org/", url1, "http://tempuri.org/Doctor_Availability", request);
            System.out.println("result------------>" + result);
            System.out.println("result" + result);
            try {
                JSONArray jsonArray1 = new JSONArray(result);
                // An empty array keeps the loaded flag; only a non-empty one stores 1.
                if (jsonArray1.length() > 0) {
                    System.out.println("@@ jsonArray1 length" + jsonArray1.length());
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));

                }

            } catch (JSONException | NullPointerException e) {
                // Response was not JSON, or null: switch to the alternate server and retry
                System.out.println("@@ Enter");
                flag = 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                String url = Utility.CheckConnection1(flag) + "Doctor_Availability";
                // The retry's result is not checked here; the next block parses it and reports
                // failures through the dialog.
                result = service.mobisoap("Doctor_Availability", "http://tempuri.org/", url, "http://tempuri.org/Doctor_Availability", request);
                e.printStackTrace();
            }
            try {
                jsonArray = new JSONArray(result);
                tempList = new ArrayList<>();
                String dname = "";
                String dtime = "";
                // Entries whose Status is not "Success" are skipped. The innermost loop overwrites
                // dname and dtime, so after all loops they hold the last doctor of the last
                // non-empty Dr_List. For example, with "9:00 AM - 10:00 AM" and then "4:00 PM -
                // 5:00 PM", the second is kept. With no match, dtime stays "".
                for (int i = 0; i < jsonArray.length(); i++) {
                    System.out.println("Status------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                    if (jsonArray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")) {
                        JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("List");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            System.out.println("Speciality------------> : " + jsonArray1.getJSONObject(j).getString("Speciality").toString());
                            String spec_name = jsonArray1.getJSONObject(j).getString("Speciality").toString().trim();
                            JSONArray jsonArray2 = jsonArray1.getJSONObject(j).getJSONArray("Dr_List");
                            for (int k = 0; k < jsonArray2.length(); k++) {
                                System.out.println("DrName------------> : " + jsonArray2.getJSONObject(k).getString("DrName").toString());
                                System.out.println("AvailableTime------------> : " + jsonArray2.getJSONObject(k).getString("AvailableTime").toString());
                                dname = jsonArray2.getJSONObject(k).getString("DrName").toString().trim();
                                dtime = jsonArray2.getJSONObject(k).getString("AvailableTime").toString().trim();
                            }
                            System.out.println("dname---------###---> : " + dname);
                            System.out.println("dtime--------##----> : " + dtime);
                        }

                    }

                }
                System.out.println("tempList size-->" + tempList.size());
                System.out.println("----------------status--->" + name);
                // select_time must be assigned before alarmcheck, which runs here on the
                // background thread.
                select_time = dtime;
                System.out.println("Alram Service ....in Notification setTime ");
                alarmcheck();
                System.out.println("Alram Service ....in Notification setTime");
                System.out.println("@@ noti_title ---------->: " + noti_title);
                System.out.println("@@ dname : ----------->" + dname);
                System.out.println("@@ dtime : -------->" + dtime);

            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error, including a missing Status, List or Dr_List key, skips the alarm
                // and shows this dialog.
                Utility.showMyDialog(context, "No Data Found.");
            } catch (NullPointerException e) {
                e.printStackTrace();
                Utility.showMyDialog(context, "No Data Found...");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }


}
