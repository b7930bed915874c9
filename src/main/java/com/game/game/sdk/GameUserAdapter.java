/*
 * Gives every GameUser operation an empty body, with showAccountCenter returning false, so a
 * plug-in subclass overrides only what it supports but must still implement isSupportMethod.
 */
package com.game.game.sdk;

public abstract class GameUserAdapter implements GameUser {

    @Override
    public void init() {
    }

    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String customParams) {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(GameUserExtraData data) {
    }

    @Override
    public void exit() {
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {
    }


    /**
     * Left abstract so that each subclass declares which method names it handles.
     */
    @Override
    public abstract boolean isSupportMethod(String method);
}
