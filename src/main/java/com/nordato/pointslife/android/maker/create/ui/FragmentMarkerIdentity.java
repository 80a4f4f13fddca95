/*
 * Lets a user attach up to nine identity or licence photos in a three-column grid: remote
 * attachments come first, then locally chosen images, then an add tile. Camera and album results
 * arrive in onActivityResult and are queued in the static cache lists. loading() decodes each
 * queued path into a Bitmap on a worker thread, and the adapter's handler then copies the cache
 * into the shared Bimp lists on the main thread and redraws the grid. Viewing a photo in
 * PhotoActivity returns an updated attachment list under request 169, and after every result the
 * listener is told whether any photo exists. setModify, setViewEnable and setFragmentListener only
 * affect the first layout if they are called before init runs.
 */
package com.nordato.pointslife.android.maker.create.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.create.api.OnMarkerFragmentListener;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.VerifyInfoEntity;
import com.nordato.pointslife.t4.android.img.Bimp;
import com.nordato.pointslife.t4.android.img.PhotoActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;
import com.yixia.camera.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMarkerIdentity extends BaseFragment {

    private static final String TAG = FragmentMarkerIdentity.class.getSimpleName();

    private TextView tv_upload_photo;
    private GridView noScrollgridview;
    private LinearLayout ll_upload_photo;
    private LinearLayout ll_grid_photo;
    private int photo_num = 0;
    private SelectedImgGridAdapter imageAdapter;
    private SelectImageListener listener_selectImage;

    private TextView tv_marker_type_hint_identity;
    private TextView tv_marker_type_hint_license;
    private TextView tv_marker_type_hint;
    private TextView layout_maker_text_photo;
    private TextView tv_marker_type_hint_identity_1;
    private TextView tv_marker_type_hint_license_1;
    private TextView tv_marker_type_hint_1;
    private TextView layout_maker_text_photo1;
    private boolean isOrg;
    /**
     * Passed to the listener together with attachment on every report.
     */
    private Map<String, InputStream> mapUpload = new HashMap<>();
    /**
     * Photos that are already remote. They fill the first grid positions, and their count plus the
     * Bimp.bmp count is what the nine-photo limit is checked against.
     */
    private List<VerifyInfoEntity.AttachmentEntity> attachment = new ArrayList<>();
    /**
     * When true, initData hides the upload panel and reports any existing attachments to the
     * listener straight away.
     */
    private boolean isModify = false;
    /**
     * Combined with isEnable to decide whether PhotoActivity may delete a remote photo.
     */
    private boolean canDeleted = true;
    /**
     * When false, initData hides the photo labels and getCount reserves no add tile.
     */
    private boolean isEnable = true;
    private OnMarkerFragmentListener fragmentListener;
    private SmallDialog smallDialog;

    /**
     * Loop flag for the decoding thread: loading sets it and the thread clears it once the
     * completion message is posted.
     */
    private boolean isUpdate = true;
    /**
     * Paths waiting to be decoded. The worker decodes them from index cache_max upward, and the
     * handler moves them into Bimp.address. The list is static, so every instance shares it, and
     * it also serves as the lock between the worker and onDetach.
     */
    public static ArrayList<String> cache_address = new ArrayList<>();//缓存地址
    /**
     * Bitmaps appended in order by the worker; the handler copies them into Bimp.bmp.
     */
    private static List<Bitmap> cache_bmp = new ArrayList<>();
    /**
     * Index of the next path to decode; decoding is finished when it equals the cache_address
     * size. The camera path seeds it with Bimp.max so images already decoded are skipped.
     */
    private static int cache_max = 0;//转换到缓存地址的指针

    /**
     * The flag travels in the arguments and onCreate reads it back into isOrg, so it overrides any
     * isOrg stored by setModify before onCreate.
     */
    public static FragmentMarkerIdentity newInstance(boolean isOrg) {
        FragmentMarkerIdentity fragmentMarkerIdentity=new FragmentMarkerIdentity();

        Bundle b=new Bundle();
        b.putBoolean("isOrg",isOrg);
        fragmentMarkerIdentity.setArguments(b);
        return fragmentMarkerIdentity;
    }

    @Override
    protected void init(View rootView) {
        // The order matters: views must be found before hints are set, and initData creates the
        // adapter and listener_selectImage that initListener and the click handlers use.
        initView(rootView);
        initViewStatus();
        initData();
        initListener();

    }


    public void initView(View v) {
        tv_upload_photo = (TextView) v.findViewById(R.id.tv_upload_photo);
        noScrollgridview = (GridView) v.findViewById(R.id.gv_preview);
        ll_upload_photo = (LinearLayout) v.findViewById(R.id.ll_upload_photo);
        ll_grid_photo = (LinearLayout) v.findViewById(R.id.ll_grid_photo);

        // Both included layouts use the same ids, so each view is looked up inside its own include
        // root; both sets receive identical hint text.
        View include_preview = v.findViewById(R.id.include_hint_preview);
        layout_maker_text_photo = (TextView) include_preview.findViewById(R.id.layout_maker_text_photo);
        tv_marker_type_hint_identity = (TextView) include_preview.findViewById(R.id.tv_marker_type_hint_identity);
        tv_marker_type_hint_license = (TextView) include_preview.findViewById(R.id.tv_marker_type_hint_license);
        tv_marker_type_hint = (TextView) include_preview.findViewById(R.id.tv_marker_type_hint);

        View include = v.findViewById(R.id.include_hint);
        layout_maker_text_photo1 = (TextView) include.findViewById(R.id.layout_maker_text_photo);
        tv_marker_type_hint_identity_1 = (TextView) include.findViewById(R.id.tv_marker_type_hint_identity);
        tv_marker_type_hint_license_1 = (TextView) include.findViewById(R.id.tv_marker_type_hint_license);
        tv_marker_type_hint_1 = (TextView) include.findViewById(R.id.tv_marker_type_hint);

    }

    public void initViewStatus() {
        String strIdentity;
        String strHint;
        // An organisation shows the identity, licence and general hints with the licence row
        // visible. A person gets only the identity and general hints, and the licence row is
        // hidden.
        if (isOrg) {
            strIdentity = getResources().getString(R.string.maker_org_identity_hint);
            String strLicense = getResources().getString(R.string.maker_org_license_hint);
            strHint = getResources().getString(R.string.maker_org_hint);

            tv_marker_type_hint_identity.setHint(strIdentity);
            tv_marker_type_hint_license.setHint(strLicense);
            tv_marker_type_hint.setHint(strHint);
            tv_marker_type_hint_license.setVisibility(View.VISIBLE);

            tv_marker_type_hint_identity_1.setHint(strIdentity);
            tv_marker_type_hint_license_1.setHint(strLicense);
            tv_marker_type_hint_1.setHint(strHint);
            tv_marker_type_hint_license_1.setVisibility(View.VISIBLE);
        } else {
            strIdentity = getResources().getString(R.string.maker_person_identity_hint);
            strHint = getResources().getString(R.string.maker_person_hint);
            tv_marker_type_hint_license.setVisibility(View.GONE);
            tv_marker_type_hint_identity.setHint(strIdentity);
            tv_marker_type_hint.setHint(strHint);

            tv_marker_type_hint_license_1.setVisibility(View.GONE);
            tv_marker_type_hint_identity_1.setHint(strIdentity);
            tv_marker_type_hint_1.setHint(strHint);
        }

    }

    public void initData() {
        // A read-only view hides the photo labels in both includes.
        if (!isEnable) {
            layout_maker_text_photo1.setVisibility(View.GONE);
            layout_maker_text_photo.setVisibility(View.GONE);
        }

        try {
            // The listener is created only once per fragment, so a repeated initData keeps the
            // same instance.
            if (listener_selectImage == null) {
                listener_selectImage = new SelectImageListener(getActivity());
            }
            imageAdapter = new SelectedImgGridAdapter(getActivity(), noScrollgridview);

            noScrollgridview.setAdapter(imageAdapter);
            // In modify mode the upload panel is hidden and existing attachments are reported as
            // present. If setFragmentListener was not called first, the resulting exception is
            // caught below and only logged.
            if (isModify) {
                noScrollgridview.setEnabled(isModify);
                ll_upload_photo.setVisibility(View.GONE);
                if (attachment != null && attachment.size() > 0) {
                    fragmentListener.identityFragmentListener(true, mapUpload, attachment);
                }

            } else {
                ll_upload_photo.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            Log.i("FragmentMarkIndentity", "error  " + e);

        }

        // The dialog built here replaces any dialog passed through setModify; loading shows it and
        // the handler dismisses it.
        smallDialog = new SmallDialog(getActivity(), getActivity().getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);

    }

    public void setViewEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * isShow becomes isModify. Values stored here shape the view only if init has not yet run.
     */
    public void setModify(boolean isOrg, boolean canDeleted, boolean isShow, List<VerifyInfoEntity.AttachmentEntity> attachment, SmallDialog smallDialog) {
        this.isOrg = isOrg;
        this.canDeleted = canDeleted;
        this.isModify = isShow;
        this.attachment = attachment;
        this.smallDialog = smallDialog;
    }

    public void setFragmentListener(OnMarkerFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOrg = getArguments().getBoolean("isOrg");

    }

    public void initListener() {

        tv_upload_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The combined remote and local count must be below nine. For example, 3
                // attachments plus 5 bitmaps opens the picker, while 3 plus 6 shows the limit
                // toast.
                if ((Bimp.bmp.size() + attachment.size()) < 9) {
                    new PopupWindowSelectImage(getActivity(),  noScrollgridview, listener_selectImage);
                } else {

                    ToastUtils.showToast("最多选择9张照片..");
                }

            }
        });


        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With remote photos present, positions below attachment.size() are remote, the
                // position equal to bitmaps plus attachments is the add tile, and anything between
                // is a local image.
                if (attachment != null && attachment.size() > 0) {
                    if (position < attachment.size()) {
                        Intent intent = new Intent(getActivity(), PhotoActivity.class);
                        intent.putExtra("ID", position);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("netImage", (Serializable) attachment);
                        intent.putExtras(bundle);
                        // Deleting is allowed only when the view is enabled and setModify
                        // permitted it.
                        intent.putExtra("canDeleted", isEnable && canDeleted);
                        startActivityForResult(intent, 169);// 点击查看图片
                    } else if (position == (Bimp.bmp.size() + attachment.size())) {
                        if ((Bimp.bmp.size() + attachment.size()) < 9) {
                            new PopupWindowSelectImage(getActivity(),noScrollgridview, listener_selectImage, attachment.size()
                                    );
                        } else {

                            ToastUtils.showToast("最多选择9张照片..");
                        }
                    } else {
                        // ID is the raw grid position, which includes the remote offset, and the
                        // remote list is sent along as in the first branch.
                        Intent intent = new Intent(getActivity(), PhotoActivity.class);
                        intent.putExtra("ID", position);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("netImage", (Serializable) attachment);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 169);// 点击查看图片
                    }
                } else {
                    // Without remote photos the add tile sits right after the local bitmaps.
                    // attachment may be null or empty here, so its count defaults to 0.
                    if (position == Bimp.bmp.size()) {
                        int s = 0;
                        if (attachment != null) {
                            s = attachment.size();
                        }
                        if ((Bimp.bmp.size() + s) < 9) {
                            new PopupWindowSelectImage(getActivity(),  noScrollgridview, listener_selectImage);
                        } else {
                            ToastUtils.showToast("最多选择9张照片..");
                        }
                    } else {
                        // Only ID is sent, so the returned intent carries no netImage and
                        // onActivityResult resets attachment to an empty list.
                        Intent intent = new Intent(getActivity(), PhotoActivity.class);
                        intent.putExtra("ID", position);
                        startActivityForResult(intent, 169);// 点击查看图片
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws so the grid picks up changes to the static Bimp lists made while another screen
        // was in front.
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results add new images; the request 169 branch and the final report run
        // whatever the result code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SelectImageListener.REQUEST_CAMERA://使用相机
                    // The existing Bimp contents are copied into the cache first so the new path
                    // is appended after them. cache_max taken from Bimp.max limits decoding to the
                    // new entries. For example, Bimp holds 2 paths with max 2: the cache becomes 3
                    // paths, the worker decodes index 2, reaches 3 and posts completion, and Bimp
                    // ends with all three.
                    if (Bimp.address.size() < 9) {
                        setCacheForBimpByAdress();

                        String path = listener_selectImage.getImagePath();

                        if (path != null) {
                            cache_address.add(path);
                            ll_upload_photo.setVisibility(View.GONE);
                        }
                        imageAdapter.loading();//异步转换图片
                    }

                    break;
                case PopupWindowSelectImage.REQUEST_PICK://使用相册(返回值是图片的路径)
                    // The cache is emptied and cache_max reset, so every returned path is decoded
                    // and, once the handler runs, Bimp holds only this selection.
                    List<String> result = data.getStringArrayListExtra("select_result");//需要转bitmap的地址
                    if (result != null && result.size() > 0) {
                        ll_upload_photo.setVisibility(View.GONE);
                    }
                    if (Bimp.address.size() < 9) {
                        int size = result.size();
                        cache_address.clear();
                        cache_bmp.clear();
                        cache_max = 0;
                        for (int i = 0; i < size; i++) {
                            String addr = result.get(i);//获取图片路径
                            cache_address.add(addr);
                        }
                        imageAdapter.loading();//异步转换图片
                    }
                    break;
            }
        }
        // PhotoActivity returns here. Bimp is copied into the cache, then attachment becomes the
        // returned list, or an empty list when the extra is absent.
        if (requestCode == 169) {
            setCacheForBimpByAdress();
            if ((List<VerifyInfoEntity.AttachmentEntity>) data.getSerializableExtra("netImage") != null) {
                attachment = (List<VerifyInfoEntity.AttachmentEntity>) data.getSerializableExtra("netImage");
            } else {
                attachment = new ArrayList<VerifyInfoEntity.AttachmentEntity>();
            }

            imageAdapter.notifyDataSetChanged();
        }

        // The result is true when remote photos exist, otherwise when the cache or Bimp holds any
        // path, and false otherwise. The cache is counted because decoding may still be running on
        // the worker.
        if (attachment != null && attachment.size() > 0) {
            if ((cache_address.size() + attachment.size()) > 0) {
                if (fragmentListener != null) {
                    fragmentListener.identityFragmentListener(true, mapUpload, attachment);
                }
            } else {
                if (fragmentListener != null) {
                    fragmentListener.identityFragmentListener(false, mapUpload, attachment);
                }
            }
        } else {

            if (cache_address.size() > 0 || Bimp.address.size() > 0) {

                if (fragmentListener != null) {
                    fragmentListener.identityFragmentListener(true, mapUpload, attachment);
                }
            } else {
                if (fragmentListener != null) {
                    fragmentListener.identityFragmentListener(false, mapUpload, attachment);
                }
            }
        }


    }

    /**
     * The entries are copied rather than sharing the list. The handler clears Bimp.address before
     * refilling it from cache_address, so if both names pointed at one list, that clear would wipe
     * out the source.
     */
    private void setCacheForBimpByAdress() {
        cache_address.clear();
        //拷贝Bimp.address到缓存地址
        for (int i = 0; i < Bimp.address.size(); i++) {
            cache_address.add(Bimp.address.get(i));
        }
        //拷贝Bimp.bmp到缓存图片
        cache_bmp.clear();
        for (int i = 0; i < Bimp.bmp.size(); i++) {
            cache_bmp.add(Bimp.bmp.get(i));
        }

        cache_max = Bimp.max;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Bimp.bmp.clear();
        Bimp.address.clear();
        Bimp.max = 0;
        synchronized (cache_address) {
            cache_max = 0;
            cache_address.clear();
            cache_bmp.clear();
        }
    }

    /**
     * Reads the fragment's attachment and isEnable fields together with the static Bimp lists to
     * lay out remote, local and add tiles.
     */
    @SuppressLint("HandlerLeak")
    public class SelectedImgGridAdapter extends BaseAdapter {
        /**
         * The handler is created in the adapter's constructor, which initData calls on the main
         * thread, so handleMessage runs there even though the worker posts the messages.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (Bimp.bmp.size() > 0) {
                    ll_upload_photo.setVisibility(View.GONE);
                }
                switch (msg.what) {
                    // The cache is moved into Bimp and then emptied, so the next camera or album
                    // result starts from a clean queue.
                    case 1://异步转换图片完成后,Bimp.max = cache_address.size(),
                        //cache_max也等于cache_address.size(),所以Bimp恢复缓存

                        //拷贝缓存地址到Bimp.address
                        Bimp.address.clear();
                        for (int i = 0; i < cache_address.size(); i++) {
                            Bimp.address.add(cache_address.get(i));
                        }
                        //拷贝缓存图片到Bimp.bmp
                        Bimp.bmp.clear();
                        for (int i = 0; i < cache_bmp.size(); i++) {
                            Bimp.bmp.add(cache_bmp.get(i));
                        }

                        Bimp.max = cache_max;
                        cache_max = 0;

                        cache_address.clear();
                        cache_bmp.clear();
                        imageAdapter.notifyDataSetChanged();
                        smallDialog.dismiss();
                        break;
                    case 2:
                        // arg1 of -1 selects the failure toast; any other value shows success.
                        if (msg.arg1 == -1) {
                            ToastUtils.showLongToast("发布失败！");
                        } else {
                            ToastUtils.showLongToast("发布成功！");
                        }
                        break;
                }
            }
        };
        private Context mContext;
        private LayoutInflater inflater;
        private GridView mgridViwew;
        private boolean shape;
        private int horizontalSpacing;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public SelectedImgGridAdapter(Context context, GridView gridView) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            mgridViwew = gridView;
            // Subtracted from each tile's width in getView to leave room for the gaps.
            horizontalSpacing = UnitSociax.dip2px(context, 3);
        }

        public void update() {
            loading();
        }

        public int getCount() {
            // k reserves slots for the remote photos plus one add tile when enabled. Enabled with
            // 2 remote: 0 local gives 3, 3 local gives 5, and 7 local hits 9 - k and gives 9.
            // Disabled with none remote: 4 local gives 5, and 9 local gives 9.
            int k = 0;
            if (attachment != null && attachment.size() > 0) {
                k = attachment.size();
            }
            if (isEnable) {
                k = k + 1;
            }
            int size;
            if (Bimp.address.size() == 9 - k) {
                size = 9;
            } else if (Bimp.address.size() == 0) {
                size = k + 0;
            } else {
                if (!isEnable) {
                    size = k + Bimp.address.size() + 1;
                } else {
                    size = k + Bimp.address.size();
                }
            }
            // The column count is reapplied on every count query.
            mgridViwew.setNumColumns(3);
            return size;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LinearLayout.LayoutParams params;
            // Tile side is the screen width minus 40dp, split in three, minus the spacing. For
            // example, at 1080px width and density 3: (1080 - 120) / 3 - 9 = 311px.
            int img_size = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(40)) / 3 - horizontalSpacing;
            params = new LinearLayout.LayoutParams(img_size, img_size);
            holder.image.setLayoutParams(params);

            // This uses the same position mapping as the click handler, so a tile and its click
            // refer to the same photo.
            if (attachment != null && attachment.size() > 0) {

                if (position < attachment.size()) {
                    try {
                        GlideUtils.createGlideImpl(attachment.get(position).getUrl(), getActivity()).into(holder.image);
                    } catch (Exception e) {
                        Logger.e(TAG, "", e);
                    }
                } else if (position == (Bimp.bmp.size() + attachment.size())) {
                    try {

                        GlideUtils.createGlideImpl(R.drawable.icon_addphoto, mContext).crossFade().into(holder.image);
                    } catch (Exception e) {
                        Logger.e(TAG, "", e);
                    }
                } else {
                    try {
                        GlideUtils.createGlideImpl(Bimp.address.get(position - attachment.size()), mContext).crossFade().into(holder.image);

                    } catch (Exception e) {
                        Logger.e(TAG, "", e);
                    }
                }
            } else {
                // With no remote photos the add tile sits at the local address count, and earlier
                // positions load local paths directly.
                if (position == Bimp.address.size()) {
                    try {
                        GlideUtils.createGlideImpl(R.drawable.icon_addphoto, mContext).into(holder.image);
                    } catch (Exception e) {
                        Logger.e(TAG, "", e);
                    }
                } else {
                    try {

                        GlideUtils.createGlideImpl(Bimp.address.get(position), mContext).into(holder.image);
                    } catch (Exception e) {
                        Logger.e(TAG, "", e);
                    }
                }

            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Shows the wait dialog, then decodes on a new thread. Each pass holds the cache_address
         * lock, decodes one path through Bimp.revitionImageSize and advances cache_max. A failed
         * decode is printed and skipped, but the index still advances. The loop posts message 1
         * once cache_max reaches the cache size, and exits without posting if cache_max is already
         * past it.
         */
        public void loading() {
            isUpdate = true;
            smallDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    while (isUpdate) {
                        synchronized (cache_address) {
                            if (cache_max == cache_address.size()) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                isUpdate = false;
                                break;
                            } else if (cache_max > cache_address.size()) {
                                break;
                            }
                            try {
                                String path = cache_address.get(cache_max);
                                Bitmap bm = Bimp.revitionImageSize(path);
                                cache_bmp.add(bm);

                            } catch (IOException e) {

                                e.printStackTrace();
                            }

                            cache_max += 1;
                        }

                    }
                }
            }).start();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_marker_identity;
    }
}
