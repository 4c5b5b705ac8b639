/*
 * Sends Google Analytics hits through the application's shared Tracker: exceptions with a fatal
 * flag, events with a category, action and label, screen views, and timings tagged by connection
 * kind. Every method fetches the tracker again from the application instance instead of holding
 * it.
 */
package com.elriren.broker.core.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elriren.broker.core.ElrirenBrokerApplication;

public class GAUtils {

    public static final String category = "Event";
    public static final String actionLogin = "Login";
    public static final String TIMEOUT = "Timeout - Network error";
    public static final String FATALERROR = "FATALERROR - Network error";
    public static final String actionChat = "Chat";

    public static Tracker getTracker() {
        return ElrirenBrokerApplication.getInstance().getTracker();
    }

    public static void trackChash(String errorMessage, boolean fatal) {
        getTracker().send(new HitBuilders.ExceptionBuilder()
                .setDescription(errorMessage).setFatal(fatal)
                .build());

    }

    public static void trackEvent(String category, String action, String message) {

        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(message)
                .build());

    }

    public static void trackScreen(String name) {

        // The screen name is set on the tracker itself, so it stays attached to later hits sent
        // through the same tracker until it is changed.
        getTracker().setScreenName(name);
        getTracker().send(new HitBuilders.AppViewBuilder().build());
    }


    public static void timing(String type, long average) {

        // With Wi-Fi connected the variable is "Wifi" and the label is empty. Otherwise, even with
        // no connection at all, the variable is "Mobile" and the label is the operator name from
        // InternetUtils.
        String name = "Mobile";

        String provider = "";

        if (InternetUtils.isWifiConnected(ElrirenBrokerApplication.getInstance().getApplicationContext())) {
            name = "Wifi";
        } else {
            provider = InternetUtils.getProviderName(ElrirenBrokerApplication.getInstance().getApplicationContext());
        }

        getTracker().send(new HitBuilders.TimingBuilder()
                .setCategory(type)
                .setValue(average)
                .setVariable(name)
                .setLabel(provider)
                .build());

    }
}
