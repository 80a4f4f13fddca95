/*
 * Shows one tribe's posts on three tabs (all, digest, hot), each tab showing a FragmentWeibaPost
 * for the tribe id and the chosen type. The title falls back to "部落" when no name is passed, and a
 * missing weiba_id becomes 0. The all-posts page is only added on first creation; after recreation
 * the fragment manager restores whichever page was showing.
 */
package com.nordato.pointslife.t4.android.weiba;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.fragment.FragmentWeibaPost;
import com.nordato.pointslife.unit.Anim;

/**
 * 一个部落的帖子：全部、精华、热帖三页（{@link FragmentWeibaPost}），先显示全部。
 * 启动参数 "weiba_id"（int）、"weiba_name"。
 */
public class ActivityWeibaDetail extends QuaretoAbscractActivity {
    private static final String TAG = ActivityWeibaDetail.class.getSimpleName();

    /**
     * Re-read from the intent in every onCreate, so pages built after recreation use the same
     * tribe.
     */
    private int weibaId;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_weiba_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        weibaId = getIntent().getIntExtra("weiba_id", 0);
        String name = getIntent().getStringExtra("weiba_name");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(name) ? "部落" : name);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(ActivityWeibaDetail.this);
            }
        });
        showPosts(R.id.tv_post_all, FragmentWeibaPost.TYPE_ALL);
        showPosts(R.id.tv_post_digest, FragmentWeibaPost.TYPE_DIGEST);
        showPosts(R.id.tv_post_hot, FragmentWeibaPost.TYPE_HOT);
        // Skipped on recreation to avoid replacing the page the fragment manager restores.
        if (savedInstanceState == null) {
            show(FragmentWeibaPost.TYPE_ALL);
        }
    }

    /** A tap on the tab shows that page of posts. */
    private void showPosts(int tabId, final int type) {
        findViewById(tabId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(type);
            }
        });
    }

    /**
     * Every call builds a new fragment and uses replace, so tapping the tab already shown reloads
     * that page instead of keeping the old one.
     */
    private void show(int type) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.weiba_post_content, FragmentWeibaPost.newInstance(weibaId, type)).commit();
    }
}
