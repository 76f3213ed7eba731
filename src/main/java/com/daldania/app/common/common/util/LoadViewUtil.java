/*
 * Shows and hides one static, non-cancelable progress dialog.
 */
package com.daldania.app.common.common.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadViewUtil {

    private static ProgressDialog loadingDialog;

    public static void loading(Activity mActivity,String mTitle,String mMessage){
        // Each call replaces the stored reference, so stopLoading dismisses only the most recent
        // dialog.
        loadingDialog = new ProgressDialog(mActivity);
        loadingDialog.setTitle(mTitle);
        loadingDialog.setMessage(mMessage);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void stopLoading(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

}
