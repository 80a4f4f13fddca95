/*
 * Runs the maker verification form: it shows a saved verification record read from the launching
 * Intent, lets the user choose personal or organisation verification and a category, attach
 * photos, and submit everything to the server. Photos move through the static Bimp lists and this
 * class's static cache lists. A background loader decodes cached paths and then copies the caches
 * into Bimp, and the grid adapter draws Bimp together with the server attachments. Submitting runs
 * commitVerify, checkInput and commitImage, uploads each local bitmap on its own thread, counts
 * the replies in UIHandler, then calls commitVerifyRequest with the collected attachment ids.
 */
package com.nordato.pointslife.android.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.MyImageViewTarget;
import com.nordato.pointslife.entity.AuthTypeEntity;
import com.nordato.pointslife.entity.VerifyInfoEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.img.Bimp;
import com.nordato.pointslife.t4.android.img.PhotoActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ModelMyTag;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证提交界面
 */

public class ActivityMakerVerify extends QuaretoAbscractActivity{

    /**
     * Request code for the service-tag picker; onActivityResult turns its "Tags" extra into
     * list_my and type.
     */
    public static final int GET_TAG = 3;
    /**
     * Usergroup ids sent as usergroup_id; setViewGone and the save handler treat usergroup 5 as
     * personal, matching PERSONAL.
     */
    public static final String PERSONAL = "5";
    public static final String ORG="6";
    /**
     * Intent extra key that carries the chosen group's child categories to
     * ActivityMakerChooseType.
     */
    public static final String AUTHTYPE="authtype";


    private RadioGroup auth_radiogroup;
    private LinearLayout ll_type;
    private LinearLayout ll_org_name;
    private TextView ed_type;
    private EditText ed_org_name;
    private EditText ed_phone;
    private EditText ed_name;
    private EditText ed_no;
    private EditText ed_detail;
    private TextView tv_name;
    private RadioButton auth_radio_personal;
    private RadioButton auth_radio_org;
    private ImageButton tv_title_left;
    private TextView tv_save;
    /**
     * Usergroup id to submit, set by initPer/initOrg or copied from the saved record.
     */
    private String user;
    private String org_name;
    /**
     * Either a single category id taken from a verify_id, or the comma-joined tag ids built by
     * setServiceTags; checkInput requires it to be non-empty.
     */
    private String type;
    private String name;
    private String no;
    private String phone;
    private String detail;
    private String info;
    /**
     * Selected service tags, passed to and returned from ActivityServiceTag.
     */
    private ArrayList<ModelMyTag> list_my = new ArrayList<>();
    private String serviceTags = "";
    private String serviceTagsName = "";
    private AuthTypeEntity perAuthTypeEntity;
    private AuthTypeEntity orgAuthTypeEntity;
    /**
     * Attachment ids joined by '|', with a leading '|'; commitImage resets it, UIHandler appends
     * uploaded ids and commitVerifyRequest prepends the existing attachment ids.
     */
    private String load_photos = "|";
    /**
     * Request code for the category chooser, handled by showType.
     */
    public static final int TYPECODE = 1;
    /**
     * Marker put in msg.arg1 by the upload threads and matched in UIHandler, not a request code.
     */
    public static final int UPLOAD_PHOTO = 2;   //上传
    private GridView noScrollgridview;
    private SelectedImgGridAdapter imageAdapter;
    private SelectImageListener listener_selectImage;
    /**
     * Static, so these caches outlive one instance; they hold paths and bitmaps waiting to be
     * copied into Bimp by the adapter's loader.
     */
    private static ArrayList<String> cache_address = new ArrayList<String>();
    private static List<Bitmap> cache_bmp = new ArrayList<>();
    /**
     * Number of cached paths already decoded into cache_bmp; the loader is done when it equals
     * cache_address.size().
     */
    private static int cache_max = 0;
    /**
     * Count of uploads that returned status 1 in the current submit.
     */
    private int successNum = 0;
    /**
     * Count of upload replies received, success or not; compared against Bimp.address.size().
     */
    private int resultNum = 0;
    private SmallDialog smallDialog;
    private UIHandler uiHandler;
    /**
     * Images already stored on the server, shown before the local bitmaps in the grid and kept as
     * ids on submit.
     */
    public List<VerifyInfoEntity.AttachmentEntity> attachment = new ArrayList<>();
    private LinearLayout ll_auth_nopass;
    private LinearLayout ll_auth_main;
    private TextView tv_title_center;
    private TextView tv_reject_reason;
    private Button btn_del_auth;
    /**
     * The default object is replaced in initViewData by the Intent extra, so this is null when no
     * record was passed.
     */
    private VerifyInfoEntity verifyInfo = new VerifyInfoEntity();
    /**
     * Becomes true once a rejected or approved record is opened for editing; after that the save
     * button submits and getCount adds a slot.
     */
    private boolean isModify = false;
    /**
     * Passed to PhotoActivity to allow deleting server images; false while a record is under
     * review or approved.
     */
    private boolean canDeleted = true;
    private TextView tv_verify_intro;
    private EditText ed_verify_intro;
    /**
     * Loop flag for the loader thread; cleared once the caches have been handed to Bimp.
     */
    private boolean isUpdate = true;
    private LinearLayout ll_photo;
    private ImageView iv_type_arrow;
    public static final String TAG = ActivityMakerVerify.class.getSimpleName();

    /**
     * Returns true when content holds text, i.e. is neither null nor empty.
     */
    public static boolean checkNull(String content) {
        return null != content && !"".equals(content);
    }
    /**
     * Accepts exactly 11 digits starting with 1 and then 3, 5, 7 or 8; "13812345678" matches,
     * while "12812345678" or a 10-digit string does not.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3758]\\d{9}";//"[1]"代表第1位为数字1，"[3758]"代表第二位可以为3、5、7、8四个数字之一，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }
    /**
     * Accepts exactly 18 ASCII digits; any letter in the string makes it fail.
     */
    public static boolean isId(String id) {
        String idRegex = "\\d{18}";
        if (TextUtils.isEmpty(id))
            return false;
        else
            return id.matches(idRegex);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before listeners; initPer sets the personal defaults,
        // which initViewData then overwrites from a saved record.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initPer();
        // Must come before initData, which reads verifyInfo to load the attachments.
        initViewData();
        initData();
        // Loads the category tree asynchronously; until it arrives the radio listener does not
        // open the category chooser.
        getAuthType();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_maker_verify;
    }
    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        tv_save = (TextView) findViewById(R.id.tv_save);
        auth_radiogroup = (RadioGroup) findViewById(R.id.auth_radiogroup);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_org_name = (LinearLayout) findViewById(R.id.ll_org_name);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ed_type = (TextView) findViewById(R.id.ed_type);
        ed_org_name=(EditText)findViewById(R.id.ed_org_name);
        ed_name=(EditText)findViewById(R.id.ed_name);
        ed_no=(EditText)findViewById(R.id.ed_no);
        ed_phone=(EditText)findViewById(R.id.ed_phone);
        ed_detail=(EditText)findViewById(R.id.ed_detail);
        tv_name = (TextView) findViewById(R.id.tv_name);
        noScrollgridview = (GridView) findViewById(R.id.gv_preview);
        iv_type_arrow = (ImageView) findViewById(R.id.iv_type_arrow);
        tv_title_center = (TextView)findViewById(R.id.tv_title_center);
        ll_auth_nopass = (LinearLayout) findViewById(R.id.ll_auth_nopass);
        ll_auth_main = (LinearLayout) findViewById(R.id.ll_auth_main);
        auth_radio_personal = (RadioButton) findViewById(R.id.auth_radio_personal);
        auth_radio_org = (RadioButton) findViewById(R.id.auth_radio_org);
        btn_del_auth = (Button) findViewById(R.id.btn_del_auth);
        tv_verify_intro =(TextView)findViewById(R.id.tv_verify_intro);
        ed_verify_intro=(EditText)findViewById(R.id.ed_verify_intro);
        tv_reject_reason = (TextView) findViewById(R.id.tv_reject_reason);
    }

    public void initViewData() {
        // May be null for a new verification; every later use checks for that first.
        verifyInfo = (VerifyInfoEntity) getIntent().getSerializableExtra("VerifyInfo");
        if(verifyInfo!=null){
            // verified is the review state: -1 shows the rejection panel, 0 is under review and
            // read-only, 1 is approved with an option to delete, and anything else is a fresh
            // form.
            switch (verifyInfo.getVerified()){
                case -1:
                    tv_save.setText("再次提交");
                    tv_title_center.setText("审核未通过");
                    ll_auth_nopass.setVisibility(View.VISIBLE);
                    ll_auth_main.setVisibility(View.GONE);
                    break;
                case 0:
                    tv_save.setVisibility(View.GONE);
                    tv_title_center.setText("审核中");
                    canDeleted = false;
                    setViewGone();
                    break;
                case 1:
                    tv_save.setText("修改");
                    tv_title_center.setText("审核通过");
                    btn_del_auth.setVisibility(View.VISIBLE);
                    canDeleted = false;
                    setViewGone();
                    break;
                default:
                    tv_save.setText("保存");
                    tv_title_center.setText("创客认证");
                    break;
            }
            //类型
            type = verifyInfo.getUser_verified_category_id()+"";
            //用户组
            user = verifyInfo.getUsergroup_id()+"";
            //公司名字
            org_name = verifyInfo.getCompany();
            //身份证号
            no = verifyInfo.getIdcard();
            //手机号
            phone = verifyInfo.getPhone();
            //姓名
            name = verifyInfo.getRealname();
            //审核原因
            detail = verifyInfo.getReason();
            //信息
            info = verifyInfo.getInfo()+"";

            Log.e(TAG,"----type"+type+",name"+name+",no"+no+",phone"+phone+",org_name"+org_name+",user"+user);

            // Fills the inputs from the record; the type label may be replaced below when tags
            // exist.
            ed_type.setText(verifyInfo.getUser_verified_category_name());
            ed_org_name.setText(verifyInfo.getCompany());
            ed_name.setText(verifyInfo.getRealname());
            ed_no.setText(verifyInfo.getIdcard());
            ed_phone.setText(verifyInfo.getPhone());
            ed_verify_intro.setText(info);
            // With tags present, setServiceTags replaces type with the joined tag ids, overriding
            // the category id copied above.
            if(verifyInfo.getTags() != null){
                list_my = verifyInfo.getTags();
                setServiceTags();
            }

            if(verifyInfo.getReason()==null||verifyInfo.getReason().equals("")){//审核原因为空时清空输入框提示
                ed_detail.setHint("");
            }

            ed_detail.setText(verifyInfo.getReason());
            // Falls back to a fixed apology when the server gave no rejection reason.
            tv_reject_reason.setText(verifyInfo.getReject_reason()==null ? "抱歉！您的资料不符合标准" : verifyInfo.getReject_reason());

        }
    }
    /**
     * Read-only mode for records under review or approved: inputs are disabled, group and photo
     * controls are hidden, and the org-name row and intro label follow the saved usergroup.
     */
    public void setViewGone(){
        ed_org_name.setEnabled(false);
        ed_name.setEnabled(false);
        ed_no.setEnabled(false);
        ed_phone.setEnabled(false);
        ed_detail.setEnabled(false);
        auth_radiogroup.setVisibility(View.GONE);
        iv_type_arrow.setVisibility(View.GONE);
        ll_type.setClickable(false);
        ll_photo.setVisibility(View.GONE);
        if(verifyInfo.getUsergroup_id()==5){
            ll_org_name.setVisibility(View.GONE);
            tv_verify_intro.setText("个人简介");
        }else{
            ll_org_name.setVisibility(View.VISIBLE);
            tv_verify_intro.setText("机构简介");
        }

    }
    /**
     * Reverses most of setViewGone when an approved record is opened for editing; the photo row
     * stays as it was.
     */
    public void setViewVisible(){
        ed_org_name.setEnabled(true);
        ed_name.setEnabled(true);
        ed_no.setEnabled(true);
        ed_phone.setEnabled(true);
        ed_detail.setEnabled(true);
        auth_radiogroup.setVisibility(View.VISIBLE);
        iv_type_arrow.setVisibility(View.VISIBLE);
        ll_type.setClickable(true);
        ll_org_name.setVisibility(View.VISIBLE);
    }
    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Save button: for rejected and approved records the first press switches into edit mode
        // and a later press submits; any other state, or no record, submits at once.
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyInfo != null) {
                    switch (verifyInfo.getVerified()) {
                        case -1:
                            // The rejection panel is swapped for the form instead of submitting,
                            // and isModify makes the next press submit.
                            if (!isModify) {
                                ll_auth_nopass.setVisibility(View.GONE);
                                ll_auth_main.setVisibility(View.VISIBLE);
                                tv_save.setText("保存");
                                tv_title_center.setText("重新认证");
                                ll_photo.setVisibility(View.GONE);
                                // setChecked fires the group's listener whenever it changes the
                                // checked button, so this also runs initPer or initOrg and may
                                // open the category chooser.
                                if (verifyInfo.getUsergroup_id() == 5) {
                                    auth_radio_personal.setChecked(true);
                                    ll_org_name.setVisibility(View.GONE);
                                } else {
                                    auth_radio_org.setChecked(true);
                                    ll_org_name.setVisibility(View.VISIBLE);
                                }
                                ed_type.setText(verifyInfo.getUser_verified_category_name());
                                type = verifyInfo.getUser_verified_category_id() + "";
                                isModify = true;
                                // Redraw so getCount adds the extra slot that isModify brings.
                                imageAdapter.notifyDataSetChanged();
                            } else {
                                commitVerify();
                            }
                            break;
                        case 1:
                            if (!isModify) {
                                // Approved records are only opened for editing after the user
                                // confirms that the data will be reviewed again.
                                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityMakerVerify.this);
                                builder.setMessage("修改资料将重新审核，确认修改?", 18);
                                builder.setTitle(null, 0);
                                builder.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setViewVisible();
                                                tv_save.setText("保存");
                                                tv_title_center.setText("修改认证");
                                                btn_del_auth.setVisibility(View.GONE);
                                                if (verifyInfo.getUsergroup_id() == 5) {
                                                    auth_radio_personal.setChecked(true);
                                                    ll_org_name.setVisibility(View.GONE);
                                                } else {
                                                    auth_radio_org.setChecked(true);
                                                    ll_org_name.setVisibility(View.VISIBLE);
                                                }
                                                ed_type.setText(verifyInfo.getUser_verified_category_name());
                                                type = verifyInfo.getUser_verified_category_id() + "";
                                                isModify = true;
                                                // Once editing, server images in the preview may be
                                                // deleted again.
                                                canDeleted = true;
                                                imageAdapter.notifyDataSetChanged();
                                            }
                                        });
                                builder.setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                builder.create();
                            } else {
                                commitVerify();
                            }

                            break;
                        // Reached for status 0 and any other value; the save button is hidden for
                        // status 0.
                        default:
                            commitVerify();
                            break;
                    }

                } else {
                    commitVerify();
                }
            }
        });
        // Opens the service-tag picker with the current tags; the result is handled under GET_TAG.
        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMakerVerify.this,ActivityServiceTag.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Tags",list_my);
                intent.putExtras(bundle);
                startActivityForResult(intent, GET_TAG);
            }
        });

        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before the image picker pops up over the grid.
                SociaxUIUtils.hideSoftKeyboard(ActivityMakerVerify.this, ed_detail);
                new PopupWindowSelectImage(ActivityMakerVerify.this, noScrollgridview, listener_selectImage);
            }
        });
        // Switching between personal and organisation sets the usergroup and labels, then opens
        // the matching category list.
        auth_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.auth_radio_personal:
                        initPer();
                        break;
                    case R.id.auth_radio_org:
                        initOrg();
                        break;
                    default:
                        break;
                }
                // The chosen option's sub-types, once getAuthType has loaded them, are picked next.
                AuthTypeEntity authType = i == R.id.auth_radio_org ? orgAuthTypeEntity : perAuthTypeEntity;
                if (authType != null) {
                    Intent intent = new Intent(ActivityMakerVerify.this, ActivityMakerChooseType.class);
                    intent.putExtra(AUTHTYPE, (Serializable) authType.getChild());
                    startActivityForResult(intent, TYPECODE);
                }
            }
        });

        // Cell layout matches getView: server images first, then local bitmaps, then the add slot
        // at index bmp+attachment.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (attachment != null && attachment.size() > 0) {
                    if (position < attachment.size()) {
                        //网络图片放大
                        Intent intent = new Intent(ActivityMakerVerify.this, PhotoActivity.class);
                        intent.putExtra("ID", position);
                        Bundle bundle = new Bundle();
                        // The server list goes with the preview so PhotoActivity can return an
                        // edited list as "netImage" under request 169.
                        bundle.putSerializable("netImage", (Serializable) attachment);
                        intent.putExtras(bundle);
                        intent.putExtra("canDeleted",canDeleted);
                        startActivityForResult(intent, 169);
                    } else if (position == Bimp.bmp.size() + attachment.size()) {
                        //选择新照片
                        new PopupWindowSelectImage(ActivityMakerVerify.this, noScrollgridview, listener_selectImage, attachment.size());
                    } else {
                        //本地图片放大
                        Intent intent = new Intent(ActivityMakerVerify.this, PhotoActivity.class);
                        intent.putExtra("ID", position);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("netImage", (Serializable) attachment);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 169);
                    }
                } else {
                    // Without server images, cell Bimp.bmp.size() is the add slot and earlier
                    // cells are local images.
                    if (position == Bimp.bmp.size()) {
                        new PopupWindowSelectImage(ActivityMakerVerify.this, noScrollgridview, listener_selectImage);
                    } else {
                        Intent intent = new Intent(ActivityMakerVerify.this, PhotoActivity.class);
                        intent.putExtra("ID", position);
                        startActivityForResult(intent, 169);
                    }
                }

            }
        });
        // Deleting the verification needs confirmation and then calls delAuth.
        btn_del_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityMakerVerify.this);
                builder.setMessage("注销认证将无法发布服务，确认注销?", 18);
                builder.setTitle(null, 0);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delAuth();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create();
            }
        });
    }

    /**
     * Creates the adapter, whose update starts the loader, the progress dialog and the upload
     * handler; all of them must exist before any submit.
     */
    public void initData() {
        if (listener_selectImage == null) {
            listener_selectImage = new SelectImageListener(ActivityMakerVerify.this);
        }
        imageAdapter = new SelectedImgGridAdapter(ActivityMakerVerify.this, noScrollgridview);
        noScrollgridview.setAdapter(imageAdapter);
        imageAdapter.update();
        smallDialog = new SmallDialog(ActivityMakerVerify.this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        uiHandler = new UIHandler();
        if(verifyInfo != null){
            // Assigned after the adapter is set; the adapter reads the field each time it draws,
            // so the next refresh shows these.
            attachment = verifyInfo.getAttachment();
        }
    }

    /**
     * Personal mode: hides the company row, relabels the name and intro fields and sets user to
     * PERSONAL.
     */
    public void initPer() {
        ll_org_name.setVisibility(View.GONE);
        tv_name.setText("真实姓名");
        ed_name.setHint("请输入真实姓名（必填）");
        tv_verify_intro.setText("个人简介");
        ed_verify_intro.setHint("请输入您的个人简介");
        user = PERSONAL;
    }

    /**
     * Organisation mode: shows the company row, asks for a contact name and sets user to ORG.
     */
    public void initOrg() {
        ll_org_name.setVisibility(View.VISIBLE);
        tv_name.setText("对接人姓名");
        ed_name.setHint("请输入对接人姓名（必填）");
        tv_verify_intro.setText("机构简介");
        ed_verify_intro.setHint("请输入机构简介");
        user = ORG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is only read on RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TYPECODE: {
                    // A missing POSITION extra falls back to the first category.
                    showType(data.getIntExtra(ActivityMakerChooseType.POSITION, 0));
                }
                break;
                case GET_TAG:{
                    // Replaces the tags and rebuilds type and the label from them.
                    list_my = (ArrayList<ModelMyTag>) data.getSerializableExtra("Tags");
                    setServiceTags();
                    ed_type.setText(serviceTagsName);
                }
                break;
                case SelectImageListener.REQUEST_CAMERA:{
                    // Snapshots Bimp into the caches and adds the new camera path; loading then
                    // decodes only that path and copies everything back into Bimp.
                    setCacheForBimpByAdress();
                    String path = listener_selectImage.getImagePath();
                    if(path!=null){
                        cache_address.add(path);
                    }
                    imageAdapter.loading();
                }
                break;
                case PopupWindowSelectImage.REQUEST_PICK:{
                    List<String> list = data.getStringArrayListExtra("select_result");

                    // The picked paths replace the caches with cache_max 0, so the loader decodes
                    // all of them and the result replaces Bimp; when Bimp already has 9 paths the
                    // caches are left unchanged.
                    if(Bimp.address.size()<9){
                        int size = list.size();
                        cache_address.clear();
                        cache_bmp.clear();
                        cache_max = 0;
                        for(int i=0;i<size;i++){
                            String addr = list.get(i);
                            cache_address.add(addr);
                        }
                    }
                    imageAdapter.loading();
                }
                break;
                case 169:{
                    // Re-syncs Bimp through the caches after the preview and takes the server list
                    // it returns, which may be shorter after deletions.
                    setCacheForBimpByAdress();
                    attachment = (List<VerifyInfoEntity.AttachmentEntity>)data.getSerializableExtra("netImage");
                    imageAdapter.notifyDataSetChanged();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies Bimp's paths, bitmaps and max into the static caches, so a following loading() writes
     * the same set back unless more paths were added.
     */
    private void setCacheForBimpByAdress(){
        cache_address.clear();
        for(int i=0;i<Bimp.address.size();i++){
            cache_address.add(Bimp.address.get(i));
        }
        cache_bmp.clear();
        for(int i=0;i<Bimp.bmp.size();i++){
            cache_bmp.add(Bimp.bmp.get(i));
        }
        cache_max = Bimp.max;
    }

    /**
     * Joins the tags: ids with ',' into type and names with ';' into the label; tags (3,"A") and
     * (7,"B") give type "3,7" and "A;B". A null or empty list leaves both unchanged.
     */
    public void setServiceTags() {
        if (list_my != null && list_my.size() > 0) {
            type = "";
            serviceTagsName = "";
            for (int i = 0; i < list_my.size(); i++) {
                if (i != 0) {
                    type = type + "," + list_my.get(i).getTag_id();
                    serviceTagsName = serviceTagsName + ";" + list_my.get(i).getTag_name();
                } else {
                    type = type + list_my.get(i).getTag_id();
                    serviceTagsName = serviceTagsName + list_my.get(i).getTag_name();
                }
            }
                ed_type.setText(serviceTagsName);
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refills the caches from Bimp unless a result already filled them, then rebuilds Bimp
        // from them when the screen comes back into view.
        if (cache_address.isEmpty()) {
            setCacheForBimpByAdress();
        }
        imageAdapter.loading();
    }

    /**
     * Uses the checked radio button to pick the child category at position; a verify_id like
     * "x_12" splits on '_' to give type "12". With no button checked nothing changes.
     */
    public void showType(int position) {
        switch (auth_radiogroup.getCheckedRadioButtonId()) {
            case R.id.auth_radio_personal:
                ed_type.setText(perAuthTypeEntity.getChild().get(position).getTitle());
                String[] strPer = perAuthTypeEntity.getChild().get(position).getVerify_id().split("_");
                type = strPer[1];
                break;
            case R.id.auth_radio_org:
                ed_type.setText(orgAuthTypeEntity.getChild().get(position).getTitle());
                String[] strOrg = orgAuthTypeEntity.getChild().get(position).getVerify_id().split("_");
                type = strOrg[1];
                break;
            default:
                break;
        }
    }

    /**
     * Expects a JSON array of at least two groups; the group whose title is the
     * personal-verification title becomes perAuthTypeEntity and the other becomes
     * orgAuthTypeEntity.
     */
    public void getAuthType(){
        Quareto app = (Quareto)getApplication();
        app.getAuthType().getAuthType(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                AuthTypeEntity[] authTypeEntities = gson.fromJson(s,AuthTypeEntity[].class);
                if(authTypeEntities[0].getTitle().equals("个人认证")){
                    perAuthTypeEntity = authTypeEntities[0];
                    orgAuthTypeEntity = authTypeEntities[1];
                }else {
                    orgAuthTypeEntity = authTypeEntities[0];
                    perAuthTypeEntity = authTypeEntities[1];
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On failure both entities stay null, so picking a radio button opens no category
                // chooser.
                ToastUtils.showToast("获取认证分类失败");
            }
        });
    }
    /**
     * Copies the inputs into the fields and validates them.
     */
    public void commitVerify(){

            name = ed_name.getText().toString();
            no = ed_no.getText().toString();
            phone = ed_phone.getText().toString();
            detail = ed_detail.getText().toString();
            info = ed_verify_intro.getText().toString();
            // The company is read only in organisation mode; otherwise org_name keeps any value
            // loaded from the saved record.
            switch (auth_radiogroup.getCheckedRadioButtonId()){
                case R.id.auth_radio_org:
                    org_name=ed_org_name.getText().toString();
                    break;
                default:
                    break;
            }
            checkInput();
    }


    /**
     * Builds the submit parameters from the fields set by commitVerify, showType or setServiceTags
     * and the upload results.
     */
    public void commitVerifyRequest(){
        Map<String,String> params = new HashMap<>();
        params.put("usergroup_id",user);
        params.put("company",org_name);
        params.put("user_verified_category_id",type);
        params.put("realname",name);
        params.put("phone",phone);
        params.put("reason",detail);
        params.put("idcard",no);
        // Prepends each server attachment id: with load_photos "|42|" and ids 5 then 6, the result
        // is "6|5||42|".
        if(attachment != null && attachment.size() > 0){
            for(int i = 0; i < attachment.size(); i++){
                load_photos = attachment.get(i).getId() + "|" + load_photos;
            }
        }
        params.put("attach_ids",load_photos);
        params.put("info",info);
        Quareto app = (Quareto) getApplication();
        app.commitAuth().commitAuth(params,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Closes the dialog opened by commitImage or by the upload threads.
                smallDialog.dismiss();
                Log.e(TAG,s);
                try {
                    JSONObject jsonResult = new JSONObject(s);
                    // status 1 means success and closes the screen, which also clears Bimp in
                    // finish(); otherwise the server message is shown.
                    if(jsonResult.getInt("status") == 1){
                        ToastUtils.showToast(jsonResult.getString("msg"));
                        finish();
                    }else {
                        ToastUtils.showToast(jsonResult.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                smallDialog.dismiss();
                ToastUtils.showToast("上传失败");
            }
        });
    }

    /**
     * Sends the delete request, showing the dialog until the reply arrives; status 1 closes the
     * screen.
     */
    public void delAuth(){
        smallDialog.show();
        Quareto app = (Quareto) getApplication();
        app.delAuth().delAuth(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                smallDialog.dismiss();
                Log.e(TAG,s);
                try {
                    JSONObject jsonResult = new JSONObject(s);
                    if(jsonResult.getInt("status") == 1){
                        ToastUtils.showToast(jsonResult.getString("msg"));
                        finish();
                    }else {
                        ToastUtils.showToast(jsonResult.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                smallDialog.dismiss();
                ToastUtils.showToast("上传失败");
            }
        });
    }

    /**
     * Needs at least one local or server image. Local images are uploaded one thread each and
     * UIHandler finishes the submit; with only server images the form is sent directly.
     */
    public void commitImage(){
        int netImageSize = 0;
        if(attachment != null && attachment.size() > 0){
            netImageSize = attachment.size();
        }
        if(Bimp.address.size() + netImageSize > 0){
            successNum = 0;
            resultNum = 0;
            // Counters and ids are reset so a repeated submit does not carry over earlier upload
            // results.
            load_photos = "|";
            for (int i = 0; i < Bimp.address.size(); i++) {
                String srcPath = Bimp.address.get(i);
                // Relies on Bimp.bmp and Bimp.address being kept at the same size and order.
                Bitmap btp = Bimp.bmp.get(i);
                uploadVerifyPhotoThread(btp, srcPath);
            }
            if(Bimp.address.size()==0){
                smallDialog.show();
                commitVerifyRequest();
            }
        }else {
            ToastUtils.showToast("请选择认证附件");
        }
    }

    /**
     * Receives upload results on the main thread and sends the form once every local image has
     * answered.
     */
    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.arg1) {
                case UPLOAD_PHOTO:
                    // A null obj means the upload threw ApiException; it still counts as a reply
                    // below but not as a success.
                    if (null != msg.obj) {
                        JSONObject jsonResult;
                        try {
                            jsonResult = new JSONObject(msg.obj.toString());
                            int status = jsonResult.getInt("status");
                            if(status == 1){
                                successNum++;
                                String num = jsonResult.getString("list");
                                // The first and last characters of "list" are dropped; "[42]"
                                // becomes "42" and load_photos grows from "|" to "|42|".
                                load_photos = load_photos + num.substring(1,num.length()-1) + "|";
                                Log.e(TAG,load_photos);
                            }
                            Log.e(TAG, jsonResult.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast("上传失败");
                        }
                    }
                    resultNum++;
                    // Only when the last reply arrives; a single failure discards the collected
                    // ids and aborts the submit.
                    if(resultNum == Bimp.address.size()){
                        if(successNum == resultNum){
                            commitVerifyRequest();
                        }else {
                            load_photos = "|";
                            smallDialog.dismiss();
                            ToastUtils.showToast("上传失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requires type, name, ID number and phone, plus the company in organisation mode, then checks
     * the phone and ID formats before uploading images.
     */
    public void checkInput(){
        Log.e(TAG,"type"+type+",name"+name+",no"+no+",phone"+phone+",org_name"+org_name+",user"+user);
        if(checkNull(type) && checkNull(name) && checkNull(no) && checkNull(phone) ){
            if(auth_radiogroup.getCheckedRadioButtonId() == R.id.auth_radio_org){
                if(checkNull(org_name)){
                    if(!isMobileNO(phone)||!isId(no)){
                        ToastUtils.showToast("请填写正确的手机号或身份证号");
                    }else {
                        commitImage();
                    }
                }else {
                    ToastUtils.showToast("请填写必填的内容");
                }
            }else {
                if(!isMobileNO(phone)||!isId(no)){
                    ToastUtils.showToast("请填写正确的手机号或身份证号");
                }else {
                    commitImage();
                }
            }
        }else {
            ToastUtils.showToast("请填写必填的内容");
        }
    }

    @SuppressLint("HandlerLeak")
    public class SelectedImgGridAdapter extends BaseAdapter {
        /**
         * Created on the main thread with the adapter, so loader messages are handled there.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {

                // Checked before case 1 copies the caches, so it looks at Bimp as it was before
                // this message.
                if (Bimp.bmp.size() > 0) {
                    ll_photo.setVisibility(View.GONE);
                }

                switch (msg.what) {
                    case 1:
                        //被选图片
                        Bimp.address.clear();
                        for(int i=0;i<cache_address.size();i++){
                            Bimp.address.add(cache_address.get(i));
                        }
                        Bimp.bmp.clear();
                        for(int i=0;i<cache_bmp.size();i++){
                            Bimp.bmp.add(cache_bmp.get(i));
                        }
                        Bimp.max = cache_max;

                        cache_max = 0;

                        cache_address.clear();
                        cache_bmp.clear();

                        imageAdapter.notifyDataSetChanged();
                        smallDialog.dismiss();

                        break;

                    // Shows a long toast: failure when arg1 is -1, success for any other value.
                    case 2:
                        //发布结果
                        if (msg.arg1 == -1) {
                            ToastUtils.showLongToast("发布失败！");
                        } else {
                            ToastUtils.showLongToast("发布成功！");
                        }
                }
            }
        };
        private LayoutInflater inflater;
        private Context mContext;
        private boolean shape;
        private GridView mgridViwew;
        private int selectedPosition = -1;
        private int imgWidth = 0;
        private int horizontalSpacing;
        private int gridViewHeight;

        public SelectedImgGridAdapter(Context mContext, GridView mgridViwew) {
            inflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
            this.mgridViwew = mgridViwew;
            // Cell width, gap and row height in pixels, used by getCount to size the grid.
            imgWidth = UnitSociax.dip2px(mContext, 68);
            horizontalSpacing = UnitSociax.dip2px(mContext, 3);
            gridViewHeight = UnitSociax.dip2px(mContext, 70);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
            loading();
        }

        /**
         * The count sets the grid's single-row width and column count. With 2 server images, 3
         * local ones and isModify false it is 2+3+1=6; with 6 local ones it is 9.
         */
        public int getCount() {
            int temCount = 0;
            if (attachment != null && attachment.size() > 0) {
                temCount = attachment.size();
            }
            if(isModify){
                temCount = temCount +1;
            }
            if(Bimp.bmp.size() == 0){
                temCount = temCount + 0;
            }else if (Bimp.bmp.size() == (9-attachment.size())) {
                temCount = 9;
            } else {
                if(!isModify){
                    temCount = temCount + Bimp.bmp.size() + 1;
                }else {
                    temCount = temCount + Bimp.bmp.size();
                }

            }
            // Example with 6 cells: 6*68dp + 5*3dp wide, 70dp tall.
            int gridviewWidth =  temCount * imgWidth + (temCount - 1) * horizontalSpacing;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,gridViewHeight);
            mgridViwew.setLayoutParams(params);
            mgridViwew.setNumColumns(temCount);
            return temCount;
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

        /**
         * Reuses the holder, sizes the image to a square cell and loads it through Glide; load
         * errors are logged and the cell keeps its previous image.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            holder.image.setLayoutParams(params);
            if(attachment != null && attachment.size() > 0){
                if(position < attachment.size()){
                    try {
                        // Server images are loaded from their URL.
                        GlideUtils.createGlideImpl(attachment.get(position).getUrl(),ActivityMakerVerify.this)
                                .into(new MyImageViewTarget(holder.image));
                    }catch (Exception e){
                        Logger.e(TAG, "", e);
                    }
                }else if (position == Bimp.bmp.size()+attachment.size()) {
                    try {
                        GlideUtils.createGlideImpl(R.drawable.icon_addpic_unfocused,mContext)
                                .crossFade()
                                .into(holder.image);
                    }catch (Exception e){
                        Logger.e(TAG, "", e);
                    }

                } else {
                    try {
                        // Local bitmaps come after the server images, so their index is shifted by
                        // attachment.size().
                        GlideUtils.createGlideImpl(Bimp.bmp.get(position-attachment.size()),mContext)
                                .crossFade()
                                .into(holder.image);
                    }catch (Exception e){
                        Logger.e(TAG, "", e);
                    }

                }
            }else{
                // Without server images, local cells load from the Bimp.address path instead of
                // the bitmap.
                if (position == Bimp.bmp.size()) {
                    try {
                        GlideUtils.createGlideImpl(R.drawable.icon_addpic_unfocused,mContext)
                                .crossFade()
                                .into(holder.image);
                    }catch (Exception e){
                        Logger.e(TAG, "", e);
                    }

                } else {
                    try {
                        GlideUtils.createGlideImpl(Bimp.address.get(position),mContext)
                                .crossFade()
                                .into(holder.image);
                    }catch (Exception e){
                        Logger.e(TAG, "", e);
                    }
                }
            }
            return convertView;
        }

        /**
         * Empties Bimp.bmp and redraws; Bimp.address is left as it is.
         */
        public void clearBtm() {
            Bimp.bmp.clear();
            imageAdapter.notifyDataSetChanged();
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Background loop that decodes cache_address[cache_max] into cache_bmp one path at a time,
         * then posts message 1 to copy the caches into Bimp. For example, 2 decoded plus 1 new
         * path means one decode, then cache_max 3 equals size 3 and the message is posted.
         */
        public void loading() {
            isUpdate = true;
            new Thread(new Runnable() {
                public void run() {
                    while (isUpdate) {
                        // All paths are decoded, so the caches can be handed over.
                        if (cache_max == cache_address.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            isUpdate = false;
                            break;
                        } else {
                            // Stops without posting if the caches were shortened under the loop.
                            if (cache_max > cache_address.size()){
                                break;
                            }
                            try {
                                String path = cache_address.get(cache_max);
                                Bitmap bm = Bimp.revitionImageSize(path);
                                cache_bmp.add(bm);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A path that cannot be decoded is dropped, so cache_bmp stays in
                                // step with cache_address.
                                cache_address.remove(cache_max);
                                continue;
                            }
                            // Only advances after a successful decode; a failed path is removed
                            // instead, so the same index is retried.
                            cache_max += 1;
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * Shows the progress dialog and uploads one bitmap and file off the main thread, posting the
     * raw result to UIHandler.
     */
    private void uploadVerifyPhotoThread(final Bitmap btp,final String path) {
        smallDialog.show();
        new Thread(new Runnable() {
            public void run() {
                Quareto app = (Quareto)getApplication();
                Message msg = uiHandler.obtainMessage();
                msg.arg1 = UPLOAD_PHOTO;
                Object o = null;
                try {
                    o = app.getApi().uploadVerifyPhoto(btp,new File(path));
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                msg.obj = o;
                uiHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Clears the shared Bimp state so the next picker or screen does not inherit these images.
     */
    @Override
    public void finish() {
        Bimp.bmp.clear();
        Bimp.address.clear();
        Bimp.max = 0;
        super.finish();

    }
    /**
     * Also clears the static caches, which would otherwise outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bimp.bmp.clear();
        Bimp.address.clear();
        Bimp.max = 0;
        cache_max = 0;
        cache_address.clear();
        cache_bmp.clear();
    }

}
