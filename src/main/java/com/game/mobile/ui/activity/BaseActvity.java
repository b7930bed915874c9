/*
 * Base activity that keeps every created instance in a static list so exit() can finish them all
 * at once. It also reapplies full-screen navigation hiding on each resume and forwards permission
 * results to the GameSDK singleton. Instances join the list in onCreate and leave it in onDestroy.
 * In onDestroy the SDK is told about the activity, and a LeakCanary watcher, if the application
 * set one, is asked to watch it.
 */
package com.game.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.game.game.sdk.GameApplication;
import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.LogUtil;
import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;

public  class BaseActvity extends FragmentActivity {

    /**
     * Shared by all subclasses; each instance is added in onCreate and removed in onDestroy.
     */
    static ArrayList<BaseActvity> activities = new ArrayList<>();

    /**
     * Finishes each recorded activity and then empties the list, so their later onDestroy removals
     * find nothing to remove.
     */
    public static void exit() {
        for (Activity activity : activities) {
            System.out.println("activity>>>" + activity);
            activity.finish();
        }
        activities.clear();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult3");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume because system UI flags can be reset while the activity is in
        // the background.
        hideNavigationNar() ;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Logs each permission with its grant code before handing the whole result to the SDK.
        for (int i = 0; i < grantResults.length; i++) {
            System.out.println("onRequestPermissionsResult>>>>>>>>>>>>>" + grantResults[i] + "," + permissions[i]);
        }
        GameSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onDestroy() {
        GameSDK.getInstance().finishActivity(this);
        super.onDestroy();
        activities.remove(this);

        // Leak watching runs only when the application set a watcher, and any error from it is
        // swallowed so teardown carries on.
        try {
            RefWatcher refWatcher = GameApplication.refWatcher;
            if (refWatcher != null) {
                refWatcher.watch(this);
            }
        } catch (Throwable e) {
        }

    }
    public void hideNavigationNar() {
        try {
            // API 12 to 18 only hide the navigation bar. API 19 and up use sticky immersive full
            // screen, which also hides the status bar. API 11 and below are left unchanged.
            if (android.os.Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower
                // api
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {

        }
    }


}
