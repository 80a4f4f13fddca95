package com.nordato.pointslife.t4.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of tab fragments: page i is the i-th fragment given to bindData.
 */
public class AdapterViewPager extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    public AdapterViewPager(FragmentManager fm) {
        super(fm);
    }

    /** Replaces the pages; call notifyDataSetChanged if the pager is already showing. */
    public void bindData(List<Fragment> fragments) {
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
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
