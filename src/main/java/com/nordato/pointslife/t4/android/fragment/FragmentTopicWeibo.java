/*
 * Shows the posts of one topic named by the host activity's "topic_name" extra. initIntentData
 * reads that name and, when it is missing or empty, shows a toast and finishes the activity.
 * createAdapter passes the name and an inflated header layout to the adapter, so the name it
 * receives depends on initIntentData having run first. onResume asks the adapter to refresh each
 * time the fragment resumes.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.view.View;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.adapter.AdapterTopicWeiboList;
import com.nordato.pointslife.t4.model.ListData;

/**
 * 话题微博列表数据
 */
public class FragmentTopicWeibo extends FragmentWeibo {
    /**
     * Starts as "" so that the equality check in initIntentData works even without the extra.
     */
    private String topic_name = "";


    @Override
    public void initView() {
        super.initView();
        initReceiver();
    }

    @Override
    public AdapterSociaxList createAdapter() {
        list = new ListData<>();
        View headView = getActivity().getLayoutInflater().inflate(R.layout.header_topic_list, null);
        return new AdapterTopicWeiboList(this, list, topic_name, headView, -1);
    }

    @Override
    public void initIntentData() {
        if (getActivity().getIntent().hasExtra("topic_name"))
            topic_name = getActivity().getIntent().getStringExtra("topic_name");
        // Both a missing extra and an empty one end here, since topic_name keeps its "" default.
        if (topic_name.equals("")) {
            Toast.makeText(getActivity(), "加载错误", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.refreshNewSociaxList();
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_common_weibolist;
    }

}
