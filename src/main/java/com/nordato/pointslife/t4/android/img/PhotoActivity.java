/*
 * Full-screen preview of selected images with deletion. A single pager indexes a combined list:
 * positions below netImages.size() are network images from the intent, and the rest map to
 * Bimp.bmp at position minus that size. Deleting removes the entry from netImages, or from Bimp's
 * bmp and address while lowering Bimp.max, then rebuilds every page. When nothing is left, the
 * screen closes. Every exit goes through finish, which returns the remaining network images; local
 * deletions reach the caller only through Bimp's shared lists.
 */
package com.nordato.pointslife.t4.android.img;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.VerifyInfoEntity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的大图预览，可删除当前图片。先是启动参数 "netImage" 中的网络图片，然后是 {@link Bimp} 中的本地图片；
 * "ID" 为开始显示的位置，"canDeleted"（默认 true）为 false 时不能删除网络图片。删除本地图片同时从 Bimp 中移除。
 * 关闭时以 RESULT_OK 返回剩下的网络图片（"netImage"）。
 */
public class PhotoActivity extends QuaretoAbscractActivity {
    private static final String TAG = PhotoActivity.class.getSimpleName();

    private ViewPager pager;
    private Button photo_bt_del;
    /**
     * Filled from the intent's list. Removals change this list, and finish returns it.
     */
    private ArrayList<VerifyInfoEntity.AttachmentEntity> netImages = new ArrayList<VerifyInfoEntity.AttachmentEntity>();
    private boolean canDeleted = true;
    private PhotoPagerAdapter adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        Intent intent = getIntent();
        Serializable net = intent.getSerializableExtra("netImage");
        // A missing or non-list extra leaves netImages empty, so only local images are shown.
        if (net instanceof List) {
            netImages.addAll((List<VerifyInfoEntity.AttachmentEntity>) net);
        }
        canDeleted = intent.getBooleanExtra("canDeleted", true);
        int position = intent.getIntExtra("ID", 0);

        pager = (ViewPager) findViewById(R.id.viewpager);
        photo_bt_del = (Button) findViewById(R.id.photo_bt_del);
        adapter = new PhotoPagerAdapter();
        pager.setAdapter(adapter);
        // An out-of-range start index is ignored, and the pager stays on the first page.
        if (position >= 0 && position < adapter.getCount()) {
            pager.setCurrentItem(position);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDeleteButton();
            }
        });
        photo_bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        // The delete button is hidden only on network pages when canDeleted is false. Local pages
        // always show it.
        boolean isNet = pager.getCurrentItem() < netImages.size();
        photo_bt_del.setVisibility(isNet && !canDeleted ? View.GONE : View.VISIBLE);
    }

    private void deleteCurrent() {
        int current = pager.getCurrentItem();
        if (current < netImages.size()) {
            if (!canDeleted) {
                return;
            }
            netImages.remove(current);
        } else {
            // Example: with 2 network images and current page 3, the local index into Bimp is 1.
            int local = current - netImages.size();
            // Each list is bounds-checked separately, so a shorter address list does not throw.
            // max is decremented but never goes below zero.
            if (local < Bimp.bmp.size()) {
                Bimp.bmp.remove(local);
            }
            if (local < Bimp.address.size()) {
                Bimp.address.remove(local);
            }
            if (Bimp.max > 0) {
                Bimp.max -= 1;
            }
        }
        // Closing through finish still returns the network list, now empty.
        if (adapter.getCount() == 0) {
            finish();
            return;
        }
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so pages after
        // the removed index show the shifted images.
        adapter.notifyDataSetChanged();
        updateDeleteButton();
    }

    @Override
    public void finish() {
        // The result is set on every close path, including back, tapping an image and deleting the
        // last image, because each of them goes through finish.
        Intent intent = new Intent();
        intent.putExtra("netImage", netImages);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Read live on every call, so changes made to Bimp elsewhere change the page count at
            // the next notify.
            return netImages.size() + Bimp.bmp.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(PhotoActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (position < netImages.size()) {
                // Network pages load by URL through Glide. Local pages reuse the bitmaps already
                // decoded in Bimp and do not re-read files.
                Glide.with(PhotoActivity.this).load(netImages.get(position).getUrl()).into(image);
            } else {
                image.setImageBitmap(Bimp.bmp.get(position - netImages.size()));
            }
            // Tapping the image closes the preview.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
