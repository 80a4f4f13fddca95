/*
 * Shows a searchable list of areas and hands the one the user picks to other screens through
 * EventBus. With an empty search box the list shows records: a one-shot AMap location entry, then
 * up to ten saved history entries from the local database, then hot cities from the backend, all
 * collected in hotSearchAreaBeanList. Typing switches the adapter to search results, from AMap
 * input tips when type is 1 and otherwise from the backend searchArea call, kept in
 * searchAreaBeanList. The history load and the hot-city load check loadGeneration, so a rebuild
 * started by clearing the box discards their older results.
 */
package com.nordato.pointslife.android.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.SearchAreaBean;
import com.nordato.pointslife.android.homepage.Bean.SearchAreaREBean;
import com.nordato.pointslife.android.homepage.Bean.SearchAreaRecordBean;
import com.nordato.pointslife.android.homepage.adapter.AreaSearchAdapter;
import com.nordato.pointslife.android.util.SharedPreferencesUitl;
import com.nordato.pointslife.db.AreaSearchRecordSqlHelper;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.yixia.camera.util.Log;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地域搜索页
 */
public class AreaSearchActivity extends QuaretoAbscractActivity implements AMapLocationListener, Inputtips.InputtipsListener{

    private static final String TAG = AreaSearchActivity.class.getSimpleName();
    /**
     * Same text as the literal the item click handler compares from_tag with; when a caller passes
     * it, a picked area is also stored as the current city in shared preferences.
     */
    public static final String CHANGE_CITY = "changeCity";

    private ListView area_listview;
    private ImageView img_back;

    //输入框
    private EditText area_et;

    /**
     * Read from the "from_type" extra and defaults to 0; only the value 1 sends typed text to AMap
     * input tips, and any other value sends it to the backend search.
     */
    private int type;
    //来源tag
    private String from_tag;

    private AreaSearchAdapter mSearchAdapter;

    /**
     * Search results only; each search response clears it and refills it before setListData is
     * called.
     */
    private ArrayList<SearchAreaBean> searchAreaBeanList = new ArrayList<>();
    /**
     * Record view contents, filled in this order by initData, loadHistoryData and
     * loadAreaTagsData, except that a late location fix is inserted at index 0.
     */
    private ArrayList<SearchAreaBean> hotSearchAreaBeanList = new ArrayList<>();

    private AreaSearchRecordSqlHelper helper;

    /**
     * Null until the first successful location fix; initData puts it back at the head of the
     * record list after each clear.
     */
    private SearchAreaBean locationAreaBean;

    // Bumped each time the record list is rebuilt, so older loads can tell they are outdated.
    private int loadGeneration;

    /**
     * Starts the screen without "from_type", so type stays 0 and typed text goes to the backend
     * search.
     */
    public static void callActivity(Context mContext,String from_tag){
        Intent intent = new Intent(mContext, AreaSearchActivity.class);
        intent.putExtra("from_tag",from_tag);
        mContext.startActivity(intent);
    }

    /**
     * Passing 1 as type makes typed text use AMap input tips instead of the backend search.
     */
    public static void callActivity(Context mContext,String from_tag,int type){
        Intent intent = new Intent(mContext, AreaSearchActivity.class);
        intent.putExtra("from_tag",from_tag);
        intent.putExtra("from_type",type);
        mContext.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // initView must run first because initListener and the adapter updates use the views and
        // the adapter it creates.
        initView();
        initListener();
        initLocation();
        initData();
        // Registration succeeds only because onUserEvent carries @Subscribe; EventBus rejects
        // classes with no subscriber method.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_area_search;
    }

    private void initView() {
        from_tag = getIntent().getStringExtra("from_tag");
        // Missing extra gives 0, the backend search path.
        type = getIntent().getIntExtra("from_type",0);
        img_back = (ImageView) findViewById(R.id.img_back);
        area_listview = (ListView) findViewById(R.id.area_listview);
        // The header holding the search box is added before setAdapter, the order older ListView
        // versions require.
        area_listview.addHeaderView(getHeadView());
        // Shared database helper; onDestroy closes it.
        helper = AreaSearchRecordSqlHelper.getInstance(Quareto.getContext());
        mSearchAdapter = new AreaSearchAdapter(this, searchAreaBeanList);
        area_listview.setAdapter(mSearchAdapter);
    }

    private View getHeadView(){
        View heard_view = View.inflate(this,R.layout.search_area_listview_head,null);
        area_et = (EditText) heard_view.findViewById(R.id.area_et);
        // Each change of the text triggers a search or a rebuild of the record list through
        // afterTextChanged.
        area_et.addTextChangedListener(new AreaSearchActivity.AreaTextWatcher());
        return heard_view;
    }

    private void initListener(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AreaSearchActivity.this.finish();
                Anim.exit(AreaSearchActivity.this);
            }
        });
        area_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The header row was added without data, so clicking it yields null here and
                // nothing happens.
                final Object obj = adapterView.getItemAtPosition(i);
                if(obj != null){
                    // In SEARCHTAGMODE the pick is also written to the history table before it is
                    // posted; in SEARCHNORMALMODE it is only posted, and a click in any other mode
                    // only closes the screen.
                    int status = mSearchAdapter.getCurrentStatus();
                    // Throws if the activity was started without a "from_tag" extra, since
                    // from_tag would be null.
                    if(from_tag.equals("changeCity") && obj instanceof SearchAreaBean){
                        SearchAreaBean bean = (SearchAreaBean) obj;
                        saveLocation(bean.getArea_id(),bean.getTitle(),bean.getLatitude(),bean.getLongitude());
                    }
                    //2：搜索结果，1：记录列表
                    if(status == AreaSearchAdapter.SEARCHTAGMODE){
                        if(obj instanceof SearchAreaBean){
                            SearchAreaBean bean = (SearchAreaBean) obj;
                            addToDB(bean);
                            bean.setFrom(from_tag);
                            EventBus.getDefault().post(bean);
                        }
                    }else if(status == AreaSearchAdapter.SEARCHNORMALMODE){
                        if(obj instanceof SearchAreaBean){
                            SearchAreaBean bean = (SearchAreaBean) obj;
                            bean.setFrom(from_tag);
                            EventBus.getDefault().post(bean);
                        }
                    }
                    // Runs for every non-null item, so the screen closes even when no event was
                    // posted.
                    AreaSearchActivity.this.finish();
                }
            }
        });
    }

    private void saveLocation(String cityCode, String cityName, String locationLat, String locationLong){
        // Each value is written on its own key, and an empty or null value leaves whatever was
        // stored on that key before.
        if (StringUtil.isNotEmpty(cityCode)) {
            SharedPreferencesUitl.saveStringData("cityIDKey", cityCode);
        }
        if (StringUtil.isNotEmpty(cityName)) {
            SharedPreferencesUitl.saveStringData("cityNameKey", cityName);
        }
        if (StringUtil.isNotEmpty(locationLat)) {
            SharedPreferencesUitl.saveStringData("cityLatitudeKey", locationLat);
        }
        if (StringUtil.isNotEmpty(locationLong)) {
            SharedPreferencesUitl.saveStringData("cityLongitudeKey", locationLong);
        }
    }




    //订阅者
    //threadMode属性指定了订阅者在哪个线程中执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SearchAreaBean searchAreaBean) {

    }

    /**
     * One high-accuracy fix is requested; the result arrives later in onLocationChanged, after
     * initData has already run once from onCreate.
     */
    private void initLocation(){
        AMapLocationClient locationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationClient.setLocationListener(this);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    private void initData(){
        // Any history or hot-city load still in flight keeps the old number and drops its results,
        // e.g. two quick clears move 1 to 3 and only the load started at 3 is applied.
        loadGeneration++;
        if(hotSearchAreaBeanList != null){
            // The location entry is re-added right after the clear so it stays first in the record
            // view.
            hotSearchAreaBeanList.clear();
        }
        if(locationAreaBean != null){
            hotSearchAreaBeanList.add(0,locationAreaBean);
        }
        loadHistoryData();
    }

    private void loadAreaTagsData(){
        // Captured when the request starts; loadHistoryData calls this from its UI runnable after
        // its own generation check, so both loads share one generation.
        final int generation = loadGeneration;
        HashMap map = null;
        OkHttpHelper.getInstance().get("AreaExt", "hotCityList", null, map, new Callback<List<SearchAreaBean>>() {
            @Override
            public List<SearchAreaBean> parseNetworkResponse(Response response, int id) throws Exception {
                String s = response.body().string();
                Log.d(TAG, s);
                if (response.isSuccessful() && StringUtil.isNotEmpty(s)) {
                    SearchAreaREBean searchAreaREBean = new Gson().fromJson(s, SearchAreaREBean.class);
                    // Only status 1 yields data; any other status shows the server message and
                    // returns null, which onResponse ignores.
                    if(searchAreaREBean.getStatus() == 1){
                        return searchAreaREBean.getData();
                    }else {
                        ToastUtils.showToast(searchAreaREBean.getMsg());
                    }
                }
                return null;
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_fail);
            }
            @Override
            public void onResponse(List<SearchAreaBean> response, int id) {
                // Hot cities are appended after the history entries, and the list is handed to the
                // adapter again.
                if (response != null && generation == loadGeneration) {
                    ArrayList<SearchAreaBean> beanList = (ArrayList<SearchAreaBean>) response;
                    for (int i = 0; i < beanList.size(); i++) {
                        SearchAreaBean record = beanList.get(i);
                        SearchAreaBean bean = new SearchAreaBean();
                        bean.setLatitude(record.getLatitude());
                        bean.setLongitude(record.getLongitude());
                        bean.setArea_id(record.getArea_id());
                        bean.setTitle(record.getTitle());
                        bean.setShow_title(record.getShow_title());
                        // Only the first entry carries the group heading and the first flag, and
                        // only a later last index gets the last flag; a single hot city is marked
                        // first but not last, while three entries give first, neither, last.
                        if(i == 0){
                            bean.setFrist(true);
                            bean.setTag_txt("最近热门搜索");
                        }else if(i == beanList.size() -1){
                            bean.setLast(true);
                        }else {
                            bean.setFrist(false);
                            bean.setLast(false);
                        }
                        hotSearchAreaBeanList.add(bean);
                    }
                    mSearchAdapter.setRecordAreaListData(hotSearchAreaBeanList);
                }
            }
        });
    }

    /**
     * Reads up to 10 history records for the signed-in user on a worker thread and maps them to
     * list beans, renaming the stored keyword to title.
     */
    private void loadHistoryData(){
        final int generation = loadGeneration;
        // The database query runs off the main thread. The adapter's list is only touched through
        // runOnUiThread.
        new Thread(){
            @Override
            public void run() {
                // The uid is read on the worker thread; the first and last flags follow the same
                // rule as in loadAreaTagsData.
                final List<SearchAreaRecordBean> recordList = helper.getSearchRecordByCount(Quareto.getMy().getUid(), 10);
                // When the query returns null, nothing is posted, so the hot-city request is never
                // made for this generation.
                if (recordList != null) {
                    final List<SearchAreaBean> records = new ArrayList<SearchAreaBean>();
                    for (int i = 0; i < recordList.size(); i++) {
                        SearchAreaRecordBean record = recordList.get(i);
                        SearchAreaBean bean = new SearchAreaBean();
                        bean.setLatitude(record.getLatitude());
                        bean.setLongitude(record.getLongitude());
                        bean.setArea_id(record.getArea_id());
                        bean.setTitle(record.getKeyword());
                        bean.setShow_title(record.getShow_title());
                        if(i == 0){
                            bean.setFrist(true);
                            bean.setTag_txt("最近的搜索");
                        }else if(i == recordList.size() -1){
                            bean.setLast(true);
                        }else {
                            bean.setFrist(false);
                            bean.setLast(false);
                        }
                        records.add(bean);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stale runs return here before touching the list, which also stops
                            // them from starting a hot-city request.
                            if (generation != loadGeneration) {
                                return;
                            }
                            hotSearchAreaBeanList.addAll(records);
                            mSearchAdapter.setRecordAreaListData(hotSearchAreaBeanList);
                            // Hot cities load only after history has been applied, which keeps
                            // history above hot cities in the list.
                            loadAreaTagsData();
                        }
                    });
                }
            }
        }.start();
    }


    /**
     * Stores a picked search result as a history record keyed by the current user, so it can
     * appear again in loadHistoryData.
     */
    private void addToDB(SearchAreaBean areaBean) {

        SearchAreaRecordBean bean = new SearchAreaRecordBean();
        bean.setKeyword(areaBean.getTitle());
        bean.setShow_title(areaBean.getShow_title());
        bean.setUid(Quareto.getMy().getUid());
        bean.setLatitude(areaBean.getLatitude());
        bean.setLongitude(areaBean.getLongitude());
        bean.setArea_id(areaBean.getArea_id());
        // Stored as whole seconds since the epoch, narrowed to int.
        bean.setUseTime((int) (System.currentTimeMillis() / 1000));
        helper.setAreaSearchRecord(bean);
    }


    /**
     * Builds the location entry from a successful fix and shows it at the head of the record list;
     * fixes with an error code or an empty adCode are ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                String adCode = "";
                String longitude = "";
                String latitude = "";
                if (!TextUtils.isEmpty(aMapLocation.getAdCode())) {
                    adCode = aMapLocation.getAdCode();
                } else {
                    return;
                }
                String cityName = aMapLocation.getCity();
                String locationLong = aMapLocation.getLongitude() + "";
                String locationLat = aMapLocation.getLatitude() + "";
                longitude = locationLong;
                latitude = locationLat;

                locationAreaBean = new SearchAreaBean();
                // A six-character adCode gets "001" in front, e.g. "123456" becomes "001123456";
                // any other length is stored as is.
                if(adCode.length() == 6){
                    locationAreaBean.setArea_id("001" + adCode);
                }else {
                    locationAreaBean.setArea_id(adCode);
                }
                locationAreaBean.setShow_title(cityName);
                locationAreaBean.setTitle(cityName);
                locationAreaBean.setLongitude(longitude);
                locationAreaBean.setLatitude(latitude);
                locationAreaBean.setTag_txt("附近");
                // Marked both first and last so it forms a group of its own under its heading.
                locationAreaBean.setFrist(true);
                locationAreaBean.setLast(true);

                // Inserted without clearing, so it lands above whatever initData and the loads
                // have already added.
                hotSearchAreaBeanList.add(0,locationAreaBean);
                mSearchAdapter.setRecordAreaListData(hotSearchAreaBeanList);
            }
        }
    }

    //==============================================================请求数据===============================================================


    //搜索需求的地域信息
    private void loadSearchAreaData(String keyword) {
        // The title parameter is sent only for non-empty text; afterTextChanged calls this only
        // with text of length above zero.
        HashMap<String, String> map = new HashMap<String, String>();
        if (StringUtil.isNotEmpty(keyword)) {
            map.put("title", keyword);
        }
        OkHttpHelper.getInstance().get("AreaExt", "searchArea", null, map, new Callback<List<SearchAreaBean>>() {
            @Override
            public List<SearchAreaBean> parseNetworkResponse(Response response, int id) throws Exception {
                String s = response.body().string();
                if (response.isSuccessful() && StringUtil.isNotEmpty(s)) {
                    SearchAreaREBean mSearchAreaInfoBeanData = new Gson().fromJson(s, SearchAreaREBean.class);
                    if(mSearchAreaInfoBeanData.getStatus() == 1){
                        return mSearchAreaInfoBeanData.getData();
                    }else {
                        ToastUtils.showToast(mSearchAreaInfoBeanData.getMsg());
                    }
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(List<SearchAreaBean> response, int id) {
                // A null result (failed parse or non-1 status) leaves the previous results in
                // place.
                if (response != null) {
                    ArrayList<SearchAreaBean> beanList = (ArrayList<SearchAreaBean>) response;
                    searchAreaBeanList.clear();
                    searchAreaBeanList.addAll(beanList);
                    mSearchAdapter.setListData(searchAreaBeanList);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.close();
        EventBus.getDefault().unregister(this);
    }

    //==========================================输入框工具======================================================

    public class AreaTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, so each keystroke starts its own request; clearing the box
            // rebuilds the record view through initData.
            String keyword = s.toString();
            if (keyword.length() > 0) {
                if(type == 1){
                    // The empty city argument means the query is not limited to one city.
                    InputtipsQuery inputquery = new InputtipsQuery(keyword, "");
                    Inputtips inputTips = new Inputtips(AreaSearchActivity.this, inputquery);
                    inputTips.setInputtipsListener(AreaSearchActivity.this);
                    inputTips.requestInputtipsAsyn();
                }else {
                    loadSearchAreaData(keyword);
                }
            }else {
                initData();
            }
        }
    }

    /**
     * Converts AMap tips to list beans, with show_title as name followed by address.
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Codes other than CODE_AMAP_SUCCESS leave the previous results on screen.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            List<SearchAreaBean> beanList = new ArrayList<>();
            for (int i = 0; i < tipList.size(); i++) {
                Tip item = tipList.get(i);
                SearchAreaBean bean = new SearchAreaBean();
                bean.setShow_title(item.getName() + item.getAddress());
                bean.setTitle(item.getName());
                // Tips without a point are skipped entirely, so the result list can be shorter
                // than tipList.
                if (item.getPoint() != null) {
                    bean.setLatitude(item.getPoint().getLatitude() + "");
                    bean.setLongitude(item.getPoint().getLongitude() + "");
                    bean.setArea_id(item.getAdcode());
                    beanList.add(bean);
                }
            }
            searchAreaBeanList.clear();
            searchAreaBeanList.addAll(beanList);
            mSearchAdapter.setListData(searchAreaBeanList);
        }
    }
}
