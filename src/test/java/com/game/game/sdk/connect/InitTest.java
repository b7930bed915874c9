/*
 * Robolectric tests that drive GameConnectSDK.initSDK from a GameActivity against the server in
 * the StandInServer rule. They check the consent fragment and its links to web pages, the saved
 * consent flag, the /sdk/config request and its retries, and the writing and later upload of crash
 * logs. Each test builds a fresh activity with game() and starts init. It then polls with until()
 * for fragments, log text or server requests, because the SDK answers asynchronously. Consent is
 * kept in SpHelperUtil under key_protocol_agreet, so tests that preset it never see the consent
 * fragment.
 */
package com.game.game.sdk.connect;

import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.crash.CrashHandler;
import com.game.mobile.crash.CrashLog;
import com.game.mobile.ui.TwoButtonDialog;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.Reply;
import com.game.test.Player;
import com.game.test.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.Predicate;

import static com.game.test.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Init (A2) and the privacy consent (B1) from the game's call, and the crash upload of the start.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /**
     * A new rule instance per test gives each test its own server, so the request lists it records
     * start empty.
     */
    @Rule
    public StandInServer standIn = new StandInServer();

    /**
     * setup() takes the activity through create, start and resume, so its fragment manager can
     * show fragments; each call returns a new instance.
     */
    private GameActivity game() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Acts as a user tapping allow: grants every permission of the last request and feeds
     * all-GRANTED results back to the activity, so init can go on. For a request of two
     * permissions the results are {GRANTED, GRANTED}. With no request it returns without touching
     * the activity.
     */
    private void grantAsked(GameActivity game) {
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        if (request != null) {
            shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /**
     * Depth-first search for the first view of the given type that passes test; a group is tested
     * itself before its children are searched, and null comes back when nothing matches.
     */
    static <T extends View> T find(ViewGroup group, Class<T> type, Predicate<T> test) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            // Groups are searched into even when they did not match, so a match nested at any
            // depth is found.
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void firstRunAsksConsentThenInitsAndSecondRunSkipsIt() {
        GameActivity game = game();
        GameConnectSDK.getInstance().initSDK(game, null, game.callBack);
        // The consent fragment is shown asynchronously after initSDK, so the test waits for it to
        // be attached under tag a.
        until(() -> game.getFragmentManager().findFragmentByTag("a") != null);
        Fragment consent = game.getFragmentManager().findFragmentByTag("a");
        // The agreement link opens the protocol page from the server.
        TextView text = find((ViewGroup) consent.getView(), TextView.class, v -> v.getText() instanceof Spanned);
        ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].onClick(text);
        // The click opens a second fragment, tagged b, that holds the WebView.
        until(() -> game.getFragmentManager().findFragmentByTag("b") != null);
        WebView page = find((ViewGroup) game.getFragmentManager().findFragmentByTag("b").getView(), WebView.class, v -> true);
        // A prefix check, so any query string the SDK appends to the page URL still passes.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(standIn.server.getBaseUrl() + "error_page/agreement.html"));
        // right_tv accepts the consent; only after that does the SDK ask for permissions, which
        // grantAsked answers.
        consent.getView().findViewById(ResUtil.getId(game, "right_tv")).performClick();
        grantAsked(game);
        // GameActivity's callback writes each init result into its log view; code 1 marks a
        // finished init.
        until(() -> game.log.getText().toString().contains("onInitResult(1)"));
        assertTrue(SpHelperUtil.getInstance(game).get("key_protocol_agreet", false));
        // The first config request must carry game_id 1001, channel "350" and ver "1.0" as sent by
        // the SDK.
        assertEquals(1001, standIn.server.received("/sdk/config").get(0).get("game_id").getAsInt());
        assertEquals("350", standIn.server.received("/sdk/config").get(0).get("channel").getAsString());
        assertEquals("1.0", standIn.server.received("/sdk/config").get(0).get("ver").getAsString());

        // Same test, second run: the flag saved above persists, so consent is skipped and the null
        // check below proves the fragment never appeared.
        GameActivity again = game();
        GameConnectSDK.getInstance().initSDK(again, null, again.callBack);
        grantAsked(again);
        until(() -> again.log.getText().toString().contains("onInitResult(1)"));
        assertNull(again.getFragmentManager().findFragmentByTag("a"));
    }

    @Test
    public void privacyLinkOpensTheStoredPrivacyPolicy() {
        String privacy = standIn.server.getBaseUrl() + "error_page/privacy.html";
        // Stored before the activity exists, so the consent fragment built during init links to
        // this URL.
        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("privacy_protocol", privacy);
        GameActivity game = game();
        GameConnectSDK.getInstance().initSDK(game, null, game.callBack);
        until(() -> game.getFragmentManager().findFragmentByTag("a") != null);
        TextView text = find((ViewGroup) game.getFragmentManager().findFragmentByTag("a").getView(), TextView.class, v -> v.getText() instanceof Spanned);
        // The link is chosen by its URL text, not by position as in the first test.
        for (URLSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)) {
            if (link.getURL().equals("用户隐私")) link.onClick(text);
        }
        until(() -> game.getFragmentManager().findFragmentByTag("b") != null);
        WebView page = find((ViewGroup) game.getFragmentManager().findFragmentByTag("b").getView(), WebView.class, v -> true);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(privacy));
    }

    @Test
    public void tipDialogReportsTheTagSetBeforeItIsShown() {
        GameActivity game = game();
        // A one-element array lets the listener lambda write the reported tag.
        String[] heard = new String[1];
        TwoButtonDialog tip = TwoButtonDialog.newInstance("game_str_nonage_tip", "game_str_refuse", null, 1);
        // The tag is set through setContent after newInstance and before the dialog is shown; the
        // click must report this tag.
        tip.setContent(null, null, "quit", 1);
        tip.setListeners((choice, tag) -> heard[0] = tag, null);
        tip.showAllowingStateLoss(game.getFragmentManager(), "tip");
        until(() -> game.getFragmentManager().findFragmentByTag("tip") != null && tip.getView() != null);
        tip.getView().findViewById(ResUtil.getId(game, "left_tv")).performClick();
        assertEquals("quit", heard[0]);
    }

    @Test
    public void refusingConsentAsksToConfirmAndDoesNotInit() {
        GameActivity game = game();
        GameConnectSDK.getInstance().initSDK(game, null, game.callBack);
        until(() -> game.getFragmentManager().findFragmentByTag("a") != null);
        // left_tv refuses consent; the confirmation is a plain Dialog, found through ShadowDialog
        // rather than the fragment manager.
        game.getFragmentManager().findFragmentByTag("a").getView()
                .findViewById(ResUtil.getId(game, "left_tv")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertTrue(confirm.isShowing());
        assertFalse(SpHelperUtil.getInstance(game).get("key_protocol_agreet", false));
        // An empty request list shows init stopped before any config call.
        assertTrue(standIn.server.received("/sdk/config").isEmpty());
    }

    @Test
    public void serverDownRetriesConfigAndGameGetsNoInit() {
        // Consent is preset, so init goes straight to the config request.
        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("key_protocol_agreet", true);
        standIn.server.setDown(true);
        GameActivity game = game();
        GameConnectSDK.getInstance().initSDK(game, null, game.callBack);
        grantAsked(game);
        // A failed request is not sent again at once, but after a pause.
        String retry = game.getString(ResUtil.getStringId(game, "game_str_fail_reconnection"));
        until(() -> retry.equals(Player.toast()));
        // One second after the toast there is still only one request, so the retry is not
        // immediate.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        assertEquals(1, standIn.server.received("/sdk/config").size());
        // At least three attempts with no init result show that retries go on while the server
        // stays down.
        until(() -> standIn.server.received("/sdk/config").size() >= 3);
        assertFalse(game.log.getText().toString().contains("onInitResult"));
        // Back up: the retry goes through and the game gets its init.
        standIn.server.setDown(false);
        until(() -> game.log.getText().toString().contains("onInitResult(1)"));
    }

    @Test
    public void configWithoutUpdateSwitchStillInits() throws Exception {
        // The default config with update_switch removed replaces the handler for /sdk/config.
        JsonObject config = standIn.server.sdkConfig();
        config.getAsJsonObject("config").remove("update_switch");
        standIn.server.register("/sdk/config", request -> Reply.json(config));
        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("key_protocol_agreet", true);
        GameActivity game = game();
        GameConnectSDK.getInstance().initSDK(game, null, game.callBack);
        grantAsked(game);
        until(() -> game.log.getText().toString().contains("onInitResult(1)"));
        // Exactly one request shows the missing key did not cause a retry.
        assertEquals(1, standIn.server.received("/sdk/config").size());
    }

    @Test
    public void crashIsWrittenThenUploadedAndDeletedAtNextStart() throws Exception {
        GameActivity game = game();
        GameSDK.getInstance().setContext(game);
        // The handler set before the SDK's (on a device, the one that ends the process) gets the crash too.
        Throwable boom = new IllegalStateException("boom in com.game.test");
        Throwable[] handed = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed[0] = e);
        new CrashHandler().uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, handed[0]);
        // The crash log directory sits in a private static field, read by reflection; exactly one
        // file must appear there.
        Field dirField = CrashLog.class.getDeclaredField("crashLogDir");
        dirField.setAccessible(true);
        File dir = new File((String) dirField.get(null));
        // The log file is written asynchronously, so the test waits for it and for its text.
        until(() -> dir.list() != null && dir.list().length == 1 && CrashLog.readAllCrashLogs().contains("boom"));

        // A second start uploads the stored log to sdk_error and deletes the file; the wait covers
        // both.
        GameSDK.getInstance().onAppCreate(game.getApplication());
        until(() -> !standIn.server.received("/form/item/submit/model/sdk_error").isEmpty() && dir.list().length == 0);
        assertTrue(standIn.server.received("/form/item/submit/model/sdk_error").get(0).toString().contains("boom in com.game.test"));
    }
}
