/*
 * Lists saved search keys in a RecyclerView, with one extra footer row at the end that clears the
 * history. getItemViewType marks the position just after the last record as the footer.
 * onCreateViewHolder inflates either a plain text row or the footer layout, and the first time it
 * inflates a footer it also creates the dialog builder. Tapping a record reports it to the
 * fragment's listener. Tapping the footer opens a confirmation dialog, which is built once and
 * reused. Confirming wipes the stored records in SearchRecordSqlHelper, empties the in-memory list
 * and refreshes the view.
 */
package com.nordato.pointslife.android.search.adapter;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.search.domain.SearchRecordBean;
import com.nordato.pointslife.android.search.ui.SearchRecordFragment;
import com.nordato.pointslife.db.SearchRecordSqlHelper;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;

import java.util.List;

public class SearchRecordAdapter extends RecyclerView.Adapter<SearchRecordAdapter.ViewHolder> {


    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;

    private final List<SearchRecordBean> mValues;
    private final SearchRecordFragment.OnSearchRecordClick mListener;
    /**
     * Created from the parent's context when the first footer view is inflated. showAlertDialog
     * relies on it already existing, which holds because only a footer click can reach that
     * method.
     */
    private PopUpWindowAlertDialog.Builder builder;
    /**
     * Built on the first footer tap and shown again on every later tap.
     */
    private PopUpWindowAlertDialog dialog;


    public SearchRecordAdapter(List<SearchRecordBean> items, SearchRecordFragment.OnSearchRecordClick listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Record rows use the platform's simple_list_item_1 layout, whose text view is looked up
        // in ViewHolder by android.R.id.text1.
        if (viewType == TYPE_NORMAL) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recyclerview_delete_dark, parent, false);
            if (builder == null) {
                builder = new PopUpWindowAlertDialog.Builder(parent.getContext());
            }
        }

        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Footer holders take the else branch, and their tv_right layout gets the clear-history
        // click handler.
        if (holder.viewType == TYPE_NORMAL && position < mValues.size()) {
            holder.mItem = mValues.get(position);
            holder.searchKeyView.setText(mValues.get(position).getSearchKey());
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.recordClickAction(holder.mItem);
                    }

                }
            });
        } else {
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertDialog();
                }
            });
        }
    }

    private void showAlertDialog() {

        // The message, title and buttons are set only when the dialog is first built. After that
        // the same instance is shown again.
        if (dialog == null) {
            builder.setMessage("是否要清空历史记录？", 18);
            builder.setTitle(null, 0);
            builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The database is cleared first and then the adapter's list. Once
                            // mValues is empty, getItemCount returns 0, so the footer disappears
                            // together with the records.
                            SearchRecordSqlHelper.getInstance(Quareto.getContext()).clear();
                            mValues.clear();
                            SearchRecordAdapter.this.notifyDataSetChanged();
                        }
                    }
            );
            // The cancel handler has an empty body.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }
            );
            dialog = builder.create();
        }
        dialog.show();
    }


    @Override
    public int getItemViewType(int position) {
        // For example, with three records, positions 0 to 2 are normal rows and position 3 is the
        // footer. With no records there are no positions at all.
        if (mValues.size() > 0 && position == mValues.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The footer is counted only when at least one record exists, so an empty history shows
        // nothing, not a lone clear button.
        return mValues.size() == 0 ? 0 : mValues.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView searchKeyView;
        public LinearLayout ll;
        public SearchRecordBean mItem;
        public final int viewType;

        /**
         * The view type is stored so that binding knows which view was looked up. Only the field
         * that matches the type is filled, and the other stays null.
         */
        public ViewHolder(View view, int viewType) {
            super(view);
            mView = view;
            this.viewType = viewType;
            if (viewType == TYPE_NORMAL) {
                searchKeyView = (TextView) view.findViewById(android.R.id.text1);
            } else {
                ll = (LinearLayout) view.findViewById(R.id.tv_right);
            }

        }
    }
}
