/*
 * Attaches, for Patient logins only, a click listener to the given activity's header name view
 * that opens MyProfile and finishes that activity. For any other login status it does nothing.
 * Callers must have set their content view first, since the constructor looks up textHeaderName.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;

public class ClickUserName {
    public ClickUserName(final Activity mActivity){

        String loginstatus = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (loginstatus.equalsIgnoreCase("Patient")) {

            TextView txt_name = (TextView) mActivity.findViewById(R.id.textHeaderName);
            txt_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.startActivity(new Intent(mActivity, MyProfile.class));
                    mActivity.finish();
                }
            });
        }
    }
}
