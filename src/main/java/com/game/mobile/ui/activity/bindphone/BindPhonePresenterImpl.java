/*
 * Runs both phone-binding steps for either bind page: it validates input, posts a request built by
 * ReqMsgUtil to UrlConstant.currentUrl, and handles the reply in the same object as the HTTP
 * callback. A code request sends "1" with no code and asks for a BaseBean; a bind sends "2" with
 * the code and asks for a CommonBean, and onSuccess tells the two apart by that class. A
 * successful bind writes the bound flag and masked number to preferences, which the account page
 * reads on its next load.
 */
package com.game.mobile.ui.activity.bindphone;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.BaseBean;
import com.game.mobile.model.CommonBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public class BindPhonePresenterImpl implements IHttpCallBack,BindPhoneContract.BindPhonePresenter {
    private BindPhoneContract.BindPhoneView view;
    /**
     * Number from the latest bindPhone call, kept until the reply so onSuccess can store it.
     */
    private String boundPhone;
    public BindPhonePresenterImpl(BindPhoneContract.BindPhoneView view){
        this.view = view;
        view.setPresenter(this);
    }
    /**
     * 请求验证码
     */
    @Override
    public void requestCode(String phone) {
        // The change-number page always passes an empty string here, so it relies on is_bind_phone
        // already being true to get past this check.
        boolean isBind = SpHelperUtil.getInstance(view.getContext()).get("is_bind_phone",false);
        if (TextUtils.isEmpty(phone)&&!isBind){
            /**
             * 如果没有绑定手机号，且没有填写手机号码不能申请验证码
             */
            view.showPhoneEmpty();
            return;
        }
        view.showLoading();
        HttpUtils.getInstance().post(UrlConstant.currentUrl, ReqMsgUtil.getInstance().bindPhone(phone,"1",null),this, BaseBean.class);
    }

    @Override
    public void bindPhone(String phoneNum, String verifyCode) {
        if(TextUtils.isEmpty(phoneNum)){
            view.showPhoneEmpty();
            return;
        }
        if(TextUtils.isEmpty(verifyCode)){
            view.showCodeEmpty();
            return;
        }
        view.showLoading();
        boundPhone = phoneNum;
        HttpUtils.getInstance().post(UrlConstant.currentUrl,ReqMsgUtil.getInstance().bindPhone(phoneNum,"2",verifyCode),this,CommonBean.class);
    }

    @Override
    public <T> void onSuccess(String tag, T bean) {
        view.dismissLoading();
        // CommonBean is tested first, so a bind reply takes the bind branch even if that class
        // also counts as a BaseBean.
        if(bean instanceof CommonBean){
            CommonBean baseBean = (CommonBean) bean;
            if(baseBean!=null){
                // Only status 0 marks the phone bound and leaves the page; the server's message is
                // shown for any status when it is non-empty.
                if (baseBean.getStatus()==0){
                    SpHelperUtil.getInstance(view.getContext()).put("is_bind_phone",true);
                    SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("bind_phone",maskPhone(boundPhone));
                    view.showBindSucc();
                }
                if(!TextUtils.isEmpty(baseBean.getMsg())){
                    view.showToast(baseBean.getMsg());
                }
            }
        }else if(bean instanceof BaseBean){
            BaseBean baseBean = (BaseBean) bean;
            if(baseBean!=null){
                if (baseBean.getStatus()==0){
                    view.showCodeCountdown();
                }
                if(!TextUtils.isEmpty(baseBean.getMsg())){
                    view.showToast(baseBean.getMsg());
                }
            }
        }
    }

    private String maskPhone(String bindPhone) {
        // Follows the same rule as the account page's masking: an 11-character number such as
        // 12345678901 becomes 123******01, and because the stored value then contains stars, the
        // account page shows it unchanged.
        if(TextUtils.isEmpty(bindPhone)){return bindPhone;}
        if(bindPhone.length()<=10){
            return bindPhone;
        }
        if(bindPhone.contains("*")){
            return bindPhone;
        }
        StringBuilder sb = new StringBuilder(bindPhone);
        sb.replace(3,9,"******");
        bindPhone = sb.toString();
        return bindPhone;
    }

    @Override
    public <T> void onFailed(String tag, T bean) {
        view.dismissLoading();
        // A refusal with a body arrives parsed (BaseBean); otherwise the payload is the raw body.
        view.showToast(bean instanceof BaseBean ? ((BaseBean) bean).getMsg() : (String)bean);
    }

    @Override
    public void loadData() {
        // Only a non-empty stored number reaches showBindPhone, so an unbound account leaves the
        // page's number text untouched.
        String notice = SpHelperUtil.getInstance(view.getContext()).get("notice","");
        view.showNotice(notice);
        String bindPhone = SpHelperUtil.getInstance(view.getContext()).get("bind_phone","");
        if(!TextUtils.isEmpty(bindPhone)){view.showBindPhone(bindPhone);}

    }
}
