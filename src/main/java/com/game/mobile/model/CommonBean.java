package com.game.mobile.model;

/**
 * Generic reply; bool is the yes/no answer some requests carry (e.g. /sdk/yapsw).
 */
public class CommonBean extends BaseBean {
    private boolean bool;

    public boolean isBool() {
        return bool;
    }
}
