/*
 * A plug-in implements this to receive Activity lifecycle and result events. Each method mirrors
 * the same-named Activity method with the same parameters.
 */
package com.game.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle events a plug-in receives after GameSDK.setActivityCallback.
 */
public interface GameActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    /**
     * Takes the Context being attached, as Activity.attachBaseContext does, not an Activity.
     */
    void attachBaseContext(Context newBase);

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestart();
}
