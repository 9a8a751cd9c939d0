/*
 * Works as a prescription hub. It shows the stored user name in the header and buttons that lead
 * to the PrescribedMedicines, IssuedMedicines and IpMedicines screens. onCreate reads LoginStatus
 * and listtype from the app's shared preferences to decide visibility: a doctor gets two extra
 * labels and btnipmedici, and the ipmedicinelayout section is hidden when listtype is CheckOut.
 * myClickHandler routes header and button clicks, starting the target screen and finishing this
 * one. onBackPressed sends doctors to DoctorViewList and everyone else to PatientHomePage. The
 * logout menu item wipes all stored preferences before opening the login page.
 */
package com.lorrono.akc.patientdoctorsprescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.doctors.DoctorViewList;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.MyProfile;
import com.lorrono.akc.patient.Notification_List;
import com.lorrono.akc.patient.PatientHomePage;
import com.lorrono.akc.patient.PatientReachus;

public class ViewPrescription extends Activity {
    ListView list;
    /**
     * Looked up once in onCreate. After that, only its visibility is changed.
     */
    LinearLayout iplayout;
    Context mContext;
    Activity mActivity;
    ImageView option;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pd_view_prescription);
        mContext=this;
        mActivity=this;

        ((TextView) findViewById(R.id.textHeaderTitle)).setText("Prescription");

        ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);

        ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
        // UNAME is shown for every login type. The empty default leaves the header name blank.
        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        System.out.println("-------drid------>"+uname);
        ((TextView) findViewById(R.id.textHeaderName)).setText(uname);

        iplayout = (LinearLayout)findViewById(R.id.ipmedicinelayout);
        String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");
        // listtype comes from shared preferences, not from the launching Intent. An absent key
        // reads as the empty string and so counts as not CheckOut.
        String checkout = KongunadHospitalApp.sharedPreferences.getString("listtype","");
        if(login_status.equalsIgnoreCase("Doctor")) {

            ((TextView) findViewById(R.id.textView5)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textView6)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.btnipmedici)).setVisibility(View.VISIBLE);

            // Case-insensitive, so "checkout" also hides the section. Any other value, including
            // empty, shows it.
            if(checkout.equalsIgnoreCase("CheckOut")){
                iplayout.setVisibility(View.GONE);
            }else{
                iplayout.setVisibility(View.VISIBLE);
            }

        }else{
            ((TextView) findViewById(R.id.textView5)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textView6)).setVisibility(View.GONE);
            iplayout.setVisibility(View.GONE);
        }

    }

    /**
     * Single click target for the header icons and the three navigation buttons. Its public void
     * signature with one View parameter is what a layout android:onClick attribute needs. Unlisted
     * ids fall through with no effect.
     */
    public void myClickHandler(View v){
        switch (v.getId()){

            case R.id.img_menuicon:
                PopupMenu popup = new PopupMenu(ViewPrescription.this, v);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
                // Read at click time, so a change stored after onCreate is reflected. Doctors lose
                // the bill and profile entries before the popup is shown.
                String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                System.out.println("l_status" + l_status);
                if (l_status.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {

                        // As in the other prescription screens, branches match on the visible
                        // title text. ABOUT US is trimmed, LOGOUT uses a case-sensitive contains,
                        // and a status other than Doctor or Patient leaves HOME without effect.
                        if(item.getTitle().toString().equalsIgnoreCase("HOME"))
                        {
                            String l_status= KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

                            if(l_status.equalsIgnoreCase("Doctor")) {

                                startActivity(new Intent(ViewPrescription.this, DoctorHomeActivity.class));
                                finish();

                            }else if(l_status.equalsIgnoreCase("Patient")){
                                startActivity(new Intent(ViewPrescription.this, PatientHomePage.class));
                                finish();

                            }

                        }else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")){
                            startActivity(new Intent(ViewPrescription.this, AboutUsActivity.class));
                            finish();
                        } else if(item.getTitle().toString().equalsIgnoreCase("MY PROFILE")){

                            startActivity(new Intent(ViewPrescription.this, MyProfile.class));
                            finish();

                        }else if(item.getTitle().toString().equalsIgnoreCase("REACH US")){

                            startActivity(new Intent(ViewPrescription.this, PatientReachus.class));
                            finish();

                        }else if(item.getTitle().toString().equalsIgnoreCase("HELP")){
                            // HELP is the one item that does not finish this hub.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }
                        else if(item.getTitle().toString().equalsIgnoreCase("CALL US")){
                            startActivity(new Intent(ViewPrescription.this, CallUs.class));
                            finish();
                        }
                        else if(item.getTitle().toString().contains("LOGOUT")){

                            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setCancelable(true);
                            String login_status= KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :"+login_status);
                            // Only Doctor and Patient get a message. Any other status shows a
                            // dialog with just the title and buttons.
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
                                    // Wipes every preference key and writes synchronously, so
                                    // LoginStatus is empty by the time LoginPage starts.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity,
                                            LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            builder.show();
                        }
                        return false;
                    }
                });
                popup.show();
                break;



            case R.id.img_notification:
                startActivity(new Intent(ViewPrescription.this, Notification_List.class));
                finish();
                break;

            // Each of these buttons starts its screen with no extras and finishes this hub. The
            // hub is then no longer on the back stack, and the next screen decides where back
            // goes.
            case R.id.btnPrescription1:
                startActivity( new Intent(ViewPrescription.this,PrescribedMedicines.class));
                finish();
                break;
            case R.id.btnPrescription2:
                startActivity( new Intent(ViewPrescription.this,IssuedMedicines.class));
                finish();
                break;

            // Reachable only when btnipmedici is visible, which onCreate arranges only for
            // doctors.
            case R.id.btnipmedici:
                startActivity(new Intent(ViewPrescription.this,IpMedicines.class));
                finish();
                break;

        }
    }





    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
     * argument is appended to "tel:" as given, so a null argument produces "tel:null" because Java
     * string concatenation renders null as that text.
     */
    protected void makeCall(String pPersonMobile)
    {
        Log.i("Make call", "");
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + pPersonMobile));
        // startActivity throws ActivityNotFoundException when no installed app handles the dial
        // intent. The catch turns that into a short toast instead of a crash.
        try
        {
            startActivity(phoneIntent);

        }
        catch (ActivityNotFoundException ex)
        {
            Toast.makeText(getApplicationContext(), "Call faild, please try again later.",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Reads the status when back is pressed. Doctor goes to DoctorViewList, and any other
        // value, including empty, goes to PatientHomePage. finish() keeps repeated visits from
        // stacking copies of this hub.
        String login_status= KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if(login_status.equalsIgnoreCase("Doctor")){

            startActivity(new Intent(ViewPrescription.this, DoctorViewList.class));
            finish();
        }else{

            startActivity(new Intent(ViewPrescription.this, PatientHomePage.class));
            finish();

        }
    }
}
