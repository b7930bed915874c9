/*
 * Presenter for the account page. It reads saved account fields through SpHelperUtil, masks the
 * phone number and hands the resulting text to the view. The open calls just bounce back to the
 * view, which does the navigation. A confirmed account switch logs out, closes the page and may
 * reopen login.
 */
package com.ralrirex.mobile.ui.activity.account;

import android.content.Context;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.ralrirex.mobile.ui.ActivityStack;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

final class AccountPresenterImpl implements AccountPresenter {

  public AccountPresenterImpl(AccountView view) {
    this.view = view;
    this.view.setPresenter(this);
    // Uses the application context, so the presenter holds no activity.
    context = GameSDK.getInstance().getApplication();
  }

  private final AccountView view;
  private Context context;

  @Override public final void loadAccountInfo() {
    SpHelperUtil helper = SpHelperUtil.getInstance(context);
    String windowTitle = context.getResources()
        .getString(ResUtil.getStringId(context, "tfz_str_account_information"),
            helper.get("username", ""));
    String idCard = helper.get("id_card", "");
    String phoneBound = helper.get("bind_phone", "");
    boolean phone_bound = helper.get("is_bind_phone", false);
    String idVerifiedInfo = "";
    // Masks indexes 3 to 8 of numbers longer than 10 characters, e.g. "13812345678" becomes
    // "138******78". Values that already contain "*", or are 10 characters or shorter, are left as
    // they are.
    if (!TextUtils.isEmpty(phoneBound) && phoneBound.length() > 10 && !phoneBound.contains("*")) {
      StringBuilder stringBuffer = new StringBuilder(phoneBound);
      stringBuffer.replace(3, 9, "******");
      phoneBound = stringBuffer.toString();
    }
    // Left empty unless an id card is saved.
    if (!TextUtils.isEmpty(idCard)) {
      idVerifiedInfo =
          context.getResources().getString(ResUtil.getStringId(context, "tfz_str_verified"));
    }
    view.showAccountInfo(windowTitle, phoneBound, idVerifiedInfo,phone_bound);
  }

  @Override public final void openChangePwd() {
    view.openChangePwd();
  }

  @Override public final void openBindPhone() {
    view.openBindPhone();
  }

  @Override public final void openRealName() {
    view.openRealName();
  }

  @Override public final void onVerifySuccess() {
    ActivityStack.getInstance().logout();
    view.finishAccount();
    String type = GameSDK.getInstance().developInfo.getString("GAME_TYPE");
    // Login is reopened only when GAME_TYPE is empty or "1".
    if (TextUtils.isEmpty(type) || type.equals("1"))
      ActivityStack.getInstance().openLogin();
    // Popups that are still open get their success state.
    if (GameRealNamePop.gameRealNamePop != null) {
      GameRealNamePop.gameRealNamePop.showSuccess();
    }
    if (GameBindPhonePop.gameBindPhonePop != null) {
      GameBindPhonePop.gameBindPhonePop.showBindSucc();
    }
  }
}
