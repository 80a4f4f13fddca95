/*
 * Builds a header view that holds an image gallery and a row of page dots, fills it from a network
 * request for a given area code, and advances it on its own. The constructor inflates the layout,
 * wires the listeners, attaches an adapter over the shared list_ads list and sizes the frame.
 * initAds then stores the click listener and fetches the items. A successful response refills
 * list_ads, refreshes the adapter, rebuilds one dot per item and starts a Timer. Every three
 * seconds that Timer posts a message to the Handler made in the constructor, which moves the
 * gallery one step right; a touch pauses this and lifting the finger restarts it.
 */
package com.nordato.pointslife.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.CarouselViewAdapter;
import com.nordato.pointslife.android.homepage.Bean.HomeCarouselBean;
import com.nordato.pointslife.t4.component.GallerySociax;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.yixia.camera.util.Log;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 轮播图控件,调用initAds(地区id)即可获取该地区的轮播图
 */
public class CarouselView {
    private Context context;
    private Handler handlerUI;
    private View view;
    private ImageView smalldot;
    private ImageView[] smalldots;

    private int currentAds = 0;
    /**
     * Message code that AdsTimerTask posts and UIHandler answers by moving the gallery forward.
     */
    private final int SELECT_ADS = 232;
    /**
     * The same list instance is handed to CarouselViewAdapter, so it is cleared and refilled in
     * place, and notifyDataSetChanged lets the gallery see the change.
     */
    private List<Object> list_ads;

    private GallerySociax gl_find_ads;
    private RelativeLayout rl_ads;
    private LinearLayout ll_find_ads_dots;
    private CarouselViewAdapter adapterGalleryAds;
    private ImageCycleViewListener mImageCycleViewListener;

    /**
     * Order matters: initView must find the views before listeners attach, the adapter and empty
     * list must exist before initSmalDots sizes the dot array from list_ads (zero dots at this
     * point), and initData needs rl_ads.
     */
    public CarouselView(Context context) {
        this.context = context;
        handlerUI = new UIHandler();
        initView();
        initListener();
        initPreViewData();
        initSmalDots();
        initData();
    }

    private void initData() {
        // The params are cast to LinearLayout.LayoutParams, so rl_ads must sit directly inside a
        // LinearLayout in header_ads.
        LinearLayout.LayoutParams reLy = (LinearLayout.LayoutParams) rl_ads.getLayoutParams();
        int screenWidth = UnitSociax.getWindowWidth(context);
        // Height is 9/16 of the screen width, a 16:9 frame; a 1080-pixel-wide screen gives
        // (int)(0.5625 * 1080) = 607.
        int height = (int)(0.5625 * screenWidth);
        reLy.width = screenWidth;
        reLy.height = height;
        Log.e("FunctionAdvertise", "width:" + screenWidth + ", height:" + height);
        rl_ads.setLayoutParams(reLy);
    }

    private void initListener() {
        //GallerySociax选择监听
        gl_find_ads.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (smalldots != null) {
                    for (int j = 0; j < smalldots.length; j++) {
                        if (list_ads.size() != 0) {
                            // The gallery position can run past the item count, so it is folded
                            // onto the dot range; with 4 dots, position 9 lights dot 1.
                            i = i % smalldots.length;
                            if (i == j) {
                                smalldots[j]
                                        .setBackgroundResource(R.drawable.page_indicator_focused);
                            } else {
                                smalldots[j]
                                        .setBackgroundResource(R.drawable.page_indicator);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        gl_find_ads.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch pauses auto-advance so the gallery does not jump under the finger;
                // ACTION_CANCEL is grouped with ACTION_UP so the timer restarts even when the
                // gesture is taken away.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopAdsTimer();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startAdsTimer();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the gallery still scrolls,
                // selects and reports clicks.
                return false;
            }
        });

        gl_find_ads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item is found by reducing the position modulo the list size, e.g. position 7
                // with 3 items gives item 1; the raw position is passed on unchanged.
                if (list_ads.size() > 0)
                mImageCycleViewListener.onImageClick(list_ads.get(position % list_ads.size()), position, view);
            }
        });
    }

    private void initView() {
        // Inflated without a parent; getView hands this root out to be placed in another layout.
        view = LayoutInflater.from(context).inflate(R.layout.header_ads, null);
        rl_ads = (RelativeLayout) view.findViewById(R.id.rl_ads);
        gl_find_ads = (GallerySociax) view.findViewById(R.id.gl_find_ads);
        ll_find_ads_dots = (LinearLayout) view.findViewById(R.id.ll_find_ads_dot);
    }

    /**
     * 刷新广告预览数据
     */
    private void initPreViewData() {
        list_ads = new ArrayList<>();
        adapterGalleryAds = new CarouselViewAdapter(context, list_ads);
        gl_find_ads.setAdapter(adapterGalleryAds);
    }

    private void initSmalDots() {
        // Old dots are removed first because this runs again after each successful load, so the
        // row always has one dot per item in list_ads, the first shown focused.
        ll_find_ads_dots.removeAllViews();
        smalldots = new ImageView[list_ads.size()];
        for (int i = 0; i < smalldots.length; i++) {
            smalldot = new ImageView(context.getApplicationContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 0, 0);
            smalldot.setLayoutParams(lp);
            smalldots[i] = smalldot;
            if (i == 0) {
                smalldots[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                smalldots[i].setBackgroundResource(R.drawable.page_indicator);
            }
            ll_find_ads_dots.addView(smalldots[i]);
        }
    }

    /**
     * 设置轮播图监听
     */
    public void initAds(String cityCode,ImageCycleViewListener imageCycleViewListener) {
        // Returns early unless the constructor has created the adapter; the listener stored here
        // is what the gallery click handler calls.
        if (adapterGalleryAds == null)
            return;
        mImageCycleViewListener =imageCycleViewListener;
        getList(cityCode);
    }

    /**
     * 接口获取列表
     */
    public void getList(String cityCode){
        Map<String, String> params = new HashMap<>();
        params.put("area_id", cityCode);// 当前获得地区id
        // The request is asynchronous; onError only shows a toast and leaves the current items,
        // dots and timer as they are.
        OkHttpHelper.getInstance().postHttps("WeiboExt", "home_carousel_figure",
                null, params, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast("获取轮播图失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            if (!StringUtil.isEmpty(response)) {
                                List<HomeCarouselBean> homeCarouselBeen;
                                // The body is read as a JSON array of HomeCarouselBean objects.
                                homeCarouselBeen = gson.fromJson(response, new TypeToken<List<HomeCarouselBean>>(){}.getType());
                                // After a non-empty response the view is shown, the shared list
                                // refilled, the adapter notified, the dots rebuilt for the new
                                // count and the timer restarted.
                                isshow=true;
                                view.setVisibility(View.VISIBLE);
                                list_ads.clear();
                                list_ads.addAll(homeCarouselBeen);
                                adapterGalleryAds.notifyDataSetChanged();
                                initSmalDots();
                                startAdsTimer();
                            } else {
                                isshow=false;
                            }
                        }
                    }
                });

    }

    /**
     * 启动轮播计时器
     */
    Timer timer;
    TimerTask task;
    /**
     * Any earlier Timer is cancelled so only one ticks, and a fresh Timer is made because a
     * cancelled one cannot schedule again; the first tick comes after 3000 ms, then every 3000 ms.
     */
    public void startAdsTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new AdsTimerTask();
        timer.schedule(task, 3000, 3000);
    }

    /**
     * 停止轮播广播
     */
    public void stopAdsTimer() {
        // Cancels the current timer; startAdsTimer creates a new one when auto-advance resumes.
        if (timer != null) {
            timer.cancel();
        }
    }
    /**
     * Public flag set to true in getList when a non-empty response is applied.
     */
    public boolean isshow = false;

    /**
     * 广播点击监听
     */
    public interface ImageCycleViewListener {

        /**
         * 单击图片事件
         *
         * @param position
         * @param imageView
         */
        public void onImageClick(Object object, int position, View imageView);
    }

    /**
     * 定时器事件
     */
    class AdsTimerTask extends TimerTask {
        /**
         * Runs on the Timer's background thread, so it only posts a message and leaves moving the
         * gallery to UIHandler; nothing is posted while list_ads is empty.
         */
        @Override
        public void run() {
            if (list_ads.size() != 0) {
                Message msg = new Message();// 消息
                msg.what = SELECT_ADS;// 消息标识
                currentAds++;// 切换至下一屏
                handlerUI.sendMessage(msg);// 发送消息
            }
        }
    }

    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SELECT_ADS:
                    // A simulated right D-pad key press makes the gallery step to the next item;
                    // the null event is passed straight to the gallery's onKeyDown.
                    gl_find_ads.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                    break;
                default:
                    break;
            }
        }

    }

    public View getView() {
        return view;
    }

    /**
     * Replaces the held root view; getList later calls setVisibility on whichever view is held
     * here.
     */
    public void setView(View view) {
        this.view = view;
    }
}
