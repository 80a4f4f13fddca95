/*
 * Binds a list of demand records to list rows, reusing row views through a ViewHolder stored in
 * each view's tag. Each row shows city and detail text, and two click targets open the demand
 * details screen with a "type" extra chosen from isShowOrderCount and the current user's verified
 * status. When isShowOrderCount is true, rows also show a friendly creation time and a receiving
 * count, and a third target opens the order-taker list, for a result when a DemandListActivity is
 * available. The delete link asks for confirmation in a popup dialog before calling that
 * activity's Delete with the demand id.
 */
package com.nordato.pointslife.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.demand.manager.DemandDetailsActivity;
import com.nordato.pointslife.android.demand.manager.DemandListActivity;
import com.nordato.pointslife.android.demand.manager.DemandOrderTakerActivity;
import com.nordato.pointslife.entity.TouristDemandEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.unit.TimeHelper;

import java.util.ArrayList;

/**
 * 我的需求列表
 */
public class AdapterDemandList extends BaseAdapter {
    private Context context;
    private PopUpWindowAlertDialog.Builder builder;
    private DemandListActivity instance;
    /**
     * The constructors replace this list with the caller's list, so the adapter works on that same
     * list object and the initial empty list is never used.
     */
    ArrayList<TouristDemandEntity.DataBean> demandList = new ArrayList<>();
    /**
     * true 需求方
     * false 接单方
     */
    private boolean isShowOrderCount = false;

    /**
     * This constructor takes instance from context when it is a DemandListActivity; otherwise
     * instance stays null, and showDialog and the order-taker click check for that.
     */
    public AdapterDemandList(Context context, ArrayList<TouristDemandEntity.DataBean> list, boolean isShowOrderCount) {
        demandList = list;
        this.context = context;
        if (context instanceof DemandListActivity) {
            this.instance = (DemandListActivity) context;
        }
        this.isShowOrderCount = isShowOrderCount;
    }

    /**
     * Takes the activity directly, so dialogs and result-returning launches can target it even
     * when context is another Context; passing null here turns off the delete dialog.
     */
    public AdapterDemandList(Context context, ArrayList<TouristDemandEntity.DataBean> list, boolean isShowOrderCount, DemandListActivity instance) {
        demandList = list;
        this.context = context;
        this.instance = instance;
        this.isShowOrderCount = isShowOrderCount;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return demandList != null ? demandList.size() : 0;

    }

    @Override
    public Object getItem(int i) {
        return demandList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered; on reuse, the holder kept
        // in the tag avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_demand_list_adapter, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listeners below capture this item, so each rebind replaces them with listeners for
        // the row's current demand.
        final TouristDemandEntity.DataBean touristDemand = demandList.get(i);

        //地址
        viewHolder.adapter_demand_adress.setText(touristDemand.getCity_name());
        //描述
        viewHolder.adapter_demand_des.setText(touristDemand.getDetail());
        //跳转需求详情
        viewHolder.home_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, DemandDetailsActivity.class);
                // Type rule: the demand-owner list always sends 4; otherwise verified status 1
                // sends 2 and any other status sends 3. Quareto.getMy() is read at click time, so
                // the status used is the one current when the user taps.
                if(isShowOrderCount){
                    intent.putExtra("type",4);//我的需求详情
                }else if(Quareto.getMy().getUser_verified_status()==1)
                    intent.putExtra("type", 2);//实名制后（既是需求方，又是接单方）
                else {
                    intent.putExtra("type", 3);//实名制前（只是需求方）
                }
                intent.putExtra("demand_id", touristDemand.getDemand_id());
                context.startActivity(intent);
            }
        });
        // Same destination and type rule as the home_right listener, attached to the row's main
        // area.
        viewHolder.adpater_demand_list_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DemandDetailsActivity.class);
                if(isShowOrderCount){
                    intent.putExtra("type",4);//我的需求详情
                }else if(Quareto.getMy().getUser_verified_status()==1)
                    intent.putExtra("type", 2);//实名制后（既是需求方，又是接单方）
                else {
                    intent.putExtra("type", 3);//实名制前（只是需求方）
                }
                intent.putExtra("demand_id", touristDemand.getDemand_id());
                context.startActivity(intent);
            }
        });
        //是需求方显示数量，时间
        if (isShowOrderCount) {
            //时间
            viewHolder.adapter_demand_time.setText(TimeHelper.friendlyTime(touristDemand.getCtime()));
            //显示接单量
            viewHolder.adapter_demand_count.setText(touristDemand.getReceivingSum());
            // Time, count and this listener are set only in this branch, so with the flag false
            // those views keep what the layout gives them.
            viewHolder.my_demand_list_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DemandOrderTakerActivity.class);
                    //传递需求单id
                    intent.putExtra("demand_id", touristDemand.getDemand_id());
                    // Without an activity, the screen is started plainly and no result comes back;
                    // otherwise request code 1 routes the result to DemandListActivity.
                    if (instance == null) {
                        context.startActivity(intent);
                        return;
                    }
                    instance.startActivityForResult(intent, 1);
                }
            });
        }
        // The confirmation carries this row's demand id; showDialog does nothing when instance is
        // null.
        viewHolder.adapter_demand_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("是否删除", touristDemand.getDemand_id());
            }
        });
        return convertView;
    }


    /**
     * Caches one row's child views, looked up once per inflated row.
     */
    public class ViewHolder {

        private TextView adapter_demand_adress;//地址
        private TextView adapter_demand_des;//描述
        private TextView adapter_demand_count;//接单数量
        private LinearLayout adpater_demand_list_ll;
        private LinearLayout my_demand_list_ll;
        private TextView adapter_demand_time;//时间
        private LinearLayout home_right;//跳转详情
        private TextView adapter_demand_delete;//删除需求单

        /**
         * 我的需求下的控件
         *
         * @param view
         */
        public ViewHolder(View view) {
            adapter_demand_adress = (TextView) view.findViewById(R.id.adapter_demand_adress);
            adapter_demand_des = (TextView) view.findViewById(R.id.adapter_demand_des);

            //数量
            adapter_demand_count = (TextView) view.findViewById(R.id.adapter_demand_count);
            adpater_demand_list_ll = (LinearLayout) view.findViewById(R.id.adpater_demand_list_ll);
            //时间
            adapter_demand_time = (TextView) view.findViewById(R.id.adapter_demand_time);

            home_right = (LinearLayout) view.findViewById(R.id.home_right);
            my_demand_list_ll = (LinearLayout) view.findViewById(R.id.my_demand_list_ll);
            adapter_demand_delete = (TextView) view.findViewById(R.id.adapter_demand_delete);



        }

    }

    /**
     * Builds a popup with message text size 18 and no title; the positive button calls
     * instance.Delete with the captured id, and the negative button has an empty handler. It
     * returns at once without an activity, since both the builder and the delete need one.
     */
    public void showDialog(String msg, final String Demand_id) {
        if (instance == null) {
            return;
        }

        builder = new PopUpWindowAlertDialog.Builder(instance);
        builder.setMessage(msg, 18);
        builder.setTitle(null, 0);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                instance.Delete(Demand_id);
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
