package com.ralrirex.mobile.ui.activity.account;

import android.content.DialogInterface;

/**
 * Continue-game button of the switch-account dialog: closes it and keeps the account.
 */
final class ContinueGameListener implements DialogInterface.OnClickListener {
    ContinueGameListener(AccountFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
