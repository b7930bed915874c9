package com.game.mobile.ui.activity.account;

import com.game.mobile.ui.activity.LoadingView;
import com.game.mobile.ui.activity.PresenterView;

/**
 * Contract between the account page and its presenter. The presenter's loadData triggers a
 * refresh that ends in showAccountInfo.
 */
public interface AccountContract {
    interface AccountView extends PresenterView<AccountPresenter> {
        /**
         * The last flag drives both the row visibility and which phone page opens.
         */
        public void showAccountInfo(String accountInfo, String phoneStared, String idState, boolean isBind);
        public void openChangePwd();
        public void openBindPhone();
        public void openRealName();
        public void closeActivity();
    }
    interface AccountPresenter extends LoadingView{
        public void onChangePwdClicked();
        public void onBindPhoneClicked();
        public void onRealNameClicked();
        public void onSwitchAccountClicked();
    }
}
