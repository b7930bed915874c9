package com.game.mobile.ui.activity.login;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.game.example.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.GamePlatform;
import com.game.mobile.info.AppInfo;
import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.LoginEndpoints;
import com.game.test.Player;
import com.game.test.PluginSupport;
import com.game.test.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.game.test.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen the game's gameLogin opens (A3, B2-B5, B7): every tab against the stand-in
 * server, the saved accounts, the agreement page and the auto-login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    private GameActivity game;
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        // Both pop-ups live in static fields; clearing them means each test starts with neither
        // one set.
        GameRealNamePop.gameRealNamePop = null;
        GameBindPhonePop.gameBindPhonePop = null;
        Player.config(standIn, "bind_cellphone", "0");
        game = Player.start();
    }

    /** The game's gameLogin; the login screen it opened. */
    private LoginActivity open() throws Exception {
        PluginSupport.tapAgain();
        GamePlatform.getInstance().gameLogin(game);
        screen = Player.loginScreen(game);
        return screen;
    }

    /**
     * The generic return lets callers assign to any View subtype without a cast; a wrong type
     * fails with ClassCastException at the caller.
     */
    private <T extends View> T view(String id) {
        return screen.findViewById(ResUtil.getId(screen, id));
    }

    private void tab(String id) {
        ((RadioButton) view(id)).performClick();
    }

    private void type(String username, String password) {
        ((EditText) view("username_et")).setText(username);
        ((EditText) view("password_et")).setText(password);
    }

    private String text(String id) {
        return ((EditText) view(id)).getText().toString();
    }

    private String string(String name) {
        return game.getString(ResUtil.getStringId(game, name));
    }

    /** The game heard onLoginResult with the server's uid and current token of the account. */
    private void assertLoggedIn(String username) {
        LoginEndpoints.Account account = LoginEndpoints.of(standIn.server).find(username);
        assertNotNull(account);
        // endsWith requires this login to be the log's last line. It compares against the
        // account's current token, so a later login that issued a new token is what gets checked.
        assertTrue(game.log.getText().toString().endsWith(
                "onLoginResult(uid=" + account.uid + ", token=" + account.token + ")\n"));
    }

    @Test
    public void fastRegisterCreatesTheRefreshedAccountAndSavesItsScreenshot() throws Exception {
        open();
        tab("login_switch_fastregister");
        // Switching to fast register already fills in a generated username.
        String offered = text("username_et");
        assertFalse(offered.isEmpty());
        view("refresh_iv").performClick();
        String username = text("username_et");
        String password = text("password_et");
        // Refreshing must offer a different name from the first one.
        assertNotEquals(offered, username);
        ((CheckBox) view("agreement_cb")).setChecked(true);
        view("login_btn").performClick();

        until(() -> Player.count(game, "onLoginResult") == 1);
        assertEquals(password, LoginEndpoints.of(standIn.server).find(username).password);
        assertLoggedIn(username);
        assertTrue(screen.isFinishing());
        // The screenshot goes into an album folder named after the app, and it must hold exactly
        // one png.
        File album = new File(ScreenshotUtil.getSaveDirectory(game), AppInfo.getInstance().getAppName());
        String[] shots = album.list();
        assertTrue(shots != null && shots.length == 1 && shots[0].endsWith(".png"));
        until(() -> string("game_str_account_password_saved_to_the_phone_album").equals(Player.toast()));
    }

    @Test
    public void tenTapsOnTheAppNameTurnOnDebugLogForThisAndLaterStarts() throws Exception {
        open();
        // As on a device, more than the 2 s window after boot.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Forced off so the tap count starts from a known state.
        LogUtil.SWITCH = false;
        try {
            // Nine taps leave the switch off, and the tenth turns it on.
            for (int i = 0; i < 9; i++) {
                view("app_name_tv").performClick();
            }
            assertFalse(LogUtil.SWITCH);
            view("app_name_tv").performClick();
            assertTrue(LogUtil.SWITCH);

            LogUtil.SWITCH = false;
            // Re-running init with the switch cleared turns it back on, so the setting was stored
            // and holds for later starts.
            LogUtil.init(game.getApplication());
            assertTrue(LogUtil.SWITCH);
        } finally {
            // The switch is global, so it is reset even if an assertion fails.
            LogUtil.SWITCH = false;
        }
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        LoginEndpoints.of(standIn.server).create("player1", "secret1");
        open();
        tab("login_switch_account");
        type("player1", "secret1");
        view("login_btn").performClick();

        until(() -> Player.count(game, "onLoginResult") == 1);
        assertLoggedIn("player1");
        assertTrue(screen.isFinishing());
        // The last username is saved to preferences, which the auto-login test relies on.
        assertEquals("player1", SpHelperUtil.getInstance(game).get("last_username", ""));
    }

    @Test
    public void phoneLogsInWithTheIssuedCode() throws Exception {
        String phone = "13800000001";
        open();
        tab("login_switch_phone");
        type(phone, "");
        view("getcode_btn").performClick();
        until(() -> LoginEndpoints.of(standIn.server).phoneCode(phone) != null && !view("getcode_btn").isEnabled());
        ((EditText) view("password_et")).setText(LoginEndpoints.of(standIn.server).phoneCode(phone));
        ((CheckBox) view("agreement_cb")).setChecked(true);
        view("login_btn").performClick();

        until(() -> Player.count(game, "onLoginResult") == 1);
        // A phone login's account is named by the phone number itself.
        assertLoggedIn(phone);
        // The account's own password is kept, not the used-up code, so the saved account logs in again.
        assertEquals(LoginEndpoints.of(standIn.server).find(phone).password,
                SpHelperUtil.getInstance(game).get("last_password", ""));
    }

    @Test
    public void aSavedAccountIsPickedFromTheList() throws Exception {
        // Logging each account in and out leaves both in the saved list, and the screen prefills
        // the last one, player2.
        Player.login(standIn, game, "player1", "secret1");
        GamePlatform.getInstance().gameLogout(game);
        Player.login(standIn, game, "player2", "secret2");
        GamePlatform.getInstance().gameLogout(game);
        open();
        assertEquals("player2", text("username_et"));

        view("history_iv").performClick();
        PopupWindow pop = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = pop.getContentView().findViewById(ResUtil.getId(screen, "history_lv"));
        // One row per saved account.
        until(() -> list.getAdapter().getCount() == 2);
        int row = 0;
        // Row order is not assumed; the loop searches for player1 and would run past the end if it
        // were missing.
        while (!"player1".equals(((HistoryAccountBean.ItemsBean) list.getAdapter().getItem(row)).getUsername())) {
            row++;
        }
        list.performItemClick(null, row, row);
        assertEquals("player1", text("username_et"));
        assertEquals("secret1", text("password_et"));
        assertFalse(pop.isShowing());
        view("login_btn").performClick();

        // 3 counts the two logins from Player.login plus this one.
        until(() -> Player.count(game, "onLoginResult") == 3);
        assertLoggedIn("player1");
    }

    @Test
    public void theAgreementOpensAndCloses() throws Exception {
        open();
        tab("login_switch_fastregister");
        // The grandparent of content_rl holds the agreement page at child 0 and the login page at
        // child 1, as the visibility checks show.
        ViewGroup pages = (ViewGroup) view("content_rl").getParent().getParent();
        view("agreement_tv").performClick();
        assertEquals(View.VISIBLE, pages.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, pages.getChildAt(1).getVisibility());
        // Only the prefix is checked, so anything after the page path is not pinned.
        assertTrue(shadowOf((WebView) view("wv_1")).getLastLoadedUrl()
                .startsWith(standIn.server.getBaseUrl() + "error_page/agreement.html"));

        view("btn_ok").performClick();
        assertEquals(View.INVISIBLE, pages.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
        // btn_ok returns to the login page rather than closing the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theNextLoginUsesTheSavedAccountUntilLogout() throws Exception {
        Player.login(standIn, game, "player1", "secret1");
        PluginSupport.tapAgain();
        GamePlatform.getInstance().gameLogin(game);

        // 2 counts the login from Player.login plus the automatic one.
        until(() -> Player.count(game, "onLoginResult") == 2);
        assertLoggedIn("player1");
        assertNull(shadowOf(game).getNextStartedActivity());

        GamePlatform.getInstance().gameLogout(game);
        until(() -> Player.count(game, "onLogoutResult") == 1);
        // After logout the saved account is no longer used, so gameLogin opens the screen again.
        assertNotNull(open());
    }

    @Test
    public void faultsShowAMessageAndGiveTheGameNoLogin() throws Exception {
        LoginEndpoints.of(standIn.server).create("player1", "secret1");
        open();
        tab("login_switch_account");
        type("", "secret1");
        view("login_btn").performClick();
        // The empty-field toasts appear before any request is sent, so they are checked without
        // until.
        assertEquals(string("game_str_login_username_empty"), Player.toast());
        type("player1", "");
        view("login_btn").performClick();
        assertEquals(string("game_str_login_password_empty"), Player.toast());

        type("player1", "wrong");
        view("login_btn").performClick();
        until(() -> "Wrong password".equals(Player.toast()));
        // After the server refuses, the login button is enabled again so the player can retry.
        assertTrue(view("login_btn").isEnabled());

        tab("login_switch_phone");
        type("13800000002", "123456");
        view("login_btn").performClick();
        assertEquals(string("game_str_login_agreement_unchecked"), Player.toast());
        // An unticked agreement stopped the request before it reached the phone login endpoint.
        assertTrue(standIn.server.received("/login/openid/!/type/cellphone").isEmpty());
        ((CheckBox) view("agreement_cb")).setChecked(true);
        view("login_btn").performClick();
        until(() -> "Please get a code first".equals(Player.toast()));

        // None of the rejected attempts gave the game a login or closed the screen.
        assertEquals(0, Player.count(game, "onLoginResult"));
        assertFalse(screen.isFinishing());
    }
}
