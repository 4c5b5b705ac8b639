/*
 * Exposes app-wide settings and helpers. The server URL and the preference file key are copied
 * once from the application class when Config is first loaded. Debug mode is read live from the
 * application instance on each call. Date formats and manifest metadata are read through a Context
 * that the caller supplies.
 */
package com.elriren.broker.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.R;

import java.text.SimpleDateFormat;

public class Config {

    public static final int NOTIFICATION_CHAT_ID = 7891;

    static {
        SERVER_URL = ElrirenBrokerApplication.SERVER_URL;

        preferenceFileKey = ElrirenBrokerApplication.PREFERENCE_FILE_KEY;
    }

    public static final String SERVER_URL;
    public static final String preferenceFileKey;

    public static boolean isDebugMode(){
        return ElrirenBrokerApplication.getInstance().DEBUG;
    }

    /**
     * Builds a new formatter on each call from the date_time string resource, so callers never
     * share an instance.
     */
    public static SimpleDateFormat getServerSimpleDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(R.string.date_time));
    }

    public static String getManifestMetaData(Context context, String key) {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ai.metaData.getString(key);
    }

}
