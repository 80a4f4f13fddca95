/*
 * Shows up to nine picked images for a service form, one row each with the picture, its upload
 * progress or a retry label, an edit action and a remark field, plus a trailing add-photo row
 * while fewer than nine are present. The bean list is the caller's own list, so edits, removals
 * and upload results land in shared state, and changes are reported through the fragment listener.
 * getView moves local images from NO_UPLOAD to UPLOADING. uploadImage sends a file, and its
 * callbacks find the bean again by UUID to record status, progress and attach id before redrawing.
 * setArrayList must run before the picker or photo viewer opens so imgPathList matches the current
 * beans.
 */
package com.nordato.pointslife.android.server.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.nordato.pointslife.t4.android.popupwindow.DialogEDitImage;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceSelectedImgGridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private View view;
    private boolean shape;

    /**
     * Throttle clock for onProgress: a redraw happens only when more than 500 ms have passed since
     * startTime, and startTime is reset only on a redraw. Both fields are shared by every upload
     * running at once.
     */
    long startTime = System.currentTimeMillis();
    long endTime = System.currentTimeMillis();
    private static final String TAG = ServiceSelectedImgGridAdapter.class.getSimpleName();

    private ListView listView;

    /**
     * 用于在imageview上显示任务上传状态
     * imgStatus:1表示正在上传;2表示上传成功;-1表示上传失败
     */
    private static final int NO_UPLOAD = 0, UPLOADING = 1, UPLOAD_SUCCESS = 2, UPLOAD_FAIL = -1;

    /**
     * Row whose remark field last gained focus, or -1 for none. Every redraw rebuilds all rows, so
     * getView uses this to hand focus back to the same row.
     */
    private int selectPosition = -1;

    /**
     * Replaced in the constructor by the caller's list, so removals and remark edits made here are
     * seen by the caller.
     */
    private CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList = new CopyOnWriteArrayList<UploadImageBean>();

    private SelectImageListener listener_selectImage;
    private OnServiceFragmentListener fragmentListener;
    private IEditStatus iEditStatus;

    /**
     * Position last resolved from a UUID inside an upload callback. Each callback overwrites it
     * before use.
     */
    private int mPosition = -1;

    /**
     * mContext must be a CreateServiceActivity, because the add-photo and image click handlers
     * cast it to that type and the edit dialog casts it to Activity.
     */
    public ServiceSelectedImgGridAdapter(Context mContext, View view, CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList, SelectImageListener listener_selectImage, ListView listView, OnServiceFragmentListener fragmentListener, IEditStatus iEditStatus) {
        super();
        this.mContext = mContext;
        this.uploadImageBeanList = uploadImageBeanList;
        this.listener_selectImage = listener_selectImage;
        this.listView = listView;
        this.fragmentListener = fragmentListener;
        this.iEditStatus = iEditStatus;
        this.view = view;
        inflater = LayoutInflater.from(mContext);
    }

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    @Override
    public int getCount() {
        // Reserves one extra slot for the add-photo row until the list holds nine. For example, 0
        // beans gives 1, 3 beans gives 4, and 9 beans gives 9, so no add row is shown once the
        // list is full.
        int count;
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
    public Object getItem(int position) {
        // Only valid below the list size; the add-photo row's position equals the size.
        return uploadImageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused. Every call inflates a fresh row, so the listeners below
        // belong only to this position.
        convertView = inflater.inflate(R.layout.listview_service_item, parent, false);
        final ViewHolder holder = new ViewHolder(convertView);
        final int uploadImageBeanListSize = uploadImageBeanList.size();
        // The slot just past the last bean is the add-photo tile. With nine beans getCount never
        // reaches it.
        if (position == uploadImageBeanListSize) {
            holder.ll_add_photo.setVisibility(View.VISIBLE);
            holder.ll_image.setVisibility(View.GONE);
        } else {
            holder.ll_add_photo.setVisibility(View.GONE);
            holder.ll_image.setVisibility(View.VISIBLE);
            String imgStr = uploadImageBeanList.get(position).getImageUrl();
            UploadImageBean uploadImageBean = uploadImageBeanList.get(position);
            // Paths containing "http" count as already on the server and skip all upload-state
            // display. Only local paths show progress or a retry label.
            if (!imgStr.contains("http")) {
                int uploadStatusint = uploadImageBean.getUploadStatus();
                // On the first draw of a new local image, the bean is marked UPLOADING at 0%. This
                // method does not start the upload; uploadImage must be called for that.
                if (uploadStatusint == NO_UPLOAD) {
                    uploadImageBean.setProgress(0);
                    uploadImageBean.setUploadStatus(UPLOADING);
                    holder.upload_service_item_progressBar.setVisibility(View.VISIBLE);
                    holder.upload_service_item_progressBar.setProgress(0);
                    holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                } else if (uploadStatusint == UPLOAD_FAIL) {
                    holder.upload_service_item_tv_progress.setText("重新上传");
                    holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                } else if (uploadStatusint == UPLOADING) {
                    holder.upload_service_item_progressBar.setVisibility(View.VISIBLE);
                    holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                    int progress = uploadImageBean.getProgress();
                    holder.upload_service_item_progressBar.setProgress(progress);
                    holder.upload_service_item_tv_progress.setText(progress + "%");
                }
            }
            // Image load errors are only logged, so one bad path does not stop the row from being
            // built.
            try {
                GlideUtils.createGlideImpl(imgStr, mContext).into(holder.image);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        }

        holder.tv_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setArrayList();
                // Refreshes imgPathList first so the picker receives the paths currently in the
                // list.
                new PopupWindowSelectImage((CreateServiceActivity) mContext, listView, listener_selectImage, imgPathList, true, true);
            }
        });

        holder.upload_service_item_tv_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed image restarts. Reusing its path and UUID lets the new callbacks
                // find the same bean, and the label shows 0% until the first progress callback
                // redraws it.
                UploadImageBean bean = uploadImageBeanList.get(position);
                if (bean.getUploadStatus() == UPLOAD_FAIL) {
                    bean.setUploadStatus(UPLOADING);
                    uploadImage(bean.getImageUrl(), bean.getUUID());
                    holder.upload_service_item_tv_progress.setText("0%");
                }
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setArrayList();
                Intent intent = new Intent(mContext,
                        ServicePhotoActivity.class);
                // 将图片链接和要显示的位置传过去
                intent.putExtra("position", position);
                // The position passed along matches an index in imgPathList, because setArrayList
                // copies the beans in list order.
                intent.putExtra("imgPathList", imgPathList);
                // 使用startActivityForResult方法，等待打开的Activity返回结果
                ((CreateServiceActivity) mContext).startActivityForResult(intent,
                        169);
            }
        });

        // 点击弹出编辑框，选择替换还是删除
        holder.upload_service_tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogEDitImage dialogEDitImage = new DialogEDitImage((Activity) mContext, new IUploadDelImage() {
                    @Override
                    public void replace() {
                        // Replacement is left to iEditStatus, which receives this row's position.
                        iEditStatus.replaceImage(position);
                    }

                    @Override
                    public void delete() {
                        // Cancels the request keyed by the image path before removing the bean,
                        // then redraws so later rows shift up. Removing the last image tells the
                        // fragment listener false with the now empty list.
                        if (uploadImageBeanList.size() > 0) {
                            ApiHttpClient.cancelRequest(uploadImageBeanList.get(position).getImageUrl());
                            SociaxUIUtils.hideSoftKeyboard(mContext, holder.et_describe);
                            uploadImageBeanList.remove(position);
                            notifyDataSetChanged();
                            if (uploadImageBeanList.size() == 0) {
                                fragmentListener.uploadFragmentListener(false, uploadImageBeanList);
                            }
                        }
                    }
                });
                dialogEDitImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogEDitImage.show();
            }
        });

        // Only image rows get a remark; the add-photo row (position equal to size) is skipped,
        // since it would fall outside the list.
        if (uploadImageBeanListSize > 0 && uploadImageBeanListSize > position) {
            if (uploadImageBeanList.get(position) != null) {
                // A null remark is shown as empty text.
                holder.et_describe.setText(uploadImageBeanList.get(position).getRemark() == null ? "" : uploadImageBeanList.get(position).getRemark());
            }
        }
        // Attached after setText above, so filling in the stored remark does not fire this
        // watcher.
        holder.et_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes the typed remark into the shared bean and reports the list as changed
                // with true.
                if (holder.et_describe.isFocusable()) {
                    uploadImageBeanList.get(position).setRemark(s.toString());
                    fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
                }
            }
        });
        holder.et_describe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectPosition = position;
                }
            }
        });
        // Restores focus to the row being typed in after notifyDataSetChanged has rebuilt all
        // rows.
        if (selectPosition == position) {
            holder.et_describe.requestFocus();
        }
        holder.et_describe.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof EditText) {
                    EditText et = (EditText) v;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int viewHeight = et.getHeight();
                        int lineHeight = et.getLineHeight();
                        int lineCount = et.getLineCount();
                        // When the text is taller than the field, the parent is told not to
                        // intercept, so the field scrolls instead of the list. For example, 5
                        // lines at 40 px each is 200 px, which exceeds a 150 px field. Returning
                        // false lets the EditText handle the touch as usual.
                        if ((lineCount * lineHeight) > viewHeight) {
                            et.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * 根据异步回调的进度去刷新上传进度条
     *
     * @param mPosition
     *
     * @param progress
     */
    private void updateProgress(int progress, int mPosition) {
        // Writes progress straight into the matching child view without a full redraw. The child
        // index is the adapter position minus the first visible position, so position 3 with row 3
        // first visible maps to child 0.
        int firstVisiblePosition, lastVisiblePosition;
        firstVisiblePosition = listView.getFirstVisiblePosition();
        lastVisiblePosition = firstVisiblePosition;
        if (mPosition >= firstVisiblePosition && mPosition <= lastVisiblePosition) {
            int positionInListView = mPosition - firstVisiblePosition;
            ProgressBar upload_service_item_progressBar = (ProgressBar) listView.getChildAt(positionInListView).findViewById(R.id.upload_service_item_progressBar);
            TextView upload_service_item_tv_progress = (TextView) listView.getChildAt(positionInListView).findViewById(R.id.upload_service_item_tv_progress);
            upload_service_item_progressBar.setProgress(progress);
            upload_service_item_tv_progress.setText(progress + "%");
        }
    }

    /**
     * Holds lookups into one inflated row. A new holder is built on every getView call.
     */
    public class ViewHolder {
        public ImageView image;
        private ImageView iv_deleted;
        private LinearLayout ll_add_photo;
        private LinearLayout ll_image;
        private TextView tv_add_photo, upload_service_tv_edit, upload_service_item_tv_progress;
        private ProgressBar upload_service_item_progressBar;
        public EditText et_describe;

        public ViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.iv_img);
            iv_deleted = (ImageView) itemView.findViewById(R.id.iv_delete);
            et_describe = (EditText) itemView.findViewById(R.id.et_describe);
            ll_add_photo = (LinearLayout) itemView.findViewById(R.id.ll_add_photo);
            ll_image = (LinearLayout) itemView.findViewById(R.id.ll_image);
            tv_add_photo = (TextView) itemView.findViewById(R.id.tv_add_photo);
            upload_service_tv_edit = (TextView) itemView.findViewById(R.id.upload_service_tv_edit);
            upload_service_item_progressBar = (ProgressBar) itemView.findViewById(R.id.upload_service_item_progressBar);
            upload_service_item_tv_progress = (TextView) itemView.findViewById(R.id.upload_service_item_tv_progress);
        }
    }

    /**
     * Path copy rebuilt by setArrayList and handed to the picker and the photo viewer.
     */
    private ArrayList<String> imgPathList = new ArrayList<String>();

    /**
     * Callbacks look the bean up by UUID instead of keeping a position, because rows can be
     * deleted or shift while the upload runs. A result of -1 means the bean is gone and its state
     * is left alone.
     */
    public void uploadImage(final String imgPath, final String UUID) {
        new RequestUploadImage(imgPath,
                new RequestUploadImage.uploadImageCallBack() {
                    @Override
                    public void onSuccess(UploadImgEntity uploadImgEntity) {
                        mPosition = getPosition(UUID);
                        if (mPosition != -1) {
                            UploadImageBean bean = uploadImageBeanList.get(mPosition);
                            // Only the first attach id in the response is stored on the bean.
                            bean.setAttach_id(uploadImgEntity.getAttach_id()[0]);
                            bean.setUploadStatus(UPLOAD_SUCCESS);
                            bean.setProgress(100);
                            notifyDataSetChanged();
                        }
                        // The fragment listener is told of a success even when the bean was
                        // already removed.
                        fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
                    }

                    @Override
                    public void onFailure(String info) {
                        mPosition = getPosition(UUID);
                        if (mPosition != -1) {
                            // The toast counts from one, so position 0 reads "第1张" followed by the
                            // failure info.
                            ToastUtils.showToast("第" + (mPosition + 1) + "张" + info);
                            UploadImageBean bean = uploadImageBeanList.get(mPosition);
                            bean.setUploadStatus(UPLOAD_FAIL);
                            bean.setProgress(0);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        endTime = System.currentTimeMillis();
                        // 在0.5s刷新一次上传进度
                        if (endTime - startTime > 500 || progress == 100) {
                            mPosition = getPosition(UUID);
                            if (mPosition != -1) {
                                UploadImageBean bean = uploadImageBeanList.get(mPosition);
                                bean.setProgress(progress);
                                startTime = System.currentTimeMillis();
                                updateProgress(progress, mPosition);
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Linear scan that returns the first bean with an equal UUID, or -1 when none matches.
     */
    private int getPosition(String uuid) {
        int size = uploadImageBeanList.size();
        for (int i = 0; i < size; i++) {
            if (uploadImageBeanList.get(i).getUUID().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears and refills in list order, so each path's index equals its adapter position.
     */
    private void setArrayList() {
        imgPathList.clear();
        int size = uploadImageBeanList.size();
        for (int i = 0; i < size; i++) {
            imgPathList.add(uploadImageBeanList.get(i).getImageUrl());
        }
    }
}
