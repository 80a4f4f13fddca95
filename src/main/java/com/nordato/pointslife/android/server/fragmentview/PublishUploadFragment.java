/*
 * Keeps the image list of a post being written: each picked, captured, draft or existing image
 * gets a row with a preview, a description field, upload progress and a delete button. New entries
 * go into uploadImageBeanList and the static Bimp.address list. loading() then decodes bitmaps on
 * a worker thread into the static cache lists, and handler message 1 copies those caches back into
 * Bimp and refreshes the list. Each local file is sent through uploadImage, whose callbacks find
 * their row by UUID and update its progress and status. The adapter reads Bimp.address, Bimp.bmp
 * and uploadImageBeanList by the same position, so every add or remove must touch all of them, and
 * fragmentListener is told after each change whether any image exists.
 */
package com.nordato.pointslife.android.server.fragmentview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.OnServiceFragmentListener;
import com.nordato.pointslife.android.maker.eventBus.bean.DeleteImgFromPhoto;
import com.nordato.pointslife.android.server.dao.RequestUploadImage;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.ServiceImageEntity;
import com.nordato.pointslife.entity.UploadImgEntity;
import com.nordato.pointslife.t4.android.img.Bimp;
import com.nordato.pointslife.t4.android.img.PhotoActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("deprecation")
@Deprecated
public class PublishUploadFragment extends Fragment {

    /**
     * Log tag used when Glide fails to load a row image.
     */
    private static final String TAG = PublishUploadFragment.class.getSimpleName();
    private TextView tv_upload_photo;
    private LinearLayout ll_upload_photo;
    private ListView lv_image;

    private SelectedImgGridAdapter imageAdapter;
    private SelectImageListener listener_selectImage;
    private SmallDialog smallDialog;
    private SmallDialog modifySmallDialog;
    /**
     * Static, so it is shared by every instance; the loading thread reads it by the cache_max
     * index while the handler later copies it back into Bimp.
     */
    public static ArrayList<String> cache_address = new ArrayList<String>();//临时缓存存放图片数据地址
    /**
     * Bitmaps kept index-aligned with cache_address; an entry is null for a remote address or a
     * failed decode.
     */
    private static List<Bitmap> cache_bmp = new ArrayList<Bitmap>();//临时缓存存放图片
    /**
     * Number of cache_address entries the loading thread has already handled, which is also the
     * index of the next one to decode.
     */
    private static int cache_max = 0;
    private OnServiceFragmentListener fragmentListener;
    /**
     * startTime and endTime throttle upload progress refreshes; they are shared by all uploads
     * running at once.
     */
    long startTime = System.currentTimeMillis();
    long endTime = System.currentTimeMillis();
    private int photo_num = 0;
    /**
     * Attachments of the post being edited, set by setModify and compared against photo_num in
     * handler message 3.
     */
    private ListData<ModelImageAttach> attachsList = new ListData<ModelImageAttach>();


    /**
     * Upload state per image, index-aligned with Bimp.address; the loading thread reads it while
     * the UI thread adds and removes, and the copy-on-write list lets those reads run without
     * locking.
     */
    private CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList = new CopyOnWriteArrayList<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * messages posted by the loading worker are handled there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by loading() once every cached address has been processed; Bimp takes the
                // staged addresses, bitmaps and count.
                case 1:
                    //缓存更新完毕
                    Bimp.address.clear();
                    for (int i = 0; i < cache_address.size(); i++) {
                        Bimp.address.add(cache_address.get(i));
                    }

                    Bimp.bmp.clear();
                    for (int i = 0; i < cache_bmp.size(); i++) {
                        Bimp.bmp.add(cache_bmp.get(i));
                    }

                    Bimp.max = cache_max;
                    // Resetting the caches here means the next setCacheForBimpByAdress starts
                    // again from Bimp's contents.
                    cache_max = 0;
                    cache_address.clear();
                    cache_bmp.clear();
                    imageAdapter.notifyDataSetChanged();
                    smallDialog.dismiss();
                    if (null != fragmentListener) {
                        fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
                    }
                    break;
                case 2://发布完成之后,提示是否发布成功
                    // An arg1 of -1 means the post failed; any other value counts as success.
                    int success = msg.arg1;
                    if (success == -1) {
                        ToastUtils.showLongToast("发布失败！");
                    } else {
                        ToastUtils.showLongToast("发布成功！");
                    }
                    break;
                case 3:
                    // Acts only once photo_num has reached the number of edited attachments, then
                    // makes Bimp.max match that count.
                    if (photo_num >= attachsList.size()) {
                        Bimp.max = attachsList.size();
                        if (modifySmallDialog != null) {
                            modifySmallDialog.dismiss();
                        }
                        if (null != fragmentListener) {
                            fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
                        }
                    }
                    break;
                    default:
                        break;
            }
        }
    };


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDetach, so onUserEvent receives deletions made in
        // the full-size photo screen.
        EventBus.getDefault().register(this);//实现与照片删除效果的回调
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_upload, container, false);
        // initData and initListener use the views found by initView, so this order is required.
        initView(view);
        initData();
        initListener();
        return view;
    }

    /**
     * 图片在大图中删除之后的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DeleteImgFromPhoto mDeleteImgFromPhoto) {
        try {
            int position = mDeleteImgFromPhoto.getPosotion();
            uploadImageBeanList.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView(View v) {
        tv_upload_photo = (TextView) v.findViewById(R.id.tv_upload_photo);
        ll_upload_photo = (LinearLayout) v.findViewById(R.id.ll_upload_photo);
        lv_image = (ListView) v.findViewById(R.id.lv_image);
    }

    /**
     * 初始化axtivity的所有数据
     */
    public void initData() {
        // Created only once, so the same listener survives a recreated view and can still report
        // the camera image path.
        if (null == listener_selectImage) {
            listener_selectImage = new SelectImageListener(getActivity());
        }

        // The adapter reads the static Bimp lists, so it shows whatever images are already there.
        imageAdapter = new SelectedImgGridAdapter(getActivity());
        lv_image.setAdapter(imageAdapter);
        smallDialog = new SmallDialog(getActivity(), getActivity().getString(R.string.please_wait));
        // The dialog stays up until handler message 1 or a modify path dismisses it.
        smallDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 设置修改帖子的时候使用的
     */
    public void setModify(ListData<ModelImageAttach> attachs, SmallDialog smallDialog, List<ServiceImageEntity> remarks) {
        // Edit mode: remarks are paired with attachments by index, so attachs must have at least
        // as many entries as remarks. Status 2 with progress 100 marks an image as already
        // uploaded, and it is not uploaded again.
        modifySmallDialog = smallDialog;
        if (null != remarks && remarks.size() > 0) {
            int remarksSize = remarks.size();
            uploadImageBeanList.clear();
            for (int i = 0; i < remarksSize; i++) {
                ModelImageAttach modelImageAttach = attachs.get(i);
                uploadImageBeanList.add(new UploadImageBean(2, 100, modelImageAttach.getId(), remarks.get(i).getRemark(), modelImageAttach.getSmall(),
                        UUID.randomUUID().toString(), modelImageAttach.getAttach_origin_width(), modelImageAttach.getAttach_origin_height()));
            }
        }



        // Attachments past the remark count get an empty remark; with 3 attachments and 1 remark,
        // bean 0 keeps its remark and beans 1 and 2 get "".
        if (null != attachs && attachs.size() > 0) {
            attachsList = attachs;
            int attachsSize = attachs.size();
            ModelImageAttach model;
            for (int i = 0; i < attachsSize; i++) {
                model = attachs.get(i);
                if (i >= uploadImageBeanList.size()) {
                    uploadImageBeanList.add(new UploadImageBean(2, 100, model.getId(), "", model.getSmall(),
                            UUID.randomUUID().toString(), model.getAttach_origin_width(), model.getAttach_origin_height()));
                }
                // The small remote URL goes into Bimp with a null bitmap placeholder, because
                // Glide loads remote images and loading() skips http paths.
                Bimp.address.add(i, model.getSmall());
                Bimp.bmp.add(null);
            }
            Bimp.max = attachsSize;
            imageAdapter.notifyDataSetChanged();
        }

        // Hides the empty-state add button; modifySmallDialog and fragmentListener are
        // dereferenced without a null check, so both must be set before this call.
        ll_upload_photo.setVisibility(View.GONE);
        this.modifySmallDialog.dismiss();
        fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
    }


    /**
     * 设置草稿箱的数据
     */
    public void setDraftData(CopyOnWriteArrayList<UploadImageBean> DraftList) {
        // Draft restore: the fragment takes the given list object itself as its upload list, and
        // Bimp gets each entry's path in the same order.
        int drafSize = DraftList.size();
        uploadImageBeanList.clear();
        uploadImageBeanList = DraftList;
        UploadImageBean uploadImageBean;
        for (int i = 0; i < drafSize; i++) {
            uploadImageBean = DraftList.get(i);
            // Entries not yet uploaded (status other than 2) are sent again under their saved
            // UUID, so the callbacks can find them in the new list.
            if (uploadImageBean.getUploadStatus() != 2) {
                uploadImage(uploadImageBean.getImageUrl(), uploadImageBean.getUUID());
            }

            Bimp.address.add(uploadImageBean.getImageUrl());
        }
        // Stages Bimp into the caches; loading() then decodes from the old cache_max upward and
        // posts message 1 when it is done.
        setCacheForBimpByAdress();
        imageAdapter.loading();
        fragmentListener.uploadFragmentListener(true, uploadImageBeanList);

    }

    public void setFragmentListener(OnServiceFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * 初始化所有事件的监听
     */
    public void initListener() {

        // Opens the image source popup anchored to the list; its results come back through
        // onActivityResult.
        tv_upload_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PopupWindowSelectImage(getActivity(), lv_image, listener_selectImage, true);

            }
        });

        lv_image.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When scrolling stops, hides the keyboard for the first description field
                        // found among the list's child views.
                        EditText et_describe = (EditText) view.findViewById(R.id.et_describe);
                        SociaxUIUtils.hideSoftKeyboard(getActivity(), et_describe);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path;

        // Request codes: REQUEST_CAMERA returns one image path through listener_selectImage, and
        // REQUEST_PICK returns a "select_result" list. 169 is the return from the PhotoActivity started in getView, and
        // it is handled whatever the result code.
        switch (resultCode) {
            case Activity.RESULT_OK:

                switch (requestCode) {
                    case SelectImageListener.REQUEST_CAMERA:
                        // Staging Bimp first sets cache_max to Bimp.max, so loading decodes only
                        // what is added after. With 2 decoded images, the new path becomes index
                        // 2; loading decodes it and then posts message 1.
                        setCacheForBimpByAdress();

                        path = listener_selectImage.getImagePath();
                        File f = path != null ? new File(path) : null;

                        if (path != null && f.exists()) {
                            String uuid = UUID.randomUUID().toString();
                            uploadImage(path, uuid);
                            // New beans start at status 0, progress 0 and attach id -1, with "0"
                            // for width and height until loading() fills them from the decoded
                            // bitmap.
                            uploadImageBeanList.add(uploadImageBeanList.size(), new UploadImageBean(0, 0, -1, "", path, uuid, "0", "0"));
                            cache_address.add(path);
                            ll_upload_photo.setVisibility(View.GONE);
                        }
                        // Runs even when no file was found; cache_max then already equals the
                        // size, so message 1 dismisses the dialog at once.
                        imageAdapter.loading();
                        break;

                    case PopupWindowSelectImage.REQUEST_PICK:
                        // Shown before the work starts and dismissed by handler message 1 once
                        // loading finishes.
                        smallDialog.show();
                        List<String> list = (List<String>) data.getStringArrayListExtra("select_result");
                        if (null != list && list.size() > 0) {
                            ll_upload_photo.setVisibility(View.GONE);
                        }
                        // New picks are only taken while fewer than 9 images are held, the same
                        // cap getCount uses.
                        if (Bimp.address.size() < 9) {
                            setCacheForBimpByAdress();
                            int uploadSize = uploadImageBeanList.size();
                            String imgurl;
                            for (int i = 0; i < list.size(); i++) {
                                imgurl = list.get(i);
                                String uuid = UUID.randomUUID().toString();
                                // Beans are appended after the existing ones so they line up with
                                // the addresses appended to cache_address.
                                uploadImageBeanList.add(uploadSize + i, new UploadImageBean(0, 0, -1, "", imgurl, uuid, "0", "0"));
                                cache_address.add(imgurl);
                                // Clearing cache_bmp and cache_max on each pass makes loading()
                                // decode every address from index 0; 2 existing images plus 3
                                // picks mean 5 decodes.
                                cache_bmp.clear();
                                cache_max = 0;
                            }
                            imageAdapter.loading();

                            // Uploads start only after the rows exist, so each callback's UUID
                            // lookup can find its bean.
                            for (int i = 0; i < list.size(); i++) {
                                uploadImage(uploadImageBeanList.get(uploadSize + i).getImageUrl(), uploadImageBeanList.get(uploadSize + i).getUUID());
                            }
                        }
                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }

        if (requestCode == 169) {
            // PhotoActivity may have removed images from Bimp, so the caches are staged again and
            // the rows redrawn.
            setCacheForBimpByAdress();
            imageAdapter.notifyDataSetChanged();
        }

        // Staged cache entries count as well, because they may not have reached Bimp yet while
        // loading runs.
        if (cache_address.size() > 0 || Bimp.address.size() > 0) {
            if (null != fragmentListener) {
                fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
            }
        } else {
            if (null != fragmentListener) {
                fragmentListener.uploadFragmentListener(false, uploadImageBeanList);
            }
        }
    }

    /**
     * 根据文件路径，设置缓存Bimp里面的内容
     */
    private void setCacheForBimpByAdress() {
        cache_address.clear();
        for (int i = 0; i < Bimp.address.size(); i++) {
            cache_address.add(Bimp.address.get(i));
        }

        cache_bmp.clear();
        for (int i = 0; i < Bimp.bmp.size(); i++) {
            cache_bmp.add(Bimp.bmp.get(i));
        }

        cache_max = Bimp.max;
    }

    /**
     * Builds one row per image plus a trailing add row, reading paths from Bimp.address and state
     * from the fragment's uploadImageBeanList at the same position.
     */
    @SuppressLint("HandlerLeak")
    public class SelectedImgGridAdapter extends BaseAdapter {

        /**
         * Row whose description last had focus; it lets focus come back after each redraw.
         */
        private int selectPosition = -1;
        private LayoutInflater inflater;
        private Context mContext;
        /**
         * Only read and written through isShape and setShape.
         */
        private boolean shape;

        public SelectedImgGridAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
            loading();
        }

        /**
         * Adds one row for the add button until 9 images are held: 0 images give 1 row (add only),
         * 4 give 5, and 9 give 9 with no add row.
         */
        public int getCount() {
            int count = 0;
            if (Bimp.address.size() == 0) {
                count = 1;
            } else if (Bimp.address.size() == 9) {
                count = 9;
            } else {
                count = Bimp.address.size() + 1;
            }
            return count;
        }

        public Object getItem(int arg0) {
            return Bimp.address.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * convertView is not used: each call inflates a new row and wires new listeners bound to
         * this position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.listview_service_item, parent, false);
            final ViewHolder holder = new ViewHolder();

            {

                holder.image = (ImageView) view.findViewById(R.id.iv_img);
                holder.iv_deleted = (ImageView) view.findViewById(R.id.iv_delete);
                holder.et_describe = (EditText) view.findViewById(R.id.et_describe);
                holder.ll_add_photo = (LinearLayout) view.findViewById(R.id.ll_add_photo);
                holder.ll_image = (LinearLayout) view.findViewById(R.id.ll_image);
                holder.tv_add_photo = (TextView) view.findViewById(R.id.tv_add_photo);
                holder.upload_service_item_progressBar = (ProgressBar) view.findViewById(R.id.upload_service_item_progressBar);
                holder.upload_service_item_rl = (RelativeLayout) view.findViewById(R.id.upload_service_item_rl);
                holder.upload_service_item_tv_progress = (TextView) view.findViewById(R.id.upload_service_item_tv_progress);


                // The position equal to the image count is the trailing add row.
                if (position == Bimp.address.size()) {
                    holder.ll_add_photo.setVisibility(View.VISIBLE);
                    holder.ll_image.setVisibility(View.GONE);
                } else {
                    holder.ll_add_photo.setVisibility(View.GONE);
                    holder.ll_image.setVisibility(View.VISIBLE);
                    String imgStr = Bimp.address.get(position);
                    UploadImageBean uploadImageBean = uploadImageBeanList.get(position);
                    // Addresses containing "http" are remote images, so no upload progress is
                    // shown for them.
                    if (!imgStr.contains("http")) {
                        int uploadStatusint = uploadImageBean.getUploadStatus();
                        // Status values used here: 0 new, 1 uploading, -1 failed, 2 done. A new
                        // bean moves to 1 on its first display, with its progress shown at 0.
                        if (uploadStatusint == 0) {
                            uploadImageBean.setProgress(0);
                            uploadImageBean.setUploadStatus(1);
                            holder.upload_service_item_progressBar.setVisibility(View.VISIBLE);
                            holder.upload_service_item_progressBar.setProgress(0);
                            holder.upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                        } else if (uploadStatusint == -1) {
                            // A failed row shows retry text; tapping it restarts the upload.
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

                    try {
                        // Glide loads both local paths and remote URLs; a failure is only logged,
                        // so the row stays without a preview.
                        GlideUtils
                                .createGlideImpl(imgStr, getActivity())
                                .into(holder.image);
                    } catch (Exception e) {
                        Logger.e(TAG, "", e);
                    }

                }
                holder.upload_service_item_tv_progress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries only failed uploads, reusing the bean's UUID so progress and
                        // success callbacks update this same bean.
                        UploadImageBean uploadImageBean = uploadImageBeanList.get(position);
                        if (uploadImageBean.getUploadStatus() == -1) {
                            uploadImageBean.setUploadStatus(1);
                            uploadImage(uploadImageBean.getImageUrl(), uploadImageBean.getUUID());
                            holder.upload_service_item_tv_progress.setText("0%");
                        }
                    }
                });

            }

            holder.tv_add_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PopupWindowSelectImage(getActivity(), lv_image, listener_selectImage, true);
                }
            });


            holder.image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the full-size viewer at this index; request code 169 brings control
                    // back to onActivityResult.
                    Intent intent = new Intent(getActivity(), PhotoActivity.class);
                    intent.putExtra("ID", position);
                    PublishUploadFragment.this.startActivityForResult(intent, 169);
                }
            });

            holder.iv_deleted.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SociaxUIUtils.hideSoftKeyboard(getActivity(), holder.et_describe);
                    // Removes the same index from all three parallel lists and lowers Bimp.max,
                    // keeping the decoded count equal to the image count.
                    Bimp.address.remove(position);
                    uploadImageBeanList.remove(position);
                    Bimp.bmp.remove(position);
                    Bimp.max -= 1;
                    imageAdapter.notifyDataSetChanged();
                    // Tells the listener whether any image is left after the removal.
                    if (Bimp.address.size() > 0) {
                        if (null != fragmentListener) {
                            fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
                        }
                    } else {
                        if (null != fragmentListener) {
                            fragmentListener.uploadFragmentListener(false, uploadImageBeanList);
                        }
                    }
                }
            });
            {
                int uploadImageBeanSize = uploadImageBeanList.size();
                // The guard skips the add row, whose position equals the list size and has no
                // bean.
                if (uploadImageBeanSize > 0 && uploadImageBeanSize > position && uploadImageBeanList.get(position) != null) {
                    holder.et_describe.setText(uploadImageBeanList.get(position).getRemark() == null ? "" : uploadImageBeanList.get(position).getRemark());
                }
                holder.et_describe.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit is written into the bean's remark at once and reported
                        // through fragmentListener, so the listener always holds the current text.
                        if (holder.et_describe.isFocusable()) {
                            uploadImageBeanList.get(position).setRemark(s.toString());
                            fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
                        }
                    }
                });
                holder.et_describe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Remembers the focused row, because redrawing replaces the row's
                            // views.
                            selectPosition = position;
                        }
                    }

                });
                // Restores focus to the remembered row on the freshly inflated view.
                if (selectPosition == position) {
                    holder.et_describe.requestFocus();
                }

                holder.et_describe.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v instanceof EditText) {
                            EditText et = (EditText) v;
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // When the text is taller than the field, the ListView is asked
                                // not to take the touch so the field can scroll itself; with a
                                // line height of 40, 5 lines (200) against a height of 120
                                // qualifies. Returning false lets normal handling go on.
                                if (et.getLineHeight() * et.getLineCount() > et.getHeight()) {
                                    et.getParent().requestDisallowInterceptTouchEvent(true);
                                }
                            }
                        }
                        return false;
                    }
                });
            }
            return view;
        }

        /**
         * Holds the views of one row for the listeners made in getView; it is made new for each
         * row and not stored on the view.
         */
        public class ViewHolder {
            public ImageView image;
            private LinearLayout ll_add_photo;
            private LinearLayout ll_image;
            private TextView tv_add_photo;
            private ImageView iv_deleted;
            public EditText et_describe;
            private RelativeLayout upload_service_item_rl;
            private ProgressBar upload_service_item_progressBar;
            private TextView upload_service_item_tv_progress;
            private int ref;
        }


        /**
         * Shows the wait dialog and starts a worker that decodes cache_address from index
         * cache_max upward, one address per pass, appending to cache_bmp. When cache_max reaches
         * the size it posts message 1 and stops. If cache_max is already past the size, it stops
         * without posting.
         */
        public void loading() {
            isUpdate = true;
            smallDialog.show();
            new Thread(new Runnable() {
                public void run() {
                    while (isUpdate) {
                        if (cache_max == cache_address.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            isUpdate = false;
                            break;
                        } else if (cache_max > cache_address.size()) {
                            break;
                        } else {
                            Bitmap bm = null;
                            try {
                                String path = cache_address.get(cache_max);
                                // Remote addresses get a null bitmap, which keeps cache_bmp
                                // index-aligned with cache_address.
                                if (!path.contains("http")) {
                                    bm = Bimp.revitionImageSize(path);
                                    // The decoded size is recorded on the bean at the same index
                                    // as the address.
                                    UploadImageBean uploadImageBean = uploadImageBeanList.get(cache_max);
                                    uploadImageBean.setWidth(bm.getWidth() + "");
                                    uploadImageBean.setHeight(bm.getHeight() + "");
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                bm = null;
                            }
                            cache_bmp.add(bm);
                            cache_max++;
                        }
                    }
                }
            }).start();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared static image state so the next fragment starts with no images.
        Bimp.bmp.clear();
        Bimp.address.clear();
        Bimp.max = 0;
        cache_max = 0;
        cache_address.clear();

    }


    /**
     * Uploads one file. Callbacks find their bean by UUID, not by position, because rows can be
     * removed or added during an upload; when the bean is gone, getPosition returns -1 and the
     * callback does nothing.
     */
    private void uploadImage(String imgPath, final String UUID) {

        new RequestUploadImage(imgPath, new RequestUploadImage.uploadImageCallBack() {
            @Override
            public void onProgress(int progress) {
                endTime = System.currentTimeMillis();
                // Refreshes at most about once per second, except that 100 always applies:
                // callbacks at 300 ms and 800 ms are skipped, and one at 1100 ms updates the row
                // and resets startTime.
                if (endTime - startTime > 1000 || progress == 100) {
                    mPosition = getPosition(UUID);
                    if (mPosition != -1) {
                        UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                        uploadImageBean.setProgress(progress);
                        startTime = System.currentTimeMillis();
                        imageAdapter.notifyDataSetChanged();
                    }
                }


            }

            @Override
            public void onSuccess(UploadImgEntity uploadImgEntity) {
                mPosition = getPosition(UUID);
                if (mPosition != -1) {
                    UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                    // The first id in the returned array becomes the bean's attachment id, and
                    // status 2 marks the upload done.
                    uploadImageBean.setAttach_id(uploadImgEntity.getAttach_id()[0]);
                    uploadImageBean.setUploadStatus(2);
                    uploadImageBean.setProgress(100);
                    imageAdapter.notifyDataSetChanged();
                    fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
                }
            }

            @Override
            public void onFailure(String info) {
                mPosition = getPosition(UUID);
                if (mPosition != -1) {
                    UploadImageBean uploadImageBean = uploadImageBeanList.get(mPosition);
                    // Status -1 with progress 0 makes the row show its retry text on the next
                    // redraw.
                    uploadImageBean.setUploadStatus(-1);
                    uploadImageBean.setProgress(0);
                    imageAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * Set true by loading() on the UI thread and cleared by the worker once it posts message 1.
     */
    private boolean isUpdate = true;
    private ArrayList<String> delUrl = new ArrayList<String>();
    /**
     * Row index last resolved by an upload callback; it is shared by all callbacks.
     */
    private int mPosition = -1;

    /**
     * Linear search by UUID over the current list, returning -1 when no bean matches.
     */
    private int getPosition(String UUID) {
        int size = uploadImageBeanList.size();
        for (int i = 0; i < size; i++) {
            if (uploadImageBeanList.get(i).getUUID().equals(UUID)) {
                return i;
            }
        }
        return -1;
    }


}
