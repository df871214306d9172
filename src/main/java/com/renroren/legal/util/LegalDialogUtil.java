package com.renroren.legal.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class LegalDialogUtil {
    public static void showDialog(AlertDialog dialog) {
        Context context = dialog.getContext();

        // Unwraps ContextWrapper layers until an Activity is reached, since the dialog's context
        // may be a wrapper around it.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        Activity activity = context instanceof Activity ? (Activity) context : null;

        // Order matters: the window stays unfocusable until the activity's system UI visibility
        // has been copied onto it, and only then may it take focus.
        if (activity != null) {
            // Keep the dialog window not focusable while it is being shown.
            dialog.getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // Show the dialog!
            dialog.show();

            // Copy the activity's system UI visibility to the dialog
            dialog.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            activity
                                    .getWindow()
                                    .getDecorView()
                                    .getSystemUiVisibility());

            // Clear the not focusable flag from the window
            dialog.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            // A dialog without an Activity behind its context is never shown; the caller gets this
            // exception instead.
            throw new UnsupportedOperationException("Context is not an Activity");
        }
    }
}
