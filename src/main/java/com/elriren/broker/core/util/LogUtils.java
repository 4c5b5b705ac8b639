/*
 * Writes debug log lines only while the application reports debug mode, which is checked on each
 * call.
 */
package com.elriren.broker.core.util;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String message) {
        if (Config.isDebugMode()){
            Log.d(tag, message);
        }
    }
}
