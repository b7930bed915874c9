/*
 * Bridges the core SDK's user plugin to GamePlatform. init passes one GameSDKCallBack to
 * gameInitSDK, which turns the platform's init, login, logout and exit callbacks into ServerApi
 * calls. init also registers an activity callback that forwards lifecycle events to the platform.
 * login, logout, exit and submitExtraData call the platform directly with the Activity stored at
 * construction. On login, the callback reads the game id and channel name from an asset properties
 * file into fields, then reports the token through the LoginControlInfo singleton.
 */
package com.galbera.channel.andou350;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.galbera.sdk.sdk_core.module.entity.RoleTypeEntity;
import com.galbera.sdk.sdk_core.module.entity.SubRoleEntity;
import com.galbera.sdk.sdk_core.module.impl.IActivityCallbackAdapter;
import com.galbera.sdk.sdk_core.module.inner.ServerApi;
import com.galbera.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.galbera.sdk.sdk_core.module.plugin.channel.IUserAdapter;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AnDou350User extends IUserAdapter {

    private Activity context;

    /**
     * Static, so it is shared by all instances. init reads it before registering the onCreate
     * forwarding that writes it, so the first init passes null unless an earlier instance already
     * stored a bundle.
     */
    public static Bundle savedInstanceState;
    /**
     * Reported as the game id when the properties file has no GAME_ID line or cannot be read. A
     * value read on one login stays for later logins.
     */
    private String gameId = "-1";
    /**
     * Stays empty and is reported as the channel when no CURRENT_CHANNEL_NAME line is read.
     */
    private String curentChannelName = "";

    private GameSDKCallBack listener  = new GameSDKCallBack() {
        /**
         * sdk初始化结果回调
         */
        @Override
        public void onInitResult(int code) {
            // Success with 200 is reported whatever code the platform passes in.
            ServerApi.getInstance().sdkOnInitResult(200, "初始化成功");
        }

        /**
         * 登录成功后回调的方法，读取渠道配置后上报登录信息
         * @param gameToken
         */
        @Override
        public void onLoginResult(GameToken gameToken) {
            InputStream open = null;
            try {
                AssetManager assetManager = context.getAssets();
                open = assetManager.open("andou_developer_config.properties");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));

                String line;

                // Keys must match exactly, so a line like "GAME_ID = 1" with spaces sets nothing.
                // "GAME_ID=123" sets gameId to "123". A value containing "=" keeps only its first
                // piece, so "a=b=c" gives "b". A line such as "GAME_ID=" yields a one-element
                // array, and split[1] throws into the catch, which leaves the remaining lines
                // unread.
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith("#")) {
                        continue;
                    }
                    if (line.contains("=")) {
                        String[] split = line.split("=");
                        if ("CURRENT_CHANNEL_NAME".equals(split[0])) {
                            curentChannelName = split[1];
                        }
                        if ("GAME_ID".equals(split[0])) {
                            gameId = split[1];
                        }
                    }
                }
                open.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (open != null) {
                        open.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs even when reading the file failed, so the token is reported with the default or
            // previously read id and channel.
            LoginControlInfo info = LoginControlInfo.getInstance();
            info.setToken(gameToken.getToken());
            info.setUsername(gameToken.getUserID());
            info.setTimestamp(gameToken.getTimestamp());
            info.setGameId(gameId);
            info.setCp(curentChannelName);
            ServerApi.getInstance().sdkThirdOnLoginResult(info);
        }

        /**
         * 支付结果回调
         */
        @Override
        public void onPayResult(int code) {

        }

        /**
         * 注销结果回调
         */
        @Override
        public void onLogoutResult(int code) {
            // Logout is reported as success with 200 whatever code the platform gives.
            ServerApi.getInstance().sdkOnLogoutResult(200, "");
        }

        /**
         * 离开游戏回调
         */
        @Override
        public void onExit() {
            ServerApi.getInstance().exitSDK();
        }
    };


    public AnDou350User(Activity context) {
        this.context = context;
        System.out.println("xxx AnDou350User");
    }

    @Override
    public void init() {
        // The static bundle and the shared listener are passed here. All later platform callbacks
        // arrive through that listener.
        GamePlatform.getInstance().gameInitSDK(context, savedInstanceState, listener);
        // Each forwarding override calls super before passing the event to GamePlatform, so the
        // adapter's own handling runs first.
        ServerApi.getInstance().setActivityCallback(new IActivityCallbackAdapter() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Writes the static field, so the bundle is seen by any instance's later init.
                AnDou350User.this.savedInstanceState = savedInstanceState;
            }

            @Override
            public void onStart() {
                super.onStart();
                GamePlatform.getInstance().gameOnStart();
            }

            @Override
            public void onPause() {
                super.onPause();
                GamePlatform.getInstance().gameOnPause();
            }

            @Override
            public void onRestart() {
                super.onRestart();
                GamePlatform.getInstance().gameOnRestart();
            }

            @Override
            public void onResume() {
                super.onResume();
                GamePlatform.getInstance().gameOnResume();
            }

            @Override
            public void onStop() {
                super.onStop();
                GamePlatform.getInstance().gameOnStop();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                GamePlatform.getInstance().gameOnDestroy();
            }

            // Back presses are not passed to the platform.
            public void onBackPressed() {

            }

            public void onNewIntent(Intent intent) {
                GamePlatform.getInstance().gameOnNewIntent(intent);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                GamePlatform.getInstance().gameOnActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                GamePlatform.getInstance().gameOnRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    @Override
    public void login() {
        GamePlatform.getInstance().gameLogin(context);
        System.out.println("AnDou User login");
    }

    @Override
    public void loginCustom(String data) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void logout() {
        GamePlatform.getInstance().gameLogout(context);
    }

    @Override
    public void submitExtraData(RoleTypeEntity type, SubRoleEntity data) {
        System.out.println("AnDou350" + new Gson().toJson(data));

        GameUserExtraData extraData = new GameUserExtraData();

        // Maps REGISTER to 2, LOGIN to 3 and LEVEL_UP to 4. Any other type makes no setDataType
        // call.
        if (type == RoleTypeEntity.REGISTER) {
            extraData.setDataType(2);//数据类型
        }
        if (type == RoleTypeEntity.LOGIN) {
            extraData.setDataType(3);//数据类型
        }
        if (type == RoleTypeEntity.LEVEL_UP) {
            extraData.setDataType(4);//数据类型
        }
        // An empty server id becomes "0" and an empty balance becomes "0". The other empty text
        // fields become null.
        extraData.setServerID(TextUtils.isEmpty(data.game_sid) ? "0" : data.game_sid);
        extraData.setServerName(TextUtils.isEmpty(data.game_sid_name) ? null : data.game_sid_name);
        extraData.setRoleName(TextUtils.isEmpty(data.role_name) ? null : data.role_name);
        extraData.setRoleLevel(TextUtils.isEmpty(data.role_level) ? null : data.role_level);
        extraData.setRoleID(TextUtils.isEmpty(data.role_id) ? null : data.role_id);
        extraData.setMoneyNum(TextUtils.isEmpty(data.role_balance) ? "0" : data.role_balance);
        long roleCreateTime;
        // When no creation time is given, the current time is used, cut to whole seconds: 5999 ms
        // gives 5. A non-numeric value throws NumberFormatException out of this method before
        // anything is submitted.
        if (TextUtils.isEmpty(data.role_create_time)) {
            roleCreateTime = System.currentTimeMillis() / 1000;
        } else {
            roleCreateTime = Long.parseLong(data.role_create_time);
        }
        extraData.setRoleCreateTime(roleCreateTime);//角色创建的时间，单位为秒，为空时使用当前时间

        extraData.setGuildId(TextUtils.isEmpty(data.party_id) ? null : data.party_id);//所在帮派ID
        extraData.setGuildName(TextUtils.isEmpty(data.party_name) ? null : data.party_name);//所在帮派名称
        // Guild level is always "0" and the leader is always null, whatever the entity holds.
        extraData.setGuildLevel("0");
        extraData.setGuildLeader(null);//所在帮派领导者
        // Power, profession id, party role id and VIP level default to 0 when empty. A non-numeric
        // value throws NumberFormatException here, which ends the method before
        // gameSubmitExtendData is called.
        extraData.setPower(TextUtils.isEmpty(data.role_power) ? 0 : Long.parseLong(data.role_power));//角色战力
        extraData.setProfessionid(TextUtils.isEmpty(data.profession_id) ? 0 : Integer.parseInt(data.profession_id));
        // Empty profession, gender and party role name are sent as the fixed text "无".
        extraData.setProfession(TextUtils.isEmpty(data.profession) ? "无" : data.profession);
        extraData.setGender(TextUtils.isEmpty(data.role_gender) ? "无" : data.role_gender);//性别
        extraData.setProfessionroleid(TextUtils.isEmpty(data.party_role_id) ? 0 : Integer.parseInt(data.party_role_id));
        extraData.setProfessionrolename(TextUtils.isEmpty(data.party_role_name) ? "无" : data.party_role_name);
        extraData.setVip(TextUtils.isEmpty(data.vip_level) ? 0 : Integer.parseInt(data.vip_level));//vip等级
        GamePlatform.getInstance().gameSubmitExtendData(context, extraData);
        // Logged after submission, so this line shows exactly the object that was sent.
        System.out.println("AnDou350 data" + new Gson().toJson(extraData));
    }

    @Override
    public void exit() {
        GamePlatform.getInstance().gameExit(context);
    }

    @Override
    public void bindingPhone() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void showSdkFloatWindow() {

    }

    @Override
    public void hideSdkFloatWindow() {

    }
}
