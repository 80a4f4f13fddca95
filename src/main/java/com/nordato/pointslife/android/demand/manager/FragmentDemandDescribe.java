/*
 * Shows one edit field for the demand description and reports its state to the host after every
 * change. onCreateView inflates the layout, finds the field, then attaches the watcher.
 * checkContent trims the text and passes both a done flag and the trimmed text to the listener.
 * Nothing is reported before the first edit, and nothing while no listener is set.
 */
package com.nordato.pointslife.android.demand.manager;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nordato.pointslife.R;
import com.nordato.pointslife.util.StringUtil;

/**
 * 需求描述: the second step of ActivityCreateDemand. Every edit of the description is reported
 * to the host through OnDemandFragmentListener.demandDescribeCallback, finished when the trimmed
 * text is not empty.
 */
public class FragmentDemandDescribe extends Fragment {
    private EditText et_describe;
    private OnDemandFragmentListener onDemandFragmentListener;

    public void setOnDemandFragmentListener(OnDemandFragmentListener onDemandFragmentListener) {
        this.onDemandFragmentListener = onDemandFragmentListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_demand_describe, null);
        initView(view);
        // Must follow initView, since the watcher is attached to the field initView looks up.
        initListener();
        return view;
    }

    public void initView(View v) {
        et_describe = (EditText) v.findViewById(R.id.et_describe);
    }

    public void initListener() {
        et_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after each edit has been applied, so the text read here is the new content.
                checkContent();
            }
        });
    }

    /**
     * 校验需求描述
     */
    public void checkContent() {
        // Trimming means input of only whitespace reports false with an empty string.
        String describe = et_describe.getText().toString().trim();
        if (onDemandFragmentListener != null) {
            onDemandFragmentListener.demandDescribeCallback(StringUtil.isNotEmpty(describe), describe);
        }
    }
}
