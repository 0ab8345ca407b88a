/*
 * Publishes the running application in static fields when Android calls onCreate, so code lacking
 * its own Context can reach it; before that both fields are null.
 */
package com.my.zak.startfmmobile;

import android.app.Application;
import android.content.Context;

import app.screen.PreferenceStore;

/**
 * The application: holds the one PreferenceStore every screen reads and writes.
 */
public class MyApplication extends Application {

    public static Context context;
    public static MyApplication instance;
    public PreferenceStore preferenceStore;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        // Built after the static fields are set, so getPreferenceStore returns null until this
        // line has run.
        preferenceStore = new PreferenceStore(this);
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }
}
