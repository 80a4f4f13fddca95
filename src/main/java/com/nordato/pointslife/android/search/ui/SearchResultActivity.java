/*
 * Hosts one search result list, chosen by an integer type in the launch intent, which also carries
 * the search key. callActivity builds that intent. onCreate reads it; initView then puts the
 * matching fragment into R.id.search_fragment, and initListener wires up the search bar. Type 1
 * shows service results, 2 demand results and 3 posts. Any other value leaves the container empty.
 */
package com.nordato.pointslife.android.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.SearchView;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.unit.Anim;

public class SearchResultActivity extends QuaretoAbscractActivity {
    private static final String SEARCH_KEY = "searchKey";
    private SearchView searchView;
    private String searchKey;
    private int type;
    /**
     * All three fragment kinds are added under this one tag.
     */
    private String fragmentTag = "serviceFragment";

    public SearchResultActivity() {
    }

    /**
     * Callers pass the key and type here instead of building the intent, so the extras names stay
     * in one place.
     */
    public static void callActivity(Context ctx, String searchKey, int type) {
        Intent intent = new Intent();
        // A search of no list type (0, e.g. from AggregateActivity) opens the service search's result.
        intent.setClass(ctx, type == 0 ? ActivityServiceSearchResult.class : SearchResultActivity.class);
        intent.putExtra(SEARCH_KEY, searchKey);
        intent.putExtra("type", type);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // The intent must be read first, because initView picks the fragment from type and passes
        // it searchKey. initListener needs the searchView found in initView.
        getDataFromIntent();
        initView();
        initListener();
    }

    public void getDataFromIntent() {
        Intent i = this.getIntent();
        searchKey = i.getStringExtra(SEARCH_KEY);
        // A missing type reads as 0, which matches none of the branches in initView.
        type=i.getIntExtra("type",0);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    private void initListener() {

        searchView.setRightButtonAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button closes this screen and returns to ActivityHome.
                finish();
                Anim.exit(SearchResultActivity.this);
                Intent i = new Intent(SearchResultActivity.this, ActivityHome.class);
                // CLEAR_TOP finishes any activities stacked above an existing ActivityHome in the
                // task, so the user lands back on that instance.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        searchView.disableAndJump2Search(this);
        searchView.setTextContent(searchKey);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search;
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.searchView);
        if(type==1){
            SearchResultFragment serviceFragment=SearchResultFragment.newInstance(searchKey);
            getSupportFragmentManager().beginTransaction().replace(R.id.search_fragment, serviceFragment, fragmentTag).commit();
        }else if(type==2){
            DemandSearchResultFragment demandFragment=DemandSearchResultFragment.newInstance(searchKey);
            getSupportFragmentManager().beginTransaction().replace(R.id.search_fragment, demandFragment, fragmentTag).commit();
        }else if(type==3){ //帖子
            WeiboSearchResultFragment weiboFragment=WeiboSearchResultFragment.newInstance(searchKey);
            getSupportFragmentManager().beginTransaction().replace(R.id.search_fragment, weiboFragment, fragmentTag).commit();
        }

    }

}
