/*
 * Shows a paged list of demands loaded from the "DemandExt"/"demandList" service, with pull-down
 * to reload the first page and pull-up to append the next one. Two filter panels, one for
 * addresses and one for service tags, share one list area and are toggled by two tab labels, so at
 * most one panel is open after either tab is clicked. The panels' callbacks only record their
 * selections in fields (service_category, homeAddressList and two change flags). The confirm
 * button then closes the panels and reloads from the first page with those filters. Service tags
 * are fetched separately, and a retry row is shown if that request fails.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.HomeDemandListAdapter;
import com.nordato.pointslife.android.demand.manager.AdapterDemandService;
import com.nordato.pointslife.android.demand.manager.OnDemandAdapterListener;
import com.nordato.pointslife.entity.DemandServiceTagEntity;
import com.nordato.pointslife.entity.TouristDemandEntity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.widget.FilterAddressNoLocattionView;
import com.nordato.pointslife.widget.PreViewGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 类： HomeDemandFragment
 * 介绍： 首页需求模块
 */

public class HomeDemandFragment extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener {

    // 需求列表和适配器
    private PullToRefreshListView home_nearpeople_PullToRefreshListView;
    /**
     * Wraps the same demandList instance the fragment mutates, so adding to or clearing that list
     * followed by notifyDataSetChanged is what redraws the rows.
     */
    private HomeDemandListAdapter demandListAdpater;
    protected ListView listView;
    // 需求列表数据
    private ArrayList<TouristDemandEntity.DataBean> demandList = new ArrayList<>();

    // 需求列表和筛选切换控件
    private TextView home_demand_fragment_tv_all;
    private TextView home_demand_fragment_tv_filtrate;
    private LinearLayout home_nearpeople_ll_all;

    // 筛选view
    private RelativeLayout home_demand_rl_filter;
    private TextView home_demand_tv_filter_sure;
    private TextView home_demand_tv_filter_clear;
    private PreViewGridView home_demand_filterte_pregridView;
    private View home_demand_fragment_filterte_view;
    private AdapterDemandService demandAdapter;
    private LinearLayout ll_refresh;

    /**
     * Each chosen id is followed by a comma, e.g. "3,7,"; getDemandList strips the trailing comma,
     * and an empty string means no tag filter is sent.
     */
    private String service_category = "";       //选中的服务标签id，逗号分隔

    // 列表可见第一条位置
    private int firstVisibleItem = 0;
    /**
     * Id of the last item of the most recently loaded non-empty page, sent as max_id when pulling
     * up; it stays null until such a page has arrived.
     */
    private String demand_id;                   //需求Id

    /**
     * City ids chosen in the address panel, joined with commas into the city_id parameter; an
     * empty list sends no city filter.
     */
    private ArrayList<Integer> homeAddressList = new ArrayList<>();
    /**
     * These two flags record whether the tag filter and the address filter currently have a
     * selection; changeFilterColor reads them to colour the tab labels.
     */
    private boolean demandLabelIsChange;
    private boolean demandAddressIsChange;
    private SmallDialog smallDialog;
    // 上下箭头
    private Drawable drawableDown;
    private Drawable drawableUp;

    /**
     * Makes the address panel call resetData only on the first click of the address tab, not on
     * later clicks.
     */
    private boolean isFirstClickAdressFliter = true;
    public FilterAddressNoLocattionView addressView;

    @Override
    public int setLayoutId() {
        return R.layout.home_demand_fragment;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        // Shown at the start of every getDemandList call and dismissed in both its error and
        // response callbacks.
        smallDialog = new SmallDialog(getActivity(), "请稍等");

        home_demand_fragment_tv_all = (TextView) findViewById(R.id.home_demand_fragment_tv_all);
        home_demand_fragment_tv_filtrate = (TextView) findViewById(R.id.home_demand_fragment_tv_filtrate);
        home_nearpeople_ll_all = (LinearLayout) findViewById(R.id.home_nearpeople_ll_all);

        // 初始化需求列表
        home_nearpeople_PullToRefreshListView = (PullToRefreshListView) findViewById(R.id.home_nearpeople_PullToRefreshListView);
        // BOTH enables pull-down and pull-up, which the library routes to onPullDownToRefresh and
        // onPullUpToRefresh on this fragment.
        home_nearpeople_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        home_nearpeople_PullToRefreshListView.setOnRefreshListener(this);

        listView = home_nearpeople_PullToRefreshListView.getRefreshableView();
        // Gives the list a one-pixel opaque light grey divider between rows.
        listView.setDivider(new ColorDrawable(0xFFDDDDDD)); // 一个抽象类，子类有ColorDrawable
        listView.setDividerHeight(1);
        listView.setOnScrollListener(this);
        demandListAdpater = new HomeDemandListAdapter(getActivity(), demandList);
        listView.setAdapter(demandListAdpater);


        // 筛选
        home_demand_rl_filter = (RelativeLayout) findViewById(R.id.home_demand_rl_filter);
        home_demand_tv_filter_sure = (TextView) findViewById(R.id.home_demand_tv_filter_sure);
        home_demand_tv_filter_clear = (TextView) findViewById(R.id.home_demand_tv_filter_clear);

        home_demand_fragment_filterte_view = findViewById(R.id.home_demand_fragment_filterte_view);
        home_demand_filterte_pregridView = (PreViewGridView) home_demand_fragment_filterte_view.findViewById(R.id.home_demand_filterte_pregridView);
        ll_refresh = (LinearLayout) home_demand_fragment_filterte_view.findViewById(R.id.ll_refresh);

        demandAdapter = new AdapterDemandService(getActivity());
        // The callback receives the whole checked list each time and rebuilds service_category
        // from scratch, so unchecking drops ids. For example, tags with ids 3 and 7 give "3,7,",
        // and an empty list leaves "" and clears the flag.
        demandAdapter.setOnDemandAdapterListener(new OnDemandAdapterListener() {
            @Override
            public void serviceCheckedCallback(List<DemandServiceTagEntity.ServiceTag> tags) {
                service_category = "";
                if (tags.size() != 0) {
                    demandLabelIsChange = true;
                    for (int i = 0; i < tags.size(); i++) {
                        service_category += tags.get(i).getUu_service_category_id() + ",";
                    }
                } else {
                    demandLabelIsChange = false;
                }

            }
        });
        home_demand_filterte_pregridView.setAdapter(demandAdapter);

        drawableDown = getResources().getDrawable(R.drawable.arrow_down_filter);
        // setCompoundDrawables draws a drawable using the bounds already set on it, so the arrows
        // need their bounds sized to their minimum dimensions before the tab labels use them.
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
        drawableUp = getResources().getDrawable(R.drawable.arrow_up_filter);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());

        addressView = (FilterAddressNoLocattionView)findViewById(R.id.home_demand_fragment_filterte_address);
        // Replaces homeAddressList with the panel's list and sets the address flag from whether
        // that list is empty.
        addressView.setiAddressSelect(new FilterAddressNoLocattionView.addressSelectInterface() {
            @Override
            public void selectAddress(ArrayList<Integer> listAddress) {
                homeAddressList = listAddress;
                if (listAddress.size() == 0) {
                    demandAddressIsChange = false;
                } else {
                    demandAddressIsChange = true;
                }
            }
        });

        // Loads the first page of demands and the tag list as soon as the views are ready.
        getDemandList(true);
        getDemandServiceTags();
    }

    @Override
    public void initListener() {
        // The retry row, shown after a failed tag request, simply repeats that request.
        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDemandServiceTags();
            }
        });

        // Toggles the address panel. Opening it hides the list container, shows the confirm/clear
        // bar and turns the address arrow up. Closing it restores the list and down arrows, and
        // changeFilterColor then sets each label's colour from its filter flag. The tag panel is
        // hidden in both cases, so the two panels never stay open together.
        home_demand_fragment_tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirstClickAdressFliter) {
                    addressView.resetData();
                    isFirstClickAdressFliter = false;
                }
                if (addressView.getVisibility() == View.GONE) {
                    addressView.setVisibility(View.VISIBLE);
                    home_nearpeople_ll_all.setVisibility(View.GONE);
                    home_demand_rl_filter.setVisibility(View.VISIBLE);
                    home_demand_fragment_tv_filtrate.setCompoundDrawables(null, null, drawableDown, null);
                    home_demand_fragment_tv_filtrate.setTextColor(getResources().getColor(R.color.black));
                    home_demand_fragment_tv_all.setCompoundDrawables(null, null, drawableUp, null);
                    home_demand_fragment_tv_all.setTextColor(getResources().getColor(R.color.msy_color));
                } else {
                    addressView.setVisibility(View.GONE);
                    home_nearpeople_ll_all.setVisibility(View.VISIBLE);
                    home_demand_rl_filter.setVisibility(View.GONE);
                    home_demand_fragment_tv_filtrate.setCompoundDrawables(null, null, drawableDown, null);
                    home_demand_fragment_tv_all.setCompoundDrawables(null, null, drawableDown, null);
                    changeFilterColor();
                }

                home_demand_fragment_filterte_view.setVisibility(View.GONE);
            }
        });

        // Mirror of the address tab for the tag panel; the address panel is hidden afterwards for
        // the same reason.
        home_demand_fragment_tv_filtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (home_demand_fragment_filterte_view.getVisibility() == View.GONE) {
                    home_nearpeople_ll_all.setVisibility(View.GONE);
                    home_demand_fragment_filterte_view.setVisibility(View.VISIBLE);
                    home_demand_rl_filter.setVisibility(View.VISIBLE);
                    home_demand_fragment_tv_filtrate.setCompoundDrawables(null, null, drawableUp, null);
                    home_demand_fragment_tv_filtrate.setTextColor(getResources().getColor(R.color.msy_color));
                    home_demand_fragment_tv_all.setCompoundDrawables(null, null, drawableDown, null);
                    home_demand_fragment_tv_all.setTextColor(getResources().getColor(R.color.black));
                } else {
                    home_nearpeople_ll_all.setVisibility(View.VISIBLE);
                    home_demand_fragment_filterte_view.setVisibility(View.GONE);
                    home_demand_rl_filter.setVisibility(View.GONE);
                    home_demand_fragment_tv_filtrate.setCompoundDrawables(null, null, drawableDown, null);
                    home_demand_fragment_tv_all.setCompoundDrawables(null, null, drawableDown, null);
                    changeFilterColor();

                }

                addressView.setVisibility(View.GONE);
            }
        });

        // Closes both panels and sets both labels to black and arrow-down. It then reloads from
        // the first page with the current filters. changeFilterColor runs last so that labels with
        // an active filter get their highlight back over the black.
        home_demand_tv_filter_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home_nearpeople_ll_all.setVisibility(View.VISIBLE);
                home_demand_fragment_filterte_view.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
                home_demand_rl_filter.setVisibility(View.GONE);
                home_demand_fragment_tv_filtrate.setCompoundDrawables(null, null, drawableDown, null);
                home_demand_fragment_tv_filtrate.setTextColor(getResources().getColor(R.color.black));
                home_demand_fragment_tv_all.setCompoundDrawables(null, null, drawableDown, null);
                home_demand_fragment_tv_all.setTextColor(getResources().getColor(R.color.black));
                getDemandList(true);
                changeFilterColor();
            }
        });

        // Clears the selections in both panels and in this fragment's state. The list is not
        // reloaded here; it only changes when confirm is pressed, and the panel stays open.
        home_demand_tv_filter_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demandAdapter.clearChecked();
                addressView.selectClear();
                homeAddressList.clear();
                service_category = "";
                demandAddressIsChange = false;
                demandLabelIsChange = false;
            }
        });
    }

    /**
     * Highlights each tab label when its filter has a selection and makes it black otherwise,
     * leaving the arrows untouched.
     */
    private void changeFilterColor() {

        if (demandAddressIsChange) {
            home_demand_fragment_tv_all.setTextColor(getResources().getColor(R.color.msy_color));
        } else {
            home_demand_fragment_tv_all.setTextColor(getResources().getColor(R.color.black));
        }

        if (demandLabelIsChange) {
            home_demand_fragment_tv_filtrate.setTextColor(getResources().getColor(R.color.msy_color));
        } else {
            home_demand_fragment_tv_filtrate.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Builds the request parameters from the current filters and paging state. isRefresh chooses
     * between replacing the list with the first page and appending the page after demand_id.
     */
    public void getDemandList(final boolean isRefresh) {
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        // Removes the trailing comma left by the tag callback, e.g. "3,7," becomes "3,7".
        if (!"".equals(service_category)) {
            params.put("service_category", service_category.substring(0, service_category.length() - 1));
        }
        // A max_id of "0" asks for the first page; otherwise the id of the last loaded item marks
        // where the next page starts.
        if (isRefresh) {
            params.put("max_id", "0");
        } else {
            params.put("max_id", demand_id);
        }

        // Joins the city ids with commas and drops the last one, e.g. [10, 12] gives "10,12".
        int addressListSize = homeAddressList.size();
        if (addressListSize != 0) {
            String strAddress = "";
            for (int i = 0; i < addressListSize; i++) {
                strAddress += String.valueOf(homeAddressList.get(i)) + ",";
            }
            params.put("city_id", strAddress.substring(0,strAddress.length()-1));
        }
        // count and type are the same fixed values on every request.
        params.put("count", "20");
        params.put("type", "1");
        OkHttpHelper.getInstance().postHttps("DemandExt", "demandList", null, params, new
                StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Posts the end of the refresh animation to the main looper instead of
                        // calling it inline, then dismisses the dialog; the list itself is left as
                        // it was.
                        new Handler().post(new Runnable() {
                            public void run() {
                                home_nearpeople_PullToRefreshListView.onRefreshComplete();
                            }
                        });
                        smallDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only a status of 1 changes the list; any other status leaves the rows as
                        // they were. A refresh whose data is null or empty still clears the list,
                        // but demand_id keeps its old value.
                        home_nearpeople_PullToRefreshListView.onRefreshComplete();

                        Gson gson = new Gson();
                        TouristDemandEntity demandEntity = gson.fromJson(response, TouristDemandEntity.class);
                        smallDialog.dismiss();
                        if (demandEntity.getStatus() == 1) {
                            if (isRefresh) {
                                demandList.clear();
                            }
                            int size;
                            if (demandEntity.getData() == null) {
                                size = 0;
                            } else {
                                size = demandEntity.getData().size();
                            }
                            if (size != 0) {
                                TouristDemandEntity.DataBean demandEntityData;
                                for (int j = 0; j < size; j++) {
                                    demandEntityData = demandEntity.getData().get(j);
                                    demandList.add(demandEntityData);
                                }
                                // Remembers the last item's id so the next pull-up continues after
                                // it.
                                demand_id = demandEntity.getData().get(size - 1).getDemand_id();
                            }
                            demandListAdpater.notifyDataSetChanged();
                        }
                    }
                });
    }


    // 获取需求的服务标签
    public void getDemandServiceTags() {

        // Fetches the service tags with no parameters; the result fills the tag grid's adapter.
        OkHttpHelper.getInstance().postHttps("DemandExt", "getDemandServiceLabel", null, null, new
                StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the retry row becomes visible, and ll_refresh's click
                        // listener can request the tags again.
                        ll_refresh.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The retry row is hidden on any response, even one that turns out empty
                        // or has a status other than 1.
                        ll_refresh.setVisibility(View.GONE);

                        if (StringUtil.isNotEmpty(response)) {
                            Gson gson = new Gson();
                            DemandServiceTagEntity demandServiceTag = gson.fromJson
                                    (response, DemandServiceTagEntity.class);
                            if (demandServiceTag.getStatus() == 1) {
                                demandAdapter.setServiceTags(demandServiceTag.getData());
                                demandAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<android.widget.ListView> refreshView) {
        // Ends the pull-down spinner on the next loop pass, then starts a first-page reload, so
        // the modal dialog rather than the spinner shows progress.
        new Handler().post(new Runnable() {
            public void run() {
                home_nearpeople_PullToRefreshListView.onRefreshComplete();
            }
        });
        getDemandList(true);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<android.widget.ListView> refreshView) {
        // Appends the page that follows demand_id to the current list.
        getDemandList(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_IDLE) {
            if (firstVisibleItem <= 1) {
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        // Keeps the index of the first visible row for onScrollStateChanged to read.
        this.firstVisibleItem = firstVisibleItem;
    }

    public interface FilterDemandSelectInterFace {
        void resetData();

        void selectClear();
    }

    /**
     * Closes whichever filter panel is open and restores the list and down arrows, recolouring the
     * labels from their filter flags; when both panels are already hidden nothing changes.
     */
    public void setViewGone() {

        if (addressView.getVisibility() == View.VISIBLE) {
            addressView.setVisibility(View.GONE);
            home_nearpeople_ll_all.setVisibility(View.VISIBLE);
            home_demand_rl_filter.setVisibility(View.GONE);
            home_demand_fragment_tv_filtrate.setCompoundDrawables(null, null, drawableDown, null);
            home_demand_fragment_tv_all.setCompoundDrawables(null, null, drawableDown, null);
            changeFilterColor();

        }

        if (home_demand_fragment_filterte_view.getVisibility() == View.VISIBLE) {
            home_nearpeople_ll_all.setVisibility(View.VISIBLE);
            home_demand_fragment_filterte_view.setVisibility(View.GONE);
            home_demand_rl_filter.setVisibility(View.GONE);
            home_demand_fragment_tv_filtrate.setCompoundDrawables(null, null, drawableDown, null);
            home_demand_fragment_tv_all.setCompoundDrawables(null, null, drawableDown, null);
            changeFilterColor();
        }
    }

}
