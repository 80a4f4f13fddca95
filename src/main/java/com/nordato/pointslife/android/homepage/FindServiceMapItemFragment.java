/*
 * A ViewPager page showing one service entry, read from the serializable "data" argument. It fills
 * in the avatar, name, sex icon, up to three user tag icons, service labels that fit the screen
 * width, price, title, introduction and distance. Each of the user and service sections is filled
 * inside its own try block, so a bad field stops only the rest of that section. Tapping the avatar
 * opens the user's profile, and tapping the card opens the service detail screen.
 */
package com.nordato.pointslife.android.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.StringUtil;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 高德地图服务Item的滑动界面
 */
public class FindServiceMapItemFragment extends BaseFragment {
    private final static String TAG = FindServiceMapItemFragment.class.getSimpleName();
    private static FindServiceMapItemFragment findServiceMapItemFragment = null;
    private Context mContext = null;
    /**
     * Set only from the "data" argument. init and both click listeners read it without a null
     * check, so that argument is required.
     */
    private HomeFragmentServiceBean bean = null;
    //控件
    private ImageView ivAvatar = null;//头像
    private ImageView ivSex = null;//性别
    private TextView tvUserName = null;//用户名
    private TextView tvDistance = null;//距离
    private LinearLayout user_tag/*tags*/, service_tags/*tags*/, service_map_ll;
    private TextView tvPrice = null;//价格
    private TextView tvTitle = null;//标题
    private TextView tvIntroduce = null;//介绍

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_find_service_map_item;
    }
    @Override
    protected void init(View view) {
        mContext = getContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            bean = (HomeFragmentServiceBean) bundle.getSerializable("data");
        }
        ivAvatar = (ImageView) view.findViewById(R.id.user_avatar);//头像
        ivSex = (ImageView) view.findViewById(R.id.user_sex);//性别
        tvDistance = (TextView) view.findViewById(R.id.service_distance);//距离
        tvPrice = (TextView) view.findViewById(R.id.service_price);//价格
        tvTitle = (TextView) view.findViewById(R.id.service_title);//标题
        tvUserName = (TextView) view.findViewById(R.id.user_name);//用户名
        tvIntroduce = (TextView) view.findViewById(R.id.service_introduce);//介绍
        user_tag = (LinearLayout) view.findViewById(R.id.user_tag);//用户tags
        service_tags = (LinearLayout) view.findViewById(R.id.service_tags);//服务标签
        service_map_ll = (LinearLayout) view.findViewById(R.id.service_map_ll);
        // Everything below, and both click listeners, depend on bean having been found in the
        // arguments.
        HomeFragmentServiceBean.UserInfoBean userInfo = bean.getUser_info();
        if (userInfo != null) {
            try {
                GlideUtils.createGlideImpl(userInfo.getAvatar().getAvatar_middle(), mContext)
                        .placeholder(R.drawable.default_user).transform(new GlideCircleWithBorder(mContext)).crossFade().into(ivAvatar);
                tvUserName.setText(userInfo.getUname());
                //性别
                final int sex = userInfo.getSex();
                // A sex value of 1 shows the male icon; every other value, including 0, shows the
                // female icon.
                if (sex == 1) {
                    ivSex.setImageResource(R.drawable.icon_male);
                } else {
                    ivSex.setImageResource(R.drawable.icon_female);
                }
                //用户tag
                ArrayList<HomeFragmentServiceBean.UserInfoBean.TagBean> tags = userInfo.getTags();
                user_tag.removeAllViews();
                int size;
                // Caps the tags shown at three; for example, five tags show only the first three.
                if (tags.size() > 3) {
                    size = 3;
                } else {
                    size = tags.size();
                }
                for (int i = 0; i < size; i++) {
                    HomeFragmentServiceBean.UserInfoBean.TagBean tag = tags.get(i);
                    // Each tag view gets a 10 px right padding as spacing, and only its icon is
                    // loaded.
                    View view1 = View.inflate(getActivity(), R.layout.fragment_find_service_map_tag_item_view, null);//tag的单个个体
                    view1.setPadding(0, 0, 10, 0);
                    ImageView iv = (ImageView) view1.findViewById(R.id.iv_tag);
                    TextView tvTag = (TextView) view1.findViewById(R.id.tv_tag);
                    // Caching with DiskCacheStrategy.ALL stores both the original and the resized
                    // image, so recreated pages reuse them.
                    Glide.with(getActivity())
                            .load(tag.getIcon_url())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv);
                    user_tag.addView(view1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HomeFragmentServiceBean.ServiceBean serviceBean = bean.getService();
        if (serviceBean != null) {
            try {
                List<HomeFragmentServiceBean.ServiceBean.LabelBean> labelBeanList = bean.getService().getLabel();
                int labels_width = 0;//宽度
                // The width labels may use is the window width minus 115 dp.
                int ll_labels = UnitSociax.getWindowWidth(mContext) - DensityUtil.dip2px(mContext, 115);//最大的可以显示的宽度
                service_tags.removeAllViews();
                if (labelBeanList != null) {
                    for (int j = 0, size = labelBeanList.size(); j < size; j++) {
                        View vItemLabel = View.inflate(mContext, R.layout.home_service_label, null);
                        TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                        HomeFragmentServiceBean.ServiceBean.LabelBean labelBean = labelBeanList.get(j);
                        if (labelBean.getTitle() != null) {
                            tvItemLabel.setText(labelBean.getTitle());

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
                            // The first label sits flush left, and each later one gets a 5 dp left
                            // margin.
                            if (j == 0) {
                                params.setMargins(0, 0, 0, 0);
                            } else {
                                params.setMargins(DensityUtil.dip2px(mContext, 5.0F), 0, 0, 0);
                            }
                            //手动适配屏幕宽度
                            labels_width += DensityUtil.dip2px(mContext, (int) StringUtil.getStringWidth(mContext, labelBean.getTitle(), 10))//每个文字的width
                                    + DensityUtil.dip2px(mContext, 13);//padding
                            if (labels_width <= ll_labels) {
                                service_tags.addView(vItemLabel);
                            }
                        }
                    }
                }
                tvPrice.setText("￥ " + StringUtil.getMsyPrice(serviceBean.getMoney()));//价格
                tvIntroduce.setText(serviceBean.getPlay_introduce());//介绍
                tvTitle.setText(bean.getContent());//标题
                // The distance is treated as kilometres and truncated to whole metres, so 1.2345
                // shows as 1234米.
                tvDistance.setText((int) (bean.getDistance() * 1000) + "米");
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
            // Logs the whole bean, but only when a service section was present.
            Logger.i(FindServiceMapItemFragment.class.getSimpleName(), bean.toString());
        }
        // Listeners are attached even if filling either section failed partway.
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开个人主页
                if (bean.getUser_info() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ActivityUserInfo_2.class);
                intent.putExtra("uid", Integer.valueOf(bean.getUser_info().getUid()));
                mContext.startActivity(intent);
            }
        });
        service_map_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The feed id must parse as an int. A parse failure is logged and no screen
                    // opens.
                    ActivityServiceDetail.callActivity(mContext, Integer.parseInt(bean.getFeed_id()), false, null, -1);
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                }
            }
        });
    }
}
