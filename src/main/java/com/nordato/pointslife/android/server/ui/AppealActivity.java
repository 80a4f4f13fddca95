/*
 * Runs the appeal form for one order: the user picks a reason from a server-fetched category list,
 * types an explanation and a mobile number, and may attach images. On submit, attached images are
 * compressed on a worker thread, uploaded in one multipart request, and the returned attachment
 * ids are sent with the form fields to AppealExt/add. Selected image paths and decoded bitmaps
 * live in the static Bimp lists. The static cache_* fields stage new selections there: loading()
 * decodes them off the main thread, and a handler copies them into Bimp on the main thread. A
 * generation counter discards stale loads, and onDestroy empties Bimp.
 */
package com.nordato.pointslife.android.server.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.ImageUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.UploadImgEntity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.data.StaticInApp;
import com.nordato.pointslife.t4.android.img.Bimp;
import com.nordato.pointslife.t4.android.img.PhotoActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ModelAppealCategory;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.nordato.pointslife.widget.PreViewGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申诉提交
 */
public class AppealActivity extends QuaretoAbscractActivity {

    /**
     * Back button in the title bar; its click simply finishes the activity.
     */
    private ImageButton tv_title_left;
    //申诉原因选择
    private TextView appeal_select;
    //申诉说明
    private EditText et_appeal_detail;
    //申诉电话
    private EditText et_appeal_telephone;
    //提交按钮
    private Button submit;
    //上传图片布局
    private LinearLayout appeal_ll_upload_photo;
    //图片布局
    private LinearLayout pushlish_evaluation_ll_grid_photo;
    //原因选择布局ListAdapter
    private ListviewAdapter adapters;
    //图片Adapter
    private SelectedImgGridAdapter imageAdapter;
    /**
     * Both are recreated on every ShowDialog call; dialog is kept as a field so the list item
     * click can dismiss it.
     */
    private AlertDialog.Builder builder = null;
    private AlertDialog dialog = null;

    /*图片选择监听器*/
    private SelectImageListener listener_selectImage;

    private PreViewGridView pushlish_evaluation_gv_preview;//图片选择器

    /**
     * Static staging area for images being decoded. Paths go in cache_address, bitmaps decoded so
     * far in cache_bmp, and cache_max is the index of the next path to decode. Reads and writes in
     * loading() hold the AppealActivity.class lock.
     */
    private static ArrayList<String> cache_address = new ArrayList<String>();
    private static List<Bitmap> cache_bmp = new ArrayList<Bitmap>();
    private static int cache_max = 0;
    /**
     * Bumped on every new load or picker result. A load thread remembers its value and stops once
     * it differs, and the handler drops messages whose arg1 carries an older value. Example: two
     * loads start as generations 1 and 2, so thread 1 exits and any message tagged 1 is ignored.
     */
    private static int cache_generation = 0;


    /**
     * Stays null until a categorylist response with a nonzero status is parsed; the dialog adapter
     * and the cancel listener index into it.
     */
    private ArrayList<ModelAppealCategory> categoryList;
    /**
     * 等待菊花
     */
    private SmallDialog smallDialog;
    /**
     * Set only by picking or defaulting in the reason dialog; while empty, submit stops at the
     * first validation toast.
     */
    private String Category_id;//原因id


    /**
     * Comma-joined attachment ids from the upload response, each followed by a comma, e.g. ids 12
     * and 15 become "12,15,". It stays empty when no images are attached.
     */
    private String attach_id = "";

    /**
     * Compressed temporary copies produced by compressImage in Bimp.address order; the upload's
     * onFinish deletes them.
     */
    private ArrayList<File> fileList = new ArrayList<File>();
    private String orderId;

    private String phone;
    private String explain;
    /**
     * Screen width in pixels, used to size the reason dialog to half the screen.
     */
    private int width;
    /**
     * Created during activity construction on the main thread, so message 1 from the compression
     * thread makes uploadImage run on the main thread.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    uploadImage();
                    break;
            }
        }
    };


    /**
     * Order matters: views must be bound before initData attaches the grid adapter. initData must
     * also create smallDialog before getCategorylist, which shows it while the reason list loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        width = getWindowManager().getDefaultDisplay().getWidth();
        initView();
        initData();
        initListen();
        getCategorylist();
    }

    public void initView() {

        appeal_select = (TextView) findViewById(R.id.appeal_select);

        et_appeal_detail = (EditText) findViewById(R.id.et_appeal_detail);

        et_appeal_telephone = (EditText) findViewById(R.id.et_appeal_telephone);

        submit = (Button) findViewById(R.id.submit);

        appeal_ll_upload_photo = (LinearLayout) findViewById(R.id.appeal_ll_upload_photo);

        pushlish_evaluation_ll_grid_photo = (LinearLayout) findViewById(R.id.pushlish_evaluation_ll_grid_photo);

        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);

        pushlish_evaluation_gv_preview = (PreViewGridView) findViewById(R.id.pushlish_evaluation_gv_preview);
    }

    /**
     * The "orderId" extra from the launching intent is sent later as order_id.
     * imageAdapter.update() starts an initial load that publishes whatever the static cache holds
     * into Bimp.
     */
    public void initData() {
        orderId = getIntent().getStringExtra("orderId");
        smallDialog = new SmallDialog(AppealActivity.this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        //图片监听
        if (listener_selectImage == null) {
            listener_selectImage = new SelectImageListener(AppealActivity.this);
        }
        imageAdapter = new SelectedImgGridAdapter(this, pushlish_evaluation_gv_preview);
        pushlish_evaluation_gv_preview.setAdapter(imageAdapter);
        imageAdapter.update();

    }

    public void initListen() {
        appeal_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the reasons have not arrived yet, a tap refetches them instead of opening the
                // dialog; the user must tap again once they load.
                if (categoryList != null && categoryList.size() > 0) {
                    ShowDialog();
                } else {
                    getCategorylist();
                }
            }
        });

        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Inputs are copied into fields because Submit may run later from the upload
                // callback and reads them from there.
                phone = et_appeal_telephone.getText().toString();
                explain = et_appeal_detail.getText().toString();
                // Cleared so a retried submit does not append ids from an earlier upload.
                attach_id = "";

                // Checks run in order: reason, explanation, empty phone, phone format. The first
                // failure shows its toast and nothing is sent. With at least one image, the chain
                // is compress, then upload, then Submit; otherwise Submit runs at once.
                boolean isphone = StringUtil.isMobileNO(phone);
                if (StringUtil.isEmpty(Category_id)) {
                    Toast.makeText(AppealActivity.this, "请原因选择申诉", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(explain)) {
                    Toast.makeText(AppealActivity.this, "请填写申诉说明", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(phone)) {
                    Toast.makeText(AppealActivity.this, "请填写申诉联系方式", Toast.LENGTH_SHORT).show();
                } else if (!isphone) {
                    Toast.makeText(AppealActivity.this, "联系电话格式不正确", Toast.LENGTH_SHORT).show();
                } else if (Bimp.address != null && Bimp.address.size() > 0) {
                    compressImage();
                } else {
                    Submit();
                }
            }
        });

        appeal_ll_upload_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupWindowSelectImage(AppealActivity.this, pushlish_evaluation_gv_preview, listener_selectImage);//选择图片
            }
        });

        pushlish_evaluation_gv_preview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                                    long id) {
                // getCount adds one cell after the images, so the position equal to the bitmap
                // count is the add tile and opens the picker. Any other cell opens PhotoActivity
                // with its index as "ID"; request code 169 is handled in onActivityResult.
                if (position == Bimp.bmp.size()) {
                    new PopupWindowSelectImage(AppealActivity.this, pushlish_evaluation_gv_preview, listener_selectImage);//选择图片
                } else {
                    Intent intent = new Intent(getApplicationContext(), PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, 169);
                }
            }
        });
    }

    /**
     * Runs on a new thread because compression touches files. Each path in Bimp.address is
     * compressed with a limit of 500 into StaticInApp.FILEPATH, named <current
     * millis>_<index>.png. A failure is printed and that image is skipped. When the loop ends,
     * message 1 hands control to uploadImage on the main thread.
     */
    private void compressImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int size = Bimp.address.size();
                fileList.clear();
                for (int i = 0; i < size; i++) {

                    String temp = System.currentTimeMillis() + "_" + i + ".png";
                    try {
                        fileList.add(ImageUtils.compressImageFileByLimitSize(Bimp.address.get(i), 500, StaticInApp.FILEPATH, temp));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                uploadHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Each compressed file is sent under the key file[i], with i following Bimp.address. A put
     * that throws, for example when fileList holds fewer entries, is printed and skipped. The
     * spinner shown here stays up until the upload fails or Submit's callback finishes.
     */
    private void uploadImage() {
        smallDialog.show();
        RequestParams par = new RequestParams();
        for (int i = 0; i < Bimp.address.size(); i++) {
            try {
                par.put("file[" + i + "]", fileList.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ApiHttpClient.post(new String[]{"WeiboExt", "upload_image"}, par, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String jsonObject) {
                System.out.println("上传图片成功--");
                Gson gson = new Gson();
                UploadImgEntity uploadImgEntity = gson.fromJson(jsonObject, UploadImgEntity.class);
                // Status 1 means the server stored the files; its id array is appended to
                // attach_id before Submit sends it. Any other status dismisses the spinner and
                // asks the user to retry.
                if (uploadImgEntity.getStatus() == 1) {
                    for (int i = 0; i < uploadImgEntity.getAttach_id().length; i++) {
                        attach_id = attach_id + uploadImgEntity.getAttach_id()[i] + ",";
                    }
                    Submit();
                } else {
                    smallDialog.dismiss();
                    ToastUtils.showToast("上传图片失败！请重试！");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                smallDialog.dismiss();
                ToastUtils.showToast("上传图片失败！请重试！");
            }

            // Runs after either success or failure, so the temporary compressed files are removed
            // in both cases; Submit only needs the ids, not the files.
            @Override
            public void onFinish() {
                super.onFinish();
                int size = fileList.size();
                for (int i = 0; i < size; i++) {
                    try {
                        fileList.get(i).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Posts the form to AppealExt/add with five keys. attach_id is empty when no images were
     * uploaded. The spinner is dismissed in both callbacks.
     */
    public void Submit() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        params.put("category_id", Category_id);
        params.put("explain", explain);
        params.put("phone", phone);
        params.put("attach_id", attach_id);
        OkHttpHelper.getInstance().postHttps("AppealExt",
                "add", null, params,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        smallDialog.dismiss();
                        ToastUtils.showToast("提交失败！请重试！");
                    }

                    @Override
                    public void onResponse(final String response, int id) {

                        // Posted to the submit button so that dismissing the dialog, showing
                        // toasts and finishing the activity run on the UI thread.
                        submit.post(new Runnable() {
                            @Override
                            public void run() {
                                smallDialog.dismiss();
                                // An empty response only dismisses the spinner; no toast is shown
                                // and the screen stays open.
                                if (StringUtil.isNotEmpty(response)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        int status = jsonObject.getInt("status");
                                        // Status 1 returns RESULT_OK to the caller and closes the
                                        // screen. Any other status, or unparsable JSON, keeps the
                                        // form so the user can resubmit.
                                        if (status == 1) {
                                            ToastUtils.showToast("提交申诉成功！");
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            ToastUtils.showToast("提交失败！请重试！");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.showToast("提交失败！请重试！");
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Shows the spinner only if it is not already visible, then requests AppealExt/categorylist.
     * On a nonzero status, the "data" field is parsed by Gson into the category list. An empty
     * body or status 0 shows a failure toast, and a JSON error is only printed, so categoryList
     * keeps its previous value.
     */
    public void getCategorylist() {
        if (smallDialog != null && !smallDialog.isShowing()) {
            smallDialog.show();
        }
        OkHttpHelper.getInstance().postHttps("AppealExt",
                "categorylist", null, null,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        smallDialog.dismiss();
                        ToastUtils.showToast("获取申诉原因失败！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The spinner is dismissed through a post on the reason view so it runs on
                        // the UI thread; parsing continues in this callback.
                        appeal_select.post(new Runnable() {
                            @Override
                            public void run() {
                                smallDialog.dismiss();
                            }
                        });
                        Gson gson = new Gson();

                        try {
                            if (StringUtil.isEmpty(response)) {
                                ToastUtils.showToast("获取申诉原因失败！");
                            } else {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                if (status == 0) {
                                    ToastUtils.showToast("获取申诉原因失败！");
                                } else {
                                    String data = jsonObject.getString("data");
                                    categoryList = gson.fromJson(data, new TypeToken<List<ModelAppealCategory>>() {
                                    }.getType());

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the reason picker on each call from the current categoryList. The content view is
     * added after the first show(), and the width is half the screen: for a 1080 px screen, 540 px
     * by wrap_content. A row click stores the index, id and title and closes the dialog.
     */
    @SuppressLint("InflateParams")
    public void ShowDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.appeal_resion_dialog, null);
        ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
        adapters = new ListviewAdapter(this);//ListViewAdapter

        listview.setAdapter(adapters);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Remembered so the adapter draws this row as checked when the dialog is reopened.
                checkedIndex = position;
                Category_id = categoryList.get(position).getId();
                appeal_select.setText(categoryList.get(position).getTitle());
                dialog.dismiss();
            }
        });
        builder = new AlertDialog.Builder(this, R.style.info_dialog);
        dialog = builder.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling by a touch outside or by back while checkedIndex is still 0 picks the
                // first reason as the default. So a user who opened the list once always ends up
                // with some reason selected.
                if (checkedIndex == 0) {
                    Category_id = categoryList.get(checkedIndex).getId();
                    appeal_select.setText(categoryList.get(checkedIndex).getTitle());
                }
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Integer.valueOf((int) (width * 0.5)), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // 把布局添加到Dialog里
        dialog.addContentView(view, params);
        dialog.show();

    }

    /**
     * Camera result: the generation is bumped to stop any running load, and the current Bimp
     * contents are copied into the cache before the new path is appended. Only the new image is
     * decoded: with 2 images shown, cache_max is 2 and cache_address grows to 3, so loading
     * decodes index 2 and then publishes all 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SelectImageListener.REQUEST_CAMERA:
                    synchronized (AppealActivity.class) {
                        cache_generation++;
                    }
                    setCacheForBimpByAdress();
                    String path = listener_selectImage.getImagePath();
                    if (path != null) {
                        cache_address.add(path);
                        appeal_ll_upload_photo.setVisibility(View.GONE);
                        pushlish_evaluation_ll_grid_photo.setVisibility(View.VISIBLE);
                    }
                    imageAdapter.loading();
                    break;
                // Picker result: the returned list is the full selection, so the cache is replaced
                // and cache_max reset to 0, meaning every image is decoded again. This happens
                // only while Bimp.address holds fewer than 9 entries.
                case PopupWindowSelectImage.REQUEST_PICK:
                    synchronized (AppealActivity.class) {
                        cache_generation++;
                    }
                    List<String> list = data.getStringArrayListExtra("select_result");
                    if (list != null && list.size() > 0) {
                        appeal_ll_upload_photo.setVisibility(View.GONE);
                        pushlish_evaluation_ll_grid_photo.setVisibility(View.VISIBLE);
                    }
                    if (Bimp.address.size() < 9) {
                        int size = list.size();
                        cache_address.clear();
                        cache_bmp.clear();
                        cache_max = 0;
                        for (int i = 0; i < size; i++) {
                            cache_address.add(list.get(i));
                        }
                    }
                    imageAdapter.loading();
                    break;
            }
        }

        // Checked regardless of resultCode. After PhotoActivity returns, the cache is re-synced
        // from Bimp's current contents and the grid is redrawn.
        if (requestCode == 169) {

            setCacheForBimpByAdress();
            imageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Copies Bimp's paths, bitmaps and max into the static cache, so a following load decodes only
     * paths past cache_max.
     */
    private void setCacheForBimpByAdress() {

        cache_address.clear();
        for (int i = 0; i < Bimp.address.size(); i++) {
            cache_address.add(Bimp.address.get(i));
        }
        cache_bmp.clear();
        for (int i = 0; i < Bimp.bmp.size(); i++) {
            cache_bmp.add(Bimp.bmp.get(i));
        }
        cache_max = Bimp.max;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    /**
     * Starts at 0, so the first reason is drawn as checked before any choice, and the cancel
     * listener treats 0 as "use the first reason".
     */
    private int checkedIndex = 0;

    /**
     * Lists reason titles from categoryList, marking the row at checkedIndex with the checked
     * background; getItem and getItemId both return the row index.
     */
    public class ListviewAdapter extends BaseAdapter {

        private Context context;

        public ListviewAdapter(Context context) {
            this.context = context;


        }

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A row view is inflated and its holder attached only when there is no recycled view
            // to reuse.
            if (view == null && categoryList.size() != 0) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.appeal_resion_dialog_item, null);
                viewHolder.textView = (TextView) view.findViewById(R.id.itemText);
                viewHolder.rad = (TextView) view.findViewById(R.id.radio_text);
                view.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) view.getTag();
            }

            // The unchecked background is set first because a recycled row may still carry the
            // checked one from another position.
            viewHolder.rad.setBackgroundResource(R.mipmap.icon_select_style2_unselected);
            if (checkedIndex == position) {
                viewHolder.rad.setBackgroundResource(R.drawable.cb_phone_checked);
            }
            viewHolder.textView.setText(categoryList.get(position).getTitle());
            return view;
        }

        public class ViewHolder {
            public TextView textView, rad;
        }
    }

    /**
     * Loop flag for loading threads; it is set before each load starts and cleared once a thread
     * publishes its result.
     */
    private boolean isUpdate = true;
    private static final String TAG = AppealActivity.class.getSimpleName();

    @SuppressLint("HandlerLeak")
    public class SelectedImgGridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater inflater;
        private Context mContext;
        private GridView mgridViwew;
        private int horizontalSpacing;

        public SelectedImgGridAdapter(Context context, GridView gridView) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            mgridViwew = gridView;
            horizontalSpacing = UnitSociax.dip2px(context, 5);
        }

        public void update() {
            loading();
        }

        /**
         * With 0 bitmaps the grid shows only the add tile (1 cell). With 9 it shows exactly 9 and
         * hides the add tile. Otherwise it shows n images plus the add tile, e.g. 4 bitmaps give 5
         * cells.
         */
        public int getCount() {
            int count = 0;
            if (Bimp.bmp.size() == 0) {
                count = 1;
            } else if (Bimp.bmp.size() == 9) {
                count = 9;
            } else {
                count = Bimp.bmp.size() + 1;
            }
            // Re-applied on every count query so the grid always lays out 3 columns.
            mgridViwew.setNumColumns(3);
            return count;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grid_new, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Square cells are a third of the grid width minus 5dp. Example: a 900 px grid at 3x
            // density gives 900/3 - 15 = 285 px per side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mgridViwew.getWidth() / 3 - horizontalSpacing, mgridViwew.getWidth() / 3 - horizontalSpacing);
            holder.image.setLayoutParams(params);

            // The cell just past the last path shows the add-picture icon; Glide errors are logged
            // rather than thrown so one bad image does not break the grid.
            if (position == Bimp.address.size()) {
                try {
                    GlideUtils.createGlideImpl(R.drawable.icon_addpic_unfocused, mContext).into(holder.image);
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

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;

        }

        /**
         * Message 1 comes from a loading thread with its generation in arg1. When that generation
         * is current, the cache is copied into Bimp, emptied and reset to 0, the grid is redrawn
         * and the spinner closed; an older generation leaves everything untouched. For message 2,
         * an arg1 of -1 shows a failure toast and any other value a success toast.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (msg.arg1 != cache_generation) {
                            break;
                        }

                        Bimp.address.clear();
                        for (int i = 0; i < cache_address.size(); i++) {
                            Bimp.address.add(cache_address.get(i));
                        }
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
                        if (msg.arg1 == -1) {
                            ToastUtils.showLongToast("发布失败！");
                        } else {
                            ToastUtils.showLongToast("发布成功！");
                        }
                        break;

                }
            }
        };

        /**
         * Clears only the bitmaps; Bimp.address keeps its paths, so the grid still lists them.
         */
        public void clearBtm() {
            Bimp.bmp.clear();
            imageAdapter.notifyDataSetChanged();
        }

        /**
         * Takes a new generation under the lock, then decodes cache_address[cache_max] one per
         * iteration, appending to cache_bmp and advancing cache_max. When cache_max reaches the
         * list size it sends message 1 and stops. It exits silently if a newer generation starts,
         * or if cache_max overshoots the list, for instance after the list was cleared elsewhere.
         */
        public void loading() {
            final int generation;
            synchronized (AppealActivity.class) {
                generation = ++cache_generation;
            }
            isUpdate = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isUpdate) {
                        synchronized (AppealActivity.class) {
                            if (generation != cache_generation) {
                                break;
                            }
                            if (cache_max == cache_address.size()) {
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = generation;
                                handler.sendMessage(message);
                                isUpdate = false;
                                break;
                            } else if (cache_max > cache_address.size()) {
                                break;
                            } else {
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
                }
            }).start();
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_appeal;
    }

    /**
     * Bimp is static, so it is emptied here; otherwise the next screen that uses it would start
     * with this form's images.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bimp.bmp.clear();
        Bimp.address.clear();
        Bimp.max = 0;
    }
}
