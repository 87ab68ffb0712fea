package com.bribetix.iot.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Messages shown around QQ login.
 */
public class QQUtil {

    /**
     * The dialog shown last, held weakly so it does not keep its activity alive.
     */
    private static WeakReference<Dialog> sDialog;

    /**
     * Shows message in a dialog titled title with an OK button. It replaces a dialog this class
     * showed before.
     */
    public static void showResultDialog(Context context, String message, String title) {
        dismissDialog();
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        sDialog = new WeakReference<>(dialog);
    }

    /**
     * Shows message in a short toast on the activity's UI thread, so it may be called from any
     * thread.
     */
    public static void toastMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the dialog this class showed last, if it is still open.
     */
    public static void dismissDialog() {
        Dialog dialog = sDialog == null ? null : sDialog.get();
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The dialog's window was already removed with its activity.
            }
        }
        sDialog = null;
    }
}
