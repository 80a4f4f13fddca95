/*
 * Inflates the optional parts of a share or service list row on demand and fills them: service
 * pictures, a screen-wide picture list with captions, the posting address, post text and
 * attachment names. Every public method takes the row's ViewStub and returns at once when the stub
 * is null. When there is nothing to show, it hides the stub; otherwise it goes through inflate,
 * which remembers the inflated view on the stub, and then rebinds that view. Pictures load through
 * Glide, and a tap on a list picture opens ActivityViewPager through OpenPhotos.
 */
package com.nordato.pointslife.t4.unit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.ImageAttachEntity;
import com.nordato.pointslife.entity.ServiceImageEntity;
import com.nordato.pointslife.t4.android.img.ActivityViewPager;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.t4.model.ModelWeibo;

import java.util.ArrayList;
import java.util.List;

/**
 * 按需展开分享/服务条目中的 ViewStub：单图、多图、图文列表、地址、帖子、附件。
 * 同一个 ViewStub 可以反复调用（列表行复用时），第一次展开后的视图记在 ViewStub 上再次使用。
 */
public class DynamicInflateForWeibo {
    private static final String TAG = DynamicInflateForWeibo.class.getSimpleName();

    /**
     * 展开 stub（只展开一次）并显示，返回展开后的视图。
     */
    private static View inflate(final ViewStub stub, int layoutId) {
        // A ViewStub can be inflated only once, since inflating replaces it in its parent. The
        // view kept under this tag is what lets a recycled row call these methods again.
        View inflated = (View) stub.getTag(R.id.social_inflated_view);
        if (inflated == null) {
            // The layout is set only on the first call. Later calls return the first inflated view
            // whatever layoutId they pass, so each stub must always be used with one layout.
            stub.setLayoutResource(layoutId);
            inflated = stub.inflate();
            stub.setTag(R.id.social_inflated_view, inflated);
            if (layoutId == R.layout.inflate_weibo_address) {
                // 调用者把地址的点击监听（打开地图）设在 ViewStub 上：点展开后的地址就是点它
                inflated.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stub.performClick();
                    }
                });
            }
        }
        // An earlier call for an item with nothing to show may have hidden the stub, and with it
        // the inflated view. So the view is made visible again on every call.
        inflated.setVisibility(View.VISIBLE);
        return inflated;
    }

    /**
     * Appends a square, centre-cropped ImageView of sizeDp with a 4 dp right margin. For example,
     * at density 2.0 a size of 90 dp gives (int)(90 × 2 + 0.5) = 180 px, and the margin is 8 px.
     */
    private static ImageView newImage(Context context, ViewGroup parent, int sizeDp) {
        ImageView image = new ImageView(context);
        int size = DensityUtil.dip2px(context, sizeDp);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = DensityUtil.dip2px(context, 4);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(image, lp);
        return image;
    }

    private static void load(Context context, String url, ImageView target) {
        // Clearing the drawable keeps a reused ImageView from still showing the picture of the row
        // it last belonged to.
        if (TextUtils.isEmpty(url)) {
            target.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url).centerCrop().into(target);
    }

    /**
     * Prefers the middle size, then the small one. The origin is returned even when it is empty,
     * and load then clears the target.
     */
    private static String urlOf(ImageAttachEntity entity) {
        if (!TextUtils.isEmpty(entity.getAttach_middle())) {
            return entity.getAttach_middle();
        }
        if (!TextUtils.isEmpty(entity.getAttach_small())) {
            return entity.getAttach_small();
        }
        return entity.getAttach_origin();
    }

    /**
     * 一张服务图片
     */
    public static void addServiceImage(Context context, ViewStub stub, List<ImageAttachEntity> list) {
        if (stub == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            stub.setVisibility(View.GONE);
            return;
        }
        View view = inflate(stub, R.layout.inflate_service_image);
        ImageView image = (ImageView) view.findViewById(R.id.iv_service_image);
        load(context, urlOf(list.get(0)), image);
    }

    /**
     * 一排服务图片（可横向滑动）
     */
    public static void addServiceImageGroup(Context context, ViewStub stub, List<ImageAttachEntity> list) {
        if (stub == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            stub.setVisibility(View.GONE);
            return;
        }
        View view = inflate(stub, R.layout.inflate_service_image_group);
        LinearLayout group = (LinearLayout) view.findViewById(R.id.ll_image_group);
        // The group may still hold the pictures of the row's previous item, so it is emptied
        // before the current list is added.
        group.removeAllViews();
        for (ImageAttachEntity entity : list) {
            load(context, urlOf(entity), newImage(context, group, 90));
        }
    }

    /**
     * 图文列表：每张图片下面是它的说明（remarks 与图片按顺序对应，可以为 null）
     */
    public static void addImageList(Context context, ViewStub stub, ListData<ModelImageAttach> images,
                                    List<ServiceImageEntity> remarks) {
        if (stub == null) {
            return;
        }
        if (images == null || images.isEmpty()) {
            stub.setVisibility(View.GONE);
            return;
        }
        View view = inflate(stub, R.layout.inflate_image_list);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_image_list);
        container.removeAllViews();
        // Each picture is as wide as the screen. adjustViewBounds with WRAP_CONTENT height lets
        // its height follow the picture's aspect ratio.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The full list of origins is built before any listener is made, so that every picture
        // opens the same gallery at its own index.
        ArrayList<String> origins = new ArrayList<String>();
        for (int i = 0; i < images.size(); i++) {
            origins.add(images.get(i).getOrigin());
        }
        for (int i = 0; i < images.size(); i++) {
            ModelImageAttach attach = images.get(i);
            ImageView image = new ImageView(context);
            image.setId(R.id.iv_weibo_image);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            Glide.with(context).load(attach.getOrigin()).into(image);
            image.setOnClickListener(new OpenPhotos(context, origins, i));
            // Captions match pictures by position. A null or shorter remarks list, or a null
            // entry, means that picture gets no caption.
            String remark = remarks != null && i < remarks.size() && remarks.get(i) != null
                    ? remarks.get(i).getRemark() : null;
            if (!TextUtils.isEmpty(remark)) {
                TextView text = new TextView(context);
                text.setText(remark);
                int padding = DensityUtil.dip2px(context, 8);
                text.setPadding(padding, padding, padding, padding);
                container.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * 点击图片：全屏浏览这一组图片（ActivityViewPager），从第 index 张开始。
     */
    private static class OpenPhotos implements View.OnClickListener {
        private final Context context;
        private final ArrayList<String> urls;
        private final int index;

        OpenPhotos(Context context, ArrayList<String> urls, int index) {
            this.context = context;
            this.urls = urls;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ActivityViewPager.class);
            intent.putExtra("index", index);
            intent.putStringArrayListExtra("photoBrowerList", urls);
            context.startActivity(intent);
        }
    }

    /**
     * 发布位置
     */
    public static void addAddress(Context context, ViewStub stub, ModelWeibo weibo) {
        if (stub == null) {
            return;
        }
        if (weibo == null || TextUtils.isEmpty(weibo.getAddress())) {
            stub.setVisibility(View.GONE);
            return;
        }
        View view = inflate(stub, R.layout.inflate_weibo_address);
        ((TextView) view.findViewById(R.id.tv_address)).setText(weibo.getAddress());
    }

    /**
     * 帖子内容
     */
    public static void addWeiba(Context context, ViewStub stub, ModelWeibo weibo) {
        if (stub == null) {
            return;
        }
        if (weibo == null) {
            stub.setVisibility(View.GONE);
            return;
        }
        View view = inflate(stub, R.layout.inflate_weibo_weiba);
        ((TextView) view.findViewById(R.id.tv_weiba_content)).setText(weibo.getContent());
    }

    /**
     * 附件列表，从第 first 个附件开始，每行一个文件名
     */
    public static void addFile(Context context, ViewStub stub, ListData<ModelImageAttach> files, int first) {
        if (stub == null) {
            return;
        }
        // There must be at least one attachment at or after index first. For example, first = 1
        // with a single file hides the stub. A negative first counts from 0.
        if (files == null || files.size() <= first) {
            stub.setVisibility(View.GONE);
            return;
        }
        View view = inflate(stub, R.layout.inflate_weibo_file);
        StringBuilder names = new StringBuilder();
        for (int i = Math.max(0, first); i < files.size(); i++) {
            // Attachments with a null path are skipped. The newline goes only between names, so
            // the text has no empty first or last line.
            String path = files.get(i).getOrigin();
            if (path == null) {
                continue;
            }
            if (names.length() > 0) {
                names.append('\n');
            }
            // Keeps the text after the last '/'. For example, "docs/a/report.pdf" shows
            // "report.pdf", and a path with no '/' (lastIndexOf gives -1) shows whole.
            names.append(path.substring(path.lastIndexOf('/') + 1));
        }
        ((TextView) view.findViewById(R.id.tv_file)).setText(names.toString());
    }
}
