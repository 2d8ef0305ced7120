/*
 * Serves a fixed list of fragments to a ViewPager, one page per fragment in list order;
 * FragmentPagerAdapter keeps each fragment it creates in the FragmentManager.
 */
package com.calrevia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    /** Fragment集合 */
    List<Fragment> fragments = new ArrayList<Fragment>();

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The field's initial empty list is replaced by the caller's list, which is kept by
        // reference.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
