/*
 * Presenter for the real-name screen, holding a RealNameView and acting as its own HTTP callback.
 * The view calls loadCachedInfo to show stored data, and submit for new input. submit validates
 * the input, masks the name, keeps the masked name and the raw ID in fields, and posts the
 * request. onSuccess or onFailed then finishes the flow with those fields, so they hold the latest
 * submit's values when a reply arrives.
 */
package com.ralrirex.mobile.ui.activity.realname;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.info.UserBeanStore;
import com.game.mobile.model.CommonBean;
import com.game.mobile.model.LoginBean;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name flow: validates input, posts it, and on success caches the masked name, ID number and
 * adult flag, then notifies GameConnectSDK.mRealNameListener.
 */
public final class RealNamePresenterImpl implements RealNamePresenter, IHttpCallBack {

    private RealNameView view;

    /**
     * Masked form of the last submitted name; this is what goes into preferences on success.
     */
    private String name;

    /**
     * ID number exactly as entered in the last submit; it is stored as is and drives the adult
     * check.
     */
    private String idCard;

    public RealNamePresenterImpl(RealNameView view) {
        this.view = view;
        // Registers itself with the view, so callers only need to construct it.
        view.setPresenter(this);
    }

    /**
     * Reads the birth year from characters 6 to 9 and month-day from 10 to 13, adds 18 to the year
     * and tests whether now is later. Example: digits 19900515 give 20080515, so any date after it
     * returns true. A ParseException leaves the result false.
     */
    private static boolean isAdult(String idCard) {
        boolean adult = false;
        try {
            int year = Integer.parseInt(idCard.substring(6, 10));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date birthday = sdf.parse((year + 18) + idCard.substring(10, 14));
            Date now = new Date();
            adult = now.after(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return adult;
    }

    @Override
    public void loadCachedInfo() {
        // 拿到实名认证的声明
        String notice = SpHelperUtil.getInstance(view.getContext()).get("notice", "");
        view.showNotice(notice);
        // 是否实名认证过，如果有，直接显示出来，而后输入框不可编辑
        String name = SpHelperUtil.getInstance(view.getContext()).get("name", "");
        String idcard = SpHelperUtil.getInstance(view.getContext()).get("id_card", "");
        // Any non-empty cached ID counts as already verified and locks the fields.
        view.showNameAndIdCard(name, idcard, !TextUtils.isEmpty(idcard));
    }

    @Override
    public void submit(String name, String idCard) {
        if (TextUtils.isEmpty(name)) {
            view.showNameEmpty();
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            view.showIDCardEmpty();
            return;
        }

        // 本地只保存脱敏后的姓名，提交时仍使用原姓名
        String maskedName = name;
        // Keeps the first and last characters: "ab" becomes "a*" and "abcd" becomes "a**d"; a
        // single character stays as is.
        if (!TextUtils.isEmpty(name)) {
            if (name.length() == 2) {
                maskedName = name.substring(0, 1) + "*";
            } else if (name.length() > 2) {
                char[] nameChar = name.toCharArray();
                for (int i = 1; i < nameChar.length - 1; i++) {
                    nameChar[i] = '*';
                }
                maskedName = String.valueOf(nameChar);
            }
        }

        this.name = maskedName;
        this.idCard = idCard;

        view.showLoading();
        // The request carries the unmasked name, and the reply comes back to onSuccess or onFailed
        // on this object.
        HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().certification(name, idCard), this, CommonBean.class);
    }

    @Override
    public void cancel() {
        if (GameConnectSDK.mRealNameListener != null) {
            // Reports the cancellation as false with an empty payload, then closes the screen.
            GameConnectSDK.mRealNameListener.onCallBack(false, "");
        }
        view.closeFragment();
    }

    @Override
    public <T> void onFailed(String url, T msg) {
        view.dimissLoading();
        // Assumes the failure payload is a String message.
        view.showToast((String) msg);
    }

    @Override
    public <T> void onSuccess(String url, T t) {
        CommonBean info = (CommonBean) t;
        if (info != null) {
            // Status 0 means success. Any other status only shows the server message.
            if (info.getStatus() == 0) {
                // 更新用户信息，这里需要更新成年人的字段，以及SharedPreference存储的数据
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("name", name);
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("id_card", idCard);
                // 认证成功后不再弹出实名弹窗
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("is_show_realname_pop", false);
                // 根据身份证判断是否成年
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("adult",isAdult(idCard) ? "1" : "0");
                // 更新内存中的用户信息
                LoginBean.UserBean userBean = UserBeanStore.getInstance().getUserBean();
                userBean.setAdult(isAdult(idCard) ? "1" : "0");
                UserBeanStore.getInstance().saveUserBean(userBean);

                // showSuccess pops the screen before the listener is notified.
                view.showSuccess();
                if (GameConnectSDK.mRealNameListener != null) {
                    // Reads back the adult flag just stored and the cached uid, and sends them as
                    // JSON {"adult":"1","uid":<cached uid>}.
                    String adult = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("adult", "");
                    String uid = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("uid", "");

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("adult", adult);
                        jsonObject.put("uid", uid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GameConnectSDK.mRealNameListener.onCallBack(true, jsonObject.toString());
                }
            }

            view.showToast(info.getMsg());
        }
        // Runs for every success reply, including a null bean, so the dialog closes whatever the
        // status.
        view.dimissLoading();
    }
}
