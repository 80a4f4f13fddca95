/*
 * Binds demand entries to list rows, each showing an avatar, detail text, end time, price,
 * publisher name and as many labels as fit on one line. setListData swaps in the caller's list and
 * refreshes the view. getView then reuses a ViewHolder per row and rebuilds the label strip from
 * scratch. Tapping a row opens DemandDetailsActivity with the demand id and a type that depends on
 * whether the current user published the demand.
 */
package com.nordato.pointslife.android.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.demand.manager.DemandDetailsActivity;
import com.nordato.pointslife.android.homepage.Bean.DemandBean;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.unit.TimeHelper;
import com.nordato.pointslife.util.StringUtil;

import java.util.ArrayList;

public class DemandListFragmentAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DemandBean> listData = new ArrayList<>();
    private ModelUser user;

    public DemandListFragmentAdapter(Context context){
        this.mContext = context;
        user = Quareto.getMy();
    }

    /**
     * The list is kept by reference and must not be null, because getCount calls size on it.
     */
    public void setListData(ArrayList<DemandBean> listData){
        this.listData = listData;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.fragment_demand_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        if (object instanceof DemandBean){
            final DemandBean bean = (DemandBean) object;
            // Any exception while binding is printed and the row is returned with only the fields
            // set before the failure.
            try {
                // The avatar is loaded as a bordered circle, with default_user shown until the
                // image arrives.
                GlideUtils.createGlideImpl(bean.getAvatar(),mContext)
                        .placeholder(R.drawable.default_user)
                        .transform(new GlideCircleWithBorder(mContext))
                        .crossFade()
                        .into(holder.demand_head);
                holder.demand_title.setText(bean.getDetail());
                holder.demand_time.setText(TimeHelper.getStandardTimeWithYeay(bean.getEffective_end()));
                // The budget is formatted by StringUtil.getMsyPrice and shown after a yuan sign.
                holder.demand_price.setText("￥"+ StringUtil.getMsyPrice(bean.getBudget()));
                holder.demand_name.setText(bean.getUname());
                //标签
                ArrayList<DemandBean.Label> labelBeanList = bean.getLabel();//标签
                int labels_width = 0;//标签总长
                // The labels may take the window width minus 115dp. On a 1080px screen at density
                // 3 that is 1080 - 345 = 735px.
                int ll_labels = UnitSociax.getWindowWidth(mContext) - DensityUtil.dip2px(mContext,115);//最大长度
                // The row is cleared first; otherwise a recycled row would keep the previous
                // item's labels as well.
                holder.demand_tags.removeAllViews();
                if (labelBeanList != null){
                    int labelsSize = labelBeanList.size();
                    for (int i = 0; i < labelsSize ;i++){
                        View vItemLabel = View.inflate(mContext, R.layout.home_service_label, null);
                        TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                        DemandBean.Label labelBean = labelBeanList.get(i);
                        // A label with a null name is skipped and does not count toward the width.
                        if (labelBean.getName() != null) {
                            tvItemLabel.setText(labelBean.getName());
                            LinearLayout.LayoutParams tvLabelParams = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
                            // The first label sits flush with the start and each later one gets a
                            // 5dp left margin.
                            if (i == 0) {
                                tvLabelParams.setMargins(0, 0, 0, 0);
                            } else {
                                tvLabelParams.setMargins(DensityUtil.dip2px(mContext, 5), 0, 0, 0);
                            }
                            // Each label's width is estimated as its text width at size 10,
                            // converted by dip2px, plus 13dp. At density 3, a measured width of 40
                            // gives 120 + 39 = 159px.
                            labels_width += DensityUtil.dip2px(mContext, (int) StringUtil.getStringWidth(mContext, labelBean.getName(), 10)) + DensityUtil.dip2px(mContext, 13);
                            // The running total also grows for labels that are left out, so once
                            // it passes the limit, that label and every later one are dropped.
                            if (labels_width <= ll_labels) {
                                holder.demand_tags.addView(vItemLabel);
                            }
                        }
                    }
                }
                //标签
                holder.demand_list_item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(mContext, DemandDetailsActivity.class);
                        // Type 4 is sent when the demand's uid matches the current user's uid, and
                        // type 3 otherwise, together with the demand id.
                        if(bean.getUid() == Quareto.getMy().getUid()){
                            mIntent.putExtra("type",4);
                        }else{
                            mIntent.putExtra("type",3);
                        }
                        mIntent.putExtra("demand_id", bean.getDemand_id());
                        mContext.startActivity(mIntent);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return convertView;
    }

    /**
     * Caches the row's views once per inflated row so that recycled rows skip the lookups.
     */
    public class ViewHolder{
        private ImageView demand_head;
        private TextView demand_title;
        private TextView demand_time;
        private TextView demand_price;
        private TextView demand_name;
        private LinearLayout demand_tags;
        private LinearLayout demand_list_item_ll;

        public ViewHolder(View rootView){
            this.demand_head = (ImageView)rootView.findViewById(R.id.demand_head);
            this.demand_title = (TextView)rootView.findViewById(R.id.demand_title);
            this.demand_time = (TextView)rootView.findViewById(R.id.demand_time);
            this.demand_price = (TextView)rootView.findViewById(R.id.demand_price);
            this.demand_name = (TextView)rootView.findViewById(R.id.demand_name);
            this.demand_tags = (LinearLayout)rootView.findViewById(R.id.demand_tags);
            this.demand_list_item_ll = (LinearLayout)rootView.findViewById(R.id.demand_list_item_ll);
        }
    }
}
