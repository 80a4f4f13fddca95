/*
 * Shows one demand as a map card: avatar, name, budget, detail text, distance, a sex icon and a
 * single row of labels from the DemandBean passed in the arguments under "data". Tapping the card
 * opens DemandDetailsActivity for that demand, with a type that depends on whether the demand
 * belongs to the signed-in user. init fills the views and then attaches the click listener.
 */
package com.nordato.pointslife.android.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.demand.manager.DemandDetailsActivity;
import com.nordato.pointslife.android.homepage.Bean.DemandBean;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.StringUtil;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import java.util.ArrayList;

public class FindDemanMapItemFragment extends BaseFragment {

    private LinearLayout service_map_ll,serviceTag,userTag;


    private Context mContext = null;
    private DemandBean bean = null;

    private ImageView ivAvatar = null;

    private ImageView ivSex = null;

    private TextView tvUserName = null;

    private TextView tvDistance = null;

    private TextView tvPrice = null;

    private TextView tvTitle = null;

    private TextView tvIntroduce = null;

    @Override
    protected void init(View view) {
        mContext = getContext();
        Bundle bundle = getArguments();
        if(bundle != null){
            // Without arguments bean stays null, the card keeps its layout defaults and only the
            // listener is attached.
            bean = (DemandBean) bundle.getSerializable("data");
        }

        ivAvatar = (ImageView) view.findViewById(R.id.user_avatar);
        ivSex = (ImageView) view.findViewById(R.id.user_sex);
        tvDistance = (TextView)view.findViewById(R.id.service_distance);
        tvPrice = (TextView)view.findViewById(R.id.service_price);
        tvTitle = (TextView)view.findViewById(R.id.service_title);
        tvUserName = (TextView)view.findViewById(R.id.user_name);
        tvIntroduce = (TextView)view.findViewById(R.id.service_introduce);
        userTag = (LinearLayout)view.findViewById(R.id.user_tag);
        serviceTag = (LinearLayout)view.findViewById(R.id.service_tags);
        service_map_ll = (LinearLayout) view.findViewById(R.id.service_map_ll);

        if(bean != null){
            // Any exception while filling the card is printed, and the views after the failing
            // step keep their layout defaults.
            try{
                GlideUtils.createGlideImpl(bean.getAvatar(),mContext)
                        .placeholder(R.drawable.default_user)
                        .transform(new GlideCircleWithBorder(mContext))
                        .crossFade()
                        .into(ivAvatar);
                tvUserName.setText(bean.getUname());
                // The budget is formatted by StringUtil.getMsyPrice and prefixed with the currency
                // sign and a space.
                tvPrice.setText("￥ " + StringUtil.getMsyPrice(bean.getBudget()));
                tvIntroduce.setVisibility(View.GONE);
                tvTitle.setText(bean.getDetail());
                // Distance is multiplied by 1000 and truncated, e.g. 1.2345 shows as 1234.
                tvDistance.setText((int)(bean.getDistance() * 1000.0) + "米");

                // A sex value of 1 shows the male icon; every other value, including 0, shows the
                // female icon.
                if (bean.getSex()==1){
                    ivSex.setImageResource(R.drawable.icon_male);
                }else{
                    ivSex.setImageResource(R.drawable.icon_female);
                }
                ArrayList<DemandBean.Label> labelBeanList = bean.getLabel();

                //计算服务标签宽度
                int labels_width = 0;
                //标签一排可用宽度一般是UR_SCREEN_W - 115DP
                int ll_labels = UnitSociax.getWindowWidth(mContext) - DensityUtil.dip2px(mContext,115);

                // Empties the label row before adding labels, so labels already in the row are not
                // kept; the usable row width is the window width minus 115dp.
                serviceTag.removeAllViews();

                if(labelBeanList != null){
                    int size =  labelBeanList.size();
                    for(int j = 0; j < size; j ++){
                        View vItemLabel = View.inflate(mContext, R.layout.home_service_label,null);
                        TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);

                        DemandBean.Label labelBean = labelBeanList.get(j);
                        // Labels with a null name are neither shown nor counted toward the row
                        // width.
                        if(labelBean.getName() != null){
                            tvItemLabel.setText(labelBean.getName());

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
                            // The first label has no left margin and each later one gets 5dp.
                            if(j == 0){
                                params.setMargins(0, 0, 0, 0);
                            }else {
                                params.setMargins(DensityUtil.dip2px(mContext,5), 0, 0, 0);
                            }
                            //该标签宽度
                            labels_width = labels_width + DensityUtil.dip2px(mContext, (int) StringUtil.getStringWidth(mContext,labelBean.getName(), 10)) + DensityUtil.dip2px(mContext,13);
                            //计算某标签加入后一排标签的总宽度，如果大于可用宽度，则不加这个标签
                            if(labels_width <= ll_labels){
                                // The running width grows for every named label, including skipped
                                // ones, so once one label overflows every later label is skipped
                                // too, e.g. widths 400, 400 and 200 against 900 show only the
                                // first two.
                                serviceTag.addView(vItemLabel);
                            }
                        }
                    }
                }




            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Attached even when bean is null, in which case a tap on the card would fail on
        // bean.getUid().
        initListener();

    }




    private void initListener(){
        service_map_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DemandDetailsActivity.class);
                // Type 4 is sent for the user's own demand and 3 for anyone else's, together with
                // the demand id.
                if(bean.getUid() == Quareto.getMy().getUid()){
                    intent.putExtra("type",4);
                }else {
                    intent.putExtra("type", 3);
                }

                intent.putExtra("demand_id", bean.getDemand_id());
                mContext.startActivity(intent);
            }
        });
    }



    @Override
    protected int setLayoutId() {
        return R.layout.fragment_find_service_map_item;
    }
}
