/*
 * Binds service posts to a ListView. Each HomeFragmentServiceBean in listData fills a recycled row
 * through a ViewHolder, and an empty list yields one placeholder row whose click goes to a
 * listener set by the host. Row controls act on the bound bean directly. Liking runs
 * changeDiggState on a background thread, following goes through FunctionChangeSociaxItemStatus,
 * and sharing reuses one PopupWindowShare built in the constructor. The like and follow paths
 * report back through mHandler on the main looper, which dismisses the wait dialog, toasts the
 * outcome and, on success, refreshes the list so the changed bean is drawn again.
 */
package com.nordato.pointslife.android.server.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.bean.ServiceEventBean;
import com.nordato.pointslife.android.homepage.Bean.EventBusInsDelList;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.commonutils.glideconfig.MyImageViewTarget;
import com.nordato.pointslife.t4.android.Listener.ListenerSociax;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.function.FunctionChangeSociaxItemStatus;
import com.nordato.pointslife.t4.android.map.MapActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowShare;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.MyShareModel;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.nordato.pointslife.widget.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServiceListFragmentAdapter extends BaseAdapter {

    private static final String TAG = ServiceListFragmentAdapter.class.getSimpleName();
    /**
     * Holds only the cached empty-list placeholder built by getEmptyView; it is unrelated to the
     * convertView parameters that the list passes into getView and getCommonView.
     */
    private View convertView;
    /**
     * Click listener for the placeholder row; getEmptyView reads it at click time, so it may be
     * set before or after the placeholder is built.
     */
    private View.OnClickListener listener;
    /**
     * One share popup configured in the constructor and reconfigured with a new model on every
     * share click, so all rows share its state.
     */
    private PopupWindowShare popup;
    /**
     * Wait dialog shown before a like request; every message handled by mHandler dismisses it,
     * whether the outcome is success or failure.
     */
    private SmallDialog smallDialog;
    private   Handler mHandler;
    /**
     * Starts empty, so before setListData is called the adapter reports one row and shows the
     * placeholder.
     */
    private ArrayList<HomeFragmentServiceBean> listData = new ArrayList<>();
    private Context mContext;


    public ServiceListFragmentAdapter(Context context) {
        mContext = context;
        // The handler is created first because the click callbacks bound later in getCommonView
        // post to it.
        setmHandler();
        smallDialog = new SmallDialog(context, "请稍候");
        // The popup is set up once here (more options, some views hidden, collect entry visible);
        // per-share settings are applied in the share click listener.
        popup = new PopupWindowShare(context);
        popup.showMore();
        popup.setViewGone();
        popup.setCollectVisible();
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes the caller makes to
     * that list appear at the next notifyDataSetChanged.
     */
    public void setListData(ArrayList<HomeFragmentServiceBean> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }
    private void setmHandler() {
        // Bound to the main looper so that messages sent from the like thread and the follow
        // callbacks update the dialog, toasts and list on the UI thread.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed before the switch, so a message with any what value, including one
                // matched by no case, still closes the dialog.
                smallDialog.dismiss();
                switch (msg.what) {
                    case -1:
                        ToastUtils.showToast("操作失败");
                        break;
                    // Success redraws every visible row from the already-mutated beans and posts
                    // EventBusInsDelList for EventBus subscribers.
                    case 1:
                        ToastUtils.showToast("操作成功");
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new EventBusInsDelList());
                        break;
                }
            }
        };
    }

    @Override
    public int getCount() {
        // An empty list still counts as one row, so getView is asked for position 0 and returns
        // the placeholder instead of leaving the list blank.
        return listData.size() == 0 ? 1 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills one data row for position: reuses the recycled view and its ViewHolder when given,
     * else inflates service_list_item and tags it with a new holder. Because rows are recycled,
     * most fields are written in both branches (set or cleared, shown or gone) so nothing from the
     * previous item remains. Apart from the row click and the avatar load, all binding sits in one
     * try block. An exception from a null field or an unparsable number stops the rest of this
     * row's binding, is logged, and the partly bound view is still returned.
     */
    private View getCommonView(final int position, View convertView) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HomeFragmentServiceBean ServiceBean = listData.get(position);

        final List<HomeFragmentServiceBean.AttachInfoBean> attachInfoBeanList = ServiceBean.getAttach_info();

        // The first row gets 5 dp top padding and the others 10 dp; bottom padding is 12 dp for
        // all.
        if (position == 0) {
            viewHolder.fragment_service_rl.setPadding(0, DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(12));
        } else {
            viewHolder.fragment_service_rl.setPadding(0, DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(12));
        }
        viewHolder.fragment_service_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Looks up the item at click time rather than using the captured bean, then
                    // parses feed_id to an int; a parse failure or other exception is logged and
                    // no screen opens.
                    ActivityServiceDetail.callActivity(mContext,Integer.parseInt(listData.get(position).getFeed_id()), false,null,-1);
                }catch (Exception e){
                    Logger.e(TAG, e.toString());
                }
            }
        });
        // The main image is loaded only when the post has attachments, but its URL comes from the
        // service's title picture; a null service or picture is caught and logged.
        if (ServiceBean.getAttach_info() != null && ServiceBean.getAttach_info().size() > 0 && attachInfoBeanList != null) {
            try {
                GlideUtils.createGlideImpl(ServiceBean.getService().getTitle_pic().getAttach_origin(), mContext).into(viewHolder.fragment_service_item_img_main);
            }catch (Exception e){
                Logger.e(TAG,"加载图片失败",e);
            }
        } else {
            // Clearing the image keeps a recycled row from showing the previous post's picture.
            viewHolder.fragment_service_item_img_main.setImageDrawable(null);
        }
        // The avatar gets a default placeholder, a circular bordered transform and a cross-fade,
        // and is delivered through MyImageViewTarget; a null user_info or avatar ends up in the
        // catch.
        try {
            GlideUtils.createGlideImpl(ServiceBean.getUser_info().getAvatar().getAvatar_middle(), mContext)
                    .placeholder(R.drawable.default_user)
                    .transform(new BitmapTransformation[]{new GlideCircleWithBorder(mContext)})
                    .crossFade()
                    .into(new MyImageViewTarget(viewHolder.fragment_service_item_img_user));

        }catch (Exception e){
            Logger.e(TAG,"",e);
        }
        try{
        viewHolder.fragment_service_item_img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityUserInfo_2.class);
                // The uid arrives as a string and is passed as an Integer extra "uid"; a
                // non-numeric uid throws at click time.
                intent.putExtra("uid", Integer.valueOf(ServiceBean.getUser_info().getUid()));
                mContext.startActivity(intent);
            }
        });

            // Content is parsed as HTML and then turned back into a plain string, so markup is
            // dropped and the title shows only text.
            viewHolder.fragment_service_item_tv_title.setText(Html.fromHtml(ServiceBean.getContent()).toString());
            if (ServiceBean.getService() != null) {
                if (StringUtil.isNotEmpty(ServiceBean.getService().getMoney())) {
                    viewHolder.fragment_service_price.setText("￥" + StringUtil.getMsyPrice(ServiceBean.getService().getMoney()));
                }
            }

            // With no service the price is emptied, which keeps a recycled row from showing
            // another post's price.
            if (ServiceBean.getService() != null) {
                viewHolder.fragment_service_price.setText("￥" + StringUtil.getMsyPrice(ServiceBean.getService().getMoney()));
            } else {
                viewHolder.fragment_service_price.setText("");
            }
            // A present name is briefly set to the reference text so both strings are measured
            // with the view's own paint. The real name is restored at the end of the branch.
            if (StringUtil.isNotEmpty(ServiceBean.getUser_info().getUname())) {
                viewHolder.fragment_service_item_tv_username.setText(ServiceBean.getUser_info().getUname());
                int nameWidth = (int) viewHolder.fragment_service_item_tv_username.getPaint().measureText(ServiceBean.getUser_info().getUname());
                viewHolder.fragment_service_item_tv_username.setText("美丽的小草");
                int referenceWidth = (int) viewHolder.fragment_service_item_tv_username.getPaint().measureText("美丽的小草");
                if (nameWidth < referenceWidth) {
                    // Names narrower than the reference are shifted so their middle lands near the
                    // dip2px(46) mark. For example, if dip2px(46) is 138 and the name measures 60
                    // px, the left padding is 138 - 30 = 108. Wider names get a fixed 12 dp
                    // instead.
                    int paddingLeft = DisplayUtil.dip2px(46) - nameWidth / 2;
                    viewHolder.fragment_service_item_tv_username.setPadding(paddingLeft, 0, 0, 0);
                } else {
                    viewHolder.fragment_service_item_tv_username.setPadding(DisplayUtil.dip2px(12), 0, 0, 0);
                }
                viewHolder.fragment_service_item_tv_username.setText(ServiceBean.getUser_info().getUname());
            }else {
                viewHolder.fragment_service_item_tv_username.setText("");
            }
            // is_digg 1 means the current user already liked the post and shows the lit heart; any
            // other value shows the plain one.
            if (ServiceBean.getIs_digg() == 1) {
                viewHolder.fragment_service_item_img_love.setImageResource(R.drawable.btn_love_liang);
            } else {//等于0
                viewHolder.fragment_service_item_img_love.setImageResource(R.drawable.btn_love);
            }
            // The rating bar only displays the author's level; clicks on it are turned off.
            viewHolder.fragment_service_item_ratingBar.setmClickable(false);
            if (ServiceBean.getUser_info().getUser_level() != null) {
                viewHolder.fragment_service_item_ratingBar.setStar(ServiceBean.getUser_info().getUser_level().getLevel_value());
            }
            // The follow button is shown only when the author is not the signed-in user and
            // following is 0. The uid string is parsed here, so a bad uid ends the row's binding.
            if (Integer.parseInt(ServiceBean.getUser_info().getUid()) != Quareto.getMy().getUid() && ServiceBean.getUser_info().getFollow_state().getFollowing() == 0) {
                viewHolder.fragment_service_btn_atten.setVisibility(View.VISIBLE);
                viewHolder.fragment_service_btn_atten.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(mContext);
                        fc.setListenerSociax(new ListenerSociax() {

                            @Override
                            public void onTaskSuccess() {
                                // The bean is updated before the success message, so the refresh
                                // triggered by mHandler rebinds the row with following 1 and hides
                                // the button.
                                ServiceBean.getUser_info().getFollow_state().setFollowing(1);
                                ServiceEventBean serviceEventBean = new ServiceEventBean();
                                serviceEventBean.setIsFresh(1);
                                // ServiceEventBean with isFresh 1 is posted for other EventBus
                                // subscribers before the local refresh.
                                EventBus.getDefault().post(serviceEventBean);
                                mHandler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onTaskError() {
                                // Error and cancel both map to the failure toast.
                                mHandler.sendEmptyMessage(-1);
                            }

                            @Override
                            public void onTaskCancle() {
                                mHandler.sendEmptyMessage(-1);
                            }
                        });
                        fc.changeUserInfoFollow(Integer.parseInt(ServiceBean.getUser_info().getUid()), false);
                    }
                });
            } else {
                viewHolder.fragment_service_btn_atten.setVisibility(View.GONE);
            }

            // A null address hides the field. An empty string still shows the field, with no text.
            if (ServiceBean.getAddress() != null) {
                viewHolder.fragment_service_item_stub_address.setVisibility(View.VISIBLE);
                viewHolder.fragment_service_item_stub_address.setText(ServiceBean.getAddress());
                // The map opens only when both coordinates are non-empty and neither is the
                // literal "0.0"; other forms of zero such as "0" pass this test.
                if (StringUtil.isNotEmpty(ServiceBean.getLatitude()) && !ServiceBean.getLatitude().equals("0.0")
                        && StringUtil.isNotEmpty(ServiceBean.getLongitude()) && !ServiceBean.getLongitude().equals("0.0")) {

                    viewHolder.fragment_service_item_stub_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent i = new Intent(mContext, MapActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("latitude", ServiceBean.getLatitude());
                            bundle.putString("longitude", ServiceBean.getLongitude());
                            i.putExtras(bundle);
                            mContext.startActivity(i);
                        }
                    });
                } else {
                    // Clearing the listener stops a recycled row from opening the previous post's
                    // map.
                    viewHolder.fragment_service_item_stub_address.setOnClickListener(null);
                }
            } else {
                viewHolder.fragment_service_item_stub_address.setVisibility(View.GONE);
            }
            List<HomeFragmentServiceBean.ServiceBean.LabelBean> labelBeanList = ServiceBean.getService() != null ? ServiceBean.getService().getLabel() : null;
            int labels_width = 0;
            // Width budget for tags: the window width less dip2px(mContext, 115).
            int ll_labels = UnitSociax.getWindowWidth(mContext) - DensityUtil.dip2px(mContext, 115);
            // Tags from the previous item are removed first because the container is reused with
            // the row.
            viewHolder.fragment_service_item_ll_tags.removeAllViews();
            if (labelBeanList != null) {
                int size = labelBeanList.size();
                for (int j = 0; j < size; j++) {
                    // A tag view is inflated for every label, including ones later skipped for
                    // width.
                    View vItemLabel = View.inflate(mContext, R.layout.home_service_label, null);
                    TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                    HomeFragmentServiceBean.ServiceBean.LabelBean labelBean = labelBeanList.get(j);
                    // Labels with a null title are skipped and add nothing to the running width.
                    if (labelBean.getTitle() != null) {
                        tvItemLabel.setText(labelBean.getTitle());
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
                        if (j == 0) {
                            params.setMargins(DensityUtil.dip2px(mContext, 0), 0, 0, 0);
                        } else {
                            params.setMargins(DensityUtil.dip2px(mContext, 5), 0, 0, 0);
                        }
                        // 是否超出每Item控件剩余宽度
                        labels_width += DensityUtil.dip2px(mContext, (int) StringUtil.getStringWidth(mContext, labelBean.getTitle(), 10)) + DensityUtil.dip2px(mContext, 13);
                        // Each label adds its text width at size 10 plus dip2px(13), and it is
                        // added only while the running total stays within the budget. With a
                        // budget of 600 and labels costing 250, 250 and 200, the first two fit
                        // (500) and the third makes 700 and is dropped.
                        if (labels_width <= ll_labels) {
                            viewHolder.fragment_service_item_ll_tags.addView(vItemLabel);
                        }
                    }
                }
                // The tag row stays visible even when no label fits or every title is null, as
                // long as a label list exists.
                viewHolder.fragment_service_item_ll_tags.setVisibility(View.VISIBLE);
            } else {
                viewHolder.fragment_service_item_ll_tags.setVisibility(View.GONE);
            }

            // The dialog is shown on the main thread before the background request; mHandler
            // dismisses it when the result arrives.
            viewHolder.fragment_service_item_ll_love.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smallDialog.show();
                    changeDiggState(position, ServiceBean);
                }
            });
            // Appending "" turns the digg count into text; a null count shows as "null".
            viewHolder.fragment_service_item_tv_love_number.setText(ServiceBean.getDigg_count() + "");

            if (ServiceBean.getService() != null) {
                viewHolder.fragment_service_item_tv_comment_number.setText(ServiceBean.getService().getAppraise_count() + "");
            } else {
                viewHolder.fragment_service_item_tv_comment_number.setText("0");
            }

            // Captured so the click listener can anchor the popup to this row's view.
            final View finalConvertView1 = convertView;
            viewHolder.fragment_service_item_img_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyShareModel mShareModel = new MyShareModel();
                    mShareModel.setContent(ServiceBean.getContent());
                    mShareModel.setTitle(ServiceBean.getUser_info().getUname());
                    // The feed id, not a web address, is set as the share URL.
                    mShareModel.setUrl(ServiceBean.getFeed_id());
                    // The share icon is taken from the first attachment when there is one.
                    if (ServiceBean.getAttach_info() != null && ServiceBean.getAttach_info().size() > 0) {
                        mShareModel.setIcon(ServiceBean.getAttach_info().get(0).getAttach_small());
                    }
                    // Only the exact string "0" counts as not favorited; null or any other value
                    // marks the post as favorited.
                    if ("0".equals(ServiceBean.getIs_favorite())) {
                        mShareModel.setIs_favorite(false);
                    }else{
                        mShareModel.setIs_favorite(true);
                    }
                    // The bean and position go to the popup along with the model; the calls that
                    // follow configure and show it at the bottom of the row.
                    popup.setModel(mShareModel, false, ServiceBean, position);
                    popup.change();
                    popup.showBottom(finalConvertView1);
                    popup.showQRcode(true);
                    popup.showShareService();
                    popup.setIsDelete();
                }
            });

            // The suffix applies only to the non-empty branch, so an empty count shows a bare "0"
            // and a count of 5 shows "5人已收藏".
            viewHolder.fragment_service_item_tv_collection.setText(StringUtil.isEmpty(ServiceBean.getFavorite_count()) ? "0" : ServiceBean.getFavorite_count() + "人已收藏");
        }catch (Exception e){
            Logger.e(TAG,"服务器返回错误数据",e);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row is rebound without repeated findViewById
     * lookups; it travels with the row as the view's tag.
     */
    static class ViewHolder {
        private LinearLayout fragment_service_ll_atten;
        private ImageView fragment_service_item_img_main;
        private TextView fragment_service_price;
        private TextView fragment_service_item_tv_title;
        private ImageView fragment_service_item_img_user;
        private ImageView fragment_service_item_img_user_type;
        private TextView fragment_service_item_tv_username;
        private MyRatingBar fragment_service_item_ratingBar;
        private Button fragment_service_btn_atten;
        private TextView fragment_service_item_stub_address;
        private LinearLayout fragment_service_item_ll_tags;
        private LinearLayout fragment_service_item_ll_love;
        private ImageView fragment_service_item_img_love;
        private TextView fragment_service_item_tv_love_number;//赞的数量
        private LinearLayout fragment_service_item_ll_comment;
        private TextView fragment_service_item_tv_comment_number;//评论的数量
        private ImageView fragment_service_item_img_share;
        private TextView fragment_service_item_tv_collection;
        private LinearLayout fragment_service_rl;

        /**
         * Each lookup is cast to the type the layout is expected to hold; a mismatched layout
         * throws ClassCastException at inflation time.
         */
        public ViewHolder(View view) {
            fragment_service_item_img_main = (ImageView) view.findViewById(R.id.fragment_service_item_img_main);
            fragment_service_price = (TextView) view.findViewById(R.id.fragment_service_price);
            fragment_service_item_tv_title = (TextView) view.findViewById(R.id.fragment_service_item_tv_title);
            fragment_service_item_img_user = (ImageView) view.findViewById(R.id.fragment_service_item_img_user);
            fragment_service_item_img_user_type = (ImageView) view.findViewById(R.id.fragment_service_item_img_user_type);
            fragment_service_item_tv_username = (TextView) view.findViewById(R.id.fragment_service_item_tv_username);
            fragment_service_item_ratingBar = (MyRatingBar) view.findViewById(R.id.fragment_service_item_ratingBar);
            fragment_service_btn_atten = (Button) view.findViewById(R.id.fragment_service_btn_atten);
            fragment_service_item_stub_address = (TextView) view.findViewById(R.id.fragment_service_item_stub_address);
            fragment_service_item_ll_tags = (LinearLayout) view.findViewById(R.id.fragment_service_item_ll_tags);
            fragment_service_item_ll_love = (LinearLayout) view.findViewById(R.id.fragment_service_item_ll_love);
            fragment_service_item_img_love = (ImageView) view.findViewById(R.id.fragment_service_item_img_love);
            fragment_service_item_tv_love_number = (TextView) view.findViewById(R.id.fragment_service_item_tv_love_number);
            fragment_service_item_ll_comment = (LinearLayout) view.findViewById(R.id.fragment_service_item_ll_comment);
            fragment_service_item_tv_comment_number = (TextView) view.findViewById(R.id.fragment_service_item_tv_comment_number);
            fragment_service_item_img_share = (ImageView) view.findViewById(R.id.fragment_service_item_img_share);
            fragment_service_item_tv_collection = (TextView) view.findViewById(R.id.fragment_service_item_tv_collection);
            fragment_service_rl=(LinearLayout) view.findViewById(R.id.fragment_service_rl);
        }
    }

    /**
     * Builds the placeholder once and returns the same instance on every later call, so the list's
     * recycled view is ignored for this type.
     */
    private View getEmptyView() {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.default_share_bg, null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null-checked because the host may never set a listener; a click then does
                    // nothing.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
        return convertView;
    }

    public void setOnEmptyClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses the row kind by view type. Type 1 gives the placeholder, type 2 a bound data row,
     * and any other value returns the passed view unchanged.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch (type) {
            case 1: //空占位布局
                convertView = getEmptyView();
                break;
            case 2: // 列表数据
                convertView = getCommonView(position, convertView);
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, decided only by whether the list is empty.
        return listData.size() == 0 ? 1 : 2;
    }

    /**
     * The count must exceed the largest type returned, because ListView requires types from 0 to
     * count minus 1; types 1 and 2 therefore need 3.
     */
    @Override
    public int getViewTypeCount() {

        return 3;
    }

    /**
     * 改变赞的状态
     */
    protected void changeDiggState(final int position, final HomeFragmentServiceBean serviceBean) {
        // The request runs on a new thread per click; results return only through mHandler
        // messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The application object supplies the statuses API used for the like calls.
                Quareto app = (Quareto) mContext.getApplicationContext();
                try {
                    // The count is read from the bean captured at bind time, and the update is
                    // written to that same bean.
                    int diggCount = Integer.parseInt(serviceBean.getDigg_count());
                    HomeFragmentServiceBean myhotServiceBean = serviceBean;
                    // feed_id and digg_count are both parsed before any request, so a non-numeric
                    // value goes straight to the catch and reports failure.
                    int feed_id = Integer.parseInt(serviceBean.getFeed_id());
                    //当为1的时候为取消状态，当为0的时候为赞状态
                    if (serviceBean.getIs_digg() == 1) {//取消赞
                        // A return of 1 is treated as success. For example, with count "7",
                        // is_digg 0 and addDig returning 1, the bean becomes count "8" with
                        // is_digg 1; unliking does the reverse.
                        if (app.getStatuses().delDigg(feed_id) == 1) {
                            myhotServiceBean.setDigg_count(diggCount - 1 + "");
                            myhotServiceBean.setIs_digg(0);
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(-1);
                        }
                    } else {//点赞
                        if (app.getStatuses().addDig(feed_id) == 1) {
                            myhotServiceBean.setDigg_count(diggCount + 1 + "");
                            myhotServiceBean.setIs_digg(1);
                            mHandler.sendEmptyMessage(1);
                        } else {
                            // Any other return value leaves the bean unchanged and shows the
                            // failure toast.
                            mHandler.sendEmptyMessage(-1);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are reported as failure so the dialog is still dismissed, and the
                    // message goes to standard error rather than Logger.
                    mHandler.sendEmptyMessage(-1);
                    System.err.println(e.toString());
                }
            }
        }).start();
    }

}
