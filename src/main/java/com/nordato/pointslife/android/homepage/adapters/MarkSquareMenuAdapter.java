package com.nordato.pointslife.android.homepage.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nordato.pointslife.android.homepage.MakerSquareFragment;

/**
 * The two tabs of the maker square: 推荐 (recommended makers) and 全部 (all makers), each a
 * MakerSquareFragment.
 */
public class MarkSquareMenuAdapter extends FragmentPagerAdapter {
    private final static String TAG = MarkSquareMenuAdapter.class.getSimpleName();
    private String[] tabs = new String[]{"推荐", "全部"};

    public MarkSquareMenuAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /**
     * Page 0 lists recommended makers, page 1 all of them; setIsAll runs before the fragment loads.
     */
    @Override
    public Fragment getItem(int position) {
        MakerSquareFragment fragment = new MakerSquareFragment();
        fragment.setIsAll(position == 1);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }

    @Override
    public int getCount() {
        return tabs.length;
    }
}
