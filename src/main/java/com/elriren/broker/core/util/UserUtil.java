package com.elriren.broker.core.util;

import com.elriren.broker.core.ElrirenBrokerApplication;

public class UserUtil {

    /**
     * commit writes synchronously, so both keys are gone when this returns.
     */
    public static void logout() {
        SharedUtils.getSharedPreferences(ElrirenBrokerApplication.getInstance())
                .edit().remove("TOKEN")
                .remove("gcm_registration_id").commit();
    }
}
