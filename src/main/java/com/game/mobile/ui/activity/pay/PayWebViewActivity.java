/*
 * Hosts the payment web page. It shows a PayWebViewFragment built from the GamePayParams in the
 * launching Intent, wraps that fragment in a PayPresenterImpl for back-press cancellation, and
 * registers itself with GameSDK. start packs the params under the "params" key that onCreate
 * reads.
 */
package com.game.mobile.ui.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.BaseActvity;
import com.game.mobile.utils.FragmentUtil;
import com.game.mobile.utils.ResUtil;

public class PayWebViewActivity extends BaseActvity {

    private PayContract.PayPresenter backHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this,"game_activity_login"));
        int layoutId = ResUtil.getId(this,"contentFrame");
        PayWebViewFragment payFragment = (PayWebViewFragment) getSupportFragmentManager()
                .findFragmentById(layoutId);
        // After recreation the fragment manager restores the fragment in contentFrame, so a new
        // one is built from the Intent only on first creation.
        if(payFragment == null){
            payFragment = PayWebViewFragment.newInstance((GamePayParams) getIntent()
                    .getParcelableExtra("params"));
            FragmentUtil.addFragment(getSupportFragmentManager(),
                    payFragment,
                    layoutId);
        }
        // A new presenter is made on each creation, bound to whichever fragment is current.
        backHandler = new PayPresenterImpl(payFragment);
        GameSDK.getInstance().addActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the presenter cancels the payment.
        super.onBackPressed();
        backHandler.cancel();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public static void start(Context context, GamePayParams params){
        Intent intent = new Intent(context, PayWebViewActivity.class);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

}
