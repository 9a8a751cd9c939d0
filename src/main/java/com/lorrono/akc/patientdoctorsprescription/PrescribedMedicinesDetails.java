/*
 * Shows one prescribed medicine's details, taken from the Intent extras the caller supplies, under
 * a header whose user name and notification icon depend on the LoginStatus saved in the app's
 * shared preferences. onCreate fills the text views and keeps the date, doctor name and
 * prescription id in fields, because onBackPressed must send those three back to
 * PrescribedMedicineList so it can rebuild the same list. myClickHandler handles the header menu
 * and notification icons. Each navigation starts the next screen and then finishes this one, so
 * pressing back never returns here. The logout path clears every stored preference before opening
 * the login page.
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

public class PrescribedMedicinesDetails extends Activity {

    /**
     * l_status is read once in onCreate and reused by onBackPressed. The other three are filled
     * from Intent extras and carried back to the list. getStringExtra returns null when a key is
     * absent, so the empty defaults do not survive a missing extra.
     */
    String l_status="",drname="",date="",p_id="";

    ImageView option;

    Activity mActivity;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prescribedmedicinedetails);
        mContext=this;
        mActivity=this;

        // The empty default means a missing LoginStatus is treated like any non-doctor status in
        // every check below.
        l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");


        ((TextView) findViewById(R.id.textHeaderTitle)).setText("Prescribed Medicines");
        String  uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");

        // equalsIgnoreCase makes the match case-insensitive, so "doctor" also counts. Any other
        // status, including the empty default, takes the else branch.
        if(l_status.equalsIgnoreCase("Doctor")) {

            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textHeaderName)).setText(uname);

        }else{

            ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
            System.out.println("----------uname----->" + uname);
            ((TextView) findViewById(R.id.textHeaderName)).setText(uname);

        }

        new ClickUserName(PrescribedMedicinesDetails.this);


        // Each key must match the one the launching list put, letter for letter, because extra
        // keys are case-sensitive. A mismatched key yields null for that field.
        Intent intent = getIntent();
        String doze = intent.getStringExtra("Does");
        String medicin = intent.getStringExtra("Medici");
        String days = intent.getStringExtra("Day");
        String timess = intent.getStringExtra("Times");
        String order = intent.getStringExtra("OrderQuantity");
         // Kept in fields rather than locals because onBackPressed forwards them.
         date = intent.getStringExtra("Date");
        String food = intent.getStringExtra("Meal");
         drname = intent.getStringExtra("DoctorName");
         p_id = intent.getStringExtra("Pre_ID");

        System.out.println("----listdata---->"+drname);
        ((TextView) findViewById(R.id.txt_medici)).setText(medicin);
        ((TextView) findViewById(R.id.txt_days)).setText(days);
        ((TextView) findViewById(R.id.txt_time)).setText(timess);
        ((TextView) findViewById(R.id.txt_does)).setText(doze);
        ((TextView) findViewById(R.id.txt_quantity)).setText(order);
        ((TextView) findViewById(R.id.txt_date)).setText(date);
        ((TextView) findViewById(R.id.txt_meal)).setText(food);
        ((TextView) findViewById(R.id.txt_drname)).setText(drname);





    }

    @Override
    public void onBackPressed() {
        // Both branches build the same Intent, so doctors and patients alike return to
        // PrescribedMedicineList with the date, doctor name and prescription id this screen
        // received. finish() removes this screen so it does not stay stacked under the reopened
        // list.
        if (l_status.equalsIgnoreCase("Doctor")) {

            Intent intent  = new Intent(PrescribedMedicinesDetails.this, PrescribedMedicineList.class);
            intent.putExtra("Date", date);
            intent.putExtra("DoctorName", drname);
            intent.putExtra("Pre_ID", p_id);
            startActivity(intent);
            finish();

        } else {

            Intent intent  = new Intent(PrescribedMedicinesDetails.this, PrescribedMedicineList.class);
            intent.putExtra("Date", date);
            intent.putExtra("DoctorName", drname);
            intent.putExtra("Pre_ID", p_id);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Dispatches on the clicked view's id. The public void method taking one View is the shape a
     * layout android:onClick attribute requires. Ids other than the menu and notification icons do
     * nothing.
     */
    public void myClickHandler(View v){
        switch (v.getId()){
            case R.id.img_menuicon:
                PopupMenu popup = new PopupMenu(PrescribedMedicinesDetails.this, v);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
                // Re-reads the status at click time rather than using the field. For doctors the
                // bill and profile entries are removed before the popup shows, so only non-doctor
                // users can pick them.
                String l_status= KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                if(l_status.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their displayed title, not by id. Renaming a title
                        // in the menu resource therefore silently disables its branch. Only ABOUT
                        // US is trimmed first. LOGOUT uses a case-sensitive contains, so a title
                        // written "Logout" would not match.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

                            // A status that is neither Doctor nor Patient, such as the empty
                            // default, makes HOME do nothing.
                            if (l_status.equalsIgnoreCase("Doctor")) {

                                startActivity(new Intent(PrescribedMedicinesDetails.this, DoctorHomeActivity.class));
                                finish();

                            } else if (l_status.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(PrescribedMedicinesDetails.this, PatientHomePage.class));
                                finish();

                            }

                        }else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")){
                            startActivity(new Intent(PrescribedMedicinesDetails.this, AboutUsActivity.class));
                            finish();
                        }else if(item.getTitle().toString().equalsIgnoreCase("MY PROFILE")){

                            startActivity(new Intent(PrescribedMedicinesDetails.this, MyProfile.class));
                            finish();

                        }else if(item.getTitle().toString().equalsIgnoreCase("REACH US")){

                            startActivity(new Intent(PrescribedMedicinesDetails.this, PatientReachus.class));
                            finish();

                        }else if(item.getTitle().toString().equalsIgnoreCase("HELP")){
                            // Unlike the other navigation items, HELP leaves this activity
                            // running.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }
                        else if(item.getTitle().toString().equalsIgnoreCase("CALL US")){
                            startActivity(new Intent(PrescribedMedicinesDetails.this, CallUs.class));
                            finish();
                        }
                        else if(item.getTitle().toString().contains("LOGOUT")){

                            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setCancelable(true);
                            String login_status= KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :"+login_status);
                            // A message is set only for Doctor or Patient. Any other status gets a
                            // dialog with just the title and the two buttons.
                            if(login_status.equalsIgnoreCase("Doctor")) {
                                builder.setMessage("Are you sure you want to logout?");
                            }else if(login_status.equalsIgnoreCase("Patient")){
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
                                    // clear() removes every key, including LoginStatus and UNAME.
                                    // commit() writes synchronously, so the cleared state is saved
                                    // before the login page starts.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity,
                                            LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            builder.show();
                        }
                        // Returning false tells the PopupMenu that this listener did not consume
                        // the click.
                        return false;
                    }
                });
                popup.show();
                break;


            case R.id.img_notification:
                // Opening notifications finishes this screen, so the extras needed to rebuild the
                // prescription list are lost on this path.
                startActivity(new Intent(PrescribedMedicinesDetails.this, Notification_List.class));
                finish();
                break;

        }
    }

}
