/*
 * Feeds a fixed array of fragments to a view pager, showing the fragment at each position and
 * titling its tab from the ShopGroupBean stored in that fragment's arguments.
 */
package com.dev.lei.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dev.lei.mode.bean.ShopGroupBean;

public class Service3Pager extends FragmentPagerAdapter {
    private Fragment[] fragments;

    public Service3Pager(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager instead of failing.
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment f = fragments[position];
        // Each fragment must have arguments holding a ShopGroupBean under "key_intent"; that
        // bean's name becomes the tab title.
        return ((ShopGroupBean) f.getArguments().getSerializable("key_intent")).getName();
    }
}
