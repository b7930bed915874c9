/*
 * Wraps the user plugin that the plugin factory creates for type 1 and passes login, account,
 * extra-data, exit and gift-code calls through to it. init both obtains the plugin and calls the
 * plugin's own init, so it must run before any other method. Until then each method finds a null
 * plugin and silently does nothing, and isSupport returns false.
 */
package com.game.game.sdk.plugin;

import com.game.game.sdk.GamePluginFactory;
import com.game.game.sdk.GameUser;
import com.game.game.sdk.GameUserExtraData;

/**
 * 用户插件
 * 执行用户接口：login/switchLogin/showAccountCenter/logout/submitExtraData/exit/postGiftCode
 */

public class ThreeFiveZeroUser {

	private static ThreeFiveZeroUser instance;
	private GameUser userPlugin;
	
	private ThreeFiveZeroUser() {}
	
	public void init() {
		// 1 为用户插件类型
		userPlugin = (GameUser)GamePluginFactory.getInstance().initPlugin(1);
		// The plugin is initialised as soon as it is obtained, before any login or account call
		// can reach it.
		userPlugin.init();
	}
	
	public static ThreeFiveZeroUser getInstance() {
		if(instance == null) {
			instance = new ThreeFiveZeroUser();
		}
		return instance;
	}

	//是否支持指定方法
	public boolean isSupport(String func) {
		return userPlugin == null ? false : userPlugin.isSupportMethod(func);
	}
	
	//调用用户插件登录
	public void login() {
		if(userPlugin != null) {
			userPlugin.login();
		}
	}

	/**
	 * 第三方参数登录
	 */
	public void login(String ssoParams) {
		if(userPlugin != null) {
			// This overload goes to loginCustom instead of login, passing the parameter string
			// through unchanged.
			userPlugin.loginCustom(ssoParams);
		}
	}
	
	//切换账号
	public void switchLogin() {
		if(userPlugin != null) {
			userPlugin.switchLogin();
		}
	}

	//显示账号中心
	public void showAccountCenter() {
		if(userPlugin != null) {
			userPlugin.showAccountCenter();
		}
	}

	//注销账号(退出账号)
	public void logout() {
		if(userPlugin != null) {
			userPlugin.logout();
		}
	}
	
	//提交用户扩充信息(该方法适用于登录游戏角色之类的动作调用)
	public void submitExtraData(GameUserExtraData userExtraData) {
		if(userPlugin != null) {
			userPlugin.submitExtraData(userExtraData);
		}
	}
	
	//游戏退出
	public void exit() { 
		if(userPlugin != null) {
			userPlugin.exit();
		}
	}

	/**
	 * 礼包码兑换
	 *
	 * @param giftCode 礼包码
	 */
	public void postGiftCode(String giftCode) {
		if (userPlugin != null) {
			userPlugin.postGiftCode(giftCode);
		}
	}
}
