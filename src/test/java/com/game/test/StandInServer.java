package com.game.test;

import android.os.Looper;

import com.game.game.sdk.GameSDK;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.PlatformServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in platform server on a free port for one test and points the SDK at it.
 */
public class StandInServer extends ExternalResource {

    public PlatformServer server;

    @Override
    protected void before() throws Throwable {
        // Robolectric gives each test a new application and empty preferences; the SDK's
        // preferences singleton would still hold the previous test's.
        SpHelperUtil.spHelper = null;
        server = new PlatformServer().start(0);
        UrlConstant.currentUrl = server.getBaseUrl();
        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("base_url", server.getBaseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        // So that the next test's application start writes to its own preferences.
        SpHelperUtil.spHelper = null;
    }

    /** Runs the main looper and the background tasks until the condition holds (60 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
