/*
 * Draws one row per received demand order from a list it shares with the owning fragment, and
 * recycles rows through a view holder kept in each row's tag. Each row shows the user's avatar,
 * loaded with Glide as a circle, along with the user name, the details text and a status label.
 * Tapping the avatar opens that user's profile.
 */
package com.nordato.pointslife.android.demand.manager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleTransform;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;

import java.util.ArrayList;

/**
 * 需求接单列表 Adapter
 *
 */
public class DemandReceiveOrderListAdapter extends BaseAdapter {
    private Context context;
    private static final String TAG = DemandReceiveOrderListAdapter.class.getSimpleName();
    /**
     * The constructor replaces this with the caller's list, so rows follow that list's later
     * changes once notifyDataSetChanged is called.
     */
    private ArrayList<DemandReceiveOrderEntity.DataBean> orderList = new ArrayList<>();


    public DemandReceiveOrderListAdapter(Context context, ArrayList<DemandReceiveOrderEntity.DataBean> orderList) {
        super();
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder viewHolder;
        // A new row is inflated only when no recycled view is given; the holder in its tag saves
        // repeated findViewById calls on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.demand_recrvie_order_list_item, null);
            viewHolder = new viewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        // Final so the avatar click listener captures this row's order.
        final DemandReceiveOrderEntity.DataBean receiveOrder = orderList.get(position);
        //加载用户头像
        try {
            // Image load errors are only logged, so the rest of the row is still filled in.
            GlideUtils.createGlideImpl(receiveOrder.getAvatar(), context)
                    .transform(new GlideCircleTransform(context)).crossFade().into(viewHolder.receive_order_list_item_img_user_header);
        } catch (Exception e) {
            Logger.e(TAG,"",e);
        }
        //查看用户详情
        viewHolder.receive_order_list_item_img_user_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ActivityUserInfo_2.class);
                // The user id arrives as text and must parse as an int; otherwise the tap throws
                // NumberFormatException.
                intent.putExtra("uid",Integer.parseInt(receiveOrder.getDemandUserId()));
                context.startActivity(intent);
            }
        });
        viewHolder.receive_order_list_item_tv_my_username.setText(receiveOrder.getUname());
        String strStatus = "";
        // The status text must be numeric: -1, 0 and 1 map to the labels below, and any other
        // number leaves the label empty, so 2 shows nothing.
        int status  = Integer.parseInt(receiveOrder.getStatus());
        switch (status) {
            case -1:
                // 已失效
                strStatus = "已失效";
                break;
            case 0:
                // 进行中
                strStatus = "进行中";
                break;
            case 1:
                // 已购买
                strStatus = "已购买";
                break;
        }
        viewHolder.receive_order_list_item_tv_my_details.setText(receiveOrder.getDetails());
        viewHolder.receive_order_list_item_tv_stauts.setText(strStatus);
        return convertView;
    }

    /**
     * Holds the four views of one row, looked up once when the row is inflated.
     */
    static class viewHolder {
        private ImageView receive_order_list_item_img_user_header;  //用户头像
        private TextView receive_order_list_item_tv_my_username;    //用户名字
        private TextView receive_order_list_item_tv_my_details;     //用户描述
        private TextView receive_order_list_item_tv_stauts;         //订单状态

        public viewHolder(View view) {
            receive_order_list_item_img_user_header = (ImageView) view.findViewById(R.id.receive_order_list_item_img_user_header);
            receive_order_list_item_tv_my_username = (TextView) view.findViewById(R.id.receive_order_list_item_tv_my_username);
            receive_order_list_item_tv_my_details = (TextView) view.findViewById(R.id.receive_order_list_item_tv_my_details);
            receive_order_list_item_tv_stauts = (TextView) view.findViewById(R.id.receive_order_list_item_tv_stauts);
        }
    }
}
