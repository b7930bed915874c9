package com.ralrirex.sdk;

import android.app.Activity;

import com.ralrirex.game.sdk.TfzPay;
import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.sdk.control.ThirdSDK;

public class SDKPay implements TfzPay {

    public SDKPay(Activity activity) {


    }

    /**
     * 判断指定的支付方式是否支持
     */
    @Override
    public boolean isSupportMethod(String payMethod) {
        // Every pay method reports as supported.
        return true;
    }

    /**
     * 这里是调用第三方支付的入口
     */
    @Override
    public void pay(TfzPayParams tfzPayParams) {
        // The params are forwarded unchanged to the ThirdSDK singleton.
        ThirdSDK.getInstance().paySDK(tfzPayParams);
    }

}
