/*
 * Drives the example game under Robolectric through the float button and the user center's account
 * tab, with the server held by the standIn rule answering its requests. Each test logs in through
 * login() or Player, opens UserCenterActivity through menu(), works a page through open() and the
 * type/view helpers, and waits with until for the UI or the server to change. The assertions read
 * both the screens, by ids resolved through ResUtil, and the records kept by LoginEndpoints and
 * AccountEndpoints. Two static pop fields are cleared before each test so that a pop from one test
 * does not carry into the next.
 */
package com.game.mobile.ui.activity.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.ResUtil;
import com.game.stub.server.AccountEndpoints;
import com.game.stub.server.LoginEndpoints;
import com.game.test.Player;
import com.game.test.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

import static com.game.test.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float button and the user center's account pages after a login (B8-B13).
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterAccountTest {

    /**
     * JUnit builds a new instance of the test class for each test method, so every test gets its
     * own StandInServer; the tests reach its server through standIn.server.
     */
    @Rule
    public StandInServer standIn = new StandInServer();

    /**
     * Set by login() or by the test that starts the game itself; floatView(), menu() and
     * tabTitles() read it, so they work only after the game has started.
     */
    private GameActivity game;

    @Before
    public void setUp() {
        // These static singletons live outside any one activity, so they are reset here so that no
        // test starts with a pop left by another.
        GameRealNamePop.gameRealNamePop = null;
        GameBindPhonePop.gameBindPhonePop = null;
    }

    /** Inits (with these config key-value pairs), then logs in with a verified account without phone: no pop. */
    private void login(String... config) throws Exception {
        // Arrays.copyOf pads the array with two null slots, which the next two lines fill;
        // login("download_url", "") gives ["download_url", "", "bind_cellphone", "0"].
        String[] pairs = Arrays.copyOf(config, config.length + 2);
        pairs[config.length] = "bind_cellphone";
        pairs[config.length + 1] = "0";
        Player.config(standIn, pairs);
        game = Player.start();
        // player1 is created only if the server does not have it yet, so a second call in the same
        // test makes no duplicate; the idCard set here is what makes the account verified.
        if (LoginEndpoints.of(standIn.server).find("player1") == null) {
            LoginEndpoints.of(standIn.server).create("player1", "secret1").idCard = "110105199001011234";
        }
        Player.login(standIn, game, "player1", "secret1");
    }

    /** The float button's root in the game's window, or null. */
    private View floatView() {
        // The float button lives in a window added through the WindowManager rather than in the
        // activity's content, so its root is found among the views the shadow has recorded.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        for (View view : windows.getViews()) {
            if (view.findViewById(ResUtil.getId(game, "float_ll")) != null) {
                return view;
            }
        }
        return null;
    }

    /** Taps the float button, then the menu item; the user center it opens. */
    private UserCenterActivity menu(String item) {
        View floatView = floatView();
        // If floatView() returns null, this line throws NullPointerException rather than failing
        // an assertion.
        floatView.findViewById(ResUtil.getId(game, "float_ll")).performClick();
        floatView.findViewById(ResUtil.getId(game, item)).performClick();
        // Robolectric records the started intent but does not launch the activity, so the test
        // builds UserCenterActivity itself from that same intent, and any tab choice the intent
        // carries reaches it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        until(() -> true);
        return center;
    }

    private static View view(UserCenterActivity center, String id) {
        return center.findViewById(ResUtil.getId(center, id));
    }

    private static String text(UserCenterActivity center, String id) {
        return ((TextView) view(center, id)).getText().toString();
    }

    private static void type(UserCenterActivity center, String id, String text) {
        ((EditText) view(center, id)).setText(text);
    }

    /** Opens a page of the account tab and waits until it covers the pager. */
    private static void open(UserCenterActivity center, String row) {
        view(center, row).performClick();
        // The page is added to contentFrame after the click, so the wait needs both visibility and
        // a child; only then do the page's fields exist for type() and view().
        until(() -> view(center, "contentFrame").getVisibility() == View.VISIBLE
                && ((ViewGroup) view(center, "contentFrame")).getChildCount() > 0);
    }

    private static void backOnAccountPage(UserCenterActivity center) {
        // contentFrame turning GONE is how the test knows the page has closed and the account rows
        // show again.
        until(() -> view(center, "contentFrame").getVisibility() == View.GONE);
    }

    private static String titleOfCurrentTab(UserCenterActivity center) {
        ViewPager pager = (ViewPager) view(center, "user_center_viewpager");
        ViewGroup tabs = (ViewGroup) view(center, "user_center_indicator");
        // This works only while the indicator keeps one TextView child per page, in pager order,
        // so that the child index matches the pager position.
        return ((TextView) tabs.getChildAt(pager.getCurrentItem())).getText().toString();
    }

    private String[] tabTitles() {
        // This is the full title array, before any tab is hidden; positions here are the tab
        // indexes that menu items open (2 for service, 0 for account).
        return game.getResources().getStringArray(ResUtil.getStringArrayId(game, "game_str_user_center_title_array"));
    }

    @Test
    public void floatMenuOpensUserCenterOnTheChosenTabAndAccountPageShowsTheUser() throws Exception {
        login();
        assertNotNull(floatView());

        UserCenterActivity service = menu("game_right_service");
        // The service item opens the center on tab 2; opening a second center after finish() shows
        // that each menu item starts an activity of its own.
        assertEquals(tabTitles()[2], titleOfCurrentTab(service));
        service.finish();

        UserCenterActivity center = menu("game_right_account");
        assertEquals(tabTitles()[0], titleOfCurrentTab(center));
        // The format string takes the user name as its argument, so the line reads the account
        // name player1.
        assertEquals(game.getString(ResUtil.getStringId(game, "game_str_account_information"), "player1"),
                text(center, "account_info_tv"));
        assertEquals(game.getString(ResUtil.getStringId(game, "game_str_binding_phone")), text(center, "phone_bound_title_tv"));
        assertEquals(game.getString(ResUtil.getStringId(game, "game_str_verified")), text(center, "id_verified_tv"));
    }

    @Test
    public void hiddenTabsAreLeftOutOfTheMenuAndTheUserCenter() throws Exception {
        // These params are set before login(), and the empty download_url and guide_url hide the
        // share and strategy items, so four menu items disappear in all.
        GameSDK.getInstance().getSDKParams().put("HIDE_GIFT", "true");
        GameSDK.getInstance().getSDKParams().put("HIDE_SERVICE", "true");
        login("download_url", "", "guide_url", "");
        View floatView = floatView();
        for (String item : new String[]{"game_right_gift_bag", "game_right_service", "game_right_share_game", "game_right_get_strategy"}) {
            assertEquals(item, View.GONE, floatView.findViewById(ResUtil.getId(game, item)).getVisibility());
        }

        UserCenterActivity center = menu("game_right_account");
        ViewGroup tabs = (ViewGroup) view(center, "user_center_indicator");
        // Of titles 0 to 5, hiding gift (1), service (2), share (3) and strategy (5) leaves
        // account (0) and 4, so the second tab's title is tabTitles()[4] and the pager has two
        // pages.
        assertEquals(2, tabs.getChildCount());
        assertEquals(tabTitles()[4], ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(2, ((ViewPager) view(center, "user_center_viewpager")).getAdapter().getCount());
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndTheNewOneWorksAtTheNextLogin() throws Exception {
        login();
        UserCenterActivity center = menu("game_right_account");
        open(center, "change_pwd_ll");
        // An account of its own (no third-party login id) is asked for its old password.
        assertEquals(View.VISIBLE, view(center, "old_pwd_ll").getVisibility());
        type(center, "oldpwd_et", "wrong");
        type(center, "newpwd_et", "secret2");
        type(center, "newpwd_again_et", "secret2");
        view(center, "comfirm_btn").performClick();
        // A wrong old password gets only a toast; the server's stored password for player1 is
        // still secret1.
        until(() -> "The old password is wrong".equals(Player.toast()));
        assertEquals("secret1", LoginEndpoints.of(standIn.server).find("player1").password);

        type(center, "oldpwd_et", "secret1");
        view(center, "comfirm_btn").performClick();
        // A successful change finishes the center, and the game's log shows a logout, so the
        // player must log in again.
        until(center::isFinishing);
        assertEquals("secret2", LoginEndpoints.of(standIn.server).find("player1").password);
        assertTrue(game.log.getText().toString().contains("onLogoutResult"));

        // The login screen it sends the player to takes the new password.
        LoginActivity screen = Player.loginScreen(game);
        // The login count is taken before the click, so the wait below waits for a new
        // onLoginResult rather than the one from the first login.
        int logins = Player.count(game, "onLoginResult");
        assertEquals("secret2", ((EditText) screen.findViewById(ResUtil.getId(screen, "password_et"))).getText().toString());
        screen.findViewById(ResUtil.getId(screen, "login_btn")).performClick();
        until(() -> Player.count(game, "onLoginResult") > logins);
    }

    @Test
    public void bindPhoneWithThePrintedCodeThenChangeItOnlyWithAMatchingConfirmation() throws Exception {
        login();
        AccountEndpoints sms = AccountEndpoints.of(standIn.server);
        UserCenterActivity center = menu("game_right_account");
        open(center, "bind_phone_ll");
        type(center, "phone_et", "13800000001");
        view(center, "get_code_btn").performClick();
        // A code exists on the server only after the get_code_btn request arrives there, so the
        // test waits for it and then types exactly the code the server issued.
        until(() -> sms.code("player1") != null);
        type(center, "code_et", sms.code("player1"));
        view(center, "bind_phone_btn").performClick();
        backOnAccountPage(center);
        // The bound number is masked to its first three and last two digits: 13800000001 shows as
        // 138******01.
        assertEquals("138******01", text(center, "phone_bound_tv"));
        assertEquals("13800000001", LoginEndpoints.of(standIn.server).find("player1").phone);

        open(center, "bind_phone_ll");
        // On a second visit the page shows the bound number masked and offers a confirmation
        // field, so a change must type the new number twice.
        assertEquals("138******01", text(center, "bind_phone_tv"));
        view(center, "get_code_btn").performClick();
        until(() -> sms.code("player1") != null);
        type(center, "phone_et", "13900000002");
        type(center, "affirm_phone_et", "13900000003");
        type(center, "code_et", sms.code("player1"));
        view(center, "bind_phone_btn").performClick();
        // The toast is read right after the click, with no wait, so the mismatch 13900000002
        // against 13900000003 is caught before any request is made.
        assertEquals(game.getString(ResUtil.getStringId(game, "game_str_inconsistent_mobile_number")), Player.toast());
        until(() -> true);
        // After the pending work has run, the server still holds only one step-2 cellphone
        // request, the one from the first binding, so the mismatched attempt sent none.
        assertEquals(1, standIn.server.received("/user/center/cellphone").stream().filter(p -> p.get("step").getAsString().equals("2")).count());

        type(center, "affirm_phone_et", "13900000002");
        view(center, "bind_phone_btn").performClick();
        backOnAccountPage(center);
        assertEquals("139******02", text(center, "phone_bound_tv"));
        assertEquals("13900000002", LoginEndpoints.of(standIn.server).find("player1").phone);
    }

    @Test
    public void realNamePageVerifiesTheAccount() throws Exception {
        // player2 is not created through LoginEndpoints with an idCard, unlike player1 in login(),
        // so its verified label starts out empty.
        Player.config(standIn, "bind_cellphone", "0", "force_adult_verify", "0");
        game = Player.start();
        Player.login(standIn, game, "player2", "secret2");
        UserCenterActivity center = menu("game_right_account");
        assertEquals("", text(center, "id_verified_tv"));
        open(center, "real_name_ll");
        type(center, "real_name_et", "Li Si");
        type(center, "idcard_et", "110105201001011234");
        view(center, "submit_btn").performClick();
        backOnAccountPage(center);
        assertEquals(game.getString(ResUtil.getStringId(game, "game_str_verified")), text(center, "id_verified_tv"));
        // Submitting the real-name form both relabels the account as verified and changes the
        // server record's adult field.
        assertEquals("0", LoginEndpoints.of(standIn.server).find("player2").adult);
    }

    @Test
    public void switchAccountReturnsToTheLoginScreenAndTheGameHearsLogout() throws Exception {
        login();
        UserCenterActivity center = menu("game_right_account");
        view(center, "switch_account_tv").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // left_tv is the button on the confirm dialog that goes ahead with the switch; the test
        // waits for the server's logout request before checking the client side.
        confirm.findViewById(ResUtil.getId(center, "left_tv")).performClick();
        until(() -> !standIn.server.received("login/logout").isEmpty());
        assertTrue(center.isFinishing());
        assertTrue(game.log.getText().toString().contains("onLogoutResult"));
        assertNotNull(Player.loginScreen(game));
        // With no float window left, floatView() returns null.
        assertEquals(null, floatView());
    }
}
