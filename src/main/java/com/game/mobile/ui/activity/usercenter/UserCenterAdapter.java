/*
 * A pager adapter that asks a PageProvider for each page and for the page count instead of storing
 * pages itself. Because getItemPosition returns POSITION_NONE, every page counts as changed on
 * notifyDataSetChanged and is fetched again from the provider.
 */
package com.game.mobile.ui.activity.usercenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.game.mobile.ui.adapter.ForgetPasswordAdapter;

public class UserCenterAdapter extends FragmentStatePagerAdapter {
    private ForgetPasswordAdapter.PageProvider source;
    private FragmentManager fragmentManager;


    public UserCenterAdapter(FragmentManager fm, ForgetPasswordAdapter.PageProvider source) {
        super(fm);
        this.source = source;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // The provider decides whether a new or a reused instance comes back; UserCenterActivity
        // returns the same list entry each time.
        return source.createFragment(position);
    }

    @Override
    public int getCount() {
        return source.getPageCount();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;

    }
}
