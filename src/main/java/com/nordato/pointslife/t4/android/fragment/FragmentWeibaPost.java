/*
 * A post list whose adapter is chosen from its arguments: digest posts of a group, site-wide hot
 * posts, or all posts of a group. initIntentData reads the arguments that newInstance set,
 * initView builds the matching adapter over a new list, and initData starts the first load.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.os.Bundle;

import com.nordato.pointslife.R;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.adapter.AdapterPostAllList;
import com.nordato.pointslife.t4.adapter.AdapterPostDigestList;
import com.nordato.pointslife.t4.adapter.AdapterPostHotList;
import com.nordato.pointslife.t4.component.ListTopic;
import com.nordato.pointslife.t4.model.ListData;

/**
 * 部落帖子的一页：参数 "weiba_id"（int）与 "type"：{@link #TYPE_ALL} 这个部落的全部帖子，
 * {@link #TYPE_DIGEST} 它的精华帖，{@link #TYPE_HOT} 全站热帖。列表带"加载更多"（ListTopic）。
 */
public class FragmentWeibaPost extends FragmentSociax {
    private static final String TAG = FragmentWeibaPost.class.getSimpleName();

    public static final int TYPE_ALL = 0;
    public static final int TYPE_DIGEST = 1;
    public static final int TYPE_HOT = 2;

    private ListTopic listView;
    private int weibaId;
    private int type;

    /**
     * Use this factory, since initIntentData reads getArguments(), which is null for an instance
     * built without arguments.
     */
    public static FragmentWeibaPost newInstance(int weibaId, int type) {
        FragmentWeibaPost fragment = new FragmentWeibaPost();
        Bundle args = new Bundle();
        args.putInt("weiba_id", weibaId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.find_topiclist;
    }

    @Override
    public void initIntentData() {
        weibaId = getArguments().getInt("weiba_id");
        type = getArguments().getInt("type");
    }

    @Override
    public void initView() {
        listView = (ListTopic) findViewById(R.id.listView);
        list = new ListData<>();
        // Any type other than 1 or 2 falls back to the all-posts adapter; the hot-posts adapter
        // takes no weibaId.
        if (type == TYPE_DIGEST) {
            adapter = new AdapterPostDigestList(this, list, weibaId);
        } else if (type == TYPE_HOT) {
            adapter = new AdapterPostHotList(this, list);
        } else {
            adapter = new AdapterPostAllList(this, list, weibaId);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Runs once per view creation, right after initView has set adapter.
        adapter.loadInitData();
    }

    @Override
    public OnTouchListListener getListView() {
        // Returns this class's ListTopic, not the base class's listView field, which this class
        // leaves unset.
        return listView;
    }
}
