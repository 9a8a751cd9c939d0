/*
 * Takes an inpatient number and status from the launching intent, asks a SOAP web service in the
 * background for the matching discharge summary record, and shows the returned file in a WebView
 * through an embedded document viewer URL. The background task's onPostExecute sets FileName,
 * which the download button later reads to queue a DownloadManager request into a subfolder of the
 * public Downloads directory, so a download can only go ahead after a successful fetch. A stored
 * "flag" preference picks the server base URL through Utility.CheckConnection1 and is rewritten
 * after each fetch. A popup menu handler opens other screens by menu title and stored login role,
 * and the back key reopens the DischargeSummary screen.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.SoapService;
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import java.io.File;
import java.io.IOException;

public class DischargeSummaryDetails extends Activity {

    WebView webView;
    /**
     * FileName starts empty and is only filled by the report task; ipd_no and status come from the
     * intent extras "ipdno" and "status" and are sent as the request's IPDNo and Status.
     */
    String ipd_no, status, FileName="";
    Activity mActivity;
    Context mContext;
    public SoapService service;
    ProgressDialog dlgProgress;
    NetUtil netutil;
    /**
     * Mirrors the "flag" preference: read before each request, then set to 1 after a non-empty
     * JSON reply or 2 after a reply that fails to parse, which changes the base URL for this and
     * later requests.
     */
    int flag;
    private ProgressBar progress;
    Button btn;
    ImageView option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dischargesummarydetails);
        mContext = this;
        mActivity = this;
        netutil = new NetUtil(this);
        TextView text = (TextView) findViewById(R.id.textHeaderTitle);
        text.setText("Discharge Summary");

        webView = (WebView) findViewById(R.id.webview);
        btn = (Button) findViewById(R.id.button_download);
        progress = (ProgressBar) findViewById(R.id.progressBar);

        String uname = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
        System.out.println("----------uname----->" + uname);
        TextView textHeaderName = (TextView) findViewById(R.id.textHeaderName);
        textHeaderName.setText(uname);
        ClickUserName obj = new ClickUserName(this);

        Intent in = getIntent();
        ipd_no =in.getStringExtra("ipdno");
        status =in.getStringExtra("status");
        // Start thread to fetch data from the server
        DischargeSummaryReport reportData = new DischargeSummaryReport();
        // The task is started before the WebView is configured; this still works because
        // onPostExecute runs on the main thread after onCreate has returned, so loadUrl only ever
        // sees the finished settings.
        reportData.execute();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Shows the progress bar while a page loads and hides it on finish, covering the gap while
        // the embedded viewer fetches the document.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
            }
        });

        // 'Download button is for downloadmanager'
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Code for the DownloadManager
                File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AKC_DischargeSummary");
                // Blocks file names that would resolve outside the AKC_DischargeSummary folder,
                // such as "../x.pdf". While FileName is still empty the target resolves to the
                // folder itself, which lacks the trailing separator the check needs, so a click
                // made before the fetch finishes does nothing.
                if (!isInsideFolder(downloadDir, new File(downloadDir, FileName))) {
                    return;
                }
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The source URL joins FILEPATH_URL, "DischargeSummaryReport/" and the
                // server-supplied file name.
                Uri uri = Uri.parse(Utility.FILEPATH_URL+"DischargeSummaryReport/"+FileName);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Devices below Honeycomb use the older running-notification call; newer ones keep
                // the notification visible both while downloading and after completion.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    request.setShowRunningNotification(true);
                } else {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                request.setVisibleInDownloadsUi(true);
                // Same subfolder and name that isInsideFolder checked, so the checked path is the
                // path that gets written.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/AKC_DischargeSummary/" +FileName);
                Long reference = downloadManager.enqueue(request);
            }
        });
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test, and an I/O failure counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            // Appending the separator stops sibling folders from passing:
            // "/Download/AKC_DischargeSummaryOld/a.pdf" starts with
            // "/Download/AKC_DischargeSummary" but not with "/Download/AKC_DischargeSummary/".
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
// Options menu functionality
    public void myClickHandler(View view){
        // Bound by view id, so this handler serves both the menu icon and the notification icon.
        switch (view.getId()){
            case R.id.img_menuicon:
                PopupMenu popup = new PopupMenu(this, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_optionmenu, popup.getMenu());
                String l_status=KongunadHospitalApp.sharedPreferences.getString("LoginStatus","");
                System.out.println("l_status"+l_status);
                // Doctors get the menu without the bill and my profile entries; any other role
                // keeps the full menu.
                if(l_status.equalsIgnoreCase("Doctor")){
                    popup.getMenu().removeItem(R.id.item_bill);
                    popup.getMenu().removeItem(R.id.item_myprofile);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their displayed title, so renaming a title in the
                        // menu resource silently breaks its branch; HOME does nothing when the
                        // role is neither Doctor nor Patient.
                        if (item.getTitle().toString().equalsIgnoreCase("HOME")) {
                            String login_status=KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            if (login_status.equalsIgnoreCase("Doctor")) {
                                Intent in = new Intent(DischargeSummaryDetails.this,DoctorHomeActivity.class);
                                startActivity(in);
                                finish();
                            } else if (login_status.equalsIgnoreCase("Patient")) {
                                Intent in = new Intent(DischargeSummaryDetails.this,PatientHomePage.class);
                                startActivity(in);
                                finish();
                            }
                        }
                        else if (item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US")) {
                            Intent in = new Intent(DischargeSummaryDetails.this,AboutUsActivity.class);
                            startActivity(in);
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("MY PROFILE")) {
                            Intent in = new Intent(DischargeSummaryDetails.this,MyProfile.class);
                            startActivity(in);
                            finish();
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("REACH US")) {
                            Intent in = new Intent(DischargeSummaryDetails.this,PatientReachus.class);
                            startActivity(in);
                            finish();
                        } else if (item.getTitle().toString().equalsIgnoreCase("HELP")) {
                            KongunadHospitalApp.youTubeLoading(mActivity);
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase("CALL US")) {
                            Intent i = new Intent(DischargeSummaryDetails.this, CallUs.class);
                            startActivity(i);
                            finish();
                        } else if (item.getTitle().toString().contains("LOGOUT")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setCancelable(true);
                            String login_status=KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
                            System.out.println("@@ login_status1 :"+ login_status);
                            // If the role is neither Doctor nor Patient no message is set and the
                            // dialog shows only its title and buttons.
                            if(login_status.equalsIgnoreCase("Doctor")) {
                                builder.setMessage("Are you sure you want to logout?");
                            }
                            else if (login_status.equalsIgnoreCase("Patient")) {
                                builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
                            }
                            builder.setTitle("EXAMPLE CLINIC");
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.cancel();
                                    // Clears every stored preference, including the login role,
                                    // user name and server flag, before opening LoginPage and
                                    // finishing this screen.
                                    KongunadHospitalApp.editor.clear().commit();
                                    mActivity.startActivity(new Intent(mActivity, LoginPage.class));
                                    mActivity.finish();
                                }
                            });
                            AlertDialog alertDialog = builder.show();
                        }
                        // Returning false tells PopupMenu the click was not consumed; each branch
                        // has already acted.
                        return false;
                    }
                });
                popup.show();//showing popup menu
                break;
            // Opens the notification list and finishes this screen, the same pattern as the menu
            // items.
            case R.id.img_notification:
                Intent in = new Intent(this, Notification_List.class);
                startActivity(in);
                finish();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // The superclass call already finishes this activity; the DischargeSummary screen is then
        // started explicitly.
        super.onBackPressed();
        Intent in = new Intent(getApplicationContext(),DischargeSummary.class);
        startActivity(in);
        finish();
    }
 // Fetches the discharge summary report from the web service
    public class DischargeSummaryReport extends AsyncTask<Void, Void, String> {
        /**
         * result's initial text is replaced by the SOAP call's return value, so the caller only
         * ever sees the service reply or null.
         */
        String result = "Network Connection Error", returncode = "", Status = "";
        JSONObject json;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When offline, the task is cancelled, NetworkActivity is opened with from_activity 1
            // and this screen finishes; no progress dialog is created, which is why onPostExecute
            // checks dlgProgress for null.
            if(!KongunadHospitalApp.appContext.isOnlineNoDlg(DischargeSummaryDetails.this)) {
                this.cancel(true);
                // inform the user
                startActivity(new Intent(DischargeSummaryDetails.this.getApplicationContext(),NetworkActivity.class).putExtra("from_activity",1));
                finish();
            } else {
                dlgProgress = new ProgressDialog(DischargeSummaryDetails.this);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCanceledOnTouchOutside(false);
                dlgProgress.setMessage("Please wait while loading...");
                dlgProgress.show();
                // Non-cancelable so the user cannot dismiss the spinner; only onPostExecute
                // removes it.
                dlgProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            service = new SoapService();
            // The stored flag chooses the base URL, so a server chosen by an earlier fetch is
            // tried first.
            flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);
            String url=Utility.CheckConnection1(flag)+"Discharge_Summary_Report";
            String METHOD_NAME = "Discharge_Summary_Report";

            SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
            // The user id sent is the stored "MRI" value, and UserType is always "Patient"
            // whatever the login role.
            String uname=KongunadHospitalApp.sharedPreferences.getString("MRI", "");
            request.addProperty("IPDNo", ipd_no);
            request.addProperty("Status", status);
            request.addProperty("ScreenName", "Discharge Summary Report");
            request.addProperty("UserID", uname);
            request.addProperty("UserType","Patient");
            System.out.println("Request-------->" + request.toString());

            result = service.mobisoap(METHOD_NAME, "http://tempuri.org/", url, "http://tempuri.org/" + METHOD_NAME, request);
            System.out.println("result------------>" + result);
            if (result != null) {
                try {
                    final JSONArray jsonArray = new JSONArray(result);
                    // An empty array "[]" parses but leaves the flag unchanged, so only a
                    // non-empty reply pins flag 1.
                    if (jsonArray.length() > 0) {
                        System.out.println("@@ jsonArray1 length" + jsonArray.length());
                        flag = 1;
                        KongunadHospitalApp.editor.putInt("flag", flag).commit();
                        System.out.println("@@URL:"+ Utility.CheckConnection1(flag));
                    }
                } catch (JSONException e) {
                    // Response was not JSON: retry against the alternate server
                    System.out.println("@@ Enter");
                    // After switching to flag 2 the same request goes to the other base URL; that
                    // second reply is not parsed here but returned as is, and onPostExecute does
                    // the parsing.
                    flag = 2;
                    KongunadHospitalApp.editor.putInt("flag", flag).commit();
                    System.out.println("@@URL:"+ Utility.CheckConnection1(flag));
                    url=Utility.CheckConnection1(flag)+"Discharge_Summary_Report";
                    result = service.mobisoap(METHOD_NAME, "http://tempuri.org/", url, "http://tempuri.org/" + METHOD_NAME, request);
                    e.printStackTrace();
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread whether or not the fetch succeeded, so the spinner is
            // dismissed first on every path.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            System.out.println("result" + result);
            if (result != null) {
                try {
                    jsonArray = new JSONArray(result);
                    // Each element overwrites Status, FileName and the WebView URL, so with
                    // several rows only the last one stays shown and downloadable; an empty array
                    // leaves FileName as it was and loads nothing.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        Status = jsonArray.getJSONObject(i).getString("Status").toString();
                        String ipdno = jsonArray.getJSONObject(i).getString("IPDNO").toString();
                        String discharge_status = jsonArray.getJSONObject(i).getString("DischargeStatus").toString();
                        // A missing Status, IPDNO, DischargeStatus or FileName key throws
                        // JSONException and ends in the network error dialog.
                        FileName = jsonArray.getJSONObject(i).getString("FileName").toString();
                        System.out.println("@@ ipdno" + ipdno);
                        System.out.println("@@ discharge_status" + discharge_status);
                        System.out.println("@@ FileName" + FileName);
                        // Loads the file through the public document viewer with the file URL as a
                        // query value; for FileName "a.pdf" the viewed path ends in
                        // "/DischargeSummaryReport/a.pdf".
                        webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+ Utility.FILEPATH_URL+"/DischargeSummaryReport/"+FileName);
                        System.out.println("@@ PDF File Path : "+ Utility.FILEPATH_URL+"/DischargeSummaryReport/"+FileName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached when the reply is not a JSON array, for example a non-JSON body
                    // returned by the retry.
                    Utility.showMyDialog(mContext, "Network Problem Please try again later.");
                }
            } else {
                Utility.showMyDialog(mContext, "Network Problem Please try again later.");
            }
        }
    }
    private class MyWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
    }
}
