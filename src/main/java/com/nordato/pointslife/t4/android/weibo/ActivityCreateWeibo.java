/*
 * Composes either a new share or a repost, chosen by the "type" extra. In share mode, picked
 * images are shown as thumbnails and uploaded at once. Upload callbacks are posted to the main
 * thread, where they lower the uploading counter and either collect the attachment id or drop the
 * failed image; publish refuses to run while any upload is pending. In repost mode the image
 * controls are hidden, and the request runs on a background thread whose result is posted back.
 * The send button stays disabled while a request runs and is enabled again only on failure.
 */
package com.nordato.pointslife.t4.android.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.dao.RequestUploadImage;
import com.nordato.pointslife.android.share.ui.MultiImageSelectorActivity;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.UploadImgEntity;
import com.nordato.pointslife.modle.Comment;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ModelBackMessage;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.ToastUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 发分享与转发分享。
 * <p>
 * type 23（默认）：文字加最多 9 张图片，图片选好后逐张上传（WeiboExt/upload_image），全部上传完成后
 * 以附件 id 发布（WeiboExt/publish_photo_weibo，mode_type 取自启动参数，默认 1），成功后广播 "notify_weibo"。
 * <p>
 * type 17：转发启动参数 "weibo" 中的分享；成功后以 RESULT_OK 返回 "weibo"、"position" 和 "transWeiboId"。
 */
public class ActivityCreateWeibo extends QuaretoAbscractActivity {
    private static final String TAG = ActivityCreateWeibo.class.getSimpleName();
    /** 转发 */
    public static final int TYPE_TRANSPOND = 17;
    /** 发分享 */
    public static final int TYPE_SHARE = 23;
    /**
     * Request code used to match the picker's result in onActivityResult.
     */
    private static final int REQUEST_SELECT_IMAGE = 156;
    /**
     * Caps both how many images the picker may return and how many onActivityResult keeps.
     */
    private static final int MAX_IMAGE = 9;
    /**
     * Limit on the trimmed text length in characters, checked by both publish and transpond.
     */
    private static final int MAX_WORDS = 10000;

    private TextView tv_send;
    private EditText et_content;
    private TextView tv_transpond_content;
    private TextView tv_add_image;
    private LinearLayout ll_images;
    private SmallDialog smallDialog;

    /**
     * These defaults apply when the extras are missing: share mode, mode type 1 and no list
     * position (-1).
     */
    private int type = TYPE_SHARE;
    private int modeType = 1;
    private ModelWeibo weibo;
    private int position = -1;

    /** 已选图片的本地路径 */
    private final ArrayList<String> imagePaths = new ArrayList<String>();
    /** 已上传图片的附件 id */
    private final ArrayList<AttachIDBean> attachIds = new ArrayList<AttachIDBean>();
    /** 还在上传中的图片数 */
    private int uploading = 0;
    /**
     * Upload and repost callbacks are posted through this handler, so the counter, the lists and
     * the views are only changed on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int setLayoutId() {
        return R.layout.activity_create_weibo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Intent data is read first because initView depends on type and weibo.
        initIntentData();
        initView();
        initListener();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", TYPE_SHARE);
        modeType = intent.getIntExtra("mode_type", 1);
        position = intent.getIntExtra("position", -1);
        if (intent.hasExtra("weibo")) {
            weibo = (ModelWeibo) intent.getSerializableExtra("weibo");
        }
        // finish does not end onCreate, so initView and initListener still run; this is why
        // initView accepts a null weibo.
        if (type == TYPE_TRANSPOND && weibo == null) {
            ToastUtils.showToast("要转发的分享不存在");
            finish();
        }
    }

    private void initView() {
        smallDialog = new SmallDialog(this, "请稍候...");
        TextView tv_title = (TextView) findViewById(R.id.tv_create_title);
        tv_send = (TextView) findViewById(R.id.tv_send);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_transpond_content = (TextView) findViewById(R.id.tv_transpond_content);
        tv_add_image = (TextView) findViewById(R.id.tv_add_image);
        ll_images = (LinearLayout) findViewById(R.id.ll_images);
        if (type == TYPE_TRANSPOND) {
            tv_title.setText("转发分享");
            et_content.setHint("转发分享");
            tv_transpond_content.setVisibility(View.VISIBLE);
            tv_transpond_content.setText(weibo == null || weibo.getContent() == null ? "" : weibo.getContent());
            tv_add_image.setVisibility(View.GONE);
            ll_images.setVisibility(View.GONE);
        } else {
            tv_title.setText("发分享");
            tv_transpond_content.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(ActivityCreateWeibo.this);
            }
        });
        tv_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 7 images already chosen, remain is 2 and the picker is limited to 2 more;
                // at 9 the tap only shows a toast.
                int remain = MAX_IMAGE - imagePaths.size();
                if (remain <= 0) {
                    ToastUtils.showToast("最多选择" + MAX_IMAGE + "张图片");
                    return;
                }
                Intent intent = new Intent(ActivityCreateWeibo.this, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, remain);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // The picker starts with nothing preselected; paths already chosen are filtered
                // out in onActivityResult instead.
                intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST,
                        new ArrayList<String>());
                startActivityForResult(intent, REQUEST_SELECT_IMAGE);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_TRANSPOND) {
                    transpond();
                } else {
                    publish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, a cancel, or a missing intent are all ignored.
        if (requestCode != REQUEST_SELECT_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            // A path already chosen is skipped, and once 9 are held the rest are dropped; for
            // example, picking 3 new paths while holding 8 keeps only the first.
            if (imagePaths.size() >= MAX_IMAGE || imagePaths.contains(path)) {
                continue;
            }
            imagePaths.add(path);
            // Each path gets its thumbnail before its upload starts. The thumbnail's child index
            // equals the path's index in imagePaths, which removeImage depends on.
            addThumbnail(path);
            uploadImage(path);
        }
    }

    private void addThumbnail(String path) {
        ImageView image = new ImageView(this);
        // The 64dp thumbnail size is turned into pixels: at density 2.0 that is 128 px, with a 16
        // px right margin.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = size / 8;
        image.setLayoutParams(lp);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Appending at the end keeps each child index in line with the same path's index in
        // imagePaths.
        ll_images.addView(image, ll_images.getChildCount(), lp);
        Glide.with(this).load(new File(path)).into(image);
    }

    private void uploadImage(final String path) {
        // The counter is raised before the request starts, so publish sees a pending upload even
        // before any callback arrives.
        uploading++;
        new RequestUploadImage(path, new RequestUploadImage.uploadImageCallBack() {
            @Override
            public void onSuccess(final UploadImgEntity entity) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploading--;
                        // Only the first id in the response is used, and a non-numeric id is
                        // logged and skipped, so that picture is not attached.
                        String[] ids = entity.getAttach_id();
                        if (ids != null && ids.length > 0) {
                            try {
                                // attachIds fills in the order uploads finish, which need not
                                // match the order the images were picked.
                                attachIds.add(new AttachIDBean(Integer.parseInt(ids[0])));
                            } catch (NumberFormatException e) {
                                Logger.e(TAG, "附件 id 无效: " + ids[0], e);
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(final String error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploading--;
                        // A failed image leaves both the path list and the thumbnails, which frees
                        // its slot for another pick.
                        removeImage(path);
                        ToastUtils.showToast("图片上传失败");
                    }
                });
            }
        });
    }

    private void removeImage(String path) {
        // Because onActivityResult never adds a path twice, a path identifies exactly one entry.
        int index = imagePaths.indexOf(path);
        if (index >= 0) {
            imagePaths.remove(index);
            // The bounds check keeps removeViewAt from throwing if the thumbnail count ever falls
            // behind the path list.
            if (index < ll_images.getChildCount()) {
                ll_images.removeViewAt(index);
            }
        }
    }

    /**
     * 发布分享：等待图片上传完，文字为空且有图片时以"分享图片"发布。
     */
    private void publish() {
        String content = et_content.getText().toString().trim();
        // Checks run in order: pending uploads first, then empty input, then length.
        if (uploading > 0) {
            ToastUtils.showToast("请等待图片上传完成..");
            return;
        }
        // Empty text with no attachments is refused; empty text with at least one attachment is
        // posted with the default text below.
        if (content.length() == 0 && attachIds.isEmpty()) {
            ToastUtils.showToast("请输入分享内容");
            return;
        }
        if (content.length() > MAX_WORDS) {
            ToastUtils.showToast("输入的字数超过限制");
            return;
        }
        if (content.length() == 0) {
            content = "分享图片";
        }
        // Disabling the button blocks a second publish while the request runs; only the failure
        // callback enables it again.
        tv_send.setEnabled(false);
        smallDialog.show();
        new RequestCreateShare(content, attachIds, modeType, new RequestCreateShare.ICreateShare() {
            @Override
            public void onSuccess() {
                smallDialog.dismiss();
                Intent intent = new Intent();
                // Screens registered for the notify_weibo action are told a new share exists
                // before this one closes.
                intent.setAction("notify_weibo");
                sendBroadcast(intent);
                setResult(RESULT_OK);
                finish();
                Anim.exit(ActivityCreateWeibo.this);
            }

            @Override
            public void onFailuer() {
                smallDialog.dismiss();
                tv_send.setEnabled(true);
                ToastUtils.showToast("发布失败！");
            }
        });
    }

    /**
     * 转发：文字为空时以"转发分享"发出。
     */
    private void transpond() {
        String content = et_content.getText().toString().trim();
        // A repost has no image or upload checks, only the length limit.
        if (content.length() > MAX_WORDS) {
            ToastUtils.showToast("输入的字数超过限制");
            return;
        }
        if (content.length() == 0) {
            content = "转发分享";
        }
        // The Comment carries the repost text, the original post, and the current user's name
        // taken from Quareto.getMy().
        final Comment comment = new Comment();
        comment.setContent(content);
        comment.setStatus(weibo);
        comment.setUname(Quareto.getMy().getUserName());
        tv_send.setEnabled(false);
        smallDialog.show();
        // The network call runs off the main thread. Any exception leaves back as null, which the
        // result handling below treats as a failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ModelBackMessage back = null;
                try {
                    back = new Api.StatusesApi().transpond(comment);
                } catch (Exception e) {
                    Logger.e(TAG, "转发失败", e);
                }
                final ModelBackMessage result = back;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        smallDialog.dismiss();
                        // Success requires a non-null response with status 1; anything else
                        // enables the button again and shows a toast.
                        if (result != null && result.getStatus() == 1) {
                            ToastUtils.showToast("转发成功");
                            Intent data = new Intent();
                            data.putExtra("weibo", weibo);
                            data.putExtra("position", position);
                            // transWeiboId is the new post's id from the server response, returned
                            // alongside the original post and its list position.
                            data.putExtra("transWeiboId", result.getWeiboId());
                            setResult(RESULT_OK, data);
                            finish();
                            Anim.exit(ActivityCreateWeibo.this);
                        } else {
                            tv_send.setEnabled(true);
                            ToastUtils.showToast("转发失败");
                        }
                    }
                });
            }
        }, TAG).start();
    }
}
