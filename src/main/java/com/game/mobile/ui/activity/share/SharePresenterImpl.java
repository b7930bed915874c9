/*
 * Copies a download URL cached in shared preferences to the system clipboard and reports it
 * through a toast on the view. The constructor wires the presenter to its view, so each holds a
 * reference to the other.
 */
package com.game.mobile.ui.activity.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

public final class SharePresenterImpl implements SharePresenter {

    private ShareView view;

    public SharePresenterImpl(ShareView view) {
        this.view = view;
        // Handing itself to the view here is how ShareFragment gets its presenter; newInstance
        // keeps no other reference.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void copyDownloadUrl() {
        // If no URL is cached, an empty string is copied.
        String downloadUrl = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("download_url", "");
        ClipboardManager cmb = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, only the URL text.
        ClipData clip = ClipData.newPlainText(null, downloadUrl);
        // The success toast appears only when the clipboard service is available.
        if (cmb != null) {
            cmb.setPrimaryClip(clip);
            view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(), "tfz_str_successful_copy")));
        }
    }
}
