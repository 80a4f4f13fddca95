/*
 * Hosts FragmentCollectWeibo in the single-fragment screen of ActivityFragmentContent, which adds
 * it only on first creation, and uses the social2_my_collect string as the centre title.
 */
package com.nordato.pointslife.t4.android.weibo;

import android.support.v4.app.Fragment;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.fragment.FragmentCollectWeibo;

/**
 * 我的收藏：我收藏的分享和服务（{@link FragmentCollectWeibo}），从"我的"页打开，没有参数。
 */
public class ActivityCollectedWeibo extends ActivityFragmentContent {
    private static final String TAG = ActivityCollectedWeibo.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new FragmentCollectWeibo();
    }

    @Override
    public String getTitleCenter() {
        return getString(R.string.social2_my_collect);
    }
}
