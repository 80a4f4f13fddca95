/*
 * Shows a pull-to-refresh list of service posts that can be narrowed by a category tag and by
 * either an area or a distance around a point. newInstance packs the starting tag and area into
 * the arguments, onCreate reads them back, and initData applies them to the adapter's filter. Two
 * header labels open and close drop-down tag and address panels. Each panel's callback stores its
 * choice in the shared fields and rebuilds the request parameters together with the other panel's
 * current choice. A response listener dismisses the wait dialog, toggles the empty view and passes
 * results to the database helper.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.adapter.AdapterServiceWeiboList;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.db.DbHelperManager;
import com.nordato.pointslife.t4.android.widget.ServiceFilterAddressView;
import com.nordato.pointslife.t4.android.widget.ServiceFilterTagsView;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

public class FragmentServiceWeibo extends FragmentWeibo {
    /**
     * Returned to the base class by getFirstLoad; onFinishLoad sets it to the negation of its
     * flag, so a finished load makes it false.
     */
    protected boolean isFirstLoad = true;
    private String addressName;
    /**
     * Area filter id; null means no area is selected, and initData also turns an empty id into
     * null so that every later null check treats it as unset.
     */
    private String areaId;
    /**
     * Tag filter id; null means all categories, the state that turns the tag label black again.
     */
    private String tagId;
    private String tagName;
    private double mLatitude;
    private double mLongitude;
    /**
     * Radius of the distance filter; 0.0 means off. Only a positive value makes the callbacks send
     * distance, latitude and longitude, and areaId takes precedence over it whenever both are set.
     */
    private double mDistance;
    private LoadingView loadingView;
    /**
     * Each panel's data is loaded only on the first click of its label; these flags record whether
     * that load is still to happen.
     */
    private boolean isAddressFirst = true;
    private boolean isTagsFirst = true;
    /**
     * Created in initData, shown before every filter request and dismissed by the response
     * listener.
     */
    private SmallDialog smallDialog;
    private AdapterServiceWeiboList adapterServiceWeiboList;
    private PullToRefreshListView pull_refresh_list;
    private TextView tv_filter_address;
    private TextView tv_filter_tags;
    private ServiceFilterTagsView ll_tags_view;
    private ServiceFilterAddressView ll_address_view;

    /**
     * Optional host hook; every use checks it for null, so a host that never sets it just keeps
     * its title.
     */
    private HideTitleCallBack hideTitleCallBack;

    public void setHideTitleCallBack(HideTitleCallBack hideTitleCallBack) {
        this.hideTitleCallBack = hideTitleCallBack;
    }

    /**
     * Null or empty values leave that filter off, because initData needs both the id and the name
     * of a filter to be non-empty before it applies it.
     */
    public static FragmentServiceWeibo newInstance(String tagId, String tagName, String addressCode, String addressName) {
        FragmentServiceWeibo mServiceWeibo = new FragmentServiceWeibo();
        Bundle args = new Bundle();
        args.putString("tag_id", tagId);
        args.putString("tag_name", tagName);
        args.putString("address_code", addressCode); //省市区
        args.putString("address_name", addressName);
        mServiceWeibo.setArguments(args);
        return mServiceWeibo;
    }

    /**
     * Seeds the list from the SERVICE_WEIBO data that the database helper holds, the same store
     * that onSuccess writes into. The adapter is kept in a field because initData and initListener
     * call it directly, so this method must run before them.
     */
    @Override
    public AdapterSociaxList createAdapter() {
        list = DbHelperManager.getInstance(getActivity(), ListData.DataType.SERVICE_WEIBO).getHeaderData(10);
        adapterServiceWeiboList = new AdapterServiceWeiboList(this, list, -1);
        return adapterServiceWeiboList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields stay null and no starting filter is applied.
        if (getArguments() != null) {
            tagId = getArguments().getString("tag_id");
            tagName = getArguments().getString("tag_name");
            addressName = getArguments().getString("address_name");
            areaId = getArguments().getString("address_code"); //省市区
        }
    }

    @Override
    public void initReceiver() {

    }

    @Override
    public void initView() {
        super.initView();

        // initData and initListener use these views without null checks, so the lookups must come
        // first.
        ll_tags_view = (ServiceFilterTagsView) findViewById(R.id.ll_tags_view);
        ll_address_view = (ServiceFilterAddressView) findViewById(R.id.ll_address_view);
        tv_filter_address = (TextView) findViewById(R.id.tv_filter_address);
        tv_filter_tags = (TextView) findViewById(R.id.tv_filter_tags);
        loadingView = (LoadingView) findViewById(R.id.loadingLayout);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initData() {
        super.initData();
        smallDialog = new SmallDialog(getActivity(), getString(R.string.please_wait));
        // Touching outside the dialog does not close it, so it stays up until the response
        // listener dismisses it.
        smallDialog.setCanceledOnTouchOutside(false);

        // When neither starting filter is valid, setFilter receives these empty params rather than
        // null.
        RequestParams params = new RequestParams();
        // Both the id and the display name are required. For example, tag "5" with an empty name
        // sends no tag_id and resets tagId to null.
        if (StringUtil.isNotEmpty(tagId) && StringUtil.isNotEmpty(tagName)) {
            tv_filter_tags.setText(tagName);
            tv_filter_tags.setTextColor(getResources().getColor(R.color.msy_color));
            ll_tags_view.setSelectedTag(tagId);
            params.put("tag_id", tagId);
        } else {
            tagId = null;
        }
        // Same rule for the area; the address panel is pre-selected so it opens with that area
        // marked.
        if (StringUtil.isNotEmpty(areaId) && StringUtil.isNotEmpty(addressName)) {
            tv_filter_address.setText(addressName);
            tv_filter_address.setTextColor(getResources().getColor(R.color.msy_color));
            ll_address_view.setSelectedAddress(areaId);
            params.put("area_id", areaId);
        } else {
            areaId = null;
        }
        adapterServiceWeiboList.setFilter(true, params);
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_filter_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog is shown and handed to the panel's setData for its first load.
                if (isAddressFirst) { //第一次点击才加载
                    smallDialog.show();
                    ll_address_view.setData(smallDialog, true);
                    isAddressFirst = false;
                }
                // The label toggles the panel. Opening it raises the arrow, highlights the label,
                // hides the list and the tag panel and asks the host to hide its title. Closing it
                // lowers the arrow and shows the list again.
                if (!ll_address_view.isShown()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_up_filter);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_filter_address.setCompoundDrawables(null, null, drawable, null);
                    tv_filter_address.setTextColor(getResources().getColor(R.color.msy_color));
                    pull_refresh_list.setVisibility(View.GONE);
                    if (hideTitleCallBack != null) {
                        hideTitleCallBack.hideTitle(true);
                    }
                    ll_tags_view.setVisibility(View.GONE);
                    ll_address_view.setVisibility(View.VISIBLE);

                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_filter);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_filter_address.setCompoundDrawables(null, null, drawable, null);
                    ll_address_view.setVisibility(View.GONE);
                    pull_refresh_list.setVisibility(View.VISIBLE);

                    // The label turns black only when neither an area nor a distance filter is
                    // active; closeAddress, setViewGone and the tag label use the same test.
                    if (areaId == null && mDistance == 0.0) {
                        tv_filter_address.setTextColor(getResources().getColor(android.R.color.black));
                    }
                }
                // The tag panel is never left open next to the address panel, so after either
                // branch its arrow is reset to down and its colour follows tagId.
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_filter);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_filter_tags.setCompoundDrawables(null, null, drawable, null);
                if (tagId == null)
                    tv_filter_tags.setTextColor(getResources().getColor(android.R.color.black));
            }
        });

        tv_filter_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTagsFirst) { //第一次点击才加载
                    smallDialog.show();
                    ll_tags_view.setData(smallDialog, true);
                    isTagsFirst = false;
                }
                // Mirrors the address label: opening shows the tag panel, hides the list and the
                // address panel and asks the host to hide its title.
                if (!ll_tags_view.isShown()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_up_filter);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_filter_tags.setCompoundDrawables(null, null, drawable, null);
                    tv_filter_tags.setTextColor(getResources().getColor(R.color.msy_color));
                    pull_refresh_list.setVisibility(View.GONE);
                    if (hideTitleCallBack != null) {
                        hideTitleCallBack.hideTitle(true);
                    }
                    ll_tags_view.setVisibility(View.VISIBLE);
                    ll_address_view.setVisibility(View.GONE);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_filter);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_filter_tags.setCompoundDrawables(null, null, drawable, null);
                    ll_tags_view.setVisibility(View.GONE);
                    pull_refresh_list.setVisibility(View.VISIBLE);
                    if (tagId == null)
                        tv_filter_tags.setTextColor(getResources().getColor(android.R.color.black));
                }
                // After either branch the address arrow is reset, and its colour follows the area
                // and distance test.
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_filter);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_filter_address.setCompoundDrawables(null, null, drawable, null);
                if (areaId == null && mDistance == 0.0) {
                    tv_filter_address.setTextColor(getResources().getColor(android.R.color.black));
                }
            }
        });
        ll_tags_view.setTagsViewCallBack(new ServiceFilterTagsView.TagsViewCallBack() {
            @Override
            public void selectTag(String tag_id, String title) {
                smallDialog.show();
                pull_refresh_list.setVisibility(View.VISIBLE);
                // Stored before the params are built so that later address choices send this tag
                // along; null stands for all categories.
                tagId = tag_id;

                // The arrow is reset here only if the panel has already hidden itself when the
                // callback runs.
                if (!ll_tags_view.isShown()) { //点击后收起view
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_filter);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_filter_tags.setCompoundDrawables(null, null, drawable, null);
                }

                // Choosing all categories keeps the location filter, and an area wins over a
                // distance. For example, areaId "110101" with mDistance 500 sends only area_id,
                // and with neither set the filter is null. This branch does not clear the list
                // first, unlike the specific-tag branch.
                if (tag_id == null) { //选择所有
                    RequestParams params = new RequestParams();
                    if (areaId != null) {
                        params.put("area_id", areaId);
                        adapterServiceWeiboList.setFilter(true, params);
                    } else if (mDistance > 0.0) {
                        params.put("distance", mDistance);
                        params.put("latitude", mLatitude);
                        params.put("longitude", mLongitude);
                        adapterServiceWeiboList.setFilter(true, params);
                    } else {

                        adapterServiceWeiboList.setFilter(true, null);
                    }
                    tv_filter_tags.setTextColor(getResources().getColor(android.R.color.black));
                    tv_filter_tags.setText("类别");
                } else {
                    // A specific tag is combined with the current location filter under the same
                    // precedence; the list is cleared before the new filter is applied.
                    RequestParams params = new RequestParams();
                    params.put("tag_id", tag_id);
                    if (areaId != null) {
                        params.put("area_id", areaId);
                    } else if (mDistance > 0.0) {
                        params.put("distance", mDistance);
                        params.put("latitude", mLatitude);
                        params.put("longitude", mLongitude);
                    }
                    adapterServiceWeiboList.clearList();
                    adapterServiceWeiboList.setFilter(true, params);
                    tv_filter_tags.setTextColor(getResources().getColor(R.color.msy_color));
                    tv_filter_tags.setText(title);
                }
            }

            @Override
            public void closeTag() {
                pull_refresh_list.setVisibility(View.VISIBLE);

                if (!ll_tags_view.isShown()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_filter);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_filter_tags.setCompoundDrawables(null, null, drawable, null);
                }
                if (tagId == null) {
                    tv_filter_tags.setTextColor(getResources().getColor(android.R.color.black));
                }
            }
        });
        ll_address_view.setAddressViewCallBack(new ServiceFilterAddressView.AddressViewCallBack() {
            @Override
            public void selectDistance(double latitude, double longitude, double distance) {
                smallDialog.show();
                pull_refresh_list.setVisibility(View.VISIBLE);

                mLatitude = latitude;
                mLongitude = longitude;
                mDistance = distance;
                areaId = null;
                if (!ll_address_view.isShown()) { //点击后收起view
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_filter);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_filter_address.setCompoundDrawables(null, null, drawable, null);
                }
                RequestParams params = new RequestParams();
                // The current tag, if any, is added. The radius goes into the label via distance +
                // "", which gives text such as "1000.0" before subZeroAndDot formats it.
                params.put("distance", distance);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                if (tagId != null)
                    params.put("tag_id", tagId);
                adapterServiceWeiboList.clearList();
                adapterServiceWeiboList.setFilter(true, params);
                tv_filter_address.setTextColor(getResources().getColor(R.color.msy_color));
                tv_filter_address.setText("附近:" + StringUtil.subZeroAndDot(distance + "") + "米");

            }

            @Override
            public void selectAddress(String area_id, String title) { //通过地址的定位
                smallDialog.show();
                pull_refresh_list.setVisibility(View.VISIBLE);

                areaId = area_id;
                if (!ll_address_view.isShown()) { //点击后收起view
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_filter);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_filter_address.setCompoundDrawables(null, null, drawable, null);
                }
                // Null means all areas. It drops the distance filter too, zeroing the radius and
                // coordinates, so only the tag remains and the label goes back to its default
                // text.
                if (area_id == null) { //选择所有区域
                    if (tagId != null) {
                        RequestParams params = new RequestParams();
                        params.put("tag_id", tagId);
                        adapterServiceWeiboList.setFilter(true, params);
                    } else {
                        adapterServiceWeiboList.setFilter(true, null);
                    }
                    mLatitude = 0.0;
                    mLongitude = 0.0;
                    mDistance = 0.0;
                    tv_filter_address.setTextColor(getResources().getColor(android.R.color.black));
                    tv_filter_address.setText("定位");
                } else {
                    // A specific area is sent together with the current tag; mDistance is left as
                    // it is but is not sent while areaId is set.
                    RequestParams params = new RequestParams();
                    params.put("area_id", area_id);
                    if (tagId != null)
                        params.put("tag_id", tagId);
                    adapterServiceWeiboList.clearList();
                    adapterServiceWeiboList.setFilter(true, params);
                    tv_filter_address.setTextColor(getResources().getColor(R.color.msy_color));
                    tv_filter_address.setText(title);
                }
            }

            @Override
            public void closeAddress() {
                pull_refresh_list.setVisibility(View.VISIBLE);

                if (!ll_address_view.isShown()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_filter);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_filter_address.setCompoundDrawables(null, null, drawable, null);
                }
                if (areaId == null && mDistance == 0.0) {
                    tv_filter_address.setTextColor(getResources().getColor(android.R.color.black));
                }
            }
        });

        //加载微博列表完毕后回调
        adapterServiceWeiboList.setHttpListener(new ApiHttpClient.HttpResponseListener() {
            // Called after each list load; it dismisses the dialog that the label clicks and the
            // panel callbacks showed.
            @Override
            public void onSuccess(Object result) {
                smallDialog.dismiss();
                // A null result shows the empty view only when the adapter's list is null or
                // empty. Any other result hides the empty view and is cast to ListData of
                // SociaxItem for the database helper.
                if (result == null) {
                    if ((adapterServiceWeiboList.getList() != null) && (adapterServiceWeiboList.getList().size() > 0)) {
                        getDefaultView().setVisibility(View.GONE);
                    } else {
                        getDefaultView().setVisibility(View.VISIBLE);
                    }
                } else {
                    getDefaultView().setVisibility(View.GONE);
                    DbHelperManager.getInstance(getActivity(), ListData.DataType.SERVICE_WEIBO).addData((ListData<SociaxItem>) result);
                }
                // The pull-to-refresh indicator is completed on every success, whether the result
                // is null or not.
                pull_refresh_list.onRefreshComplete();
            }

            @Override
            public void onError(Object result) {

                smallDialog.dismiss();
            }
        });
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_service_weibo;
    }

    @Override
    protected boolean getFirstLoad() {
        return isFirstLoad;
    }

    @Override
    public View getDefaultView() {
        return findViewById(R.id.default_share_bg);
    }

    @Override
    protected void onFinishLoad(final boolean finish) {
        isFirstLoad = !finish;
    }

    /**
     * Public entry point that closes whichever filter panel is visible and shows the list again,
     * resetting arrows and colours the same way closing from the labels does. It does not call
     * hideTitleCallBack.
     */
    public void setViewGone() {
        pull_refresh_list.setVisibility(View.VISIBLE);

        if (ll_address_view.getVisibility() == View.VISIBLE) {
            ll_address_view.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_filter);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_filter_address.setCompoundDrawables(null, null, drawable, null);
            if (areaId == null && mDistance == 0.0) {
                tv_filter_address.setTextColor(getResources().getColor(android.R.color.black));
            }
        }
        if (ll_tags_view.getVisibility() == View.VISIBLE) {
            ll_tags_view.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_filter);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_filter_tags.setCompoundDrawables(null, null, drawable, null);
            if (tagId == null) {
                tv_filter_tags.setTextColor(getResources().getColor(android.R.color.black));
            }
        }
    }

    /**
     * Implemented by the host; this fragment calls it only with true, each time a filter panel
     * opens.
     */
    public interface HideTitleCallBack {
        public void hideTitle(boolean hideState);
    }
}
