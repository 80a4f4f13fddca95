/*
 * Drives the home tab. It settles on a current city from saved preferences and a one-shot AMap
 * location fix. For that city it fills a list header with either live weather plus a forecast or
 * an ad carousel, along with hot areas, hot categories and hot services. initView reads the saved
 * city, starts location and adds the share list fragment; that fragment's load-complete callback
 * inflates the header, and only then do the weather, banner and hot-content requests start. City
 * changes arrive from location results, sometimes behind a confirm dialog that writes preferences,
 * or from an EventBus event that onResume applies.
 */
package com.nordato.pointslife.android.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.bumptech.glide.Glide;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.Banner;
import com.nordato.pointslife.android.customview.HomeCustomHotService;
import com.nordato.pointslife.android.customview.HotAreaView;
import com.nordato.pointslife.android.customview.HotCategoriesView;
import com.nordato.pointslife.android.customview.SlideTopMenuView;
import com.nordato.pointslife.android.homepage.Bean.HomeCarouselBean;
import com.nordato.pointslife.android.homepage.Bean.HotAreaBean;
import com.nordato.pointslife.android.homepage.Bean.ServiceClassify;
import com.nordato.pointslife.android.homepage.Bean.SearchAreaBean;
import com.nordato.pointslife.android.homepage.Bean.WeatherBean;
import com.nordato.pointslife.android.homepage.dialogUtil.DialogGuidanceUtil;
import com.nordato.pointslife.android.message.MessageActivity;
import com.nordato.pointslife.android.request.GetServiceAreaRequest;
import com.nordato.pointslife.android.search.ui.SearchActivity;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.android.share.ui.HotelSelectActivity;
import com.nordato.pointslife.android.util.SharedPreferencesUitl;
import com.nordato.pointslife.api.ApiFigure;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.entity.ServiceAreaEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.base.BaseListFragment;
import com.nordato.pointslife.t4.android.erweima.ActivityScan;
import com.nordato.pointslife.t4.android.erweima.CaptureActivity;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.android.fragment.FragmentWeiboListViewAll;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.android.video.ActivityVideoDetail;
import com.nordato.pointslife.t4.android.weiba.ActivityWeiba;
import com.nordato.pointslife.t4.android.weibo.ActivityCreateWeibo;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.umeng.analytics.MobclickAgent;
import com.yixia.camera.util.Log;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as listener for three sources at once: the AMap location client, AMap weather searches and
 * the share list fragment's load-complete callback.
 */
public class SWHomeFragment extends FragmentSociax implements AMapLocationListener,
                                                              WeatherSearch.OnWeatherSearchListener,
                                                              BaseListFragment.OnPullToRefreshListViewLoadComplete {

    /**
     * Used as the log tag and as the key handed to the guidance dialog, so renaming the class
     * changes both.
     */
    private static final String TAG = SWHomeFragment.class.getSimpleName();


    /**
     * Title bar buttons; titleBarCap toggles the slide menu open and closed, while titleBarCamera
     * opens the QR scanner.
     */
    private ImageView titleBarMessage, titleBarSearch, titleBarCap,
                      titleBarCamera;  //调出扫描菜单

    private SmallDialog smallDialog;

    /**
     * Weather header views; they are assigned only in setHeadView, after the list fragment reports
     * it has finished loading.
     */
    private TextView swhome_fragment_weather_temperature, swhome_fragment_weather_temperaturesub,
                    swhome_fragment_weather_weather;
    private ImageView swhome_fragment_weather_temperatureimge, fragment_swhome_include_bg;
    private RelativeLayout fragment_swhome_cata_shepai, fragment_swhome_cata_sheban, fragment_swhome_cata_hohtel;

    private TextView tv_remind_message;
    private FragmentWeiboListViewAll fragmentWeiboListViewAll;
    private Banner banner;

    //添加头部
    private LinearLayout headContainerView;
    /**
     * Set in onCreate so that setUserVisibleHint, which can be called before creation, only
     * reports page start and end to analytics once the fragment exists.
     */
    protected boolean isCreated = false;

    // 高德地图定位相关
    private TextView home_fragmeng_titlebar_tv_address;
    /**
     * Tapping this row opens the city picker; the TextView inside it shows cityName, or 全国 when
     * location fails.
     */
    private LinearLayout home_fragmeng_titlebar_ll_address;

    private LinearLayout fragment_swhome_layout;
    private FrameLayout weather_layout;
    private LinearLayout ll_ads;

    /**
     * Created in initLocation and destroyed in onDestroy; one client serves the single location
     * request.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Start from the saved preference, falling back to "-1" and 全国; location results, the confirm
     * dialog and onResume overwrite them.
     */
    private String cityCode = null;     //地区code
    private String cityName = null;    //地区名称


    private SlideTopMenuView headView;  //滑动菜单view;

    /**
     * True while the slide menu has been started with startAniator; every path that closes the
     * menu resets it so the cap button's next tap opens it again.
     */
    private boolean scrollTop = false;  //是否向上滑动，默认false;

    private Context mContext;

    /**
     * Null until initData's request succeeds; while it is null or empty, isShowCityDiaolog answers
     * true.
     */
    private ArrayList<ServiceAreaEntity> mServiceAreaList;      //服务器返回的地区数据集
    /**
     * The city currently applied, filled from the location fix; onResume compares its title with
     * selectSearchAreaBean, which holds the latest city picked through a changeCity event.
     */
    private SearchAreaBean searchAreaBean = new SearchAreaBean();  //存放选中的城市缓存
    private SearchAreaBean selectSearchAreaBean = new SearchAreaBean();//存放判断是否有切换城市行为
    /**
     * Last carousel list received; each getPollingList response replaces it.
     */
    private List<HomeCarouselBean> homeCarouselBeen;     //首页轮播图

    /**
     * Runs on the main looper and loads the icon URL of the WeatherBean carried in msg.obj into
     * the weather icon, using white as both placeholder and error image.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @TargetApi(16)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a WeatherBean; any other object makes this cast throw.
            WeatherBean weatherBean = (WeatherBean) msg.obj;
            Glide.with(getActivity()).load(weatherBean.getIcon_url()).error(getResources().getColor(R.color.white)).placeholder(getResources().getColor(R.color.white)).into(swhome_fragment_weather_temperatureimge);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for starting activities and weather searches from callbacks.
        mContext = context;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes an open slide menu when the fragment stops, so it is not still open when the user
        // returns.
        if (scrollTop){
            headView.stopAniator(fragment_swhome_layout);
            scrollTop = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        // Paired with unregister in onDestroy, so onUserEvent receives city events only for the
        // life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints that arrive before onCreate are ignored, so analytics never gets an end
        // without a start from here.
        if (isCreated) {
            if (isVisibleToUser) {
                MobclickAgent.onPageStart("HomeFragment");
            } else {
                MobclickAgent.onPageEnd("HomeFragment");
            }
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_swhome;
    }

    @Override
    public void initView() {
        initViews();
        initLocation();
        initShareLayout();
    }

    private void initViews() {
        // The dialog is dismissed when the weather icon request finishes.
        smallDialog = new SmallDialog(getActivity(), "请稍候");
        cityCode = SharedPreferencesUitl.getStringData("cityIDKey");
        cityName = SharedPreferencesUitl.getStringData("cityNameKey");
        String spcityID = SharedPreferencesUitl.getStringData("cityIDKey");
        // An empty saved id means no city has been chosen yet and maps to "-1", which
        // loadWeatherORBanner and getPollingList treat as the nationwide case. On a fresh install
        // the title therefore shows 全国 and the banner is loaded instead of weather.
        if (spcityID.equals("")) {
            spcityID = "-1";
        }
        cityCode = spcityID;
        String spcityName = SharedPreferencesUitl.getStringData("cityNameKey");
        if (spcityName.equals("")) {
            spcityName = "全国";
        }
        cityName = spcityName;
        headContainerView = (LinearLayout) findViewById(R.id.head_container);
        fragment_swhome_layout = (LinearLayout) findViewById(R.id.fragment_swhome_layout);
        // The three labels are the menu entries; their click status reaches the listener set in
        // initListener, where status 1 goes to hotel selection.
        headView = new SlideTopMenuView(mContext, "酒店分享", "飞行分享", "生活分享");
        headContainerView.addView(headView);
        titleBarMessage = (ImageView) findViewById(R.id.swhome_fragment_titlebar_message);
        titleBarSearch = (ImageView) findViewById(R.id.swhome_fragment_titlebar_search);
        titleBarCap = (ImageView) findViewById(R.id.swhome_fragment_titlebar_cap);
        titleBarCamera = (ImageView) findViewById(R.id.swhome_fragment_titlebar_camera);
        tv_remind_message = (TextView) findViewById(R.id.tv_remind_message);
        home_fragmeng_titlebar_tv_address = (TextView) findViewById(R.id.home_fragmeng_titlebar_tv_address);
        home_fragmeng_titlebar_ll_address = (LinearLayout) findViewById(R.id.home_fragmeng_titlebar_ll_address);
        home_fragmeng_titlebar_tv_address.setText(cityName);

        //设置整体布局高度
        setLayoutHeight();

        //动态设置指南界面
        DialogGuidanceUtil.showGuidDialog(getActivity(), R.string.fragment_swhome_guid_lable, TAG);
    }

    /**
     * 设置布局高度，以适应屏幕
     */
    private void setLayoutHeight() {
        // The content is made taller than the screen by the top bar minus the bottom bar. For
        // example, on a 1920 px screen at density 3: 1920 - 159 + 288 = 2049 px.
        int screenHeight = DisplayUtil.getScreenHeight();
        int screenWidth = DisplayUtil.getScreenWidth();
        int bottomBarHeight = DisplayUtil.dip2px(53);
        int topBarHeight = DisplayUtil.dip2px(96);
        int height = screenHeight - bottomBarHeight + topBarHeight;
        fragment_swhome_layout.setLayoutParams(
                new LinearLayout.LayoutParams(screenWidth, height));
        // Passes the same top bar offset used in the height, so the menu starts closed at that
        // offset.
        headView.stopAniator(fragment_swhome_layout,topBarHeight);
    }

    private void initShareLayout() {
        // Reuses an existing instance, but each call still adds it to fragment_swhome_content in a
        // new transaction.
        if (fragmentWeiboListViewAll == null) {
            fragmentWeiboListViewAll = new FragmentWeiboListViewAll();
        }
        // Without this registration onPullToRefreshListViewComplete never runs, and no header,
        // weather or banner is built.
        fragmentWeiboListViewAll.setOnViewLoadComplete(this);
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        beginTransaction.add(R.id.fragment_swhome_content, fragmentWeiboListViewAll);
        beginTransaction.commit();
    }


    @Override
    public void onPullToRefreshListViewComplete(PullToRefreshListView view) {
        ListView refreshListView = view.getRefreshableView();
        // The header is added with no data and as not selectable, so taps on it are not treated as
        // list item clicks.
        refreshListView.addHeaderView(setHeadView(), null, false);
    }

    /**
     * 设置头部View
     * @return
     */
    private View setHeadView() {
        // Inflates the weather, banner and hot-content header and binds its views to the fields.
        // It also creates the banner before loadWeatherORBanner, because the ad branch places that
        // banner into ll_ads.
        View view = View.inflate(getActivity(), R.layout.fragment_swhome_weather, null);
        swhome_fragment_weather_temperature = (TextView) view.findViewById(R.id.temperature);
        swhome_fragment_weather_temperaturesub = (TextView) view.findViewById(R.id.temperaturesub);
        swhome_fragment_weather_weather = (TextView) view.findViewById(R.id.weather);
        swhome_fragment_weather_temperatureimge = (ImageView) view.findViewById(R.id.temperatureimge);
        fragment_swhome_include_bg = (ImageView) view.findViewById(R.id.weather_img_bg);
        fragment_swhome_cata_shepai = (RelativeLayout) view.findViewById(R.id.fragment_swhome_cata_shepai);
        fragment_swhome_cata_sheban = (RelativeLayout) view.findViewById(R.id.fragment_swhome_cata_sheban);
        fragment_swhome_cata_hohtel = (RelativeLayout) view.findViewById(R.id.fragment_swhome_cata_hohtel);
        weather_layout = (FrameLayout) view.findViewById(R.id.weather_layout);
        ll_ads = (LinearLayout) view.findViewById(R.id.ll_ads);
        banner = initBanner();
        loadWeatherORBanner(cityCode, cityName);
        // Called only after the category views above are bound, since it sets their click
        // listeners.
        initHeadListener();
        loadHotViews(view);
        return view;
    }

    private HomeCustomHotService hotService;

    /**
     * 热门服务 of the current city (all areas for 全国)
     */
    private void loadHotServices() {
        // Strips a leading "001" and sends -1 when what is left is not all digits. For example
        // "001123" sends 123, "123456" sends 123456, and "-1" sends -1 because the minus sign
        // fails the digit match.
        String areaId = cityCode.startsWith("001") ? cityCode.substring(3) : cityCode;
        hotService.hotServiceOnRefresh(-1, areaId.matches("\\d+") ? Integer.parseInt(areaId) : -1);
    }

    /**
     * 热门地区、热门类别与热门服务
     */
    private void loadHotViews(View view) {
        // Hot areas and hot categories are fetched independently and each full response is parsed
        // with Gson. A failed request is only logged, so that view keeps whatever it showed
        // before.
        final HotAreaView hotAreaView = (HotAreaView) view.findViewById(R.id.fragment_swhome_hot_area);
        final HotCategoriesView hotCategoriesView = (HotCategoriesView) view.findViewById(R.id.fragment_swhome_hot_categories);
        hotService = (HomeCustomHotService) view.findViewById(R.id.fragment_swhome_hot_service);
        LinearLayout more = (LinearLayout) view.findViewById(R.id.fragment_homepage_more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AggregateActivity.callActivity(mContext, AggregateActivity.TYPE_SERVICE);
            }
        });
        // Hands the more button to the hot service view, which can then control it.
        hotService.setMoreBtn(more);
        loadHotServices();
        OkHttpHelper.getInstance().get(ApiFigure.MOD_EXT_NAME, ApiFigure.GETHOME_HOT_AREA, null, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "热门地区加载失败", e);
            }

            @Override
            public void onResponse(String response, int id) {
                hotAreaView.setData(new Gson().fromJson(response, HotAreaBean.class));
            }
        });
        OkHttpHelper.getInstance().get(ApiFigure.MOD_EXT_NAME, ApiFigure.HOME_HOT_CLASS, null, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "热门类别加载失败", e);
            }

            @Override
            public void onResponse(String response, int id) {
                hotCategoriesView.setData(new Gson().fromJson(response, ServiceClassify.class));
            }
        });
    }

    public void initHeadListener() {
        // Header category shortcuts: one opens the board activity, one opens the aggregate page of
        // type TYPE_NEWBY, and the last opens the built-in browser.
        fragment_swhome_cata_shepai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityWeiba.class);
                startActivity(intent);
            }
        });
        fragment_swhome_cata_sheban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AggregateActivity.callActivity(mContext, AggregateActivity.TYPE_NEWBY);
            }
        });
        fragment_swhome_cata_hohtel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BrowerActivity.class);
                Bundle bundle = new Bundle();
                BrowerEntity browerEntity = new BrowerEntity();
                // A site-relative path is stored in BrowerEntity under the "data" key;
                // BrowerActivity resolves it.
                browerEntity.setUrl("/index.php?app=hotel&mod=Hotel&act=index");
                bundle.putSerializable("data", browerEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }


    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {
        headView.setOnItemClickListener(new SlideTopMenuView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int status) {
                // Status 1 opens hotel selection. Any other status opens the share composer with
                // TYPE_SHARE and passes the status on as mode_type, so both other menu labels
                // share one screen.
                if (status == 1) {
                    HotelSelectActivity.callActivity(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), ActivityCreateWeibo.class);
                    intent.putExtra("type", ActivityCreateWeibo.TYPE_SHARE);
                    intent.putExtra("mode_type", status);
                    startActivity(intent);
                }
                // The menu is closed and scrollTop is reset before the entry animation runs, so
                // the menu is not left open when the user comes back.
                headView.stopAniator(fragment_swhome_layout);
                scrollTop = false;
                Anim.in(getActivity());
            }
        });

        titleBarMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.callActivity(getActivity());
            }
        });
        titleBarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search with 3 passed as its second argument.
                SearchActivity.callActivity(mContext, 3);
            }
        });

        titleBarCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(getActivity(),
                        CaptureActivity.class);
                // Request code 0 is used, but onActivityResult does not check the code and handles
                // any RESULT_OK that carries a "result" extra.
                startActivityForResult(openCameraIntent, 0);
            }
        });

        home_fragmeng_titlebar_ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag "changeCity" is the same from value that onUserEvent filters on.
                AreaSearchActivity.callActivity(mContext, "changeCity");
            }
        });

        titleBarCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu from scrollTop, keeping the flag in step with the animation
                // state.
                if (scrollTop){
                    headView.stopAniator(fragment_swhome_layout);
                    scrollTop = false;
                }else{
                    headView.startAniator(fragment_swhome_layout);
                    scrollTop = true;
                }
            }
        });
    }

    @Override
    public void initData() {
        // Fetches the service area list that isShowCityDiaolog checks. A failure is ignored,
        // leaving mServiceAreaList null, which makes that check answer true.
        GetServiceAreaRequest getServiceAreaRequest = new GetServiceAreaRequest(new GetServiceAreaRequest.IgetServiceArea() {
            @Override
            public void onFailure() {

            }

            @Override
            public void OnSuccess(ArrayList<ServiceAreaEntity> serviceAreaList) {
                mServiceAreaList = serviceAreaList;
            }
        });
        getServiceAreaRequest.GetServiceArea();
    }

    @SuppressWarnings("deprecation")
    private void initLocation() {
        locationClient = new AMapLocationClient(getActivity());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位一次
        locationOption.setOnceLocation(true);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 开始定位
        locationClient.startLocation();
    }

    // 通过高德api查询实时天气信息
    private void weatherLiveSearch(String cityname) {
        // Starts the live search and then the forecast search. Both are asynchronous, so their
        // callbacks may arrive in either order and each updates its own views.
        WeatherSearchQuery mquery = new WeatherSearchQuery(cityname, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        WeatherSearch mweathersearch = new WeatherSearch(mContext);
        mweathersearch.setOnWeatherSearchListener(this);
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn();
        weatherForecastSearched(cityname);
    }

    /**
     * 通过高德api查询天气预报
     *
     * @param cityname
     */
    private void weatherForecastSearched(String cityname) {
        // 检索参数为城市和天气类型，实时天气为1、天气预报为2
        WeatherSearchQuery mquery = new WeatherSearchQuery(cityname, WeatherSearchQuery.WEATHER_TYPE_FORECAST);
        // A new WeatherSearch is made for each query, with this fragment as the listener for both
        // result types.
        WeatherSearch mweathersearch = new WeatherSearch(mContext);
        mweathersearch.setOnWeatherSearchListener(this);
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn(); // 异步搜索
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        // Only CODE_AMAP_SUCCESS is treated as success. Any other code is shown to the user as a
        // bare number.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // A success code with no live result is reported to the user as no weather data.
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                LocalWeatherLive weatherlive = weatherLiveResult.getLiveResult();
                swhome_fragment_weather_temperature.setText(weatherlive.getTemperature() + "°");
                swhome_fragment_weather_weather.setText(weatherlive.getWeather());
                loadWeatherData(weatherlive.getWeather());
            } else {
                ToastUtils.showToast("未获得天气数据");
            }
        } else {
            ToastUtils.showToast("" + rCode);
        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {
        // Shows the city with the first forecast day's night and day temperatures. For example,
        // night 12 and day 20 show as the city name, two spaces, then "12-20℃".
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (weatherForecastResult != null&&weatherForecastResult.getForecastResult() != null
                    &&weatherForecastResult.getForecastResult().getWeatherForecast()
                    !=null&&weatherForecastResult.getForecastResult().getWeatherForecast().size()>0) {
                LocalWeatherForecast weatherforecast = weatherForecastResult.getForecastResult();
                List<LocalDayWeatherForecast> listWeatherForecast = weatherforecast.getWeatherForecast();
                // Repeats the list check already made in the outer condition; only element 0, the
                // first day, is used.
                if (listWeatherForecast != null&&listWeatherForecast.size()>0) {
                    LocalDayWeatherForecast local = listWeatherForecast.get(0);
                    String weather = weatherforecast.getCity() + "  " + local.getNightTemp() + "-" + local.getDayTemp() + "℃";
                    swhome_fragment_weather_temperaturesub.setText(weather);
                }
            } else {
                ToastUtils.showToast("未获得天气数据");
            }
        } else {
            ToastUtils.showToast("" + rCode);
        }
    }

    /**
     * Calls the Weather/getIcon endpoint with the weather text as "name".
     */
    private void loadWeatherData(String weather) {
        //创建get请求携带参数进行网络请求
        HashMap<String, String> params = new HashMap<>();
        params.put("name", weather);
        OkHttpHelper.getInstance().get("Weather", "getIcon", null, params, new Callback<WeatherBean>() {
            @Override
            public WeatherBean parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read once, before the success check, because an OkHttp response body
                // can only be consumed once.
                String body = response.body().string();
                WeatherBean weatherBean = null;
                if (response.isSuccessful() && StringUtil.isNotEmpty(body)) {
                    JSONObject jsonObject = new JSONObject(body);
                    // Only status 1 yields a WeatherBean, parsed from the "data" field. Otherwise
                    // the server's msg is shown and null is returned, so onResponse loads no
                    // images.
                    if (jsonObject.getInt("status") == 1) {
                        Gson gson = new Gson();
                        weatherBean = gson.fromJson(jsonObject.getString("data"), WeatherBean.class);
                    } else {
                        ToastUtils.showToast(jsonObject.getString("msg"));
                    }
                }
                return weatherBean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The waiting dialog is dismissed on both error and response.
                smallDialog.dismiss();
            }

            @TargetApi(16)
            @Override
            public void onResponse(final WeatherBean weatherBean, int id) {
                // Loads the icon and the header background separately, each with white as both
                // placeholder and error image.
                if (weatherBean != null) {
                    Glide.with(getActivity()).
                            load(weatherBean.getIcon_url()).
                            error(getResources().getColor(R.color.white)).
                            placeholder(getResources().getColor(R.color.white)).
                            into(swhome_fragment_weather_temperatureimge);

                    Glide.with(getActivity()).load(weatherBean.getBackground_url()).
                            error(getResources().getColor(R.color.white)).
                            placeholder(getResources().getColor(R.color.white)).
                            into(fragment_swhome_include_bg);
                }
                smallDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        // A picked city is applied only when both titles are non-empty. searchAreaBean gets its
        // title from a successful location fix, so a city picked before any fix succeeds is not
        // applied here.
        super.onResume();
        if (StringUtil.isEmpty(searchAreaBean.getTitle()) || StringUtil.isEmpty(selectSearchAreaBean.getTitle())) {
            return;
        }
        // Titles are compared, not ids. For example, applied "A" and picked "B" switch the city;
        // after the switch both point to the same bean, so later resumes do nothing.
        if (!selectSearchAreaBean.getTitle().equals(searchAreaBean.getTitle())) {
            searchAreaBean = selectSearchAreaBean;
            cityCode = searchAreaBean.getArea_id();
            cityName = searchAreaBean.getTitle();
            home_fragmeng_titlebar_tv_address.setText(cityName);
            //下拉导致重新加载顶部数据与头部
            scrollTop = true;
            // Reloads the weather or banner block and the hot services for the newly picked city.
            loadWeatherORBanner(cityCode, cityName);
            loadHotServices();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SearchAreaBean searchAreaBean) {
        if ("changeCity".equals(searchAreaBean.getFrom())) {
            selectSearchAreaBean = searchAreaBean;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix counts as usable only with error code 0 and a non-empty adCode.
        if (aMapLocation == null) return;

        if (aMapLocation.getErrorCode() == 0 && !TextUtils.isEmpty(aMapLocation.getAdCode())) {
            cityCode = aMapLocation.getAdCode();
            cityName = aMapLocation.getCity();
            String latitude = aMapLocation.getLatitude() + "";
            String longitude = aMapLocation.getLongitude() + "";
            // Saved ids of 9 characters that begin with "001" are cut to their last 6 so they
            // compare with an adCode. For example "001123456" becomes "123456".
            String spCityCode = SharedPreferencesUitl.getStringData("cityIDKey");
            //去除省份开头添加的文字
            if (spCityCode.length() == 9 && spCityCode.substring(0, 3).equals("001")) {
                spCityCode = spCityCode.substring(3, 9);
            }
            // The first three characters of the adCode are the prefix checked against the four
            // values the code treats as municipalities.
            String subCityCode = cityCode.substring(0, 3);

            // Updated on every good fix, whether or not the city is switched; onResume relies on
            // this title.
            searchAreaBean.setTitle(aMapLocation.getCity());
            searchAreaBean.setArea_id(aMapLocation.getAdCode());
            searchAreaBean.setLatitude(aMapLocation.getLatitude() + "");
            searchAreaBean.setLongitude(aMapLocation.getLongitude() + "");
            // When the fix lies in the saved city, the saved entry is rewritten with fresh
            // coordinates. For the four prefixes this only needs a prefix match, and for other
            // cities it needs an exact code match.
            if (subCityCode.equals("110") || subCityCode.equals("120") || subCityCode.equals("310") || subCityCode.equals("500")) {//直辖市经纬度直接替换，

                if (StringUtil.isNotEmpty(spCityCode)) {
                    if (spCityCode.startsWith(subCityCode)) {
                        saveLocation(cityCode, cityName, latitude, longitude);
                    }
                }
            } else {
                if (cityCode.equals(spCityCode)) {
                    saveLocation(cityCode, cityName, latitude, longitude);
                }
            }


            //SharedPreferences上没有数据
            if (spCityCode.equals("")) {
                home_fragmeng_titlebar_tv_address.setText(cityName);
                saveLocation(cityCode, cityName, latitude, longitude);
                loadWeatherORBanner(cityCode, cityName);
            } else {
                // 第一种情况：直辖市的情况
                if (subCityCode.equals("110") || subCityCode.equals("120") || subCityCode.equals("310") || subCityCode.equals("500")) {
                    // Both branches below show the dialog exactly when the saved id does not start
                    // with the located prefix. A saved "-1" with a located prefix "310", for
                    // example, shows it.
                    boolean isShowCityDiaolog = false;
                    //比较当前地区是否为已选省份
                    if (!spCityCode.startsWith(subCityCode)) {
                        isShowCityDiaolog = true;
                    }
                    if (spCityCode.equals("-1") && isShowCityDiaolog) {//上次选取的是全国
                        showDiaolog(cityCode, cityName, latitude, longitude);
                    } else {    //上次选取的是单个城市
                        if (!spCityCode.startsWith(subCityCode)) {
                            if (isShowCityDiaolog) { //当前省份不是上个城市所在的省份，必然切换城市，弹Diaolog
                                showDiaolog(cityCode, cityName, latitude, longitude);
                            }
                        }
                    }
                } else {//第二种情况：非直辖市
                    // For other cities, the user is asked only when the located code differs from
                    // the saved one and is a served area, or when the area list is not available.
                    boolean isShowCityDiaolog = isShowCityDiaolog(cityCode, false);
                    if (!cityCode.equals(spCityCode) && isShowCityDiaolog) {
                        showDiaolog(cityCode, cityName, latitude, longitude);
                    }

                }
            }
        } else if (aMapLocation.getErrorCode() == 10) {
            // Error code 10 loads the carousel using whatever cityCode is current.
            getPollingList();
        } else {
            // On any other error the title shows 全国, and code 12 offers the location settings
            // dialog. cityCode is left unchanged.
            home_fragmeng_titlebar_tv_address.setText("全国");
            if (aMapLocation.getErrorCode() == 12) {
                showLocationDiaolog();
            } else {
                ToastUtils.showToast(aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 加载天气或者广告轮播图
     * @param cityCode
     * @param cityName
     */
    private void loadWeatherORBanner(String cityCode, String cityName) {
        // Weather is shown for ids that start with "001" or are 6 characters long; every other id
        // gets the carousel. For example, "-1" gets the banner, while "123456" and "001123" get
        // weather looked up by city name.
        if (cityCode.startsWith("001") || cityCode.length() == 6) {
            weather_layout.setVisibility(View.VISIBLE);
            ll_ads.setVisibility(View.GONE);
            weatherLiveSearch(cityName);
        } else {
            weather_layout.setVisibility(View.GONE);
            ll_ads.setVisibility(View.VISIBLE);
            getPollingList();

        }
    }

    /**
     * @param cityCode 功能一：判断当前城市是否在服务城市内
     *                 功能二：切换时判断该省份是否有服务城市
     * @return 返回
     */
    private boolean isShowCityDiaolog(String cityCode, boolean isProvinces) {
        //如果请求服务器地区数据异常，则内置返回true，并且进入切换城市选择。
        if (mServiceAreaList != null && mServiceAreaList.size() > 0) {
            int serviceAreaSize = mServiceAreaList.size();
            if (isProvinces) {
                //比较服务器地区id的前三位
                for (int i = 0; i < serviceAreaSize; i++) {
                    if (cityCode.equals(("" + mServiceAreaList.get(i).getUu_service_area_id()).substring(0, 3))) {
                        return true;
                    }
                }
                return false;
            } else {
                for (int i = 0; i < serviceAreaSize; i++) {
                    ServiceAreaEntity serviceArea = mServiceAreaList.get(i);
                    // Each top-level area must have a non-null child list, since its size is read
                    // without a check.
                    int childSize = serviceArea.getChild().size();
                    for (int j = 0; j < childSize; j++) {
                        ServiceAreaEntity.AreaChild areaChile = serviceArea.getChild().get(j);
                        if (cityCode.equals("" + areaChile.getUu_service_area_id())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        } else {
            return true;
        }
    }

    private void showLocationDiaolog() {
        // Builds the location-off prompt with 18 as the message size. Its positive button opens
        // the system location settings, and the negative button only closes.
        PopUpWindowAlertDialog.Builder alert = new PopUpWindowAlertDialog.Builder(getActivity());
        alert.setMessage("定位服务未开启\n请在设置中开启定位权限", 18);
        alert.setTitle(null, 0);
        alert.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(intent);
            }
        });
        alert.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.create();
    }

    /**
     * 弹出切换城市提示框
     *
     * @param cityCode  城市id
     * @param cityName  城市name
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void showDiaolog(final String cityCode, final String cityName, final String latitude, final String longitude) {
        // The located city is saved and applied only when the user confirms. Choosing 继续浏览 keeps
        // the saved preference and the title as they were.
        PopUpWindowAlertDialog.Builder alert = new PopUpWindowAlertDialog.Builder(getActivity());
        alert.setMessage("检测到您的所在地为" + cityName + ",\n是否切换？", 18);
        alert.setTitle(null, 0);
        alert.setPositiveButton("马上切换", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveLocation(cityCode, cityName, latitude, longitude);
                home_fragmeng_titlebar_tv_address.setText(cityName);
                // Reloads the weather or banner block for the confirmed city.
                loadWeatherORBanner(cityCode, cityName);
            }
        });
        alert.setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.create();
    }

    /**
     * 保存缓存地区信息
     *
     * @param cityCode  城市id
     * @param cityName  城市名称
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void saveLocation(String cityCode, String cityName, String latitude, String longitude) {
        // Each value is written only when non-empty, so an empty argument keeps the previously
        // saved value for that key.
        if (StringUtil.isNotEmpty(cityCode)) {
            SharedPreferencesUitl.saveStringData("cityIDKey", cityCode);
        }
        if (StringUtil.isNotEmpty(cityName)) {
            SharedPreferencesUitl.saveStringData("cityNameKey", cityName);
        }
        if (StringUtil.isNotEmpty(latitude)) {
            SharedPreferencesUitl.saveStringData("cityLatitudeKey", latitude);
        }
        if (StringUtil.isNotEmpty(longitude)) {
            SharedPreferencesUitl.saveStringData("cityLongitudeKey", longitude);
        }
    }


    /**
     * 处理二维码扫描结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is handed to the scan decoder with the "result" extra, whatever the
        // request code was.
        if (resultCode == android.app.Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            ActivityScan.decodeErweima(getActivity(), result);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client and stops EventBus delivery to this fragment.
        locationClient.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setUnReadUi(int messageCount) {
        // Calls made before the title bar views are bound do nothing. A count of 0 or less hides
        // the badge, and INVISIBLE keeps its space in the layout.
        if (tv_remind_message != null) {
            if (messageCount <= 0) {
                tv_remind_message.setVisibility(View.INVISIBLE);
            } else {
                tv_remind_message.setVisibility(View.VISIBLE);
                tv_remind_message.setText("" + messageCount);
            }
        }
    }

    //------广告轮播图
    public void getPollingList() {
        Map<String, String> params = new HashMap<>();
        // The nationwide id "-1" and empty ids send no area_id, so the server gets no area filter.
        if (StringUtil.isNotEmpty(cityCode) && !"-1".equals(cityCode)) {
            params.put("area_id", cityCode);
        }

        OkHttpHelper.getInstance().get(ApiFigure.MOD_EXT_NAME, ApiFigure.HOME_CAROUSEL_FIGURE, null, params, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read once. When the response is not successful, null is returned and
                // onResponse skips it.
                String s = response.body().string();
                List<HomeCarouselBean> homeCarouselBeen = null;
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    homeCarouselBeen = gson.fromJson(s, new TypeToken<List<HomeCarouselBean>>(){}.getType());
                }
                return homeCarouselBeen;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request shows a network toast and empties the ad container.
                ToastUtils.showToast(R.string.net_fail);
                ll_ads.removeAllViews();
            }

            @Override
            public void onResponse(Object response, int id) {
                if (response != null) {
                    try {
                        if (homeCarouselBeen != null && homeCarouselBeen.size() > 0) {
                            // Empties the previously held list before the field is pointed at the
                            // new one.
                            homeCarouselBeen.clear();
                        }
                        homeCarouselBeen = (List<HomeCarouselBean>) response;

                        // An empty list leaves the current ads in place. A non-empty one replaces
                        // the container's contents with the single banner view, which now holds
                        // the new images.
                        if (homeCarouselBeen.size() != 0 && banner != null) {
                            ll_ads.removeAllViews();
                            banner.setImages(homeCarouselBeen);
                            ll_ads.addView(banner);
                            ll_ads.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Any failure in the cast or in setting the banner is only logged.
                        Log.i("json", "e   " + e.toString());
                    }

                }
            }
        });
    }

    private Banner initBanner() {
        // Pages every 5000 ms with circle indicators. A click reads the HomeCarouselBean from the
        // clicked view's tag, and a null tag is ignored.
        Banner homepage_banner = new Banner(getActivity());
        homepage_banner.setDelayTime(5000);
        homepage_banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
        homepage_banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
            @Override
            public void OnBannerClick(View view, int position) {
                HomeCarouselBean attachment = (HomeCarouselBean) view.getTag();
                if (attachment != null) {
                    Lunboskip(attachment);
                }
            }
        });
        return homepage_banner;
    }

    public void Lunboskip(HomeCarouselBean bean) {
        // Dispatches on function_name. "video" plays video_url, and "webview" branches on a String
        // type; any other value, or a type that is not a String, does nothing.
        if ("video".equals(bean.getFunction_name())) {
            Intent intent = new Intent(getActivity(), ActivityVideoDetail.class);
            intent.putExtra("url", bean.getVideo_url());
            startActivity(intent);
        } else if ("webview".equals(bean.getFunction_name()) && (bean.getType() instanceof String)) {
            String type = (String) bean.getType();
            if ("feed_id".equals(type)) { //帖子
                // For feed_id and user_id, url must hold a decimal number, because Integer.valueOf
                // throws on anything else.
                ActivityServiceDetail.callActivity(mContext, Integer.valueOf(bean.getUrl()), false, null, -1);
            } else if ("user_id".equals(type)) { //用户
                Intent intent = new Intent(getActivity(), ActivityUserInfo_2.class);
                intent.putExtra("uid", Integer.valueOf(bean.getUrl()));
                startActivity(intent);
            } else if ("instation_url".equals(type)) { //站内链接
                Intent intent = new Intent(getActivity(), BrowerActivity.class);
                BrowerEntity browerEntity = new BrowerEntity();
                browerEntity.setUrl(bean.getUrl());
                intent.putExtra("data", browerEntity);
                // Internal links open with scope true and outside links with scope false; both use
                // BrowerActivity with the url in a BrowerEntity.
                intent.putExtra("scope", true);
                startActivity(intent);
            } else if ("outside_url".equals(type)) { //站外连接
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
