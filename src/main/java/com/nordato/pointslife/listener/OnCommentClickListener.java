package com.nordato.pointslife.listener;

/**
 * The actions of the comment popup (CommentPopupWindow): delete, reply to or copy a comment.
 */
public interface OnCommentClickListener {
    /**
     * 删除评论
     */
    void deletedClick();

    /**
     * 回复评论
     */
    void replyClick();

    /**
     * 复制评论内容
     */
    void copyClick();
}
