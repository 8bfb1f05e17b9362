/*
 * Serves a ViewPager its pages from a fixed list of fragments, where page i is the fragment at
 * index i and the page count is the list size.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 适配器：按列表顺序显示各页
 */
public class MyFragmentViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, so the page count follows the size of the caller's list.
     */
    private ArrayList<Fragment> fragments;

    public MyFragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than building a new one, so each position maps to the
        // same fragment every time.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
