/*
 * Supplies the profile page's tab fragments and titles to a ViewPager through
 * FragmentStatePagerAdapter. isMarker picks the four-title or three-title array for both getCount
 * and getPageTitle. getFragment builds a new fragment for each position and passes the profile
 * activity to it through initContext.
 */
package com.nordato.pointslife.android.personal.homepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;

public class PersonHomePageMenuAdapter
        extends FragmentStatePagerAdapter {

    private String[] tabs    = new String[]{
        "主页","分享", "需求", "服务"
};
    private String[] unMaker = new String[]{
        "主页","分享", "需求"
};
    private ActivityUserInfo_2   context;
    private boolean isMarker = true;

    public PersonHomePageMenuAdapter(FragmentManager fm, boolean isMarker,
                                     ActivityUserInfo_2 context) {
        super(fm);
        this.isMarker = isMarker;
        this.isMarker=true;
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        return getFragment(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles and count come from the same array, so every position the pager asks for has a
        // title.
        return !isMarker ? unMaker[position] : tabs[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing fragment as changed, so
        // notifyDataSetChanged rebuilds them all.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return !isMarker ? unMaker.length : tabs.length;
    }

    /**
     * Position 2 gives the demand list either way, position 3 gives the service fragment only when
     * isMarker is set, and any other position returns null.
     */
    private     Fragment getFragment(int i) {
        Fragment fragment = null;
        if (i == 0) {
            fragment = new FragmentPersonHomePage();
            ((FragmentPersonHomePage) fragment).initContext(context);
        } else if (i == 1) {
            fragment = new FragmentPersonHomePageShare();
            ((FragmentPersonHomePageShare) fragment).initContext(context);
        } else if (i == 2) {
            if (!isMarker) {
                fragment = new FragmentPersonHomePageDemand();
                ((FragmentPersonHomePageDemand) fragment).initContext(context);
            } else {
                fragment = new FragmentPersonHomePageDemand();
                ((FragmentPersonHomePageDemand) fragment).initContext(context);
            }
        } else if (i == 3 && isMarker) {
            fragment = new FragmentPersonHomPageServce();
            ((FragmentPersonHomPageServce) fragment).initContext(context);
        }
        return fragment;
    }
}
