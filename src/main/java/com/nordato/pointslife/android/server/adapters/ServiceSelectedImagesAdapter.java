/*
 * Backs a ListView of images attached to a service being created: each row shows a thumbnail,
 * upload progress and an editable remark, and a trailing add-photo row is present unless nine
 * images are listed. The adapter shares the caller's list of UploadImageBean objects. getView
 * reads each bean's upload status and progress and changes some of them. The callbacks of
 * uploadImage write results back into the bean found by UUID and call notifyDataSetChanged to
 * redraw. Row actions open an image picker popup, a photo viewer or a replace/delete popup, all
 * through a cast of the context to CreateServiceActivity; remark edits, successful uploads and
 * emptying the list are reported through OnServiceFragmentListener.
 */
package com.nordato.pointslife.android.server.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.ImageBrowsing.ServicePhotoActivity;
import com.nordato.pointslife.android.InterfaceMyself.IEditStatus;
import com.nordato.pointslife.android.InterfaceMyself.IUploadDelImage;
import com.nordato.pointslife.android.maker.OnServiceFragmentListener;
import com.nordato.pointslife.android.server.dao.RequestUploadImage;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.android.server.ui.CreateServiceActivity;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.UploadImgEntity;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceSelectedImagesAdapter extends BaseAdapter {
    private static final String TAG = ServiceSelectedImagesAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    private SelectImageListener listener_selectImage;
    private ListView listView;
    private OnServiceFragmentListener fragmentListener;
    private IEditStatus iEditStatus;
    private View view;
    /**
     * Throttle clock for onProgress: startTime marks the last redraw and endTime the latest
     * callback. Both fields are shared by every upload started through this adapter, so the 500 ms
     * gap is measured across all of them together.
     */
    long startTime = System.currentTimeMillis();
    long endTime = System.currentTimeMillis();

    private boolean shape;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    /**
     * Index of the row whose remark field last gained focus, or -1 if none. Rows are rebuilt on
     * every redraw, so this is what lets focus return to the same row after notifyDataSetChanged.
     */
    private int selectPosition = -1;

    /**
     * The constructor replaces this with the caller's own list object, so removals and status or
     * remark changes made here are visible to the caller and to what is passed back through
     * fragmentListener.
     */
    private CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList = new CopyOnWriteArrayList<>();

    public ServiceSelectedImagesAdapter(Context context, View view, CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList, SelectImageListener listener_selectImage, ListView listView, OnServiceFragmentListener fragmentListener, IEditStatus iEditStatus) {
        mContext = context;
        this.uploadImageBeanList = uploadImageBeanList;
        this.listener_selectImage = listener_selectImage;
        this.listView = listView;
        this.fragmentListener = fragmentListener;
        this.iEditStatus = iEditStatus;
        this.view = view;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Adds one row for the add-photo entry, which is dropped once nine images are listed: 0
        // images give 1 row, 3 give 4, 9 give 9.
        int count = 0;
        if (uploadImageBeanList.size() == 0) {
            count = 1;
        } else if (uploadImageBeanList.size() == 9) {
            count = 9;
        } else {
            count = uploadImageBeanList.size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        return uploadImageBeanList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each redraw rebuilds
        // all listeners and view state from the beans.
        convertView = inflater.inflate(R.layout.listview_service_upload_image_item, parent, false);
        final ViewHolder holder = new ViewHolder(convertView);
        int uploadImageBeanListSize = uploadImageBeanList.size();
        // Only the first row shows the section header.
        if (position == 0) {
            holder.listview_item_title_des.setVisibility(View.VISIBLE);
        } else {
            holder.listview_item_title_des.setVisibility(View.GONE);
        }
        // The row whose index equals the list size is the add-photo row; with 3 images, position 3
        // shows only the add button.
        if (position == uploadImageBeanListSize) {
            holder.upload_image_view.setVisibility(View.GONE);
            holder.ll_add_photo.setVisibility(View.VISIBLE);
            holder.ll_image.setVisibility(View.GONE);
        } else {
            holder.upload_image_view.setVisibility(View.VISIBLE);
            holder.ll_add_photo.setVisibility(View.GONE);
            holder.ll_image.setVisibility(View.VISIBLE);
            String imgStr = uploadImageBeanList.get(position).getImageUrl();
            UploadImageBean uploadImageBean = uploadImageBeanList.get(position);
            // A URL containing http gets no progress UI here; any other path is a local file, and
            // its upload status decides what the row shows.
            if (!imgStr.contains("http")) {
                int uploadStatusint = uploadImageBean.getUploadStatus();
                // Status 0 is switched to 1 with progress 0 on first draw, so later redraws take
                // the in-progress branch; status 2 matches no branch and shows no progress
                // widgets.
                if (uploadStatusint == 0) {
                    uploadImageBean.setProgress(0);
                    uploadImageBean.setUploadStatus(1);

                    holder.upload_service_item_progressBar.setVisibility(View.VISIBLE);
                    holder.upload_service_item_progressBar.setProgress(0);
                    holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                } else if (uploadStatusint == -1) {
                    // -1 is set by onFailure; this label becomes the retry button handled by the
                    // click listener below.
                    holder.upload_service_item_tv_progress.setText("重新上传");
                    holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                } else if (uploadStatusint == 1) {
                    holder.upload_service_item_progressBar.setVisibility(View.VISIBLE);
                    holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                    int progress = uploadImageBean.getProgress();
                    holder.upload_service_item_progressBar.setProgress(progress);
                    holder.upload_service_item_tv_progress.setText(progress + "%");
                }
            }
            // Exceptions thrown while building or starting the image load are logged, and the row
            // is left without a thumbnail.
            try {
                GlideUtils.createGlideImpl(imgStr, mContext).into(holder.image);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }
        holder.tv_add_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // imgPathList is rebuilt first so the popup gets the current paths.
                setArrayList();
                new PopupWindowSelectImage((CreateServiceActivity) mContext, listView,
                        listener_selectImage, imgPathList, true, true);
            }
        });

        holder.upload_service_item_tv_progress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only a failed row retries: its status goes to 1 before the request starts, and
                // the label shows 0% until a progress redraw replaces it.
                UploadImageBean uploadImageBean = uploadImageBeanList.get(position);
                //上传失败时，点击事件上传-1状态
                if (uploadImageBean.getUploadStatus() == -1) {
                    uploadImageBean.setUploadStatus(1);
                    uploadImage(uploadImageBean.getImageUrl(), uploadImageBean.getUUID());
                    holder.upload_service_item_tv_progress.setText("0%");
                }
            }
        });

        holder.image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setArrayList();
                // The viewer receives the tapped index and the freshly built path list; its result
                // returns to CreateServiceActivity under request code 169.
                Intent intent = new Intent(mContext, ServicePhotoActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("imgPathList", imgPathList);
                ((CreateServiceActivity) mContext).startActivityForResult(intent, 169);

            }
        });

        holder.upload_service_tv_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupWindowSelectImage((CreateServiceActivity) mContext, listView, imgPathList, listener_selectImage, true, new IUploadDelImage() {

                    @Override
                    public void replace() {
                        iEditStatus.replaceImage(position);
                    }

                    @Override
                    public void delete() {
                        // A request still in flight for this image is cancelled using its URL as
                        // the key, and the bean is removed before the redraw. Callbacks that still
                        // arrive for it find no UUID match and skip the bean update.
                        if (uploadImageBeanList.size() > 0) {
                            //取消当前图片上传
                            ApiHttpClient.cancelRequest(uploadImageBeanList.get(position).getImageUrl());
                            SociaxUIUtils.hideSoftKeyboard(mContext, holder.et_describe);
                            uploadImageBeanList.remove(position);
                            notifyDataSetChanged();
                            // An empty list is reported with false; success and remark edits call
                            // the same listener with true.
                            if (uploadImageBeanList.size() == 0) {
                                fragmentListener.uploadFragmentListener(false, uploadImageBeanList);
                            }
                        }
                    }
                }, false);
            }
        });

        int uploadImageBeanSize = uploadImageBeanList.size();
        // The stored remark is filled in before the TextWatcher is attached, so loading it does
        // not write it back or notify the fragment.
        if (uploadImageBeanSize > 0 && uploadImageBeanSize > position && uploadImageBeanList.get(position) != null) {
            holder.et_describe.setText(uploadImageBeanList.get(position).getRemark() == null ? "" : uploadImageBeanList.get(position).getRemark());
        }

        holder.et_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit stores the remark on this row's bean and reports the whole list to the
                // fragment.
                if (holder.et_describe.isFocusable()) {
                    uploadImageBeanList.get(position).setRemark(editable.toString());
                    fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
                }
            }
        });

        holder.et_describe.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    selectPosition = position;
                }
            }
        });
        // Gives focus back to the new EditText of the row that had it before this redraw.
        if (selectPosition == position) {
            holder.et_describe.requestFocus();
        }

        // 内容超出高度时，让EditText自己处理竖直滑动
        holder.et_describe.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof EditText) {
                    EditText et = (EditText) v;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Line count times line height estimates the content height; for example,
                        // 6 lines of 40 px (240) in a 160 px field triggers the request.
                        if ((et.getLineCount() * et.getLineHeight()) > et.getHeight()) {
                            et.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                // Returning false leaves the event to the EditText's own touch handling as well.
                return false;
            }
        });
        return convertView;
    }

    /**
     * 更新上传进度
     *
     * @param progress 进度
     * @param position
     */
    private void updateProgress(int progress, int position) {
        // FirstVisiblePosition starts as position and is recomputed only when the last visible
        // position is at least the child count; when it is not recomputed, the check below cannot
        // pass. Both bounds of the check are the same value, so it passes only when position
        // equals FirstVisiblePosition + 1, and the child looked up is then index 0. Example: with
        // 4 children, last visible 4 and position 2, FirstVisiblePosition is 4-1-(4-2)=1, the
        // check 2 == 2 holds and child 0 is updated.
        int FirstVisiblePosition = position;
        if (listView.getLastVisiblePosition() >= listView.getChildCount()) {
            FirstVisiblePosition = listView.getChildCount() - 1 - (listView.getLastVisiblePosition() - position);
        }
        if (position >= FirstVisiblePosition + 1 && position <= FirstVisiblePosition + 1) {
            int positionInListView = position - (FirstVisiblePosition + 1);//当更新的时候，定位好某个item
            ProgressBar upload_progressbar = (ProgressBar) listView.getChildAt(positionInListView).findViewById(R.id.upload_service_item_progressBar);// 得到需要更新item的项的view
            TextView upload_service_item_tv_progress = (TextView) listView.getChildAt(positionInListView).findViewById(R.id.upload_service_item_tv_progress); // 得到该项的进度文字
            upload_progressbar.setProgress(progress);
            upload_service_item_tv_progress.setText(progress + "%");
        }
    }


    /**
     * Image URLs in list order, filled by setArrayList, so the indexes passed to popups and the
     * viewer line up with rows.
     */
    private ArrayList<String> imgPathList = new ArrayList<>();

    /**
     * Starts an upload of the file at imgPath. Each callback looks its row up again by UUID
     * instead of keeping a position, because deletions shift indexes while the request runs.
     */
    public void uploadImage(final String imgPath, final String UUID) {
        new RequestUploadImage(imgPath, new RequestUploadImage.uploadImageCallBack() {
            @Override
            public void onSuccess(final UploadImgEntity uploadImgEntity) {
                // On success the first returned attach id is stored and the bean is set to status
                // 2 at 100%. The fragment is notified even when no row matches the UUID.
                mPosition = getPosition(UUID);
                if (mPosition != -1) {
                    UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                    uploadImageBean.setAttach_id(uploadImgEntity.getAttach_id()[0]);
                    uploadImageBean.setUploadStatus(2);
                    uploadImageBean.setProgress(100);
                    notifyDataSetChanged();
                }
                fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
            }

            @Override
            public void onFailure(String info) {
                // The toast numbers the image from 1. The bean goes to -1 with progress 0, so the
                // redraw shows the retry label.
                mPosition = getPosition(UUID);
                if (mPosition != -1) {
                    ToastUtils.showToast("第" + (mPosition + 1) + "张" + info);
                    UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                    uploadImageBean.setUploadStatus(-1);
                    uploadImageBean.setProgress(0);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(final int progress) {
                endTime = System.currentTimeMillis();
                // Redraws happen at most every 500 ms, except that 100% always gets through. For
                // example, callbacks 200 ms and 450 ms after the last redraw are dropped without
                // storing their progress, and one at 600 ms is applied.
                if (endTime - startTime > 500 || progress == 100) {
                    mPosition = getPosition(UUID);
                    if (mPosition != -1) {
                        UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                        uploadImageBean.setProgress(progress);
                        startTime = System.currentTimeMillis();
                        // updateProgress writes to a visible row directly, and
                        // notifyDataSetChanged then redraws every row from the stored progress.
                        updateProgress(progress, mPosition);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Holds the index found by whichever callback ran most recently; it is shared by all uploads.
     */
    private int mPosition = -1;

    /**
     * Linear search by UUID that returns the first match, or -1 when no bean has it, for example
     * after its row was deleted.
     */
    private int getPosition(String UUID) {
        int listSize = uploadImageBeanList.size();

        for (int i = 0; i < listSize; i++) {
            if (uploadImageBeanList.get(i).getUUID().equals(UUID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds every widget of one row. It is not stored on the view as a tag, since getView builds a
     * new row and a new holder on each call.
     */
    public class ViewHolder {

        public ImageView image;
        private ImageView iv_deleted;
        public EditText et_describe;
        private View upload_image_view;
        private LinearLayout ll_add_photo;
        private LinearLayout ll_image;

        private TextView tv_add_photo;
        private ImageView upload_service_tv_edit;
        private ProgressBar upload_service_item_progressBar;
        private LinearLayout listview_item_title_des;
        private TextView upload_service_item_tv_progress;

        public ViewHolder(View convertView) {
            this.image = (ImageView) convertView.findViewById(R.id.iv_img);
            this.iv_deleted = (ImageView) convertView.findViewById(R.id.iv_delete);
            this.et_describe = (EditText) convertView.findViewById(R.id.et_describe);
            this.upload_image_view = convertView.findViewById(R.id.upload_image_view);
            this.ll_add_photo = (LinearLayout) convertView.findViewById(R.id.ll_add_photo);
            this.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
            this.tv_add_photo = (TextView) convertView.findViewById(R.id.tv_add_photo);
            this.upload_service_tv_edit = (ImageView) convertView.findViewById(R.id.upload_service_tv_edit);
            this.upload_service_item_progressBar = (ProgressBar) convertView.findViewById(R.id.upload_service_item_progressBar);
            this.listview_item_title_des = convertView.findViewById(R.id.listview_item_title_des);
            this.upload_service_item_tv_progress = convertView.findViewById(R.id.upload_service_item_tv_progress);
        }
    }

    /**
     * Clears imgPathList and refills it from the beans' URLs, so it reflects additions and
     * deletions since the last call.
     */
    private void setArrayList() {
        imgPathList.clear();
        int size = uploadImageBeanList.size();
        for (int i = 0; i < size; i++) {
            imgPathList.add(uploadImageBeanList.get(i).getImageUrl());
        }
    }

}
