/*
 * Reports game events to the ByteDance AppLog SDK for installs whose stored channel_callback flag
 * is true. Resume and pause calls that arrive before initComplete are queued in a static list. If
 * the flag is set, initComplete initialises AppLog once per process and replays the queue through
 * runCache; otherwise it discards the queue. Register, login and recharge reports need the flag.
 * Pay reports depend on initialisation and a per-user preference instead. Shared preferences keep
 * once-only markers across launches.
 */
package com.game.component.toutiao;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.game.game.sdk.GameSDK;
import com.game.mobile.model.LoginBean;
import com.game.mobile.thirdSDK.ADProxyAdapter;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ToutiaoProxy extends ADProxyAdapter {

    /**
     * Static, so once AppLog has been initialised no instance in this process initialises it
     * again; it stays true while the flag is off.
     */
    private static boolean isFisrt = true;
    /**
     * Copy of channel_callback made in initComplete; it is false until then, so register, login
     * and recharge reports made earlier are dropped.
     */
    private boolean isOpen;
    /**
     * Set once initComplete has read "channel_callback": lifecycle events are cached only before.
     */
    private boolean isChecked;

    @Override
    public void initComplete() {//初始化完成

        //程序启动后只初始化一次
        if (isFisrt) {
            //是否是渠道
            isOpen = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("channel_callback", false);
            // Set before runCache, together with isFisrt below, so replayed onResume and onPause
            // calls take the non-caching branch instead of queuing again. In the non-channel case
            // it stops further caching while isFisrt stays true.
            isChecked = true;
            String touTiaoAppId = GameSDK.getInstance().getSDKParams().getString("GAME_TOUTIAO_APPID");
            String touTiaoAppName = GameSDK.getInstance().getSDKParams().getString("GAME_TOUTIAO_APPNAME");

            LogUtil.i("touTiaoAppId = " + touTiaoAppId + "  " + touTiaoAppName + "  touTiaoOpen  =  isOpen = " + isOpen + "  " + AppLog.getAbSdkVersion());

            if (isOpen) {

                InitConfig config = new InitConfig(touTiaoAppId, touTiaoAppName);
                config.setUriConfig(0);
                config.setEnablePlay(true);

                // The logger is attached only when LogUtil.SWITCH is on; it forwards messages to
                // debug logs and prints any throwable.
                if (LogUtil.SWITCH) {
                    config.setLogger(new ILogger() {
                        @Override
                        public void log(String msg, Throwable t) {
                            LogUtil.d("TL_LOG  " + msg);
                            if (t != null) {
                                t.printStackTrace();
                            }
                        }
                    });
                }
                AppLog.init(GameSDK.getInstance().getApplication(), config);
                isFisrt = false;
                runCache();
            } else {
                // Not a channel: the events cached so far, and their activities, are let go.
                caches.clear();
            }
        }


    }

    @Override
    public void onResume() {
        // Until initComplete has run, lifecycle events are queued and then replayed by runCache
        // once AppLog is initialised.
        if (isFisrt && !isChecked) {

            cache("onResume", GameSDK.getInstance().getContext());

        } else if (isOpen) {

        }
    }

    @Override
    public void onPause() {
        if (isFisrt && !isChecked) {

            cache("onPause", GameSDK.getInstance().getContext());

        } else if (isOpen) {

            LogUtil.i("TeaAgent:  onPause ");
        }
    }

    @Override
    //记录注册信息
    public void onRegister(String uid, String type, boolean isSuccess) {
        if (isOpen) {

            SpHelperUtil sp = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
            //注册
            LogUtil.i("setRegister userid:" + GameSDK.getInstance().getSDKUserID());


            //如果未记录过注册信息
            if (!SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("is_register", false)) {
                // is_register persists in preferences, so the register event is sent at most once
                // while that preference is kept, however many accounts register.
                GameReportHelper.onEventRegister(type, isSuccess);
                //记录已经回调注册信息
                sp.put("is_register", true);

            }
        }


    }

    @Override
    public void onLogin(String datas) {
        if (isOpen) {
            try {
                String id = null;
                // Empty data leaves id null, and null is still passed to setUserUniqueID. A parse
                // failure or a null bean throws into the empty catch, so the earlier user ID
                // stays.
                if (!TextUtils.isEmpty(datas)) {
                    // The SDK hands over the logged-in UserBean's JSON (GameConnectSDK notifyLogin).
                    LoginBean.UserBean user = GsonUtil.getInstance().toModel(datas, LoginBean.UserBean.class);
                    id = user.getUid();
                }
                LogUtil.i("onlogin id>>>" + id);
                AppLog.setUserUniqueID(id);
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void onPay(String orderNo, float amount, boolean isOk, boolean firstPay) {
        String key = "key" + GameSDK.getInstance().getSDKUserID();
        // Before AppLog is initialised, a pay is reported only if this user's flag is unset: if
        // user 42 pays twice, one purchase event is sent and key42 is stored. After initialisation
        // every pay is reported, and the channel flag is not checked.
        if (!isFisrt ||
                !SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get(key, false)) {
            SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(key, true);

            LogUtil.i("onPay = " + orderNo + " " + amount + " " + isOk + " " + firstPay);
            // The cast to int drops the fraction, so 6.99 is reported as 6.
            GameReportHelper.onEventPurchase(null, null, null, 1, null, null, isOk, (int) amount);
        }
    }

    @Override
    public void setRechargeNum(String data) {
        if (isOpen) {
            String key = "rechargePeople" + GameSDK.getInstance().getSDKUserID();
            JSONObject jsonObject = new JSONObject();
            /*如果未包含*/
            if (!SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get(key, false)) {
                try {
                    jsonObject.put("rechargePeople", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(key, true);
            }
            try {
                jsonObject.put("rechargeNum", "1");

                AppLog.onEventV3("recharge", jsonObject);
                LogUtil.i("setRechargeNum >>" + jsonObject);
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    /**
     * Shared by every instance; entries hold Activity references until runCache drains the list or
     * the non-channel branch clears it.
     */
    private static final ArrayList<Cache> caches = new ArrayList<>();

    /**
     * 缓存数据
     */
    public static void cache(String method, Activity context) {
        caches.add(new Cache(method, context));
    }

    /**
     * 执行缓存操作
     */
    public void runCache() {
        // Takes from the head, so events replay in the order they were cached; names other than
        // onResume and onPause are dropped.
        while (caches.size() > 0) {
            Cache cache = caches.remove(0);

            if (TextUtils.equals(cache.mMethod, "onResume")) {
                onResume();
                LogUtil.i("TeaAgent: runCache onResume ");
            } else if (TextUtils.equals(cache.mMethod, "onPause")) {
                onPause();
                LogUtil.i("TeaAgent: runCache onPause ");
            }

        }
    }


    /**
     * Pairs a lifecycle method name with the activity that was current when it was queued.
     */
    public static class Cache {
        String mMethod;
        Activity mContext;

        public Cache(String method, Activity context) {
            mMethod = method;
            mContext = context;
        }


    }


}
