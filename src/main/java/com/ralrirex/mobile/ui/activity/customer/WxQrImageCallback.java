/*
 * Receives a loaded bitmap and shows it in the fragment's wechatImage view, which must be non-null
 * when onLoaded runs.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.graphics.Bitmap;

import com.game.mobile.http.request.BitmapCallback;

/**
 * Puts the downloaded QR image into the fragment.
 */
final class WxQrImageCallback implements BitmapCallback {
    final WxOfficialAccountFragment fragment;

    WxQrImageCallback(WxOfficialAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        fragment.wechatImage.setImageBitmap(bitmap);
    }
}
