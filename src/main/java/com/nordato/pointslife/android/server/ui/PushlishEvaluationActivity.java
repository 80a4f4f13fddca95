/*
 * Screen for rating a finished order. It fetches the order's details for the header, then collects
 * a good, medium or bad level, three star scores, text and up to nine pictures, and posts the
 * evaluation. Pictures live in Bimp's static lists and are staged in this class's static cache
 * lists while a worker thread decodes them; the main thread then copies them back. Submitting
 * chains compressImage on a worker thread, uploadImage through uploadHandler, then pushEvaluation,
 * and each step starts the next only on success.
 */
package com.nordato.pointslife.android.server.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.util.StatusBarUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.ImageUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.entity.OrderDetailEntity;
import com.nordato.pointslife.entity.UploadImgEntity;
import com.nordato.pointslife.order.OrderManageAction;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.data.StaticInApp;
import com.nordato.pointslife.t4.android.img.Bimp;
import com.nordato.pointslife.t4.android.img.PhotoActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.DateUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.nordato.pointslife.widget.MyRatingBar;
import com.nordato.pointslife.widget.PreViewGridView;
import com.google.gson.Gson;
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
 * On success it returns RESULT_OK to its caller and finishes. Every failure keeps the screen open
 * with a toast, so the user can submit again.
 */
public class PushlishEvaluationActivity extends QuaretoAbscractActivity {
    private static final String TAG = PushlishEvaluationActivity.class.getSimpleName();

    private ImageButton pushlish_evaluation_img_back;
    private ImageView pushlish_evaluation_img_user_header;
    private TextView pushlish_evaluation_title_right;

    private TextView pushlish_evaluation_tv_username;
    private TextView pushlish_evaluation_tv_title;
    private TextView pushlish_evaluation_tv_number;
    private TextView pushlish_evaluation_tv_price;
    private TextView pushlish_evaluation_tv_order_number;
    private TextView pushlish_evaluation_tv_order_time;

    /**
     * Set only from the "orderId" extra. Without that extra it stays null and goes into both
     * request maps as a null value.
     */
    private String orderId;
    private RadioGroup pushlish_evaluation_radioGroup;
    private EditText pushlish_evaluation_et_content;
    private LinearLayout pushlish_evaluation_ll_upload_photo;
    private TextView pushlish_evaluation_tv_upload_photo;
    private LinearLayout pushlish_evaluation_ll_grid_photo;
    private PreViewGridView pushlish_evaluation_gv_preview;

    private TextView pushlish_evaluation_tv_by_evaluation;//对用户的评价
    private MyRatingBar pushlish_evaluation_ratingBar_quality;
    private MyRatingBar pushlish_evaluation_ratingBar_attitude;
    private MyRatingBar pushlish_evaluation_ratingBar_describe;


    /**
     * Changes only when the radio group reports a change, so a form whose buttons are never
     * touched posts level 1.
     */
    private int evaluationLevel = 1;//评价级别  1：好评  0：中评  -1：差评
    /**
     * Star counts from the three rating bars. They start at 5 to match setStar(5.0f) in initView
     * and are doubled when sent, so 5 stars become 10 and 3 become 6. A 0 on any of them blocks
     * submission.
     */
    private int qualityEva = 5; //服务质量
    private int attitudeEva = 5;//服务态度
    private int describeEva = 5;//描述符合度

    private SelectImageListener listener_selectImage;

    private SelectedImgGridAdapter imageAdapter;

    private SmallDialog smallDialog;

    /**
     * Read from the text box when submit is tapped. It is replaced by the default praise text when
     * the box is empty and the user confirms.
     */
    private String evaluationContent;

    /**
     * This field has the same name as its class, so the OrderManageAction.showDialog calls below
     * go through this instance, which initView creates.
     */
    private OrderManageAction OrderManageAction;

    /**
     * Compressed copies of the picked pictures. compressImage fills it on a worker thread, and
     * uploadImage reads it on the main thread after the handler message. The files are deleted
     * from disk only after the evaluation posts successfully.
     */
    private ArrayList<File> fileList = new ArrayList<File>();
    /**
     * Comma-joined attachment ids from the last successful upload, sent as attach_id. It stays
     * empty until an upload succeeds.
     */
    private String attach_id = "";
    /**
     * This handler is created with the activity on the main thread. When compressImage's worker
     * sends what 1, uploadImage and its dialog therefore run on the UI thread.
     */
    private Handler uploadHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    uploadImage();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView creates the dialog and finds the views that initData's
        // adapter and every later step use. initIntentData must set orderId before getOrderDetail
        // sends it. Listeners are attached last, once their views exist.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initData();
        initIntentData();
        getOrderDetail();
        initListener();

    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
    }

    private void initData() {
        // One listener is kept and handed to every PopupWindowSelectImage. It later supplies the
        // camera photo path in onActivityResult.
        if (listener_selectImage == null)
            listener_selectImage = new SelectImageListener(this);

        imageAdapter = new SelectedImgGridAdapter(this, pushlish_evaluation_gv_preview); // 图片适配器
        pushlish_evaluation_gv_preview.setAdapter(imageAdapter);
        // When staging is empty, update commits at once. For example, cache_max 0 equals
        // cache_address size 0, so what 1 is sent immediately. Bimp is then emptied, and the grid
        // shows only the add-picture cell.
        imageAdapter.update();
    }

    private void initIntentData() {
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
        }
    }

    private void initListener() {
        pushlish_evaluation_tv_upload_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup gets the grid view and the shared listener, and its results come back
                // through onActivityResult.
                new PopupWindowSelectImage(PushlishEvaluationActivity.this, pushlish_evaluation_gv_preview,
                        listener_selectImage);
            }
        });

        // ========= start Grid view 图片操作 ===================
        pushlish_evaluation_gv_preview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell whose index equals the bitmap count is the trailing add-picture cell
                // drawn by getView. With 2 pictures, cells 0 and 1 are photos and cell 2 adds.
                // With 9 pictures getCount shows no such cell.
                if (position == Bimp.bmp.size()) {// 选择图片
                    new PopupWindowSelectImage(PushlishEvaluationActivity.this, pushlish_evaluation_gv_preview,
                            listener_selectImage);
                } else {// 查看图片详细
                    // Earlier cells open the viewer at that index. Request code 169 makes
                    // onActivityResult reseed the staging cache from Bimp, whatever the result
                    // code.
                    Intent intent = new Intent(getApplicationContext(), PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, 169);
                }
            }
        });

        pushlish_evaluation_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pushlish_evaluation_et_content.setOnTouchListener(new View.OnTouchListener() {// 为EditText设置触摸监听
            @Override
            public boolean onTouch(View v, MotionEvent event) {// 触摸EditText时禁止父布局拦截事件，抬起时恢复
                // Blocking the parent's intercept while a finger is on the text box lets the box
                // scroll its own text instead of the enclosing layout taking the gesture.
                // ACTION_UP hands control back to the parent.
                if ((v.getId() == R.id.pushlish_evaluation_et_content)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the EditText's normal touch handling in place.
                return false;
            }
        });

        pushlish_evaluation_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves the previous level unchanged.
                if (checkedId == R.id.pushlish_evaluation_radioButton_good) {
                    evaluationLevel = 1;
                } else if (checkedId == R.id.pushlish_evaluation_radioButton_medium) {
                    evaluationLevel = 0;
                } else if (checkedId == R.id.pushlish_evaluation_radioButton_bad) {
                    evaluationLevel = -1;
                }
            }
        });

        pushlish_evaluation_ratingBar_quality.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {//服务质量评分
            @Override
            public void onRatingChange(int RatingCount) {
                qualityEva = RatingCount;
            }
        });

        pushlish_evaluation_ratingBar_attitude.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {//服务态度评分
            @Override
            public void onRatingChange(int RatingCount) {
                attitudeEva = RatingCount;
            }
        });

        pushlish_evaluation_ratingBar_describe.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {//描述符合度评分
            @Override
            public void onRatingChange(int RatingCount) {
                describeEva = RatingCount;
            }
        });


        pushlish_evaluation_title_right.setOnClickListener(new View.OnClickListener() {//提交评价
            @Override
            public void onClick(View v) {
                // The content is read only here. The checks below then take one of three paths.
                evaluationContent = pushlish_evaluation_et_content.getText().toString();

                //评价校验
                if(describeEva == 0 || attitudeEva == 0 || qualityEva == 0){
                    OrderManageAction.showDialog("请对所有评价项进行评分！", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, null);
                }else if (evaluationContent.equals("")) {//如果内容为空，默认为好评。
                    OrderManageAction.showDialog("评价内容为空，将默认好评！", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            evaluationContent = "好评！";
                            // With no pictures there is no upload, and the evaluation posts with
                            // attach_id as it stands. Otherwise compression, upload and posting
                            // run in that order.
                            if(Bimp.address.size() == 0){
                                pushEvaluation();
                            }else{
                                compressImage();
                            }
                        }
                    }, null);
                } else {
                    // The dialog stays up until a request callback hides it. The compress path
                    // shows it again in uploadImage.
                    smallDialog.show();
                    if(Bimp.address.size() == 0){
                        pushEvaluation();
                    }else{
                        compressImage();
                    }
                }

                // Debug print of the doubled scores as they would be sent. It runs on every tap,
                // including when the checks above stop the submit.
                System.out.println("订单ID：" + orderId + "---"
                        + "评价内容：" + pushlish_evaluation_et_content.getText().toString() + "---"
                        + "评价级别：" + evaluationLevel + "---"
                        + "服务质量：" + qualityEva * 2 + "---"
                        + "服务态度：" + attitudeEva * 2 + "---"
                        + "描述符合度：" + describeEva * 2 + "---"
                        + "图片：" + "");

            }
        });

    }

    private void compressImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // fileList is cleared first, so a second submit after a failed upload does not
                // send the earlier copies again.
                int size = Bimp.address.size();
                fileList.clear();
                for (int i = 0; i < size; i++) {
                    // A millisecond timestamp plus the index keeps names distinct within one run,
                    // such as <millis>_0.png and <millis>_1.png.
                    String fileName = System.currentTimeMillis() + "_" + i + ".png";
                    try {
                        // Each picture is compressed toward the 500 limit into
                        // StaticInApp.FILEPATH. A picture that throws is only logged and skipped,
                        // so fileList can hold fewer files than Bimp.address.
                        File file = ImageUtils.compressImageFileByLimitSize(Bimp.address.get(i), 500,
                                StaticInApp.FILEPATH, fileName);
                        fileList.add(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This message is sent after the loop even if every picture failed, and
                // uploadImage then posts an empty file set.
                uploadHandler.sendEmptyMessage(1);
            }
        }).start();
    }


    /**
     * 上传图片
     **/
    private void uploadImage() {
        // The dialog is shown here too because the empty-content confirmation path reaches
        // compression without showing it.
        smallDialog.show();
        RequestParams params = new RequestParams();
        for (int i = 0; i < fileList.size(); i++) {
            try {
                // Files go under indexed keys file[0], file[1] and so on, in list order.
                params.put("file[" + i + "]", fileList.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ApiHttpClient.post(new String[]{"WeiboExt", "upload_image"}, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String jsonObject) {
                System.out.println("上传图片成功--");
                Gson gson = new Gson();
                UploadImgEntity uploadImgEntity = gson.fromJson(jsonObject, UploadImgEntity.class);
                // Status 1 means success. The ids are joined with a trailing comma, so ids 12 and
                // 34 give "12,34,". attach_id is reset first, so a repeated upload does not append
                // to an older list.
                if (uploadImgEntity.getStatus() == 1) {
                    attach_id = "";
                    for (int j = 0; j < uploadImgEntity.getAttach_id().length; j++) {
                        attach_id += (uploadImgEntity.getAttach_id()[j] + ",");
                    }
                    pushEvaluation();
                } else {
                    // Any other status, and any transport failure, keeps the compressed files and
                    // the form so the user can tap submit again.
                    smallDialog.hide();
                    ToastUtils.showToast("上传图片失败！请重试！");
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                smallDialog.hide();
                ToastUtils.showToast("上传图片失败！请重试！");
            }
        });
    }

    private void pushEvaluation() {
        System.out.println("开始发布评价--");
       // Every value is a string. The three scores are doubled star counts, so 4 stars are sent as
       // 8.
       Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);//订单ID
        params.put("content", evaluationContent);//评价内容
        params.put("level", String.valueOf(evaluationLevel));//评价级别  1：好评  0：中评  -1：差评
        params.put("attach_id", attach_id);//图片id
        params.put("service_quality", String.valueOf(qualityEva * 2));//服务质量
        params.put("service_attitude", String.valueOf(attitudeEva * 2));//服务态度
        params.put("describe_coincidence_degree", String.valueOf(describeEva * 2));//描述符合度

        OkHttpHelper.getInstance().postHttps("WeiboExt", "service_comment_add", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.hide();
                ToastUtils.showToast("发布评价失败！请重试！");
            }

            @Override
            public void onResponse(String response, int id) {
                 // The dialog hides before parsing, so an empty response body ends silently with
                 // no toast.
                 smallDialog.hide();
                 if(StringUtil.isNotEmpty(response)){
                     try {
                         JSONObject object = null;
                         object = new JSONObject(response);
                         // Only status 1 counts as success. The temporary compressed files are
                         // then deleted, and one failing delete does not stop the rest. RESULT_OK
                         // tells the caller the order was rated.
                         if (object.getInt("status") == 1) {
                             ToastUtils.showToast("发布评价成功！");
                             int size = fileList.size();
                             for (int i = 0; i < size; i++) {
                                 try {
                                     fileList.get(i).delete();
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }
                             setResult(RESULT_OK);
                             finish();
                         } else {
                             ToastUtils.showToast("发布评价失败！请重试！");
                         }
                     } catch (JSONException e) {
                         // A body that is not JSON, or that lacks an int status, ends here with
                         // the same failure toast.
                         e.printStackTrace();
                         ToastUtils.showToast("发布评价失败！请重试！");
                     }
                 }
            }
        });

    }


    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        smallDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        // The response fills the header. If the request fails, the form stays usable but the
        // header keeps its layout defaults.
        OkHttpHelper.getInstance().postHttps("OrderExt", "order_detail", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.hide();
                ToastUtils.showToast("获取订单详情失败,请重试。");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // Gson gives null for an empty body. The null check below treats that like a
                // status other than 1: the views keep their defaults and no toast appears.
                OrderDetailEntity orderDetailEntity = gson.fromJson(response, OrderDetailEntity.class);
                smallDialog.hide();
                if (orderDetailEntity != null && orderDetailEntity.getStatus() == 1) {
                    try {
                        // Avatar load errors are only logged, so the text fields are still filled.
                        // The GlideCircleWithBorder transform is applied, and default_user shows
                        // while the image loads.
                        GlideUtils.createGlideImpl(orderDetailEntity.getAvatar_small(), Quareto.getContext())
                                .transform(new GlideCircleWithBorder(Quareto.getContext()))
                                .placeholder(R.drawable.default_user)
                                .into(pushlish_evaluation_img_user_header);
                    } catch (Exception e) {
                        Logger.e(TAG, "", e);
                    }

                    pushlish_evaluation_tv_order_number.setText("订单编号：" + orderDetailEntity.getOrder_id());
                    pushlish_evaluation_tv_username.setText(orderDetailEntity.getUname());
                    pushlish_evaluation_tv_title.setText(orderDetailEntity.getTitle());
                    pushlish_evaluation_tv_number.setText("订单数量：" + orderDetailEntity.getCount());
                    // The total is formatted by StringUtil.getMsyPrice, then subZeroAndDot, before
                    // the currency suffix is appended.
                    pushlish_evaluation_tv_price.setText("订单价格：" + StringUtil.subZeroAndDot(StringUtil.getMsyPrice(String.valueOf(orderDetailEntity.getTotal()))) + "元");
                    pushlish_evaluation_tv_order_time.setText("下单时间：" + DateUtil.getTime(orderDetailEntity.getCtime(), true));
                    pushlish_evaluation_tv_by_evaluation.setText("对" + orderDetailEntity.getUname() + "的评价：");
                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the picker or the camera are handled here. Code 169 is checked
        // below, outside this test.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {

                // 本地选择图片
                case PopupWindowSelectImage.REQUEST_PICK:
                    // The picker's list replaces the staged set. The cache is emptied and refilled
                    // from index 0, so loading decodes every path, and its commit overwrites Bimp
                    // with exactly this selection. With 9 or more pictures already chosen, the
                    // cache is left as it is.
                    List<String> selectResult = data.getStringArrayListExtra("select_result");
                    // The grid replaces the upload prompt only when something was picked.
                    if (selectResult != null && selectResult.size() > 0) {
                        pushlish_evaluation_ll_upload_photo.setVisibility(View.GONE);
                        pushlish_evaluation_ll_grid_photo.setVisibility(View.VISIBLE);
                    }
                    if (Bimp.address.size() < 9) {
                        int leng = selectResult.size();
                        cache_address.clear();
                        cache_bmp.clear();
                        cache_max = 0;
                        for (int i = 0; i < leng; i++) {
                            cache_address.add(selectResult.get(i));
                        }
                    }
                    imageAdapter.loading();
                    break;
                // 拍照选择图片
                case SelectImageListener.REQUEST_CAMERA:
                    // The camera adds to the set instead of replacing it. The cache is seeded with
                    // the current pictures and Bimp.max, so loading decodes only the new path.
                    // With 2 committed pictures, cache_max is 2 and the new path is at index 2;
                    // one decode brings cache_max to 3, which equals the size, and all three are
                    // committed.
                    setCacheForBimpByAdress();
                    String imagePath = listener_selectImage.getImagePath();
                    if (imagePath != null) {
                        cache_address.add(imagePath);
                        pushlish_evaluation_ll_upload_photo.setVisibility(View.GONE);
                        pushlish_evaluation_ll_grid_photo.setVisibility(View.VISIBLE);
                    }
                    imageAdapter.loading();
                    break;
            }
        }
        // The viewer's return is handled for any result code. The cache is reseeded from Bimp, so
        // the next camera capture appends to the set as it now stands, and the grid redraws.
        if (requestCode == 169) {
            setCacheForBimpByAdress();
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies Bimp's paths, bitmaps and count into the staging cache. cache_max = Bimp.max marks
     * how many entries already have bitmaps, so loading skips them.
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

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Tapping outside cannot dismiss the dialog, so it stays up until a request callback or
        // the decode commit hides it.
        smallDialog = new SmallDialog(this, getResources().getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        pushlish_evaluation_img_back = (ImageButton) findViewById(R.id.pushlish_evaluation_img_back);
        pushlish_evaluation_img_user_header = (ImageView) findViewById(R.id.pushlish_evaluation_img_user_header);
        pushlish_evaluation_title_right = (TextView) findViewById(R.id.pushlish_evaluation_title_right);
        pushlish_evaluation_tv_username = (TextView) findViewById(R.id.pushlish_evaluation_tv_username);
        pushlish_evaluation_tv_title = (TextView) findViewById(R.id.pushlish_evaluation_tv_title);
        pushlish_evaluation_tv_number = (TextView) findViewById(R.id.pushlish_evaluation_tv_number);
        pushlish_evaluation_tv_price = (TextView) findViewById(R.id.pushlish_evaluation_tv_price);
        pushlish_evaluation_tv_order_number = (TextView) findViewById(R.id.pushlish_evaluation_tv_order_number);
        pushlish_evaluation_tv_order_time = (TextView) findViewById(R.id.pushlish_evaluation_tv_order_time);
        pushlish_evaluation_radioGroup = (RadioGroup) findViewById(R.id.pushlish_evaluation_radioGroup);
        pushlish_evaluation_et_content = (EditText) findViewById(R.id.pushlish_evaluation_et_content);
        pushlish_evaluation_ll_upload_photo = (LinearLayout) findViewById(R.id.pushlish_evaluation_ll_upload_photo);
        pushlish_evaluation_ll_grid_photo = (LinearLayout) findViewById(R.id.pushlish_evaluation_ll_grid_photo);
        pushlish_evaluation_tv_upload_photo = (TextView) findViewById(R.id.pushlish_evaluation_tv_upload_photo);
        pushlish_evaluation_gv_preview = (PreViewGridView) findViewById(R.id.pushlish_evaluation_gv_preview);
        pushlish_evaluation_tv_by_evaluation = (TextView) findViewById(R.id.pushlish_evaluation_tv_by_evaluation);

        pushlish_evaluation_ratingBar_quality = (MyRatingBar) findViewById(R.id.pushlish_evaluation_ratingBar_quality);
        // Each bar starts at 5 stars to match the default of 5 in the score fields, so an
        // untouched bar sends the score it shows.
        pushlish_evaluation_ratingBar_quality.setStar(5.0f);
        pushlish_evaluation_ratingBar_attitude = (MyRatingBar) findViewById(R.id.pushlish_evaluation_ratingBar_attitude);
        pushlish_evaluation_ratingBar_attitude.setStar(5.0f);
        pushlish_evaluation_ratingBar_describe = (MyRatingBar) findViewById(R.id.pushlish_evaluation_ratingBar_describe);
        pushlish_evaluation_ratingBar_describe.setStar(5.0f);

        OrderManageAction = new OrderManageAction(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_publish_evaluation;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }


    /**
     * Staging store shared by every instance. It holds the paths waiting to be decoded, their
     * decoded bitmaps, and cache_max, the index of the next path to decode. The decode thread
     * writes to it, and the adapter's handler copies it into Bimp and clears it.
     */
    static public ArrayList<String> cache_address = new ArrayList<String>();
    static private List<Bitmap> cache_bmp = new ArrayList<Bitmap>();
    static private int cache_max = 0;

    /**
     * Keeps the decode loop running. loading sets it true when a load starts, and the loop sets it
     * false once it commits.
     */
    private boolean isUpdate = true;

    @SuppressLint("HandlerLeak")
    public class SelectedImgGridAdapter extends BaseAdapter {
        /**
         * This handler is created with the adapter on the main thread, so the commit runs there.
         * what 1 replaces Bimp's paths and bitmaps with the staged ones, sets Bimp.max to the
         * decoded count, empties staging, redraws the grid and dismisses the wait dialog.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Bimp.address.clear();
                        for (int i = 0; i < cache_address.size(); i++)
                            Bimp.address.add(cache_address.get(i));
                        Bimp.bmp.clear();
                        for (int i = 0; i < cache_bmp.size(); i++)
                            Bimp.bmp.add(cache_bmp.get(i));
                        Bimp.max = cache_max;
                        cache_max = 0;
                        cache_address.clear();
                        cache_bmp.clear();
                        imageAdapter.notifyDataSetChanged();
                        smallDialog.dismiss();
                        break;
                    case 2:
                        // An arg1 of -1 reports failure, and any other value reports success.
                        if (msg.arg1 == -1) {
                            ToastUtils.showLongToast("发布失败！");
                        } else {
                            ToastUtils.showLongToast("发布成功！");
                        }
                        break;
                    default:
                        break;
                }
            }

            ;
        };
        /**
         * Stored and read only through the accessors below; getView ignores it.
         */
        private int selectedPosition = -1;

        private Context mContext;
        private LayoutInflater inflater;
        private GridView mgridViwew;
        private int horizontalSpacing;

        public SelectedImgGridAdapter(Context context, GridView gridView) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            mgridViwew = gridView;
            // A 5dp gap converted to pixels, subtracted from each cell's side in getView.
            horizontalSpacing = UnitSociax.dip2px(mContext, 5);
        }

        public void update() {
            loading();
        }



        /**
         * One cell per bitmap plus a trailing add cell, capped at 9. So 0 bitmaps give 1 cell, 4
         * give 5, and 9 give 9 with no add cell. It also sets 3 columns on every call.
         */
        public int getCount() {
            int count;
            if (Bimp.bmp.size() == 0) {
                count = 1;
            } else if (Bimp.bmp.size() == 9) {
                count = 9;
            } else {
                count = Bimp.bmp.size() + 1;
            }
            mgridViwew.setNumColumns(3);
            return count;
        }

        /**
         * There are no item objects, because getView reads Bimp by position directly.
         */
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

        /**
         * The cell at index Bimp.bmp.size() shows the add icon. The other cells load their picture
         * from its path in Bimp.address rather than from the decoded bitmap.
         */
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
            // Cells are square: a third of the grid width minus the gap. A 1080px grid with a 15px
            // gap gives 345px cells.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mgridViwew.getWidth() / 3 - horizontalSpacing,
                    mgridViwew.getWidth() / 3 - horizontalSpacing);
            holder.image.setLayoutParams(params);
            if (position == Bimp.bmp.size()) {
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


        /**
         * Drops the bitmaps but keeps the paths, so getCount and the add-cell position then follow
         * the bitmap count alone.
         */
        public void clearBtm() {
            Bimp.bmp.clear();
            imageAdapter.notifyDataSetChanged();
        }

        /**
         * Decodes staged paths on a worker thread from index cache_max to the end, then hands off
         * to the handler's what 1 commit. A path that throws IOException adds no bitmap but still
         * advances cache_max, so cache_bmp can end up shorter than cache_address. If cache_max
         * already exceeds the path count, the loop stops without a commit.
         */
        public void loading() {
            isUpdate = true;
            smallDialog.show();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    while (isUpdate) {
                        // Equal counts mean every path has been processed. With nothing staged
                        // this holds at once, and the commit empties Bimp.
                        if (cache_max == cache_address.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            isUpdate = false;
                            break;
                        } else if (cache_max > cache_address.size()) {
                            break;
                        }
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
            }).start();
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Bimp and the staging cache are static and outlive this activity, so both are emptied
        // here. Otherwise the next evaluation screen would open with these pictures.
        Bimp.bmp.clear();
        Bimp.address.clear();
        Bimp.max = 0;
        cache_max = 0;
        cache_address.clear();
        cache_bmp.clear();

    }

}
