/*
 * Full-screen popup for binding a phone number, acting as the view side of a bind-phone presenter.
 * User clicks go to the presenter, and the presenter calls back into the BindPhoneView methods to
 * show toasts, the loading dialog, the code countdown and success. The most recently created
 * instance is kept in a static field until the popup is closed through showBindSucc.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.bindphone.BindPhoneContract;
import com.game.mobile.ui.activity.bindphone.BindPhonePresenterImpl;
import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class GameBindPhonePop extends BasePopupWindow implements View.OnClickListener, BindPhoneContract.BindPhoneView{

   private EditText phoneEt;
   private EditText codeEt;
   private Button getcodeBtn;
   private TextView nextTimeTv;
   private Button bindPhoneBtn;
   /**
    * Only assigned through setPresenter. The constructor discards the BindPhonePresenterImpl it
    * creates, so clicks depend on that implementation having called setPresenter with itself.
    */
   private BindPhoneContract.BindPhonePresenter presenter;
   private ImageView closeIv;
   /**
    * Most recently constructed popup. showBindSucc resets it to null, which also happens when the
    * user closes or skips.
    */
   public static GameBindPhonePop gameBindPhonePop;

    private Dialog dialog;

    public GameBindPhonePop(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Created before init, while phoneEt and the other view fields are still null.
        new BindPhonePresenterImpl(this);
        init();
        gameBindPhonePop=this;
    }

   private void init(){
       phoneEt=(EditText)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"phone_et"));
       codeEt=(EditText)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"code_et"));
       getcodeBtn=(Button)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"get_code_btn"));
       getcodeBtn.setOnClickListener(this);
       nextTimeTv=(TextView)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"next_time_tv"));
       nextTimeTv.setOnClickListener(this);
       bindPhoneBtn=(Button)getPopupWindowView().findViewById(ResUtil.getId(getContext(),"bind_phone_btn"));
       bindPhoneBtn.setOnClickListener(this);
       closeIv = (ImageView) getPopupWindowView().findViewById(ResUtil.getId(getContext(),"close_iv"));
       closeIv.setOnClickListener(this);
   }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "game_pop_bindphone"),null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }


    @Override
    public void showCodeCountdown() {
        // A fresh countdown timer starts on the get-code button each time the presenter asks for
        // one.
        new CountDownTimerButton(getcodeBtn).start();
    }

    @Override
    public void showLoading() {
        if (getContext() != null) {
            // The loading dialog is created once and reused for later calls.
            if (dialog == null) {
                dialog = BaseDialogUtils.LoadingDialog(getContext(), getContext().getString(ResUtil.getStringId(getContext(), "game_str_loading")));
            }
            dialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "game_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "game_str_verification_code_must_be_filled")));
    }

    @Override
    public void showBindPhone(String phone) {
    }

    @Override
    public void showToast(String content) {
        ToastUtil.showToast(getContext(), content);
    }

    @Override
    public void showBindSucc() {
        // Used both for a successful bind and for the close and next-time buttons, so all three
        // clear the static reference.
        dismiss();
        gameBindPhonePop=null;
    }

    @Override
    public void setPresenter(BindPhoneContract.BindPhonePresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onClick(View v) {
        // Sends the current phone text to the presenter; the countdown only starts when the
        // presenter calls showCodeCountdown.
        if(v==getcodeBtn){
            presenter.requestCode(phoneEt.getText().toString());
        }else if(v==closeIv || v==nextTimeTv){
            // Closing or skipping goes through the success path, dismissing the popup without
            // notifying the presenter.
            showBindSucc();
        }else if(v==bindPhoneBtn){
            /**
             * 调用presenter的bindphone2方法
             */
            presenter.bindPhone(phoneEt.getText().toString(),codeEt.getText().toString());
        }
    }
}
