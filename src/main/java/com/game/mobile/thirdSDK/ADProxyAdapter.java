/*
 * Gives every ADProxyListener callback an empty body, so a subclass overrides only the events it
 * cares about. Any event it leaves alone is silently dropped.
 */
package com.game.mobile.thirdSDK;

import android.content.Context;

import java.util.HashMap;

public abstract class ADProxyAdapter implements ADProxyListener {
    public ADProxyAdapter() {
    }

    @Override
    public void onAppAttachCreate(Context context, HashMap<String, String> data) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * uId receives the uid that ADProxyHelper.notifyRegister passes along, unchanged.
     */
    @Override
    public void onRegister(String uId, String channel, boolean isFristRegister) {
    }

    @Override
    public void onLogin(String uId) {
    }

    @Override
    public void onPay(String orderNo, float amount, boolean isSuccess, boolean firstPay) {
    }

    @Override
    public void setRechargeNum(String rechargeMsg) {

    }

    @Override
    public void initComplete() {
    }

    @Override
    public void common(String key, String content) {
    }
}
