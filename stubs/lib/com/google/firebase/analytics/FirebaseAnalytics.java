/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, which the
 * package registry here does not serve). There is no analytics service to send to, so events,
 * user properties and screen views are written to the device log under the tag
 * "FirebaseAnalytics", each event with the user properties set so far.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final Map<String, String> userProperties = new LinkedHashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        String props;
        synchronized (userProperties) {
            props = userProperties.toString();
        }
        Log.i(TAG, "event " + name + " " + (params == null ? "{}" : params.toString()) + " user " + props);
    }

    /** Sets (or, with a null value, clears) a user property sent with later events. */
    public void setUserProperty(String name, String value) {
        synchronized (userProperties) {
            if (value == null) {
                userProperties.remove(name);
            } else {
                userProperties.put(name, value);
            }
        }
        Log.i(TAG, "user property " + name + "=" + value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride != null ? screenClassOverride
                : (activity != null ? activity.getClass().getSimpleName() : null);
        Log.i(TAG, "screen " + screenName + " (" + screenClass + ")");
    }
}
