package com.ralrirex.mobile.ui;

/**
 * Run when a button of CommonTipsFragmentDialog is clicked, after the dialog is dismissed.
 */
public interface TipsCallback {
    void call();
}
