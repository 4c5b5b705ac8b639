/*
 * Login screen: on start it goes straight to the main screen when a stored token exists, and
 * otherwise shows email and password fields. A valid form is posted asynchronously to the token
 * endpoint along with device and app details. The reply arrives in onTaskCompleted, which parses
 * it into a Login, stores it on the application, replaces the saved actions and types, saves the
 * token and opens the main screen. onTaskFinished closes the progress dialog that the click
 * opened.
 */
package br.com.garvalor.imovelwebcorretores.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import br.com.garvalor.imovelwebcorretores.BuildConfig;
import br.com.garvalor.imovelwebcorretores.R;

import com.devspark.robototextview.widget.RobotoButton;
import com.google.gson.Gson;
import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.models.Action;
import com.elriren.broker.core.models.Login;
import com.elriren.broker.core.models.Type;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.sync.ServerException;
import com.elriren.broker.core.sync.http.AsyncTaskConn;
import com.elriren.broker.core.sync.http.ServerAPI;
import com.elriren.broker.core.ui.AppBase;
import com.elriren.broker.core.ui.ForgotPasswordActivity;
import com.elriren.broker.core.ui.MainActivity;
import com.elriren.broker.core.util.GAUtils;
import com.elriren.broker.core.util.JsonUtils;
import com.elriren.broker.core.util.LangUtils;
import com.elriren.broker.core.util.ProgressDialogUtil;
import com.elriren.broker.core.util.SharedUtils;
import com.elriren.broker.core.util.ValidateUtils;
import com.elriren.broker.core.widget.CompatEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppBase implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getName();
    private AsyncTaskConn async;
    private CompatEditText username,password;
    private RobotoButton logIn,forgot;
    /**
     * Task id passed to AsyncTaskConn and checked in onTaskCompleted to recognise the login reply.
     */
    private static final int  LOGIN_ASYNC_KEY  =  0;
    private ProgressDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GAUtils.trackScreen("Login");

        if(isTokenValid()){
            // token already exist. go to the activity main
            startMainActivity();
        }else {
            setContentView(R.layout.activity_login);
            // Views are bound and listeners set only when the Play services check returns true;
            // otherwise the layout shows but its buttons get no listeners.
            if (checkPlayServices()) {
                loadUI();
                username.setText(ElrirenBrokerApplication.getInstance().EMAIL_DEBUG_PREPRO);
                password.setText(ElrirenBrokerApplication.getInstance().PASSWORD_DEBUG_PREPRO);
                logIn.setOnClickListener(this);
                forgot.setOnClickListener(this);
            }
        }

    }

    private void loadUI(){
        username  = (CompatEditText) findViewById(R.id.username);
        password   = (CompatEditText) findViewById(R.id.password);
        logIn   = (RobotoButton) findViewById(R.id.log_in);
        forgot   = (RobotoButton) findViewById(R.id.forgot_password);
    }

    @Override
    public void onClick(View v) {
        // The request is sent only if validates() passes; a failed form just shows the field
        // errors.
        if(v.getId() == R.id.log_in && validates()){
            RequestParams params = new RequestParams();
            params.put(Login.PARAM_USERNAME,username.getText().toString());
            params.put(Login.PARAM_PASSWORD,password.getText().toString());
            params.put(Login.PARAM_SO,"android");
            params.put(Login.PARAM_APPVERSION,BuildConfig.VERSION_NAME);
            // The device's ANDROID_ID from secure settings is sent as the uuid parameter.
            params.put(Login.PARAM_UUID,Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put(Login.PARAM_LANG,LangUtils.getLanguageCode());
            async = new AsyncTaskConn(this,LOGIN_ASYNC_KEY);
            async.post(ServerAPI.getURL("GetToken.bum"), params);
            // The dialog is dismissed in onTaskFinished.
            loginDialog = ProgressDialogUtil.Loadding(this);
        }else if(v.getId() == R.id.forgot_password){
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the Play services check when the screen comes back; its result is not used here.
        checkPlayServices();
    }

    @Override
    public void onTaskCompleted(Integer taskId, String json) {
        if(taskId == LOGIN_ASYNC_KEY){
            JSONObject mjson = null;
            try {
                // The reply is unwrapped by JsonUtils and mapped onto Login with Gson; a
                // JSONException is only printed, and the user stays on this screen.
                mjson = JsonUtils.getJsonObjectFromData(json);
                Gson gson = new Gson();
                Login login = gson.fromJson(mjson.toString(), Login.class);
                login.setLogin(login);
                ElrirenBrokerApplication app = (ElrirenBrokerApplication) getApplicationContext();
                app.loginData = login;

                Action action = new Action();
                // deleteAll is called before each set, so the saved actions and types come from
                // this login's lists.
                action.deleteAll();
                action.setActions(login.actions);
                Type type = new Type();
                type.deleteAll();
                type.setTypes(login.types);


                GAUtils.trackEvent(GAUtils.category,GAUtils.actionLogin,username.getText().toString());

                // Saved before leaving, so the next launch passes isTokenValid and skips this
                // screen.
                setToken(login.token);

                startMainActivity();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskFinished(Integer taskId)
    {

        if(loginDialog != null){
            loginDialog.dismiss();
        }
    }
    @Override
    public void onTaskServerError(Integer taskId,ServerException oError)
    {
    }

    /**
     * Both checks always run, so both errors can show at once; for example, an invalid email with
     * an empty password sets both errors and returns false.
     */
    public boolean validates(){
        boolean ret = true;
        if(!ValidateUtils.emailValidate(username.getText().toString())){
            username.setError(getString(R.string.validate_email));
            ret =  false;
        }
        if(password.getText().toString().isEmpty()){
            password.setError(getString(R.string.validate_not_empty));
            ret =  false;
        }
        return ret;
    }

    private void startMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the login screen, so Back from the main screen does not return here.
        finish();
    }

    /**
     * Only checks that a non-empty TOKEN string is stored; a null or empty value is removed from
     * preferences and reported as false.
     */
    private boolean isTokenValid(){
        boolean ret = true;
        String t = SharedUtils.getSharedPreferences(this).getString("TOKEN", null);
        if(t == null || t.isEmpty())
        {
            SharedUtils.getSharedPreferences(this).edit().remove("TOKEN").commit();
            ret =false;
        }
        return ret;
    }

    private void setToken(String token){
        // commit writes synchronously, so the token is stored before startMainActivity runs.
        SharedUtils.getSharedPreferences(this).edit().putString("TOKEN",token).commit();
    }
}
