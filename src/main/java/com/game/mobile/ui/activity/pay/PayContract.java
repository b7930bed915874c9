/*
 * Defines the pay screen's view and presenter pair. The presenter builds and posts the payment
 * request and decides which WebView URLs go to a wallet app, while the view posts, toasts and
 * closes.
 */
package com.game.mobile.ui.activity.pay;

import android.content.Context;

import com.game.game.sdk.GamePayParams;
import com.game.mobile.ui.activity.LoadingView;
import com.game.mobile.ui.activity.PresenterView;

public interface PayContract {
	interface PayView extends PresenterView<PayPresenter> {
		void close();
		void showToast(String tips);
		void postUrl(String url, byte[] postData);
		Context getContext();
	}

	interface PayPresenter extends LoadingView {
		boolean handleUrl(String mUrl);
		void pay(GamePayParams extraParam);
		void cancel();
	}
}
