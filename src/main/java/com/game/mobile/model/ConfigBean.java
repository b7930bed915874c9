/*
 * Models a configuration payload mapped to JSON by Gson: ConfigBean carries one Config object, and
 * Config is a flat record of settings with one getter and one setter per field. Every value except
 * channel_callback is held as a String, including those that start as "0", so callers compare text
 * such as "1" rather than booleans or numbers. Nothing here checks or converts values, and each
 * setter stores its argument as given, null included.
 */
package com.game.mobile.model;

import com.google.gson.annotations.SerializedName;

public class ConfigBean extends BaseBean {

    /**
     * Null until a setter or the JSON parser fills it, so callers of getConfig must handle null
     * when the payload has no config object.
     */
    private Config config;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public String toString() {
        // Delegates to Config.toString, so only the fields that method lists appear; a null config
        // prints as "config=null".
        return "ConfigBean{" +
                "config=" + config +
                '}';
    }

    /**
     * Static, so Gson can create it through its implicit no-argument constructor without an
     * enclosing ConfigBean, and running that constructor is what applies the field initialisers
     * below.
     */
    public static class Config{
        /**
         * A field with an initial value keeps it when its key is absent from the JSON, so this one
         * and the other "" fields read as empty text, while fields without an initialiser read as
         * null; an explicit JSON null still overwrites the initial value.
         */
        private String gm_url = "";
        private String gm_qq = "";
        private String gm_phone = "";
        private String game_url = "";
        private String adult_verify = "";
        private String bind_cellphone = "";
        /**
         * native is a reserved word in Java and cannot name a field, so the field is isnative and
         * the annotation binds it to the "native" key.
         */
        @SerializedName("native")
        private String isnative = "";
        private String login_swift;
        private String notice;
        private String buoy;
        private String examining;
        private String update_imei; 
        /**
         * GameConnectSocketService reads a stored preference named force_adult_verify, and only
         * the text "1" there turns its play-time checks on.
         */
        private String force_adult_verify;
        /**
         * Starts as "0", so a payload without this key yields "0" rather than null.
         */
        private String update_switch = "0";
        private String wechat_mp;
        private String wechat_mp_img;
        /**
         * The only non-String value: a missing key leaves false, the Java default for a primitive
         * boolean.
         */
        private boolean channel_callback;
        private String register_method;
        private String update_content;
        private String update_url;
        private String download_url;
        private String privacy_protocol_url;
        private String user_protocol_url;
        private String wechat_appid;
        private String red_bag_url;
        private String bind_cellphone_frequency;
        private String bind_cellphone_money;
        private String guide_url;
        private String gm_qq_group_key;
        private String kid_online_time;
        /**
         * GameConnectSocketService splits a stored value of this name on commas and compares each
         * piece with the hour of day as plain text, so "21,22" matches hours 21 and 22, while a
         * padded "08" never matches hour 8.
         */
        private String kid_ban_time;
        /**
         * Starts as "0"; GameConnectSocketService treats only a stored "1" under this name as a
         * holiday, which limits its notice to the listed hours.
         */
        private String is_holiday = "0";
        private String backup_app_url;
        private String ban_sim = "";
        private String minigame_url = "";
        private String user_protocol_switch = "";

        public String getIs_holiday() {
            return is_holiday;
        }

        public void setIs_holiday(String is_holiday) {
            this.is_holiday = is_holiday;
        }

        public String getKid_ban_time() {
            return kid_ban_time;
        }

        public void setKid_ban_time(String kid_ban_time) {
            this.kid_ban_time = kid_ban_time;
        }

        public String getKid_online_time() {
            return kid_online_time;
        }

        public void setKid_online_time(String kid_online_time) {
            this.kid_online_time = kid_online_time;
        }

        public String getGm_qq_group_key() {
            return gm_qq_group_key;
        }

        public void setGm_qq_group_key(String gm_qq_group_key) {
            this.gm_qq_group_key = gm_qq_group_key;
        }

        public String getGuide_url() {
            return guide_url;
        }

        public void setGuide_url(String guide_url) {
            this.guide_url = guide_url;
        }

        public String getWechat_appid() {
            return wechat_appid;
        }

        public void setWechat_appid(String wechat_appid) {
            this.wechat_appid = wechat_appid;
        }

        /**
         * From here on several accessors use camelCase names over snake_case fields. Gson binds
         * JSON keys to the fields, so renaming one of these fields changes the key it reads, while
         * renaming its accessor does not.
         */
        public String getRedBagUrl() {
            return red_bag_url;
        }

        public void setRed_bag_url(String red_bag_url) {
            this.red_bag_url = red_bag_url;
        }

        public String getBindCellphoneFrequency() {
            return bind_cellphone_frequency;
        }

        public void setBind_cellphone_frequency(String bind_cellphone_frequency) {
            this.bind_cellphone_frequency = bind_cellphone_frequency;
        }

        public String getBindCellphoneMoney() {
            return bind_cellphone_money;
        }

        public void setBind_cellphone_money(String bind_cellphone_money) {
            this.bind_cellphone_money = bind_cellphone_money;
        }
        
        public void setForceAdultVerify(String forceAdultVerify) {
            this.force_adult_verify = forceAdultVerify;
        }
        
        public String getForceAdultVerify() {
            return force_adult_verify;
        }

        public String getPrivacyProtocolUrl() {
            return privacy_protocol_url;
        }

        public void setPrivacyProtocolUrl(String protocolUrl) {
            this.privacy_protocol_url = protocolUrl;
        }

        public String getUserProtocolUrl() {
            return user_protocol_url;
        }

        public void setUserProtocolUrl(String protocolUrl) {
            this.user_protocol_url = protocolUrl;
        }

        public String getUpdateSwitch() {
            return update_switch;
        }

        public void setUpdateSwitch(String update_switch) {
            this.update_switch = update_switch;
        }

        public String getWechatMp() {
            return wechat_mp;
        }

        public void setWechat_mp(String wechat_mp) {
            this.wechat_mp = wechat_mp;
        }

        public String getWechatMpImg() {
            return wechat_mp_img;
        }

        public void setWechat_mp_img(String wechat_mp_img) {
            this.wechat_mp_img = wechat_mp_img;
        }

        public boolean getChannelCallback() {
            return channel_callback;
        }

        public void setChannelCallback(boolean channel_callback) {
            this.channel_callback = channel_callback;
        }

        public String getRegisterMethod() {
            return register_method;
        }

        public void setRegisterMethod(String register_method) {
            this.register_method = register_method;
        }

        public String getUpdateImei() {
            return update_imei;
        }

        public void setUpdateImei(String update_imei) {
            this.update_imei = update_imei;
        }

        public String getUpdateContent() {
            return update_content;
        }

        public void setUpdateContent(String update_content) {
            this.update_content = update_content;
        }

        public String getUpdateUrl() {
            return update_url;
        }

        public void setUpdateUrl(String update_url) {
            this.update_url = update_url;
        }

        public String getBackup_app_url() {
            return backup_app_url;
        }

        public void setBackup_app_url(String backup_app_url) {
            this.backup_app_url = backup_app_url;
        }

        public String getDownloadUrl() {
            return download_url;
        }

        public void setDownloadUrl(String download_url) {
            this.download_url = download_url;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        /**
         * Reads isnative, whose JSON key is "native". It starts as "", so it returns null only
         * after setNative(null) or an explicit JSON null.
         */
        public String getNative() {
            return isnative;
        }

        public void setNative(String isnative) {
            this.isnative = isnative;
        }

        public String getBind_cellphone() {
            return bind_cellphone;
        }

        public void setBind_cellphone(String bind_cellphone) {
            this.bind_cellphone = bind_cellphone;
        }

        public String getAdult_verify() {
            return adult_verify;
        }

        public void setAdult_verify(String adult_verify) {
            this.adult_verify = adult_verify;
        }

        public String getLogin_swift() {
            return login_swift;
        }

        public void setLogin_swift(String login_swift) {
            this.login_swift = login_swift;
        }

        public String getBuoy() {
            return buoy;
        }

        public void setBuoy(String buoy) {
            this.buoy = buoy;
        }

        public String getExamining() {
            return examining;
        }

        public void setExamining(String examining) {
            this.examining = examining;
        }

        public String getGm_url() {
            return gm_url;
        }

        public void setGm_url(String gm_url) {
            this.gm_url = gm_url;
        }

        public String getGm_qq() {
            return gm_qq;
        }

        public void setGm_qq(String gm_qq) {
            this.gm_qq = gm_qq;
        }

        public String getGm_phone() {
            return gm_phone;
        }

        public void setGm_phone(String gm_phone) {
            this.gm_phone = gm_phone;
        }

        public String getGame_url() {
            return game_url;
        }

        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }

        public String getBan_sim() {
            return ban_sim;
        }

        public void setBan_sim(String ban_sim) {
            this.ban_sim = ban_sim;
        }

        /**
         * The accessor spelling "MiniGame" does not change the JSON key, which stays minigame_url.
         */
        public String getMiniGame_url() {
            return minigame_url;
        }

        public void setMiniGame_url(String url) {
            this.minigame_url = url;
        }

        public String getUser_protocol_switch() {
            return user_protocol_switch;
        }

        public void setUser_protocol_switch(String user_protocol_switch) {
            this.user_protocol_switch = user_protocol_switch;
        }

        /**
         * Lists only seven of the fields, so the update, protocol and contact URLs never appear in
         * logs. gm_url, gm_qq, gm_phone and game_url are wrapped in single quotes, and the other
         * three are not.
         */
        @Override
        public String toString() {
            return "Config{" +
                    "login_swift=" + login_swift +
                    ", buoy=" + buoy +
                    ", examining=" + examining +
                    ", gm_url='" + gm_url + '\'' +
                    ", gm_qq='" + gm_qq + '\'' +
                    ", gm_phone='" + gm_phone + '\'' +
                    ", game_url='" + game_url + '\'' +
                    '}';
        }
    }

}
