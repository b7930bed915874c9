/*
 * A one-button notice that reuses TwoButtonDialog's arguments, listener fields and tag but builds
 * its own view from game_dialog_tip2, where only iv_quit is wired. The window is sized from the
 * shorter screen side at a fixed aspect ratio. Outside touches and Back both do nothing, so in
 * this code the quit view is the user's only way to close it.
 */
package com.game.mobile.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;

public class SingleButtonDialog extends TwoButtonDialog implements View.OnClickListener {
    /**
     * Uses the same argument keys as TwoButtonDialog, with no rightId.
     */
    public static SingleButtonDialog newInstance(String content, String leftTV, int type) {

        Bundle bundle = new Bundle();
        SingleButtonDialog tipDialog = new SingleButtonDialog();
        bundle.putInt("type", type);
        bundle.putString("contentId", content);
        bundle.putString("leftId", leftTV);
        tipDialog.setArguments(bundle);
        return tipDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e("CommonTipsFragmentDialog2----------onCreateView");
        FrameLayout rootView = (FrameLayout) inflater.inflate(ResUtil.getLayoutId(getActivity(), "game_dialog_tip2"), null);
        rootView.findViewById(ResUtil.getId(getActivity(), "iv_quit")).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // This super is TwoButtonDialog.onActivityCreated, which also sizes the window and
        // installs a back-key listener. The setLayout and listener below run after it and replace
        // both.
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Taking the shorter side keeps the size the same in either orientation. For a 1080×2340
        // screen: width 1080, adapterWidth 972 and height 972*373/719 ≈ 504.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        int adapterWidth = width * 9 / 10;
        int height = (int) (adapterWidth * 373.0f / 719.0f);
        getDialog().getWindow().setLayout(adapterWidth, height);

        getDialog().setCanceledOnTouchOutside(false);


        // 不响应物理返回按钮
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then reports choice 0 with the current tag through leftListener;
        // rightListener is never called here.
        dismiss();
        if (leftListener != null) leftListener.onChoice(0, tag);
    }
}
