/*
 * Permission callback for the customer service screen's screenshot tile. Once storage permission
 * is granted, it first triggers the activity's back handling and then captures the screen. On API
 * 21 and above it creates a ScreenshotHelper on the SDK context and starts it. On older versions
 * it saves the window's decor view and shows a success toast only when saving returns true. Denial
 * is ignored.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.os.Build;
import android.view.View;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotHelper;
import com.game.mobile.utils.ScreenshotUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.permission.PermissionHelper.PermissionCallback;

final class CustomerScreenshotPermissionListener implements PermissionCallback{
        final CustomerServiceFragment fragment;

        CustomerScreenshotPermissionListener(CustomerServiceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPermissionGranted() {
            if (fragment.getActivity() != null) {
                fragment.getActivity().onBackPressed();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The helper is stored in the fragment's screenshotHelper field, so the fragment
                // keeps a reference to it after this callback returns.
                fragment.screenshotHelper = ScreenshotHelper.create(GameSDK.getInstance().getContext());
                fragment.screenshotHelper.takeScreenshot();
            }else {
                View decorView = GameSDK.getInstance().getContext().getWindow().getDecorView();
                // The drawing cache is enabled and built first so the decor view has a rendered
                // cache before it is saved.
                decorView.setDrawingCacheEnabled(true);
                decorView.buildDrawingCache();
                if(ScreenshotUtil.saveViewScreenshot(decorView)){
                    ToastUtil.showToast(GameSDK.getInstance().getContext(), GameSDK.getInstance().getContext()
                            .getString(ResUtil.getStringId(GameSDK.getInstance().getContext(), "tfz_str_screenshot_success")));
                }
            }
        }

        @Override
        public void onPermissionDenied(String[] failedPermission, boolean doNotAskAgain) {

        }
    }
