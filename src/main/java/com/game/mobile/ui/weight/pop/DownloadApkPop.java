/*
 * Shows a download progress popup that the user can't dismiss, whose label reads the downloaded
 * and total size in megabytes. A caller first passes the total byte count to setMax and then
 * reports whole-number percentages to setProgress. Both calls rebuild the label through
 * setScheduleText, which posts the text update to the UI thread of the hosting Activity.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;

import java.text.DecimalFormat;

/**
 * Desc 更新弹框
 */

public class DownloadApkPop extends BasePopupWindow {
    private TextView updateScheduleTv;
    private ProgressBar updateSchedulePg;

    /**
     * Total size in MB (bytes / 1024 / 1024). It stays 0 until setMax runs, so before that the
     * label reads 0.00 of 0.00.
     */
    private float maxValue;
    private DecimalFormat df = new DecimalFormat("0.00");

    public DownloadApkPop(Activity context) {
        super(context);
        updateScheduleTv = (TextView) getPopupWindowView().findViewById(ResUtil.getId(context, "update_schedule_tv"));
        updateSchedulePg = (ProgressBar) getPopupWindowView().findViewById(ResUtil.getId(context, "update_schedule_pg"));
        updateScheduleTv.setText(String.format(getContext().getString(ResUtil.getStringId(getContext(), "game_str_download_progress")), 0, 0));

        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setFocusable(false);
        //设置popuView从新获取焦点，拦截返回键事件
        getPopupWindowView().setFocusable(true);
        getPopupWindowView().setFocusableInTouchMode(true);//可以捕获物理按键
        // Consuming every key, the back key included, keeps the user from closing the popup while
        // this view holds focus.
        getPopupWindowView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    public void setProgress(int rate) {
        if (updateSchedulePg != null) {
            updateSchedulePg.setProgress(rate);
        }
        setScheduleText(rate);
    }

    public void setMax(long max) {
        // Example: 10485760 bytes gives 10.0, shown as 10.00.
        maxValue = max / 1024.0f / 1024.0f;
        setScheduleText(0);
    }

    private void setScheduleText(int rate) {
        String max = df.format(maxValue);
        // The rate is a percentage of maxValue: with maxValue 10.0 and rate 25 this yields 2.50.
        String value = df.format(rate * maxValue / 100);
        // The label is built on the caller's thread and only the setText below is posted to the UI
        // thread. The cast assumes getContext() is the Activity given to the constructor.
        final String scheduleString = String.format(getContext().getString(ResUtil.getStringId(getContext(), "game_str_download_progress")), value, max);

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateScheduleTv.setText(scheduleString);
            }
        });


    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(GameSDK.getInstance().getApplication()).inflate(ResUtil.getLayoutId(GameSDK.getInstance().getApplication(), "game_pop_download_apk"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

}
