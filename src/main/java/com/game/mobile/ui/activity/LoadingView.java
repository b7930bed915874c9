/*
 * Callback interface whose single method triggers a data load.
 */
package com.game.mobile.ui.activity;

public interface LoadingView {
    void loadData();
}
