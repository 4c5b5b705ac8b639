/*
 * Maps numeric action and type ids to their text. It uses lists cached on the application's login
 * data, and loads every stored Action or Type row through ActiveAndroid when the cached list is
 * null or empty. An id with no match yields an empty string.
 */
package com.elriren.broker.core.util;

import com.activeandroid.query.Select;
import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.models.Action;
import com.elriren.broker.core.models.Type;

public class DefsUtils {
    private static final String TAG = DefsUtils.class.getName();

    public static String getAction(int id) {

        ElrirenBrokerApplication app = ElrirenBrokerApplication.getInstance();

        // An empty list counts as not loaded, so with no stored rows the query runs again on every
        // call.
        if (app.loginData.actions == null || app.loginData.actions.isEmpty()){
            app.loginData.actions = new Select().from(Action.class).execute();
        }
        for (Action action : app.loginData.actions){
            if (action.id == id){
                return action.action;
            }
        }

        return "";
    }

    public static String getType(int id) {

        ElrirenBrokerApplication app = ElrirenBrokerApplication.getInstance();

        if (app.loginData.types == null || app.loginData.types.isEmpty()){
            app.loginData.types = new Select().from(Type.class).execute();
        }
        for (Type type : app.loginData.types){
            if (type.id == id){
                return type.type;
            }
        }
        return "";
    }
}
