/*
 * Shared base activity for the SDK screens: it reports itself to GameSDK before the framework
 * teardown in onDestroy, feeds permission results to both the framework and GameSDK, and
 * re-applies hidden system bars on each resume.
 */
package com.ralrirex.mobile.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.squareup.leakcanary.RefWatcher;
import com.game.game.sdk.GameApplication;
import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.LogUtil;

/**
 * Base for the SDK's activities. On destroy it tells GameSDK the activity is finished, it passes
 * permission results on to the SDK, and it hides the system bars again on each resume.
 */
public class BaseActvity extends FragmentActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected void onDestroy() {
    // GameSDK is told before super.onDestroy, so the SDK drops this activity while it is still
    // intact.
    GameSDK.getInstance().finishActivity(this);
    super.onDestroy();
    // The leak watcher is optional: a null refWatcher means none was set, and any throwable is
    // swallowed so destruction always completes.
    try {
      RefWatcher refWatcher = GameApplication.refWatcher;
      if (refWatcher != null) {
        refWatcher.watch(this);
      }
    } catch (Throwable e) {
    }
  }

  // Android M权限机制
  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    GameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override protected void onResume() {
    super.onResume();
    // Set again on every resume rather than once in onCreate, so the bars are hidden each time the
    // activity returns to the front.
    hideNavigationNar();
  }

  /**
   * 隐藏底部虚拟按键
   */
  public void hideNavigationNar() {
    try {
      // The API level picks the flags: 12 to 18 get only hide-navigation, 19 and up get the
      // immersive set, and 11 or lower gets nothing; for example, SDK 16 takes the first branch.
      if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
        View v = this.getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
      } else if (Build.VERSION.SDK_INT >= 19) {
        //for new api versions.
        View decorView = getWindow().getDecorView();
        // IMMERSIVE_STICKY lets a swipe reveal the bars briefly, after which they hide again
        // without the activity doing anything.
        int uiOptions =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
      }
    } catch (Exception e) {

    }
  }

  /**
   * Only logs; no request code is handled here.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtil.i("onActivityResult3");
  }
}
