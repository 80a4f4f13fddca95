/*
 * Shows a paged pull-to-refresh list of recommendations for a city, asking the recommend_list
 * endpoint for 5 rows per page by area_id, count and page. The city code comes from the "citycode"
 * argument. When it is empty, a pull starts a single AMap location fix, and the adcode from a
 * successful fix becomes the code before the request is sent. The fields isRefresh and page carry
 * state from the pull handlers to the response handler: a refresh resets page to 1 and replaces
 * the array, while a load-more appends to it. Tapping a row opens RecommendNavigatorActivity with
 * that row's recommend id.
 */
package com.nordato.pointslife.android.recommend.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.recommend.activity.RecommendNavigatorActivity;
import com.nordato.pointslife.android.recommend.adapter.RecommendAdapter;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.entity.RecommendListEntity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐列表页
 */
@SuppressLint("InflateParams")
public class RecommendListFragment extends Fragment implements AMapLocationListener,AbsListView.OnScrollListener{

    /**
     * Backs the adapter: replaced on refresh, extended on load-more, then handed over with
     * setWeibos after each successful response.
     */
    private RecommendListEntity[] Recommends;

    private PullToRefreshListView pull_refresh_list;
    protected ListView listView;
    private LinearLayout default_share_bg;
    private RecommendAdapter adapter;

    private int width;
    private SociaxUIUtils soc;
    private String cityCode = null;
    /**
     * True makes the next response replace the rows; false makes it append. It is set before each
     * request that comes from a pull.
     */
    private boolean isRefresh = true;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;


    //Dialog
    private SmallDialog smallDialog;
    /**
     * Written by onScroll with the list's first visible position.
     */
    private int firstVisibleItem=0;
    /**
     * Next page to request. Starts at 1 and advances only after a non-zero status response that
     * leaves rows to show.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        soc = new SociaxUIUtils();
        // The screen width in pixels, which the adapter uses for each row's image width and 16:9
        // height.
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        View view = inflater.inflate(R.layout.fragment_recommend, null);
        smallDialog = new SmallDialog(getActivity(), getString(R.string.please_wait));
        // initView ends by creating the adapter while Recommends is still null, so the list starts
        // with zero rows.
        initView(view);
        // The fragment must be created with arguments; a missing "citycode" leaves cityCode null.
        cityCode = getArguments().getString("citycode"); //传递城市ID过来
        // The first request runs with isRefresh true and page 1, so its rows replace the empty
        // list.
        getRecommendList();
        return view;
    }

    public void initData() {
        adapter = new RecommendAdapter(getActivity(), Recommends, width);
        pull_refresh_list.setAdapter(adapter);
    }

    /**
     * 刷新调用
     */
    public void setRefresh() {
        pull_refresh_list.setRefreshing();
    }

    public void getRecommendList() {

        // The wait dialog is shown for every request and dismissed in both onError and onResponse.
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("area_id", cityCode);
        // Each page holds 5 rows, and page is the 1-based number of the next page to ask for.
        params.put("count", String.valueOf(5));
        params.put("page", String.valueOf(page));
        OkHttpHelper.getInstance().postHttps("WeiboExt","recommend_list", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                default_share_bg.setVisibility(View.VISIBLE);
                pull_refresh_list.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                Gson gson = new Gson();
                JSONObject jsonObject;
                try {
                    if (StringUtil.isEmpty(response)){
                        default_share_bg.setVisibility(View.VISIBLE);
                    }else {
                        jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        // Status 0 means no rows. On a refresh the list is cleared and the empty
                        // background shown. On a load-more only a toast appears, and the existing
                        // rows and page number stay as they were.
                        if (status == 0) {

                            if (isRefresh) {
                                default_share_bg.setVisibility(View.VISIBLE);
                                adapter.setWeibos(new RecommendListEntity[0]);
                                adapter.notifyDataSetChanged();
                                ToastUtils.showToast(R.string.list_refresh_no_data);

                            } else {
                                ToastUtils.showToast(R.string.list_load_no_data);
                            }

                        } else {
                            // Any non-zero status is read as success, with "data" parsed by Gson
                            // as a JSON array of entities.
                            String data = jsonObject.getString("data");

                            // 将SeverList的json 转换成 Java 对象(实体)
                            List<RecommendListEntity> Recommendlist = gson.fromJson(data, new TypeToken<List<RecommendListEntity>>(){
                            }.getType());
                            // list->数组 JSONArray->数组
                            RecommendListEntity[] recommend = new RecommendListEntity[Recommendlist.size()];
                            // Copies the parsed list into an array because the adapter and concat
                            // both work on arrays.
                            for (int i = 0; i < Recommendlist.size(); i++) {
                                recommend[i] = Recommendlist.get(i);
                            }
                            // 区分刷新加载
                            if (!isRefresh) {
                                // isRefresh is false only when Recommends already holds rows (see
                                // onPullUpToRefresh), so concat always gets a non-null first array
                                // here.
                                Recommends = RecommendListFragment.concat(Recommends, recommend);
                            } else {
                                Recommends = recommend;
                            }
                            // 开始刷新/适配
                            if (Recommends != null && Recommends.length > 0) {
                                // For example, page 2 with 5 rows held and 3 new rows gives 8 rows
                                // and page 3. A load-more that returns no rows still advances
                                // page, because the old rows keep the total above zero.
                                page++;//刷新成功之后才会加一
                                default_share_bg.setVisibility(View.GONE);
                                adapter.setWeibos(Recommends);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Reached only by a refresh that returned an empty array: the list
                                // is cleared and the empty background shown.
                                default_share_bg.setVisibility(View.VISIBLE);
                                adapter.setWeibos(Recommends);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                    //上面两种情况都会执行刷新
                    pull_refresh_list.onRefreshComplete();

                } catch (JSONException e) {
                    // Malformed JSON shows the empty background and ends the pull, but leaves the
                    // rows and page as they were.
                    e.printStackTrace();
                    default_share_bg.setVisibility(View.VISIBLE);
                    pull_refresh_list.onRefreshComplete();
                }
            }
        });
    }

    private void initView(View v) {
        pull_refresh_list = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        default_share_bg = (LinearLayout) v.findViewById(R.id.default_share_bg);
        listView = pull_refresh_list.getRefreshableView();
        listView.setOnScrollListener(this);
        final ColorDrawable colorDrawable = new ColorDrawable(0xFFDDDDDD);
        listView.setDivider(colorDrawable);

        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @SuppressLint("ShowToast")
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
                // Offline, the toast and the end of the pull are posted with a 200 ms delay
                // instead of running inside the pull callback.
                if (!NetworkUtils.isNetwork(getActivity())) {
                    // This Handler is created on the thread running the callback, so the runnable
                    // runs there as well.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.network_unavailable);
                            refreshView.onRefreshComplete();
                        }
                    };
                    handler.postDelayed(r, 200);
                } else {
                    // 没有cityCode时先请求定位
                    if (!StringUtil.isEmpty(cityCode)) {
                        isRefresh = true;
                        // A refresh drops the old rows and restarts at page 1 before requesting,
                        // so the response replaces everything.
                        if (Recommends != null) {
                            Recommends = null;
                        }
                        page = 1;
                        getRecommendList();
                    } else {
                        // The rows are kept here, but because isRefresh is true, the request made
                        // after the location fix replaces them.
                        page = 1;
                        isRefresh = true;
                        initLocation();
                    }


                }

            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
                if (!NetworkUtils.isNetwork(getActivity())) {
                    refreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.network_unavailable);
                            refreshView.onRefreshComplete();
                        }
                    });
                } else {
                    if (!StringUtil.isEmpty(cityCode)) {
                        // Load-more is sent only when rows already exist; with none, the pull just
                        // ends after 200 ms.
                        if (Recommends != null && Recommends.length > 0) {
                            isRefresh = false;
                            getRecommendList();
                        } else {
                            Handler handler = new Handler();
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    refreshView.onRefreshComplete();
                                }
                            };
                            handler.postDelayed(r, 200);
                        }
                    } else {
                        // Without a city code, a load-more turns into a refresh when there are no
                        // rows; page is not reset, so it keeps its current value.
                        isRefresh = Recommends == null || Recommends.length == 0;
                        initLocation();
                    }

                }

            }
        });
        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RecommendNavigatorActivity.class);
                // Item positions from the pull-to-refresh list are one higher than the array
                // index, so position 1 opens Recommends[0].
                intent.putExtra("RecommendId", Recommends[position-1].getRecommend_id());
                startActivity(intent);
            }
        });
        initData();
    }

    /**
     * 合并2个数组
     */
    public static <T> T[] concat(T[] first, T[] second) {
        // copyOf makes an array of the combined length and keeps the first array's rows, then the
        // second array fills the tail. For example, 5 + 3 gives 8 rows, with the second array
        // starting at index 5.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public void initLocation() {
        //初始化client
        if (locationClient == null) {
            // The client is built once and reused on later pulls; only startLocation runs each
            // time.
            locationClient = new AMapLocationClient(getActivity());
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
            // One fix per startLocation call, so each pull without a city code triggers exactly
            // one onLocationChanged.
            locationOption.setOnceLocation(true);//单次定位
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
        }
        // The result arrives in onLocationChanged, which sends the list request.
        locationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means success; the adcode is kept as cityCode, so later pulls skip location
        // and request straight away.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                cityCode = aMapLocation.getAdCode();
                getRecommendList();
            } else {
                // On a failed fix the refresh ends with the empty background shown, and cityCode
                // stays empty, so the next pull tries location again.
                ToastUtils.showToast("定位失败");
                default_share_bg.setVisibility(View.VISIBLE);
                pull_refresh_list.onRefreshComplete();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;

    }

    @Override
    public void onDestroy() {
        // Releases the location client and clears the field, so the client is not used after the
        // fragment is destroyed.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }
}
