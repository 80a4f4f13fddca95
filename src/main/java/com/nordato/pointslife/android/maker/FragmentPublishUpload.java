/*
 * Lets the user choose images by camera or picker, shows them in a list with an editable remark
 * per image, and can preload existing remote attachments for editing. The selected paths, bitmaps
 * and count live in the shared static Bimp.address, Bimp.bmp and Bimp.max; the remarks list is
 * kept aligned with Bimp.address by index. A new selection is staged in the static cache_address,
 * cache_bmp and cache_max. SelectedImgGridAdapter.loading then decodes the staged paths on a
 * background thread and posts message 1, and the handler copies the staging lists into Bimp.
 * cache_generation, guarded by cacheLock, lets a newer load or stopLoading cut off an older thread
 * and its pending message.
 */
package com.nordato.pointslife.android.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.eventBus.bean.DeleteImgFromPhoto;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.ImageUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.ServiceImageEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.img.Bimp;
import com.nordato.pointslife.t4.android.img.PhotoActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPublishUpload extends    BaseFragment {

    private TextView tv_upload_photo;
    private static final String TAG = FragmentPublishUpload.class.getSimpleName();
    private LinearLayout ll_upload_photo;
    private ListView lv_image;
    private SelectImageListener listener_selectImage;
    /**
     * Counts the finished Glide loads from setModify, successes and failures alike; handler case 3
     * compares it with attachs.size() to tell when preloading is done. It is never reset.
     */
    private int photo_num = 0;
    /**
     * Maps an image address to its compressed stream; filled by setModify's Glide callback and by
     * getNetPhotoBitmap.
     */
    private Map<String, InputStream> mapUpload = new HashMap<>();
    /**
     * Maps a remote address to its loaded bitmap, so loading() can reuse it for "http" paths
     * instead of decoding the path again.
     */
    private Map<String, Bitmap> mapUploadBitmap = new HashMap<>();
    private ListData<ModelImageAttach> attachs = new ListData<>();
    private SelectedImgGridAdapter imageAdapter;

    private OnServiceFragmentListener fragmentListener;
    private SmallDialog smallDialog;
    /**
     * The dialog passed to setModify, dismissed once every attachment has loaded; smallDialog is
     * the fragment's own progress dialog for loading().
     */
    private SmallDialog modifySmallDialog;
    /**
     * Static staging lists shared by every instance: cache_address and cache_bmp hold the next
     * contents of Bimp.address and Bimp.bmp, and cache_max is how many entries of cache_address
     * already have a bitmap in cache_bmp.
     */
    public static ArrayList<String> cache_address=new ArrayList<>();
    private static List<Bitmap> cache_bmp=new ArrayList<>();
    private static int cache_max=0;
    /**
     * Guards the staging lists, cache_max, cache_generation and isUpdate between the UI thread and
     * the loader thread.
     */
    private static final Object cacheLock = new Object();
    /**
     * Raised by each loading() call and each stopLoading(); a loader thread or message 1 whose
     * generation no longer matches is dropped.
     */
    private static int cache_generation = 0;
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init(View rootView) {
        // The order matters: initData sets the adapter on lv_image found by initView, and
        // initListener uses tv_upload_photo and the listener_selectImage made in initData.
        initView(rootView);
        initData();
        initListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DeleteImgFromPhoto mDeleteImgFromPhoto) {

        try{
            // Drops the remark at the event's position so remarks stays aligned with the images;
            // any exception from the removal, such as an out-of-range position, is caught and
            // ignored.
            remarks.remove(mDeleteImgFromPhoto.getPosotion());
        }catch (Exception e){

        }
    }

    public void initView(View v) {
        tv_upload_photo = (TextView) v.findViewById(R.id.tv_upload_photo);
        ll_upload_photo = (LinearLayout) v.findViewById(R.id.ll_upload_photo);
        lv_image = (ListView) v.findViewById(R.id.lv_image);

    }

    public void initData() {

        if (listener_selectImage == null) {
            listener_selectImage = new SelectImageListener(getActivity());
        }




        imageAdapter = new SelectedImgGridAdapter(getActivity());
        lv_image.setAdapter(imageAdapter);

        // Shown by loading() and dismissed by handler case 1 when the decoded bitmaps have been
        // copied into Bimp.
        smallDialog = new SmallDialog(getActivity(), getActivity().getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Uses views set up in initView, so it must run after init. Empty or null attachs and remarks
     * keep the current lists, and remarks is padded with blank entries up to the number of attachs.
     */
    public void setModify(ListData<ModelImageAttach> attachs, final SmallDialog smallDialog, List<ServiceImageEntity> remarks) {
        if (attachs != null && attachs.size() > 0) {
            this.attachs = attachs;
        }
        this.modifySmallDialog = smallDialog;
        if (remarks != null && remarks.size() > 0) {
            this.remarks = remarks;
        }
        // Existing attachments replace the upload prompt with the list.
        ll_upload_photo.setVisibility(View.GONE);
        if (attachs != null && attachs.size() != 0) {
            for (int i = 0; i < attachs.size(); i++) {
                // Inserts a null placeholder bitmap and the origin address at index i, so the list
                // can show every row before its bitmap arrives. The Glide callback later swaps in
                // the real bitmap at the same index.
                Bimp.bmp.add(i, null);
                ModelImageAttach model = attachs.get(i);
                Bimp.address.add(i, model.getOrigin());
                // Pads remarks so every attachment has a remark slot; with 3 attachs and 1 remark,
                // two blank remarks are appended.
                if (this.remarks.size() <= i) {
                    ServiceImageEntity blankRemark = new ServiceImageEntity();
                    blankRemark.setRemark("");
                    this.remarks.add(blankRemark);
                }
            }

            for (int i = 0; i < attachs.size(); i++) {
                final int index = i;
                try {
                    // Each load is asynchronous; index is captured so the callback fills the slot
                    // that matches its address even if the loads finish out of order.
                    GlideUtils.getBitmapOnCallBack(GlideUtils.createGlideImpl(Bimp.address.get(i), Quareto.getContext()).asBitmap(), new GlideUtils.OnBitmapCallBack() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            InputStream isBm = null;
                            try {
                                isBm = ImageUtils.compressImageToInputStream(bitmap, -1);
                            } catch (IOException e) {
                                Logger.e(TAG, "", e);
                            }
                            // Swaps the null placeholder for the loaded bitmap; removing first
                            // keeps the list length unchanged.
                            Bimp.bmp.remove(index);
                            Bimp.bmp.add(index, bitmap);

                            mapUpload.put(Bimp.address.get(index), isBm);
                            mapUploadBitmap.put(Bimp.address.get(index), bitmap);
                            // Counted and reported through message 3 so the handler can tell when
                            // all attachs have been handled.
                            photo_num++;
                            handler.sendEmptyMessage(3);
                        }

                        @Override
                        public void failed() {

                            // A failed load is still counted, so the completion check in handler
                            // case 3 can be reached; the slot keeps its null placeholder.
                            photo_num++;
                            handler.sendEmptyMessage(3);
                        }
                    });
                } catch (Exception e) {
                    Logger.e(TAG, "图片加载失败", e);
                }


            }
        } else {
            if (fragmentListener != null) {
            }
            // Here smallDialog is the parameter, which shadows the field, so with no attachments
            // the caller's dialog is dismissed at once.
            smallDialog.dismiss();
        }
    }

    public void setFragmentListener(OnServiceFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void initListener() {
        tv_upload_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                new PopupWindowSelectImage(getActivity(), lv_image, listener_selectImage, true);
            }
        });

        lv_image.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, hides the keyboard for the first et_describe found under
                // the list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    EditText et_describe = (EditText) view.findViewById(R.id.et_describe);
                    SociaxUIUtils.hideSoftKeyboard(getActivity(), et_describe);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * 接收返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // RESULT_OK is Activity's static constant; a cancelled pick or capture skips both cases.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case SelectImageListener.REQUEST_CAMERA:
                    // Invalidates any running loader before the staging lists are overwritten; the
                    // loader checks the generation under cacheLock on every pass, so it cannot
                    // touch them afterwards.
                    stopLoading();
                    //存储之前的地址和图片数据
                    setCacheForBimpByAdress();
                    String path = listener_selectImage.getImagePath();
                    File f = path != null ? new File(path) : null;
                    if (path != null && f.exists()) {
                        ServiceImageEntity remark=new ServiceImageEntity();
                        remark.setRemark("");
                        // The camera image is appended after the existing images, and its blank
                        // remark is inserted at the same index. For example, with two images,
                        // cache_address.size() is 2, so the remark goes in at index 2 and the path
                        // becomes entry 2.
                        remarks.add(cache_address.size(),remark);
                        cache_address.add(path);
                        ll_upload_photo.setVisibility(View.GONE);

                    }

                    // Because setCacheForBimpByAdress copied the existing bitmaps and set
                    // cache_max to Bimp.max, the loader decodes only the new path. From cache_max
                    // 2 and three addresses, it decodes entry 2 and then posts message 1.
                    imageAdapter.loading();
                    break;
                case PopupWindowSelectImage.REQUEST_PICK:
                    stopLoading();
                    // The picker's result list becomes the new full selection below; every path in
                    // it is decoded again from cache_max 0.
                    List<String> list = data.getStringArrayListExtra("select_result");
                    if (list != null && list.size() > 0) ll_upload_photo.setVisibility(View.GONE);
                    if (Bimp.address.size() < 9) {
                        int size = list.size();
                        int remarksSize = remarks.size();
                        ServiceImageEntity remark = new ServiceImageEntity();
                        boolean isNewMark = true;
                        //1.保存上一次数据
                        setCacheForBimpByReamrks();
                        remarks.clear();
                        cache_address.clear();
                        cache_bmp.clear();
                        cache_max=0;
                        for (int i = 0; i < size; i++) {
                            String addr = list.get(i);
                            cache_address.add(addr);
                            // Looks for the new path among the previous addresses and reuses the
                            // remark at the matching index. For example, old addresses [a, b] with
                            // remarks [ra, rb] and a pick of [b, c] give remarks [rb, blank].
                            for (int j = 0; j < remarksSize; j++) {

                                if (Bimp.address.size() > 0) {

                                    if (list.get(i).equals(Bimp.address.get(j))) {
                                        remark = cache_remarks.get(j);
                                        isNewMark = false;
                                        break;
                                    } else {
                                        isNewMark = true;
                                    }

                                } else {
                                    isNewMark = true;
                                }


                            }
                            if (isNewMark) {
                                remark = new ServiceImageEntity();
                                remark.setRemark("");
                            }
                            remarks.add(i, remark);


                        }
                        // Cleared once the remarks are rebuilt, so the next pick copies only the
                        // current remarks.
                        cache_remarks.clear();

                    }
                    imageAdapter.loading();
                    break;
            }
        }

        // Returning from PhotoActivity, started from an image click, restages Bimp's current
        // contents and refreshes the list without starting a loader.
        if (requestCode == 169) {
            setCacheForBimpByAdress();
            imageAdapter.notifyDataSetChanged();
            //刷新一下


        }
    }

    private void setCacheForBimpByAdress() {
        // Copies Bimp's lists and count into the staging lists, so a following loading() starts
        // from the images already decoded.
        synchronized (cacheLock) {
            cache_address.clear();
            for (int i = 0; i < Bimp.address.size(); i++) {
                cache_address.add(Bimp.address.get(i));
            }
            cache_bmp.clear();

            for(int i=0;i<Bimp.bmp.size();i++){
                cache_bmp.add(Bimp.bmp.get(i));
            }
            cache_max=Bimp.max;
        }
    }

    /**
     * Raising the generation makes a running loader break on its next pass, and makes the handler
     * drop a message 1 already posted under the old generation.
     */
    private void stopLoading() {
        synchronized (cacheLock) {
            cache_generation++;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_publish_upload;
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Drops the result of a load that a newer loading() or stopLoading() has
                    // superseded.
                    if (msg.arg1 != cache_generation) {
                        break;
                    }

                    // Replaces Bimp's contents with the staged, fully decoded lists; the
                    // index-by-index copy keeps address i paired with bitmap i.
                    Bimp.address.clear();
                    for (int i = 0; i < cache_address.size(); i++) {
                        Bimp.address.add(cache_address.get(i));
                    }

                    Bimp.bmp.clear();
                    for(int i=0;i<cache_bmp.size();i++){
                        Bimp.bmp.add(cache_bmp.get(i));
                    }
                    // After the copy, the staging lists are reset to empty with cache_max 0.
                    Bimp.max=cache_max;
                    cache_max=0;
                    cache_address.clear();
                    cache_bmp.clear();

                    imageAdapter.notifyDataSetChanged();
                    smallDialog.dismiss();
                    break;
                case 2:

                    // arg1 -1 signals a failed publish; any other value is reported as success.
                    if (msg.arg1 == -1) {
                        ToastUtils.showLongToast("发布失败！");
                        return;
                    }
                    ToastUtils.showLongToast("发布成功！");
                    return;
                case 3:
                    // Sent by setModify's Glide callbacks; once photo_num reaches the number of
                    // attachments, the count is published and the modify dialog is closed. The
                    // list is refreshed only if a fragment listener is set.
                    if (photo_num >= attachs.size()) {
                        Bimp.max = attachs.size();
                        if (modifySmallDialog != null) {
                            modifySmallDialog.dismiss();
                        }

                        if (fragmentListener != null) {
                            imageAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
            }


        }
    };

    /**
     * Fills one Bimp.bmp slot from downloaded bytes, decoding them in the background, and counts
     * it in photo_num like setModify's Glide callback.
     */
    class getNetPhotoBitmap extends AsyncTask<Void, Void, String> {
        private byte[] by;
        private String bigUrl;
        private int position;

        public getNetPhotoBitmap(byte[] by, String bigUrl, int position) {
            this.by = by;
            this.bigUrl = bigUrl;
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... params) {


            InputStream isBm = new ByteArrayInputStream(by);
            // Replaces the entry at position, so Bimp.bmp keeps its length and stays aligned with
            // Bimp.address.
            Bimp.bmp.remove(position);
            Bimp.bmp.add(position, BitmapFactory.decodeByteArray(by, 0, by.length));
            mapUpload.put(bigUrl, isBm);
            photo_num++;
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after each task; the last task to finish publishes the count
            // and closes the modify dialog.
            if (photo_num == attachs.size()) {
                Bimp.max = attachs.size();
                if (modifySmallDialog != null) {
                    modifySmallDialog.dismiss();

                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public class SelectedImgGridAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器

        private boolean shape;

        public SelectedImgGridAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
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

        public int getCount() {
            int count;
            // With no images only the add row shows; at 9 the add row is dropped; otherwise it is
            // one row per image plus the add row. For example, Bimp.max 3 gives 4 rows, and row 3
            // is the add row.
            if (Bimp.max == 0) {
                count = 1;
            } else if (Bimp.max == 9) {
                count = 9;
            } else {
                count = Bimp.max + 1;
            }
            return count;
        }

        public Object getItem(int arg0) {

            return Bimp.address.get(arg0);
        }

        public long getItemId(int arg0) {

            return arg0;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call, so each row has exactly one TextWatcher,
            // tied to its own holder.
            convertView = inflater.inflate(R.layout.listview_service_item, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.iv_deleted = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.et_describe = (EditText) convertView.findViewById(R.id.et_describe);
            holder.ll_add_photo = (LinearLayout) convertView.findViewById(R.id.ll_add_photo);
            holder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
            holder.tv_add_photo = (TextView) convertView.findViewById(R.id.tv_add_photo);
            // The position just past the last address is the add-photo row.
            if (position == Bimp.address.size()) {
                holder.ll_add_photo.setVisibility(View.VISIBLE);
                holder.ll_image.setVisibility(View.GONE);

            } else {
                holder.ll_add_photo.setVisibility(View.GONE);
                holder.ll_image.setVisibility(View.VISIBLE);

                String imgStr = Bimp.address.get(position);
                // Remote images show the small version from the attach whose origin matches
                // the address.
                if (Bimp.address.get(position).contains("http")) {
                    for (int i = 0; i < attachs.size(); i++) {
                        ModelImageAttach modelImageAttach = attachs.get(i);
                        if (imgStr.equals(modelImageAttach.getOrigin())) {
                            imgStr = modelImageAttach.getSmall();
                            break;
                        }
                    }
                }

                try {
                    GlideUtils.createGlideImpl(imgStr, getActivity()).into(holder.image);
                } catch (Exception e) {
                    Logger.e(TAG, "", e);
                }
            }

            holder.tv_add_photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new PopupWindowSelectImage(getActivity(), lv_image, listener_selectImage, true);
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            getActivity(), PhotoActivity.class);
                    intent.putExtra("ID", position);
                    // The result comes back to onActivityResult under request code 169.
                    startActivityForResult(intent, 169);
                }

            });

            holder.iv_deleted.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SociaxUIUtils.hideSoftKeyboard(getActivity(), holder.et_describe);
                    //移除图片相对应的文字描述
                    Bimp.bmp.remove(position);
                    Bimp.address.remove(position);
                    Bimp.max--;
                    remarks.remove(position);
                    imageAdapter.notifyDataSetChanged();

                }
            });

            holder.ref = position;
            // Only fills the text when a remark exists for this index; a row without one starts
            // empty.
            if (remarks != null && remarks.size() > holder.ref && remarks.get(holder.ref) != null) {
                holder.et_describe.setText( remarks.get(holder.ref).getRemark());
            }
            holder.et_describe.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                    Log.e("TextVIEW", holder.ref + "," + s.toString());
                    // Writes edits back into the remark at this row's index, which is how the
                    // typed text reaches remarks.
                    if (holder.et_describe.isFocusable()) {

                        remarks.get(holder.ref).setRemark(s.toString());
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            private ImageView iv_deleted;
            private LinearLayout ll_add_photo;
            private LinearLayout ll_image;
            public EditText et_describe;
            private TextView tv_add_photo;
            private int ref;
        }

        public void loading() {

            final int generation;
            synchronized (cacheLock) {
                // Taking a new generation under the lock makes any older loader thread break at
                // its next check.
                generation = ++cache_generation;
                isUpdate = true;
            }
            smallDialog.show();

            // Decodes one staged path per pass while holding cacheLock, appending to cache_bmp and
            // advancing cache_max, until every staged address has a bitmap.
            new Thread(new Runnable() {
                public void run() {
                    // Clearing isUpdate stops the loop. The loop also stops without posting if
                    // cache_max has gone past the list size, or once a newer load has started.
                    while (isUpdate) {
                        synchronized (cacheLock) {
                            if (generation != cache_generation) break;
                            // Once every staged address has a bitmap, the finished lists are
                            // handed to the UI thread through message 1, tagged with this
                            // generation.
                            if (cache_max == cache_address.size()) {
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = generation;
                                handler.sendMessage(message);
                                isUpdate = false;
                                break;
                            }else if(cache_max>cache_address.size())break;
                            try {
                                String path = cache_address.get(cache_max);
                                Bitmap bm;
                                // A remote path takes the bitmap saved in mapUploadBitmap by
                                // setModify, which is null if none was stored; a local path is
                                // decoded by Bimp.revitionImageSize.
                                if (path.contains("http")) {
                                    bm = mapUploadBitmap.get(path);
                                } else {
                                    bm = Bimp.revitionImageSize(path);
                                }

                                    cache_bmp.add(bm);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed decode still adds an entry, keeping cache_bmp
                                // index-aligned with cache_address.
                                cache_bmp.add(null);
                            }
                            // Advances to the next staged path; the loop ends when cache_max
                            // reaches cache_address.size().
                            cache_max += 1;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Keeps the loader thread running; set by loading() and cleared by the loop once it posts its
     * result.
     */
    private boolean isUpdate = true;
    /**
     * One remark per image, index-aligned with Bimp.address; it is kept in step on insert, delete
     * and reselect.
     */
    private List<ServiceImageEntity> remarks = new ArrayList<ServiceImageEntity>();

    /**
     * Appends the current remarks to cache_remarks in order, so index j still matches old
     * Bimp.address index j.
     */
    private void setCacheForBimpByReamrks(){

        for(int i=0;i<remarks.size();i++){
            cache_remarks.add(remarks.get(i));
        }

    }
    private List<ServiceImageEntity> cache_remarks=new ArrayList<>();
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Bimp is static, so the selection is cleared here to keep it from leaking into the next
        // screen that uses it.
        Bimp.bmp.clear();
        Bimp.address.clear();
        Bimp.max=0;

        // Invalidates any running loader and pending message 1 before the staging lists are
        // cleared.
        stopLoading();
        cache_max=0;
        cache_address.clear();
        cache_bmp.clear();

        mapUpload.clear();
        cache_remarks.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
