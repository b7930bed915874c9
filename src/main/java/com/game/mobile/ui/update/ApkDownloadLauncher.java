/*
 * Asks for external storage read and write permissions, then starts DownloadApkService for the
 * given URL once they are granted. Network state decides the path: with no network a toast is
 * shown, on Wi-Fi or when forceUpdate is true the download starts at once, and on any other
 * network a confirmation popup with the update log comes first. The popup appears at most once per
 * process, because canShowTips is cleared before it is shown and is not set back in this class.
 */
package com.game.mobile.ui.update;

import android.Manifest;
import android.app.Activity;

import com.game.game.sdk.GameSDK;
import com.game.mobile.service.DownloadApkService;
import com.game.mobile.ui.weight.pop.DownloadApkTipsPop;
import com.game.mobile.utils.NetUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.permission.PermissionHelper;

public class ApkDownloadLauncher {

    /**
     * Shared by every call; once false, later non-Wi-Fi, non-forced calls neither show the popup
     * nor start a download.
     */
    private static boolean canShowTips=true;

    /**
     * @param url 下载apk的url地址
     * @param forceUpdate 是否强制下载，true就强制下载，false为非强制下载。
     */
    public static void startDownload(final Activity activity, final String url, final String updateLog, final boolean forceUpdate, final boolean isNotification) {
        PermissionHelper.requestPermissions(activity, 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                if (!NetUtils.isNetWorkAvailable(activity)) {
                    ToastUtil.showToast(activity, GameSDK.getInstance().getApplication().getString(ResUtil.getStringId(GameSDK.getInstance().getContext(),"game_str_the_network_is_not_available")));
                } else {
                    // NetUtils.getNetworkType() is the receiver of equals, so it must not return
                    // null here.
                    if (NetUtils.getNetworkType().equals("WIFI") || forceUpdate==true) {
                        //直接下载
                        DownloadApkService.start(activity, url, isNotification);
                    } else {
                        //弹窗提示下载
                        if (canShowTips){
                            canShowTips=false;
                            new DownloadApkTipsPop(activity, updateLog, false, new DownloadApkTipsPop.DownloadApktipsListener() {
                                @Override
                                public void update() {
                                    DownloadApkService.start(activity, url, isNotification);
                                }

                                // Declining does nothing, and with canShowTips already false the
                                // popup does not come back for this process.
                                @Override
                                public void cancel() {

                                }
                            }).showPopupWindow();
                        }
                    }
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                ToastUtil.showToast(activity, ResUtil.getStringId(GameSDK.getInstance().getApplication(),"game_str_denied_external_storage_permission"));
            }
        });
    }
}
