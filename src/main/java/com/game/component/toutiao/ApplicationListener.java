/*
 * Reads the install channel from HumeSDK when the application proxy is created, saves it in shared
 * preferences under TOUTIAO_CHANNEL and logs it with the HumeSDK version. The base-context and
 * configuration-change callbacks do nothing.
 */
package com.game.component.toutiao;

import android.content.Context;
import android.content.res.Configuration;

import com.bytedance.hume.readapk.HumeSDK;
import com.game.game.sdk.GameApplicationListener;
import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

public class ApplicationListener implements GameApplicationListener {



    @Override
    public void onProxyCreate() {

        // GameSDK must already hold the application, because both the channel lookup and the
        // preference store use it.
        LogUtil.i("ApplicationListener");
        //get channel
        String channel = HumeSDK.getChannel(GameSDK.getInstance().getApplication());
        //将渠道号存入sp内
        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("TOUTIAO_CHANNEL", channel);
        LogUtil.i("TOUTIAO_CHANNEL "+ channel+ ","+HumeSDK.getVersion());

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {


    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
