package com.ralrirex.mobile.model;

/**
 * Both flags are ints, so each reads 0 when its key is missing. username stays null in that case.
 */
public class GetPhoneCodeBean$CodeBean {
    private int json;
    private int send_captcha;
    private String username;

    public int getJson() {
        return this.json;
    }

    public int getSend_captcha() {
        return this.send_captcha;
    }

    public String getUsername() {
        return this.username;
    }

    public void setJson(int json) {
        this.json = json;
    }

    public void setSend_captcha(int send_captcha) {
        this.send_captcha = send_captcha;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
