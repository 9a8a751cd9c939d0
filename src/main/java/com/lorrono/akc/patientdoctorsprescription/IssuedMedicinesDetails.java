/*
 * Shows one issued-medicine record passed in through Intent extras, and fills a header whose title
 * is fixed and whose name comes from the stored "UNAME" preference. The "LoginStatus" preference
 * decides whether the notification icon shows and which popup menu items remain. Most menu
 * choices, the notification icon and the back key start another activity and finish this one, so
 * this screen does not stay on the back stack. Logout asks for confirmation, then clears every
 * stored preference through the shared editor before opening the login page.
 */
package com.lorrono.akc.patientdoctorsprescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

public class IssuedMedicinesDetails extends Activity {

    Context mContext;
    ImageView option;
    /**
     * Login status read once in onCreate; the click handler reads the preference again instead of
     * using this field, so it sees any change made since creation.
     */
    String l_status = "";
    Activity mActivity;
    /**
     * Filled from the Intent extras in onCreate, which replace these empty defaults with null when
     * an extra is missing.
     */
    String drname = "", date = "", p_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issuedmedicinedetails);
        mContext = this;
        mActivity = this;

        // Defaults to an empty string when nothing is stored, which takes the non-doctor branch
        // below.
        l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

        TextView t = (TextView) findViewById(R.id.textHeaderTitle);
        t.setText("Issued Medicines");
        String UserName = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        System.out.println("----------uname----->" + UserName);
        // For doctors only the last setVisibility call takes effect, so the notification icon is
        // hidden.
        if (l_status.equalsIgnoreCase("Doctor")) {
            ImageView img_notification = (ImageView) findViewById(R.id.img_notification);
            img_notification.setVisibility(View.VISIBLE);
            img_notification.setVisibility(View.GONE);

            TextView txt_doctorname = (TextView) findViewById(R.id.textHeaderName);
            txt_doctorname.setText(UserName);
        } else {
            ImageView img_notification = (ImageView) findViewById(R.id.img_notification);
            img_notification.setVisibility(View.VISIBLE);

            System.out.println("----------uname----->" + UserName);
            TextView txt_doctorname = (TextView) findViewById(R.id.textHeaderName);
            txt_doctorname.setText(UserName);
        }
        new ClickUserName(this);
        // The extra keys must match the sender's keys exactly, including case; an unmatched key
        // yields null for that field.
        Intent intent = getIntent();
        String medicine = intent.getStringExtra("Medici");
        String qty = intent.getStringExtra("quantity");
        date = intent.getStringExtra("Date");
        drname = intent.getStringExtra("DoctorName");
        p_id = intent.getStringExtra("Pre_ID");
        String type = intent.getStringExtra("type");

        TextView medici = (TextView) findViewById(R.id.txt_medici);
        TextView quantity = (TextView) findViewById(R.id.txt_quantity);
        TextView date1 = (TextView) findViewById(R.id.txt_date);
        TextView drname1 = (TextView) findViewById(R.id.txt_drname);
        TextView pid = (TextView) findViewById(R.id.txt_pid);
        TextView txt_type = (TextView) findViewById(R.id.txt_type);

        medici.setText(medicine);
        quantity.setText(qty);
        date1.setText(date);
        drname1.setText(drname);
        pid.setText(p_id);
        txt_type.setText(type);

    }

    @Override
    public void onBackPressed() {
        // Back always opens a fresh IssuedMedicineList and finishes this screen, whichever screen
        // led here.
        Intent intent = new Intent(IssuedMedicinesDetails.this, IssuedMedicineList.class);
        startActivity(intent);
        finish();
    }

    /**
     * Dispatches on the clicked view's id; ids other than the menu icon and notification icon do
     * nothing.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.img_menuicon:
                PopupMenu popup = new PopupMenu(IssuedMedicinesDetails.this, view);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
                String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                System.out.println("l_status" + l_status);
                // Doctors lose the bill and profile entries, so the MY PROFILE branch below is
                // reachable only for other statuses.
                if (l_status.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {

                        // Items are matched by their displayed title, case-insensitively, so
                        // renaming a title in the menu resource silently disables its action; only
                        // ABOUT US is trimmed, and LOGOUT uses a case-sensitive contains check.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            // A status that is neither Doctor nor Patient makes HOME do nothing.
                            if (l_status.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(IssuedMedicinesDetails.this, DoctorHomeActivity.class));
                                finish();
                            } else if (l_status.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(IssuedMedicinesDetails.this, PatientHomePage.class));
                                finish();
                            }

                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(IssuedMedicinesDetails.this, AboutUsActivity.class));
                            finish();

                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(IssuedMedicinesDetails.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(IssuedMedicinesDetails.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // Unlike the other items, HELP keeps this activity open.
                            KongunadHospitalApp.youTubeLoading(mActivity);

                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(IssuedMedicinesDetails.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setCancelable(true);
                            String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :" + login_status);
                            // When the status is neither Doctor nor Patient no message is set, and
                            // the dialog shows only its title and buttons.
                            if (login_status.equalsIgnoreCase("Doctor")) {
                                builder.setMessage("Are you sure you want to logout?");
                            } else if (login_status.equalsIgnoreCase("Patient")) {
                                builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important " + "Report and Appointment Notifications");
                            }
                            builder.setTitle("RIVERSIDE RENAL CLINIC");
                            // Cancel just dismisses the dialog and leaves the session untouched.
                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel Button
                                            dialog.cancel();
                                        }
                                    });
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clear the stored session and return to login
                                    dialog.cancel();
                                    // clear removes every key in the preferences, including
                                    // LoginStatus and UNAME, and commit writes the change before
                                    // the login page starts.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }

                            });
                            builder.show();

                        }

                        // Returning false reports the click as not handled, but every matching
                        // action above has already run by this point.
                        return false;
                    }
                });
                popup.show();
                break;

            case R.id.img_notification:
                startActivity(new Intent(this, Notification_List.class));
                // Finishing here means leaving the notification list does not return to this
                // record.
                finish();
                break;
        }
    }
}
