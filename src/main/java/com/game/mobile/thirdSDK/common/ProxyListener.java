package com.game.mobile.thirdSDK.common;

import android.content.Context;

/**
 * One untyped callback; the meaning of str, str2 and obj depends on each caller.
 */
public interface ProxyListener {
    void common(Context context, String str, String str2, Object obj);
}
