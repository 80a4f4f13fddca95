/*
 * Shows one row per tag group: the group's title and, when it has children, a nested grid that a
 * new FilterTagListAdapter fills with those child tags. The listener given to setListener reaches
 * only the nested adapters created after it is set, because it is copied into each one when a row
 * binds. A group whose child list is null or empty hides its grid.
 */
package com.nordato.pointslife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.adapter.FilterTagListAdapter;
import com.nordato.pointslife.t4.android.erweima.units.NewGridView;
import com.nordato.pointslife.t4.model.ModelUserTagandVerify;

import java.util.ArrayList;

public class InterestLabelAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with its argument; getCount and getItem do not
     * check it for null.
     */
    private ArrayList<ModelUserTagandVerify> labelList=new ArrayList<>();
    private Context mContext;
    /**
     * Null until setListener is called; it is passed unchanged to every nested adapter built
     * afterwards.
     */
    private FilterTagListAdapter.onItemTagClickListener listener;

    public InterestLabelAdapter(Context mContext,ArrayList<ModelUserTagandVerify> labelList) {
        this.mContext = mContext;
        this.labelList = labelList;
    }

    @Override
    public int getCount() {
        return labelList.size();
    }

    public void setListener(FilterTagListAdapter.onItemTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        return labelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.tag_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        ModelUserTagandVerify item = labelList.get(position);
        //填充数据
        viewHolder.textView_tagtitle.setText(item.getTitle());
        if (null != item.getChild() && item.getChild().size() > 0) {
            //填充内容
            final FilterTagListAdapter adapter = new FilterTagListAdapter(LayoutInflater.from(mContext));
            adapter.setListener(listener);
            adapter.bindData(item.getChild());
            viewHolder.gridView_tag.setAdapter(adapter);
            viewHolder.gridView_tag.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {//隐藏内容
            // The grid is hidden rather than emptied, so a recycled row's previous adapter stays
            // attached but is not shown.
            viewHolder.gridView_tag.setVisibility(View.GONE);
        }
        return convertView;
    }



    /**
     * Static, so it holds no reference to the adapter; it only caches the title and grid views
     * found in a row.
     */
    static class ViewHolder {
        private TextView textView_tagtitle;
        private NewGridView gridView_tag;

        public ViewHolder(View view){
            textView_tagtitle=(TextView)view.findViewById(R.id.textView_tagtitle);
            gridView_tag=(NewGridView)view.findViewById(R.id.gridView_tag);
        }
    }
}
