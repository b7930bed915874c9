/*
 * Handles the confirm button of a dialog by dismissing the dialog and then asking the fragment to
 * start an ACTION_VIEW activity for jumpUrl, parsed as a Uri.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Open button of the open-QQ dialog: closes it and opens the QQ address.
 */
final class QqDialogConfirmListener implements DialogInterface.OnClickListener {
    final CustomerServiceFragment fragment;
    final String jumpUrl;

    QqDialogConfirmListener(CustomerServiceFragment fragment, String jumpUrl) {
        this.fragment = fragment;
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null dialog only skips the dismiss; the activity still starts.
        if (dialog != null) {
            dialog.dismiss();
        }
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)));
    }
}
