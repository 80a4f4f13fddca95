/*
 * A pager of four evaluation tabs, one for each title in data, where each page is a new
 * FragmentEvalua given its tab index as the evaluation level.
 */
package com.nordato.pointslife.t4.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nordato.pointslife.t4.android.fragment.FragmentEvalua;

public class AdapterEvaluaMenuPaper extends FragmentStatePagerAdapter {

    private String[] data = {"全部", "好评", "中评", "差评"};

    public AdapterEvaluaMenuPaper(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as stale, so notifyDataSetChanged rebuilds all fragments.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data[position];
    }

    /**
     * evel is the tab position, from 0 to 3, in the same order as data.
     */
    private Fragment getFragment(int evel) {
        FragmentEvalua all = new FragmentEvalua();
        all.setEvel(evel);
        return all;
    }
}
