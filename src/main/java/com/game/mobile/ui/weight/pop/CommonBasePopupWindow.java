package com.game.mobile.ui.weight.pop;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The PopupWindow under every BasePopupWindow. While intercept is on, any close (back key,
 * outside touch, dismiss) calls InterceptListener.onBack instead of closing.
 */
public class CommonBasePopupWindow extends PopupWindow {
    private boolean intercept;
    private InterceptListener interceptListener;
    private boolean backPressEnable = true;
    private boolean closing;

    public CommonBasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    void setBackPressEnable(boolean backPressEnable) {
        this.backPressEnable = backPressEnable;
    }

    /**
     * Close asked for by the owner's code, as opposed to the back key or an outside touch.
     */
    void close() {
        closing = true;
        try {
            dismiss();
        } finally {
            closing = false;
        }
    }

    @Override
    public void dismiss() {
        if (intercept) {
            if (interceptListener != null) {
                interceptListener.onBack();
            }
            return;
        }
        if (!backPressEnable && !closing) {
            return;
        }
        super.dismiss();
    }

    public interface InterceptListener {
        void onBack();
    }
}
