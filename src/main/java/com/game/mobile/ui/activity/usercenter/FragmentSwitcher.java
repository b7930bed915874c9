/*
 * A callback for showing a given fragment in place of the current content.
 */
package com.game.mobile.ui.activity.usercenter;

import android.support.v4.app.Fragment;

public interface FragmentSwitcher {
    void showFragment(Fragment fragment);
}
