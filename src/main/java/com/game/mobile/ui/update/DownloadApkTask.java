/*
 * Runs one APK download on an AsyncTask, showing DownloadApkPop while it runs and opening the
 * package installer when it succeeds. The task is its own DownloadProgressListener: ApkDownloader
 * calls it from the background thread, and onProgress is relayed through publishProgress so the
 * popup is updated on the UI thread. The URL is the first argument passed to execute.
 */
package com.game.mobile.ui.update;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.weight.pop.DownloadApkPop;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

import java.io.File;

public class DownloadApkTask extends AsyncTask<String, Integer, Boolean> implements DownloadProgressListener {
    private ApkDownloader apkDownloader=new ApkDownloader();
    private DownloadApkPop downloadApkPop;
    private String apkPath;

    public void showDownloadApkPop() {
        if (downloadApkPop==null){
            downloadApkPop = new DownloadApkPop(GameSDK.getInstance().getContext());
        }
        // Showing is posted to the activity's content view so it runs once that view is attached;
        // if the view is missing, nothing is shown.
        final View contentView = GameSDK.getInstance().getContext().getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    downloadApkPop.showPopupWindow(contentView);
                }
            });
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showDownloadApkPop();
    }

    @Override
    protected Boolean doInBackground(String... url) {
        return apkDownloader.download(this, url[0]);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (downloadApkPop!=null){
            downloadApkPop.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (downloadApkPop != null) {
            downloadApkPop.dismiss();
        }
        // Read after the download returns, because the downloader sets the file name during the
        // download.
        apkPath = apkDownloader.getApkPath();
        if (success && !TextUtils.isEmpty(apkPath)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(GameSDK.getInstance().getContext(),GameSDK.getInstance().getContext().getPackageName()+".fileProvider", new File(apkPath));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://"+apkPath), "application/vnd.android.package-archive");
            }
            GameSDK.getInstance().getContext().startActivity(intent);
        }else {
            ToastUtil.showToast(GameSDK.getInstance().getContext(), ResUtil.getStringId(GameSDK.getInstance().getContext(),"game_str_update_fail"));
        }
    }

    @Override
    public void onProgress(int progress) {
        publishProgress(progress);
    }

    @Override
    public void setMax(long max) {
        // Called on the downloader's background thread, not through publishProgress.
        if (downloadApkPop!=null){
            downloadApkPop.setMax(max);
        }
    }
}
