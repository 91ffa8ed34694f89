/*
 * Shows a spinning dialog from onBeforeRequest and dismisses it in onResponse, which OkHttpHelper
 * calls before both success and error, so the dialog closes either way.
 */
package com.jalvidor.decorationapp.okhttp;

import android.content.Context;

import com.squareup.okhttp.Request;

import dmax.dialog.SpotsDialog;

/**
 * A SimpleCallback that shows a SpotsDialog while the request runs.
 */
public abstract class SpotsCallBack<T> extends SimpleCallback<T> {

    private SpotsDialog mDialog;

    public SpotsCallBack(Context context) {
        super(context);
        mDialog = new SpotsDialog(context);
    }

    @Override
    public void onBeforeRequest(Request request) {
        mDialog.show();
    }

    @Override
    public void onResponse() {
        // Checked so a dialog already gone is left alone.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
