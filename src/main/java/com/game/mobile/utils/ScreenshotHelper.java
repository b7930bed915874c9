/*
 * Renders an activity's decor view into a bitmap, hands it to ScreenshotUtil.saveBitmap, and shows
 * a success toast only when that save returns true.
 */
package com.game.mobile.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Takes a picture of an activity's window, saves it to the album folder beside ScreenshotUtil's
 * pictures and tells the player.
 */
public class ScreenshotHelper {

    private final Activity activity;

    private ScreenshotHelper(Activity activity) {
        this.activity = activity;
    }

    public static ScreenshotHelper create(Activity activity) {
        return new ScreenshotHelper(activity);
    }

    public void takeScreenshot() {
        try {
            View decorView = activity.getWindow().getDecorView();
            // Before its first layout the decor view measures 0, so the display size is used
            // instead; the height below has the same fallback.
            int width = decorView.getWidth() > 0 ? decorView.getWidth() : ScreenUtil.getScreenWidth(activity);
            int height = decorView.getHeight() > 0 ? decorView.getHeight() : ScreenUtil.getScreenHeight(activity);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            if (ScreenshotUtil.saveBitmap(bitmap)) {
                ToastUtil.showToast(activity, activity.getString(ResUtil.getStringId(activity, "game_str_screenshot_success")));
            }
        } catch (Exception e) {
            // Any exception from drawing, saving or the toast lookup is printed and swallowed, so
            // the player sees nothing.
            e.printStackTrace();
        }
    }
}
