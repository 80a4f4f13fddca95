package com.nordato.pointslife.android.homepage;

import com.nordato.pointslife.t4.android.fragment.FragmentHome;

/**
 * The top-tab home (FragmentHome) under the name that FragmentHomeAddressActivity checks when it
 * picks where a chosen address or tag is sent ("sendHomeFragment").
 */
public class HomeFragment extends FragmentHome {
}
