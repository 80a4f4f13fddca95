package com.nordato.pointslife.t4.android.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordato.pointslife.android.InterfaceMyself.IUploadDelImage;
import com.nordato.pointslife.android.share.ui.MultiImageSelectorActivity;
import com.nordato.pointslife.t4.android.img.Bimp;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menu for adding pictures, shown as soon as it is made: "拍照" takes a photo through the
 * SelectImageListener (result: request 155), "从相册选择" opens the app's image picker (result:
 * request 156, "select_result" and, in audit mode, "select_service_result"), "取消" closes it.
 * The picker starts with the pictures already chosen (the given paths, else {@link Bimp#address})
 * and allows 9 in all, less the network pictures already shown.
 * <p>
 * For a picture already uploaded (the IUploadDelImage forms) the menu also has "删除"; taking or
 * picking a picture then first calls replace(), and the picker takes one picture.
 * <p>
 * For the cover picture (isHead) the photo is marked as the head photo
 * ({@link SelectImageListener#setHeadImagePath}) so that the caller crops it, and the picker takes
 * one picture and answers with {@link MultiImageSelectorActivity#SERVICE_HEAD_PIC}.
 */
public class PopupWindowSelectImage extends PopupWindow {
    private static final String TAG = PopupWindowSelectImage.class.getSimpleName();

    /** Request code of a photo from the camera (set by SelectImageListener). */
    public static final int REQUEST_CAMERA = SelectImageListener.REQUEST_CAMERA;
    /** Request code of the image picker's result. */
    public static final int REQUEST_PICK = 156;
    private static final int MAX_COUNT = 9;

    private Activity activity;
    private SelectImageListener listener;
    private List<String> imgPathList;
    private int netImageSize = 0;
    private boolean isAudit = false;
    private boolean isHead = false;
    private boolean isLimit = false;
    private IUploadDelImage iUploadDelImage;

    public PopupWindowSelectImage(Activity activity, View parent, SelectImageListener listener) {
        this(activity, parent, listener, 0);
    }

    /** netImageSize: pictures already uploaded and shown beside the local ones. */
    public PopupWindowSelectImage(Activity activity, View parent, SelectImageListener listener, int netImageSize) {
        super(activity);
        init(activity, listener, null, false);
        this.netImageSize = netImageSize;
        show(parent);
    }

    public PopupWindowSelectImage(Activity activity, View parent, SelectImageListener listener, boolean isAudit) {
        this(activity, parent, listener, isAudit, false);
    }

    public PopupWindowSelectImage(Activity activity, View parent, SelectImageListener listener, boolean isAudit,
                                  boolean isHead) {
        super(activity);
        init(activity, listener, null, isAudit);
        this.isHead = isHead;
        show(parent);
    }

    /** isLimit is handed to the picker ("isLimit"). */
    public PopupWindowSelectImage(Activity activity, View parent, SelectImageListener listener,
                                  List<String> imgPathList, boolean isAudit, boolean isLimit) {
        super(activity);
        init(activity, listener, imgPathList, isAudit);
        this.isLimit = isLimit;
        show(parent);
    }

    public PopupWindowSelectImage(Activity activity, View parent, List<String> imgPathList,
                                  SelectImageListener listener, boolean isAudit,
                                  IUploadDelImage iUploadDelImage, boolean isHead) {
        super(activity);
        init(activity, listener, imgPathList, isAudit);
        this.iUploadDelImage = iUploadDelImage;
        this.isHead = isHead;
        show(parent);
    }

    private void init(Activity activity, SelectImageListener listener, List<String> imgPathList, boolean isAudit) {
        this.activity = activity;
        this.listener = listener;
        this.imgPathList = imgPathList;
        this.isAudit = isAudit;
    }

    private void show(View parent) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addButton(content, "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                takePhoto();
            }
        });
        addButton(content, "从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                pickImages();
            }
        });
        if (iUploadDelImage != null) {
            addButton(content, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    iUploadDelImage.delete();
                }
            });
        }
        addButton(content, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void addButton(LinearLayout content, String text, View.OnClickListener onClick) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(0xFF333333);
        button.setGravity(Gravity.CENTER);
        int h = (int) (48 * activity.getResources().getDisplayMetrics().density);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        button.setOnClickListener(onClick);
        content.addView(button);
    }

    private void takePhoto() {
        if (listener == null) {
            return;
        }
        if (iUploadDelImage != null) {
            iUploadDelImage.replace();
        }
        listener.cameraImage();
        if (isHead) {
            listener.setHeadImagePath(listener.getImagePath());
        }
    }

    private void pickImages() {
        if (iUploadDelImage != null) {
            iUploadDelImage.replace();
        }
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_AUDIT, isAudit);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_ISLIMIT, isLimit);
        if (isHead || iUploadDelImage != null) {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
            intent.putExtra(MultiImageSelectorActivity.SERVICE_HEAD_PIC, isHead);
        } else {
            ArrayList<String> chosen = new ArrayList<String>(imgPathList != null ? imgPathList : Bimp.address);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, MAX_COUNT);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_NET_IMAGE_SIZE, netImageSize);
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, chosen);
        }
        activity.startActivityForResult(intent, REQUEST_PICK);
    }
}
