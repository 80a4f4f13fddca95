/*
 * Reads the fragment arguments when the view is built, fills a list of device images
 * synchronously, and hands that list to a grid adapter that draws it. Each grid tap goes either to
 * the camera or to the selection logic. The list of chosen paths is shared: the tap handler
 * changes it and reports to the host, and the adapter draws the check marks from it. A camera shot
 * keeps its target file in a field from the start of the capture activity until its result
 * arrives.
 */
package com.nordato.pointslife.android.share.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.data.StaticInApp;
import com.nordato.pointslife.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.Image;

/**
 * 图片选择网格：列出设备上的图片（MediaStore，最新的在前），可选地在第一格放拍照入口。
 * 单选模式点一张即返回；多选模式点选/取消，已选数加已有网络图片数不超过上限。选择结果通过宿主 Activity 实现的
 * {@link Callback} 告知。参数："max_select_count"、"select_count_mode"（0 单选，1 多选）、"net_image_size"、
 * "show_camera"、"default_result"（已选路径）、"is_audit"（同时报告带宽高的 {@link Image}）。
 */
public class MultiImageSelectorFragment extends Fragment {
    private static final String TAG = MultiImageSelectorFragment.class.getSimpleName();
    /**
     * Request code that onActivityResult uses to pick out the capture result.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * Value of "select_count_mode" that means single choice; every other value, including the
     * default 1, behaves as multi-select.
     */
    private static final int MODE_SINGLE = 0;

    /** 选择结果的回调，由宿主 Activity 实现 */
    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageServiceSelected(Image image);

        void onImageUnselected(String path);

        void onImageServiceUnselected(Image image);

        void onCameraShot(File imageFile);
    }

    /**
     * Set in onAttach; the tap handler and the camera result call it directly, so both expect the
     * fragment to be attached.
     */
    private Callback mCallback;
    private int maxCount = 9;
    private int mode = 1;
    /**
     * Images already chosen elsewhere take slots from maxCount: with maxCount 9 and netImageSize
     * 3, at most 6 local images can be picked.
     */
    private int netImageSize = 0;
    private boolean showCamera = false;
    private boolean isAudit = false;
    /**
     * Chosen file paths in tap order, read by the adapter when it draws each tile.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private final ArrayList<Image> images = new ArrayList<Image>();
    private ImageGridAdapter adapter;
    /**
     * Target of the pending capture, set in openCamera and cleared in onActivityResult or when the
     * camera can't start.
     */
    private File cameraFile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement Callback fails here at attach time instead of at the first
        // tap.
        if (context instanceof Callback) {
            mCallback = (Callback) context;
        } else {
            throw new IllegalStateException("The Activity must implement MultiImageSelectorFragment.Callback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            maxCount = args.getInt("max_select_count", 9);
            mode = args.getInt("select_count_mode", 1);
            netImageSize = args.getInt("net_image_size", 0);
            showCamera = args.getBoolean("show_camera", false);
            isAudit = args.getBoolean("is_audit", false);
            ArrayList<String> defaults = args.getStringArrayList("default_result");
            // Preselected paths are ignored in single mode, where a tap returns at once and no
            // check marks are drawn.
            if (defaults != null && mode != MODE_SINGLE) {
                selected.addAll(defaults);
            }
        }
        View view = inflater.inflate(R.layout.fragment_multi_image, container, false);
        GridView grid = (GridView) view.findViewById(R.id.grid);
        TextView empty = (TextView) view.findViewById(R.id.tv_empty);
        // The adapter must exist before loadImages runs, because loadImages ends by notifying it.
        adapter = new ImageGridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // When the camera cell is shown, position 0 is the camera and every image shifts
                // by one; getItem undoes that shift.
                if (showCamera && position == 0) {
                    openCamera();
                } else {
                    onImageClick(adapter.getItem(position));
                }
            }
        });
        // The MediaStore query runs on the main thread, so the list is filled before the view is
        // returned.
        loadImages();
        // The empty label appears only when there are no images and no camera cell, since the
        // camera cell alone still gives the user something to do.
        empty.setVisibility(images.isEmpty() && !showCamera ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * 读取设备上的图片
     */
    private void loadImages() {
        // Clearing first makes a reload replace the list instead of adding to it.
        images.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are read by index, so this order must match the projection: 0 path,
                    // 1 name, 2 date added, 3 width, 4 height.
                    String path = cursor.getString(0);
                    // Rows whose file is not on disk are skipped, so each listed image has a file
                    // Glide can load.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    Image image = new Image(path, cursor.getString(1), cursor.getLong(2));
                    image.setWidth(cursor.getInt(3));
                    image.setHeight(cursor.getInt(4));
                    images.add(image);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "读取图片失败", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onImageClick(Image image) {
        if (image == null) {
            return;
        }
        // In single mode a tap reports the path and changes no state.
        if (mode == MODE_SINGLE) {
            mCallback.onSingleImageSelected(image.getPath());
            return;
        }
        // A second tap on a chosen image unselects it. In audit mode the host also gets the full
        // Image, with its width and height, after the plain path callback.
        if (selected.contains(image.getPath())) {
            selected.remove(image.getPath());
            mCallback.onImageUnselected(image.getPath());
            if (isAudit) {
                mCallback.onImageServiceUnselected(image);
            }
        } else {
            // The limit counts local picks plus net images: with maxCount 9, netImageSize 2 and 7
            // picked, 7 + 2 >= 9, so the tap is refused with a toast and nothing changes.
            if (selected.size() + netImageSize >= maxCount) {
                ToastUtils.showToast("最多只能选择" + maxCount + "张图片");
                return;
            }
            selected.add(image.getPath());
            mCallback.onImageSelected(image.getPath());
            if (isAudit) {
                mCallback.onImageServiceSelected(image);
            }
        }
        // Redraws the check marks, which the adapter reads from the selected list.
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        // Creates the output folder so the camera app has somewhere to write.
        File dir = new File(StaticInApp.FILEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The timestamp in the name gives each shot its own file.
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to write the full image to this file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Logger.e(TAG, "打开相机失败", e);
            // Clearing cameraFile here means the file is never treated as a shot.
            cameraFile = null;
            ToastUtils.showToast("无法打开相机");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // A successful shot goes only to the host; it is not added to images or selected. A
        // cancelled or failed shot deletes any file that was left behind. Either way cameraFile is
        // cleared below, ready for the next capture.
        if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.exists()) {
            mCallback.onCameraShot(cameraFile);
        } else if (cameraFile != null && cameraFile.exists()) {
            cameraFile.delete();
        }
        cameraFile = null;
    }

    /**
     * 图片网格，拍照入口在第一格
     */
    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds one cell for the camera entry when it is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Image getItem(int position) {
            // With the camera cell on, position 0 gives index -1 and returns null, and position 1
            // gives images[0]; any index out of range also returns null.
            int index = showCamera ? position - 1 : position;
            return index >= 0 && index < images.size() ? images.get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_multi_image, parent, false);
            }
            ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            TextView tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            TextView tv_camera = (TextView) convertView.findViewById(R.id.tv_camera);
            Image image = getItem(position);
            // A null item is the camera cell. Its image is cleared because convertView may be a
            // recycled image tile.
            if (image == null) {
                iv_image.setImageDrawable(null);
                tv_camera.setVisibility(View.VISIBLE);
                tv_check.setVisibility(View.GONE);
            } else {
                tv_camera.setVisibility(View.GONE);
                // Glide loads the local file, cropped to fill the tile.
                Glide.with(MultiImageSelectorFragment.this).load(new File(image.getPath())).centerCrop().into(iv_image);
                tv_check.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
                // The checked state and the mark both come from the shared selected list, so tiles
                // are correct after each notifyDataSetChanged.
                tv_check.setSelected(selected.contains(image.getPath()));
                tv_check.setText(selected.contains(image.getPath()) ? "✓" : "");
            }
            return convertView;
        }
    }
}
