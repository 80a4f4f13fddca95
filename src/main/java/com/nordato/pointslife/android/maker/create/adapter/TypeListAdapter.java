/*
 * Shows one row per category, each with a title, a hint and a nested three-column grid backed by a
 * TypeDetailAdapter. setData drops categories that have no details and gathers the selected detail
 * beans of all categories into totalSelected. Each nested adapter's click callback updates that
 * map and passes the whole map to the OnTypeChangedListener. On every bind the nested adapter gets
 * its category's list and selection limit, and the view type decides whether the grid uses the
 * small-corner layout.
 */
package com.nordato.pointslife.android.maker.create.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.create.domain.DataBean;
import com.nordato.pointslife.android.maker.create.ui.MakerTypeFragment;
import com.nordato.pointslife.commonutils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TypeListAdapter extends RecyclerView.Adapter<TypeListAdapter.MakerTyperItem> {
    private static final String TAG = TypeListAdapter.class.getSimpleName();
    private static final int RECTANGLE_TYPE = 1;
    private static final int OVAL_TYPE = 2;
    private static final int OTHER_TYPE = 2;
    private List<DataBean> typeList;
    private boolean clickable;
    /**
     * Selection across all categories keyed by detail id; the same map instance is handed to the
     * listener each time it changes.
     */
    private Map<String, DataBean.DataDetailsBean> totalSelected = new HashMap<>();
    private MakerTypeFragment.OnTypeChangedListener typeChangedListener;

    public TypeListAdapter(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public int getItemViewType(int position) {
        // The border style is trimmed before comparing and must not be null; "rectangleCorner"
        // maps to RECTANGLE_TYPE and any other value to 2.
        return typeList.get(position).getBorderStyle().trim().equals("rectangleCorner")
                ? RECTANGLE_TYPE : (typeList.get(position).getBorderStyle().trim().equals("oval")
                ? OVAL_TYPE : OTHER_TYPE);//判断类型是rectangle还是oval
    }

    @Override
    public MakerTyperItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maker_types, parent, false);
        // Only RECTANGLE_TYPE passes small as true, so every other style builds the nested grid
        // with the full-corner item layout.
        return new MakerTyperItem(view, viewType == RECTANGLE_TYPE);
    }

    @Override
    public void onBindViewHolder(MakerTyperItem holder, int position) {
        if (typeList == null || typeList.size() == 0) {
            holder.ll_maker_types.setVisibility(View.GONE);
            Logger.e(TAG, "数据为空");
            return;
        }
        holder.ll_maker_types.setVisibility(View.VISIBLE);
        DataBean dataBean = typeList.get(position);
        holder.type_title.setText(dataBean.getTitle());
        holder.tv_official_hint.setText(dataBean.getMsg());
        // A recycled row's nested adapter gets the new category's list and limit here, and
        // notifyDataSetChanged redraws its grid for that category.
        holder.typeDetailAdapter.setData(dataBean.getDataDetails());
        holder.typeDetailAdapter.setLitmitSize(dataBean.getMax_select());
        holder.typeDetailAdapter.notifyDataSetChanged();
        holder.itemView.setTag(dataBean);
    }

    /**
     * Null or empty input returns early and leaves the previous list in place; otherwise the
     * caller's list itself is kept and filtered in place.
     */
    public void setData(ArrayList<DataBean> typeBean) {
        if (typeBean == null || typeBean.size() <= 0) {
            Logger.e(TAG, "数据为空");
            return;
        }
        this.typeList = typeBean;
        Iterator<DataBean> iterator = typeList.iterator();
        while (iterator.hasNext()) {
            DataBean d = iterator.next();
            // Example: from three categories where the second has an empty detail list, the
            // iterator removes the second, leaving two rows, and only details of the remaining
            // ones feed totalSelected.
            if (d == null || d.getDataDetails() == null || d.getDataDetails().size() == 0) {
                //防止后台返回的数据出错
                iterator.remove();
                continue;
            }
            for (DataBean.DataDetailsBean bean : d.getDataDetails()) {
                if (bean != null && bean.isSelected()) {
                    totalSelected.put(bean.getId(), bean);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return typeList == null ? 0 : typeList.size();
    }


    class MakerTyperItem extends RecyclerView.ViewHolder {
        private View itemView;
        private LinearLayout ll_maker_types;
        private TextView type_title;
        private TextView tv_official_hint;
        private RecyclerView rv_type_detail;
        private TypeDetailAdapter typeDetailAdapter;

        public MakerTyperItem(View itemView,boolean small) {
            super(itemView);
            this.itemView = itemView;
            this.ll_maker_types = (LinearLayout) itemView.findViewById(R.id.ll_maker_types);
            this.type_title = (TextView) itemView.findViewById(R.id.tv_title);
            this.tv_official_hint = (TextView) itemView.findViewById(R.id.tv_official_hint);
            this.rv_type_detail = (RecyclerView) itemView.findViewById(R.id.rv_type_detail);
            rv_type_detail.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            typeDetailAdapter = new TypeDetailAdapter(small,clickable);
            typeDetailAdapter.setOnItemClickListener(new TypeDetailAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DataBean.DataDetailsBean selectedValue) {
                    // totalSelected is only updated while a listener is set, so toggles made
                    // before setOnTypeChangeListener are not reflected in the map.
                    if (typeChangedListener != null) {
                        // The nested adapter has already set the flag before this call, so the
                        // flag alone tells whether to add or remove the id.
                        if (selectedValue.isSelected()) {
                            totalSelected.put(selectedValue.getId(), selectedValue);
                        } else {
                            totalSelected.remove(selectedValue.getId());
                        }
                        typeChangedListener.onMakerTypeSelectedChanged(totalSelected);
                    }
                }
            });
            rv_type_detail.setAdapter(typeDetailAdapter);
        }
    }

    public void setOnTypeChangeListener(MakerTypeFragment.OnTypeChangedListener listener) {
        this.typeChangedListener = listener;
    }
}
