/*
 * Lets the user pick one entry from a list of AuthTypeEntity.TypeChild passed in the "authtype"
 * extra, and returns the chosen index to the caller. initData must run after initView, because it
 * sets the adapter on the list view found there. A tap returns RESULT_OK with the row index under
 * POSITION. The back button finishes without a result, which Android reports to the caller as
 * RESULT_CANCELED.
 */
package com.nordato.pointslife.android.maker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.AuthTypeEntity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;

import java.util.List;

public class ActivityMakerChooseType extends QuaretoAbscractActivity{
    private ImageButton tv_title_left;
    private ListView list_type;
    private List<AuthTypeEntity.TypeChild> typeChlid;
    /**
     * The value under this key is the tapped row's index in the passed list, so the caller maps it
     * back to its own copy.
     */
    public static final String POSITION = "position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initData();
        initListener();
    }
    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        list_type = (ListView) findViewById(R.id.list_type);
    }
    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(POSITION, position);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    public void initData() {
        typeChlid = (List<AuthTypeEntity.TypeChild>) getIntent().getSerializableExtra("authtype");
        SpinnerAdapter adapter = new SpinnerAdapter(this, typeChlid);
        list_type.setAdapter(adapter);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_maker_choose_type;
    }
}
