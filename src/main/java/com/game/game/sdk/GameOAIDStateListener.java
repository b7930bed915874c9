/*
 * Callback that receives whether the OAID is supported on this device.
 */
package com.game.game.sdk;

public interface GameOAIDStateListener {

    void OnOAIDResult(boolean isSupported);
}
