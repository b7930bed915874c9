package com.ralrirex.game.sdk.connect;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's entry screen. While it is open, a logout starts the SDK again from it (initSDK), and
 * a finished login closes it.
 */
public abstract class EntryActivity extends Activity {
    static EntryActivity entryActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entryActivity = this;
    }

    @Override
    protected void onDestroy() {
        entryActivity = null;
        super.onDestroy();
    }

    /**
     * The game's own start of the SDK (TfzConnectSDK.initSDK with its callback).
     */
    public abstract void initSDK();
}
