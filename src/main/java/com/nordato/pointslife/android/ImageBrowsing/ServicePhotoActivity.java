package com.nordato.pointslife.android.ImageBrowsing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.eventBus.bean.DeleteImgFromPhoto;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除照片界面
 */
public class ServicePhotoActivity extends QuaretoAbscractActivity {

    private static final String TAG = ServicePhotoActivity.class.getSimpleName();
    private ViewPager pager;
    private ArrayList<View> listViews = new ArrayList<View>();
    private ArrayList<String> imgPathList = new ArrayList<>();
    private int posotion;
    /**
     * Index of the page currently shown, kept by the page-change listener and read by delete. It
     * is static, so every instance of this screen shares it.
     */
    private static int count;
    private boolean isHeadPic = false;
    private RelativeLayout photo_relativeLayout;
    private Button photo_bt_del;
    private MyPageAdapter adapter;

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        initView();
        initListener();
        // Must run before setAdapter: getCount reads imgPathList, which this replaces with the
        // caller's list.
        initIntentData();

        adapter = new MyPageAdapter(this, listViews);
        pager.setAdapter(adapter);
        pager.setCurrentItem(posotion);
        count = posotion;
        // Keeps up to 9 pages on each side of the current one alive.
        pager.setOffscreenPageLimit(9);
    }

    private void initView() {
        photo_relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
        photo_relativeLayout.setBackgroundColor(0x70000000);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.addOnPageChangeListener(pageChangeListener);
        photo_bt_del = (Button) findViewById(R.id.photo_bt_del);
    }

    private void initListener() {
        photo_bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgPathList != null && imgPathList.size() > 0) {
                    // Deleting the last image posts index -1 for a head picture and 0 otherwise.
                    // It then empties the list and closes, so the result carries an empty list.
                    if (imgPathList.size() == 1) {
                        if (isHeadPic) {
                            EventBus.getDefault().post(new DeleteImgFromPhoto(-1, imgPathList.get(0)));
                        } else {
                            EventBus.getDefault().post(new DeleteImgFromPhoto(0, imgPathList.get(0)));
                        }
                        imgPathList.clear();
                        finish();

                    } else {
                        // Posts before removing, so the event carries the path that is being
                        // deleted.
                        EventBus.getDefault().post(new DeleteImgFromPhoto(count, imgPathList.get(count)));
                        imgPathList.remove(count);
                        // Clearing the views and setting the adapter again rebuilds every page
                        // from the shortened list.
                        pager.removeAllViews();
                        adapter.clear();
                        pager.setAdapter(adapter);

                        // Deleting the first page stays at 0; otherwise the previous page is
                        // shown. For example, deleting page 2 of 4 shows page 1.
                        if (count == 0) {
                            count = 0;
                            pager.setCurrentItem(0);
                        } else {
                            count--;
                            pager.setCurrentItem(count);
                        }
                    }
                }
            }
        });
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // Extra keys must match the caller's names; missing position defaults to 0.
        imgPathList = (ArrayList<String>) intent.getSerializableExtra("imgPathList");
        posotion = intent.getIntExtra("position", 0);
        isHeadPic = intent.getBooleanExtra("isheadPic", false);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_photo;
    }


    /**
     * Every close through finish, including tapping a page, returns the remaining paths under
     * "netImage" with RESULT_OK.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("netImage", imgPathList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Re-reads the pager so count matches the page that finally settles.
        public void onPageScrollStateChanged(int state) {
            count = pager.getCurrentItem();
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            count = position;
        }
    };

    /**
     * Page count follows imgPathList, not listViews; listViews collects each ImageView as it is
     * created.
     */
    class MyPageAdapter extends PagerAdapter {

        private ArrayList<View> listViews;

        private Context context;

        public MyPageAdapter(Context mcontext, ArrayList<View> listViews) {
            this.listViews = listViews;
            this.context = mcontext;
        }

        public void remove(int position) {
            listViews.remove(position);
        }


        public void clear() {
            listViews.clear();
        }

        public int getCount() {
            return imgPathList.size();
        }

        /**
         * POSITION_NONE makes the pager recreate every page after a change, so removed images
         * disappear.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        public void destroyItem(ViewGroup container, int position, Object object) {
            if (imgPathList != null && imgPathList.size() > 0) {
                // Removes the view created for this page and drops it from listViews.
                container.removeView((View) object);
                listViews.remove(object);
            }
        }


        /**
         * Create the page for the given position.  The adapter is responsible
         * for adding the view to the container given here, although it only
         * must ensure this is done by the time it returns from
         * {@link #finishUpdate(ViewGroup)}.
         *
         * @param container The containing View in which the page will be shown.
         * @param position  The page position to be instantiated.
         * @return Returns an Object representing the new page.  This does not
         * need to be a View, but can be some other container of the page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView img = new ImageView(context);
            try {
                img.setBackgroundColor(0xFF000000);// 设置该图片的背景颜色

                if (imgPathList != null
                        && imgPathList.size() > 0
                ) {
                    // Loads only for positions inside the list; a failed load is logged and the
                    // black page is still shown.
                    if (position < imgPathList.size()) {
                        try {
                            GlideUtils.createGlideImpl(imgPathList.get(position), context).fitCenter().
                                    crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
                        } catch (Exception e) {
                            Logger.e(TAG, "", e);
                        }
                    }
                }
                img.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Tapping an image closes the screen and returns the list.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(img, 0);
                listViews.add(img);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return img;
        }


        /**
         * Determines whether a page View is associated with a specific key object
         * as returned by {@link #instantiateItem(ViewGroup, int)}. This method is
         * required for a PagerAdapter to function properly.
         *
         * @param view   Page View to check for association with <code>object</code>
         * @param object Object to check for association with <code>view</code>
         * @return true if <code>view</code> is associated with the key object <code>object</code>
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
