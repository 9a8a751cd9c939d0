/*
 * Activity that checks a one-time password typed by the patient against the OTP stored in the
 * application class's static preferences. On a match it records a patient login status and opens
 * the patient home page. The resend link requests a new OTP in one of two ways. If the stored MR
 * number contains "/", it calls Patient_Login directly. Otherwise it first calls
 * PatientDetailByMobileNo with the stored phone number, lists the matching patients in a dialog,
 * and the chosen patient's ID drives the same Patient_Login call. A successful Patient_Login
 * writes the new OTP, photo and MR number to preferences and restarts this activity so onCreate
 * reads them again, while both tasks share the mr_no, flag, service and dlgProgress fields.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.utils.DataList;
import com.lorrono.akc.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class LoginPasswordOTP extends Activity {
    EditText otp_txt;
    Button button_otp;
    String errormessage = "";
    /**
     * Expected OTP, read only in onCreate; a resend changes it only through the activity restart
     * done in LoginPatientMrNoAsync's OK handler.
     */
    String otp_valu = "";
    Context mContext;
    public SoapService service;
    /**
     * Server selector passed to Utility.CheckConnection1 to pick the base URL; both tasks read it
     * from preferences and persist it back as 1 or 2 depending on the reply.
     */
    int flag;
    NetUtil netutil;
    SharedPreferences sharedPreferences;
    /**
     * mr_no starts as the stored "MRI" value and is overwritten by the Patient_ID picked in the
     * mobile-number dialog before LoginPatientMrNoAsync sends it.
     */
    String mr_no = "", str_otp = "";
    CustomListAdapter adapter;
    ArrayList<DataList> list;
    /**
     * One progress dialog shared by both tasks; each onPreExecute replaces it and each
     * onPostExecute dismisses whichever instance is current.
     */
    ProgressDialog dlgProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd);
        mContext = this;
        netutil = new NetUtil(this);
        otp_txt = (EditText) findViewById(R.id.editText_OTPpwd);
        button_otp = (Button) findViewById(R.id.button_login_Otp);
        // This private preferences handle is used only to write LoginStatus in ClickMe, while the
        // OTP, MR and OTP message reads below go through the application class's static
        // preferences.
        sharedPreferences = getSharedPreferences("KONGUNAD_HOSPITAL", MODE_PRIVATE);
        otp_valu = KongunadHospitalApp.sharedPreferences.getString("OTP", "");
        list = new ArrayList<>();
        mr_no = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
        str_otp = KongunadHospitalApp.OtpsharedPreferences.getString("otp_msg", "");
        TextView txt_resend = (TextView) findViewById(R.id.txt_resend);

        txt_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored value such as "12/345" contains a slash and is treated as an MR number;
                // anything without one takes the phone-number lookup path first.
                if (mr_no.contains("/"))
                    new LoginPatientMrNoAsync().execute();
                else
                    new LoginMobileNoAsync().execute();
            }
        });
    }                                    
    /**
     * Acts only when the clicked view is the OTP button, so other views routed here do nothing.
     */
    public void ClickMe(View v){
        if (v.getId() == R.id.button_login_Otp) {
            // val returns an empty string when the input is acceptable, so any non-empty result is
            // shown as an error and the comparison is skipped.
            errormessage = val();
            if (errormessage.length() > 0) {
                Utility.showMyDialog(LoginPasswordOTP.this, errormessage);
            } else {
                String text = otp_txt.getText().toString();
                // The match ignores letter case but not whitespace, so " 1234" does not match
                // "1234". Empty input never reaches here, and a stored empty OTP can never match
                // any non-empty input.
                if (otp_valu.equalsIgnoreCase(text)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("LoginStatus", "Patient");
                    // commit writes synchronously, so the login status is saved before the home
                    // page starts.
                    editor.commit();
                    Intent i = new Intent(getApplicationContext(), PatientHomePage.class);
                    startActivity(i);
                    // Finishing removes this screen from the back stack, so Back from the home
                    // page does not return to OTP entry.
                    finish();
                } else
                    Utility.showMyDialog(LoginPasswordOTP.this, "Please enter the Correct OTP Number");
            }
        }
    }

    /**
     * Builds an error message rather than a boolean, so further checks can append text; currently
     * only an empty field produces a message.
     */
    public String val() {
        String msgbuild = "";
        if (otp_txt.getText().toString().length() <= 0)
            msgbuild += "Please enter the OTP Number.";
        return msgbuild;
    }
    /**
     * Back always opens LoginPage explicitly and finishes this screen instead of returning to
     * whatever activity launched it.
     */
    public void onBackPressed() {
        Intent i = new Intent(this, LoginPage.class);
        startActivity(i);
        finish();
    }

    public class LoginMobileNoAsync extends AsyncTask<Void, Void, String> {
        String returncode = "", Status = "", result = "Network Connection Error";
        JSONArray jsonArray;
        JSONObject json;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, the task is cancelled before doInBackground runs, so AsyncTask calls
            // onCancelled instead of onPostExecute. The user is sent to NetworkActivity with
            // from_activity set to 1.
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(LoginPasswordOTP.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(LoginPasswordOTP.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                // Turning off cancellation keeps Back from closing the spinner while the request
                // is still running.
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();
            // Reading the persisted flag here means each request starts from the server that last
            // answered with JSON.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String s1 = Utility.CheckConnection1(flag);
            final String SOAP_ACTION = "http://tempuri.org/PatientDetailByMobileNo";
            final String METHOD_NAME = "PatientDetailByMobileNo";
            final String NAMESPACE = "http://tempuri.org/";
            // The endpoint is the server base from CheckConnection1 with the method name appended.
            final String URL = s1 + METHOD_NAME;

            System.out.println("URL--->" + URL);
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String Token_number = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
            String phone_no = KongunadHospitalApp.sharedPreferences.getString("phone_no", "");

            System.out.println("dic_token id---->" + Token_number);
            System.out.println("-----MRINO--------->" + phone_no);
            // The phone number comes from preferences, not from this screen; an empty stored value
            // is still sent as-is.
            request.addProperty("MobileNo", phone_no);
            request.addProperty("Device_ID", Token_number);
            request.addProperty("DeviceType", "0");
            System.out.println("Request-------->" + request.toString());
            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            System.out.println("result------------>" + result);
            JSONArray jsonArray;

            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);

                    // Only a non-empty JSON array marks server 1 as good. An empty array parses
                    // fine and leaves the flag unchanged.
                    if (jsonArray.length() > 0) {
                        System.out.println("@@ jsonArray1 length" + jsonArray.length());
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                        System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    }
                } catch (JSONException e) {
                    // Response was not JSON: switch to the alternate server and retry
                    System.out.println("@@ Enter");
                    // Persisting 2 makes later requests from either task start on the alternate
                    // server. The retry reuses the same request object, and its reply is passed to
                    // onPostExecute without being parsed here.
                    flag = 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    String s2 = Utility.CheckConnection1(flag);
                    final String SOAP_ACTION2 = "http://tempuri.org/PatientDetailByMobileNo";
                    final String METHOD_NAME2 = "PatientDetailByMobileNo";
                    final String NAMESPACE2 = "http://tempuri.org/";
                    final String URL2 = s2 + METHOD_NAME;
                    result = service.mobisoap(METHOD_NAME2, NAMESPACE2, URL2, SOAP_ACTION2, request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (null != dlgProgress && true == dlgProgress.isShowing())
                dlgProgress.dismiss();
            System.out.println("result" + result);
            if (result != null) {
                try {
                    // The reply is a JSON array. Each element carries a Status, and only elements
                    // whose Status equals "Success", ignoring case, produce a patient list.
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        System.out.println("OTP------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            System.out.println("Success------------>");
                            JSONArray array = jsonArray.getJSONObject(i).getJSONArray("PatientDetail");
                            // Clearing before filling keeps a repeated resend from appending
                            // duplicate patients to the list the dialog's adapter reads.
                            list.clear();
                            for (int j = 0; j < array.length(); j++) {
                                String Patient_ID = array.getJSONObject(j).getString("Patient_ID").toString();
                                String PhoneNo = array.getJSONObject(j).getString("PhoneNo").toString();
                                String PatientName = array.getJSONObject(j).getString("PatientName").toString();
                                String DateEnrolled = array.getJSONObject(j).getString("DateEnrolled").toString();

                                DataList dl = new DataList();
                                dl.setLogin_PID(Patient_ID);
                                dl.setLogin_patient_name(PatientName);
                                dl.setLogin_phone_no(PhoneNo);
                                dl.setLogin_date_enrolled(DateEnrolled);
                                list.add(dl);
                            }
                            // The dialog lets the user pick which registered patient the phone
                            // number belongs to, since one number can return several PatientDetail
                            // entries.
                            final Dialog dialog_no = new Dialog(mContext, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
                            dialog_no.setContentView(R.layout.activity_mobileno);
                            ListView lv_mobileno = (ListView) dialog_no.findViewById(R.id.listview_mobileno);
                            adapter = new CustomListAdapter(mContext, list);
                            lv_mobileno.setAdapter(adapter);
                            lv_mobileno.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The click position indexes list directly because the adapter
                                    // was built on this same list instance.
                                    mr_no = list.get(position).getLogin_PID();
                                    System.out.println("mr_no--2222222--->" + mr_no);
                                    // The MR login starts before the picker closes; its progress
                                    // dialog then takes over the shared dlgProgress field.
                                    new LoginPatientMrNoAsync().execute();
                                    dialog_no.cancel();
                                }
                            });
                            dialog_no.show();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON array, or lacks Status or PatientDetail keys,
                    // lands here and is reported as a network problem.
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
     * Sends the current mr_no to Patient_Login and, on success, stores the returned OTP, photo and
     * MR number before restarting this activity.
     */
    public class LoginPatientMrNoAsync extends AsyncTask<Void, Void, String> {
        String returncode = "", Status = "", result = "Network Connection Error", p_otp = "";
        JSONArray jsonArray;
        JSONObject json;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(LoginPasswordOTP.this)) {
                cancel(true);
                startActivity(new Intent(getApplicationContext(), NetworkActivity.class).putExtra("from_activity", 1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(LoginPasswordOTP.this);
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
            String s1 = Utility.CheckConnection1(flag);
            final String SOAP_ACTION = "http://tempuri.org/Patient_Login";
            final String METHOD_NAME = "Patient_Login";
            final String NAMESPACE = "http://tempuri.org/";
            final String URL = s1 + METHOD_NAME;

            System.out.println("URL--->" + URL);
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String Token_number = KongunadHospitalApp.LoginsharedPreferences.getString("DIV_TOKEN", "");
            System.out.println("dic_token id---->" + Token_number);

            System.out.println("-----MRINO--------->" + mr_no);
            System.out.println("mr_no--2222222--->" + mr_no);
            System.out.println("-----KNH--------->");
            request.addProperty("MRNo", mr_no);
            // Only the MR number identifies the patient here, so the mobile field is sent as a
            // single space.
            request.addProperty("MobileNo", " ");

            request.addProperty("Device_ID", Token_number);
            request.addProperty("DeviceType", "0");
            System.out.println("Request-------->" + request.toString());
            result = service.mobisoap(METHOD_NAME, NAMESPACE, URL, SOAP_ACTION, request);
            // The reply is logged through SoapService.hideOtp rather than printed raw, unlike the
            // mobile-number task's logging.
            System.out.println("result------------>" + SoapService.hideOtp(result));
            JSONArray jsonArray;

            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);

                    // Same server bookkeeping as the mobile-number task: a non-empty JSON array
                    // persists flag 1, and a parse failure persists flag 2 and retries once.
                    if (jsonArray.length() > 0) {
                        System.out.println("@@ jsonArray1 length" + jsonArray.length());
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                        System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    }
                } catch (JSONException e) {
                    // Response was not JSON: switch to the alternate server and retry
                    System.out.println("@@ Enter");
                    flag = 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                    String s2 = Utility.CheckConnection1(flag);
                    final String SOAP_ACTION2 = "http://tempuri.org/Patient_Login";
                    final String METHOD_NAME2 = "Patient_Login";
                    final String NAMESPACE2 = "http://tempuri.org/";
                    // The retry URL is built from the alternate server base plus the same
                    // Patient_Login method name.
                    final String URL2 = s2 + METHOD_NAME2;
                    result = service.mobisoap(METHOD_NAME2, NAMESPACE2, URL2, SOAP_ACTION2, request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (null != dlgProgress && true == dlgProgress.isShowing())
                dlgProgress.dismiss();
            System.out.println("result" + SoapService.hideOtp(result));
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        System.out.println("OTP------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        if (Status.equalsIgnoreCase("Success")) {
                            System.out.println("Success------------>");
                            JSONArray array = jsonArray.getJSONObject(i).getJSONArray("PatientLogin");
                            // Each PatientLogin entry overwrites the same three keys and commits,
                            // so the last entry wins. With two entries, the second entry's OTP is
                            // the one later expected.
                            for (int j = 0; j < array.length(); j++) {
                                System.out.println("MRNo------------> : " + array.getJSONObject(j).getString("MRNo").toString());
                                String mri_no = array.getJSONObject(j).getString("MRNo").toString();
                                String PatientPhoto = array.getJSONObject(j).getString("PatientPhoto").toString();
                                System.out.println("mri_no------------> : " + mri_no);
                                p_otp = array.getJSONObject(j).getString("OTP").toString();
                                // Writing "OTP" and "MRI" here is what the restarted activity's
                                // onCreate reads into otp_valu and mr_no.
                                KongunadHospitalApp.editor.putString("OTP", p_otp);
                                KongunadHospitalApp.editor.putString("profile_photo", PatientPhoto);
                                KongunadHospitalApp.editor.putString("MRI", mri_no);
                                KongunadHospitalApp.editor.commit();
                            }
                            // The alert is cancelable. If the user dismisses it without pressing
                            // OK, this instance keeps the otp_valu it read in onCreate, because
                            // only OK restarts the activity.
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginPasswordOTP.this);
                            builder.setCancelable(true);
                            builder.setMessage("We have sent a OTP to the mobile number you have given during registration in hospital, Please enter the OTP once received, If any delay in receiving OTP kindly check your mobile number with us by calling 01234567890");
                            builder.setTitle("CITY RENAL CLINIC");
                            builder.setNegativeButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // Restarting this same activity and finishing the
                                            // current one is how the new OTP reaches otp_valu.
                                            startActivity(new Intent(getApplicationContext(), LoginPasswordOTP.class));
                                            finish();
                                        }
                                    });
                            builder.show();

                        } else {
                            // Shown once for each array element whose Status is not "Success", so
                            // several failing elements show several dialogs.
                            Utility.showMyDialog(LoginPasswordOTP.this, "Please enter the Correct MR/Phone Number");
                        }
                    }
                } catch (JSONException e) {
                    // A non-JSON final reply, including a failed retry result, or missing keys
                    // such as PatientLogin, OTP or PatientPhoto, ends here and is reported as a
                    // network problem.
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
}
