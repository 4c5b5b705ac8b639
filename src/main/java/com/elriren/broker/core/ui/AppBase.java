package com.elriren.broker.core.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.R;
import com.elriren.broker.core.sync.AsyncTaskResponseListener;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.sync.ServerException;
import com.elriren.broker.core.sync.http.AsyncTaskConn;
import com.elriren.broker.core.sync.http.ServerAPI;
import com.elriren.broker.core.util.JsonUtils;
import com.elriren.broker.core.util.LogUtils;
import com.elriren.broker.core.util.SharedUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Implements GCM PUSH registration.
 * Basic functionality between all activities.
 */
public class AppBase extends ActionBarActivity implements AsyncTaskResponseListener {

    /**
     * Tag used for debug logging in this class.
     */
    private final static String TAG = AppBase.class.getSimpleName();

	protected GoogleCloudMessaging gcm;
    private String regid;

	private final static String PARAM_GCM_TOKEN = "notifRegistracionId";
	private final static String PARAM_DEVICE = "typeDevice";
	/**
	 * Subclasses must use task ids that differ from this one, because responses are dispatched by
	 * id.
	 */
	private final static int SEND_PUSH_TOKEN_ASYNC_KEY = 9876;
    /**
     * Preferences key of the stored GCM registration ID.
     */
    public static final String PROPERTY_REG_ID = "gcm_registration_id";

    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
        super.onStop();

	}

    @Override
    protected void onResume() {
        super.onResume();

    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go back
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    protected boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // The method returns false both when a recovery dialog is shown and when the activity is
        // finished as unsupported.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                LogUtils.d(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    protected String getRegistrationId(Context context) {
        final SharedPreferences prefs = SharedUtils.getSharedPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // An empty string means no registration has been stored yet.
        if (registrationId.isEmpty()) {
            LogUtils.d(TAG, "GCM Registration not found.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously and sends
     * the registration ID to the server.
     */
    protected void gcmRegister() {
        new AsyncTask() {
           @Override
           protected Object doInBackground(Object[] params) {
               String msg = "";
               try {
                   if (gcm == null) {
                       gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                   }
                   // register blocks on the network, which is why it runs inside doInBackground.
                   regid = gcm.register(ElrirenBrokerApplication.getInstance().SENDER_ID);
                   msg = "GCM Device registered";

                   // The id is sent to the server here but stored locally only after the server
                   // reports success.
                   sendGCMRegistrationId(regid);
               } catch (IOException ex) {
                   msg = "GCM Error :" + ex.getMessage();
               }
               LogUtils.d(TAG, msg);
               return null;
           }
       }.execute();
    }

	/**
	 * Sends the registration ID to the server over HTTP.
	 */
	private void sendGCMRegistrationId(String regid) {
        RequestParams params = new RequestParams(this);
		params.put(PARAM_GCM_TOKEN, regid);
		// The device type is sent as the fixed string "8".
		params.put(PARAM_DEVICE, "8");

        AsyncTaskConn async = new AsyncTaskConn(this, SEND_PUSH_TOKEN_ASYNC_KEY);
        async.post(ServerAPI.getURL("SetPushToken.bum"), params);
	}

    /**
     * Stores the registration ID in the application's
     * {@code SharedPreferences}.
     * <p>
     * Is used to know if the device is already registered on GCM servers.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = SharedUtils.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        // commit writes synchronously, so the id is on disk before this returns.
        editor.commit();
    }

    @Override
    public void onTaskCompleted(Integer taskId, String json) {
        // Subclasses call super first, so the push-token response is handled whichever activity is
        // showing.
        switch(taskId) {// Server Remote TASK for push
            case SEND_PUSH_TOKEN_ASYNC_KEY:
                try {
                    JSONObject jsonObject = JsonUtils.getJsonObjectFromData(json);

                    // A response without a "success" field throws JSONException, which is caught,
                    // and nothing is stored.
                    if(jsonObject.getBoolean("success")) {
                        storeRegistrationId(getApplicationContext(), regid);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onTaskServerError(Integer taskId, ServerException oError) {
        // Only error code -1 shows a message. Every other code is ignored here.
        if(oError.isInError() && oError.serverError != null) {
            switch(oError.serverError.errorCode) {
                case -1:
                    Toast.makeText(this, R.string.error_aleatory, Toast.LENGTH_LONG).show();
                default:
                    break;
            }
        }
    }

    @Override
    public void onTaskFinished(Integer taskId) {

    }
}
