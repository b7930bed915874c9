package com.game.scratchlogin;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.game.example.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.test.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScratchCheck {
    @Rule
    public StandInServer stand = new StandInServer();

    private <T extends View> T v(LoginActivity a, String id) {
        return a.findViewById(ResUtil.getId(a, id));
    }

    @Test
    public void run() {
        stand.server.setVerbose(true);
        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("key_protocol_agreet", true);
        ActivityController<GameActivity> gc = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = gc.get();
        ((Button) ((android.widget.LinearLayout) game.log.getParent()).getChildAt(0)).performClick();
        StandInServer.until(() -> game.log.getText().toString().contains("onInitResult"));
        ((Button) ((android.widget.LinearLayout) game.log.getParent()).getChildAt(1)).performClick();
        StandInServer.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        System.out.println("started " + intent);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        StandInServer.until(() -> true);
        System.out.println("tab reg checked: " + ((RadioButton) v(a, "login_switch_fastregister")).isChecked()
                + " phone " + ((RadioButton) v(a, "login_switch_phone")).isChecked());
        ((RadioButton) v(a, "login_switch_fastregister")).performClick();
        EditText u = v(a, "username_et");
        EditText p = v(a, "password_et");
        System.out.println("fast creds: " + u.getText() + " / " + p.getText());
        v(a, "login_btn").performClick();
        StandInServer.until(() -> true);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        ((CheckBox) v(a, "agreement_cb")).setChecked(true);
        v(a, "login_btn").performClick();
        StandInServer.until(() -> game.log.getText().toString().contains("onLoginResult") || a.isFinishing());
        System.out.println("LOG: " + game.log.getText());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + " finishing " + a.isFinishing());
        System.out.println("next_auto_login " + SpHelperUtil.getInstance(a).get("next_auto_login", false));
    }
}
