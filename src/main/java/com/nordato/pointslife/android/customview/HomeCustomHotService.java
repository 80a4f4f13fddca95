/*
 * Shows the home page's hottest services as a list that one request per refresh fills.
 * hotServiceOnRefresh asks GetServiceListBiz for up to 15 services for a tag and area. On a
 * non-empty reply the adapter gets the new list, the "more" button appears only when the page is
 * full, and the list block replaces the default background. Tapping a row opens that service's
 * detail page using the row's feed id. setMoreBtn must be called before the first non-empty reply
 * arrives, because the reply handler uses that view.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.adapter.HomeHotServiceAdapter;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.server.dao.GetServiceListBiz;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.util.ToastUtils;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * description：主页最热服务
 */

public class HomeCustomHotService extends LinearLayout {
    private static final String TAG = HomeCustomHotService.class.getSimpleName();

    private Context mContext;
    private View viewDefault;
    private LinearLayout home_custom_hot_service_rl_all;
    private CustomListView home_custom_hot_pull_refresh_list;
    /**
     * Shared by the adapter, the item click handler and the reply handler; each non-empty reply
     * replaces it as a whole.
     */
    private ArrayList<HomeFragmentServiceBean> listData = new ArrayList<>();
    private HomeHotServiceAdapter homeHotServiceAdapter;
    private GetServiceListBiz listBiz;
    private ListView listView;
    private TextView home_custom_hot_tv_all;
    private LinearLayout fragment_homepage_more;

    public HomeCustomHotService(Context context) {
        super(context);
        mContext = context;
        initView(context);
        initListener();
    }

    public HomeCustomHotService(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
        initListener();

    }

    public HomeCustomHotService(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        initListener();

    }

    private void initView(Context context) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.home_custom_hot_service, this);
        viewDefault = view.findViewById(R.id.home_custom_hot_default_share_bg);
        home_custom_hot_service_rl_all = (LinearLayout) view.findViewById(R.id.home_custom_hot_service_rl_all);
        home_custom_hot_pull_refresh_list = (CustomListView) view.findViewById(R.id.home_custom_hot_pull_refresh_list);
        // Light grey divider, two pixels high, between rows.
        home_custom_hot_pull_refresh_list.setDivider(new ColorDrawable(0xffdddddd));
        home_custom_hot_pull_refresh_list.setDividerHeight(2);
        homeHotServiceAdapter = new HomeHotServiceAdapter(context, listData);
        home_custom_hot_pull_refresh_list.setAdapter(homeHotServiceAdapter);
        //listView取消焦点问题
        home_custom_hot_pull_refresh_list.setFocusable(false);
    }


    private void initListener() {
        //item条目点击跳转到详情页
        home_custom_hot_pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listData directly, so the adapter's rows must be in listData's
                // order. The feed id is a string and must parse as an int, or parseInt throws.
                ActivityServiceDetail.callActivity(mContext, Integer.parseInt(listData.get(position).getFeed_id()), false, null, -1);

            }
        });
    }

    public void setAllClickListener(OnClickListener clickListener) {
        home_custom_hot_service_rl_all.setOnClickListener(clickListener);
    }

    /**
     * 获取全部推荐数据
     */
    private void initListData(int tagID, int areaID) {
        // The service client is created once, on first use, and reused for later refreshes.
        if (listBiz == null) {
            listBiz = new GetServiceListBiz();
        }
        // 15 is the requested page size; the reply handler compares against it to decide whether
        // more results may exist.
        listBiz.getFilterServiceList(15, tagID, areaID, "homePage", new GetServiceListBiz.RecommednServiceListCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a toast; the list keeps what it showed before.
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(ArrayList<HomeFragmentServiceBean> response, int id) {
                if (null != response && response.size() > 0) {
                    listData = response;
                    homeHotServiceAdapter.setListData(listData);
                    // Exactly 15 results shows the "more" button; fewer hides it, so 9 results
                    // give GONE.
                    if (listData.size() == 15) {
                        fragment_homepage_more.setVisibility(View.VISIBLE);
                    } else {
                        fragment_homepage_more.setVisibility(View.GONE);

                    }
                    home_custom_hot_service_rl_all.setVisibility(View.VISIBLE);
                    viewDefault.setVisibility(View.GONE);

                } else {
                    // On an empty or null response (an area with none) the list empties; the
                    // default background stays as it is.
                    Logger.e(TAG, "数据无效");
                    // Clears the list in place, then tells the adapter to redraw.
                    listData.clear();
                    homeHotServiceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 设置查看更多按钮
     */
    public void setMoreBtn(LinearLayout fragment_homepage_more) {
        // Stored for the reply handler, which shows or hides it on each non-empty reply.
        this.fragment_homepage_more = fragment_homepage_more;
    }

    /**
     * tagID and areaID pass through unchanged to the request.
     */
    public void hotServiceOnRefresh(int tagID, int areaID) {
        initListData(tagID, areaID);
    }

}
