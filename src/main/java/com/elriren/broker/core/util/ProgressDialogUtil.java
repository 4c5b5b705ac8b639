package com.elriren.broker.core.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.elriren.broker.core.R;

public class ProgressDialogUtil {
    /**
     * The dialog is already shown on return. The caller owns it and must dismiss it.
     */
    public static ProgressDialog Loadding(Context context){
        final ProgressDialog loginDialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        loginDialog.setMessage(context.getString(R.string.loading));
        loginDialog.setProgress(0);
        loginDialog.show();
        return loginDialog;
    }
}
