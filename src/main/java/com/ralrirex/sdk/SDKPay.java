/*
 * Payment adapter that reports every pay method as supported and forwards each pay request to the
 * ThirdSDK singleton's paySDK.
 */
package com.ralrirex.sdk;

import android.app.Activity;

import com.game.game.sdk.GamePay;
import com.game.game.sdk.GamePayParams;
import com.ralrirex.sdk.control.ThirdSDK;

public class SDKPay implements GamePay {

    public SDKPay(Activity activity) {


    }

    /**
     * 判断指定的支付方式是否支持
     */
    @Override
    public boolean isSupportMethod(String payMethod) {
        return true;
    }

    /**
     * 这里是调用第三方支付的入口
     */
    @Override
    public void pay(GamePayParams tfzPayParams) {
        ThirdSDK.getInstance().paySDK(tfzPayParams);
    }

}
