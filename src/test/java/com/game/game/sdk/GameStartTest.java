/*
 * Checks what the application start leaves in GameSDK under Robolectric: the shipped parameters
 * and metadata, the ad proxy held by ADProxyHelper, and the first application listener, read by
 * reflection through field(). Two further tests cover loading the plug-in config from a context
 * without the app's assets, and the typed getters of GameSDKParams on missing, "1" and non-numeric
 * values.
 */
package com.game.game.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.game.component.toutiao.ApplicationListener;
import com.game.component.toutiao.ToutiaoProxy;
import com.game.mobile.thirdSDK.ADProxyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The start (A1): GameApplication loads the shipped settings and creates the proxies.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startLoadsShippedSettingsAndProxies() throws Exception {
        GameSDK sdk = GameSDK.getInstance();
        // The start has already run for the Robolectric application, so no setup call precedes
        // these checks.
        assertSame(RuntimeEnvironment.getApplication(), sdk.getApplication());
        assertEquals("http://127.0.0.1:8765/", sdk.getSDKParams().getString("GAME_DEFAULT_URL"));
        assertEquals("350", sdk.getCurrChannel());
        assertEquals(1001, sdk.getMetaData().getInt("ANDOU_GAME_ID"));
        assertEquals("com.game.component.toutiao.ToutiaoProxy", sdk.getMetaData().getString("GAME_AD_PROXY"));
        assertTrue(field(ADProxyHelper.class, null, "listener") instanceof ToutiaoProxy);
        List<?> applicationListeners = (List<?>) field(GameSDK.class, sdk, "applicationListeners");
        assertTrue(applicationListeners.get(0) instanceof ApplicationListener);
    }

    /**
     * Reads a private field by reflection; target is null for static fields.
     */
    static Object field(Class<?> owner, Object target, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void missingPluginConfigIsReportedAndParamsStayUsable() {
        // The assets come from the system resources, so the app's game_plugin_config.xml cannot be
        // found.
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        try {
            GamePluginFactory.getInstance().loadPluginInfo(noAssets);
            fail("a missing game_plugin_config.xml must throw");
        } catch (FileNotFoundException expected) {
        }
        // Even after the failed load, getSDKParams still returns the shipped default URL.
        GameSDKParams params = GamePluginFactory.getInstance().getSDKParams(noAssets);
        assertEquals("http://127.0.0.1:8765/", params.getString("GAME_DEFAULT_URL"));
    }

    @Test
    public void paramsParseTypedValues() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("GAME_APPID", "12");
        values.put("THIRDLY_USER_PROTOCOL", "1");
        values.put("BAD", "abc");
        GameSDKParams params = new GameSDKParams(values);
        assertEquals(12, params.getInt("GAME_APPID"));
        // A missing key reads as -1 from getInt and as null from getString.
        assertEquals(-1, params.getInt("MISSING"));
        // getBoolean returns false for the value "1".
        assertFalse(params.getBoolean("THIRDLY_USER_PROTOCOL"));
        assertNull(params.getString("MISSING"));
        try {
            // Non-numeric text throws NumberFormatException rather than falling back to -1.
            params.getInt("BAD");
            fail("non-numeric text must throw");
        } catch (NumberFormatException expected) {
        }
    }
}
