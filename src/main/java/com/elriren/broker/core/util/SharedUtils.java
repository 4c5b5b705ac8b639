/*
 * Opens the app's private preference file named by Config.preferenceFileKey, so every caller reads
 * and writes the same store.
 */
package com.elriren.broker.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(
                Config.preferenceFileKey, Context.MODE_PRIVATE);
    }
}
