/*
 * Starts PlatformServer, tries port 8765 first and falls back to any free port, then points
 * UrlConstant.currentUrl at it. It builds GameActivity, taps its Init button and advances the main
 * looper in timed rounds. It clicks the view "right_tv" in a fragment tagged "a" if one appears,
 * and answers the last permission request with all grants. It polls the log for "onInitResult" and
 * prints what the server received. The server is stopped in finally whatever happens.
 */
package com.game.example;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.game.game.sdk.GamePluginFactory;
import com.game.game.sdk.GameSDK;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.utils.ResUtil;
import com.game.stub.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs GameApplication (the manifest's application) and the example game Activity under
 * Robolectric against the stand-in server, taps "Init", agrees to the privacy consent, grants the
 * permissions it asks for, and prints what the SDK reports.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        PlatformServer server;
        try {
            // The port GAME_DEFAULT_URL names, so the start's own requests reach it too.
            server = new PlatformServer().start(8765);
        } catch (java.io.IOException inUse) {
            // Port 0 lets the OS pick a free port. getBaseUrl then reports the port actually used.
            server = new PlatformServer().start(0);
        }
        try {
            // Set before any SDK call, so the requests that follow go to this server's address.
            UrlConstant.currentUrl = server.getBaseUrl();
            GameSDK sdk = GameSDK.getInstance();
            System.out.println("[start] meta-data: " + sdk.getMetaData());
            System.out.println("[start] SDK params: " + sdk.getSDKParams());
            System.out.println("[start] stand-in server: " + server.getBaseUrl());

            // setup() runs create, start and resume, so the buttons exist and gameOnCreate has
            // run.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // initPlugin returns null when no plug-in is listed for the type or it cannot be
            // created; describe prints that as "none".
            System.out.println("[start] plug-in of type 1: " + describe(GamePluginFactory.getInstance().initPlugin(1)));
            System.out.println("[start] plug-in of type 2: " + describe(GamePluginFactory.getInstance().initPlugin(2)));

            tap(game, "Init");
            // Gives the init work posted by the Init tap time to run before the fragment is looked
            // up.
            idle(3000);
            // findFragmentByTag returns null when no fragment tagged "a" is attached. That prints
            // false and skips the click.
            Fragment consent = game.getFragmentManager().findFragmentByTag("a");
            System.out.println("[player] consent dialog shown: " + (consent != null));
            if (consent != null) {
                consent.getView().findViewById(ResUtil.getId(game, "right_tv")).performClick();
                System.out.println("[player] tapped agree");
            }
            idle(500);
            // getLastRequestedPermission is null when nothing was requested, so it is checked
            // before its fields are read.
            String[] asked = shadowOf(game).getLastRequestedPermission() == null ? null
                    : shadowOf(game).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                // Grants the permissions on the application first, so later permission checks by
                // the SDK pass.
                shadowOf(game.getApplication()).grantPermissions(asked);
                int[] granted = new int[asked.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // The result goes in by hand, with the request's own requestCode and an array of
                // PERMISSION_GRANTED the same length as asked, e.g. 3 permissions give {0, 0, 0}.
                game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, asked, granted);
                System.out.println("[player] granted " + asked.length + " permissions");
            }
            // At most 50 rounds of idle(200), about 10 seconds. The loop stops as soon as the log
            // holds "onInitResult".
            for (int i = 0; i < 50 && !game.log.getText().toString().contains("onInitResult"); i++) {
                idle(200);
            }
            System.out.println("[server] received /sdk/config: " + server.received("/sdk/config"));
            System.out.println("[server] received /sdk/device_active: " + server.received("/sdk/device_active"));
        } finally {
            // In finally, so the port is released even when a step throws.
            server.stop();
        }
    }

    private static String describe(Object plugin) {
        return plugin == null ? "none" : plugin.getClass().getName();
    }

    /**
     * Clicks every button whose text equals the given text exactly. No match does nothing.
     */
    private static void tap(GameActivity game, String text) {
        android.view.ViewGroup root = (android.view.ViewGroup) game.log.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof android.widget.Button && text.equals(((android.widget.Button) child).getText().toString())) {
                System.out.println("[game] tap " + text);
                child.performClick();
            }
        }
    }

    /**
     * Runs at least one round even for millis of 0 or less. Each round runs main-looper tasks due
     * within 100 ms, drains what is left, then sleeps 20 ms so other threads can progress. The end
     * is set by wall clock, so idle(500) takes about 500 ms of rounds.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
