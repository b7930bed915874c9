/*
 * Dismisses the open-QQ dialog and nothing more, so no QQ link opens; a null dialog interface
 * makes the click do nothing.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.content.DialogInterface;

/**
 * Cancel button of the open-QQ dialog: closes it.
 */
final class QqDialogCancelListener implements DialogInterface.OnClickListener {
    QqDialogCancelListener(CustomerServiceFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
