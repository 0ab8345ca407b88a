package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (an outside analytics service): screens and events are kept in
 * memory, in the order they are logged, instead of being sent.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    public final List<String> screens = new ArrayList<>();
    public final List<Bundle> events = new ArrayList<>();

    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        screens.add(screenName);
    }

    public void logEvent(String name, Bundle params) {
        Bundle event = new Bundle(params);
        // Unlike Firebase, the name is put into the copied bundle under "event", replacing any
        // parameter with that key.
        event.putString("event", name);
        events.add(event);
    }
}
