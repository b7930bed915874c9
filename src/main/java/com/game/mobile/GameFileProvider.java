/*
 * Adds nothing to the support-library FileProvider; all behaviour is inherited.
 */
package com.game.mobile;

import android.support.v4.content.FileProvider;

public class GameFileProvider extends FileProvider {
}
