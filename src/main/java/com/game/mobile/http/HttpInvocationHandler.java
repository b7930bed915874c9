package com.game.mobile.http;

import com.game.mobile.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards every proxied call, including toString, equals and hashCode, to target after logging
 * it.
 */
public class HttpInvocationHandler implements InvocationHandler {

    private Object target  ;

    public HttpInvocationHandler(Object target){
       this.target  = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)   {
        try {
            LogUtil.i("invoke ----------"+method);
            // Exceptions from target arrive wrapped in InvocationTargetException; callers receive
            // the target's own exception.
            return  method.invoke(target, args);
        } catch (Throwable e) {
            throw sneakyThrow(e instanceof InvocationTargetException ? e.getCause() : e);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared return type only lets the caller write "throw"; this line always throws.
        throw (T) thrown;
    }
}
