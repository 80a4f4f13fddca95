/*
 * A form fragment that collects a person's or an organisation's details and uploads a new avatar.
 * Every edit to any of the seven text fields runs checkedStr, which copies all the texts into
 * fields and reports them, with a completeness flag, to the OnMarkerFragmentListener. Tapping the
 * avatar opens a choice of gallery or camera. Either result is sent to a crop step, and the
 * cropped bitmap is saved and uploaded on a background thread. UIHandler then receives the JSON
 * reply on the UI side, updates the cached user, stores it in SQL and reloads the image.
 * setModify, setViewEnable and setFragmentListener must be called before the view is built,
 * because init reads their state once and the text watchers call the listener.
 */
package com.nordato.pointslife.android.maker.create.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.create.api.OnMarkerFragmentListener;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.commonutils.glideconfig.GlideRoundTransform;
import com.nordato.pointslife.commonutils.glideconfig.MyImageViewTarget;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowListDialog;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.t4.unit.UriUtils;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;
import com.quareto.tschat.unit.ImageUtil;
import com.yixia.camera.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;

/**
 * Layout work happens in init, which the base class calls with the inflated root view; setLayoutId
 * supplies the layout for it.
 */
public class FragmentMarkerInfo extends BaseFragment {

    private TextView tv_marker_company;
    private TextView tv_marker_name;
    private TextView tv_marker_id;
    private TextView tv_marker_info;
    private TextView tv_marker_reason;
    private TextView tv_marker_photo;
    private TextView tv_photo_hint;
    private TextView tv_intro_hint;

    private EditText et_marker_company;
    private EditText et_marker_name;
    private EditText et_marker_id;
    private EditText et_marker_info;
    private EditText et_marker_reason;
    private EditText et_marker_recommend_name;
    private EditText et_marker_recommend_phone;
    private ImageView iv_photo;

    /**
     * Receives every checkedStr result. If it is unset, the call throws inside checkedStr and is
     * only logged, so the host never learns the form state.
     */
    private OnMarkerFragmentListener fragmentListener;

    /**
     * Starts the crop step for both camera and gallery images.
     */
    private SelectImageListener changeListener;
    /**
     * Created in initData. Handler() binds to the looper of the thread running init, so upload
     * replies are handled there.
     */
    private UIHandler uiHandler;
    /**
     * Target file of the current camera capture. It is kept between selectPicFromCamera and
     * onActivityResult.
     */
    private File cameraFile;
    /**
     * Location of the saved cropped image. UIHandler uploads it and deletes it after a successful
     * upload.
     */
    private String path;
    private Bitmap btp;
    /**
     * Wait dialog shown from the crop result until the upload reply is handled.
     */
    private SmallDialog smallDialog;

    /**
     * Picks the organisation layout: a company field, different labels and company as a required
     * field. isModify makes initViewData pre-fill and lock the fields. isEnable decides whether
     * the fields and the avatar picker accept input.
     */
    private boolean isOrg = false;
    //是否保存修改信息
    private boolean isModify = false;
    //是否可编辑
    private boolean isEnable = true;

    /**
     * Pre-fill values from setModify. After the first checkedStr, they hold the latest text of
     * each field.
     */
    private String name;
    private String id;
    private String info;
    private String reason;

    private String company;
    private String recommend_name;
    private String recommend_phone;
    /**
     * Throttles the reason-length toast in the personal layout. A length of 22 or more toasts only
     * if an earlier edit already set this to true.
     */
    private boolean isprompt = false;

    public FragmentMarkerInfo() {
    }

    /**
     * The flag travels in the arguments Bundle so onCreate can read it back after the fragment is
     * recreated.
     */
    public static FragmentMarkerInfo newInstance(boolean isOrg) {
        FragmentMarkerInfo instance = new FragmentMarkerInfo();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOrg", isOrg);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This overwrites any isOrg that setModify stored before onCreate ran, so the argument
        // value wins.
        isOrg = getArguments().getBoolean("isOrg");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Order matters here. The views must be found first, labels are set before data, and the data
     * is filled in before the text watchers from initListener exist. The pre-fill therefore
     * triggers no watcher-driven checkedStr, which is why initViewData calls it directly.
     */
    @Override
    protected void init(View rootView) {
        initView(rootView);

        initViewStatus();
        initViewData();
        initListener();
        initData();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_marker_info;
    }

    /**
     * Runs last in init, so changeListener, smallDialog and uiHandler exist only once the view is
     * fully set up.
     */
    public void initData() {
        changeListener = new SelectImageListener(getActivity());
        smallDialog = new SmallDialog(getActivity(), getString(R.string.please_wait));
        uiHandler = new UIHandler();
    }


    public void initView(View v) {
        et_marker_company = (EditText) v.findViewById(R.id.et_marker_company);
        et_marker_name = (EditText) v.findViewById(R.id.et_marker_name);
        et_marker_id = (EditText) v.findViewById(R.id.et_marker_id);
        et_marker_info = (EditText) v.findViewById(R.id.et_marker_info);
        et_marker_reason = (EditText) v.findViewById(R.id.et_marker_reason);
        tv_marker_photo = (TextView) v.findViewById(R.id.tv_marker_photo);
        tv_marker_company = (TextView) v.findViewById(R.id.tv_marker_company);
        tv_marker_name = (TextView) v.findViewById(R.id.tv_marker_name);
        tv_marker_id = (TextView) v.findViewById(R.id.tv_marker_id);
        tv_marker_info = (TextView) v.findViewById(R.id.tv_marker_info);
        tv_marker_reason = (TextView) v.findViewById(R.id.tv_marker_reason);

        iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
        tv_photo_hint = (TextView) v.findViewById(R.id.tv_photo_hint);
        tv_intro_hint = (TextView) v.findViewById(R.id.tv_intro_hint);

        et_marker_recommend_name = (EditText) v.findViewById(R.id.et_marker_recommend_name);
        et_marker_recommend_phone = (EditText) v.findViewById(R.id.et_marker_recommend_phone);

    }

    /**
     * Only the personal layout gets the reason-length watcher. The organisation layout shows the
     * 22-character hint but installs no toast.
     */
    public void initViewStatus() {
        if (isOrg) {
            et_marker_company.setVisibility(View.VISIBLE);
            tv_marker_company.setVisibility(View.VISIBLE);

            et_marker_company.setHint("请填写机构注册全称");
            et_marker_name.setHint("请填写机构对接人真实姓名");
            et_marker_id.setHint("请填写对接人真实身份证号");
            et_marker_info.setHint("请填写企业执照全称");
            et_marker_reason.setHint("请填写简介");

            tv_marker_company.setText("机构名称");
            tv_marker_name.setText("对接人姓名");
            tv_marker_id.setText("对接人身份证号");
            tv_marker_info.setText("认证信息");
            tv_marker_reason.setText("简介");

            tv_photo_hint.setText("注：对接人头像将默认为服务头像");
            tv_intro_hint.setText("注：此处内容将同步到个人信息，方便游客找到并下下单（限22字）");
            tv_marker_photo.setText("对接人头像");

        } else {
            et_marker_company.setVisibility(View.GONE);
            tv_marker_company.setVisibility(View.GONE);

            et_marker_name.setHint("请填写您的真实姓名");
            et_marker_id.setHint("请填写您的真实身份证号");
            et_marker_info.setHint("请填写职位或称号");
            et_marker_reason.setHint("请填写个人简介");

            tv_marker_name.setText("姓名");
            tv_marker_id.setText("身份证号码");
            tv_marker_info.setText("职位");
            tv_marker_reason.setText("个人简介");

            tv_photo_hint.setText("注：都知道你本人好看，上传给大家看看嘛");
            tv_intro_hint.setText("注：用一句话来介绍自己，让游客知道你有多么迷人(限22字)");
            tv_marker_photo.setText("个人头像");

            et_marker_reason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trace of a 21-character text: typing one more character with isprompt false
                    // gives no toast and sets isprompt true. Any further edit at 22 or more
                    // characters then toasts each time.
                    if (s.length() >= 22 && isprompt) {
                        ToastUtils.showToast("输入字数已达上限");
                    } else {
                        isprompt = true;
                    }
                }
            });
        }
    }

    /**
     * Pre-fills only in modify mode. The avatar and profile intro are loaded in every mode, and a
     * usable intro replaces the reason text just set.
     */
    public void initViewData() {

        if (this.isModify) {
            if (company != null) {
                et_marker_company.setText(company);
            }
            et_marker_name.setText(this.name);
            et_marker_id.setText(this.id);
            et_marker_info.setText(this.info);
            et_marker_reason.setText(this.reason);

            et_marker_recommend_name.setText(recommend_name);
            et_marker_recommend_phone.setText(recommend_phone);

            // A reason of 22 or more characters keeps its first 21, so a 30-character text becomes
            // 21. Setting it runs the length watcher, which sets isprompt true, so it is reset to
            // false right after.
            if (StringUtil.isNotEmpty(reason) && reason.length() >= 22){
                reason = reason.substring(0, 21);
                et_marker_reason.setText(reason);
                isprompt = false;
            }

            // Reports the pre-filled values at once, because the watchers that would do this are
            // not attached yet.
            checkedStr();

            // Locks or unlocks every edit field from isEnable, which setViewEnable must have set
            // before init.
            et_marker_company.setEnabled(this.isEnable);
            et_marker_name.setEnabled(this.isEnable);
            et_marker_id.setEnabled(this.isEnable);
            et_marker_info.setEnabled(this.isEnable);
            et_marker_reason.setEnabled(this.isEnable);

            et_marker_recommend_name.setEnabled(this.isEnable);
            et_marker_recommend_phone.setEnabled(this.isEnable);
        }

        // A non-empty userface URL is loaded with a rounded transform; otherwise the default_user
        // drawable is used. Load errors are only printed.
        ModelUser user = Quareto.getMy();
        if (StringUtil.isNotEmpty(Quareto.getMy().getUserface())) {
            try {
                GlideUtils.createGlideImpl(Quareto.getMy().getUserface(), getActivity())
                        .transform(new BitmapTransformation[]{new GlideRoundTransform(getActivity(), 80)})
                        .into(new MyImageViewTarget(iv_photo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                GlideUtils.createGlideImpl(Integer.valueOf(R.drawable.default_user), getActivity())
                        .transform(new BitmapTransformation[]{new GlideRoundTransform(getActivity(), 80)})
                        .into(new MyImageViewTarget(iv_photo));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The profile intro is used unless it is empty or the literal placeholder 暂无简介. Like the
        // reason, it is cut to 21 characters when it has 22 or more.
        if (StringUtil.isNotEmpty(user.getIntro())
                && !(Quareto.getMy().getIntro().equals("暂无简介"))) {
            String intro = user.getIntro();
            if (StringUtil.isNotEmpty(intro) && intro.length() >= 22){
                intro = intro.substring(0, 21);
                isprompt = false;
            }
            et_marker_reason.setText(intro);
            // Outside modify mode the intro is not reported here; the host learns of it on the
            // first edit of any field.
            if (this.isModify) {
                checkedStr();
            }
        }
    }

    /**
     * Only stores the flag. It takes effect when init later runs initViewData and when the avatar
     * is tapped.
     */
    public void setViewEnable(boolean enable){
        this.isEnable = enable;
    }


    /**
     * Each of the seven watchers calls checkedStr on every change, so the listener always sees the
     * current form and flag.
     */
    public void initListener() {
        et_marker_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                checkedStr();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        et_marker_id.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                checkedStr();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        et_marker_info.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                checkedStr();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        et_marker_reason.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                checkedStr();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        et_marker_company.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                checkedStr();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        et_marker_recommend_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                checkedStr();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        et_marker_recommend_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                checkedStr();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        iv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(getActivity());
                builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions follow the datas list: 0 opens the gallery picker, 1 the
                        // camera, and anything else closes the dialog.
                        if (position == 0) {
                            selectPicFromLocal();
                        } else if (position == 1) {
                            selectPicFromCamera();
                        } else {
                            builder.dimss();
                        }
                    }
                });
                List<String> datas = new ArrayList<>();
                datas.add("本地图片");
                datas.add("拍照上传");
                datas.add("取消");
                // When the form is disabled, the popup is never created, so the tap does nothing.
                if (isEnable) {
                    builder.create(datas);
                }
            }
        });

    }

    public void setFragmentListener(OnMarkerFragmentListener listener) {
        this.fragmentListener = listener;
    }

    /**
     * Must be called before init to take effect. The values are copied into the fields, which
     * initViewData writes to the views and checkedStr later overwrites.
     */
    public void setModify(boolean isOrg, String name, String id, String info, String reason, String company, String recommend_name, String recommend_phone) {
        this.isModify = true;
        this.isOrg = isOrg;

        this.name = name;
        this.id = id;
        this.info = info;
        this.reason = reason;

        this.company = company;
        this.recommend_name = recommend_name;
        this.recommend_phone = recommend_phone;
    }

    /**
     * The flag is true when name, id and trimmed reason are non-empty, plus company in the
     * organisation layout. Info and the recommend fields never affect it. Example: personal mode,
     * name "A", id "1", reason "  " gives false because the trimmed reason is empty.
     */
    public void checkedStr() {
        try {
            name = et_marker_name.getText().toString();
            id = et_marker_id.getText().toString();
            info = et_marker_info.getText().toString();
            reason = et_marker_reason.getText().toString();
            company = et_marker_company.getText().toString();
            recommend_name = et_marker_recommend_name.getText().toString();
            recommend_phone = et_marker_recommend_phone.getText().toString();

            if (StringUtil.isNotEmpty(name) && StringUtil.isNotEmpty(id) && StringUtil.isNotEmpty(reason.trim())) {
                if (isOrg) {
                    if (StringUtil.isNotEmpty(company)) {
                        fragmentListener.infoFragmentListener(true, name, id, info, reason, company, recommend_name, recommend_phone);
                    } else {
                        fragmentListener.infoFragmentListener(false, name, id, info, reason, company, recommend_name, recommend_phone);
                    }
                } else {
                    fragmentListener.infoFragmentListener(true, name, id, info, reason, company, recommend_name, recommend_phone);
                }
            } else {
                fragmentListener.infoFragmentListener(false, name, id, info, reason, company, recommend_name, recommend_phone);
            }
        } catch (Exception e) {
            // Any exception here, such as a missing listener, is swallowed after logging.
            Log.i("FragmentMarkerInfo", "error " + e);
        }
    }

    /**
     * Checks the id captured by the last checkedStr, not the live text of the view.
     */
    public boolean checkNo() {
        return StringUtil.isId(id);
    }

    /**
     * Checks the recommend phone captured by the last checkedStr.
     */
    public boolean checkPhone() {
        return StringUtil.isMobileNO(recommend_phone);
    }

    /**
     * The gallery activity is started without its camera entry and with an empty preselection. Its
     * result comes back under REQUEST_PICK as a select_result path list.
     */
    private void selectPicFromLocal() {
        Intent getImage = new Intent(getActivity(), MultiImageSelectorActivity.class);
        getImage.putExtra("show_camera", false);
        getImage.putExtra("select_count_mode", 0);
        getImage.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(getImage, PopupWindowSelectImage.REQUEST_PICK);
    }

    private void selectPicFromCamera() {
        if (!UnitSociax.isExitsSdcard()) {
            ToastUtils.showToast("SD卡不存在，不能拍照");
            return;
        }
        // Photos go to a quareto_cache folder on external storage. Each is named by the current
        // time in milliseconds, so every capture gets a new file.
        cameraFile = new File(Environment.getExternalStorageDirectory(), "quareto_cache");
        if (!cameraFile.exists())
            cameraFile.mkdirs();
        cameraFile = new File(cameraFile, System.currentTimeMillis() + ".jpg");
        // EXTRA_OUTPUT makes the camera write the full image to cameraFile. onActivityResult then
        // reads the image from that file and not from the returned Intent.
        startActivityForResult(new Intent(
                "android.media.action.IMAGE_CAPTURE").putExtra(
                MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), SelectImageListener.REQUEST_CAMERA);
    }

    /**
     * Without a network it toasts, dismisses the wait dialog and returns. Otherwise it shows the
     * wait dialog and uploads the file at path on a background thread, posting the result to
     * uiHandler.
     */
    private void loadFaceThread() {
        if (!NetworkUtils.isNetwork(getActivity())) {
            ToastUtils.showToast(R.string.network_unavailable);
            smallDialog.dismiss();
            return;
        }
        smallDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                Quareto app = (Quareto) getActivity().getApplication();
                Message msg = uiHandler.obtainMessage();
                msg.what = 1;
                // Stays false when changeFace throws. UIHandler then cannot parse "false" as a
                // JSON object, falls into its catch, shows upload_false and dismisses the dialog.
                Object result = false;
                try {
                    result = app.getApi().changeFace(null, new File(path));
                } catch (ApiException e1) {
                    e1.printStackTrace();
                    smallDialog.dismiss();
                }
                msg.obj = result;
                uiHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Runs the image chain: a camera or gallery result goes to the crop step, and the crop result
     * is saved and uploaded. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity a = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            String resultPathString = null;
            switch (requestCode) {
                case SelectImageListener.REQUEST_CAMERA:
                    // Proceeds only if the camera actually wrote the file prepared in
                    // selectPicFromCamera.
                    if (cameraFile != null && cameraFile.exists()) {
                        resultPathString = cameraFile.getAbsolutePath();
                        changeListener.setImagePath(resultPathString);
                        changeListener.startPhotoZoom(Uri.fromFile(new File(resultPathString)), 0, 0);
                    }
                    break;
                case PopupWindowSelectImage.REQUEST_PICK:
                    //返回为选择图片路径
                    List<String> list = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used.
                    if (list != null && list.size() > 0) {
                        resultPathString = list.get(0);
                        changeListener.setImagePath(resultPathString);
                        changeListener.startPhotoZoom(UriUtils.pathToUri(getActivity(), resultPathString), 0, 0);
                    }
                    break;
                case SelectImageListener.REQUEST_TAILOR:// 裁剪返回的结果
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            try {
                                if (!smallDialog.isShowing()) {
                                    smallDialog.show();
                                }
                                // The cropped bitmap arrives under the "data" extra. Each crop
                                // overwrites the same crop_photo.jpg before loadFaceThread uploads
                                // it.
                                btp = (Bitmap) extras.getParcelable("data");
                                path = ImageUtil.saveFile("crop_photo.jpg", btp);
                                loadFaceThread();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                smallDialog.dismiss();
                                ToastUtils.showToastBottom(R.string.upload_false);
                            }
                        }
                    } else {
                        // No upload starts. If the dialog was shown for an earlier crop, it stays
                        // up.
                        android.util.Log.d("Sociax", "data is null  .... ");
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /*
     * 使用线程修改SQLite中的用户信息
     */
    public void saveUserToSql(final ModelUser user) {
        // The SQL update runs off the calling thread so the UI is not blocked by the database
        // write.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Quareto app = (Quareto) getActivity().getApplicationContext();
                app.getUserSql().updateUser(user);
            }
        }).start();
    }

    /**
     * Handles only what == 1, which is posted by loadFaceThread. The wait dialog is dismissed
     * after any outcome, including a parse failure.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {// 更换头像
                try {
                    // msg.obj is the changeFace result as text. Status 0 means the server refused
                    // the image; any other status is read as success with data.middle holding the
                    // new face URL.
                    JSONObject jsonResult = new JSONObject(msg.obj.toString());
                    int status = jsonResult.getInt("status");
                    if (status == 0) {
                        ToastUtils.showToast("更换头像失败");
                    } else {
                        JSONObject dataJson = jsonResult.getJSONObject("data");
                        String faceUrl = dataJson.getString("middle");

                        // The in-memory user must get the new face before saveUserToSql, so the
                        // stored copy includes it.
                        Quareto.getMy().setFace(faceUrl);
                        /**
                         * 这里的saveUserToSql需要在修改完后调用（使个人头像在上传SQL中缓存）
                         */
                        saveUserToSql(Quareto.getMy());
                        //删除裁剪使用的临时文件
                        File file = new File(path);
                        // Deletes the uploaded crop file only after success. On failure it stays
                        // for the next crop to overwrite.
                        if (file.exists()) {
                            file.delete();
                        }

                        try {
                            GlideUtils.createGlideImpl(faceUrl, getActivity())
                                    .transform(new BitmapTransformation[]{new GlideRoundTransform(getActivity(), 80)})
                                    .into(new MyImageViewTarget(iv_photo));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToastBottom(R.string.upload_false);
                }
                smallDialog.dismiss();
            }
        }
    }


}
