/*
 * Read-only holder of one pay-socket order message. It does not extend BaseBean, so it has no
 * status or message. Every field is text except first_pay, which is a boolean; some getters keep
 * the raw key spelling (getCallback_amount, getACK) while others use camelCase.
 */
package com.game.mobile.model;

/**
 * Order push on the pay socket. Field names are the JSON keys; result "1" means paid.
 */
public class QueryOrderBean {
    private String event;
    private String result;
    private String callback_amount;
    private String amount;
    private String username;
    private String order_id;
    private boolean first_pay;
    private String ACK;

    public String getEvent() {
        return event;
    }

    public String getResult() {
        return result;
    }

    public String getCallback_amount() {
        return callback_amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getUsername() {
        return username;
    }

    public String getOrderId() {
        return order_id;
    }

    public boolean getFirstPay() {
        return first_pay;
    }

    public String getACK() {
        return ACK;
    }
}
