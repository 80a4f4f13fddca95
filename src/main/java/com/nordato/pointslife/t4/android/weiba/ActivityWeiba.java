/*
 * Shows the list of tribes through a WeibaListAdapter bound to a SociaxList. The adapter starts
 * from an empty ListData that loadInitData fills. The activity passes itself to setAdapter and
 * implements getListView, refreshHeader and refreshFooter, which hand back the list and forward
 * refreshes to the adapter. Tapping a row opens ActivityWeibaDetail with that tribe's id and name
 * as extras.
 */
package com.nordato.pointslife.t4.android.weiba;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.WeibaListAdapter;
import com.nordato.pointslife.component.SociaxList;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.modle.Weiba;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.unit.Anim;

/**
 * 部落列表：{@link WeibaListAdapter} 列出部落（可在行上关注、取消关注），点一个部落进入
 * {@link ActivityWeibaDetail}。
 */
public class ActivityWeiba extends QuaretoAbscractActivity {
    private static final String TAG = ActivityWeiba.class.getSimpleName();

    private SociaxList weiba_list;
    private WeibaListAdapter adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_weiba_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("部落");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(ActivityWeiba.this);
            }
        });
        weiba_list = (SociaxList) findViewById(R.id.weiba_list);
        // The adapter starts with an empty ListData; rows only arrive through loadInitData and
        // later refreshes.
        adapter = new WeibaListAdapter(this, new ListData<SociaxItem>());
        weiba_list.setAdapter(adapter, System.currentTimeMillis(), this);
        weiba_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires every item the list returns to be a Weiba.
                Weiba weiba = (Weiba) parent.getItemAtPosition(position);
                Intent intent = new Intent(ActivityWeiba.this, ActivityWeibaDetail.class);
                intent.putExtra("weiba_id", weiba.getWeibaId());
                intent.putExtra("weiba_name", weiba.getWeibaName());
                startActivity(intent);
            }
        });
        // Loading starts only after the adapter and the click listener are attached, so the first
        // rows arrive on a fully wired list.
        adapter.loadInitData();
    }

    @Override
    public OnTouchListListener getListView() {
        // The list itself serves as the touch listener that the base class asks for.
        return weiba_list;
    }

    @Override
    public void refreshHeader() {
        adapter.doRefreshHeader();
    }

    @Override
    public void refreshFooter() {
        adapter.doRefreshFooter();
    }
}
