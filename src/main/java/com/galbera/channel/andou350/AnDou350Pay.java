/*
 * Converts the core SDK's PayInfoEntity into a GamePayParams order and hands it to the
 * GamePlatform singleton's gamePay, using the Activity stored at construction. Fields the entity
 * lacks are filled with fixed values. Each order is built fresh on every call, and the Activity is
 * the only state kept between calls.
 */
package com.galbera.channel.andou350;

import android.app.Activity;
import android.text.TextUtils;

import com.galbera.sdk.sdk_core.module.entity.PayInfoEntity;
import com.galbera.sdk.sdk_core.module.plugin.channel.IPay;
import com.game.game.sdk.GamePayParams;
import com.game.mobile.GamePlatform;
import com.google.gson.Gson;

public class AnDou350Pay implements IPay {

    Activity context;

    public AnDou350Pay(Activity context) {
        this.context = context;
        System.out.println("xxx AnDou350Pay");
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Every method name is reported as supported, whatever string is passed.
        return true;
    }


    @Override
    public void pay(PayInfoEntity payInfo) {
        System.out.println("AnDou350" + new Gson().toJson(payInfo));
        GamePayParams data = new GamePayParams();
        data.setBuyNum(1);//购买数量
        // Buy count and coin count are constants, so an order of any amount still sends one item
        // and 100 coins.
        data.setCoinNum(100);//虚拟币个数
        data.setExtension(payInfo.extra);//扩展参数
        data.setPrice(payInfo.amount + "");//商品价格
        // The product id comes only from the amount, so an amount of 6 gives "goods_6" and orders
        // of equal amount share one id.
        data.setProductId("goods_" + String.valueOf(payInfo.amount));//商品ID
        data.setProductName(payInfo.product_name);//商品名称
        data.setProductDesc(payInfo.product_name);//商品描述
        data.setRoleId(payInfo.role_id);//角色ID
        // A role_level that is empty or not an integer leaves the level at 0; the pay goes on.
        try {
            data.setRoleLevel(Integer.parseInt(payInfo.role_level));//角色等级
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        data.setRoleName(payInfo.role_name);//角色名
        data.setServerId(payInfo.game_sid);//区服ID
        data.setServerName(TextUtils.isEmpty(payInfo.game_sid_name) ? payInfo.game_sid : payInfo.game_sid_name);//区服名称，为空时使用区服ID
        data.setVip("");//VIP等级
        System.out.println("AnDou350 data" + new Gson().toJson(data));
        // The call returns nothing here, so nothing about the payment's outcome comes back through
        // this method.
        GamePlatform.getInstance().gamePay(context, data);
    }
}
