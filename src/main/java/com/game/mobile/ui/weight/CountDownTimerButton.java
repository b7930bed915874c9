/*
 * Counts down 60 seconds on a button in one-second ticks, showing the seconds left and keeping the
 * button disabled until the count ends. It then re-enables the button with a custom or default
 * label. Callers start it with start().
 */
package com.game.mobile.ui.weight;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;

public class CountDownTimerButton extends CountDownTimer {

    public Button button;
    private String unit;
    private String msg;
    private boolean btnEnable;

    public boolean isBtnEnable() {
        return btnEnable;
    }

    public void setBtnEnable(boolean btnEnable) {
        this.btnEnable = btnEnable;
    }

    /**
     * Sets no button, unit or label, so the button field must be assigned before the timer runs.
     */
    public CountDownTimerButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CountDownTimerButton(Button button) {
        super(60000, 1000);
        this.button = button;
        button.setEnabled(false);
        unit = GameSDK.getInstance().getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getContext(),"game_str_second"));
    }

    public CountDownTimerButton(Button button,String msg) {
        super(60000, 1000);
        this.button = button;
        this.msg=msg;
        button.setEnabled(false);
        unit = GameSDK.getInstance().getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getContext(),"game_str_second"));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds left plus the unit string: 42,500 ms shows "42" followed by the unit.
        button.setText(millisUntilFinished / 1000+unit);
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        btnEnable=true;
        // An empty or absent msg falls back to the default get-code string.
        if (!TextUtils.isEmpty(msg)){
            button.setText(msg);
        }else {
        button.setText(GameSDK.getInstance().getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getContext(),"game_str_login_get_code")));
        }
    }

}
