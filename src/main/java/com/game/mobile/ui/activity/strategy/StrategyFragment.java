/*
 * A web page fragment that loads the URL stored under "url" in its arguments only when the user
 * can see it and the inherited errorPage flag is true. Either onViewReady or setUserVisibleHint
 * may be the call that makes both conditions hold, so each one checks again. A layout listener
 * keeps the web view's height equal to the measured height of the base_rl layout.
 */
package com.game.mobile.ui.activity.strategy;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.game.mobile.ui.activity.BaseWebViewFragment;
import com.game.mobile.utils.ResUtil;

public class StrategyFragment extends BaseWebViewFragment {
    private boolean userVisible;
    @Override
    protected void onViewReady() {
        final RelativeLayout baseLayout = ((RelativeLayout) getRootView().findViewById(ResUtil.getId(getActivity(), "base_rl")));
        baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so the height is copied again on every global
                // layout pass of base_rl.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                layoutParams.height = baseLayout.getMeasuredHeight();
            }
        });
        loadUrlIfReady();
    }
    private void loadUrlIfReady(){
        // Both flags must be true. If the hint arrives before the view is ready, onViewReady
        // performs the load instead.
        if (userVisible && errorPage) {
           loadUrl(getArguments().getString("url"));
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back from the superclass rather than taken straight from the argument.
        userVisible = getUserVisibleHint();
        loadUrlIfReady();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }
    /**
     * The URL goes into the arguments Bundle under "url", the key that loadUrlIfReady reads.
     */
    public static StrategyFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        StrategyFragment fragment = new StrategyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
