/*
 * Binds an array of orders to list rows, either for the buyer or for the seller depending on the
 * type string given at construction. getView reuses row views through a ViewHolder kept in the
 * row's tag. It fills in the avatar, text fields and date lines, then calls showDiffStatus, which
 * picks the two bottom buttons through setBtn. setBtn stores an action code on each visible button
 * as a view tag. A click reads that code and passes it, with the row's order, to
 * OrderManageAction. When that action reports SUCCESS, the listener set through
 * setOnRefreshOrderAdapter is asked to reload the list.
 */
package com.nordato.pointslife.android.server.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.iserver.OnRefreshOrderListener;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleTransform;
import com.nordato.pointslife.entity.MyOrderEntity;
import com.nordato.pointslife.order.OrderManageAction;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.util.StringUtil;
import com.yixia.camera.util.Log;

/**
 * Desc: 订单管理adapter
 *
 */
public class ServerOrderAdapter extends BaseAdapter {
    private final static String TAG = ServerOrderAdapter.class.getSimpleName();
    /**
     * Null until setOrderEntities is called, and getCount reports 0 rows while it is null. The
     * adapter keeps the caller's array reference, so index i of this array is row i.
     */
    private MyOrderEntity[] orderEntities;
    private Context mContext;
    /**
     * Compared with "buyer" using type.equals, so it must not be null. "buyer" selects the buyer
     * button set and opens the seller's profile from the avatar. Any other value takes the seller
     * branches.
     */
    private String type;

    private PopUpWindowAlertDialog.Builder builder;

    public ServerOrderAdapter(Context mContext, String type) {
        this.mContext = mContext;
        this.type = type;
        this.builder = new PopUpWindowAlertDialog.Builder(mContext);
    }


    public MyOrderEntity[] getOrderEntities() {
        return orderEntities;
    }

    /**
     * Only replaces the reference. The list is not redrawn until the caller notifies the adapter
     * that its data changed.
     */
    public void setOrderEntities(MyOrderEntity[] orderEntities) {
        this.orderEntities = orderEntities;
    }

    @Override
    public int getCount() {
        return orderEntities == null ? 0 : orderEntities.length;
    }

    /**
     * Returns the position itself, boxed, not the order. Callers needing the order must index
     * getOrderEntities() with it.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Maps the three refund statuses to their labels. Every other status leaves the hint null.
     */
    private String getHint(int status) {
        String hint = null;
        switch (status) {
            case -2:
                hint = "退款中";
                break;
            case -3:
                hint = "已退款";
                break;
            case -4:
                hint = "卖家拒绝退款";
                break;
        }
        return hint;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            // Inflated with a null parent, so the ViewHolder is built only once per new row view.
            // Recycled views reuse the holder stored in their tag.
            v = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_manage, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Any exception while binding is logged, and the row view is still returned with both
        // buttons and the bottom bar hidden. Other fields bound before the failure keep their new
        // values, and later ones keep the recycled row's values.
        try {
            // A position past the end of the array throws here, and the outer catch turns that row
            // into one with its buttons hidden.
            final MyOrderEntity orderEntity = orderEntities[position];
            // Avatar loading has its own try, so a failure there is only logged and the rest of
            // the row is still bound.
            try {
                GlideUtils.createGlideImpl(orderEntity.getAvatar_small(), mContext)
                        .transform(new GlideCircleTransform(mContext))
                        .into(holder.server_photo);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }

            holder.server_name.setText(orderEntity.getUname());
            holder.server_title.setText(orderEntity.getTitle());
            // The listener is replaced on every bind, so a recycled row captures this row's order
            // and not the one it last showed. A buyer opens the seller's profile and a seller
            // opens the buyer's, passed as an Integer "uid" extra.
            holder.server_photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityUserInfo_2.class);
                    if (type.equals("buyer")) {
                        intent.putExtra("uid", Integer.valueOf(orderEntity.getSeller_uid()));
                    } else {
                        intent.putExtra("uid", Integer.valueOf(orderEntity.getBuyer_uid()));
                    }
                    mContext.startActivity(intent);
                }
            });
            holder.tvHint.setText(orderEntity.getStatus_name());
            holder.server_num.setText("数量：" + orderEntity.getCount());

            holder.server_date.setText("下单：" + StringUtil.getTime(orderEntity.getCtime(), true));
            // The total is divided by 100 before formatting, so a total of "1250" becomes 12.5
            // ahead of the currency sign. A value that parseDouble rejects throws, and the outer
            // catch then hides this row's buttons.
            holder.server_price.setText("￥" + StringUtil.subZeroAndDot(Double.parseDouble(orderEntity.getTotal()) / 100 + ""));
            // Mode 1 shows two date lines (check-in and check-out), mode 2 shows only the start
            // line, and mode 3 or any other value hides both. Every branch sets both visibilities,
            // so a recycled row never keeps the previous order's date lines.
            int mode_type = orderEntity.getMode_type();
            if (mode_type == 1) {
                holder.server_start.setVisibility(View.VISIBLE);
                holder.server_end.setVisibility(View.VISIBLE);
                holder.server_start.setText("入住：" + StringUtil.getTime(orderEntity.getStart_time(), false));
                holder.server_end.setText("离店：" + StringUtil.getTime(orderEntity.getEnd_time(), false));
            } else if (mode_type == 2) {
                holder.server_start.setVisibility(View.VISIBLE);
                holder.server_start.setText("飞行：" + StringUtil.getTime(orderEntity.getStart_time(), false));
                holder.server_end.setVisibility(View.GONE);
            } else if (mode_type == 3) {
                holder.server_start.setVisibility(View.GONE);
                holder.server_end.setVisibility(View.GONE);
            } else {
                holder.server_start.setVisibility(View.GONE);
                holder.server_end.setVisibility(View.GONE);
            }

            // Sets each button's label, visibility and action tag for this order's status. The
            // click listeners below read only that tag, so the action a button performs is fixed
            // by this call.
            showDiffStatus(holder, orderEntity);


            // 点击底部左边按钮
            holder.btn_server_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer action code that setBtn stored for this row's status.
                    // It is read at click time rather than captured now.
                    int action = (int) v.getTag(R.id.tag_order_action);
                    actionClick(action, orderEntity);
                }
            });
            //点击底部右边按钮
            holder.btn_server_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int action = (int) v.getTag(R.id.tag_order_action);
                    actionClick(action, orderEntity);
                }
            });
        } catch (Exception e) {
            Log.i("ServerOrderSdapter", "error  " + e);
            // Hides both buttons and the bottom bar, so a row that failed to bind offers no order
            // action.
            setBtn(holder, false, "", 0,
                    false, "", 0);
        }
        return v;
    }

    /**
     * A new OrderManageAction is built for each click. It receives the context, the action code
     * read from the button tag, the order and a callback that reports a state.
     */
    private void actionClick(int action, final MyOrderEntity orderEntity) {
        OrderManageAction orderManageAction = new OrderManageAction(mContext);
        orderManageAction.action(mContext, action, orderEntity, new OrderManageAction.OrderManageActionCallBack() {
            @Override
            public void callBack(int state) {
                // Only SUCCESS reloads the list, and only if a refresh listener has been set.
                // Other states are ignored.
                switch (state) {
                    case OrderManageAction.OrderManageActionCallBack.SUCCESS://刷新当前页面
                        if (onRefreshOrderAdapter != null) {
                            onRefreshOrderAdapter.onRefresh();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 根据订单状态控制底部按钮的显示
     */
    public void showDiffStatus(ViewHolder holder, MyOrderEntity orderEntity) {
        // Status arrives as a string. A value that is not an integer throws NumberFormatException,
        // which getView's outer catch handles by hiding the buttons.
        int status = Integer.parseInt(orderEntity.getStatus());
        // Buyer and seller see different button pairs for the same status. The action codes passed
        // to setBtn go to OrderManageAction through the button tag. 0 goes with a hidden button.
        if (type.equals("buyer")) {
            switch (status) {
                case 1:
                    setBtn(holder, true, "取消服务", OrderManageAction.ACTION_BUY_CANCEL,
                            true, "立即付款", OrderManageAction.ACTION_BUY_PAY);
                    break;
                case 2:
                    setBtn(holder, true, "申请退款", OrderManageAction.ACTION_BUY_APPLY_BACK,
                            true, "服务完成", OrderManageAction.ACTION_BUY_SURE);
                    break;
                case -2://退款中
                    setBtn(holder, false, "", 0,
                            true, "服务完成", OrderManageAction.ACTION_BUY_SURE);
                    break;
                case -3://已退款
                    setBtn(holder, false, "", 0,
                            false, "", 0);
                    break;
                case -4://卖家拒绝退款
                    setBtn(holder, true, "申请退款", OrderManageAction.ACTION_BUY_APPLY_BACK,
                            true, "服务完成", OrderManageAction.ACTION_BUY_SURE);
                    break;
                case -1:
                case 4:
                    setBtn(holder, false, "", 0,
                            true, "再次服务", OrderManageAction.ACTION_BUY_TWO_SERVICE);
                    break;
                case 3://待评价或者已评价
                    // An is_comment value other than 1 or 0 makes no setBtn call. The buttons then
                    // keep whatever state the row view already had.
                    if (1 == orderEntity.getIs_comment()) {//已评价
                        setBtn(holder, true, "查看评价", OrderManageAction.ACTION_BUY_LOOK_COMMENT,
                                true, "再次服务", OrderManageAction.ACTION_BUY_TWO_SERVICE);
                    } else if (0 == orderEntity.getIs_comment()) {//待评价
                        setBtn(holder, true, "评价", OrderManageAction.ACTION_BUY_COMMENT,
                                true, "再次服务", OrderManageAction.ACTION_BUY_TWO_SERVICE);
                    }
                    break;
                case 11:
                    setBtn(holder, false, "", 0,
                            true, "取消服务", OrderManageAction.ACTION_BUY_CANCEL);
                    break;
                case 21:

                    // is_appeal is compared as the string "0". Only then is the appeal button
                    // shown, with STATE_APPEA as its action code. Null or any other value leaves
                    // just the completion button.
                    if ("0".equals(orderEntity.getIs_appeal())) {
                        setBtn(holder, true, "申诉", OrderManageAction.STATE_APPEA,
                                true, "服务完成", OrderManageAction.ACTION_BUY_SURE);
                    } else {
                        setBtn(holder, false, "", 0,
                                true, "服务完成", OrderManageAction.ACTION_BUY_SURE);
                    }

                    break;
                default:
                    setBtn(holder, false, "", 0,
                            false, "", 0);
                    break;
            }
        } else {
            // Seller branch, used for every type other than "buyer". Statuses -1, 3, 4 and 21 and
            // any unknown status show no buttons. Statuses 1 and 11 both offer closing the trade
            // with ACTION_SELLER_APPLY_BACK.
            switch (status) {
                case 1:
                    setBtn(holder, true, "关闭交易", OrderManageAction.ACTION_SELLER_APPLY_BACK,
                            true, "修改订单", OrderManageAction.ACTION_SELLER_UPDATE);

                    break;
                case 2:
                    setBtn(holder, false, "", 0,
                            true, "服务完毕", OrderManageAction.ACTION_SELLER_SURE_SERVICE_FINISH);
                    break;
                case -2://退款中
                    setBtn(holder, true, "同意退款", OrderManageAction.ACTION_SELLER_AGREE_BACK,
                            true, "拒绝退款", OrderManageAction.ACTION_SELLER_REFUSE_BACK);
                    break;
                case -3://已退款
                    setBtn(holder, false, "", 0,
                            false, "", 0);
                    break;
                case -4://卖家拒绝退款
                    setBtn(holder, false, "", 0,
                            true, "服务完毕", OrderManageAction.ACTION_SELLER_SURE_SERVICE_FINISH);
                    break;
                case -1:
                case 3:
                case 4:
                    setBtn(holder, false, "", 0,
                            false, "", 0);
                    break;
                case 11:
                    setBtn(holder, true, "关闭交易", OrderManageAction.ACTION_SELLER_APPLY_BACK,
                            true, "确认订单", OrderManageAction.ACTION_SELLER_SURE_SERVICE);
                    break;
                case 21:
                    setBtn(holder, false, "", 0,
                            false, "", 0);

                    break;
                default:
                    setBtn(holder, false, "", 0,
                            false, "", 0);
                    break;
            }
        }

    }


    /**
     * A hidden button gets empty text and a null tag, so a recycled row never carries the previous
     * order's label or action code. The bottom bar is visible when at least one button is. For
     * example, buyer status -2 hides the left button and shows the right one, so the bar stays
     * visible. Buyer status -3 hides both buttons and the bar.
     */
    public void setBtn(ViewHolder holder, boolean isLeftShow, String leftContent, int leftActionTag,
                       boolean isRigthShow, String rigthContent, int rigthActionTag) {
        if (isLeftShow) {
            holder.btn_server_left.setVisibility(View.VISIBLE);
            holder.btn_server_left.setText(leftContent);
            holder.btn_server_left.setTag(R.id.tag_order_action, leftActionTag);
        } else {
            holder.btn_server_left.setVisibility(View.GONE);
            holder.btn_server_left.setText("");
            holder.btn_server_left.setTag(R.id.tag_order_action, null);
        }

        if (isRigthShow) {
            holder.btn_server_right.setVisibility(View.VISIBLE);
            holder.btn_server_right.setText(rigthContent);
            holder.btn_server_right.setTag(R.id.tag_order_action, rigthActionTag);
        } else {
            holder.btn_server_right.setVisibility(View.GONE);
            holder.btn_server_right.setText("");
            holder.btn_server_right.setTag(R.id.tag_order_action, null);
        }

        if (isLeftShow || isRigthShow) {
            holder.rl_btn_bottom.setVisibility(View.VISIBLE);

        } else {
            holder.rl_btn_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新列表数据
     */
    private OnRefreshOrderListener onRefreshOrderAdapter;

    public void setOnRefreshOrderAdapter(OnRefreshOrderListener onRefresh) {
        this.onRefreshOrderAdapter = onRefresh;
    }

    /**
     * Caches each row's child views, looked up once when the row is inflated, so rebinding a
     * recycled row needs no findViewById calls.
     */
    class ViewHolder {
        private ImageView server_photo;
        private TextView server_name;
        private TextView server_title;
        private TextView server_num;
        private TextView server_price;
        private TextView server_date;
        private TextView server_start;
        private TextView server_end;
        private TextView btn_server_left;
        private TextView btn_server_right;
        private TextView tvHint = null;
        private RelativeLayout rl_btn_bottom;

        public ViewHolder(View v) {
            server_photo = (ImageView) v.findViewById(R.id.server_photo);
            server_name = (TextView) v.findViewById(R.id.server_name);
            server_title = (TextView) v.findViewById(R.id.server_title);
            server_num = (TextView) v.findViewById(R.id.server_num);
            server_price = (TextView) v.findViewById(R.id.server_price);
            server_date = (TextView) v.findViewById(R.id.server_date);
            btn_server_left = (TextView) v.findViewById(R.id.btn_server_left);
            btn_server_right = (TextView) v.findViewById(R.id.btn_server_right);
            // Bound to the order's status_name in getView, not to the text from getHint.
            tvHint = (TextView) v.findViewById(R.id.service_hint);
            rl_btn_bottom = (RelativeLayout) v.findViewById(R.id.rl_btn_bottom);
            server_start = (TextView) v.findViewById(R.id.server_start);
            server_end = (TextView) v.findViewById(R.id.server_end);
        }
    }
}
