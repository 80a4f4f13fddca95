/*
 * Shows a paged list of the users who dug one feed item, identified by the feed_id extra. A
 * pull-down calls getDigDetailList(true) to reload from the start, and a pull-up calls it with
 * false to load the next page. The next page uses the id of the last cached entry as its max_id
 * cursor. The request callback collects results in cacheDiggDetailList, then a Handler message
 * copies the cache into mDiggDetailList, the list the adapter displays, and refreshes the view.
 * Tapping a row opens that user's profile.
 */
package com.nordato.pointslife.android.server.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.adapters.DiggDetailListAdpater;
import com.nordato.pointslife.android.server.dao.RequestGetDiggDetailList;
import com.nordato.pointslife.android.server.domain.UserInfoBean;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DiggDetailListActivity extends QuaretoAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    private PullToRefreshListView digg_detail_list_pulltorefresh=null;
    private ListView diggDetailListView;
    private ImageView iv_back;

    /**
     * Every entry loaded so far across pages. It is cleared only on a full refresh.
     */
    private ArrayList<UserInfoBean> cacheDiggDetailList = new ArrayList<UserInfoBean>();

    private DiggDetailListAdpater diggDetailListAdpater = null;
    public static String FEED_ID = "feed_id";
    private int feedID = 0;
    private SmallDialog smallDialog;
    /**
     * Paging cursor sent with each request: 0 for the first page, otherwise the id of the last
     * cached entry.
     */
    private int max_id=0;

    private void initView() {
    	smallDialog = new SmallDialog(this, "请稍候..");
        digg_detail_list_pulltorefresh= (PullToRefreshListView) findViewById(R.id.digg_detail_list_pulltorefresh);
        digg_detail_list_pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
		digg_detail_list_pulltorefresh.setOnRefreshListener(this);
        diggDetailListView = digg_detail_list_pulltorefresh.getRefreshableView();
        diggDetailListView.setDivider(new ColorDrawable(0xffdddddd));
        diggDetailListView.setDividerHeight(1);

        // mDiggDetailList is created by its field initializer before onCreate runs, so the adapter
        // receives a non-null list. Later updates change that same list in place.
        diggDetailListAdpater=new DiggDetailListAdpater(DiggDetailListActivity.this,mDiggDetailList);
        diggDetailListView.setAdapter(diggDetailListAdpater);
        diggDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position,
										long arg3) {
				Intent intent=new Intent(DiggDetailListActivity.this, ActivityUserInfo_2.class);
				// The row position is reduced by 1 before indexing, because the first position is
				// counted before the data rows. The uid string must parse as an int, or this
				// throws NumberFormatException.
				intent.putExtra("uid", Integer.parseInt(mDiggDetailList.get(position-1).getUid()));
				startActivity(intent);
			}
		});
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DiggDetailListActivity.this.finish();
            }
        });
    }

    private  void getDigDetailList(final boolean isRefrsh){
        smallDialog.show();
        // A refresh, or an empty cache, restarts from cursor 0. Otherwise the last cached entry's
        // id, which must be numeric, becomes the cursor.
        if(isRefrsh || cacheDiggDetailList.isEmpty()){
            max_id = 0 ;
        }else{
            max_id = Integer.parseInt(cacheDiggDetailList.get(cacheDiggDetailList.size()-1).getId());
        }
        new RequestGetDiggDetailList(this, max_id, feedID, new requestCallBack() {

            @Override
            public void onSuccess(ArrayList<UserInfoBean> diggDetailList) {
                // The pull indicator is stopped on both success and failure, so the list never
                // stays stuck in its refreshing state.
                digg_detail_list_pulltorefresh.onRefreshComplete();
                if(isRefrsh){
                    // Old pages are dropped only on a refresh, so a refresh replaces the list
                    // while a pull-up extends it.
                    cacheDiggDetailList.clear();
                }
                // The received list is appended to the cache, so the handler shows every loaded
                // page, and the next cursor comes from the last cached item.
                cacheDiggDetailList.addAll(diggDetailList);
                //发送消息加载数据
                mhHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(String info) {
                digg_detail_list_pulltorefresh.onRefreshComplete();
                smallDialog.dismiss();
            }
        });
    }

    private ArrayList<UserInfoBean> mDiggDetailList=new ArrayList<UserInfoBean>();

    /**
     * Message 1 copies the cache into the displayed list, then notifies the adapter. It also
     * closes the waiting dialog opened in getDigDetailList.
     */
    private Handler mhHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	smallDialog.dismiss();
                    int size=cacheDiggDetailList.size();
                    // The displayed list is rebuilt in place instead of replaced, so the adapter
                    // keeps its reference to the same list object.
                    mDiggDetailList.clear();
                    for(int i=0;i<size;i++){
                        mDiggDetailList.add(cacheDiggDetailList.get(i));
                    }
                    diggDetailListAdpater.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Starts the screen for one feed. The id is stored under FEED_ID and read by initIntentData.
     */
    public static void callActivity(Context mContext,int feed_id) {
        Intent i= new Intent();
        i.putExtra(FEED_ID, feed_id);
        i.setClass(mContext, DiggDetailListActivity.class);
        mContext.startActivity(i);
    }

	@Override
    public  void  onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initIntentData();
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_digg_detail_list;
    }

    public interface requestCallBack{
        void onSuccess(ArrayList<UserInfoBean> diggDetailList);
        void onFailure(String info);
    }

    @Override
    public  void  onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getDigDetailList(true);
    }

    @Override
    public  void  onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getDigDetailList(false);
    }

    private void initIntentData() {
        // A missing extra gives feed id 0, and the first page is requested right away as a
        // refresh.
        feedID = this.getIntent().getIntExtra(FEED_ID, 0);
        getDigDetailList(true);
    }
}
