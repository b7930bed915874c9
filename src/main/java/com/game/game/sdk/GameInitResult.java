package com.game.game.sdk;

/**
 * Init result a plug-in hands to GameSDK.onInitResult.
 */
public class GameInitResult {
}
