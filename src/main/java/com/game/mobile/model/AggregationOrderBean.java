/*
 * Holds the amount, game coin value and order id of one order, on top of what BaseBean carries,
 * each through a plain getter and setter.
 */
package com.game.mobile.model;

public class AggregationOrderBean extends BaseBean {
    /**
     * Kept as strings, so no parsing happens here and unset fields read as null.
     */
    private String amount;
    private String game_coin;
    private String order_id;

    public String getAmount() {
        return this.amount;
    }

    public String getGame_coin() {
        return this.game_coin;
    }

    public String getOrder_id() {
        return this.order_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGame_coin(String game_coin) {
        this.game_coin = game_coin;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
