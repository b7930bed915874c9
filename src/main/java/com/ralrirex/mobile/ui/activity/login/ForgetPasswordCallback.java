package com.ralrirex.mobile.ui.activity.login;

import android.content.DialogInterface;
import android.view.View;

/**
 * Shows the login content again once the forget-password dialog is closed.
 */
final class ForgetPasswordCallback implements DialogInterface.OnDismissListener {
    final LoginFragment fragment;

    ForgetPasswordCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.contentLayout != null) {
            fragment.contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
