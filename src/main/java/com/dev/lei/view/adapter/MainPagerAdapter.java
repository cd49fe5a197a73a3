/*
 * Pages fragments held in a SparseArray, looked up with the page position as the key, and titles
 * each page from its fragment's title resource. Item ids are the hash of the fragment class's
 * simple name, and POSITION_NONE makes every data change rebuild all pages.
 */
package com.dev.lei.view.adapter;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.view.fragment.BaseFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private final SparseArray<BaseFragment> fragmentArray;

    public MainPagerAdapter(FragmentManager fm, SparseArray<BaseFragment> fragmentArray) {
        super(fm);
        this.fragmentArray = fragmentArray;
    }

    @Override
    public int getCount() {
        // The count is the number of entries, but getItem looks up by key, so the keys must be
        // exactly 0 to size minus 1; for a missing key SparseArray.get returns null.
        return fragmentArray.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Distinct pages need distinct fragment classes, since the id depends only on the class
        // name.
        return getItem(position).getClass().getSimpleName().hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Utils.getApp().getString(fragmentArray.get(position).getTitleResId());
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        //强制重绘
        return POSITION_NONE;
    }
}
