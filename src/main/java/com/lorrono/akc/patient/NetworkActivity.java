/*
 * Error screen that other screens open when they find no connection. Try Again checks the
 * connection again and, if online, opens the screen chosen by the "from_activity" extra, or the
 * home screen for the stored LoginStatus when that value is outside 1–7. Home goes straight to
 * that home screen, and Back closes the screen.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.doctors.DoctorDirectAppointment;
import com.lorrono.akc.doctors.DoctorHomeActivity;

public class NetworkActivity extends Activity {
	Context mContext; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_networkerror);
		mContext = this;
	}
	
	/**
	 * The clicked view's id picks the action; other ids do nothing.
	 */
	public void citizenHomeClickHandler(View ver) {	
		switch (ver.getId()) {
		case R.id.buttonTryAgain:
			if(KongunadHospitalApp.appContext.isOnline(mContext)) {
				// A missing extra counts as 1, which opens LoginPage; 4 and 5 both open
				// PatientAppointment.
				int type = getIntent().getIntExtra("from_activity", 1);
				
				if (type==1) {
					startActivity(new Intent(this,LoginPage.class));
					finish();
				} else if (type==2) {
					startActivity(new Intent(this,PatientHomePage.class));
					finish();
				} else if (type==3) {
					startActivity(new Intent(this,PatientBookAnApptmnt.class));
					finish();
				} else if (type==4) {
					startActivity(new Intent(this,PatientAppointment.class));
					finish();
				} else if (type==5) {
					startActivity(new Intent(this,PatientAppointment.class));
					finish();
				} else if (type==6) {
					startActivity(new Intent(this,DoctorDirectAppointment.class));
					finish();
				} else if (type==7) {
					startActivity(new Intent(this,DoctorHomeActivity.class));
					finish();
				}else {
					// Values outside 1–7, e.g. 9, fall here; a LoginStatus other than Doctor or
					// Patient leaves the screen open.
					String loginStatus  = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
					if (loginStatus.equalsIgnoreCase("Doctor")) {
						startActivity(new Intent(this, DoctorHomeActivity.class));
						finish();
					} else if (loginStatus.equalsIgnoreCase("Patient")) {
						startActivity(new Intent(this, PatientHomePage.class));
						finish();
					}
				}
		}
			break;
		case R.id.buttonHomePage:
			String loginStatus  = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
			if (loginStatus.equalsIgnoreCase("Doctor")) {
				startActivity(new Intent(this, DoctorHomeActivity.class));
				finish();
			} else if (loginStatus.equalsIgnoreCase("Patient")) {
				startActivity(new Intent(this, PatientHomePage.class));
				finish();
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Every branch finishes, so Back always just closes this screen.
		String loginStatus  = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
		if (loginStatus.equalsIgnoreCase("Doctor")) {
			finish();
		} else if (loginStatus.equalsIgnoreCase("Patient")) {
			finish();
		} else {
			finish();
		}
	}
}
