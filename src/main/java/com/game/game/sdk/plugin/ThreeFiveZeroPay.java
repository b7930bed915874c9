/*
 * Holds the pay plugin that the plugin factory creates for type 2 and forwards support checks and
 * payments to it. init must run first; until it has set a plugin, isSupport returns false and pay
 * does nothing.
 */
package com.game.game.sdk.plugin;

import com.game.game.sdk.GamePay;
import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GamePluginFactory;

/**
 * 支付插件
 * 提供：初始化(init)、是否支持指定方法(isSupport)、支付(pay)
 */

public class ThreeFiveZeroPay {

	private static ThreeFiveZeroPay instance;
	private GamePay payPlugin;
	
	private ThreeFiveZeroPay() {}
	
	public static ThreeFiveZeroPay getInstance() {
		if(instance == null) {
			instance = new ThreeFiveZeroPay();
		}
		return instance;
	}
	
	public void init() {
		// 2 为支付插件类型
		payPlugin = (GamePay)GamePluginFactory.getInstance().initPlugin(2);
	}

	//是否支持指定方法
	public boolean isSupport(String func) {
		return payPlugin == null ? false : payPlugin.isSupportMethod(func);
	}
	
	//调用支付插件支付
	public void pay(GamePayParams payParams) {
		if(payPlugin != null) {
			payPlugin.pay(payParams);
		}
	}

}
