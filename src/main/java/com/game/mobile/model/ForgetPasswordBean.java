package com.game.mobile.model;

/**
 * Reply of /user/center/get_pass steps 0 and 1: phone is the account's bound phone (masked),
 * sms_status the SMS gateway's state when sending failed.
 */
public class ForgetPasswordBean extends BaseBean {
    private String phone;
    private String sms_status;

    public String getPhone() {
        return phone;
    }

    public String getSms_status() {
        return sms_status;
    }
}
