/*
 * Shows a list of topics. initView binds the ListTopic view and attaches an AdapterTopicList built
 * over an empty ListData, and initData then asks the adapter for its first load. getListView hands
 * the same view to the base class as its touch listener.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.os.Bundle;

import com.nordato.pointslife.R;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.adapter.AdapterTopicList;
import com.nordato.pointslife.t4.component.ListTopic;
import com.nordato.pointslife.t4.model.ListData;

/**
 * 话题列表数据
 */
public class FragmentTopicList extends FragmentSociax {
    protected ListTopic listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        listView = (ListTopic) findViewById(R.id.listView);
        list = new ListData<>();
        // The adapter fills this list itself, so it is created empty before being attached.
        adapter = new AdapterTopicList(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Depends on initView having created the adapter first.
        adapter.loadInitData();
    }

    @Override
    public OnTouchListListener getListView() {
        return listView;
    }

    @Override
    public int setLayoutId() {
        return R.layout.find_topiclist;
    }


}
