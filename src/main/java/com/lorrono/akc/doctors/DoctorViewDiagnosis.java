/*
 * Shows a doctor the final and provisional diagnosis of one patient, fetched from a SOAP service.
 * onCreate fills the header and starts Patient_DiagnosisAsync, which checks connectivity, calls
 * the Patient_Diagnosis operation with the patient and doctor ids held in shared preferences, and
 * on a reply that is not a JSON array switches the stored "flag" to 2 and asks the alternate
 * server once. onPostExecute parses the reply, joins the DiagnosisList entries and shows either
 * the two diagnosis panels or a "No Diagnosis Found" message. The "flag" preference is shared
 * state: it picks the server base address through Utility.CheckConnection1 and persists between
 * runs.
 */
package com.lorrono.akc.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.patient.NetworkActivity;
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DoctorViewDiagnosis extends Activity {

    /**
     * Replaced with a new SoapService on every doInBackground run.
     */
    public SoapService service;
    Context mContext;
    Activity mActivity;
    NetUtil netutil;
    /**
     * Created only when the device is online, so onPostExecute checks it for null before
     * dismissing.
     */
    ProgressDialog dlgProgress;
    /**
     * Mirrors the "flag" preference; doInBackground reloads it before each request and writes back
     * 1 after a good reply or 2 before a retry.
     */
    int flag;
    TextView txt_finaldiagonsis, txt_provisionaldiagonsis;
    /**
     * Holds the alternate-server address built in the retry path; stays "" until that path runs.
     */
    String URL1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_doctorviewdiagnosis);

        mActivity=this;
        TextView textHeaderTitle = (TextView) findViewById(R.id.textHeaderTitle);

        textHeaderTitle.setText("Diagnosis");
        // Shown as the header name; an empty string when "UNAME" was never stored.
        String id = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        System.out.println("-------drid------>"+id);
        TextView textView = (TextView) findViewById(R.id.textHeaderName);
        textView.setText(id);
        ImageView notification = (ImageView)findViewById(R.id.img_notification);
        notification.setVisibility(View.VISIBLE);
        mContext = this;

        netutil = new NetUtil(this);

        txt_finaldiagonsis = (TextView)findViewById(R.id.textView_para1);

        txt_provisionaldiagonsis = (TextView)findViewById(R.id.textView_para2);


        // Started on each onCreate, so every new instance of this screen fetches the diagnosis
        // again.
        Patient_DiagnosisAsync patient_diagnosisAsync=new Patient_DiagnosisAsync();
        patient_diagnosisAsync.execute();
    }

    @Override
    public void onBackPressed() {
        // Back always opens DoctorViewList and finishes this screen rather than returning to
        // whatever screen came before.
        Intent i = new Intent(DoctorViewDiagnosis.this, DoctorViewList.class);
        startActivity(i);
        finish();
    }

    /**
     * Reacts to the notification and menu icons; clicks from any other view id match no case and
     * do nothing.
     */
    public void myClickHandler(View v)
    {
        switch (v.getId())
        {
            case R.id.img_notification:
                startActivity(new Intent(this,Notification_List.class));
                finish();
                break;

            case R.id.img_menuicon:

                PopupMenu popupMenu = new PopupMenu(DoctorViewDiagnosis.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_optionmenu, popupMenu.getMenu());

                // The shared option menu is trimmed here, so bill and profile entries never appear
                // on this screen.
                popupMenu.getMenu().removeItem(R.id.item_bill);
                popupMenu.getMenu().removeItem(R.id.item_myprofile);


                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their displayed title, not by id, so changing a
                        // title in the menu resource breaks its routing; only ABOUT US is trimmed
                        // first, and LOGOUT matches by a case-sensitive contains.
                        if(item.getTitle().toString().equalsIgnoreCase("HOME")){
                            startActivity(new Intent(DoctorViewDiagnosis.this, DoctorHomeActivity.class));
                            DoctorViewDiagnosis.this.finish();
                        }else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")){
                            startActivity(new Intent(DoctorViewDiagnosis.this, AboutUsActivity.class));
                            DoctorViewDiagnosis.this.finish();
                        }else if(item.getTitle().toString().equalsIgnoreCase("REACH US")){
                            startActivity(new Intent(DoctorViewDiagnosis.this, PatientReachus.class));
                            DoctorViewDiagnosis.this.finish();
                        }else if(item.getTitle().toString().equalsIgnoreCase("HELP")){
                            // HELP is the only item that leaves this screen open.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }else if(item.getTitle().toString().equalsIgnoreCase("CALL US")){
                            startActivity(new Intent(DoctorViewDiagnosis.this, CallUs.class));
                            DoctorViewDiagnosis.this.finish();
                        }else if(item.getTitle().toString().contains("LOGOUT")){

                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setCancelable(true);

                            // The dialog text depends on LoginStatus; for any value other than
                            // Doctor or Patient the dialog shows only its title and buttons.
                            String login_status1 = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :"+login_status1);

                            if(login_status1.equalsIgnoreCase("Doctor")){
                                builder.setMessage("Are you sure you want to logout?");

                            }else if(login_status1.equalsIgnoreCase("Patient")){

                                builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            }
                            builder.setTitle("ABIRAMI KIDNEY CARE");

                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.cancel();
                                        }
                                    });
                            builder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            // Clearing the editor drops every stored preference,
                                            // including "flag", "MRI" and "DRID", before the login
                                            // screen opens.
                                            KongunadHospitalApp.editor.clear().commit();
                                            mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                            mActivity.finish();


                                        }
                                    });
                            builder.show();

                        }
                        // Returns false for every item; any navigation has already been started
                        // above.
                        return false;
                    }
                });
                popupMenu.show();
                break;
        }
    }

    /**
     * Fetches and displays the diagnosis; its string fields start as "" so the joined diagnosis
     * text begins empty, and one instance serves a single execute.
     */
    public class Patient_DiagnosisAsync extends AsyncTask<Void, Void, String>{

        String result, returncode = "", message = "", message2 = "", p_status = "";
        JSONArray jsonArray;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!KongunadHospitalApp.appContext.isOnlineNoDlg(DoctorViewDiagnosis.this)) {
                // Cancelling before the work starts means onPostExecute is not called; extra 13 is
                // the value passed to NetworkActivity under "from_activity".
                cancel(true);
                startActivity(new Intent(getApplicationContext(),
                        NetworkActivity.class).putExtra("from_activity",13));
                finish();
            } else {
                // The spinner cannot be dismissed by the user, so the screen stays blocked until
                // onPostExecute closes it.
                dlgProgress = new ProgressDialog(mContext);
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

            // Defaults to 0 when no flag has ever been stored.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String URL = Utility.CheckConnection1(flag) + "Patient_Diagnosis";
            System.out.println("URL------>"+URL);
            // The namespace, method name and SOAP action passed to mobisoap must all match the
            // service's Patient_Diagnosis operation.
            SoapObject request = new SoapObject("http://tempuri.org/", "Patient_Diagnosis");

            // Both ids come from preferences set elsewhere; absent keys are sent as empty strings.
            String MRINo = KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            String drid = KongunadHospitalApp.sharedPreferences.getString("DRID", "");
            System.out.println("-------drid------>"+drid);
            System.out.println("------MRI:------->"+MRINo);
            request.addProperty("MRNo", MRINo);

            request.addProperty("ScreenName", "Diagnosis");
            request.addProperty("UserID", drid);
            request.addProperty("UserType", "Doctor");
            System.out.println("Request-------->"+request.toString());
            result = service.mobisoap("Patient_Diagnosis", "http://tempuri.org/", URL, "http://tempuri.org/Patient_Diagnosis", request);

            System.out.println("result------------>"+result);
            try {
                // Parsed here only to choose the server; the raw string is returned and parsed
                // again in onPostExecute. An empty array leaves the stored flag unchanged.
                JSONArray resultArray = new JSONArray(result);
                if (resultArray.length() > 0) {

                    System.out.println("@@ jsonArray1 length"+resultArray.length());
                    flag = 1;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                }
            } catch (JSONException jsonException) {
                // Unparseable reply: switch to the alternate server and retry once
                System.out.println("@@ Enter");
                // Saved persistently, so later requests start on the alternate server. The retry
                // reply is returned without parsing; onPostExecute handles an unreadable one.
                flag = 2;
                KongunadHospitalApp.editor.putInt("flag", flag).commit();
                System.out.println("@@URL:" + Utility.CheckConnection1(flag));
                URL1 = Utility.CheckConnection1(flag) + "Patient_Diagnosis";
                result = service.mobisoap("Patient_Diagnosis", "http://tempuri.org/", URL1, "http://tempuri.org/Patient_Diagnosis", request);
                jsonException.printStackTrace();
            }
            return result;
        }


        /**
         * Runs on the UI thread with the string returned by doInBackground.
         */
        protected void onPostExecute(String strJObject) {
            if (dlgProgress != null) {
                if (dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                }
            }



            System.out.println("result"+strJObject);

            try {
                jsonArray = new JSONArray(strJObject);
                // Every element's Status is read; p_status ends up holding the last element's
                // value, which alone decides which views are shown below.
                for(int i= 0; i<jsonArray.length(); i++){
                    System.out.println("Status------------> : "+jsonArray.getJSONObject(i).getString("Status").toString());
                    p_status = jsonArray.getJSONObject(i).getString("Status").toString();

                    if(p_status.equalsIgnoreCase("Success")){
                        JSONArray jsomobjarray1 = jsonArray.getJSONObject(i).getJSONArray("DiagnosisList");

                        // Each pass adds its item on a line of its own, so every item of
                        // DiagnosisList is shown. An empty list leaves them "" while the panels
                        // still become visible.
                        for(int j= 0; j<jsomobjarray1.length(); j++){
                            System.out.println("FinalDiagnosis------------> : "+jsomobjarray1.getJSONObject(j).getString("FinalDiagnosis").toString());
                            System.out.println("ProvisionalDiagnosis------------> : "+jsomobjarray1.getJSONObject(j).getString("ProvisionalDiagnosis").toString());

                            // For a DiagnosisList of
                            // [{FinalDiagnosis:"A",ProvisionalDiagnosis:"B"},{FinalDiagnosis:"C",ProvisionalDiagnosis:"D"}]
                            // this gives message2 "A\nC" and message "B\nD".
                            message2 += (j > 0 ? "\n" : "") + jsomobjarray1.getJSONObject(j).getString("FinalDiagnosis").toString();
                            message += (j > 0 ? "\n" : "") + jsomobjarray1.getJSONObject(j).getString("ProvisionalDiagnosis").toString();
                        }
                    // Written only inside a Success element, storing the joined provisional text
                    // under "Message".
                    KongunadHospitalApp.editor.putString("Message", message);
                    KongunadHospitalApp.editor.commit();
                    }
                }
                System.out.println("----------------status--->"+p_status);
                // An empty reply array never sets p_status, so it stays "" and the no-data branch
                // runs.
                if(p_status.equalsIgnoreCase("Success")){
                    // message2 holds the final diagnoses and message the provisional ones,
                    // matching the panels' field names.
                    txt_finaldiagonsis.setText(message2);
                    txt_provisionaldiagonsis.setText(message);
                    LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.first);
                    linearLayout1.setVisibility(View.VISIBLE);
                    LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.second);
                    linearLayout2.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) findViewById(R.id.textView_nodata);
                    textView.setVisibility(View.GONE);
                }else{

                    LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.first);
                    linearLayout1.setVisibility(View.GONE);
                    LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.second);
                    linearLayout2.setVisibility(View.GONE);
                    TextView textView = (TextView) findViewById(R.id.textView_nodata);
                    textView.setVisibility(View.VISIBLE);
                    TextView textView1 = (TextView) findViewById(R.id.textView_nodata);
                    textView1.setText("No Diagnosis Found");
                }


            } catch (JSONException e) {
                // Reached when the reply is not a JSON array or an element lacks "Status", or a
                // Success element lacks "DiagnosisList" or an entry's diagnosis key; the same
                // no-data view as a non-success status is shown.
                e.printStackTrace();
                LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.first);
                linearLayout1.setVisibility(View.GONE);
                LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.second);
                linearLayout2.setVisibility(View.GONE);
                TextView textView = (TextView) findViewById(R.id.textView_nodata);
                textView.setVisibility(View.VISIBLE);
                TextView textView1 = (TextView) findViewById(R.id.textView_nodata);
                textView1.setText("No Diagnosis Found");
            }
            catch (NullPointerException e) {
                e.printStackTrace();
                // This path shows a dialog instead and leaves the panels as they were.
                Utility.showMyDialog(mContext, "No Diagnosis Found...");
            }

        }
    }
}
