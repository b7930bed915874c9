/*
 * A web-view fragment that keeps its target URL in its arguments under "url" and loads it only
 * when the visibility hint and the inherited errorPage flag are both true. onViewReady and
 * setUserVisibleHint run the same check, so the load is tried from whichever of the two comes
 * later.
 */
package com.game.mobile.ui.activity.redbag;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.game.mobile.ui.activity.BaseWebViewFragment;
import com.game.mobile.utils.ResUtil;

public class RedBagFragment extends BaseWebViewFragment {

    private boolean userVisible;

    /**
     * The URL goes into the arguments bundle rather than a field, so getArguments still returns it
     * after the system recreates the fragment.
     */
    public static RedBagFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        RedBagFragment redBagFragment = new RedBagFragment();
        redBagFragment.setArguments(bundle);
        return redBagFragment;
    }


    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onViewReady() {
        RelativeLayout rlBase = (RelativeLayout) (getRootView().findViewById(ResUtil.getId(getActivity(), "base_rl")));
        rlBase.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, rlBase));
        loadUrlIfReady();
    }

    @Override
    public WebView createWebView() {
        return webView;
    }

    private void loadUrlIfReady() {
        // Both flags must hold. If either is false nothing loads here, and a later call from
        // either entry point tries again.
        if (userVisible && errorPage) {
            loadUrl(getArguments().getString("url"));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onViewReady, so onViewReady also retries the load.
        userVisible = getUserVisibleHint();
        loadUrlIfReady();
    }
}
