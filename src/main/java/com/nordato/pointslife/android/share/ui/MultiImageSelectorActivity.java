/*
 * Runs a picker screen that hosts MultiImageSelectorFragment and collects the image paths it
 * reports through the Callback methods. onCreate copies the launch extras into fields and into the
 * fragment's arguments. The select, unselect and camera callbacks then update resultList,
 * cacheResultList and imageServiceList. The back button, the done button, a single-mode pick or a
 * camera shot finishes the screen. In audit mode the result carries only images picked this
 * session, plus Image objects holding their EXIF width and height; otherwise it carries the full
 * path list, including any pre-selected paths.
 */
package com.nordato.pointslife.android.share.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.share.bean.HotelListBean;
import com.nordato.pointslife.android.share.fragment.MultiImageSelectorFragment;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.Image;

/**
 * 多图选择
 */
public class MultiImageSelectorActivity extends FragmentActivity implements MultiImageSelectorFragment.Callback {
    /**
     * Result data set，ArrayList&lt;String&gt;，Absolute path of image file
     */
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Read from the launch intent and echoed back under the same key in audit-mode results from a
     * single pick or a camera shot.
     */
    public boolean IS_SERVICE_HEAD_PIC = false;
    public static final String SERVICE_HEAD_PIC = "service_head_pic";

    // 入驻图片审核
    private boolean is_audit = false;

    /**
     * When true, the screen runs in audit mode: results come from cacheResultList and
     * imageServiceList, and the done button shows a count.
     */
    public static final String EXTRA_AUDIT = "is_audit";

    public static final String EXTRA_ISLIMIT = "isLimit";


    /**
     * Single choice
     */
    public static final int MODE_SINGLE = 0;

    /**
     * Multi choice
     */
    public static final int MODE_MULTI = 1;
    /**
     * Whether need camera function
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /**
     * Max image size，int，9 will be used if not set
     */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /**
     * Select mode，{@link #MODE_MULTI} by default
     */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /**
     * Default selected list
     */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /**
     * Upper limit on selections, 9 when the extra is absent; it is passed to the fragment and used
     * in the done-button count.
     */
    private int mDefaultCount;

    /**
     * Result data set，List&lt;Image&gt;，selected images with width and height
     */
    public static final String EXTRA_SERVICE_IMAGE_RESULT = "select_service_result";

    /**
     * 已有网络图片的数量
     */
    public static final String EXTRA_NET_IMAGE_SIZE = "net_image_size";

    /**
     * In multi mode it is replaced by the launch intent's default list, so paths chosen earlier
     * stay selected and are returned again outside audit mode.
     */
    private ArrayList<String> resultList = new ArrayList<String>();

    // 只缓存选中的本地图片
    private ArrayList<String> cacheResultList = new ArrayList<String>();

    /**
     * Count of images already on the network side; it is added to the done-button numerator and
     * taken from the remaining allowance.
     */
    private int netImageSize = 0;

    /**
     * Size of the default list at launch, or 0; it stays fixed and only lowers the second number
     * on the done button.
     */
    private int reslutSize = 0;

    private TextView tv_image_count;

    /**
     * Images with dimensions, collected in audit mode; entries are matched by path substring, not
     * by object identity.
     */
    private List<Image> imageServiceList = new ArrayList<Image>();

    public static final String EXTRA_HOTEL = "select_hotel";

    /**
     * When non-null, the done button opens the hotel screen with the selection instead of
     * returning a result to the caller.
     */
    private HotelListBean.HotelBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_multimage_selector);
        Intent intent = getIntent();
        mDefaultCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        IS_SERVICE_HEAD_PIC = intent.getBooleanExtra(SERVICE_HEAD_PIC,
                false);
        final int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        this.netImageSize = intent.getIntExtra(EXTRA_NET_IMAGE_SIZE, 0);
        is_audit = intent.getBooleanExtra(EXTRA_AUDIT, false);
        isLimit = intent.getBooleanExtra(EXTRA_ISLIMIT, false);
        boolean isShow = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        // A default list given in single mode is ignored, so resultList starts empty there.
        if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
            resultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
            this.reslutSize = resultList.size();
        }
        this.bean = (HotelListBean.HotelBean) intent.getSerializableExtra(EXTRA_HOTEL);

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SELECT_COUNT, mDefaultCount);
        bundle.putInt(EXTRA_SELECT_MODE, mode);
        bundle.putInt(EXTRA_NET_IMAGE_SIZE, this.netImageSize);
        bundle.putBoolean(EXTRA_SHOW_CAMERA, isShow);
        bundle.putStringArrayList("default_result", resultList);
        bundle.putBoolean(EXTRA_AUDIT, is_audit);
        bundle.putBoolean(EXTRA_ISLIMIT, isLimit);

        // After recreation the fragment manager restores the fragment by itself; adding it again
        // here would place a second grid in image_grid.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle))
                    .commit();
        }

        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // 完成按钮
        tv_image_count = (TextView) findViewById(R.id.tv_image_select_count);
        // The label is set once here and again on each select or unselect; outside audit mode the
        // layout's own text stays.
        updateDoneText();

        tv_image_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                // In audit mode, Image data is attached only when at least one entry exists, so
                // receivers must allow the extra to be missing.
                if (is_audit) {
                    it.putStringArrayListExtra(EXTRA_RESULT, cacheResultList);
                    if ((imageServiceList != null) && (imageServiceList.size() > 0)) {
                        it.putExtra(MultiImageSelectorActivity.EXTRA_SERVICE_IMAGE_RESULT,
                                (Serializable) imageServiceList);
                    }


                } else {
                    it.putStringArrayListExtra(EXTRA_RESULT, resultList);
                }
                // Either branch ends with finish(); with a hotel bean, no result is set and the
                // caller sees the default canceled result.
                if (bean == null) {
                    setResult(Activity.RESULT_OK, it);
                } else {
                    it.setClass(MultiImageSelectorActivity.this, CreateHotelWBActivity.class);
                    it.putExtra("type", 23);
                    it.putExtra("hotel_bean_data", bean);
                    startActivity(it);
                }
                finish();
            }
        });
    }

    /**
     * Example: mDefaultCount 9, netImageSize 2, reslutSize 3 and one cached pick give "(3/4)"
     * after the done text, since 1+2=3 and 9-(3+2)=4.
     */
    private void updateDoneText() {
        if (is_audit) {
            tv_image_count.setText(String.format("%s(%d/%d)",
                    getString(R.string.action_done), cacheResultList.size()
                            + netImageSize, mDefaultCount
                            - (this.reslutSize + this.netImageSize)));
        }
    }

    @Override
    public void onSingleImageSelected(String path) {
        Intent data = new Intent();
        // In audit mode a single pick returns the Image list, not a path in cacheResultList. If
        // reading the dimensions throws, the exception is printed and the screen still returns
        // RESULT_OK with an intent carrying no extras.
        if (is_audit) {
            try {
                int[] width_height = getImageOriginalInfo(path);
                Image i = new Image();
                i.setHeight(width_height[1]);
                i.setWidth(width_height[0]);
                i.setPath(path);
                imageServiceList.add(i);

                data.putStringArrayListExtra(EXTRA_RESULT, cacheResultList);
                data.putExtra(MultiImageSelectorActivity.EXTRA_SERVICE_IMAGE_RESULT,
                        (Serializable) imageServiceList);
                data.putExtra(MultiImageSelectorActivity.SERVICE_HEAD_PIC,
                        IS_SERVICE_HEAD_PIC);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            resultList.add(path);
            data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onImageSelected(String path) {
        // In audit mode the path is appended even when already present; otherwise a duplicate path
        // is skipped. The same rule applies to cacheResultList.
        if (!resultList.contains(path) || is_audit) {
            resultList.add(path);
            cacheResultList.add(path);
        }
        // 有图片之后，更新按钮文字
        if (resultList.size() > 0) {
            updateDoneText();
        }
    }

    @Override
    public void onImageServiceSelected(Image image) {
        if (is_audit) {
            if (imageServiceList != null) {
                int i = 0;
                // The entry counts as a duplicate when an existing path contains the new path as a
                // substring; for example, an existing "/x/ab.jpg" blocks a new "ab.jpg".
                for (int j = 0; j < imageServiceList.size(); j++) {
                    if (imageServiceList.get(j).getPath()
                            .contains(image.getPath())) {
                        i = i + 1;
                    }
                }
                if (i == 0) {
                    imageServiceList.add(image);
                }

            }

        }
    }

    @Override
    public void onImageUnselected(String path) {
        // ArrayList.remove(Object) drops only the first equal entry, so a path added twice in
        // audit mode leaves one copy behind.
        if (resultList.contains(path)) {
            resultList.remove(path);
            cacheResultList.remove(path);
        }
        updateDoneText();
    }

    @Override
    public void onImageServiceUnselected(Image image) {
        if (is_audit) {
            if (imageServiceList != null) {
                // Every entry whose path contains the given path is removed; i-- steps back so the
                // element shifted into index i is checked too.
                for (int i = 0; i < imageServiceList.size(); i++) {
                    if (imageServiceList.get(i).getPath()
                            .contains(image.getPath())) {
                        imageServiceList.remove(i);
                        i--;
                    }
                }
            }

        }
    }

    @Override
    public void onCameraShot(File imageFile) {
        // A null file leaves the screen open and sets no result.
        if (imageFile != null) {
            Intent data = new Intent();
            // Asks the media scanner to index the new photo so it appears in the gallery the
            // fragment reads.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(imageFile)));
            if (is_audit) {
                try {
                    String path = imageFile.getAbsolutePath();
                    int[] width_height = getImageOriginalInfo(path);
                    Image i = new Image();
                    i.setHeight(width_height[1]);
                    i.setWidth(width_height[0]);
                    i.setPath(path);
                    imageServiceList.add(i);

                    data.putStringArrayListExtra(EXTRA_RESULT, cacheResultList);
                    data.putExtra(MultiImageSelectorActivity.EXTRA_SERVICE_IMAGE_RESULT,
                            (Serializable) imageServiceList);
                    data.putExtra(MultiImageSelectorActivity.SERVICE_HEAD_PIC,
                            IS_SERVICE_HEAD_PIC);
                } catch (Exception e) {
                    // If the EXIF read fails in audit mode, the camera shot ends the screen as
                    // canceled rather than returning partial data.
                    e.printStackTrace();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }

            } else {
                resultList.add(imageFile.getAbsolutePath());
                data.putStringArrayListExtra(EXTRA_RESULT, resultList);
            }
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Width and height come from the EXIF TAG_IMAGE_WIDTH and TAG_IMAGE_LENGTH attributes, with 1
     * as the fallback when a tag is absent. They are not read from the decoded bitmap.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static int[] getImageOriginalInfo(String imgPath)
            throws IOException {
        ExifInterface exifInterface = getImgExifInfo(imgPath);
        int width = exifInterface.getAttributeInt(
                ExifInterface.TAG_IMAGE_WIDTH, 1);
        int height = exifInterface.getAttributeInt(
                ExifInterface.TAG_IMAGE_LENGTH, 1);
        return new int[]{width, height};
    }

    /**
     * 获取照片Exif信息
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static ExifInterface getImgExifInfo(String imgPath)
            throws IOException {
        // An empty path or a missing file throws IllegalArgumentException before ExifInterface is
        // built; ExifInterface itself may throw IOException.
        if (TextUtils.isEmpty(imgPath))
            throw new IllegalArgumentException("图片地址为空");
        File f = new File(imgPath);
        if (!f.exists())
            throw new IllegalArgumentException("图片不存在");
        return new ExifInterface(imgPath);
    }

    /**
     * Set from EXTRA_ISLIMIT in onCreate and only forwarded to the fragment's arguments.
     */
    private boolean isLimit = false;

}
