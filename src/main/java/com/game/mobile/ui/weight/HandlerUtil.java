/*
 * Delivers messages on the main looper to a callback reached only through a weak reference. Once
 * the callback has been collected, messages still arrive but are dropped without notice.
 */
package com.game.mobile.ui.weight;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its callback weakly, so a pending message keeps no view alive.
 */
public class HandlerUtil {

    public interface BaseHandlerCallBack {
        void handleMessageBack(Message msg);
    }

    public static class BaseHandler extends Handler {
        private final WeakReference<BaseHandlerCallBack> callBack;

        public BaseHandler(BaseHandlerCallBack callBack) {
            super(Looper.getMainLooper());
            // The caller must keep its own strong reference to the callback, or it may be
            // collected and later messages ignored.
            this.callBack = new WeakReference<>(callBack);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseHandlerCallBack back = callBack.get();
            if (back != null) {
                back.handleMessageBack(msg);
            }
        }
    }
}
