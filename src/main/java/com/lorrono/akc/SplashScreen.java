/*
 * Shows the splash layout for three seconds, then stores "splash" as 1 to record that the splash
 * ran and opens the login page.
 */
package com.lorrono.akc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lorrono.akc.patient.LoginPage;

public class SplashScreen extends Activity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_splash);

       // The Handler is created on the main thread, so the runnable runs there. Both branches
       // start LoginPage, so the stored login status is only logged.
       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
               System.out.println("login_status-check->"+login_status);
               // commit writes the value synchronously, before the next screen starts.
               KongunadHospitalApp.editor.putInt("splash", 1).commit();
               if(login_status.length()>0){
                   Intent mainIntent = new Intent(SplashScreen.this, LoginPage.class);
                   startActivity(mainIntent);
                   finish();
               }
               else{
                   Intent mainIntent = new Intent(SplashScreen.this, LoginPage.class);
                   startActivity(mainIntent);
                   finish();
               }
           }
       }, 3000);
   }
}
