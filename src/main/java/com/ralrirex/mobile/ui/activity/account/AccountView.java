/*
 * The presenter pushes the title, masked phone and verified text through showAccountInfo, and
 * drives navigation through the open and finish calls.
 */
package com.ralrirex.mobile.ui.activity.account;

import android.content.Context;

/**
 * The account page as its presenter sees it.
 */
public interface AccountView {
    void setPresenter(Object presenter);

    Context getContext();

    void showAccountInfo(String windowTitle, String phoneBoundInfo, String idVerifiedInfo, boolean phone_bound);

    void openChangePwd();

    void openBindPhone();

    void openRealName();

    void finishAccount();
}
