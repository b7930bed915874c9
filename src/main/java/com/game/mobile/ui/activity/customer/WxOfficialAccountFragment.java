/*
 * Shows an account screen with an image loaded from the url argument and a name taken from
 * preferences, and can save the whole panel as an image. initViews reads the argument and starts
 * the image load. The save button requests storage permissions and then writes a snapshot of the
 * container layout. The close icon simply goes back.
 */
package com.game.mobile.ui.activity.customer;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.http.request.BitmapCallback;
import com.game.mobile.http.request.BitmapLoadTask;
import com.game.mobile.ui.activity.forgetpwd.BaseFragment;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.permission.PermissionHelper;
import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * 微信公众号
 */

public class WxOfficialAccountFragment extends BaseFragment implements View.OnClickListener {

    private ImageView qrImage;
    private ImageView closeIv;
    private TextView wechatText;
    private TextView saveButton;
    /**
     * The base_ll layout; the save action captures this view, with its image and text together.
     */
    private LinearLayout container;

    public static WxOfficialAccountFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        // The URL travels in the arguments, which the framework keeps when it recreates the
        // fragment.
        bundle.putString("url", url);
        WxOfficialAccountFragment fragment = new WxOfficialAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == closeIv) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v == saveButton) {
            if (getActivity() != null) {
                // Permissions use request code 2; a denial leaves the screen unchanged and shows
                // nothing.
                PermissionHelper.requestPermissions(getActivity(), 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // The success toast appears only when the save returns true.
                        if (ScreenshotUtil.saveViewScreenshot(container)) {
                            ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "game_str_save_success")));
                        }
                    }

                    @Override
                    public void onPermissionDenied(String[] permissions, boolean foreverDenied) {
                    }
                });

            }
        }
    }

    @Override
    protected void initViews() {
        container = (LinearLayout) rootView.findViewById(ResUtil.getId(getActivity(), "base_ll"));
        closeIv = (ImageView)rootView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);

        saveButton = (TextView)rootView.findViewById(ResUtil.getId(getActivity(), "right_title_tv"));
        saveButton.setOnClickListener(this);

        qrImage = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "wechat_iv"));
        wechatText = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "wechat_tv"));
        // An empty url skips loading and leaves the image as the layout defines it.
        String url = getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) {
            // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            new BitmapLoadTask(new BitmapCallback() {
                @Override
                public void onLoaded(Bitmap result) {
                    qrImage.setImageBitmap(result);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

        }
        // The name text is replaced only when the wechat_mp preference is not empty.
        String mp = SpHelperUtil.getInstance(getActivity()).get("wechat_mp", "");
        if (!TextUtils.isEmpty(mp)) {
            wechatText.setText(mp);
        }
    }

    @Override
    protected int getLayoutResId() {
        // The layout is looked up by resource name through ResUtil.
        return ResUtil.getLayoutId(getActivity(), "game_fragment_wx_official_account");
    }
}
