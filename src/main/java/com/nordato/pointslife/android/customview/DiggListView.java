/*
 * Shows the avatars of users who liked a feed as a row of round heads beside a "N人赞过" count, and
 * opens the like-detail list when tapped. setData replaces the id-to-image map and the total, then
 * rebuilds the row; addUser and removeUserDigg change the map, the total and the row in place. How
 * many heads fit is worked out after the row has a width, by dividing that width by one head plus
 * its right margin. The row shows at most that many heads, while the count text shows totalSize.
 * The view stays GONE until data arrives.
 */
package com.nordato.pointslife.android.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.ui.DiggDetailListActivity;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleTransform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 顶的人员列表，头像个数由列表宽度决定
 * Class:DiggListView
 */
public class DiggListView extends LinearLayout {

    private static final String TAG = DiggListView.class.getSimpleName();
    /**
     * Head size and gap in dp; the constructor converts them once to pixels in head_width and
     * margin.
     */
    private static int HEAD_WIDTH = 27;
    private static int HEAD_MARGIN = 4;
    /**
     * Shared by setData, addUser and removeUserDigg; setData assigns the caller's map itself, so
     * later addUser and removeUserDigg calls change that same map.
     */
    private HashMap<Integer, String> datas = new HashMap<>();//key为id，value为uri
    /**
     * Kept apart from datas.size() because the caller passes it separately; the text shows this
     * number even when only some users have heads.
     */
    private int totalSize;
    private LinearLayout ll_digglist;
    private TextView tv_diggcount;
    private int feedId;
    private Context mContext;
    private int head_width;
    private int margin;

    public DiggListView(Context context) {
        this(context, null);
    }

    public DiggListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiggListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        mContext = context;
        head_width = DisplayUtil.dip2px(HEAD_WIDTH);
        margin = DisplayUtil.dip2px(HEAD_MARGIN);
        initView();
        // Hidden until setData or addUser makes it visible.
        setVisibility(GONE);
    }

    private void initView() {
        View.inflate(mContext, R.layout.custom_digg_listview, this);
        ll_digglist = (LinearLayout) this.findViewById(R.id.ll_digglist);
        tv_diggcount = (TextView) this.findViewById(R.id.tv_diggcount);
    }

    /**
     * 给所有赞过的人的数据
     */
    public void setData(@NonNull HashMap<Integer, String> datas, int totalSize) {
        this.datas = datas;
        this.totalSize = totalSize;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Both branches clear the old heads first and leave the view visible; a null or empty map
        // shows "0人赞过" and ignores totalSize.
        if (datas != null && datas.size() > 0) {
            ll_digglist.removeAllViews();
            setVisibility(VISIBLE);
            attachUserDigg();
        } else {
            ll_digglist.removeAllViews();
            if (tv_diggcount != null) {
                tv_diggcount.setText("0人赞过");
            }
            setVisibility(VISIBLE);
        }
    }

    /**
     * 添加一个赞过的用户，列表还有空位时把头像加到末尾
     */
    public void addUser(final int user_id, final String uri) {
        // Ignores blank image URIs and ids of zero or less.
        if (TextUtils.isEmpty(uri) || user_id <= 0) {
            return;
        }
        setVisibility(VISIBLE);
        // Checked before put. A repeated id only replaces its image URI and gets no second head,
        // but totalSize still grows by one.
        final boolean isNewUser = !datas.containsKey(user_id);
        datas.put(user_id, uri);
        totalSize++;
        tv_diggcount.setText(totalSize + "人赞过");
        // Posted to the row's queue so the width is read later rather than during this call, when
        // the row may not be laid out and its width may still be zero.
        ll_digglist.post(new Runnable() {
            @Override
            public void run() {
                int maxwidth = ll_digglist.getWidth();
                int headNum = maxwidth / (head_width + margin);
                // datas.size() already counts the new user, so the head is appended only while a
                // slot is free; with 10 slots the tenth user gets a head and the eleventh only
                // raises the count.
                if (isNewUser && datas.size() <= headNum) {
                    if (ll_digglist != null) {
                        ll_digglist.addView(createImg(user_id, uri));
                    }
                }
            }
        });
    }

    /**
     * 把用户的头像放进列表
     */
    private void attachUserDigg() {
        if (tv_diggcount != null) {
            tv_diggcount.setText(totalSize + "人赞过");
        }
        ll_digglist.post(new Runnable() {

            @Override
            public void run() {
                // At one pixel per dp each head takes 27 + 4 = 31 px, so a 310 px row gives
                // headNum 10 and a 300 px row gives 9.
                int maxwidth = ll_digglist.getWidth();
                int headNum = maxwidth / (head_width + margin);
                // Heads follow the HashMap's iteration order, which is not the order users were
                // added, and stop at headNum even when more entries remain.
                Iterator<Map.Entry<Integer, String>> iter = datas.entrySet().iterator();
                for (int i = 0; iter.hasNext() && i < headNum; i++) {
                    Map.Entry<Integer, String> entry = iter.next();
                    if (ll_digglist != null) {
                        ll_digglist.addView(createImg(entry.getKey(), entry.getValue()));
                    }
                }
            }
        });
    }

    /**
     * 创建头像view
     */
    @TargetApi(17)
    private ImageView createImg(int userid, String uri) {
        ImageView img = new ImageView(mContext);
        // A fixed pixel square with its gap on the right only, which matches the head_width +
        // margin step used to count slots.
        LayoutParams lp =
                new LayoutParams(head_width, head_width);
        lp.setMargins(0, 0, margin, 0);
        img.setLayoutParams(lp);
        // If starting the image load throws, the error is logged and the ImageView is still
        // returned, so the head keeps its slot.
        try {
            GlideUtils.createGlideImpl(uri, mContext.getApplicationContext())
                    //裁剪
                    .transform(new GlideCircleTransform(mContext))
                    .error(R.drawable.default_user)
                    //设置加载失败的图像
                    .placeholder(R.drawable.default_user)
                    //设置占位（在加载中显示）的图像
                    .crossFade()
                    .into(img);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        // removeUserDigg finds this head by matching the user id stored in this tag.
        img.setTag(userid);
        return img;
    }

    /**
     * 移除某个用户的赞
     */
    public void removeUserDigg(int userid) {
        // Ids of zero or less do nothing. Otherwise totalSize drops by one even if the id was not
        // in the map, and at zero or below the whole view is hidden.
        if (userid > 0) {
            datas.remove(userid);
            totalSize--;
            if (totalSize <= 0) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
            tv_diggcount.setText(totalSize + "人赞过");
            int count = ll_digglist.getChildCount();
            // Walks from the last child down so a removal does not shift the children still to be
            // checked; no hidden user is brought in to fill the gap.
            for (int i = count - 1; i >= 0; i--) {
                View v = ll_digglist.getChildAt(i);
                if (v instanceof ImageView) {
                    // Unboxes the tag as an int, relying on each ImageView in the row carrying the
                    // Integer set by createImg.
                    int tag = (int) v.getTag();
                    if (tag == userid) {
                        ll_digglist.removeView(v);
                    }
                }
            }
        }
    }

    public void setFeedId(final int feedId) {
        // The click listener is replaced only when the id changes; feedId starts at 0, so a first
        // call with 0 sets no listener.
        if (this.feedId != feedId) {
            this.feedId = feedId;
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DiggDetailListActivity.callActivity(mContext, feedId);
                }
            });
        }
    }
}
