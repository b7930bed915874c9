/*
 * Captures a View as a bitmap and writes it as a PNG under a folder named after the app. The
 * folder is on external storage when it is mounted and in the app's cache directory otherwise.
 * Both short save helpers build the path the same way and name the file after the current time in
 * whole seconds. Two saves within one second therefore share a name, and the later one overwrites
 * the earlier. After writing, a media-scanner broadcast sent through the SDK-held context lets
 * gallery apps see the image.
 */
package com.game.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.game.game.sdk.GameSDK;
import com.game.mobile.info.AppInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ScreenshotUtil {
    public static boolean saveViewScreenshot(View view){
        // Stays false if the SDK has no context or if any step, including capturing the view,
        // throws.
        boolean result = false;
        try {
            Context context = GameSDK.getInstance().getContext();
            if (null != context) {
                String path = getSaveDirectory(context) + "/" + AppInfo.getInstance().getAppName() + "/";
                String filename = System.currentTimeMillis() / 1000 + ".png";
                result = saveBitmap(getViewBitmap(view), path, filename);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  result;
    }

    public static boolean saveBitmap(Bitmap bitmap){
        String path = getSaveDirectory(GameSDK.getInstance().getContext()) + "/" + AppInfo.getInstance().getAppName() + "/";
        String filename = System.currentTimeMillis() / 1000 + ".png";
        return saveBitmap(bitmap, path, filename);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, String filename){
        boolean result = false;
        OutputStream fileOutputStream = null;
        try {
            File filePath = new File(path);
            // Missing parent folders are created first so that createNewFile and the output stream
            // can open the file.
            if (!filePath.exists()) filePath.mkdirs();
            File file = new File(path, filename);
            if (!file.exists()) file.createNewFile();
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            if (fileOutputStream != null) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
            GameSDK.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE , Uri.fromFile(file)));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }finally {
            try {
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap getViewBitmap(View v) {
        // Measuring with UNSPECIFIED specs lets the view report its natural size before the cache
        // is built. The returned bitmap is the view's drawing cache.
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    public static String getSaveDirectory(Context context){
        String savepath;
        // Falls back to the cache directory when external storage is not mounted, for example when
        // it is unmounted or read-only.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savepath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            savepath = context.getCacheDir().getPath();
        }
        return savepath;
    }
}
