package com.game.mobile.model;

/**
 * One cell of the customer-service grid: its title, icon and the action index it stands for.
 */
public class CustomerGridBean {
    private String title;
    private int resId;
    private int index;

    public CustomerGridBean(String title, int resId, int index) {
        this.title = title;
        this.resId = resId;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }

    public int getIndex() {
        return index;
    }
}
