/*
 * Backs an editable list of up to five story images, each with a description field, plus a
 * trailing "add" row while fewer than five exist. getView binds each row from the shared
 * UploadImageBean list and shows upload state for local paths: 0 new, 1 uploading, -1 failed, 2
 * done. uploadImage callbacks find their bean by UUID, update it and call notifyDataSetChanged,
 * which rebuilds every row. Edits, deletes and picker or viewer launches go through popups and an
 * Intent that require the Context to be EditMyStoryActivity.
 */
package com.nordato.pointslife.android.user;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.ImageBrowsing.ServicePhotoActivity;
import com.nordato.pointslife.android.InterfaceMyself.IEditStatus;
import com.nordato.pointslife.android.InterfaceMyself.IUploadDelImage;
import com.nordato.pointslife.android.server.dao.RequestUploadImage;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.entity.UploadImgEntity;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyStoryImageAdapter extends BaseAdapter {
    /**
     * Time of the last progress-driven refresh; one pair of timestamps is shared by all concurrent
     * uploads, so they throttle one another.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();
    /**
     * Replaced in the constructor by the caller's list, so removals and bean updates here are seen
     * by the caller too.
     */
    private CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList = new CopyOnWriteArrayList<UploadImageBean>();// 图片地址
    /**
     * Scratch index written by every upload callback before use; it holds no state between calls.
     */
    private int mPosition = -1;
    /**
     * Snapshot of all image URLs in row order, rebuilt by setArrayList and handed to the picker
     * popup and the photo viewer.
     */
    private ArrayList<String> imgPathList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Row whose description last gained focus; used to restore focus after a refresh recreates the
     * rows.
     */
    private int selectPosition = -1;

    private SelectImageListener listener_selectImage;

    private ListView listView;
    private IEditStatus iEditStatus;

    public MyStoryImageAdapter(Context mContext, CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList, ListView listView, SelectImageListener listener_selectImage, IEditStatus iEditStatus) {
        this.mContext = mContext;
        this.uploadImageBeanList = uploadImageBeanList;
        this.listView = listView;
        this.iEditStatus = iEditStatus;
        this.listener_selectImage = listener_selectImage;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        // The add slot appears only below five images: 0 beans give 1 row, 3 give 4 rows, 5 or
        // more give exactly 5 rows with no add slot.
        int count = 0;
        if (uploadImageBeanList.size() == 0) {
            count = 1;
        } else if (uploadImageBeanList.size() >= 5) {
            count = 5;
        } else {
            count = uploadImageBeanList.size() + 1;
        }
        return count;
    }

    @Override
    public UploadImageBean getItem(int position) {
        // Reads the list directly, so only positions below the list size are valid here.
        return uploadImageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each listener
        // below belongs to this new holder only.
        View view = inflater.inflate(R.layout.mystory_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        final int uploadImageBeanListSize = uploadImageBeanList.size();
        // Position equal to the list size is the trailing add slot; every other position is an
        // image row.
        if (uploadImageBeanListSize != position) {
            holder.story_item_et_describe.setFocusable(true);
            UploadImageBean uploadImageBean = uploadImageBeanList.get(position);
            String imgStr = uploadImageBean.getImageUrl();
            // Upload state is shown only for local paths, meaning non-empty strings without
            // "http"; remote images show no progress.
            if (!imgStr.contains("http") && !imgStr.equals("")) {
                int uploadStatusint = uploadImageBean.getUploadStatus();
                if (uploadStatusint == 0) {
                    uploadImageBean.setProgress(0);
                    // Status moves to 1 here, so later binds of this bean take the progress branch
                    // instead of resetting it to 0.
                    uploadImageBean.setUploadStatus(1);
                    holder.story_item_progressBar.setVisibility(View.VISIBLE);
                    holder.story_item_progressBar.setProgress(0);
                    holder.story_item_tv_progress.setVisibility(View.VISIBLE);
                } else {
                    if (uploadStatusint == -1) {
                        // 被打断，显示需要重新上传
                        holder.story_item_tv_progress.setText("重新上传");
                        holder.story_item_tv_progress.setVisibility(View.VISIBLE);
                    } else if (uploadStatusint == 1) {
                        holder.story_item_progressBar.setVisibility(View.VISIBLE);
                        holder.story_item_tv_progress.setVisibility(View.VISIBLE);
                        int progress = uploadImageBean.getProgress();
                        holder.story_item_progressBar.setProgress(progress);
                        holder.story_item_tv_progress.setText(progress + "%");
                    }
                }
            }

            try {
                GlideUtils.createGlideImpl(imgStr, mContext).into(holder.story_item_iv_img);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.story_item_iv_edit.setVisibility(View.VISIBLE);
            holder.story_item_iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boolean and listener arguments select the popup variant with replace and
                    // delete actions.
                    new PopupWindowSelectImage((EditMyStoryActivity) mContext, listView, imgPathList,
                            listener_selectImage, true,
                            new IUploadDelImage() {
                                @Override
                                public void replace() {
                                    iEditStatus.replaceImage(position);
                                }

                                @Override
                                public void delete() {
                                    // Cancels the in-flight request tagged with this image's path
                                    // before removing the bean, so no upload callback arrives for
                                    // it.
                                    if (uploadImageBeanList.size() > 0) {
                                        ApiHttpClient.cancelRequest(uploadImageBeanList.get(position).getImageUrl());
                                        SociaxUIUtils.hideSoftKeyboard(mContext, holder.story_item_et_describe);
                                        uploadImageBeanList.remove(position);
                                        notifyDataSetChanged();
                                    }
                                }
                            }, false);
                }
            });

            holder.story_item_et_describe.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Add slots are made non-focusable, so only image rows copy typed text into
                    // their bean's remark.
                    if (holder.story_item_et_describe.isFocusable()) {
                        uploadImageBeanList.get(position).setRemark(s.toString());

                    }
                }
            });
        } else {
            holder.story_item_iv_edit.setVisibility(View.GONE);
            holder.story_item_et_describe.setFocusable(false);
        }
        // Attached to every row, including the add slot.
        holder.story_item_et_describe.setOnTouchListener(new View.OnTouchListener() {
            // Handles touches on the text field inside a scrolling parent
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // The parent is blocked from intercepting until the finger lifts, letting the
                // field scroll its own text; returning false still lets the EditText handle the
                // event.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        holder.story_item_tv_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed upload (-1) retries: status becomes 1 before the request starts,
                // so a second tap does nothing.
                UploadImageBean uploadImageBean = uploadImageBeanList.get(position);
                if (uploadImageBean.getUploadStatus() == -1) {
                    uploadImageBean.setUploadStatus(1);
                    uploadImage(uploadImageBean.getImageUrl(), uploadImageBean.getUUID());
                    holder.story_item_tv_progress.setText("0%");
                }
            }
        });

        holder.story_item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setArrayList();
                // Uses the size captured when the row was bound. The add slot and image rows with
                // an empty URL both open the picker; other rows open the full-screen viewer at
                // this index.
                if (uploadImageBeanListSize == position) {
                    new PopupWindowSelectImage((EditMyStoryActivity) mContext, listView, listener_selectImage, imgPathList, true, false);
                } else if (uploadImageBeanList.get(position).getImageUrl().equals("")) {
                    new PopupWindowSelectImage((EditMyStoryActivity) mContext, listView, listener_selectImage, imgPathList, true, false);
                } else {
                    Intent intent = new Intent(mContext, ServicePhotoActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("imgPathList", imgPathList);
                    ((EditMyStoryActivity) mContext).startActivityForResult(intent, 169);
                }
            }
        });

        // This setText runs after the TextWatcher is attached, so binding writes the same remark
        // back into the bean.
        int uploadImageBeanSize = uploadImageBeanList.size();
        if (uploadImageBeanSize > 0) {
            if (uploadImageBeanSize > position && uploadImageBeanList.get(position) != null)
                holder.story_item_et_describe.setText(uploadImageBeanList.get(position).
                        getRemark() == null ? "" : uploadImageBeanList.get(position).getRemark());
        }
        holder.story_item_et_describe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Remembers the focused row: if row 2 is being typed in when a progress update
                // calls notifyDataSetChanged, the rebuilt row 2 requests focus again below.
                if (hasFocus) selectPosition = position;
            }
        });

        if (selectPosition == position) {
            holder.story_item_et_describe.requestFocus();
        }

        return view;
    }


    public class ViewHolder {
        private RelativeLayout story_item_rl;
        private ImageView story_item_iv_img;
        private ImageView story_item_iv_edit;
        private ProgressBar story_item_progressBar;
        private TextView story_item_tv_progress;
        private EditText story_item_et_describe;

        /**
         * Looks up the row's child views once so getView and its listeners reach them without
         * further searches.
         */
        public ViewHolder(View convertView) {
            story_item_rl = (RelativeLayout) convertView.findViewById(R.id.story_item_rl);
            story_item_iv_img = (ImageView) convertView.findViewById(R.id.story_item_iv_img);
            story_item_iv_edit = (ImageView) convertView.findViewById(R.id.story_item_iv_edit);
            story_item_progressBar = (ProgressBar) convertView.findViewById(R.id.story_item_progressBar);
            story_item_tv_progress = (TextView) convertView.findViewById(R.id.story_item_tv_progress);
            story_item_et_describe = (EditText) convertView.findViewById(R.id.story_item_et_describe);
        }

    }


    /**
     * Callbacks locate the bean by UUID rather than position because rows can be deleted
     * mid-upload: an image uploading at index 2 lands at index 1 after index 0 is removed.
     */
    public void uploadImage(String imgPath, final String UUID) {
        new RequestUploadImage(imgPath, new RequestUploadImage.uploadImageCallBack() {
            @Override
            public void onSuccess(UploadImgEntity uploadImgEntity) {
                mPosition = getPosition(UUID);
                // -1 means the bean was deleted during the upload, so the result is dropped.
                if (mPosition != -1) {

                    UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                    // Only the first attach id in the response is kept.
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
                    // The toast names the image by 1-based index, so index 0 reads as the first
                    // image.
                    ToastUtils.showToast("第" + (mPosition + 1) + "张" + info);
                    UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                    uploadImageBean.setUploadStatus(-1);
                    uploadImageBean.setProgress(0);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(int progress) {
                endTime = System.currentTimeMillis();
                // Refreshes at most every 500 ms, but always at 100; updates at 100, 300 and 600
                // ms after the last refresh trigger only one refresh at 600 ms.
                if (endTime - startTime > 500 || progress == 100) {
                    mPosition = getPosition(UUID);
                    if (mPosition != -1) {
                        UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                        uploadImageBean.setProgress(progress);
                        // The throttle clock is reset only when a matching bean was updated.
                        startTime = System.currentTimeMillis();

                        notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * Linear search for the first bean with this UUID; returns -1 when none matches.
     */
    private int getPosition(String UUID) {
        int lenth = uploadImageBeanList.size();
        for (int i = 0; i < lenth; i++) {
            if (uploadImageBeanList.get(i).getUUID().equals(UUID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 找到所有的图片的地址
     */
    private void setArrayList() {
        // Empty URLs are kept so index i in the list still matches row i when passed to the
        // viewer.
        imgPathList.clear();
        int lenth = uploadImageBeanList.size();
        for (int i = 0; i < lenth; i++) {
            String imgUrl = uploadImageBeanList.get(i).getImageUrl();
            imgPathList.add(imgUrl);
        }
    }

}
