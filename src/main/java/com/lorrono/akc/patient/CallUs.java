/*
 * Provides a call-us screen: each of eight icons opens the phone dialer with a fixed number
 * through ACTION_DIAL, so the user still confirms the call in the dialer. The header shows the
 * stored UNAME, and the menu icon builds a popup whose items are matched by their title text to go
 * home, to About Us, My Profile or Reach Us, to help, or to a logout confirmation that clears all
 * shared preferences. Both the home item and the back key send a Doctor to DoctorHomeActivity and
 * a Patient to PatientHomePage, and do nothing for any other login status.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.doctors.DoctorHomeActivity;

public class CallUs extends Activity {

    /**
     * Request code that onRequestPermissionsResult compares against.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    public Context mContext;
    Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callus);
        mContext = this;
        mActivity = this;
        TextView title = (TextView) findViewById(R.id.textHeaderTitle);
        title.setText("Call Us");

        // Both branches show the stored UNAME in the header, so the displayed name does not depend
        // on the role.
        String loginstatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (loginstatus.equalsIgnoreCase("Doctor")) {
            String db_uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
            TextView txt_name = (TextView) findViewById(R.id.textHeaderName);
            txt_name.setText(db_uname);
        } else {
            String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
            System.out.println("----------uname----->"+uname);
            TextView txt_name = (TextView) findViewById(R.id.textHeaderName);
            txt_name.setText(uname);
        }
        // Must run after setContentView, because it looks up the header name view to attach the
        // profile link for patients.
        new ClickUserName(CallUs.this);
    }
    /**
     * Chooses a number by the tapped view's id; any other id falls to default and does nothing.
     */
    public void ClickMe(View v){
        switch (v.getId()){
            case R.id.imageView_cal1:
                makeCall("9000000001");
                break;
            case R.id.imageView_cal2:
                makeCall("9000000002");
                break;
            case R.id.imageView_cal3:
                makeCall("04240000001");
                break;
            case R.id.imageView_cal4:
                makeCall("04240000002");
                break;
            case R.id.imageView_cal5:
                makeCall("9000000003");
                break;
            case R.id.imageView_cal6:
                makeCall("9000000004");
                break;
            case R.id.imageView_cal7:
                makeCall("04320000001");
                break;
            case R.id.imageView_cal8:
                makeCall("04320000002");
                break;
            default:
                break;
        }
    }
    /**
     * Example: "9000000001" becomes the URI tel:9000000001. ACTION_DIAL only fills in the dialer,
     * so no call permission is needed; on a device with no app that handles it, startActivity
     * throws ActivityNotFoundException.
     */
    protected void makeCall(String num) {
        Uri number = Uri.parse("tel:"+num);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        startActivity(callIntent);
    }

    /**
     * Returns true only when the permission is currently granted to this app.
     */
    private boolean checkPermission(String permission){
        int result = ContextCompat.checkSelfPermission(this, permission);
        if(result == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    int PermissionGranted = grantResults[0];
                }
                break;
        }
    }

    /**
     * Builds the popup fresh on each tap of the menu icon, so its items always reflect the current
     * LoginStatus.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.img_menuicon:
                final PopupMenu popup = new PopupMenu(this, view);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
                String loginstatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                // Doctors get the menu without the bill and My Profile items.
                if (loginstatus.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are identified by their visible title, ignoring case, so changing
                        // a title in the menu resource stops that item from matching.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String Login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            // A LoginStatus that is neither Doctor nor Patient leaves the user on
                            // this screen.
                            if (Login_status.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(CallUs.this, DoctorHomeActivity.class));
                                finish();
                            }
                            else if (Login_status.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(CallUs.this, PatientHomePage.class));
                                finish();
                            }
                        }
                        else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(CallUs.this, AboutUsActivity.class));
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(CallUs.this, MyProfile.class));
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(CallUs.this, PatientReachus.class));
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // Help opens through the app helper and does not finish this screen,
                            // so back returns here.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }
                        else if (item.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setCancelable(true);
                            String login_status1 = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :" + login_status1);
                            // The dialog text depends on the role; for any other status the dialog
                            // has a title and buttons but no message.
                            if (login_status1.equalsIgnoreCase("Doctor")) {
                                builder.setMessage("Are you sure you want to logout?");
                            }
                            else if (login_status1.equalsIgnoreCase("Patient")) {
                                builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            }
                            builder.setTitle("RIVERSIDE RENAL CENTRE");
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Clears every saved preference, including LoginStatus and
                                    // UNAME, with a synchronous commit before the login screen
                                    // starts, so the next screen sees no login.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            builder.show();
                        }
                        // Returning false reports the item click as not consumed.
                        return false;
                    }
                });
                popup.show();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        String Login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        System.out.println("------------->login Status"+Login_status);
        if (Login_status.equalsIgnoreCase("Doctor")) {
            startActivity(new Intent(CallUs.this, DoctorHomeActivity.class));
            finish();
        }
        else if (Login_status.equalsIgnoreCase("Patient")) {
            startActivity(new Intent(CallUs.this, PatientHomePage.class));
            finish();
        }
    }
}
