package com.game.mobile.ui.activity.share;

/**
 * Presenter of the share page: copies the game's download link.
 */
public interface SharePresenter {
    void start();

    void copyDownloadUrl();
}
