/*
 * Checks ad attribution and device-id reporting end to end under Robolectric. It covers: the
 * application proxy named in metadata storing a Hume channel; /sdk/device_active carrying that
 * channel and the OAID ids; login forwarding the uid to AppLog; paid-order pushes over the pay
 * WebSocket reaching GameReportHelper; and a disabled channel or missing proxy class reporting
 * nothing. Singletons outlive each test, so tests reset fields by reflection, or count list sizes
 * before acting and compare the difference. pushPaidOrder runs the WebSocket service against the
 * rule's socket server and waits until a purchase is recorded.
 */
package com.game.component.toutiao;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.game.game.sdk.GameApplicationListener;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.game.mobile.info.ChannelInfo;
import com.game.mobile.info.UserBeanStore;
import com.game.mobile.model.LoginBean;
import com.game.mobile.service.PayResultWebSocketService;
import com.game.mobile.thirdSDK.ADProxyHelper;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.LoginEndpoints;
import com.game.stub.server.Reply;
import com.game.stub.server.SocketServer;
import com.game.test.StandInServer;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ad attribution (A13) and the device ids of the start (A1): the toutiao proxies named in the
 * manifest, the OAID stand-in and /sdk/device_active.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAttributionTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    /** ChannelInfo is a process singleton: later tests read their channel afresh. */
    @After
    public void forgetChannel() throws Exception {
        // Both steps are needed. Clearing only the preference would leave the cached instance in
        // place, and clearing only the instance would let it read TOUTIAO_CHANNEL again.
        sp().remove("TOUTIAO_CHANNEL");
        newChannelInfo();
    }

    @Test
    public void humeChannelIsStoredAndSentAsRequestChannel() throws Exception {
        // The start's application proxy, loaded as GameSDK loads it (the rule's preferences are
        // new, so the start of this test wrote elsewhere).
        String proxy = GameSDK.getInstance().getMetaData().getString("GAME_APPLICATION_PROXY_NAME");
        // The property is set only around onProxyCreate and cleared in finally, so other tests see
        // no Hume channel even if creation throws.
        System.setProperty(HumeSDK.CHANNEL_PROPERTY, "7001_ab");
        try {
            ((GameApplicationListener) Class.forName(proxy).newInstance()).onProxyCreate();
        } finally {
            System.clearProperty(HumeSDK.CHANNEL_PROPERTY);
        }
        // The whole value 7001_ab is stored; it is split only when sent.
        assertEquals("7001_ab", sp().get("TOUTIAO_CHANNEL", ""));

        // ChannelInfo lives as long as the process: the next one reads the stored channel.
        newChannelInfo();
        GameConnectSDK.getInstance().oaidActive();
        StandInServer.until(() -> !standIn.server.received("/sdk/device_active").isEmpty());
        JsonObject sent = standIn.server.received("/sdk/device_active").get(0);
        // 7001_ab is sent split at the underscore: channel 7001, sub_channel ab.
        assertEquals("7001", sent.get("channel").getAsString());
        assertEquals("ab", sent.get("sub_channel").getAsString());
    }

    @Test
    public void oaidReachesBaseParamsAndDeviceActiveIsSentOnce() {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<IdSupplier> ids = new AtomicReference<>();
        // The callback keeps the IdSupplier so the sent ids can be compared with it.
        MdidSdkHelper.InitSdk(app, true, (support, supplier) -> ids.set(supplier));

        GameSDK.getInstance().onAppCreate(app);
        // Waiting for the device_active flag puts the explicit oaidActive call after the first
        // report, so that call must add nothing.
        StandInServer.until(() -> sp().get("device_active", false));
        GameConnectSDK.getInstance().oaidActive();
        // Polls for a fixed 500 ms so that a second request has time to arrive before counting.
        final long end = System.currentTimeMillis() + 500;
        StandInServer.until(() -> System.currentTimeMillis() > end);

        List<JsonObject> sent = standIn.server.received("/sdk/device_active");
        // Exactly one request despite both onAppCreate and the explicit oaidActive call.
        assertEquals(1, sent.size());
        assertEquals(ids.get().getOAID(), sent.get(0).get("device_oaid").getAsString());
        assertEquals(ids.get().getVAID(), sent.get(0).get("device_vaid").getAsString());
        assertEquals(ids.get().getAAID(), sent.get(0).get("device_aaid").getAsString());
    }

    @Test
    public void loginPassesUserIdToAppLog() {
        // The config answer turns channel_callback on and bind_cellphone off before init reads it.
        standIn.server.register("/sdk/config", request -> {
            JsonObject answer = request.server.sdkConfig();
            JsonObject config = answer.getAsJsonObject("config");
            config.addProperty("channel_callback", true);
            config.addProperty("bind_cellphone", "0");
            return Reply.json(answer);
        });
        LoginEndpoints.Account account = LoginEndpoints.of(standIn.server).create("adproxy01", "secret01");
        account.idCard = "110101199001011234";
        sp().put("key_protocol_agreet", true);
        // The preferences mark the protocol as agreed and ask for auto login with the new
        // account's credentials.
        sp().put("next_auto_login", true);
        sp().put("last_username", account.username);
        sp().put("last_password", account.password);
        // AppLog's user id is cleared so the wait below can only end once login sets it.
        AppLog.setUserUniqueID(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Integer> init = new AtomicReference<>();
        GamePlatform.getInstance().gameInitSDK(activity, null, new Callback() {
            @Override
            public void onInitResult(int code) {
                init.set(code);
            }
        });
        StandInServer.until(() -> init.get() != null);

        GamePlatform.getInstance().gameLogin(activity);
        // The wait is the check: AppLog must end up holding the account's uid.
        StandInServer.until(() -> account.uid.equals(AppLog.getUserUniqueID()));
    }

    @Test
    public void paidOrderReportsPurchaseWithItsAmount() throws Exception {
        // GameReportHelper's list keeps entries from earlier tests, so the new purchase is read at
        // the index equal to the earlier size.
        int purchases = GameReportHelper.getPurchases().size();
        pushPaidOrder("order-a", "30.00");
        JSONObject purchase = GameReportHelper.getPurchases().get(purchases);
        // The amount "30.00" is reported as the integer currency_amount 30.
        assertEquals(30, purchase.getInt("currency_amount"));
        assertTrue(purchase.getBoolean("is_success"));
    }

    @Test
    public void firstPurchaseStartsAttributionAndLaterOnesOnlyReport() throws Exception {
        // Attribution is off until the first paid order turns channel_callback on.
        sp().put("channel_callback", false);
        // With is_register removed, the first paid order is expected to report exactly one
        // registration.
        sp().remove("is_register");
        int registers = GameReportHelper.getRegisters().size();
        int purchases = GameReportHelper.getPurchases().size();

        pushPaidOrder("order-1", "6.00");
        assertTrue(sp().get("channel_callback", false));
        assertEquals(registers + 1, GameReportHelper.getRegisters().size());

        // The second order adds a purchase but no registration: registers stays at +1 while
        // purchases reach +2.
        pushPaidOrder("order-2", "12.00");
        assertEquals(registers + 1, GameReportHelper.getRegisters().size());
        assertEquals(purchases + 2, GameReportHelper.getPurchases().size());
    }

    @Test
    public void channelOffKeepsNoLifecycleEvents() throws Exception {
        // isFisrt is forced true and channel_callback false; init and then three resume/pause
        // pairs must leave the proxy's static caches list empty.
        Field first = ToutiaoProxy.class.getDeclaredField("isFisrt");
        first.setAccessible(true);
        first.set(null, true);
        sp().put("channel_callback", false);
        ADProxyHelper.notifyInitComplete();
        for (int i = 0; i < 3; i++) {
            ADProxyHelper.notifyResume();
            ADProxyHelper.notifyPause();
        }
        Field caches = ToutiaoProxy.class.getDeclaredField("caches");
        caches.setAccessible(true);
        assertTrue(((List<?>) caches.get(null)).isEmpty());
    }

    @Test
    public void missingProxyClassLeavesAdNotificationsSilent() throws Exception {
        Field listener = ADProxyHelper.class.getDeclaredField("listener");
        listener.setAccessible(true);
        // The loaded listener is saved and put back in finally because the field is static and
        // later tests need the real proxy.
        Object loaded = listener.get(null);
        listener.set(null, null);
        try {
            // A class name that does not exist leaves listener null instead of throwing.
            ADProxyHelper.loadListener("com.game.component.toutiao.MissingProxy");
            assertNull(listener.get(null));
            int purchases = GameReportHelper.getPurchases().size();
            // With no listener, notifyPay must record no purchase.
            ADProxyHelper.notifyPay("order-1", 6f, true, true);
            assertEquals(purchases, GameReportHelper.getPurchases().size());
        } finally {
            listener.set(null, loaded);
        }
    }

    /** The game's callback; only init is watched here. */
    private static class Callback implements GameSDKCallBack {
        @Override
        public void onInitResult(int code) {
        }

        @Override
        public void onLoginResult(GameToken token) {
        }

        @Override
        public void onPayResult(int code) {
        }

        @Override
        public void onLogoutResult(int code) {
        }

        @Override
        public void onExit() {
        }
    }

    /** The billing server pushes a paid order to the pay socket that the SDK starts after an order. */
    private void pushPaidOrder(String orderId, String amount) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginBean.UserBean user = new LoginBean.UserBean();
        // The saved user's ws_port points the pay socket at the rule's WebSocket server.
        user.setWs_port(String.valueOf(standIn.server.getWsPort()));
        UserBeanStore.getInstance().saveUserBean(user);
        // The order_notify push carries result 1 and the same amount in both fields; the tests
        // expect a purchase with is_success and that amount.
        final String push = new JSONObject().put("event", "order_notify").put("result", "1")
                .put("callback_amount", amount).put("amount", amount).put("order_id", orderId).toString();
        // The handler sends the push as soon as the service's socket opens.
        standIn.server.sockets().register("/pay/order/socket_connect", new SocketServer.Handler() {
            @Override
            public void onOpen(WebSocket socket, JsonObject query) {
                socket.send(push);
            }

            @Override
            public void onMessage(WebSocket socket, String message) {
            }
        });
        // Counted before the service starts, so the wait ends only on the new purchase.
        final int purchases = GameReportHelper.getPurchases().size();
        PayResultWebSocketService.startService(app);
        // Under Robolectric, startService only records the intent; building the service from it
        // and calling startCommand is what runs it.
        Robolectric.buildService(PayResultWebSocketService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        StandInServer.until(() -> GameReportHelper.getPurchases().size() > purchases);
    }

    private static SpHelperUtil sp() {
        return SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
    }

    private static void newChannelInfo() throws Exception {
        // Nulling the static instance field makes the next use create a new ChannelInfo that reads
        // the stored channel again.
        Field instance = ChannelInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
