/*
 * Shows a row of small white text tags, each with an icon on its left, inside a horizontal
 * LinearLayout that the constructor adds as this view's child. setTagView creates the tags from an
 * array of strings.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;

public class CustomTagView extends LinearLayout {

    private static final String TAG = CustomTagView.class.getSimpleName();

    private Context mContext;
    /**
     * The inner row that holds the tags. Nothing here removes tags, so each setTagView call
     * appends after the tags already present.
     */
    private LinearLayout mLinearLayout;

    public CustomTagView(Context context) {
        super(context);
        initView(context);
    }

    public CustomTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        mContext = context;
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLinearLayout);
    }

    public void setTagView(String[] strings) {
        // A null array adds nothing; otherwise one TextView is added per array element, in array
        // order.
        if (strings != null) {
            int num = strings.length > 3 ? 3 : strings.length;
            for (int i = 0; i < strings.length; i++) {
                TextView tv = new TextView(mContext);
                tv.setText(strings[i]);
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTextSize(11);
                tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.my_btn_baijin1, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels, so the 5 px gap after each tag does not scale with screen
                // density, while setTextSize(11) is in sp.
                params.setMargins(0, 0, 5, 0);
                tv.setLayoutParams(params);
                mLinearLayout.addView(tv);
            }
        }
    }

}
