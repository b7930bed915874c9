/*
 * Shows a full-screen tips dialog with a content text and left and right buttons, built from
 * string resource names passed in the arguments. newInstance stores type 1 together with the
 * content and left names. onCreateView resolves those names into text and makes the right button
 * visible only for type 2. onActivityCreated then styles the window and installs the back-key
 * listener. A click on either button first dismisses the dialog and then runs that button's
 * callback, if one is set.
 */
package com.ralrirex.mobile.ui;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;

public class CommonTipsFragmentDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView contentTextView;
    /**
     * Read from the "tag" argument and defaults to empty, since newInstance never sets it.
     */
    private String tag = "";
    private TipsCallback leftCallback;
    private TipsCallback rightCallback;

    /**
     * content is a string resource name, or "name,arg" to format one argument into it. leftTip is
     * a string resource name. The type is fixed at 1, so the right button keeps the visibility it
     * has in the layout.
     */
    public static CommonTipsFragmentDialog newInstance(String content,String leftTip){
        Bundle bundle = new Bundle();
        CommonTipsFragmentDialog dialog = new CommonTipsFragmentDialog();
        bundle.putInt("type",1);
        bundle.putString("contentId", content);
        bundle.putString("leftId", leftTip);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Also clears rightCallback, so after this call a right-button click only dismisses the
     * dialog.
     */
    public final void setLeftCallback(TipsCallback leftCallback){
        this.leftCallback = leftCallback;
        this.rightCallback = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must come before super.onActivityCreated, where DialogFragment puts the view into the
        // dialog. Requesting a window feature after content has been added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setOnKeyListener(new TipsBackKeyListener(this));
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by reference against the two fields set in onCreateView. Any
        // other view is ignored.
        if (v == leftTextView) {

            dismiss();
            if (leftCallback != null) {
                leftCallback.call();
            }
        } else if (v == rightTextView) {

            dismiss();
            if (rightCallback != null) {
                rightCallback.call();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),"tfz_dialog_common_tips"),null);
        leftTextView = rootView.findViewById(ResUtil.getId(getActivity(),"left_tv"));
        leftTextView.setOnClickListener(this);
        rightTextView = rootView.findViewById(ResUtil.getId(getActivity(),"right_tv"));
        rightTextView.setOnClickListener(this);
        contentTextView = rootView.findViewById(ResUtil.getId(getActivity(),"content_tv"));
        String leftId = getArguments().getString("leftId");
        String contentId = getArguments().getString("contentId");
        tag = getArguments().getString("tag","");
        // Defaults to 1 when the argument is absent.
        int type = getArguments().getInt("type",1);
        LogUtil.e("setContent");
        // An empty or missing leftId keeps the text from the layout.
        if(!TextUtils.isEmpty(leftId) && leftTextView != null) {
            String leftText = getResources().getString(ResUtil.getStringId(getActivity(),leftId));
            leftTextView.setText(leftText);
        }

        if(!TextUtils.isEmpty(contentId) && contentTextView != null){
            // "资源名,参数" 形式时带参数格式化
            String[] tips = contentId.split(",");
            String contentTip = "";
            // For "tip_name,5", tips[0] is "tip_name" and "5" is formatted into that resource's
            // text. Anything after a second comma is dropped. The text is resolved through the
            // application's resources, not the Activity's.
            if (tips.length > 1) {
                contentTip = String.format(GameSDK.getInstance().getApplication().getResources().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(),tips[0])),tips[1]);
            } else {
                contentTip = GameSDK.getInstance().getApplication().getResources().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(),tips[0]));
            }
            contentTextView.setText(contentTip);
        }
        // Type 2 makes the right button visible. Type 1, and any other value, leaves it as laid
        // out.
        switch (type){
            case 1:
                break;
            case 2:
                if (rightTextView != null) {
                    rightTextView.setVisibility(View.VISIBLE);
                }
                break;
        }
        LogUtil.e("onCreateView");
        return rootView;
    }
}
