/*
 * Callbacks for app lifecycle, account, payment, readiness and free-form events, which
 * ADProxyHelper sends to one implementation loaded by class name. Implementations need a
 * no-argument constructor for that loading.
 */
package com.game.mobile.thirdSDK;

import android.content.Context;

import java.util.HashMap;

public interface ADProxyListener {

    void onAppAttachCreate(Context context, HashMap<String, String> data);

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRegister(String uid, String account, boolean isFristRegister);

    void onLogin(String uid);

    void onPay(String orderNo, float amount, boolean isSuccess, boolean isFirstPay);

    void setRechargeNum(String rechargeMsg);

    void initComplete();

    /**
     * A free-form key/content pair, forwarded by ADProxyHelper.notifyCommon.
     */
    void common(String key, String content);

}
