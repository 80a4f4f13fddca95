/*
 * Binds a list of service posts to ListView rows. Each row shows a cover image, avatar, title,
 * price, author name with a width-based left padding, like state, follow button, address, the
 * labels that fit the free width, counts and a share popup. Clicks open the detail, user or map
 * screens. Like and follow requests finish through one main-looper Handler, which closes the
 * shared wait dialog, shows a toast and, on success, refreshes the rows and posts an EventBus
 * event. Changes are written straight into the item beans, and rows are re-bound from those beans.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ServiceListSearchResultAdapter extends BaseAdapter {
    private final static String TAG = ServiceListSearchResultAdapter.class.getSimpleName();
    /**
     * Starts as an empty list so getCount returns 0 before setListData is called. setListData
     * replaces the reference rather than copying it, so the caller's list object is the one the
     * rows read.
     */
    private ArrayList<HomeFragmentServiceBean> listData = new ArrayList<>();
    private Context mContext;
    private Handler mHandler;
    /**
     * One dialog is shared by every row. A like click shows it, and any message handled by
     * mHandler dismisses it.
     */
    private SmallDialog smallDialog;
    /**
     * One share popup is configured once here and reused by every row's share click, each time
     * with that row's model.
     */
    private PopupWindowShare popup;
    /**
     * Cached empty-state view. It is separate from the convertView parameters that getView and
     * getCommonView receive.
     */
    private View convertView;

    /**
     * The handler is created before anything can send to it. The popup is configured once here, so
     * each share click only has to set its model and show it.
     */
    public ServiceListSearchResultAdapter(Context context) {
        mContext = context;
        setmHandler();
        smallDialog = new SmallDialog(context, "请稍候");
        popup = new PopupWindowShare(context);
        popup.showMore();
        popup.setViewGone();
        popup.setCollectVisible();
    }

    /**
     * The list must not be null, because getCount calls size() on it. notifyDataSetChanged makes
     * the ListView rebuild its rows from the new list.
     */
    public void setListData(ArrayList<HomeFragmentServiceBean> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    private void setmHandler() {
        // The handler is bound to the context's main looper. Messages from the like worker thread
        // and from the follow callbacks are therefore handled on the UI thread, where toasts and
        // adapter refreshes belong. Code 1 means success and -1 means failure. Any other code only
        // dismisses the dialog.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The dismiss comes before the switch, so the dialog closes on both success and
                // failure.
                smallDialog.dismiss();
                switch (msg.what) {
                    case 1:
                        ToastUtils.showToast("操作成功");
                        // The rows are re-bound so the bean fields changed by the request show up,
                        // such as is_digg, digg_count or following.
                        notifyDataSetChanged();
                        // Other EventBus subscribers are told that the list changed, so they can
                        // refresh.
                        EventBus.getDefault().post(new EventBusInsDelList());
                        break;
                    case (-1):
                        ToastUtils.showToast("操作失败");
                        break;
                }
            }
        };
    }

    @Override
    public int getCount() {
        return listData.size() == 0 ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    /**
     * Builds or reuses one data row. A new view is inflated from service_list_item, and its
     * ViewHolder is stored as the tag so later reuse skips the lookups. Most binding steps set
     * both outcomes (visible or gone, a text or an empty string, a listener or null), so a
     * recycled row does not show the previous item's values.
     */
    private View getCommonView(final int position, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean is read once and captured by the click listeners below, so those handlers act
        // on this item even after the view is recycled.
        HomeFragmentServiceBean ServiceBean1 = listData.get(position);
        List<HomeFragmentServiceBean.AttachInfoBean> attachInfoBeanList = ServiceBean1.getAttach_info();
        // The first row gets 5dp of top padding and every other row gets 10dp. The bottom is 12dp
        // in both cases.
        if (position == 0) {
            viewHolder.fragment_service_rl.setPadding(0, DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(12));
        } else {
            viewHolder.fragment_service_rl.setPadding(0, DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(12));
        }
        // This listener reads listData.get(position) when clicked, not the captured bean, so it
        // opens whatever item is at that position at click time. A feed id that is not numeric is
        // only logged, and no screen opens.
        viewHolder.fragment_service_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ActivityServiceDetail.callActivity(mContext, Integer.parseInt(listData.get(position).getFeed_id()), false,
                            null, -1);
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                }
            }
        });
        //  带图片封面
        if ((ServiceBean1.getAttach_info() != null) && (ServiceBean1.getAttach_info().size() > 0)) {

            if (attachInfoBeanList != null) {
                try {
                    // The cover is loaded only when attach_info is non-empty, but its URL comes
                    // from service.title_pic. A null service or title_pic throws, and the
                    // exception is caught and logged so the rest of the row still binds.
                    GlideUtils.createGlideImpl(ServiceBean1.getService().getTitle_pic().getAttach_origin(), mContext).into(viewHolder.fragment_service_item_img_main);
                } catch (Exception e) {
                    Logger.e(TAG, "加载图片失败", e);
                }
            }
        } else {
            // The drawable is cleared so a recycled row does not keep another item's cover.
            viewHolder.fragment_service_item_img_main.setImageDrawable(null);
        }
        try {
            // The avatar uses default_user as a placeholder and a circle-with-border transform. A
            // null user_info or avatar throws here, and the exception is logged before binding
            // continues.
            GlideUtils.createGlideImpl(ServiceBean1.getUser_info().getAvatar().getAvatar_middle(), mContext).placeholder(R.drawable.default_user).transform(new GlideCircleWithBorder
                    (mContext)).crossFade().into(new MyImageViewTarget(viewHolder.fragment_service_item_img_user));
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        try {
            // A single try covers all the remaining binding. An exception in any step, such as a
            // null user_info or a non-numeric uid, is logged at the end and the steps after it are
            // skipped for this row.
            viewHolder.fragment_service_item_img_user.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(mContext, ActivityUserInfo_2.class);
                    // The string uid is converted to an Integer extra named "uid". A non-numeric
                    // uid throws only when the avatar is clicked.
                    i.putExtra("uid", Integer.valueOf(ServiceBean1.getUser_info().getUid()));
                    mContext.startActivity(i);
                }
            });
            // The content is parsed as HTML and turned into plain text, so tags are dropped and
            // entities are decoded.
            viewHolder.fragment_service_item_tv_title.setText(android.text.Html.fromHtml(ServiceBean1.getContent()).toString());
            if (ServiceBean1.getService() != null) {
                // The price is shown with a leading yuan sign, and its formatting is left to
                // StringUtil.getMsyPrice.
                viewHolder.fragment_service_price.setText("￥" + StringUtil.getMsyPrice(ServiceBean1.getService().getMoney()));
            } else {
                viewHolder.fragment_service_price.setText("");
            }
            if (StringUtil.isNotEmpty(ServiceBean1.getUser_info().getUname())) {
                // 用户名比参考文字窄时按宽度差调整左边距
                viewHolder.fragment_service_item_tv_username.setText(ServiceBean1.getUser_info().getUname());
                // The name and the fixed reference string are both measured with the same view's
                // paint, so the two widths compare in pixels at the view's text size. Setting the
                // reference text in between does not change the paint.
                int nameWidth = (int) viewHolder.fragment_service_item_tv_username.getPaint().measureText(ServiceBean1.getUser_info().getUname());
                viewHolder.fragment_service_item_tv_username.setText("美丽的小草");
                int referenceWidth = (int) viewHolder.fragment_service_item_tv_username.getPaint().measureText("美丽的小草");
                if (nameWidth < referenceWidth) {
                    // A narrow name is shifted right by half its shortfall from a 46dp offset. For
                    // example, at density 3, with a 60px name and a 150px reference, the padding
                    // is 138 - 30 = 108px. Names as wide as or wider than the reference get a
                    // fixed 12dp.
                    int paddingLeft = DisplayUtil.dip2px(46) - nameWidth / 2;
                    viewHolder.fragment_service_item_tv_username.setPadding(paddingLeft, 0, 0, 0);
                } else {
                    viewHolder.fragment_service_item_tv_username.setPadding(DisplayUtil.dip2px(12), 0, 0, 0);
                }
                // The real name is restored, because the text was replaced by the reference string
                // for measuring.
                viewHolder.fragment_service_item_tv_username.setText(ServiceBean1.getUser_info().getUname());
            } else {
                viewHolder.fragment_service_item_tv_username.setText("");
            }

            // 喜欢状态（亮色还是暗色）
            if (ServiceBean1.getIs_digg() == 1) {
                // Only is_digg == 1 shows the lit heart. Every other value shows the plain heart.
                viewHolder.fragment_service_item_img_love.setImageResource(R.drawable.btn_love_liang);
            } else {
                viewHolder.fragment_service_item_img_love.setImageResource(R.drawable.btn_love);
            }
            // The rating bar is display-only and shows the author's level as stars.
            viewHolder.fragment_service_item_ratingBar.setmClickable(false);
            // 用户等级星级
            if (ServiceBean1.getUser_info().getUser_level() != null) {
                // The star count is set only when user_level is present.
                viewHolder.fragment_service_item_ratingBar.setStar(ServiceBean1.getUser_info().getUser_level().getLevel_value());
            }

            // 关注状态
            if (Integer.parseInt(ServiceBean1.getUser_info().getUid()) != Quareto.getMy().getUid() && ServiceBean1.getUser_info().
                    getFollow_state().getFollowing() == 0) {
                // The button is shown only when the author is not the signed-in user and following
                // is 0. Own posts and already-followed authors hide it. A non-numeric uid or a
                // null follow_state throws into the outer catch.
                viewHolder.fragment_service_btn_atten.setVisibility(View.VISIBLE);
                viewHolder.fragment_service_btn_atten.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener is attached before changeUserInfoFollow runs, so the result
                        // callbacks reach it. The wait dialog is not shown for this action, but
                        // the handler still dismisses it.
                        FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(mContext);
                        fc.setListenerSociax(new ListenerSociax() {

                            @Override
                            public void onTaskSuccess() {
                                // The bean is marked as followed, so the handler's
                                // notifyDataSetChanged re-binds the row with the button hidden.
                                // The ServiceEventBean with isFresh 1 is posted before the handler
                                // message is sent.
                                ServiceBean1.getUser_info().getFollow_state().setFollowing(1);
                                ServiceEventBean serviceEventBean = new ServiceEventBean();
                                serviceEventBean.setIsFresh(1);
                                EventBus.getDefault().post(serviceEventBean);
                                mHandler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onTaskError() {
                                // Error and cancel both report failure through the same -1 code.
                                mHandler.sendEmptyMessage(-1);
                            }

                            @Override
                            public void onTaskCancle() {
                                mHandler.sendEmptyMessage(-1);
                            }
                        });
                        fc.changeUserInfoFollow(Integer.parseInt(ServiceBean1.getUser_info().getUid()), false);
                    }
                });
            } else {
                viewHolder.fragment_service_btn_atten.setVisibility(View.GONE);
            }

            // 地址
            if (ServiceBean1.getAddress() != null) {
                // The address view is shown whenever the address is non-null, even when it is an
                // empty string.
                viewHolder.fragment_service_item_stub_address.setVisibility(View.VISIBLE);
                viewHolder.fragment_service_item_stub_address.setText(ServiceBean1.getAddress());
                // 检测latitude地址是否有值，有则加跳转地图
                if (StringUtil.isNotEmpty(ServiceBean1.getLatitude()) && !ServiceBean1.getLatitude().equals("0.0") && StringUtil
                        .isNotEmpty(ServiceBean1.getLongitude()) && !ServiceBean1.getLongitude().equals("0.0")) {
                    // 跳转至地图
                    viewHolder.fragment_service_item_stub_address.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent i = new Intent(mContext, MapActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("latitude", ServiceBean1.getLatitude());
                            bundle.putString("longitude", ServiceBean1.getLongitude());
                            i.putExtras(bundle);
                            mContext.startActivity(i);
                        }
                    });
                } else {
                    // The old listener is cleared so a recycled row does not keep a previous
                    // item's map link.
                    viewHolder.fragment_service_item_stub_address.setOnClickListener(null);
                }
            } else {
                viewHolder.fragment_service_item_stub_address.setVisibility(View.GONE);
            }

            // 标签
            View vItemLabel;
            TextView tvItemLabel;
            int labels_width = 0;
            // The labels are taken as null when the post has no service, and that path hides the
            // tag row.
            List<HomeFragmentServiceBean.ServiceBean.LabelBean> labelBeanList = ServiceBean1.getService() != null ? ServiceBean1.getService().getLabel() : null;
            // The width available for labels is the window width minus 115dp.
            int ll_labels = UnitSociax.getWindowWidth(mContext) - DensityUtil.dip2px(mContext, 115);
            // The container is cleared first so recycled rows do not keep adding labels on top of
            // the old ones.
            viewHolder.fragment_service_item_ll_tags.removeAllViews();
            if (labelBeanList != null) {
                int size = labelBeanList.size();
                for (int j = 0; j < size; j++) {
                    vItemLabel = View.inflate(mContext, R.layout.home_service_label, null);
                    tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                    HomeFragmentServiceBean.ServiceBean.LabelBean labelBean = labelBeanList.get(j);
                    if (labelBean.getTitle() != null) {
                        tvItemLabel.setText(labelBean.getTitle());
                        // The first label has no left margin and every later label has 5dp, so the
                        // labels sit flush at the start.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
                        if (j == 0) {
                            params.setMargins(DensityUtil.dip2px(mContext, 0), 0, 0, 0);
                        } else {
                            params.setMargins(DensityUtil.dip2px(mContext, 5), 0, 0, 0);
                        }
                        // Each label's width is estimated as its string width at size 10,
                        // converted from dp, plus 13dp, and the total keeps running. A label is
                        // added only while the total stays within the free width. Because the
                        // total only grows, no label is added after the first one that overflows.
                        // For example, with a free width of 300 and labels costing 120, 120 and
                        // 90, the totals are 120, 240 and 330, so only the first two are added.
                        // Labels with a null title add nothing.
                        labels_width = labels_width + DensityUtil.dip2px(mContext, (int) StringUtil.getStringWidth(
                                mContext, labelBean.getTitle(), 10)) + DensityUtil.dip2px(mContext, 13);
                        if (labels_width <= ll_labels) {
                            viewHolder.fragment_service_item_ll_tags.addView(vItemLabel);
                        }
                    }
                }
                // The container is made visible even when the list is empty or no label fit.
                viewHolder.fragment_service_item_ll_tags.setVisibility(View.VISIBLE);
            } else {
                viewHolder.fragment_service_item_ll_tags.setVisibility(View.GONE);
            }
            // 喜欢图片事件
            viewHolder.fragment_service_item_ll_love.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is shown before the background request starts, and the handler
                    // dismisses it when the result arrives.
                    smallDialog.show();
                    // The captured bean is passed in, and the worker thread writes the new like
                    // state and count back into it.
                    changeDiggState(position, ServiceBean1);
                }
            });
            // 喜欢数
            viewHolder.fragment_service_item_tv_love_number.setText(ServiceBean1.getDigg_count() + "");
            // 评论数
            if (ServiceBean1.getService() != null) {
                viewHolder.fragment_service_item_tv_comment_number.setText(ServiceBean1.getService().getAppraise_count() + "");
            } else {
                viewHolder.fragment_service_item_tv_comment_number.setText("0");
            }
            // 分享图片事件
            View finalConvertView = convertView;
            viewHolder.fragment_service_item_img_share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The share model takes the content, the author name as title, the feed id as
                    // url and, when present, the first attachment's small image as the icon.
                    MyShareModel myShareModel = new MyShareModel();
                    myShareModel.setContent(ServiceBean1.getContent());
                    myShareModel.setTitle(ServiceBean1.getUser_info().getUname());
                    myShareModel.setUrl(ServiceBean1.getFeed_id());
                    if (ServiceBean1.getAttach_info() != null && ServiceBean1.getAttach_info().size() > 0) {
                        myShareModel.setIcon(ServiceBean1.getAttach_info().get(0).getAttach_small());
                    }
                    // Only the exact string "0" counts as not favorited. Null or any other value
                    // is treated as favorited.
                    if ("0".equals(ServiceBean1.getIs_favorite())) {
                        myShareModel.setIs_favorite(false);
                    } else {
                        myShareModel.setIs_favorite(true);
                    }
                    // The popup receives the model, the bean and the position, and is then shown
                    // at the bottom anchored to this row before its share options are set.
                    popup.setModel(myShareModel, false, ServiceBean1, position);
                    popup.change();
                    popup.showBottom(finalConvertView);
                    popup.showQRcode(true);
                    popup.showShareService();
                    popup.setIsDelete();
                }
            });
            // 收藏数
            viewHolder.fragment_service_item_tv_collection.setText(StringUtil.isEmpty(ServiceBean1.getFavorite_count()) ? "0" :
                    ServiceBean1.getFavorite_count() + "人已收藏");
        } catch (Exception e) {
            // Catching here keeps one malformed item from breaking the whole list.
            Logger.e(TAG, "服务器返回错误数据", e);
        }
        return convertView;
    }

    /**
     * Inflates default_share_bg once and caches it in the field, so every call returns the same
     * view instance.
     */
    private View getEmptyView() {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.default_share_bg, null);
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set after the view is
                    // created. A null listener ignores the click.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
        return convertView;
    }

    private OnClickListener listener;

    public void setOnEmptyClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches on the view type. Type 1 gives the cached empty view, type 2 binds a data
        // row, and any other type returns the convertView that was passed in unchanged.
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                convertView = getEmptyView();
                break;
            case 2:
                convertView = getCommonView(position, convertView);
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (listData.size() == 0) {
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType always returns 2; a count of 3 keeps that value below the count as
        // ListView requires.
        return 3;
    }

    /**
     * Runs the like or unlike request off the main thread. The current state and count are read
     * from the passed bean, and the result is written back to that same bean. Only a server
     * reply of 1 counts as success and moves the count by exactly one. A non-numeric count or feed
     * id, or any exception from the request, is reported as failure.
     */
    protected void changeDiggState(final int position, final HomeFragmentServiceBean serviceBean) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Quareto app = (Quareto) mContext.getApplicationContext();
                try {
                    // Both values are parsed before either request is made, so a bad count or feed
                    // id sends -1 without contacting the server.
                    int diggCount = Integer.parseInt(serviceBean.getDigg_count());
                    // This is an alias of the same object, so the writes below change the bean
                    // that the row displays.
                    HomeFragmentServiceBean myhotServiceBean = serviceBean;
                    int feed_id = Integer.parseInt(serviceBean.getFeed_id());
                    // The current is_digg value chooses the request. A value of 1 removes the like
                    // and any other value adds one. For example, with count "7" and is_digg 1, a
                    // reply of 1 from delDigg stores "6" and sets is_digg to 0.
                    if (serviceBean.getIs_digg() == 1) {
                        if (app.getStatuses().delDigg(feed_id) == 1) {
                            myhotServiceBean.setDigg_count("" + (diggCount - 1));
                            myhotServiceBean.setIs_digg(0);
                            // The bean is updated before the message is sent, so the refresh on
                            // the main thread binds the new values.
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(-1);
                        }
                    } else {
                        if (app.getStatuses().addDig(feed_id) == 1) {
                            myhotServiceBean.setDigg_count("" + (diggCount + 1));
                            myhotServiceBean.setIs_digg(1);
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(-1);
                        }
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(-1);
                    // The error is printed to standard error after the failure message has been
                    // queued.
                    System.err.println(e.toString());
                }
            }
        }).start();
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated. Binding then goes
     * through these fields instead of calling findViewById again on each reuse.
     */
    static class ViewHolder {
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
        private TextView fragment_service_item_tv_love_number;
        private LinearLayout fragment_service_item_ll_comment;
        private TextView fragment_service_item_tv_comment_number;
        private ImageView fragment_service_item_img_share;
        private TextView fragment_service_item_tv_collection;
        private LinearLayout fragment_service_rl;
        private LinearLayout fragment_service_ll_atten;

        public ViewHolder(View view) {
            // Each lookup is cast to the type that the binding code uses. If the layout had a
            // different view class for an id, the cast would throw while this holder is being
            // built.
            fragment_service_item_img_main = (ImageView) view
                    .findViewById(R.id.fragment_service_item_img_main);
            fragment_service_price = (TextView) view.findViewById(R.id.fragment_service_price);
            fragment_service_item_tv_title = (TextView) view
                    .findViewById(R.id.fragment_service_item_tv_title);
            fragment_service_item_img_user = (ImageView) view
                    .findViewById(R.id.fragment_service_item_img_user);
            fragment_service_item_img_user_type = (ImageView) view
                    .findViewById(R.id.fragment_service_item_img_user_type);
            fragment_service_item_tv_username = (TextView) view
                    .findViewById(R.id.fragment_service_item_tv_username);
            fragment_service_item_ratingBar = (MyRatingBar) view
                    .findViewById(R.id.fragment_service_item_ratingBar);
            fragment_service_btn_atten = (Button) view.findViewById(R.id.fragment_service_btn_atten);
            fragment_service_item_stub_address = (TextView) view
                    .findViewById(R.id.fragment_service_item_stub_address);
            fragment_service_item_ll_tags = (LinearLayout) view
                    .findViewById(R.id.fragment_service_item_ll_tags);
            fragment_service_item_ll_love = (LinearLayout) view
                    .findViewById(R.id.fragment_service_item_ll_love);
            fragment_service_item_img_love = (ImageView) view
                    .findViewById(R.id.fragment_service_item_img_love);
            fragment_service_item_tv_love_number = (TextView) view
                    .findViewById(R.id.fragment_service_item_tv_love_number);
            fragment_service_item_ll_comment = (LinearLayout) view
                    .findViewById(R.id.fragment_service_item_ll_comment);
            fragment_service_item_tv_comment_number = (TextView) view
                    .findViewById(R.id.fragment_service_item_tv_comment_number);
            fragment_service_item_img_share = (ImageView) view
                    .findViewById(R.id.fragment_service_item_img_share);
            fragment_service_item_tv_collection = (TextView) view
                    .findViewById(R.id.fragment_service_item_tv_collection);
            // The row root is cast to LinearLayout. Binding sets its per-position padding and its
            // detail-click listener.
            fragment_service_rl = (LinearLayout) view
                    .findViewById(R.id.fragment_service_rl);
        }
    }
}
