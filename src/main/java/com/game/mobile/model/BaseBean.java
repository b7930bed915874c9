package com.game.mobile.model;

/**
 * Fields every reply carries: status 0 means success, msg is the text to show.
 */
public class BaseBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
