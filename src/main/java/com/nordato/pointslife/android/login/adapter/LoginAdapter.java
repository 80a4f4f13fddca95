/*
 * Supplies the three login pages of a ViewPager (password, verification code and 3798 account) and
 * keeps each page's fragment in loginFragments under its page index, so that login can reach it as
 * an OnLoginListener. getItem creates a fresh fragment for a page. instantiateItem then records
 * whichever fragment the superclass actually returned, which may be one the FragmentManager
 * restored instead of a new one. Every page fragment must implement OnLoginListener, or the casts
 * fail.
 */
package com.nordato.pointslife.android.login.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.nordato.pointslife.android.login.fragment.Login3798Fragment;
import com.nordato.pointslife.android.login.fragment.PwdLoginFragment;
import com.nordato.pointslife.android.login.fragment.VerifycodeLoginFragment;
import com.nordato.pointslife.android.login.iserver.OnLoginListener;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.component.SmallDialog;

import java.util.ArrayList;

public class LoginAdapter extends FragmentPagerAdapter {
    private static final String TAG = LoginAdapter.class.getSimpleName();
    /**
     * The order of these titles fixes the index each fragment gets in getItem and in
     * loginFragments.
     */
    private static final String[] TITLE = new String[]{"手机号登录", "验证码登录", "3798账号登录"};
    public static final int NORMALLOGINCODE = 0;
    public static final int LOGIN3798CODE = 1;
    private ArrayList<OnLoginListener> loginFragments = new ArrayList<>();

    public LoginAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case NORMALLOGINCODE:
                loginFragments.add(NORMALLOGINCODE, PwdLoginFragment.newInstance());
                fragment = (Fragment) loginFragments.get(0);
                break;
            case 1:
                loginFragments.add(1, VerifycodeLoginFragment.newInstance());
                fragment = (Fragment) loginFragments.get(1);
                break;
            case 2:
                loginFragments.add(2, Login3798Fragment.newInstance());
                fragment = (Fragment) loginFragments.get(2);
                break;
            default:
                Logger.e(TAG, "position异常");
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Pads with nulls so the set below stays in range when pages are instantiated out of
        // order; for example, page 2 on an empty list adds three nulls, then slot 2 is replaced.
        while (loginFragments.size() <= position) {
            loginFragments.add(null);
        }
        loginFragments.set(position, (OnLoginListener) item);
        return item;
    }

    @Override
    public int getCount() {
        return TITLE.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLE[position % TITLE.length];
    }

    public void login(int currentPosition, SmallDialog smallDialog) {
        // A page that has not been instantiated holds null, so the login request is dropped rather
        // than forwarded.
        if (loginFragments != null && loginFragments.get(currentPosition) != null) {
            loginFragments.get(currentPosition).login(smallDialog);
        }
    }
}
