package com.ralrirex.mobile.ui.activity.realname;

/**
 * What the real-name page asks of its presenter.
 */
public interface RealNamePresenter {
    void loadCachedInfo();

    void submit(String name, String idCard);

    void cancel();
}
