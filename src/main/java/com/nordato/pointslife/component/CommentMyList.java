package com.nordato.pointslife.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评论列表（我发出的、评论我的）: a {@link SociaxList} with its pull-down refresh and "加载更多" footer.
 */
public class CommentMyList extends SociaxList {

    public CommentMyList(Context context) {
        super(context);
    }

    public CommentMyList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentMyList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
