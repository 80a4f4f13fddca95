/*
 * Binds a list of UserInfoBean rows to list items that show a circular avatar, the name, the intro
 * text and a follow toggle button. getView reuses recycled item views through a ViewHolder kept in
 * each view's tag, and it attaches a new click listener to the button on every bind. A click reads
 * the row's following flag and sends a change request through FunctionChangeSociaxItemStatus. Only
 * when that request succeeds does the code flip the flag on the bean and restyle the button. The
 * button's tag records which bean it currently shows, so a late callback after recycling updates
 * the data but leaves another row's display alone.
 */
package com.nordato.pointslife.android.server.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.domain.UserInfoBean;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleTransform;
import com.nordato.pointslife.t4.android.Listener.ListenerSociax;
import com.nordato.pointslife.t4.android.function.FunctionChangeSociaxItemStatus;

import java.util.ArrayList;

public class DiggDetailListAdpater extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's own list object, because the constructor assigns it without copying, so
     * getCount and getView read whatever that list contains at call time.
     */
    private ArrayList<UserInfoBean> diggDetailList = new ArrayList<UserInfoBean>();
    /**
     * Recomputed from the clicked row's status on every click and copied for that request's
     * success callback; true means the row was followed when clicked.
     */
    boolean isFollow = true;

    public DiggDetailListAdpater(Context mContext, ArrayList<UserInfoBean> userInfoBeanList) {
        this.mContext = mContext;
        diggDetailList = userInfoBeanList;
    }

    @Override
    public int getCount() {
        return diggDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return diggDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when no recycled view is supplied; the holder is stored as the tag so the
        // findViewById lookups run once per view, not once per bind.
        if (convertview == null) {
            convertview = LayoutInflater.from(mContext).inflate(R.layout.listitem_own_rankitem, null);
            holder = new ViewHolder(convertview);

            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        final UserInfoBean userInfoBean = diggDetailList.get(position);

        // An avatar load failure is logged, and the row still binds its text and button.
        try {
            GlideUtils.createGlideImpl(userInfoBean.getAvatar(), mContext).
                    transform(new GlideCircleTransform(mContext)).into( holder.image_photo);
        } catch (Exception e) {
            Logger.e(TAG,"",e);
        }

        holder.unnames.setText(userInfoBean.getUname());
        // A null or empty intro shows the placeholder sentence; for example, intro "" gives the
        // placeholder and "hi" gives "hi".
        String introStr = "这家伙很懒，什么都没有留下";
        if (userInfoBean.getIntro() != null) {
            if (userInfoBean.getIntro().equals("")) {
                introStr = "这家伙很懒，什么都没有留下";
            } else {
                introStr = userInfoBean.getIntro();
            }
        }

        holder.uncontent.setText(introStr);

        holder.image_add.setVisibility(View.VISIBLE);
        holder.image_add.setTextSize(12);
        // following is turned into a string before comparing, so 0 gives the follow style and any
        // other value, such as 1, gives the followed style.
        if ((userInfoBean.getFollow_status().getFollowing() + "").equals("0")) {// 关注
            holder.image_add.setText("关注");
            holder.image_add.setBackgroundResource(R.drawable.weiba_dashang_bg);
            holder.image_add.setTextColor(mContext.getResources().getColor(R.color.pointslife_holo_red));
        } else {// 已经关注
            holder.image_add.setText("已关注");
            holder.image_add.setBackgroundResource(R.drawable.roundbackground_gray_digg);
            holder.image_add.setTextColor(mContext.getResources().getColor(R.color.gray0_4));
        }
        // Marks which bean this button now shows; the success callback compares against this tag
        // to detect recycling.
        holder.image_add.setTag(userInfoBean);
        final ViewHolder finalHolder = holder;
        // Each bind replaces the previous listener, so the handler always captures the bean for
        // the current position.
        holder.image_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(mContext);
                if ((userInfoBean.getFollow_status().getFollowing() + "").equals("1")) {
                    isFollow = true;
                } else {
                    isFollow = false;
                }
                // This per-click copy keeps the callback tied to the state at click time, even if
                // a later click on another row overwrites the shared isFollow field.
                final boolean wasFollow = isFollow;
                fc.setListenerSociax(new ListenerSociax() {

                    @Override
                    public void onTaskSuccess() {
                        // Identity comparison is true only while this button still displays the
                        // clicked bean.
                        boolean shown = finalHolder.image_add.getTag() == userInfoBean;
                        // wasFollow true means the request was an unfollow, so the button returns
                        // to the follow style and the flag becomes 0.
                        if (wasFollow) {
                            if (shown) {
                                finalHolder.image_add.setText("关注");
                                finalHolder.image_add.setBackgroundResource(R.drawable.weiba_dashang_bg);
                                finalHolder.image_add.setTextColor(mContext.getResources().getColor(R.color.pointslife_holo_red));
                            }
                            // The bean is updated even when the button has been recycled, so the
                            // next bind of this row shows the new state.
                            userInfoBean.getFollow_status().setFollowing(0);
                        } else {
                            if (shown) {
                                finalHolder.image_add.setText("已关注");
                                finalHolder.image_add.setBackgroundResource(R.drawable.roundbackground_gray_digg);
                                finalHolder.image_add.setTextColor(mContext.getResources().getColor(R.color.gray0_4));
                            }
                            userInfoBean.getFollow_status().setFollowing(1);
                        }
                    }

                    // On error or cancel, neither the bean nor the button changes.
                    @Override
                    public void onTaskError() {

                    }

                    @Override
                    public void onTaskCancle() {

                    }
                });

                // The uid string is parsed to an int, and a non-numeric uid throws
                // NumberFormatException before any request is made.
                fc.changeUserInfoFollow(Integer.parseInt(userInfoBean.getUid()), wasFollow);

            }
        });

        return convertview;
    }

    /**
     * Caches the four child views of one inflated item so that rebinding skips the lookups.
     */
    static class ViewHolder {
        private ImageView image_photo;
        private TextView unnames;
        private TextView uncontent;
        private TextView image_add;

        public ViewHolder(View view) {
            image_photo = (ImageView) view.findViewById(R.id.image_photo);
            unnames = (TextView) view.findViewById(R.id.unnames);
            uncontent = (TextView) view.findViewById(R.id.uncontent);
            image_add = (TextView) view.findViewById(R.id.image_add);

        }

    }

    /**
     * Log tag used when avatar loading fails.
     */
    private static final String TAG = DiggDetailListAdpater.class.getSimpleName();
}
