/*
 * Search entry screen that stacks two fragments in one container. The hot-key fragment shows
 * service tags and recent history; the record fragment shows autocomplete matches. The SearchView
 * autocomplete callback decides which fragment is visible, switching on whether any matches came
 * back. Clicking a record, hot key or tag opens SearchResultActivity with that text and the search
 * type. Record and hot-key clicks also store the text in the local search-record database on a
 * background thread. Tags and history load in onCreate and again on every onResume.
 */
package com.nordato.pointslife.android.search.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.SearchView;
import com.nordato.pointslife.android.search.domain.HotKeyBean;
import com.nordato.pointslife.android.search.domain.SearchRecordBean;
import com.nordato.pointslife.android.server.dao.ServiceTagsBiz;
import com.nordato.pointslife.android.server.domain.ServiceTagsBean;
import com.nordato.pointslife.db.SearchRecordSqlHelper;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.unit.Anim;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索模块
 */

public class SearchActivity extends QuaretoAbscractActivity implements SearchRecordFragment.OnSearchRecordClick, SearchHotKeyFragment.OnItemClick {
    /**
     * Fragment tags let findHotKeyFragment and findRecordFragment reuse fragments the manager
     * already holds after recreation, instead of adding duplicates.
     */
    private static final String         HOTKEY      		= "hotKey";
    private static final String         RECORDKEY      	= "recordkey";
    private ServiceTagsBiz tagBiz;
    private SearchView searchView;

    private SearchRecordFragment recordFragment;
    private SearchHotKeyFragment hotKeyFragment;
    private FragmentManager manager;
    /**
     * 搜索界面跳转
     * @param ctx
     */
    public static void callActivity(Context ctx) {
        Intent i = new Intent(ctx, SearchActivity.class);
        ctx.startActivity(i);
        // ctx must be an Activity, or this cast throws after the activity has already been
        // started.
        Anim.in((Activity) ctx);
    }
    /**
     * Search type read from the "type" extra. 0 is the default; 1, 2 and 3 each set their own hint
     * text in initView.
     */
    private int type = 0;//全部
    public static void callActivity(Context ctx, int type) {
        Intent i = new Intent(ctx, SearchActivity.class);
        i.putExtra("type", type);
        ctx.startActivity(i);
        Anim.in((Activity) ctx);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    /**
     * Lint's missing-super-call check is suppressed because onCreate calls the superclass's
     * onCreateNoTitle instead of super.onCreate.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        loadServiceTagsData();
        loadHistoryData();
    }

    private void loadHistoryData() {
        new Thread() {
            public void run() {
                // The database read runs off the main thread and asks for 9 records for the
                // current user's uid.
                final List<SearchRecordBean> data = SearchRecordSqlHelper.getInstance(Quareto.getContext()).getSearchRecordByCountSortByTime(Quareto.getMy().getUid(), 9);
                // The result is handed to the fragment on the UI thread, because views may only be
                // touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findHotKeyFragment().updateRecord(data);
                    }
                });
            }
        }.start();
    }

    private void loadServiceTagsData() {
        if(tagBiz == null) {
            tagBiz = new ServiceTagsBiz();
        }
        tagBiz.getTags(new ServiceTagsBiz.TagsDataCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the fragment receives null in place of a tag list.
                findHotKeyFragment().updateClassification(null);
            }

            @Override
            public void onResponse(ArrayList<ServiceTagsBean> response, int id) {
                findHotKeyFragment().updateClassification(response);
            }
        }, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchView != null) {
            searchView.notifyDataChange();
        }
        // onResume also runs right after onCreate, so the first start loads tags and history
        // twice. Later resumes, such as returning from the results screen, reload the history
        // shown.
        initData();
    }

    private void initListener() {
        searchView.setAutoCompleteCallBack(new SearchView.SearchKeyCallBack<SearchRecordBean>() {
            @Override
            public void onCallBack(final List<SearchRecordBean> data) {
                // Posted to the UI thread because fragment transactions and view updates must run
                // there. No matches shows the hot keys; any match shows the record list filled
                // with them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(data == null || data.size() == 0) {
                            showHotKey();
                        }else {
                            showRecord();
                            findRecordFragment().setData(data);
                        }
                    }
                });
            }
        }, Quareto.getMy().getUid());
        searchView.setRightButtonAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(SearchActivity.this);
            }
        });
    }

    private void initView() {
        type = getIntent().getIntExtra("type", 0);
        searchView   = (SearchView) findViewById(R.id.searchView);
        searchView.setSearchType(type);
        if (type == 1) {
            searchView.setHintText("找服务");
        } else if (type == 2) {
            searchView.setHintText("找需求");
        } else if (type == 3) {
            searchView.setHintText("找分享");
        }
        // Both lookups run during creation, so both fragments are added to search_fragment and the
        // manager field is set before showHotKey or showRecord can use it.
        recordFragment = findRecordFragment();
        hotKeyFragment = findHotKeyFragment();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void recordClickAction(SearchRecordBean item) {
        // A record click saves the key, opens the results with the current type, and puts the key
        // into the search box.
        add2Db(item.getSearchKey());
        SearchResultActivity.callActivity(this, item.getSearchKey(), type);
        Anim.in(this);
        searchView.setTextContent(item.getSearchKey());
    }

    @Override
    public void searchRecordClickAction(HotKeyBean item) {
        add2Db(item.getTitle());
        SearchResultActivity.callActivity(this, item.getTitle(), type);
        Anim.in(this);
        searchView.setTextContent(item.getTitle());
    }

    @Override
    public void hotTagsClickAction(ServiceTagsBean item) {
        // Unlike the other two click handlers, tag clicks are not written to the search history.
        SearchResultActivity.callActivity(this, item.getTitle(), type);
        Anim.in(this);
        searchView.setTextContent(item.getTitle());
    }

    /**
     * Lazy lookup in three steps: the cached field first, then the fragment manager by tag, and
     * only then a new fragment added to the container. commit is asynchronous, so the add takes
     * effect later.
     */
    private SearchHotKeyFragment findHotKeyFragment() {
        if(hotKeyFragment == null) {
            if(manager == null) {
                manager = getSupportFragmentManager();
            }
            hotKeyFragment = (SearchHotKeyFragment) manager.findFragmentByTag(HOTKEY);
            if(hotKeyFragment == null) {
                hotKeyFragment = SearchHotKeyFragment.newInstance();
                manager.beginTransaction().add(R.id.search_fragment, hotKeyFragment, HOTKEY).commit();
            }
        }
        return hotKeyFragment;
    }
    private SearchRecordFragment findRecordFragment() {
        if(recordFragment == null) {
            if(manager == null) {
                manager = getSupportFragmentManager();
            }
            recordFragment = (SearchRecordFragment) manager.findFragmentByTag(RECORDKEY);
            if(recordFragment == null) {
                recordFragment = SearchRecordFragment.newInstance(0);
                manager.beginTransaction().add(R.id.search_fragment, recordFragment, RECORDKEY).commit();
            }
        }
        return recordFragment;
    }

    private void add2Db(final String text) {
        // Empty keys are not recorded.
        if(!TextUtils.isEmpty(text)) {   //搜索关键字为空时不添加记录
            new Thread(){
                public void run(){
                    SearchRecordBean bean = new SearchRecordBean();
                    bean.setSearchKey(text);
                    bean.setCount(1);
                    bean.setUid(Quareto.getMy().getUid());
                    // Stored in whole seconds: for example, 1700000000123 ms becomes 1700000000.
                    bean.setUseTime((int) (System.currentTimeMillis()/1000));
                    SearchRecordSqlHelper.getInstance(SearchActivity.this).setSearchRecord(bean);
                }
            }.start();
        }
    }

    private void showHotKey() {
        // manager is read before the find calls in the argument list run, so it must already be
        // set by initView. commitAllowingStateLoss lets the switch go through even if it arrives
        // after the state was saved.
        manager.beginTransaction().hide(findRecordFragment()).show(findHotKeyFragment()).commitAllowingStateLoss();
    }

    private void showRecord() {
        manager.beginTransaction().hide(findHotKeyFragment()).show(findRecordFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database helper's connection when the screen is destroyed.
        SearchRecordSqlHelper.getInstance(this).close();
    }
}
