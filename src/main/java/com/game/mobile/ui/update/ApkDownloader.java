/*
 * Downloads an APK over HTTP into a per-app folder under external storage, resuming from a partial
 * local file with a Range request when the server reports a length. A separate connection first
 * reads the remote length. That length goes to the listener's setMax, and it is also used to spot
 * a file that is already complete and to turn bytes into percentages. The file name is a static
 * field rewritten from the URL on each download, so getApkPath gives the matching path only after
 * download has run.
 */
package com.game.mobile.ui.update;

import android.os.Environment;

import com.game.mobile.info.AppInfo;
import com.game.mobile.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
    private int lastProgress;
    private long downloadedBytes;
    /**
     * Resolves to external storage /Android/data/ plus the package name; the APK goes in a
     * subfolder named after the app.
     */
    private static String downloadDir = Environment.getExternalStorageDirectory()
            + File.separator
            + "Android" + File.separator + "data" + File.separator
            + AppInfo.getInstance().getPackageName();
    private static String apkFileName =  AppInfo.getInstance().getAppName()+ AppInfo.getInstance().getVersionCode()+ ".apk";

    boolean download(DownloadProgressListener progressListener, String downloadUrl) {
        return downloadFile(progressListener, downloadUrl);
    }
    private boolean  downloadFile(DownloadProgressListener progressListener, String downUrl) {
        RandomAccessFile downloadedFileOutputStream = null;
        try {
            String[] urlParts=downUrl.split("/");
            if (urlParts.length>0){
                // Takes the last path segment, strips ".apk" and appends the version code: a URL
                // ending in "game.apk" with version 12 gives "game_12.apk".
                apkFileName = urlParts[urlParts.length-1].replace(".apk","")+"_"+ AppInfo.getInstance().getVersionCode()+".apk";
                LogUtil.i("apkName = "+apkFileName);
            }
            URL url = new URL(downUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            File file = new File(downloadDir+File.separator+ AppInfo.getInstance().getAppName());
            if (!file.exists()) {
                file.mkdirs();
            }
            File apkFile = new File(file, apkFileName);
            // Mode "rwd" writes file content through to storage on each update, so bytes already
            // written survive an interrupted download for the next resume.
            downloadedFileOutputStream = new RandomAccessFile(apkFile, "rwd");
            // 获取服务器文件大小
            int len = getRemoteFileLength(downUrl);
            if (progressListener != null) {
                progressListener.setMax(len);
            }
            //如果本地文件存在
            if (apkFile.exists()) {
                downloadedBytes = getLocalFileLength(apkFile);
                if (len != -1) {
                    // 本地文件已完整，无需再下载
                    if (downloadedBytes >= len) {
                        if (progressListener!=null){
                            progressListener.onProgress(100);
                        }
                        return true;
                    }
                    //设置申请开始字节
                    downloadedFileOutputStream.seek(downloadedBytes);
                    // Requests bytes from the local length onward; the file pointer was moved to
                    // the same offset, so new data is appended.
                    conn.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                }
            }
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_PARTIAL) {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // 服务器未按Range续传，返回了整个文件，从头写入
                    downloadedFileOutputStream.seek(0);
                    downloadedBytes = 0;
                }
                BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                byte[] b = new byte[1024];
                int count;
                long totalBytes = downloadedBytes;
                while ((count = in.read(b)) != -1) {
                    downloadedFileOutputStream.write(b, 0, count);
                    // 已经下载的大小
                    totalBytes += count;
                    // Percent of the remote length: 2,560,000 of 5,120,000 bytes gives 50; the
                    // float cast keeps integer division from flooring to 0.
                    int progress = (int) ((float) totalBytes / len * 100);
                    // Only changes are reported, so each 1024-byte read does not trigger its own
                    // callback.
                    if (lastProgress != progress) {
                        if (progressListener!=null){
                            progressListener.onProgress(progress);
                        }
                    }
                    lastProgress = progress;
                }

                downloadedFileOutputStream.close();
                in.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (downloadedFileOutputStream != null) {
                    downloadedFileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // 获取本地文件size
    private long getLocalFileLength(File localFile) {
        long localFileLen;
        FileInputStream fis;
        try {
            fis = new FileInputStream(localFile);
            // Takes available() on a fresh stream as the length; any error gives -1.
            localFileLen = fis.available();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            localFileLen = -1;
        }
        return localFileLen;
    }

    // 获取服务器文件size
    private int getRemoteFileLength(String downUrl) throws IOException {
        URL url = new URL(downUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.connect();
        return conn.getContentLength();
    }


    String getApkPath(){
        return downloadDir+File.separator
                + AppInfo.getInstance().getAppName()
                + File.separator + apkFileName;
    }
}
