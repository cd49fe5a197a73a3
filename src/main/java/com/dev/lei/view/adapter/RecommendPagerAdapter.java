/*
 * Supplies four RecommendUserFragment pages to a view pager. The tab titles are first loaded from
 * a string array resource and later replaced with state text plus a count.
 */
package com.dev.lei.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.InviteStateBean;
import com.dev.lei.view.fragment.RecommendUserFragment;

import java.util.ArrayList;
import java.util.List;

public class RecommendPagerAdapter extends FragmentPagerAdapter {
    /**
     * Filled once in the constructor; the page count is always the size of this list.
     */
    private List<RecommendUserFragment> fragments = new ArrayList<>();
    private String[] titles = new String[]{};


    public RecommendPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(RecommendUserFragment.newInstance(1));
        fragments.add(RecommendUserFragment.newInstance(2));
        fragments.add(RecommendUserFragment.newInstance(3));
        fragments.add(RecommendUserFragment.newInstance(4));
        titles = Utils.getApp().getResources().getStringArray(R.array.recommend_title);
    }

    public void updateTitles(List<InviteStateBean> items) {
        // Title i is rewritten in place from item i, e.g. state text "Joined" with count 5 becomes
        // "Joined(5)".
        for (int i = 0; i < items.size(); i++) {
            InviteStateBean statesBean = items.get(i);
            titles[i] = statesBean.getStateText() + "(" + statesBean.getTotalCount() + ")";
        }
        // Lets the pager's tab strip read the new titles again.
        notifyDataSetChanged();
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
    public CharSequence getPageTitle(int position) {
        if (position < 0 || position >= titles.length) {
            // Positions outside the title array fall back to the default title.
            return super.getPageTitle(position);
        }
        return titles[position];
    }


}
