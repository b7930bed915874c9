/*
 * Shows a web page full-screen inside a support-library DialogFragment, using a WebView that
 * AgentWeb builds inside the layout's title container. A factory stores the url, and optionally
 * the 53kf flag, in the arguments. onCreateView inflates the layout, and initViews reads those
 * arguments, attaches one JavaScript bridge, loads the page and installs back-key handling.
 * onActivityCreated then removes the dialog title and stretches the window to the full screen on a
 * transparent background.
 */
package com.game.mobile.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.game.mobile.ui.activity.pay.GameJSInterface;
import com.game.mobile.ui.agentWebView.AgentWeb;
import com.game.mobile.ui.agentWebView.WebChromeClientListener;
import com.game.mobile.ui.kf53.JSAndroid;
import com.game.mobile.ui.weight.AndroidBug5497Workaround;
import com.game.mobile.ui.weight.GameBaseLayout;
import com.game.mobile.utils.ResUtil;

public class CommonFragmentDialog extends DialogFragment {
    /**
     * Without the is53kf argument, initViews reads kfMode as false, so this dialog binds
     * GameJSInterface instead of the "Android" bridge.
     */
    public static CommonFragmentDialog newInstance(String url) {

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        CommonFragmentDialog dialog = new CommonFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * @param is53kf 传入的是否是53kf
     */
    public static CommonFragmentDialog newInstance(String url, boolean is53kf) {

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("is53kf", is53kf);
        CommonFragmentDialog dialog = new CommonFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    private GameBaseLayout titleLayout;
    private View rootView;
    private AgentWeb agentWeb;

    private ImageView loadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "game_activity_webview"), null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must come before super.onActivityCreated, which gives the dialog its content view; a
        // window feature requested after that throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    String url;
    /**
     * Read from the "type" argument, which neither factory here puts, so it is 0 unless the
     * arguments are changed after creation.
     */
    private int type = 0;//0默认模式，1透明背景
    private boolean kfMode;//53kf客服专用

    @SuppressLint("JavascriptInterface")
    private void initViews() {
        // Missing arguments fall back to an empty url, kfMode false and type 0.
        url = getArguments().getString("url", "");
        kfMode = getArguments().getBoolean("is53kf", false);
        type = getArguments().getInt("type", 0);
        loadingView = rootView.findViewById(ResUtil.getId(getActivity(), "loading_iv"));
        titleLayout = rootView.findViewById(ResUtil.getId(getActivity(), "title_ll"));
        rootView.findViewById(ResUtil.getId(getActivity(), "close_iv")).setOnClickListener(v -> dismiss());
        AndroidBug5497Workaround.assistActivity(getActivity());
        AgentWeb.AgentBuilder agentBuilder = AgentWeb.with(this)
                .setAgentWebParent(titleLayout);
        if (type == 1) {
            agentBuilder.setBackgroundColor(Color.TRANSPARENT);//透明
        }
        // Only in 53kf mode is JSAndroid exposed to the page, under the JavaScript name "Android";
        // otherwise GameJSInterface is bound further down.
        if (kfMode) {
            agentBuilder
                    .addJavascriptInterface(new JSAndroid(this, getActivity()), "Android");
        }
        agentBuilder.setWebChromeClientListener(new WebChromeClientListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles, titles containing "error" in any letter case, and titles equal to
                // the raw url are skipped, so the header keeps its previous text; for example, a
                // page titled "404 Error" leaves it unchanged.
                if (!TextUtils.isEmpty(title) && !title.toLowerCase().contains("error") && !title.equals(url)) {
                    // Type 0 shows the page title and type 1 blanks it; any other type leaves the
                    // header as it is.
                    switch (type) {
                        case 0:
                            titleLayout.setTitle(title);
                            break;
                        case 1://透明背景，不显示title
                            titleLayout.setTitle("");
                    }
                }
            }
        });
        agentWeb = agentBuilder
                .createAgentWeb();
        if (!kfMode) {
            // Bound to this dialog's WebView, so bridge calls that answer the page (authWeChat,
            // the red-packet reload) reach it.
            new GameJSInterface(getActivity(), agentWeb.getWebview());
        }
        agentWeb.loadUrl(url);
        // Set after createAgentWeb so it applies to the WebView that was actually built, whatever
        // the builder's background setting.
        agentWeb.getWebview().setBackgroundColor(Color.TRANSPARENT);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // While the WebView has history, Back steps through it and is consumed. With no
                // history the listener returns false, so the dialog's normal back handling closes
                // it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    WebView mWebView = agentWeb.getWebview();
                    if (mWebView != null && mWebView.canGoBack()) {
                        // One press sends a key-down and a key-up: both are taken, only the down goes back.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) mWebView.goBack();// 返回前一个页面
                        return true;
                    }
                }
                return false;
            }
        });

    }
}
