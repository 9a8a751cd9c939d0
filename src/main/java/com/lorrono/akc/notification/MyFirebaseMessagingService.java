/*
 * Handles incoming push messages by reading the msg, type and user fields of the data payload,
 * with type defaulting to "Type" and user to "Patient". Only when the stored LoginStatus equals
 * user, ignoring case, and user is Doctor or Patient, it stores the message and type through the
 * DataProvider content URI, appends them to the static test list and posts a notification that
 * opens NotificationView with the same extras. onMessageReceived must assign mNotificationManager
 * before setupChannels runs, because the channel is only created through that manager. Any
 * exception in either branch is printed and the message is dropped without a notification.
 */
package com.lorrono.akc.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.NotificationView;
import com.lorrono.akc.R;
import com.lorrono.akc.database.DataProvider;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";
    /**
     * The builder and setupChannels both use this id; on API 26+ a notification posted to a
     * channel id that was never created is not shown, so the two must stay equal.
     */
    private static final String ADMIN_CHANNEL_ID = "admin_channel";
    /**
     * Assigned at the start of each onMessageReceived; setupChannels reads it, so it must be set
     * before that call.
     */
    private NotificationManager mNotificationManager;
    /**
     * Static and public, so every stored message's ContentValues text stays in this list for the
     * life of the process and grows by one entry per stored message.
     */
    public static final ArrayList<String> test = new ArrayList<String>();

        @Override
        public void onMessageReceived(RemoteMessage message1) {
            // No default is applied to msg, so a payload without it gives a null message that is
            // stored and shown as such.
            String message = message1.getData().get("msg");
            String type = message1.getData().get("type");
            if (type == null)
                type = "Type";
            String user = message1.getData().get("user");
            // A payload without a user field is treated as a Patient message, so it reaches the
            // patient branch when a patient is logged in.
            if (user == null||user.equalsIgnoreCase(null))
                user = "Patient";
            String title = "RRC";
            System.out.println("@@ message--->" + message);
            System.out.println("@@ type --->" + type);
            System.out.println("@@ user--->" + user);
            // Random id in the range 0 to 59999, used both as the notification id and as the
            // PendingIntent request code; if two messages draw the same value, for example 4211,
            // the second notification replaces the first.
            final int notificationId = new Random().nextInt(60000);
            final Uri notifySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            try {
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Returns an empty string when no login was saved; that matches neither branch, so
                // nothing is stored or shown.
                String login_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

                // Matching ignores case, so user "doctor" with LoginStatus "Doctor" takes this
                // branch.
                if (login_status.equalsIgnoreCase(user) && user.equalsIgnoreCase("Doctor")) {
                    String query="select * from Notification_table";
                    // Opens kongunad.sqlite only to count the rows of Notification_table for the
                    // log line; the cursor and database are closed before the insert, which goes
                    // through the content provider instead.
                    SQLiteDatabase database=getApplicationContext().openOrCreateDatabase("kongunad.sqlite", Context.MODE_PRIVATE,null);
                    Cursor cursor=database.rawQuery(query,null);
                    System.out.println("@@ cursor_count"+cursor.getCount()+"========================== : "+query);
                    cursor.close();
                    database.close();
                    ContentValues values=new ContentValues();
                    values.put("message",message);
                    values.put("type",type);
                    // The row is written through DataProvider.NOTIFICATIONVIEW_URI, so it goes
                    // wherever that provider stores notifications and not through the database
                    // handle opened above.
                    getContentResolver().insert(DataProvider.NOTIFICATIONVIEW_URI,values);
                    test.add(values.toString());
                    System.out.println("@@ D Insert_value: "+values.toString());
                    Intent notificationIntent = new Intent(this, NotificationView.class);
                    notificationIntent.putExtra("message", message);
                    notificationIntent.putExtra("type", type);
                    // The notification id is also the request code, so each notification keeps its
                    // own PendingIntent and opens NotificationView with its own message.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // On API 26+ the channel must exist before notify; re-creating an existing
                    // channel id leaves the settings the user has changed as they are, so calling
                    // this for each message is harmless.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        setupChannels();
                    }
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // On Lollipop and later the same drawable is also set as the large icon
                        // and the accent colour is made transparent.
                        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.small_header_icon)).setSmallIcon(R.drawable.small_header_icon);
                        notificationBuilder.setColor(getResources().getColor(android.R.color.transparent));
                    } else {
                        notificationBuilder.setSmallIcon(R.drawable.small_header_icon);
                    }
                    // Sets the small icon again, then the title, text, auto-cancel on tap, sound
                    // and the PendingIntent built above.
                    notificationBuilder.setSmallIcon(R.drawable.small_header_icon)
                            .setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle())
                            .setContentText(message).setAutoCancel(true)
                            .setSound(notifySound)
                            .setContentIntent(pendingIntent);
                    mNotificationManager.notify(notificationId, notificationBuilder.build());
                } else if (login_status.equalsIgnoreCase(user) && user.equalsIgnoreCase("Patient")) {
                    String query = "select * from Notification_table";
                    SQLiteDatabase database = getApplicationContext().openOrCreateDatabase("kongunad.sqlite", Context.MODE_PRIVATE, null);
                    Cursor cursor = database.rawQuery(query, null);
                    ContentValues values = new ContentValues();
                    values.put("message", message);
                    values.put("type", type);
                    getContentResolver().insert(DataProvider.NOTIFICATIONVIEW_URI, values);
                    test.add(values.toString());
                    Intent notificationIntent = new Intent(this, NotificationView.class);
                    notificationIntent.putExtra("message", message);
                    notificationIntent.putExtra("type", type);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        setupChannels();
                    }
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.small_header_icon)).setSmallIcon(R.drawable.small_header_icon);
                        notificationBuilder.setColor(getResources().getColor(android.R.color.transparent));
                    } else {
                        notificationBuilder.setSmallIcon(R.drawable.small_header_icon);
                    }
                    // Sets the large icon again from the application context's resources, so a
                    // patient notification has a large icon on every API level and not only from
                    // Lollipop on.
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.small_header_icon))
                            .setSmallIcon(R.drawable.small_header_icon)
                            .setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle())
                            .setContentText(message).setAutoCancel(true)
                            .setSound(notifySound)
                            .setContentIntent(pendingIntent);
                    mNotificationManager.notify(notificationId, notificationBuilder.build());
                    // The cursor and database opened for this branch are released only after the
                    // notification is posted.
                    cursor.close();
                    database.close();
                }
            }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        /**
         * Returns the same drawable whatever the API level.
         */
        private int getNotificationIcon() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              return R.drawable.small_header_icon;
            }
            return R.drawable.small_header_icon;
        }
        /**
         * Opens an HTTP connection and decodes the response body as a bitmap; it returns null if
         * any step throws, or if BitmapFactory cannot decode the stream.
         */
        public Bitmap getBitmapfromUrl(String imageUrl) {
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    /**
     * Builds the shared channel at default importance with red lights and vibration; after the
     * first creation, Android keeps the importance, lights and vibration fixed for that channel
     * id.
     */
    @TargetApi(26)
    private void setupChannels() {
        CharSequence adminChannelName = "Global channel";
        String adminChannelDescription = "Notifications sent from the app admin";
        NotificationChannel adminChannel;
        // IMPORTANCE_DEFAULT lets the channel play its sound, the default notification sound, and
        // show in the status bar. On API 26+ the channel settings take precedence over the
        // builder's setSound.
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        // The channel is created only when a manager has been obtained; onMessageReceived assigns
        // one before it calls this method.
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(adminChannel);
        }
    }
}
