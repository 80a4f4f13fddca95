package com.nordato.pointslife.android.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.search.adapter.SearchRecordAdapter;
import com.nordato.pointslife.android.search.domain.SearchRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The search records that match what is typed, as a list (or a grid when created with more than
 * one column), with SearchRecordAdapter's clear-all row below them. The host activity must
 * implement OnSearchRecordClick; a tap on a record is passed to it.
 */
public class SearchRecordFragment extends Fragment {
    private final static String TAG = SearchRecordFragment.class.getSimpleName();
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnSearchRecordClick mListener;
    /**
     * Handed to the adapter by reference and refilled in place, so the adapter always shows it.
     */
    private final List<SearchRecordBean> recordData = new ArrayList<SearchRecordBean>();
    private SearchRecordAdapter adapter;

    public SearchRecordFragment() {
    }

    /**
     * @param columnCount 1 or less: a list; more: a grid with that many columns
     */
    public static SearchRecordFragment newInstance(int columnCount) {
        SearchRecordFragment fragment = new SearchRecordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_record, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_search_record);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        }
        adapter = new SearchRecordAdapter(recordData, mListener);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Throws unless the host implements OnSearchRecordClick, so a missing callback fails at attach
     * time rather than on the first tap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSearchRecordClick) {
            mListener = (OnSearchRecordClick) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSearchRecordClick");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Shows these records in place of the previous ones. May be called before the view exists;
     * the list is then shown once it is created. Null shows none.
     */
    public void setData(List<SearchRecordBean> data) {
        if (data != recordData) {
            recordData.clear();
            if (data != null) {
                recordData.addAll(data);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnSearchRecordClick {
        void recordClickAction(SearchRecordBean item);
    }
}
