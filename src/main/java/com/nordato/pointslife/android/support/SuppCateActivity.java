/*
 * Shows a searchable list of question categories. onCreate finds the views, attaches a
 * QuesCateAdapter over a fresh ListData to the QuesCateList and asks the adapter to load its first
 * data. Searching by button or by Enter key passes the trimmed text to doSearchNew. The left image
 * closes the screen and the right image calls doUpdataList. The overridden hooks give the base
 * activity its layout, list view and extra view.
 */
package com.nordato.pointslife.android.support;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.QuesCateAdapter;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.EditCancel;
import com.nordato.pointslife.component.QuesCateList;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;

public class SuppCateActivity extends QuaretoAbscractActivity {

    private EditCancel searchView;
    private Button searchBtn;
    private ListData dataList;

    private QuesCateList quesCateList;

    private QuesCateAdapter qCateAdapter;

    private ImageButton rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the adapter is built, because quesCateList and searchView are
        // looked up there.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        dataList = new ListData();
        qCateAdapter = new QuesCateAdapter(this, dataList);
        // The list receives the adapter, the current time in milliseconds and this activity.
        quesCateList.setAdapter(qCateAdapter, System.currentTimeMillis(), this);
        qCateAdapter.loadInitData();
        searchBtn.setOnClickListener(new SearchBtnOnClick());

        //Edittext 输入完成回车，搜索
        searchView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null) {
                    // Acts only on the first key-up of Enter or ENVELOPE, so a held key or the
                    // matching key-down does not start a second search.
                    if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_ENVELOPE))

                            && event.getRepeatCount() == 0
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        String key = searchView.getText().toString().trim();
                        // A blank or whitespace-only query shows a toast and starts no search.
                        if (key.length() <= 0) {
                            Toast.makeText(getApplicationContext(),R.string.input_key,Toast.LENGTH_SHORT).show();
                        } else {
                            // The soft keyboard is hidden before the search so the refreshed list
                            // is not covered.
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                            qCateAdapter.doSearchNew(key);
                        }
                    }
                }

                // Returning false leaves the key event unconsumed, so the text field still handles
                // it normally.
                return false;
            }

        });

        findViewById(R.id.hot_ques_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuppCateActivity.this.finish();
            }
        });
        findViewById(R.id.hot_ques_right_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right header image reloads the category list through the adapter instead of
                // opening another screen.
                qCateAdapter.doUpdataList();

            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.hot_ques_title_name)).setText(R.string.hot_supp_cate);
        quesCateList = (QuesCateList) findViewById(R.id.hot_ques_cate_list);
        rightBtn = (ImageButton)findViewById(R.id.hot_ques_right_img);
        searchView = (EditCancel) findViewById(R.id.ques_search_iv);
        searchBtn = (Button) findViewById(R.id.go_for_search);

    }

    /**
     * Base-class hook that supplies the list the base activity works with.
     */
    @Override
    public OnTouchListListener getListView() {
        return quesCateList;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return null;
    }

    /**
     * Base-class hook; the search field is handed over as the extra view.
     */
    @Override
    public View getOtherView() {
        return searchView;
    }

    /**
     * The layout must contain every id that initView and onCreate look up, or the casts and
     * listener calls fail.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.support_cate;
    }

    /******************************内部类**********************************/
    //search 按钮
    class SearchBtnOnClick implements View.OnClickListener {

        /**
         * Repeats the Enter-key search logic; both paths must stay the same, including the
         * empty-query toast and hiding the keyboard.
         */
        @Override
        public void onClick(View v) {
            String key = searchView.getText().toString().trim();
            if (key.length() <= 0) {
                Toast.makeText(getApplicationContext(),R.string.input_key,Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                qCateAdapter.doSearchNew(key);
            }

        }
    }


}
