package com.nordato.pointslife.android.homepage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.homepage.FindServiceMapItemFragment;

import java.util.List;

/**
 * Pager of the service cards under the map: one FindServiceMapItemFragment per service, in list
 * order, each given its bean under "data". The list is kept by reference, so page i is always
 * service i of the caller's list.
 */
public class FindServiceMapItemFragmentAdapter extends FragmentStatePagerAdapter {
    private final static String TAG = FindServiceMapItemFragmentAdapter.class.getSimpleName();
    private final List<HomeFragmentServiceBean> serviceData;

    public FindServiceMapItemFragmentAdapter(FragmentManager fm, List<HomeFragmentServiceBean> serviceData) {
        super(fm);
        this.serviceData = serviceData;
    }

    @Override
    public Fragment getItem(int position) {
        FindServiceMapItemFragment fragment = new FindServiceMapItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", serviceData.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return serviceData == null ? 0 : serviceData.size();
    }
}
