package com.ralrirex.mobile.ui.activity.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Call button of the call dialog: closes it and opens the dialer on the "tel:" address.
 */
final class CallDialogConfirmListener implements DialogInterface.OnClickListener {
    final CustomerServiceFragment fragment;
    final String phone;

    CallDialogConfirmListener(CustomerServiceFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phone)));
    }
}
