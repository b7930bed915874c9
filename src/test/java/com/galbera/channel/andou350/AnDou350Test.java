/*
 * Drives the andou350 plug-in's user and pay classes in one Robolectric test against the
 * StandInServer rule's server: init, login, two payments, a role report and logout. Each step is
 * awaited by polling a result on ServerApi, the activity's next started intent or the server's
 * received requests. All steps share one activity and saved account, so their order matters.
 */
package com.galbera.channel.andou350;

import android.app.Activity;

import com.galbera.sdk.sdk_core.module.entity.PayInfoEntity;
import com.galbera.sdk.sdk_core.module.entity.RoleTypeEntity;
import com.galbera.sdk.sdk_core.module.entity.SubRoleEntity;
import com.galbera.sdk.sdk_core.module.inner.ServerApi;
import com.galbera.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.game.game.sdk.GamePayParams;
import com.game.stub.server.LoginEndpoints;
import com.game.test.PluginSupport;
import com.game.test.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The andou350 plug-in driven the way its host (the galbera core stand-in) drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnDou350Test {

    @Rule
    public StandInServer standIn = new StandInServer();

    /**
     * Builds a host order of amount 6 with the given role level text; amount and extra are checked
     * on the params the pay activity receives.
     */
    private static PayInfoEntity order(String roleLevel) {
        PayInfoEntity order = new PayInfoEntity();
        order.amount = "6";
        order.product_name = "60 gems";
        order.extra = "host-order-9";
        order.role_id = "r1";
        order.role_name = "Hero";
        order.role_level = roleLevel;
        order.game_sid = "1";
        return order;
    }

    @Test
    public void hostDrivesInitLoginPayRoleAndLogout() throws Exception {
        Activity activity = PluginSupport.gameActivity();
        PluginSupport.readyForInit(RuntimeEnvironment.getApplication());
        // This account's uid and token are expected back as the host's login username and token.
        LoginEndpoints.Account account = PluginSupport.savedAccount(standIn, RuntimeEnvironment.getApplication(), "andouplayer");
        final ServerApi host = ServerApi.getInstance();
        AnDou350User user = new AnDou350User(activity);

        user.init();
        StandInServer.until(() -> host.getInitCode() != null);
        assertEquals(200, (int) host.getInitCode());

        PluginSupport.tapAgain();
        user.login();
        StandInServer.until(() -> host.getLoginInfo() != null);
        LoginControlInfo login = host.getLoginInfo();
        assertEquals(account.uid, login.getUsername());
        assertEquals(account.token, login.getToken());
        // Game id 1001 and channel 350 match the shipped metadata that GameStartTest reads as
        // ANDOU_GAME_ID and the current channel.
        assertEquals("1001", login.getGameId());
        assertEquals("350", login.getCp());

        new AnDou350Pay(activity).pay(order("12"));
        // getNextStartedActivity consumes the intent, so the second payment below waits for a new
        // one.
        StandInServer.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        GamePayParams sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra("params");
        // Amount 6 is expected as product id goods_6 and price 6, and role level "12" arrives as
        // the int 12.
        assertEquals("goods_6", sent.getProductId());
        assertEquals("6", sent.getPrice());
        assertEquals(12, sent.getRoleLevel());
        assertEquals("host-order-9", sent.getExtension());

        // A role level that is not a number still pays, at level 0.
        PluginSupport.tapAgain();
        new AnDou350Pay(activity).pay(order("ten"));
        StandInServer.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra("params");
        assertEquals(0, sent.getRoleLevel());
        assertEquals("host-order-9", sent.getExtension());

        SubRoleEntity role = new SubRoleEntity();
        role.game_sid = "1";
        role.role_id = "r1";
        role.role_name = "Hero";
        role.role_level = "12";
        user.submitExtraData(RoleTypeEntity.LOGIN, role);
        // A LOGIN role report is expected to post /sdk/enter_game with role_level passed on
        // unchanged as the text 12.
        StandInServer.until(() -> !standIn.server.received("/sdk/enter_game").isEmpty());
        assertEquals("12", standIn.server.received("/sdk/enter_game").get(0).get("role_level").getAsString());

        user.logout();
        StandInServer.until(() -> host.getLogoutCode() != null);
        assertEquals(200, (int) host.getLogoutCode());
    }
}
