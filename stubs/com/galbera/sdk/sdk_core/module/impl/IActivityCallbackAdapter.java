// Stand-in of the galbera core (com.galbera.sdk.sdk_core), the host SDK that loads the andou350 plug-in;
// it cannot be had here.
package com.galbera.sdk.sdk_core.module.impl;

import android.content.Intent;
import android.os.Bundle;

/**
 * The host's activity lifecycle, relayed to a plug-in; every method does nothing until overridden.
 */
public class IActivityCallbackAdapter {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
