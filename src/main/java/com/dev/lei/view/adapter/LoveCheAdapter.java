/*
 * Pages a fixed list of fragments and uses each fragment's title resource as the tab title. Item
 * ids come from the hash of the fragment class's simple name. getItemPosition always returns
 * POSITION_NONE, so every notifyDataSetChanged makes the pager drop and re-add all pages.
 */
package com.dev.lei.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.view.fragment.BaseFragment;

import java.util.List;

/**
 * 爱车
 */
public class LoveCheAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public LoveCheAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids must differ by position, so two fragments of the same class in the list would share
        // one id.
        return getItem(position).getClass().getSimpleName().hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Utils.getApp().getString(fragments.get(position).getTitleResId());
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        //强制重绘
        return POSITION_NONE;
    }
}
