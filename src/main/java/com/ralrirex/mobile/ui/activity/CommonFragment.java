/*
 * WebView page that loads the url from its arguments only when it is both visible to the user and
 * ready to load. The check runs when views are built and again on each visibility change, so
 * whichever comes last starts the load.
 */
package com.ralrirex.mobile.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.game.mobile.utils.ResUtil;

public class CommonFragment extends BaseWebViewFragment{

  private boolean userVisible;

  @Override protected final void initViews() {
    RelativeLayout rl = (RelativeLayout) getRootView().findViewById(ResUtil.getId(getActivity(),"base_rl"));
    rl.getViewTreeObserver().addOnGlobalLayoutListener(new BaseLayoutListener(this,rl));
    loadUrlIfVisible();
  }

  public static CommonFragment newInstance(String url){
    Bundle bundle = new Bundle();
    bundle.putString("url",url);
    CommonFragment commonFragment = new CommonFragment();
    commonFragment.setArguments(bundle);
    return commonFragment;
  }
  /**
   * Returns the field, which onCreateView has just set to null, so the layout's own WebView is
   * used.
   */
  @Override public final WebView createWebView() {
    return webView;
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    this.userVisible = getUserVisibleHint();
    loadUrlIfVisible();
  }
  private void loadUrlIfVisible() {
    if (userVisible && readyToLoad) {
      loadUrlWithCookies(getArguments().getString("url"));
    }
  }
}
