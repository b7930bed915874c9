/*
 * Keeps a WebSocket open to the payment server after a purchase, and turns each order notification
 * it receives into recharge bookkeeping and ad-proxy callbacks. onStartCommand, sometimes after a
 * brief foreground promotion, calls connectClient. connectClient builds the URL and opens the
 * socket on a background thread, and schedules connectionCheckTask on the handler every 10
 * seconds. The check task reconnects a closed client with the stored order id, and after 10
 * minutes closes the socket and stops rescheduling itself. webSocketClient and elapsedTime are
 * shared by the background thread, the socket callbacks and the handler task; closeClient always
 * nulls the client so the next connect builds a new one.
 */
package com.game.mobile.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.info.AppInfo;
import com.game.mobile.info.UserBeanStore;
import com.game.mobile.model.LoginBean;
import com.game.mobile.model.QueryOrderBean;
import com.game.mobile.storage.RechargeStore;
import com.game.mobile.thirdSDK.ADProxyHelper;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.net.URI;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultWebSocketService extends Service {

    /**
     * Assigned only inside connectClient's background thread and set to null only by closeClient;
     * null tells the check task that a new connection is needed.
     */
    GameWebSocketClient webSocketClient;

    /**
     * Milliseconds counted by the check task in 10-second steps; it resets to 0 at the 10-minute
     * limit and in onClose, so every disconnect restarts the window.
     */
    private long elapsedTime;

    /**
     * Created when the service object is constructed, so its posted tasks run on the thread that
     * created the service.
     */
    private Handler handler = new Handler();

    /**
     * Trace: each run adds 10000 ms, so after 60 runs elapsedTime reaches 600000 (10 * 60 * 1000).
     * The client is then closed and the task is not posted again, so nothing reconnects until
     * connectClient is called again.
     */
    private Runnable connectionCheckTask = new Runnable() {//定时检测ws连接
        @Override
        public void run() {
            if (webSocketClient != null) {
                LogUtil.i("client.isClosed() = " + webSocketClient.isClosed());
                if (webSocketClient.isClosed()) {//如果当前已断开，则去连接
                    closeClient();
                    // Passing true makes the new URL carry the stored order_id, if there is one.
                    connectClient(true);
                }
            } else {
                // The client can still be null here while the background thread of an earlier
                // connect is still working.
                connectClient(false);
                LogUtil.i("initSocketClient");
            }
            elapsedTime += 10 * 1000;
            LogUtil.i("TIME = " + elapsedTime);
            //检测到10分钟
            if (elapsedTime >= 10 * 60 * 1000) {
                elapsedTime = 0;
                closeClient();//如果10分钟内没有接收到支付回调，则释放socket连接
            } else {
                handler.postDelayed(this, 10 * 1000);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Computed once, when the class loads, from the app name; it is used both as the channel id
     * and for setChannelId.
     */
    private static final String channelId = AppInfo.getInstance().getAppName();

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extra is set only by startService on API 26 and later. startForeground must be
            // called for a service started with startForegroundService, and stopForeground(true)
            // then removes the notification right away.
            if (intent.getBooleanExtra("startForeground", false)) {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, "main_service",
                                NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification notification =
                        new Notification.Builder(PayResultWebSocketService.this)
                                .setChannelId(channelId).getNotification();
                // Android rejects notification id 0 for startForeground, so an app ID of 0 falls
                // back to 1.
                startForeground(GameSDK.getInstance().getAppID() == 0 ? 1 : GameSDK.getInstance().getAppID(), notification);
                stopForeground(true);
            }

            // A null intent, as on a system restart of the service, skips connecting entirely.
            connectClient(false);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Connecting runs on a new thread because connectBlocking waits for the handshake, and network
     * I/O is not allowed on the main thread. The check task is reset to fire 10 s after each call.
     */
    private void connectClient(final boolean isReconnect) {//连接ws
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The session id comes from preferences, empty if absent, and is
                        // URL-encoded before it goes into the query string.
                        String sessionId = URLEncoder.encode(SpHelperUtil.getInstance(GameSDK.getInstance()
                                .getApplication()).get("session_id", ""));
                        String host = URI.create(UrlConstant.currentUrl).getHost();
                        LoginBean.UserBean userBean = UserBeanStore.getInstance().getUserBean();
                        String order_id = "";
                        // order_id is appended only on a reconnect, and only when one is stored.
                        if (isReconnect
                                && !TextUtils.isEmpty(SpHelperUtil.getInstance(GameSDK.getInstance()
                                .getApplication()).get("order_id", ""))) {
                            order_id = "&order_id=" + SpHelperUtil.getInstance(GameSDK.getInstance()
                                    .getApplication()).get("order_id", "");
                        }

                        String host_url;
                        if (userBean != null && !TextUtils.isEmpty(userBean.getWs_port())) {
                            host_url = "ws://" + host + ":" + userBean.getWs_port() +
                                    "/pay/order/socket_connect?session_id=" + sessionId + order_id;
                        } else {
                            host_url = "ws://" + host + ":9067/pay/order/socket_connect?session_id=" + sessionId + order_id;
                        }
                        URI url = URI.create(host_url);
                        //日志中不输出session_id
                        String logUrl = host_url.substring(0, host_url.indexOf('?'));
                        LogUtil.e("onStartCommand = " + logUrl);
                        LogUtil.i("GameWebSocketClient url>>>>" + logUrl);

                        // If a client already exists, the URL just built is discarded and the
                        // existing connection is left as it is.
                        if (webSocketClient == null) {
                            webSocketClient = new GameWebSocketClient(url) {
                                @Override
                                public void onMessage(String message) {
                                    super.onMessage(message);
                                    LogUtil.i("GameWebSocketClient>>>>" + message);

                                    if (TextUtils.isEmpty(message)) {
                                        return;
                                    }

                                    // Only messages containing "order_notify" are parsed; any
                                    // other text is logged and ignored.
                                    if (message.contains("order_notify")) {
                                        QueryOrderBean queryOrderBean =
                                                GsonUtil.getInstance().toModel(message, QueryOrderBean.class);
                                        if (queryOrderBean != null) {
                                            // A null or non-numeric callback_amount throws here,
                                            // before any of the bookkeeping below.
                                            float callbackAmount =
                                                    Float.parseFloat(queryOrderBean.getCallback_amount());

                                            // Result "1" is the success path; any other result is
                                            // reported as a failed payment.
                                            if (queryOrderBean.getResult().equals("1")) {
                                                try {
                                                    // The channel_callback flag makes the init-complete
                                                    // and register notifications fire only for the first
                                                    // successful payment recorded in these preferences.
                                                    boolean isOpen =
                                                            SpHelperUtil.getInstance(GameSDK.getInstance().getContext())
                                                                    .get("channel_callback", false);
                                                    LogUtil.i("isOpen = " + isOpen);
                                                    if (!isOpen) {
                                                        SpHelperUtil.getInstance(GameSDK.getInstance().getContext())
                                                                .put("channel_callback", true);
                                                        ADProxyHelper.notifyInitComplete();
                                                        ADProxyHelper.notifyRegister(SpHelperUtil.getInstance(GameSDK.getInstance().getContext()).get("uid", ""), "mobile", true);
                                                    }
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }

                                                //记录充值信息、累计充值金额和次数
                                                try {
                                                    // Running totals are kept as strings. Example:
                                                    // stored pay_amount "30.0" plus amount "6" gives
                                                    // "36.0", and pay_times "2" becomes "3". A parse
                                                    // failure is swallowed and skips the rest of this
                                                    // block, possibly after saveRecharge has already
                                                    // run.
                                                    RechargeStore.getInstance(GameSDK.getInstance().getContext())
                                                            .saveRecharge(queryOrderBean.getUsername(), queryOrderBean.getAmount(), queryOrderBean.getOrderId());

                                                    SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
                                                    float pay_amount = Float.parseFloat(queryOrderBean.getAmount())
                                                            + Float.parseFloat(spHelperUtil.get("pay_amount", "0"));
                                                    spHelperUtil.put("pay_amount", String.valueOf(pay_amount));

                                                    int pay_times = Integer.parseInt(spHelperUtil.get("pay_times", "0"));
                                                    pay_times++;
                                                    spHelperUtil.put("pay_times", String.valueOf(pay_times));
                                                } catch (Exception e) {

                                                }

                                                LogUtil.i("callbackAmount>>>>" + callbackAmount);
                                                // The pay event needs a positive callback amount,
                                                // but the raw message is always reported on success.
                                                if (callbackAmount > 0) {
                                                    ADProxyHelper.notifyPay(queryOrderBean.getOrderId(), callbackAmount, true, queryOrderBean.getFirstPay());
                                                }
                                                //上报充值信息
                                                ADProxyHelper.notifyRechargeNum(message);
                                            } else {
                                                // Failures pass false for firstPay whatever the
                                                // message says.
                                                ADProxyHelper.notifyPay(queryOrderBean.getOrderId(), callbackAmount, false,false);
                                            }

                                            // When the message carries an ACK, it is sent back on
                                            // the same socket as {"ACK": value}.
                                            if (!TextUtils.isEmpty(queryOrderBean.getACK())) {
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("ACK", queryOrderBean.getACK());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                send(jsonObject.toString());
                                            }
                                            //确定判断是否关闭当前client连接
                                            boolean isClose = !TextUtils.isEmpty(queryOrderBean.getEvent()) && queryOrderBean.getEvent().equals("order_notify");
                                            if (isClose) {
                                                // The pending check is removed before closing;
                                                // otherwise the check task would see the null client
                                                // and connect again.
                                                handler.removeCallbacks(connectionCheckTask);
                                                closeClient();
                                                LogUtil.e("onMessage = close");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onClose(int code, String reason, boolean remote) {
                                    super.onClose(code, reason, remote);
                                    // Runs on every close, including the closes made by
                                    // closeClient.
                                    elapsedTime = 0;//连接断开时计时清零
                                }
                            };
                            // connectBlocking blocks this background thread, not the caller of
                            // connectClient.
                            webSocketClient.connectBlocking();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // The pending check is removed first, so this call leaves one check due 10 s later,
            // not an extra one.
            handler.removeCallbacks(connectionCheckTask);
            handler.postDelayed(connectionCheckTask, 10 * 1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the client if there is one. The finally block nulls the reference even when close
     * throws.
     */
    private void closeClient() {
        try {
            if (webSocketClient != null) {
                webSocketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            webSocketClient = null;
        }
    }

    /**
     * On API 26 and later the service is started with startForegroundService and the
     * startForeground extra, which onStartCommand needs to meet that API's rule. Older versions
     * use a plain start.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, PayResultWebSocketService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
