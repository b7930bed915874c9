package com.game.mobile.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter whose page count and fragments come from a PageProvider.
 */
public class ForgetPasswordAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private PageProvider provider;
    /**
     * Fragments already created, keyed by position; getItem uses this only while useProviderItems
     * is false.
     */
    private Map<Integer, Fragment> fragmentCache = new HashMap<>();
    private boolean useProviderItems;

    public ForgetPasswordAdapter(FragmentManager fm, PageProvider p) {
        super(fm);
        provider = p;
        fragmentManager = fm;
    }


    @Override
    public Fragment getItem(int position) {
        return useProviderItems ? provider.createFragment(position) : getFragment(position);
    }

    @Override
    public int getCount() {
        return provider.getPageCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-query every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * Returns the cached fragment for the position, creating and caching it through the provider when absent.
     *
     * @param i the index of the fragment you want
     * @return the newly/previously created fragment.
     */
    public Fragment getFragment(int i) {
        Fragment fragment = fragmentCache.get(i);
        if (fragment == null) {
            fragment = provider.createFragment(i);
            // A null result is not cached, so the provider is asked again on the next call.
            if (fragment != null) fragmentCache.put(i, fragment);
        }
        return fragment;
    }

    public interface PageProvider {
        Fragment createFragment(int position);
        int getPageCount();
    }

}
