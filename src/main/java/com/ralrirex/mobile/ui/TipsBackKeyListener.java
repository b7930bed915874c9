package com.ralrirex.mobile.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * CommonTipsFragmentDialog is left through its buttons only: the back key is consumed.
 */
class TipsBackKeyListener implements DialogInterface.OnKeyListener {
    TipsBackKeyListener(CommonTipsFragmentDialog dialog) {
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
