/*
 * Hosts the login screen as a full-screen window with no title bar. onCreate puts a LoginFragment
 * into the contentFrame container, reusing one the fragment manager already holds, and builds a
 * LoginPresenter around it. It also registers the activity with GameSDK and closes a real-name
 * popup if one is still open. Back presses are honoured only for some game types, and finishing
 * plays no exit animation.
 */
package com.game.mobile.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.BaseActvity;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.FragmentUtil;
import com.game.mobile.utils.ResUtil;

public class LoginActivity extends BaseActvity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(ResUtil.getLayoutId(this,"game_activity_login"));
        final Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT);
        //找到布局
        int contentFrameId = ResUtil.getId(this,"contentFrame");
        // After the activity is recreated, the fragment manager may still hold the fragment, so
        // one is created and added only when none is found.
        LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(contentFrameId);
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
            FragmentUtil.addFragmentToActivity(getSupportFragmentManager(), loginFragment, contentFrameId);
        }
        // A presenter is built each time, including when the fragment is reused; this class keeps
        // no reference to it.
        new LoginPresenter(loginFragment);
        GameSDK.getInstance().addActivity(this);
        // Closes any real-name popup still open through the static reference on GameRealNamePop
        // before login starts.
        if(GameRealNamePop.gameRealNamePop != null){
            GameRealNamePop.gameRealNamePop.forceClose();
        }
    }


    @Override
    public void onBackPressed() {
        String gameType =  GameSDK.getInstance().developInfo.getString("GAME_TYPE");
        // Back goes through only when GAME_TYPE is empty or "0"; any other value ignores the press
        // and leaves login open.
        if (TextUtils.isEmpty(gameType) || gameType.equals("0")) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources, applied right after finish, close the screen with no
        // transition.
        this.overridePendingTransition(0, 0);
    }

}
