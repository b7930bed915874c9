/*
 * Permission callback for the WeChat official account screen that, once storage permission is
 * granted, saves the fragment's baseLayout view through ScreenshotUtil; denial is ignored.
 */
package com.ralrirex.mobile.ui.activity.customer;

import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.permission.PermissionHelper.PermissionCallback;

final class WxScreenshotPermissionListener implements PermissionCallback{
    final WxOfficialAccountFragment fragment;

    WxScreenshotPermissionListener(WxOfficialAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionGranted() {
        // The success toast appears only when saving returns true; a failed save shows nothing.
        if(ScreenshotUtil.saveViewScreenshot(fragment.baseLayout)){
            ToastUtil.showToast(fragment.getActivity(),
                    fragment.getString(ResUtil.getStringId(fragment.getActivity(), "tfz_str_save_success")));
        }
    }

    @Override
    public void onPermissionDenied(String[] failedPermission, boolean doNotAskAgain) {

    }
}
