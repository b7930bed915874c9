/*
 * Read-only holder of the combined-SDK login reply, on top of the status and message that BaseBean
 * carries. The getters map the snake_case keys to camelCase names. There are no setters, so the
 * fields get values only by reflection, and amounts, counts and timestamp stay text that must be
 * parsed before numeric use.
 */
package com.game.mobile.model;

/**
 * Reply of /game/combine_sdk/login. Field names are the JSON keys.
 */
public class AggregationLoginBean extends BaseBean {
    private String username;
    private String uid;
    private String session_id;
    private String pay_amount;
    private String pay_times;
    private String token;
    private String timestamp;
    private String adult;

    public String getUsername() {
        return username;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return session_id;
    }

    public String getPayAmount() {
        return pay_amount;
    }

    public String getPayTimes() {
        return pay_times;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAdult() {
        return adult;
    }
}
