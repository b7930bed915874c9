package com.game.game.sdk;

import com.game.game.sdk.verify.GameToken;

/**
 * Called once a platform login has been saved, with whether the real-name and bind-phone pops
 * are due.
 */
public interface LoginResultLinstener {

    void onLoginSuccess(boolean realNameNeeded, boolean bindPhoneNeeded, GameToken token);
}
