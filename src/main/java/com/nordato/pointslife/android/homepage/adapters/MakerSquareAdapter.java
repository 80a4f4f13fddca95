/*
 * Shows maker cards in a two-column style: even positions get left-column layout params and odd
 * positions get right-column params. Each card is half of the screen width minus 36dp wide and
 * 250dp tall. A card shows an avatar, name, intro, follower and like counts, service count, joined
 * tag titles and a follow button. Tapping the avatar opens ActivityUserInfo_2 for that uid.
 * Tapping the button runs changeUserInfoFollow, which sends a follow or unfollow request through
 * OkHttpHelper, shows the server's message and, on success, posts an empty AdapterMakerSquareBean
 * on the default EventBus.
 */
package com.nordato.pointslife.android.homepage.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.AdapterMakerSquareBean;
import com.nordato.pointslife.android.homepage.Bean.FragmentMakerBean;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleTransform;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.yixia.camera.util.Log;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MakerSquareAdapter extends BaseAdapter {
    private Context context;
    private String TAG = "MakerSquareAdapter";
    /**
     * This is the source for getCount and getItem, and setDate may replace it with the caller's
     * own list.
     */
    private List<FragmentMakerBean.DataBean> list = new ArrayList<>();
    private List<AdapterMakerSquareBean> ItemList = new ArrayList<>();
    private LinearLayout.LayoutParams rightParam;
    /**
     * These are the layout params for even positions, built once in withHeight.
     */
    private LinearLayout.LayoutParams Param;
    /**
     * These are the layout params for odd positions, built once in RightwithHeight.
     */
    private LinearLayout.LayoutParams RightParam;
    private int screenWidth;
    /**
     * Width is the screen width minus 36dp, and each card gets half of it. On a 1080px screen at
     * density 3 that is 1080 - 108 = 972, so each card is 486px wide.
     */
    private int Width = 0;

    public MakerSquareAdapter(Context context) {
        this.context = context;
        screenWidth = DisplayUtil.getScreenWidth();
        // Width has to be set before withHeight and RightwithHeight run, because both of them read
        // it.
        Width = screenWidth - DisplayUtil.dip2px(36);
        withHeight();
        RightwithHeight();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * If isRefresh is true, the current list is cleared, unless it is already the caller's list,
     * and then replaced by the caller's list itself, not a copy. A null list on replace leaves the
     * cleared list. If isRefresh is false,
     * items are appended.
     */
    public void setDate(List<FragmentMakerBean.DataBean> listData, boolean isRefresh) {

        if (isRefresh) {
            if (list != listData) {
                list.clear();
            }
            if (listData != null) {
                this.list = listData;
            }
        } else {
            if (listData != null) {
                // After a refresh, list refers to the caller's list, so appending here adds to
                // that same list object.
                list.addAll(listData);
            }
        }
        notifyDataSetChanged();
    }

    private void withHeight() {
        // The left card has 10dp outside and 5dp inside, and RightwithHeight mirrors that. Two
        // cards side by side therefore leave a 10dp gap, and together with the outer margins that
        // adds up to the 36dp taken from the screen width.
        Param = new LinearLayout.LayoutParams(Width / 2, DisplayUtil.dip2px(250));
        Param.leftMargin = DisplayUtil.dip2px(10);
        Param.topMargin = DisplayUtil.dip2px(6);
        Param.bottomMargin = DisplayUtil.dip2px(6);
        Param.rightMargin = DisplayUtil.dip2px(5);
    }

    private void RightwithHeight() {
        RightParam = new LinearLayout.LayoutParams(Width / 2, DisplayUtil.dip2px(250));
        RightParam.leftMargin = DisplayUtil.dip2px(5);
        RightParam.topMargin = DisplayUtil.dip2px(6);
        RightParam.bottomMargin = DisplayUtil.dip2px(6);
        RightParam.rightMargin = DisplayUtil.dip2px(10);
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_maker_square, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //item布局
        if (i % 2 == 0) {
            holder.adapter_left_linear.setLayoutParams(Param);
        } else {
            holder.adapter_left_linear.setLayoutParams(RightParam);
        }
        final FragmentMakerBean.DataBean left = (FragmentMakerBean.DataBean) getItem(i);
        // If the avatar fails to load, the error is logged and the rest of the card is still
        // bound.
        try {
            GlideUtils.createGlideImpl(left.getHead_img(), Quareto.getContext())
                    .placeholder(R.drawable.default_user)
                    .transform(new GlideCircleTransform(Quareto.getContext()))
                    .into(holder.mark_item_user_info_left_header);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }

        Log.i("json", "postion  " + i);

        holder.mark_square_user_left_des.setText(left.getIntro());
        holder.mark_square_user_left_name.setText(left.getUname());
        // The counts are turned into strings because TextView.setText(int) would treat an int as a
        // resource id.
        holder.maker_left_follower.setText(left.getFollowing_count() + "");
        holder.maker_left_insert.setText(left.getDigg_count() + "");
        holder.mark_square_left_service_count.setText(left.getService_num());
        // The tag titles are joined by getTags and shown after a fixed prefix.
        holder.mark_square_left_supply.setText("提供 ：" + getTags(left.getTags()));
        // A following value of 0 means the user is not followed yet: the button shows the red
        // follow style. Any other value shows the followed style.
        if (left.getFollowing() == 0) {
            holder.activity_user_info_left_interest.setText("+关注");
            holder.activity_user_info_left_interest.setBackgroundResource(R.drawable.weiba_dashang_bg);
            holder.activity_user_info_left_interest.setTextColor(context.getResources().getColor(R.color.pointslife_holo_red));
        } else {
            holder.activity_user_info_left_interest.setText("已关注");
            holder.activity_user_info_left_interest.setBackgroundResource(R.drawable.roundbackground_fav_true);
            holder.activity_user_info_left_interest.setTextColor(context.getResources().getColor(R.color.fav_text_true));
        }

        holder.mark_item_user_info_left_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityUserInfo_2.class);
                // The uid string is parsed to an int here, so a non-numeric uid throws
                // NumberFormatException.
                intent.putExtra("uid", Integer.valueOf(left.getUid()));
                context.startActivity(intent);
            }
        });

        holder.activity_user_info_left_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this position's bean, so the follow state sent depends on
                // the data bound at that moment.
                changeUserInfoFollow(left);
            }
        });


        return view;
    }

    public class ViewHolder {

        private LinearLayout adapter_left_linear;
        private RelativeLayout user_left_info;
        private ImageView mark_item_left_image;
        private ImageView mark_item_user_info_left_header;//用户头像
        private TextView mark_square_user_left_name;//用户名称
        private TextView mark_square_user_left_des;//简介
        private TextView activity_user_info_left_interest;//关注
        private TextView maker_left_follower;//关注数
        private TextView maker_left_insert;//点赞数
        private TextView mark_square_left_supply;//提供
        private TextView mark_square_left_service_count;//服务个数

        public ViewHolder(View view) {
            mark_square_left_service_count = (TextView) view.findViewById(R.id.mark_square_left_service_count);//服务
            adapter_left_linear = (LinearLayout) view.findViewById(R.id.adapter_left_linear);
            user_left_info = (RelativeLayout) view.findViewById(R.id.user_left_info);
            mark_item_user_info_left_header = (ImageView) view.findViewById(R.id.mark_item_user_info_left_header);
            mark_item_left_image = (ImageView) view.findViewById(R.id.mark_item_left_image);
            activity_user_info_left_interest = (TextView) view.findViewById(R.id.activity_user_info_left_interest);
            mark_square_user_left_name = (TextView) view.findViewById(R.id.mark_square_user_left_name);
            mark_square_user_left_des = (TextView) view.findViewById(R.id.mark_square_user_left_des);
            maker_left_follower = (TextView) view.findViewById(R.id.maker_left_follower);
            maker_left_insert = (TextView) view.findViewById(R.id.maker_left_insert);
            mark_square_left_supply = (TextView) view.findViewById(R.id.mark_square_left_supply);
        }

    }

    /**
     * Joins the tag titles with "、" and leaves no trailing separator, so A, B and C give "A、B、C".
     * A null or empty list gives an empty string.
     */
    public String getTags(List<FragmentMakerBean.DataBean.TagsBean> tags) {
        String TagsLeft = "";
        if (tags != null) {
            for (int j = 0; j < tags.size(); j++) {
                if (j == tags.size() - 1) {
                    TagsLeft += tags.get(j).getTitle();
                } else {
                    TagsLeft += tags.get(j).getTitle() + "、";
                }
            }
        }
        return TagsLeft;
    }


    /**
     * 关注或取消关注用户，用user_id作为参数
     *
     * @param bean
     */

    public void changeUserInfoFollow(final FragmentMakerBean.DataBean bean) {
        // Following yourself is refused: a matching uid shows a toast and returns before any
        // request is sent.
        if (bean != null) {
            if (Integer.valueOf(bean.getUid()) == Quareto.getMy().getUid()) {
                ToastUtils.showToast("不能关注自己");
                return;
            }
        }

        // With no network, a toast is shown and no request is made.
        if (!NetworkUtils.isNetwork(context)) {
            ToastUtils.showToast(R.string.network_unavailable);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("user_id", bean.getUid());

        // The same following flag that set the button label chooses the action: 0 sends follow and
        // anything else sends unfollow, each with user_id as the card's uid.
        OkHttpHelper.getInstance().get("User", bean.getFollowing() == 0 ? "follow" : "unfollow",
                null, params, new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The raw response body is read as a string and passed on to onResponse.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(R.string.net_fail);

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (response != null) {
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                // Only status 1 counts as success. This method does not change the
                                // bean's following value, so the button changes only once the list
                                // data is reloaded and bound again.
                                if (object.has("status") && object.getInt("status") == 1) {
                                    ToastUtils.showToast(object.getString("msg"));
                                    //刷新页面
                                    EventBus.getDefault().post(new AdapterMakerSquareBean());

                                } else {
                                    // For any other status, or when status is missing, the server
                                    // message is still shown. If msg is also missing, getString
                                    // throws and the catch below handles it.
                                    ToastUtils.showToast(object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }
}
