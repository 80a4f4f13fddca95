/*
 * Starts the system camera and crop screens for the Activity given at construction, and keeps the
 * target file paths between the launch and the result. cameraImage and startHeadPhotoZoom each
 * create a new .jpg under StaticInApp.FILEPATH, store its path in a field, then launch. If the
 * launch throws, that field is reset to an empty string and a toast is shown. Both crop methods
 * share REQUEST_TAILOR, so the caller's onActivityResult has to know which one it started:
 * startHeadPhotoZoom leaves its result in the file, startPhotoZoom in the returned data.
 */
package com.nordato.pointslife.t4.android.temp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.data.StaticInApp;
import com.nordato.pointslife.util.ToastUtils;

import java.io.File;

/**
 * 拍照与裁剪：拍照结果以请求码 155 返回，裁剪结果以请求码 157 返回，照片和裁剪图的路径保存在本对象中供 onActivityResult 读取。
 * 结果返回给构造时传入的 Activity。
 */
public class SelectImageListener {
    private static final String TAG = SelectImageListener.class.getSimpleName();
    /** 拍照的请求码 */
    public static final int REQUEST_CAMERA = 155;
    /** 裁剪的请求码 */
    public static final int REQUEST_TAILOR = 157;

    /**
     * Receives startActivityForResult, so every result arrives in this Activity's
     * onActivityResult.
     */
    private Activity activity;
    /** 最近一次拍照保存的路径 */
    private String imagePath = "";
    /** 拍摄头像时的照片路径，非空表示这次拍照要进入裁剪 */
    private String headImagePath = "";
    /** 裁剪后图片的路径 */
    private String tailorImagePath = "";

    public SelectImageListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开相机拍照，照片保存到 {@link StaticInApp#FILEPATH}，路径由 {@link #getImagePath()} 取得。
     */
    public void cameraImage() {
        File photo = newImageFile("camera_");
        // Stored before the launch so that onActivityResult can find the photo through
        // getImagePath. If the launch fails below, it is cleared so an older path is not taken for
        // this shot.
        imagePath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Logger.e(TAG, "打开相机失败", e);
            imagePath = "";
            ToastUtils.showToast("无法打开相机");
        }
    }

    /**
     * 裁剪图片，宽高为 0 时不限定输出尺寸；结果以请求码 157 返回，路径由 {@link #getTailorIamgeViewpath()} 取得。
     */
    public void startHeadPhotoZoom(Uri uri, int outputX, int outputY) {
        File out = newImageFile("tailor_");
        tailorImagePath = out.getAbsolutePath();
        Intent intent = cropIntent(uri, outputX, outputY, false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", "JPEG");
        try {
            activity.startActivityForResult(intent, REQUEST_TAILOR);
        } catch (Exception e) {
            Logger.e(TAG, "打开裁剪失败", e);
            tailorImagePath = "";
            ToastUtils.showToast("无法裁剪图片");
        }
    }

    /**
     * 裁剪图片，裁剪结果以位图放在返回数据的 "data" 中（请求码 157）；宽高为 0 时不限定输出尺寸。
     */
    public void startPhotoZoom(Uri uri, int outputX, int outputY) {
        // Unlike startHeadPhotoZoom, no output file is created here, and tailorImagePath keeps
        // whatever an earlier call left in it.
        Intent intent = cropIntent(uri, outputX, outputY, true);
        try {
            activity.startActivityForResult(intent, REQUEST_TAILOR);
        } catch (Exception e) {
            Logger.e(TAG, "打开裁剪失败", e);
            ToastUtils.showToast("无法裁剪图片");
        }
    }

    /**
     * 新的图片文件 {@link StaticInApp#FILEPATH}/prefix+时间.jpg（目录不存在时先建好）。
     */
    private static File newImageFile(String prefix) {
        File dir = new File(StaticInApp.FILEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the prefix followed by the current time in milliseconds: for example, prefix
        // camera_ and time 1234 give camera_1234.jpg. Two calls with the same prefix in the same
        // millisecond get the same file.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 系统裁剪的 Intent，宽高为 0 时不限定输出尺寸；returnData 为 true 时结果以位图放在返回数据的 "data" 中。
     */
    private static Intent cropIntent(Uri uri, int outputX, int outputY, boolean returnData) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The aspect extras take the output size itself, so 300 by 200 asks for a 3:2 crop frame
        // scaled to 300x200 pixels. If either value is 0 or negative, neither aspect nor size is
        // set and the crop frame is free.
        if (outputX > 0 && outputY > 0) {
            intent.putExtra("aspectX", outputX);
            intent.putExtra("aspectY", outputY);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        intent.putExtra("return-data", returnData);
        return intent;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public String getTailorIamgeViewpath() {
        return tailorImagePath;
    }
}
