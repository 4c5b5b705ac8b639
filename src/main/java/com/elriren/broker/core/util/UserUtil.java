/*
 * Logs the user out locally by removing "TOKEN" and the AppBase.PROPERTY_REG_ID entry from the
 * shared preferences. commit writes these changes synchronously.
 */
package com.elriren.broker.core.util;

import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.ui.AppBase;

public class UserUtil {

    public static void logout() {
        SharedUtils.getSharedPreferences(ElrirenBrokerApplication.getInstance())
                .edit().remove("TOKEN")
                .remove(AppBase.PROPERTY_REG_ID).commit();
    }
}
