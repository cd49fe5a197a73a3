/*
 * Serves a fixed array of fragments to a view pager and takes each tab title from a
 * MsgFragmentBean stored in that fragment's arguments. clearFragments removes all of them from the
 * fragment manager at once.
 */
package com.dev.lei.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.utils.Logger;

public class MsgOpenFragmentPager extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private Fragment[] fragments;

    public MsgOpenFragmentPager(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }


    @Override
    public int getCount() {
        // A null array yields zero pages instead of failing.
        if (fragments == null) {
            return 0;
        } else {
            return fragments.length;
        }

    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Each fragment must carry arguments holding a MsgFragmentBean under "key_intent"; a
        // fragment without them throws here.
        return ((MsgFragmentBean) fragments[position].getArguments().getSerializable("key_intent")).getCateName();
    }

    public void clearFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                ft.remove(fragment);
            }
        }
        // The removals are batched into one transaction. Committing while allowing state loss lets
        // this run even after the host has saved its state.
        ft.commitAllowingStateLoss();
        Logger.debug(fragments.length + "消息开关");

    }
}
