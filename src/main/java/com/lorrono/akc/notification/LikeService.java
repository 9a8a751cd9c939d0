/*
 * Minimal Service whose onBind returns null, so no client can bind to it; it holds two private
 * intent-extra key names.
 */
package com.lorrono.akc.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LikeService extends Service {
    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
