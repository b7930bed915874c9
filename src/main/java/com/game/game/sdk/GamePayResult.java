package com.game.game.sdk;

/**
 * Pay result a plug-in hands to GameSDK.onPayResult.
 */
public class GamePayResult {
}
