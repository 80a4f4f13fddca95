/*
 * Shows recommended hotels near the stored city coordinates, searches hotels by name page by page,
 * and opens the image picker for the chosen hotel. onCreate stores the static instance, builds the
 * views and wires the listeners, and initData then requests the recommended list. A search action
 * resets pageIndex and searchHotelBeanList and calls searchHotel. Pulling down restarts at page 1
 * and pulling up asks for the next page. Each result is appended to searchHotelBeanList and passed
 * whole to the adapter. Emptying the search box disables pulling and puts the recommended list
 * back. Both requests show smallDialog and dismiss it on response or error.
 */
package com.nordato.pointslife.android.share.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.ClearEditText;
import com.nordato.pointslife.android.share.adapter.HotelSelectAdapter;
import com.nordato.pointslife.android.share.bean.HotelListBean;
import com.nordato.pointslife.android.util.SharedPreferencesUitl;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.img.Bimp;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class HotelSelectActivity extends QuaretoAbscractActivity implements PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = HotelSelectActivity.class.getSimpleName();
    private ImageView img_back;
    private PullToRefreshListView pull_refresh_list;
    private ClearEditText auto_search_view;
    private HotelSelectAdapter mHotelSelect;
    /**
     * Pages of search results joined in arrival order, cleared on a new search, on pull-down and
     * when the search text is emptied.
     */
    private ArrayList<HotelListBean.HotelBean> searchHotelBeanList = new ArrayList<>();
    /**
     * Set to the most recent instance in onCreate, and cleared when that instance is destroyed.
     */
    public static HotelSelectActivity instance;

    private SmallDialog smallDialog;

    private String longitude;
    private String latitude;
    /**
     * Recommended list, null until getHotelList succeeds, and shown again whenever the search box
     * becomes empty.
     */
    private ArrayList<HotelListBean.HotelItem> hotelREList;
    private String keyword;
    /**
     * Page size sent as "count", and pageIndex is the 1-based "page" parameter.
     */
    private int pageCount = 20;
    private int pageIndex = 1;
    //定位服务
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    public static void callActivity(Context c)
    {
        Intent it = new Intent(c, HotelSelectActivity.class);
        c.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        instance = this;
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if no newer instance has replaced it since, so a later
        // activity's instance is not lost.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    private void initView() {
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        img_back = (ImageView) findViewById(R.id.img_back);
        auto_search_view = (ClearEditText) findViewById(R.id.auto_search_view);
        auto_search_view.clearFocus();
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pull_refresh_list.getRefreshableView().setDividerHeight(0);
        // Pulling stays off while recommendations are shown, and afterTextChanged turns it on once
        // the box has text.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
        mHotelSelect = new HotelSelectAdapter(this);
        pull_refresh_list.setAdapter(mHotelSelect);
        pull_refresh_list.setOnRefreshListener(this);
        pull_refresh_list.setEmptyView(findViewById(R.id.default_share_bg));
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Anim.exit(HotelSelectActivity.this);
            }
        });


        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object obj = pull_refresh_list.getRefreshableView().getItemAtPosition(i);
                // Only HotelBean rows open the picker, and any other row object is ignored.
                if (obj != null && obj instanceof HotelListBean.HotelBean) {
                    HotelListBean.HotelBean hotelBean = (HotelListBean.HotelBean) obj;
                    Intent intent = new Intent(HotelSelectActivity.this, MultiImageSelectorActivity.class);
                    //最大可选数量
                    intent.putExtra("max_select_count", 9);
                    //是否进入审核
                    intent.putExtra("is_audit", true);
                    //模式
                    intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                    intent.putStringArrayListExtra("default_list", Bimp.address);
                    //需要返回的酒店数据
                    intent.putExtra("select_hotel", hotelBean);
                    startActivity(intent);
                }
            }
        });

        auto_search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Handles only the IME search action and returns true to consume it, while other
                // actions return false and keep default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String content = textView.getText().toString().trim();
                    // An empty or whitespace-only query shows a toast and leaves the current
                    // results and page untouched.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToast("请输入搜索关键字");
                    } else {
                        // The keyword is kept so later pull-down and pull-up requests search the
                        // same name.
                        keyword = content;
                        pageIndex = 1;
                        searchHotelBeanList.clear();
                        searchHotel();
                    }
                    return true;
                }
                return false;
            }
        });
        auto_search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String changeString = editable.toString();
                // Any text, even spaces, enables both pull directions, but no request is sent
                // until a search action or a pull.
                if (changeString.length() > 0) {
                    pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                    // Restores the recommended list, which is still null if getHotelList has not
                    // succeeded.
                    mHotelSelect.setRemHotelBeanList(hotelREList);
                    searchHotelBeanList.clear();
                }
            }

        });

    }

    private void initData() {
        // Coordinates come from SharedPreferences and go into the request as they are.
        longitude = SharedPreferencesUitl.getStringData("cityLongitudeKey");
        latitude = SharedPreferencesUitl.getStringData("cityLatitudeKey");
        getHotelList();
    }
    private void getHotelList(){
        smallDialog.shows();
        HashMap<String,String> params = new HashMap<>();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        OkHttpHelper.getInstance().get("HotelExt", "recommendHotelList", null,params, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response,int id) throws Exception {
                // string() consumes the response body, so it is read just once and reused below.
                String responseStr = response.body().string();
                ArrayList<HotelListBean.HotelItem> remHotelList = null;
                // Returns null on an HTTP failure, an empty body or a status other than 1, and
                // onResponse then leaves the list unchanged.
                if(response.isSuccessful() && !TextUtils.isEmpty(responseStr)){
                    HotelListBean hotelListBean = new Gson().fromJson(responseStr, HotelListBean.class);
                    //服务起响应成功
                    if(hotelListBean.getStatus() == 1){
                        remHotelList = hotelListBean.getData();
                    }else{
                        ToastUtils.showToast(hotelListBean.getMsg());
                    }
                }
                return remHotelList;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(Object response, int id) {
                if(response != null){
                    //获取推荐列表数据
                    hotelREList = (ArrayList<HotelListBean.HotelItem>) response;
                    mHotelSelect.setRemHotelBeanList(hotelREList);
                }
                smallDialog.dismiss();
            }
        });
    }

    private void searchHotel(){
        smallDialog.shows();
        HashMap<String,String> params = new HashMap<>();
        params.put("name",keyword);
        params.put("count",pageCount+"");
        params.put("page",pageIndex+"");
        OkHttpHelper.getInstance().get("HotelExt", "hotelList", null,params, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String responseStr = response.body().string();
                ArrayList<HotelListBean.HotelBean> hotelItems = null;
                if(response.isSuccessful() && !TextUtils.isEmpty(responseStr)){
                    // Parsed by hand so that only the "data" field is turned into a list of
                    // HotelBean through the TypeToken.
                    JSONObject responseJson = new JSONObject(responseStr);
                    //服务起响应成功
                    if(responseJson.getInt("status") == 1){
                        hotelItems = new Gson().fromJson(responseJson.getString("data"),new TypeToken<ArrayList<HotelListBean.HotelBean>>(){}.getType());
                    }else{
                        ToastUtils.showToast(responseJson.getString("msg"));
                    }
                }
                return hotelItems;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToast(R.string.net_fail);
                // Undoes the increment from onPullUpToRefresh so the next pull up asks for the
                // same page again, and never drops below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // Ends the pull indicator on failure as well, or it would keep spinning.
                completeRefresh();
            }

            @Override
            public void onResponse(Object response, int id) {
                if(response != null){
                    //获取搜索结果数据
                    ArrayList<HotelListBean.HotelBean> hotelItems = (ArrayList<HotelListBean.HotelBean>) response;
                    // Appended, not replaced, so pull-up pages pile up below earlier ones.
                    searchHotelBeanList.addAll(hotelItems);
                    mHotelSelect.setHotelBeanList(searchHotelBeanList);
                }
                smallDialog.dismiss();
                completeRefresh();
            }
        });
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_hotel_select;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Starts over from page 1 with the stored keyword.
        pageIndex = 1;
        searchHotelBeanList.clear();
        searchHotel();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // For example, after page 1 this asks for page 2 with count 20, and onError steps back to
        // 1 if it fails.
        ++pageIndex;
        searchHotel();
    }

    private void completeRefresh(){
        // onRefreshComplete is posted to the list's message queue so it runs on the UI thread once
        // the current work ends.
        pull_refresh_list.post(new Runnable() {
            @Override
            public void run() {
                pull_refresh_list.onRefreshComplete();
            }
        });
    }
}
