/*
 * Drives a form for creating or editing a service listing, split into six sections: images, title,
 * detail texts, price, tags and location. Each section is edited in its own fragment inside one
 * container. Fragments report back through the listener callbacks, which store the entered values
 * in fields, set that section's finished flag and show or hide its check mark. On open, a feed_id
 * extra loads an existing service into the fragments, and a serviceJson extra restores a locally
 * saved draft; outside modify mode, a temporary service is requested from the server to obtain a
 * feed_id. Publishing goes through checkUpload, which validates the sections, keeps the local
 * draft in step, and hands over to submit, which waits for image uploads before
 * RequestPushLishService sends the form.
 */
package com.nordato.pointslife.android.server.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.boradcast.HomeWatcherReceiver;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.maker.FragmentPublishTitle;
import com.nordato.pointslife.android.maker.FragmentPublishType;
import com.nordato.pointslife.android.maker.OnServiceFragmentListener;
import com.nordato.pointslife.android.server.dao.RequestGetServiceDetail;
import com.nordato.pointslife.android.server.dao.RequestPushLishService;
import com.nordato.pointslife.android.server.domain.PriceEntity;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.android.server.fragmentview.CreateServicePriceFragment;
import com.nordato.pointslife.android.server.fragmentview.PublishDetailFragment;
import com.nordato.pointslife.android.server.fragmentview.ServiceAddressFragment;
import com.nordato.pointslife.android.server.fragmentview.ServiceUploadPicturesFragment;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.dialog.CommitedServiceDialog;
import com.nordato.pointslife.entity.ServiceDraftEntity;
import com.nordato.pointslife.entity.ServiceImageEntity;
import com.nordato.pointslife.entity.WeiboServiceExtEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.db.SQLHelperWeiboDraft;
import com.nordato.pointslife.t4.android.img.Bimp;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowSelectImage;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.t4.model.ModelMyTag;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.unit.ImageUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives section updates from five fragments through OnServiceFragmentListener. Price updates
 * arrive separately through CreateServicePriceFragment.OnPriceInfoChanged, which lands in
 * onChanged.
 */
public class CreateServiceActivity extends QuaretoAbscractActivity implements OnServiceFragmentListener, CreateServicePriceFragment.OnPriceInfoChanged {

    private TextView tv_title_center;
    private RelativeLayout rl_upload;
    private ImageView iv_upload;
    private RelativeLayout rl_title;
    private ImageView iv_title;
    private RelativeLayout rl_detail;
    private ImageView iv_detail;
    private RelativeLayout rl_price;
    private ImageView iv_price;
    private RelativeLayout rl_type;
    private ImageView iv_type;
    private RelativeLayout rl_address;
    private ImageView iv_address;
    private TextView tv_upload;
    private TextView tv_title;
    private TextView tv_detail;
    private TextView tv_price;
    private TextView tv_type;
    private TextView tv_address;
    private TextView tv_preview;

    private FragmentTransaction transaction;
    private ServiceUploadPicturesFragment fragmentPublishUpload;
    private FragmentPublishTitle fragmentPublishTitle;
    private FragmentPublishType fragmentPublishType;
    private PublishDetailFragment fragmentPublishDetail;
    private CreateServicePriceFragment fragmentPublishPrice;
    private ServiceAddressFragment fragmentPublishAddress;
    private Fragment currentFragment;
    private ImageView tv_title_left;
    private TextView tv_publish;
    /**
     * Detail images with their upload status and remark. The list is replaced wholesale by
     * uploadFragmentListener and by a restored draft. It is read by submit's status checks, the
     * preview builder and the draft writer.
     */
    CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList = new CopyOnWriteArrayList<>();
    /**
     * Cover image; null until the upload fragment reports one or a draft supplies one. Every
     * discard path deletes the local file at its getImageUrl() before finishing.
     */
    private UploadImageBean finalUploadImageBean = null;
    /**
     * The seven completion flags below are set only by fragment callbacks, draft restore or
     * modifyFragment. When all seven are false in create mode, back exits without offering a
     * draft.
     */
    private boolean isUploadFinished = false;
    private boolean isUploadHeadFinished = false;
    private boolean isTitleFinished = false;
    private boolean isDetailFinished = false;
    private boolean isPriceFinished = false;
    private boolean isTypeFinished = false;
    private boolean isAddressFinished = false;
    /**
     * Field form of the publish intent, set once checkUpload passes validation with isUpload true.
     * The wait dialog's back handler re-enables the publish button only when this is set.
     */
    private boolean isUpload = false;
    /**
     * Read from the "is_modify" extra. When true, no temporary service is created, no draft is
     * written during publish, and no draft is deleted after a successful publish.
     */
    private boolean isModify = false;
    /**
     * Zero until set from the "feed_id" extra or from a service_temp_create response. Any positive
     * value makes draft save and discard also call delTempService.
     */
    private int feed_id;
    private String serviceTitle;
    private String serviceDetail = "";
    private String warm_prompt = "";
    private String unsubscribe_terms = "";
    private double latitude = 0;
    private double longitude = 0;
    private List<PriceEntity> priceEntities = new ArrayList<>();
    private ArrayList<ModelMyTag> list_tag = new ArrayList<>();
    private String area_id;
    private int address_type = 1;
    private String address = "";
    private String inputAddress = "";
    private int servicePriceType = 0;  //0 不设置  1设置
    /**
     * Set true by every fragment callback and reset to false at the end of a successful
     * modifyFragment. In modify mode it decides whether back asks for confirmation or just exits.
     */
    private boolean isCancelModify = false;
    private String serviceTags = "";
    /**
     * serviceJson and serviceDraftId come from the intent. When both are non-empty, drafts update
     * the row with that id; otherwise a new row is added.
     */
    private String serviceJson = "";
    private String serviceDraftId = "";
    /**
     * Rebuilt from the form fields by setServiceDraft before each database write. Its time value
     * is the key passed to delServiceDraft.
     */
    private ServiceDraftEntity serviceDraftEntity = new ServiceDraftEntity();
    /**
     * Per-image remarks, rebuilt from uploadImageBeanList by updateRemarks. They are sent with the
     * draft and the preview.
     */
    private List<ServiceImageEntity> remarks = new ArrayList<>();
    private SmallDialog smallDialog;
    private PopUpWindowAlertDialog.Builder builder;
    private HomeWatcherReceiver homeWatcherReceiver;
    private CommitedServiceDialog commitedServiceDialog;
    /**
     * Being static, this holds the most recently fetched service for every instance of this
     * activity, not just the current one.
     */
    private static ModelWeibo weibo;
    /**
     * The four SERVICE_STATE values are compared with the state passed to pushlishService's
     * onSuccess to pick the exit path.
     */
    private int SERVICE_STATE_NOT_PASS = -2;
    private int SERVICE_STATE_PASS = 0;
    private int SERVICE_STATE_DEL = 1;
    private int SERVICE_STATE_EXAMINE = 2;
    /**
     * Read from the "mode_type" extra with default 1; values 1 to 3 set the header text. A
     * restored draft overrides it with its saved mode.
     */
    public int modeType = 0;
    /**
     * onActivityResult treats a RESULT_OK with this request code as a request to publish.
     */
    public static final int PREVIEW_CODE = 1;
    /**
     * Set by onChanged to 1 when the price fragment reports that a time must be chosen, otherwise
     * 2. It is passed to the price fragment as the boolean serviceType == 1.
     */
    private int serviceType;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_create_service;
    }

    /**
     * Order matters here. Views must exist before listeners are attached. Fragments must exist
     * before initData adds the title fragment and before initIntentData pushes loaded data into
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        // All tabs are first set to grey, then the title tab is highlighted, because the title
        // fragment is the one initData shows first.
        initRlStatus();
        tv_title.setTextColor(getResources().getColor(R.color.pointslife_holo_blue));
        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.highlight_title, 0, 0);
        initIvStatus();
        initFragment();
        initData();
        initIntentData();
        ImageUtil.getSDPath();

    }


    @Override
    public String getTitleCenter() {
        return null;
    }

    /**
     * Looks up every view and sets the header text from the mode. The HomeWatcherReceiver
     * registered here is unregistered in onDestroy.
     */
    public void initView() {
        homeWatcherReceiver = new HomeWatcherReceiver();
        registerReceiver(homeWatcherReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        tv_title_left = (ImageView) findViewById(R.id.tv_title_left);
        tv_publish = (TextView) findViewById(R.id.tv_title_right);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        rl_upload = (RelativeLayout) findViewById(R.id.rl_upload);
        iv_upload = (ImageView) findViewById(R.id.iv_upload);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        iv_price = (ImageView) findViewById(R.id.iv_price);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        iv_address = (ImageView) findViewById(R.id.iv_address);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
        tv_upload = (TextView) findViewById(R.id.tv_upload);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_type = (TextView) findViewById(R.id.tv_type);
        // initData assigns a new SmallDialog to this field later in onCreate. The later show and
        // dismiss calls therefore act on that instance.
        smallDialog = new SmallDialog(this, "加载中...");
        smallDialog.setCanceledOnTouchOutside(false);
        // A mode outside 1 to 3 leaves the header text as the layout defines it.
        modeType = getIntent().getIntExtra("mode_type", 1);
        if (modeType == 1) {
            tv_title_center.setText("酒店服务");
        } else if (modeType == 2) {
            tv_title_center.setText("飞行服务");
        } else if (modeType == 3) {
            tv_title_center.setText("生活服务");
        }

    }

    /**
     * Adds the title fragment as the first visible section and builds the dialogs. currentFragment
     * must be set here, because showFragment hides it on the next switch.
     */
    public void initData() {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragmentPublishTitle);
        transaction.commit();
        currentFragment = fragmentPublishTitle;
        commitedServiceDialog = new CommitedServiceDialog(this);
        // Confirm on the "submitted for review" dialog deletes the local cover file, then closes
        // the activity.
        commitedServiceDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitedServiceDialog.dismiss();
                if (finalUploadImageBean != null) {
                    File file = new File(finalUploadImageBean.getImageUrl());
                    if (file.exists()) {
                        file.delete();
                    }
                }

                finish();
            }
        });
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        // While the wait dialog is up and a publish attempt has started, back re-enables the
        // publish button and returns false, so the dialog's own handling runs. Otherwise back is
        // consumed and the dialog stays.
        smallDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isUpload) {
                        tv_publish.setEnabled(true);
                        return false;
                    }
                    return true;
                }
                return false;
            }

        });
        // This single builder is shared by showDraftDialog, showDialog and showDialogIsUpload.
        // Each one overwrites the message and both buttons before calling create.
        builder = new PopUpWindowAlertDialog.Builder(this);
    }

    public void initListener() {
        // The header's left button applies the same exit rules as onKeyDown for the back key.
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isModify) {
                    // Nothing has been entered in any section, so there is nothing to keep as a
                    // draft.
                    if (!isUploadHeadFinished && !isUploadFinished && !isTitleFinished && !isDetailFinished && !isPriceFinished && !isTypeFinished && !isAddressFinished) {
                        finish();
                    } else {
                        showDraftDialog();
                    }
                } else {
                    // In modify mode, confirmation is asked only if some fragment reported a
                    // change after loading.
                    if (isCancelModify) {
                        showDialog("确定放弃修改服务吗？");
                    } else {
                        finish();
                    }
                }
            }
        });
        // Each tab opens its fragment. The guard skips the switch when that fragment is already
        // showing, so showFragment never hides and shows the same fragment.
        rl_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentFragment != fragmentPublishUpload)
                    showFragment(fragmentPublishUpload);
            }
        });

        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentFragment != fragmentPublishTitle)
                    showFragment(fragmentPublishTitle);
            }
        });

        rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentFragment != fragmentPublishDetail)
                    showFragment(fragmentPublishDetail);
            }
        });

        rl_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentFragment != fragmentPublishPrice)
                    showFragment(fragmentPublishPrice);
            }
        });

        rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentFragment != fragmentPublishType)
                    showFragment(fragmentPublishType);
            }
        });

        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentFragment != fragmentPublishAddress)
                    showFragment(fragmentPublishAddress);
            }
        });

        // Publish and preview share checkUpload's validation; the boolean picks publishing over
        // opening the preview.
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                checkUpload(true);
            }
        });

        tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                checkUpload(false);
            }
        });

    }

    /**
     * Creates the six section fragments and wires five of them to this activity. The price
     * fragment gets no setFragmentListener call; its updates come through onChanged.
     */
    public void initFragment() {
        fragmentPublishUpload = new ServiceUploadPicturesFragment();
        fragmentPublishTitle = new FragmentPublishTitle();
        fragmentPublishDetail = new PublishDetailFragment();
        fragmentPublishPrice = CreateServicePriceFragment.newInstance();
        fragmentPublishType = new FragmentPublishType();
        fragmentPublishAddress = new ServiceAddressFragment();
        fragmentPublishUpload.setFragmentListener(this);
        fragmentPublishTitle.setFragmentListener(this);
        fragmentPublishDetail.setFragmentListener(this);
        fragmentPublishType.setFragmentListener(this);
        fragmentPublishAddress.setFragmentListener(this);
    }

    /**
     * Resets all six tab labels to grey text with their normal icons. showFragment calls it before
     * highlighting one tab.
     */
    public void initRlStatus() {
        tv_title.setTextColor(getResources().getColor(R.color.msy_gray_text_color));
        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.normal_title, 0, 0);
        tv_upload.setTextColor(getResources().getColor(R.color.msy_gray_text_color));
        tv_upload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.normal_pictureupload, 0, 0);
        tv_type.setTextColor(getResources().getColor(R.color.msy_gray_text_color));
        tv_type.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.normal_servicetype, 0, 0);
        tv_detail.setTextColor(getResources().getColor(R.color.msy_gray_text_color));
        tv_detail.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.normal_servicedetails, 0, 0);
        tv_price.setTextColor(getResources().getColor(R.color.msy_gray_text_color));
        tv_price.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.normal_serviceprice, 0, 0);
        tv_address.setTextColor(getResources().getColor(R.color.msy_gray_text_color));
        tv_address.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.normal_servicelocation, 0, 0);
    }

    /**
     * Hides all six check marks. Each one becomes visible when its section reports as finished.
     */
    public void initIvStatus() {
        iv_upload.setVisibility(View.GONE);
        iv_title.setVisibility(View.GONE);
        iv_detail.setVisibility(View.GONE);
        iv_price.setVisibility(View.GONE);
        iv_type.setVisibility(View.GONE);
        iv_address.setVisibility(View.GONE);
    }

    /**
     * "Save" writes the draft and exits. "Don't save" clears the server-side temporary service
     * when there is one, deletes the local cover file, then exits.
     */
    public void showDraftDialog() {
        builder.setMessage("是否要加入草稿箱？", 18);
        builder.setTitle(null, 0);
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveServiceDraft();
                finish();
            }
        });
        builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A positive feed_id means a temporary service exists on the server, so it is
                // cleared here.
                if (feed_id > 0) {

                    delTempService();
                }
                if (finalUploadImageBean != null) {
                    File file = new File(finalUploadImageBean.getImageUrl());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                finish();
            }
        });
        builder.create();
    }

    /**
     * Updates the draft row named by serviceDraftId when the activity was opened from a draft;
     * otherwise adds a new row. Either way, a temporary service is then cleared from the server.
     * Called from the draft dialog and from onSaveInstanceState.
     */
    private void saveServiceDraft() {
        if (StringUtil.isNotEmpty(serviceJson) && StringUtil.isNotEmpty(serviceDraftId)) {
            setServiceDraft();
            SQLHelperWeiboDraft.getInstance(CreateServiceActivity.this).updateServiceDraft(serviceDraftEntity, serviceDraftId);
        } else {
            setServiceDraft();
            SQLHelperWeiboDraft.getInstance(CreateServiceActivity.this).addServiceDraft(serviceDraftEntity);
        }
        if (feed_id > 0) {
            delTempService();
        }
    }

    /**
     * Confirmation used in modify mode. Confirm deletes the local cover file and exits; cancel has
     * an empty handler, so nothing changes.
     */
    public void showDialog(String msg) {
        builder.setMessage(msg, 18);
        builder.setTitle(null, 0);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finalUploadImageBean != null) {
                    File file = new File(finalUploadImageBean.getImageUrl());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
    }

    /**
     * Reached from submit when some detail image failed to upload but at least one succeeded.
     * Continuing shows the wait dialog and publishes with the list as it stands.
     */
    public void showDialogIsUpload() {
        builder.setMessage("图片列表中存在上传的失败的图片,继续发布图片将会丢失，是否继续.", 15);
        builder.setTitle(null, 0);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                smallDialog.show();
                pushlishService();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
    }


    /**
     * Copies every form field into serviceDraftEntity. time holds milliseconds and show_time holds
     * whole seconds; for example, 12345678 ms gives time "12345678" and show_time "12345".
     */
    public void setServiceDraft() {
        serviceDraftEntity.setAddress(address);
        serviceDraftEntity.setDetail_address(inputAddress);
        serviceDraftEntity.setAddress_type(address_type);
        serviceDraftEntity.setArea_id(area_id);
        serviceDraftEntity.setContent(serviceTitle);
        serviceDraftEntity.setDescription(serviceDetail);
        serviceDraftEntity.setWarm_prompt(warm_prompt);
        serviceDraftEntity.setUnsubscribe_terms(unsubscribe_terms);
        serviceDraftEntity.setFile_remarks(remarks);
        serviceDraftEntity.setLabel(serviceTags);
        serviceDraftEntity.setPrice_type(servicePriceType);
        serviceDraftEntity.setLatitude(latitude);
        serviceDraftEntity.setLongitude(longitude);
        serviceDraftEntity.setPrices(priceEntities);
        serviceDraftEntity.setTime("" + System.currentTimeMillis());
        serviceDraftEntity.setShow_time("" + System.currentTimeMillis() / 1000);
        serviceDraftEntity.setList_tag(list_tag);
        serviceDraftEntity.setService_type(serviceType);
        // Image addresses come from the static Bimp.address list. Each one is wrapped in a
        // ServiceImageEntity as its remark.
        List<ServiceImageEntity> imageAddressList = new ArrayList<>();
        for (int i = 0; i < Bimp.address.size(); i++) {
            ServiceImageEntity ImageAddressEntity = new ServiceImageEntity();
            ImageAddressEntity.setRemark(Bimp.address.get(i));
            imageAddressList.add(ImageAddressEntity);
        }
        serviceDraftEntity.setFile_address(imageAddressList);
        serviceDraftEntity.setHeadpic(finalUploadImageBean);
        serviceDraftEntity.setUploadImageBeen(uploadImageBeanList);
        serviceDraftEntity.setMode_type(modeType);

    }

    /**
     * Reads the edit and draft extras. A non-zero feed_id starts an asynchronous fetch that fills
     * the fragments in modifyFragment. A draft is restored at once from serviceJson. In create
     * mode a temporary service is also requested; its feed_id may arrive after the draft has been
     * restored.
     */
    public void initIntentData() {
        Intent intent = getIntent();
        isModify = intent.getBooleanExtra("is_modify", false);
        feed_id = intent.getIntExtra("feed_id", 0);
        if (feed_id != 0) {
            // The wait dialog covers the fetch and is dismissed in both callbacks.
            smallDialog.show();
            tv_title_center.setText("修改服务");
            new RequestGetServiceDetail(feed_id, isModify, new RequestGetServiceDetail.IGetServiceDeatail() {
                @Override
                public void onSuccess(ModelWeibo modleWeiboResult) {
                    smallDialog.dismiss();
                    weibo = modleWeiboResult;
                    modifyFragment();
                }

                @Override
                public void onFailure() {
                    smallDialog.dismiss();
                    ToastUtils.showToast("获取服务失败..");
                }
            });
        }

        serviceJson = intent.getStringExtra("serviceJson");
        serviceDraftId = intent.getStringExtra("serviceDraftId");
        if (StringUtil.isNotEmpty(serviceJson)) {
            modifyDraftFragment(serviceJson);
        }

        if (!isModify) {
            // With true, createTempService only records the returned feed_id; it neither saves a
            // draft nor submits.
            createTempService(true);
        }

    }

    /**
     * Restores a draft from JSON with Gson, section by section. A section's fields, flag and check
     * mark are set only when the draft holds data for it. Any exception is printed and leaves the
     * state restored up to that point.
     */
    public void modifyDraftFragment(String json) {
        try {
            Gson gson = new Gson();
            serviceDraftEntity = gson.fromJson(json, ServiceDraftEntity.class);
            if (serviceDraftEntity != null) {
                modeType = serviceDraftEntity.getMode_type();
                // The title section also carries the three detail texts, so they are copied here
                // and given to the title fragment.
                if (StringUtil.isNotEmpty(serviceDraftEntity.getContent())) {
                    serviceTitle = serviceDraftEntity.getContent();
                    serviceDetail = serviceDraftEntity.getDescription();
                    warm_prompt = serviceDraftEntity.getWarm_prompt();
                    unsubscribe_terms = serviceDraftEntity.getUnsubscribe_terms();
                    iv_title.setVisibility(View.VISIBLE);
                    isTitleFinished = true;
                    fragmentPublishTitle.setModify(serviceTitle, serviceDetail, warm_prompt, unsubscribe_terms);
                }
                // The detail section counts as filled when any one of its three texts is
                // non-empty.
                if (StringUtil.isNotEmpty(serviceDraftEntity.getDescription()) || StringUtil.isNotEmpty(serviceDraftEntity.getWarm_prompt()) || StringUtil.isNotEmpty(serviceDraftEntity.getUnsubscribe_terms())) {
                    serviceDetail = serviceDraftEntity.getDescription();
                    warm_prompt = serviceDraftEntity.getWarm_prompt();
                    unsubscribe_terms = serviceDraftEntity.getUnsubscribe_terms();
                    isDetailFinished = true;
                    iv_detail.setVisibility(View.VISIBLE);
                    fragmentPublishDetail.setModify(serviceDetail, warm_prompt, unsubscribe_terms);
                }
                // Price data is restored only when at least one price entry exists. The fragment
                // gets booleans for serviceType 1 and price type 1.
                if (serviceDraftEntity.getPrices() != null && serviceDraftEntity.getPrices().size() > 0) {
                    priceEntities = serviceDraftEntity.getPrices();
                    servicePriceType = serviceDraftEntity.getPrice_type();
                    serviceType = serviceDraftEntity.getService_type();
                    iv_price.setVisibility(View.VISIBLE);
                    isPriceFinished = true;
                    fragmentPublishPrice.setExternalData(serviceType == 1, servicePriceType == 1,priceEntities);
                }
                // Concatenating getArea_id() with "" turns a null reference into the text "null".
                // That text is excluded here, so a missing area alone does not restore the address
                // section.
                if (StringUtil.isNotEmpty(serviceDraftEntity.getAddress()) || (StringUtil.isNotEmpty(serviceDraftEntity.getArea_id() + "") && !"null".equals(serviceDraftEntity.getArea_id() + ""))) {
                    longitude = serviceDraftEntity.getLongitude();
                    latitude = serviceDraftEntity.getLatitude();
                    address_type = serviceDraftEntity.getAddress_type();
                    address = serviceDraftEntity.getAddress();
                    inputAddress = serviceDraftEntity.getDetail_address();
                    area_id = serviceDraftEntity.getArea_id() + "";
                    iv_address.setVisibility(View.VISIBLE);
                    isAddressFinished = true;
                    fragmentPublishAddress.setMoidfy(address_type, address, inputAddress, area_id, latitude, longitude);
                }
                // Saved tags are converted to LableEntity items for the type fragment, with each
                // numeric tag id turned into a string.
                if (serviceDraftEntity.getList_tag() != null && serviceDraftEntity.getList_tag().size() > 0) {
                    list_tag = serviceDraftEntity.getList_tag();
                    serviceTags = serviceDraftEntity.getLabel();
                    ArrayList<WeiboServiceExtEntity.LableEntity> lableEntities = new ArrayList<>();
                    for (int i = 0; i < list_tag.size(); i++) {
                        WeiboServiceExtEntity.LableEntity lableEntity = new WeiboServiceExtEntity.LableEntity();
                        lableEntity.setId("" + list_tag.get(i).getTag_id());
                        lableEntity.setTitle(list_tag.get(i).getTag_name());
                        lableEntities.add(lableEntity);
                    }
                    iv_type.setVisibility(View.VISIBLE);
                    isTypeFinished = true;
                    fragmentPublishType.setModify(lableEntities);
                }
                // Restoring the image list also rebuilds remarks, so they match the restored
                // images.
                if (serviceDraftEntity.getUploadImageBeen() != null && serviceDraftEntity.getUploadImageBeen().size() > 0) {
                    uploadImageBeanList = serviceDraftEntity.getUploadImageBeen();
                    updateRemarks(uploadImageBeanList);
                    fragmentPublishUpload.setDraftData(serviceDraftEntity.getUploadImageBeen());
                }
                if (serviceDraftEntity.getHeadpic() != null) {
                    isUploadHeadFinished = true;
                    finalUploadImageBean = serviceDraftEntity.getHeadpic();
                    fragmentPublishUpload.setHeadDraftData(finalUploadImageBean, uploadImageBeanList);
                }
                // The loop runs only for index 0, so index ends at 0 or 1. Example: a cover is
                // present and the first image's remark is "abc"; index becomes 1, so the images
                // section is marked finished.
                int index = 0;
                if (uploadImageBeanList != null && uploadImageBeanList.size() > 0 && finalUploadImageBean != null && uploadImageBeanList.size() >= 1) {
                    for (int i = 0; i < 1; i++) {
                        if (StringUtil.isNotEmpty(uploadImageBeanList.get(i).getRemark())) {
                            index++;
                        }
                    }
                    if (index >= 1) {
                        iv_upload.setVisibility(View.VISIBLE);
                        isUploadFinished = true;
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills every section from the fetched service. Double.parseDouble and Integer.parseInt throw
     * on null or non-numeric values; the catch then leaves the fields assigned so far, none of
     * the fragments are updated, and the four sections set here are marked unfinished again.
     */
    public void modifyFragment() {
        try {
            serviceTitle = weibo.getContent();
            serviceDetail = weibo.getService().getDescription();
            warm_prompt = weibo.getService().getWarm_prompt();
            unsubscribe_terms = weibo.getService().getUnsubscribe_terms();
            longitude = Double.parseDouble(weibo.getLongitude());
            latitude = Double.parseDouble(weibo.getLatitude());
            priceEntities = weibo.getService().getPrices();
            servicePriceType = weibo.getService().getPrice_type();
            address_type = weibo.getService().getAddress_type();
            address = weibo.getAddress();
            inputAddress = weibo.getService().getDetail_address();
            // As with drafts, a null area id becomes the text "null" through string concatenation.
            area_id = weibo.getService().getArea_id() + "";
            serviceType = weibo.getService().getService_type();
            iv_title.setVisibility(View.VISIBLE);
            iv_price.setVisibility(View.VISIBLE);
            iv_type.setVisibility(View.VISIBLE);
            iv_address.setVisibility(View.VISIBLE);
            isTitleFinished = true;
            isPriceFinished = true;
            isTypeFinished = true;
            isAddressFinished = true;
            // Reset after loading, so leaving without edits exits without the discard prompt.
            isCancelModify = false;
            ArrayList<WeiboServiceExtEntity.LableEntity> lableEntities = weibo.getService().getLabel();
            // Tags are rebuilt from the service's labels. Integer.parseInt throws on a non-numeric
            // id, which sends control to the catch block.
            list_tag.clear();
            for (int i = 0; i < lableEntities.size(); i++) {
                ModelMyTag tag = new ModelMyTag();
                tag.setTag_id(Integer.parseInt(lableEntities.get(i).getId()));
                tag.setTag_name(lableEntities.get(i).getTitle());
                list_tag.add(tag);
            }
            // Joins tag ids with commas and no trailing separator. Example: ids 4, 7 and 9 give
            // "4,7,9".
            serviceTags = "";
            for (int i = 0; i < list_tag.size(); i++) {
                if (i != 0) {
                    serviceTags += "," + list_tag.get(i).getTag_id();
                } else {
                    serviceTags += list_tag.get(i).getTag_id();
                }
            }
            fragmentPublishTitle.setModify(serviceTitle, serviceDetail, warm_prompt, unsubscribe_terms);
            // The wait dialog is handed to the upload fragment. The upload and cover callbacks
            // dismiss it, and they set the image flags that are not set here.
            fragmentPublishUpload.setModify(weibo.getAttachImage(), smallDialog, weibo.getRemarks(), weibo.getService().getTitle_pic());
            fragmentPublishDetail.setModify(serviceDetail, warm_prompt, unsubscribe_terms);
            fragmentPublishPrice.setExternalData(serviceType == 1, servicePriceType == 1, priceEntities);
            fragmentPublishType.setModify(lableEntities);
            fragmentPublishAddress.setMoidfy(address_type, address, inputAddress, area_id, latitude, longitude);
        } catch (Exception e){
            Log.i("ActivityCreateService ", "error   " +e);
            isTitleFinished = isPriceFinished = isTypeFinished = isAddressFinished = false;
            iv_title.setVisibility(View.GONE);
            iv_price.setVisibility(View.GONE);
            iv_type.setVisibility(View.GONE);
            iv_address.setVisibility(View.GONE);
            ToastUtils.showToast("获取服务失败..");
        }
    }

    /**
     * Validates in a fixed order: title, cover image, detail images, image count, type, price,
     * address. The first unmet section is opened and announced with a toast. The parameter
     * isUpload shadows the field: true publishes, false opens the preview.
     */
    private void checkUpload(boolean isUpload){
        SociaxUIUtils.hideSoftKeyboard(this, new EditText(this));
        if (!isTitleFinished) {
            if (currentFragment != fragmentPublishTitle) showFragment(fragmentPublishTitle);

            // The toast names the title first, then the detail. If both texts are present but the
            // flag is still false, no toast is shown.
            if (StringUtil.isEmpty(serviceTitle)){
                ToastUtils.showToast("请填写服务标题");
            } else if (StringUtil.isEmpty(serviceDetail)){
                ToastUtils.showToast("请填写服务详情");
            }

        } else if (!isUploadHeadFinished) {
            if (currentFragment != fragmentPublishUpload)
                showFragment(fragmentPublishUpload);
            ToastUtils.showToast("您还未上传封面图，需上传后方可进行后续操作");
        } else if (!isUploadFinished) {
            if (currentFragment != fragmentPublishUpload)
                showFragment(fragmentPublishUpload);
            ToastUtils.showToast("请选择服务详情图片");
        } else if (uploadImageBeanList != null && uploadImageBeanList.size() < 1) {
            ToastUtils.showToast("您上传的图片不足3张");
            if (currentFragment != fragmentPublishUpload)
                showFragment(fragmentPublishUpload);
        }else if (!isTypeFinished) {
            if (currentFragment != fragmentPublishType)
                showFragment(fragmentPublishType);
            ToastUtils.showToast("请选择服务类型");
        } else if (!isPriceFinished) {
            if (currentFragment != fragmentPublishPrice)
                showFragment(fragmentPublishPrice);
            ToastUtils.showToast("请添加服务价格");
        } else if (!isAddressFinished) {
            if (currentFragment != fragmentPublishAddress)
                showFragment(fragmentPublishAddress);
            ToastUtils.showToast("请选择服务地点");
        } else if (isUpload) {
            if (!NetworkUtils.isNetwork(this)){
                ToastUtils.showToast(R.string.net_fail);
            } else {
                // Sets the field rather than the parameter, so the wait dialog's back key can
                // re-enable the publish button.
                this.isUpload = true;
                if (!isModify) {
                    // With no feed_id yet, createTempService(false) obtains one, saves the draft
                    // and calls submit itself. The return prevents a second submit here.
                    if (feed_id == 0) {
                        createTempService(false);
                        return;
                    } else {
                        // A draft opened from the database is updated in place. Otherwise the row
                        // keyed by the previous time stamp is deleted, and setServiceDraft stamps
                        // a new time before the row is added again.
                        if (StringUtil.isNotEmpty(serviceJson) && StringUtil.isNotEmpty(serviceDraftId)) {
                            setServiceDraft();
                            SQLHelperWeiboDraft.getInstance(CreateServiceActivity.this).updateServiceDraft(serviceDraftEntity, serviceDraftId);
                        } else {
                            if (StringUtil.isNotEmpty(serviceDraftEntity.getTime())) {
                                SQLHelperWeiboDraft.getInstance(CreateServiceActivity.this).delServiceDraft(serviceDraftEntity.getTime());
                            }
                            setServiceDraft();
                            SQLHelperWeiboDraft.getInstance(CreateServiceActivity.this).addServiceDraft(serviceDraftEntity);
                        }
                    }
                }
                submit();

            }
        } else {
            // Preview path: builds a ModelWeibo from the local form state, without contacting the
            // server, and hands it to ServicePreviewActivity.
            int uploadImageBeansize = uploadImageBeanList.size();
            attachs.clear();
            for (int i = 0; i < uploadImageBeansize; i++) {
                UploadImageBean uploadBean = uploadImageBeanList.get(i);
                ModelImageAttach modelImageAttach = new ModelImageAttach();
                modelImageAttach.setId(uploadBean.getAttach_id());
                modelImageAttach.setWeiboId(feed_id);
                // The local image path is used as the name and for every size, so the preview
                // shows the files on the device.
                modelImageAttach.setName(uploadBean.getImageUrl());
                modelImageAttach.setMiddle(uploadBean.getImageUrl());
                modelImageAttach.setSmall(uploadBean.getImageUrl());
                modelImageAttach.setOrigin(uploadBean.getImageUrl());
                modelImageAttach.setAttach_origin_height(uploadBean.getHeight());
                modelImageAttach.setAttach_origin_width(uploadBean.getWidth());
                modelImageAttach.setRemark(uploadBean.getRemark());
                attachs.add(modelImageAttach);
            }
            ModelWeibo modelWeibo = new ModelWeibo();
            modelWeibo.setContent(serviceTitle);
            modelWeibo.setRemarks((ArrayList) remarks);
            modelWeibo.setAttachImage(attachs);
            modelWeibo.setAddress(address);
            modelWeibo.setType("postimage");
            WeiboServiceExtEntity serviceExtEntity = new WeiboServiceExtEntity();
            setLabelList();
            serviceExtEntity.setLabel(weibolabelList);
            serviceExtEntity.setPrices((ArrayList) priceEntities);
            serviceExtEntity.setPrice_type(servicePriceType);
            serviceExtEntity.setDescription(serviceDetail);
            serviceExtEntity.setWarm_prompt(warm_prompt);
            serviceExtEntity.setUnsubscribe_terms(unsubscribe_terms);
            modelWeibo.setService(serviceExtEntity);
            HomeFragmentServiceBean.AttachInfoBean bean = new HomeFragmentServiceBean.AttachInfoBean();
            // The cover was checked earlier in the validation chain, and its path becomes the
            // preview's title picture.
            bean.setAttach_origin(finalUploadImageBean.getImageUrl());
            modelWeibo.setTitle_pic(bean);
            ServicePreviewActivity.callActivity(this, modelWeibo);
        }
    }

    /**
     * Reused preview attachment list; it is cleared on each preview before being refilled.
     */
    ListData<ModelImageAttach> attachs = new ListData<>();

    /**
     * Converts list_tag into the LableEntity form the preview needs. weibolabelList is cleared
     * first, so repeated previews do not accumulate labels.
     */
    private void setLabelList() {
        int size = list_tag.size();
        weibolabelList.clear();
        for (int i = 0; i < size; i++) {
            WeiboServiceExtEntity.LableEntity LableEntity = new WeiboServiceExtEntity.LableEntity();
            ModelMyTag modeltag = list_tag.get(i);
            LableEntity.setId("" + modeltag.getTag_id());
            LableEntity.setTitle(modeltag.getTag_name());
            weibolabelList.add(LableEntity);
        }
    }

    ArrayList<WeiboServiceExtEntity.LableEntity> weibolabelList = new ArrayList<>();

    /**
     * Scans images in order and returns at the first one uploading (1) or failed (-1). Statuses
     * other than 1, 2 and -1 are skipped, and an empty list returns 2. Example: statuses 2, -1, 1
     * return -1, because the failure comes before the one still uploading.
     */
    private int isUploadSuccess() {
        // 2：全部上传成功 1：上传中 -1：上传失败
        int uploadImageBeanListSize = uploadImageBeanList.size();
        for (int i = 0; i < uploadImageBeanListSize; i++) {
            UploadImageBean uploadImageBean = uploadImageBeanList.get(i);
            if (uploadImageBean.getUploadStatus() == 2) {
            } else if (uploadImageBean.getUploadStatus() == 1) {
                return 1;
            } else if (uploadImageBean.getUploadStatus() == -1) {
                return -1;
            }
        }
        return 2;
    }

    /**
     * True as soon as any image has status 2; false for an empty list.
     */
    private boolean isOneSuccess() {
        int uploadImageBeanListSize = uploadImageBeanList.size();
        for (int i = 0; i < uploadImageBeanListSize; i++) {
            UploadImageBean uploadImageBean = uploadImageBeanList.get(i);
            if (uploadImageBean.getUploadStatus() == 2) {
                return true;
            }
        }
        return false;
    }


    /**
     * Highlights the chosen tab. A fragment is added to the container the first time it is shown
     * and simply shown afterwards, while the current one is hidden, so each fragment keeps its
     * view state. currentFragment must be non-null, which initData guarantees.
     */
    public void showFragment(Fragment fragment) {
        initRlStatus();
        if (fragment == fragmentPublishTitle) {
            tv_title.setTextColor(getResources().getColor(R.color.pointslife_holo_blue));
            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.highlight_title, 0, 0);
        } else if (fragment == fragmentPublishUpload) {
            tv_upload.setTextColor(getResources().getColor(R.color.pointslife_holo_blue));
            tv_upload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.highlight_pictureupload, 0, 0);
        } else if (fragment == fragmentPublishType) {
            tv_type.setTextColor(getResources().getColor(R.color.pointslife_holo_blue));
            tv_type.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.highlight_servicetype, 0, 0);
        } else if (fragment == fragmentPublishDetail) {
            tv_detail.setTextColor(getResources().getColor(R.color.pointslife_holo_blue));
            tv_detail.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.highlight_servicedetails, 0, 0);
        } else if (fragment == fragmentPublishPrice) {
            tv_price.setTextColor(getResources().getColor(R.color.pointslife_holo_blue));
            tv_price.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.highlight_serviceprice, 0, 0);
        } else if (fragment == fragmentPublishAddress) {
            tv_address.setTextColor(getResources().getColor(R.color.pointslife_holo_blue));
            tv_address.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.highlight_servicelocation, 0, 0);
        }

        transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {    // 先判断是否被add过
            transaction.hide(currentFragment).add(R.id.fragment_container, fragment); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(currentFragment).show(fragment);  // 隐藏当前的fragment，显示下一个
        }
        transaction.commit();
        currentFragment = fragment;
    }

    /**
     * Routes successful results by request code, mostly to the fragment that started the request.
     * The switch labels are compile-time constants and must all differ, so none of the imported
     * request codes equals 1 or 123.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                // An OK result from the preview publishes, using the same validation as the
                // publish button.
                case PREVIEW_CODE:
                    checkUpload(true);
                    break;
                case SelectImageListener.REQUEST_CAMERA:
                    fragmentPublishUpload.onActivityResult(requestCode, resultCode, data);
                    break;
                case PopupWindowSelectImage.REQUEST_PICK:
                    fragmentPublishUpload.onActivityResult(requestCode, resultCode, data);
                    break;
                case SelectImageListener.REQUEST_TAILOR:
                    fragmentPublishUpload.onActivityResult(requestCode, resultCode, data);
                    break;
                case ServiceAddressFragment.GET_LOCATION:
                    fragmentPublishAddress.onActivityResult(requestCode, resultCode, data);
                    break;
                case 123:  //选择地址
                    fragmentPublishAddress.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
        // Request 169 is forwarded to the upload fragment whatever the result code, so a cancelled
        // result reaches it too.
        if (requestCode == 169) {
            fragmentPublishUpload.onActivityResult(requestCode, resultCode, data);
        }
        fragmentPublishUpload.setReplce(false);
    }

    /**
     * Sends the whole form, the image list, the cover and serviceType. On success, the local draft
     * is deleted outside modify mode, and the returned state picks the exit. A state other than
     * the four known ones only dismisses the wait dialog and leaves the activity open.
     */
    private void pushlishService(){
        new RequestPushLishService(modeType, isModify, feed_id, serviceTitle, serviceDetail, warm_prompt, unsubscribe_terms, list_tag, servicePriceType, priceEntities, address_type, latitude, longitude, address, inputAddress, area_id, uploadImageBeanList, new RequestPushLishService.iPushLishService() {
            @Override
            public void onSuccess(int state) {
                smallDialog.dismiss();
                if (!isModify) {
                    // 删除草稿
                    if (StringUtil.isNotEmpty(serviceDraftId)) {
                        // Deleting by id requires serviceDraftId to be numeric; otherwise
                        // Integer.parseInt throws.
                        SQLHelperWeiboDraft.getInstance(CreateServiceActivity.this).delWeiboDraft(Integer.parseInt(serviceDraftId));
                    } else {
                        SQLHelperWeiboDraft.getInstance(CreateServiceActivity.this).delServiceDraft(serviceDraftEntity.getTime());

                    }
                }
                if (state == SERVICE_STATE_EXAMINE) {//需要发送审核
                    // Closing happens only when this dialog is confirmed, and that also deletes
                    // the local cover file.
                    commitedServiceDialog.show();
                } else if (state == SERVICE_STATE_NOT_PASS) { //拒绝
                    finish();
                } else if (state == SERVICE_STATE_PASS) {//通过的
                    setResult(RESULT_OK);
                    finish();

                } else if (state == SERVICE_STATE_DEL) {
                    finish();
                }
            }

            @Override
            public void onFailure(String errInfo) {
                smallDialog.dismiss();
                ToastUtils.showToast(errInfo);
                // On failure the error is shown and the activity closes. The draft was already
                // written by checkUpload or createTempService in create mode.
                finish();
            }
        },finalUploadImageBean,serviceType);
        }

    /**
     * Every call to finish closes the application's database and reports RESULT_OK, including
     * discard and failure exits.
     */
    @Override
    public void finish() {
        Quareto app = (Quareto) getApplicationContext();
        app.closeDb();
        setResult(RESULT_OK);
        super.finish();
    }


    /**
     * Stores the reported image list and marks the form changed. The check mark needs at least one
     * image and a cover. remarks are rebuilt from the reported list even when the section is
     * unfinished.
     */
    @Override
    public void uploadFragmentListener(boolean finished, CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList) {
        isUploadFinished = finished;
        smallDialog.dismiss();
        isCancelModify = true;
        if (finished) {
            this.uploadImageBeanList = uploadImageBeanList;
            if (this.uploadImageBeanList != null && this.uploadImageBeanList.size() >= 1 && finalUploadImageBean != null) {
                iv_upload.setVisibility(View.VISIBLE);
            } else {
                iv_upload.setVisibility(View.GONE);
            }
        } else {
            iv_upload.setVisibility(View.GONE);
        }
        updateRemarks(uploadImageBeanList);
    }

    /**
     * Rebuilds remarks only for a non-empty list. A null or empty list leaves the previous remarks
     * in place.
     */
    private void updateRemarks(CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList) {
        if (uploadImageBeanList != null && uploadImageBeanList.size() > 0) {
            remarks.clear();
            for (int i = 0; i < uploadImageBeanList.size(); i++) {
                ServiceImageEntity ImageEntity = new ServiceImageEntity();
                ImageEntity.setRemark(uploadImageBeanList.get(i).getRemark());
                remarks.add(ImageEntity);
            }
        }
    }

    /**
     * The loop body runs only for index 0, so this checks the first image's remark alone. It would
     * throw on an empty list; its caller tests size >= 1 first, and the && evaluation stops before
     * this call.
     */
    private boolean detectionDescribe() {
        boolean hasDescribe = true;
        for (int i = 0; i < 1; i++) {
            if (StringUtil.isEmpty(uploadImageBeanList.get(i).getRemark())) {
                hasDescribe = false;
                break;
            }
        }
        return hasDescribe;
    }

    /**
     * Stores the cover. Showing the images check mark also needs at least one detail image whose
     * first entry has a remark. isUploadFinished is not changed here.
     */
    @Override
    public void uploadHeadFragmentListener(boolean finished, UploadImageBean uploadImageBean) {
        isUploadHeadFinished = finished;
        smallDialog.dismiss();
        isCancelModify = true;
        if (finished) {
            finalUploadImageBean = uploadImageBean;
            if (uploadImageBeanList != null && uploadImageBeanList.size() >= 1 && finalUploadImageBean != null && detectionDescribe()) {
                iv_upload.setVisibility(View.VISIBLE);
            } else {
                iv_upload.setVisibility(View.GONE);
            }
        } else {
            iv_upload.setVisibility(View.GONE);
        }
    }

    /**
     * The title fragment reports the three detail texts as well, and they are stored whether or
     * not the section is finished.
     */
    @Override
    public void titleFragmentListener(boolean finished, String title, String detail, String detailReason, String detailReturnConditions) {
        isTitleFinished = finished;
        isCancelModify = true;
        serviceTitle = title;
        serviceDetail = detail;
        warm_prompt = detailReason;
        unsubscribe_terms = detailReturnConditions;
        if (finished) {
            iv_title.setVisibility(View.VISIBLE);
        } else {
            iv_title.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches store the same three texts; only the check mark differs.
     */
    @Override
    public void detailFragmentListener(boolean finished, String detail, String detailReason, String detailReturnConditions) {
        isDetailFinished = finished;
        isCancelModify = true;
        if (finished) {
            serviceDetail = detail;
            warm_prompt = detailReason;
            unsubscribe_terms = detailReturnConditions;
            iv_detail.setVisibility(View.VISIBLE);
        } else {
            serviceDetail = detail;
            warm_prompt = detailReason;
            unsubscribe_terms = detailReturnConditions;
            iv_detail.setVisibility(View.GONE);
        }
    }

    /**
     * When unfinished, the tag string is cleared but list_tag keeps its last value.
     */
    @Override
    public void typeFragmentListener(boolean finished, String tags, ArrayList<ModelMyTag> list_tag) {
        isTypeFinished = finished;
        isCancelModify = true;
        if (finished) {
            serviceTags = tags;
            this.list_tag = list_tag;
            iv_type.setVisibility(View.VISIBLE);
        } else {
            serviceTags = "";
            iv_type.setVisibility(View.GONE);
        }
    }

    /**
     * All location values are stored whether or not the section is finished; only the flag and
     * check mark follow finished.
     */
    @Override
    public void addressFragmentListener(boolean finished, int address_type, double latitude, double longitude, String address,
                                        String inputAddress, String area_id) {
        isAddressFinished = finished;
        isCancelModify = true;
        this.address_type = address_type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.inputAddress = inputAddress;
        this.area_id = area_id;
        if (finished) {
            iv_address.setVisibility(View.VISIBLE);
        } else {
            iv_address.setVisibility(View.GONE);
        }
    }

    /**
     * Publishes only when every image has finished uploading. While uploads are pending it just
     * asks the user to wait. After a failure, it offers to continue if at least one upload
     * succeeded, otherwise it refuses.
     */
    private void submit() {
        int uploadStatus = isUploadSuccess();
        if (uploadStatus == 2) {
            // Made non-cancelable so the wait dialog stays up until the publish callback dismisses
            // it.
            smallDialog.setCancelable(false);
            smallDialog.show();
            pushlishService();
        } else if (uploadStatus == 1) {
            ToastUtils.showToast("请等待图片上传完成..");
        } else if (uploadStatus == -1) {
            if (isOneSuccess()) {
                showDialogIsUpload();
            } else {
                ToastUtils.showToast("请至少提供一张上传成功的图片..");
            }
        }
    }

    /**
     * Asks the server for a temporary service to get a feed_id. With isExist true (on open) the
     * response only sets feed_id. With false (on publish), success saves a new draft unless one is
     * being edited, then submits. An error or a non-1 status saves a draft and closes.
     */
    public void createTempService(final boolean isExist) {
        smallDialog.show();
        OkHttpHelper.getInstance().postHttps("WeiboExt", "service_temp_create", null, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                if (!isExist) {
                    setServiceDraft();
                    SQLHelperWeiboDraft.getInstance(CreateServiceActivity.this).addServiceDraft(serviceDraftEntity);
                    ToastUtils.showToast("请到草稿箱查看");
                    finish();
                } else {
                    ToastUtils.showToastBottom(R.string.net_fail);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                if (StringUtil.isNotEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 1) {
                            // getString throws JSONException when feed_id is absent; the catch
                            // below only prints the exception, so nothing further happens.
                            if (StringUtil.isNotEmpty(jsonObject.getString("feed_id"))) {
                                feed_id = jsonObject.getInt("feed_id");
                            }
                            if (!isExist) {
                                // If the response leaves feed_id at 0, publishing stops silently:
                                // no draft, no submit, no toast.
                                if (feed_id != 0) {
                                    if (StringUtil.isEmpty(serviceJson) && StringUtil.isEmpty(serviceDraftId)) {
                                        setServiceDraft();
                                        SQLHelperWeiboDraft.getInstance(CreateServiceActivity.this).addServiceDraft(serviceDraftEntity);
                                    }
                                    submit();
                                }
                            }
                        } else {
                            if (!isExist) {
                                setServiceDraft();
                                SQLHelperWeiboDraft.getInstance(CreateServiceActivity.this).addServiceDraft(serviceDraftEntity);
                                ToastUtils.showToast("发布服务尚未成功，已保存至草稿箱");
                                finish();
                            } else {
                                ToastUtils.showToastBottom(jsonObject.getString("msg"));
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks the server to clear the temporary service for feed_id. Failures are only shown as a
     * toast; callers do not wait for the reply before finishing.
     */
    public void delTempService() {
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(feed_id));
        OkHttpHelper.getInstance().postHttps("WeiboExt", "service_temp_clear", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToastBottom(R.string.net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                if (StringUtil.isNotEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") != 1) {
                            ToastUtils.showToastBottom(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same exit rules as the header's left button. Returning true consumes back while a dialog is
     * offered; otherwise the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isModify) {
                if (!isUploadHeadFinished && !isUploadFinished && !isTitleFinished && !isDetailFinished && !isPriceFinished && !isTypeFinished && !isAddressFinished) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    showDraftDialog();
                    return true;
                }
            } else {
                if (isCancelModify) {
                    showDialog("确定放弃修改服务吗？");
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("onStop");
    }


    /**
     * Unregisters the receiver registered in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
        if (homeWatcherReceiver != null) {
            unregisterReceiver(homeWatcherReceiver);
        }
    }

    /**
     * Runs saveServiceDraft, so this callback also clears any temporary service on the server when
     * feed_id is positive.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        System.out.println("onSaveInstanceState");
        saveServiceDraft();
    }

    /**
     * A complete price section always sets the price type to 1 and serviceType to 1 or 2. An
     * incomplete one keeps the previous prices and only hides the check mark.
     */
    @Override
    public void onChanged(boolean isCompelete, boolean shouldChooseTime, boolean shouldContact2Maker, List<PriceEntity> data) {
        isPriceFinished = isCompelete;
        isCancelModify = true;
        if(isCompelete){
            servicePriceType = 1;
            serviceType = shouldChooseTime ? 1 : 2;
            priceEntities = data;
            iv_price.setVisibility(View.VISIBLE);
        } else {
            iv_price.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the publish button's label from six flags; the cover flag isUploadHeadFinished is
     * not among them.
     */
    public void setPublishBtnText(){
        if (isAddressFinished && isPriceFinished && isTitleFinished && isTypeFinished && isUploadFinished && isDetailFinished){
            tv_publish.setText("下一步");
        } else {
            tv_publish.setText("完成");
        }
    }
}
