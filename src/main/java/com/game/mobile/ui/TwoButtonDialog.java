/*
 * A tips dialog with a content text and up to two buttons, built on the framework
 * android.app.DialogFragment. newInstance stores string-resource names in the arguments, and
 * initViews, run from onCreateView, resolves them through ResUtil and setContent. setCustomView
 * takes effect only if called before the view is created. Listeners and autoDismiss are read at
 * click time, so they can be set any time before a click. showAllowingStateLoss adds the dialog
 * through a transaction that may commit after the host's state is saved.
 */
package com.game.mobile.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;

import java.lang.reflect.Field;

public class TwoButtonDialog extends DialogFragment implements View.OnClickListener {
    public static TwoButtonDialog newInstance(String content, String leftTV, String rightTV, int type) {

        Bundle bundle = new Bundle();
        TwoButtonDialog tipDialog = new TwoButtonDialog();
        bundle.putInt("type", type);
        bundle.putString("contentId", content);
        bundle.putString("leftId", leftTV);
        // rightId is stored only when it is non-null; otherwise the right button keeps the
        // layout's own text.
        if (rightTV != null) bundle.putString("rightId", rightTV);
        tipDialog.setArguments(bundle);
        return tipDialog;
    }

    public interface ChoiceListener {
        void onChoice(int choice, String tag);
    }

    /**
     * Protected so SingleButtonDialog can fire leftListener from its own click handler.
     */
    protected ChoiceListener leftListener;
    protected ChoiceListener rightListener;

    protected String tag = "";

    private TextView rightButton;
    private TextView leftButton;
    private TextView contentText;
    private boolean autoDismiss = true;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the window size comes only from setLayout in
        // onActivityCreated.
        rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "game_dialog_common_tips"), null);
        rootView.setBackgroundResource(ResUtil.getDrawableId(getActivity(), "game_btn_bg_white_1"));
        initViews();
        LogUtil.e("CommonTipsFragmentDialog----------onCreateView");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Height is 80% of the screen. Width is the larger of 80% of the screen width and 95% of
        // the shorter side. Portrait 1080×2340 gives max(864, 1026) = 1026 wide by 1872 high;
        // landscape 2340×1080 gives max(1872, 1026) = 1872 wide by 864 high.
        int h = (int) (height*0.8f);
        getDialog().getWindow().setLayout(  (int) Math.max(width * 0.80f, (height > width ? width : height) * 19.0f / 20.0f), h);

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

    public void setListeners(ChoiceListener leftListener, ChoiceListener rightListener) {
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }


    ViewGroup contentScroll;
    private View customView;

    private void initViews() {
        leftButton = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "left_tv"));
        leftButton.setOnClickListener(this);
        rightButton = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "right_tv"));
        rightButton.setOnClickListener(this);
        String rightId = getArguments().getString("rightId");
        if (rightId != null) {
            // Resolved through the application's resources by resource name; a name with no
            // matching string makes the lookup fail here.
            rightButton.setText(getStringByName(rightId));
        }

        contentText = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "content_tv"));
        contentScroll = (ScrollView) rootView.findViewById(ResUtil.getId(getActivity(), "sv_content"));
        String leftId = getArguments().getString("leftId");
        String contentId = getArguments().getString("contentId");
        // Neither factory puts "tag", so the one an earlier setContent stored stays (empty if none).
        tag = getArguments().getString("tag", tag);
        // The factory always puts type, so the default of 1 applies only to arguments built some
        // other way.
        int type = getArguments().getInt("type", 1);
        // The views are already found at this point, so the null checks in setContent pass and the
        // texts are applied. Calling setContent earlier only stores the tag.
        setContent(contentId, leftId, tag, type);
        // A view set through setCustomView replaces the whole scroll content, including
        // contentText.
        if (customView != null) {
            contentScroll.removeAllViews();
            contentScroll.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setCustomView(View contentView, String leftBtn, String rightBtn) {
        // Read once in initViews, so this only takes effect when called before onCreateView.
        this.customView = contentView;
    }

    String getStringByName(String name) {
        return GameSDK.getInstance().getApplication().getResources().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), name));
    }

    public void setContent(String content, String leftTV, String tag, int type) {
        LogUtil.e("setContent");
        if (!TextUtils.isEmpty(leftTV) && leftButton != null) {

            String left = getResources().getString(ResUtil.getStringId(getActivity(), leftTV));
            leftButton.setText(left);
        }
        // The content is "name" or "name,arg". The first part names a string resource, and the
        // second, when present, is passed as that resource's single format argument; parts after
        // the second are dropped. For example, "name,5" formats the resource with "5".
        if (!TextUtils.isEmpty(content) && contentText != null) {
            String finalStr = "";
            String[] split = content.split(",");
            if (split.length > 1) {
                finalStr = String.format(GameSDK.getInstance().getApplication().getResources().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), split[0]), split[1]));
            } else {
                finalStr = GameSDK.getInstance().getApplication().getResources().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), split[0]));
            }
            contentText.setText(finalStr);
        }
        this.tag = tag;//标记传递，以区分发送消息的来源
        // Type 2 makes the right button visible; type 1 and any other value leave its visibility
        // as the layout defines it.
        switch (type) {
            case 1:

                break;
            case 2:
                if (rightButton != null) rightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    public void onClick(View v) {
        // The left button reports 0 and the right reports 1, each with the tag, so one listener
        // can tell which dialog and which button fired.
        if (v == leftButton) {
            if (leftListener != null) leftListener.onChoice(0, tag);
        } else if (v == rightButton) {
            if (rightListener != null) rightListener.onChoice(1, tag);
        }
        // With autoDismiss set to false, the dialog stays open after a click until the caller
        // dismisses it.
        if (autoDismiss) dismiss();
    }

    /**
     * Sets the same two private flags DialogFragment.show sets, by reflection, then commits with
     * commitAllowingStateLoss, so showing after onSaveInstanceState does not throw. If either
     * field cannot be found or set, the error is printed and the transaction still commits.
     */
    public void showAllowingStateLoss(FragmentManager fragmentManager, String mTag) {
        try {
            // 获取mDismissed字段
            Field f = DialogFragment.class.getDeclaredField("mDismissed");
            f.setAccessible(true);
            f.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            // 获取mShownByMe字段
            Field f = DialogFragment.class.getDeclaredField("mShownByMe");
            f.setAccessible(true);
            f.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, mTag);
        ft.commitAllowingStateLoss();
    }
}
