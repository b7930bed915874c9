/*
 * Defines the real-name verification pair. The presenter validates and submits a name and ID card
 * number and loads previously saved values, while the view shows them along with empty-field
 * prompts, loading state and toasts, and closes itself.
 */
package com.game.mobile.ui.activity.realname;

import android.content.Context;

import com.game.mobile.ui.activity.LoadingView;
import com.game.mobile.ui.activity.PresenterView;

public interface RealNameContract {
	interface RealNameView extends PresenterView<RealNamePresenter> {
		void showNotice(String notice);
		void showNameAndIdCard(String name, String idCard, boolean exits);
		void showIDCardEmpty();
		void showNameEmpty();
		void closeFragment();
		Context getContext();
		void showSuccess();
		void showLoading();
		void dimissLoading();
		void showToast(String errMsg);
	}

	interface RealNamePresenter extends LoadingView {
		void submit(String name, String idCard);
		void cancel();
	}
}
