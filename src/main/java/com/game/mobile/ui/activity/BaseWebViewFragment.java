/*
 * Fragment base that inflates a layout holding a WebView and a loading image, configures the
 * WebView, attaches a GameJSInterface, and then calls the subclass hook onViewReady. Settings
 * cover JavaScript, DOM storage, file access and zoom. Pages are opened through loadUrl, which
 * first copies matching cookies from the java.net default cookie store into the WebView's cookie
 * manager. The default WebViewClient shows the spinning loading image while a page loads and
 * reveals the WebView when it finishes. A WebChromeClient keeps errorPage in step with the page
 * title.
 */
package com.game.mobile.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.game.mobile.ui.activity.pay.GameJSInterface;
import com.game.mobile.ui.weight.AndroidBug5497Workaround;
import com.game.mobile.ui.weight.dialog.BaseDialog;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

public abstract  class BaseWebViewFragment extends Fragment {

    public WebView webView;
    private ImageView loadingView;

    /**
     * Starts true and is updated on each non-empty page title: true when the title contains
     * "error" in any letter case, false otherwise. An empty title keeps the last value.
     */
    public boolean errorPage = true;

    private View  rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A getLayoutResId() of 0 selects the default layout game_fragment_base_webview. A custom
        // layout must hold a view with id webview unless createWebView supplies the WebView.
        rootView =  LayoutInflater.from(getActivity()).inflate(getLayoutResId()==0? ResUtil.getLayoutId(getActivity(),"game_fragment_base_webview"):getLayoutResId(),null);

        initWebView();
        return rootView;
    }

    private void initWebView() {
        // A non-null WebView from a subclass's createWebView takes precedence over the layout's
        // webview view.
        if(createWebView()!=null){
            webView = createWebView() ;
        }else {
            webView = (WebView) rootView.findViewById(ResUtil.getId(getActivity(), "webview"));
        }
        loadingView = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(),"loading_iv"));
        AndroidBug5497Workaround.assistActivity(getActivity());

        new GameJSInterface(getActivity(), webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 允许javascript自动打开窗口
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webView的大小
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.getSettings().setDomStorageEnabled(true); // 缓存[localStorage]
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if(!TextUtils.isEmpty(title)){

                    if(title.toLowerCase().contains("error")){
                        errorPage = true;
                    }else {
                        errorPage = false ;
                    }

                }

            }
        });

       // Called last so subclasses see a fully configured WebView and may load a page right away.
       onViewReady();
    }

    public void loadUrl(String url) {

        try {

            if (!TextUtils.isEmpty(url) && webView != null ) {


                // Reads the JVM-wide default cookie handler. If it is not a
                // java.net.CookieManager, the cast throws, the catch below prints the error, and
                // the page is not loaded.
                List<HttpCookie> cookies = ((CookieManager) CookieManager.getDefault()).getCookieStore().getCookies();

                android.webkit.CookieManager instance  =android.webkit.CookieManager.getInstance();

                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getActivity());
                // Session cookies left from earlier loads are cleared first, using the call that
                // matches the API level.
                if (Build.VERSION.SDK_INT > 21) {
                    instance.removeSessionCookies(null);
                    instance.flush();
                } else {
                    instance.removeSessionCookie();
                    cookieSyncManager.sync();
                }
                String cookieStr = "";
                String host = Uri.parse(url).getHost();
                for (int i = 0; i < cookies.size(); i++) {
                    HttpCookie cookie = cookies.get(i);
                    // Only cookies whose domain matches the URL's host are copied. A URL without a
                    // host copies none but is still loaded.
                    if (host == null || !HttpCookie.domainMatches(cookie.getDomain(), host)) {
                        continue;
                    }
                    // Each matching cookie is set on its own as name=value, so cookies a=1 and b=2
                    // become two setCookie calls against the same domain.
                    cookieStr = cookie.getName() + "=" + cookie.getValue();

                    LogUtil.i("loadUrl getDomain(url) = " + cookie.getDomain() + " name = " + cookie.getName());
                    if (Build.VERSION.SDK_INT > 21) {
                        instance.flush();
                    } else {
                        cookieSyncManager.sync();
                    }
                    instance.setAcceptCookie(true);
                    instance.setCookie(getDomain(url), cookieStr);
                }

                webView.loadUrl(url);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String getDomain(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            int index = url.indexOf('/');
            url = url.substring(0, index);
        }
        return url;
    }

    /**
     * Hides the WebView while the loading image animates; the default client pairs this with
     * hideLoading on page start and finish.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        BaseDialog.startAnimation(loadingView);
    }

    public void hideLoading() {

        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
        webView.setVisibility(View.VISIBLE);
    }


    /**
     * A subclass that overrides this must call showLoading and hideLoading itself if it still
     * wants the loading image.
     */
    public  WebViewClient createWebViewClient (){

       return new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        };


    }

    protected WebView createWebView(){
        return null ;
    }

    /**
     * Called once from onCreateView after the WebView has been configured.
     */
    protected abstract void onViewReady() ;
    /**
     * Return 0 to use the default layout.
     */
    protected abstract int getLayoutResId() ;

    public View getRootView() {
        return rootView;
    }
}
