/*
 * Full-screen image browser. onCreate builds a URL list from ModelPhoto items or a plain string
 * list, fills a ViewPager with zoomable PhotoView pages and jumps to the requested page. Each
 * page's URL goes through getDrawable, which tags the view on a worker thread and posts it to
 * ResultHandler; the handler then starts the Glide load on the main thread. The save button
 * downloads the current page's URL on another thread and reports the outcome to the same handler
 * through message codes. Tapping an image closes the screen, and the page counter is updated while
 * scrolling.
 */
package com.nordato.pointslife.t4.android.img;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ModelPhoto;
import com.nordato.pointslife.unit.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览页面
 */
public class ActivityViewPager extends QuaretoAbscractActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private ImageView mImgBtnSave;
    private LinearLayout lyLoading;
    private List<ModelPhoto> photolist;
    /**
     * URLs shown by the pager; the page position indexes into it, and the same list drives the
     * save action and the page counter.
     */
    private ArrayList<String> photoBrowerList;
    private int currentIndex = 1;
    private ImageUtil iu;
    private boolean result = false;
    /**
     * Save directory built from ImageUtil.getSDPath once, when the class loads.
     */
    private static final String savePath = ImageUtil.getSDPath()
            + "/quareto_cache";
    private ResultHandler resultHandler;
    private TextView tv_size;
    private Quareto application;
    /**
     * Initial page; stays 0 when the intent has no index extra.
     */
    private int index;
    /**
     * Renders the drawable at its intrinsic size into a new bitmap: ARGB_8888 unless the drawable
     * reports OPAQUE, then RGB_565. For example, a translucent 100x50 drawable yields a 100x50
     * ARGB_8888 bitmap, and setBounds makes draw fill exactly that area.
     */
    public static Bitmap drawableToBitmap(Drawable d) {
        Bitmap bitmap = Bitmap
                .createBitmap(
                        d.getIntrinsicWidth(),
                        d.getIntrinsicHeight(),
                        d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        return bitmap;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        // Registers this activity for page events so onPageScrolled can update tv_size.
        mViewPager.setOnPageChangeListener(this);
        mImgBtnSave = (ImageView) findViewById(R.id.ib_save);// 保存按钮
        mImgBtnSave.setOnClickListener(this);
        tv_size = (TextView) findViewById(R.id.tv_size);
        application = (Quareto) ActivityViewPager.this.getApplicationContext();
        photoBrowerList = new ArrayList<String>();
        if (getIntent().hasExtra("index")) {
            index = getIntent().getIntExtra("index", 1);
        }
        if (getIntent().hasExtra("photolist")) {
            photolist = getIntent().getParcelableArrayListExtra("photolist");
            for (int i = 0; i < photolist.size(); i++) {
                photoBrowerList.add(photolist.get(i).getUrl());
            }
        }
        // 获取发送过的图片列表
        if (getIntent().hasExtra("photoBrowerList")) {
            // When present, this list replaces any URLs collected from photolist above.
            photoBrowerList = getIntent().getStringArrayListExtra(
                    "photoBrowerList");
        }

        resultHandler = new ResultHandler();
        lyLoading = (LinearLayout) findViewById(R.id.ly_loading);
        // The loading overlay stays until ResultHandler handles a message; every message hides it.
        lyLoading.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new SamplePagerAdapter());
        if (index != -1) {
            // Called after setAdapter so the pager already knows its page count when it moves to
            // index.
            mViewPager.setCurrentItem(index);
            System.err.println("index" + index);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_view_pager;
    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoBrowerList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView that zooms up to 5x; a single tap on it finishes the
            // activity.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setMaximumScale(5);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            lyLoading.setVisibility(View.VISIBLE);
            // Nothing is loaded here; getDrawable tags the view with its URL, and ResultHandler
            // starts the Glide load.
            getDrawable(photoBrowerList.get(position), photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The view id equals its position, which lets onClick find the current page with
            // findViewById(getCurrentItem()).
            photoView.setId(position);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_save:
                iu = new ImageUtil();
                View view = mViewPager.findViewById(mViewPager
                        .getCurrentItem());
                // Checks the view's plain tag, which is separate from the keyed glide_tag set in
                // getDrawable; without a plain tag, nothing is saved.
                if (view.getTag() != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The file name is the current time in milliseconds plus .jpg, written
                            // under savePath.
                            result = iu.saveUrlImg(
                                    photoBrowerList.get(mViewPager
                                            .getCurrentItem()), System.currentTimeMillis() + ".jpg",
                                    savePath);
                            Message msg = resultHandler.obtainMessage();

                            if (result) {
                                // Outcome codes: arg1 1 means no SD path, 2 means an http URL was
                                // saved to savePath and 3 means the save failed; a path without
                                // http instead uses what HAS_OTHER_FILEPATH with that path in obj.
                                if (ImageUtil.getSDPath() == null) {
                                    // 没有SD卡
                                    msg.arg1 = 1;
                                } else {
                                    if (photoBrowerList.get(mViewPager
                                            .getCurrentItem()).contains("http")) {
                                        msg.arg1 = 2; // 保存成功, 返回目录
                                    } else {
                                        msg.what = ResultHandler.HAS_OTHER_FILEPATH;
                                        msg.obj = photoBrowerList.get(mViewPager
                                                .getCurrentItem());

                                    }
                                }
                            } else {
                                msg.arg1 = 3; // 失败
                            }
                            resultHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * View pager 滚动中方法
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 页码，item数
        tv_size.setText(position + 1 + " / " + photoBrowerList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * 获取Drawable对象
     *
     * @param url
     * @param photoView
     */
    private void getDrawable(final String url, final PhotoView photoView) {
        // The worker thread only tags the view and posts it; the handler was created in onCreate,
        // so handleMessage runs on the main thread, where views and Glide may be touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = resultHandler.obtainMessage();
                System.err.println("url  " + url);
                photoView.setTag(R.id.glide_tag, url);
                msg.obj = photoView;
                // what 1 is the load-image message that ResultHandler turns into a Glide load.
                msg.what = 1;
                msg.sendToTarget();

            }
        }).start();

    }

    /**
     * 结果处理
     */
    @SuppressLint("HandlerLeak")
    private class ResultHandler extends Handler {

        /**
         * Message code for a save from a path without http, distinct from the load code 1.
         */
        public static final int HAS_OTHER_FILEPATH = 592;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            lyLoading.setVisibility(View.GONE);
            if (msg.what == 1) {
                PhotoView photoView = (PhotoView) msg.obj;
                // A page whose URL tag is missing shows an error toast instead of loading.
                if (photoView.getTag(R.id.glide_tag) == null) {
                    Toast.makeText(ActivityViewPager.this,
                            R.string.wc_itme_img_error, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                try {
                    String url = (String) photoView.getTag(R.id.glide_tag);
                    // Glide loads the tagged URL into this page; failures are logged, not shown.
                    GlideUtils.createGlideImpl(url, Quareto.getApplication()).into(photoView);
                } catch (Exception e) {
                    Logger.e(TAG, "", e);
                }
            }

            if (msg.what == HAS_OTHER_FILEPATH) {
                Toast.makeText(ActivityViewPager.this,
                        "保存成功, 目录:" + msg.obj.toString(),
                        Toast.LENGTH_SHORT).show();
            }

            // Messages from obtainMessage start with arg1 0, so load messages trigger none of
            // these toasts.
            if (msg.arg1 == 1) {
                Toast.makeText(ActivityViewPager.this, "保存失败,没有获取到SD卡",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 2) {
                Toast.makeText(ActivityViewPager.this,
                        "保存成功, 目录:" + savePath, Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 3) {
                Toast.makeText(ActivityViewPager.this, "保存失败",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    private static final String TAG = ActivityViewPager.class.getSimpleName();
}
