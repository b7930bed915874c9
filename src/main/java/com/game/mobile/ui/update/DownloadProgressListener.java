/*
 * Callback pair for download total size and percent progress.
 */
package com.game.mobile.ui.update;

public interface DownloadProgressListener {
    void onProgress(int progress);
    void setMax(long max);
}
