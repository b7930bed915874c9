/*
 * Drives the SDK's self-update flow under Robolectric against a local server whose update answer
 * each test sets through UpdateEndpoints.setUpdate. A test inits the SDK, waits for the update
 * dialog or the queued DownloadApkService intent, then builds and starts that service itself,
 * because Robolectric only records started services; the install shows up as the next started
 * activity. Init results, downloads and toasts arrive off the test thread, so every check polls
 * with StandInServer.until. setUp must run first: it stores the consent flag, grants permissions,
 * registers a launcher activity and sets a Wi-Fi connection.
 */
package com.game.mobile.ui.update;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.game.mobile.info.AppInfo;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.service.DownloadApkService;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.UpdateEndpoints;
import com.game.test.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Self-update (A14): the config's update -> update dialog -> download with progress -> install
 * through the file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /**
     * Gives each test the server whose endpoints UpdateEndpoints configures and whose base URL the
     * download uses.
     */
    @Rule
    public StandInServer standIn = new StandInServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    /**
     * Volatile because the init callback writes it on another thread while until polls it on the
     * test thread; 0 means no result yet.
     */
    private volatile int initCode;

    @Before
    public void setUp() {
        // Stores the consent flag as already given, so init does not wait on it.
        SpHelperUtil.getInstance(app).put("key_protocol_agreet", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The activity must exist before network(), which sets the connection on both the
        // application and this activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host game's launcher activity, whose label AppInfo takes as the app name.
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        // Without a MAIN/LAUNCHER filter the package manager resolves no launcher activity for the
        // package.
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // A connected Wi-Fi network lets the update click go on to download; the no-network test
        // clears it later.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void optionalUpdateDownloadsAndInstallsThroughTheProvider() throws Exception {
        // Flag "-1" with an empty device list gives the optional update this test is named for.
        UpdateEndpoints.setUpdate(standIn.server, "-1", "");
        // Cancelling the optional dialog must still finish init with code 1.
        click(initAndAwaitUpdateDialog(), "cancel_tv");
        StandInServer.until(() -> initCode == 1);

        // A second init shows a new dialog; initAndAwaitUpdateDialog skips the cancelled one
        // because it compares against the previous latest dialog.
        click(initAndAwaitUpdateDialog(), "update_tv");
        ServiceController<DownloadApkService> service = startedDownloadService();
        // Flags 0 and start id 1; create and startCommand play the system's part in running the
        // service.
        service.create().startCommand(0, 1);
        Intent install = awaitInstallIntent();

        // The progress bar sits in the latest popup window and must read 100 once the install
        // intent has been sent.
        ProgressBar progress = (ProgressBar) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ResUtil.getId(app, "update_schedule_pg"));
        assertEquals(100, progress.getProgress());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(new ApkDownloader().getApkPath());
        // The data URI must come from the file provider authority for the exact file ApkDownloader
        // reports.
        assertEquals(FileProvider.getUriForFile(app, "com.game.mobile.fileProvider", apk), install.getData());
        assertArrayEquals(UpdateEndpoints.APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void cutDownloadResumesAndTheServiceRunsAgain() throws Exception {
        // This test skips init, so the SDK's context is set directly.
        GameSDK.getInstance().setContext(activity);
        // What a download cut half-way leaves on disk.
        File apk = new File(new File(new ApkDownloader().getApkPath()).getParentFile(),
                "game_" + AppInfo.getInstance().getVersionCode() + ".apk");
        apk.getParentFile().mkdirs();
        // For an APK of 1000 bytes, 500 are written, and the resumed request must ask for
        // "bytes=500-".
        int half = UpdateEndpoints.APK.length / 2;
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(UpdateEndpoints.APK, 0, half);
        }
        // The static start helper queues the intent that startedDownloadService waits for.
        DownloadApkService.start(activity, standIn.server.getBaseUrl() + "download/game.apk", false);
        ServiceController<DownloadApkService> service = startedDownloadService();
        service.create().startCommand(0, 1);
        awaitInstallIntent();
        // The Range header starting at the existing length shows the service resumed instead of
        // starting over; the full-file check proves the rest was appended at that offset.
        assertEquals("bytes=" + half + "-", UpdateEndpoints.lastRange);
        assertArrayEquals(UpdateEndpoints.APK, Files.readAllBytes(apk.toPath()));

        // A second start of the same service (its first task has finished) installs again.
        service.startCommand(0, 2);
        // awaitInstallIntent consumed the earlier activity, so this wait needs a new install from
        // the second run.
        awaitInstallIntent();

        // Cut again, and the server ignores the range: its whole answer replaces the part.
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(UpdateEndpoints.APK, 0, half);
        }
        // The flag is static, so the finally block restores it even if the wait fails and later
        // tests still get ranges.
        UpdateEndpoints.ranges = false;
        try {
            service.startCommand(0, 3);
            awaitInstallIntent();
        } finally {
            UpdateEndpoints.ranges = true;
        }
        // The file must be exactly the APK, not the half part followed by the whole answer.
        assertArrayEquals(UpdateEndpoints.APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void forcedUpdateFollowsTheImeiList() {
        // The IMEI is readable because setUp granted READ_PHONE_STATE.
        String imei = DeviceInfo.getInstance().getImei();
        assertTrue("the device has an IMEI", imei.length() > 0);
        // Forced flag "1" with a list lacking this device's IMEI: init ends with 1 and no download
        // service starts.
        UpdateEndpoints.setUpdate(standIn.server, "1", "860000000000001|860000000000002");
        init();
        StandInServer.until(() -> initCode == 1);
        assertNull(shadowOf(app).getNextStartedService());

        UpdateEndpoints.setUpdate(standIn.server, "1", "860000000000001|" + imei);
        // Reset so the 1 from the first init cannot mask the result of the second.
        initCode = 0;
        init();
        startedDownloadService();
        // When this device is listed, the forced update starts the download and holds the init
        // result back.
        assertEquals(0, initCode);
    }

    @Test
    public void optionalUpdateForOtherDevicesStillInitsOnUpdate() {
        // Optional update listing other devices: the dialog still shows, and tapping update
        // completes init without a download.
        UpdateEndpoints.setUpdate(standIn.server, "-1", "860000000000001|860000000000002");
        click(initAndAwaitUpdateDialog(), "update_tv");
        StandInServer.until(() -> initCode == 1);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void updateWithoutNetworkTellsThePlayer() {
        UpdateEndpoints.setUpdate(standIn.server, "-1", "");
        Dialog dialog = initAndAwaitUpdateDialog();
        // The connection is cut after the dialog shows, so the check happens at the click.
        network(-1);
        click(dialog, "update_tv");
        StandInServer.until(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the SDK's custom toast layout and compared with the string
        // resource.
        assertEquals(app.getString(ResUtil.getStringId(app, "game_str_the_network_is_not_available")),
                ((TextView) toast.getView().findViewById(ResUtil.getId(app, "game_toast_tip"))).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void init() {
        GamePlatform.getInstance().gameInitSDK(activity, null, new GameSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                initCode = code;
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
        });
    }

    private Dialog initAndAwaitUpdateDialog() {
        // Remembering the latest dialog before init makes the wait accept only a new one, not a
        // dialog left from an earlier init in the same test.
        final Dialog before = ShadowDialog.getLatestDialog();
        init();
        StandInServer.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Requiring a showing dialog that holds update_tv keeps other dialogs from matching.
            return d != null && d != before && d.isShowing() && d.findViewById(ResUtil.getId(app, "update_tv")) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResUtil.getId(app, id)).performClick();
    }

    /** The download service the SDK asked for, built the way the system would start it. */
    private ServiceController<DownloadApkService> startedDownloadService() {
        StandInServer.until(() -> {
            Intent next = shadowOf(app).peekNextStartedService();
            // Peeking leaves the queue alone until the head is the DownloadApkService intent; a
            // different service intent at the head would keep the wait from succeeding.
            return next != null && DownloadApkService.class.getName().equals(next.getComponent().getClassName());
        });
        // Building with the SDK's own intent gives onStartCommand the extras the SDK set.
        return Robolectric.buildService(DownloadApkService.class, shadowOf(app).getNextStartedService());
    }

    private Intent awaitInstallIntent() {
        // Peek then get: the returned intent is removed, so each call needs a fresh activity
        // start.
        StandInServer.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** type -1: no connection. */
    private void network(int type) {
        // A negative type gives no active network; otherwise a connected, available network of
        // that type with subtype 0.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        // Both contexts get the same state, so a check through either one sees it.
        for (Context context : Arrays.asList(app, activity)) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        }
    }
}
