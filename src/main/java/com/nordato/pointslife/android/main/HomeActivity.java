package com.nordato.pointslife.android.main;

import android.support.v4.app.FragmentActivity;

/**
 * 首页
 */
public class HomeActivity extends FragmentActivity {
}
