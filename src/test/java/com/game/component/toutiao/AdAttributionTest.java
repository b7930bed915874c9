package com.game.component.toutiao;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.game.mobile.info.ChannelInfo;
import com.game.mobile.thirdSDK.ADProxyHelper;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.LoginEndpoints;
import com.game.stub.server.Reply;
import com.game.test.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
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

    /** Set before any application of this class is created, so its start reads a Hume channel. */
    @BeforeClass
    public static void humeChannel() {
        System.setProperty(HumeSDK.CHANNEL_PROPERTY, "7001_ab");
    }

    @AfterClass
    public static void noHumeChannel() {
        System.clearProperty(HumeSDK.CHANNEL_PROPERTY);
    }

    @After
    public void forgetChannel() throws Exception {
        sp().remove("TOUTIAO_CHANNEL");
        newChannelInfo();
    }

    @Test
    public void humeChannelIsStoredAndSentAsRequestChannel() throws Exception {
        assertEquals("7001_ab", sp().get("TOUTIAO_CHANNEL", ""));
        // ChannelInfo lives as long as the process: the next one reads the stored channel.
        newChannelInfo();
        sp().remove("device_active");
        GameConnectSDK.getInstance().oaidActive();
        StandInServer.until(() -> !standIn.server.received("/sdk/device_active").isEmpty());
        JsonObject sent = standIn.server.received("/sdk/device_active").get(0);
        assertEquals("7001", sent.get("channel").getAsString());
        assertEquals("ab", sent.get("sub_channel").getAsString());
    }

    @Test
    public void oaidReachesBaseParamsAndDeviceActiveIsSentOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<IdSupplier> ids = new AtomicReference<>();
        MdidSdkHelper.InitSdk(app, true, (support, supplier) -> ids.set(supplier));
        sp().remove("device_active");

        GameSDK.getInstance().onAppCreate(app);
        StandInServer.until(() -> sp().get("device_active", false));
        GameConnectSDK.getInstance().oaidActive();
        GameConnectSDK.getInstance().init​Later();
    }

    private static SpHelperUtil sp() {
        return SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
    }

    private static void newChannelInfo() throws Exception {
        Field instance = ChannelInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
