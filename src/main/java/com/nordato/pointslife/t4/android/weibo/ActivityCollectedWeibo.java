package com.nordato.pointslife.t4.android.weibo;

import android.os.Bundle;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.fragment.FragmentCollectWeibo;

/**
 * 我的收藏：我收藏的分享（{@link FragmentCollectWeibo}），从"我的"页打开，没有参数。
 */
public class ActivityCollectedWeibo extends QuaretoAbscractActivity {
    private static final String TAG = ActivityCollectedWeibo.class.getSimpleName();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_fragment_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new FragmentCollectWeibo())
                    .commit();
        }
    }

    @Override
    public String getTitleCenter() {
        return getString(R.string.social2_my_collect);
    }
}
