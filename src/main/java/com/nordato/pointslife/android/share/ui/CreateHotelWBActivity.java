/*
 * Composes and publishes a hotel share post: text with optional images or one video, a location
 * and hotel scores. For types 16 and 17 it instead comments on or forwards an existing weibo.
 * onCreate wires the views, the image grid adapter, the intent or draft data, the mode switch and
 * the preselected images in that order, because each step uses state the one before it sets.
 * Submitting first validates the text. Comments and forwards then run on a plain thread, while a
 * publish runs on a Worker looper whose CreateHandler sends images through RequestCreateShare,
 * video to ServiceUploadWeibo, or text through ApiStatuses, with results returning on the main
 * thread through mainhandler and WeiboCreateHandler. finish() is intercepted: unless
 * isFinishCurrentWeibo is set it builds a ModelDraft and asks whether to save it, and static
 * fields such as staticVideoPath, staticTime and MEDIA_TAG outlive the instance, of which finish
 * clears the first two.
 */
package com.nordato.pointslife.android.share.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.eventBus.bean.DeleteImgFromPhoto;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.android.share.adapter.ShareImageAdapter;
import com.nordato.pointslife.android.share.bean.HotelListBean;
import com.nordato.pointslife.android.weibo.AtTopicActivity;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.api.ApiStatuses;
import com.nordato.pointslife.commonutils.ImageUtils;
import com.nordato.pointslife.concurrent.Worker;
import com.nordato.pointslife.modle.Comment;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.db.SQLHelperWeiboDraft;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowLocation;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.GetLocalImagePath;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.android.user.ActivityAtUserSelect;
import com.nordato.pointslife.t4.android.video.ActivityVideoDetail;
import com.nordato.pointslife.t4.android.video.MediaRecorderActivity;
import com.nordato.pointslife.t4.android.weibo.AttachIDBean;
import com.nordato.pointslife.t4.android.weibo.RequestCreateShare;
import com.nordato.pointslife.t4.android.weibo.ShareDraftBean;
import com.nordato.pointslife.t4.component.ListFaceView;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.UpdateException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ModelBackMessage;
import com.nordato.pointslife.t4.model.ModelDraft;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.service.ServiceUploadWeibo;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.unit.Compress;
import com.nordato.pointslife.unit.FormFile;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.unit.WordCount;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.tschat.map.ActivityGetMyLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.nereo.multi_image_selector.bean.Image;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 分享内容，文章分享
 */
public class CreateHotelWBActivity extends QuaretoAbscractActivity implements View.OnClickListener,
        PopupWindowLocation.OnLocationClickListener {

    private static final String TAG = "CreateHotelWBActivity";
    /**
     * Non-null only when the intent carries "channel_id"; in that case a successful publish shows
     * the review message in mainhandler instead of the plain success message.
     */
    private String FLAG = null;
    /**
     * Filled from the location picker result. The text publish sends coordinates only when both
     * are non-zero and an address tag is present, so 0 doubles as "no location".
     */
    private double latitude = 0;
    private double longitude = 0;
    public static String staticFrom;
    private ShareImageAdapter imageAdapter;
    private EditText et_content;
    private ImageView img_face;
    private TextView tv_submit;
    private ImageView tv_cancel;

    /**
     * Index of the target weibo in the caller's list, read with a default of -1 and handed back
     * unchanged in the result intent of a comment or forward.
     */
    private int position;
    private ModelWeibo weibo;
    /**
     * Sent as the weibo type on a text publish and stored in a saved draft. It comes either from
     * the draft or from the int "channel_id" extra.
     */
    private String channel_category_id;
    /**
     * Main-thread handler for the comment and forward results and for the camera, picker and
     * empty-text messages; see WeiboCreateHandler for each message code.
     */
    private WeiboCreateHandler mHandler;
    @SuppressWarnings("deprecation")
    private PopUpWindowAlertDialog.Builder builder;

    private ImageView img_camera;
    private ImageView img_video;
    private ImageView img_at;
    private ImageView img_topic;
    private ImageView preview;
    private FrameLayout videoPreview;
    private ImageView img_fill_1, img_fill_2;
    private LinearLayout ll_content;
    private LoadingView loadingView;
    private SmallDialog smallDialog;
    private ListFaceView tFaceView;
    private GridView noScrollgridview;
    private HorizontalScrollView imageHs;
    private TextView tv_create_title;
    private TextView tv_mark;

    private SelectImageListener listener_selectImage;
    private WordCount mWordCount;
    private TextView tv_get_my_location;
    private PopupWindowLocation popupWindowLocation;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult;
     * HOTEL_GRADLE belongs to the hotel scoring screen.
     */
    private static final int AT_REQUEST_CODE = 3;
    private static final int TOPIC_REQUEST_CODE = 4;
    private static final int GET_LOCATION = 5;
    private static final int HOTEL_GRADLE = 6;
    // 转发和评论使用到的参数

    private int type;
    /**
     * Single-bit values that are combined in MEDIA_TAG and tested with &, so they must stay
     * distinct powers of two.
     */
    private static final int HAS_IMAGE = 1;
    private static final int HAS_VIDEO = 2;

    Intent intent;
    /**
     * thread and handler are static and replaced on every publish: each submit makes a new Worker
     * and a CreateHandler on its looper, and that looper quits after handling one message.
     */
    private static Worker thread;
    private static CreateHandler handler;
    /**
     * Static, so the image or video choice carries over to the next instance until setMedia is
     * called again. setMedia replaces the value rather than adding bits to it.
     */
    private static int MEDIA_TAG = 0;
    public static FormFile[] imageList;
    /**
     * Path of the recorded video. Any non-empty value makes onResume show the preview and switch
     * to video mode; finish sets it to "" and a successful send sets it to null.
     */
    public static String staticVideoPath = "";
    /**
     * Time in milliseconds. The publish sends it divided by 1000 as the weibo timeline when it is
     * non-null and non-zero, and finish clears it.
     */
    public static Long staticTime;
    /**
     * Draft being edited, either passed in with the "draft" extra or built by checkDraftState on
     * leaving with content. An id of -1 marks a draft with no stored row.
     */
    public ModelDraft md_draft;
    /**
     * Scratch list of local image paths, rebuilt from uploadImageBeanList each time the camera
     * button opens the image popup.
     */
    private ArrayList<String> uploadImagePathList = new ArrayList<String>();
    /**
     * Hotel being reviewed. createShare calls getId on it, so an image publish needs it non-null;
     * restoring a draft replaces it with the draft's hotel.
     */
    private HotelListBean.HotelBean mCurrentHotelBean;

    /**
     * Total score as text from the scoring screen. It is parsed with Float.valueOf to pick the
     * label, so it must hold a number such as "4.5".
     */
    private String hotel_total_grade;
    /**
     * Sub-scores start at 0, are sent to the scoring screen and read back from it, and become -1
     * when its result lacks them.
     */
    private int hotel_zaocan_grade = 0;
    private int hotel_xingzheng_grade = 0;
    private int hotel_shengtao_grade = 0;

    @Override
    public String getTitleCenter() {
        return null;
    }

    /**
     * The order matters: initPicviews needs listener_selectImage from initView, initIntentData
     * uses imageAdapter to re-upload draft images, and initData switches on the type that
     * initIntentData reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        setBottomClick();
        initPicviews();
        initIntentData();
        initData();
        initImageView();
        // Registered last and unregistered in onDestroy, so onUserEvent runs only while this
        // screen exists.
        EventBus.getDefault().register(this);
    }
    /**
     * Does nothing without a hotel. Otherwise it passes the hotel and the current sub-scores so
     * the scoring screen starts from them, and the answer returns as HOTEL_GRADLE.
     */
    private void startHotelMarkActivity(){
        if(mCurrentHotelBean != null) {
            Intent it = new Intent(CreateHotelWBActivity.this, HotelMarkActivity.class);
            it.putExtra("hotel_bean_data", mCurrentHotelBean);
            it.putExtra("hotel_score_zaocan",hotel_zaocan_grade);
            it.putExtra("hotel_score_xingzheng",hotel_xingzheng_grade);
            it.putExtra("hotel_score_shentao",hotel_shengtao_grade);
            startActivityForResult(it, HOTEL_GRADLE);
        }
    }

    /**
     * EventBus delivers this on the main thread. It removes the bean at the reported index; -1
     * means nothing to remove, and an index out of range throws inside the try and is only
     * printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DeleteImgFromPhoto mDeleteImgFromPhoto) {
        try {
            int posotion = mDeleteImgFromPhoto.getPosotion();
            if(posotion != -1) {
                uploadImageBeanList.remove(posotion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the tag in the static MEDIA_TAG, then updates the camera and video buttons through
     * changeForStatus.
     */
    private void setMedia(int tag) {
        MEDIA_TAG = tag;
        changeForStatus(MEDIA_TAG);
    }

    /**
     * The tag is a bit set. Bit 1 (HAS_IMAGE) hides the video button, and bit 2 (HAS_VIDEO) hides
     * the camera button. Bit 1 wins when both are set, so tag 3 hides only video, and tag 0 shows
     * both buttons.
     */
    private void changeForStatus(int tag) {
        int isCameraShow = View.VISIBLE;
        int isVideoShow = View.VISIBLE;
        if ((tag & HAS_IMAGE) != 0) {
            isVideoShow = View.GONE;
        } else if ((tag & HAS_VIDEO) != 0) {
            isCameraShow = View.GONE;
        }
        img_camera.setVisibility(isCameraShow);
        img_video.setVisibility(isVideoShow);
    }

    /**
     * Reads the mode, the hotel and either a draft or the comment or forward target. A draft's
     * content is plain text for video drafts and ShareDraftBean JSON otherwise, mirroring
     * resetDraftData, so both methods must change together.
     */
    private void initIntentData() {
        intent = getIntent();
        type = intent.getIntExtra("type", -1);
        mCurrentHotelBean = (HotelListBean.HotelBean) intent.getSerializableExtra("hotel_bean_data");
        if(mCurrentHotelBean != null){
            tv_create_title.setText(mCurrentHotelBean.getName());
        }
        // Opens the scoring screen right away whenever the intent carries a hotel.
        startHotelMarkActivity();
        if (intent.hasExtra("draft")) {
            md_draft = (ModelDraft) intent.getSerializableExtra("draft");
            // A video draft keeps only its text and video path; the path becomes the static
            // preview path that onResume then shows.
            if (md_draft.isHasVideo()) {
                setMedia(HAS_VIDEO);
                staticVideoPath = "" + md_draft.getVideoPath();
                if (!StringUtil.isEmpty(md_draft.getContent())) {
                    et_content.setText(UnitSociax.showContentLintView(this, md_draft.getContent()));
                    et_content.setSelection(md_draft.getContent().length());
                }
            } else {
                if (md_draft.isHasImage()) {
                    setMedia(HAS_IMAGE);
                    // Restores hotel, scores, text and image beans from the JSON; the hotel from
                    // the draft overrides the one taken from the intent.
                    shareDraftBean = gson.fromJson(md_draft.getContent(), ShareDraftBean.class);
                    mCurrentHotelBean = shareDraftBean.getShareHotel();
                    hotel_total_grade = shareDraftBean.getTotal_score();
                    hotel_zaocan_grade = shareDraftBean.getBreakfast_score();
                    hotel_xingzheng_grade = shareDraftBean.getExecutive_score();
                    hotel_shengtao_grade = shareDraftBean.getSuite_score();
                    if(mCurrentHotelBean != null){
                        tv_create_title.setText(mCurrentHotelBean.getName());
                    }
                    uploadImageBeanList.addAll(shareDraftBean.getUploadImageBeanList());
                    // Beans whose status is not 2 are uploaded again under their saved UUID, while
                    // beans already at 2 are not sent again.
                    for (int i = 0; i < uploadImageBeanList.size(); i++) {
                        UploadImageBean uploadImageBean = uploadImageBeanList.get(i);
                        if (uploadImageBean.getUploadStatus() != 2) {
                            imageAdapter.uploadImage(uploadImageBean.getImageUrl(), uploadImageBean.getUUID());
                        }
                    }

                    staticVideoPath = "" + md_draft.getVideoPath();
                    if (!StringUtil.isEmpty(shareDraftBean.getShareContnet())) {
                        et_content.setText(UnitSociax.showContentLintView(this, shareDraftBean.getShareContnet()));
                        et_content.setSelection(shareDraftBean.getShareContnet().length());
                    }

                } else {
                    shareDraftBean = gson.fromJson(md_draft.getContent(), ShareDraftBean.class);
                    mCurrentHotelBean = shareDraftBean.getShareHotel();
                    hotel_total_grade = shareDraftBean.getTotal_score();
                    hotel_zaocan_grade = shareDraftBean.getBreakfast_score();
                    hotel_xingzheng_grade = shareDraftBean.getExecutive_score();
                    hotel_shengtao_grade = shareDraftBean.getSuite_score();
                    if(mCurrentHotelBean != null){
                        tv_create_title.setText(mCurrentHotelBean.getName());
                    }
                    if (!StringUtil.isEmpty(shareDraftBean.getShareContnet())) {
                        et_content.setText(UnitSociax.showContentLintView(this, shareDraftBean.getShareContnet()));
                        et_content.setSelection(shareDraftBean.getShareContnet().length());
                    }
                }
            }
            // 草稿可能没有评分
            if (hotel_total_grade == null || Float.valueOf(hotel_total_grade) <= 0f) {
                // A missing or non-positive total shows the prompt to rate the hotel; for example
                // "0" gives the prompt, while "4.5" gives the score label followed by 4.5.
                tv_mark.setText("给酒店评分");
            }else {
                tv_mark.setText("酒店评分 " + hotel_total_grade);
            }
            if (md_draft.getChannel_id() != null) {
                channel_category_id = md_draft.getChannel_id();
            }
        } else {
            // 获取评论和转发相关的内容
            weibo = (ModelWeibo) intent.getSerializableExtra("weibo");
            position = intent.getIntExtra("position", -1);
            // FLAG is read only in this branch. The int extra becomes a string, so a channel_id of
            // 12 is stored as "12".
            if (getIntent().hasExtra("channel_id")) {
                channel_category_id = String.valueOf(getIntent().getIntExtra("channel_id", -1));
                FLAG = getIntent().getStringExtra("FLAG");
            }
        }
    }

    /**
     * Runs on returning from the recorder or from any other screen, so a video path recorded
     * meanwhile shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetVideo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_create_hotel_wb;
    }

    /**
     * A null or empty path leaves the screen unchanged. Otherwise it shows a 260 by 260 thumbnail,
     * hides the image strip, enables submit, and forces publish type 23 and video mode.
     */
    private void resetVideo() {
        if (staticVideoPath != null && !staticVideoPath.equals("")) {
            preview.setImageBitmap(getVideoThumbnail(staticVideoPath, 260, 260, 2));
            preview.setVisibility(View.VISIBLE);
            videoPreview.setVisibility(View.VISIBLE);
            imageHs.setVisibility(View.GONE);
            tv_submit.setEnabled(true);
            type = 23;
            setMedia(HAS_VIDEO);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Looks up the views and attaches their listeners. It also creates listener_selectImage, which
     * initPicviews passes to the adapter, and the location popup anchored on the content root.
     */
    private void initView() {
        smallDialog = new SmallDialog(this, "请稍候...");
        // Built on the main thread with the default constructor, so its messages are handled on
        // the main looper.
        mHandler = new WeiboCreateHandler();
        tv_cancel = (ImageView) findViewById(R.id.tv_create_cancel);
        tv_submit = (TextView) findViewById(R.id.tv_create_submit);
        tv_get_my_location = (TextView) findViewById(R.id.tv_get_my_location);
        tv_get_my_location.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_send_content);
        img_camera = (ImageView) findViewById(R.id.img_camera);
        img_video = (ImageView) findViewById(R.id.img_video);
        img_at = (ImageView) findViewById(R.id.img_at);
        img_topic = (ImageView) findViewById(R.id.img_topic);
        img_face = (ImageView) findViewById(R.id.img_face);
        img_fill_1 = (ImageView) findViewById(R.id.img_fill_layout_1);
        img_fill_2 = (ImageView) findViewById(R.id.img_fill_layout_2);
        preview = (ImageView) findViewById(R.id.iv_video_pre);
        videoPreview = (FrameLayout) findViewById(R.id.fl_video_pre);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        tFaceView = (ListFaceView) findViewById(R.id.face_view);

        tv_mark = (TextView) findViewById(R.id.tv_mark);
        tv_create_title = (TextView) findViewById(R.id.tv_create_title);

        // Keeps the text on a single line and re-enables submit after any edit.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Walks backwards replacing each newline with a space. The replacement has the
                // same length, so indices stay valid; "a\nb" becomes "a b". Editing inside
                // afterTextChanged calls the watcher again, and that pass finds no newline.
                for (int i = editable.length(); i > 0; i--) {
                    if (editable.subSequence(i - 1, i).toString().equals("\n")) {
                        editable.replace(i - 1, i, " ");
                    }
                }
                // Any edit turns submit back on, including edits made after a send had disabled
                // it.
                if (!tv_submit.isEnabled()) {
                    tv_submit.setEnabled(true);
                }
            }

        });

        setInputLimit();
        et_content.clearFocus();


        // Must exist before initPicviews hands it to ShareImageAdapter, which is why initView runs
        // first in onCreate.
        if (listener_selectImage == null) {
            listener_selectImage = new SelectImageListener(CreateHotelWBActivity.this);
        }
        tFaceView.setFaceAdapter(mFaceAdapter);

        // Shown by the location button once an address is set, offering to re-locate or to remove
        // it.
        popupWindowLocation = new PopupWindowLocation(this, findViewById(android.R.id.content));
        popupWindowLocation.setListener(this);
    }

    /**
     * Images preselected by the caller under "select_service_result" start uploading, each under a
     * fresh UUID, and are added as beans with width and height as strings. Without the extra the
     * grid stays empty.
     */
    private void initImageView() {
        List<Image> imagelist = (List<Image>) getIntent().getSerializableExtra("select_service_result");
        if (imagelist != null) {
            setMedia(HAS_IMAGE);
            smallDialog.show();
            int imagelistSize = imagelist.size();
            for (int i = 0; i < imagelistSize; i++) {
                Image imageBean = imagelist.get(i);
                String imgurl = imageBean.getPath();
                // The same UUID is handed to the adapter's upload and stored in the bean.
                String uuid = UUID.randomUUID().toString();
                imageAdapter.uploadImage(imgurl, uuid);
                uploadImageBeanList.add(new UploadImageBean(0, 0, -1, "", imgurl, uuid,
                        "" + imageBean.getWidth(), "" + imageBean.getHeight()));
            }
            imageAdapter.notifyDataSetChanged();
            smallDialog.dismiss();
        }
    }

    /**
     * The adapter is built over uploadImageBeanList, the list the rest of this class adds to and
     * removes from.
     */
    private void initPicviews() {
        imageHs = (HorizontalScrollView) findViewById(R.id.imageHoriScroll);
        noScrollgridview = (GridView) findViewById(R.id.gv_preview);
        imageAdapter = new ShareImageAdapter(this, noScrollgridview, uploadImageBeanList, listener_selectImage);
        noScrollgridview.setAdapter(imageAdapter);
    }

    private void setBottomClick() {
        tv_cancel.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        img_video.setOnClickListener(this);
        img_at.setOnClickListener(this);
        img_topic.setOnClickListener(this);
        img_face.setOnClickListener(this);
        et_content.setOnClickListener(this);
        videoPreview.setOnClickListener(this);
        tv_mark.setOnClickListener(this);
    }

    /**
     * Adjusts the toolbar to the mode. 16 and 17 hide the media buttons and image strip, 23 and
     * 179 show them, 24 and 26 open the camera or picker through mHandler and then behave as 23,
     * and 25 opens the recorder.
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        builder = new PopUpWindowAlertDialog.Builder(this);
        switch (type) {
            case 16:
                img_camera.setVisibility(View.GONE);
                img_video.setVisibility(View.GONE);
                img_fill_1.setVisibility(View.INVISIBLE);
                img_fill_2.setVisibility(View.INVISIBLE);
                imageHs.setVisibility(View.GONE);
                break;
            case 17:// 转发
                img_camera.setVisibility(View.GONE);
                img_video.setVisibility(View.GONE);
                img_fill_1.setVisibility(View.INVISIBLE);
                img_fill_2.setVisibility(View.INVISIBLE);
                imageHs.setVisibility(View.GONE);
                et_content.setHint("转发分享");
                et_content.setHintTextColor(getResources().getColor(R.color.edit_hint));
                // Places the cursor at the end of the trimmed text.
                String contentStr = et_content.getText().toString().trim();
                if (contentStr != null) {
                    et_content.setSelection(contentStr.length());
                }
                break;
            case 23:
                img_camera.setVisibility(View.VISIBLE);
                img_video.setVisibility(View.VISIBLE);
                img_fill_1.setVisibility(View.GONE);
                img_fill_2.setVisibility(View.GONE);
                // A "topic" extra is inserted wrapped in hashes, so "travel" becomes "#travel#",
                // with the cursor placed after it.
                if (getIntent().hasExtra("topic")) {
                    et_content.append("#" + getIntent().getStringExtra("topic") + "#");
                    et_content.setSelection(et_content.getText().toString().trim().length());
                }
                et_content.requestFocus();
                break;
            case 24:// 调用直接拍照
                // Message 0 is queued on the main looper and handled after onCreate returns,
                // opening the camera through listener_selectImage.
                mHandler.sendEmptyMessage(0);
                type = 23;
                break;
            case 25:// 调用直接拍视频

                // The click starts the recorder and itself sets type to 23.
                onClick(img_video);
                break;
            case 26:// 调用直接从相册里选取图片
                type = 23;
                // Message 1 opens the multi-image picker, whose result arrives as REQUEST_PICK.
                mHandler.sendEmptyMessage(1);
                break;
            case 179:
                img_camera.setVisibility(View.VISIBLE);
                img_video.setVisibility(View.VISIBLE);
                img_fill_1.setVisibility(View.GONE);
                img_fill_2.setVisibility(View.GONE);
                // Type 179 relies on md_draft, which initIntentData sets from the "draft" extra
                // before initData runs. Only a video draft keeps its text as plain content; the
                // others hold JSON, whose text initIntentData has already restored.
                if (md_draft.isHasVideo()) {
                    et_content.setText(md_draft.getContent());
                }
                et_content.setSelection(et_content.getText().toString().trim().length());
                break;
            default:
                break;
        }
    }

    /**
     * WordCount watches the input as a second TextWatcher and updates the counter view. The
     * counter first shows the maximum, then is overwritten with 10000 minus the current length, so
     * empty text shows 10000.
     */
    private void setInputLimit() {
        final TextView overWordCount = (TextView) findViewById(R.id.overWordCount);
        mWordCount = new WordCount(et_content, overWordCount);
        overWordCount.setText("" + mWordCount.getMaxCount());
        et_content.addTextChangedListener(mWordCount);
        int num = 10000 - et_content.length();
        overWordCount.setText("" + num);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.weibo_create, menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_create_cancel:
                SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), et_content);
                finish();
                Anim.exit(this);
                break;
            case R.id.tv_create_submit:
                // Disabled before submitWeibo so that a second tap cannot start another send. The
                // empty and length checks and the send results turn it back on.
                tv_submit.setEnabled(false);
                submitWeibo();
                SociaxUIUtils.hideSoftKeyboard(CreateHotelWBActivity.this, et_content);
                if (tFaceView.getVisibility() == View.VISIBLE) {
                    tFaceView.setVisibility(View.GONE);
                    img_face.setImageResource(R.drawable.face_bar);
                }
                break;
            case R.id.et_send_content:
                if (tFaceView.getVisibility() == View.VISIBLE) {
                    tFaceView.setVisibility(View.GONE);
                    img_face.setImageResource(R.drawable.face_bar);
                    SociaxUIUtils.showSoftKeyborad(CreateHotelWBActivity.this, et_content);
                }
                break;
            case R.id.fl_video_pre:
                Intent videoIntent = new Intent(this, ActivityVideoDetail.class);
                videoIntent.putExtra("url", staticVideoPath);
                startActivity(videoIntent);
                break;
            case R.id.tv_get_my_location:
                // The tag holds the chosen address. A null tag opens the location picker;
                // otherwise the popup offers re-locating or removing it.
                if (view.getTag() == null) {
                    startActivityForResult(new Intent(this, ActivityGetMyLocation.class), GET_LOCATION);
                } else {
                    popupWindowLocation.show();
                }
                break;
            case R.id.img_camera:
                // Refreshes the path list so the image popup receives the images already chosen.
                setUploadImageArrayList();
                new PopupWindowSelectImage(CreateHotelWBActivity.this, noScrollgridview, listener_selectImage,
                        uploadImagePathList, true, false);
                SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), et_content);
                break;
            case R.id.img_video:
                Intent intentVideo = new Intent(this, MediaRecorderActivity.class);
                intentVideo.putExtra("mode_type", modeType);
                startActivity(intentVideo);
                // Type becomes 23 as soon as the recorder opens, so the next submit goes through
                // the publish worker.
                type = 23;
                Anim.in(this);
                break;
            case R.id.img_at:
                Intent intent = new Intent(this, ActivityAtUserSelect.class);
                startActivityForResult(intent, AT_REQUEST_CODE);
                break;
            case R.id.img_topic:
                Intent topicIntent = new Intent(this, AtTopicActivity.class);
                startActivityForResult(topicIntent, TOPIC_REQUEST_CODE);
                break;
            case R.id.img_face:
                if (tFaceView.getVisibility() == View.GONE) {
                    SociaxUIUtils.hideSoftKeyboard(CreateHotelWBActivity.this, et_content);
                    tFaceView.setVisibility(View.VISIBLE);
                    img_face.setImageResource(R.drawable.key_bar);
                } else if (tFaceView.getVisibility() == View.VISIBLE) {
                    tFaceView.setVisibility(View.GONE);
                    img_face.setImageResource(R.drawable.face_bar);
                    SociaxUIUtils.showSoftKeyborad(CreateHotelWBActivity.this, et_content);
                }
                break;
            // Reopens the scoring screen with the current scores.
            case R.id.tv_mark:
                startHotelMarkActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Copies each bean's image URL in list order, dropping what the list held before.
     */
    private void setUploadImageArrayList() {
        uploadImagePathList.clear();
        int size = uploadImageBeanList.size();
        for (int i = 0; i < size; i++) {
            uploadImagePathList.add(uploadImageBeanList.get(i).getImageUrl());
        }
    }

    /**
     * Sends the "notify_weibo" broadcast after a successful text publish.
     */
    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction("notify_weibo");
        sendBroadcast(intent);
    }

    /**
     * Called from the location popup to pick a new location.
     */
    @Override
    public void onReLocationClick() {
        startActivityForResult(new Intent(this, ActivityGetMyLocation.class), GET_LOCATION);
    }

    /**
     * Clears the tag and restores the default label. The coordinates remain, but the text publish
     * ignores them once the tag is null.
     */
    @Override
    public void onDelLocationClick() {
        if (tv_get_my_location.getTag() != null) {
            tv_get_my_location.setTag(null);
            tv_get_my_location.setText(getResources().getText(R.string.show_current_location));
        }
    }

    /**
     * Only RESULT_OK results enter the switch; request 169 is handled after it whatever the result
     * code.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AT_REQUEST_CODE:// at
                    if (data != null) {
                        // Appends "@name " with a trailing space and moves the cursor to the end.
                        et_content.append("@" + data.getStringExtra("at_name") + " ");
                    }
                    et_content.setSelection(et_content.length());
                    break;
                case TOPIC_REQUEST_CODE:// topic
                    if (data != null) {
                        // The topic length plus the current length must not exceed 10000; with
                        // 9995 characters typed, a 6-character topic is refused.
                        if (data.getStringExtra("recent_topic").toString().length() + et_content.length() > 10000) {
                            Toast.makeText(getApplicationContext(), "已超过10000，请重新加入话题", Toast.LENGTH_SHORT).show();
                        } else {
                            et_content.getText().append("#" + data.getStringExtra("recent_topic").toString() + "# ");
                            et_content.setSelection(et_content.length());
                        }
                    }
                    break;
                case GET_LOCATION:// my location
                    // Coordinates default to 0 when missing, and the address is stored in both
                    // text and tag only when it is non-empty.
                    String address = data.getStringExtra("address");
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    if (address != null && !address.equals("")) {
                        tv_get_my_location.setText(address);
                        tv_get_my_location.setTag(address);
                    }
                    break;
                case HOTEL_GRADLE:
                    // The returned values replace the current scores, and the label is then chosen
                    // as at startup.
                    hotel_total_grade = data.getStringExtra("hotel_mark_score");
                    hotel_zaocan_grade = data.getIntExtra("hotel_score_zaocan", -1);
                    hotel_xingzheng_grade = data.getIntExtra("hotel_score_xingzheng", -1);
                    hotel_shengtao_grade = data.getIntExtra("hotel_score_shentao", -1);
                    if (Float.valueOf(hotel_total_grade) <= 0f) {
                        tv_mark.setText("给酒店评分");
                    }else {
                        tv_mark.setText("酒店评分 " + hotel_total_grade);
                    }
                    break;
                // For REQUEST_CAMERA, the camera result path is held by the select-image listener. An
                // image is added only if the file exists, and its size is read from the file.
                case SelectImageListener.REQUEST_CAMERA:
                    String path = listener_selectImage.getImagePath();
                    File file = path != null ? new File(path) : null;
                    if (path != null && file.exists()) {
                        try {
                            setMedia(HAS_IMAGE);
                            int[] widthHeight = ImageUtils.getImageOriginalInfo(path);
                            String uuid = UUID.randomUUID().toString();
                            imageAdapter.uploadImage(path, uuid);
                            uploadImageBeanList.add(new UploadImageBean(0, 0, -1, "", path, uuid,
                                    widthHeight[0] + "", widthHeight[1] + ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    imageAdapter.notifyDataSetChanged();
                    break;
                case PopupWindowSelectImage.REQUEST_PICK:
                    // Same steps as initImageView, reading the images from the result intent
                    // instead of the launching intent.
                    List<Image> imagelist = (List<Image>) data.getSerializableExtra("select_service_result");
                    if (imagelist != null) {
                        setMedia(HAS_IMAGE);
                        smallDialog.show();
                        int imagelistSize = imagelist.size();
                        for (int i = 0; i < imagelistSize; i++) {
                            Image imageBean = imagelist.get(i);
                            String imgurl = imageBean.getPath();
                            String uuid = UUID.randomUUID().toString();
                            imageAdapter.uploadImage(imgurl, uuid);
                            uploadImageBeanList.add(new UploadImageBean(0, 0, -1, "", imgurl, uuid,
                                    imageBean.getWidth() + "", imageBean.getHeight() + ""));
                        }
                        imageAdapter.notifyDataSetChanged();
                        smallDialog.dismiss();
                    }
                    break;
                default:
            }
        }
        // Refreshes the image grid.
        if (requestCode == 169) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A change to landscape is passed to super marked as portrait; a change to portrait is only
     * logged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("UserInfoActivity", "onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("UserInfoActivity", "横屏");
            Configuration orientationConfig = newConfig;
            orientationConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(orientationConfig);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("UserInfoActivity", "竖屏");
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Resolves the picked URI to a path and decodes it compressed; only a decoded bitmap records
     * the path in listener_selectImage. An Exception shows a toast, an Error reaches the outer
     * catch, and both return null.
     */
    private Bitmap checkImage(Intent data) {
        Bitmap bitmap = null;
        try {
            try {
                Uri originalUri = data.getData();
                String path = GetLocalImagePath.getPath(getApplicationContext(), originalUri);
                bitmap = Compress.compressPicToBitmap(new File(path));
                if (bitmap != null) {
                    listener_selectImage.setImagePath(path);
                }
            } catch (Exception e) {
                Toast.makeText(CreateHotelWBActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
                Log.e("checkImage", e.getMessage());
            }
        } catch (Throwable e) {
        }
        return bitmap;
    }

    /**
     * Shown for an empty comment and, through mHandler message -1, for a text publish with nothing
     * to send.
     */
    private void showErrorDialog() {
        new AlertDialog.Builder(CreateHotelWBActivity.this).setMessage("输入的内容不能为空")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Branches by type: 16 and 17 post on a plain Thread and report to mHandler with what 16 or
     * 17, while 23, 24, 25 and 179 publish through a Worker. With the network off it dismisses the
     * dialog, shows a toast and returns.
     */
    private void submitWeibo() {
        if (!UnitSociax.isNetWorkON(this)) {
            smallDialog.dismiss();
            ToastUtils.showLongToast("请检查网络设置");
            return;
        }
        String content = et_content.getText().toString().trim();
        // A comment needs non-empty text of at most 10000 characters.
        if (type == 16) {
            // 评论
            isFinishCurrentWeibo = true;
            if (content.length() == 0) {
                smallDialog.dismiss();
                showErrorDialog();
                tv_submit.setEnabled(true);
            } else if (et_content.getText().toString().trim().length() > 10000) {
                smallDialog.dismiss();
                ToastUtils.showToast(this, R.string.word_limit);
                tv_submit.setEnabled(true);
            } else {
                loadingView.show(ll_content);
                final Comment comment = new Comment();
                comment.setContent(content);
                comment.setStatus(weibo);
                comment.setUname(Quareto.getMy().getUserName());
                // The comment is put at the head of the weibo's list and the count raised before
                // the request, so the weibo returned to the caller on success already includes it.
                weibo.getComments().add(0, comment);
                weibo.setCommentCount(weibo.getCommentCount() + 1);
                final Object[] obj = {weibo, position};
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = mHandler.obtainMessage();
                        try {
                            // what is set before the request. If the request throws, arg1 stays 0,
                            // and WeiboCreateHandler treats anything but 1 as a failure.
                            msg.what = 16;
                            msg.obj = obj;
                            msg.arg1 = new Api.StatusesApi().comment(comment);
                        } catch (VerifyErrorException e) {
                            e.printStackTrace();
                        } catch (ApiException e) {
                            e.printStackTrace();
                        } catch (UpdateException e) {
                            e.printStackTrace();
                        } catch (DataInvalidException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }
        } else if (type == 17) {
            // 转发
            isFinishCurrentWeibo = true;
            // A forward accepts empty text, checking only the 10000 limit.
            if (et_content.getText().toString().trim().length() > 10000) {
                smallDialog.dismiss();
                ToastUtils.showToast(this, R.string.word_limit);
                tv_submit.setEnabled(true);
            } else {
                if (content.length() == 0) {
                    // Empty forward text is replaced by a default forward message.
                    content = "转发分享";
                }
                final Comment comment = new Comment();
                comment.setContent(content);
                comment.setStatus(weibo);
                comment.setUname(Quareto.getMy().getUserName());
                weibo.getComments().add(0, comment);
                weibo.setCommentCount(weibo.getCommentCount() + 1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ApiStatuses api = new Api.StatusesApi();
                        Message msg = mHandler.obtainMessage();
                        try {
                            // msg.what is set only after transpond returns. If it throws, the
                            // catch sets it, so that the handler reports the forward as failed.
                            ModelBackMessage backMsg = api.transpond(comment);
                            Object[] transObj = {weibo, position, backMsg.getWeiboId()};
                            msg.what = 17;
                            msg.obj = transObj;
                            msg.arg1 = backMsg.getStatus();
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.what = 17;
                        }
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }
        }
        // Publishing types; initData has already turned 24 and 26 into 23, and the recorder click
        // does the same for 25.
        if (type == 23 || type == 24 || type == 25 || type == 179) {
            if (et_content.getText().toString().trim().length() > 10000) {
                smallDialog.dismiss();
                ToastUtils.showToast("输入的字数超过限制");
                tv_submit.setEnabled(true);
            } else {
                // 在工作线程中发布
                Quareto app = (Quareto) getApplicationContext();
                // A new looper thread per submit; the empty message makes CreateHandler run once
                // on it.
                thread = new Worker(app, "Publish data");
                handler = new CreateHandler(thread.getLooper(), this);
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Set on the worker before createShare reads it; holds the text after the default captions are
     * applied.
     */
    private String editContent;
    /**
     * Created during field initialisation on the main thread, so checkSendResult can post to it
     * from the worker.
     */
    private Handler mainhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (msg.arg1 == -1) {
                        ToastUtils.showLongToast("发布失败！");
                    } else {
                        // With FLAG set the success message says the post shows after review.
                        if (FLAG != null) {
                            ToastUtils.showLongToast("审核后显示！");
                        } else {
                            ToastUtils.showLongToast("发布成功！");
                        }
                        sendBroadCast();
                    }
                    break;
                // What 101 carries a ModelWeibo in obj; it starts ServiceUploadWeibo in image mode
                // and closes the screen.
                case 101:
                    smallDialog.dismiss();
                    ModelWeibo uploadWeibo = (ModelWeibo) msg.obj;
                    Intent intent = new Intent(CreateHotelWBActivity.this, ServiceUploadWeibo.class);
                    intent.putExtra("weibo", uploadWeibo);
                    intent.putExtra("type", "image");
                    intent.putExtra("tips", "正在上传图片...");
                    startService(intent);
                    finish();
                    Anim.exit(CreateHotelWBActivity.this);
                    break;
                default:

                    break;
            }
        }

    };

    /**
     * Runs on the Worker's looper thread. It deletes a stored draft, applies default captions,
     * then publishes images, video or text according to what is attached; images take precedence
     * over video.
     */
    private final class CreateHandler extends Handler {
        private Context context;

        public CreateHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The application comes from the Worker, which was given it in submitWeibo.
            Quareto app = thread.getApp();
            ApiStatuses statuses = app.getStatuses();
            try {
                // The flag is set before publishing, so any finish() from here on closes the
                // screen without asking to save a draft, until resumeEditing clears it.
                isFinishCurrentWeibo = true;
                if (md_draft != null) {
                    // An id of -1 means the draft is not stored. A stored draft is deleted
                    // before the send is attempted, and then counts as not stored, so that a
                    // send that does not go out can save it again.
                    if (md_draft.getId() != -1) {
                        SQLHelperWeiboDraft sql = ((Quareto) getApplicationContext()).getWeiboDraftSQL();
                        sql.delWeiboDraft(md_draft.getId());
                        sql.close();
                        md_draft.setId(-1);
                    }
                }
                // With images, empty text becomes a default image caption; with the video bit set,
                // a default video caption; plain text stays as typed and may be empty.
                if (uploadImageBeanList.size() > 0) {
                    editContent = et_content.getText().toString().trim().length() == 0 ? "分享图片" : et_content.getText()
                            .toString().trim();
                } else {
                    if ((MEDIA_TAG & HAS_VIDEO) != 0) {
                        editContent = et_content.getText().toString().trim().length() == 0 ? "分享视频" : et_content
                                .getText().toString().trim();
                    } else {
                        editContent = et_content.getText().toString().trim();
                    }
                }
                ModelWeibo weibo = new ModelWeibo();
                if (channel_category_id != null) {
                    weibo.setType(channel_category_id);
                }
                // Milliseconds become seconds by long division, so 90500 becomes 90.
                if (staticTime != null && staticTime != 0) {
                    weibo.setTimeLine(staticTime / 1000);
                }
                weibo.setContent(editContent);
                ModelBackMessage backMsg = null;
                int uploadImageSize = uploadImageBeanList.size();
                StringBuffer review = new StringBuffer();
                if (uploadImageSize > 0) {
                    // 2 means every upload finished and the share is sent; 1 asks the user to
                    // wait; -1 asks for confirmation if at least one image uploaded, and otherwise
                    // asks for one working image.
                    int status = isUploadSuccess();
                    if (status == 2) {
                        createShare();
                    } else if (status == 1) {
                        ToastUtils.showToast("请等待图片上传完成..");
                        resumeEditing();
                    } else if (status == -1) {
                        if (isOneSuccess()) {
                            showDialogIsUpload();
                        } else {
                            ToastUtils.showToast("请至少提供一张上传成功的图片..");
                            resumeEditing();
                        }

                    }
                } else if (!StringUtil.isEmpty(staticVideoPath)) {
                    smallDialog.dismiss();
                    // The video goes to ServiceUploadWeibo in video mode and the screen closes at
                    // once; the flag set above skips the draft prompt.
                    Intent intent = new Intent(CreateHotelWBActivity.this, ServiceUploadWeibo.class);
                    weibo.setVideoPath(staticVideoPath);
                    intent.putExtra("weibo", weibo);
                    intent.putExtra("type", "video");
                    intent.putExtra("tips", "正在上传视频...");
                    startService(intent);
                    finish();
                    Anim.exit(CreateHotelWBActivity.this);
                } else {
                    smallDialog.dismiss();
                    // Empty text with no media sends nothing: mHandler shows the error dialog and
                    // re-enables submit, and backMsg stays null.
                    if (editContent.length() == 0) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(-1);
                        }
                    } else {
                        // The location is attached only with an address tag and both coordinates
                        // non-zero.
                        if (tv_get_my_location.getTag() != null && longitude != 0 && latitude != 0) {
                            backMsg = statuses.createNewTextWeibo(weibo, longitude, latitude,
                                    (String) tv_get_my_location.getTag());
                        } else {
                            backMsg = statuses.createNewTextWeibo(weibo);
                        }
                    }
                }
                // Only the text path sets backMsg; the image and video paths report through
                // createShare or the upload service.
                if (backMsg != null) {
                    Log.d("CreateHotelWBActivity", "backMsg=" + backMsg.toString());
                    // A status of 1 or more counts as success.
                    boolean update = (backMsg.getStatus() >= 1) ? true : false;
                    checkSendResult(update, backMsg.getWeiboId());
                }
            } catch (Exception e) {
                // Any exception during publishing reports failure with id 0, which reopens
                // editing.
                smallDialog.dismiss();
                Log.v("CreateHotelWBActivity", "publish failed", e);
                checkSendResult(false, 0);
            }
            // Quits the worker looper after this one message; the next submit creates a new
            // Worker.
            thread.quit();
        }
    }

    /**
     * When true, finish() closes without the draft prompt. Sends, either dialog button and an
     * empty screen set it; resumeEditing and resetDraftData clear it.
     */
    boolean isFinishCurrentWeibo = false;
    /**
     * Attach ids sent by createShare, rebuilt by setArrayList before each send.
     */
    private ArrayList<AttachIDBean> imgPathList = new ArrayList<AttachIDBean>();
    /**
     * Reused for both saving and restoring drafts, serialised with gson into the draft content.
     */
    private ShareDraftBean shareDraftBean = new ShareDraftBean();
    private Gson gson = new Gson();

    /**
     * Sends the image share with text, attach ids and scores. Success broadcasts "notify_weibo",
     * closes the hotel selection screen if open and closes this one; failure reopens editing.
     */
    private void createShare() {
        setArrayList();
        // mCurrentHotelBean must be non-null here because its id is read.
        RequestCreateShare mRequestCreateShare = new RequestCreateShare(editContent, imgPathList, 1, mCurrentHotelBean.getId(), hotel_zaocan_grade, hotel_xingzheng_grade, hotel_shengtao_grade,
                new RequestCreateShare.ICreateShare() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                intent.setAction("notify_weibo");
                sendBroadcast(intent);
                if (HotelSelectActivity.instance != null) {
                    HotelSelectActivity.instance.finish();
                }
                finish();
            }

            @Override
            public void onFailuer() {
                // A failed share reopens editing; the draft prompt is asked again on leaving.
                resumeEditing();
            }
        });

    }

    /**
     * One attach id per bean in list order, whatever the bean's upload status.
     */
    private void setArrayList() {
        imgPathList.clear();
        for (int i = 0, size = uploadImageBeanList.size(); i < size; i++) {
            imgPathList.add(new AttachIDBean(uploadImageBeanList.get(i).getAttach_id()));
        }
    }

    /**
     * The first bean not at 2 decides: status 1 returns 1, -1 returns -1, and other statuses are
     * skipped. Statuses [2,1,-1] give 1, [2,-1,1] give -1, and [2,2] give 2.
     */
    private int isUploadSuccess() {
        int result = 1;
        for (int i = 0, uploadImageBeanListSize = uploadImageBeanList.size(); i < uploadImageBeanListSize; i++) {
            UploadImageBean uploadImageBean = uploadImageBeanList.get(i);
            if (uploadImageBean.getUploadStatus() != 2) {
                if (uploadImageBean.getUploadStatus() == 1) {
                    return result;
                } else if (uploadImageBean.getUploadStatus() == -1) {
                    return -1;
                }
            }
        }
        return 2;
    }

    /**
     * True as soon as any bean has status 2.
     */
    private boolean isOneSuccess() {
        for (int i = 0, uploadImageBeanListSize = uploadImageBeanList.size(); i < uploadImageBeanListSize; i++) {
            UploadImageBean uploadImageBean = uploadImageBeanList.get(i);
            if (uploadImageBean.getUploadStatus() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks whether to publish despite failed uploads: continue calls createShare, cancel calls
     * resumeEditing.
     */
    @SuppressWarnings("deprecation")
    public void showDialogIsUpload() {
        builder.setMessage("图片列表中存在上传的失败的图片,继续发布图片将会丢失，是否继续.", 15);
        builder.setTitle(null, 0);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createShare();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resumeEditing();
            }
        });
        builder.create();
    }

    /**
     * After a send that did not go out the screen stays open for editing: submit is turned back
     * on and leaving asks again whether to save the draft. Called from the publish worker too.
     */
    private void resumeEditing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isFinishCurrentWeibo = false;
                tv_submit.setEnabled(true);
            }
        });
    }

    /**
     * Posts what=2 to the main handler, with arg1 1 for success and -1 for failure. Only success
     * clears the video path and closes this screen and HotelSelectActivity.instance; a failure
     * leaves it open for editing.
     */
    private void checkSendResult(boolean update, int id) {
        System.err.println("result " + update);
        Message message = mainhandler.obtainMessage(2);
        if (update) {
            message.arg1 = 1;
            message.sendToTarget();
            // Cleared to null so a later instance's onResume shows no preview.
            staticVideoPath = null;
            setResult(RESULT_OK);
            if (HotelSelectActivity.instance != null) {
                HotelSelectActivity.instance.finish();
            }
            finish();
        } else {
            message.arg1 = -1;
            message.sendToTarget();
            resumeEditing();
        }
    }

    /**
     * Every close passes through here. With the flag unset, checkDraftState either sets it because
     * there is nothing to save, or fills md_draft for the prompt. Both prompt buttons set the flag
     * and call finish again, which then really closes.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void finish() {
        final Quareto app = (Quareto) getApplicationContext();
        if (!isFinishCurrentWeibo) {
            checkDraftState();
        }
        if (isFinishCurrentWeibo) {
            staticVideoPath = "";
            staticTime = null;
            // The database is closed only on the real close path.
            app.closeDb();
            UnitSociax.hideSoftKeyboard(this, et_content);
            super.finish();
        } else {
            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
            builder.setMessage("保存草稿?", 18);
            builder.setTitle(null, 0);
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The first argument is whether the draft has no stored id yet.
                    app.getWeiboDraftSQL().addWeiboDraft(md_draft.getId() == -1, md_draft);
                    app.closeDb();
                    isFinishCurrentWeibo = true;
                    finish();
                }
            });
            builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isFinishCurrentWeibo = true;
                    finish();
                }
            });
            builder.create();
        }
    }

    /**
     * An existing draft is always refreshed. A new one is created only when images, a video path
     * or non-empty text exist; otherwise the flag is set so the close is silent.
     */
    private void checkDraftState() {
        if (md_draft != null) {
            resetDraftData();
        } else {
            if ((uploadImageBeanList != null && uploadImageBeanList.size() != 0)
                    || (staticVideoPath != null && !staticVideoPath.equals(""))
                    || et_content.getText().toString().trim().length() != 0) {
                md_draft = new ModelDraft();
                resetDraftData();
            } else {
                isFinishCurrentWeibo = true;
            }
        }
    }

    /**
     * Writes the current state into md_draft in the layout initIntentData reads back: images as
     * JSON with the beans and a default caption, video as plain text plus path, and otherwise JSON
     * without images. It also clears the flag so finish asks.
     */
    private void resetDraftData() {
        isFinishCurrentWeibo = false;
        if (channel_category_id != null) {
            md_draft.setChannel_id(channel_category_id);
        }
        if (uploadImageBeanList.size() > 0) {
            Log.v("CreateHotelWBActivity", "");
            md_draft.setHasImage(true);
            md_draft.setImageList("");
            String editContent = et_content.getText().toString().trim().length() == 0 ? "发布图片" : et_content.getText()
                    .toString().trim();
            shareDraftBean.setShareContnet(editContent);
            shareDraftBean.setUploadImageBeanList(uploadImageBeanList);
            shareDraftBean.setShareHotel(mCurrentHotelBean);
            shareDraftBean.setTotal_score(hotel_total_grade);
            shareDraftBean.setBreakfast_score(hotel_zaocan_grade);
            shareDraftBean.setExecutive_score(hotel_xingzheng_grade);
            shareDraftBean.setSuite_score(hotel_shengtao_grade);


            md_draft.setHasVideo(false);
            md_draft.setVideoPath("" + staticVideoPath);
            md_draft.setContent(gson.toJson(shareDraftBean));
        } else {
            if (!StringUtil.isEmpty(staticVideoPath)) {
                md_draft.setHasVideo(true);
                md_draft.setVideoPath("" + staticVideoPath);
                String editContent = et_content.getText().toString().trim().length() == 0 ? "发布视频" : et_content
                        .getText().toString().trim();
                md_draft.setHasImage(false);
                md_draft.setImageList("");
                md_draft.setContent(editContent);
            } else {
                md_draft.setHasVideo(false);
                md_draft.setVideoPath("" + staticVideoPath);
                md_draft.setHasImage(false);
                md_draft.setImageList("");
                String editContent = et_content.getText().toString().trim();
                shareDraftBean.setShareContnet(editContent);
                shareDraftBean.setShareHotel(mCurrentHotelBean);
                shareDraftBean.setTotal_score(hotel_total_grade);
                shareDraftBean.setBreakfast_score(hotel_zaocan_grade);
                shareDraftBean.setExecutive_score(hotel_xingzheng_grade);
                shareDraftBean.setSuite_score(hotel_shengtao_grade);

                md_draft.setContent(gson.toJson(shareDraftBean));
            }
        }
    }

    /**
     * Takes a frame from the video, then centre-crops and scales it to width by height, recycling
     * the first bitmap.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Pairs with the registration at the end of onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Main-thread handler. Every message first dismisses smallDialog and ends with submit enabled.
     */
    @SuppressLint("HandlerLeak")
    public class WeiboCreateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            smallDialog.dismiss();
            switch (msg.what) {
                case -1:
                    showErrorDialog();
                    break;
                case 0:
                    listener_selectImage.cameraImage();
                    break;
                case 1:
                    // Returns through REQUEST_PICK in onActivityResult, with up to 9 images.
                    Intent getImage = new Intent(CreateHotelWBActivity.this, MultiImageSelectorActivity.class);
                    getImage.putExtra("max_select_count", 9);
                    getImage.putExtra("show_camera", false);
                    getImage.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                    getImage.putStringArrayListExtra("default_list", new ArrayList<String>());
                    startActivityForResult(getImage, PopupWindowSelectImage.REQUEST_PICK);
                    break;
                // arg1 of 1 is success: result code 34 carries the weibo and position, and finish
                // closes directly because submitWeibo already set the flag.
                case 16:
                    int result = msg.arg1;
                    if (result == 1) {
                        ToastUtils.showToast("评论成功");
                        Object[] obj = (Object[]) msg.obj;
                        Intent data = new Intent();
                        data.putExtra("weibo", (ModelWeibo) obj[0]);
                        data.putExtra("position", (Integer) obj[1]);
                        CreateHotelWBActivity.this.setResult(34, data);
                        finish();
                        Anim.exit(CreateHotelWBActivity.this);
                    } else {
                        tv_submit.setEnabled(true);
                        ToastUtils.showToast("评论失败");
                    }
                    break;
                // Success returns RESULT_OK plus the new weibo id. After an exception obj is null
                // and arg1 is 0, so the failure branch runs without reading obj.
                case 17:
                    int transResult = msg.arg1;
                    if (transResult == 1) {
                        ToastUtils.showToast("转发成功");
                        Object[] obj = (Object[]) msg.obj;
                        Intent data = new Intent();
                        data.putExtra("weibo", (ModelWeibo) obj[0]);
                        data.putExtra("position", (Integer) obj[1]);
                        data.putExtra("transWeiboId", (Integer) obj[2]);
                        CreateHotelWBActivity.this.setResult(RESULT_OK, data);
                        finish();
                        Anim.exit(CreateHotelWBActivity.this);
                    } else {
                        tv_submit.setEnabled(true);
                        ToastUtils.showToast("转发失败");
                    }
                    break;
                default:
                    break;
            }
            tv_submit.setEnabled(true);
        }
    }

    /**
     * Passed to the recorder as "mode_type".
     */
    private int modeType = 1;
    /**
     * Image beans shared by the grid, the drafts and the publish worker; the list is read on the
     * worker and changed on the main thread, and each write copies its backing array.
     */
    private CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList = new CopyOnWriteArrayList<UploadImageBean>();

    /**
     * Stores the upload service when bound and clears it on disconnect.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {

            uploadService = ((ServiceUploadWeibo.LocalBinder) service).getService();

        }

        public void onServiceDisconnected(ComponentName className) {
            uploadService = null;
        }
    };

    private ServiceUploadWeibo uploadService;

    /**
     * Inserts an emoji code "[name]" at the cursor when a face is tapped.
     */
    private ListFaceView.FaceAdapter mFaceAdapter = new ListFaceView.FaceAdapter() {

        @Override
        public void doAction(int arg1, String emoName) {
            EditText editText = CreateHotelWBActivity.this.et_content;
            int selStart = editText.getSelectionStart();
            int selEnd = editText.getSelectionStart();

            String emoText = "[" + emoName + "]";
            // With the cursor at 9995, "[smile]" (7 characters) would reach 10002, so it is
            // refused.
            if (emoText.length() + selStart > 10000) {
                ToastUtils.showToast("最多可输入10000个文字");
                return;
            }
            String content = editText.getText().toString();
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            // Rebuilds the text as the part before the cursor, the emoji code and the rest, then
            // showContentFaceView applies the face spans.
            spannable.append(content, 0, selStart);
            spannable.append(emoText);
            spannable.append(content, selEnd, content.length());
            UnitSociax.showContentFaceView(CreateHotelWBActivity.this, spannable);
            editText.setText(spannable, TextView.BufferType.SPANNABLE);
            // The cursor lands after the inserted code: cursor 5 plus "[smile]" gives 12.
            editText.setSelection(selStart + emoText.length());
            Log.v("Tag", editText.getText().toString());
        }
    };


}
