/*
 * Runs an APK download inside a started service: start() packs the URL into an Intent, and
 * onStartCommand hands it to a DownloadApkTask. On Android O and later, start() uses
 * startForegroundService, and onStartCommand answers by entering the foreground with a bare
 * notification and leaving it at once. The task field lives as long as the service, so a repeated
 * start while a download runs only shows the download popup again.
 */
package com.game.mobile.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.game.game.sdk.GameSDK;
import com.game.mobile.info.AppInfo;
import com.game.mobile.ui.update.DownloadApkTask;
import com.game.mobile.utils.LogUtil;

public class DownloadApkService extends Service {

    private DownloadApkTask downloadTask;
    /**
     * Static final, so it is computed once, when the class is first initialised, and keeps that
     * app name for the life of the process.
     */
    private static final String channelId = AppInfo.getInstance().getAppName();

    public DownloadApkService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String downloadUrl = intent.getStringExtra("downloadUrl");
            boolean startInForeground = intent.getBooleanExtra("startForeground", false);
            // Only start() on Android O and later sets this extra, matching the TargetApi level
            // that NotificationChannel needs.
            if (startInForeground) {
                NotificationManager manager ;
                manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, "main_service",
                        NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
                Notification notification = new Notification.Builder(this)
                        .setChannelId(channelId).getNotification();
                // startForeground rejects an id of 0, so the app ID is used when it is set and 1
                // otherwise.
                startForeground(GameSDK.getInstance().getAppID() == 0?1:GameSDK.getInstance().getAppID(), notification);
                stopForeground(true);
            }

            if (downloadTask == null) {
                downloadTask = new DownloadApkTask();
                downloadTask.execute(downloadUrl);
            } else {
                // A task that is still running is kept and only its popup is shown again, so a
                // second start never begins a parallel download.
                if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    downloadTask.showDownloadApkPop();
                } else {
                    // An AsyncTask runs once: a finished one is replaced.
                    downloadTask = new DownloadApkTask();
                    downloadTask.execute(downloadUrl);
                }
                LogUtil.i("downloadApkTask not == null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The base Service result is START_STICKY for current targets, so the system may restart
        // the service with a null intent; getStringExtra then throws and the catch above absorbs
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    public static void start(Context context, String downloadUrl, boolean isForced) {
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("isForced", isForced);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
