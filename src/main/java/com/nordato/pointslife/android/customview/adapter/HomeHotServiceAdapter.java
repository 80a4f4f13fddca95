/*
 * Binds a list of HomeFragmentServiceBean items to the home page's hot-service rows, recycling
 * each row view through a ViewHolder stored in its tag. getView fills the main picture, price,
 * avatar, title, like state, rating, counts and label strip, and wires the avatar, like, share and
 * "more" buttons. A like click shows smallDialog, and changeDiggState calls the server on a new
 * thread, updates the bean, then posts 1 or -1 to mHandler. mHandler runs on the main looper,
 * dismisses the dialog, toasts, and refreshes the list on success. The share popup and the dialog
 * are built once per adapter and shared by every row.
 */
package com.nordato.pointslife.android.customview.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.AggregateActivity;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.util.SharedPreferencesUitl;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.commonutils.glideconfig.MyImageViewTarget;
import com.nordato.pointslife.t4.android.Quareto;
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

/**
 * 首页热门服务适配者
 */

public class HomeHotServiceAdapter extends BaseAdapter {
    /**
     * Log tag for the data and binding errors logged by setListData and getView.
     */
    private final static String TAG = HomeHotServiceAdapter.class.getSimpleName();

    //热门服务集合
    private ArrayList<HomeFragmentServiceBean> listData = new ArrayList<>();

    //服务加载提示框
    private SmallDialog smallDialog;

    //上下文菜单
    private PopupWindowShare popup;

    /**
     * Used for inflating rows, Glide loads and starting activities, and as the source of the main
     * looper for mHandler and of the application object that changeDiggState casts to Quareto.
     */
    private Context mContext;

    /**
     * Created by setmHandler in both constructors; the worker thread in changeDiggState reports
     * each like or unlike result through it.
     */
    private Handler mHandler;


    /**
     * Starts with an empty list. setmHandler must run before any like click, because
     * changeDiggState posts through mHandler. The popup is configured once here and reused by the
     * share button of every row.
     */
    public HomeHotServiceAdapter(Context mContext) {
        this.mContext = mContext;
        setmHandler();
        smallDialog = new SmallDialog(mContext, "请稍候");
        popup = new PopupWindowShare(mContext);
        popup.showMore();
        popup.setViewGone();
        popup.setCollectVisible();
    }

    /**
     * Keeps the passed list as the backing list, so it must be non-null: getCount calls size() on
     * it directly.
     */
    public HomeHotServiceAdapter(Context mContext, ArrayList<HomeFragmentServiceBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
        setmHandler();
        smallDialog = new SmallDialog(mContext, "请稍候");
        popup = new PopupWindowShare(mContext);
        popup.showMore();
        popup.setViewGone();
        popup.setCollectVisible();
    }

    /**
     * Replaces the rows only for a non-null, non-empty list; otherwise it logs and keeps the
     * current rows, so passing an empty list can never clear the adapter.
     */
    public void setListData(ArrayList<HomeFragmentServiceBean> listData) {
        if (listData != null && listData.size() != 0) {
            this.listData = listData;
            notifyDataSetChanged();
        } else {
            Logger.e(TAG, "数据异常");
        }
    }


    //设置点赞操作句柄
    private void setmHandler() {
        // Bound to the main looper so handleMessage runs on the UI thread even though messages
        // come from the worker thread. The dialog is dismissed before the switch, so every result,
        // including unknown codes, closes it.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                smallDialog.dismiss();
                // 1 means the server call succeeded and the bean was already updated, so
                // notifyDataSetChanged redraws the heart and count; -1 covers a refused call or
                // any exception, and the bean is left unchanged.
                switch (msg.what) {
                    case -1:
                        ToastUtils.showToast("操作失败");
                        break;
                    case 1:
                        ToastUtils.showToast("操作成功");
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated only when there is no view to recycle; otherwise the holder
        // saved in the tag is reused and every field below must be overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_custom_hot_service_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the row at index 14 shows the "more" footer. The explicit GONE branch matters
        // because a recycled view may still carry VISIBLE from that row.
        if (position == 14) {
            viewHolder.fragment_homepage_more.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fragment_homepage_more.setVisibility(View.GONE);
        }
        final HomeFragmentServiceBean hotServiceBean = listData.get(position);
        //加载主图片
        if (hotServiceBean.getAttach_info() != null) {
            //按屏幕宽度 16:9 计算高度
            int height = DisplayUtil.getScreenWidth() * 9 / 16;
            // 动态改变图片的大小
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            // Height keeps a 16:9 ratio to the screen width, e.g. width 1080 gives 1080 * 9 / 16 =
            // 607 with integer division.
            viewHolder.hot_service_item_img_main.setLayoutParams(params);
            // A null anywhere in the service/title_pic chain, or a load failure, is caught and
            // logged so the rest of the row still binds.
            try {
                GlideUtils.createGlideImpl(hotServiceBean.getService().getTitle_pic().getAttach_origin(), mContext).fitCenter().into(viewHolder.hot_service_item_img_main);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        } else {
            // Clearing the Glide request and the drawable stops a recycled row from showing the
            // previous item's picture or receiving its late load.
            Glide.clear(viewHolder.hot_service_item_img_main);
            viewHolder.hot_service_item_img_main.setImageDrawable(null);
        }
        // Price is shown only when the service and its money string exist; the else branch blanks
        // text left over from a recycled row.
        if (hotServiceBean.getService() != null && StringUtil.isNotEmpty(hotServiceBean.getService().getMoney())) {
            //赋值服务价格
            viewHolder.hot_service_item_tv_service_price.setText("￥" + StringUtil.getMsyPrice(hotServiceBean.getService().getMoney()));
        } else {
            viewHolder.hot_service_item_tv_service_price.setText("");
        }
        //加载用户头像
        try {
            // Avatar is drawn through GlideCircleWithBorder; failures, including a missing
            // user_info or avatar, are only logged.
            GlideUtils.createGlideImpl(hotServiceBean.getUser_info().getAvatar().getAvatar_middle(), mContext)
                    .transform(new BitmapTransformation[]{new GlideCircleWithBorder(mContext)})
                    .into(new MyImageViewTarget(viewHolder.hot_service_item_img_user));
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        //隐藏用户类型标识
        viewHolder.hot_service_item_img_user_type.setVisibility(View.GONE);

        // All remaining binding shares one try block; the first exception logs and skips every
        // later step, so those views keep whatever the recycled row last showed.
        try {
            // Like and share listeners are cleared first, so if binding throws before they are set
            // again, the row does not act on the previous item.
            viewHolder.hot_service_item_ll_love.setOnClickListener(null);
            viewHolder.hot_service_item_img_share.setOnClickListener(null);

            //添加点击头像监听
            viewHolder.hot_service_item_img_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ActivityUserInfo_2.class);
                    intent.putExtra("uid", Integer.valueOf(hotServiceBean.getUser_info().getUid()));
                    mContext.startActivity(intent);
                }
            });

            //加载解析内容
            UnitSociax.showContentLintView(mContext, hotServiceBean.getContent());
            //加载标题
            viewHolder.hot_service_item_tv_title.setText(Html.fromHtml(hotServiceBean.getContent()).toString());
            //判断当前用户是否点赞该项服务
            if (hotServiceBean.getIs_digg() == 1) {
                // is_digg of 1 shows the lit heart; any other value shows the plain one.
                viewHolder.hot_service_item_img_love.setImageResource(R.drawable.btn_love_liang);
            } else {
                viewHolder.hot_service_item_img_love.setImageResource(R.drawable.btn_love);
            }
            // The rating bar is display only; its star value comes from the poster's user level.
            viewHolder.hot_service_item_ratingBar.setmClickable(false);
            if (hotServiceBean.getUser_info().getUser_level() != null) {
                viewHolder.hot_service_item_ratingBar.setStar(hotServiceBean.getUser_info().getUser_level().getLevel_value());
            }
            // Counts are turned into text by appending an empty string.
            viewHolder.hot_service_item_tv_love_number.setText(hotServiceBean.getDigg_count() + "");
            viewHolder.hot_service_item_tv_comment_number.setText(hotServiceBean.getService().getAppraise_count() + "");
            viewHolder.hot_service_item_tv_username.setText(hotServiceBean.getUser_info().getUname());


            //赞监听
            viewHolder.hot_service_item_ll_love.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays up until mHandler receives the worker thread's result.
                    smallDialog.show();
                    changeDiggState(position, hotServiceBean);
                }
            });

            //评论
            viewHolder.hot_service_item_img_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            //分享
            final View finalConvertView = convertView;
            // The captured row view is the anchor that showBottom uses for the popup.
            viewHolder.hot_service_item_img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyShareModel myShareModel = new MyShareModel();
                    myShareModel.setContent(hotServiceBean.getContent());
                    myShareModel.setTitle(hotServiceBean.getUser_info().getUname());
                    hotServiceBean.getUser_info().getAvatar().getAvatar_middle();
                    myShareModel.setUrl(hotServiceBean.getFeed_id());
                    if (hotServiceBean.getAttach_info()!=null && hotServiceBean.getAttach_info().size() > 0){
                        myShareModel.setIcon(hotServiceBean.getAttach_info().get(0).getAttach_small());
                    }
                    // Only the exact string "0" means not favorited; any other value, including
                    // null, is passed on as favorited.
                    if ("0".equals(hotServiceBean.getIs_favorite())) {
                        myShareModel.setIs_favorite(false);
                    } else {
                        myShareModel.setIs_favorite(true);
                    }
                    //将分享数据模型转换为传递的模型
                    popup.setModel(myShareModel, false, hotServiceBean, position);
                    popup.change();
                    popup.showBottom(finalConvertView);
                    popup.showQRcode(true);
                      popup.showShareService();
                    popup.setIsDelete();

                }
            });


            // Reads the same element as hotServiceBean; a null service throws here and ends the
            // binding via the catch.
            List<HomeFragmentServiceBean.ServiceBean.LabelBean> labelBeanList = listData.get(position).getService().getLabel();

            int labels_width = 0;
            // Space for labels is the window width minus 115 dp.
            int ll_labels = UnitSociax.getWindowWidth(mContext) - DensityUtil.dip2px(mContext, 115);

            // Old label views from a recycled row are removed before new ones are added.
            viewHolder.hot_service_item_ll_tags.removeAllViews();
            if (null != labelBeanList) {
                int size =  labelBeanList.size();
                for (int j = 0; j < size; j++) {
                    View vItemLabel = View.inflate(mContext,
                            R.layout.home_service_label, null);
                    TextView tvItemLabel = (TextView) vItemLabel
                            .findViewById(R.id.weiba_service_tv_label);
                    HomeFragmentServiceBean.ServiceBean.LabelBean labelBean = labelBeanList.get(j);
                    // Labels with a null title are neither shown nor counted toward the width.
                    if (null != labelBean.getTitle()) {
                        tvItemLabel.setText(labelBean.getTitle());
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvItemLabel
                                .getLayoutParams();
                        params.setMargins(DensityUtil.dip2px(mContext, 5), 0, 0,
                                0);
                        // Each label adds its text width (measured at size 10, converted with
                        // dip2px) plus 13 dp to a running total that grows even for labels that
                        // are not added. So with 500 px free and labels costing 200, 350 and 100,
                        // only the first shows: the totals 550 and 650 both exceed the limit.
                        labels_width += DensityUtil.dip2px(mContext,
                                (int) StringUtil.getStringWidth(mContext,
                                        labelBean.getTitle(), 10)) + DensityUtil.dip2px(mContext, 13);
                        //显示标签
                        if (labels_width <= ll_labels) {
                            viewHolder.hot_service_item_ll_tags.addView(vItemLabel);
                        }

                    }
                }

                // Shown whenever the label list exists, even if no label fit; a null list makes
                // the strip INVISIBLE, which still keeps its space.
                viewHolder.hot_service_item_ll_tags.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hot_service_item_ll_tags.setVisibility(View.INVISIBLE);
            }

            //加载更多按钮
            viewHolder.fragment_homepage_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The saved city id and name are passed to AggregateActivity together with the
                    // service type.
                    String cityCode = SharedPreferencesUitl.getStringData("cityIDKey");
                    String cityName = SharedPreferencesUitl.getStringData("cityNameKey");
                    AggregateActivity.callActivity(mContext, AggregateActivity.TYPE_SERVICE, null, null, cityCode, cityName);
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "服务器返回错误数据", e);
        }

        return convertView;
    }

    //点赞
    protected void changeDiggState(final int position, final HomeFragmentServiceBean hotServiceBean) {
        // A new thread per click keeps the network call off the UI thread; it touches only the
        // bean and then reports through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Quareto app = (Quareto) mContext.getApplicationContext();
                try {
                    // digg_count and feed_id must be integer strings; a parse failure falls to the
                    // catch and posts -1. A successful like on a count of "5" stores "6".
                    int count = Integer.parseInt(hotServiceBean.getDigg_count());
                    // Updates, the current state and the feed id all use the bean captured when
                    // the row was bound.
                    HomeFragmentServiceBean myhotServiceBean = hotServiceBean;
                    int feed_id = Integer.parseInt(hotServiceBean.getFeed_id());
                    // The current is_digg picks the call: 1 means unlike through delDigg, any
                    // other value means like through addDig. Only a return of 1 updates the bean.
                    if (hotServiceBean.getIs_digg() == 1) {
                        if (app.getStatuses().delDigg(feed_id) == 1) {
                            //取消点赞成功
                            myhotServiceBean.setDigg_count((count - 1) + "");
                            myhotServiceBean.setIs_digg(0);
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(-1);
                        }
                    } else {
                        if (app.getStatuses().addDig(feed_id) == 1) {
                            //点赞成功
                            myhotServiceBean.setDigg_count((count + 1) + "");
                            myhotServiceBean.setIs_digg(1);
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(-1);
                        }
                    }
                } catch (Exception e) {
                    // Posting -1 on any exception makes sure the dialog is dismissed and the user
                    // sees a failure toast.
                    mHandler.sendEmptyMessage(-1);
                    System.err.println(e.toString());
                }
            }

        }).start();
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById; it is stored in the
     * row view's tag.
     */
    static class ViewHolder {
        private ImageView hot_service_item_img_main, hot_service_item_img_user, hot_service_item_img_love, hot_service_item_img_comment, hot_service_item_img_share, hot_service_item_img_user_type;
        private TextView hot_service_item_tv_title, hot_service_item_tv_love_number, hot_service_item_tv_comment_number, hot_service_item_tv_username, hot_service_item_tv_service_price;
        private MyRatingBar hot_service_item_ratingBar;
        private LinearLayout hot_service_item_ll_tags, hot_service_item_ll_love, fragment_homepage_more;

        /**
         * Each field is looked up once by id in the inflated home_custom_hot_service_item layout.
         */
        public ViewHolder(View view) {
            fragment_homepage_more = (LinearLayout) view.findViewById(R.id.fragment_homepage_more);
            hot_service_item_img_main = (ImageView) view.findViewById(R.id.hot_service_item_img_main);
            hot_service_item_img_user = (ImageView) view.findViewById(R.id.hot_service_item_img_user);
            hot_service_item_img_love = (ImageView) view.findViewById(R.id.hot_service_item_img_love);
            hot_service_item_img_comment = (ImageView) view.findViewById(R.id.hot_service_item_img_comment);
            hot_service_item_img_share = (ImageView) view.findViewById(R.id.hot_service_item_img_share);
            hot_service_item_img_user_type = (ImageView) view.findViewById(R.id.hot_service_item_img_user_type);
            hot_service_item_tv_title = (TextView) view.findViewById(R.id.hot_service_item_tv_title);
            hot_service_item_tv_love_number = (TextView) view.findViewById(R.id.hot_service_item_tv_love_number);
            hot_service_item_tv_comment_number = (TextView) view.findViewById(R.id.hot_service_item_tv_comment_number);
            hot_service_item_tv_username = (TextView) view.findViewById(R.id.hot_service_item_tv_username);
            hot_service_item_tv_service_price = (TextView) view.findViewById(R.id.hot_service_item_tv_service_price);
            hot_service_item_ll_tags = (LinearLayout) view.findViewById(R.id.hot_service_item_ll_tags);
            hot_service_item_ll_love = (LinearLayout) view.findViewById(R.id.hot_service_item_ll_love);
            hot_service_item_ratingBar = (MyRatingBar) view.findViewById(R.id.hot_service_item_ratingBar);
        }
    }
}
