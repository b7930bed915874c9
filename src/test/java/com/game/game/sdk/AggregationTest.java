/*
 * Exercises GameSDK's aggregation path with Robolectric. The game registers a Reports listener,
 * and ThreeFiveZeroUser and ThreeFiveZeroPay drive init, channel login, pay, role report, logout
 * and exit against the rule's server. Reports records result codes, auth tokens, raw login strings
 * and a logout count, so each step can poll for its outcome. Two shorter tests cover unknown
 * plug-in classes and channel logins that fail on the server or in transit.
 */
package com.game.game.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.game.game.sdk.plugin.ThreeFiveZeroPay;
import com.game.game.sdk.plugin.ThreeFiveZeroUser;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.utils.ResUtil;
import com.game.stub.server.LoginEndpoints;
import com.game.test.PluginSupport;
import com.game.test.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The aggregation API: a game on GameSDK with the shipped plug-in (com.ralrirex.sdk.SDKUser /
 * SDKPay), which drives the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class AggregationTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    /** What GameSDK reports to the game. */
    static class Reports implements GameSDKListener, GameAggregationListener {
        /**
         * Codes passed to onResult; code 1 is what the main test awaits after init.
         */
        final List<Integer> results = new ArrayList<Integer>();
        final List<GameToken> auths = new ArrayList<GameToken>();
        final List<String> logins = new ArrayList<String>();
        int logouts;

        public void onInitResult(GameInitResult result) {
        }

        public void onResult(int code, String msg) {
            results.add(code);
        }

        public void onLogout() {
            logouts++;
        }

        public void onExitResult(boolean isExit) {
        }

        public void onAuthResult(GameToken token) {
            auths.add(token);
        }

        public void onPayResult(GamePayResult result) {
        }

        /**
         * Raw result strings passed to login; a refused login carries "status":1 in its string.
         */
        public void login(String result) {
            logins.add(result);
        }

        public void getOrder(String result) {
        }
    }

    @Test
    public void gameLogsInPaysReportsLogsOutAndExitsThroughThePlugin() throws Exception {
        Activity activity = PluginSupport.gameActivity();
        PluginSupport.readyForInit(RuntimeEnvironment.getApplication());
        LoginEndpoints.Account platformAccount = PluginSupport.savedAccount(standIn, RuntimeEnvironment.getApplication(), "aggplayer");
        final Reports reports = new Reports();
        GameSDK.getInstance().setSDKListener(reports);
        GameSDK.getInstance().setAggregationListener(reports);

        GameSDK.getInstance().init(activity);
        // Waits for code 1, then requires it to be the only result, so init reports exactly once.
        StandInServer.until(() -> reports.results.contains(1));
        assertEquals("init reported once", 1, reports.results.size());

        PluginSupport.tapAgain();
        ThreeFiveZeroUser.getInstance().login();
        StandInServer.until(() -> !reports.auths.isEmpty());
        // The platform login came back as the channel login "350_<platform uid>".
        LoginEndpoints.Account channelAccount = LoginEndpoints.of(standIn.server).find("350_" + platformAccount.uid);
        // The game receives the channel account's uid and token, not the platform account's.
        GameToken token = reports.auths.get(0);
        assertTrue(token.isSuc());
        assertEquals(channelAccount.uid, token.getUserID());
        assertEquals(channelAccount.token, token.getToken());

        GamePayParams params = new GamePayParams();
        params.setOrderID("game-order-7");
        params.setPrice("6");
        params.setProductName("60 gems");
        params.setServerId("1");
        params.setRoleId("r1");
        ThreeFiveZeroPay.getInstance().pay(params);
        StandInServer.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        GamePayParams sent = pay.getParcelableExtra("params");
        // The game's order id travels as the pay intent's extension, and price "6" comes back as
        // "6.0".
        assertEquals("game-order-7", sent.getExtension());
        assertEquals("6.0", sent.getPrice());

        GameUserExtraData role = new GameUserExtraData();
        // Data type 3 is submitted, and the server is expected to receive role_id r1 at
        // /sdk/enter_game.
        role.setDataType(3);
        role.setServerID("1");
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("5");
        ThreeFiveZeroUser.getInstance().submitExtraData(role);
        StandInServer.until(() -> !standIn.server.received("/sdk/enter_game").isEmpty());
        assertEquals("r1", standIn.server.received("/sdk/enter_game").get(0).get("role_id").getAsString());

        ThreeFiveZeroUser.getInstance().logout();
        StandInServer.until(() -> reports.logouts > 0);
        assertEquals(1, reports.logouts);
        // After logout there is still one auth and one login string, so logout must not resend the
        // login.
        assertEquals("one login, not echoed", 1, reports.auths.size());
        assertEquals(1, reports.logins.size());

        PluginSupport.freshExitDialog();
        ThreeFiveZeroUser.getInstance().exit();
        StandInServer.until(() -> PluginSupport.shownExitDialog() != null);
        final Dialog exitDialog = PluginSupport.shownExitDialog();
        // Clicking right_tv in the exit dialog is expected to end the game with exit status 0.
        int status = PluginSupport.exitStatus(() -> exitDialog.findViewById(ResUtil.getId(activity, "right_tv")).performClick());
        assertEquals(0, status);
    }

    @Test
    public void unknownPluginClassLeavesTheGameRunningWithoutPlugin() throws Exception {
        // With class names that do not exist, init must still return, login must not be supported,
        // and calling it must not throw.
        PluginSupport.usePlugins("com.game.nothere.ChannelUser", "com.game.nothere.ChannelPay");
        GameSDK.getInstance().init(PluginSupport.gameActivity());
        assertFalse(ThreeFiveZeroUser.getInstance().isSupport("login"));
        ThreeFiveZeroUser.getInstance().login();
    }

    @Test
    public void channelLoginTheServerRefusesIsReportedUnsuccessful() {
        GameSDK.getInstance().setContext(PluginSupport.gameActivity());
        final Reports reports = new Reports();
        GameSDK.getInstance().setSDKListener(reports);
        GameSDK.getInstance().setAggregationListener(reports);

        // Empty userID and token must yield an unsuccessful token and a login string with status
        // 1.
        GameSDK.getInstance().onLoginResult("{\"userID\":\"\",\"token\":\"\"}");
        StandInServer.until(() -> !reports.auths.isEmpty());
        assertFalse(reports.auths.get(0).isSuc());
        assertTrue(reports.logins.get(0).contains("\"status\":1"));

        // So is one that does not reach the server.
        standIn.server.setDown(true);
        // With the server down, a well-formed channel login is still reported as failed, as the
        // second auth.
        GameSDK.getInstance().onLoginResult("{\"userID\":\"c-1\",\"token\":\"t\"}");
        StandInServer.until(() -> reports.auths.size() == 2);
        assertFalse(reports.auths.get(1).isSuc());
    }
}
