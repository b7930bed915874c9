/*
 * A full-screen user center that shows a tabbed ViewPager of pages built from the account, gift,
 * customer service, share, red bag and strategy fragments. Optional pages are left out when an SDK
 * flag or an empty stored URL marks them hidden. initViews must run before initFragments. It sets
 * the hide flags and trims the title list, and initFragments then adds fragments in the same slot
 * order, so titles and pages match by index. The adapter reads pages back through createFragment
 * and getPageCount. showFragment covers the tabs with one fragment, and back removes that cover
 * before closing.
 */
package com.game.mobile.ui.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameUserExtraData;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.info.UserExtraDataStore;
import com.game.mobile.ui.activity.BaseActvity;
import com.game.mobile.ui.activity.account.AccountFragment;
import com.game.mobile.ui.activity.customer.CustomerServiceFragment;
import com.game.mobile.ui.activity.giftbag.GiftBagFragment;
import com.game.mobile.ui.activity.redbag.RedBagFragment;
import com.game.mobile.ui.activity.share.ShareFragment;
import com.game.mobile.ui.activity.strategy.StrategyFragment;
import com.game.mobile.ui.adapter.ForgetPasswordAdapter;
import com.game.mobile.ui.agentWebView.AgentWeb;
import com.game.mobile.ui.weight.BounceScrollView;
import com.game.mobile.ui.weight.GameBaseLayout;
import com.game.mobile.ui.weight.ViewPagerIndicator;
import com.game.mobile.utils.FragmentUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户中心，管理页面
 */

public class UserCenterActivity extends BaseActvity implements FragmentSwitcher,ForgetPasswordAdapter.PageProvider {


    private ViewPagerIndicator tabIndicator;
    private ViewPager viewPager;
    private UserCenterAdapter pagerAdapter;
    private BounceScrollView scrollView;
    private int contentFrameId;
    private FrameLayout contentFrame;
    private GameBaseLayout baseLayout;
    private ImageView closeButton;
    private Fragment currentFragment;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private RedBagFragment redBagFragment;
    private AccountFragment accountFragment;

    /**
     * initViews sets these flags and initFragments reads them. Each flag removes both a title and
     * the matching fragment.
     */
    private boolean hideStrategy;
    private boolean hideDownload;
    private boolean hideGift;
    private boolean hideService;
    private boolean hideRedBag;

    /**
     * Static reference to the live activity, set in onCreate and cleared in onDestroy.
     */
    public static UserCenterActivity instance;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestFeature must be called before content is added, so it runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(ResUtil.getLayoutId(this, "game_activity_user_center"));
        Window dialogWindow = getWindow();
        // Zero decor padding together with MATCH_PARENT on both axes makes the window fill the
        // screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initViews();
        // Must come after initViews, because it depends on the hide flags and on viewPager and
        // contentFrameId being set.
        initFragments();
        GameSDK.getInstance().addActivity(this);
    }

    private void initFragments() {
        // The account page is always added and always sits at index 0, which onBackPressed relies
        // on.
        fragments.add(getAccountFragment());
        if (!hideGift)
            fragments.add(createGiftFragment());
        if (!hideService)
            fragments.add(CustomerServiceFragment.newInstance());
        if (!hideDownload)
            fragments.add(ShareFragment.newInstance());
        if (!hideRedBag) {
            redBagFragment = createRedBagFragment();
            fragments.add(redBagFragment);
        }
        if (!hideStrategy) {
            fragments.add(createStrategyFragment());
        }
        // The offscreen limit is raised so that every other page stays alive; for example, six
        // pages give a limit of five. Any Throwable is swallowed, which leaves the limit of 3 set
        // in initViews.
        try {
            viewPager.setOffscreenPageLimit(fragments.size() - 1);
        } catch (Throwable e) {

        }
    }

    private void initViews() {
        // The title array is indexed by fixed page slot: 1 gift, 2 service, 3 share, 4 red bag, 5
        // strategy, with slot 0 never removed.
        String[] stringArray = getResources().getStringArray(ResUtil.getStringArrayId(this, "game_str_user_center_title_array"));
        titles.addAll(Arrays.asList(stringArray));
        // The requested title is captured before any titles are removed, so the starting tab is
        // found later by its text. A pos outside the array throws ArrayIndexOutOfBoundsException.
        String title = stringArray[getIntent().getIntExtra("pos", 0)];
        hideGift = GameSDK.getInstance().getSDKParams().getBoolean("HIDE_GIFT");
        hideService = GameSDK.getInstance().getSDKParams().getBoolean("HIDE_SERVICE");
        // The share, red bag and strategy pages are hidden when their stored URL is empty.
        hideDownload = TextUtils.isEmpty(SpHelperUtil.getInstance(this).get("download_url", ""));
        hideRedBag = TextUtils.isEmpty(SpHelperUtil.getInstance(this).get("red_bag_url", ""));
        hideStrategy = TextUtils.isEmpty(SpHelperUtil.getInstance(this).get("strategy_url", ""));
        baseLayout = (GameBaseLayout) findViewById(ResUtil.getId(this, "user_center_base_layout"));
        scrollView = (BounceScrollView) findViewById(ResUtil.getId(this, "user_center_scrollview"));
        tabIndicator = (ViewPagerIndicator) findViewById(ResUtil.getId(this, "user_center_indicator"));
        viewPager = (ViewPager) findViewById(ResUtil.getId(this, "user_center_viewpager"));
        // Removal is by value rather than by index, so the stringArray slot numbers stay valid
        // while entries drop out.
        if (hideGift) {
            titles.remove(stringArray[1]);
        }
        if (hideService) {
            titles.remove(stringArray[2]);
        }
        if (hideDownload) {
            titles.remove(stringArray[3]);
        }
        if (hideRedBag) {
            titles.remove(stringArray[4]);
        }
        if (hideStrategy){
            titles.remove(stringArray[5]);
        }
        tabIndicator.setVisibleTabCount(titles.size());
        tabIndicator.setTabItemTitles(titles);

        // A provisional limit, which initFragments replaces once the page count is known.
        viewPager.setOffscreenPageLimit(3);
        // The activity is passed in as the page provider, so the adapter's pages and count come
        // from the fragments and titles lists here.
        pagerAdapter = new UserCenterAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // If the requested page was hidden, its title is gone and indexOf returns -1.
        tabIndicator.setViewPager(viewPager, scrollView, titles.indexOf(title));
        // Stored before initFragments runs, which passes it to the account fragment.
        contentFrameId = ResUtil.getId(this, "contentFrame");
        contentFrame = (FrameLayout) findViewById(contentFrameId);
        closeButton = (ImageView) findViewById(ResUtil.getId(this, "close_iv"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through the same path as back, so an open overlay is
                // closed first.
                onBackPressed();
            }
        });
    }

    /**
     * Created once and cached, so onBackPressed can reach the same instance.
     */
    private Fragment getAccountFragment() {
        if (accountFragment == null) {
            accountFragment = AccountFragment.newInstance(contentFrameId);
        }
        return accountFragment;
    }

    private Fragment createGiftFragment() {
        String session_id = null;
        try {
            // If encoding fails, session_id stays null and the URL carries the literal text
            // "null".
            session_id = URLEncoder.encode(SpHelperUtil.getInstance(this).get("session_id", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Gives currentUrl + "game_gift/card/list/game_id/<id>?session_id=<encoded id>".
        String gifUrl = UrlConstant.currentUrl + "game_gift/card/list/game_id/" + GameSDK.getInstance().getMetaData().getInt("ANDOU_GAME_ID")+
                "?session_id="+session_id;
        // the session id is masked before logging
        LogUtil.i("gifUrl = " + gifUrl.replaceAll("session_id=[^&]*", "session_id=***"));
        return GiftBagFragment.newInstance(gifUrl);

    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    private RedBagFragment createRedBagFragment() {
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(this);
        String sid = spHelperUtil.get("game_sid", "");
        String role_id = spHelperUtil.get("role_id", "");
        String uid = spHelperUtil.get("uid", "");
        String username = spHelperUtil.get("username", "");
        String red_bag_url = spHelperUtil.get("red_bag_url", "");
        int game_id = GameSDK.getInstance().getMetaData().getInt("ANDOU_GAME_ID");
        String session_id = null;
        try {
            session_id = URLEncoder.encode(SpHelperUtil.getInstance(this).get("session_id", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        // Only session_id is URL-encoded here, and the other stored values are appended as they
        // are. The result looks like
        // red_bag_url?sid=..&role_id=..&uid=..&username=..&session_id=..&game_id=..
        builder.append(red_bag_url).append("?").append("sid=").append(sid).append("&role_id=").append(role_id).append("&uid=").append(uid)
                .append("&username=").append(username).append("&session_id=").append(session_id).append("&game_id=").append(game_id);
        GameUserExtraData gameUserExtraData = UserExtraDataStore.getInstance().getUserExtraData();
        // The role and server fields are appended only when extra user data has been stored.
        if (gameUserExtraData != null) builder.append("&role_name=").append(gameUserExtraData.getRoleName())
                .append("&sname=").append(gameUserExtraData.getServerName())
                .append("&server_id=").append(gameUserExtraData.getServerID())
                .append("&level=").append(gameUserExtraData.getRoleLevel());
        // The regex replaces everything after session_id= up to the next & or the end, so the
        // logged URL hides that value.
        LogUtil.i("StringBuilder " + builder.toString().replaceAll("session_id=[^&]*", "session_id=***"));
        return RedBagFragment.newInstance(builder.toString());
    }

    /**
     * Builds the same base query as the red bag URL on the stored strategy URL, without the role
     * and server fields.
     */
    private StrategyFragment createStrategyFragment(){
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(this);
        String sid = spHelperUtil.get("game_sid", "");
        String role_id = spHelperUtil.get("role_id", "");
        String uid = spHelperUtil.get("uid", "");
        String username = spHelperUtil.get("username", "");
        String strategy_url = spHelperUtil.get("strategy_url", "");
        int game_id = GameSDK.getInstance().getMetaData().getInt("ANDOU_GAME_ID");
        String session_id = null;
        try {
            session_id = URLEncoder.encode(SpHelperUtil.getInstance(this).get("session_id", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(strategy_url).append("?").append("sid=").append(sid).append("&role_id=").append(role_id).append("&uid=").append(uid)
                .append("&username=").append(username).append("&session_id=").append(session_id).append("&game_id=").append(game_id);
        LogUtil.i("StringBuilder " + builder.toString().replaceAll("session_id=[^&]*", "session_id=***"));
        return StrategyFragment.newInstance(builder.toString());
    }

    @Override
    public int getPageCount() {
        return titles.size();
    }

    /**
     * pos indexes the full title array, not the visible tabs; for example, 4 means the red bag
     * slot even when earlier slots are hidden.
     */
    public static void launch(Context context, int pos) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult  " + data);
        // Forwards every activity result to AgentWeb after the default handling.
        AgentWeb.notifyActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            // A GONE baseLayout means showFragment is covering the tabs, so back restores the tabs
            // instead of closing.
            if (baseLayout.getVisibility() == View.GONE) {
                baseLayout.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
                // onResume is called directly on the account fragment only when it is the selected
                // tab, index 0.
                if (viewPager.getCurrentItem() == 0 && accountFragment != null) {
                    accountFragment.onResume();
                }
                if (currentFragment != null) {
                    FragmentUtil.removeFragment(getSupportFragmentManager(), currentFragment);
                }
            } else super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Only the latest fragment is tracked, so the next back press removes just that one.
        baseLayout.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
        currentFragment = fragment;
        FragmentUtil.addFragment(getSupportFragmentManager(), currentFragment, contentFrameId);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations make the close happen with no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Returns null when the red bag page is hidden and its fragment was never created.
     */
    public WebView getWebView() {
        return redBagFragment != null ? redBagFragment.createWebView() : null;
    }
}
