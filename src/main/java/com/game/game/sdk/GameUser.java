package com.game.game.sdk;

/**
 * Channel user plug-in (plug-in type 1 in game_plugin_config.xml). It reports back through
 * GameSDK.onLoginResult, onResult, onLogout and onExitResult.
 */
public interface GameUser {

    void init();

    void login();

    void loginCustom(String customParams);

    void switchLogin();

    boolean showAccountCenter();

    void logout();

    void submitExtraData(GameUserExtraData data);

    void exit();

    void postGiftCode(String code);

    void realNameRegister();

    void queryAntiAddiction();

    /**
     * Whether the plug-in handles the named method, e.g. "exit".
     */
    boolean isSupportMethod(String method);
}
