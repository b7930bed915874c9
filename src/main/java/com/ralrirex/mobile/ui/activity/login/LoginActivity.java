/*
 * Hosts the login screen. It makes its window fill the screen with no title bar, and places a
 * single LoginFragment in the "contentFrame" container, creating it only when none is already
 * there. It then builds a LoginPresenter for that fragment and registers the activity with
 * GameSDK. Back presses and the closing animation are overridden.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.game.game.sdk.GameSDK;
import com.ralrirex.mobile.ui.activity.BaseActvity;
import com.game.mobile.utils.FragmentUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.ui.activity.login.LoginPresenter;

public class LoginActivity extends BaseActvity {

    /**
     * 启动登录页
     */
    public static void start(Context context) {
        // Starts with no extra flags, so a context that is not an Activity would need
        // FLAG_ACTIVITY_NEW_TASK from the caller.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish, with 0 for both animations, so the screen closes with no
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "tfz_activity_login"));
        Window window = getWindow();
        // Removes the decor view's padding and sets the window to MATCH_PARENT in both directions,
        // so the layout fills the screen even when the theme is dialog-like.
        window.getDecorView().setPadding(0, 0, 0, 0);
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setLayout(width, height);

        // After a configuration change, the fragment manager restores the old fragment into
        // contentFrame, so it is reused instead of adding a second copy.
        LoginFragment loginFragment =
                (LoginFragment) getSupportFragmentManager().findFragmentById(ResUtil.getId(this, "contentFrame"));
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
            FragmentUtil.addFragmentToActivity(
                    getSupportFragmentManager(), loginFragment, ResUtil.getId(this, "contentFrame"));
        }

        // Runs for both a new and a restored fragment, so the fragment now in the container gets a
        // fresh presenter each time the activity is created.
        new LoginPresenter(loginFragment);
        //将当前Activity加入栈
        GameSDK.getInstance().addActivity(LoginActivity.this);

    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen when GAME_TYPE is empty or "0". For any other value the press
        // is ignored.
        String type = GameSDK.getInstance().developInfo.getString("GAME_TYPE");
        if (TextUtils.isEmpty(type) || type.equals("0")) {
            super.onBackPressed();
        }
    }
}
