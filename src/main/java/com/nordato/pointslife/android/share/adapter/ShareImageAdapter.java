/*
 * Shows the images picked for a share post in a single-row GridView and tracks each image's
 * upload. A trailing add tile appears while fewer than nine images are picked. getCount also
 * resizes the grid to fit the tile count. getView draws each tile from its UploadImageBean's
 * status and progress, and moves a not-yet-uploaded local image to the uploading state.
 * uploadImage sends one file; its callbacks find the bean again by UUID, update its status,
 * progress or attach id, and refresh the grid. Tapping the add tile opens an image picker popup,
 * tapping an image opens a viewer, and tapping the label under a failed upload retries that
 * upload.
 */
package com.nordato.pointslife.android.share.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.ImageBrowsing.ServicePhotoActivity;
import com.nordato.pointslife.android.server.dao.RequestUploadImage;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.android.share.ui.CreateHotelWBActivity;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.glideconfig.MyImageViewTarget;
import com.nordato.pointslife.entity.UploadImgEntity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareImageAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so changes made on either side are shared.
     */
    private CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList;
    private Context mContext;
    private LayoutInflater inflater;
    private int imgWidth = 0;
    private SelectImageListener listener_selectImage;//选择图片监听
    private int horizontalSpacing;//列与列之间的间距
    private GridView gridview;
    private int gridViewHeight;
    /**
     * Index found by the most recent getPosition lookup in an upload callback; -1 means no bean
     * had that UUID.
     */
    private int mPosition = -1;

    //控制更新进度
    long startTime = System.currentTimeMillis();
    long endTime = System.currentTimeMillis();

    public ShareImageAdapter(Context context,
                             GridView gridview,
                             CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList,
                             SelectImageListener listener_selectImage) {
        this.uploadImageBeanList = new CopyOnWriteArrayList<>();
        mContext = context;
        this.gridview = gridview;
        this.uploadImageBeanList = uploadImageBeanList;
        this.listener_selectImage = listener_selectImage;
        inflater = LayoutInflater.from(context);
        // Pixel sizes are converted from dp: a 68 dp square tile, 3 dp column spacing and a 70 dp
        // grid height.
        imgWidth = UnitSociax.dip2px(context, 68);
        this.horizontalSpacing = UnitSociax.dip2px(context, 3);
        gridViewHeight = UnitSociax.dip2px(context, 70);
    }

    /**
     * With 0 images there are 0 tiles and no add tile. At 9 images there are 9 tiles and the add
     * tile is dropped. Otherwise the count is images plus one add tile. Each call also resets the
     * grid's width and column count so everything fits in one row. Example: 3 images give 4 tiles,
     * and a width of 4 tiles plus 3 spacings.
     */
    @Override
    public int getCount() {
        int iamgeSize = uploadImageBeanList.size();
        int count = 0;
        if (iamgeSize == 0) {
            count = 0;
        } else if (iamgeSize == 9) {
            count = 9;
        } else {
            count = iamgeSize + 1;
        }

        int gridviewWidth = imgWidth * count + (count - 1) * horizontalSpacing;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, gridViewHeight);
        gridview.setLayoutParams(params);
        gridview.setNumColumns(count);
        return count;
    }

    @Override
    public UploadImageBean getItem(int position) {
        return uploadImageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Captured when the row is bound; a position equal to this size is the add tile, and both
        // click listeners below rely on the captured value.
        final int iamgeListSize = uploadImageBeanList.size();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.create_share_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            holder.upload_service_item_progressBar = (ProgressBar) convertView.findViewById(R.id.upload_service_item_progressBar);
            holder.upload_service_item_tv_progress = (TextView) convertView.findViewById(R.id.upload_service_item_tv_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind so a recycled row always keeps a square imgWidth tile.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        holder.image.setLayoutParams(params);
        try {
            if (position == iamgeListSize) { // 添加图片按钮 不用展示进度
                holder.upload_service_item_progressBar.setVisibility(View.GONE);
                holder.upload_service_item_tv_progress.setVisibility(View.GONE);
                GlideUtils
                        .createGlideImpl(R.drawable.icon_addpic_unfocused, mContext)
                        .into(new MyImageViewTarget(holder.image));
            } else {
                UploadImageBean uploadImageBean = uploadImageBeanList.get(position);
                String imgStr = uploadImageBean.getImageUrl();
                // A path containing "http" is treated as already remote and shows no progress;
                // only local paths go through the upload states.
                if (!imgStr.contains("http")) {
                    // 上传状态: 0 未上传, -1 上传失败, 1 正在上传, 2 上传成功
                    int uploadStatusint = uploadImageBean.getUploadStatus();
                    // Status 0 becomes 1 during binding, so the next bind takes the uploading
                    // branch and shows the stored progress.
                    if (uploadStatusint == 0) {
                        uploadImageBean.setProgress(0);
                        uploadImageBean.setUploadStatus(1);
                        holder.upload_service_item_progressBar.setVisibility(View.VISIBLE);
                        holder.upload_service_item_progressBar.setProgress(0);
                        holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                    } else if (uploadStatusint == -1) {
                        // The failed state shows a retry label, and the label's click handler
                        // below acts only on status -1.
                        holder.upload_service_item_tv_progress.setText("重新上传");
                        holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                    } else if (uploadStatusint == 1) {
                        //正在上传
                        holder.upload_service_item_progressBar.setVisibility(View.VISIBLE);
                        holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                        int progress = uploadImageBean.getProgress();
                        holder.upload_service_item_progressBar.setProgress(progress);
                        holder.upload_service_item_tv_progress.setText(progress + "%");
                    } else if (uploadStatusint == 2) {
                        //上传成功隐藏进度条
                        holder.upload_service_item_progressBar.setVisibility(View.GONE);
                        holder.upload_service_item_tv_progress.setVisibility(View.GONE);
                    }
                } else {
                    holder.upload_service_item_progressBar.setVisibility(View.GONE);
                    holder.upload_service_item_tv_progress.setVisibility(View.GONE);
                }
                GlideUtils.createGlideImpl(imgStr, mContext)
                        .into(new MyImageViewTarget(holder.image));
            }
        } catch (Exception e) {
            // Any exception while binding is printed, and the row is still returned.
            e.printStackTrace();
        }
        // Listeners are set again on every bind so they capture this bind's position and list size
        // rather than values left on a recycled view.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds imgPathList from the current beans so the popup and the viewer both
                // receive up-to-date paths.
                setArrayList();
                if (position == iamgeListSize) {
                    new PopupWindowSelectImage((Activity) mContext, gridview, listener_selectImage,
                            imgPathList, true, false);
                } else {
                    Intent intent = new Intent(mContext, ServicePhotoActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("imgPathList", imgPathList);
                    ((CreateHotelWBActivity) mContext).startActivityForResult(intent, 169);
                }
            }
        });
        holder.upload_service_item_tv_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadImageBean uploadImageBean = uploadImageBeanList.get(position);
                // Only a failed item retries. The status is set to 1 before sending, so further
                // taps are ignored until the upload fails again.
                if (uploadImageBean.getUploadStatus() == -1) {
                    uploadImageBean.setUploadStatus(1);
                    uploadImage(uploadImageBean.getImageUrl(), uploadImageBean.getUUID());
                    holder.upload_service_item_tv_progress.setText("0%");
                    holder.upload_service_item_progressBar.setProgress(0);
                }
            }
        });
        return convertView;
    }

    /**
     * The callbacks look the bean up by UUID rather than by position, so a result reaches the
     * right bean even if its index has changed. If the UUID is no longer in the list, the result
     * is dropped.
     */
    public void uploadImage(String imgPath, final String UUID) {
        new RequestUploadImage(imgPath, new RequestUploadImage.uploadImageCallBack() {
            @Override
            public void onSuccess(UploadImgEntity uploadImgEntity) {
                mPosition = getPosition(UUID);
                if (mPosition != -1) {
                    UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                    // Only the first attach id in the response is stored.
                    uploadImageBean.setAttach_id(uploadImgEntity.getAttach_id()[0]);
                    uploadImageBean.setUploadStatus(2);
                    uploadImageBean.setProgress(100);

                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String info) {
                mPosition = getPosition(UUID);
                if (mPosition != -1) {
                    // The message uses a 1-based index, so mPosition 2 reads as the third image.
                    ToastUtils.showToast("第" + (mPosition + 1) + "张" + info);
                    UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                    uploadImageBean.setUploadStatus(-1);
                    uploadImageBean.setProgress(0);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(int progress) {
                System.out.println(progress);
                endTime = System.currentTimeMillis();
                // Refreshes when more than 500 ms have passed since the last refresh, or when
                // progress reaches 100, so the final value is always drawn even inside the
                // throttle window.
                if ((endTime - startTime) > 500 || progress == 100) {
                    mPosition = getPosition(UUID);
                    if (mPosition != -1) {
                        UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                        uploadImageBean.setProgress(progress);
                        startTime = System.currentTimeMillis();
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public class ViewHolder {
        public ProgressBar upload_service_item_progressBar;
        public TextView upload_service_item_tv_progress;
        public ImageView image;
    }

    /**
     * Image paths in list order, refilled by setArrayList before each tap and passed to both the
     * popup and the viewer.
     */
    private ArrayList<String> imgPathList = new ArrayList<>();

    private void setArrayList() {
        imgPathList.clear();
        int size = uploadImageBeanList.size();
        for (int i = 0; i < size; i++) {
            imgPathList.add(uploadImageBeanList.get(i).getImageUrl());
        }
    }

    private void updateProgress(int progress, int position) {
        // 获取第一个可视Item
        int FirstVisiblePosition = gridview.getFirstVisiblePosition();
        if (position >= FirstVisiblePosition && position <= FirstVisiblePosition) {
            // 计算该position在列表的位置
            int positionInListView = position - FirstVisiblePosition;
            ProgressBar upload_service_item_progressBar = (ProgressBar) gridview.getChildAt(positionInListView).findViewById(R.id.upload_service_item_progressBar);
            TextView upload_service_item_tv_progress = (TextView) gridview.getChildAt(positionInListView).findViewById(R.id.upload_service_item_tv_progress);
            upload_service_item_progressBar.setProgress(progress);
            upload_service_item_tv_progress.setText(progress + "%");
        }
    }

    /**
     * Linear search that returns the index of the first bean whose UUID equals key, or -1 if no
     * bean matches.
     */
    private int getPosition(String key) {
        int size = uploadImageBeanList.size();
        int position = -1;
        for (int i = 0; i < size; i++) {
            if (uploadImageBeanList.get(i).getUUID().equals(key)) {
                position = i;
                break;
            }
        }
        return position;
    }
}
