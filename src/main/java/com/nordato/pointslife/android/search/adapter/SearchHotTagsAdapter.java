/*
 * Shows the first three hot service tags in a RecyclerView and passes taps to the fragment's
 * OnItemClick listener. The adapter keeps the caller's list reference and does not copy it. The
 * fragment must call a notify method after it changes that list. Each visible row is colored by
 * its rank, and its holder keeps the bound tag so that a click reports that tag.
 */
package com.nordato.pointslife.android.search.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.search.ui.SearchHotKeyFragment;
import com.nordato.pointslife.android.server.domain.ServiceTagsBean;

import java.util.List;

public class SearchHotTagsAdapter extends RecyclerView.Adapter<SearchHotTagsAdapter.ViewHolder> {

    /**
     * The upper bound on visible rows, applied in getItemCount as the smaller of the list size and
     * this value.
     */
    private final int COUNT=3;//只显示3条热词

    private final List<ServiceTagsBean> mValues;
    private final SearchHotKeyFragment.OnItemClick mListener;

    public SearchHotTagsAdapter(List<ServiceTagsBean> items, SearchHotKeyFragment.OnItemClick listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_key, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bound tag is kept on the holder, so a click reports the item this holder currently
        // shows, even after it has been recycled to another position.
        holder.mItem = mValues.get(position);
        holder.searchKeyView.setText(mValues.get(position).getTitle());
//        position 0代表最热,1代表次热,2代表普热
        if (position==0){
            holder.searchKeyView.setTextColor(Color.rgb(230,0,0));
        }else if (position==1){
            holder.searchKeyView.setTextColor(Color.rgb(255,126,0));
        }else if (position==2){
            holder.searchKeyView.setTextColor(Color.rgb(255,205,0));
        }

        // If the listener is null, taps are ignored.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.hotTagsClickAction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
            // 只显示前三条热词
        return mValues.size()<COUNT? mValues.size():COUNT;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView searchKeyView;
        public ServiceTagsBean mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            searchKeyView = (TextView) view.findViewById(R.id.tv_search_key);
        }
    }
}
