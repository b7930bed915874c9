/*
 * Keeps a WebSocket open to the SDK server while a client is bound and acts on pushed messages: a
 * close event either reconnects or logs the user out, and an online_today message may show a
 * play-time notice to a player not marked adult. onBind connects on a worker thread and starts a
 * 10-second heartbeat that rebuilds a closed or missing client and pings once a minute while the
 * app is in front. closeSocket nulls the shared client, and a null client makes the next tick
 * connect again. onUnbind and logout stop the heartbeat and close the socket.
 */
package com.game.mobile.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.GamePlatform;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.info.UserBeanStore;
import com.game.mobile.model.LoginBean;
import com.game.mobile.ui.GameSdkHelper;
import com.game.mobile.ui.SingleButtonDialog;
import com.game.mobile.ui.TwoButtonDialog;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class GameConnectSocketService extends Service {


    /**
     * Static, so one flag serves every caller of the helpers below. It holds the result of the
     * last bindService call and gates unbindSocketService.
     */
    private static boolean isServiceBound;
    /**
     * Null means no connection: connect builds a client only while this is null, and closeSocket
     * resets it.
     */
    GameWebSocketClient webSocketClient;
    /**
     * Bound to the looper of the thread that creates the service, which is the main thread for a
     * service, so the heartbeat runs there.
     */
    private Handler handler = new Handler();
    /**
     * Built once by showNonAgeTip and reused afterwards.
     */
    private TwoButtonDialog tipDialog;
    /**
     * Read from stored preferences in onBind; only "1" enables the online_today checks.
     */
    private boolean forceAdultVerify;
    private Date onlineDate;
    private SocketBinder binder = new SocketBinder();
    private String channelId = "ConnectSocketService";
    /**
     * Milliseconds counted by the heartbeat since the last close. Each tick adds 10000, and a ping
     * goes out when the total is a multiple of 60000, so after a reset the sixth tick (60000) is
     * the first to ping, then every sixth tick after it.
     */
    private long elapsedTime;

    public GameConnectSocketService() {
    }


    /**
     * On Android O and later, bindSocketService sets the extra read below. The service then
     * creates a notification channel and enters and leaves the foreground at once, before it
     * connects and starts the heartbeat.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        boolean startInForeground = intent.getBooleanExtra("startForeground", false);
        if (startInForeground) {
            NotificationManager manager;
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, "main_service",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this)
                    .setChannelId(channelId).getNotification();
            // startForeground rejects id 0, so 1 is used when the app ID is 0.
            startForeground(GameSDK.getInstance().getAppID() == 0 ? 1 : GameSDK.getInstance().getAppID(), notification);
            stopForeground(true);
        }

        connect(false);
        // Removing before posting keeps a single heartbeat loop even when onBind runs again.
        handler.removeCallbacks(heartbeatRunnable);
        handler.postDelayed(heartbeatRunnable, 10000);
        // Read once per bind, so a changed preference takes effect only at the next onBind.
        forceAdultVerify = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("force_adult_verify", "0")
                .equals("1");

        return binder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.e(getClass().getSimpleName() + "  onUnbind " + intent.getDataString());
        handler.removeCallbacks(heartbeatRunnable);
        // With the heartbeat removed, no tick rebuilds the client after this close.
        closeSocket();

        return super.onUnbind(intent);
    }

    /**
     * Only logs; the call is not passed on to the base Service, so it releases no connection.
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        LogUtil.e(getClass().getSimpleName() + "  unbindService " + conn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(getClass().getSimpleName() + "  onDestroy ");
    }

    /**
     * The work runs on a new thread because connectBlocking waits for the handshake and Android
     * forbids network calls on the main thread.
     */
    private void connect(final boolean isReconnect) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If no user is stored, bean is null and the next call throws; the catch
                        // below drops this attempt, and the next heartbeat tick, still seeing no
                        // client, tries again.
                        LoginBean.UserBean bean = UserBeanStore.getInstance().getUserBean();
                        String sessionId = URLEncoder.encode(bean.getSessionId());
                        String url = "ws://" + URI.create(UrlConstant.currentUrl).getHost() + ":" + bean.getWs_port() +
                                "/sdk/socket_connect?session_id=" + sessionId +
                                "&game_id=" + GameSDK.getInstance().getMetaData().getInt("ANDOU_GAME_ID") +
                                "&sdk_ver=" + GamePlatform.getVersion() +
                                "&device_imei=" + URLEncoder.encode(DeviceInfo.getInstance().getImei());
                        URI socketUri = URI.create(url);
                        // the session id is masked so it does not end up in the log
                        LogUtil.e("initSocketClient" + " url = "
                                + (TextUtils.isEmpty(sessionId) ? url : url.replace(sessionId, "***")));
                        if (webSocketClient == null) {
                            webSocketClient = new GameWebSocketClient(socketUri) {
                                @Override
                                public void onOpen(ServerHandshake handshakeData) {
                                    super.onOpen(handshakeData);

                                    // The first ping goes out as soon as the socket opens, but
                                    // only while the app is in front.
                                    if (webSocketClient != null && !webSocketClient.isClosed()) {
                                        boolean isBackground = GameConnectSocketService.isAppInBackground(GameSDK.getInstance().getContext());
                                        if (!isBackground) {
                                            webSocketClient.send("{\"M\":\"\",\"C\":\"socket\",\"A\":\"socket_message_ping\"}");
                                        }
                                    }
                                    handler.removeCallbacks(heartbeatRunnable);
                                    handler.postDelayed(heartbeatRunnable, 10000);
                                }

                                @Override
                                public void onMessage(String message) {
                                    super.onMessage(message);
                                    if (LogUtil.SWITCH) System.out.println("message>>" + message);
                                    // "event" is checked first, so a message that also contains
                                    // online_today is handled only as an event.
                                    if (message.contains("event")) {
                                        try {
                                            JSONObject object = new JSONObject(message);
                                            String event = object.optString("event");
                                            if (event.equals("close")) {
                                                boolean timeout = object.optBoolean("timeout");
                                                // A timeout closes the socket and restarts the
                                                // timer, and the next tick finds no client and
                                                // connects again. A close without a timeout logs the
                                                // user out, and so does one where the key is
                                                // missing, because optBoolean then gives false.
                                                if (timeout) {
                                                    closeSocket();
                                                    handler.removeCallbacks(heartbeatRunnable);
                                                    handler.postDelayed(heartbeatRunnable, 10000);
                                                } else {
                                                    logout();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (message.contains("online_today")) {
                                        try {
                                            String adult = UserBeanStore.getInstance().getUserBean().getAdult();
                                            if (LogUtil.SWITCH) System.out.println("adult>>" + adult + ",isForceAdultVerify>>" + forceAdultVerify);
                                            // Users whose adult value is empty or "1" are skipped;
                                            // any other value goes on to the checks. A missing
                                            // user bean throws here and the Throwable catch
                                            // swallows it.
                                            if (TextUtils.isEmpty(adult)) {
                                                return;
                                            }
                                            if (adult.equals("1")) {
                                                return;
                                            }
                                            JSONObject object = new JSONObject(message);
                                            String hours = SpHelperUtil.getInstance(GameSDK.getInstance().getContext()).get("kid_ban_time", "");
                                            long timestamp = object.optLong("timestamp");

                                            // All three must hold: a stored kid_ban_time list, a
                                            // positive timestamp and forceAdultVerify. The
                                            // timestamp is in seconds, hence the factor of 1000.
                                            if (!TextUtils.isEmpty(hours) && timestamp > 0 && forceAdultVerify) {
                                                onlineDate = new Date(timestamp * 1000);

                                                Calendar calendar = Calendar.getInstance();
                                                calendar.setTime(onlineDate);
                                                List<String> array = Arrays.asList(hours.split(","));
                                                if (LogUtil.SWITCH) System.out.println("hours>>" + array + "," + calendar.get(Calendar.HOUR_OF_DAY));
                                                boolean isHoliday = SpHelperUtil.getInstance(GameSDK
                                                        .getInstance().getContext()).get("is_holiday", "0").equals("1");
                                                if (LogUtil.SWITCH) System.out.println("is holiday>>" + isHoliday);
                                                // Calendar uses the device time zone. On a
                                                // non-holiday the notice shows at any hour; on a
                                                // holiday it shows only in listed hours. With
                                                // kid_ban_time "20,21", a 21:15 timestamp matches
                                                // "21" and the notice shows, while at 19:15 nothing
                                                // happens.
                                                if (!isHoliday) {
                                                    showNonAgeTip();
                                                } else if (array.contains("" + calendar.get(Calendar.HOUR_OF_DAY))) {
                                                    showNonAgeTip();
                                                }
                                                LogUtil.e(calendar.get(Calendar.HOUR_OF_DAY) + " " + GsonUtil.getInstance().toJson(array) + " isHoliday " + isHoliday);
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }


                                @Override
                                public void onClose(int code, String reason, boolean remote) {
                                    super.onClose(code, reason, remote);
                                    // A replaced client may report its close after a newer one
                                    // exists; the identity check keeps that late callback from
                                    // closing the new client.
                                    if (webSocketClient == this) {
                                        closeSocket();
                                    }

                                    // Restarts the minute count, so the next timed ping comes six
                                    // ticks after this close.
                                    elapsedTime = 0;
                                }
                            };
                            // Blocks this worker thread until the handshake succeeds or fails. If
                            // it fails, the client ends up closed or null, and the heartbeat
                            // builds a new one either way.
                            webSocketClient.connectBlocking();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the main thread because it works with dialogs.
     */
    private void showNonAgeTip() {
        GameSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (GameRealNamePop.gameRealNamePop != null) {
                    GameRealNamePop.gameRealNamePop.forceClose();
                }
                if (tipDialog == null) {
                    tipDialog = SingleButtonDialog.newInstance("game_str_nonage_tip", "game_str_quit_str", 1);
                    tipDialog.setListeners(new TwoButtonDialog.ChoiceListener() {

                        @Override
                        public void onChoice(int flag, String dataString) {
                            // Any choice in the dialog logs out; the flag and data are not
                            // checked.
                            logout();
                        }
                    }, null);
                }

                // Shown only when it is not already on screen, so repeated online_today messages
                // leave a single dialog.
                if (tipDialog.getDialog() == null || !tipDialog.getDialog().isShowing()) {
                    tipDialog.showAllowingStateLoss(GameSDK.getInstance().getContext().getFragmentManager(), "");
                }
            }
        });
    }

    /**
     * Reposts itself every 10 seconds from outside the try, so an exception does not end the loop;
     * only removeCallbacks stops it.
     */
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (webSocketClient != null) {
                    LogUtil.i("client.isClosed() = " + webSocketClient.isClosed());
                    // A closed client is nulled and rebuilt on its own thread, so no ping goes out
                    // on a reconnecting tick.
                    if (webSocketClient.isClosed()) {
                        closeSocket();
                        connect(true);
                    }
                } else {
                    connect(false);
                    LogUtil.i("initSocketClient");
                }

                elapsedTime += 10 * 1000;
                LogUtil.i("TIME = " + elapsedTime + " isBackground : " + isAppInBackground(GameSDK.getInstance().getContext()) + "  " + (elapsedTime % 60000 == 0));

                // Pings only an open client, only at a multiple of 60000 and only while the app is
                // in front; a tick skipped in the background waits a full minute for the next
                // chance.
                if (webSocketClient != null && !webSocketClient.isClosed() && elapsedTime % 60000 == 0
                        && !isAppInBackground(GameSDK.getInstance().getContext())
                ) {
                    webSocketClient.send("{\"M\":\"\",\"C\":\"socket\",\"A\":\"socket_message_ping\"}");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            handler.postDelayed(this, 10 * 1000);
        }
    };

    /**
     * The heartbeat is removed before the socket closes so that no tick reconnects in between. The
     * SDK logout then runs on the UI thread of the SDK context, and the heartbeat stays stopped
     * until the next onBind.
     */
    private void logout() {
        try {
            if (tipDialog != null && tipDialog.getDialog() != null && tipDialog.getDialog().isShowing()) {
                tipDialog.dismissAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        handler.removeCallbacks(heartbeatRunnable);
        closeSocket();
        GameSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkHelper.getInstance().logout();
            }
        });
    }

    /**
     * The finally clears the field even when close throws, so a later heartbeat tick treats the
     * client as gone and connects anew.
     */
    private void closeSocket() {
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
     * Returns false only when a process named like the package has VISIBLE or FOREGROUND
     * importance; one such process among several is enough. A null process list or any exception
     * counts as background.
     */
    public static boolean isAppInBackground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                boolean isInBackground = true;
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(context.getPackageName())) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                                || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            isInBackground = false;
                        }
                    }
                }
                return isInBackground;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Both branches bind the same way, but on Android O and later the extra makes onBind post the
     * foreground notification. The flag keeps the result of bindService, which is false when the
     * bind is refused; an exception leaves the old value.
     */
    public static void bindSocketService(Context context, ServiceConnection connection, int flags) {
        try {
            Intent service = new Intent(context, GameConnectSocketService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                service.putExtra("startForeground", true);
                isServiceBound = context.bindService(service, connection, flags);
            } else {
                isServiceBound = context.bindService(service, connection, flags);
            }
            LogUtil.i("bindService bindService " + isServiceBound);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void unbindSocketService(Context context, ServiceConnection connection) {
        try {
            // Unbinds only after a successful bind and then clears the flag, so a second call does
            // nothing.
            if (isServiceBound) {
                context.unbindService(connection);
                isServiceBound = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Declares no methods: clients hold it only to keep the binding, and with it the socket,
     * alive.
     */
    public class SocketBinder extends Binder {

    }
}
