/*
 * Contract for obtaining and saving the OAID, then reporting support to a state listener.
 */
package com.game.game.sdk;

public interface GameOAIDListener {
    /**获取并存储OAID*/
    void getAndSaveOAID(final GameOAIDStateListener gameOAIDStateListener);
}
