package com.ralrirex.mobile.ui;

import android.view.View;

/**
 * The close button of CommonFragmentDialog: dismisses the dialog.
 */
class CloseClickListener implements View.OnClickListener {
    private final CommonFragmentDialog dialog;

    CloseClickListener(CommonFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
