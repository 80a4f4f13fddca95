/*
 * Binds tourist demand entries to list rows showing the poster's round avatar, name, relative
 * time, destination city, detail text and a single line of labels. Tapping the avatar opens that
 * poster's user page unless the current context already is that page. Tapping the arrow or the
 * detail area opens DemandDetailsActivity with a demand_id and a "type" extra. When the optional
 * users object is given, type is 4 if its uid equals that of the signed-in user from
 * Quareto.getMy(); otherwise type is 2 if the user checked is verified (status 1) and 3 if not.
 * Without users, only the signed-in user's status decides between 2 and 3.
 */
package com.nordato.pointslife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.demand.manager.DemandDetailsActivity;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleTransform;
import com.nordato.pointslife.entity.TouristDemandEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.unit.TimeHelper;
import com.nordato.pointslife.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeDemandListAdapter extends BaseAdapter {
    private static final String TAG = HomeDemandListAdapter.class.getSimpleName();
    /**
     * Both constructors replace this empty list with their argument, which may be null; getCount
     * treats null as zero rows.
     */
    ArrayList<TouristDemandEntity.DataBean> demandList = new ArrayList<>();
    private Context context;
    /**
     * Stays null when the two-argument constructor is used, which sends the click handlers down
     * their else branch.
     */
    private ModelUser users;
    public HomeDemandListAdapter(Context context, ArrayList<TouristDemandEntity.DataBean> demandList) {
        this.demandList = demandList;
        this.context = context;
    }
    public HomeDemandListAdapter(Context context, ArrayList<TouristDemandEntity.DataBean> demandList,ModelUser users) {
        this.demandList = demandList;
        this.context = context;
        this.users=users;
    }


    @Override
    public int getCount() {
        return demandList != null ? demandList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return demandList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
              view = LayoutInflater.from(this.context).inflate(R.layout.adapter_demand_list, null);
              viewHolder =new ViewHolder(view);
              view.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) view.getTag();
        }
        final TouristDemandEntity.DataBean touristDemand = demandList.get(position);
        try {
            // Circle-cropped avatar with default_user as both placeholder and error image; any
            // exception while building the request is only logged, so the rest of the row still
            // binds.
            GlideUtils.createGlideImpl(touristDemand.getAvatar(), context).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).crossFade().error(R.drawable.default_user).placeholder(R.drawable.default_user).into(viewHolder.home_demand_list_img_userheader);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        // Listeners are set again on every bind and capture this position's item, so a recycled
        // row never opens the user of an earlier position.
        viewHolder.home_demand_list_img_userheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前页面已是用户详情页时不再跳转
                if (!(context instanceof ActivityUserInfo_2)) {
                    //否则跳转到此用户详情页
                    Intent intent = new Intent(context, ActivityUserInfo_2.class);
                    // The uid string must be a decimal integer; Integer.parseInt throws on
                    // anything else, including null, and nothing here catches it.
                    intent.putExtra("uid", Integer.parseInt(touristDemand.getUid()));
                    context.startActivity(intent);
                }
            }
        });
        viewHolder.home_demand_list_tv_username.setText(touristDemand.getUname());
        viewHolder.home_demand_list_tv_time.setText(TimeHelper.friendlyTime(touristDemand.getCtime()));
        viewHolder.home_demand_list_tv_destination.setText(touristDemand.getCity_name());
        viewHolder.home_demand_list_tv_details.setText(touristDemand.getDetail());
        // Rows are recycled, so labels from the previous item are removed before this item's
        // labels are added.
        viewHolder.home_demand_list_ll_tags.removeAllViews();
        //已添加标签的width
        int labels_width = 0;
        //标签父布局的可用宽度
        int ll_labels = (UnitSociax.getWindowWidth(context) - DensityUtil.dip2px(context, 115));
        // 获取当前需求标签对象list
        List<TouristDemandEntity.DataBean.LabelBean> labelBeanList = demandList.get(position).getLabel();
        // A null label list hides the container; an empty list leaves it visible with no children.
        if (labelBeanList != null) {
            int label_list_size = labelBeanList.size();
            for (int i = 0; i < label_list_size; i++) {
                // A new label view is inflated for each label on each bind, since the old ones
                // were removed above.
                View vItemLabel = View.inflate(context, R.layout.weibo_service_label, null);
                TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                // 获取当前标签对象
                TouristDemandEntity.DataBean.LabelBean labelBean = labelBeanList.get(i);
                tvItemLabel.setText(labelBean.getName());
                LinearLayout.LayoutParams whell_user_tv_lp = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
                if (i == 0) {
                    whell_user_tv_lp.setMargins(DensityUtil.dip2px(context, 0), 0, 0, 0);
                    // The width estimate is the text width at size 10 converted by dip2px plus 8
                    // dp; later labels add 13 dp to cover their 5 dp left margin as well.
                    labels_width += (DensityUtil.dip2px(context, (int) StringUtil.getStringWidth(context, labelBean.getName(), 10)) + DensityUtil.dip2px(context, 8));
                } else {
                    //5为标签之间的左margin,13=5+8
                    whell_user_tv_lp.setMargins(DensityUtil.dip2px(context, 5), 0, 0, 0);
                    labels_width += (DensityUtil.dip2px(context, (int) StringUtil.getStringWidth(context, labelBean.getName(), 10)) + DensityUtil.dip2px(context, 13));
                }
                //只添加放得下的标签
                if (labels_width <= ll_labels) {
                    // labels_width keeps growing even for labels that are skipped, so once one
                    // label overflows no later label is added: with 735 px free and labels costing
                    // 300, 320, 200 and 100, totals run 300, 620, 820, 920, and only the first two
                    // are shown.
                    viewHolder.home_demand_list_ll_tags.addView(vItemLabel);
                }
            }
            viewHolder.home_demand_list_ll_tags.setVisibility(View.VISIBLE);
        } else {
            viewHolder.home_demand_list_ll_tags.setVisibility(View.GONE);
        }

        // The arrow and the detail area run the same steps, so a change to how the type is chosen
        // belongs in both handlers.
        viewHolder.home_demand_list_ll_arrow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, DemandDetailsActivity.class);
            //根据用户身份决定详情页类型
            if(users!=null) {
                // Viewing the signed-in user's own demands gives type 4, ahead of any verification
                // check.
                if (users.getUid()==Quareto.getMy().getUid()) {
                    intent.putExtra("type", 4);
                } else {
                    if (users.getUser_verified_status() == 1) {
                        intent.putExtra("type", 2);
                    } else {
                        intent.putExtra("type", 3);
                    }
                }
            }else {
                if (Quareto.getMy().getUser_verified_status() == 1) {
                    intent.putExtra("type", 2);
                } else  {
                    intent.putExtra("type", 3);
                }
            }
            //通过intent传个demand_id给详情页面
            intent.putExtra("demand_id", touristDemand.getDemand_id());
            // The extras are read only once the detail page starts, so both must be put before
            // this call.
            context.startActivity(intent);
        }
    });
        viewHolder.home_demand_list_ll_details.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, DemandDetailsActivity.class);
            //根据用户身份决定详情页类型
            if(users!=null) {
                if (users.getUid()==Quareto.getMy().getUid()) {
                    intent.putExtra("type", 4);
                } else {
                    if (users.getUser_verified_status() == 1) {
                        intent.putExtra("type", 2);
                    } else {
                        intent.putExtra("type", 3);
                    }
                }
            }else {
                if (Quareto.getMy().getUser_verified_status() == 1) {
                    intent.putExtra("type", 2);
                } else  {
                    intent.putExtra("type", 3);
                }
            }
            //通过intent传个demand_id给详情页面
            intent.putExtra("demand_id", touristDemand.getDemand_id());
            context.startActivity(intent);
        }
    });
        return view;
    }

    /**
     * Looks up each child view once when a row layout is inflated; getView then reuses these
     * references for recycled rows.
     */
    public class ViewHolder {
        private ImageView home_demand_list_img_userheader;
        private TextView home_demand_list_tv_username;
        private TextView home_demand_list_tv_time;
        private LinearLayout home_demand_list_ll_tags;
        private LinearLayout home_demand_list_ll_arrow;
        private LinearLayout home_demand_list_ll_details;
        private TextView home_demand_list_tv_destination;
        private TextView home_demand_list_tv_details;

        public ViewHolder (View view){
            home_demand_list_img_userheader = (ImageView) view.findViewById(R.id.home_demand_list_img_userheader);
            home_demand_list_tv_username = (TextView) view.findViewById(R.id.home_demand_list_tv_username);
            home_demand_list_tv_time = (TextView) view.findViewById(R.id.home_demand_list_tv_time);
            home_demand_list_ll_tags = (LinearLayout) view.findViewById(R.id.home_demand_list_ll_tags);
            home_demand_list_ll_arrow = (LinearLayout) view.findViewById(R.id.home_demand_list_ll_arrow);
            home_demand_list_ll_details = (LinearLayout) view.findViewById(R.id.home_demand_list_ll_details);
            home_demand_list_tv_destination = (TextView) view.findViewById(R.id.home_demand_list_tv_destination);
            home_demand_list_tv_details = (TextView) view.findViewById(R.id.home_demand_list_tv_details);

        }
    }
}
