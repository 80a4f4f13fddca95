/*
 * Shows the images of a share being composed as a single row in a GridView and tracks each image's
 * upload. An add tile follows the images unless nine are present. getCount resizes the grid to fit
 * the tiles, and getView draws each tile from its UploadImageBean status and progress. uploadImage
 * writes RequestUploadImage results back into the bean found by UUID, then calls
 * notifyDataSetChanged so the row redraws. The image list is the caller's CopyOnWriteArrayList,
 * shared rather than copied, and the click handlers need the context to be an ActivityCreateWeibo.
 */
package com.nordato.pointslife.t4.android.weibo;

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
     * Tile side of 68dp, converted to pixels in the constructor; used both for the grid width and
     * for each image's square size.
     */
    private int imgWidth = 0;
    private LayoutInflater inflater;
    private CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList = new CopyOnWriteArrayList<UploadImageBean>();
    private Context mContext;
    /**
     * Index last found by getPosition inside an upload callback; all uploads share it, and each
     * callback reassigns it.
     */
    private int mPosition = -1;
    private GridView gridview;
    private SelectImageListener listener_selectImage;
    private int horizontalSpacing,gridViewHeight;
    /**
     * startTime marks the last progress-driven redraw; onProgress compares endTime against it to
     * throttle redraws across every upload at once.
     */
    long startTime = System.currentTimeMillis();
    long endTime = System.currentTimeMillis();
    public ShareImageAdapter(Context context, GridView gridview,
            CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList,SelectImageListener listener_selectImage) {
        this.mContext = context;
        this.gridview = gridview;
        this.uploadImageBeanList = uploadImageBeanList;
        this.listener_selectImage = listener_selectImage;
        inflater = LayoutInflater.from(context);
        imgWidth = UnitSociax.dip2px(mContext, 68);
        horizontalSpacing = UnitSociax.dip2px(mContext, 3);
        gridViewHeight = UnitSociax.dip2px(mContext, 70);
    }
    /**
     * Adds one add tile after the images unless nine are present, then sizes the grid to one row
     * of that many columns. Example with 3 images: count is 4 and width is 4 × 68dp + 3 × 3dp =
     * 281dp, in pixels. The params are LinearLayout params, so the grid's parent is expected to be
     * a LinearLayout.
     */
    @Override
    public int getCount() {
        int count = 0;
        int iamgeSize = uploadImageBeanList.size();
        if (iamgeSize == 0) {
            count = 0;
        } else if (iamgeSize == 9) {
            count = 9;
        } else {
            count = iamgeSize + 1;
        }
        int gridviewWidth = imgWidth * count+(count-1)*horizontalSpacing;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,gridViewHeight);
        gridview.setLayoutParams(params);
        gridview.setNumColumns(count);
        return count;
    }

    /**
     * Valid only for image positions below the list size; the add tile has no bean.
     */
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.create_share_item, parent,false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            holder.upload_service_item_progressBar = (ProgressBar) convertView.findViewById(R.id.upload_service_item_progressBar);
            holder.upload_service_item_tv_progress = (TextView) convertView.findViewById(R.id.upload_service_item_tv_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        holder.image.setLayoutParams(params);
        final int iamgeListSize = uploadImageBeanList.size();
        try {
            // A position equal to the list size is the add tile: the progress views are hidden and
            // the add-picture drawable is shown.
            if (position == iamgeListSize) {
                holder.upload_service_item_progressBar.setVisibility(View.GONE);
                holder.upload_service_item_tv_progress.setVisibility(View.GONE);
                GlideUtils.createGlideImpl(R.drawable.icon_addpic_unfocused,mContext).into(new MyImageViewTarget(holder.image));
            } else {
                UploadImageBean uploadImageBean = uploadImageBeanList.get(position);
                String imgStr = uploadImageBean.getImageUrl();
                // Only URLs without "http" are treated as local files whose upload state is shown;
                // remote URLs just load the image.
                if (!imgStr.contains("http")) {
                    int uploadStatusint = uploadImageBean.getUploadStatus();
                    // Status 0 is a new image: it is moved to 1 (uploading) at 0%, so the next
                    // redraw takes the progress branch instead.
                    if (uploadStatusint == 0) {
                        uploadImageBean.setProgress(0);
                        uploadImageBean.setUploadStatus(1);
                        holder.upload_service_item_progressBar.setVisibility(View.VISIBLE);
                        holder.upload_service_item_progressBar.setProgress(0);
                        holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                    }else if (uploadStatusint == -1) {
                        holder.upload_service_item_tv_progress.setText("重新上传");
                        holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                    }else if (uploadStatusint == 1) {
                        holder.upload_service_item_progressBar.setVisibility(View.VISIBLE);
                        holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                        int progress = uploadImageBean.getProgress();
                        holder.upload_service_item_progressBar.setProgress(progress);
                        holder.upload_service_item_tv_progress.setText(progress+"%");
                    }else if (uploadStatusint == 2) {
                        holder.upload_service_item_progressBar.setVisibility(View.GONE);
                        holder.upload_service_item_tv_progress.setVisibility(View.GONE);
                    }
                }
                GlideUtils.createGlideImpl(imgStr,mContext).into(new MyImageViewTarget(holder.image));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path list is rebuilt on each click so that it matches the current images, with
        // indexes lining up with the beans.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setArrayList();
                if (position == iamgeListSize) {
                    // The add tile opens the image picker popup with the current paths; mContext
                    // must be an Activity.
                    new PopupWindowSelectImage((Activity) mContext, gridview, listener_selectImage,imgPathList,true,false);
                } else {
                    // Other tiles open the photo browser at this position with request code 169,
                    // which requires mContext to be an ActivityCreateWeibo.
                    Intent intent = new Intent(mContext, ServicePhotoActivity.class);
                    intent.putExtra("position",position);
                    intent.putExtra("imgPathList",imgPathList);
                    ((ActivityCreateWeibo)mContext).startActivityForResult(intent, 169);
                }
            }
        });
        // Final copy so the click listener can update this tile's views.
        final ViewHolder holder1 = holder;
        holder.upload_service_item_tv_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UploadImageBean uploadImageBean = uploadImageBeanList.get(position);
                int status =  uploadImageBean.getUploadStatus();
                // Only a failed upload can be retried: it is marked uploading, restarted with the
                // same path and UUID, and shown at 0% right away.
                if (status == -1) {
                    uploadImageBean.setUploadStatus(1);
                    uploadImage(uploadImageBean.getImageUrl(), uploadImageBean.getUUID());
                    holder1.upload_service_item_tv_progress.setText("0%");
                    holder1.upload_service_item_progressBar.setProgress(0);
                    
                }
            }
        });
        return convertView;
    }
    /**
     * Starts an upload for one local path. Each callback looks up the bean again by UUID, not by
     * position, so the result lands on the right image even if images were added or removed
     * meanwhile. If the image is gone, the result is dropped.
     */
    public void uploadImage(String imgPath,final String UUID){
         new RequestUploadImage(imgPath, new RequestUploadImage.uploadImageCallBack() { 
             @Override
            public void onSuccess(final UploadImgEntity uploadImgEntity) {
                mPosition = getPosition(UUID);
                if (mPosition != -1) {
                    UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                    // Keeps only the first attachment id the server returns for this image.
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
                    // Uses the 1-based index, so a failure on the first image reads 第1张 followed
                    // by the server info.
                    ToastUtils.showToast("第" + (mPosition+1) + "张"+info);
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
                // Redraws at most once per 500 ms, except that a progress of 100 always passes.
                // For example, progress arriving 200 ms after the last redraw is skipped, while
                // progress at 600 ms is applied and restarts the window; startTime only resets
                // when the bean is found.
                if ((endTime-startTime)>500 || progress == 100) {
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
        public ImageView image;
        public ProgressBar upload_service_item_progressBar;
        public TextView upload_service_item_tv_progress;
    }
    private ArrayList<String> imgPathList = new ArrayList<String>();
    /**
     * Copies each bean's URL into imgPathList in list order, after clearing the old entries.
     */
    private void setArrayList(){
        imgPathList.clear();
        int size = uploadImageBeanList.size();
        for (int i = 0; i < size; i++) {
            imgPathList.add(uploadImageBeanList.get(i).getImageUrl());
        }
    }
    private void updateProgress(int progress, int position) {
        int FirstVisiblePosition = gridview.getFirstVisiblePosition();
        if (position >= FirstVisiblePosition && position <= FirstVisiblePosition) {
            int positionInListView = position - FirstVisiblePosition;
            ProgressBar upload_service_item_progressBar = 
                    (ProgressBar) gridview.getChildAt(positionInListView).findViewById(R.id.upload_service_item_progressBar);
            TextView upload_service_item_tv_progress = 
                    (TextView) gridview.getChildAt(positionInListView).findViewById(R.id.upload_service_item_tv_progress);
            upload_service_item_progressBar.setProgress(progress);
            upload_service_item_tv_progress.setText(progress+"%");
        }
    }
    /**
     * Linear scan that returns the index of the first bean whose UUID equals key, or -1 when none
     * matches.
     */
    private int getPosition(String key) {
        int size = uploadImageBeanList.size();
        for (int i=0;i<size;i++) {
            if (uploadImageBeanList.get(i).getUUID().equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
