package com.game.mobile.ui.activity.giftbag;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.game.mobile.ui.activity.BaseWebViewFragment;
import com.game.mobile.utils.ResUtil;

public class GiftBagFragment extends BaseWebViewFragment {

    private boolean visibleToUser;

    /**
     * Factory. The url goes into the arguments bundle, so it is still there when the fragment is
     * recreated.
     */
    public static GiftBagFragment newInstance(String url){
        Bundle bundle = new Bundle();
        bundle.putString("url",url);

        GiftBagFragment fragment = new GiftBagFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before or after onViewReady, so both call loadUrlIfReady and
        // whichever call finds the condition true loads the page.
        visibleToUser = getUserVisibleHint();
        loadUrlIfReady();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onViewReady() {

        final RelativeLayout baseLayout = getRootView().findViewById(ResUtil.getId(getActivity(), "base_rl"));
        baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass and keeps the web view's height equal to the measured
                // height of base_rl.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                layoutParams.height = baseLayout.getMeasuredHeight();
            }
        });
        loadUrlIfReady();
    }

    // Loads the page only once the fragment is visible and the base view is ready
    private void loadUrlIfReady() {
        if (visibleToUser && errorPage) {
            loadUrl(getArguments().getString("url"));
        }
    }


}
