/*
 * Covers the user center's web tabs, its customer service grid and its share tab, and the calls
 * that pages make into the app through the bridge. enterGame() builds the shared state each test
 * needs: the app, the started game, the account record and role r1 on the server. open(pos) then
 * builds the center on one tab. The web tests fetch a tab's page with load(), pull data out of it
 * with find(), and pass that data to the GameJSInterface through fromPage(). The other tests click
 * grid items or buttons and wait with until for the clipboard, toasts, dialogs, broadcasts or
 * server records to change.
 */
package com.game.mobile.ui.activity.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.example.GameActivity;
import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.mobile.GamePlatform;
import com.game.mobile.model.CustomerGridBean;
import com.game.mobile.thirdSDK.common.ProxyListener;
import com.game.mobile.thirdSDK.common.WeChatAuthHelper;
import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.ui.GameSdkHelper;
import com.game.mobile.ui.activity.BaseWebViewFragment;
import com.game.mobile.ui.activity.pay.GameJSInterface;
import com.game.mobile.ui.activity.pay.PayWebViewActivity;
import com.game.mobile.ui.activity.share.ShareFragment;
import com.game.mobile.ui.kf53.JSAndroid;
import com.game.mobile.ui.kf53.ReWebChromeClient;
import com.game.mobile.utils.ResUtil;
import com.game.stub.server.LoginEndpoints;
import com.game.stub.server.SessionEndpoints;
import com.game.stub.server.WebEndpoints;
import com.game.test.Player;
import com.game.test.PluginSupport;
import com.game.test.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.game.test.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user center's web tabs, customer service and share (B13) and the pages' swl350 bridge
 * (B14), after a login and a role report, against the stand-in server. A WebView renders nothing
 * here: each test fetches the page the tab loaded, runs the tab's WebViewClient over it and calls
 * the bridge as the page's script would, from a thread of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    /** Tab positions in the full title array. */
    private static final int GIFT = 1, SERVICE = 2, SHARE = 3, RED_BAG = 4, STRATEGY = 5;

    /**
     * JUnit creates a new instance of the test class for each test, so each one gets its own
     * server; the page URLs the tabs load start with its getBaseUrl().
     */
    @Rule
    public StandInServer standIn = new StandInServer();

    private Application app;
    private GameActivity game;
    /**
     * Filled in by enterGame(); bridgeLogoutLogsTheGameOut expects this record's sessionId to read
     * empty after the logout, so it sees changes made after it was returned.
     */
    private LoginEndpoints.Account account;

    /** A common proxy as a host names it in GAME_APP_COMMON_PROXY; keeps the last call. */
    public static class RecordingProxy implements ProxyListener {
        /**
         * The SDK gets this class by its name through loadCommonProxy, so the test never holds the
         * instance; each call is kept in a static field instead. The field is volatile so that a
         * write made on another thread is seen by the test thread.
         */
        static volatile Object[] last;

        @Override
        public void common(Context context, String str, String action, Object obj) {
            // The order context, str, action, obj is the order that
            // bridgeAuthWeChatReachesTheCommonProxyAfterConfirming compares against.
            last = new Object[]{context, str, action, obj};
        }
    }

    /** Init, auto-login of player1 (verified, phone bound) and the report of role r1 entering server s1. */
    private void enterGame() {
        app = RuntimeEnvironment.getApplication();
        game = Player.start();
        // player1 is saved as a known account before sdkLogin, so the login needs no screen; the
        // wait matches on the uid in the game's log.
        account = PluginSupport.savedAccount(standIn, app, "player1");
        GameConnectSDK.getInstance().sdkLogin(game);
        until(() -> game.log.getText().toString().contains("onLoginResult(uid=" + account.uid));
        GamePlatform.getInstance().gameSubmitExtendData(game, role(3, "r1", "12"));
        // The role report goes out asynchronously; the tabs build their URLs with role_id and
        // role_name, so the test waits for the server to hold r1 before opening any tab.
        until(() -> SessionEndpoints.of(standIn.server).role("player1", "r1") != null);
    }

    /**
     * The fixed values show up later in the page URLs: sid s1 and role_name Hero are checked in
     * webTabsLoadTheirPagesWithSessionAndRole.
     */
    private static GameUserExtraData role(int dataType, String roleId, String level) {
        GameUserExtraData data = new GameUserExtraData();
        data.setDataType(dataType);
        data.setRoleID(roleId);
        data.setRoleName("Hero");
        data.setRoleLevel(level);
        data.setServerID("9");
        data.setServerName("S9");
        data.setSid("s1");
        return data;
    }

    /** Opens the user center as the float menu does, on the tab at pos, and shows that tab. */
    private UserCenterActivity open(int pos) {
        // openUserCenter only starts an intent, so the test builds the activity from it, moves the
        // pager itself, and waits until the fragment for pos has a view; the tests call
        // createFragment(pos) again and again, expecting the fragment the pager shows.
        GameSdkHelper.getInstance().openUserCenter(pos);
        Intent intent = shadowOf(game).getNextStartedActivity();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        ViewPager pager = center.findViewById(ResUtil.getId(center, "user_center_viewpager"));
        pager.setCurrentItem(pos);
        until(() -> center.createFragment(pos).getView() != null);
        return center;
    }

    /** Fetches the page a web tab loaded and runs the tab's WebViewClient over it; returns the HTML. */
    private static String load(BaseWebViewFragment tab) throws Exception {
        WebView webView = tab.webView;
        // A null URL means the tab never called loadUrl, and the assertion reports that instead of
        // a NullPointerException.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull("the tab loads its page", url);
        // The client's callbacks are called in page-load order, started, then fetch, then
        // finished; after onPageFinished the WebView must be VISIBLE, so the tab shows its view
        // once the page is done.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        // The page is fetched again with HttpURLConnection because the WebView fetches nothing
        // here; any status other than 200 fails, and the body is read as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        String html;
        try (InputStream in = connection.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.VISIBLE, webView.getVisibility());
        return html;
    }

    /**
     * Returns capture group 1 of the first match; with no match the assertion fails with the regex
     * as its message. For example, text: "GIFT01" matched by the gift pattern gives GIFT01.
     */
    private static String find(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        assertTrue(regex, matcher.find());
        return matcher.group(1);
    }

    private static GameJSInterface bridge(WebView webView) {
        // swl350 is the name the pages' scripts use to reach the bridge; the cast assumes the tab
        // registered a GameJSInterface under it.
        return (GameJSInterface) shadowOf(webView).getJavascriptInterface("swl350");
    }

    /** A page's script calls the bridge on the WebView's own thread, not the UI thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // join waits only for the bridge call itself; work that the call posts to the UI thread
        // still needs until before it shows.
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        thread.join();
    }

    private String toast() {
        // Reads the text from the toast's custom view; the result is null when no toast has been
        // shown yet.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(ResUtil.getId(app, "game_toast_tip"))).getText().toString();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null until something has been copied, otherwise the text of the first item of
        // the primary clip.
        return clipboard.getPrimaryClip() == null ? null : clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The latest dialog showing that holds the view id, or null. */
    private Dialog dialogWith(String id) {
        // Walks the shown dialogs from newest to oldest and skips those no longer showing, so a
        // dismissed red packet dialog stops matching, which the assertNull checks rely on.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(ResUtil.getId(app, id)) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static CommonFragmentDialog webDialog(UserCenterActivity center) {
        // Returns the first CommonFragmentDialog that still has a view; once the dialog is
        // dismissed it returns null, which serviceWebsiteOpensTheChatDialogWhichClosesItself waits
        // for.
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommonFragmentDialog && fragment.getView() != null) {
                return (CommonFragmentDialog) fragment;
            }
        }
        return null;
    }

    /**
     * Searches depth first and returns the first WebView in child order, or null when the tree
     * holds none.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The picture a save announced to the media scanner, or null. */
    private File savedPicture() {
        // Picks the first media-scanner broadcast and turns its data Uri's path into a File; the
        // save tests then check that the file has content.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                return new File(intent.getData().getPath());
            }
        }
        return null;
    }

    private void clickServiceItem(UserCenterActivity center, int index) {
        // Grid positions need not match item indexes, so the item is looked up by
        // CustomerGridBean.getIndex(); the tests use 0 website, 1 QQ, 2 phone, 3 WeChat and 4
        // screenshot.
        GridView grid = center.createFragment(SERVICE).getView().findViewById(ResUtil.getId(center, "gridview"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((CustomerGridBean) grid.getAdapter().getItem(i)).getIndex() == index) {
                // The click passes the child at i, with position i and id i, so the grid's
                // listener gets the item that was found.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        // Reached when the grid does not list that index, for example when the item is hidden.
        throw new AssertionError("no service item " + index);
    }

    @Test
    public void webTabsLoadTheirPagesWithSessionAndRole() throws Exception {
        enterGame();
        UserCenterActivity center = open(RED_BAG);
        String redBag = shadowOf(((BaseWebViewFragment) center.createFragment(RED_BAG)).webView).getLastLoadedUrl();
        // startsWith pins the order of the first query parameters, sid, role_id, uid, username,
        // session_id, game_id and role_name, and leaves any that follow unchecked.
        assertTrue(redBag, redBag.startsWith(standIn.server.getBaseUrl() + WebEndpoints.RED_BAG_PAGE + "?sid=s1&role_id=r1&uid="
                + account.uid + "&username=player1&session_id=" + account.sessionId + "&game_id=1001&role_name=Hero"));
        assertTrue(load((BaseWebViewFragment) center.createFragment(RED_BAG)).contains("Hero has a red packet"));
        // The page has the bridge, so it takes no http content into an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((BaseWebViewFragment) center.createFragment(RED_BAG)).webView.getSettings().getMixedContentMode());

        ViewPager pager = center.findViewById(ResUtil.getId(center, "user_center_viewpager"));
        // The gift and strategy tabs load only after the pager moves to them, so each one waits
        // for a loaded URL before load() fetches it.
        pager.setCurrentItem(GIFT);
        until(() -> shadowOf(((BaseWebViewFragment) center.createFragment(GIFT)).webView).getLastLoadedUrl() != null);
        assertTrue(load((BaseWebViewFragment) center.createFragment(GIFT)).contains("Gift packs for player1"));
        pager.setCurrentItem(STRATEGY);
        until(() -> shadowOf(((BaseWebViewFragment) center.createFragment(STRATEGY)).webView).getLastLoadedUrl() != null);
        String strategy = shadowOf(((BaseWebViewFragment) center.createFragment(STRATEGY)).webView).getLastLoadedUrl();
        assertTrue(strategy, strategy.contains("role_id=r1&uid=" + account.uid + "&username=player1&session_id=" + account.sessionId));
        // The strategy page's script calls swl350.openStrategy; strategyLinkOpensTheWebDialog
        // takes the article URL from that call.
        assertTrue(load((BaseWebViewFragment) center.createFragment(STRATEGY)).contains("swl350.openStrategy"));
    }

    @Test
    public void giftPageCopiesACodeThroughTheBridge() throws Exception {
        enterGame();
        BaseWebViewFragment gift = (BaseWebViewFragment) open(GIFT).createFragment(GIFT);
        // The code comes from the page the server served, so the clipboard must hold exactly that
        // value; copy takes it as JSON of the form {"text": code}.
        String code = find("text: \"(GIFT\\w+)\"", load(gift));
        fromPage(() -> bridge(gift.webView).copy("{\"text\":\"" + code + "\"}"));
        until(() -> code.equals(clipboard()));
        assertEquals("复制成功", toast());
    }

    @Test
    public void redPacketOpensAndShowsTheServersAmount() throws Exception {
        enterGame();
        BaseWebViewFragment redBag = (BaseWebViewFragment) open(RED_BAG).createFragment(RED_BAG);
        // The pattern takes the whole object literal on the PACKET line, since .* stops at a line
        // break, and the bridge gets it unchanged.
        String packet = find("var PACKET = (\\{.*\\});", load(redBag));
        fromPage(() -> bridge(redBag.webView).openRedPacket(packet));
        until(() -> dialogWith("iv_open") != null);
        Dialog closed = dialogWith("iv_open");
        assertEquals("Role red packet", ((TextView) closed.findViewById(ResUtil.getId(app, "tv_name"))).getText().toString());
        // Tapping iv_open sends the request to get_red_bag_api; the closed dialog is dismissed and
        // a result dialog shows the amount the server stored for player1 and r1.
        closed.findViewById(ResUtil.getId(app, "iv_open")).performClick();
        until(() -> dialogWith("tv_money") != null);
        Dialog result = dialogWith("tv_money");
        assertFalse(closed.isShowing());
        String amount = WebEndpoints.of(standIn.server).packet("player1", "r1").amount;
        assertEquals(amount, ((TextView) result.findViewById(ResUtil.getId(app, "tv_money"))).getText().toString());
        assertEquals("Thanks for playing!", ((TextView) result.findViewById(ResUtil.getId(app, "tv_pre"))).getText().toString());
        // get(0) is the first request to that path; it must carry the role reported in
        // enterGame().
        assertEquals("r1", standIn.server.received("/user/red_bag/get_red_bag_api").get(0).get("role_id").getAsString());
        // Loading the page again shows that the server recorded the opening with the same amount.
        assertTrue(load(redBag).contains("opened Role red packet: " + amount));
    }

    @Test
    public void redPacketAlreadyOpenedSaysSoAndShowsNoAmount() throws Exception {
        enterGame();
        BaseWebViewFragment redBag = (BaseWebViewFragment) open(RED_BAG).createFragment(RED_BAG);
        String packet = find("var PACKET = (\\{.*\\});", load(redBag));
        // Opened meanwhile, e.g. from another device.
        WebEndpoints.of(standIn.server).packet("player1", "r1").opened = true;
        fromPage(() -> bridge(redBag.webView).openRedPacket(packet));
        until(() -> dialogWith("iv_open") != null);
        dialogWith("iv_open").findViewById(ResUtil.getId(app, "iv_open")).performClick();
        until(() -> "This red packet has already been opened".equals(toast()));
        // After the refusal, neither the closed dialog nor a result dialog is showing.
        assertNull(dialogWith("iv_open"));
        assertNull(dialogWith("tv_money"));
    }

    @Test
    public void strategyLinkOpensTheWebDialog() throws Exception {
        enterGame();
        UserCenterActivity center = open(STRATEGY);
        BaseWebViewFragment strategy = (BaseWebViewFragment) center.createFragment(STRATEGY);
        // The pattern captures the single-quoted argument of the first openStrategy call in the
        // page.
        String article = find("openStrategy\\('([^']+)'\\)", load(strategy));
        fromPage(() -> bridge(strategy.webView).openStrategy(article));
        until(() -> webDialog(center) != null);
        assertEquals(article, shadowOf(webViewIn(webDialog(center).getView())).getLastLoadedUrl());
        // Three pages visited; one back press (key down, key up) goes back one of them.
        WebView web = webViewIn(webDialog(center).getView());
        // Three history entries let goBack have somewhere to go; because both key events are sent
        // and only one goBack is recorded, the dialog acts on just one of the pair.
        for (int i = 1; i <= 3; i++) {
            shadowOf(web).pushEntryToHistory(article + "#" + i);
        }
        webDialog(center).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        webDialog(center).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void serviceQqCopiesTheNumber() {
        enterGame();
        UserCenterActivity center = open(SERVICE);
        clickServiceItem(center, 1);
        // The QQ item copies the number straight away, so the clipboard is read with no wait.
        assertEquals("800000001", clipboard());
        // No QQ on the device: the copy is all there is.
        assertEquals("复制成功", toast());
    }

    @Test
    public void servicePhoneDialsAfterConfirming() {
        enterGame();
        UserCenterActivity center = open(SERVICE);
        clickServiceItem(center, 2);
        Dialog confirm = dialogWith("right_tv");
        // The confirm dialog's title shows the tel: Uri; right_tv confirms, and the intent started
        // is ACTION_DIAL with the same data.
        assertEquals("tel:400-000-0000", ((TextView) confirm.findViewById(ResUtil.getId(app, "title_tv"))).getText().toString());
        confirm.findViewById(ResUtil.getId(app, "right_tv")).performClick();
        Intent dial = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void serviceWeChatShowsTheQrPageAndSavesIt() {
        enterGame();
        UserCenterActivity center = open(SERVICE);
        clickServiceItem(center, 3);
        // The WeChat page is put into contentFrame, and its QR image arrives later, so the test
        // waits first for the fragment and then for a BitmapDrawable.
        until(() -> center.getSupportFragmentManager().findFragmentById(ResUtil.getId(center, "contentFrame")) != null);
        View page = center.getSupportFragmentManager().findFragmentById(ResUtil.getId(center, "contentFrame")).getView();
        ImageView qr = page.findViewById(ResUtil.getId(center, "wechat_iv"));
        until(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals("Stand-in official account", ((TextView) page.findViewById(ResUtil.getId(center, "wechat_tv"))).getText().toString());
        // right_title_tv saves the QR picture, and the saved file is announced to the media
        // scanner.
        page.findViewById(ResUtil.getId(center, "right_title_tv")).performClick();
        assertEquals("保存成功", toast());
        assertTrue(savedPicture().length() > 0);
    }

    @Test
    public void serviceScreenshotClosesTheCenterAndSavesTheGameScreen() {
        enterGame();
        UserCenterActivity center = open(SERVICE);
        clickServiceItem(center, 4);
        // With storage permission available, the screenshot item finishes the center at once and
        // saves a picture.
        assertTrue(center.isFinishing());
        assertEquals("截图已保存到相册", toast());
        assertTrue(savedPicture().length() > 0);
    }

    @Test
    public void serviceScreenshotRefusedPermissionSavesNothing() {
        enterGame();
        UserCenterActivity center = open(SERVICE);
        // With both storage permissions denied, the click asks for permissions instead of saving.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        clickServiceItem(center, 4);
        ShadowActivity.PermissionsRequest request = shadowOf(center).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // One PERMISSION_DENIED result is given per requested permission, so the array matches the
        // request's length.
        center.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertFalse(center.isFinishing());
        assertNull(savedPicture());
    }

    @Test
    public void serviceWebsiteOpensTheChatDialogWhichClosesItself() throws Exception {
        enterGame();
        UserCenterActivity center = open(SERVICE);
        clickServiceItem(center, 0);
        until(() -> webDialog(center) != null);
        WebView chat = webViewIn(webDialog(center).getView());
        // The website item opens the web dialog on the server's service page; the page's Android
        // interface close() dismisses it.
        assertEquals(standIn.server.getBaseUrl() + WebEndpoints.SERVICE_PAGE, shadowOf(chat).getLastLoadedUrl());
        fromPage(() -> ((JSAndroid) shadowOf(chat).getJavascriptInterface("Android")).close());
        until(() -> webDialog(center) == null);
    }

    /**
     * Taps option which (-1: none) of the web dialog's "请选择操作" list and answers the activity it
     * started with RESULT_OK and data; returns that activity's intent.
     */
    private Intent choose(UserCenterActivity center, int which, Intent data) {
        // which is -1 when the chooser starts an activity with no options list, as in
        // MODE_OPEN_MULTIPLE below.
        if (which >= 0) {
            // Only a showing AlertDialog whose title is exactly this string is clicked.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && "请选择操作".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                    shadowOf((AlertDialog) dialog).clickOnItem(which);
                }
            }
        }
        // Takes the next activity started for result and answers it with RESULT_OK and data; the
        // chooser's reply comes through this result.
        Intent request = shadowOf(center).getNextStartedActivityForResult().intent;
        shadowOf(center).receiveResult(request, Activity.RESULT_OK, data);
        return request;
    }

    /**
     * Only getMode is used by these tests to vary the chooser; the other methods return empty or
     * null.
     */
    private static FileChooserParams mode(int mode) {
        return new FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void chatFileChooserAnswersThePage() {
        enterGame();
        // The test answers no permission request, so both permissions are granted before the
        // chooser runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UserCenterActivity center = open(SERVICE);
        clickServiceItem(center, 0);
        until(() -> webDialog(center) != null);
        WebView chat = webViewIn(webDialog(center).getView());
        ReWebChromeClient chrome = (ReWebChromeClient) shadowOf(chat).getWebChromeClient();
        List<Object> answers = new ArrayList<>();
        // A WebView before 5.0 asks with one Uri; the camera writes where it was told and returns no data.
        chrome.openFileChooser(answers::add, "image/*");
        // Option 1 is the camera; it is answered with null data, and the page receives the
        // EXTRA_OUTPUT Uri that the camera intent carried.
        Intent camera = choose(center, 1, null);
        assertEquals(Arrays.asList(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT)), answers);
        // The album returns no picture, and a picked file that can't be read: the page hears null.
        chrome.onShowFileChooser(chat, answers::add, mode(FileChooserParams.MODE_OPEN));
        // Option 0 is the album; an empty Intent holds no picture, so the page's callback gets
        // null.
        choose(center, 0, new Intent());
        chrome.onShowFileChooser(chat, answers::add, mode(FileChooserParams.MODE_OPEN_MULTIPLE));
        // An unreadable content Uri also yields null, leaving answers as [camera Uri, null, null].
        choose(center, -1, new Intent().setData(Uri.parse("content://nowhere/report.txt")));
        assertEquals(Arrays.asList(answers.get(0), null, null), answers);
    }

    @Test
    public void shareCopiesTheDownloadLink() {
        enterGame();
        UserCenterActivity center = open(SHARE);
        center.createFragment(SHARE).getView().findViewById(ResUtil.getId(center, "copy_address_tv")).performClick();
        // The copied link is the server's base URL followed by download/game.apk.
        assertEquals(standIn.server.getBaseUrl() + "download/game.apk", clipboard());
        assertEquals("复制成功", toast());
    }

    @Test
    public void noDownloadLinkHidesTheShareTab() throws Exception {
        // An empty download_url drops the share tab: the full array has six titles (0 to 5), and
        // the pager keeps five pages, none of them a ShareFragment.
        Player.config(standIn, "download_url", "");
        enterGame();
        UserCenterActivity center = open(0);
        ViewPager pager = center.findViewById(ResUtil.getId(center, "user_center_viewpager"));
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertFalse(center.createFragment(i) instanceof ShareFragment);
        }
    }

    @Test
    public void bridgeRoleReportsReachTheServer() throws Exception {
        enterGame();
        GameJSInterface bridge = bridge(((BaseWebViewFragment) open(GIFT).createFragment(GIFT)).webView);
        // After create_role the server records the level as "0", although the JSON says "1"; the
        // enter_server call then raises it to "30" and sets the name to Mage.
        fromPage(() -> bridge.create_role("{\"_sid\":\"s1\",\"role_name\":\"Mage\",\"role_level\":\"1\",\"role_id\":\"r2\"}"));
        until(() -> SessionEndpoints.of(standIn.server).role("player1", "r2") != null);
        assertEquals("0", SessionEndpoints.of(standIn.server).role("player1", "r2").level);
        fromPage(() -> bridge.enter_server("{\"_sid\":\"s1\",\"role_name\":\"Mage\",\"role_level\":\"30\",\"role_id\":\"r2\"}"));
        until(() -> "30".equals(SessionEndpoints.of(standIn.server).role("player1", "r2").level));
        assertEquals("Mage", SessionEndpoints.of(standIn.server).role("player1", "r2").name);
    }

    @Test
    public void bridgePayOpensTheCashier() throws Exception {
        enterGame();
        UserCenterActivity center = open(GIFT);
        GameJSInterface bridge = bridge(((BaseWebViewFragment) center.createFragment(GIFT)).webView);
        fromPage(() -> bridge.pay("{\"_sid\":\"s1\",\"role_name\":\"Hero\",\"role_level\":\"12\",\"product_name\":\"60 gems\","
                + "\"extra\":\"ext-1\",\"amount\":\"6\",\"role_id\":\"r1\"}"));
        // The cashier is started from the game activity rather than from the center, and the wait
        // polls with peek so that the intent is not consumed.
        until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(game).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), cashier.getComponent().getClassName());
        // The GamePayParams extra carries amount as the price, product_name as the product name
        // and extra as the extension.
        GamePayParams params = cashier.getParcelableExtra("params");
        assertEquals("6", params.getPrice());
        assertEquals("60 gems", params.getProductName());
        assertEquals("ext-1", params.getExtension());
    }

    @Test
    public void bridgeShowsToast() throws Exception {
        enterGame();
        GameJSInterface bridge = bridge(((BaseWebViewFragment) open(GIFT).createFragment(GIFT)).webView);
        fromPage(() -> bridge.show_toast("Gift received"));
        until(() -> "Gift received".equals(toast()));
    }

    @Test
    public void bridgeLogoutLogsTheGameOut() throws Exception {
        enterGame();
        // A package without a channel name: the bridge logs out at the platform (a channel
        // package hands logout to its channel plug-in instead).
        GameSDK.getInstance().getSDKParams().put("GAME_CHANNEL_NAME", "");
        GameJSInterface bridge = bridge(((BaseWebViewFragment) open(GIFT).createFragment(GIFT)).webView);
        fromPage(() -> bridge.logout("{}"));
        // The game's log shows the logout result, the server gets exactly one logout request, and
        // the account's sessionId is emptied.
        until(() -> game.log.getText().toString().contains("onLogoutResult(8)"));
        until(() -> standIn.server.received("login/logout").size() == 1);
        assertEquals("", account.sessionId);
    }

    @Test
    public void bridgeAuthWeChatReachesTheCommonProxyAfterConfirming() throws Exception {
        // The proxy is loaded before enterGame, and last is cleared so that no value left from
        // earlier can satisfy the final assertion.
        WeChatAuthHelper.loadCommonProxy(RecordingProxy.class.getName());
        RecordingProxy.last = null;
        enterGame();
        UserCenterActivity center = open(GIFT);
        WebView page = ((BaseWebViewFragment) center.createFragment(GIFT)).webView;
        fromPage(() -> bridge(page).authWeChat());
        until(() -> dialogWith("right_tv") != null);
        dialogWith("right_tv").findViewById(ResUtil.getId(app, "right_tv")).performClick();
        // After right_tv confirms, the proxy receives the center as context, an empty str, the
        // action authWeChat and the page's WebView as obj.
        assertEquals(Arrays.asList(center, "", "authWeChat", page), Arrays.asList(RecordingProxy.last));
    }
}
