package com.nordato.pointslife.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.model.ModelMyTag;

import java.util.List;

/**
 * Grid cells of the tags the user has chosen. While enabled, each cell has a delete button that
 * tells the listener the cell's position; the caller removes the tag.
 */
public class AdapterMyTag extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ModelMyTag> list;
    private onMyTagClickListener listener;
    private boolean isEnable = true;

    public AdapterMyTag(Context context, List<ModelMyTag> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /** With isEnable false the delete buttons are hidden. */
    public void setListener(onMyTagClickListener listener, boolean isEnable) {
        this.listener = listener;
        this.isEnable = isEnable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_tag, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_my_tag_name);
        ImageView ivDelete = (ImageView) convertView.findViewById(R.id.iv_my_tag_delete);
        tvName.setText(list.get(position).getTag_name());
        ivDelete.setVisibility(isEnable && listener != null ? View.VISIBLE : View.GONE);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnable && listener != null) {
                    listener.onTagClick(position);
                }
            }
        });
        return convertView;
    }

    /** Told the position of the tag whose delete button was tapped. */
    public interface onMyTagClickListener {
        void onTagClick(int position);
    }
}
