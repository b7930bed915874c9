/*
 * Runs real-name verification. submit() checks both fields, keeps a masked name and the ID card,
 * shows loading and posts the certification request with this object as the callback. On status 0,
 * onSuccess stores the masked name, the ID, an adult flag and a popup flag in preferences, updates
 * the saved user, closes the view and sends adult and uid as JSON to the SDK's real-name listener.
 * loadData() reads those preferences back, so a verified user sees the locked form, and cancel()
 * reports false to the listener and closes.
 */
package com.game.mobile.ui.activity.realname;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSDKRealNameListener;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.info.UserBeanStore;
import com.game.mobile.model.CommonBean;
import com.game.mobile.model.LoginBean;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNamePresenterImpl implements IHttpCallBack, RealNameContract.RealNamePresenter {
	private RealNameContract.RealNameView view;
	/**
	 * Set by submit and read in onSuccess, so both fields describe the most recent submission.
	 */
	private String maskedName;
	private String idCard;

	public RealNamePresenterImpl(RealNameContract.RealNameView view){
		this.view=view;
		view.setPresenter(this);
	}

	@Override
	public void submit(String name, String idCard) {
		if(TextUtils.isEmpty(name)){
			view.showNameEmpty();
		}else if(TextUtils.isEmpty(idCard)){
			view.showIDCardEmpty();
		}else {
			maskedName = maskName(name);
			this.idCard = idCard;
			view.showLoading();
			// The server receives the unmasked name; only the stored copy is masked.
			HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance()
					.certification(name, idCard), this, CommonBean.class);
		}
	}

	@Override
	public void cancel() {
		if(GameConnectSDK.mRealNameListener != null){
			// The listener receives false with an empty payload before the form closes.
			GameConnectSDK.mRealNameListener.onCallBack(false, "");
		}
		view.closeFragment();
	}

	@Override
	public void loadData() {
		String notice = SpHelperUtil.getInstance(view.getContext()).get("notice", "");
		view.showNotice(notice);
		String name = SpHelperUtil.getInstance(view.getContext()).get("name", "");
		String idCard = SpHelperUtil.getInstance(view.getContext()).get("id_card", "");
		// An ID saved by an earlier success marks the user as verified, which locks the form.
		view.showNameAndIdCard(name, idCard, !TextUtils.isEmpty(idCard));
	}

	@Override
	public <T> void onSuccess(String requestTag, T result) {
		if(LogUtil.SWITCH) System.out.println("result>>>" + ((CommonBean)result).getStatus() + "," + GameConnectSDK.mRealNameListener);
		CommonBean commonBean = (CommonBean)result;
		if(commonBean != null){
			// Only status 0 saves data and closes the view; any other status only shows the server
			// message.
			if(commonBean.getStatus() == 0){
				SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("name", maskedName);
				SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("id_card", idCard);
				SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("is_show_realname_pop", false);
				SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("adult", isAdult(idCard) ? "1" : "0");
				//由于用户信息已保存到sp中，需同步更新sp中的内容
				LoginBean.UserBean userBean = UserBeanStore.getInstance().getUserBean();
				userBean.setAdult(isAdult(idCard) ? "1" : "0");
				UserBeanStore.getInstance().saveUserBean(userBean);
				if(LogUtil.SWITCH)System.out.println("save adult>>>"+(isAdult(idCard) ? "1" : "0"));
				view.showSuccess();
				GameSDKRealNameListener realNameListener = GameConnectSDK.mRealNameListener;
				if(realNameListener != null){
					// adult and uid are read back from preferences, so uid is whatever is
					// currently stored under "uid".
					String adult = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("adult", "");
					String uid = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("uid", "");
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("adult", adult);
						jsonObject.put("uid", uid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					realNameListener.onCallBack(true, jsonObject.toString());
				}
			}
			// The server message is toasted for success and failure alike, and loading is
			// dismissed afterward in every case.
			view.showToast(commonBean.getMsg());
		}
		view.dimissLoading();
	}

	@Override
	public <T> void onFailed(String requestTag, T result) {
		view.dimissLoading();
		// result is either a CommonBean, whose message is shown, or is cast and shown as the error
		// text itself.
		view.showToast(result instanceof CommonBean ? ((CommonBean) result).getMsg() : (String)result);
	}

	private String maskName(String name){
		if(!TextUtils.isEmpty(name)){
			// For example, "ab" becomes "a*" and "abcd" becomes "a**d"; a single character or an
			// empty name is returned unchanged.
			if(name.length() == 2){
				name = name.substring(0, 1) + "*";
			}else if(name.length() > 2){
				char[] chars = name.toCharArray();
				for(int i=1; i < chars.length-1; i++){
					chars[i] = '*';
				}
				name = String.valueOf(chars);
			}
		}
		return name;
	}

	// The ID card holds the birth date at positions 6..14 (yyyyMMdd); adult once 18 years have passed
	public boolean isAdult(String idCard) {
		boolean adult;
		try {
			int year = Integer.parseInt(idCard.substring(6, 10));
			// The birth year plus 18 is joined to the month-day digits to give the eighteenth
			// birthday; the user counts as adult only when the current time is after it.
			Date adultDate = new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(year + 18) + idCard.substring(10, 14));
			adult = new Date().after(adultDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// A date that cannot be parsed counts as not adult.
			adult = false;
		}
		return adult;
	}
}
