/*
 * Dismisses the call dialog without dialing; a null dialog interface is ignored, so the click then
 * does nothing.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.content.DialogInterface;

/**
 * Cancel button of the call dialog: closes it.
 */
final class CallDialogCancelListener implements DialogInterface.OnClickListener {
    CallDialogCancelListener(CustomerServiceFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
