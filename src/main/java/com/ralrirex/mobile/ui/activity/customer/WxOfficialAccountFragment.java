/*
 * Screen showing a WeChat official account QR image and notice text, with a close button and a
 * title button that leads to saving the layout as an image. newInstance stores the image address
 * in the arguments under "url". initViews, an override from BaseFragment, starts a background
 * BitmapLoadTask for that address when it is non-empty and fills the notice from preferences.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.http.request.BitmapLoadTask;
import com.game.mobile.ui.activity.forgetpwd.BaseFragment;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.permission.PermissionHelper;
import com.game.mobile.utils.sp.SpHelperUtil;

public class WxOfficialAccountFragment extends BaseFragment implements View.OnClickListener {

    public static WxOfficialAccountFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        WxOfficialAccountFragment fragment = new WxOfficialAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Package-visible so WxScreenshotPermissionListener can save this view's contents.
     */
    LinearLayout baseLayout;
    private ImageView closeButton;
    private TextView titleButton;

    ImageView wechatImage;
    private TextView wechatText;

    @Override
    protected void initViews() {
        baseLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(getActivity(), "base_ll"));

        closeButton = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeButton.setOnClickListener(this);
        titleButton = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "right_title_tv"));
        titleButton.setOnClickListener(this);

        wechatImage = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "wechat_iv"));
        wechatText = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "wechat_tv"));
        // getArguments is null when the fragment is built without newInstance, and this call then
        // throws.
        String url = getArguments().getString("url");
        if(!TextUtils.isEmpty(url)){
            // Run on the thread pool executor so the download need not wait behind other
            // AsyncTasks on the default serial executor.
            new BitmapLoadTask(new WxQrImageCallback(this))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
        String notice = SpHelperUtil.getInstance(getActivity()).get("wechat_mp", "");
        // Without a stored notice the layout's own text stays.
        if(!TextUtils.isEmpty(notice)){
            wechatText.setText(notice);
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResUtil.getLayoutId(getActivity(), "tfz_fragment_wx_official_account");
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by reference against the fields set in initViews.
        if (v == closeButton) {
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        } else if (v == titleButton) {
            if (getActivity() != null) {
                // Request code 2 for both storage permissions; saving happens in the listener once
                // they are granted.
                PermissionHelper.requestPermissions(getActivity(), 2,

                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},

                        new WxScreenshotPermissionListener(this));
            }
        }
    }
}
