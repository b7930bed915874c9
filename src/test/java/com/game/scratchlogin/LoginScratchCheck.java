package com.game.scratchlogin;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.game.example.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.LoginEndpoints;
import com.game.test.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScratchCheck {
    @Rule
    public StandInServer stand = new StandInServer();
    GameActivity game;

    private <T extends View> T v(LoginActivity a, String id) {
        return a.findViewById(ResUtil.getId(a, id));
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        TextView tv = t.getView().findViewById(ResUtil.getId(GameSDK.getInstance().getApplication(), "game_toast_tip"));
        return tv.getText().toString();
    }

    void click(int i) {
        ((Button) ((LinearLayout) game.log.getParent()).getChildAt(i)).performClick();
    }

    LoginActivity openLogin() {
        click(1);
        StandInServer.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        StandInServer.until(() -> true);
        return a;
    }

    int logins() {
        return game.log.getText().toString().split("onLoginResult", -1).length - 1;
    }

    @Test
    public void run() {
        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("key_protocol_agreet", true);
        shadowOf(GameSDK.getInstance().getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent li = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.game.mobile");
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.game.mobile";
        ri.activityInfo.name = "com.game.example.GameActivity";
        ri.activityInfo.nonLocalizedLabel = "Example Game";
        shadowOf(GameSDK.getInstance().getApplication().getPackageManager()).addResolveInfoForIntent(li, ri);
        shadowOf(GameSDK.getInstance().getApplication().getPackageManager()).addOrUpdateActivity(ri.activityInfo);
        ActivityController<GameActivity> gc = Robolectric.buildActivity(GameActivity.class).setup();
        game = gc.get();
        click(0);
        StandInServer.until(() -> game.log.getText().toString().contains("onInitResult"));

        // fast register
        LoginActivity a = openLogin();
        ((RadioButton) v(a, "login_switch_fastregister")).performClick();
        EditText u = v(a, "username_et");
        EditText p = v(a, "password_et");
        String user = u.getText().toString(), pwd = p.getText().toString();
        v(a, "refresh_iv").performClick();
        System.out.println("REFRESH " + user + " -> " + u.getText());
        user = u.getText().toString(); pwd = p.getText().toString();
        v(a, "login_btn").performClick();
        System.out.println("NO AGREEMENT toast: " + toast());
        ((CheckBox) v(a, "agreement_cb")).setChecked(true);
        v(a, "login_btn").performClick();
        StandInServer.until(() -> logins() == 1);
        System.out.println("REGISTER ok; toast " + toast());

        // logout, then log in on the account tab
        click(4);
        StandInServer.until(() -> game.log.getText().toString().contains("onLogoutResult"));
        a = openLogin();
        System.out.println("ACCOUNT TAB " + ((RadioButton) v(a, "login_switch_account")).isChecked() + " filled " + ((EditText) v(a, "username_et")).getText() + "/" + ((EditText) v(a, "password_et")).getText());
        // agreement
        v(a, "agreement_tv").performClick();
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(ResUtil.getId(a, "contentFrame"))).getChildAt(0);
        System.out.println("AGREEMENT page visible " + (root.getChildAt(0).getVisibility() == View.VISIBLE) + " url " + shadowOf((android.webkit.WebView) v(a, "wv_1")).getLastLoadedUrl());
        v(a, "btn_ok").performClick();
        System.out.println("BACK to login " + (root.getChildAt(1).getVisibility() == View.VISIBLE));
        // wrong password
        ((EditText) v(a, "password_et")).setText("wrong");
        v(a, "login_btn").performClick();
        StandInServer.until(() -> !stand.server.received("/login").isEmpty());
        StandInServer.until(() -> toast() != null && toast().contains("Wrong"));
        System.out.println("WRONG PWD toast " + toast() + " logins " + logins() + " finishing " + a.isFinishing() + " btn enabled " + v(a, "login_btn").isEnabled());
        // empty
        ((EditText) v(a, "password_et")).setText("");
        v(a, "login_btn").performClick();
        System.out.println("EMPTY toast " + toast());
        // history
        v(a, "history_iv").performClick();
        StandInServer.until(() -> !stand.server.received("/sdk/imei").isEmpty());
        StandInServer.until(() -> true);
        android.widget.PopupWindow pop = shadowOf(GameSDK.getInstance().getApplication()).getLatestPopupWindow();
        System.out.println("POP " + pop + " showing " + (pop != null && pop.isShowing()));
        if (pop != null) {
            ListView lv = pop.getContentView().findViewById(ResUtil.getId(a, "history_lv"));
            StandInServer.until(() -> lv.getAdapter().getCount() > 0);
            System.out.println("HISTORY rows " + lv.getAdapter().getCount());
            lv.performItemClick(null, 0, 0);
            System.out.println("PICKED " + ((EditText) v(a, "username_et")).getText() + "/" + ((EditText) v(a, "password_et")).getText() + " pop showing " + pop.isShowing());
        }
        v(a, "login_btn").performClick();
        StandInServer.until(() -> logins() == 2);
        System.out.println("LOGIN with picked ok, finishing " + a.isFinishing());

        // auto-login: gameLogin again without the screen
        click(1);
        StandInServer.until(() -> logins() == 3);
        System.out.println("AUTO LOGIN ok, started activity " + shadowOf(game).peekNextStartedActivity());

        // phone login
        click(4);
        StandInServer.until(() -> game.log.getText().toString().split("onLogoutResult", -1).length - 1 == 2);
        a = openLogin();
        ((RadioButton) v(a, "login_switch_phone")).performClick();
        ((EditText) v(a, "username_et")).setText("13800000001");
        ((EditText) v(a, "password_et")).setText("123456");
        ((CheckBox) v(a, "agreement_cb")).setChecked(true);
        v(a, "login_btn").performClick();
        LoginActivity fa = a;
        StandInServer.until(() -> toast() != null && toast().contains("code first"));
        System.out.println("NO CODE toast " + toast());
        v(a, "getcode_btn").performClick();
        StandInServer.until(() -> LoginEndpoints.of(stand.server).phoneCode("13800000001") != null);
        StandInServer.until(() -> !fa.findViewById(ResUtil.getId(fa, "getcode_btn")).isEnabled());
        System.out.println("COUNTDOWN " + ((Button) v(a, "getcode_btn")).getText());
        ((EditText) v(a, "password_et")).setText(LoginEndpoints.of(stand.server).phoneCode("13800000001"));
        v(a, "login_btn").performClick();
        StandInServer.until(() -> logins() == 4);
        System.out.println("PHONE ok last " + SpHelperUtil.getInstance(a).get("last_username", "") + "/" + SpHelperUtil.getInstance(a).get("last_password", ""));
        // forgot password for the phone account
        click(4);
        a = openLogin();
        ((RadioButton) v(a, "login_switch_account")).performClick();
        v(a, "forget_tv").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.game.mobile.ui.activity.forgetpwd.ForgetFragment ff = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.game.mobile.ui.activity.forgetpwd.ForgetFragment) ff = (com.game.mobile.ui.activity.forgetpwd.ForgetFragment) f;
        }
        System.out.println("FORGET shown " + (ff != null && ff.getDialog().isShowing()) + " content_rl " + v(a, "content_rl").getVisibility());
        View dv = ff.getView();
        com.game.stub.server.ForgetEndpoints fe = com.game.stub.server.ForgetEndpoints.of(stand.server);
        try { java.lang.reflect.Method m = fe.getClass().getDeclaredMethod("newCaptcha"); m.setAccessible(true); System.out.println("PNG bytes " + ((byte[]) m.invoke(fe)).length); } catch (Exception e) { throw new RuntimeException(e); }
        ((EditText) dv.findViewById(ResUtil.getId(a, "username_et"))).setText("13800000001");
        ((EditText) dv.findViewById(ResUtil.getId(a, "code_et"))).setText("zzzz");
        dv.findViewById(ResUtil.getId(a, "comfirm_btn")).performClick();
        StandInServer.until(() -> toast() != null && toast().contains("captcha"));
        System.out.println("WRONG CAPTCHA toast " + toast() + " page " + ((android.support.v4.view.ViewPager) dv.findViewById(ResUtil.getId(a, "viewpager"))).getCurrentItem());
        ((EditText) dv.findViewById(ResUtil.getId(a, "code_et"))).setText(fe.captcha());
        dv.findViewById(ResUtil.getId(a, "comfirm_btn")).performClick();
        View fdv = dv;
        StandInServer.until(() -> ((android.support.v4.view.ViewPager) fdv.findViewById(ResUtil.getId(fdv.getContext(), "viewpager"))).getCurrentItem() == 1);
        android.support.v4.view.ViewPager vp = dv.findViewById(ResUtil.getId(a, "viewpager"));
        View p2 = ((android.support.v4.app.Fragment) ((com.game.mobile.ui.adapter.ForgetPasswordAdapter) vp.getAdapter()).getItem(1)).getView();
        System.out.println("STEP2 tip " + ((TextView) p2.findViewById(ResUtil.getId(a, "tip1_tv"))).getText() + " | " + ((TextView) p2.findViewById(ResUtil.getId(a, "get_code_tv"))).getText());
        p2.findViewById(ResUtil.getId(a, "get_code_tv")).performClick();
        StandInServer.until(() -> vp.getCurrentItem() == 2);
        View p3 = ((android.support.v4.app.Fragment) ((com.game.mobile.ui.adapter.ForgetPasswordAdapter) vp.getAdapter()).getItem(2)).getView();
        System.out.println("STEP3 tip " + ((TextView) p3.findViewById(ResUtil.getId(a, "send_code_tip_tv"))).getText() + " btn " + ((Button) p3.findViewById(ResUtil.getId(a, "get_code_btn"))).getText());
        ((EditText) p3.findViewById(ResUtil.getId(a, "code_et"))).setText("000000");
        ((EditText) p3.findViewById(ResUtil.getId(a, "newpwd_et"))).setText("newpass1");
        ((EditText) p3.findViewById(ResUtil.getId(a, "newpwd_again_et"))).setText("newpass2");
        p3.findViewById(ResUtil.getId(a, "comfirm_btn")).performClick();
        System.out.println("MISMATCH toast " + toast());
        ((EditText) p3.findViewById(ResUtil.getId(a, "newpwd_again_et"))).setText("newpass1");
        p3.findViewById(ResUtil.getId(a, "comfirm_btn")).performClick();
        StandInServer.until(() -> toast() != null && toast().contains("Wrong code"));
        System.out.println("WRONG CODE toast " + toast());
        ((EditText) p3.findViewById(ResUtil.getId(a, "code_et"))).setText(fe.code("13800000001"));
        p3.findViewById(ResUtil.getId(a, "comfirm_btn")).performClick();
        StandInServer.until(() -> p3.findViewById(ResUtil.getId(fdv.getContext(), "change_succ_ll")).getVisibility() == View.VISIBLE);
        System.out.println("CHANGED toast " + toast());
        p3.findViewById(ResUtil.getId(a, "succ_back_btn")).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("CLOSED content_rl " + v(a, "content_rl").getVisibility());
        ((EditText) v(a, "username_et")).setText("13800000001");
        ((EditText) v(a, "password_et")).setText("newpass1");
        v(a, "login_btn").performClick();
        StandInServer.until(() -> logins() == 5);
        System.out.println("NEW PASSWORD login ok");
        System.out.println("LOG:\n" + game.log.getText());
    }
}
