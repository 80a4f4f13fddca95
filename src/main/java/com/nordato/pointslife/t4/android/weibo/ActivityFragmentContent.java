package com.nordato.pointslife.t4.android.weibo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;

/**
 * Base of the screens that show one fragment (made by {@link #createFragment()}) in
 * activity_fragment_content, under the title bar.
 */
public abstract class ActivityFragmentContent extends QuaretoAbscractActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_fragment_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, createFragment())
                    .commit();
        }
    }

    /**
     * The fragment this screen shows.
     */
    protected abstract Fragment createFragment();
}
