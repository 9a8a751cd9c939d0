/*
 * Shows a map and a building photo for one of three clinic sites, plus a header menu for moving
 * around the app. Each of the three image buttons sets the photo and calls initilizeMap with that
 * site's coordinates and name. onCreate does the same for the first site, so the screen opens on a
 * map. The LoginStatus value is read from the app's shared preferences each time it is needed. It
 * decides which home screen back and HOME lead to, which menu items are removed, and which logout
 * message is shown. Logout clears all stored preferences and returns to the login page.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class PatientReachus extends Activity {
    SharedPreferences sharedPreferences;
    ImageView option;
    MapFragment mapFragment;
    /**
     * Both fields hold this activity. The dialogs and menu listeners use mActivity because inside
     * an anonymous listener, this refers to the listener and not to the screen.
     */
    Activity mActivity;
    public Context mContext;
    ImageView imageOne, imageTwo, imageThree, img;
    /**
     * layout1 is hidden every time a site is chosen, and mapLayout is shown in its place.
     */
    LinearLayout layout1, layoutOne, layoutTwo, layoutThree;
    RelativeLayout mapLayout;
    String location_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reach_us);
        mContext = this;
        mActivity = this;

        imageOne = (ImageView) findViewById(R.id.imageView_one);
        imageTwo = (ImageView) findViewById(R.id.imageView_two);
        imageThree = (ImageView) findViewById(R.id.imageView_three);
        img = (ImageView) findViewById(R.id.imageView_main);
        mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
        layout1 = (LinearLayout) findViewById(R.id.imageviewLayout);
        layoutOne = (LinearLayout) findViewById(R.id.layout_one);
        layoutTwo = (LinearLayout) findViewById(R.id.layout_two);
        layoutThree = (LinearLayout) findViewById(R.id.layout_three);
        TextView txtTitle = (TextView) findViewById(R.id.textHeaderTitle);
        txtTitle.setText("Reach Us");

        // Both branches read the same UNAME key into the header, so the name shows for either
        // role; only the console print differs between them.
        String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (login_status.equalsIgnoreCase("Doctor")) {
            String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
            ((TextView) findViewById(R.id.textHeaderName)).setText(uname);
        } else {
            String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
            System.out.println("----------uname----->" + uname);
            ((TextView) findViewById(R.id.textHeaderName)).setText(uname);
        }
        // Must be assigned before the first initilizeMap call below, because that method calls
        // getMapAsync on this fragment.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

        new ClickUserName(PatientReachus.this);


        // The three handlers take the same steps: hide layout1, show the map area, swap the
        // building photo, then centre the map on that site. For example, the second button passes
        // 11.018847, 76.962260.
        imageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.buliding_one);
                // The catch covers only the getMapAsync call itself. Anything thrown later inside
                // onMapReady runs outside this try.
                try {
                    initilizeMap(11.341467, 77.712521, "Northgate Renal Clinic");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        imageTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.buliding_two);
                try {
                    initilizeMap(11.018847, 76.962260, "Westfield Nephrology Unit");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        imageThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.buliding_three);
                try {
                    initilizeMap(11.019654, 76.960299, "Westfield Imaging Lab");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Repeats the first button's steps, so the screen opens on the first site without a tap.
        layout1.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.buliding_one);
        try {
            location_name = "Northgate Renal Clinic";
            initilizeMap(11.341467, 77.712521, "Northgate Renal Clinic");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any status other than Doctor or Patient, such as the empty default after logout, takes
     * neither branch. super is not called, so the back key then leaves the screen open.
     */
    @Override
    public void onBackPressed() {
        String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
        if (login_status.equalsIgnoreCase("Doctor")) {
            startActivity(new Intent(PatientReachus.this, DoctorHomeActivity.class));
            finish();
        } else if (login_status.equalsIgnoreCase("Patient")) {
            startActivity(new Intent(PatientReachus.this, PatientHomePage.class));
            finish();
        }
    }

    /**
     * selectedLat and selectedLng are in degrees and become the camera target and the marker
     * position. s becomes the marker title.
     */
    private void initilizeMap(final double selectedLat, final double selectedLng, final String s) {

        // The map is set up in the ready callback, not directly. The marker of an earlier selection
        // is cleared, so the map shows the chosen location only.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                System.out.println("@@ selectedLat : " + selectedLat);
                System.out.println("@@ selectedLng : " + selectedLng);
                map.getUiSettings().setZoomControlsEnabled(true);
                map.getUiSettings().setScrollGesturesEnabled(true);
                map.getUiSettings().setAllGesturesEnabled(true);
                LatLng lng = new LatLng(selectedLat, selectedLng);
                // Both camera updates use zoom level 16. moveCamera centres on the chosen site.
                map.animateCamera(CameraUpdateFactory.zoomTo(16.0f), 2000, null);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 16.0f));
                map.clear();
                // Of the two title calls, the later one sets the value, so the marker title is s,
                // the site name passed by the caller.
                map.addMarker(new MarkerOptions().position(new LatLng(selectedLat, selectedLng))
                        .title(getIntent().getStringExtra("Location"))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_icon)).title(s));

            }


        });
    }

    /**
     * Only the menu icon is handled. Its popup is built anew on each tap, so the role check below
     * sees the current stored status.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.img_menuicon:
                final PopupMenu popup = new PopupMenu(this, v);
                popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
                String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                // Doctors lose the bill and profile items. Patients, and any other status, see the
                // full menu.
                if (login_status.equalsIgnoreCase("Doctor")) {
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their displayed title text, not by id. Renaming a
                        // title in the menu resource stops its branch from matching. ABOUT US is
                        // trimmed before comparison, and LOGOUT only has to appear somewhere in
                        // the title.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (login_status.equalsIgnoreCase("Doctor")) {
                                startActivity(new Intent(PatientReachus.this, DoctorHomeActivity.class));
                                finish();
                            } else if (login_status.equalsIgnoreCase("Patient")) {
                                startActivity(new Intent(PatientReachus.this, PatientHomePage.class));
                                finish();
                            }
                        } else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            startActivity(new Intent(PatientReachus.this, AboutUsActivity.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            startActivity(new Intent(PatientReachus.this, MyProfile.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            // Opens a fresh copy of this screen and finishes the current one,
                            // which resets the map to the first site.
                            startActivity(new Intent(PatientReachus.this, PatientReachus.class));
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            // Unlike the other items, this one leaves the current screen open and
                            // passes the activity to the app class's helper.
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        } else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            startActivity(new Intent(PatientReachus.this, CallUs.class));
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setCancelable(true);
                            String login_status1 = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :" + login_status1);
                            // With neither role stored, no message is set, so the dialog shows
                            // only its title and buttons.
                            if (login_status1.equalsIgnoreCase("Doctor")) {
                                builder.setMessage("Are you sure you want to logout?");
                            } else if (login_status1.equalsIgnoreCase("Patient")) {
                                builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            }
                            builder.setTitle("NORTHGATE RENAL CLINIC");
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // clear() removes every stored key, LoginStatus and UNAME
                                    // included. commit writes the change synchronously, before the
                                    // login screen starts.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            builder.show();
                        }
                        // The same value is returned for every item, after the chosen branch has
                        // already run.
                        return false;
                    }
                });
                popup.show();
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. For
     * example, a phoneNum of 12345 becomes the URI tel:12345. If no app can handle the intent, a
     * short toast is shown instead.
     */
    protected void makeCall(final String phoneNum) {
        Log.i("Make call", "");
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + phoneNum));
        try {
            startActivity(phoneIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),
                    "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

}
