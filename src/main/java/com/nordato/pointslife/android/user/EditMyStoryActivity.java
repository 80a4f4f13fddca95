/*
 * Lets a user edit and publish the images of their story. StoryDataBean items from the launching
 * intent become UploadImageBean entries in a CopyOnWriteArrayList that MyStoryImageAdapter shows.
 * Camera or picker images are uploaded through the adapter and appended, or put in place of an
 * entry the adapter marked for replacement, while DeleteImgFromPhoto events remove entries on the
 * main thread. On commit, the upload statuses choose between publishing, a toast and a confirm
 * dialog. Publishing copies the entries not marked failed into StoryDataBean items, sends them as
 * JSON through RequestSaveStory, and on success posts the list on EventBus and closes.
 */
package com.nordato.pointslife.android.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.InterfaceMyself.IEditStatus;
import com.nordato.pointslife.android.customview.CustomListView;
import com.nordato.pointslife.android.customview.ScrollListerenScrollView;
import com.nordato.pointslife.android.maker.eventBus.bean.DeleteImgFromPhoto;
import com.nordato.pointslife.android.personal.homepage.domain.StoryDataBean;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.commonutils.ImageUtils;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.PatternSyntaxException;

import me.nereo.multi_image_selector.bean.Image;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑故事详情
 */
public class EditMyStoryActivity extends QuaretoAbscractActivity {
    private CustomListView edit_stroy_listview;
    private MyStoryImageAdapter imageAdapter;
    private SelectImageListener listener_selectImage;
    private PopUpWindowAlertDialog.Builder builder;
    private TextView edit_stroy_tv_show_story,comit;
    private ScrollListerenScrollView edit_stroy_scrollView;
    private ImageView img_back;
    /**
     * The same list object is handed to the adapter in initData and is never reassigned, so
     * additions, replacements and deletions made here reach the adapter's data directly.
     */
    CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList = new CopyOnWriteArrayList<>();
    /**
     * Set by the adapter's replaceImage callback together with replacePosition; onActivityResult
     * reads both and clears the flag after every result.
     */
    private Boolean isReplce = false;
    private int replacePosition = -1;
    public static final String UPLOAD_STORY_LIST = "uploadStoryList";
    /**
     * Holds the items from the intent at first; copyBean later replaces it with the list that is
     * sent and posted.
     */
    private ArrayList<StoryDataBean> uploadStoryList = new ArrayList<>();
    private Gson gson = new Gson();
    private SmallDialog smallDialog;

    /**
     * Puts the list under UPLOAD_STORY_LIST, the key initIntentData reads back.
     */
    public static void callActivity(Context context, ArrayList<StoryDataBean> uploadStoryList) {
        Intent intent = new Intent(context, EditMyStoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(UPLOAD_STORY_LIST, uploadStoryList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // initView must run first because initListen sets listeners on the views it finds;
        // EventBus registration comes last, after the list is filled, and is undone in onDestroy.
        initView();
        initListen();
        initIntentData();
        initData();
        EventBus.getDefault().register(this);
    }


    private void initIntentData() {
        // Without the extra, the list stays empty and the screen starts with no entries.
        if (getIntent().hasExtra(UPLOAD_STORY_LIST)) {
            uploadStoryList = getIntent().getParcelableArrayListExtra(UPLOAD_STORY_LIST);

            int imageSize = uploadStoryList.size();
            for (int i = 0; i < imageSize; i++) {
                StoryDataBean dataBean = uploadStoryList.get(i);
                String uuid = UUID.randomUUID().toString();
                int attachID = 0;
                // A null or empty attach id counts as 0, and one that fails to parse also stays 0,
                // so "12" gives 12 and "abc" gives 0.
                if (dataBean.getAttach_id() == null || dataBean.getAttach_id().equals("")) {
                    attachID = 0;
                } else {
                    try {
                        attachID = Integer.parseInt(dataBean.getAttach_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Entries from the intent are built with 2 as the first argument and their stored
                // URL, whereas new picks use 0 and attach id -1; each entry gets a fresh random
                // uuid.
                uploadImageBeanList.add(new UploadImageBean(2, 0, attachID, dataBean.getContent(), dataBean.getAttach_img_url(), uuid, dataBean.getWidth(), dataBean.getHeight()));
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DeleteImgFromPhoto mDeleteImgFromPhoto) {
        try {
            int position = mDeleteImgFromPhoto.getPosotion();
            // A position of -1 is ignored, and an index outside the list throws and is caught
            // below, leaving the list as it was.
            if (position != -1) {
                uploadImageBeanList.remove(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_story;
    }

    public void initView() {
        comit = (TextView) findViewById(R.id.tv_comit);
        edit_stroy_tv_show_story = (TextView) findViewById(R.id.edit_stroy_tv_show_story);
        edit_stroy_listview = (CustomListView) findViewById(R.id.edit_stroy_listview);
        img_back = (ImageView) findViewById(R.id.img_back);
        edit_stroy_scrollView = (ScrollListerenScrollView) findViewById(R.id.edit_stroy_scrollView);
        smallDialog=new SmallDialog(this,"请稍后...");
    }

    public void initData() {
        builder = new PopUpWindowAlertDialog.Builder(this);
        listener_selectImage = new SelectImageListener(this);
        // The callback only records which position to replace; the replacement itself happens in
        // onActivityResult when the chosen image comes back.
        imageAdapter = new MyStoryImageAdapter(this, uploadImageBeanList, edit_stroy_listview, listener_selectImage, new IEditStatus() {
                    @Override
                    public void replaceImage(int position) {
                        isReplce = true;
                        replacePosition = position;
                    }
                }
        );
        edit_stroy_listview.setAdapter(imageAdapter);
    }


    public void initListen() {
        edit_stroy_tv_show_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowerEntity browerEntit = new BrowerEntity();
                // The page is the user's own, so it is opened over TLS, which carries the token.
                browerEntit.setUrl("https://" + BaseApplication.getBaseUrl()[1] + "/index.php?app=mobile&mod=Index&act=my_story");
                browerEntit.setHtmlTitle(true);
                browerEntit.setShare(false);
                Intent intent = new Intent(EditMyStoryActivity.this, BrowerActivity.class);
                intent.putExtra("data", browerEntit);
                startActivity(intent);
            }
        });
        comit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishing runs directly only when every entry is done; an uploading entry met
                // first gives a toast, and a failed one met first asks for confirmation.
                int status=isUploadSuccess();//判断是否上传成功
                if(status==2){
                    pushStory();
                }else if(status==1){
                    ToastUtils.showToast("请等待图片上传完成..");
                }else if(status==-1){
                    showDialogIsUpload();
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SelectImageListener.REQUEST_CAMERA://展示图片
                    // The stored path is cleared right after reading, so a later result cannot
                    // reuse it.
                    String path = listener_selectImage.getImagePath();
                    listener_selectImage.setImagePath("");
                    File f = path != null ? new File(path) : null;
                    if (path != null && f.exists()) {
                        try {
                            int[] width_height = ImageUtils.getImageOriginalInfo(path);
                            String uuid = UUID.randomUUID().toString();
                            // The same uuid is passed to the upload and stored in the new entry,
                            // which starts with attach id -1.
                            imageAdapter.uploadImage(path, uuid);
                            // In replace mode, the old entry's remark is kept and the new entry is
                            // inserted at its index; otherwise the image is appended with an empty
                            // remark.
                            if (isReplce) {
                                String replaceRemark = uploadImageBeanList.get(replacePosition).getRemark();
                                uploadImageBeanList.remove(replacePosition);
                                uploadImageBeanList.add(replacePosition, new UploadImageBean(0, 0, -1, replaceRemark, path, uuid, width_height[0] + "", width_height[1] + ""));
                            } else {
                                uploadImageBeanList.add(new UploadImageBean(0, 0, -1, "", path, uuid, width_height[0] + "", width_height[1] + ""));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    imageAdapter.notifyDataSetChanged();
                    break;
                case PopupWindowSelectImage.REQUEST_PICK://展示图片
                    List<Image> imagelist = (List<Image>) data.getSerializableExtra("select_service_result");
                    if (imagelist != null) {
                        int imagelistSize = imagelist.size();
                        for (int i = 0; i < imagelistSize; i++) {
                            Image imageBean = imagelist.get(i);
                            String imgurl = imageBean.getPath();
                            String uuid = UUID.randomUUID().toString();
                            imageAdapter.uploadImage(imgurl, uuid);
                            // In replace mode, each picked image is put at replacePosition in
                            // turn, so with three picks only the last one stays there; otherwise
                            // all picks are appended in pick order.
                            if (isReplce) {
                                String replaceRemark = uploadImageBeanList.get(replacePosition).getRemark();
                                uploadImageBeanList.remove(replacePosition);
                                uploadImageBeanList.add(replacePosition, new UploadImageBean(0, 0, -1, replaceRemark, imgurl, uuid, imageBean.getWidth() + "", imageBean.getHeight() + ""));
                            } else {
                                uploadImageBeanList.add(new UploadImageBean(0, 0, -1, "", imgurl, uuid, imageBean.getWidth() + "", imageBean.getHeight() + ""));
                            }
                        }

                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        // This refresh runs whatever the result code, unlike the two cases above.
        if (requestCode == 169) {
            //重新编辑，编辑图片完成，返回
            imageAdapter.notifyDataSetChanged();

        }

        // Cleared after every result, including cancelled ones, so a later pick appends unless the
        // adapter marks a position again.
        isReplce = false;

    }

    private void pushStory() {
        smallDialog.show();
            // copyBean must run before serialising, since it rebuilds uploadStoryList from the
            // current entries.
            copyBean();
         String  uploadStoryStr="";
            // An empty list sends an empty string instead of "[]".
            if(uploadStoryList.size()!=0){
             uploadStoryStr=   gson.toJson(uploadStoryList);
            }
            new RequestSaveStory(uploadStoryStr, new RequestSaveStory.ISaveStroy() {
                @Override
                public void OnSuccess() {
                    // The posted object is the list just sent, so subscribers get the entries in
                    // their published order.
                    EventBus.getDefault().post(uploadStoryList);
                    smallDialog.dismiss();
                    finish();
                }

                @Override
                public void OnFailuer() {
                    // On failure only the dialog closes; the screen stays open so commit can be
                    // pressed again.
                    smallDialog.dismiss();
                }
            });
    }

    private void copyBean() {
        // A new list is made on each call, so publishing again does not add items twice.
        uploadStoryList = new ArrayList<>();
        int uploadImageSize = uploadImageBeanList.size();
        int order = 0;
        for (int i = 0; i < uploadImageSize; i++) {
            UploadImageBean uploadImage = uploadImageBeanList.get(i);
            // Only entries with status -1 are left out and every other status is copied, so the
            // confirm dialog's path drops just the failed images.
            if (uploadImage.getUploadStatus() == -1) {
                continue;
            }
            // The third field is the order among sent images as text. For example, the third
            // sent image gets "2"; failed uploads are left out.
            StoryDataBean StoryBean = new StoryDataBean(uploadImage.getAttach_id() + "", uploadImage.getRemark(), order + "");
            order++;
            uploadStoryList.add(StoryBean);
        }
    }


    private void showDialogIsUpload() {
        // Reached only when isUploadSuccess met a failed entry before any uploading one;
        // "continue" publishes without the failed images, and cancel does nothing.
        builder.setMessage("图片列表中存在上传的失败的图片,继续发布图片将会丢失，是否继续.", 15);
        builder.setTitle(null, 0);
        builder.setPositiveButton("继续", new
                DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                pushStory();
            }
        });
        builder.setNegativeButton("取消", new
                DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
    }

    private int isUploadSuccess() {
        // Returns at the first entry with status 1 or -1, so order decides: statuses 2, 1, -1 give
        // 1. Other statuses such as 0 are passed over, and an empty list gives 2.
        int isUpload = 2;//   1 有上传中    2全部上传成功  -1失败
        int uploadImageBeanListSize = uploadImageBeanList.size();
        for (int i1 = 0; i1 < uploadImageBeanListSize; i1++) {
            UploadImageBean uploadImageBean = uploadImageBeanList.get(i1);
            if (uploadImageBean.getUploadStatus() != 2) {
                if (uploadImageBean.getUploadStatus() == 1) {
                    isUpload = 1;
                    break;
                } else if (uploadImageBean.getUploadStatus() == -1) {
                    isUpload = -1;
                    break;
                }

            }
        }

        return isUpload;
    }


    private boolean isOneSuccess() {
        boolean isUpload = false;
        int uploadImageBeanListSize = uploadImageBeanList.size();
        for (int i = 0; i < uploadImageBeanListSize; i++) {
            UploadImageBean uploadImageBean = uploadImageBeanList.get(i);
            if (uploadImageBean.getUploadStatus() == 2) {
                isUpload = true;
                break;
            }
        }
        return isUpload;
    }


    /**
     * True only for a non-empty string made wholly of whitespace, so "  " gives true while "" and
     * " a" give false.
     */
    public static boolean stringFilter(String str) throws PatternSyntaxException {
        // 是否全为空白字符
        String regEx = "^\\s+$";
        return str.matches(regEx);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, matching the registration at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }
}
