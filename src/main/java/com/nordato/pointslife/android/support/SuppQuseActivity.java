/*
 * Lists the questions in one category, passed in as a serialized QuesCate under the "ques_cate"
 * extra. The category is read before initView because the header text comes from its name. The
 * QuestionAdapter is then attached and loaded with doSearchNewById using the category id. The left
 * image closes the screen; the search field and button are looked up but get no listeners here.
 */
package com.nordato.pointslife.android.support;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.QuestionAdapter;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.EditCancel;
import com.nordato.pointslife.component.QuestionList;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.modle.QuesCate;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;

public class SuppQuseActivity extends QuaretoAbscractActivity {

    private QuestionList questionList;

    private EditCancel searchView;
    private Button searchBtn;
    private ImageButton rightBtn;

    private QuestionAdapter qAdapter;



    private ListData dataList;

    private QuesCate quesCate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // The extra must be present: initView, getTitleCenter and the load call all read quesCate,
        // so a missing extra throws NullPointerException.
        quesCate = (QuesCate) this.getIntent().getSerializableExtra("ques_cate");
        initView();
        dataList = new ListData();
        qAdapter = new QuestionAdapter(this, dataList);
        questionList.setAdapter(qAdapter, System.currentTimeMillis(), this);
        // Loads by category id instead of loadInitData, so only this category's questions are
        // shown.
        qAdapter.doSearchNewById(quesCate.getqCateId());



    }

    private void initView() {
        ((TextView) findViewById(R.id.hot_ques_title_name)).setText(quesCate.getqCateName());
        questionList = (QuestionList) findViewById(R.id.question_list);
        ImageButton lefBtn = (ImageButton) findViewById(R.id.hot_ques_left_img);
        rightBtn = (ImageButton) findViewById(R.id.ques_right_img);

        searchView = (EditCancel) findViewById(R.id.ques_search_iv);
        searchBtn = (Button) findViewById(R.id.go_for_search);

        lefBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuppQuseActivity.this.finish();
            }
        });
        // The right image gets a click listener that does nothing, so taps on it have no effect.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


	@Override
	public OnTouchListListener getListView() {
		return questionList;
	}

	/**
	 * Returns the category name, matching the header text set in initView.
	 */
	@Override
	public String getTitleCenter() {
		return quesCate.getqCateName();
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	public View getOtherView() {

		return searchView;
	}

	@Override
	protected int setLayoutId() {
		return R.layout.support_ques;
	}

}
