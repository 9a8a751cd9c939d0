/*
 * Shows a notification's message and sends the user on from it, adapting to whether the stored
 * login status is a doctor or a patient. onCreate reads the launching intent's "message" and
 * "type" extras, shows the message under a header with the stored user name, and chooses which
 * buttons are visible; each button opens another screen and finishes this one. onBackPressed and
 * the popup menu in myClickHandler read the same "LoginStatus" preference to choose a home screen.
 * The menu's logout clears every stored preference before opening the login page.
 */
package com.lorrono.akc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.doctors.DoctorInPatient;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.MyProfile;
import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.patient.PatientBookAnApptmnt;
import com.lorrono.akc.patient.PatientHomePage;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.patient.PatientReport;


public class NotificationView extends Activity {


    TextView txt_result, txt_msg;
    String msg;
    Button btnAppnt, btnRpt, btnAptDoctor;
    ProgressDialog dlgProgress;
    public SoapService service;
    Context mContext;
    NetUtil netutil;
    /**
     * Holds this same activity, like mContext; the dialog listeners use it because inside them
     * "this" is the anonymous listener.
     */
    Activity mActivity;
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationview);
        mContext = this;
        mActivity = this;

        netutil = new NetUtil(mActivity);
        System.out.println("MSG_TITLE : " + getIntent().getStringExtra("message"));
        // Empty string when no user name is stored, so the header then shows nothing.
        String patient_name = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");

        btnAppnt = (Button) findViewById(R.id.buttonAppnt);
        btnRpt = (Button) findViewById(R.id.buttonReport);
        btnAptDoctor = (Button) findViewById(R.id.buttonApntDoctor);
        ((TextView) findViewById(R.id.textHeaderName)).setText(patient_name);
        ((TextView) findViewById(R.id.textHeaderTitle)).setText("Notification");

        System.out.println("-------drid------>" + patient_name);
        msg = getIntent().getStringExtra("message");
        // "type" is compared without case: "Appointment" shows only the booking button and
        // "Report" shows only the report button. Any other value, such as the "Notification" sent
        // by Notify_AlarmBroadCast, matches neither branch and leaves both buttons as the layout
        // defines them.
        if (getIntent().getStringExtra("type").equalsIgnoreCase("Appointment")) {
            btnAppnt.setVisibility(View.VISIBLE);
            btnRpt.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("type").equalsIgnoreCase("Report")) {
            btnAppnt.setVisibility(View.GONE);
            btnRpt.setVisibility(View.VISIBLE);
        }
        txt_result = (TextView) findViewById(R.id.textView_result);
        txt_msg = (TextView) findViewById(R.id.textView_message);
        // The message is shown as received; from the alarm receiver it is lines like "3 text"
        // separated by blank lines.
        txt_result.setText(getIntent().getStringExtra("message"));

        String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");


        // Only "Doctor" (any case) gets the doctor button row; every other value, including empty
        // when nobody is logged in, gets the patient row.
        if (loginStatus.equalsIgnoreCase("Doctor")) {
            ((LinearLayout) findViewById(R.id.layoutButton)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layoutButtondoctor)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findViewById(R.id.layoutButton)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layoutButtondoctor)).setVisibility(View.GONE);
        }

        // Each button starts its target screen and then finishes this one, so pressing back in the
        // target does not return here.
        btnAppnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NotificationView.this, PatientBookAnApptmnt.class));
                finish();
            }
        });

        btnRpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NotificationView.this, PatientReport.class));
                finish();
            }
        });

        btnAptDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NotificationView.this, DoctorInPatient.class));
                finish();
            }
        });
    }

    /**
     * With no super call, back never simply closes this screen: a doctor or patient is sent to
     * their home page, and for any other status, such as empty after logout, pressing back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

        if (loginStatus.equalsIgnoreCase("Doctor")) {
            startActivity(new Intent(NotificationView.this, DoctorHomeActivity.class));
            finish();
        } else if (loginStatus.equalsIgnoreCase("Patient")) {
            startActivity(new Intent(NotificationView.this, PatientHomePage.class));
            finish();
        }
    }

    /**
     * Only the menu icon's id is handled; a click on any other view falls through the switch and
     * nothing happens.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {

            case R.id.img_menuicon:
                PopupMenu popup = new PopupMenu(NotificationView.this, view);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.menu_optionmenu, popup.getMenu());

                // Doctors lose the bill and profile entries; patients and any other status see the
                // full inflated menu.
                String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                if (login_status.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);

                }

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their title text ignoring case, so renaming a title
                        // in the menu resource stops its action; HOME uses the same doctor/patient
                        // routing as onBackPressed.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String loginStatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (loginStatus.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(NotificationView.this, DoctorHomeActivity.class));
                                finish();
                            } else if (loginStatus.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(NotificationView.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(NotificationView.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(NotificationView.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(NotificationView.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // HELP is the one entry that leaves this activity open.
                            KongunadHospitalApp.youTubeLoading(NotificationView.this);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(NotificationView.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setCancelable(true);

                            String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :" + login_status);
                            // The warning text depends on role; for any other status no message is
                            // set and the dialog shows only its title and buttons.
                            if (login_status.equalsIgnoreCase("Doctor")) {
                                builder.setMessage("Are you sure you want to logout?");
                            } else if (login_status.equalsIgnoreCase("Patient")) {
                                builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            }

                            builder.setTitle("ABIRAMI KIDNEY CARE");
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
                                    // Clearing drops every stored key, including LoginStatus and
                                    // the flag read by the alarm receiver, so the next launch
                                    // starts with no role and the default server choice.
                                    KongunadHospitalApp.editor.clear().commit();
                                    // Started through mActivity because this code runs inside a
                                    // dialog listener.
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            builder.show();
                        }

                        // Every branch returns false, reporting the click as not consumed.
                        return false;
                    }
                });
                popup.show();//showing popup menu
                break;
        }
    }





}
