package com.game.mobile.ui.activity.pay;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.game.example.GameActivity;
import com.game.game.sdk.GamePayParams;
import com.game.mobile.service.PayResultWebSocketService;
import com.game.mobile.storage.RechargeStore;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.LoginEndpoints;
import com.game.stub.server.PayEndpoints;
import com.game.test.PluginSupport;
import com.game.test.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.game.test.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay in platform mode (A4, B14 pay actions) from the example game after login: the cashier web
 * view, the stand-in's order, the wallet jump and the result watch. Under Robolectric a WebView
 * loads nothing, so the test plays the page: it posts what the pay view posted, keeps the cookies,
 * and navigates to the page's links through the view's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayTest.CashierWebView.class)
public class PayTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    /** Keeps what the pay view posts. */
    @Implements(WebView.class)
    public static class CashierWebView extends ShadowWebView {
        /**
         * The last postUrl call's target and body. loadCashier reads them, so it must run after
         * the pay view has posted.
         */
        String postedUrl;
        byte[] posted;

        /**
         * Replaces WebView.postUrl, so the call is only recorded and nothing is loaded.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            posted = postData;
        }
    }

    private Application app;
    private GameActivity game;
    private SpHelperUtil sp;
    private LoginEndpoints.Account account;
    private PayEndpoints billing;

    @Before
    public void initAndLogIn() throws Exception {
        // The store keeps the first test's Context, whose database is gone in the next test.
        Field store = RechargeStore.class.getDeclaredField("instance");
        // The private static field is cleared through reflection so the store is rebuilt with this
        // test's Context.
        store.setAccessible(true);
        store.set(null, null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sp = SpHelperUtil.getInstance(app);
        sp.put("key_protocol_agreet", true);
        billing = PayEndpoints.of(standIn.server);
        account = LoginEndpoints.of(standIn.server).create("payer1", "secret1");
        account.adult = "1";
        account.idCard = "110101199001011234";
        account.phone = "13800000000";
        // Auto-login with the saved username and password lets the Login button log in without
        // showing the login screen.
        sp.put("next_auto_login", true);
        sp.put("last_username", account.username);
        sp.put("last_password", account.password);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Login is pressed only after the log shows init finished.
        press("Init");
        until(() -> log().contains("onInitResult(1)"));
        PluginSupport.tapAgain();
        press("Login");
        until(() -> log().contains("onLoginResult(uid=" + account.uid));
    }

    @Test
    public void walletJumpStoresOrderReportsPayAndWatchGetsUnpaidNotice() throws Exception {
        PayWebViewActivity pay = openPay();
        String page = loadCashier(pay);
        PayEndpoints.Order order = billing.orders().get(0);
        assertEquals("payer1", order.params.get("username").getAsString());
        assertEquals("6", order.params.get("amount").getAsString());
        assertEquals("60 gems", order.params.get("product").getAsString());
        assertEquals("r1", order.params.get("role_id").getAsString());
        assertEquals("order-ext", order.params.get("extra").getAsString());

        walletInstalled("alipays");
        String alipay = link(page, "alipays");
        // true means the WebViewClient handled the wallet URL itself and started an activity whose
        // data is that link.
        assertTrue(follow(pay, alipay));
        assertEquals(alipay, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(pay.isFinishing());
        // The jump also reports onPayResult(48) to the game and saves the order id under order_id,
        // which the watch later names.
        assertTrue(log().contains("onPayResult(48)"));
        assertEquals(order.orderId, sp.get("order_id", ""));

        // The first connection drops; the watch's check reconnects and names the order.
        billing.dropWatches(1);
        runWatch();
        // The watch closes once it has handled the notice.
        until(() -> billing.closedWatches() == 2);
        // The second connection (index 1) is the reconnect, and it carried the order id.
        assertEquals(order.orderId, billing.watches().get(1).get("order_id").getAsString());
        // For an unpaid notice no recharge row is written and pay_times stays "0".
        assertTrue(recharges().isEmpty());
        assertEquals("0", sp.get("pay_times", "0"));
    }

    @Test
    public void paidNoticeRecordsOrderRaisesTotalsAndReportsPurchase() throws Exception {
        // A baseline, because the purchase list can already hold entries when this test starts.
        int purchases = GameReportHelper.getPurchases().size();
        PayWebViewActivity pay = openPay();
        String page = loadCashier(pay);
        PayEndpoints.Order order = billing.orders().get(0);
        // Marked paid before the jump, so the first watch connection receives a paid notice.
        billing.setPaid(order.orderId);
        walletInstalled("weixin");
        assertTrue(follow(pay, link(page, "weixin")));

        runWatch();
        until(() -> billing.closedWatches() == 1);
        // One row, "payer1 6 <orderId>", is written for the paid order.
        assertEquals(Collections.singletonList("payer1 6 " + order.orderId), recharges());
        // pay_amount is kept as a string and parsed as a float.
        assertEquals(6f, Float.parseFloat(sp.get("pay_amount", "0")), 0f);
        assertEquals("1", sp.get("pay_times", "0"));
        assertEquals(purchases + 1, GameReportHelper.getPurchases().size());
    }

    @Test
    public void backReportsCancelAndPageBridgeOpensAndClosesPay() throws Exception {
        PayWebViewActivity pay = openPay();
        // Back finishes the pay view and reports onPayResult(33).
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertTrue(log().contains("onPayResult(33)"));

        // A page's swl350.pay opens the pay view with the page's order; its close_pay closes it.
        new GameJSInterface(game).pay("{\"_sid\":\"s2\",\"role_name\":\"Mage\",\"role_level\":\"3\","
                + "\"product_name\":\"gold\",\"extra\":\"page-ext\",\"amount\":\"12\",\"role_id\":\"r2\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        GamePayParams params = intent.getParcelableExtra("params");
        assertEquals("12", params.getPrice());
        assertEquals("r2", params.getRoleId());
        PayWebViewActivity page = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
        ((GameJSInterface) shadowOf(webView(page)).getJavascriptInterface("swl350")).close_pay("{}");
        assertTrue(page.isFinishing());
        // One onPayResult followed by more text splits into two pieces, so exactly one result, the
        // back press's, was reported; close_pay added none.
        assertEquals(1, log().split("onPayResult").length - 1);
    }

    @Test
    public void bridgePayWithoutRoleLevelStillOpensPay() {
        // role_level is empty and other page fields are absent, yet the pay view is still started.
        new GameJSInterface(game).pay("{\"_sid\":\"s2\",\"role_level\":\"\",\"amount\":\"12\",\"role_id\":\"r2\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("r2", ((GamePayParams) intent.getParcelableExtra("params")).getRoleId());
    }

    @Test
    public void walletNotInstalledShowsTipAndKeepsCashierOpen() throws Exception {
        PayWebViewActivity pay = openPay();
        String page = loadCashier(pay);
        // As on a device, starting an activity nothing handles throws.
        shadowOf(app).checkActivities(true);
        // follow returns false because no activity handles the scheme, so the cashier stays open.
        assertFalse(follow(pay, link(page, "alipays")));
        // The tip is a toast with a custom view, so its text is read from the game_toast_tip view.
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(ResUtil.getId(app, "game_toast_tip"));
        assertEquals(app.getString(ResUtil.getStringId(app, "game_str_you_have_not_installed_alipay")), tip.getText().toString());
        assertFalse(pay.isFinishing());
        assertFalse(log().contains("onPayResult"));
    }

    private String log() {
        return game.log.getText().toString();
    }

    private void press(String text) {
        // The game's buttons share the log view's parent, so the search runs over its siblings.
        ViewGroup buttons = (ViewGroup) game.log.getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(text)) {
                child.performClick();
                return;
            }
        }
        // Reached only when no child button has the given text.
        throw new AssertionError("no button " + text);
    }

    /** The game's pay button; the pay view it starts is created. */
    private PayWebViewActivity openPay() {
        press("Pay 6");
        // Robolectric records the start without launching anything, so the activity is built from
        // the queued intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(PayWebViewActivity pay) {
        return pay.findViewById(ResUtil.getId(pay, "webview"));
    }

    /** The WebView's part: sends what the view posted, keeps the answer's cookies, returns the page. */
    private String loadCashier(PayWebViewActivity pay) throws Exception {
        CashierWebView web = Shadow.extract(webView(pay));
        // Sends the captured bytes as a form body to the captured URL, doing the part the shadowed
        // WebView skips.
        HttpResponse<String> page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(web.postedUrl))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofByteArray(web.posted)).build(), HttpResponse.BodyHandlers.ofString());
        // Each Set-Cookie is stored for the posted URL, as a real WebView would store it.
        for (String cookie : page.headers().allValues("Set-Cookie")) {
            CookieManager.getInstance().setCookie(web.postedUrl, cookie);
        }
        return page.body();
    }

    private static String link(String page, String scheme) {
        Matcher matcher = Pattern.compile("href=\"(" + scheme + "://[^\"]+)\"").matcher(page);
        // The page is the failure message, so a missing link shows the HTML.
        assertTrue(page, matcher.find());
        return matcher.group(1);
    }

    /** The page navigates; the pay view's WebViewClient decides. */
    private static boolean follow(PayWebViewActivity pay, String url) {
        WebView webView = webView(pay);
        // true means the client handled the URL instead of letting the WebView load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private void walletInstalled(String scheme) {
        // A placeholder wallet activity for the scheme; the VIEW plus DEFAULT filter makes an
        // intent with that scheme resolve to it.
        ComponentName wallet = new ComponentName("wallet." + scheme, "wallet." + scheme + ".PayActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wallet);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wallet, filter);
    }

    /** The system's part: the watch service the SDK started is created and started. */
    private void runWatch() {
        // The next queued service must be the watch, or the assertion fails.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PayResultWebSocketService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers one start with flags 0 and startId 1.
        Robolectric.buildService(PayResultWebSocketService.class, started).create().startCommand(0, 1);
    }

    /** swl.db's recharge_table as "uid money orderId" rows. */
    private List<String> recharges() {
        List<String> rows = new ArrayList<>();
        File file = app.getDatabasePath("swl.db");
        // If the database file does not exist yet, the list is returned empty without opening
        // anything.
        if (file.exists()) {
            // Opened read-only, and both the database and the cursor are closed by
            // try-with-resources.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor row = db.rawQuery("select uid, money, orderId from recharge_table", null)) {
                while (row.moveToNext()) {
                    rows.add(row.getString(0) + " " + row.getString(1) + " " + row.getString(2));
                }
            }
        }
        return rows;
    }
}
