/*
 * Front screen of the support section: a searchable question list plus a button that opens
 * SuppCateActivity. onCreate finds the views, attaches a QuestionAdapter over a new ListData to
 * the QuestionList and loads the first data. Searches start from the button or from Enter in the
 * search field, and both pass the trimmed text to doSearchNew. The activity also implements
 * OnKeyListener and OnCheckedChangeListener, but its own implementations do nothing; the search
 * field gets a separate anonymous key listener.
 */
package com.nordato.pointslife.android.support;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.QuestionAdapter;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.EditCancel;
import com.nordato.pointslife.component.QuestionList;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;

/**
 * The interface methods onKey and onCheckedChanged are declared here but are never registered on a
 * view in this class.
 */
public class SuppMainActivity extends QuaretoAbscractActivity implements
        View.OnKeyListener, CompoundButton.OnCheckedChangeListener  {

    private QuestionList questionList;

    private EditCancel searchView;
    private Button searchBtn;
    private Button rightBtn;

    private QuestionAdapter qAdapter;


    private ListData dataList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first so questionList and searchView exist before the adapter and
        // listeners are attached.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        dataList = new ListData();
        qAdapter = new QuestionAdapter(this, dataList);
        // The list receives the adapter, the current time in milliseconds and this activity.
        questionList.setAdapter(qAdapter, System.currentTimeMillis(), this);
        qAdapter.loadInitData();
        searchBtn.setOnClickListener(new SearchBtnOnClick());

        //Edittext 输入完成回车，搜索
        searchView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null) {
                    // Only the first key-up of Enter or ENVELOPE triggers a search, so neither
                    // key-down nor auto-repeat searches again.
                    if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_ENVELOPE))

                            && event.getRepeatCount() == 0
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        String key = searchView.getText().toString().trim();
                        // An empty trimmed query shows a toast and leaves the list unchanged.
                        if (key.length() <= 0) {
                            Toast.makeText(getApplicationContext(),R.string.input_key,Toast.LENGTH_SHORT).show();
                        } else {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                            qAdapter.doSearchNew(key);
                        }
                    }
                }

                // The event is not consumed, so the text field keeps its own Enter handling.
                return false;
            }

        });


    }

    private void initView() {
        ((TextView) findViewById(R.id.hot_ques_title_name))
                .setText(R.string.hot_supp_tit);
        questionList = (QuestionList) findViewById(R.id.hot_question_list);
        ImageButton lefBtn = (ImageButton) findViewById(R.id.hot_ques_left_img);
        // This layout's right header view is cast to Button and restyled with a background and
        // label. SuppCateActivity casts the same id to ImageButton, so the two layouts must
        // declare matching types.
        rightBtn = (Button) findViewById(R.id.hot_ques_right_img);
        rightBtn.setBackgroundResource(R.drawable.ques_right_bg);
        rightBtn.setText(R.string.hot_supp_cate);

        searchView = (EditCancel) findViewById(R.id.ques_search_iv);
        searchBtn = (Button) findViewById(R.id.go_for_search);

        lefBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuppMainActivity.this.finish();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the category screen on top of this one without extras; this screen stays
                // in the back stack.
                Intent intent = new Intent(SuppMainActivity.this,SuppCateActivity.class);
                SuppMainActivity.this.startActivity(intent);
            }
        });

    }


	@Override
	public OnTouchListListener getListView() {
		return questionList;
	}

	/**
	 * Unlike the category screen, this returns the same title string that initView writes into the
	 * header.
	 */
	@Override
	public String getTitleCenter() {
		return getString(R.string.hot_supp_tit);
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	public View getOtherView() {

		return searchView;
	}

    /**
     * Only delegates to the superclass and adds no behavior.
     */
    @Override
    public Resources getResources() {
       return super.getResources();

    }

    @Override
	protected int setLayoutId() {
		return R.layout.support_main;
	}

    /**
     * Returns false, so any view using this activity as its key listener keeps default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
    /*****************************内部类**************************************/

    //search 按钮
    class SearchBtnOnClick implements View.OnClickListener {

        /**
         * Same search logic as the Enter-key listener in onCreate; changes to one should be copied
         * to the other.
         */
        @Override
        public void onClick(View v) {
            String key = searchView.getText().toString().trim();
            if (key.length() <= 0) {
                Toast.makeText(getApplicationContext(),R.string.input_key,Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                qAdapter.doSearchNew(key);
            }

        }
    }


}
