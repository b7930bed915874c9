/*
 * Hosts the pay WebView. newInstance packs the payment parameters into the fragment arguments, and
 * onCreateView configures the WebView and at once asks the presenter to pay, which posts the
 * request back through postUrl. Each navigation is offered to the presenter first, and the
 * presenter uses close(), showToast() and getContext() to leave, notify and launch apps. A
 * presenter must already be attached through setPresenter before the view is created.
 */
package com.game.mobile.ui.activity.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.game.sdk.GamePayParams;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class PayWebViewFragment extends Fragment implements PayContract.PayView {
	private WebView webView;
	private PayContract.PayPresenter presenter;

	@Override
	public void setPresenter(PayContract.PayPresenter payPresenter) {
		attachPresenter(payPresenter);
	}

	public static PayWebViewFragment newInstance(GamePayParams params) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("params", params);
		PayWebViewFragment payFragment = new PayWebViewFragment();
		payFragment.setArguments(bundle);
		return payFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "game_fragment_pay_webview"), null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		//消耗点击事件
		view.setClickable(true);
		webView = view.findViewById(ResUtil.getId(getActivity(), "webview"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDomStorageEnabled(true);
		new GameJSInterface(getActivity(), webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("shouldOverrideUrlLoading = " + url);
				// A true from the presenter stops the WebView from loading the URL; otherwise the
				// base client's default result lets it load normally.
				return presenter.handleUrl(url) || super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// Payment starts as soon as the view exists, so presenter must already be set and the
		// "params" argument from newInstance must be present.
		presenter.pay((GamePayParams) getArguments().getParcelable("params"));
	}

	public void attachPresenter(PayContract.PayPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public Context getContext() {
		// Returns the host activity, which is null once the fragment is detached; the presenter
		// uses it to start the wallet activity and read preferences.
		return getActivity();
	}

	@Override
	public void close() {
		// Finishing the activity, not just the fragment, ends the whole pay screen; a detached
		// fragment does nothing.
		if(getActivity() != null){
			getActivity().finish();
		}
	}

	@Override
	public void postUrl(String url, byte[] postData) {
		webView.postUrl(url, postData);
	}

	@Override
	public void showToast(String str) {
		ToastUtil.showToast(getActivity(), str);
	}

}
