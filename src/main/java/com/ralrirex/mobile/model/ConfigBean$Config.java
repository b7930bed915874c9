package com.ralrirex.mobile.model;

import com.google.gson.annotations.SerializedName;

public class ConfigBean$Config {
    /**
     * Fields given an initial value keep it when the JSON has no such key. So adult_verify,
     * ban_sim, bind_cellphone, game_url, the gm_ fields except gm_qq_group_key, minigame_url and
     * user_protocol_switch read as "", and is_holiday reads as "0". Every other String here reads
     * as null and needs a null check.
     */
    private String adult_verify = "";
    private String backup_app_url;
    private String ban_sim = "";
    private String bind_cellphone = "";
    private String bind_cellphone_frequency;
    private String bind_cellphone_money;
    private String buoy;
    /**
     * The only primitive field: it reads false when the key is absent.
     */
    private boolean channel_callback;
    private String download_url;
    private String examining;
    private String force_adult_verify;
    private String game_url = "";
    private String gm_phone = "";
    private String gm_qq = "";
    private String gm_qq_group_key;
    private String gm_url = "";
    private String guide_url;
    /**
     * The only default that is not "": an absent key yields "0".
     */
    private String is_holiday = "0";
    /**
     * native is a Java keyword, so the field carries another name and this annotation binds it to
     * the "native" key. Without it, Gson would look for "isnative" and leave this field unfilled.
     */
    @SerializedName("native")
    private String isnative = "";
    private String kid_ban_time;
    private String kid_online_time;
    private String login_swift;
    private String minigame_url = "";
    private String notice;
    private String privacy_protocol_url;
    private String red_bag_url;
    private String register_method;
    private String update_content;
    private String update_imei;
    private String update_switch;
    private String update_url;
    private String user_protocol_switch = "";
    private String user_protocol_url;
    private String wechat_appid;
    private String wechat_mp;
    private String wechat_mp_img;

    public String getAdult_verify() {
        return this.adult_verify;
    }

    public String getBackup_app_url() {
        return this.backup_app_url;
    }

    public String getBan_sim() {
        return this.ban_sim;
    }

    /**
     * The getter and setter spellings differ, getBindCellphoneFrequency and
     * setBind_cellphone_frequency, but both use the same field.
     */
    public String getBindCellphoneFrequency() {
        return this.bind_cellphone_frequency;
    }

    public String getBindCellphoneMoney() {
        return this.bind_cellphone_money;
    }

    public String getBind_cellphone() {
        return this.bind_cellphone;
    }

    public String getBuoy() {
        return this.buoy;
    }

    public boolean getChannelCallback() {
        return this.channel_callback;
    }

    public String getDownloadUrl() {
        return this.download_url;
    }

    public String getExamining() {
        return this.examining;
    }

    public String getForceAdultVerify() {
        return this.force_adult_verify;
    }

    public String getGame_url() {
        return this.game_url;
    }

    public String getGm_phone() {
        return this.gm_phone;
    }

    public String getGm_qq() {
        return this.gm_qq;
    }

    public String getGm_qq_group_key() {
        return this.gm_qq_group_key;
    }

    public String getGm_url() {
        return this.gm_url;
    }

    public String getGuide_url() {
        return this.guide_url;
    }

    public String getIs_holiday() {
        return this.is_holiday;
    }

    public String getKid_ban_time() {
        return this.kid_ban_time;
    }

    public String getKid_online_time() {
        return this.kid_online_time;
    }

    public String getLogin_swift() {
        return this.login_swift;
    }

    public String getMiniGame_url() {
        return this.minigame_url;
    }

    public String getNative() {
        return this.isnative;
    }

    public String getNotice() {
        return this.notice;
    }

    public String getPrivacyProtocolUrl() {
        return this.privacy_protocol_url;
    }

    public String getRedBagUrl() {
        return this.red_bag_url;
    }

    public String getRegisterMethod() {
        return this.register_method;
    }

    public String getUpdateContent() {
        return this.update_content;
    }

    public String getUpdateImei() {
        return this.update_imei;
    }

    public String getUpdateSwitch() {
        return this.update_switch;
    }

    public String getUpdateUrl() {
        return this.update_url;
    }

    public String getUserProtocolUrl() {
        return this.user_protocol_url;
    }

    public String getUser_protocol_switch() {
        return this.user_protocol_switch;
    }

    public String getWechatMp() {
        return this.wechat_mp;
    }

    public String getWechatMpImg() {
        return this.wechat_mp_img;
    }

    public String getWechat_appid() {
        return this.wechat_appid;
    }

    public void setAdult_verify(String adult_verify) {
        this.adult_verify = adult_verify;
    }

    public void setBackup_app_url(String backup_app_url) {
        this.backup_app_url = backup_app_url;
    }

    public void setBan_sim(String ban_sim) {
        this.ban_sim = ban_sim;
    }

    public void setBind_cellphone(String bind_cellphone) {
        this.bind_cellphone = bind_cellphone;
    }

    public void setBind_cellphone_frequency(String bind_cellphone_frequency) {
        this.bind_cellphone_frequency = bind_cellphone_frequency;
    }

    public void setBind_cellphone_money(String bind_cellphone_money) {
        this.bind_cellphone_money = bind_cellphone_money;
    }

    public void setBuoy(String buoy) {
        this.buoy = buoy;
    }

    public void setChannelCallback(boolean channel_callback) {
        this.channel_callback = channel_callback;
    }

    public void setDownloadUrl(String download_url) {
        this.download_url = download_url;
    }

    public void setExamining(String examining) {
        this.examining = examining;
    }

    public void setForceAdultVerify(String force_adult_verify) {
        this.force_adult_verify = force_adult_verify;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    public void setGm_phone(String gm_phone) {
        this.gm_phone = gm_phone;
    }

    public void setGm_qq(String gm_qq) {
        this.gm_qq = gm_qq;
    }

    public void setGm_qq_group_key(String gm_qq_group_key) {
        this.gm_qq_group_key = gm_qq_group_key;
    }

    public void setGm_url(String gm_url) {
        this.gm_url = gm_url;
    }

    public void setGuide_url(String guide_url) {
        this.guide_url = guide_url;
    }

    public void setIs_holiday(String is_holiday) {
        this.is_holiday = is_holiday;
    }

    public void setKid_ban_time(String kid_ban_time) {
        this.kid_ban_time = kid_ban_time;
    }

    public void setKid_online_time(String kid_online_time) {
        this.kid_online_time = kid_online_time;
    }

    public void setLogin_swift(String login_swift) {
        this.login_swift = login_swift;
    }

    /**
     * The accessor spelling "MiniGame" does not change the JSON key, which stays minigame_url.
     */
    public void setMiniGame_url(String url) {
        this.minigame_url = url;
    }

    public void setNative(String isnative) {
        this.isnative = isnative;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPrivacyProtocolUrl(String url) {
        this.privacy_protocol_url = url;
    }

    /**
     * Pairs with getRedBagUrl; only the field name red_bag_url matters for mapping.
     */
    public void setRed_bag_url(String red_bag_url) {
        this.red_bag_url = red_bag_url;
    }

    public void setRegisterMethod(String register_method) {
        this.register_method = register_method;
    }

    public void setUpdateContent(String update_content) {
        this.update_content = update_content;
    }

    public void setUpdateImei(String update_imei) {
        this.update_imei = update_imei;
    }

    public void setUpdateSwitch(String update_switch) {
        this.update_switch = update_switch;
    }

    public void setUpdateUrl(String update_url) {
        this.update_url = update_url;
    }

    public void setUserProtocolUrl(String url) {
        this.user_protocol_url = url;
    }

    public void setUser_protocol_switch(String user_protocol_switch) {
        this.user_protocol_switch = user_protocol_switch;
    }

    public void setWechat_appid(String wechat_appid) {
        this.wechat_appid = wechat_appid;
    }

    public void setWechat_mp(String wechat_mp) {
        this.wechat_mp = wechat_mp;
    }

    public void setWechat_mp_img(String wechat_mp_img) {
        this.wechat_mp_img = wechat_mp_img;
    }

    /**
     * Only seven fields appear here, and all URLs other than gm_url and game_url are left out.
     * login_swift, buoy and examining are printed without quotes, so a null and the text "null"
     * look alike.
     */
    public String toString() {
        return "Config{login_swift=" + this.login_swift + ", buoy=" + this.buoy + ", examining=" + this.examining + ", gm_url='" + this.gm_url + '\'' + ", gm_qq='" + this.gm_qq + '\'' + ", gm_phone='" + this.gm_phone + '\'' + ", game_url='" + this.game_url + '\'' + '}';
    }
}
