package com.game.mobile.thirdSDK.common;

import android.content.Context;

/**
 * One untyped callback; the meaning of str, action and obj depends on each caller.
 */
public interface ProxyListener {
    void common(Context context, String str, String action, Object obj);
}
