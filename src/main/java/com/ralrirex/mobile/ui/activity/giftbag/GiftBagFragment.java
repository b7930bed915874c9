/*
 * Shows a gift-bag web page whose URL is passed in the fragment arguments, loading it only once
 * the fragment is visible to the user and the base class reports readyToLoad. Both the view setup
 * and each visibility change try the load, so whichever happens last triggers it.
 */
package com.ralrirex.mobile.ui.activity.giftbag;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ralrirex.mobile.ui.activity.BaseWebViewFragment;
import com.game.mobile.utils.ResUtil;

public class GiftBagFragment extends BaseWebViewFragment {
    private boolean userVisible;

    /**
     * Stores the URL under "url" in the arguments, so it can be read back again after the fragment
     * is recreated.
     */
    public static GiftBagFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        GiftBagFragment fragment = new GiftBagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads again on every call where both flags are true, not just the first time.
     */
    private void loadUrlIfVisible() {
        if (userVisible && readyToLoad) {
            loadUrlWithCookies(getArguments().getString("url"));
        }
    }

    @Override
    protected final void initViews() {
        RelativeLayout baseLayout = (RelativeLayout) getRootView().findViewById(ResUtil.getId(getActivity(), "base_rl"));
        // The listener gets both the fragment and the base layout, and is attached before the
        // first load attempt.
        baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new GiftBagLayoutListener(this, baseLayout));

        loadUrlIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the flag back from the superclass instead of using the parameter.
        userVisible = getUserVisibleHint();
        loadUrlIfVisible();
    }
}
