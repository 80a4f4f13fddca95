/*
 * Shows two three-column grids for the search screen: past search keys and hot service tags, both
 * filled from outside through updateRecord and updateClassification. The host activity must
 * implement OnItemClick. onAttach stores the host as the listener, and initView hands that
 * listener to both adapters, so taps on items go back to the host. The view fields are only set in
 * onCreateView, so both update methods must be called after it. The dustbin icon opens a confirm
 * dialog; confirming wipes the stored search records and hides the history section.
 */
package com.nordato.pointslife.android.search.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.search.adapter.SearchHotKeyAdapter;
import com.nordato.pointslife.android.search.adapter.SearchHotTagsAdapter;
import com.nordato.pointslife.android.search.domain.HotKeyBean;
import com.nordato.pointslife.android.search.domain.SearchRecordBean;
import com.nordato.pointslife.android.server.domain.ServiceTagsBean;
import com.nordato.pointslife.db.SearchRecordSqlHelper;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchHotKeyFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach. onAttach runs before onCreateView, so the adapters
     * built in initView receive a non-null listener.
     */
    private OnItemClick mListener;
    /**
     * The builder and dialog are made on the first dustbin tap and reused on every later tap.
     */
    private PopUpWindowAlertDialog.Builder builder;
    private PopUpWindowAlertDialog dialog;

    private LinearLayout ll_search_history;
    private RecyclerView rv_classification;
    private RecyclerView rv_history;
    private SearchHotTagsAdapter classificationAdapter;
    private SearchHotKeyAdapter historyAdapter;
    /**
     * Both lists are handed to the adapters once and are later changed in place by the update
     * methods and the clear action, never reassigned.
     */
    private List<ServiceTagsBean> classificationData = new ArrayList<>();
    private List<HotKeyBean> historyData = new ArrayList<>();
    /**
     * Taken from onAttach and used for the grid layout managers and the dialog builder.
     */
    private Context mContext;
    public SearchHotKeyFragment() {
    }

    public static SearchHotKeyFragment newInstance() {
        return new SearchHotKeyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_key, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ImageView iv_dustbin = (ImageView) view.findViewById(R.id.iv_dustbin);
        iv_dustbin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });

        ll_search_history = (LinearLayout) view.findViewById(R.id.ll_search_history);
        rv_history = (RecyclerView) view.findViewById(R.id.rv_history);
        historyAdapter = new SearchHotKeyAdapter(historyData,mListener);
        rv_history.setAdapter(historyAdapter);
        // Three columns that scroll vertically.
        rv_history.setLayoutManager(new GridLayoutManager(mContext, 3, LinearLayout.VERTICAL, false));
        rv_history.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 20;
                if (parent.getChildPosition(view) % 3 == 0) {
                    outRect.right = 10;
                } else if (parent.getChildPosition(view) % 3 == 1) {
                    outRect.left = 10;
                    outRect.right = 10;
                } else if (parent.getChildPosition(view) % 3 == 2) {
                    outRect.left = 10;
                }
            }
        });
        rv_classification = (RecyclerView) view.findViewById(R.id.rv_classification);
        classificationAdapter = new SearchHotTagsAdapter(classificationData,mListener);
        rv_classification.setAdapter(classificationAdapter);
        rv_classification.setLayoutManager(new GridLayoutManager(mContext, 3, LinearLayout.VERTICAL, false));
        // Same spacing rule as the history grid.
        rv_classification.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 20;
                if (parent.getChildPosition(view) % 3 == 0) {
                    outRect.right = 10;
                } else if (parent.getChildPosition(view) % 3 == 1) {
                    outRect.left = 10;
                    outRect.right = 10;
                } else if (parent.getChildPosition(view) % 3 == 2) {
                    outRect.left = 10;
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host cannot receive item clicks, before mContext is stored.
        if (context instanceof OnItemClick) {
            mListener = (OnItemClick) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnItemClick");
        }
        mContext = context;
    }

    /**
     * Each record becomes a HotKeyBean whose only field set is the title, copied from the record's
     * search key. The old entries are dropped first, so the grid shows exactly the new records, in
     * their given order.
     */
    public void updateRecord(List<SearchRecordBean> newRecord) {
        if (newRecord != null && newRecord.size() > 0) {
            ll_search_history.setVisibility(View.VISIBLE);
            historyData.clear();
            for (SearchRecordBean record : newRecord) {
                HotKeyBean bean = new HotKeyBean();
                bean.setTitle(record.getSearchKey());
                historyData.add(bean);
            }
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
        } else {
            ll_search_history.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the tag list with a copy of the given entries. On null or empty input only the tag
     * grid itself is hidden, not a surrounding section, and the old tags stay in
     * classificationData.
     */
    public void updateClassification(ArrayList<ServiceTagsBean> newData) {
        if (newData != null && newData.size() > 0) {
            rv_classification.setVisibility(View.VISIBLE);
            classificationData.clear();
            classificationData.addAll(newData);
            if (classificationAdapter != null) {
                classificationAdapter.notifyDataSetChanged();
            }
        } else {
            rv_classification.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity. The two methods receive a tapped history entry and a
     * tapped hot tag.
     */
    public interface OnItemClick {
        void searchRecordClickAction(HotKeyBean record);

        void hotTagsClickAction(ServiceTagsBean label);
    }

    /**
     * The confirm dialog has no title, a prompt at text size 18, a clear button and a cancel
     * button. The cancel button has an empty handler.
     */
    private void showAlertDialog() {
        if (dialog == null) {
            if (builder == null) {
                builder = new PopUpWindowAlertDialog.Builder(mContext);
            }
            builder.setMessage("是否要清空历史记录？", 18);
            builder.setTitle(null, 0);
            builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The stored records are removed from the database first. Then the in-memory
                    // list is emptied and the adapter notified, so the section stays hidden until
                    // updateRecord supplies new records.
                    SearchRecordSqlHelper.getInstance(Quareto.getContext()).clear();
                    historyData.clear();
                    ll_search_history.setVisibility(View.GONE);
                    historyAdapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog = builder.create();
        }
        dialog.show();
    }
}
