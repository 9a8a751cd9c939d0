/*
 * Receives GCM callbacks: onRegistered stores the registration id under DIV_TOKEN in the login
 * preferences, and onMessage reads the msg, type and user extras. When user matches the stored
 * LoginStatus, ignoring case, and is Doctor or Patient, the message and type are inserted through
 * DataProvider and appended as text to the static test list. They are also shown as a notification
 * that opens NotificationView with the same two extras. Both branches run the same steps, and any
 * other sender or login state is only logged. Each notification uses id 0, so a new one replaces
 * the one before.
 */
package com.lorrono.akc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lorrono.akc.database.DataProvider;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;

public class GCMIntentService extends GCMBaseIntentService {
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Process-wide list that gets the ContentValues text of each stored message appended.
     */
    public static final ArrayList<String> test = new ArrayList<String>();
    private static final String TAG = "GCM Tutorial::Service";
    private NotificationManager mNotificationManager;

    public GCMIntentService() {
        // SENDER_ID goes to the base class, which uses it as the sender for registration.
        super(SENDER_ID);

    }

    @Override
    protected void onRegistered(Context arg0, String registrationId) {

        System.out.println("-------------Test1-->");
        Log.i(TAG, "onRegistered");
        // Written to the login preferences through the shared logineditor; commit writes it
        // synchronously.
        KongunadHospitalApp.logineditor.putString("DIV_TOKEN", registrationId);
        KongunadHospitalApp.logineditor.commit();

        System.out.println("-------------Test1-->");


    }

    @Override
    protected void onUnregistered(Context arg0, String registrationId) {
        System.out.println("-------------Test2-->" + registrationId);
        Log.i(TAG, "onUnregistered: registrationId=" + registrationId);

    }

    @Override
    protected void onMessage(Context arg0, Intent intent) {
        // Any extra may be missing and come back null; a null user makes equalsIgnoreCase below
        // return false, so such a message falls to the final else.
        String message = intent.getStringExtra("msg");
        String type = intent.getStringExtra("type");
        String user = intent.getStringExtra("user");

        System.out.println("message--->" + message);
        System.out.println("message--->" + type);
        System.out.println("message--->" + user);
        try {
            System.out.println("user--->" + user);
            System.out.println("type--->" + type);
            System.out.println("msg--->" + message);
            mNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
            // Both checks are needed: the stored LoginStatus must match the sender's user value,
            // and that value must be Doctor.
            if (l_status.equalsIgnoreCase(user) && user.equalsIgnoreCase("Doctor")) {
                // The database is opened only to count Notification_table rows for the log, and it
                // is closed before the insert, which goes through the content provider instead.
                SQLiteDatabase database = getApplicationContext().openOrCreateDatabase("kongunad.sqlite", MODE_PRIVATE, null);
                Cursor cursor = database.rawQuery("select * from Notification_table", null);
                int cursor_count = cursor.getCount();
                System.out.println("@@ cursor_count" + cursor_count);
                cursor.close();
                database.close();
                ContentValues contentValues = new ContentValues();
                contentValues.put("message", message);
                contentValues.put("type", type);
                System.out.println("@@ message insert" + message);
                System.out.println("@@ type insert" + type);
                getContentResolver().insert(DataProvider.NOTIFICATIONVIEW_URI, contentValues);
                test.add(contentValues.toString());
                System.out.println("@@ D Insert_value: " + contentValues.toString());

                Intent notifyIntent = new Intent(this, NotificationView.class);
                notifyIntent.putExtra("message", message);
                notifyIntent.putExtra("type", type);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so it carries the latest message and type.
                PendingIntent pintent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                // From Lollipop on, the same icon is also set as the large icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.small_header_icon)).setSmallIcon(R.drawable.small_header_icon);
                } else {
                    builder.setSmallIcon(R.drawable.small_header_icon);
                }
                builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                builder.setContentTitle("AKC").setStyle(new NotificationCompat.BigTextStyle()).setContentText(message).
                        setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setContentIntent(pintent);
                // Id 0 is fixed, so this replaces any notification from an earlier message.
                mNotificationManager.notify(0, builder.build());

            } else if (l_status.equalsIgnoreCase(user) && user.equalsIgnoreCase("Patient")) {
                SQLiteDatabase database = getApplicationContext().openOrCreateDatabase("kongunad.sqlite", MODE_PRIVATE, null);
                Cursor cursor = database.rawQuery("select * from Notification_table", null);
                int cursor_count = cursor.getCount();
                System.out.println("@@ cursor_count" + cursor_count);
                cursor.close();
                database.close();
                ContentValues contentValues = new ContentValues();
                contentValues.put("message", message);
                contentValues.put("type", type);
                System.out.println("@@ message insert" + message);
                System.out.println("@@ type insert" + type);
                getContentResolver().insert(DataProvider.NOTIFICATIONVIEW_URI, contentValues);
                test.add(contentValues.toString());
                System.out.println("@@ D Insert_value: " + contentValues.toString());
                Intent notifyIntent = new Intent(this, NotificationView.class);
                notifyIntent.putExtra("message", message);
                notifyIntent.putExtra("type", type);
                PendingIntent pintent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.small_header_icon)).
                            setSmallIcon(R.drawable.small_header_icon);
                } else {
                    builder.setSmallIcon(R.drawable.small_header_icon);
                }
                builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                builder.setContentTitle("AKC").setStyle(new NotificationCompat.BigTextStyle()).setContentText(message).
                        setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setContentIntent(pintent);
                mNotificationManager.notify(0, builder.build());
            } else {
                System.out.println("Checking notification------->");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.e(TAG, "onError: errorId=" + errorId);

    }
}
