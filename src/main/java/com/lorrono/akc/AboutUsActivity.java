/*
 * Shows the About Us screen: it fills the shared header with a title and the stored user name,
 * makes one paragraph open an email chooser and another open the dialer, and handles the header
 * menu icon. The popup menu, the logout dialog and the back key all read the "LoginStatus"
 * preference from KongunadHospitalApp at the moment they act. From that value they choose between
 * the doctor and patient home screens. Logout clears every stored preference before returning to
 * LoginPage.
 */
package com.lorrono.akc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.ClickUserName;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.MyProfile;
import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.patient.PatientHomePage;
import com.lorrono.akc.patient.PatientReachus;

public class AboutUsActivity extends Activity {
    ProgressDialog dlgProgress;
    /**
     * Both are set to this activity in onCreate; the anonymous listeners use mActivity because
     * inside them plain this means the listener.
     */
    Activity mContext, mActivity;
    NetUtil netutil;
    TextView textView_name, textView_email, textView_address, textView_phone, textView_site, textView_para1, textView_para7,
            textView_para8, textView_para10;
    public SoapService service;
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        TextView textHeaderTitle = (TextView) findViewById(R.id.textHeaderTitle);
        textHeaderTitle.setText("About Us");
        // Defaults to an empty string, so the header name stays blank when no user name has been
        // stored.
        String uname_status = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        System.out.println("----------uname----->" + uname_status);
        TextView username = (TextView) findViewById(R.id.textHeaderName);
        username.setText(uname_status);
        mContext = this;
        mActivity = this;
        // The object is built only for what its constructor does with this activity; no reference
        // to it is kept.
        new ClickUserName(AboutUsActivity.this);

        textView_name = (TextView) findViewById(R.id.textView_name);
        textView_email = (TextView) findViewById(R.id.textView_email);
        textView_address = (TextView) findViewById(R.id.textView_addr);
        textView_phone = (TextView) findViewById(R.id.textViewpho);
        textView_site = (TextView) findViewById(R.id.textView_site);
        textView_para1 = (TextView) findViewById(R.id.textViewpara1);
        textView_para7 = (TextView) findViewById(R.id.textViewpara7);
        textView_para8 = (TextView) findViewById(R.id.textViewpara8);
        textView_para10 = (TextView) findViewById(R.id.textViewpara10);
        // Html.fromHtml parses the text as HTML, so any markup added to this string is rendered,
        // not shown literally.
        textView_para1.setText(Html.fromHtml("\tSample Renal Clinic, Dr. Placeholder hospital has been a leader in setting quality standards in Erode. In our quest to achieve and maintain the highest standards of healthcare, we have been following the policies of the NABH since April 2017, With pioneering diagnostic techniques and use of the most advanced technologies."));
        textView_para8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL expects a String array of recipients; the chooser lets the user pick
                // which mail app handles the send intent.
                String[] TO = {"contact@clinic.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.putExtra(Intent.EXTRA_CC, "");
                emailIntent.setType("text/html");
                startActivity(Intent.createChooser(emailIntent, "Send mail"));
            }
        });
        textView_para10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:05550100000"));
                // As in makeCall, a toast is shown instead of a crash when no app can dial.
                try {
                    startActivity(phoneIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(),
                            "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only R.id.img_menuicon is handled; clicks from any other view fall to default and do
     * nothing.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.img_menuicon:
                PopupMenu popupMenu = new PopupMenu(this, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_optionmenu, popupMenu
                        .getMenu());
                // Items are removed before the menu is shown, so doctors never see the bill or
                // profile entries.
                String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                if (login_status.equalsIgnoreCase("Doctor")) {
                    // Doctors have no bill or profile pages
                    popupMenu.getMenu().removeItem(R.id.item_bill);
                    popupMenu.getMenu().removeItem(R.id.item_myprofile);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The status is read again at click time rather than reused from when the
                        // menu was built.
                        String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                        System.out.println("login--?" + login_status);
                        // Items are matched by their displayed title, ignoring case, so renaming a
                        // title in the menu resource silently disables its branch. If the status
                        // is neither Doctor nor Patient, HOME just closes this screen.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            if (login_status.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(AboutUsActivity.this, DoctorHomeActivity.class));
                            } else if (login_status.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(AboutUsActivity.this, PatientHomePage.class));
                            }
                            finish();
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            // Already on this page
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            startActivity(new Intent(AboutUsActivity.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(AboutUsActivity.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // Unlike the other navigation items, this one does not finish the
                            // activity, so About Us stays underneath.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(AboutUsActivity.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                            alert.setCancelable(true);
                            String login_status1 = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :" + login_status1);
                            // With any other status no message is set, and the dialog shows only
                            // its title and buttons.
                            if (login_status1.equalsIgnoreCase("Doctor")) {
                                alert.setMessage("Are you sure you want to logout?");
                            } else if (login_status1.equalsIgnoreCase("Patient")) {
                                alert.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            }
                            alert.setTitle("SAMPLE RENAL CLINIC");
                            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Every stored key is wiped, including LoginStatus and UNAME.
                                    // commit writes synchronously, so the data is gone before
                                    // LoginPage starts.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            alert.show();
                        }

                        // Every item, including the handled ones, returns false.
                        return false;
                    }
                });
                //for show menu
                popupMenu.show();

                break;
            default:
                // if nothing matches, do nothing
        }
    }


    /**
     * Builds a "tel:" URI from the given number and opens the dialer. If no app can handle the
     * intent, it shows a short toast instead of letting the exception crash the activity.
     */
    protected void makeCall(String phoneNumber) {
        Log.i("Make call", "");
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + phoneNumber));

        try {
            startActivity(phoneIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),
                    "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * super.onBackPressed is not called, so the default back handling never runs. Doctors and
     * patients are sent to their own home screen. With any other status the press does nothing and
     * the screen stays open.
     */
    @Override
    public void onBackPressed() {

        String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        System.out.println("------------->login Status" + login_status);
        if (login_status.equalsIgnoreCase("Doctor")) {
            startActivity(new Intent(this, DoctorHomeActivity.class));
            finish();
        } else if (login_status.equalsIgnoreCase("Patient")) {
            startActivity(new Intent(this, PatientHomePage.class));
            finish();
        }

    }


}
