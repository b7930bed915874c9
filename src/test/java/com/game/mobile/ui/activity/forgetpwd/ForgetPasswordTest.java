/*
 * Walks the three-page forget-password pager that opens inside LoginActivity, with ForgetEndpoints
 * acting as the server. setUp gives an account a bound phone, opens the login screen through
 * gameLogin, and switches to the account tab. It then taps the forget link and waits until a
 * ForgetFragment has a view and the captcha image is loaded. The helpers reach each page by its
 * index through the pager adapter, so a page's views can be filled by step number. One test checks
 * that the new password logs in and the old one is refused; the other checks that each rejected
 * entry shows a message, stays on its step and leaves the password unchanged.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.game.example.GameActivity;
import com.game.mobile.GamePlatform;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.adapter.ForgetPasswordAdapter;
import com.game.mobile.utils.ResUtil;
import com.game.stub.server.ForgetEndpoints;
import com.game.stub.server.LoginEndpoints;
import com.game.test.Player;
import com.game.test.PluginSupport;
import com.game.test.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.game.test.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Forgot password from the login screen (B6): account + captcha, the SMS code sent to the bound
 * phone, the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    private GameActivity game;
    private LoginActivity screen;
    private ForgetFragment forget;
    private ForgetEndpoints server;
    private LoginEndpoints.Account account;

    /** A player whose account has a bound phone, on the login screen, with the forget dialog open. */
    @Before
    public void setUp() throws Exception {
        Player.config(standIn, "bind_cellphone", "0");
        game = Player.start();
        server = ForgetEndpoints.of(standIn.server);
        account = LoginEndpoints.of(standIn.server).create("player1", "secret1");
        // Gives the account a bound phone, which step 2 sends the SMS code to.
        account.phone = "13800000003";
        account.idCard = "110101199001011234";
        PluginSupport.tapAgain();
        GamePlatform.getInstance().gameLogin(game);
        screen = Player.loginScreen(game);
        ((RadioButton) loginView("login_switch_account")).performClick();
        loginView("forget_tv").performClick();
        // Polls the fragment manager on each pass and keeps a ForgetFragment only once it has a
        // view, so the helpers can search inside it.
        until(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ForgetFragment && fragment.getView() != null) {
                    forget = (ForgetFragment) fragment;
                }
            }
            return forget != null;
        });
        // Opening the forget dialog hides the login content; the success test later waits for it
        // to show again.
        assertEquals(View.GONE, loginView("content_rl").getVisibility());
        // The captcha image the first step shows.
        until(() -> ((ImageView) view(0, "code_iv")).getDrawable() != null && server.captcha() != null);
    }

    private View loginView(String id) {
        return screen.findViewById(ResUtil.getId(screen, id));
    }

    /**
     * The pager index doubles as the step: 0 is account and captcha, 1 sends the code, 2 sets the
     * new password.
     */
    private int step() {
        return ((ViewPager) forget.getView().findViewById(ResUtil.getId(screen, "viewpager"))).getCurrentItem();
    }

    private View view(int step, String id) {
        ViewPager pager = forget.getView().findViewById(ResUtil.getId(screen, "viewpager"));
        // Reaches the page's fragment by index through the adapter, so views on a page that is not
        // showing can still be filled.
        Fragment page = ((ForgetPasswordAdapter) pager.getAdapter()).getItem(step);
        return page.getView().findViewById(ResUtil.getId(screen, id));
    }

    private void type(int step, String id, String text) {
        ((EditText) view(step, id)).setText(text);
    }

    private String string(String name) {
        return game.getString(ResUtil.getStringId(game, name));
    }

    /** Step 1 with the shown captcha, then step 2 sends the code. */
    private void toStepThree() {
        type(0, "username_et", "player1");
        type(0, "code_et", server.captcha());
        view(0, "comfirm_btn").performClick();
        until(() -> step() == 1);
        view(1, "get_code_tv").performClick();
        until(() -> step() == 2 && server.code("player1") != null);
    }

    @Test
    public void theNewPasswordLogsInAndTheOldIsRefused() throws Exception {
        toStepThree();
        type(2, "code_et", server.code("player1"));
        type(2, "newpwd_et", "newpass1");
        type(2, "newpwd_again_et", "newpass1");
        view(2, "comfirm_btn").performClick();
        until(() -> view(2, "change_succ_ll").getVisibility() == View.VISIBLE);
        assertEquals("newpass1", account.password);

        view(2, "succ_back_btn").performClick();
        until(() -> loginView("content_rl").getVisibility() == View.VISIBLE);
        ((EditText) loginView("username_et")).setText("player1");
        ((EditText) loginView("password_et")).setText("secret1");
        loginView("login_btn").performClick();
        until(() -> "Wrong password".equals(Player.toast()));
        ((EditText) loginView("password_et")).setText("newpass1");
        loginView("login_btn").performClick();
        // Exactly 1, because nothing logged in earlier in this test.
        until(() -> Player.count(game, "onLoginResult") == 1);
        assertTrue(game.log.getText().toString().contains("onLoginResult(uid=" + account.uid + ","));
    }

    @Test
    public void faultsShowAMessageAndStayOnTheirStep() throws Exception {
        // The empty-field toasts are checked at once, without until, because they appear before
        // any request is sent.
        view(0, "comfirm_btn").performClick();
        assertEquals(string("tfz_str_username_can_not_be_empty"), Player.toast());
        type(0, "username_et", "player1");
        view(0, "comfirm_btn").performClick();
        assertEquals(string("tfz_str_verification_code_must_be_filled"), Player.toast());
        // '0' is never drawn in a captcha.
        type(0, "code_et", "0000");
        view(0, "comfirm_btn").performClick();
        until(() -> "Wrong captcha".equals(Player.toast()));
        // The wrong captcha leaves the pager on step 0.
        assertEquals(0, step());

        toStepThree();
        view(2, "comfirm_btn").performClick();
        assertEquals(string("tfz_str_verification_code_must_be_filled"), Player.toast());
        String code = server.code("player1");
        // Changes only the first character so the code always differs from the real one: "123456"
        // becomes "223456", and "456789" becomes "156789".
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        type(2, "code_et", wrong);
        view(2, "comfirm_btn").performClick();
        // The wrong code gets past the local check because the code field is only tested for being
        // filled; the empty new password is caught next.
        assertEquals(string("tfz_str_new_password_cannot_be_empty"), Player.toast());
        type(2, "newpwd_et", "newpass1");
        type(2, "newpwd_again_et", "newpass2");
        view(2, "comfirm_btn").performClick();
        assertEquals(string("tfz_str_inconsistent_password"), Player.toast());
        type(2, "newpwd_again_et", "newpass1");
        view(2, "comfirm_btn").performClick();
        until(() -> "Wrong code".equals(Player.toast()));
        assertEquals(2, step());
        assertNotEquals(View.VISIBLE, view(2, "change_succ_ll").getVisibility());
        // None of the rejected attempts changed the stored password.
        assertEquals("secret1", account.password);
    }
}
