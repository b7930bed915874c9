package com.game.test;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.SystemClock;

import com.game.game.sdk.GamePluginFactory;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.stub.server.LoginEndpoints;
import com.game.mobile.utils.ScreenUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the plug-in tests share: a game that already agreed to the privacy terms and granted the
 * permissions, a saved account that logs in by itself, other plug-ins than the shipped ones, and
 * System.exit caught.
 */
public class PluginSupport {

    /** Skips the first-run privacy dialog and grants what init asks for. */
    public static void readyForInit(Application app) {
        SpHelperUtil.getInstance(app).put("key_protocol_agreet", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A platform account (real-name and phone done, so no pop-up interrupts) saved as the last
     * login with auto-login on.
     */
    public static LoginEndpoints.Account savedAccount(StandInServer standIn, Application app, String username) {
        LoginEndpoints.Account account = LoginEndpoints.of(standIn.server).create(username, "secret1");
        account.idCard = "110101199001011234";
        account.phone = "13800000000";
        SpHelperUtil sp = SpHelperUtil.getInstance(app);
        sp.put("next_auto_login", true);
        sp.put("last_username", username);
        sp.put("last_password", "secret1");
        return account;
    }

    /** Names other plug-in classes than game_plugin_config.xml (until the next application start). */
    public static void usePlugins(String user, String pay) throws Exception {
        Map<Integer, String> plugins = new HashMap<Integer, String>();
        plugins.put(1, user);
        plugins.put(2, pay);
        Field field = GamePluginFactory.class.getDeclaredField("supportedPlugins");
        field.setAccessible(true);
        field.set(GamePluginFactory.getInstance(), plugins);
    }

    /**
     * Puts ScreenUtil's last login / order tap a second back: Robolectric restarts its clock for
     * each test, so a tap time from an earlier test can lie ahead and swallow the next one.
     */
    public static void tapAgain() throws Exception {
        for (String name : new String[]{"lastClickTime", "lastDoubleClickTime"}) {
            Field field = ScreenUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, SystemClock.uptimeMillis() - 1000);
        }
    }

    /**
     * GameConnectSDK keeps its exit dialog for good; one kept from an earlier test belongs to that
     * test's activity and does not show on this one.
     */
    public static void freshExitDialog() throws Exception {
        exitDialogField().set(GameConnectSDK.getInstance(), null);
    }

    /** The dialog of GameConnectSDK's exit dialog fragment once it shows, else null. */
    public static Dialog shownExitDialog() {
        try {
            DialogFragment fragment = (DialogFragment) exitDialogField().get(GameConnectSDK.getInstance());
            Dialog dialog = fragment == null ? null : fragment.getDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field exitDialogField() throws NoSuchFieldException {
        Field field = GameConnectSDK.class.getDeclaredField("gameExitDialogFragment");
        field.setAccessible(true);
        return field;
    }

    /** Runs the action and returns the status it passed to System.exit, or -1. */
    public static int exitStatus(Runnable action) {
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
        } catch (SecurityException stopped) {
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    /** The activity a game starts the SDK from. */
    public static Activity gameActivity() {
        return org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
    }
}
