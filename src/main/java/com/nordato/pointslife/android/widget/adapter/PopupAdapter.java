/*
 * Adapts a list of drop-down items into rows with an optional icon, a name and a selection mark,
 * and reports taps by item name. A touch listener on each row highlights the touched row and
 * records its position in the shared lastSelectItem, while rebinding a row resets it to its
 * unselected look. That reset is how an earlier highlight is cleared: the touch handler asks for
 * the previous row to be rebound. Clicks read the name that binding stored in the row's tag.
 */
package com.nordato.pointslife.android.widget.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.widget.DropDownPop;
import com.nordato.pointslife.android.widget.PopShowType;
import com.nordato.pointslife.commonutils.Logger;

import java.util.ArrayList;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.PopupHolder> {
    private static final String TAG = PopupAdapter.class.getSimpleName();
    private ArrayList<DropDownPop.ItemBean> myItems;
    private PopShowType myType;
    private OnItemClickListener itemClickListener;
    /**
     * Adapter position of the row last touched, or -1 before any touch; the touch handler reads
     * and writes it.
     */
    private int lastSelectItem = -1;
    //控制是否显示选中标志
    private boolean showSelectedIcon;
    /**
     * Color resource id for unselected text; a value of zero or less means the layout's own text
     * colors are kept.
     */
    private int textColor;
    //popup选中的字体颜色
    private int textSelectedColor;

    public PopupAdapter(PopShowType type, int textColor, int textSelectedColor) {
        myItems = new ArrayList<>();
        // A null type falls back to ShowOnMiddle, so the holder's gravity check always has a
        // value.
        myType = PopShowType.ShowOnMiddle;
        if (type != null) {
            myType = type;
        }
        this.textColor = textColor;
        this.textSelectedColor = textSelectedColor;
    }

    public void setData(ArrayList<DropDownPop.ItemBean> items) {
        // A null or empty list is ignored, so the items already held are kept.
        if (items != null && items.size() > 0) {
            myItems.clear();
            myItems.addAll(items);
        }
    }

    @Override
    public PopupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_popup, parent, false);
        return new PopupHolder(v);
    }

    @Override
    public void onBindViewHolder(PopupHolder holder, int position) {
        String itemName = myItems.get(position).getContent();

        Drawable d = null;
        try {
            // If the icon id is not found, d stays null and the row is shown without an icon.
            d = holder.ctx.getResources().getDrawable(myItems.get(position).getItemIconId());
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        } catch (Resources.NotFoundException e) {
            Logger.w(TAG, "", e);
        }
        //设置字体颜色
        if (textColor > 0) {
            holder.itemNameTv.setTextColor(holder.ctx.getResources().getColor(textColor));
        } else {
            holder.itemNameTv.setTextColor(holder.defaultTextColors);
        }
        holder.itemNameTv.setCompoundDrawables(d, null, null, null);
        holder.itemNameTv.setCompoundDrawablePadding(20);
        holder.itemNameTv.setText(itemName);
        // The selection mark is hidden on every bind; only the touch handler shows it.
        holder.iv.setVisibility(View.GONE);
        // onClick sends this tag to the listener as the item name.
        holder.rl.setTag(itemName);
    }

    @Override
    public int getItemCount() {
        return myItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public class PopupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv;
        TextView itemNameTv;
        RelativeLayout rl;
        Context ctx;
        ColorStateList defaultTextColors;

        public PopupHolder(View itemView) {
            super(itemView);
            itemNameTv = (TextView) itemView.findViewById(R.id.popup_tv);
            // Taken before any color is set, so it holds the layout's default colors for rows
            // bound later with no textColor.
            defaultTextColors = itemNameTv.getTextColors();
            if (myType == PopShowType.ShowOnRight) {
                itemNameTv.setGravity(Gravity.CENTER);
            } else if (myType == PopShowType.ShowOnLeft || myType == PopShowType.ShowOnMiddle) {
                itemNameTv.setGravity(Gravity.START);
            }
            iv = (ImageView) itemView.findViewById(R.id.iv_selected);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            rl.setOnClickListener(this);
            rl.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Rebinding the previous row resets its color and hides its mark, leaving
                        // one highlighted row; touching the same row again skips this.
                        if (lastSelectItem != getPosition() && lastSelectItem != -1) {
                            notifyItemChanged(lastSelectItem);
                        }

                        if (showSelectedIcon) {
                            iv.setVisibility(View.VISIBLE);
                        }

                        //当前的颜色
                        itemNameTv.setTextColor(ctx.getResources().getColor(textSelectedColor));
                        lastSelectItem = getPosition();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // gets the tap.
                    return false;
                }
            });

            // Set after the touch listener is attached, but that listener only reads it when a
            // touch arrives.
            ctx = itemView.getContext();
        }

        @Override
        public void onClick(View v) {
            // Without a listener, a tap only changes the highlight.
            if (itemClickListener != null) {
                itemClickListener.itemClick(v, (String) v.getTag());
            }
        }
    }

    public interface OnItemClickListener {
        void itemClick(View v, String itemName);
    }

    /**
     * The flag is read only when a row is touched, so rows already highlighted keep their current
     * mark.
     */
    public void isShowSelectedIcon(boolean flag) {
        showSelectedIcon = flag;
    }
}
