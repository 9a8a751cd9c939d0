/*
 * Signs in a doctor with username and password, or a patient with an MR or phone number, by
 * calling SOAP operations and parsing their JSON replies. ClickMe checks the visible form, copies
 * the input into d_user, d_pwd or mr_no, and starts one AsyncTask. A phone number goes through
 * LoginMobileNoAsync and a picker dialog, then to LoginPatientMrNoAsync, which starts
 * MyProfileAsync and leads on to LoginPasswordOTP. Every task builds its URL from the stored
 * "flag" preference and rewrites it after the first reply, so later calls reuse the server that
 * answered. onResume skips the form when a LoginStatus is already saved.
 */
package com.lorrono.akc.patient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.utils.DataList;
import com.lorrono.akc.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Each login task runs from onPreExecute on the UI thread, through doInBackground, to
 * onPostExecute. The tasks share this activity's fields, so only one request should be in flight
 * at a time.
 */
public class LoginPage extends Activity {
    EditText doctorusertxt, doctorpwdtxt, patientusertxt;
    Context mContext;
    /**
     * Each task's doInBackground replaces this with a fresh SoapService, so no instance is reused
     * across requests.
     */
    public SoapService service;
    /**
     * Each task's onPreExecute overwrites this shared spinner. Every onPostExecute dismisses
     * whichever spinner is current, including MyProfileAsync, which never creates one.
     */
    ProgressDialog dlgProgress;
    SharedPreferences sharedPreferences;
    CustomListAdapter adapter;

    /**
     * Holds the text returned by val or val2; an empty string means the form passed its checks.
     */
    String errormessage = "";
    /**
     * At first this is exactly what the patient typed. After a pick in the mobile-number dialog it
     * becomes that patient's Patient_ID, and LoginPatientMrNoAsync then reads it from a background
     * thread.
     */
    String mr_no = "";
    /**
     * d_user and d_pwd are captured on the UI thread at click time. LoginDoctorAsync sends them
     * and stores them.
     */
    String d_user = "";
    String d_pwd = "";
    String URL = "";
    Button log_doctor, log_patient;
    LinearLayout doctorLayout, patientLayout;
    /**
     * Every task's doInBackground reassigns this field to the last server selector it used.
     * ClickMe declares locals with the same name, so its checks never touch this field.
     */
    int flag = 0;
    /**
     * Only the fallback retry in LoginPatientMrNoAsync writes this. The other tasks build their
     * retry URL in a local.
     */
    String URL1 = "";
    /**
     * Static, so it outlives any single activity instance. onCreate replaces it with a new list,
     * and each successful mobile lookup clears and refills it. The picker dialog's adapter reads
     * from it.
     */
    public static ArrayList<DataList> list;
    NetUtil netutil;
    /**
     * Built in onCreate and unregistered in onPause. When it fires, it only prints the stored OTP
     * message.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mri_login);

        mContext = this;
        // netutil is created with this activity, but none of the methods here use it.
        netutil =new NetUtil(this);
        // The field opened here is the one onResume reads for LoginStatus.
        sharedPreferences = getSharedPreferences("KONGUNAD_HOSPITAL", MODE_PRIVATE);

        doctorusertxt = (EditText) findViewById(R.id.editText_usernameD);
        doctorpwdtxt = (EditText) findViewById(R.id.editText_pwdD);
        patientusertxt = (EditText) findViewById(R.id.editText_UsernameP);
        log_doctor = (Button) findViewById(R.id.button_login_doctor);
        log_patient = (Button) findViewById(R.id.button_login_patient);
        doctorLayout = (LinearLayout) findViewById(R.id.layoutDoctor);
        patientLayout = (LinearLayout) findViewById(R.id.layoutPatient);

        list = new ArrayList<>();

        // The action only needs to contain "otp" somewhere, for example "app.otp.received". The
        // OTP text comes from KongunadHospitalApp.OtpsharedPreferences, not from the intent's
        // extras.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().contains("otp")) {
                    String otp = KongunadHospitalApp.OtpsharedPreferences.getString("otp_msg", "");
                    System.out.println("@@ login_page otp : "  +otp);
                }
            }
        };

        // Shows the doctor fields and hides the patient field. The selected tab takes the first
        // colour and the other tab the second; the patient handler below mirrors this.
        doctorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doctorusertxt.setVisibility(View.VISIBLE);
                doctorpwdtxt.setVisibility(View.VISIBLE);
                log_doctor.setVisibility(View.VISIBLE);

                patientusertxt.setVisibility(View.GONE);
                log_patient.setVisibility(View.GONE);
                doctorLayout.setBackgroundColor(Color.parseColor("#340333"));
                patientLayout.setBackgroundColor(Color.parseColor("#931f8b"));
            }
        });

        patientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doctorusertxt.setVisibility(View.GONE);
                doctorpwdtxt.setVisibility(View.GONE);
                log_doctor.setVisibility(View.GONE);
                patientusertxt.setVisibility(View.VISIBLE);
                log_patient.setVisibility(View.VISIBLE);
                patientLayout.setBackgroundColor(Color.parseColor("#340333"));
                doctorLayout.setBackgroundColor(Color.parseColor("#931f8b"));
            }
        });

        // Runtime permission requests exist only from API 23 on. On older devices the manifest
        // grants permissions at install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkAndRequestPermissions();
    }

    /**
     * Collects every permission that is not yet granted and asks for all of them in one system
     * request with request code 1. Returns false when a request was made and true when nothing is
     * missing. No result callback is handled in this class.
     */
    private  boolean checkAndRequestPermissions() {
        int locationPermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int locationPermission2 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int locationPermission5 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int locationPermission6 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (locationPermission1 != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (locationPermission2 != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (locationPermission6 != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        if (locationPermission5 != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Closes this screen directly instead of relying on the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Dispatches on the clicked button's id. In every path, a stored flag of 0 (nothing chosen
     * yet) is raised to 1 before a task starts. For example, on a fresh install the click reads 0
     * and writes 1, and the task then builds its URL from CheckConnection1(1).
     */
    public void ClickMe(View v) {
        switch (v.getId()) {
            case R.id.button_login_doctor:
                // val and val2 return an empty string when the form is valid. Any other value is
                // shown as a dialog, and no request is sent.
                errormessage = val();
                System.out.println("errormessage" + "  >  >   >" + errormessage);
                if (errormessage.length() > 0) {
                    Utility.showMyDialog(this, errormessage);
                } else {
                    d_user = doctorusertxt.getText().toString();
                    d_pwd = doctorpwdtxt.getText().toString();
                    // This local shadows the field of the same name. It only checks the stored
                    // preference, and commit writes it synchronously before the task reads it.
                    int flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
                    if (flag == 0)
                        KongunadHospitalApp.editor.putInt("flag",1).commit();

                    new LoginDoctorAsync().execute();
                }
                break;

            case R.id.button_login_patient:
                errormessage = val2();
                if (errormessage.length() > 0) {
                    Utility.showMyDialog(this, errormessage);
                } else {
                    mr_no = patientusertxt.getText().toString();
                    // Any "/" in the input sends it straight to Patient_Login as an MR number; for
                    // example "A/123" takes this branch. Input without a slash, such as "12345",
                    // is treated as a mobile number and looked up first.
                    if(mr_no.contains("/")) {
                        int flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
                        if (flag == 0)
                            KongunadHospitalApp.editor.putInt("flag", 1).commit();
                        new LoginPatientMrNoAsync().execute();
                    }else{
                        int flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
                        if (flag == 0)
                            KongunadHospitalApp.editor.putInt("flag", 1).commit();
                        new LoginMobileNoAsync().execute();
                    }
                }
                break;
        }
    }

    /**
     * Appends one message per empty field, so both fields empty gives two lines. Input is not
     * trimmed, so a field holding only spaces passes the check.
     */
    public String val() {
        String errmsg = "";
        String user = doctorusertxt.getText().toString();
        if (user.length() <= 0) {
            errmsg = errmsg + "Please enter the Username.\n";
        }
        user = doctorpwdtxt.getText().toString();
        if (user.length() <= 0) {
            errmsg = errmsg + "Please enter the Password.";
        }

        System.out.println("errmesage--->" + errmsg);

        return errmsg;
    }

    /**
     * The only check is that the MR/phone field is not empty. Its format is decided later in
     * ClickMe by the "/" test.
     */
    public String val2() {
        String errmsgs = "";
        String user = patientusertxt.getText().toString();
        if (user.length() <= 0) {
            errmsgs = errmsgs + "Enter your MR/Phone Number.";
        }

        System.out.println("errmesage--->" + errmsgs);

        return errmsgs;
    }

    /**
     * Forwards to the matching home screen and finishes this one when LoginStatus is "Patient" or
     * "Doctor". Any other value, including the empty default, leaves the login form on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        String loginstatus = sharedPreferences.getString("LoginStatus","");
        // This local shadows the field and reopens the same preferences file. It is used only for
        // the getAll().isEmpty() test, so an empty file never forwards.
        SharedPreferences sharedPreferences = getSharedPreferences("KONGUNAD_HOSPITAL", MODE_PRIVATE);
        if (!sharedPreferences.getAll().isEmpty()) {
            if (loginstatus.equals("Patient")) {
                startActivity(new Intent(this, PatientHomePage.class));
                finish();
            } else if (loginstatus.equals("Doctor")) {
                startActivity(new Intent(this, DoctorHomeActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the receiver created in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Sends d_user, d_pwd and the stored device token to Doctor_Login. On a Success reply it saves
     * the doctor's details and opens DoctorHomeActivity.
     */
    public class LoginDoctorAsync extends AsyncTask<Void, Void, String> {
        JSONObject json;
        /**
         * This default is always replaced in doInBackground by the service reply, which can be
         * null.
         */
        String result = "Network Connection Error";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, cancel(true) stops the task, and AsyncTask then skips onPostExecute.
            // The user is sent to NetworkActivity with from_activity 1, and this screen closes.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(LoginPage.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity",1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(LoginPage.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The spinner ignores outside touches and, after setCancelable(false), the back
                // key, so it stays up until onPostExecute dismisses it.
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Makes one call at the current flag's URL. A reply that parses as a non-empty JSON
            // array pins flag to 1. A reply that is not JSON switches flag to 2 and repeats the
            // same request once. An empty array "[]" leaves flag unchanged. Only onPostExecute
            // parses the returned string.
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "Doctor_Login";
            System.out.println("@@ URL------>" + url);
            System.out.println("@@ flag1------>" + flag);

            SoapObject request = new SoapObject("http://tempuri.org/", "Doctor_Login");
            // The device token defaults to an empty string when none is saved, and the request is
            // still sent.
            String dic_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
            System.out.print("-------------->" + d_user);
            System.out.print("-----dic_token--------->" + dic_token);

            request.addProperty("UserName", d_user);
            request.addProperty("Password", d_pwd);
            request.addProperty("Device_ID", dic_token);
            request.addProperty("DeviceType", "0");

            // The printed request drops the text "Password=" followed by the entered password, so
            // the log shows "Password=" with no value.
            System.out.println("Request-------->" + request.toString().replace("Password=" + d_pwd, "Password="));

            result = service.mobisoap("Doctor_Login", "http://tempuri.org/", url, "http://tempuri.org/Doctor_Login", request);
            System.out.println("result------------>" + result);

            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                        System.out.println("@@ jsonArray length" + jsonArray.length());
                        // The flag value is committed at once, so the next task that starts reads
                        // the server that answered.
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                        System.out.println("@@flag1_url:"+Utility.CheckConnection1(flag));
                    }
                } catch (JSONException e) {
                    // reply was not JSON: switch to the second server and try again
                    System.out.println("@@ Enter");
                    flag = 2;
                    KongunadHospitalApp.editor.putInt("flag",flag).commit();
                    System.out.println("@@flag2_url:"+Utility.CheckConnection1(flag));

                    String url1 = Utility.CheckConnection1(flag) + "Doctor_Login";
                    System.out.println("@@ URL1------>" + url1);
                    System.out.println("@@flag2------>" + flag);

                    // This second reply is returned without any check. If it is also not JSON,
                    // onPostExecute hits a JSONException and shows the network message.
                    result = service.mobisoap("Doctor_Login", "http://tempuri.org/", url1, "http://tempuri.org/Doctor_Login", request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            System.out.println("result" + result);
            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        System.out.println("Status------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                        if (jsonArray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")) {
                            JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("DoctorLogin");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                System.out.println("DrID------------> : " + jsonArray1.getJSONObject(j).getString("DrID").toString());
                                System.out.println("Mobile------------> : " + jsonArray1.getJSONObject(j).getString("Mobile").toString());
                                System.out.println("Email------------> : " + jsonArray1.getJSONObject(j).getString("Email").toString());

                                String drid = jsonArray1.getJSONObject(j).getString("DrID").toString();
                                String mobile = jsonArray1.getJSONObject(j).getString("Mobile").toString();
                                String email = jsonArray1.getJSONObject(j).getString("Email").toString();
                                String Dr_uname = jsonArray1.getJSONObject(j).getString("DrName").toString();
                                String employee_id = jsonArray1.getJSONObject(j).getString("EmployeeID").toString();

                                KongunadHospitalApp.editor.putString("DRID", drid);
                                KongunadHospitalApp.editor.putString("MOBILE", mobile);
                                KongunadHospitalApp.editor.putString("EMAIL", email);
                                KongunadHospitalApp.editor.putString("UNAME", Dr_uname);
                                KongunadHospitalApp.editor.putString("employeeid", employee_id);
                                KongunadHospitalApp.editor.putString("Dr_uname", d_user);
                                KongunadHospitalApp.editor.putString("Dr_pwd", d_pwd);
                                // Writes "Doctor" under the key onResume checks, along with the
                                // typed username and password.
                                KongunadHospitalApp.editor.putString("LoginStatus", "Doctor");
                                KongunadHospitalApp.editor.commit();
                            }
                            startActivity(new Intent(getApplicationContext(), DoctorHomeActivity.class));
                            finish();
                        } else {
                            Utility.showMyDialog(LoginPage.this, "Please enter the Correct Username and Password Number");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }

    /**
     * Looks up every patient registered to the typed mobile number and shows them in a dialog.
     * Picking one switches to the MR-number login.
     */
    public class LoginMobileNoAsync extends AsyncTask<Void, Void, String> {
        JSONObject json;
        JSONArray jsonArray;
        String result = "Network Connection Error";
        /**
         * None of these fields except Status is read in this task.
         */
        String returncode = "", p_otp = "", Status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(LoginPage.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity",1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(LoginPage.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "PatientDetailByMobileNo";
            System.out.println("URL--->" + url);
            SoapObject request = new SoapObject("http://tempuri.org/", "PatientDetailByMobileNo");
            String dic_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
            System.out.println("dic_token id---->" + dic_token);
            System.out.println("-----MRINO--------->" + mr_no);

            // mr_no holds the typed phone number here, sent under the MobileNo property.
            request.addProperty("MobileNo", mr_no);
            request.addProperty("Device_ID", dic_token);
            request.addProperty("DeviceType", "0");

            System.out.println("Request-------->" + request.toString());

            result = service.mobisoap("PatientDetailByMobileNo", "http://tempuri.org/", url, "http://tempuri.org/PatientDetailByMobileNo", request);
            System.out.println("result------------>" + result);
            // Uses the same server fallback as the doctor login. Here an unexpected
            // NullPointerException during parsing is caught as well, and the original result is
            // still returned.
            if (result != null) {
                try {
                    JSONArray array = new JSONArray(result);
                    if (array.length() > 0) {
                        System.out.println("@@ jsonArray1 length" + array.length());
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                        System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    }
                } catch (JSONException e) {
                    System.out.println("@@ Enter");
                    flag = 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    String url1 = Utility.CheckConnection1(flag) + "PatientDetailByMobileNo";
                    result = service.mobisoap("PatientDetailByMobileNo", "http://tempuri.org/", url1, "http://tempuri.org/PatientDetailByMobileNo", request);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }

            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            System.out.println("result" + result);
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        System.out.println("OTP------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();

                        if (Status.equalsIgnoreCase("Success")) {
                            System.out.println("Success------------>");
                            JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("PatientDetail");

                            // Clearing first keeps earlier lookups from mixing into this one.
                            list.clear();

                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    String MR_NO = jsonArray1.getJSONObject(j).getString("Patient_ID").toString();
                                    String PhoneNo = jsonArray1.getJSONObject(j).getString("PhoneNo").toString();
                                    String NAME = jsonArray1.getJSONObject(j).getString("PatientName").toString();
                                    String Date_Enrolled = jsonArray1.getJSONObject(j).getString("DateEnrolled").toString();

                                    // This is committed for each entry, so "phone_no" ends up
                                    // holding the last entry's number.
                                    KongunadHospitalApp.editor.putString("phone_no", PhoneNo).commit();

                                    DataList dataList = new DataList();
                                    dataList.setLogin_PID(MR_NO);
                                    dataList.setLogin_patient_name(NAME);
                                    dataList.setLogin_phone_no(PhoneNo);
                                    dataList.setLogin_date_enrolled(Date_Enrolled);
                                    list.add(dataList);
                                }
                                final Dialog dialog_no = new Dialog(mContext, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
                                dialog_no.setContentView(R.layout.activity_mobileno);
                                ListView listView = (ListView)dialog_no.findViewById(R.id.listview_mobileno);
                                adapter = new CustomListAdapter(mContext,list);
                                listView.setAdapter(adapter);
                                // A tap copies the chosen Patient_ID into mr_no before the next
                                // task starts, because LoginPatientMrNoAsync reads mr_no in its
                                // background thread. The dialog is then cancelled.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        mr_no = list.get(position).getLogin_PID();
                                        System.out.println("mr_no--2222222--->" + mr_no);
                                        new LoginPatientMrNoAsync().execute();
                                        dialog_no.cancel();
                                    }
                                });

                                // Gson serialises the whole list as JSON under "loginlist". This
                                // happens before the dialog is shown, so the saved list matches
                                // what the user sees.
                                String list_local = new Gson().toJson(list);
                                KongunadHospitalApp.editor.putString("loginlist",list_local);
                                KongunadHospitalApp.editor.commit();
                                dialog_no.show();
                        } else {
                            Toast.makeText(mContext,Status,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later....");
                }

            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }

    /**
     * Sends mr_no to Patient_Login. On success it stores the OTP, photo and MR number, fetches the
     * profile, and guides the user to the OTP entry screen.
     */
    public class LoginPatientMrNoAsync extends AsyncTask<Void, Void, String> {
        JSONObject json;
        JSONArray jsonArray;
        String result = "Network Connection Error";
        String p_otp = "", Status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(LoginPage.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity",1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(LoginPage.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "Patient_Login";
            System.out.println("URL--->" + url);
            SoapObject request = new SoapObject("http://tempuri.org/", "Patient_Login");
            String dic_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
            System.out.println("dic_token id---->" + dic_token);
            System.out.println("-----MRINO--------->" + mr_no);
            System.out.println("mr_no--2222222--->" + mr_no);
            // MobileNo is always sent as an empty string here; the MR number is the only
            // identifier.
            String KNH = "";
            System.out.println("-----KNH--------->");

            request.addProperty("MRNo", mr_no);
            request.addProperty("MobileNo", KNH);
            request.addProperty("Device_ID", dic_token);
            request.addProperty("DeviceType", "0");

            System.out.println("Request-------->" + request.toString());

            result = service.mobisoap("Patient_Login", "http://tempuri.org/", url, "http://tempuri.org/Patient_Login", request);
            // Unlike the other tasks, this task logs its reply only after passing it through
            // SoapService.hideOtp.
            System.out.println("result------------>" + SoapService.hideOtp(result));
            // Uses the same server fallback as the other tasks. The retry URL is kept in the URL1
            // field instead of a local.
            if (result != null) {
                try {
                    JSONArray array = new JSONArray(result);
                    if (array.length() > 0) {
                        System.out.println("@@ jsonArray1 length" + array.length());
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                        System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    }
                } catch (JSONException e) {
                    System.out.println("@@ Enter");
                    flag = 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    URL1 = Utility.CheckConnection1(flag) + "Patient_Login";
                    result = service.mobisoap("Patient_Login", "http://tempuri.org/", URL1, "http://tempuri.org/Patient_Login", request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            System.out.println("result" + SoapService.hideOtp(result));
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        System.out.println("OTP------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            System.out.println("Success------------>");
                            JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("PatientLogin");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                System.out.println("MRNo------------> : " + jsonArray1.getJSONObject(j).getString("MRNo").toString());
                                String mri_no = jsonArray1.getJSONObject(j).getString("MRNo").toString();
                                String photo = jsonArray1.getJSONObject(j).getString("PatientPhoto").toString();
                                System.out.println("mri_no------------> : " + mri_no);
                                p_otp = jsonArray1.getJSONObject(j).getString("OTP").toString();
                                KongunadHospitalApp.editor.putString("OTP", p_otp);
                                KongunadHospitalApp.editor.putString("profile_photo", photo);
                                KongunadHospitalApp.editor.putString("MRI", mri_no);
                                // This commit must come before MyProfileAsync starts, because that
                                // task reads "MRI" from KongunadHospitalApp.sharedPreferences in
                                // its background thread.
                                KongunadHospitalApp.editor.commit();
                            }
                            // The profile fetch runs alongside the OTP dialog and does not wait
                            // for the user to tap OK.
                            new MyProfileAsync().execute();
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginPage.this);
                            // Dismissing the dialog by back or outside tap keeps the user on this
                            // screen; only OK opens LoginPasswordOTP and finishes.
                            builder.setCancelable(true);
                            builder.setMessage("We have sent a OTP to the mobile number you have given during registration in hospital, Please enter the OTP once received, If any delay in receiving OTP kindly check your mobile number with us by calling 00000000000");
                            builder.setTitle("SAMPLE HEALTH CENTRE");
                            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    startActivity(new Intent(getApplicationContext(), LoginPasswordOTP.class));
                                    finish();
                                }
                            });
                            builder.show();
                        } else {
                            Utility.showMyDialog(LoginPage.this, "Please enter the Correct MR/Phone Number");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later....");
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }

    /**
     * Fetches the profile for the MR number saved as "MRI" and stores the name and visit dates. It
     * has no spinner of its own and reports nothing when the status is not Success.
     */
    public class MyProfileAsync extends AsyncTask<Void, Void, String> {
        JSONObject json;
        JSONArray jsonArray;
        String result = "Network Connection Error";
        String returncode = "", name = "", date = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url = Utility.CheckConnection1(flag) + "Patient_Profile";
            // If no "MRI" has been saved, patientId is empty and is still sent, both as MRNo and
            // as UserID.
            String patientId = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            String dic_token = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
            System.out.println("-------mri------>" + patientId);
            SoapObject request = new SoapObject("http://tempuri.org/", "Patient_Profile");
            request.addProperty("MRNo", patientId);
            request.addProperty("ScreenName", "Patient Profile");
            request.addProperty("UserID", patientId);
            request.addProperty("UserType", "Patient");
            // Unlike the login calls, this request carries no DeviceType property.
            request.addProperty("Device_ID", dic_token);

            System.out.println("Request-------->" + request.toString());
            result = service.mobisoap("Patient_Profile", "http://tempuri.org/", url, "http://tempuri.org/Patient_Profile", request);
            System.out.println("result------------>" + result);
            // Uses the same flag fallback as the login tasks. Because of that, a profile reply can
            // also move every later call to the second server.
            if (result != null) {
                try {
                    JSONArray array = new JSONArray(result);
                    if (array.length() > 0) {
                        System.out.println("@@ jsonArray length" + array.length());
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                        System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    }
                } catch (JSONException e) {
                    System.out.println("@@ Enter");
                    flag = 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    String url1 = Utility.CheckConnection1(flag) + "Patient_Profile";
                    result = service.mobisoap("Patient_Profile", "http://tempuri.org/", url1, "http://tempuri.org/Patient_Profile", request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Any spinner still showing from another task is dismissed here, since this task
            // creates none.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            System.out.println("result" + result);
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        System.out.println("Status------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                        if (jsonArray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")) {
                            JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("PatientProfile");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                System.out.println("MRNo------------> : " + jsonArray1.getJSONObject(j).getString("MRNo").toString());
                                System.out.println("PName------------> : " + jsonArray1.getJSONObject(j).getString("PName").toString());
                                System.out.println("Mobile------------> : " + jsonArray1.getJSONObject(j).getString("Mobile").toString());
                                System.out.println("LastVisit------------> : " + jsonArray1.getJSONObject(j).getString("LastVisit").toString());
                                System.out.println("NextVisit------------> : " + jsonArray1.getJSONObject(j).getString("NextVisit").toString());
                                String Name = jsonArray1.getJSONObject(j).getString("PName").toString();
                                String MRNo = jsonArray1.getJSONObject(j).getString("MRNo").toString();
                                String Mobile = jsonArray1.getJSONObject(j).getString("Mobile").toString();
                                String LastVisit = jsonArray1.getJSONObject(j).getString("LastVisit").toString();
                                String NextVisit = jsonArray1.getJSONObject(j).getString("NextVisit").toString();
                                KongunadHospitalApp.editor.putString("UNAME", Name);
                                KongunadHospitalApp.editor.putString("LastVisit", LastVisit);
                                KongunadHospitalApp.editor.putString("NextVisit", NextVisit);
                                KongunadHospitalApp.editor.commit();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Utility.showMyDialog(mContext, "No Data Found...");
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }
}
