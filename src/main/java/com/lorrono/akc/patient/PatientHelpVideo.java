/*
 * Plays one of two help videos. Each button stores its link in Url and then calls loadingVideo,
 * which builds a view intent for that link. When the YouTube app is installed, the intent is
 * pinned to it. Otherwise the user is sent to that app's store listing, or to its web page if no
 * store app can open the listing. The back key leads to the patient home or the login screen,
 * depending on the stored login status.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;

public class PatientHelpVideo extends Activity {

    Button btntamil, btnenglish;

    /**
     * Holds the link of the last tapped button. Each click handler sets it just before
     * loadingVideo reads it, so it stays empty until a button is tapped.
     */
    String Url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpvideo);

        btntamil = (Button) findViewById(R.id.buttonhelp1);
        btnenglish = (Button) findViewById(R.id.buttonhelp2);


        btntamil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links are full URLs, longer than 11 characters, so loadingVideo opens them
                // as plain web links rather than through the vnd.youtube scheme.
                Url = "https://youtu.be/jnM6w3cWKkk";
                loadingVideo();
            }
        });
        btnenglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Url = "https://youtu.be/aZA0jOrS6w8";
                loadingVideo();
            }
        });
    }

    void loadingVideo() {
        PackageManager pm = getPackageManager();
        Intent lVideoIntent;
        // An 11-character value is treated as a bare YouTube video id
        if (Url.length() == 11) {
            lVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + Url));
        } else {
            lVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
        }
        try {
            // A missing package is detected by the NameNotFoundException thrown here. When the
            // package is present, setPackage restricts the intent so that only that app handles
            // the link.
            PackageInfo lPkgManager = pm.getPackageInfo("com.google.android.youtube", 0);
            if (lPkgManager != null) {
                lVideoIntent.setPackage("com.google.android.youtube");
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            try {
                System.out.println("Playstore Not Found");
                lVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube&hl=en"));
                // Started here, so that a device without a store app falls back to the web page below.
                startActivity(lVideoIntent);
                return;
            } catch (ActivityNotFoundException anfe) {
                lVideoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en"));
            }
        }
        // Reached with either the video intent, when the app is present, or the web store page
        // intent, when no store app could take the market link.
        startActivity(lVideoIntent);
    }

    @Override
    public void onBackPressed() {
        // Only a stored "Patient" status returns to the patient home. Any other value, including
        // the empty default, goes to LoginPage, which sends a logged-in doctor on to the doctor home.
        String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (login_status.equalsIgnoreCase("Patient")) {
            startActivity(new Intent(PatientHelpVideo.this, PatientHomePage.class));
            finish();
        } else {
            startActivity(new Intent(PatientHelpVideo.this, LoginPage.class));
            finish();
        }
    }
}
