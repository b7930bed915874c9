/*
 * Runs GamePlatform in channel mode, where the server config's login_swift is "0", with the test
 * plug-ins ChannelUser and ChannelPay. startInChannelMode overrides the config, installs the
 * plug-ins, sets THIRDLY_USER_PROTOCOL and waits for init; the @After method puts that parameter
 * back to false. The tests cover: the third-party agreement dialog before channel login; channel
 * login and order placement through the platform server, with repeated presses refused; a failed
 * pay switch followed by a working one; and an order for a cashier server that opens
 * PayWebViewActivity instead of the channel pay. Plug-in state is static, so tests reset it before
 * use.
 */
package com.game.game.sdk.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.game.game.sdk.GamePay;
import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameUserAdapter;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.game.mobile.ui.activity.pay.PayWebViewActivity;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.AggregationEndpoints;
import com.game.stub.server.LoginEndpoints;
import com.game.stub.server.Reply;
import com.game.test.Player;
import com.game.test.PluginSupport;
import com.game.test.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Channel mode (config login_swift "0"): a game on GamePlatform whose login and pay go to a
 * channel's plug-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelModeTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    /** A channel's user plug-in: reports init at once and counts the logins it is asked for. */
    public static class ChannelUser extends GameUserAdapter {
        /**
         * Static so the test can read it without a reference to the instance the SDK builds from
         * the class name; startInChannelMode zeroes it.
         */
        static int logins;

        public ChannelUser(Activity activity) {
        }

        @Override
        public void init() {
            // Reports init result 1 at once, so gameInitSDK finishes without a real channel.
            GameSDK.getInstance().onResult(1, "init success");
        }

        @Override
        public void login() {
            logins++;
        }

        @Override
        public boolean isSupportMethod(String method) {
            // Every optional method is reported as unsupported.
            return false;
        }
    }

    /** A channel's pay plug-in: keeps the order it is handed. */
    public static class ChannelPay implements GamePay {
        /**
         * Set by pay; tests null it before ordering so an order from an earlier test is not taken
         * for a new one.
         */
        static GamePayParams paid;

        public ChannelPay(Activity activity) {
        }

        public boolean isSupportMethod(String method) {
            return true;
        }

        public void pay(GamePayParams params) {
            paid = params;
        }
    }

    /** The game's callback. */
    static class Game implements GameSDKCallBack {
        int inits;
        final List<GameToken> logins = new ArrayList<GameToken>();

        public void onInitResult(int code) {
            inits++;
        }

        public void onLoginResult(GameToken token) {
            logins.add(token);
        }

        public void onPayResult(int code) {
        }

        public void onLogoutResult(int code) {
        }

        public void onExit() {
        }
    }

    private final Game game = new Game();

    private Activity startInChannelMode(boolean thirdlyUserProtocol) throws Exception {
        // Answers /sdk/config with login_swift set to "0", which puts the platform in channel
        // mode.
        standIn.server.register("/sdk/config", request -> {
            JsonObject config = request.server.sdkConfig();
            config.getAsJsonObject("config").addProperty("login_swift", "0");
            return Reply.json(config);
        });
        PluginSupport.usePlugins(ChannelUser.class.getName(), ChannelPay.class.getName());
        PluginSupport.readyForInit(RuntimeEnvironment.getApplication());
        // Stored as the text "true" or "false"; shippedParams restores "false" because GameSDK's
        // params outlive each test.
        GameSDK.getInstance().getSDKParams().put("THIRDLY_USER_PROTOCOL", String.valueOf(thirdlyUserProtocol));
        ChannelUser.logins = 0;
        Activity activity = PluginSupport.gameActivity();
        GamePlatform.getInstance().gameInitSDK(activity, null, game);
        // Returns only after the game's onInitResult has been called.
        StandInServer.until(() -> game.inits > 0);
        return activity;
    }

    @After
    public void shippedParams() {
        GameSDK.getInstance().getSDKParams().put("THIRDLY_USER_PROTOCOL", "false");
    }

    @Test
    public void thirdPartyAgreementShowsUntilAgreedAndRefusingExits() throws Exception {
        final Activity activity = startInChannelMode(true);

        // The latest dialog before login is kept, so the wait below notices only a newly shown
        // one.
        final Dialog before = ShadowDialog.getLatestDialog();
        PluginSupport.tapAgain();
        GamePlatform.getInstance().gameLogin(activity);
        StandInServer.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        final Dialog refused = ShadowDialog.getLatestDialog();
        // Tapping left_tv refuses the agreement and exits with status 0, and no channel login
        // happens.
        int status = PluginSupport.exitStatus(() -> refused.findViewById(ResUtil.getId(activity, "left_tv")).performClick());
        assertEquals(0, status);
        assertEquals(0, ChannelUser.logins);

        PluginSupport.tapAgain();
        // After a refusal, the next login shows a new agreement dialog.
        GamePlatform.getInstance().gameLogin(activity);
        StandInServer.until(() -> ShadowDialog.getLatestDialog() != refused);
        Dialog agreed = ShadowDialog.getLatestDialog();
        assertNotSame(refused, agreed);
        // Agreeing through right_tv calls the channel login once and stores thirdly_user_protocol
        // as true.
        agreed.findViewById(ResUtil.getId(activity, "right_tv")).performClick();
        assertEquals(1, ChannelUser.logins);
        assertTrue(SpHelperUtil.getInstance(activity).get("thirdly_user_protocol", false));

        PluginSupport.tapAgain();
        GamePlatform.getInstance().gameLogin(activity);
        StandInServer.until(() -> ChannelUser.logins == 2);
        // Once agreed, later logins skip the dialog, so the latest dialog is still the agreed one.
        assertSame(agreed, ShadowDialog.getLatestDialog());
    }

    @Test
    public void channelLoginAndOrderGoThroughThePlatformServer() throws Exception {
        Activity activity = startInChannelMode(false);

        PluginSupport.tapAgain();
        GamePlatform.getInstance().gameLogin(activity);
        StandInServer.until(() -> ChannelUser.logins == 1);
        // The channel plug-in reports its login.
        GameSDK.getInstance().onLoginResult("{\"userID\":\"c-42\",\"token\":\"channel-token\"}");
        StandInServer.until(() -> !game.logins.isEmpty());
        // The channel uid c-42 becomes the server account 350_c-42, and the game gets that
        // account's uid and token.
        LoginEndpoints.Account account = LoginEndpoints.of(standIn.server).find("350_c-42");
        assertEquals(account.uid, game.logins.get(0).getUserID());
        assertEquals(account.token, game.logins.get(0).getToken());

        GamePayParams params = new GamePayParams();
        params.setPrice("6");
        params.setProductName("60 gems");
        params.setServerId("1");
        params.setRoleId("r1");
        params.setRoleName("Hero");
        params.setExtension("game-order-7");
        ChannelPay.paid = null;
        PluginSupport.tapAgain();
        GamePlatform.getInstance().gamePay(activity, params);
        // A second press at once, and a third while the order is being placed, are refused: one order only.
        GamePlatform.getInstance().gamePay(activity, params);
        PluginSupport.tapAgain();
        GamePlatform.getInstance().gamePay(activity, params);
        // The refused press shows the do-not-repeat toast.
        assertEquals(activity.getString(ResUtil.getStringId(activity, "game_str_ordering_please_do_not_repeat")), Player.toast());
        StandInServer.until(() -> ChannelPay.paid != null);
        // Only one /sdk/yapsw request despite three presses; the combine_sdk/pay order carries the
        // platform username and the game's extension as extra.
        assertEquals(1, standIn.server.received("/sdk/yapsw").size());
        JsonObject order = standIn.server.received("/game/combine_sdk/pay").get(0);
        assertEquals("350_c-42", order.get("username").getAsString());
        assertEquals("game-order-7", order.get("extra").getAsString());
        // The channel pay receives the order id the platform assigned, which starts with CO.
        assertTrue(ChannelPay.paid.getOrderID().startsWith("CO"));
    }

    @Test
    public void failedPaySwitchIsShownAndTheNextPressOrders() throws Exception {
        Activity activity = startInChannelMode(false);
        GamePayParams params = new GamePayParams();
        params.setPrice("6");
        params.setServerId("1");
        // With the server down, the failed pay switch shows the toast "server down".
        standIn.server.setDown(true);
        PluginSupport.tapAgain();
        GamePlatform.getInstance().gamePay(activity, params);
        StandInServer.until(() -> "server down".equals(Player.toast()));
        standIn.server.setDown(false);
        PluginSupport.tapAgain();
        GamePlatform.getInstance().gamePay(activity, params);
        // The new order goes through, and is done before the next test.
        StandInServer.until(() -> standIn.server.received("/sdk/yapsw").size() == 2 && GamePlatform.GETORDER_STATU == 4);
    }

    @Test
    public void orderForACashierServerOpensThePlatformCashierNotTheChannelPay() throws Exception {
        Activity activity = startInChannelMode(false);
        // Server id 2 is registered as a cashier server on the aggregation endpoints.
        AggregationEndpoints.of(standIn.server).cashierServers.add("2");

        GamePayParams params = new GamePayParams();
        params.setPrice("6");
        params.setServerId("2");
        ChannelPay.paid = null;
        PluginSupport.tapAgain();
        GamePlatform.getInstance().gamePay(activity, params);
        StandInServer.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), cashier.getComponent().getClassName());
        // The pay switch is still called, with _sid 2, but neither the channel pay nor a
        // combine_sdk order follows.
        assertEquals("2", standIn.server.received("/sdk/yapsw").get(0).get("_sid").getAsString());
        assertNull(ChannelPay.paid);
        assertTrue(standIn.server.received("/game/combine_sdk/pay").isEmpty());
    }
}
