/*
 * Configures the shared broker application for this build by copying build constants and the login
 * screen class into inherited fields, then starting the base application and crash reporting.
 */
package br.com.garvalor.imovelwebcorretores;

import br.com.garvalor.imovelwebcorretores.ui.LoginActivity;

import com.crashlytics.android.Crashlytics;
import com.elriren.broker.core.ElrirenBrokerApplication;

import io.fabric.sdk.android.Fabric;

public class GarvalorApplication extends ElrirenBrokerApplication {

    @Override
    public void onCreate() {

        DEBUG = BuildConfig.DEBUG;

        PROPERTY_ID = BuildConfig.GOOGLE_ANALYTICS_PROPERTY_ID;

        SENDER_ID = BuildConfig.GCM_SENDER_ID;

        EMAIL_DEBUG_PREPRO = BuildConfig.EMAIL_DEBUG_PREPRO;

        PASSWORD_DEBUG_PREPRO = BuildConfig.PASSWORD_DEBUG_PREPRO;

        SERVER_URL = BuildConfig.SERVER_URL;

        PREFERENCE_FILE_KEY = BuildConfig.PREFERENCE_FILE_KEY;

        loginClass = LoginActivity.class;

        TERMS_URL = BuildConfig.TERMS_URL;

        // The fields are assigned before the base onCreate runs, so anything it reads from them
        // already holds this build's values.
        super.onCreate();
        Fabric.with(this, new Crashlytics());

    }
}
