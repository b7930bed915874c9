package com.game.mobile.crash;

import com.game.game.sdk.GameSDK;

/**
 * 程序崩溃捕捉
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{

    /**
     * The handler set before this one (on a device, the system's, which ends the process).
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is saved before activities are finished; any Throwable here is swallowed so the
        // handler never rethrows. The crash then goes on to the handler set before this one.
        try {
            // 退出App之前存储错误日志
            CrashLog.saveCrash(ex);

            // 退出App
            GameSDK.getInstance().getContext().finish();
            GameSDK.getInstance().finishAllActivity();
        }catch (Throwable throwable){

        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
