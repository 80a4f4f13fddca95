/*
 * Shows one recommendation: a 16:9 banner carousel, a title and description header, and a tabbed
 * ViewPager of category fragments. onCreate reads the recommend and optional category ids from the
 * Intent, builds the views and an empty tab adapter, then sends two independent POST requests. The
 * banner response fills the header and carousel and then, through myHandler, drops the pager below
 * the header. The category response fills the tabs and selects the requested one. animatorHide and
 * animatorShow slide the header up or back down, keeping the pager aligned; isShowHeader reports
 * which of the two ran last.
 */
package com.nordato.pointslife.android.recommend.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.ifunction.IAnimatorHeader;
import com.nordato.pointslife.android.recommend.adapter.RecommendDetailMenuAdapter;
import com.nordato.pointslife.android.recommend.fragment.RecommendDetailFragment;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.RecommendBannerEntity;
import com.nordato.pointslife.entity.RecommendCategoryEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.video.ActivityVideoDetail;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.widget.CarouselViewpager;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.viewpagerindicator.MenuViewPager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 推荐导航界面
 */

public class RecommendNavigatorActivity extends QuaretoAbscractActivity
        implements RecommendDetailFragment.OnFragmentInteractionListener, IAnimatorHeader {
    /**
     * Holds the most recently created instance; it is replaced on each onCreate and cleared when
     * that instance is destroyed.
     */
    private static RecommendNavigatorActivity instance;

    public static RecommendNavigatorActivity getInstance() {
        return instance;
    }

    private static final String TAG = RecommendNavigatorActivity.class.getSimpleName();
    private ViewPager viewPager;
    private MenuViewPager mvpFragment;
    private RecommendDetailMenuAdapter menu;
    /**
     * Intent extra keys, written by callActivity and read back in initData.
     */
    public static String RECOMMEND_ID = "RecommendId";
    public static String CATEGORY_ID = "categoryId";
    public String RecommendId;
    private TextView tv_description;
    /** 上方跟着动画的布局 */
    private LinearLayout ll_top;
    private RecommendCategoryEntity category;
    private TextView tv_title_center;
    private ImageButton tv_title_left;
    private LinearLayout default_share_bg;//无效链接布局
    private SmallDialog smallDialog;
    // 菜单栏布局
    private LinearLayout rl_recommend_navigation;
    private RelativeLayout recommend_rl_image;

    private RecommendBannerEntity banner;
    private List<RecommendCategoryEntity.Data> data = null;
    // Banner
    private LinearLayout cycleViewPager;
    private CarouselViewpager viewpager;

    private List<RelativeLayout> views = new ArrayList<>();
    private List<RecommendBannerEntity.Attachment> attachment;

    private static final int VIEWPAGER_DOWN = 1;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * posts to the main looper and handleMessage may touch views directly.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEWPAGER_DOWN:

                    moveViewPagerDown();

                    break;
                default:
                    break;
            }
        }
    };
    private String categoryId;

    public static void callActivity(Context mContext, String recommendId) {
        Intent i = new Intent();
        i.putExtra(RECOMMEND_ID, recommendId);
        i.setClass(mContext, RecommendNavigatorActivity.class);
        mContext.startActivity(i);
    }
    /**
     * When categoryId is given, the matching tab is selected once categories load; the other
     * overload always opens on the first tab.
     */
    public static void callActivity(Context mContext, String recommendId, String categoryId) {
        Intent i = new Intent();
        i.putExtra(RECOMMEND_ID, recommendId);
        i.putExtra(CATEGORY_ID, categoryId);
        i.setClass(mContext, RecommendNavigatorActivity.class);
        mContext.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        instance = this;
        // Order matters: initData must run before initView, because MenuPaper passes RecommendId
        // to the adapter. initView must run before initListener, which uses tv_title_left. The
        // requests go last because their callbacks touch the views found here.
        initData();
        initView();
        initListener();
        getRecommendBanner();
        getRecommendcategory();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_recommend_detail;
    }

    public void initData() {
        RecommendId = getIntent().getStringExtra(RECOMMEND_ID);
        categoryId = getIntent().getStringExtra(CATEGORY_ID);
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
    }

    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initView() {
        recommend_rl_image = (RelativeLayout) findViewById(R.id.recommend_rl_image);
        cycleViewPager = (LinearLayout) findViewById(R.id.recommend_fragment_cycle_viewpager_content);
        int dispwidth = getWindowManager().getDefaultDisplay().getWidth();
        // Integer division happens before the multiply, so the height rounds down in steps of 9:
        // width 1080 gives 1080 / 16 = 67, then 67 * 9 = 603 rather than 607.5.
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(dispwidth, (dispwidth / 16) * 9);
        recommend_rl_image.setLayoutParams(param1);
        tv_description = (TextView) findViewById(R.id.tv_description);
        viewPager = (ViewPager) findViewById(R.id.todaycontent_vp_fragment);
        ll_top = (LinearLayout) findViewById(R.id.recommend_ll_top);
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        default_share_bg = (LinearLayout) findViewById(R.id.default_share_bg);
        // The invalid-link layout starts visible and is hidden only after a category response
        // parses without an exception.
        default_share_bg.setVisibility(View.VISIBLE);
        rl_recommend_navigation = (LinearLayout) findViewById(R.id.rl_recommend_navigation);
        mvpFragment = (MenuViewPager) findViewById(R.id.todayconetnt_mvp_fragment);
        mvpFragment.setMode(MenuViewPager.MODE_SCROLL);
        // 设置轮播高度（按16:9比例计算）
        int width = DisplayUtil.getScreenWidth();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, (width / 16) * 9);
        cycleViewPager.setLayoutParams(param);
        viewpager = new CarouselViewpager(this);
        MenuPaper();
    }

    private boolean isHeaderShowFlag;

    @Override
    public void animatorHide() {
        // Shifts the header up by its height minus the menu bar height, so only the menu bar stays
        // on screen. For example, header 800 px and menu 120 px give translationY -680.
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(ll_top, "translationY",
                -(ll_top.getHeight() - rl_recommend_navigation.getHeight()));

        headerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        headerAnimator.setDuration(300).start();
        movePagerUp();
    }

    @Override
    public void animatorShow() {
        // Animates from the current offset back to 0, so it also works when a hide animation is
        // still running.
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(ll_top, "translationY", ll_top.getTranslationY(), 0);

        headerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        headerAnimator.setDuration(300).start();
        // Moves the pager at once, without waiting for the 300 ms header animation.
        moveViewPagerDown();
    }

    /**
     * 下移ViewPager
     */
    public void moveViewPagerDown() {
        // Clears the top margin set by movePagerUp and replaces it with a translation equal to the
        // full header height. The pager then sits right below the header instead of below the menu
        // bar alone.
        ViewGroup.MarginLayoutParams mParam = (ViewGroup.MarginLayoutParams)viewPager.getLayoutParams();
        mParam.setMargins(0, 0, 0, 0);
        viewPager.setLayoutParams(mParam);
        Animator ani = ObjectAnimator.ofFloat(viewPager, "translationY", ll_top.getHeight()).setDuration(200);
        ani.start();
        // isShowHeader returns this flag; it stays false until this method first runs.
        isHeaderShowFlag = true;
    }

    @Override
    public void finishAfterTransition() {
        super.finishAfterTransition();
    }

    public void movePagerUp() {
        ViewGroup.MarginLayoutParams mParam = (ViewGroup.MarginLayoutParams)viewPager.getLayoutParams();
        // A top margin equal to the menu bar height keeps the pager below the strip left visible
        // by animatorHide. Its translation is reset to 0 so the margin alone positions it.
        mParam.setMargins(0, rl_recommend_navigation.getHeight(), 0, 0);
        viewPager.setLayoutParams(mParam);
        ObjectAnimator.ofFloat(viewPager, "translationY", 0).setDuration(200).start();
        isHeaderShowFlag = false;
    }

    public void MenuPaper() {
        // data is still null here; the adapter gets the real list later through SetAdapter in
        // getRecommendcategory.
        menu = new RecommendDetailMenuAdapter(getSupportFragmentManager(), data, RecommendId);
        viewPager.setAdapter(menu);
        viewPager.setCurrentItem(0);
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild nearby fragments.
        viewPager.setOffscreenPageLimit(5);
        // Links the tab menu to the pager so the two stay in step, starting at page 0.
        mvpFragment.setViewPager(viewPager, 0);
    }

    public void getRecommendcategory() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("recommend_id", RecommendId);
        OkHttpHelper.getInstance().postHttps("WeiboExt", "recommend_category_list", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                // On network failure the tabs stay empty and the invalid-link layout stays shown.
                default_share_bg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(final String response, int id) {
                smallDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        smallDialog.dismiss();
                        if (!StringUtil.isEmpty(response)) {
                            try {
                                default_share_bg.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                category = gson.fromJson(response, RecommendCategoryEntity.class);
                                data = category.getData();
                                // The new list goes to the tab adapter, then both the adapter and
                                // the menu are refreshed before a tab is selected. Otherwise the
                                // selected index could point past the old, empty list.
                                menu.SetAdapter(data);
                                menu.notifyDataSetChanged();
                                mvpFragment.notifyDataSetChanged();
                                mvpFragment.setCurrentItem(getSpecifiedItem(data));
                                mvpFragment.removeTextViewBackGround();
                            } catch (Exception e) {
                                Logger.e(TAG, e.toString());
                                default_share_bg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            default_share_bg.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the index of the first category whose id equals categoryId, or 0 when there is no
     * categoryId or no match. For example, categoryId "7" with ids ["3", "7", "9"] gives 1.
     */
    private int getSpecifiedItem(List<RecommendCategoryEntity.Data> data) {
        int position = 0;
        if(!TextUtils.isEmpty(categoryId)) {
            for (int i = 0; i < data.size(); i++) {
                RecommendCategoryEntity.Data d = data.get(i);
                if (d.getCategory_id().equals(categoryId)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public void getRecommendBanner() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("recommend_id", RecommendId);
        OkHttpHelper.getInstance().postHttps("WeiboExt", "recommend_banner", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(final String response, int id) {
                if (!StringUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    // JSON is parsed on the callback thread; only the view updates are posted to
                    // the UI thread.
                    banner = gson.fromJson(response, RecommendBannerEntity.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (banner != null) {
                                    // A null or whitespace-only title falls back to a fixed
                                    // literal.
                                    if (banner.getTitle() != null && !TextUtils.isEmpty(banner.getTitle().trim())) {
                                        tv_title_center.setText(banner.getTitle());
                                    } else {
                                        tv_title_center.setText("推荐");
                                    }
                                    if (!TextUtils.isEmpty(banner.getDescribe())) {
                                        tv_description.setText(banner.getDescribe());
                                        tv_description.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_description.setVisibility(View.GONE);
                                    }

                                    if (banner.getAttachment().size() > 0) {
                                        attachment = banner.getAttachment();
                                        // With a single attachment, wheel is false; with two or
                                        // more, it is true.
                                        initialize(banner.getAttachment().size() == 1 ? false : true);
                                    }
                                    // The pager move is delayed by 500 ms so that
                                    // ll_top.getHeight() is read after the banner, title and
                                    // description set above have had time to lay out. This step is
                                    // skipped if anything above throws.
                                    Message msg = myHandler.obtainMessage();
                                    msg.what = VIEWPAGER_DOWN;
                                    myHandler.sendMessageDelayed(msg, 500);
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, e.toString());
                            }
                        }
                    });
                }
            }
        });
    }

    // 循环轮播：首尾各补一张图片
    private void initialize(boolean wheel) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < attachment.size(); i++) {
            list.add(attachment.get(i).getImg_url());
        }
        views.add(getImageView(attachment.get(attachment.size() - 1)));
        for (int i = 0; i < attachment.size(); i++) {
            views.add(getImageView(attachment.get(i)));
        }
        views.add(getImageView(attachment.get(0)));
        if (viewpager != null) {
            viewpager.setCycle(true);
            viewpager.setData(views, list, mAdCycleViewListener);
            viewpager.setWheel(wheel);
            // 设置轮播时间
            viewpager.setTime(4000);
            viewpager.setIndicatorCenter();
        }
        // The carousel view is added to the banner container only here, so with no attachments the
        // container stays empty.
        cycleViewPager.addView(viewpager.getView());

    }

    /**
     * Inflates one banner page, sized to a 16:9 box of screen width. The page shows the play icon
     * only when the attachment has a video URL.
     */
    private RelativeLayout getImageView(RecommendBannerEntity.Attachment attachment) {
        RelativeLayout relative = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.view_banner, null);
        int dispwidth = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(dispwidth, (dispwidth / 16) * 9);
        ImageView imageView = (ImageView)relative.findViewById(R.id.iv_viewflow_image);
        ImageView bofang = (ImageView)relative.findViewById(R.id.bofang);
        if (!StringUtil.isEmpty(attachment.getVideo_url())) {
            bofang.setVisibility(View.VISIBLE);
        }
        imageView.setLayoutParams(param);
        try {
            // The image is loaded at the same 16:9 size as its view, with a background-color
            // placeholder. A load failure is only logged, and the page is still returned without
            // an image.
            GlideUtils.createGlideImpl(attachment.getImg_url(), Quareto.getContext())
                    .placeholder(R.color.bg_color)
                    .override(dispwidth, (dispwidth / 16) * 9)
                    .into(imageView);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return relative;
    }

    // 轮播的监听
    private CarouselViewpager.ImageCycleViewListener mAdCycleViewListener
            = new CarouselViewpager.ImageCycleViewListener() {
        @Override
        public void onImageClick(String info, int postion, View imageView) {
            if (viewpager != null && viewpager.isCycle()) {
                // Subtracts one because of the padding page at the front: position 1 maps to
                // attachment 0.
                if (attachment != null && attachment.get(postion - 1) != null) {
                    RecommendBannerEntity.Attachment attachmentBean = attachment.get(postion - 1);
                    // Only attachments whose function name is "video" react to a click; they open
                    // the video screen with the video URL under the "url" extra. Other attachment
                    // types do nothing.
                    if ("video".equals(attachmentBean.getFunction_name())) {
                        Intent intent = new Intent(RecommendNavigatorActivity.this, ActivityVideoDetail.class);
                        intent.putExtra("url", attachmentBean.getVideo_url());
                        startActivity(intent);
                    }
                }
            }
        }
    };

    @Override
    public void getServiceDetailFragmentInfo(String recommendId, String categoryId, int serviceId, String remark) {
        // Passes the chosen service details from a category fragment to the tab adapter, then
        // refreshes it so the pages rebind.
        menu.setWhichIsServiceDetail(recommendId, categoryId, serviceId, remark);
        menu.notifyDataSetChanged();
    }

    @Override
    public boolean isShowHeader() {
        return isHeaderShowFlag;
    }
}
