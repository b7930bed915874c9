package com.game.mobile.ui.kf53;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.webkit.JavascriptInterface;

/**
 * Bridge the customer-service chat page sees as "Android". The page calls close() to leave the
 * chat, which closes the web dialog it runs in.
 */
public class JSAndroid {

    private final DialogFragment dialog;
    private final Activity activity;

    public JSAndroid(DialogFragment dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        // bridge calls arrive off the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        });
    }
}
