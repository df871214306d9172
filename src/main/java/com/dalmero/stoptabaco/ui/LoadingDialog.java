/*
 * Wraps ProgressDialog as a spinner that shows the loading string and ignores back presses and
 * outside taps.
 */
package com.dalmero.stoptabaco.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.dalmero.stoptabaco_free.R;

/**
 * Non-cancelable loading dialog with an indeterminate spinner.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);

        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
        setMessage(context.getString(R.string.loading));
        setCancelable(false);
    }

    /**
     * Any exception from the platform dismissal is dropped, so callers need no guard of their own.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            // Activity may be destroyed already
        }
    }
}
