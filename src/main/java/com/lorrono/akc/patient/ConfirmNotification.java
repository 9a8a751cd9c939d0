/*
 * Shows the text passed under the "MSG" intent extra, with the stored UNAME in the header and the
 * shared option menu on the menu icon. Back always goes to PatientHomePage and finishes this
 * screen.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;

public class ConfirmNotification extends Activity {
    ImageView option;
    TextView txt_result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmnotify);

        TextView title = (TextView) findViewById(R.id.textHeaderTitle);
        title.setText("Notification");
        String dbuname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        System.out.println("----------uname----->"+dbuname);
        TextView txt_name = (TextView) findViewById(R.id.textHeaderName);
        txt_name.setText(dbuname);

        txt_result = (TextView) findViewById(R.id.textView_result);

        // An intent with no extras makes getExtras() return null, and this line throws; extras
        // without an MSG key give null, which the TextView shows as empty.
        String msg = getIntent().getExtras().getString("MSG");
        txt_result.setText(msg);
        option = (ImageView) findViewById(R.id.img_menuicon);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KongunadHospitalApp.appContext.optionmenu(ConfirmNotification.this, option);
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, PatientHomePage.class));
        finish();
    }
}
