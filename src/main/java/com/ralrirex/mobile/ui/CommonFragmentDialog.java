/*
 * Shows a web page full screen inside a support-library DialogFragment, with AgentWeb hosting the
 * WebView inside the title_ll layout. The factory methods put the url and a mode flag into the
 * arguments. onCreateView reads them back, picks which JavaScript bridge the page gets, and starts
 * loading. onStart then stretches the window to full screen with a transparent background. The
 * close button and the back key are handled by listener objects that receive the fragment itself.
 */
package com.ralrirex.mobile.ui;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.game.mobile.ui.activity.pay.GameJSInterface;
import com.game.mobile.ui.agentWebView.AgentWeb;
import com.game.mobile.ui.kf53.JSAndroid;
import com.game.mobile.ui.weight.AndroidBug5497Workaround;
import com.game.mobile.ui.weight.GameBaseLayout;
import com.game.mobile.utils.ResUtil;

public class CommonFragmentDialog extends DialogFragment {

    private View rootView;
    private ImageView loadingView;

    /**
     * Plain mode exposes GameJSInterface to the page under the name "swl350".
     */
    public static CommonFragmentDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        CommonFragmentDialog dialog = new CommonFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Sets "is53kf" so that onCreateView exposes JSAndroid as "Android" instead
     * of GameJSInterface.
     */
    public static CommonFragmentDialog newCustomerServiceInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("is53kf", true);
        CommonFragmentDialog dialog = new CommonFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    AgentWeb agentWeb;
    private boolean customerServiceMode;
    String url;
    /**
     * Read from the "type" argument. Neither factory sets it, so it stays 0 unless a caller adds
     * it to the arguments.
     */
    int dialogType = 0;
    GameBaseLayout titleLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to run before any content is added to the window, so it comes first
        // here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),"tfz_activity_webview"),null);
        // A missing url falls back to an empty string, which is still passed to loadUrl.
        url = getArguments().getString("url", "");
        customerServiceMode = getArguments().getBoolean("is53kf", false);
        dialogType =  getArguments().getInt("type", 0);

        loadingView = rootView.findViewById(ResUtil.getId(getActivity(),"loading_iv"));
        titleLayout = rootView.findViewById(ResUtil.getId(getActivity(),"title_ll"));
        rootView.findViewById(ResUtil.getId(getActivity(),"close_iv")).setOnClickListener(new CloseClickListener(this));

        // The workaround is applied to the host Activity, not to the dialog's window.
        AndroidBug5497Workaround.assistActivity(getActivity());

        // The WebView is attached under titleLayout rather than directly under rootView.
        AgentWeb.AgentBuilder agentBuilder = AgentWeb.with(this)
                .setAgentWebParent(titleLayout);
        if (dialogType == 1) {
            // Type 1 also clears the agent background.
            agentBuilder.setBackgroundColor(Color.TRANSPARENT);
        }
        if (customerServiceMode) {
            agentBuilder.addJavascriptInterface(new JSAndroid(this, getActivity()), "Android");
        } else {
            agentBuilder.addJavascriptInterface(new GameJSInterface(getActivity()), "swl350");
        }
        agentBuilder.setWebChromeClientListener(new WebChromeListener(this));
        agentWeb = agentBuilder.createAgentWeb();
        agentWeb.loadUrl(url);

        // Runs on the WebView that createAgentWeb built. Together with the transparent window set
        // in onStart, this lets whatever is behind the page show through.
        agentWeb.getWebview().setBackgroundColor(Color.TRANSPARENT);

        // Back-key handling goes to DialogBackKeyListener, which holds this fragment.
        getDialog().setOnKeyListener(new DialogBackKeyListener(this));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // MATCH_PARENT in both directions makes the dialog cover the screen. The size is set after
        // super.onStart, once the dialog window exists.
        final int width = ViewGroup.LayoutParams.MATCH_PARENT;
        final int height = ViewGroup.LayoutParams.MATCH_PARENT;

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // 修改宽度为全屏
                window.setLayout(width, height);
                // 消除dialog的边距
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //hide status bar
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
