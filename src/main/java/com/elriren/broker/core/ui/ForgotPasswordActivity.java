package com.elriren.broker.core.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.elriren.broker.core.R;
import com.elriren.broker.core.models.Login;
import com.elriren.broker.core.models.Recovery;
import com.elriren.broker.core.sync.RequestParams;
import com.elriren.broker.core.sync.ServerException;
import com.elriren.broker.core.sync.http.AsyncTaskConn;
import com.elriren.broker.core.sync.http.ServerAPI;
import com.elriren.broker.core.util.JsonUtils;
import com.elriren.broker.core.util.LangUtils;
import com.elriren.broker.core.util.ProgressDialogUtil;
import com.elriren.broker.core.util.ValidateUtils;
import com.elriren.broker.core.widget.CompatEditText;
import com.google.gson.Gson;

import org.json.JSONException;

/**
 * Asks the server to send a new password to the broker's e-mail.
 */
public class ForgotPasswordActivity extends AppBase implements View.OnClickListener {

    private static final int RECOVERY_ASYNC_KEY = 0;

    private CompatEditText email;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.forgot_password);
        email = (CompatEditText) findViewById(R.id.email);
        findViewById(R.id.send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String address = email.getText().toString().trim();
        if (!ValidateUtils.emailValidate(address)) {
            email.setError(getString(R.string.validate_email));
            return;
        }
        RequestParams params = new RequestParams();
        params.put(Login.PARAM_USERNAME, address);
        params.put(Login.PARAM_LANG, LangUtils.getLanguageCode());
        new AsyncTaskConn(this, RECOVERY_ASYNC_KEY).post(ServerAPI.getURL("RecoverPassword.bum"), params);
        dialog = ProgressDialogUtil.Loadding(this);
    }

    @Override
    public void onTaskCompleted(Integer taskId, String json) {
        super.onTaskCompleted(taskId, json);
        try {
            Recovery recovery = new Gson().fromJson(JsonUtils.getJsonObjectFromData(json).toString(), Recovery.class);
            Toast.makeText(this, recovery.success ? R.string.recovery_sent : R.string.recovery_failed,
                    Toast.LENGTH_LONG).show();
            if (recovery.success) {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskFinished(Integer taskId) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
