/*
 * Callbacks from a weibo list view for refresh and for the actions available on each row.
 */
package com.nordato.pointslife.t4.android.interfaces;

import com.nordato.pointslife.t4.model.ModelWeibo;

public interface WeiboListViewClickListener {

    /**
     * 下拉刷新方法
     */
    void onRefresh();

    /**
     * Most callbacks take the row position, so implementers resolve the ModelWeibo from their own
     * list data.
     */
    public void onWeiboMoreClick(int position);

    public void onDeleteWeiboStatus(int position);

    public void onDigWeibo(int position);

    public void onDigWeiboStatus(int position);

    /**
     * Comment and follow actions pass the ModelWeibo itself, not its row position.
     */
    public void onCommentWeibo(ModelWeibo weibo);

    public void onCommentWeiboStatus(int position);

    public void onCollectWeiboStatus(int position);

    public void onFollowWeibo(ModelWeibo weibo);

    public void onFollowWeiboStatus(int position);
}
