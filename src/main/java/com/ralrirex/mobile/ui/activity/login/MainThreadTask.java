package com.ralrirex.mobile.ui.activity.login;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;

/**
 * Tells the player, on the main thread, that the new account and password were saved to the
 * album.
 */
final class MainThreadTask implements Runnable {
    final LoginFragment fragment;

    MainThreadTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showToast(GameSDK.getInstance().getApplication().getString(
                ResUtil.getStringId(GameSDK.getInstance().getApplication(), "game_str_account_password_saved_to_the_phone_album")));
    }
}
