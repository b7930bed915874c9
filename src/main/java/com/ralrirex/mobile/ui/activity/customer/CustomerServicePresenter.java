package com.ralrirex.mobile.ui.activity.customer;

/**
 * What the customer-service page asks of its presenter.
 */
public interface CustomerServicePresenter {
    void init();

    void openUrl();

    void copyQq();

    void callPhone();

    void joinQqGroup();
}
