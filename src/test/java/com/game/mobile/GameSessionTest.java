/*
 * Robolectric tests for what follows login: role reports through gameSubmitExtendData, the session
 * socket to the server's ws port, its close and reconnect, the minor's tip, logout, the exit
 * dialog, and lifecycle calls forwarded to registered listeners. Before each test initSdk grants
 * permissions, presets consent and runs gameInitSDK on a plain Activity, waiting for "init 1".
 * logIn and enterGame then build on that state. SDK callbacks append strings to heard and tests
 * poll it with until(). SessionEndpoints wraps the same server to read opened sessions, stored
 * roles and pings, to set the server time and to send close events.
 */
package com.game.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.game.sdk.GameActivityCallback;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSplashProxyListener;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.info.UserBeanStore;
import com.game.mobile.model.LoginBean;
import com.game.mobile.thirdSDK.ADProxyHelper;
import com.game.mobile.thirdSDK.ADProxyListener;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.permission.PermissionHelper;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.LoginEndpoints;
import com.game.stub.server.SessionEndpoints;
import com.game.test.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;

import static com.game.test.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Role report, session socket, logout, exit and lifecycle forwarding (A5-A8, A10), from a game
 * Activity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {

    /**
     * A new server per test, so opened sessions, roles and request lists start empty.
     */
    @Rule
    public StandInServer standIn = new StandInServer();

    /**
     * Synchronized because SDK callbacks can append from other threads while the test thread
     * reads.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private Application app;
    private Activity activity;
    private SpHelperUtil sp;
    private SessionEndpoints session;

    /**
     * Each callback records a short string such as "login <uid>" or "logout 8", which tests wait
     * for with until().
     */
    private final GameSDKCallBack game = new GameSDKCallBack() {
        public void onInitResult(int code) { heard.add("init " + code); }
        public void onLoginResult(GameToken token) { heard.add("login " + token.getUserID()); }
        public void onPayResult(int code) { heard.add("pay " + code); }
        public void onLogoutResult(int code) { heard.add("logout " + code); }
        public void onExit() { heard.add("exit"); }
    };

    @Before
    public void initSdk() {
        // Robolectric then creates the bound service and calls onBind / onUnbind.
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();
        // Granted up front; this class does not answer permission requests as InitTest's
        // grantAsked does.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sp = SpHelperUtil.getInstance(app);
        // Consent is preset so init shows no consent fragment.
        sp.put("key_protocol_agreet", true);
        session = SessionEndpoints.of(standIn.server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GamePlatform.getInstance().gameInitSDK(activity, null, game);
        until(() -> heard.contains("init 1"));
    }

    /** Auto-login of a stand-in account; adult "0" is a minor. */
    private LoginEndpoints.Account logIn(String adult) {
        // adult is set on the server account after creating it and before the login request is
        // made.
        LoginEndpoints.Account account = LoginEndpoints.of(standIn.server).create("player1", "secret1");
        account.adult = adult;
        // These three preferences make sdkLogin log in with the stored credentials and no login
        // screen.
        sp.put("next_auto_login", true);
        sp.put("last_username", "player1");
        sp.put("last_password", "secret1");
        GameConnectSDK.getInstance().sdkLogin(activity);
        until(() -> heard.contains("login " + account.uid));
        return account;
    }

    /**
     * dataType selects the kind of report: in these tests 3 opens the session socket, 2 only
     * reports the role, and 1, 4 and 5 send nothing. Role r1, server 9 and sid s1 are fixed so
     * assertions can look up ("player1", "r1").
     */
    private static GameUserExtraData role(int dataType, String level) {
        GameUserExtraData data = new GameUserExtraData();
        data.setDataType(dataType);
        data.setRoleID("r1");
        data.setRoleName("Hero");
        data.setRoleLevel(level);
        data.setServerID("9");
        data.setSid("s1");
        return data;
    }

    /** Logs in and enters the game; returns once the session socket is open. */
    private LoginEndpoints.Account enterGame(String adult) {
        LoginEndpoints.Account account = logIn(adult);
        GamePlatform.getInstance().gameSubmitExtendData(activity, role(3, "12"));
        until(() -> session.opened().size() == 1);
        return account;
    }

    private DialogFragment shown() {
        // SDK dialogs are looked up under the empty tag. The method returns a fragment only when
        // its dialog is showing, so until(() -> shown() != null) waits for display, not just
        // attachment.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("");
        return fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                && ((DialogFragment) fragment).getDialog().isShowing() ? (DialogFragment) fragment : null;
    }

    private void click(DialogFragment dialog, String id) {
        // The view id is resolved from its resource name through ResUtil.
        dialog.getDialog().findViewById(ResUtil.getId(activity, id)).performClick();
    }

    @Test
    public void roleReportKeepsRoleAndConnectsSessionSocket() {
        LoginEndpoints.Account account = logIn("1");
        // A type 2 report stores the role with level "0" even though "5" is sent; the type 3
        // report that follows sets level "12".
        GamePlatform.getInstance().gameSubmitExtendData(activity, role(2, "5"));
        until(() -> session.role("player1", "r1") != null);
        assertEquals("0", session.role("player1", "r1").level);
        GamePlatform.getInstance().gameSubmitExtendData(activity, role(3, "12"));
        until(() -> "12".equals(session.role("player1", "r1").level));
        assertEquals("s1", session.role("player1", "r1").sid);
        assertEquals("Hero", session.role("player1", "r1").name);
        // The role id, sid and the whole role as JSON are also kept in preferences.
        assertEquals("r1", sp.get("role_id", ""));
        assertEquals("s1", sp.get("game_sid", ""));
        assertTrue(sp.get("user_extra_data", "").contains("\"roleLevel\":\"12\""));
        assertTrue(GameSDK.getInstance().isEnterGame());
        // The socket opens with the login's session_id and game_id "1001".
        until(() -> session.opened().size() == 1);
        assertEquals(account.sessionId, session.opened().get(0).get("session_id").getAsString());
        assertEquals("1001", session.opened().get(0).get("game_id").getAsString());
    }

    @Test
    public void dataTypesOneFourFiveSendNothing() throws Exception {
        logIn("1");
        // Types 1, 4 and 5 are sent first, and type 2 serves as a marker. Once its request
        // arrives, the 300 ms wait lets any late request land, and exactly one enter_game with
        // level "0" must remain.
        for (int type : new int[]{1, 4, 5}) {
            GamePlatform.getInstance().gameSubmitExtendData(activity, role(type, "3"));
        }
        GamePlatform.getInstance().gameSubmitExtendData(activity, role(2, "3"));
        until(() -> standIn.server.received("/sdk/enter_game").size() == 1);
        Thread.sleep(300);
        assertEquals(1, standIn.server.received("/sdk/enter_game").size());
        assertEquals("0", standIn.server.received("/sdk/enter_game").get(0).get("role_level").getAsString());
        // Type 2 alone never opens the socket.
        assertTrue(session.opened().isEmpty());
    }

    @Test
    public void serverCloseEventLogsOut() {
        enterGame("1");
        // A close without the timeout flag makes the SDK log out with code 8, clear both states
        // and unbind its service.
        until(() -> session.close("player1", false) == 1);
        until(() -> heard.contains("logout 8"));
        assertFalse(GameSDK.getInstance().isLogin());
        assertFalse(GameSDK.getInstance().isEnterGame());
        // get defaults to true here, so false means the SDK wrote false.
        assertFalse(sp.get("next_auto_login", true));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(GameSDK.getInstance().getServiceConnection()));
    }

    @Test
    public void closeWithTimeoutReconnects() {
        enterGame("1");
        // A close with the timeout flag makes the SDK reconnect, seen as a second opened session,
        // and the player stays logged in.
        until(() -> session.close("player1", true) == 1);
        until(() -> session.opened().size() == 2);
        assertFalse(heard.contains("logout 8"));
        assertTrue(GameSDK.getInstance().isLogin());
    }

    @Test
    public void failedFirstConnectIsRetried() throws Exception {
        logIn("1");
        LoginBean.UserBean bean = UserBeanStore.getInstance().getUserBean();
        // Port 0 picks a free port. The listener accepts once on its own thread through the
        // FutureTask, the socket is then closed, and try-with-resources closes the listener, so
        // the first connect fails.
        try (ServerSocket down = new ServerSocket(0)) {
            bean.setWs_port(String.valueOf(down.getLocalPort()));
            UserBeanStore.getInstance().saveUserBean(bean);
            FutureTask<Socket> attempt = new FutureTask<>(down::accept);
            new Thread(attempt).start();
            GamePlatform.getInstance().gameSubmitExtendData(activity, role(3, "12"));
            until(attempt::isDone);
            attempt.get().close();
        }
        // Restoring the server's real ws port lets the SDK's retry open the session.
        bean.setWs_port(String.valueOf(standIn.server.getWsPort()));
        UserBeanStore.getInstance().saveUserBean(bean);
        until(() -> session.opened().size() == 1);
    }

    @Test
    public void minorSeesTipWhoseButtonLogsOut() {
        // With adult "0" a tip dialog appears; its iv_quit button logs out with code 8 and the
        // dialog is gone afterwards.
        enterGame("0");
        until(() -> shown() != null);
        click(shown(), "iv_quit");
        until(() -> heard.contains("logout 8"));
        assertNull(shown());
        assertFalse(GameSDK.getInstance().isLogin());
    }

    @Test
    public void onHolidaysTipShowsOnlyInBanHours() throws Exception {
        // The holiday flag and ban-hour list are set in preferences, and the server time is set in
        // seconds to noon today, an hour not in the list.
        sp.put("is_holiday", "1");
        sp.put("kid_ban_time", "22,23");
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        session.setTime(noon.getTimeInMillis() / 1000);
        enterGame("0");
        // After the first ping at noon, until() serves as a 500 ms wait to be sure no tip appears.
        until(() -> session.pings() == 1);
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
        assertNull(shown());

        // Moving the server clock to 22:00 and closing with timeout makes the session reconnect
        // under the new time, after which the tip shows.
        noon.set(Calendar.HOUR_OF_DAY, 22);
        session.setTime(noon.getTimeInMillis() / 1000);
        until(() -> session.close("player1", true) == 1);
        until(() -> shown() != null);
    }

    @Test
    public void gameLogoutLogsOutAtTheServer() {
        LoginEndpoints.Account account = enterGame("1");
        // gameLogout must reach the server's login/logout, which empties the account's session id.
        // The uid preference becomes "", and the default "x" tells that apart from a missing key.
        GamePlatform.getInstance().gameLogout(activity);
        until(() -> heard.contains("logout 8"));
        until(() -> standIn.server.received("login/logout").size() == 1);
        assertEquals("", account.sessionId);
        assertFalse(GameSDK.getInstance().isLogin());
        assertEquals("", sp.get("uid", "x"));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(GameSDK.getInstance().getServiceConnection()));
    }

    @Test
    public void exitDialogCancelStaysConfirmGivesOnExit() {
        // First round: left_tv cancels, so the dialog is removed, onExit is not called and the
        // activity keeps running.
        GamePlatform.getInstance().gameExit(activity);
        until(() -> shown() != null);
        click(shown(), "left_tv");
        until(() -> activity.getFragmentManager().findFragmentByTag("") == null);
        assertFalse(heard.contains("exit"));
        assertFalse(activity.isFinishing());

        GamePlatform.getInstance().gameExit(activity);
        until(() -> shown() != null);
        // Second round: right_tv ends the process with System.exit. This SecurityManager turns
        // exit into a SecurityException carrying the status, and finally puts the old manager
        // back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(shown(), "right_tv");
            fail("confirming must end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // onExit and finish must happen before the exit call.
        assertTrue(heard.contains("exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesCallbacksSplashAndAdProxy() throws Exception {
        // Every listener appends to one list, so the final assertion checks both which calls
        // arrive and their order.
        final List<String> events = new ArrayList<String>();
        GameSDK.getInstance().setActivityCallback(new GameActivityCallback() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("result " + requestCode); }
            public void onBackPressed() { events.add("back"); }
            public void onCreate(Bundle savedInstanceState) { events.add("create"); }
            public void onStart() { events.add("start"); }
            public void onPause() { events.add("pause"); }
            public void onResume() { events.add("resume"); }
            public void attachBaseContext(Context newBase) { events.add("attach"); }
            public void onNewIntent(Intent intent) { events.add("intent"); }
            public void onStop() { events.add("stop"); }
            public void onDestroy() { events.add("destroy"); }
            public void onConfigurationChanged(Configuration newConfig) { events.add("config"); }
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { events.add("permissions " + requestCode); }
            public void onSaveInstanceState(Bundle outState) { events.add("save"); }
            public void onRestart() { events.add("restart"); }
        });
        GameSDK.getInstance().setAppSplashProxyListener(new GameSplashProxyListener() {
            public void onCreate(Activity a) { events.add("splash create"); }
            public void onNewIntent(Intent intent) { events.add("splash intent"); }
            public void onResume(Activity a) { events.add("splash resume"); }
        });
        // ADProxyHelper keeps its listener in a private static field; it is swapped by reflection,
        // and the old one is saved and put back in finally.
        Field adField = ADProxyHelper.class.getDeclaredField("listener");
        adField.setAccessible(true);
        Object adProxy = adField.get(null);
        adField.set(null, new ADProxyListener() {
            public void onAppAttachCreate(Context context, HashMap<String, String> data) { }
            public void onCreate() { }
            public void onResume() { events.add("ad resume"); }
            public void onPause() { events.add("ad pause"); }
            public void onStop() { }
            public void onDestroy() { }
            public void onRegister(String uid, String account, boolean isFristRegister) { }
            public void onLogin(String uid) { }
            public void onPay(String orderNo, float amount, boolean isSuccess, boolean isFirstPay) { }
            public void setRechargeNum(String rechargeMsg) { }
            public void initComplete() { }
            public void common(String key, String content) { }
        });
        final boolean[] granted = new boolean[1];
        String[] camera = {Manifest.permission.CAMERA};
        try {
            // Request code 7 is registered with PermissionHelper; after the grant,
            // gameOnRequestPermissionsResult with code 7 and result 0 (PERMISSION_GRANTED) must
            // reach this callback.
            PermissionHelper.requestPermissions(activity, 7, camera, new PermissionHelper.PermissionCallback() {
                public void onPermissionGranted() { granted[0] = true; }
                public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) { }
            });
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

            // Each forwarder is called once in this order; the expected list puts "ad resume" and
            // "ad pause" after the activity callback's own entries, and only those two reach the
            // ad listener.
            GamePlatform platform = GamePlatform.getInstance();
            platform.gameattachBaseContext(activity);
            platform.gameOnCreate(null);
            platform.gameOnStart();
            platform.gameOnResume();
            platform.gameOnPause();
            platform.gameOnStop();
            platform.gameOnRestart();
            platform.gameOnNewIntent(new Intent());
            platform.gameOnActivityResult(3, Activity.RESULT_OK, null);
            platform.gameOnRequestPermissionsResult(7, camera, new int[]{0});
            platform.gameOnConfigurationChanged(new Configuration());
            platform.gameOnSaveInstanceState(new Bundle());
            platform.gameOnDestroy();
            platform.gameSplashOnCreate(activity);
            platform.gameSplashNewIntent(new Intent());
            platform.gameSplashOnResume(activity);
        } finally {
            adField.set(null, adProxy);
        }
        assertEquals(Arrays.asList("attach", "create", "start", "resume", "ad resume", "pause", "ad pause", "stop",
                "restart", "intent", "result 3", "permissions 7", "config", "save", "destroy",
                "splash create", "splash intent", "splash resume"), events);
        assertTrue(granted[0]);
    }
}
