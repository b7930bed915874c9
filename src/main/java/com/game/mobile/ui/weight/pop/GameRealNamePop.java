/*
 * Full-screen real-name verification popup acting as the view of a real-name presenter. Submit
 * sends the name and ID number to the presenter, which calls back to show toasts, loading and
 * success, or to close the popup. A stored force_adult_verify value of "1" makes the popup
 * mandatory: the skip button is hidden, back press is disabled, the window intercept is turned on
 * and any close attempt only shows a tip. A static field tracks the current popup, and a newly
 * built popup closes the previous one a second later.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSDKRealNameListener;
import com.game.mobile.ui.activity.realname.RealNameContract;
import com.game.mobile.ui.activity.realname.RealNamePresenterImpl;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

public class GameRealNamePop extends BasePopupWindow implements View.OnClickListener, RealNameContract.RealNameView {
    private EditText realnameEt;
    private EditText idcardEt;
    private Button submitBtn;
    private TextView nextTimeTv;
    private RealNameContract.RealNamePresenter presenter;
    private ImageView closeIv;
    private Dialog dialog;

    private boolean forceAdultVerify;// 是否强制实名认证
    /**
     * Tip shown whenever the user tries to leave a forced popup.
     */
    private String adultVerifyTips;  // 强制实名认证后的提示

    /**
     * Current popup. closeFragment clears it only when it still points at the caller, while
     * showSuccess always clears it.
     */
    public static GameRealNamePop gameRealNamePop;

    public GameRealNamePop(Activity context) {
        this(context, null);
    }

    /**
     * The listener argument is only logged; it is not stored.
     */
    public GameRealNamePop(Activity context, GameSDKRealNameListener listener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        new RealNamePresenterImpl(this);
        init();
        if (gameRealNamePop != null) {
            final GameRealNamePop oldPop = gameRealNamePop;
            // The old popup is force-closed one second later on the main thread. By then the
            // static field points at this one, so the old popup's closeFragment leaves it set.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    oldPop.forceClose();
                }
            }, 1000);
        }
        gameRealNamePop = this;
        LogUtil.i("GameRealNamePop----------" + listener);
    }

    private void init() {
        realnameEt = (EditText) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "real_name_et"));
        idcardEt = (EditText) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "idcard_et"));
        submitBtn = (Button) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "submit_btn"));
        submitBtn.setOnClickListener(this);
        nextTimeTv = (TextView) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
        closeIv = (ImageView) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "close_iv"));
        closeIv.setOnClickListener(this);

        // 判断是否是强制实名认证（true：拦截showing 并且不可取消）
        forceAdultVerify = SpHelperUtil.getInstance(getContext()).get("force_adult_verify", "0").equals("1");
        // Any stored value other than "1", including the default "0", leaves the skip button
        // visible and back press enabled.
        nextTimeTv.setVisibility(forceAdultVerify ? View.GONE : View.VISIBLE);
        setBackPressEnable(!forceAdultVerify);
        adultVerifyTips = GameSDK.getInstance().getApplication().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "game_str_adult_verify_tips"));

        // The intercept mirrors the force flag, and onBack answers with the tip toast.
        mPopupWindow.setIntercept(forceAdultVerify);
        mPopupWindow.setInterceptListener(new CommonBasePopupWindow.InterceptListener() {
            @Override
            public void onBack() {
                ToastUtil.showToast(GameSDK.getInstance().getApplication(), adultVerifyTips);
            }
        });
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
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "game_pop_realname"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        LogUtil.i("onclick---------" + v);
        if (submitBtn == v) {
            presenter.submit(realnameEt.getText().toString(), idcardEt.getText().toString());
        } else if (closeIv == v || nextTimeTv == v) {
            // In forced mode the close and next-time buttons only repeat the tip, so the popup
            // stays until success or forceClose.
            if (forceAdultVerify) {
                ToastUtil.showToast(GameSDK.getInstance().getApplication(), adultVerifyTips);
            } else {
                // Cancellation is handed to the presenter instead of dismissing here.
                presenter.cancel();
            }
        }
    }

    @Override
    public void setPresenter(RealNameContract.RealNamePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showNameAndIdCard(String tempName, String tempId, boolean isAdult) {

    }

    @Override
    public void showIDCardEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "game_str_please_enter_the_eighteen_digit_id_number")));
    }

    @Override
    public void showNameEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "game_str_please_enter_your_real_name")));
    }

    @Override
    public void closeFragment() {
        dismiss();
        // The identity check keeps a delayed forceClose on an older popup from clearing the newer
        // one's reference.
        if (gameRealNamePop == this) {
            gameRealNamePop = null;
        }
    }

    public void forceClose() {
        LogUtil.i("forceclose-----------");
        // The intercept is lifted first so the forced-mode block doesn't stop this dismissal.
        mPopupWindow.setIntercept(false);
        closeFragment();
    }

    @Override
    public void showLoading() {
        if (getContext() != null) {
            // The loading dialog is built once and reused.
            if (dialog == null) {
                dialog = BaseDialogUtils.LoadingDialog(getContext(), getContext().getString(ResUtil.getStringId(getContext(), "game_str_loading")));
            }
            dialog.show();
        }
    }

    @Override
    public void dimissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showToast(String content) {
        ToastUtil.showToast(getContext(), content);
    }

    @Override
    public void showSuccess() {
        if (mPopupWindow != null) {
            // As in forceClose, the intercept is dropped before dismissing. The static field is
            // then cleared even if it points at another popup.
            mPopupWindow.setIntercept(false);
        }
        dismiss();
        gameRealNamePop = null;
    }

}
