/*
 * Plain holder for eleven values, ten of them text and one an int, with a getter and setter per
 * field and no checks or conversion: each setter stores its argument as given, null included, and
 * each getter hands it back unchanged.
 */
package com.game.mobile.model;

public class OpenRadParams {
    private String url;
    /**
     * The only primitive field, so an unset value reads as 0 rather than null.
     */
    private int json;
    private String pre;
    private String show;
    private String level;
    private String zhuanshengLv;
    private String red_bag_lv;
    private String money;
    private String role_id;
    private String game_id;
    private String red_bag_name;

    /**
     * Leaves every String field null and json at 0; callers fill the values through the setters
     * one at a time.
     */
    public OpenRadParams() {
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getJson() {
        return this.json;
    }

    public void setJson(int json) {
        this.json = json;
    }

    public String getPre() {
        return this.pre;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public String getShow() {
        return this.show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getLevel() {
        return this.level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getZhuanshengLv() {
        return this.zhuanshengLv;
    }

    public void setZhuanshengLv(String zhuanshengLv) {
        this.zhuanshengLv = zhuanshengLv;
    }

    public String getRed_bag_lv() {
        return red_bag_lv;
    }

    public void setRed_bag_lv(String red_bag_lv) {
        this.red_bag_lv = red_bag_lv;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getRed_bag_name() {
        return red_bag_name;
    }

    public void setRed_bag_name(String red_bag_name) {
        this.red_bag_name = red_bag_name;
    }

}
