/*
 * Runs a four-step application form (basic info, contact, service type, identity attachments),
 * where each step is a fragment that reports its values and completeness back through callbacks
 * into this activity's fields. Switching steps hides one fragment and shows another in a single
 * container, highlights the matching tab, and saves the collected fields as a JSON draft in
 * default shared preferences under the user's uid plus "marker". An incoming VerifyInfoEntity
 * either restores a draft or pre-fills an existing record, possibly read-only. On submit, the
 * steps are validated in order and the images listed in the static Bimp lists are uploaded on a
 * three-thread pool, with results coming back through UIHandler. Once every upload succeeds, the
 * attachment ids and fields are posted; Bimp state is cleared in onDestroy.
 */
package com.nordato.pointslife.android.maker.create.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.create.api.OnMarkerFragmentListener;
import com.nordato.pointslife.android.maker.create.domain.DataBean;
import com.nordato.pointslife.commonutils.ImageUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.PreferencesUtils;
import com.nordato.pointslife.entity.VerifyInfoEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.data.StaticInApp;
import com.nordato.pointslife.t4.android.img.Bimp;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ModelMyTag;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment callbacks write straight into the fields below, and submission reads only those fields.
 * So whatever a step last reported is what gets saved or sent. Type selections also arrive through
 * onMakerTypeSelectedChanged.
 */
public class ActivityCreateMarker extends QuaretoAbscractActivity implements OnMarkerFragmentListener, MakerTypeFragment.OnTypeChangedListener {

    private static final String TAG = ActivityCreateMarker.class.getSimpleName();

    /**
     * Workers put this in Message.arg1 so UIHandler can tell photo-upload results apart from the
     * code-124 messages it also handles.
     */
    public static final  int UPLOAD_PHOTO         = 2;//上传照片

    private RelativeLayout       rl_info;//基本信息
    private RelativeLayout       rl_contact;//联系方式
    private RelativeLayout       rl_type;//服务类型
    private RelativeLayout       rl_identity;//身份认证
    private TextView             tv_commit;
    private ImageButton tv_title_left;
    private TextView    tv_title_center;
    private SmallDialog smallDialog;
    private ImageView         iv_info;//指示图标
    private ImageView         iv_contact;//指示图标
    private ImageView         iv_type;//指示图标
    private ImageView         iv_identity;//指示图标
    /**
     * Attachments that already exist (with server ids), from the loaded record or the identity
     * step. commitVerifyRequest prepends their ids to load_photos, and commitImage counts them
     * when deciding whether anything is attached.
     */
    public List<VerifyInfoEntity.AttachmentEntity> attachment = new ArrayList<>();
    /**
     * Shared by the draft-image decoding in setFragmentDraftData and the uploads in
     * uploadVerifyPhotoThread. It is shut down in onDestroy, so nothing can be queued after that.
     */
    ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);//新建固定线程
    /**
     * The four finish flags gate checkUpload in tab order, and each is kept in step with the
     * visibility of its iv_ check icon.
     */
    private boolean isInfoFinish     = false;//基本信息是否填写完整
    private boolean isContactFinish  = false;//联系方式是否填写完整
    private boolean isTypeFinish     = false;//服务类型
    private       boolean            isIdentityFinish             = false;//身份认证
    private       String             markerName                   = "";//姓名
    private       String             markerId                     = "";//身份证
    private       String             markerPhone                  = "";//手机号
    private       String             markerEmail                  = "";//邮箱
    private       String             markerAddress                = "";//地址
    private       String             markerCity                   = "";//城市
    private       String             markerTags                   = "";//标签
    private       String             markerInfo                   = "";//签名
    private       String             markerReason                 = "";//理由
    private       String             markerCompany                = "";//机构名称
    private       String             markerCityName               = "";//城市地址
    private       String             markerWeixin                 = "";//微信号
    private       String             markerRecommendName          = "";//推荐人姓名
    private String markerRecommendPhone = "";//推荐人电话
    private                ArrayList<ModelMyTag>                   list_tag     = new ArrayList<>();
    private                Map<String, InputStream>                mapUpload    = new HashMap<>();
    /**
     * Counts uploads whose response status is 1. UIHandler compares it with resultNum once all
     * results are in, and commitImage resets it to zero.
     */
    private int successNum = 0;
    /**
     * Counts every upload result, including workers that returned no body. It reaches
     * Bimp.address.size() exactly once per round.
     */
    private int resultNum  = 0;
    /**
     * Attachment id list separated by "|", starting as a single "|". Upload ids are appended after
     * it and existing ids are prepended before it: uploads 7 then 8 give "|7|8|", and an existing
     * id 3 then makes "3||7|8|".
     */
    private String load_photos = "|";
    /**
     * Passed as usergroup_id and parsed with Integer.parseInt in setMarkerDraftData, so it must
     * stay numeric.
     */
    private String        markerType = "5";//默认未个人用户
    private boolean              isOrg             = false;//是否是机构或组织
    private PopUpWindowAlertDialog.Builder      builder;
    private VerifyInfoEntity                    verifyInfo         = new VerifyInfoEntity();
    /**
     * Maps tag id strings to selected beans, rebuilt from the record's tags and handed to the type
     * fragment.
     */
    private Map<String, DataBean.DataDetailsBean> selectedType       = new HashMap<>();
    private FragmentMarkerInfo                  fragmentMarkerInfo;
    private FragmentMarkerContact fragmentMarkerContact;
    private MakerTypeFragment     fragmentMarkerType;
    private FragmentMarkerIdentity fragmentMarkerIdentity;
    /**
     * The fragment now visible in fragment_container. showFragment compares against it by
     * reference and hides it before switching, and onActivityResult uses it to route camera and
     * gallery results.
     */
    private Fragment               currentFragment;
    private FragmentTransaction    transaction;
    private UIHandler              uiHandler;
    /**
     * 草稿图片加载完成后关闭等待框
     */
    Handler mHandler = new Handler() {
        // Closes the wait dialog only when the shared counter Bimp.max equals the record's
        // attachment count. Each decode worker increments the counter before sending message 1, so
        // with 3 attachments the third message dismisses the dialog.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 一张草稿图片加载完成
                    if (Bimp.max == verifyInfo.getAttachment().size()) {//如果图片加载完成
                        smallDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * getIntentDatas overwrites this with the "canModify" extra, which falls back to false when
     * absent, as it is with callActivity.
     */
    private boolean canModify = true;// 从详情进入时是否能编辑更改数据
    /**
     * Set when commitImage starts a round. The wait dialog's back-key handler reads it.
     */
    private boolean                            isUpload = false;// 是否正在上传
    private boolean                            isDraft  = false;//是否是草稿箱数据


    /**
     * Starts with no extras, so markerType stays "5", verifyInfo becomes null, canModify and
     * isDraft are false, and only the empty info step is shown.
     */
    public static void callActivity(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityCreateMarker.class));
    }

    /**
     * The order matters. Intent extras set isOrg and canModify before initFragment builds the
     * fragments with them. initData creates smallDialog before showFirstFragment hands it to the
     * identity fragment. initRlStatus resets every tab, so the info tab is highlighted again last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        getIntentDatas();
        initView();
        initListener();
        initFragment();
        initData();
        initRlStatus();
        initIvStatus();
        showFirstFragment();
        rl_info.setBackgroundResource(R.drawable.rl_marker_bottom);
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");//跳转进来标记
        // Without a "type" extra the default "5" is kept.
        if (type != null) {
            markerType = type;
        }
        // Only "6" marks an organisation here. setFragmentData and setFragmentDraftData derive
        // isOrg again from the record's usergroup_id.
        if (markerType != null && markerType.equals("6")) {
            isOrg = true;
        }
        // May be null, in which case showFirstFragment restores nothing. This replaces the empty
        // entity the field started with.
        verifyInfo = (VerifyInfoEntity) intent.getSerializableExtra("VerifyInfo");
        canModify = intent.getBooleanExtra("canModify", false);
        isDraft = intent.getBooleanExtra("isDraft", false);

    }

    /**
     * View.setBackground is only available from API 16, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        iv_info = (ImageView) findViewById(R.id.iv_info);

        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        iv_contact = (ImageView) findViewById(R.id.iv_contact);

        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        iv_type = (ImageView) findViewById(R.id.iv_type);

        rl_identity = (RelativeLayout) findViewById(R.id.rl_identity);
        iv_identity = (ImageView) findViewById(R.id.iv_identity);


        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setBackground(getResources().getDrawable(R.drawable.item_smallraduis_themecolor));
    }

    /**
     * The center title is set per step in showFragment instead.
     */
    @Override
    public String getTitleCenter() {//设置标题
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_create_marker;
    }

    /**
     * Back finishes without another draft save. Drafts are written on tab switches and just before
     * submission.
     */
    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(fragmentMarkerInfo);
            }
        });
        rl_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(fragmentMarkerContact);
            }
        });
        rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(fragmentMarkerType);
            }
        });
        rl_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(fragmentMarkerIdentity);
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpload();
            }
        });
    }

    /**
     * 首次显示基本信息碎片
     * 是否需要还原上次状态
     */
    public void showFirstFragment() {
        // Shows the info step first so restored data lands on a visible step. A draft only marks
        // the steps its data completes, while any other record marks all four as done.
        showMakerInfoFragment();
        if (verifyInfo != null) {
            if (isDraft) {
                setFragmentDraftData();//显示草稿信息
            } else {
                setFragmentData();
            }
        }
    }

    /**
     * While the dialog shows, Back is swallowed until an upload round has started. After that,
     * Back re-enables commit and returning false leaves the key to the dialog's default handling.
     */
    public void initData() {
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        smallDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isUpload) {
                        tv_commit.setEnabled(true);
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });
        builder = new PopUpWindowAlertDialog.Builder(this);
        uiHandler = new UIHandler();

    }

    /**
     * add keeps later steps alive so they can be hidden and shown again instead of recreated.
     * currentFragment must be set here because showFragment hides it on the first switch.
     */
    public void showMakerInfoFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragmentMarkerInfo);
        transaction.commit();
        currentFragment = fragmentMarkerInfo;
    }

    /**
     * Resets all four tabs to the normal background; callers then highlight one.
     */
    public void initRlStatus() {
        rl_info.setBackgroundResource(R.drawable.btn_puplish_bottom_normal);
        rl_contact.setBackgroundResource(R.drawable.btn_puplish_bottom_normal);
        rl_type.setBackgroundResource(R.drawable.btn_puplish_bottom_normal);
        rl_identity.setBackgroundResource(R.drawable.btn_puplish_bottom_normal);
    }

    /**
     * All check icons start hidden. The restore methods and the fragment callbacks reveal them as
     * steps complete.
     */
    public void initIvStatus() {
        iv_info.setVisibility(View.GONE);
        iv_contact.setVisibility(View.GONE);
        iv_type.setVisibility(View.GONE);
        iv_identity.setVisibility(View.GONE);
    }

    /**
     * The info, contact and identity fragments get isOrg once at creation, so it must already come
     * from the intent. The type fragment gets canModify and no setFragmentListener call; its
     * changes reach onMakerTypeSelectedChanged.
     */
    public void initFragment() {
        fragmentMarkerInfo = FragmentMarkerInfo.newInstance(isOrg);
        fragmentMarkerContact = FragmentMarkerContact.newInstance(isOrg);
        fragmentMarkerType = MakerTypeFragment.newInstance(canModify);
        fragmentMarkerIdentity = FragmentMarkerIdentity.newInstance(isOrg);

        fragmentMarkerInfo.setFragmentListener(this);
        fragmentMarkerContact.setFragmentListener(this);
        fragmentMarkerIdentity.setFragmentListener(this);
    }

    /**
     * 显示当前碎片
     */
    public void showFragment(Fragment fragment) {
        // Clicking the active tab returns early, so no draft is saved. Otherwise the tab is
        // highlighted and titled, the old fragment is hidden, and the new one is added on its
        // first showing or shown after that.
        if (currentFragment == fragment) {
            return;
        } else {
            initRlStatus();//状态还原
            if (fragment == fragmentMarkerInfo) {
                rl_info.setBackgroundResource(R.drawable.rl_marker_bottom);
                tv_title_center.setText("基本信息");
            } else if (fragment == fragmentMarkerContact) {
                rl_contact.setBackgroundResource(R.drawable.rl_marker_bottom);
                tv_title_center.setText("联系方式");
            } else if (fragment == fragmentMarkerType) {
                rl_type.setBackgroundResource(R.drawable.rl_marker_bottom);
                tv_title_center.setText("服务类型");
            } else if (fragment == fragmentMarkerIdentity) {
                rl_identity.setBackgroundResource(R.drawable.rl_marker_bottom);
                tv_title_center.setText("身份认证");
            }
            transaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.fragment_container, fragment);
            } else {
                transaction.hide(currentFragment).show(fragment);
            }
            transaction.commit();
            currentFragment = fragment;
            // Saving on every switch stores whatever each step's callbacks last reported, complete
            // or not.
            setMarkerDraftData();//切换保存一次草稿
        }
    }

    /**
     * 显示从个人资料或关联状态跳转进来的实名认证信息
     */
    public void setFragmentData() {
//        第一种情况：个人用户申请成为马克者流程
//        第二种情况：机构或组织申请成为马克者流程
//        第三种情况：马克者状态自管理流程――设置
//        第四种情况：马克者状态自管理流程――审核
        try {
            // Group 5 means an individual and any other id is treated as an organisation. An
            // exception anywhere below is only logged, leaving the steps before it applied and the
            // rest skipped.
            if (verifyInfo.getUsergroup_id() == 5) {
                isOrg = false;
            } else {
                isOrg = true;
            }
            markerType = "" + verifyInfo.getUsergroup_id();
            // Read-only records get a disabled, hidden commit button, so checkUpload cannot run.
            tv_commit.setEnabled(canModify);//第三种，第四种情况下是不可编辑
            if (!canModify) {//第三种，第四种情况下是不可编辑的
                tv_commit.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                tv_commit.setVisibility(View.GONE);
            }

            // The tag id is used as both the bean id and the map key, so duplicate tag ids
            // collapse into one entry.
            selectedType.clear();
            if (verifyInfo.getTags() != null && verifyInfo.getTags().size() > 0) {
                for (int i = 0; i < verifyInfo.getTags().size(); i++) {
                    DataBean.DataDetailsBean dataDetailsBean = new DataBean.DataDetailsBean();
                    dataDetailsBean.setId("" + verifyInfo.getTags().get(i).getTag_id());
                    dataDetailsBean.setSelected(true);
                    dataDetailsBean.setTitle(verifyInfo.getTags().get(i).getTag_name());
                    selectedType.put("" + verifyInfo.getTags().get(i).getTag_id(), dataDetailsBean);
                }
            }

            fragmentMarkerType.setSelectedType(selectedType);

            fragmentMarkerInfo.setViewEnable(canModify);
            fragmentMarkerContact.setViewEnable(canModify);
            fragmentMarkerIdentity.setViewEnable(canModify);

            fragmentMarkerInfo.setModify(isOrg, verifyInfo.getRealname(), verifyInfo.getIdcard(), verifyInfo.getInfo(),
                    verifyInfo.getReason(), verifyInfo.getCompany(), verifyInfo.getRecommend_name(), verifyInfo.getRecommend_phone());
            fragmentMarkerContact.setModify(isOrg, verifyInfo.getPhone(), verifyInfo.getEmail(), verifyInfo.getAddress(), verifyInfo.getArea_id(), verifyInfo.getArea_name(), verifyInfo.getWeixin());
            // Passes the record's existing attachments and the wait dialog to the identity step.
            fragmentMarkerIdentity.setModify(isOrg, true, true, verifyInfo.getAttachment(), smallDialog);

            /**所有步骤标记为已完成*/
            iv_contact.setVisibility(View.VISIBLE);
            iv_identity.setVisibility(View.VISIBLE);
            iv_info.setVisibility(View.VISIBLE);
            iv_type.setVisibility(View.VISIBLE);
            // All four steps count as complete whatever the fields contain, so checkUpload skips
            // straight to the field-format checks.
            isInfoFinish = true;
            isContactFinish = true;
            isTypeFinish = true;
            isIdentityFinish = true;


            /**提交前的基本信息整理*/
            attachment = verifyInfo.getAttachment();
            // Copied into the fields so submission works even if no fragment callback fires before
            // commit.
            markerName = verifyInfo.getRealname();
            markerCompany = verifyInfo.getCompany();
            markerId = verifyInfo.getIdcard();
            markerReason = verifyInfo.getReason();
            markerInfo = verifyInfo.getInfo();
            markerPhone = verifyInfo.getPhone();
            markerEmail = verifyInfo.getEmail();
            markerAddress = verifyInfo.getAddress();
            markerCity = verifyInfo.getArea_id();
            markerWeixin = verifyInfo.getWeixin();
            // Keeps the record's category id string as the tags to send unless a type callback
            // replaces it.
            markerTags = verifyInfo.getUser_verified_category_id();
            list_tag = verifyInfo.getTags();
        } catch (Exception e) {
            Logger.i("ActivityCreateMarker", "error  " + e);
        }
    }

    /**
     * 基本信息回调
     * @param finished         是否已经完成
     * @param name         姓名
     * @param id             身份证号
     * @param info             简介
     * @param reason        理由
     * @param company         机构名称
     * @param recommendName         推荐人姓名
     * @param recommendPhone         推荐人手机号
     *
     */
    @Override
    public void infoFragmentListener(boolean finished, String name, String id, String info, String reason, String company, String recommendName, String recommendPhone) {
        // Fields are stored even when finished is false, so a later draft save keeps partial
        // input.
        isInfoFinish = finished;
        markerName = name;
        markerId = id;
        markerInfo = info;
        markerReason = reason;
        markerCompany = company;
        markerRecommendName = recommendName;
        markerRecommendPhone = recommendPhone;

        if (finished) {//个人信息填写完整
            iv_info.setVisibility(View.VISIBLE);
        } else {
            iv_info.setVisibility(View.GONE);
        }
    }

    /**
     * 联系方式回调
     *
     * @param phone    手机号
     * @param email    邮箱号
     * @param address    地址
     * @param cityCode         城市编码
     * @param cityName         城市名称
     * @param weixin        微信号

     */
    @Override
    public void contactFragmentListener(boolean finished, String phone, String email, String address, String cityCode, String cityName, String weixin) {
        // markerCityName is only written into drafts as area_name; the request sends the area id
        // in markerCity.
        isContactFinish = finished;
        markerPhone = phone;
        markerAddress = address;
        markerEmail = email;
        markerCity = cityCode;
        markerCityName = cityName;
        markerWeixin = weixin;

        if (finished) {//联系方式填写完整
            iv_contact.setVisibility(View.VISIBLE);
        } else {
            iv_contact.setVisibility(View.GONE);
        }
    }

    /**
     *  填写服务类型
     * @param finished 是否已经完成
     * @param tags     标签
     * @param list_tag 标签列表
     */
    @Override
    public void typeFragmentListener(boolean finished, String tags, ArrayList<ModelMyTag> list_tag) {
        // When unfinished, markerTags is cleared but list_tag keeps its previous contents.
        isTypeFinish = finished;
        if (finished) {
            markerTags = tags;
            this.list_tag = list_tag;
            iv_type.setVisibility(View.VISIBLE);
        } else {
            markerTags = "";
            iv_type.setVisibility(View.GONE);
        }
    }


    /**
     * attachment is replaced on every call, even when unfinished, while mapUpload changes only on
     * a finished report.
     */
    @Override
    public void identityFragmentListener(boolean finished, Map<String, InputStream> mapUpload, List<VerifyInfoEntity.AttachmentEntity> attachment) {
        this.attachment = attachment;
        isIdentityFinish = finished;
        if (finished) {
            iv_identity.setVisibility(View.VISIBLE);
            this.mapUpload = mapUpload;
        } else {
            iv_identity.setVisibility(View.GONE);
        }
    }

    /**
     * Address requests go to the contact step, and camera or gallery results go to whichever of
     * info or identity is current; otherwise they are dropped. Crop results always go to info.
     * Request 169 reaches the identity step whatever the result code, including a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5://选择地址
                    fragmentMarkerContact.onActivityResult(requestCode, resultCode, data);
                    break;
                case 123://选择地图定位搜索地址
                    fragmentMarkerContact.onActivityResult(requestCode, resultCode, data);
                    break;
                case SelectImageListener.REQUEST_CAMERA://拍照
                    if (currentFragment == fragmentMarkerInfo) {
                        fragmentMarkerInfo.onActivityResult(requestCode, resultCode, data);
                    } else if (currentFragment == fragmentMarkerIdentity) {
                        fragmentMarkerIdentity.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                case PopupWindowSelectImage.REQUEST_PICK://照片墙选择图片
                    if (currentFragment == fragmentMarkerInfo) {
                        fragmentMarkerInfo.onActivityResult(requestCode, resultCode, data);
                    } else if (currentFragment == fragmentMarkerIdentity) {
                        fragmentMarkerIdentity.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                case SelectImageListener.REQUEST_TAILOR://裁剪结果
                    fragmentMarkerInfo.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
        if (requestCode == 169) {
            fragmentMarkerIdentity.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 上传认证，防空
     */
    public void checkUpload() {
        // Stops at the first failing check, switching to that tab (which also saves a draft) and
        // showing a toast. The recommender phone is checked only when one was entered, and the
        // contact phone check runs last.
        if (!isInfoFinish) {//基本信息
            showFragment(fragmentMarkerInfo);
            ToastUtils.showToast("请填写完整的个人信息");
            return;
        } else if (!isContactFinish) {//联系方式
            showFragment(fragmentMarkerContact);
            ToastUtils.showToast("请填写完整的联系方式");
            return;
        } else if (!isTypeFinish) {
            showFragment(fragmentMarkerType);
            ToastUtils.showToast("请选择您的服务类型");
            return;
        } else if (!isIdentityFinish) {
            showFragment(fragmentMarkerIdentity);
            ToastUtils.showToast("请添加您的认证资料");
            return;
        } else if (!fragmentMarkerInfo.checkNo()) {
            showFragment(fragmentMarkerInfo);
            ToastUtils.showToast("请输入正确的18位身份证号码");
            return;
        } else if (StringUtil.isNotEmpty(markerRecommendPhone) && !fragmentMarkerInfo.checkPhone()) {
            showFragment(fragmentMarkerInfo);
            ToastUtils.showToast("请输入正确的推荐人手机号");
            return;
        } else if (fragmentMarkerContact.checkPhone()) {
            /**服务类型在选择时已经加入了数组，所以不需要处理*/
            setMarkerDraftData();//提交前就保存一次草稿箱
            // Blocks a second submission. It is re-enabled by the request's onFinish, by a failed
            // upload round, or by Back on the wait dialog.
            tv_commit.setEnabled(false);
            commitImage();
        } else {
            showFragment(fragmentMarkerContact);
            ToastUtils.showToast("请输入正确的手机号");
        }
    }

    /**
     * 提交图片
     */
    public void commitImage() {
        // Resets the counters and load_photos so ids from an earlier round cannot carry over. For
        // example, 2 image paths and 1 existing attachment give two uploads, and UIHandler then
        // sends a request carrying 3 ids. With no paths but existing attachments, the request is
        // sent at once.
        isUpload = true;
        resultNum = 0;
        successNum = 0;
        load_photos = "|";
        List<VerifyInfoEntity.AttachmentEntity> attachment2 = new ArrayList<>();
        if (attachment != null && attachment.size() > 0) {
            // attachment2 is only used for the count check.
            attachment2 = attachment;
        }
        if (Bimp.address.size() + attachment2.size() > 0) {
            // Bimp.bmp is read at the same index as Bimp.address, so the two lists must stay the
            // same length and order. Draft attachments restored in setFragmentDraftData are URLs
            // in Bimp.address and go through this upload path as well.
            for (int i = 0; i < Bimp.address.size(); i++) {
                uploadVerifyPhotoThread(Bimp.bmp.get(i), Bimp.address.get(i));
            }
            if (Bimp.address.size() == 0) {
                smallDialog.show();
                commitVerifyRequest();
            }
        } else {
            ToastUtils.showToast("请选择认证附件");
        }
    }

    /**
     * Compresses the image at path under a limit of 500 into a temporary file named by timestamp,
     * uploads it with the bitmap, and deletes the file. Any exception leaves msg.obj null, and the
     * message is sent regardless, so every upload adds one result to resultNum.
     */
    private void uploadVerifyPhotoThread(Bitmap btp, String path) {
        smallDialog.show();
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Quareto app = (Quareto) getApplication();
                Message msg = uiHandler.obtainMessage();
                msg.arg1 = UPLOAD_PHOTO;
                File saveFile = null;
                try {
                    String fileName = System.currentTimeMillis() + ".png";
                    saveFile = ImageUtils.compressImageFileByLimitSize(path, 500, StaticInApp.FILEPATH, fileName);
                    msg.obj = app.getApi().uploadVerifyPhoto(btp, saveFile);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // saveFile is still null if compression threw; the NullPointerException is
                        // caught just below.
                        saveFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // uiHandler was created in initData on the main thread, so handleMessage runs
                // there rather than on this worker.
                uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 提交认证
     */
    public void commitVerifyRequest() {
        // Each existing attachment id is prepended in list order, so ids 3 then 4 with load_photos
        // "|7|" give "3||7|" and then "4|3||7|". Calling this again without commitImage would
        // prepend the ids a second time.
        Map<String, String> params = new HashMap<>();
        params.put("usergroup_id", markerType);
        params.put("user_verified_category_id", markerTags);
        params.put("realname", markerName);
        params.put("phone", markerPhone);
        params.put("idcard", markerId);
        if (attachment != null && attachment.size() > 0) {
            for (int i = 0; i < attachment.size(); i++) {
                load_photos = attachment.get(i).getId() + "|" + load_photos;
            }
        }
        params.put("attach_ids", load_photos);
        params.put("address", markerAddress);
        params.put("email", markerEmail);
        params.put("area_id", markerCity);
        params.put("info", markerInfo);
        params.put("reason", markerReason);
        params.put("company", markerCompany);
        params.put("weixin", markerWeixin);
        params.put("recommend_name", markerRecommendName);
        params.put("recommend_phone", markerRecommendPhone);


        Quareto app = (Quareto) getApplication();
        // onFinish re-enables commit after either outcome. Only status 1 sets RESULT_OK and closes
        // the activity; any other status shows the server message and keeps the form open.
        app.commitAuth().commitAuth(params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                smallDialog.dismiss();
                // Clears the stored draft on any HTTP success, before the status is checked.
                PreferencesUtils.putString2DefoultSP(ActivityCreateMarker.this, Quareto.getMy().getUid() + "marker", "");
                Logger.e(TAG, responseString);
                try {
                    JSONObject jsonResult = new JSONObject(responseString);
                    int status = jsonResult.getInt("status");
                    if (status == 1) {//状态码是一
                        ToastUtils.showToast(ActivityCreateMarker.this, 1, jsonResult.getString("msg"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(ActivityCreateMarker.this, 1, jsonResult.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                smallDialog.dismiss();
                ToastUtils.showToastBottom(R.string.net_fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                tv_commit.setEnabled(true);
            }
        });
    }

    /**
     * 设置碎片来自草稿信息
     */
    public void setFragmentDraftData() {
//        第一种情况：个人用户申请成为马克者流程
//        第二种情况：机构或组织申请成为马克者流程
//        第三种情况：马克者状态自管理流程――设置
//        第四种情况：马克者状态自管理流程――审核
        try {
            // Unlike setFragmentData, each step is marked complete only if the draft data fills
            // it. Draft values that are non-empty override the defaults, and empty ones leave the
            // fields as they were.
            if (verifyInfo.getUsergroup_id() == 5) {
                isOrg = false;
            } else {
                isOrg = true;
            }
            tv_commit.setEnabled(canModify);//第三种，第四种情况下是不可编辑
            if (!canModify) {//第三种，第四种情况下是不可编辑的
                tv_commit.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                tv_commit.setVisibility(View.GONE);
            }

            // The identity step gets the same flag further down, after the tags are restored.
            fragmentMarkerInfo.setViewEnable(canModify);
            fragmentMarkerContact.setViewEnable(canModify);


            list_tag = verifyInfo.getTags();
            selectedType.clear();
            if (verifyInfo.getTags() != null && verifyInfo.getTags().size() > 0) {
                for (int i = 0; i < verifyInfo.getTags().size(); i++) {
                    DataBean.DataDetailsBean dataDetailsBean = new DataBean.DataDetailsBean();
                    dataDetailsBean.setId("" + verifyInfo.getTags().get(i).getTag_id());
                    dataDetailsBean.setSelected(true);
                    dataDetailsBean.setTitle(verifyInfo.getTags().get(i).getTag_name());
                    selectedType.put("" + verifyInfo.getTags().get(i).getTag_id(), dataDetailsBean);
                }
            }

            fragmentMarkerType.setSelectedType(selectedType);

            fragmentMarkerIdentity.setViewEnable(canModify);
            fragmentMarkerInfo.setModify(isOrg, verifyInfo.getRealname(), verifyInfo.getIdcard(), verifyInfo.getInfo(),
                    verifyInfo.getReason(), verifyInfo.getCompany(), verifyInfo.getRecommend_name(), verifyInfo.getRecommend_phone());
            fragmentMarkerContact.setModify(isOrg, verifyInfo.getPhone(), verifyInfo.getEmail(), verifyInfo.getAddress(), verifyInfo.getArea_id(), verifyInfo.getArea_name(), verifyInfo.getWeixin());
            // Draft images are passed through Bimp below rather than to the identity step.
            fragmentMarkerIdentity.setModify(isOrg, true, true, null, smallDialog);

            markerType = "" + verifyInfo.getUsergroup_id();
            /**从草稿箱里读取的缓存信息*/
            if (StringUtil.isNotEmpty(verifyInfo.getRealname())) {
                markerName = verifyInfo.getRealname();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getCompany())) {
                markerCompany = verifyInfo.getCompany();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getIdcard())) {
                markerId = verifyInfo.getIdcard();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getReason())) {
                markerReason = verifyInfo.getReason();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getInfo())) {
                markerInfo = verifyInfo.getInfo();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getPhone())) {
                markerPhone = verifyInfo.getPhone();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getEmail())) {
                markerEmail = verifyInfo.getEmail();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getAddress())) {
                markerAddress = verifyInfo.getAddress();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getArea_id())) {
                markerCity = verifyInfo.getArea_id();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getWeixin())) {
                markerWeixin = verifyInfo.getWeixin();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getRecommend_name())) {
                markerRecommendName = verifyInfo.getRecommend_name();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getRecommend_phone())) {
                markerRecommendPhone = verifyInfo.getRecommend_phone();
            }
            if (StringUtil.isNotEmpty(verifyInfo.getUser_verified_category_id())) {
                markerTags = verifyInfo.getUser_verified_category_id();
            }
            // Only groups 5 and 6 can mark the info step complete. Group 6 additionally needs the
            // company name.
            if (verifyInfo.getUsergroup_id() == 5) {//个人用户
                if (StringUtil.isNotEmpty(markerName) && StringUtil.isNotEmpty(markerId) && StringUtil.isNotEmpty(markerInfo) && StringUtil.isNotEmpty(markerReason)) {
                    iv_info.setVisibility(View.VISIBLE);
                    isInfoFinish = true;
                }
            } else if (verifyInfo.getUsergroup_id() == 6) {//机构认证
                if (StringUtil.isNotEmpty(markerName) && StringUtil.isNotEmpty(markerId) && StringUtil.isNotEmpty(markerInfo) && StringUtil.isNotEmpty(markerReason) && StringUtil.isNotEmpty(markerCompany)) {
                    iv_info.setVisibility(View.VISIBLE);
                    isInfoFinish = true;
                }
            }
            // Contact counts as complete with a phone, an address and an area id; email and WeChat
            // id are optional.
            if (StringUtil.isNotEmpty(markerPhone) && StringUtil.isNotEmpty(markerAddress) && StringUtil.isNotEmpty(markerCity)) {
                iv_contact.setVisibility(View.VISIBLE);
                isContactFinish = true;
            }

            if (verifyInfo.getTags() != null && verifyInfo.getTags().size() > 0) {
                iv_type.setVisibility(View.VISIBLE);
                isTypeFinish = true;
            }

            if (verifyInfo.getAttachment() != null && verifyInfo.getAttachment().size() > 0) {
                iv_identity.setVisibility(View.VISIBLE);
                isIdentityFinish = true;
                smallDialog.show();
                final List<VerifyInfoEntity.AttachmentEntity> attachment = verifyInfo.getAttachment();//数据库图片
                for (int i = 0; i < attachment.size(); i++) {
                    // The null placeholder keeps Bimp.bmp aligned with Bimp.address so each worker
                    // can set its own slot. Inserting at index i shifts any entries the lists
                    // already hold.
                    Bimp.bmp.add(i, null);
                    Bimp.address.add(i, attachment.get(i).getUrl());
                }
                for (int i = 0; i < attachment.size(); i++) {
                    final int finalI = i;
                    fixedThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = null;
                            try {
                                // On an IOException the slot stays null, but the decode still
                                // counts toward Bimp.max.
                                bitmap = Bimp.revitionImageSize(attachment.get(finalI).getUrl());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Bimp.bmp.set(finalI, bitmap);
                            // Workers run concurrently on the pool, and locking on the class
                            // object keeps their increments of the static counter from being lost.
                            synchronized (ActivityCreateMarker.class) {
                                Bimp.max += 1;
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.i("ActivityCreateMarker", "error  " + e);
        }

    }

    /**
     * 暂不提交顾问信息
     */
    public void setMarkerDraftData() {
        // Replaces verifyInfo with a fresh snapshot of the fields. Paths in Bimp.address take
        // precedence as attachments (URL only, no id). The stored attachment list is used only
        // when Bimp holds none.
        verifyInfo = new VerifyInfoEntity();
        verifyInfo.setAddress(markerAddress);
        verifyInfo.setRealname(markerName);
        verifyInfo.setIdcard(markerId);
        verifyInfo.setUsergroup_id(Integer.parseInt(markerType));
        verifyInfo.setReason(markerReason);
        verifyInfo.setCompany(markerCompany);
        verifyInfo.setInfo(markerInfo);
        verifyInfo.setPhone(markerPhone);
        verifyInfo.setEmail(markerEmail);
        verifyInfo.setArea_id(markerCity);
        verifyInfo.setArea_name(markerCityName);
        verifyInfo.setWeixin(markerWeixin);
        verifyInfo.setRecommend_name(markerRecommendName);
        verifyInfo.setRecommend_phone(markerRecommendPhone);
        // Used only as the outer instance needed to create AttachmentEntity, which is an inner
        // class.
        VerifyInfoEntity verifyInfoEntity = new VerifyInfoEntity();

        List<VerifyInfoEntity.AttachmentEntity> attachment = new ArrayList<>();
        if (Bimp.address != null && Bimp.address.size() > 0) {
            for (int i = 0; i < Bimp.address.size(); i++) {
                VerifyInfoEntity.AttachmentEntity attachmentEntity = verifyInfoEntity.new AttachmentEntity();
                attachmentEntity.setUrl(Bimp.address.get(i));
                attachment.add(attachmentEntity);
            }
            verifyInfo.setAttachment(attachment);

        } else if (this.attachment != null && this.attachment.size() > 0) {
            attachment = this.attachment;
            verifyInfo.setAttachment(attachment);
        }
        verifyInfo.setTags(list_tag);
        verifyInfo.setUser_verified_category_id(markerTags);
        saveMarkerData();
    }

    /**
     * 保存成为马克者草稿信息
     */
    public void saveMarkerData() {
        // The same key is blanked when the submit request returns successfully, so a stored draft
        // survives until then.
        Gson gson = new Gson();
        String verifyJson = gson.toJson(verifyInfo);
        PreferencesUtils.putString2DefoultSP(ActivityCreateMarker.this, Quareto.getMy().getUid() + "marker", verifyJson);
    }

    /**
     * shutdown lets queued uploads and decodes finish but refuses new ones. The static Bimp lists
     * and counter are reset so the next opening starts empty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        fixedThreadPool.shutdown();
        Bimp.max = 0;
        Bimp.address.clear();
        Bimp.bmp.clear();
    }


    /**
     * Rebuilds markerTags as a comma-prefixed id list and list_tag from the map: keys "3" and "8"
     * give ",3,8" or ",8,3", since HashMap order is not fixed. clear() empties the list object in
     * place, which may be the one taken from verifyInfo or from typeFragmentListener. Each bean id
     * must be numeric.
     */
    @Override
    public void onMakerTypeSelectedChanged(Map<String, DataBean.DataDetailsBean> selectedType) {
        if(selectedType!=null&&selectedType.size()>0){
            isTypeFinish=true;
            iv_type.setVisibility(View.VISIBLE);
            markerTags="";
            list_tag.clear();
            for (String key:selectedType.keySet()) {
                markerTags+=","+key;
                DataBean.DataDetailsBean data = selectedType.get(key);
                ModelMyTag tag = new ModelMyTag();
                tag.setTag_id(Integer.parseInt(data.getId()));
                tag.setTag_name(data.getTitle());
                list_tag.add(tag);
            }

        }else{
            markerTags="";
            iv_type.setVisibility(View.GONE);
            isTypeFinish=false;
        }
    }


    /**
     * Runs on the main thread and turns upload results into either the final request or a retry
     * prompt.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // One result per upload arrives here. A round ends when resultNum reaches the current
            // Bimp.address size.
            if (msg.arg1 == UPLOAD_PHOTO) {
                // Results without a body count toward resultNum as failed uploads.
                if (msg.obj != null) {
                    try {
                        JSONObject jsonResult = new JSONObject(msg.obj.toString());
                        int status = jsonResult.getInt("status");
                        if (status == 1) {//上传照片成功
                            successNum++;
                            String num = jsonResult.getString("list");
                            // The first and last characters of the returned list value are
                            // dropped, and the rest is appended with a trailing "|".
                            load_photos = load_photos + num.substring(1, num.length() - 1) + "|";
                            Logger.e(TAG, load_photos);
                        }
                        resultNum++;
                        // With 3 uploads and 2 successes, the third result gives 2 ≠ 3, so the ids
                        // are reset and the user is asked to upload again.
                        if (resultNum == Bimp.address.size()) {//如果所有图片上传完
                            if (successNum == resultNum) {//所有图片上传成功
                                commitVerifyRequest();//提交认证
                            } else {
                                load_photos = "|";
                                smallDialog.dismiss();
                                tv_commit.setEnabled(true);
                                ToastUtils.showToast("2131231140,请重新上传");
                            }
                        }
                        Logger.e(TAG, jsonResult.toString());
                    } catch (JSONException e) {
                        // An unparseable body or a missing status key closes the dialog and
                        // re-enables commit immediately, without adding to resultNum.
                        e.printStackTrace();
                        tv_commit.setEnabled(true);
                        smallDialog.dismiss();
                        ToastUtils.showToast("2131231140,请重新上传");
                    }
                } else {
                    resultNum++;
                    if (resultNum == Bimp.address.size()) {
                        load_photos = "|";
                        smallDialog.dismiss();
                        tv_commit.setEnabled(true);
                        ToastUtils.showToastBottom(R.string.net_fail);
                    }
                }

            } else if (msg.what == 124) {//认证提交结果
                // Only status 0 shows the server message. The dialog closes afterwards in every
                // case, including parse errors.
                try {
                    JSONObject jsonResult = new JSONObject(msg.obj.toString());
                    int status = jsonResult.getInt("status");
                    if (status == 0) {//提交失败
                        ToastUtils.showToast(jsonResult.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("操作失败");
                }
                smallDialog.dismiss();
            }

        }
    }

}
