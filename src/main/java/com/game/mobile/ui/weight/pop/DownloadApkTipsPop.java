/*
 * Asks the user whether to update, showing a message, an update button and an optional cancel
 * button, and reports the choice to a DownloadApktipsListener. Outside touches and key presses
 * can't close the popup. Either button runs its listener callback first and then dismisses the
 * popup.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;

/**
 * Desc 更新弹框
 */

public class DownloadApkTipsPop extends BasePopupWindow {

    private TextView contentTv;
    private TextView updateNowTv;
    private TextView cancelTv;


    public DownloadApkTipsPop(Activity context, String content, boolean showCancel, DownloadApktipsListener downloadApktipsListener) {
        super(context);
        contentTv = (TextView) getPopupWindowView().findViewById(ResUtil.getId(context, "update_content_tv"));
        updateNowTv = (TextView) getPopupWindowView().findViewById(ResUtil.getId(context, "update_now_tv"));
        cancelTv = (TextView) getPopupWindowView().findViewById(ResUtil.getId(context, "cancel_tv"));
        // When showCancel is false, the cancel button is removed from the layout, leaving update
        // as the only way out.
        cancelTv.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // A null or empty content falls back to the default update tips string.
        contentTv.setText(TextUtils.isEmpty(content) ? context.getResources().getString(ResUtil.getStringId(context, "game_str_update_tips")) : content);

        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setFocusable(false);
        //设置popuView从新获取焦点，拦截返回键事件
        getPopupWindowView().setFocusable(true);
        getPopupWindowView().setFocusableInTouchMode(true);//可以捕获物理按键
        // Returning true swallows all key events, back included, while the view has focus.
        getPopupWindowView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the popup is still dismissed below.
                if (v == updateNowTv) {
                    if (downloadApktipsListener != null) {
                        downloadApktipsListener.update();
                    }
                } else if (v == cancelTv) {
                    if (downloadApktipsListener != null) {
                        downloadApktipsListener.cancel();
                    }
                }
                // Dismissal comes after the callback for both buttons, so a callback that checks
                // isShowing still sees the popup open.
                if (getPopupWindow() != null && getPopupWindow().isShowing()) {
                    getPopupWindow().dismiss();
                }
            }
        }, updateNowTv, cancelTv);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(GameSDK.getInstance().getApplication()).inflate(ResUtil.getLayoutId(GameSDK.getInstance().getApplication(), "game_pop_download_apk_tips"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    /**
     * Callbacks for the two buttons: a click on update calls update, a click on cancel calls
     * cancel, each before the popup is dismissed.
     */
    public interface DownloadApktipsListener {
        void update();

        void cancel();
    }
}
