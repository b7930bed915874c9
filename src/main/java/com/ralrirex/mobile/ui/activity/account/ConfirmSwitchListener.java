package com.ralrirex.mobile.ui.activity.account;

import android.content.DialogInterface;

/**
 * Confirm button of the switch-account dialog: closes it and lets the presenter switch.
 */
final class ConfirmSwitchListener implements DialogInterface.OnClickListener {
    final AccountFragment fragment;

    ConfirmSwitchListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        fragment.presenter.onVerifySuccess();
    }
}
