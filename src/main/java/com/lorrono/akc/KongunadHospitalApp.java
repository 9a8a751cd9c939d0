/*
 * When the application starts, it creates three private SharedPreferences files and one editor for
 * each. All of them are kept in static fields that other classes use directly, so those fields are
 * null until onCreate has run. It also offers two network checks that differ only in whether a
 * dialog is shown. A popup menu's item titles drive navigation according to the stored
 * LoginStatus, including a logout that clears the main preferences file.
 */
package com.lorrono.akc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.MyProfile;
import com.lorrono.akc.patient.PatientHelpVideo;
import com.lorrono.akc.patient.PatientHomePage;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.Utility;

public class KongunadHospitalApp extends MultiDexApplication{
    public static KongunadHospitalApp appContext;
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences LoginsharedPreferences;
    public static SharedPreferences OtpsharedPreferences;
    /**
     * One editor per file is shared by every caller, so a commit writes all changes any caller has
     * put since the last commit.
     */
    public static SharedPreferences.Editor editor;
    public static SharedPreferences.Editor logineditor;
    public static SharedPreferences.Editor otpeditor;

    public void onCreate() {
        super.onCreate();
        appContext = this;
        // This main file holds LoginStatus and flag; the login file gets DIV_TOKEN from GCM
        // registration.
        sharedPreferences = getSharedPreferences("KONGUNAD_HOSPITAL", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        LoginsharedPreferences = getSharedPreferences("Login_KONGUNAD", MODE_PRIVATE);
        logineditor = LoginsharedPreferences.edit();
        OtpsharedPreferences = getSharedPreferences("OTP_KONGUNAD", MODE_PRIVATE);
        otpeditor = OtpsharedPreferences.edit();
    }

    /**
     * Returns true only when an active network exists, is connected or connecting, and is
     * available; it never shows a dialog.
     */
    public boolean isOnlineNoDlg(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mgr.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        if (netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Same test as isOnlineNoDlg, but both false paths first show a "No Network Connection" dialog
     * on the given context.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mgr.getActiveNetworkInfo();

        if (netInfo == null) {
            Utility.showMyDialog(context, "No Network Connection");
            return false;
        }
        if (netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isAvailable()) {
            return true;
        }

        Utility.showMyDialog(context, "No Network Connection");
        return false;
    }


    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded from onCreate on.
        MultiDex.install(this);

    }

    public static void youTubeLoading(Activity activity) {

        activity.startActivity(new Intent(activity, PatientHelpVideo.class));
    }


    public void optionmenu(final Activity mActivity, ImageView imageView){
        // The menu is anchored to the given image view and is shown by popup.show at the end,
        // after the listener is set.
        final PopupMenu popup = new PopupMenu(mActivity, imageView);
        String l_status = sharedPreferences.getString("LoginStatus", "");
        System.out.println("l_status" + l_status);
        popup.inflate(R.menu.menu_optionmenu);
        // Items are matched by their title text, not by id, so each title in menu_optionmenu must
        // equal the strings below ignoring case; a Doctor login first loses the bill and profile
        // items.
        if (l_status.equalsIgnoreCase("Doctor")) {
            popup.getMenu().removeItem(R.id.item_bill);
            popup.getMenu().removeItem(R.id.item_myprofile);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                System.out.println("LOGOUT" + item.getTitle().toString());
                String l_status = sharedPreferences.getString("LoginStatus", "");

                // HOME opens the home screen that matches LoginStatus; with any other status the
                // click does nothing.
                if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                    String login_status_home = sharedPreferences.getString("LoginStatus", "");
                    if (login_status_home.equalsIgnoreCase("Doctor")) {
                        mActivity.startActivity(new Intent(mActivity, DoctorHomeActivity.class));
                        mActivity.finish();
                    } else if (login_status_home.equalsIgnoreCase("Patient")) {
                        mActivity.startActivity(new Intent(mActivity, PatientHomePage.class));
                        mActivity.finish();
                    }
                } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                    Intent hp = new Intent(mActivity, AboutUsActivity.class);
                    mActivity.startActivity(hp);
                    mActivity.finish();
                } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                    mActivity.startActivity(new Intent(mActivity, MyProfile.class));
                    mActivity.finish();
                } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                    mActivity.startActivity(new Intent(mActivity, PatientReachus.class));
                    mActivity.finish();
                } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                    mActivity.startActivity(new Intent(mActivity, CallUs.class));
                    mActivity.finish();
                } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                    // HELP opens the video screen without finishing the current activity.
                    youTubeLoading(mActivity);
                } else if (item.getTitle().toString().contains("LOGOUT")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setCancelable(true);
                    String login_status = sharedPreferences.getString("LoginStatus", "");
                    System.out.println("@@ login_status1 :" + login_status);
                    // Doctor and Patient get different warnings; any other status leaves the
                    // dialog with a title but no message.
                    if (login_status.equalsIgnoreCase("Doctor")) {
                        builder.setMessage("Are you sure you want to logout?");
                    } else if (login_status.equalsIgnoreCase("Patient")) {
                        builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you" +
                                " might miss important Report and Appointment Notifications");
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
                            // clear empties only the main preferences file, so LoginStatus and
                            // flag are reset while the login and OTP files keep their values.
                            editor.clear().commit();
                            Intent in2 = new Intent(mActivity, LoginPage.class);
                            mActivity.startActivity(in2);
                            mActivity.finish();

                        }
                    });
                    AlertDialog alertDialog = builder.show();
                }


                // False reports the click as not consumed; every matched branch has already acted.
                return false;
            }
        });
        popup.show();

    }
}
