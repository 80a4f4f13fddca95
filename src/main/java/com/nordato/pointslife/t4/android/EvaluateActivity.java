/*
 * Shows a pager of pages from AdapterEvaluaMenuPaper under a MenuViewPager tab strip, and keeps
 * the running instance in a static field so other code can reach it and its feed_id.
 */
package com.nordato.pointslife.t4.android;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.adapter.AdapterEvaluaMenuPaper;
import com.viewpagerindicator.MenuViewPager;

public class EvaluateActivity extends QuaretoAbscractActivity {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this activity, so an
     * older instance destroyed after a newer one was created does not wipe the newer reference.
     */
    private static EvaluateActivity instance;
    private ViewPager evaluate_vp_home;
    private MenuViewPager MenuViewpaper;
    private ImageButton tv_title_left;
    AnimatorSet backAnimatorSet;
    AnimatorSet hideAnimatorSet;

    /**
     * Taken from the feed_id intent extra, 0 when the extra is absent.
     */
    public int feed_id;


    public static EvaluateActivity getEvaluateActivity() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        instance = this;
        initData();
        initView();
        initListener();

    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_evaluate;
    }
    public void initData() {
         feed_id = getIntent().getIntExtra("feed_id",0);
    }

    public void initView(){
        evaluate_vp_home = (ViewPager) findViewById(R.id.evaluate_vp_home);
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        MenuViewpaper = (MenuViewPager) findViewById(R.id.todayconetnt_mvp_fragment);
        AdapterEvaluaMenuPaper adapter = new AdapterEvaluaMenuPaper(getSupportFragmentManager());
        MenuViewpaper.setMode(1);
        evaluate_vp_home.setAdapter( adapter);
        evaluate_vp_home.setCurrentItem(0);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        evaluate_vp_home.setOffscreenPageLimit(4);

        // The tab strip starts on page 0, matching setCurrentItem above.
        MenuViewpaper.setViewPager(evaluate_vp_home, 0);
        MenuViewpaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }


    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



}
