/*
 * Binds the order-taker records for one demand to list rows, reusing row views through a
 * ViewHolder tag. Each row loads the avatar as a bordered circle through Glide, or clears any
 * pending load and shows the default picture when the avatar is empty, then sets the name and
 * details text. Row buttons open a single chat carrying a demand-receiving card, open the
 * receiving details, open the user's profile, or confirm ignoring the offer, which calls the
 * owning DemandOrderTakerActivity's Delete with the receiving id. Every click handler uses the row
 * item captured when the row was bound.
 */
package com.nordato.pointslife.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.demand.manager.DemandOrderTakerActivity;
import com.nordato.pointslife.android.demand.manager.DemandOrderTakerDetailActivity;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.entity.OrderTakerEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.util.StringUtil;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.chat.TSChatManager;

import java.util.ArrayList;

/**
 *  接单方Adapter
 */

public class AdapterDemandOrderTaker extends BaseAdapter {


    private DemandOrderTakerActivity context;
    /**
     * The constructor replaces this with the caller's list, so the adapter holds that same list
     * object.
     */
    private ArrayList<OrderTakerEntity.Data> list = new ArrayList<>();
    private static final String TAG = AdapterDemandOrderTaker.class.getSimpleName();
    private PopUpWindowAlertDialog.Builder builder;
    /**
     * Typed as DemandOrderTakerActivity rather than Context, so showDialog can call its Delete
     * method.
     */
    public AdapterDemandOrderTaker(DemandOrderTakerActivity context, ArrayList<OrderTakerEntity.Data> list ) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (list == null || list.size()==0)
            return 0;
        else
            return list.size();
    }

    @Override
    public Object getItem(int position) {
        // With no data, the position itself is returned as the item instead of throwing.
        if (list == null || list.size() == 0)
            return position;
        else {
            return list.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_demand_order_tak,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final OrderTakerEntity.Data ordertaker = list.get(position);
        //头像边框
        //用户头像
        if (!StringUtil.isEmpty(ordertaker.getAvatar())) {
            // Avatar load failures are logged and swallowed, so one bad URL does not stop the rest
            // of the row from binding; the default picture shows while loading.
            try {
                GlideUtils.createGlideImpl(ordertaker.getAvatar(), Quareto.getContext())
                        .transform(new BitmapTransformation[]{new GlideCircleWithBorder(Quareto.getContext())})
                        .placeholder(R.drawable.default_user)
                        .into(viewHolder.demand_img_user_header);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
        } else {
            // Glide.clear cancels any load still aimed at a recycled ImageView, so an earlier
            // row's avatar cannot arrive after the default picture is set.
            Glide.clear(viewHolder.demand_img_user_header);
            viewHolder.demand_img_user_header.setImageResource(R.drawable.default_user);
        }
        //姓名
        viewHolder.demand_name.setText(ordertaker.getUname());
        viewHolder.ll_tags.setText(ordertaker.getDetails());

        //接单方聊天
        viewHolder.demand_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.valueOf throws NumberFormatException if the uid string is not numeric.
                int uid = Integer.valueOf(ordertaker.getUid());
                // Finishes a chat screen if the app has one open, before the new single chat is
                // created.
                Activity activityChatDetail = Quareto.getActivityByName(ActivityChat.class.getName());
                if (activityChatDetail != null) {
                    activityChatDetail.finish();//关掉会话
                }
                // The card attached to the chat has function name demandReceiving, the taker's
                // avatar as icon, the receiving id as feed id, and the offer formatted by
                // getMsyPrice with a yuan suffix.
                ExtTextEntity extTextEntity = new ExtTextEntity();
                extTextEntity.setFunction_name("demandReceiving");
                extTextEntity.setIcon(ordertaker.getAvatar());
                extTextEntity.setFeed_id(ordertaker.getDemand_receiving_id() + "");
                extTextEntity.setTitle(ordertaker.getUname() + "提供的服务");
                extTextEntity.setContent("[接单详情]");
                extTextEntity.setPrice(StringUtil.getMsyPrice(ordertaker.getOffer()) + "元");
                TSChatManager.createSingleChat(uid, ordertaker.getUname(), ordertaker.getAvatar(), extTextEntity, ActivityChat.class);
            }
        });
        //查看详情也是接单详情
        viewHolder.demand_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Extras: type 1 and isShowTop false, with the receiving id naming the record the
                // details screen shows.
                Intent intent = new Intent(context, DemandOrderTakerDetailActivity.class);
                intent.putExtra("type", 1);//接单方
                intent.putExtra("isShowTop", false);//不显示头像
                intent.putExtra("demand_receiving_id", ordertaker.getDemand_receiving_id());
                context.startActivity(intent);
            }
        });
        viewHolder.demand_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the receiving id on to context.Delete.
                showDialog("是否忽略",ordertaker.getDemand_receiving_id());
            }
        });
        // Tapping the avatar opens the profile screen; parseInt throws if the uid is not numeric.
        viewHolder.demand_img_user_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityUserInfo_2.class);
                intent.putExtra("uid", Integer.parseInt(ordertaker.getUid()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }



    public class ViewHolder {
        private ImageView demand_img_user_header;//用户头像
        private TextView demand_chat;//和接单方聊天
        private TextView demand_name;//接单姓名
        private TextView ll_tags;//标签，擅长服务

        private TextView  demand_delet;//忽略接单
        private TextView demand_detail;//接单详情

        public ViewHolder(View convertView) {
            demand_img_user_header = (ImageView) convertView.findViewById(R.id.demand_img_user_header);
            demand_name = (TextView) convertView.findViewById(R.id.demand_name);
            ll_tags = (TextView) convertView.findViewById(R.id.ll_tags);
            demand_chat = (TextView) convertView.findViewById(R.id.demand_chat);
            demand_detail= (TextView) convertView.findViewById(R.id.demand_detail);//接单详情

            // The ignore button's view id is ll_delete, which does not match this field's name.
            demand_delet= (TextView) convertView.findViewById(R.id.ll_delete);
        }
    }
    /**
     * Same popup as in the demand list: text size 18, no title, a positive button that calls
     * context.Delete with the receiving id, and an empty negative handler.
     */
    public void showDialog(String msg, final String demand_receiving_id){

        builder = new PopUpWindowAlertDialog.Builder(context);
        builder.setMessage(msg, 18);
        builder.setTitle(null, 0);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.Delete(demand_receiving_id);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
    }
}
