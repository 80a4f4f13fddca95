/*
 * Shows PriceEntity price options in a RecyclerView, each with a formatted price per unit, a
 * title, a default checkbox and modify and delete actions. The adapter keeps its own list of
 * entries, which the constructor fills and updateData replaces wholesale. Each ViewHolder wires
 * its listeners once at creation and reads the entity from the item view's tag, which
 * onBindViewHolder resets on every bind. Row clicks, checkbox clicks, modify and delete are
 * forwarded to OnModifyListener. A long press on the content is passed to onDragListener, and the
 * ViewHolderTouchHelper callbacks highlight a row while it is selected.
 */
package com.nordato.pointslife.android.server.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.domain.PriceEntity;
import com.nordato.pointslife.android.server.iserver.ViewHolderTouchHelper;
import com.nordato.pointslife.commonutils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ModifyPriceAdapter extends RecyclerView.Adapter<ModifyPriceAdapter.ViewHolder> {

    /**
     * 修改监听
     */
    private OnModifyListener modifyListener;
    /**
     * Stays null until a non-empty list arrives through the constructor or any list arrives
     * through updateData; getItemCount treats null as zero rows.
     */
    private List<PriceEntity> priceEntityList;
    private onDragListener onDragListener;

    /**
     * Optional; without it a long press is not consumed and no drag starts.
     */
    public void setOnDragListener(ModifyPriceAdapter.onDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    /**
     * 拖拽
     */
    public interface onDragListener {
        /**
         * Receives the holder whose content area was long-pressed.
         */
        void onDrag(RecyclerView.ViewHolder viewHolder);
    }
    /**
     * 修改
     */
    public interface OnModifyListener {
        void onModify(PriceEntity entity);
        void onSelected(PriceEntity entity);
        /**
         * position is the holder's adapter position at click time, not the value captured at bind.
         */
        void onDelete(PriceEntity entity,int position);
    }

    public ModifyPriceAdapter(OnModifyListener modifyListener, List<PriceEntity> list) {
        this.modifyListener = modifyListener;
        // A null or empty list leaves the field null, giving zero rows; in a new adapter the field
        // is always null here, so a fresh list is created.
        if (list != null && list.size() > 0) {
            if (priceEntityList == null) {
                priceEntityList = new ArrayList<>();
            } else {
                priceEntityList.clear();
            }
            // Copies the elements into the adapter's own list, so later adds or removes on the
            // caller's list do not change the rows, though the entity objects are shared.
            priceEntityList.addAll(list);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the row correct layout params without adding it
        // twice.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modify_service_price, parent, false);
        return new ViewHolder(v);
    }

    /**
     * 动态更新适配器数据
     */
    public void updateData(List<PriceEntity> list) {
        if (list != null) {
            if (priceEntityList == null) {
                priceEntityList = new ArrayList<>();
            } else {
                priceEntityList.clear();
            }
            priceEntityList.addAll(list);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //获取当前数据
        PriceEntity entity = priceEntityList.get(position);
        // Click listeners read the entity from this tag, so it must be set on every bind, because
        // holders are reused for other positions.
        holder.itemView.setTag(entity);
        holder.tv_delete.setTag(position);
        //设置显示数据
        holder.ll_distribution_price.setVisibility(View.GONE);
        // The price string is in hundredths; for example, price "1250" and unit "hour" give "￥" +
        // formatDouble(12.5) + "/hour". A non-numeric price throws NumberFormatException.
        holder.tv_price.setText("￥" + FormatUtils.formatDouble(Double.parseDouble(entity.getPrice()) / 100)+"/"+entity.getUnit());
        holder.tv_price_type.setText(entity.getTitle());

        // Only is_default "1" checks the box. Both branches are set because a recycled holder
        // otherwise keeps the previous row's check state.
        if (!TextUtils.isEmpty(entity.getIs_default()) && entity.getIs_default().equals("1")){
            holder.ck_select.setChecked(true);
        }else {
            holder.ck_select.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return priceEntityList == null ? 0 : priceEntityList.size();
    }

    /**
     * Inner, not static, so its listeners can reach the adapter's modifyListener and
     * onDragListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ViewHolderTouchHelper {
        private View itemView;
        private TextView tv_price;
        private TextView tv_delete;
        private TextView tv_modify;
        private TextView tv_price_type;
        private CheckBox ck_select;
        private LinearLayout ll_content;
        private LinearLayout ll_distribution_price;
        private TextView tv_distribution_price;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_modify = (TextView) itemView.findViewById(R.id.tv_modify);
            tv_price_type = (TextView) itemView.findViewById(R.id.tv_price_type);
            ck_select = (CheckBox) itemView.findViewById(R.id.ck_select);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            ll_distribution_price = (LinearLayout) itemView.findViewById(R.id.ll_distribution_price);
            tv_distribution_price = (TextView) itemView.findViewById(R.id.tv_distribution_price);
            // Listeners are attached once per holder; they stay correct across rebinds because
            // they read the tag, not a captured entity.
            initListener();
        }

        /**
         * 初始化监听
         */
        private void initListener() {
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modifyListener != null) {
                        modifyListener.onSelected((PriceEntity) itemView.getTag());
                    }
                }
            });
            // The CheckBox toggles itself before this runs; the displayed state comes from
            // is_default again on the next bind.
            ck_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modifyListener != null) {
                        modifyListener.onSelected((PriceEntity) itemView.getTag());
                    }
                }
            });
            tv_modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modifyListener != null) {
                        modifyListener.onModify((PriceEntity) itemView.getTag());
                    }
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modifyListener != null) {
                        // getPosition is read at click time, so the position reflects any moves
                        // since the row was bound.
                        modifyListener.onDelete((PriceEntity) itemView.getTag(),getPosition());
                    }
                }
            });
            ll_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true, consuming the long press, only when a drag listener exists;
                    // otherwise the press falls through to other handlers.
                    boolean flag = false;
                    if (onDragListener != null) {
                        onDragListener.onDrag(ViewHolder.this);
                        flag = true;
                    }
                    return flag;
                }
            });
        }

        /**
         * Light gray marks the row while the touch helper has it selected for dragging.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // A transparent background removes the drag highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
