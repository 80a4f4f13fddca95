/*
 * Shows a reorderable list of price entries in which each row slides sideways to reveal an edit
 * item and a delete item, and tapping a row marks it as the single default entry. Each row's
 * PriceEntity is stored as the row view's tag at bind time, and the click and slide handlers read
 * it back from there. Two pieces of state are kept: the selected default row as an adapter
 * position that includes header rows, and the slid-open row as an index into mItems. The adapter
 * sits inside a HeaderAndFooterWrapper, and refreshes go through that wrapper so its header offset
 * is applied.
 */
package com.nordato.pointslife.android.server.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.SliderView;
import com.nordato.pointslife.android.customview.adapter.HeaderAndFooterWrapper;
import com.nordato.pointslife.android.server.domain.PriceEntity;
import com.nordato.pointslife.android.server.iserver.AdapterTouchHelper;
import com.nordato.pointslife.android.server.iserver.ViewHolderTouchHelper;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.FormatUtils;
import com.nordato.pointslife.commonutils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gets its wrapper through setWrapAdapter and drag callbacks through setOnDragListener; the
 * ItemTouchHelper-style move and swipe callbacks come from AdapterTouchHelper.
 */
public class RecyclerViewSwipeAdapter extends RecyclerView.Adapter<RecyclerViewSwipeAdapter.SwipeHolder> implements AdapterTouchHelper, HeaderAndFooterWrapper.Attch2Inner {
    private static final String TAG = RecyclerViewSwipeAdapter.class.getSimpleName();
    /**
     * The list given to the constructor or to updateData is used directly, not copied, so the
     * adapter's reorders and flag changes also show up in the caller's list.
     */
    private List<PriceEntity> mItems = new ArrayList<>();
    private Drawable leftDrawable, rightDrawable;
    private String leftText, rightText;
    private OnPriceItemTouchListener priceItemTouchListener;

    /**
     * The previous and current default entries; a row click moves current into last before taking
     * the new one.
     */
    private PriceEntity lastSelected,currentSelected;
    /**
     * Adapter positions that include header rows; -1 means nothing is selected.
     */
    private int lastPosition = -1,currentPosition = -1;
    /**
     * Indices into mItems without the header offset; -1 means no row is slid open.
     */
    private int lastSlidePosition = -1,currentSlidePosition = -1;

    private HeaderAndFooterWrapper headerWrapper;
    private OnItemSizeChangeListener callBack;

    /**
     * A null list keeps the empty ArrayList, so getItemCount returns 0 instead of failing.
     */
    public RecyclerViewSwipeAdapter(List<PriceEntity> coll,OnItemSizeChangeListener callBack) {
        if (coll != null) {
            this.mItems = coll;
        }
        this.callBack = callBack;
    }

    /**
     * Read only when a SwipeHolder is built, so this must be called before rows are created or it
     * has no effect on them.
     */
    public void setHideItemDrawable(Drawable left, Drawable right) {
        this.rightDrawable = right;
        this.leftDrawable = left;
    }

    public void setHideItemText(String left, String right) {
        this.rightText = right;
        this.leftText = left;
    }

    /**
     * Wraps the inflated price row in a SliderView that is as wide as the screen, so the hidden
     * left and right items stay off screen until the row slides.
     */
    @Override
    public SwipeHolder onCreateViewHolder (ViewGroup parent,int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_service_price,parent,false);
        SliderView slideView = new SliderView(parent.getContext());
        slideView.setContentView(v);
        slideView.setWidth(DisplayUtil.getScreenWidth(), 0);
        return new SwipeHolder(slideView);
    }

    /**
     * Rebuilds a row from its entity, because holders are recycled and no state from an earlier
     * row may survive.
     */
    @Override
    public void onBindViewHolder(SwipeHolder holder, int position) {
        PriceEntity p = mItems.get(position);
        // Only the exact string "1" means default; any other value, including null, is rewritten
        // to "0" so the flag is normalised.
        if(!TextUtils.isEmpty(p.getIs_default()) && p.getIs_default().equals("1")) {
            holder.iv_selected_icon.setBackgroundDrawable(holder.ctx.getResources().getDrawable(R.mipmap.icon_select_style2_selected));
            holder.iv_selected_icon.setSelected(true);
        }else{
            holder.iv_selected_icon.setBackgroundDrawable(holder.ctx.getResources().getDrawable(R.mipmap.icon_select_style2_unselected));
            holder.iv_selected_icon.setSelected(false);
            p.setIs_default("0");
        }

        // isShow returns a Boolean that may be null; null counts as closed.
        Boolean showStatus = p.isShow();
        if(showStatus != null && showStatus == true){
            holder.slideView.showWithNoAnimation();
        }else{
            holder.slideView.resetWithNoAnimation();
        }

        // The price string is divided by 100 before formatting, so "1250" becomes 12.5; a price
        // that is not numeric throws NumberFormatException here.
        holder.tv_price.setText(FormatUtils.formatDouble(Double.parseDouble(p.getPrice())/100));
        holder.tv_price_desc.setText(p.getTitle());
        holder.tv_price_unit.setText(p.getUnit());
        // itemView is the SliderView, so the click and slide handlers get this entity back through
        // slideView.getTag().
        holder.itemView.setTag(p);

        if(currentPosition != -1){
            lastPosition = position;
        }
    }
    /**
     * Replaces the data and recomputes both tracked positions, then reports the new selection and
     * size to the listeners.
     */
    public void updateData(List<PriceEntity> entity){
        lastSlidePosition = currentSlidePosition = currentPosition = -1;
        currentSelected = null;
        // A null or empty list keeps the old items, but the positions have already been reset, so
        // the listener receives a null selection.
        if (entity != null && entity.size() > 0) {
            this.mItems = entity;
            int i = 0;
            for (PriceEntity p:mItems) {
                if(p.getIs_default() != null && p.getIs_default().equals("1")){
                    // Stored with the header offset to match getPosition() in the row click
                    // handler; if several entries are "1", the last one wins.
                    currentPosition = headerWrapper.getHeadersCount() + i;
                    currentSelected = p;
                }

                // Stored without the header offset, like the index the slide handler saves.
                if(p.isShow()){
                    currentSlidePosition = i;
                }
                i++;
            }
        }
        if (priceItemTouchListener != null) {
            priceItemTouchListener.onSeleted(currentSelected);
        }
        if (callBack != null) {
            callBack.sizeChange(mItems.size());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Positions arrive from the wrapper, so they include the header rows.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only neighbouring rows swap, so dragging works one step at a time and a jump of two or
        // more returns false.
        if (Math.abs(fromPosition - toPosition) == 1) {
            Collections.swap(mItems, fromPosition - headerWrapper.getHeadersCount(), toPosition - headerWrapper.getHeadersCount());
            // Tracked positions follow the moved rows; currentPosition uses adapter positions and
            // currentSlidePosition uses mItems indices, so each swap uses the matching pair.
            currentPosition = swapIndex(currentPosition, fromPosition, toPosition);
            currentSlidePosition = swapIndex(currentSlidePosition, fromPosition - headerWrapper.getHeadersCount(), toPosition - headerWrapper.getHeadersCount());
            if(headerWrapper != null){
                headerWrapper.notifyItemMoved(fromPosition, toPosition);
            }else{
                notifyItemMoved(fromPosition, toPosition);
            }
            return true;
        }
        return false;
    }

    /**
     * Swaps index between a and b and keeps any other value: with a=3 and b=4, 3 gives 4, 4 gives
     * 3 and 5 stays 5.
     */
    private static int swapIndex(int index, int a, int b) {
        return index == a ? b : (index == b ? a : index);
    }

    /**
     * Swiping is handled by SliderView, so this callback does nothing.
     */
    @Override
    public void onItemSwipe(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public void setOnPriceItemTouchListener(OnPriceItemTouchListener listener) {
        this.priceItemTouchListener = listener;
    }

    public class SwipeHolder extends RecyclerView.ViewHolder implements ViewHolderTouchHelper {
        private SliderView slideView;
        private TextView tv_left, tv_right,tv_price_desc,tv_price,tv_price_unit;
        private Context ctx;
        private View contentView;
        private ImageView iv_selected_icon;
        private Drawable selectedDraw;

        /**
         * Adds its own click, slide and long-click listeners, so each holder is wired once when it
         * is created.
         */
        public SwipeHolder(SliderView itemView) {
            super(itemView);
            slideView = itemView;
            ctx = itemView.getContext();
            contentView = slideView.getContentView();
            iv_selected_icon = (ImageView) contentView.findViewById(R.id.iv_selected_icon);
            tv_price_desc = (TextView) contentView.findViewById(R.id.tv_price_desc);
            tv_price = (TextView) contentView.findViewById(R.id.tv_price);
            tv_price_unit = (TextView) contentView.findViewById(R.id.tv_price_unit);
            // Loaded once so a row click can show the selected icon at once, without waiting for
            // the row to be rebound.
            selectedDraw = ctx.getResources().getDrawable(R.mipmap.icon_select_style2_selected);
            initHideItem();
            initListener();
        }

        private void initHideItem() {
            tv_left = slideView.getLeftItem();
            if (leftDrawable != null) {
                tv_left.setCompoundDrawables(leftDrawable, null, null, null);
            }
            if (!TextUtils.isEmpty(leftText)) {
                tv_left.setText(leftText);
            }

            tv_right = slideView.getRightItem();
            if (rightDrawable != null) {
                tv_right.setCompoundDrawables(null, null, rightDrawable, null);
            }
            if (!TextUtils.isEmpty(rightText)) {
                tv_right.setText(rightText);
            }
        }

        private void initListener() {
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (priceItemTouchListener != null) {
                        priceItemTouchListener.onEdit((PriceEntity)slideView.getTag());
                    }
                }
            });

            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (priceItemTouchListener != null) {
                        // getPosition() is the adapter position, so the index passed to onDelete
                        // includes the header rows.
                        priceItemTouchListener.onDelete((PriceEntity) slideView.getTag(), getPosition());
                    }
                }
            });

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PriceEntity p = (PriceEntity)slideView.getTag();
                    // Saves the old selection first so its flag can be cleared and its row
                    // refreshed.
                    lastSelected = currentSelected;
                    lastPosition = currentPosition;

                    currentSelected = p;
                    currentPosition = getPosition();

                    // Tapping the row that is already selected changes nothing and only logs; any
                    // other tap moves the default flag.
                    if(!(currentPosition != -1 && lastPosition == currentPosition)){

                        if(lastSelected != null) {
                            lastSelected.setIs_default("0");
                        }
                        currentSelected.setIs_default("1");
                        iv_selected_icon.setBackgroundDrawable(selectedDraw);

                        // Only the previous row is refreshed; this row's icon has already been set
                        // directly above.
                        if(lastPosition != -1){
                            if(headerWrapper != null) {
                                headerWrapper.notifyItemChanged(lastPosition);
                            }else{
                                notifyItemChanged(lastPosition);
                            }
                        }
                    }else{
                        Logger.d(TAG,"两次选中的是一样的item");
                    }

                    // Called even when the same row is tapped again, so listeners hear about every
                    // tap.
                    if (priceItemTouchListener != null) {
                        priceItemTouchListener.onSeleted(p);
                    }
                }
            });

            // Keeps at most one row slid open: opening a row closes the one that was open before.
            slideView.setOnSlideStatusChangeListener(new SliderView.OnSlideStatusChangeListener() {
                @Override
                public void onChange(boolean isSlide) {
                    PriceEntity p = (PriceEntity) slideView.getTag();

                    // Example with one header: if mItems index 2 is open and the row at adapter
                    // position 5 opens, index 2 is closed, current becomes 4, and adapter position
                    // 3 is refreshed.
                    if(isSlide){
                        lastSlidePosition = currentSlidePosition;

                        // close the previously opened item so only one stays slid open
                        if(lastSlidePosition != -1) {
                            mItems.get(lastSlidePosition).setShow(false);
                        }
                        // Stored as an mItems index. The notify call below adds the header count back before
                        // notifying.
                        currentSlidePosition = getPosition() - headerWrapper.getHeadersCount();
                    }else{
                        // Closing a row clears both indices, so the next row that opens has
                        // nothing to close.
                        lastSlidePosition = currentSlidePosition = -1;
                    }
                    p.setShow(isSlide);
                    // The refresh is skipped when the same row slides again, which would otherwise
                    // redraw it while it moves.
                    if(lastSlidePosition != -1 && lastSlidePosition != currentSlidePosition){
                        headerWrapper.notifyItemChanged(lastSlidePosition + headerWrapper.getHeadersCount());
                    }
                }
            });

            // A long press starts a drag only when a DragListener is set; returning false lets the
            // press go through normally otherwise.
            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mDragListener != null) {
                        mDragListener.onDrag(SwipeHolder.this);
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Greys the row while it is being dragged.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // A transparent background clears the drag highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Edit comes from the left hidden item, delete from the right one, and selection from tapping
     * the row body or from updateData.
     */
    public interface OnPriceItemTouchListener {
        void onEdit(PriceEntity data);

        void onDelete(PriceEntity data, int position);

        void onSeleted(PriceEntity data);
    }

    /**
     * The wrapper supplies the header count used by updateData, onItemMove and the slide handler,
     * and refreshes are sent through it.
     */
    @Override
    public void setWrapAdapter(HeaderAndFooterWrapper wrapper) {
        this.headerWrapper = wrapper;
    }

    public void setOnDragListener(DragListener mDragListener) {
        this.mDragListener = mDragListener;
    }

    /**
     * Called from updateData with the number of items after the update.
     */
    public interface OnItemSizeChangeListener {
        void sizeChange(int newSize);
    }

    private DragListener mDragListener;

    /**
     * Gets the holder of the long-pressed row, so it can start the drag.
     */
    public interface DragListener {
        void onDrag(RecyclerView.ViewHolder viewHolder);
    }
}
