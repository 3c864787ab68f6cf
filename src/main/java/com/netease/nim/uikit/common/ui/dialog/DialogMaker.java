/*
 * Keeps at most one progress dialog in a static field. Showing a new one first dismisses the old
 * one, and dismissProgressDialog closes whatever is current.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 全局只有一个的进度对话框
 */
public class DialogMaker {
    private static ProgressDialog progressDialog;

    public static ProgressDialog showProgressDialog(Context context, String message, boolean canCancelable) {
        return showProgressDialog(context, null, message, canCancelable, null);
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message, boolean canCancelable, DialogInterface.OnCancelListener listener) {
        // Dismissing first means a second call replaces the first dialog rather than stacking over
        // it.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        if (!TextUtils.isEmpty(title)) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(canCancelable);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, e.g. after a user cancel, so the
        // next dismiss has nothing to close.
        progressDialog = null;
    }
}
