/*
 * Shows a "Legend" screen with four bold-labelled HTML texts that explain the appointment states
 * yet to confirm, confirmed, rescheduled and cancelled. The header shows the stored UNAME, the
 * menu icon opens the app's shared option menu, and the notification icon leads through
 * myClickHandler to Notification_List. Back goes to PatientBookAnApptmnt and does not return to
 * the previous screen.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;

public class BookingInstraction extends Activity {
    Context mContext;
    Activity mActivity;
    TextView textView2, textView3, textView4, textView5;
    ImageView option;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookinginstraction);
        mContext = this;
        mActivity = this;
        textView2 = (TextView)findViewById(R.id.textView2);
        textView3 = (TextView)findViewById(R.id.textView3);
        textView4 = (TextView)findViewById(R.id.textView4);
        textView5 = (TextView)findViewById(R.id.textView5);
        TextView title = (TextView) findViewById(R.id.textHeaderTitle);
        title.setText("Legend");
        // Empty when no user name is saved, which leaves the header name blank.
        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        ImageView imageView_notification = (ImageView)findViewById(R.id.img_notification);
        // The notification icon is made visible here, and myClickHandler handles taps on it.
        imageView_notification.setVisibility(View.VISIBLE);
        option = (ImageView) findViewById(R.id.img_menuicon);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KongunadHospitalApp.appContext.optionmenu(BookingInstraction.this, option);
            }
        });
        // For Patient logins, this makes the header name open MyProfile; it finds the view in the
        // layout, so it must run after setContentView.
        new ClickUserName(BookingInstraction.this);
        System.out.println("----------uname----->"+uname);
        TextView txt_name = (TextView) findViewById(R.id.textHeaderName);
        txt_name.setText(uname);

        // Html.fromHtml renders the b tags, so each status label appears in bold in front of its
        // explanation.
        textView2.setText(Html.fromHtml("<b>Yet To Confirm -</b> "+"Your appointment request has been received on our system, please wait till we confirm,following which you will be notified."));
        textView3.setText(Html.fromHtml("<b>Confirmed - </b> "+"Your appointment is confirmed from our end, if you need any modifications please call us at 04240000001."));
        textView4.setText(Html.fromHtml("<b>Rescheduled -</b> "+"Your appointment has been rescheduled from our end due to change in the doctor schedule, if any clarification please call us at 04240000001"));
        textView5.setText(Html.fromHtml("<b>Cancelled - </b>"+"Sorry the Date and Time you have requested is not available for that doctor, so please consider changing"));
    }

    @Override
    public void onBackPressed() {
        // Starts the booking screen explicitly and finishes this one, so back does not simply
        // return to whatever was below on the stack.
        startActivity(new Intent(getApplicationContext(), PatientBookAnApptmnt.class));
        finish();
    }
    /**
     * Public, with one View parameter, which is the form a handler named in a layout's onClick
     * attribute needs; it opens Notification_List and finishes this screen.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.img_notification:
                Intent intent = new Intent(this, Notification_List.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
