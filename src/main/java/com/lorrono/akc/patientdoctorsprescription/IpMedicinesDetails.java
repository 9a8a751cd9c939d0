/*
 * Shows one IP medicine entry whose fields arrive as Intent extras, under a header that shows the
 * user name saved in shared preferences. onCreate reads the login status and UNAME to set up the
 * header, then copies six extras into text views. myClickHandler handles header taps: the menu
 * icon opens a popup whose items lead to other screens or to a logout dialog, and the notification
 * icon opens the notification list. Every navigation here starts the next activity and then
 * finishes this one, so this screen never stays on the back stack, and Back reopens IpMedicineList
 * explicitly.
 */
package com.lorrono.akc.patientdoctorsprescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientHomePage;
import com.lorrono.akc.patient.PatientReachus;

public class IpMedicinesDetails extends Activity {
    Activity mActivity;
    Context mContext;
    /**
     * Login status cached by onCreate; the menu handlers read the preference again instead of
     * using this field.
     */
    String l_status = "";
    ImageView option;

    
    /**
     * setContentView must come first, because every findViewById below returns views from that
     * layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipmedicinedetails);
        mContext = this;
        mActivity = this;
        // When the key is absent the default is an empty string, so the Doctor check below fails
        // and the patient-style header is used.
        l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        TextView textHeaderTitle = (TextView) findViewById(R.id.textHeaderTitle);
        textHeaderTitle.setText("IP Medicines");
        String id = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");


        // For a doctor the GONE call comes after the VISIBLE call, so the notification icon ends
        // up hidden. Any other status, including an empty one, leaves it visible.
        if (l_status.equalsIgnoreCase("Doctor")) {
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textHeaderName)).setText(id);
        } else {
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
            System.out.println("----------uname----->" + id);
            ((TextView) findViewById(R.id.textHeaderName)).setText(id);
        }

        ClickUserName cl = new ClickUserName(this);

        // These keys must match the ones the opening screen put in the Intent. getStringExtra
        // returns null for any key that was not supplied.
        Intent in = getIntent();
        String medicine = in.getStringExtra("Medici");
        String quantity = in.getStringExtra("quantity");
        String date = in.getStringExtra("Date");
        String DrName = in.getStringExtra("DoctorName");
        String Pre_ID = in.getStringExtra("Pre_ID");
        String type = in.getStringExtra("type");

        ((TextView) findViewById(R.id.txt_medici)).setText(medicine);
        ((TextView) findViewById(R.id.txt_qty)).setText(quantity);
        ((TextView) findViewById(R.id.txt_date)).setText(date);
        ((TextView) findViewById(R.id.txt_p_id)).setText(Pre_ID);
        ((TextView) findViewById(R.id.txt_type)).setText(type);
        ((TextView) findViewById(R.id.txt_drname)).setText(DrName);



    }

    
    /**
     * Replaces the default Back behaviour: it opens IpMedicineList again and finishes this screen,
     * rather than returning to whatever the stack holds.
     */
    public void onBackPressed() {
    	startActivity(new Intent(IpMedicinesDetails.this, IpMedicineList.class));
        finish();

    }

    /**
     * Dispatches on the tapped view's id. Only the menu icon and the notification icon do
     * anything; any other id falls through the switch.
     */
    public void myClickHandler(View v){
        switch (v.getId()) {
            case R.id.img_menuicon:

                // A new popup is inflated on each tap and anchored to the tapped icon, so removing
                // items below affects only this one showing.
                PopupMenu popup = new PopupMenu(this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());
                String status =KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

                // Doctors lose the bill and profile entries. Every other status, including empty,
                // keeps the full menu.
                if(status.equalsIgnoreCase("Doctor")){
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their title text, not by id, so changing a title in
                        // the menu resource stops its branch from running. For HOME, a status that
                        // is neither Doctor nor Patient leaves the user on this screen.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (login_status.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(IpMedicinesDetails.this,
                                        DoctorHomeActivity.class));
                                finish();
                            } else if (login_status.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(IpMedicinesDetails.this,
                                        PatientHomePage.class));
                                finish();
                            }
                        }
                        // Only this title is trimmed before comparison, so surrounding spaces in
                        // the ABOUT US title are tolerated but not in the others.
                        if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(IpMedicinesDetails.this,
                                    AboutUsActivity.class));
                            finish();

                        }
                        if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(IpMedicinesDetails.this,
                                    MyProfile.class));
                            finish();
                        }
                        if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(IpMedicinesDetails.this,
                                    PatientReachus.class));
                            finish();
                        }

                        // HELP does not finish this activity, unlike the other menu entries.
                        if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }
                        if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {

                            startActivity(new Intent(IpMedicinesDetails.this, CallUs.class));
                            finish();

                        }

                        // Uses a case-sensitive contains, so any title holding the upper-case word
                        // LOGOUT triggers the dialog.
                        if (item.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    mActivity);
                            builder.setCancelable(true);
                            String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :" + login_status);

                            // A status other than Doctor or Patient sets no message, and the
                            // dialog shows only the title and buttons.
                            if (login_status.equalsIgnoreCase("Doctor")) {
                                builder.setMessage("Are you sure you want to logout?");

                            } else if (login_status.equalsIgnoreCase("Patient")) {
                                builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");

                            }
                            builder.setTitle("ABIRAMI KIDNEY CARE");
                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // Clears every key in the shared preferences,
                                            // including LoginStatus and UNAME, and commits
                                            // synchronously before the login page opens, so that
                                            // page starts with nothing stored.
                                            KongunadHospitalApp.editor.clear().commit();
                                            mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                            mActivity.finish();

                                        }
                                    });

                            builder.show();
                        }

                        // Returns false even after handling an item.
                        return false;
                    }
                });
                popup.show();
                break;

            case R.id.img_notification:
                // The notification list replaces this screen; nothing is passed to it.
                startActivity(new Intent(IpMedicinesDetails.this, Notification_List.class));
                finish();
                break;
        }
    }


}
