package com.elriren.broker.core;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.elriren.broker.core.models.Filter;
import com.elriren.broker.core.models.Login;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Application shared by the broker apps. Each app sets the fields below from its own BuildConfig
 * before calling super.onCreate().
 */
public class ElrirenBrokerApplication extends Application {

    private static ElrirenBrokerApplication instance;

    public boolean DEBUG;
    public String PROPERTY_ID;
    public String SENDER_ID;
    public String EMAIL_DEBUG_PREPRO;
    public String PASSWORD_DEBUG_PREPRO;
    public static String SERVER_URL;
    public static String PREFERENCE_FILE_KEY;
    public static String TERMS_URL;

    /** The screen a logout returns to. */
    public Class loginClass;

    public Login loginData;

    /** The filter catalog, once loaded. */
    public Filter filter;

    /** True until FilterActivity has added the "indifferent" options to the filter lists. */
    public boolean ind = true;

    private Tracker tracker;

    public static ElrirenBrokerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActiveAndroid.initialize(this);
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
        }
        return tracker;
    }
}
