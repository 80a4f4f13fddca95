/*
 * Lets the user pick one head image and a list of service images, and uploads each one as it is
 * chosen. The list images sit in a CopyOnWriteArrayList of UploadImageBean that is shared with
 * ServiceSelectedImagesAdapter, which starts and tracks their uploads, while the head image is
 * tracked in finalUploadImageBean and uploaded by this fragment's own uploadImage. Camera,
 * gallery, crop and preview results all come back through onActivityResult, and every change is
 * reported to the OnServiceFragmentListener. setFragmentListener, and any of setModify,
 * setDraftData or setHeadDraftData, must be called before init, because initData and
 * initHeadViewData call the listener without a null check and read the preset data.
 */
package com.nordato.pointslife.android.server.fragmentview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.maker.OnServiceFragmentListener;
import com.nordato.pointslife.android.maker.eventBus.bean.DeleteImgFromPhoto;
import com.nordato.pointslife.android.server.adapters.ServiceSelectedImagesAdapter;
import com.nordato.pointslife.android.server.dao.RequestUploadImage;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.ImageUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.PermissionUtils;
import com.nordato.pointslife.entity.ServiceImageEntity;
import com.nordato.pointslife.entity.UploadImgEntity;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.nereo.multi_image_selector.bean.Image;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 批量图片上传
 */
public class ServiceUploadPicturesFragment extends BaseFragment {
    /**
     * Log tag passed to Logger.e when loading the head preview or starting the head crop throws.
     */
    private static final String TAG = ServiceUploadPicturesFragment.class.getSimpleName() ;
    private TextView tv_upload_photo;
    private LinearLayout ll_upload_photo;
    private ServiceSelectedImagesAdapter imageAdapter;
    private SelectImageListener listener_selectImage;
    private ListView lv_image;
    private LinearLayout upload_ll;
    private SmallDialog smallDialog;
    private View headView;
    private ImageView upload_head_image,upload_head_edit;
    private UIHandler uiHandler;
    private ProgressBar upload_service_head_progressBar;
    private TextView upload_service_item_tv_progress;
    private SmallDialog modifySmallDialog;
    /**
     * Source list of ServiceSelectedImagesAdapter; onActivityResult, onUserEvent, setModify and
     * setDraftData change it in place.
     */
    private CopyOnWriteArrayList<UploadImageBean>uploadImageBeanList = new CopyOnWriteArrayList<>();
    private OnServiceFragmentListener fragmentListener;
    /**
     * Replace mode: when true, the next camera or gallery result overwrites the bean at
     * replacePosition instead of being appended, and the flag is then reset to false.
     */
    private Boolean isReplce=false;
    /**
     * Set by the adapter's IEditStatus.replaceImage callback; stays -1 until that callback has
     * run.
     */
    private int replacePosition=-1;
    /**
     * Switches replace mode on from outside; replacePosition must already hold a valid index,
     * because the next result reads and removes the bean at that index.
     */
    public void setReplce(Boolean replce) {
        isReplce = replce;
    }

    /**
     * Local path of the current head image; an empty value means no head image is set, and
     * clearHeadView cancels the request keyed by this path.
     */
    private String headimagePath="";
    /**
     * endTime and startTime throttle the head progress UI in onProgress to one update per 500 ms,
     * plus the final 100%.
     */
    long  endTime= System.currentTimeMillis();
    long  startTime= System.currentTimeMillis();
    /**
     * Head image bean: built by setModify, setHeadDraftData or uploadImage(true), and set to null
     * by clearHeadView.
     */
    UploadImageBean finalUploadImageBean=null;
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for DeleteImgFromPhoto events; onDetach unregisters.
        EventBus.getDefault().register(this);
        // Created on the main thread, so the message the gallery worker thread sends is handled on
        // the UI thread.
        uiHandler = new UIHandler();
    }



    @Override
    protected void init(View rootView) {
        // The header view must exist before initView adds it to the list, and initData and
        // initListener need every view in place, so this order is required.
        initHeadView();
        initView(rootView);
        initData();
        initListener();
    }

    /**
     * Runs on the main thread: a position of -1 removes the head image, and any other position
     * removes that list bean. An index outside the list throws, and the catch swallows it. The
     * adapter is not notified here; the refresh after the preview returns (request 169) shows the
     * change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DeleteImgFromPhoto mDeleteImgFromPhoto) {
        try {
           int position = mDeleteImgFromPhoto.getPosotion() ;
           if (position==-1){
               clearHeadView();
           }else {
               uploadImageBeanList.remove(position) ;
           }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void initHeadView() {
        // Inflated without a parent; the list's header wraps it.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_publish_upload_head, null);
        upload_head_image = (ImageView) headView.findViewById(R.id.upload_head_image);
        upload_head_edit = (ImageView) headView.findViewById(R.id.upload_head_edit);
        upload_service_head_progressBar=(ProgressBar)headView.findViewById(R.id.upload_service_head_progressBar);
        upload_service_item_tv_progress=(TextView)headView.findViewById(R.id.upload_service_item_tv_progress);
    }

    public void initView(View v) {
        tv_upload_photo = (TextView) v.findViewById(R.id.tv_upload_photo);
        ll_upload_photo = (LinearLayout) v.findViewById(R.id.ll_upload_photo);
        lv_image = (ListView) v.findViewById(R.id.lv_image);
        upload_ll = (LinearLayout) v.findViewById(R.id.upload_ll);
        // The header is added before initData sets the adapter, and isSelectable=false keeps it
        // out of list item clicks.
        lv_image.addHeaderView(headView, null, false);
    }

    public void initData() {
        if (listener_selectImage == null)
            listener_selectImage = new SelectImageListener(getActivity());
        // The adapter gets the shared list, the current fragmentListener and a callback that
        // switches this fragment into replace mode for the tapped row.
        imageAdapter = new ServiceSelectedImagesAdapter(getActivity(), upload_ll, uploadImageBeanList, listener_selectImage,lv_image,fragmentListener, new IEditStatus() {
            @Override
            public void replaceImage(int position) {
                isReplce=true;
                replacePosition=position;
            }
        });
        lv_image.setAdapter(imageAdapter);
        smallDialog = new SmallDialog(getActivity(), getActivity().getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        if(uploadImageBeanList!=null&&uploadImageBeanList.size()>0){
            if(uploadImageBeanList.size()>0)
            {
                fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
            }
            else {
                fragmentListener.uploadFragmentListener(false,uploadImageBeanList);


            }
            // Restarts the upload of every bean whose status is not 2 (2 means uploaded), for
            // example a restored draft with unfinished uploads, and keeps the bean's existing
            // UUID.
            for (int i=0;i<uploadImageBeanList.size();i++){
                UploadImageBean uploadImageBean=uploadImageBeanList.get(i);
                if (uploadImageBean.getUploadStatus()!=2){
                    imageAdapter.uploadImage(uploadImageBean.getImageUrl(),uploadImageBean.getUUID());
                }
            }
            fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
        }
        else {
            fragmentListener.uploadFragmentListener(false,uploadImageBeanList);
        }
        // Runs last, so the head image is restored after the list.
        initHeadViewData();
    }
    public void initHeadViewData(){
        // A head bean is only present here when setModify or setHeadDraftData ran before init.
        if (finalUploadImageBean!=null){
            upload_head_edit.setVisibility(View.VISIBLE);
            headimagePath=finalUploadImageBean.getImageUrl();
            // Status 1 marks the upload as running. uploadImage(false) reuses this bean with the
            // path restored just above.
            if (finalUploadImageBean!=null&&finalUploadImageBean.getUploadStatus()!=2){
                finalUploadImageBean.setUploadStatus(1);
                uploadImage(false);
                upload_service_item_tv_progress.setText("0%");
            }

            try{
                GlideUtils.createGlideImpl(finalUploadImageBean.getImageUrl(),getActivity()).into(upload_head_image);
            }catch (Exception e){
                Logger.e(TAG,"",e);
            }
            imageAdapter.notifyDataSetChanged();
            // Reports true even when the upload was restarted, so the listener always sees the
            // current bean.
            fragmentListener.uploadHeadFragmentListener(true,finalUploadImageBean);
        }else {
            fragmentListener.uploadHeadFragmentListener(false,finalUploadImageBean);
        }
    }

    /**
     * 设置图片
     *
     * @param attachs
     */
    public void setModify(ListData<ModelImageAttach> attachs, SmallDialog smallDialog, List<ServiceImageEntity> remarks, HomeFragmentServiceBean.AttachInfoBean title_pic) {
        this.modifySmallDialog = smallDialog;
        // Remarks are paired with attachs by index, so attachs must have at least remarks.size()
        // entries or get(i) fails. Each bean gets status 2 and progress 100 because it already has
        // a server attach id, and a fresh UUID.
        if(remarks!=null&&remarks.size()>0){
             int remarksSize=remarks.size();
            uploadImageBeanList.clear();
            for (int i=0;i<remarksSize;i++){
                ModelImageAttach modelImageAttach=attachs.get(i);
                uploadImageBeanList.add(new UploadImageBean(2,100,modelImageAttach.getId(),
                        remarks.get(i).getRemark(),modelImageAttach.getOrigin(), UUID.randomUUID().toString(),modelImageAttach.getAttach_origin_width(),modelImageAttach.getAttach_origin_height()));

            }
            fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
        }
        if (title_pic!=null){
            // Integer.valueOf throws NumberFormatException if the title picture's attach id is not
            // numeric.
            finalUploadImageBean=new UploadImageBean(2, 100,Integer.valueOf(title_pic.getAttach_id()), "", title_pic.getAttach_origin(),UUID.randomUUID().toString(),
                    title_pic.getAttach_origin_width(),
                    title_pic.getAttach_origin_height());
            fragmentListener.uploadHeadFragmentListener(true, finalUploadImageBean);
        }

    }

    public void setDraftData(CopyOnWriteArrayList<UploadImageBean> DraftList){
        // Empties the current list and then adopts DraftList as the list object itself; initData
        // restarts any unfinished uploads in it.
        uploadImageBeanList.clear();
        uploadImageBeanList = DraftList;
    }

    /**
     * Stores only the head bean; initHeadViewData shows it and restarts its upload if that had not
     * finished.
     */
    public void setHeadDraftData(UploadImageBean finalUploadImageBean, CopyOnWriteArrayList<UploadImageBean> DraftList){
        this.finalUploadImageBean = finalUploadImageBean;
    }


    public  void setFragmentListener(OnServiceFragmentListener fragmentListener)
    {
        this.fragmentListener = fragmentListener;
    }

    public void clearHeadView(){
        // Does nothing when no head image is set. Otherwise it cancels the in-flight request keyed
        // by the path, then hides the edit, progress and preview views.
        if (StringUtil.isNotEmpty(headimagePath)){
            ApiHttpClient.cancelRequest(headimagePath);
            headimagePath="";
            finalUploadImageBean=null;
            upload_head_edit.setVisibility(View.GONE);
            upload_service_item_tv_progress.setVisibility(View.GONE);
            upload_service_head_progressBar.setVisibility(View.GONE);
            upload_head_image.setImageDrawable(null);
            fragmentListener.uploadHeadFragmentListener(false,finalUploadImageBean);
        }
    }
    public void initListener() {


        // The edit icon opens the select popup with a delete action that removes the head image.
        upload_head_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(listener_selectImage == null)
                    listener_selectImage = new SelectImageListener(getActivity());
                new PopupWindowSelectImage(getActivity(), lv_image, null, listener_selectImage,true, new IUploadDelImage() {
                    @Override
                    public void replace() {

                    }

                    @Override
                    public void delete() {
                        clearHeadView();
                    }
                },true);
            }
        });

        // The progress text only acts as a retry button after a failure (status -1, text "重新上传");
        // it restarts the upload with the same bean and path.
        upload_service_item_tv_progress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (finalUploadImageBean!=null&&finalUploadImageBean.getUploadStatus()==-1){
                    finalUploadImageBean.setUploadStatus(1);
                    uploadImage(false);
                    upload_service_item_tv_progress.setText("0%");
                }

            }
        });

        upload_head_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With a head image set, a tap opens ServicePhotoActivity on that single image
                // with the isheadPic flag, and onActivityResult refreshes the list for request
                // 169. With no head image, a tap opens the picker in head mode.
                if (StringUtil.isNotEmpty(headimagePath)){
                    ArrayList<String> imgPathList=new ArrayList<>();
                    imgPathList.add(headimagePath);
                    Intent intent = new Intent(getActivity(), ServicePhotoActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("imgPathList", imgPathList);
                    intent.putExtra("isheadPic", true);
                    startActivityForResult(intent, 169);
                }else {
                    if(listener_selectImage == null)
                        listener_selectImage = new SelectImageListener(getActivity());
                    new PopupWindowSelectImage(getActivity(), lv_image,listener_selectImage,true,true);
                }

            }
        });

        tv_upload_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // listener_selectImage is already created by initData, which runs before
                // initListener.
                new PopupWindowSelectImage(getActivity(), lv_image, listener_selectImage,true);
            }
        });
        lv_image.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden for the first et_describe found in the list's view tree.
                if (scrollState == SCROLL_STATE_IDLE) {
                    EditText et_describe = (EditText) view.findViewById(R.id.et_describe);
                    SociaxUIUtils.hideSoftKeyboard(getActivity(), et_describe);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Head captures store a head image path, which is cleared here before cropping;
                // the crop result comes back as REQUEST_TAILOR. Without that path the capture is a
                // list image.
                case SelectImageListener.REQUEST_CAMERA:
                    String Headpath=listener_selectImage.getHeadImagePath();
                    if (StringUtil.isNotEmpty(Headpath)){
                        listener_selectImage.setHeadImagePath("");
                        listener_selectImage.startHeadPhotoZoom(Uri.fromFile(new File(Headpath)), 0, 0);
                    }else {
                        String path=listener_selectImage.getImagePath();
                        listener_selectImage.setImagePath("");
                        File f = path != null ? new File(path) : null;
                        if (path != null && f.exists()) {
                            try {
                                // The size is read before the upload starts, so if reading it
                                // throws, the catch skips both the upload and the list change.
                                int []width_height=ImageUtils.getImageOriginalInfo(path);
                                String uuid=  UUID.randomUUID().toString();
                                imageAdapter.uploadImage(path, uuid);
                                // Example: with 4 beans and replacePosition 2 whose remark is "x",
                                // bean 2 is removed and a new bean (status 0, attach id -1, remark
                                // "x") is inserted at 2, leaving the size at 4.
                                if (isReplce){
                                    String replaceRemark=uploadImageBeanList.get(replacePosition).getRemark();
                                    uploadImageBeanList.remove(replacePosition);
                                    uploadImageBeanList.add(replacePosition, new UploadImageBean(0, 0, -1, replaceRemark, path,uuid,width_height[0]+"",width_height[1]+""));
                                    isReplce=false;
                                }else {
                                    uploadImageBeanList.add(  new UploadImageBean(0, 0, -1, "", path,uuid,width_height[0]+"",width_height[1]+""));
                                }

                                ll_upload_photo.setVisibility(View.GONE);
                             }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
                    }
                    imageAdapter.notifyDataSetChanged();
                    break;
                case PopupWindowSelectImage.REQUEST_PICK:
                    // The gallery result always carries a data Intent here, since its extras are
                    // read without a null check.
                    final List<Image> imagelist = (List<Image>) data.getSerializableExtra("select_service_result");
                    boolean isHead = data.getBooleanExtra("service_head_pic", false);
                    if (isHead){
                        // Example: with storage permission granted, the message has what 0 and the
                        // image path in obj. Without permission it keeps what 1 with a null obj,
                        // so toString in UIHandler throws, the error is logged, and no crop
                        // starts.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                Message msg = uiHandler.obtainMessage();
                                msg.what = 1;
                                File file =new File( imagelist.get(0).path);
                                if (PermissionUtils.hasExternalStoragePermission(getActivity())) {
                                    msg.what=0;
                                    msg.obj = imagelist.get(0).path ;
                                }
                                uiHandler.sendMessage(msg);
                            }
                        }).start();
                    }else {
                        if (imagelist!=null){
                            smallDialog.show();
                            int imagelistSize=imagelist.size();
                            if (imagelist!=null&&imagelistSize>0){
                                ll_upload_photo.setVisibility(View.GONE);
                            }
                            // Sizes come from the picker's Image data, not from the file. In
                            // replace mode only the first image replaces: picking 3 images while
                            // replacing index 1 of 2 beans leaves 4 beans.
                            for (int i=0;i<imagelistSize;i++){
                                Image imageBean=imagelist.get(i);
                                String imgurl = imageBean.getPath();
                                String uuid=  UUID.randomUUID().toString();
                                imageAdapter.uploadImage(imgurl, uuid);
                               if (isReplce){
                                   String replaceRemark=uploadImageBeanList.get(replacePosition).getRemark();
                                   uploadImageBeanList.remove(replacePosition);
                                   uploadImageBeanList.add(replacePosition, new UploadImageBean(0, 0, -1, replaceRemark, imgurl,uuid,imageBean.getWidth()+"",imageBean.getHeight()+""));
                                   isReplce=false;
                               }else {
                                   uploadImageBeanList.add(  new UploadImageBean(0, 0, -1, "", imgurl,uuid,imageBean.getWidth()+"",imageBean.getHeight()+""));
                               }

                            }
                            fragmentListener.uploadFragmentListener(true, uploadImageBeanList);
                            imageAdapter.notifyDataSetChanged();
                            smallDialog.dismiss();
                        }
                    }
                    break;
                case SelectImageListener.REQUEST_TAILOR:
                    // The cropped file becomes the head image; uploadImage(true) builds a new head
                    // bean from it.
                    headimagePath=listener_selectImage.getTailorIamgeViewpath();
                    listener_selectImage.setHeadImagePath("");
                    upload_service_head_progressBar.setVisibility(View.VISIBLE);
                    upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                    upload_head_edit.setVisibility(View.VISIBLE);
                    uploadImage(true);
                    try{
                        GlideUtils.createGlideImpl(headimagePath,getActivity()).into(upload_head_image);
                    }catch (Exception e){
                        Logger.e(TAG,"",e);
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs for any result code, so removals that onUserEvent made while the preview was open
        // are drawn.
        if (requestCode==169){
            imageAdapter.notifyDataSetChanged();
        }

    }


    /**
     * ischange=true discards the current head bean and builds a fresh one (status 0, attach id -1)
     * from headimagePath. ischange=false re-sends the existing bean, as for a retry or a draft. If
     * reading the size throws IOException, finalUploadImageBean stays null and nothing is sent.
     */
    public  void uploadImage(boolean ischange){
        if (ischange){
            finalUploadImageBean = null;
            try {
                int []width_height=ImageUtils.getImageOriginalInfo(headimagePath);
                String uuid=  UUID.randomUUID().toString();
                finalUploadImageBean = new UploadImageBean(0, 0, -1, "", headimagePath,uuid,width_height[0]+"",width_height[1]+"");
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        // The callbacks below write to finalUploadImageBean, so it must be non-null when this
        // runs; callers using false check this first.
        new RequestUploadImage(headimagePath, new RequestUploadImage.uploadImageCallBack() {
            @Override
            public void onSuccess(UploadImgEntity uploadImgEntity) {
                // Only the first attach id the server returns is stored.
                finalUploadImageBean.setAttach_id(uploadImgEntity.getAttach_id()[0]);
                finalUploadImageBean.setUploadStatus(2);
                finalUploadImageBean.setProgress(100);
                upload_service_head_progressBar.setVisibility(View.GONE);
                upload_service_item_tv_progress.setVisibility(View.GONE);
                fragmentListener.uploadHeadFragmentListener(true,finalUploadImageBean);
                imageAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String info) {
                ToastUtils.showToast("背景图片"+info);
                // Status -1 enables the retry tap on the progress text, and the bean is still
                // reported so the listener sees the failure.
                finalUploadImageBean.setUploadStatus(-1);
                finalUploadImageBean.setProgress(0);
                upload_service_item_tv_progress.setVisibility(View.VISIBLE);
                upload_service_item_tv_progress.setText("重新上传");
                upload_service_head_progressBar.setVisibility(View.GONE);
                fragmentListener.uploadHeadFragmentListener(true,finalUploadImageBean);
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onProgress(int progress) {
                endTime= System.currentTimeMillis();
                // Example: startTime 1000 ms, a callback at 1300 ms with 40% is skipped, and one
                // at 1600 ms with 55% is drawn and resets startTime; 100% is always drawn.
                if (endTime-startTime>500||(progress==100)){
                    finalUploadImageBean.setProgress(progress);
                    startTime= System.currentTimeMillis();
                    upload_service_head_progressBar.setProgress(progress);
                    upload_service_item_tv_progress.setText(progress+"%");
                    imageAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * Turns a Uri into a file path. Without a scheme, or with the file scheme, the Uri's path is
     * returned. For a content Uri, the MediaStore DATA column of the first row is read. Any other
     * scheme, a null Uri, a null cursor, an empty result or a missing column gives null.
     */
    public static String getRealFilePath(Context context, Uri fileUrl) {
        String realPath=null;
        if (fileUrl != null) {
            if (fileUrl.getScheme()==null)  {
                realPath=fileUrl.getPath();
            }else if (ContentResolver.SCHEME_FILE.equals(fileUrl.getScheme())) {
                realPath = fileUrl.getPath();
            }else if (ContentResolver.SCHEME_CONTENT.equals(fileUrl.getScheme())) {
                Cursor cursor = context.getContentResolver().query(fileUrl, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            realPath = cursor.getString(index);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return realPath;
    }

    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Clears the head capture path so the crop result is not mistaken for a camera
                // shot, then starts the head crop, which returns as REQUEST_TAILOR; the message's
                // what is not checked.
                listener_selectImage.setHeadImagePath("");
                listener_selectImage.startHeadPhotoZoom(Uri.fromFile(new File(msg.obj.toString())), 0, 0);
            } catch (Exception e) {
                Logger.e(TAG,"",e);
            }
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registration in onCreate, so events stop once the fragment leaves its
        // activity.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_upload_pictures;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
