/*
 * Wraps one-step fragment transactions: each call begins a transaction on the given manager, adds
 * or removes a single fragment, and commits it, which schedules the change rather than applying it
 * at once.
 */
package com.game.mobile.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Adds fragments to, and removes them from, an activity's container.
 */
public class FragmentUtil {

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }

    /**
     * Alias of addFragmentToActivity.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        addFragmentToActivity(fragmentManager, fragment, frameId);
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction().remove(fragment).commit();
    }
}
