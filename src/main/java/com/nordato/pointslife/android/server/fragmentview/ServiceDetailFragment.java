/*
 * Shows the detail screen of one service, built from a ModelWeibo, with its content, labels,
 * prices, likers and a short list of evaluations. onCreate reads the arguments, and onCreateView
 * inflates and binds the views, wires the listeners, then calls getData. getData sends two
 * independent requests, one for the service detail and one for a page of evaluations; inner
 * callback classes receive the results and fill the views. The shared weibo field is set from the
 * arguments or replaced by each detail response. The like, collect, chat and pay handlers read or
 * change it, so they expect it to be set first.
 */
package com.nordato.pointslife.android.server.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.ifunction.IAnimatorHeader;
import com.nordato.pointslife.android.customview.AnimatorCompatLayout;
import com.nordato.pointslife.android.customview.DiggListView;
import com.nordato.pointslife.android.server.dao.ServiceApproveBiz;
import com.nordato.pointslife.android.server.dao.ServiceCollectionStatusBusiness;
import com.nordato.pointslife.android.server.dao.ServiceDetailBusiness;
import com.nordato.pointslife.android.server.dao.ServiceEvluationBusiness;
import com.nordato.pointslife.android.server.domain.PriceEntity;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.dialog.PayDialog;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.entity.ImageAttachEntity;
import com.nordato.pointslife.entity.WeiboServiceExtEntity;
import com.nordato.pointslife.modle.Comment;
import com.nordato.pointslife.order.OrderCreateActivity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.EvaluateActivity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.nordato.pointslife.t4.android.data.AppendWeibo;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowWeiboMore;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelEvaluateEntity;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.t4.unit.DynamicInflateForWeibo;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.unit.TimeHelper;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.chat.TSChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务
 * 商品详情的基本数据信息显示
 */

public class ServiceDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys shared by newInstance and getIntentData. Both must use the same strings, or
     * the arguments are read back as null or zero.
     */
    private final static String SERVICE_ID = "service_id";
    private final static String WEIBO = "weibo";
    private final static String REMARK = "remark";
    private static final String TAG = ServiceDetailFragment.class.getSimpleName();
    /**
     * Helper created in onCreateView that renders text with links into a TextView; used for the
     * post content and the service description.
     */
    protected UnitSociax unit;
    protected RelativeLayout rl_more;
    protected LinearLayout ll_transport;

    /**
     * Id of the service whose detail and evaluations are requested. It stays 0 when the arguments
     * carry none, and a ModelWeibo found in the arguments overrides it with that model's id.
     */
    private int service_id;
    private AnimatorCompatLayout scroll_container;
    private LinearLayout ll_recommend;
    private TextView tv_recommend_reason;
    private ImageView iv_share;
    private TextView tv_all_evaluation;
    private LinearLayout ll_no_data;
    private RelativeLayout rl_evaluate_info;
    private TextView tv_weibo_content;
    private LinearLayout ll_service_prices;
    private TextView tv_contact_seller;
    /**
     * Evaluation page sent with every request; it starts at 1 and nothing in this class changes
     * it, so a refresh asks for the first page again.
     */
    private int evaluationPageNum = 1;
    private LinearLayout weiba_service_ll_label;
    /**
     * Placeholders that DynamicInflateForWeibo inflates on demand for post, image, image list,
     * file and address content; the ones a given model does not use are set to GONE.
     */
    private ViewStub stub_weiba;
    private ViewStub stub_image;
    private ViewStub stub_image_group;
    private ViewStub stub_image_listView;
    private ViewStub stub_file;
    private ViewStub stub_address;
    private TextView tv_service_detail;
    private LinearLayout ll_service_evalute;
    private String remark;
    /**
     * Model shared by the click handlers and the callbacks; weiboContentCallBack replaces it on
     * each load, and the like and collect callbacks change its flags in place.
     */
    private ModelWeibo weibo;
    private AppendWeibo appendWeibo;
    /**
     * Activity received in onAttach, which runs before onCreateView, so initView and the click
     * handlers can use it to build dialogs and start activities.
     */
    private Activity mContext;
    /**
     * Set only when the host activity implements IAnimatorHeader, otherwise null; initContentView
     * hands it to scroll_container, and onDetach clears it.
     */
    private IAnimatorHeader mListener;
    private LayoutInflater mInflater;
    private PullToRefreshScrollView sc_refresh;
    private DiggListView ll_digg_users; // 显示点赞的人
    private TextView tv_chat;
    public PayDialog dialog;
    private TextView tv_pay;
    private ImageView tv_like;
    private ImageView tv_collect;
    private SmallDialog smallDialog;
    private ChangeApproveCallBack callBack;
    private ServiceApproveBiz approveBiz;
    private ServiceDetailBusiness serviceDetailbiz;
    private ServiceCollectionStatusBusiness loveStatusBusiness;
    private chageCollectionStatusCallBack collectionStatusCallBack;
    private ServiceDataCallBack serviceDetailCallBack;
    private PopupWindowWeiboMore popup;
    public LinearLayout ll_from_weibo_content;
    private ServiceEvluationBusiness serviceEvlulbiz;
    private EvluationDataCallBack evluCallBack;

    /**
     * 获取实例
     *
     * @param service_id 服务或者商品的id
     * @param weibo      通过微博分享的服务或者商品
     * @param remark     推荐语
     */
    public static ServiceDetailFragment newInstance(int service_id, String weibo, String remark) {

        // Packs the id, the weibo string and the remark under the keys that getIntentData later
        // reads.
        ServiceDetailFragment fragment = new ServiceDetailFragment();
        Bundle args = new Bundle();
        args.putInt(SERVICE_ID, service_id);
        args.putString(WEIBO, weibo);
        args.putString(REMARK, remark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the arguments here so that service_id is known before onCreateView calls getData.
        getIntentData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated with no parent, so the container does not supply layout params; the framework
        // attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_service_detail, null);
        unit = new UnitSociax(Quareto.getContext());
        appendWeibo = new AppendWeibo(Quareto.getContext());
        // initView must run before initListener, because the listeners attach to views found
        // there. getData runs last, because its callbacks write into those views.
        initView(view);
        initListener();
        // Page size 2 asks for the first two evaluations only; tv_all_evaluation opens the full
        // list.
        getData(service_id, evaluationPageNum, 2);

        return view;
    }

    /**
     * 分享按钮的点击响应
     */
    @Override
    public void onClick(View v) {
        // Only iv_share registers this fragment as its listener, so this is the only id handled.
        switch (v.getId()) {
            case R.id.iv_share:
                // The popup is created on the first tap with the current model and the
                // chengeCollection callback. Later taps reuse it and pass in the current weibo,
                // since a reload may have replaced the model.
                if (popup == null) {
                    popup = new PopupWindowWeiboMore((QuaretoAbscractActivity) getActivity(), weibo, chengeCollection);
                    popup.showBottom(scroll_container);
                } else {
                    popup.setWeibo(weibo);
                    popup.showBottom(scroll_container);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 改变点赞状态
     */
    protected void changeDiggState() {
        // The business object and callback are created on first use and reused. The current isDigg
        // value goes with the request so the server can tell a like from an unlike.
        // ChangeApproveCallBack flips the local state and dismisses the dialog that is shown here
        // after sending.
        if (approveBiz == null) {
            approveBiz = new ServiceApproveBiz();
        }
        if (callBack == null) {
            callBack = new ChangeApproveCallBack();
        }
        approveBiz.changeApprove(service_id, weibo.getIsDigg(), callBack);
        if (smallDialog != null) {
            smallDialog.show();
        }

    }

    /**
     * 改变收藏状态
     */
    protected void changeCollectionState() {
        // Sends the post id and the current favorited flag. The local flag and the icon change
        // only when chageCollectionStatusCallBack receives status 1.
        if (loveStatusBusiness == null) {
            loveStatusBusiness = new ServiceCollectionStatusBusiness();
        }
        if (collectionStatusCallBack == null) {
            collectionStatusCallBack = new chageCollectionStatusCallBack();
        }
        loveStatusBusiness.chanegeFavorate(weibo.getWeiboId(), weibo.isFavorited(), collectionStatusCallBack);

    }

    /**
     * 改变收藏按钮的样子
     */
    PopupWindowWeiboMore.ChengeCollection chengeCollection = new PopupWindowWeiboMore.ChengeCollection() {
        // Called by the popup with the new collect state. Unlike chageCollectionStatusCallBack, it
        // sets the flag to the given value instead of toggling it, then updates the icon and shows
        // the matching toast.
        @Override
        public void chenge(boolean stat) {
            weibo.setFavorited(stat);
            if (stat) {
                tv_collect.setImageResource(R.drawable.ic_service_detail_collect_active);
                ToastUtils.showToast(R.string.weiba_post_fav);
            } else {
                tv_collect.setImageResource(R.drawable.ic_service_detail_collect1);
                ToastUtils.showToast(R.string.weiba_post_unfav_succ);
            }

        }
    };

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
        // The cast is done only after the instanceof check, so an activity without the interface
        // leaves mListener null.
        if (mContext instanceof IAnimatorHeader) {
            mListener = (IAnimatorHeader) mContext;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity-side listener once the fragment is detached.
        mListener = null;

    }

    private void initView(View rootView) {

        sc_refresh = (PullToRefreshScrollView) rootView.findViewById(R.id.sc_refresh);
        initFooterView(rootView);

        initContentView(rootView);

        // Uses mContext, which onAttach has already set by the time onCreateView runs; shown while
        // a like request is in flight.
        smallDialog = new SmallDialog(mContext, "请稍候..");

    }

    private void initFooterView(View rootView) {
        tv_like = (ImageView) rootView.findViewById(R.id.tv_like);
        tv_collect = (ImageView) rootView.findViewById(R.id.tv_collect);
        tv_chat = (TextView) rootView.findViewById(R.id.tv_chat);
        tv_pay = (TextView) rootView.findViewById(R.id.tv_pay_service);

    }

    private void initContentView(View content) {
        scroll_container = (AnimatorCompatLayout) content.findViewById(R.id.scroll_container);
        // mListener may be null here when the host activity does not implement IAnimatorHeader.
        scroll_container.setOnAnimatorListener(mListener);
        ll_recommend = (LinearLayout) content.findViewById(R.id.ll_recommend);
        tv_recommend_reason = (TextView) content.findViewById(R.id.tv_recommend_reason);
        iv_share = (ImageView) content.findViewById(R.id.iv_share);
        tv_all_evaluation = (TextView) content.findViewById(R.id.tv_all_evaluation);
        ll_no_data = (LinearLayout) content.findViewById(R.id.ll_no_data);
        rl_evaluate_info = (RelativeLayout) content.findViewById(R.id.rl_evaluate_info);
        tv_weibo_content = (TextView) content.findViewById(R.id.tv_weibo_content);
        ll_service_prices = (LinearLayout) content.findViewById(R.id.ll_service_prices);
        tv_contact_seller = (TextView) content.findViewById(R.id.tv_contact_seller);
        ll_digg_users = (DiggListView) content.findViewById(R.id.ll_digg_users);
        ll_transport = (LinearLayout) content.findViewById(R.id.ll_transport);
        ll_from_weibo_content = (LinearLayout) content.findViewById(R.id.ll_from_weibo_content);
        stub_weiba = (ViewStub) content.findViewById(R.id.stub_weiba);
        stub_image = (ViewStub) content.findViewById(R.id.stub_image);
        stub_image_group = (ViewStub) content.findViewById(R.id.stub_image_group);
        stub_image_listView = (ViewStub) content.findViewById(R.id.stub_image_listview);
        stub_file = (ViewStub) content.findViewById(R.id.stub_file);
        stub_address = (ViewStub) content.findViewById(R.id.stub_address);
        weiba_service_ll_label = (LinearLayout) content.findViewById(R.id.weiba_service_ll_label);
        tv_service_detail = (TextView) content.findViewById(R.id.tv_service_detail);
        ll_service_evalute = (LinearLayout) content.findViewById(R.id.ll_service_evalute);
    }

    /*填充的总数据*/
    private void getData(int serviceId, int evaluationPageNum, int evaluationSizeOnePage) {

        // Both requests go out at once and their callbacks may arrive in either order. Each
        // business object and callback is created once and reused on every pull-to-refresh.
        if (serviceDetailbiz == null) {
            serviceDetailbiz = new ServiceDetailBusiness();
        }
        if (serviceDetailCallBack == null) {
            serviceDetailCallBack = new ServiceDataCallBack();
        }
        serviceDetailbiz.getServicerData(serviceId, true, serviceDetailCallBack);

        if (serviceEvlulbiz == null) {
            serviceEvlulbiz = new ServiceEvluationBusiness();
        }
        if (evluCallBack == null) {
            evluCallBack = new EvluationDataCallBack();
        }
        // The page size comes before the page number in this call, which is the reverse of
        // getData's own parameter order.
        serviceEvlulbiz.getEvluationData(serviceId, evaluationSizeOnePage, evaluationPageNum, evluCallBack);

    }

    /*控件监听*/
    private void initListener() {
        iv_share.setOnClickListener(this);
        // A pull repeats both requests with the same page. Only EvluationDataCallBack calls
        // onRefreshComplete, on success and on failure, so the refresh indicator ends when the
        // evaluation response arrives.
        sc_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(service_id, evaluationPageNum, 2);

            }
        });
        sc_refresh.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

            }
        });
        sc_refresh.requestDisallowInterceptTouchEvent(true);   // 控制容器时滑动冲突的问题
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Chatting is allowed only with another user's service; the owner's uid is
                // compared with the signed-in user's uid.
                if (Quareto.getMy().getUid() != weibo.getUid()) {


                    // Builds the goods card sent into the new chat: function name "goods", the
                    // post id as feed id, the post content as title, "[服务]" as the text, and
                    // optionally an icon and a price.
                    ExtTextEntity extTextEntity = new ExtTextEntity();
                    extTextEntity.setFunction_name("goods");

                    // The first attached image, if there is one, becomes the chat card icon.
                    if (weibo.getAttachImage() != null && weibo.getAttachImage().size() > 0) {
                        ModelImageAttach icon = weibo.getAttachImage().get(0);
                        extTextEntity.setIcon(icon.getSmall());
                    }
                    extTextEntity.setFeed_id(weibo.getWeiboId() + "");
                    extTextEntity.setTitle(weibo.getContent());
                    extTextEntity.setContent("[服务]");
                    WeiboServiceExtEntity serviceExtEntity = weibo.getService();
                    // Any open ActivityChat, looked up by class name, is finished first so the new
                    // chat does not stack on top of an existing one.
                    String activityChatDetailStr = ActivityChat.class.getName();
                    Activity activityChatDetail = Quareto.getActivityByName(activityChatDetailStr);
                    if (activityChatDetail != null) {
                        activityChatDetail.finish();
                    }
                    if (serviceExtEntity != null) {
                        // The price reads as the formatted amount, then a slash, then the unit;
                        // for example, an amount formatted as 12.00 with unit 小时 gives ￥12.00/小时.
                        extTextEntity.setPrice("￥" + StringUtil.getMsyPrice(serviceExtEntity.getMoney()) + "/" + serviceExtEntity.getUnit());
                    }
                    TSChatManager.createSingleChat(weibo.getUid(), weibo.getUsername(), weibo.getUserface(), extTextEntity, ActivityChat.class);

                } else {
                    ToastUtils.showToast(R.string.not_chat_yourself);
                }


            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Buying your own service is refused. The order screen opens only when the model
                // has a service with a price list; otherwise a network-error toast is shown and
                // the handler returns.
                if (Quareto.getMy().getUid() != weibo.getUid()) {
                    if (weibo.getService() == null || weibo.getService().getPrices() == null) {
                        ToastUtils.showToast(R.string.net_work_unusual);
                        return;
                    }

                    Intent i = new Intent();
                    i.setClass(mContext, OrderCreateActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole model is handed to the order screen as a Serializable under the
                    // key "weibo".
                    bundle.putSerializable("weibo", weibo);
                    i.putExtras(bundle);
                    mContext.startActivity(i);
                } else {
                    ToastUtils.showToast(R.string.not_buy_service_yourself);
                }

            }
        });
        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeDiggState();
            }
        });
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeCollectionState();
            }
        });
        tv_all_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The evaluation screen receives this service's id under the key feed_id.
                Intent intent = new Intent(mContext, EvaluateActivity.class);
                intent.putExtra("feed_id", service_id);
                startActivity(intent);
            }
        });


    }

    /*拿到传递过来的值*/
    private void getIntentData() {
        /*
        *service_id
        * weibo
        * remark
        * */
        if (getArguments() != null) {
            // A missing id reads as 0.
            service_id = getArguments().getInt(SERVICE_ID, 0);
            remark = getArguments().getString(REMARK);
            try {
                // A failed cast of the stored value is caught and logged; service_id then keeps
                // the value read above.
                weibo = (ModelWeibo) getArguments().getSerializable(WEIBO);
                if (weibo != null) {
                    // When a full model is passed in, its id takes the place of the service_id
                    // argument.
                    service_id = weibo.getWeiboId();
                }

            } catch (Exception e) {
                Logger.w(TAG, "序列号数据转换失败", e);
            }


            // A zero id only raises a toast; onCreateView still calls getData with it.
            if (service_id == 0) {
                ToastUtils.showToast(R.string.read_fail);
            }
        }

    }

    /*显示评价列表*/
    private void addEvluate(final ModelEvaluateEntity entity) {
        // Inflated against ll_service_evalute so its layout params apply, but not attached;
        // addView at the end appends it.
        View v = mInflater.inflate(R.layout.fragment_evalua_item, ll_service_evalute, false);
        // Tapping a row opens a shareable web page for that comment; entity is final so the
        // listener can capture it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BrowerActivity.class);
                Bundle bundle = new Bundle();
                BrowerEntity browerEntity = new BrowerEntity();
                browerEntity.setUrl("/index.php?app=mobile&mod=Index&act=service_comment_detail&comment_id=" + entity.getComment_id());
                browerEntity.setShare(true);
                bundle.putSerializable("data", browerEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ImageView evalua_head = ((ImageView) v.findViewById(R.id.evalua_head));
        TextView evalua_name = ((TextView) v.findViewById(R.id.evalua_name));
        TextView evalua_time = ((TextView) v.findViewById(R.id.evalua_time));
        TextView evalua_description = ((TextView) v.findViewById(R.id.evalua_description));
        // These stubs belong to the row and shadow the fields of the same name; the fragment's own
        // stubs are not touched here.
        ViewStub stub_image = (ViewStub) v.findViewById(R.id.stub_image);
        ViewStub stub_image_group = (ViewStub) v.findViewById(R.id.stub_image_group);

        // A failure while setting up the avatar load is logged, and the rest of the row is still
        // filled.
        try {
            GlideUtils.createGlideImpl(entity.getBuyername_img(), Quareto.getContext()).
                    transform(new GlideCircleWithBorder(Quareto.getContext())).
                    placeholder(R.drawable.default_user).into(evalua_head);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }

        evalua_name.setText(entity.getBuyername());
        evalua_time.setText(TimeHelper.friendlyTime(entity.getPublish_time()));

        // No attachments hides both stubs. One attachment goes to the single-image stub with the
        // same URL as the small, middle and original size, and the group stub is hidden. Two or
        // more go to the group stub, and stub_image stays uninflated, and a ViewStub that is not
        // inflated draws nothing.
        if (entity.getAttachs() == null || entity.getAttachs().size() == 0) {
            stub_image_group.setVisibility(View.GONE);
            stub_image.setVisibility(View.GONE);
        } else {
            if (entity.getAttachs().size() == 1) {
                List<ImageAttachEntity> list = new ArrayList<>();
                ImageAttachEntity imageEntity = new ImageAttachEntity();
                imageEntity.setAttach_middle(entity.getAttachs().get(0).getImage_url());
                imageEntity.setAttach_origin(entity.getAttachs().get(0).getImage_url());
                imageEntity.setAttach_small(entity.getAttachs().get(0).getImage_url());
                list.add(imageEntity);
                DynamicInflateForWeibo.addServiceImage(mContext, stub_image, list);
                stub_image_group.setVisibility(View.GONE);
            } else {
                List<ImageAttachEntity> list = new ArrayList<>();
                for (int i = 0; i < entity.getAttachs().size(); i++) {
                    ImageAttachEntity imageEntity = new ImageAttachEntity();
                    imageEntity.setAttach_middle(entity.getAttachs().get(i).getImage_url());
                    imageEntity.setAttach_origin(entity.getAttachs().get(i).getImage_url());
                    imageEntity.setAttach_small(entity.getAttachs().get(i).getImage_url());
                    list.add(imageEntity);
                }
                DynamicInflateForWeibo.addServiceImageGroup(mContext, stub_image_group, list);
            }
        }
        // An empty comment hides the description line rather than leaving a blank line.
        if (!StringUtil.isEmpty(entity.getContent())) {
            evalua_description.setVisibility(View.VISIBLE);
            evalua_description.setText(entity.getContent());
        } else {
            evalua_description.setVisibility(View.GONE);
        }


        // Rows are appended in the order the list arrives.
        ll_service_evalute.addView(v);


    }

    /*消息处理*/
    //chageCollectionStatusCallBack
    //EvluationDataCallBack
    //ServiceDataCallBack
    //ChangeApproveCallBack

    class chageCollectionStatusCallBack implements ServiceCollectionStatusBusiness.OnChangeCollectionStateCallback {

        @Override
        public void successCallBack(JSONObject obj) {
            try {
                if (obj.getInt("status") == 1) {
                    weibo.setFavorited(!weibo.isFavorited());
                    if (weibo.isFavorited()) {
                        tv_collect.setImageResource(R.drawable.ic_service_detail_collect_active);
                        ToastUtils.showToast(R.string.weiba_post_fav);
                    } else {
                        tv_collect.setImageResource(R.drawable.ic_service_detail_collect1);
                        ToastUtils.showToast(R.string.weiba_post_unfav_succ);
                    }
                } else {
                    ToastUtils.showToast(obj.getString("msg"));
                }

            } catch (JSONException e) {
                Logger.e(TAG, "数据解析失败", e);
                ToastUtils.showToast(R.string.weiba_action_fail);

            }

        }

        @Override
        public void failedCallBack(String errorMessage) {
            ToastUtils.showToast(errorMessage);
        }
    }

    class EvluationDataCallBack implements ServiceEvluationBusiness.OnEvluationDataCallback {
        @Override
        public void successCallBack(int i, Header[] headers, String s) {
            // Ends the pull-to-refresh before parsing, so the indicator stops even when the body
            // is empty or cannot be parsed.
            sc_refresh.onRefreshComplete();
            // An empty body leaves every view as it was.
            if (StringUtil.isNotEmpty(s))
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Status 1 shows the evaluation block and hides the empty-state view. Any
                    // other status leaves both as they were.
                    if (jsonObject.getInt("status") == 1) {
                        rl_evaluate_info.setVisibility(View.VISIBLE);
                        ll_no_data.setVisibility(View.GONE);
                        String data = jsonObject.getString("data");
                        //解析获取list
                        Gson gson = new Gson();
                        // The data field is parsed by Gson as a JSON array of evaluations, using a
                        // TypeToken for the generic list type.
                        List<ModelEvaluateEntity> evaluaList = gson.fromJson(data, new TypeToken<List<ModelEvaluateEntity>>() {
                        }.getType());
                        // Old rows are removed only when the new list has entries; an empty or
                        // null list keeps the rows from the previous load.
                        if (evaluaList != null && evaluaList.size() > 0) {
                            ll_service_evalute.setVisibility(View.VISIBLE);
                            ll_service_evalute.removeAllViews();
                            for (ModelEvaluateEntity mode : evaluaList) {
                                addEvluate(mode);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "数据解析失败", e);
                    ToastUtils.showToast(R.string.weiba_action_fail);
                }
        }

        @Override
        public void failedCallBack(int i, Header[] headers, String s, Throwable throwable) {
            sc_refresh.onRefreshComplete();
            ToastUtils.showToast(R.string.get_evaluation_fail);
        }
    }

    class ServiceDataCallBack implements ServiceDetailBusiness.OnServiceDataCallback {
        @Override
        public void weiboContentCallBack(ModelWeibo weibo) {
            // Stored even when null, so after a failed parse the click handlers see a null model.
            ServiceDetailFragment.this.weibo = weibo;
            if (weibo == null) {
                Logger.e(TAG, "setWeiboHeaderContent error weibo is null");
            } else {
                // The recommendation row is shown only for a non-empty remark; nothing here hides
                // it again.
                if (!TextUtils.isEmpty(remark)) {
                    ll_recommend.setVisibility(View.VISIBLE);
                    tv_recommend_reason.setText(remark);
                }
                // A "weiba_post" type is drawn into stub_weiba and the regular content block is
                // hidden. Any other type shows the text, images, files and repost box.
                if (weibo.getType().equals("weiba_post")) { // 帖子
                    ll_from_weibo_content.setVisibility(View.GONE);
                    DynamicInflateForWeibo.addWeiba(mContext, stub_weiba, weibo);

                } else {
                    ll_from_weibo_content.setVisibility(View.VISIBLE);
                    stub_weiba.setVisibility(View.GONE);

                    unit.showContentLinkViewAndLinkMovement(
                            weibo.getContent(), tv_weibo_content);
                    // Stores the model on the text view under tag_weibo so whatever reads that tag
                    // can reach the post.
                    tv_weibo_content.setTag(R.id.tag_weibo, weibo);

                    // Any image count above zero goes to the image-list stub, and the single and
                    // group stubs are hidden. A model with no images hides all three.
                    if (weibo.hasImage() && weibo.getAttachImage() != null) {
                        int imgNum = weibo.getAttachImage().size();
                        if (imgNum > 0) {
                            // 多图
                            DynamicInflateForWeibo.addImageList(mContext,
                                    stub_image_listView, weibo.getAttachImage(),
                                    weibo.getRemarks());
                            stub_image.setVisibility(View.GONE);
                            stub_image_group.setVisibility(View.GONE);
                            stub_image_listView.setVisibility(View.VISIBLE);
                        }
                    } else {

                        stub_image.setVisibility(View.GONE);
                        stub_image_group.setVisibility(View.GONE);
                        stub_image_listView.setVisibility(View.GONE);
                    }

                    if (weibo.hasFile()) {
                        // File attachments are passed from the same attachment list used for
                        // images, starting at position 0.
                        DynamicInflateForWeibo.addFile(mContext, stub_file,
                                weibo.getAttachImage(), 0);
                    } else {
                        stub_file.setVisibility(View.GONE);
                    }

                    //各类微博的转发、评论等加载box
                    if (weibo.isNullForTranspond() || weibo.getIsRepost() > 0) {
                        ll_transport.setVisibility(View.VISIBLE);
                        appendWeibo.appendTranspond(ll_transport, weibo);
                    } else {
                        ll_transport.setVisibility(View.GONE);
                    }
                }

                // The address view needs all three of address, longitude and latitude; if any is
                // null it is hidden.
                if (weibo.getAddress() == null || weibo.getLongitude() == null
                        || weibo.getLatitude() == null) {
                    stub_address.setVisibility(View.GONE);
                } else {
                    DynamicInflateForWeibo.addAddress(mContext, stub_address,
                            weibo);
                }

                if (weibo.getService() != null) {
                    // Cleared first so a refresh does not add the labels a second time. Each label
                    // gets a 5 dp left margin converted to pixels; at a density of 2.0 that is 10
                    // px.
                    weiba_service_ll_label.removeAllViews();
                    unit.showContentLinkViewAndLinkMovement(weibo.getService().getDescription(), tv_service_detail);
                    ArrayList<WeiboServiceExtEntity.LableEntity> labels = weibo.getService().getLabel();
                    for (int i = 0; i < labels.size(); i++) {
                        View vItemLabel = mInflater.inflate(R.layout.weibo_service_label, null);
                        TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                        final WeiboServiceExtEntity.LableEntity labelEntity = labels.get(i);
                        tvItemLabel.setText(labelEntity.getTitle());
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
                        params.setMargins(DensityUtil.dip2px(Quareto.getContext(), 5), 0, 0, 0);
                        weiba_service_ll_label.addView(vItemLabel);
                    }
                }

                // The contact-seller text is shown only when the price type is 1.
                if (weibo.getService() != null && weibo.getService().getPrice_type() == 1) {
                    tv_contact_seller.setVisibility(View.VISIBLE);
                } else {
                    tv_contact_seller.setVisibility(View.GONE);
                }

                // Price rows are rebuilt only when the list has entries; otherwise rows from an
                // earlier load stay.
                if (weibo.getService() != null && weibo.getService().getPrices() != null && weibo.getService().getPrices().size() > 0) {
                    ll_service_prices.removeAllViews();
                    for (int i = 0; i < weibo.getService().getPrices().size(); i++) {
                        View view = mInflater.inflate(R.layout.view_service_detail_price, null);
                        TextView price_type = (TextView) view.findViewById(R.id.price_type);
                        TextView price_money = (TextView) view.findViewById(R.id.price_money);
                        price_type.setText("类型： " + weibo.getService().getPrices().get(i).getTitle());
                        // Each row shows the title and then a line such as "单价： " plus the
                        // formatted price, "元/" and the unit.
                        price_money.setText("单价： " + StringUtil.getMsyPrice(weibo.getService().getPrices().get(i).getPrice()) + "元/" + weibo.getService().getPrices().get(i).getUnit());
                        ll_service_prices.addView(view);
                    }
                }


            }

        }

        @Override
        public void diggUsersCallBack(ListData<ModelUser> users) {
            // The like and collect icons are set from the model whenever it is present. This
            // method reads weibo, so it relies on weibo having already been set.
            if (weibo != null) {
                if (weibo.isDigg()) {
                    tv_like.setImageResource(R.drawable.ic_service_detail_like_active);
                } else {
                    tv_like.setImageResource(R.drawable.ic_service_detail_like);
                }
                if (weibo.isFavorited()) {
                    tv_collect.setImageResource(R.drawable.ic_service_detail_collect_active);
                } else {
                    tv_collect.setImageResource(R.drawable.ic_service_detail_collect1);
                }
            }
            if (users != null && users.size() != 0) {

                // Users are keyed by uid, so a repeated uid keeps only its last avatar. The total
                // like count is passed separately and may be larger than the number of avatars.
                HashMap<Integer, String> li = new HashMap<Integer, String>();
                if (users != null && users.size() > 0) {
                    for (SociaxItem user : users) {
                    /*头像列表显示*/
                        ModelUser u = (ModelUser) user;
                        li.put(u.getUid(), u.getUserface());
                    }
                }
                // This line reads weibo directly, so it needs a model to have been loaded before
                // this callback runs.
                ll_digg_users.setData(li, weibo.getDiggNum());
                ll_digg_users.setFeedId(weibo.getWeiboId());
            } else {
                Logger.w(TAG, "no diggUser");
            }
        }

        @Override
        public void weiboCommentsCallBack(ListData<Comment> comments) {
        }

        @Override
        public void errorDataCallBack(String error) {
            // The error is shown only while no model has been loaded, so a failed refresh keeps
            // the old content on screen without a message.
            if (weibo == null) {
                ToastUtils.showToast(error);

            }
        }
    }

    /**
     * On success the like state is toggled from the local isDigg, not from the server reply. For
     * example, diggNum 5 with isDigg 1 becomes 4 with isDigg 0, the icon turns inactive and the
     * current user is removed from the likers. Both outcomes dismiss the progress dialog first.
     */
    class ChangeApproveCallBack implements ServiceApproveBiz.OnApproveCallBack {
        @Override
        public void successCallBack() {
            if (smallDialog != null) {
                smallDialog.dismiss();
            }

            if (weibo.getIsDigg() == 1) {                           //点过赞了，再点一次取消赞
                weibo.setDiggNum(weibo.getDiggNum() - 1);
                weibo.setIsDigg(0);
                tv_like.setImageResource(R.drawable.ic_service_detail_like);
                ll_digg_users.removeUserDigg(Quareto.getMy().getUid());
                ToastUtils.showToast("操作成功");
            } else {                                              //赞
                weibo.setDiggNum(weibo.getDiggNum() + 1);
                weibo.setIsDigg(1);
                tv_like.setImageResource(R.drawable.ic_service_detail_like_active);
                ll_digg_users.addUser(Quareto.getMy().getUid(), Quareto.getMy().getUserface());
                ToastUtils.showToast("操作成功");

            }
        }

        @Override
        public void failedCallBack() {
            if (smallDialog != null) {
                smallDialog.dismiss();
            }
            // A failed request leaves the model and the icon unchanged and only shows a
            // connection-error toast.
            ToastUtils.showToast(R.string.net_work_connect_unusual);
        }
    }
}
