/*
 * Collects a service's detail, reason and return conditions in three scrollable text fields, and
 * after every edit tells the OnServiceFragmentListener whether all three are filled, passing their
 * trimmed texts. setModify stores values to prefill and switches on modify mode, and initView then
 * writes those values into the fields when the view is built. Scrolling the container hides the
 * soft keyboard. setFragmentListener must be called before setModify, before the view is created
 * in modify mode, and before any text change, because each of these calls the listener directly.
 */
package com.nordato.pointslife.android.server.fragmentview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.ScrollListerenScrollView;
import com.nordato.pointslife.android.customview.ScrollableEditTextView;
import com.nordato.pointslife.android.maker.OnServiceFragmentListener;
import com.nordato.pointslife.unit.SociaxUIUtils;

public class PublishDetailFragment extends Fragment implements TextWatcher, ScrollListerenScrollView.ScrollViewListener {
    private ScrollableEditTextView et_service_detail_reason,et_service_detail_return_conditions,et_service_detail;
    private OnServiceFragmentListener fragmentListener;
    private ScrollListerenScrollView service_detail_scrollView;
    /**
     * Set only by setModify; when true, initView fills the fields from the three stored strings
     * below.
     */
    private boolean isModify = false;

    private String detail = "";
    private String detailReason = "";
    private String detailReturnConditions = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publishdetail, container, false);
        initView(view);
        initListener();
        return view;
    }

    public void initView(View v) {
        service_detail_scrollView = (ScrollListerenScrollView) v.findViewById(R.id.service_detail_scrollView);
        // Scroll callbacks from this view arrive in onScrollChanged.
        service_detail_scrollView.setScrollViewListener(this);

        et_service_detail = (ScrollableEditTextView) v.findViewById(R.id.et_service_detail);
        et_service_detail.setHint("服务时间、服务行程安排、体验人数（最多不超过10人，1对1当然更好）\n" +
                "服务体验形式（线上体验方式-电话/微信/聊一聊等，线下体验-体验地点/碰头地点等）\n" +
                "服务包含和不包含事项\n" +
                "服务具体细节和注意事项");
        et_service_detail_reason = (ScrollableEditTextView) v.findViewById(R.id.et_service_detail_reason);
        et_service_detail_return_conditions = (ScrollableEditTextView) v.findViewById(R.id.et_service_detail_return_conditions);

        // onCreateView runs initView before initListener, so these setText calls do not reach
        // onTextChanged; the report below gives the listener the same result instead.
        if (isModify) {
            et_service_detail.setText(detail);
            et_service_detail_reason.setText(detailReason);
            et_service_detail_return_conditions.setText(detailReturnConditions);
            // The stored values are compared untrimmed here, unlike in onTextChanged.
            if(detail.equals("")||detailReason.equals("")||detailReturnConditions.equals("")) {
                fragmentListener.detailFragmentListener(false, detail, detailReason, detailReturnConditions);
            }else {
                fragmentListener.detailFragmentListener(true, detail, detailReason, detailReturnConditions);
            }
        }
    }

    /**
     * The fields are filled only in initView, so a call after the view exists updates the listener
     * but not the visible text; the arguments must be non-null because equals is called on them.
     */
    public void setModify(String detail, String detailReason, String detailReturnConditions) {
        isModify = true;
        this.detail = detail;
        this.detailReason = detailReason;
        this.detailReturnConditions = detailReturnConditions;

        if(detail.equals("")||detailReason.equals("")||detailReturnConditions.equals("")) {
            fragmentListener.detailFragmentListener(false, detail, detailReason, detailReturnConditions);
        }else {
            fragmentListener.detailFragmentListener(true, detail, detailReason, detailReturnConditions);
        }
    }

    public void initListener() {
        // All three fields share this watcher, so an edit in any one re-checks all three.
        et_service_detail.addTextChangedListener(this);
        et_service_detail_reason.addTextChangedListener(this);
        et_service_detail_return_conditions.addTextChangedListener(this);
    }

    public void setFragmentListener(OnServiceFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads all three fields instead of s. For example, with detail "abc", reason "  " and
        // conditions "x", the reason trims to "" and the listener gets false.
        String detail = et_service_detail.getText().toString().trim();
        String detailReason = et_service_detail_reason.getText().toString().trim();
        String detailReturnConditions = et_service_detail_return_conditions.getText().toString().trim();
        if(detail.equals("")||detailReason.equals("")||detailReturnConditions.equals("")) {
            fragmentListener.detailFragmentListener(false, detail, detailReason, detailReturnConditions);
        }else {
            fragmentListener.detailFragmentListener(true, detail, detailReason, detailReturnConditions);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onScrollChanged(int scrollState) {
        // Runs for every scroll state, using the detail field only as the view the keyboard is
        // hidden from.
        SociaxUIUtils.hideSoftKeyboard(getActivity(), et_service_detail);
    }
}
