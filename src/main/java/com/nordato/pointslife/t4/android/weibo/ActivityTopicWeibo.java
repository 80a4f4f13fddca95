/*
 * Hosts FragmentTopicWeibo in the single-fragment screen of ActivityFragmentContent, which adds
 * the fragment only when there is no saved state, and uses the topic_title string as the centre
 * title.
 */
package com.nordato.pointslife.t4.android.weibo;

import android.support.v4.app.Fragment;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.fragment.FragmentTopicWeibo;

/**
 * 某个话题下的分享（{@link FragmentTopicWeibo}），点分享正文里的 #话题# 打开；参数 topic_name 是话题名。
 */
public class ActivityTopicWeibo extends ActivityFragmentContent {
    private static final String TAG = ActivityTopicWeibo.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new FragmentTopicWeibo();
    }

    @Override
    public String getTitleCenter() {
        return getString(R.string.topic_title);
    }
}
