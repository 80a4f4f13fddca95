/*
 * Shows a grid of selectable detail items, each a text view whose selected look follows its bean's
 * selected flag. setData loads the list and records the beans already marked selected in a map
 * keyed by id. A tap toggles a bean against that map, is refused once the map holds limitSize
 * entries, and reports each accepted change to the listener. The map is shared by setData and
 * every holder's click handler, so the limit counts map entries rather than list items.
 */
package com.nordato.pointslife.android.maker.create.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.create.domain.DataBean.DataDetailsBean;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TypeDetailAdapter extends RecyclerView.Adapter<TypeDetailAdapter.TypeDetailHolder> {

    private static final String TAG = TypeDetailAdapter.class.getSimpleName();
    private List<DataDetailsBean> data = new ArrayList<>();
    /**
     * Selected beans keyed by id; its size is what the click handler compares with limitSize, and
     * beans with the same id count once.
     */
    private HashMap<String, DataDetailsBean> map = new HashMap<>();
    private boolean smallBg;
    /**
     * Stays 0 until setLitmitSize is called; the check is an equality, so with 0 and an empty map
     * the first tap already takes the limit branch and shows the toast.
     */
    private int limitSize;
    private TypeDetailAdapter.OnItemClickListener listener;
    /**
     * Passed to setEnabled on every item's text view, so a false value leaves the items disabled.
     */
    private boolean clickable;

    public TypeDetailAdapter(boolean smallBg, boolean clickable) {
        this.smallBg = smallBg;
        this.clickable = clickable;
    }

    @Override
    public TypeDetailAdapter.TypeDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The layout choice is fixed for the adapter's lifetime because smallBg is only set in the
        // constructor.
        if (smallBg) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maker_type_detail_small_corner, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maker_type_detail_full_corner, parent, false);
        }
        return new TypeDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(TypeDetailAdapter.TypeDetailHolder holder, int position) {
        DataDetailsBean bean = data.get(position);
        holder.tv_item.setText(bean.getTitle());
        // The bean goes in the tag because the click handler is created once per holder and must
        // find the bean the recycled view is currently showing.
        holder.tv_item.setTag(bean);
        holder.tv_item.setSelected(bean.isSelected());
    }

    /**
     * Keeps the caller's list reference and only adds to the map, so ids recorded by earlier calls
     * remain counted; a null list gives an item count of zero.
     */
    public void setData(List<DataDetailsBean> data) {
        this.data = data;
        if (data != null && data.size() > 0) {
            for (DataDetailsBean b : data) {
                if (b != null && b.isSelected()) {
                    map.put(b.getId(), b);
                }
            }
        }
    }
    public void setLitmitSize(int litmitSize) {
        this.limitSize = litmitSize;
    }
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class TypeDetailHolder extends RecyclerView.ViewHolder {

        private TextView tv_item;

        public TypeDetailHolder(View itemView) {
            super(itemView);
            tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            tv_item.setEnabled(clickable);
            tv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selectedStatus = v.isSelected();
                    DataDetailsBean bean = (DataDetailsBean) tv_item.getTag();
                    if (!selectedStatus) {//原本是未选择的
                        if (bean == null) {
                            Logger.e(TAG, "数据异常");
                            return;
                        }
                        // Example: with limitSize 3 and three ids already in the map, a fourth tap
                        // shows the toast and leaves that bean unselected.
                        if (map.size() == limitSize) {
                            ToastUtils.showToast("最多支持选择" + limitSize + "个");
                        } else {
                            map.put(bean.getId(), bean);
                            bean.setSelected(true);
                            if (listener != null) {
                                listener.onItemClick(bean);
                            }
                        }
                    } else {//原本是已选择的
                        if (map.containsKey(bean.getId())) {
                            map.remove(bean.getId());
                            bean.setSelected(false);
                            if (listener != null) {
                                listener.onItemClick(bean);
                            }
                        } else {
                            Logger.e(TAG, "未知错误");
                        }
                    }
                    // The view flips at once, and the rebind triggered next resets it from
                    // bean.isSelected(), so a tap refused at the limit ends up shown as
                    // unselected.
                    tv_item.setSelected(!selectedStatus);
                    // Rebinds this holder's row so its text and selected state are read again from
                    // the bean.
                    notifyItemChanged(getPosition());
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the bean's selected flag has been updated, once for each accepted toggle in
     * either direction.
     */
    public interface OnItemClickListener {
        void onItemClick(DataDetailsBean item);
    }
}
