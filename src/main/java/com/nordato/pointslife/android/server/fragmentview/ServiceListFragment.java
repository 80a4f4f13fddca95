/*
 * Shows a paged list of service entries below two list headers: a banner carousel with a
 * horizontal row of level-one tag tabs, and a filter bar with area or distance, tag and sort
 * buttons. A second copy of the filter bar floats over the list once the list scrolls past the
 * headers. The filters live in fields such as selectedTagId, areaID, distance, the coordinates and
 * smart_sort. Tab clicks, the sort drop-down and EventBus events change them, then call
 * getFilterServiceList, whose callback appends each page to listData and keeps the last feed id in
 * maxID as the cursor for the next page. onCreate reads the arguments before init builds the
 * views, and initData then requests banner data, tags and, unless a tag was preselected, the first
 * page; with a preselected tag, TagsCallback makes that first request once the tags arrive.
 */
package com.nordato.pointslife.android.server.fragmentview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.Banner;
import com.nordato.pointslife.android.customview.CustomFilterTag;
import com.nordato.pointslife.android.customview.CustomSwipeRefreshLayout;
import com.nordato.pointslife.android.customview.SwpipeListViewOnScrollListener;
import com.nordato.pointslife.android.homepage.Bean.EventBusBean;
import com.nordato.pointslife.android.homepage.Bean.EventBusInsDelList;
import com.nordato.pointslife.android.homepage.Bean.HomeCarouselBean;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.homepage.Bean.SelectAddressBean;
import com.nordato.pointslife.android.homepage.Bean.SelectTagBean;
import com.nordato.pointslife.android.homepage.FragmentHomeAddressActivity;
import com.nordato.pointslife.android.server.adapters.ServiceListFragmentAdapter;
import com.nordato.pointslife.android.server.adapters.ServiceTabsAdapter;
import com.nordato.pointslife.android.server.dao.GetServiceListBiz;
import com.nordato.pointslife.android.server.dao.PollingDataBiz;
import com.nordato.pointslife.android.server.dao.ServiceTagsBiz;
import com.nordato.pointslife.android.server.domain.ServiceTagsBean;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.android.widget.DropDownPop;
import com.nordato.pointslife.android.widget.PopShowType;
import com.nordato.pointslife.android.widget.adapter.PopupAdapter;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.android.video.ActivityVideoDetail;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页生活服务列表
 */
public class ServiceListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PullToRefreshBase.OnRefreshListener2 {


    /**
     * Used as the log tag and also passed as the caller value to every FragmentHomeAddressActivity
     * call.
     */
    private static final String TAG = ServiceListFragment.class.getSimpleName();
    /**
     * 获取服务类型id
     */
    public static final String KEY_TAG_ID = "tag_id";
    /**
     * Holds a level-one tag id as a string; TagsCallback compares it with each fetched tag id
     * using equals.
     */
    public static final String KEY_EXT_TAG_ID = "external_tag_id";
    public static final String KEY_TAG_NAME = "tag_name";
    public static final String KEY_ADDRESS_NAME = "address_name";
    public static final String KEY_ADDRESS_CODE = "address_code";
    /**
     * Holds a ServiceTagsBean as JSON; initArgument parses it with Gson and logs, rather than
     * throws, on malformed input.
     */
    public static final String KEY_EXT_TAGS_INFO = "externalTagsInfo";


    /**
     * Shown as the left filter text; the address event handler can set it to null, and
     * TextUtils.isEmpty treats that the same as empty.
     */
    private String addressName = "";
    private String tagName = "";

    /**
     * 每页加载数量
     **/
    public static int count = 20;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private DropDownPop pop;
    private int width;
    private LayoutInflater inflate;
    private ServiceListFragmentAdapter serviceListAdapter;
    private LinearLayout fragment_service_ll_ads;
    private LinearLayout.LayoutParams param;

    private ServiceTabsAdapter levelOneTabsAdapter = new ServiceTabsAdapter();
    private CustomFilterTag customFilterTag;
    private CustomFilterTag customFilterTagFloat;
    private Context mContext;

    /**
     * Set when a sort option is picked. The next list response jumps to position 2, the filter-bar
     * header, and then clears the flag.
     */
    private boolean fly2Top;

    /**
     * Index 0 is drawn on the sort button while the drop-down is closed, index 1 while it is open.
     */
    private Drawable[] tag_bg = new Drawable[2];
    private int normalColor;//正常状态的颜色
    private int selectedColor;//选中之后的颜色

    /**
     * 自定义下拉刷新控件
     */
    private CustomSwipeRefreshLayout refresh_layout;

    private Banner homepage_banner;//轮播池
    private SmallDialog smallDialog;//默认是转圈的一个加载布局
    /**
     * 商户服务列表
     */
    private ArrayList<HomeFragmentServiceBean> listData = new ArrayList<>();


    /**
     * 默认标签tab
     */
    private int selectedTagId = -1;
    /**
     * -1 means no area filter; a value above 0 makes the left button open the picker by city, and
     * any value up to 0 shows the fixed left label.
     */
    private int areaID = -1;
    /**
     * Paging cursor sent with each request: 0 for a first page, otherwise the feed id of the last
     * loaded entry.
     */
    private int maxID = 0;
    /**
     * Static, so every instance sends the same value; it is passed to the request unchanged.
     */
    public static String from = "";
    /**
     * distance, latitude and longitude are empty at first and may be set to null by the address
     * handler; all three are passed to the request as they are.
     */
    private String distance = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * Null until a sort option is picked; it then holds that option's display text, which is what
     * the request sends.
     */
    private String smart_sort;
    /**
     * True makes the next getFilterServiceList clear listData and reset maxID to 0; false, set
     * only by pull-up, keeps both so the response is appended.
     */
    private boolean isRefresh = true;

    /**
     * Parsed once from the arguments and never cleared, so initData skips the direct load and
     * TagsCallback reapplies this tab each time the view is built.
     */
    private ServiceTagsBean externalLevelOneTag;
    /**
     * The tab last tapped or resolved; initData clears it, and TagsCallback.onResponse clears it
     * again after using it, so the tag button then falls back to selectedTagId.
     */
    private ServiceTagsBean selectedLevelOneTag;
    /**
     * 当直接选择Tag时候，分配的唯一ID
     */
    private String extTagId;

    /**
     * 工厂方法
     *
     * @param tagId       服务分类id
     * @param tagName     服务分类name
     * @param addressCode 地区id号 0代表全国
     * @param addressName 地区名字
     */
    public static ServiceListFragment newInstance(String tagId, String tagName, String addressCode, String addressName) {
        // tagId and addressCode must be empty, null or an integer string, because initArgument
        // runs Integer.parseInt on them and onCreate would throw otherwise.
        ServiceListFragment fragmentService = new ServiceListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG_ID, tagId);
        args.putString(KEY_TAG_NAME, tagName);
        args.putString(KEY_ADDRESS_CODE, addressCode);
        args.putString(KEY_ADDRESS_NAME, addressName);
        fragmentService.setArguments(args);
        return fragmentService;
    }

    /**
     * With this argument, initData does not load the list; TagsCallback loads it once the tags
     * arrive. If the JSON fails to parse, the field stays null and initData loads the list
     * directly.
     */
    public static ServiceListFragment newInstanceByTag(String LevelOneTags) {
        ServiceListFragment fragmentService = new ServiceListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EXT_TAGS_INFO, LevelOneTags);
        fragmentService.setArguments(args);
        return fragmentService;
    }

    /**
     * The list load is left to TagsCallback, whether or not the id matches a fetched tab.
     */
    public static ServiceListFragment newInstanceByTagId(String extTagId) {
        ServiceListFragment fragmentService = new ServiceListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EXT_TAG_ID, extTagId);
        fragmentService.setArguments(args);
        return fragmentService;
    }

    /**
     * Same as the single-argument form, plus an area; code must be an integer string.
     */
    public static ServiceListFragment newInstanceByTagId(String extTagId, String code, String addressName) {
        ServiceListFragment fragmentService = new ServiceListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EXT_TAG_ID, extTagId);
        args.putString(KEY_ADDRESS_CODE, code);
        args.putString(KEY_ADDRESS_NAME, addressName);
        fragmentService.setArguments(args);
        return fragmentService;
    }


    //设置Fragment渲染的布局
    @Override
    public int setLayoutId() {
        return R.layout.fragment_service;
    }

    private ServiceTagsBiz tagBiz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because the click listeners and the picker launches use this context.
        mContext = this.getActivity();
        initArgument();
        // Registered here, and again in init when the view is rebuilt. Unregistered in
        // onDestroyView. The handlers write to the filter bars and the list.
        EventBus.getDefault().register(this);
        // Bounds are set here because setCompoundDrawables draws a drawable within its current
        // bounds, and these drawables are later passed to that method.
        Drawable zan = getResources().getDrawable(R.mipmap.tag_normal);
        zan.setBounds(0, 0, zan.getIntrinsicWidth(), zan.getMinimumHeight());
        tag_bg[0] = zan;
        Drawable unzan = getResources().getDrawable(R.mipmap.tag_hover);
        unzan.setBounds(0, 0, unzan.getIntrinsicWidth(), unzan.getMinimumHeight());
        tag_bg[1] = unzan;

        //设置顶部的标签广告布局大小

        width = DisplayUtil.getScreenWidth();
        // Used to inflate the first list header in setListHead.
        inflate = LayoutInflater.from(mContext);

        // Applied to the sort text while the drop-down is open and restored by its dismiss
        // listener.
        selectedColor = getResources().getColor(R.color.msy_theme_color);
        normalColor = getResources().getColor(R.color.black);

    }


    @Override
    protected void init(View rootView) {
        // initView must run first because the listeners attach to views it creates, and initData
        // needs the adapter, the dialog and the banner to exist before any callback fires.
        initView(rootView);
        initListener();
        initData();
        // Guarded because greenrobot EventBus throws when the same subscriber registers twice, and
        // onCreate has already registered on the first build.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView(View rootView) {
        // One dialog is shown for every list request and dismissed by both list callbacks.
        smallDialog = new SmallDialog(getActivity(), "请稍候...");
        refresh_layout = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.fragment_service_refresh_layout);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_service_PullToRefreshListView);
        // Headers, adapter and dividers all go on the inner ListView, not on the pull-to-refresh
        // wrapper.
        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        initServiceList();
        setListHead();
        initFloatView();
        // Must follow setListHead, since initBanner gives the banner the param that setListHead
        // creates.
        homepage_banner = initBanner();
    }

    private void initArgument() {
        // getArguments is assumed non-null; every factory method sets a Bundle, even if some keys
        // are absent.
        String tempTagId = getArguments().getString(KEY_TAG_ID);
        String tempExtTagInfo = getArguments().getString(KEY_EXT_TAGS_INFO);
        String tempAdressCode = getArguments().getString(KEY_ADDRESS_CODE);
        if (!TextUtils.isEmpty(tempTagId)) {
            selectedTagId = Integer.parseInt(tempTagId);
        }
        if (!TextUtils.isEmpty(tempAdressCode)) {
            areaID = Integer.parseInt(tempAdressCode);
        }
        if (!TextUtils.isEmpty(tempExtTagInfo)) {
            try {
                externalLevelOneTag = new Gson().fromJson(tempExtTagInfo, ServiceTagsBean.class);
            } catch (JsonSyntaxException e) {
                Logger.e(TAG, "", e);
            }
        }
        tagName = getArguments().getString(KEY_TAG_NAME);
        addressName = getArguments().getString(KEY_ADDRESS_NAME);
        extTagId = getArguments().getString(KEY_EXT_TAG_ID);
    }

    private void initFloatView() {
        // The floating bar gets the same listeners and initial labels as the header bar through
        // initTagLevelTwo, and stays hidden until the scroll listener shows it.
        customFilterTagFloat = (CustomFilterTag) rootView.findViewById(R.id.service_list_tag_float);
        initTagLevelTwo(customFilterTagFloat);
        customFilterTagFloat.setVisibility(View.GONE);
    }

    private void initServiceList() {
        // Only pull-up is enabled on this view; pull-down refresh comes from refresh_layout, which
        // is why onPullDownToRefresh is empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        serviceListAdapter = new ServiceListFragmentAdapter(getActivity());
        /*单击重新请求数据*/
        serviceListAdapter.setOnEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFilterServiceList();
            }
        });
        listView.setDividerHeight(0);
        listView.setAdapter(serviceListAdapter);
    }

    private void setListHead() {
        listView.setHeaderDividersEnabled(false);
        /**布局广告页面**/
        View headView = inflate.inflate(R.layout.fragment_service_list_head, null);
        fragment_service_ll_ads = (LinearLayout) headView.findViewById(R.id.fragment_service_ll_ads);
        //设置轮播池的宽和高
        param = new LinearLayout.LayoutParams(width, width / 5 * 2);
        fragment_service_ll_ads.setLayoutParams(param);
        initTagLevelOne(headView);
        // Two header views follow the pull-to-refresh list's own header row, so list position 2 is
        // the filter bar. The scroll listener, the sort button and fly2Top all rely on this.
        listView.addHeaderView(headView, null, true);

        View mHeadView = null;
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.fragment_service_list_head2, null);
        mHeadView.setVisibility(View.VISIBLE);
        // This header's bar is the one the listeners and event handlers update together with the
        // floating copy.
        customFilterTag = (CustomFilterTag) mHeadView.findViewById(R.id.service_list_tag);
        initTagLevelTwo(customFilterTag);
        listView.addHeaderView(mHeadView, null, true);
    }

    /**
     * Called once for each bar, so both share the same behaviour and write to the same filter
     * fields. The address label set from the arguments is replaced by the fixed label whenever
     * areaID is 0 or below.
     */
    private void initTagLevelTwo(final CustomFilterTag cft) {
        //初始化服务标签
        if (!TextUtils.isEmpty(tagName)) {
            cft.getMiddleText().setText(tagName);
        }
        if (!TextUtils.isEmpty(addressName)) {
            cft.getLeftText().setText(addressName);
        }
        if (areaID <= 0) {
            cft.getLeftText().setText("全国");
        }
        cft.setOnMiddleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tapped tab, the picker opens with the current tag id if one is set, or
                // with no preselection; with a tapped tab, it opens with both the tab bean and the
                // id.
                if (selectedLevelOneTag == null || TextUtils.isEmpty(selectedLevelOneTag.getId())) {
                    if (selectedTagId != -1) {
                        FragmentHomeAddressActivity.callActivityByTag(mContext, 2, "" + selectedTagId, TAG);
                    } else {
                        FragmentHomeAddressActivity.callActivity(mContext, 2, TAG);
                    }
                } else {
                    FragmentHomeAddressActivity.callActivityByLevelOneTag(mContext, 2, selectedLevelOneTag, "" + selectedTagId, TAG);
                }
            }
        });
        cft.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An area id takes priority over a distance; the address handler clears distance
                // whenever it sets an area.
                if (areaID > 0) {
                    FragmentHomeAddressActivity.callActivityByCity(mContext, 1, "" + areaID, TAG);
                } else if (StringUtil.isNotEmpty(distance)) {
                    FragmentHomeAddressActivity.callActivityByDistance(mContext, 1, distance, TAG);
                } else {
                    FragmentHomeAddressActivity.callActivity(mContext, 1, TAG);
                }
            }
        });
        cft.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //初始化智能排序下拉
                if (pop == null) {//还没有加载过内容重新加载一遍
                    initDropDownPop(v.getContext());
                }
                if (!pop.isShowing()) {
                    //判断浮动的按钮是否显示
                    if (customFilterTagFloat.getVisibility() == View.GONE) {//如果没有显示，则显示浮动按钮
                        //发送整个列表滑动至3 ，使浮动按钮显示
                        listView.smoothScrollToPositionFromTop(2, 0, 150);
                        // The 200 ms delay is longer than the 150 ms scroll, so the drop-down
                        // opens once the list has settled. The floating bar's text is highlighted
                        // here because that bar only becomes visible after the scroll.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pop.show(v);
                                customFilterTagFloat.getRightText().setCompoundDrawables(null, null, tag_bg[1], null);
                                customFilterTagFloat.getRightText().setTextColor(selectedColor);
                            }
                        }, 200);
                    } else {
                        pop.show(v);
                    }
                    // The clicked bar is highlighted at once; the dismiss listener later resets
                    // both bars, whichever one opened the drop-down.
                    cft.getRightText().setTextColor(selectedColor);
                    cft.getRightText().setCompoundDrawables(null, null, tag_bg[1], null);
                }
            }
        });
    }

    private void initTagLevelOne(View headView) {
        //初始化一级服务标签
        RecyclerView levelOneTabsList = (RecyclerView) headView.findViewById(R.id.rv_service_tag);
        levelOneTabsList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        levelOneTabsList.setAdapter(levelOneTabsAdapter);
        // Tells the RecyclerView that changes to the tab items do not alter its own size.
        levelOneTabsList.setHasFixedSize(true);
    }

    public void initListener() {
        refresh_layout.setOnRefreshListener(this);
        refreshListView.setOnRefreshListener(this);
        levelOneTabsAdapter.setOnItemClickListener(new ServiceTabsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ServiceTagsBean bean) {
                // The list is cleared only when the id changes. A non-numeric id is logged,
                // selectedTagId keeps its old value, and the tab is still recorded and the list
                // reloaded.
                try {
                    int tempId = Integer.parseInt(bean.getId());
                    if (tempId != selectedTagId) {
                        listData.clear();
                        selectedTagId = tempId;
                    }
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "", e);
                }
                selectedLevelOneTag = bean;
                // A tab replaces any tag name shown on the middle button, so both bars go back to
                // the default label and colour.
                customFilterTag.getMiddleText().setText("标签");
                customFilterTag.getMiddleText().setTextColor(getResources().getColor(R.color.msy_service_tag));
                customFilterTagFloat.getMiddleText().setText("标签");
                customFilterTagFloat.getMiddleText().setTextColor(getResources().getColor(R.color.msy_service_tag));
                isRefresh = true;
                getFilterServiceList();
            }
        });
        //监听器 ListView上下滑动监听
        refreshListView.setOnScrollListener(new SwpipeListViewOnScrollListener(refresh_layout, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //1.////firstVisibleItem 表示在当前屏幕显示的第一个listItem在整个listView里面的位置（下标从0开始）
                //2./////visibleItemCount表示在现时屏幕可以见到的ListItem(部分显示的ListItem也算)总数

                //滑过列表头后显示悬浮的标签筛选菜单
                if (firstVisibleItem >= 2) {
                    if (customFilterTagFloat.getVisibility() == View.GONE) {
                        customFilterTagFloat.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (customFilterTagFloat.getVisibility() == View.VISIBLE) {
                        customFilterTagFloat.setVisibility(View.GONE);
                    }
                }

            }
        }));
    }

    private void initDropDownPop(Context ctx) {
        // The width is passed as the screen width in pixels, converted to a string.
        pop = new DropDownPop(ctx, "" + DisplayUtil.getScreenWidth(), PopShowType.ShowOnMiddle, R.color.black, R.color.msy_theme_color);
        pop.setData(getSmartSortData());
        pop.setBackgroundResource(R.color.white);
        pop.setOnItemClickListener(new PopupAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View v, String selectedValue) {
                // The request sends the option's display text as the sort value.
                smart_sort = selectedValue;
                isRefresh = true;
                customFilterTag.getRightText().setText(selectedValue);
                customFilterTagFloat.getRightText().setText(selectedValue);
                pop.dismiss();
                getFilterServiceList();
                // Set after the request is sent; it is read only in the list response callback,
                // which then scrolls to the filter header.
                fly2Top = true;
            }
        });
        pop.isShowSelectedIcon(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Both bars are reset, whichever one opened the drop-down.
                customFilterTag.getRightText().setCompoundDrawables(null, null, tag_bg[0], null);
                customFilterTagFloat.getRightText().setCompoundDrawables(null, null, tag_bg[0], null);
                customFilterTag.getRightText().setTextColor(normalColor);
                customFilterTagFloat.getRightText().setTextColor(normalColor);
            }
        });
        pop.setAlpha(0.5f);/**半透明效果**/
    }

    /**
     * 设置智能排序信息
     */
    private ArrayList<DropDownPop.ItemBean> getSmartSortData() {
        // Exactly two options; the order they are added is the order they are shown.
        ArrayList<DropDownPop.ItemBean> sortData = new ArrayList<>();
        DropDownPop.ItemBean bean = new DropDownPop.ItemBean();
        bean.setContent("销量最高");
        DropDownPop.ItemBean bean1 = new DropDownPop.ItemBean();
        bean1.setContent("价格最低");
        sortData.add(bean);
        sortData.add(bean1);
        return sortData;
    }

    /**
     * 地址或距离筛选结果回调
     *
     * @param selectAddressBean
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SelectAddressBean selectAddressBean) {
        // A non-empty address id must be an integer string. It selects an area filter and clears
        // the distance and coordinates, so the left button then reopens the picker by city.
        if (StringUtil.isNotEmpty(selectAddressBean.getAddressID())) { //如果是地址筛选
            areaID = Integer.parseInt(selectAddressBean.getAddressID());
            addressName = selectAddressBean.getAddressName();
            distance = null;
            latitude = null;
            longitude = null;
            customFilterTag.getLeftText().setText(addressName);
            customFilterTagFloat.getLeftText().setText(addressName);
        } else if (StringUtil.isNotEmpty(selectAddressBean.getDistance())) { //如果是距离筛选
            areaID = -1;
            distance = selectAddressBean.getDistance();
            latitude = selectAddressBean.getLatitude();
            longitude = selectAddressBean.getLongitude();
            // Compared as a string, so only the exact text -1 shows the fixed label; any other
            // value, for example 500, is shown after StringUtil.subZeroAndDot formats it.
            if (distance.equals("-1")) {
                customFilterTag.getLeftText().setText("全国");
                customFilterTagFloat.getLeftText().setText("全国");
            } else {
                customFilterTag.getLeftText().setText("附近：" + StringUtil.subZeroAndDot(distance) + "米");
                customFilterTagFloat.getLeftText().setText("附近：" + StringUtil.subZeroAndDot(distance) + "米");
            }
        } else {//既不是地址筛选 又不是距离筛选
            // Neither an address nor a distance clears all location filters, so the request is
            // sent with areaID -1 and null distance and coordinates.
            areaID = -1;
            addressName = null;
            distance = null;
            latitude = null;
            longitude = null;
            customFilterTag.getLeftText().setText("定位");
            customFilterTag.getLeftText().setTextColor(getResources().getColor(R.color.msy_service_tag));
            customFilterTagFloat.getLeftText().setText("定位");
            customFilterTagFloat.getLeftText().setTextColor(getResources().getColor(R.color.msy_service_tag));
        }
        isRefresh = true;
        // refreshServiceList also reloads the banner, which is requested by areaID, so the
        // carousel follows the new area.
        refreshServiceList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventBusBean eventBusBean) {
        // Other describe values are ignored. For this one, getData must be a SelectTagBean or the
        // cast throws, and a non-empty tag id must be an integer string.
        if ("sendServiceList".equals(eventBusBean.getDescribe())) {//选择页面回来
            SelectTagBean mSelectTagBean = (SelectTagBean) eventBusBean.getData();
            if (StringUtil.isNotEmpty(mSelectTagBean.getTagID())) {
                selectedTagId = Integer.parseInt(mSelectTagBean.getTagID());
                customFilterTag.getMiddleText().setText(mSelectTagBean.getTagName());

                customFilterTagFloat.getMiddleText().setText(mSelectTagBean.getTagName());
            } else {
                // An empty tag id removes the tag filter; -1 is the no-tag value that the middle
                // button also checks.
                selectedTagId = -1;
                customFilterTag.getMiddleText().setText("标签");
                customFilterTag.getMiddleText().setTextColor(getResources().getColor(R.color.msy_service_tag));
                customFilterTagFloat.getMiddleText().setText("标签");
                customFilterTagFloat.getMiddleText().setTextColor(getResources().getColor(R.color.msy_service_tag));
            }
            isRefresh = true;
            getFilterServiceList();
        }
    }

    /**
     * 更新服务列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateServiceList(EventBusInsDelList insDelList) {
        // Reloads with whatever isRefresh the last action left: after a pull-up it requests the
        // next page with the kept maxID instead of starting over.
        getFilterServiceList();
    }

    public void initData() {
        /**默认加载数据**/
        selectedLevelOneTag = null;
        getPollingData(areaID);
        getTagsData();
        // When a tag was preselected through the arguments, TagsCallback makes this first request
        // after it resolves the tag, so that the first page is already filtered by it.
        if (externalLevelOneTag == null && TextUtils.isEmpty(extTagId)) {
            getFilterServiceList();
        }
    }

    /**
     * @Description 刷新数据
     */
    private void refreshServiceList() {
        // Reloads the list and the banner, but not the tag tabs.
        getFilterServiceList();
        getPollingData(areaID);
    }

    private void getTagsData() {
        if (tagBiz == null) {
            tagBiz = new ServiceTagsBiz();
        }
        if (tagsCallback == null) {
            tagsCallback = new TagsCallback();
        }
        Map<String, String> params = new HashMap<>();
        // Tags are always requested with this single fixed parameter.
        params.put("scope", "1");
        tagBiz.getTags(tagsCallback, params);
    }

    private PollingDataBiz pollingDataBiz;
    private PollingDataCallback pollingDataCallback;
    private GetServiceListBiz getListBiz;
    private ServiceListCallBack serviceListCallBack;
    private TagsCallback tagsCallback;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps listData and maxID, so the response is appended after the entries already loaded.
        isRefresh = false;//需要上拉加载
        getFilterServiceList();
    }

    @Override
    public void onRefresh() {
        // SwipeRefreshLayout刷新
        isRefresh = true;
        refreshServiceList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in init, which runs again when the view is rebuilt.
        EventBus.getDefault().unregister(this);
    }

    public void getPollingData(int code) {
        if (pollingDataBiz == null) {
            pollingDataBiz = new PollingDataBiz();
        }
        if (pollingDataCallback == null) {
            pollingDataCallback = new PollingDataCallback();
        }
        // The area id is sent as a string, so -1 is sent when no area is chosen.
        pollingDataBiz.getPollingData("" + code, pollingDataCallback);
    }

    /**
     * @Description 获取商户列表
     */
    public void getFilterServiceList() {
        smallDialog.shows();
        // The list is cleared at request time, so it stays empty if the request fails.
        if (isRefresh) {
            listData.clear();
            maxID = 0;
        }
        if (getListBiz == null) {
            getListBiz = new GetServiceListBiz();
        }
        if (serviceListCallBack == null) {
            serviceListCallBack = new ServiceListCallBack();
        }
        // Every filter field is sent on every request, including ones left null by the event
        // handlers.
        getListBiz.getFilterServiceList(count, maxID, selectedTagId, areaID, distance, latitude, longitude, from, smart_sort, serviceListCallBack);
    }

    /**
     * @Description 向网络请求商户列表数据回调
     */
    class ServiceListCallBack extends GetServiceListBiz.FilterListCallBack {

        @Override
        public void onError(Call call, Exception e, int id) {
            // Ends both refresh indicators and the dialog; listData is left as
            // getFilterServiceList left it.
            smallDialog.dismiss();
            refresh_layout.setRefreshing(false);
            refreshListView.onRefreshComplete();
            ToastUtils.showToast(R.string.net_fail);
        }

        @Override
        public void onResponse(ArrayList<HomeFragmentServiceBean> response, int id) {
            refresh_layout.setRefreshing(false);
            refreshListView.onRefreshComplete();
            smallDialog.dismiss();
            // An empty or null page adds nothing, but the adapter is still given listData, so a
            // cleared list shows empty.
            if (response != null && response.size() > 0) {
                listData.addAll(response);
            } else {
                Logger.e(TAG, "数据无效");
            }
            serviceListAdapter.setListData(listData);
            if (listData.size() > 0)
                maxID = Integer.parseInt(listData.get(listData.size() - 1).getFeed_id());
            if(fly2Top){
                // Position 2 is the filter-bar header.
                listView.setSelection(2);
                fly2Top = false;
            }
        }
    }


    //页面统计
    @Override
    public void onResume() {
        super.onResume();
        // Each page start is paired with the page end in onPause.
        MobclickAgent.onPageStart("ServiceListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ServiceListFragment");
    }


    class PollingDataCallback extends PollingDataBiz.PollingCallBack {

        @Override
        public void onResponse(List<HomeCarouselBean> response, int id) {
            if (response != null && response.size() > 0) {
                // The container is emptied first, so the single banner view is added only once per
                // response.
                fragment_service_ll_ads.removeAllViews();
                homepage_banner.setImages(response);
                fragment_service_ll_ads.addView(homepage_banner);
                serviceListAdapter.notifyDataSetChanged();
            } else {
                Logger.e(TAG, "轮播返回的数据无效,不做处理");
            }
        }
    }


    /**
     * Assigns the field and also returns it; initView stores the same object again.
     */
    private Banner initBanner() {
        homepage_banner = new Banner(getActivity());
        homepage_banner.setLayoutParams(param);
        homepage_banner.setDelayTime(5000);// 设置图片轮播时间
        homepage_banner.setBannerStyle(Banner.CIRCLE_INDICATOR);//设置指示器位置
        homepage_banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
            @Override
            public void OnBannerClick(View view, int position) {
                // The carousel item is read from the clicked view's tag; a view without one is
                // ignored.
                HomeCarouselBean attachment = (HomeCarouselBean) view.getTag();
                if (attachment != null) {
                    pollingAction(attachment);
                }
            }
        });
        return homepage_banner;
    }

    /**
     * 执行广告轮播图的action
     *
     * @param bean
     */
    public void pollingAction(HomeCarouselBean bean) {
        // Dispatches on function_name first and then on type; any other combination does nothing.
        // For the feed_id and user_id types, url must be an integer string or Integer.valueOf
        // throws.
        if ("video".equals(bean.getFunction_name())) {
            //play video
            Intent intent = new Intent(getActivity(), ActivityVideoDetail.class);
            intent.putExtra("url", bean.getVideo_url());
            startActivity(intent);
        } else if ("webview".equals(bean.getFunction_name())) {
            if (bean.getType() instanceof String) {
                String type = (String) bean.getType();
                if ("feed_id".equals(type)) {
                    //跳转商户页面
                    ActivityServiceDetail.callActivity(mContext, Integer.valueOf(bean.getUrl()), false, null, -1);
                } else if ("user_id".equals(type)) {
                    //跳转到个人页面
                    Intent intent = new Intent(getActivity(), ActivityUserInfo_2.class);
                    intent.putExtra("uid", Integer.valueOf(bean.getUrl()));
                    startActivity(intent);
                } else if ("instation_url".equals(type)) {
                    // The two in-app browser cases differ only in the scope flag: true for
                    // instation_url, false for outside_url.
                    Intent intent = new Intent(getActivity(), BrowerActivity.class);
                    BrowerEntity browerEntity = new BrowerEntity();
                    browerEntity.setUrl(bean.getUrl());
                    intent.putExtra("data", browerEntity);
                    intent.putExtra("scope", true);
                    startActivity(intent);
                } else if ("outside_url".equals(type)) {
                    Intent intent = new Intent(getActivity(), BrowerActivity.class);
                    BrowerEntity browerEntity = new BrowerEntity();
                    browerEntity.setUrl(bean.getUrl());
                    intent.putExtra("data", browerEntity);
                    intent.putExtra("scope", false);
                    startActivity(intent);
                }
            }
        }
    }

    public class TagsCallback extends ServiceTagsBiz.TagsDataCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // If a tag was preselected, initData skipped the list load, so the list is loaded here
            // without it; otherwise initData has already loaded it.
            Logger.e(TAG, "获取服务tag失败", e);
            if (externalLevelOneTag != null || !TextUtils.isEmpty(extTagId)) {
                getFilterServiceList();
            }
        }

        @Override
        public void onResponse(ArrayList<ServiceTagsBean> response, int id) {
            if (!TextUtils.isEmpty(extTagId)) {
                // response and every tag id are assumed non-null here; the first tag whose id
                // equals extTagId is chosen.
                for (ServiceTagsBean tag : response) {
                    if (tag.getId().equals(extTagId)) {
                        selectedLevelOneTag = tag;
                        break;
                    }
                }
            }
            // A tag passed as JSON overrides a tag matched by id.
            if (externalLevelOneTag != null) {
                selectedLevelOneTag = externalLevelOneTag;
            }
            // The list is loaded here for a preselected tab, or when the passed tag id matched no
            // tab, which covers the load initData skips.
            if (selectedLevelOneTag != null) {
                levelOneTabsAdapter.setSelected(selectedLevelOneTag);
                //参数初始化
                maxID = 0;
                try {
                    // A non-numeric id is logged and the previous selectedTagId is kept for the
                    // request.
                    selectedTagId = Integer.parseInt(selectedLevelOneTag.getId());
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "", e);
                }
                getFilterServiceList();
            } else if (!TextUtils.isEmpty(extTagId)) {
                getFilterServiceList();
            }
            // Cleared so the id is not matched again, and so the middle button then falls back to
            // selectedTagId; externalLevelOneTag stays set and is reapplied on the next build of
            // the view.
            extTagId = null;
            selectedLevelOneTag = null;
            // The tab list is updated after setSelected has marked the resolved tab.
            levelOneTabsAdapter.update(response);
        }
    }
}
