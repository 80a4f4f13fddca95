/*
 * Keeps the list of images for a service being published. Images from the camera or the gallery
 * picker are appended to uploadImageBeanList or replace one row, their upload is started through
 * the adapter, and the OnServiceFragmentListener learns whether any image exists. The adapter
 * holds the same list object, so changes made here show up after notifyDataSetChanged. setModify
 * and setDraftData load existing images into the list, and a DeleteImgFromPhoto event from
 * EventBus removes a row. The fragment registers with EventBus in onCreate and unregisters in
 * onDetach, and setFragmentListener must run before init, because the adapter receives the
 * listener when it is built.
 */
package com.nordato.pointslife.android.server.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.InterfaceMyself.IEditStatus;
import com.nordato.pointslife.android.maker.OnServiceFragmentListener;
import com.nordato.pointslife.android.maker.eventBus.bean.DeleteImgFromPhoto;
import com.nordato.pointslife.android.server.adapters.ServiceSelectedImgGridAdapter;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.commonutils.ImageUtils;
import com.nordato.pointslife.entity.ServiceImageEntity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.nereo.multi_image_selector.bean.Image;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务上传的页面(ViewPage_Fragment)
 */
public class PublishUploadFragmentNew extends BaseFragment {
    private static final String TAG = PublishUploadFragmentNew.class.getSimpleName();
    private ListView lv_image;
    private TextView tv_upload_photo;
    private LinearLayout ll_upload_photo;

    private LinearLayout upload_ll;

    private SmallDialog modifySmallDialog;

    private SmallDialog smallDialog;
    private ServiceSelectedImgGridAdapter imageAdapter;

    private SelectImageListener listener_selectImage;
    /**
     * The adapter gets this same instance, so this list is never reassigned, only cleared and
     * refilled.
     */
    private CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList = new CopyOnWriteArrayList<>();

    //是否替换
    private Boolean isReplce = false;
    /**
     * Stays -1 until replaceImage stores the tapped row's index.
     */
    private int replacePosition = -1;

    /**
     * Only the flag changes here; replacePosition keeps the value replaceImage last stored.
     */
    public void setReplce(Boolean replce) {
        isReplce = replce;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private OnServiceFragmentListener fragmentListener;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_publish_upload;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init(View rootView) {
        initView(rootView);
        initData();
        initListener();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DeleteImgFromPhoto mDeleteImgFromPhoto) {
        try {
            // An index out of range throws inside the try, so the list stays unchanged; neither
            // the adapter nor the listener is told about a removal.
            int position=mDeleteImgFromPhoto.getPosotion();
            uploadImageBeanList.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView(View v) {

        tv_upload_photo = (TextView) v.findViewById(R.id.tv_upload_photo);
        ll_upload_photo = (LinearLayout) v.findViewById(R.id.ll_upload_photo);
        lv_image = (ListView) v.findViewById(R.id.lv_image);

        upload_ll = (LinearLayout) v.findViewById(R.id.upload_ll);
    }

    public void initData() {
        // Created once per fragment instance and reused if init runs again.
        if (listener_selectImage == null) {
            listener_selectImage = new SelectImageListener(getActivity());
        }
        imageAdapter = new
                ServiceSelectedImgGridAdapter(getActivity(), upload_ll, uploadImageBeanList, listener_selectImage, lv_image, fragmentListener, new IEditStatus() {
            @Override
            public void replaceImage(int position) {
                // Marks the next pick from the image selector (REQUEST_PICK) as a replacement for
                // this row rather than an append.
                isReplce = true;
                replacePosition = position;
            }
        });
        lv_image.setAdapter(imageAdapter);

        smallDialog = new SmallDialog(getActivity(), getActivity().getString(R.string.please_wait));
        // Shown while gallery picks are being added, and tapping outside does not close it.
        smallDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Pairs attachs and remarks by index, so attachs must hold at least remarks.size() entries.
     * The status 2 given to each bean is the value setDraftData treats as already uploaded.
     */
    public void setModify(ListData<ModelImageAttach> attachs, SmallDialog smallDialog, List<ServiceImageEntity> remarks) {

        modifySmallDialog = smallDialog;
        // With null or empty remarks the current list is kept, but the listener is still told
        // true.
        if (remarks != null && remarks.size() > 0) {
            int remarksSize = remarks.size();

            uploadImageBeanList.clear();
            for (int i = 0; i < remarksSize; i++) {
                ModelImageAttach modelImageAttach = attachs.get(i);
                uploadImageBeanList.add(new UploadImageBean(2, 100, modelImageAttach.getId(), remarks.get(i).getRemark(), modelImageAttach.getOrigin(), UUID.randomUUID().toString(), modelImageAttach.getAttach_origin_width(), modelImageAttach.getAttach_origin_height()));
            }

        }

        imageAdapter.notifyDataSetChanged();
        ll_upload_photo.setVisibility(View.GONE);
        // The caller's dialog must be non-null, and it is closed here.
        modifySmallDialog.dismiss();
        fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
    }

    //设置草稿箱数据
    public void setDraftData(CopyOnWriteArrayList<UploadImageBean> DraftList) {
        // Size is taken from DraftList itself. clear() empties the list the adapter holds before
        // the DraftList entries are copied into it.
        int drafSize = DraftList.size();
        uploadImageBeanList.clear();

        uploadImageBeanList.addAll(DraftList);
        // True exactly when the draft had entries.
        if (uploadImageBeanList.size() > 0) {
            fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
        } else {
            fragmentListener.uploadFragmentListener(false, uploadImageBeanList);
        }
        imageAdapter.notifyDataSetChanged();

        // Starts uploads again for drafts not yet in status 2, reusing each one's stored UUID. For
        // example, drafts with statuses [2, 0, 1] upload entries 1 and 2 only.
        for (int i = 0; i < drafSize; i++) {
            UploadImageBean uploadImageBean = DraftList.get(i);
            if (uploadImageBean.getUploadStatus() != 2) {
                imageAdapter.uploadImage(uploadImageBean.getImageUrl(), uploadImageBean.getUUID());
            }
        }

    }

    public void setFragmentListener(OnServiceFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void initListener() {
        tv_upload_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The popup starts camera or gallery selection, and the result comes back through
                // onActivityResult.
                new PopupWindowSelectImage(getActivity(), lv_image, listener_selectImage, true);
            }
        });

        lv_image.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // findViewById returns the first et_describe among the visible rows.
                if (scrollState == SCROLL_STATE_IDLE) {
                    EditText et_describe = (EditText) view.findViewById(R.id.et_describe);
                    SociaxUIUtils.hideSoftKeyboard(getActivity(), et_describe);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks change nothing, except for the 169 refresh below.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case SelectImageListener.REQUEST_CAMERA:
                    String path = listener_selectImage.getImagePath();
                    // Nothing is added if the camera left no file at the path.
                    if (path != null && new File(path).exists()) {
                        try {
                            // If reading the size throws, no bean is added, and the listener below
                            // is told whether the list holds any image.
                            int[] width_height = ImageUtils.getImageOriginalInfo(path);
                            String uuid = UUID.randomUUID().toString();

                            // The upload and the bean share one UUID, which links upload progress
                            // to its row.
                            imageAdapter.uploadImage(path, uuid);
                            uploadImageBeanList.add(new UploadImageBean(0, 0, -1, "", path, uuid, width_height[0] + "", width_height[1] + ""));
                            ll_upload_photo.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Reported even when no image was added, so the flag reflects the whole list.
                    fragmentListener.uploadFragmentListener(uploadImageBeanList.size() > 0, uploadImageBeanList);

                    imageAdapter.notifyDataSetChanged();
                    break;

                case PopupWindowSelectImage.REQUEST_PICK:
                    // For this request a RESULT_OK intent must be non-null and carry the list
                    // under this key.
                    List<Image> imagelist = (List<Image>) (data.getSerializableExtra("select_service_result"));
                    if (imagelist != null) {
                        smallDialog.show();
                        int imagelistSize = imagelist.size();
                        if (imagelist != null && imagelistSize > 0) {
                            ll_upload_photo.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < imagelistSize; i++) {
                            Image imageBean = imagelist.get(i);
                            String imgurl = imageBean.getPath();
                            String uuid = UUID.randomUUID().toString();
                            imageAdapter.uploadImage(imgurl, uuid);

                            // isReplce stays true for the whole loop, so every pick replaces the
                            // same row. Choosing three images for row 1 leaves row 1 holding the
                            // third, with its old remark kept.
                            if (isReplce) {
                                //替换
                                String replaceRemark = uploadImageBeanList.get(replacePosition).getRemark();
                                uploadImageBeanList.remove(replacePosition);
                                uploadImageBeanList.add(replacePosition, new UploadImageBean(0, 0, -1, replaceRemark, imgurl, uuid, "" + imageBean.getWidth(), "" + imageBean.getHeight()));
                            } else {
                                uploadImageBeanList.add(new UploadImageBean(0, 0, -1, "", imgurl, uuid, "" + imageBean.getWidth(), "" + imageBean.getHeight()));
                            }

                        }
                        // Cleared only after all picks are handled, so the next selection appends
                        // again.
                        isReplce = false;
                        fragmentListener.uploadFragmentListener(true, uploadImageBeanList);

                        imageAdapter.notifyDataSetChanged();
                        smallDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }

        }
        // Refreshes the adapter for this request code whatever the result code is.
        if (requestCode == 169) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
