package com.lorrono.akc.patient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;

/**
 * Feedback screen: its button opens the same review page as the home screen's feedback prompt.
 */
public class Feedback extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TextView title = (TextView) findViewById(R.id.textHeaderTitle);
        title.setText("Feedback");
        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        TextView txt_name = (TextView) findViewById(R.id.textHeaderName);
        txt_name.setText(uname);
        ((ImageView) findViewById(R.id.img_notification)).setVisibility(View.VISIBLE);
        // Must run after setContentView, because it looks up the header name view.
        new ClickUserName(Feedback.this);

        Button button_feedback = (Button) findViewById(R.id.button_feedback);
        button_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://maps.example/clinic-location"));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the patient home screen and closes this one.
        startActivity(new Intent(Feedback.this, PatientHomePage.class));
        finish();
    }

    /**
     * Bound through android:onClick on the header's menu and notification icons.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.img_menuicon:
                KongunadHospitalApp.appContext.optionmenu(Feedback.this, (ImageView) view);
                break;
            case R.id.img_notification:
                startActivity(new Intent(Feedback.this, Notification_List.class));
                finish();
                break;
            default:
                break;
        }
    }
}
