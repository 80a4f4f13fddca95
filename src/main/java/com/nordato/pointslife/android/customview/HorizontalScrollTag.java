/*
 * A text tag for one recommendation category; when tapped, it highlights itself and opens that
 * category's navigator screen. Its parent must be a HorizontalScrollLayout, whose restoreTextColor
 * first sets every sibling back to the normal font color so that only one tag stays highlighted.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.recommend.activity.RecommendNavigatorActivity;
import com.nordato.pointslife.entity.RecommendListEntity;

/**
 * 横向滑动TAG
 */

public class HorizontalScrollTag extends TextView implements View.OnClickListener
{

    /**
     * Set at construction; its category id and the recommendId go out as extras on click.
     */
    private RecommendListEntity.Category category;
    private String recommendId;

    public HorizontalScrollTag(Context context, RecommendListEntity.Category category,String recommendId)
    {
        this(context, null, category,recommendId);
    }

    public HorizontalScrollTag(Context context, AttributeSet attrs,RecommendListEntity.Category category, String recommendId)
    {
        this(context, attrs, 0, category,recommendId);
    }

    public HorizontalScrollTag(Context context, AttributeSet attrs, int defStyleAttr,
            RecommendListEntity.Category category, String recommendId)
    {
        super(context, attrs, defStyleAttr);
        this.category = category;
        this.recommendId = recommendId;
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Throws ClassCastException if the tag sits in any other kind of parent.
        HorizontalScrollLayout tag = (HorizontalScrollLayout) this.getParent();
        tag.restoreTextColor();
        this.setTextColor(getResources().getColor(R.color.circleButtonPressed));
        Intent intent = new Intent(this.getContext(), RecommendNavigatorActivity.class);
        // Extra keys are case-sensitive strings; whoever reads this intent has to use exactly
        // these spellings.
        intent.putExtra("RecommendId",this.recommendId);
        intent.putExtra("categoryId", this.category.getCategory_id());
        this.getContext().startActivity(intent);
    }

}
