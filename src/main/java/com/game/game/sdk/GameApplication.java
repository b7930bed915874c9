/*
 * Forwards application creation, base-context attachment and configuration changes to the GameSDK
 * singleton. It also installs LeakCanary outside its analyzer process and calls JLibrary.InitEntry
 * once the base context is attached.
 */
package com.game.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bun.miitmdid.core.JLibrary;
import com.game.mobile.utils.LogUtil;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class GameApplication extends Application {

    public static RefWatcher refWatcher;


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("application attachBaseContext");
        try {
            // The analyzer process gets no watcher, so refWatcher stays null there; it also stays
            // null if install throws, because that error is swallowed.
            if (!LeakCanary.isInAnalyzerProcess(this)) {
                refWatcher = LeakCanary.install(this);
            }
        } catch (Throwable tr) {
        }
        GameSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogUtil.i("application attachBaseContext");
        GameSDK.getInstance().onAppAttachBaseContext(this, base);

        try {
            // Runs after GameSDK has received the base context; a failure is printed and startup
            // continues.
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i("application onConfigurationChanged");
        GameSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
