/*
 * Renders tag groups in the same row layout as the service-area filter, one row per group. Each
 * row shows the group title and, when the group has children, a nested grid filled by a fresh
 * AdapterTagList that shares this adapter's tag click listener. The parent label from that layout
 * is always hidden here. Data comes from setList, can be replaced at any time, and is read only
 * when rows are bound.
 */
package com.nordato.pointslife.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.erweima.units.NewGridView;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUserTagandVerify;
import com.nordato.pointslife.t4.model.SociaxItem;

public class AdapterServiceFilterTags extends BaseAdapter{

    private ListData<SociaxItem> list;
    private Context mContext;
    private AdapterTagList.onItemTagClickListener listener;

    public void setListener(AdapterTagList.onItemTagClickListener listener) {
        this.listener = listener;
    }

    public AdapterServiceFilterTags(Context mContext) {
        super();
        this.mContext = mContext;
    }
    public ListData<SociaxItem> getList() {
        return list;
    }

    public void setList(ListData<SociaxItem> listData) {
        this.list = listData;
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so the adapter can be attached before setList is called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the SociaxItem at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_filter_address_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tv_address_parent.setVisibility(View.GONE);
        // Every item in the list must be a ModelUserTagandVerify. Any other SociaxItem subtype
        // fails this cast with a ClassCastException when its row is bound.
        ModelUserTagandVerify taglist = (ModelUserTagandVerify) list.get(position);
        holder.textView_tagtitle.setText(taglist.getTitle());

        // A null child list and an empty one both hide the grid, so a group with no tags shows
        // only its title.
        if (taglist.getChild() != null && taglist.getChild().size() > 0) {
            AdapterTagList conditionTagGridAdapter = new AdapterTagList(mContext,LayoutInflater.from(mContext));
            conditionTagGridAdapter.setListener(listener);
            conditionTagGridAdapter.bindData(taglist.getChild());
            // setChecked(true) is applied to every child adapter before it is attached to the
            // grid.
            conditionTagGridAdapter.setChecked(true);
            holder.gridView_tag.setAdapter(conditionTagGridAdapter);
            holder.gridView_tag.setVisibility(View.VISIBLE);
            conditionTagGridAdapter.notifyDataSetChanged();
        } else {
			holder.gridView_tag.setVisibility(View.GONE);
        }
        return convertView;
    }
    class ViewHolder {
        private TextView tv_address_parent;
        private NewGridView gridView_tag;
        private TextView textView_tagtitle;
        public ViewHolder(View convertView) {
            textView_tagtitle = (TextView) convertView
                    .findViewById(R.id.textView_tagtitle);
            tv_address_parent=(TextView)convertView.findViewById(R.id.tv_address_parent);
            gridView_tag = (NewGridView) convertView
                    .findViewById(R.id.gridView_tag);
        }
    }
}
