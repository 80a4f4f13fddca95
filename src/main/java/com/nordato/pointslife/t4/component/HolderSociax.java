/*
 * Plain public fields with no logic. A list that doesn't bind a field leaves it null, so shared
 * code must null-check before using it.
 */
package com.nordato.pointslife.t4.component;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表行的控件持有者：分享行（头像、昵称、时间、正文、图片、赞、评论、更多）、草稿行（标题、时间、内容、发送）、
 * 空列表行与广告图共用。各列表只填它的行布局里有的控件，其余为 null。
 */
public class HolderSociax {
    /** 头像；广告行里是广告图 */
    public ImageView img_user_header;
    /** 昵称；草稿行里是草稿类型 */
    public TextView tv_title;
    public TextView tv_ctime;
    /** 正文 */
    public TextView tv_des;
    public TextView tv_digg;
    public TextView tv_comment;
    public TextView tv_more;
    /** 分享的图片 */
    public LinearLayout ll_image_group;
    /** 空列表行的提示 */
    public TextView tv_empty_content;
    /** 草稿行的发送按钮 */
    public ImageView img_send;
}
