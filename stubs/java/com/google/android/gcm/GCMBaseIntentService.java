// Stand-in for the legacy GCM library's GCMBaseIntentService (not served by Maven Central): an
// IntentService that turns the intents the host sends (c2dm REGISTRATION and RECEIVE) into the
// callbacks the app overrides. Contacts no server.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + join(senderIds));
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String error = intent.getStringExtra(EXTRA_ERROR);
            String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            // Every registration error goes straight to onError here, unlike the GCM library,
            // which retries SERVICE_NOT_AVAILABLE with backoff when onRecoverableError allows it.
            if (error != null) {
                onError(this, error);
            } else if (unregistered != null) {
                onUnregistered(this, unregistered);
            } else if (registrationId != null) {
                onRegistered(this, registrationId);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            // A "deleted messages" notice carries no message; the app has no callback for it.
            if (!MESSAGE_TYPE_DELETED.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
                onMessage(this, intent);
            }
        }
    }

    private static String join(String[] ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (String id : ids) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        return sb.toString();
    }
}
