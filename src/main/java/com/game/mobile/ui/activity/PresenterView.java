/*
 * Generic interface through which a view receives its presenter of type T.
 */
package com.game.mobile.ui.activity;

public interface PresenterView<T> {
    void setPresenter(T presenter);
}
