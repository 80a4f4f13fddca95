package com.nordato.pointslife.android.homepage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nordato.pointslife.android.homepage.Bean.DemandBean;
import com.nordato.pointslife.android.homepage.FindDemanMapItemFragment;

import java.util.List;

/**
 * Pager of the demand cards under the map: one FindDemanMapItemFragment per demand, in list
 * order, each given its bean under "data". The list is kept by reference, so page i is always
 * demand i of the caller's list.
 */
public class FindDemandMapItemFragmentAdapter extends FragmentStatePagerAdapter {
    private final static String TAG = FindDemandMapItemFragmentAdapter.class.getSimpleName();
    private final List<DemandBean> demandData;

    public FindDemandMapItemFragmentAdapter(FragmentManager fm, List<DemandBean> demandData) {
        super(fm);
        this.demandData = demandData;
    }

    @Override
    public Fragment getItem(int position) {
        FindDemanMapItemFragment fragment = new FindDemanMapItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", demandData.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return demandData == null ? 0 : demandData.size();
    }
}
