/*
 * Callbacks a weibo detail screen implements to receive its separately loaded parts: the weibo
 * body, its comment list, the users who gave a digg, and an error text.
 */
package com.nordato.pointslife.t4.android.view;

import com.nordato.pointslife.modle.Comment;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelWeibo;

public interface IWeiboDetailsView {
    // 显示微博正文区域
    void setWeiboContent(ModelWeibo result);

    // 显示评论列表
    void setWeiboComments(ListData<Comment> result);

    // 显示赞列表
    void setDiggUsers(ListData<ModelUser> result);

    // 显示获取数据失败提示
    void setErrorData(String errorInfo);
}
