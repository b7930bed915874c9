/*
 * Facade the game calls for SDK setup, login, payment, logout, exit, real-name checks and Activity
 * lifecycle events; many methods forward straight to the GameConnectSDK singleton. Login, logout
 * and payment post their call onto the Activity's UI thread instead of running it on the caller's
 * thread. Several methods are empty or return fixed values (true for gameIsLogined, empty strings
 * for account, session, uid and platform type), so callers get no account data from this class.
 * gameInitSDK hands the Activity, Bundle and callback to GameConnectSDK.
 */
package com.game.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDKRealNameListener;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.NetUtils;
import com.game.mobile.utils.ScreenUtil;

public class GamePlatform {

	private static GamePlatform mInstance = null;
	private boolean mIsMoreAct = false;
	public static final String GAME_VERSION = "1.5.7";

	/**
	 * The orientation getters below return 0, 1 and 2 as literals, so changing one of these
	 * constants does not change them.
	 */
	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
	public static final int SCREEN_ORIENTATION_AUTO = 2;
	public static final int GETORDER_BEGIN = 3;
	public static final int GETORDER_END = 4;
	/**
	 * Mutable static shared by every caller; nothing in this class assigns it, so it stays 0
	 * unless set from outside.
	 */
	public static int GETORDER_STATU;

	private GamePlatform() {
	}

	/**
	 * Created on first call; every later call returns the same object, so mIsMoreAct is shared by
	 * all callers.
	 */
	public static GamePlatform getInstance() {
		if (mInstance == null) {
			mInstance = new GamePlatform();
		}
		return mInstance;
	}

	public final int getScreenPort() {
		return 0;
	}

	public int getScreenLand() {
		return 1;
	}

	public int getScreenAuto() {
		return 2;
	}

	public void gameInitSDK(Activity mContext, Bundle mBundle, GameSDKCallBack mGunSDKCallBack) {
		GameConnectSDK.getInstance().initSDK(mContext, mBundle, mGunSDKCallBack);

	}

	public void gameSetScreenOrientation(int mScreenOrientation) {


	}

	/**
	 * Returns true for any context without asking the SDK.
	 */
	public boolean gameIsLogined(Context mContext) {
		return true;

	}

	public void gameIsMoreActivityMode(boolean mIsMoreActivityMode) {

		mIsMoreAct = mIsMoreActivityMode;

	}


	public String gameGetAccountName(Context mContext) {

		return "";
	}

	public void gamePay(final Activity mActivity, final GamePayParams mGunPayParams
			) {
		// The Runnable runs later on the UI thread, so this try only covers posting it; an
		// exception thrown by sdkPay itself is not caught here.
		try {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					GameConnectSDK.getInstance().sdkPay(mActivity,mGunPayParams);
				}
			});
		} catch (Exception e) {
		}
	}

	public void gameSetOnExitPlatform(PlatformCallbacks.ExitListener mExitListener) {


	}

	public void gameRegister(Context mContext) {

	}

	public void gameLogin(final Activity mActivity) {
		LogUtil.d("gamelogin---------------");
		// When ScreenUtil.isFastClick reports true the call returns at once and no login starts.
		if (ScreenUtil.isFastClick()) {
			return;
		}
		// With no network the login is dropped without any callback or message from this method.
		if (NetUtils.isNetWorkAvailable(mActivity)) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					GameConnectSDK.getInstance().sdkLogin(mActivity);

				}
			});
		}
	}

	public void gameLogout(final Activity mContext) {
		// A null Activity makes logout a no-op, since runOnUiThread needs an Activity to post to.
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GameConnectSDK.getInstance().sdkLogout(mContext);
				}
			});
		}
	}
	public void gameExit(final Activity mContext) {
		// Unlike login and logout, exit is forwarded on the caller's thread with no null check.
		GameConnectSDK.getInstance().sdkExit(mContext);
	}
	
	public void gameEnterPersonalCenter(Activity mActivity){
	}
	
	public void twEnterForgetPwdCenter(Context context){


	}
	

	public String gameGetAccount(Context mContext) {
		return "";
	}
	
	public void gameIsDebug(boolean isDebug){

	}

	public String gameGetSessionId(Context mContext) {
		return "";
	}

	public String gameGetUid() {
		return "";
	}

	public void gameSetRegisterListener(PlatformCallbacks.RegisterListener mRegisterListener) {

	}

	public void gameOnCreate(Bundle mBundle) {
		GameConnectSDK.getInstance().onCreate(mBundle);
	}

	public void gameSplashOnCreate(Activity mContext) {
		GameConnectSDK.getInstance().splashOnCreate(mContext);
	}

	public void gameSplashNewIntent(Intent mIntent) {
		GameConnectSDK.getInstance().onSplashNewIntent(mIntent);
	}


	public void gameSplashOnResume(Activity mContext) {
		GameConnectSDK.getInstance().splashOnResume(mContext);
	}

	public void gameOnStart() {
		GameConnectSDK.getInstance().onStart();
	}

	public void gameOnPause() {
		GameConnectSDK.getInstance().onPause();
	}

	public void gameOnResume() {
		LogUtil.i("onResume");
		GameConnectSDK.getInstance().onResume();
	}

	public void gameattachBaseContext(Context mContext) {
		GameConnectSDK.getInstance().attachBaseContext(mContext);
	}

	public void gameOnNewIntent(Intent mIntent) {

		LogUtil.i("gameOnNewIntent");
		GameConnectSDK.getInstance().onNewIntent(mIntent);
	}

	public void gameOnStop() {
		LogUtil.i("gameOnStop");
		GameConnectSDK.getInstance().onStop();
	}

	public void gameOnDestroy() {
		LogUtil.i("gameOnDestroy");
		GameConnectSDK.getInstance().onDestroy();
	}

	public void gameOnRestart() {
		GameConnectSDK.getInstance().onRestart();
	}

	public void gameOnConfigurationChanged(Configuration mNewConfig) {
		GameConnectSDK.getInstance().onConfigurationChanged(mNewConfig);
	}

	public void gameOnSaveInstanceState(Bundle mBundle) {
		GameConnectSDK.getInstance().onSaveInstanceState(mBundle);
	}

	public void gameOnActivityResult(int requestCode, int resultCode, Intent data) {

		LogUtil.i("gameOnActivityResult " + requestCode + " " + resultCode);
		GameConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);

	}
	public void gameOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
       // Each permission is logged with the result at the same index, so grantResults must be at
       // least as long as permissions.
       for(int i=0;i<permissions.length;i++){
		   System.out.println("gameOnRequestPermissionsResult>>>>"+permissions[i]+","+grantResults[i]);
	   }
	   GameConnectSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
	public void gameSubmitExtendData(Activity mContext,GameUserExtraData mGunUserExtraData) {
		GameConnectSDK.getInstance().submitExtendData(mContext,mGunUserExtraData);

	}

	public String gameGetPlatformType(Activity mActivity) {

		return "";
	}

	public void gameOpenRealNamePop(){
		GameConnectSDK.getInstance().onOpenRealNamePop();
	}

	/**
	 * 实名信息监听回调
	 * @param mSdkRealNameListener  回调监听
	 */
	public  void setRealNameListener(GameSDKRealNameListener mSdkRealNameListener){
		GameConnectSDK.getInstance().setRealNameListener(mSdkRealNameListener);
	}

	public void gamePrintVersion() {

	}

    /**
     * Returns the same value as GAME_VERSION and, being static, needs no instance.
     */
    public static String getVersion() {
        return GAME_VERSION;
    }

}
