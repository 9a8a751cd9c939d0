// Stand-in for Firebase Messaging's RemoteMessage (not served by Maven Central): a data message
// made from the delivering intent's extras; getData() gives the string extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<String, String>();

    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
    }

    /** The message's data payload: key to value, for every string extra. */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
