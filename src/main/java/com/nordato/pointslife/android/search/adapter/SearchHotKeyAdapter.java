/*
 * Shows each HotKeyBean's title in a row inflated from item_search_key and passes the tapped bean
 * to a SearchHotKeyFragment.OnItemClick listener. The adapter keeps no copy of the data. Every
 * count and bind reads the caller's list directly, so the caller must refill that list and notify
 * the adapter itself.
 */
package com.nordato.pointslife.android.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.search.domain.HotKeyBean;
import com.nordato.pointslife.android.search.ui.SearchHotKeyFragment;

import java.util.List;

/**
 * Grid of past search keys; a tap hands the key to the listener. The list is held by reference,
 * so the caller changes it and calls notifyDataSetChanged.
 */
public class SearchHotKeyAdapter extends RecyclerView.Adapter<SearchHotKeyAdapter.ViewHolder> {

    /**
     * Shared with the caller, not copied: getItemCount and onBindViewHolder read it live, so the
     * list must never be null and must only change together with a notify call.
     */
    private final List<HotKeyBean> mValues;
    private final SearchHotKeyFragment.OnItemClick mListener;

    public SearchHotKeyAdapter(List<HotKeyBean> items, SearchHotKeyFragment.OnItemClick listener) {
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
        // The item is stored on the holder because the click listener, set again on every bind,
        // reads holder.mItem when tapped; a recycled row therefore reports the item it now shows,
        // not the one it showed before.
        holder.mItem = mValues.get(position);
        holder.searchKeyView.setText(holder.mItem.getTitle());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap is ignored rather than failing.
                if (null != mListener) {
                    mListener.searchRecordClickAction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView searchKeyView;
        public HotKeyBean mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            searchKeyView = (TextView) view.findViewById(R.id.tv_search_key);
        }
    }
}
