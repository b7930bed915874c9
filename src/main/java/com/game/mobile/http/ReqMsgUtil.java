/*
 * Builds the request messages for the SDK's server endpoints as JSON text. Each public builder
 * puts its own fields into a JSONObject, then getBaseParams adds the shared channel, platform and
 * game fields and, through getDeviceParams, the device fields; pay adds those fields itself.
 * getJsonFormat then wraps the parameters in an envelope holding the endpoint path under "uri" and
 * the parameters under "_GET" or "_POST". Every builder except config and device_active returns an
 * empty string when a step throws; those two still return an envelope with the fields put so far.
 */
package com.game.mobile.http;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.GamePlatform;
import com.game.mobile.info.AppInfo;
import com.game.mobile.info.ChannelInfo;
import com.game.mobile.info.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqMsgUtil {

    private static ReqMsgUtil instance;

    public ReqMsgUtil() {
    }

    /**
     * Synchronized so that concurrent first calls get one shared instance; the class holds no
     * mutable state, so instances made with the public constructor behave the same.
     */
    public static synchronized ReqMsgUtil getInstance() {
        if (instance == null) {
            instance = new ReqMsgUtil();
        }
        return instance;
    }

    /**
     * Endpoint paths written into the envelope's uri field; each starts with a slash and carries
     * no host, and CELL_PHONE serves both getPhoneCode and cellphone.
     */
    public static final String GETICON = "/ver";//获取配置图标
    public static final String REGISTER = "/register";//用户注册
    public static final String LOGIN = "/login";//用户登陆
    public static final String SDK_ERROR = "/form/item/submit/model/sdk_error";//上传异常
    public static final String CELL_PHONE = "/login/openid/!/type/cellphone";//非实名制设备绑定手机
    public static final String PAY_SWITCH = "/sdk/yapsw";//设置是否免密支付
    public static final String PAY = "/pay/order/submit";//下订单
    public static final String PAY_RESULT = "/pay/order/sdk_query";//订单查询
    public static final String CONFIG_URI = "/sdk/config";//配置信息
    public static final String FILTER_DATA_URI = "/sdk/filter_data";//上传订单参数
    public static final String ENTER_GAME = "/sdk/enter_game";//上传进游戏参数
    public static final String DEVICE_ACTIVE_URI = "/sdk/device_active";//设备标记

    /**
     * These two combine_sdk paths are used by aggregateLogin and getOrder.
     */
    public static final String AGGREGATE_LOGIN = "/game/combine_sdk/login";//聚合渠道接口
    public static final String AGGREGATE_GET_ORDER = "/game/combine_sdk/pay";//聚合渠道支付接口

    public static final String CHANGE_PASSWORD = "/user/center/edit_pass";//修改密码
    public static final String BIND_PHONE = "/user/center/cellphone";//绑定手机号
    public static final String CERTIFICATION = "/user/center/certification";//实名制认证
    public static final String GET_PASS = "/user/center/get_pass";

    /**
     * Ends with a slash because getH5URL appends the game id from metadata, so a game id of 42
     * gives /game/center/hplay/game_id/42.
     */
    public static final String GET_H5 = "/game/center/hplay/game_id/";//小号H5

    public static final String SDK_IMEI = "/sdk/imei";//获取登陆历史信息

    public static final String OPEN_RED_PACKAET = "/user/red_bag/get_red_bag_api";//获取红包


    /**
     * Used as the envelope key for the parameter object, so the chosen HTTP method is recorded
     * inside the JSON text itself.
     */
    private final String GET = "_GET";
    private final String POST = "_POST";

    /**
     * One of three builders that use _GET, along with getLoginHistory and payResultQuery, and one
     * of two that return an envelope even if getBaseParams throws.
     */
    public String config(String ver, String pay_amount, String pay_times) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ver", ver);
            jsonObject.put("pay_amount", pay_amount);
            jsonObject.put("pay_times", pay_times);

            getBaseParams(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getJsonFormat(CONFIG_URI, jsonObject, GET);
    }

    public String device_active(int game_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            getBaseParams(jsonObject);
            // Put after getBaseParams, so this argument replaces the game_id that getBaseParams
            // read from metadata; passing 7 sends game_id 7 whatever the metadata holds.
            jsonObject.put("game_id", game_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getJsonFormat(DEVICE_ACTIVE_URI, jsonObject, POST);
    }

    /**
     * 用户注册
     *
     * @param username  用户名
     * @param password  密码
     * @param name      姓名
     * @param email     邮箱
     * @param id_card   身份证号
     * @param auth_code 未使用
     * @return
     */
    public String register(String username, String password, String name, String email, String id_card, String auth_code) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("name", name);
            jsonObject.put("email", email);
            jsonObject.put("id_card", id_card);
            // The phone field comes from the device's extra id rather than from an argument.
            jsonObject.put("phone", DeviceInfo.getInstance().getExtraId());
            getBaseParams(jsonObject);
            content = getJsonFormat(REGISTER, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 上传图标
     *
     * @return
     */
    public String geticon() {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            // A fixed test/test pair is the only field besides the shared ones.
            jsonObject.put("test", "test");
            getBaseParams(jsonObject);
            content = getJsonFormat(GETICON, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 用户登录
     *
     * @param username
     * @param password
     * @return
     */
    public String login(String username, String password) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            // Username and password are put as given and travel inside the _POST object alongside
            // the shared fields.
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            getBaseParams(jsonObject);
            content = getJsonFormat(LOGIN, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 获取手机验证码
     *
     * @param userName
     * @return
     */
    public String getPhoneCode(String userName) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            // The send_captcha flag is what sets this request apart from cellphone(), which posts
            // to the same CELL_PHONE path without it.
            jsonObject.put("send_captcha", 1);
            jsonObject.put("username", userName);
            getBaseParams(jsonObject);
            content = getJsonFormat(CELL_PHONE, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 非实名设置绑定手机
     *
     * @param userName
     * @param veri_code
     * @param name
     * @param auth_code 未使用
     * @param id_card
     * @param phone
     * @return
     */
    public String cellphone(String userName, String veri_code, String name, String auth_code, String id_card, String phone) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            // The veri_code argument goes under the key captcha, the same key that bindPhone and
            // forgetPassword use.
            jsonObject.put("captcha", veri_code);
            jsonObject.put("username", userName);
            jsonObject.put("name", name);
            jsonObject.put("id_card", id_card);
            jsonObject.put("phone", phone);
            getBaseParams(jsonObject);
            content = getJsonFormat(CELL_PHONE, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 开启免密支付
     *
     * @param value
     * @param sid
     * @return
     */
    public String paySwitch(String value, String sid) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            // The value argument is sent under amount and the session id under _sid.
            jsonObject.put("_sid", sid);
            jsonObject.put("amount", value);
            getBaseParams(jsonObject);
            content = getJsonFormat(PAY_SWITCH, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 渠道登录
     *
     * @param push_token
     * @param data
     * @return
     */
    public String aggregateLogin(String push_token, String data, String channel) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            jsonObject.put("push_token", push_token);
            // data is parsed and nested as a JSON object, not sent as a string; text that is not a
            // JSON object throws, and the method returns an empty string.
            jsonObject.put("data", new JSONObject(data));
            jsonObject.put("cp", channel);
            getBaseParams(jsonObject);
            content = getJsonFormat(AGGREGATE_LOGIN, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public String getOrder(String chl_order_sn, String amount, String remarks, String sid, String chr_name, String chr_id, String product_id) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            jsonObject.put("_sid", sid);
            // The chl_order_sn argument is sent under the key username, as in pay.
            jsonObject.put("username", chl_order_sn);
            jsonObject.put("amount", amount);
            jsonObject.put("extra", remarks);
            // cp comes from the SDK's current channel, while pay reads the GAME_CP metadata entry
            // instead.
            jsonObject.put("cp", GameSDK.getInstance().getCurrChannel());
            jsonObject.put("role_name", chr_name);
            jsonObject.put("role_id", chr_id);
            jsonObject.put("product", product_id);
            getBaseParams(jsonObject);
            content = getJsonFormat(AGGREGATE_GET_ORDER, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * The argument order differs from getOrder: product_id comes before chr_id here, so callers
     * moving between the two must reorder.
     */
    public String pay(String chl_order_sn,
                      String amount,
                      String remarks,
                      String sid,
                      String chr_name,
                      String product_id,
                      String chr_id) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            jsonObject.put("_sid", sid);
            jsonObject.put("username", chl_order_sn);
            jsonObject.put("amount", amount);
            jsonObject.put("extra", remarks);
            jsonObject.put("role_name", chr_name);
            jsonObject.put("role_id", chr_id);
            jsonObject.put("product", product_id);
            // Reads cp and device_info from metadata, and the app name and package from AppInfo;
            // the other builders send none of these fields.
            jsonObject.put("cp", GameSDK.getInstance().getMetaData().get("GAME_CP"));
            jsonObject.put("device_info", GameSDK.getInstance().getMetaData().get("GAME_DEVICE_INFO"));
            jsonObject.put("mch_app_name", AppInfo.getInstance().getAppName());
            jsonObject.put("mch_app_id", AppInfo.getInstance().getPackageName());
            // These lines repeat getBaseParams by hand except for the json flag, which pay does
            // not send; the device fields are then added by getDeviceParams directly.
            jsonObject.put("platform", 3);
            jsonObject.put("channel", ChannelInfo.getInstance().getChannel());
            jsonObject.put("sub_channel", ChannelInfo.getInstance().getSubChannel());
            jsonObject.put("game_id", GameSDK.getInstance().getMetaData().getInt("ANDOU_GAME_ID"));
            getDeviceParams(jsonObject);
            content = getJsonFormat(PAY, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public String getLoginHistory() {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            // The IMEI is sent here as imei and again as device_imei by the device fields.
            jsonObject.put("imei", DeviceInfo.getInstance().getImei());
            getBaseParams(jsonObject);
            // Sent as _GET, like config and payResultQuery.
            content = getJsonFormat(ReqMsgUtil.SDK_IMEI, jsonObject, GET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * 修改密码
     *
     * @param old_password
     * @param new_password
     * @return
     */
    public String changePwd(String old_password, String new_password) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            // The new password goes under password and the old one under old_password.
            jsonObject.put("old_password", old_password);
            jsonObject.put("password", new_password);
            getBaseParams(jsonObject);
            content = getJsonFormat(ReqMsgUtil.CHANGE_PASSWORD, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 绑定手机
     *
     * @param phone
     * @param step
     * @param captcha
     * @return
     */
    public String bindPhone(String phone, String step, String captcha) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("step", step);
            // An empty or null captcha is left out instead of being sent as an empty value.
            if (!TextUtils.isEmpty(captcha))
                jsonObject.put("captcha", captcha);
            getBaseParams(jsonObject);
            content = getJsonFormat(ReqMsgUtil.BIND_PHONE, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 实名制认证
     *
     * @param user_name
     * @param id_card
     * @return
     */
    public String certification(String user_name, String id_card) {
        // user_name is sent under the key name, the key that register and cellphone use for their
        // name argument.
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            jsonObject.put("name", user_name);
            jsonObject.put("id_card", id_card);
            getBaseParams(jsonObject);
            content = getJsonFormat(ReqMsgUtil.CERTIFICATION, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 修改密码(用户中心)
     *
     * @param step
     * @param password
     * @param phone
     * @return
     */
    public String forgetPassword(String username, String captcha, String step, String password, String phone) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            // Each optional field is put only when it is non-empty, while step and the fixed type
            // are always sent.
            if (!TextUtils.isEmpty(username))
                jsonObject.put("username", username);
            jsonObject.put("step", step);
            if (!TextUtils.isEmpty(captcha))
                jsonObject.put("captcha", captcha);
            if (!TextUtils.isEmpty(phone))
                jsonObject.put("code", phone);
            jsonObject.put("type", "phone");
            if (!TextUtils.isEmpty(password))
                jsonObject.put("password", password);
            getBaseParams(jsonObject);
            content = getJsonFormat(ReqMsgUtil.GET_PASS, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 提交角色信息
     *
     * @param username
     * @param role
     * @param role_level
     * @param role_id
     * @return
     */
    public String sumitData(String username, String role, String role_level, String sid, String role_id) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            jsonObject.put("username", username);
            jsonObject.put("role", role);
            jsonObject.put("role_level", role_level);
            jsonObject.put("role_id", role_id);
            // role_level is sent twice, under role_level and under level.
            jsonObject.put("level", role_level);
            jsonObject.put("_sid", sid);
            getBaseParams(jsonObject);
            content = getJsonFormat(ReqMsgUtil.ENTER_GAME, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 获取小号体系URL
     *
     * @return
     */
    public String getH5URL() {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            getBaseParams(jsonObject);
            // The game id becomes part of the path; it is not sent as a field beyond the shared
            // game_id.
            content = getJsonFormat(ReqMsgUtil.GET_H5 + GameSDK.getInstance().getMetaData().get("ANDOU_GAME_ID"), jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 查询支付结果
     *
     * @return
     */
    public String payResultQuery() {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            getBaseParams(jsonObject);
            // Only the shared fields are sent, with no order or session field, as _GET.
            content = getJsonFormat(PAY_RESULT, jsonObject, GET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 过渡链接
     *
     * @param uri
     * @param data
     * @return
     */
    public String common(String uri, String data) {
        String content = "";
        try {
            // The caller's JSON is the starting object and the shared fields are added after it,
            // so a caller key such as channel or game_id is overwritten; invalid JSON yields an
            // empty string.
            JSONObject jsonObject = new JSONObject(data);
            getBaseParams(jsonObject);
            content = getJsonFormat(uri, jsonObject, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public String putSDKError(String data, String userName) {
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // data is stored as a plain string, unlike aggregateLogin, which parses its data into
            // a nested object.
            jsonObject.put("data", data);
            jsonObject.put("username", userName);
            getBaseParams(jsonObject);
            content = getJsonFormat(SDK_ERROR, jsonObject, POST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public String getOpenRedPackaet(String data, String userName, String uri) {
        String content = "";
        try {
            // The caller's JSON must be an object; username and then the shared fields overwrite
            // any keys of the same name in it.
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.put("username", userName);
            getBaseParams(jsonObject);

            // A null or empty uri falls back to OPEN_RED_PACKAET, so callers may pass their own
            // endpoint path.
            if (TextUtils.isEmpty(uri))
                uri = OPEN_RED_PACKAET;
            content = getJsonFormat(uri, jsonObject, POST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Catches its own JSON errors, so a failure part-way leaves the fields put so far; it returns
     * the object it was given, a value neither caller uses.
     */
    private JSONObject getDeviceParams(JSONObject jsonObject) {
        try {
            jsonObject.put("device_imei", DeviceInfo.getInstance().getImei());
            jsonObject.put("device_oaid", DeviceInfo.getInstance().getOaid());
            jsonObject.put("device_vaid", DeviceInfo.getInstance().getVaid());
            jsonObject.put("device_aaid", DeviceInfo.getInstance().getAaid());
            jsonObject.put("device_model", DeviceInfo.getInstance().getDeviceModel());
            jsonObject.put("device_network", DeviceInfo.getInstance().getNetworkType());
            jsonObject.put("device_isp", DeviceInfo.getInstance().getCarrierType());
            jsonObject.put("device_os", DeviceInfo.getInstance().getOsVersion());
            jsonObject.put("sdk_ver", GamePlatform.getVersion());
            jsonObject.put("app_pack", AppInfo.getInstance().getPackageName());
            jsonObject.put("pack_list", AppInfo.getInstance().getPackList());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Throws JSON errors to the caller instead of catching them, so in most builders the first
     * failing put also skips getJsonFormat. Builders call it after putting their own fields, so a
     * builder field that shares a name with a shared field, such as platform or app_pack, is
     * replaced.
     */
    private void getBaseParams(JSONObject data) throws JSONException {
        // json is always 1 and platform always 3 for every request built through here.
        data.put("json", 1);
        data.put("platform", 3);
        data.put("channel", ChannelInfo.getInstance().getChannel());
        data.put("sub_channel", ChannelInfo.getInstance().getSubChannel());
        data.put("game_id", GameSDK.getInstance().getMetaData().getInt("ANDOU_GAME_ID"));
        getDeviceParams(data);
    }

    /**
     * Wraps the parameters in the envelope; for example, login("a", "b") yields
     * {"uri":"/login","_POST":{"username":"a","password":"b","json":1,...}}. A put failure here is
     * only logged, so the result may lack the parameter key, but it is never null.
     */
    private String getJsonFormat(String uri, JSONObject data, String method) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uri", uri);
            jsonObject.put(method, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
