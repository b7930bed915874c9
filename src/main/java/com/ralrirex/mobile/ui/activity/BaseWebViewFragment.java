/*
 * Base fragment for a WebView page. onCreateView inflates the layout, picks the WebView (the
 * subclass's createWebView or the layout's own), attaches the JS bridge, sets up the WebView
 * settings and both clients, and only then calls the subclass's initViews. The clients call
 * showLoading and hideLoading as pages start and finish, swapping the loading image and the
 * WebView. loadUrlWithCookies copies cookies from the java.net default handler into the WebView
 * cookie store before loading.
 */
package com.ralrirex.mobile.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.game.mobile.config.UrlConstant;
import com.game.mobile.ui.activity.pay.GameJSInterface;
import com.game.mobile.ui.weight.AndroidBug5497Workaround;
import com.game.mobile.ui.weight.dialog.BaseDialog;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

public abstract class BaseWebViewFragment extends Fragment {

  /**
   * Null when the layout has no loading_iv; hideLoading checks for that.
   */
  private ImageView loadingImage;
  public WebView webView;
  /**
   * Starts true and is read by subclasses before they load; nothing in this class changes it.
   */
  public boolean readyToLoad = true;
  private View rootView;

  protected abstract void initViews();

  public final View getRootView() {
    return rootView;
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated without a parent; the framework attaches the returned view to the container.
    rootView =
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_base_webview"), null);
    // createWebView is called twice here, so it must return the same instance both times, or null
    // both times. Null falls back to the layout's "webview". A WebView kept from an earlier view
    // of this fragment is dropped first, so the new layout's own is used.
    webView = null;
    if (createWebView() != null){
      webView = createWebView();
    } else {
      webView = (WebView) rootView.findViewById(ResUtil.getId(getActivity(), "webview"));
    }
    loadingImage = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "loading_iv"));
    AndroidBug5497Workaround.assistActivity(getActivity());
    // The bridge object is built with the WebView and is not kept in a field here.
    new GameJSInterface(getActivity(), webView);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    if (Build.VERSION.SDK_INT >= 21) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setAllowFileAccess(true); // 允许访问文件
    webView.getSettings().setSupportZoom(true); // 支持缩放
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webView.getSettings().setDomStorageEnabled(true);
    if (Build.VERSION.SDK_INT >= 21) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    // Both clients hold this fragment so page events can toggle the loading views.
    webView.setWebViewClient(new FragmentWebViewClient(this));
    webView.setWebChromeClient(new FragmentWebChromeClient(this));
    // Runs last, after the WebView is fully set up, so a subclass may load a page from initViews.
    initViews();
    return rootView;
  }

  /**
   * Defaults to null, which makes onCreateView use the layout's WebView.
   */
  protected WebView createWebView() {
    return null;
  }

  public final void hideLoading() {
    if (loadingImage != null) {
      loadingImage.clearAnimation();
      loadingImage.setVisibility(View.GONE);
    }
    // Needs onCreateView to have run, since webView is not null-checked.
    webView.setVisibility(View.VISIBLE);
  }

  /**
   * Needs onCreateView to have run and the layout to hold loading_iv.
   */
  public final void showLoading() {
    loadingImage.setVisibility(View.VISIBLE);
    webView.setVisibility(View.GONE);
    BaseDialog.startAnimation(loadingImage);
  }

  /**
   * Copies the java.net cookies whose domain overlaps UrlConstant.currentUrl's host into the WebView
   * for url's host, then loads url. An empty url or a null WebView loads nothing. Any exception,
   * including a default cookie handler that is missing or not a CookieManager, is printed and the
   * page is not loaded.
   */
  public final void loadUrlWithCookies(String url) {
    try {
      if (!TextUtils.isEmpty(url) && webView != null) {
        List<HttpCookie> cookies = ((CookieManager) CookieManager.getDefault()).getCookieStore().getCookies();
        android.webkit.CookieManager webCookieManager = android.webkit.CookieManager.getInstance();
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getActivity());
        // Above API 21 the newer removeSessionCookies and flush are used, otherwise
        // removeSessionCookie and sync. Either way, session cookies already in the WebView store
        // are cleared before copying.
        if (Build.VERSION.SDK_INT > 21) {
          webCookieManager.removeSessionCookies(null);
          webCookieManager.flush();
        } else {
          //移除
          webCookieManager.removeSessionCookie();
          cookieSyncManager.sync();
        }

        for (int i = 0; i < cookies.size(); i++) {
          HttpCookie cookie = cookies.get(i);
          if (cookie.getDomain().contains(extractDomain(UrlConstant.currentUrl)) || extractDomain(UrlConstant.currentUrl).contains(cookie.getDomain())) {
            String cookiesStr = cookie.getName() + "=" + cookie.getValue();
            LogUtil.i("loadUrl getDomain(url) = " + cookie.getDomain() + " name = " + cookie.getName());
            if (Build.VERSION.SDK_INT > 21) {
              webCookieManager.flush();
            } else {
              cookieSyncManager.sync();
            }
            webCookieManager.setAcceptCookie(true);
            // Stored under url's host, not the cookie's own domain, and only as name=value, so
            // attributes such as path and expiry are not carried over.
            webCookieManager.setCookie(extractDomain(url), cookiesStr);

          }
        }
        // The page loads even when no cookie matched.
        webView.loadUrl(url);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static String extractDomain(String str) {
    str = str.replace("http://", "");
    str = str.replace("https://", "");
    if (str.contains("/")) {
      str = str.substring(0, str.indexOf('/'));
    }
    return str;
  }
}
