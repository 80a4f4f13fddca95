/*
 * Shows one page fragment, named by the "fragment" extra, over the whole screen, and passes it all
 * of this Intent's extras as its arguments.
 */
package com.nordato.pointslife.t4.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 单页容器：显示 extra "fragment"（页面的类名）所指的页面，页面参数是本页 Intent 的 extras。
 * FragmentHome（分享、服务、附近的人、游热门）、话题列表和好友分享的列表页没有别的宿主，由它打开。
 */
public class ActivityFragmentHost extends FragmentActivity {
    private static final String TAG = ActivityFragmentHost.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager puts the page back by itself, so adding it only on
        // a fresh start keeps two copies from stacking on android.R.id.content.
        if (savedInstanceState == null) {
            Fragment page = Fragment.instantiate(this, getIntent().getStringExtra("fragment"), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        }
    }
}
