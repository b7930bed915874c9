/*
 * Exposes game actions to web pages as a JavaScript bridge. The two-argument constructor registers
 * the instance on the WebView under the name swl350. Each @JavascriptInterface method takes a JSON
 * string and copies its fields into SDK model objects for GamePlatform, the clipboard, toasts,
 * logout helpers or dialogs. Methods that touch views or dialogs post to the main thread first,
 * because bridge calls arrive on another thread. All methods share mActivity and webView. With the
 * one-argument constructor webView stays null, so reloads are skipped and WeChatAuthHelper.auth
 * receives null.
 */
package com.game.mobile.ui.activity.pay;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.plugin.ThreeFiveZeroUser;
import com.game.mobile.GamePlatform;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.CommonBean;
import com.game.mobile.model.OpenRadParams;
import com.game.mobile.thirdSDK.common.WeChatAuthHelper;
import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.ui.GameSdkHelper;
import com.game.mobile.ui.activity.usercenter.UserCenterActivity;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameJSInterface{
	/**
	 * Host activity for payments, dialogs and finish; several UI methods check it for null before
	 * use.
	 */
	Activity mActivity;
	/**
	 * Page the bridge is attached to, reloaded after red packet dialogs; null with the
	 * one-argument constructor.
	 */
	private WebView webView;
	public GameJSInterface(Activity mActivity,WebView webView) {
		this.mActivity = mActivity;
		this.webView=webView;
		// A page sees the object as window.swl350 only after its next load.
		webView.addJavascriptInterface(this, "swl350");
	}

	/**
	 * Registers nothing and leaves webView null.
	 */
	public GameJSInterface(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Calls gamePay straight from the bridge thread. _sid fills both sid and server id. A missing
	 * role_level becomes -1, while missing string fields become empty strings. Malformed JSON is
	 * printed and no payment starts.
	 */
	@JavascriptInterface
	public void pay(String json) {
		try {
			GamePayParams payParams = new GamePayParams();
			JSONObject object = new JSONObject(json);
			payParams.setSid(object.optString("_sid"));
			payParams.setServerId(object.optString("_sid"));
			payParams.setRoleName(object.optString("role_name"));
			payParams.setRoleLevel(object.optInt("role_level",-1));
			payParams.setProductName(object.optString("product_name"));// 商品名称
			payParams.setExtension(object.optString("extra"));
			payParams.setPrice(object.optString("amount"));
			payParams.setRoleId(object.optString("role_id"));
			LogUtil.i("payParams = "+json);
			GamePlatform.getInstance().gamePay(mActivity, payParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reports role creation as data type 2, while enter_server uses 3. The parsed role_level is
	 * overwritten with "0" right away, so a new role is submitted at level zero.
	 */
	@JavascriptInterface
	public void create_role(String json){
		try {
			GameUserExtraData data = new GameUserExtraData();
			JSONObject object = new JSONObject(json);
			data.setDataType(2);
			data.setSid(object.optString("_sid"));
			data.setRoleName(object.optString("role_name"));
			data.setRoleLevel(object.optString("role_level"));
			data.setRoleLevel("0");
			data.setRoleID(object.optString("role_id"));
			LogUtil.i("create_role = "+json);
			GamePlatform.getInstance().gameSubmitExtendData(mActivity,data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 复制文本到剪切板
	 */
	@JavascriptInterface
	public void copy(String json){
		try {
			// Expects a text field; empty or missing text does nothing. The success toast appears
			// only after the clip is set, and any exception, including bad JSON, is printed and
			// swallowed.
			String text = new JSONObject(json).optString("text");
			if(!TextUtils.isEmpty(text)){
				ClipboardManager cmb = (ClipboardManager) GameSDK.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText(null,text);
				if(cmb != null){
					cmb.setPrimaryClip(clipData);
					ToastUtil.showToast(GameSDK.getInstance().getContext(), GameSDK.getInstance().getContext().getString(
							ResUtil.getStringId(GameSDK.getInstance().getContext(),"game_str_successful_copy")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the same fields as create_role but keeps the page's role_level and submits as data
	 * type 3.
	 */
	@JavascriptInterface
	public void enter_server(String json){
		try {
			GameUserExtraData data = new GameUserExtraData();
			JSONObject object = new JSONObject(json);
			data.setSid(object.optString("_sid"));
			data.setRoleName(object.optString("role_name"));
			data.setRoleLevel(object.optString("role_level"));
			data.setDataType(3);
			data.setRoleID(object.optString("role_id"));
			LogUtil.i("enter_server = "+json);
			GamePlatform.getInstance().gameSubmitExtendData(mActivity,data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument is only logged. The channel is read on the bridge thread and the logout runs on
	 * the main looper. With no current channel the SDK's helper logs out; otherwise
	 * ThreeFiveZeroUser does.
	 */
	@JavascriptInterface
	public void logout(String json){
		LogUtil.i("logout = "+json);
		final String currChannel = GameSDK.getInstance().getCurrChannel();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try{
					if(TextUtils.isEmpty(currChannel)){
						GameSdkHelper.getInstance().logout();
					}else {
						ThreeFiveZeroUser.getInstance().logout();
					}

				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Ignores its argument and finishes the host activity on the UI thread; does nothing when the
	 * activity is null.
	 */
	@JavascriptInterface
	public void close_pay(String json){
		if(mActivity!=null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.finish();//关闭当前的activity
				}
			});
		}
	}

	/**
	 * The raw argument becomes the toast text without any parsing, so a page sending {"msg":"hi"}
	 * shows the braces too. Errors while showing the toast are swallowed.
	 */
	@JavascriptInterface
	public void show_toast(final String json){
		try{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						ToastUtil.showToast(GameSDK.getInstance().getContext(), json);
					} catch (Exception e) {

					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Asks for confirmation first. Only the confirm button (the second listener) dismisses the
	 * dialog and calls WeChatAuthHelper.auth with the authWeChat name and webView.
	 */
	@JavascriptInterface
	public void authWeChat(){//微信授权
		if(mActivity!=null){
			// Bridge calls come on the WebView's thread; the dialog is built on the UI thread.
			mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			BaseDialogUtils.CommonDialog(mActivity,
					mActivity.getString(ResUtil.getStringId(mActivity,"game_str_open_wechat_title")),
					"",
					mActivity.getString(ResUtil.getStringId(mActivity,"game_str_show_cancel")),
					mActivity.getString(ResUtil.getStringId(mActivity,"game_str_open_wechat")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(dialog!=null){
								dialog.dismiss();
							}
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(dialog!=null){
								dialog.dismiss();
							}
							LogUtil.e("authWeChat");
							WeChatAuthHelper.auth(mActivity,"","authWeChat",webView);
						}
					}, 0).show();
			}
			});
		}

	}

	/**
	 * Passes the whole JSON string to CommonFragmentDialog.newInstance. If the host is not a
	 * FragmentActivity, the cast throws, the exception is printed, and nothing opens.
	 */
	@JavascriptInterface
	public void openStrategy(String json){
		//打开攻略页面
		if(mActivity!=null && !TextUtils.isEmpty(json)){
			try{
				CommonFragmentDialog.newInstance(json).show(((FragmentActivity)mActivity).getSupportFragmentManager(),"");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@JavascriptInterface
	public void openRedPacket(final String json){
		LogUtil.i("result=  webView3 is "+webView);
		if(mActivity!=null && !TextUtils.isEmpty(json)){
			LogUtil.i("openRedPacket--------->"+json);
			final OpenRadParams redPacketParams = new OpenRadParams();
			JSONObject orp = null;
			// The username is read once, before the dialog is shown, and sent with the claim
			// request; it defaults to an empty string.
			final String username= SpHelperUtil.getInstance(mActivity).get("username","");
			try {
				// Parse errors are caught, so the dialog still appears with whatever fields were
				// set; orp stays null if the JSON itself is invalid. The page's uri key fills url,
				// and json is read as an int that is 0 when absent.
				orp = new JSONObject(json);
				redPacketParams.setJson(orp.optInt("json"));
				redPacketParams.setUrl(orp.optString("uri"));
				redPacketParams.setShow(orp.optString("show"));
				redPacketParams.setPre(orp.optString("pre"));
				redPacketParams.setLevel(orp.optString("level"));
				redPacketParams.setZhuanshengLv(orp.optString("zhuanshengLv"));
				redPacketParams.setRed_bag_lv(orp.optString("red_bag_lv"));
				redPacketParams.setMoney(orp.optString("money"));
				redPacketParams.setRole_id(orp.optString("role_id"));
				redPacketParams.setGame_id(orp.optString("game_id"));
				redPacketParams.setRed_bag_name(orp.optString("red_bag_name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.i("orp--------->"+orp);
			LogUtil.i("getURL--->"+redPacketParams.getUrl());
			LogUtil.i("getShow--->"+redPacketParams.getShow());
			// Bridge calls come on the WebView's thread; the dialog is built on the UI thread.
			mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			// The title falls back from red_bag_name to show, e.g. {"show":"A"} with no
			// red_bag_name displays A.
			BaseDialogUtils.openRedPacketDialog(mActivity,

					TextUtils.isEmpty(redPacketParams.getRed_bag_name())?redPacketParams.getShow():redPacketParams.getRed_bag_name() ,
					redPacketParams.getPre(),
					redPacketParams.getMoney(), new DialogInterface.OnClickListener() {
				//开
				@Override
				public void onClick(final DialogInterface dialogv, int which) {
					LogUtil.i("null-====>"+dialogv);
					LogUtil.i("result=  webView1 is "+ String.valueOf(webView));
					// The request body is built from the original JSON, the username and the uri
					// field, and the response is parsed into CommonBean.
					HttpUtils.getInstance().post(
							"",
							ReqMsgUtil.getInstance().getOpenRedPackaet(json, username, redPacketParams.getUrl()),
							new IHttpCallBack() {
								@Override
								public <T> void onSuccess(String code, T entity) {
									if(dialogv != null){
										dialogv.dismiss();
									}

									//刷新用户中心页面
									if(mActivity instanceof UserCenterActivity){
										WebView pageView = ((UserCenterActivity) mActivity).getWebView();

										if(pageView != null){
											pageView.reload();
										}
									}
									CommonBean result = (CommonBean)entity;
									// Status 0 means the packet was claimed. Any other status
									// shows the server message as a toast, and the bridge's
									// webView is not reloaded on that path.
									if(result.getStatus() != 0){//领取失败
										ToastUtil.showToast(mActivity, result.getMsg());
									}else{//领取成功
										//打开红包结果
										BaseDialogUtils.openRedPacketDialogResult(mActivity,
												redPacketParams.getRed_bag_name(),
												redPacketParams.getPre(),
												TextUtils.isEmpty(redPacketParams.getMoney())?result.getMsg():redPacketParams.getMoney(),
												new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
														//开
														if(dialog!=null){
															if (webView != null) {
																webView.reload();
															}
															dialog.dismiss();
														}
														}
												}, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														//关
														if(dialog!=null){
															if (webView != null) {
																webView.reload();
															}
															dialog.dismiss();
														}

													}
												}).show();
										// The page reloads as soon as the result dialog is shown,
										// and again when either result button is pressed.
										if (webView != null) {
											webView.reload();
										}
									}

								}
								// The open dialog is closed and the page reloaded before the
								// result is checked; a status of 0 shows no toast.
								@Override
								public <T> void onFailed(String code, T entity) {
									if(dialogv != null){
										dialogv.dismiss();
									}
									if (webView != null) {
										webView.reload();
									}
									CommonBean result = (CommonBean)entity;
									if(result.getStatus() != 0){
										ToastUtil.showToast(mActivity, result.getMsg());
									}
								}
							},CommonBean.class);

				}
			}, new DialogInterface.OnClickListener() {
				//关
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					try {
						// Dialog clicks already arrive on the UI thread, where runOnUiThread runs
						// the reload at once, before the dialog is dismissed below.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (webView != null) {
									webView.reload();
								}

							}
						});
						LogUtil.i("---->?reload:"+dialog);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if(dialog!=null){
						dialog.dismiss();
					}

				}
			}).show();
			}
			});
		}

	}

}
