/*
 * Backs the account page: it forwards the three sub-page taps straight back to the view, performs
 * account switching, and builds the page's texts from locally stored preferences.
 */
package com.game.mobile.ui.activity.account;

import android.content.Context;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.GameSdkHelper;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

class AccountPresenterImpl implements AccountContract.AccountPresenter {

    private final AccountContract.AccountView view;
    /**
     * The SDK's application context, so loadData reads preferences and resources without relying
     * on the fragment's activity.
     */
    private Context context;

    public AccountPresenterImpl(AccountContract.AccountView view){
        this.view = view;
        view.setPresenter(this);
        context = GameSDK.getInstance().getApplication();
    }
    @Override
    public void onChangePwdClicked() {
        view.openChangePwd();
    }

    @Override
    public void onBindPhoneClicked() {
        view.openBindPhone();
    }

    @Override
    public void onRealNameClicked() {
        view.openRealName();
    }

    @Override
    public void onSwitchAccountClicked() {
        // Logs out and finishes the user-center activity, then reopens login only when GAME_TYPE
        // is empty or equals "1"; any other value leaves no login page. Afterwards, any real-name
        // or bind-phone pop held in those static fields gets its success state.
        GameSdkHelper.getInstance().logout();
        view.closeActivity();
        String mType = GameSDK.getInstance().developInfo.getString("GAME_TYPE");
        if (TextUtils.isEmpty(mType)||mType.equals("1")){
            GameSdkHelper.getInstance().openLogin();
        }
        if (GameRealNamePop.gameRealNamePop!=null){
            GameRealNamePop.gameRealNamePop.showSuccess();
        }
        if (GameBindPhonePop.gameBindPhonePop!=null){
            GameBindPhonePop.gameBindPhonePop.showBindSucc();
        }
    }

    /**
     * 刷新界面显示
     */
    @Override
    public void loadData() {
        // Reads username, id_card, bind_phone and is_bind_phone from preferences. The identity
        // line shows the verified label only when an id card is stored, and an empty string
        // otherwise.
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(context);
        String accountInfo = spHelperUtil.get("username","");
        accountInfo = context.getResources().getString(ResUtil.getStringId(context,"game_str_account_information"),accountInfo);
        String idCard = spHelperUtil.get("id_card","");
        String phoneBound = spHelperUtil.get("bind_phone","");
        boolean isBind = spHelperUtil.get("is_bind_phone",false);
        view.showAccountInfo(accountInfo,maskPhone(phoneBound),TextUtils.isEmpty(idCard)?"":context.getResources().getString(ResUtil.getStringId(context,"game_str_verified")),isBind);
    }

    /**
     * 隐藏手机号
     */
    private String maskPhone(String bindPhone) {
        // Numbers of ten characters or fewer, and already masked ones, come back unchanged; for
        // 12345678901, characters 3 to 8 become stars, giving 123******01.
        if(TextUtils.isEmpty(bindPhone)){return bindPhone;}
        if(bindPhone.length()<=10){
            return bindPhone;
        }
        if(bindPhone.contains("*")){
            return bindPhone;
        }
        StringBuilder sb = new StringBuilder(bindPhone);
        sb.replace(3,9,"******");
        bindPhone = sb.toString();
        return bindPhone;
    }
}
