/*
 * Creates, shows and returns a light-themed progress dialog with the loading message. The caller
 * keeps the returned dialog so it can dismiss it later.
 */
package com.elriren.broker.core.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.elriren.broker.core.R;

public class ProgressDialogUtil {
    public static ProgressDialog Loadding(Context context){
        final ProgressDialog loadingDialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        loadingDialog.setMessage(context.getString(R.string.loading));
        loadingDialog.setProgress(0);
        loadingDialog.show();
        return loadingDialog;
    }
}
