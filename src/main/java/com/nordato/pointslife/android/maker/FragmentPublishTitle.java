/*
 * Collects a service's title, detail, reason and return-condition text and reports all four,
 * trimmed, to an OnServiceFragmentListener through titleFragmentListener, together with a
 * completeness flag. The fragment itself is the TextWatcher for all four boxes, so an edit in any
 * box recomputes the flag from the current contents. The flag is true only when the trimmed title
 * and detail are both non-empty and the title is not whitespace alone. setModify can arrive before
 * or after the views exist: it reports at once and fills any boxes already bound, and otherwise
 * initView fills them later. A rule link opens an in-app browser page.
 */
package com.nordato.pointslife.android.maker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.ScrollableEditTextView;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import java.util.regex.PatternSyntaxException;

public class FragmentPublishTitle extends BaseFragment implements TextWatcher {
    private EditText et_service_detail;
    private ScrollableEditTextView et_service_detail_reason;
    private ScrollableEditTextView et_service_detail_return_conditions;
    private EditText et_service_title;
    private TextView tv_publish_rule;
    private OnServiceFragmentListener fragmentListener;
    private boolean isModify = false;
    private String title = "";
    private String detail = "";
    private String detailReason = "";
    private String detailReturnConditions = "";

    /**
     * 判断是否只含空白字符
     */
    public static boolean stringFilter(String str)throws PatternSyntaxException {
        String regEx = "^\\s+$";
        return str.matches(regEx);
    }

    @Override
    protected void init(View rootView) {
        initView(rootView);
        initListener();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_publish_title;
    }

    public void initView(View v) {
        et_service_title = (EditText) v.findViewById(R.id.et_service_title);
        tv_publish_rule = (TextView) v.findViewById(R.id.tv_publish_rule);
        et_service_detail = (EditText) v.findViewById(R.id.et_service_detail);
        et_service_detail_reason = (ScrollableEditTextView) v.findViewById(R.id.et_service_detail_reason);
        et_service_detail_return_conditions = (ScrollableEditTextView) v.findViewById(R.id.et_service_detail_return_conditions);
        // The explicit report below is needed because the watchers are attached later in
        // initListener, so these setText calls do not reach onTextChanged.
        if (isModify) {
            et_service_title.setText(title);
            et_service_detail.setText(detail);
            et_service_detail_reason.setText(detailReason);
            et_service_detail_return_conditions.setText(detailReturnConditions);
            if (!detail.equals("") && !title.equals("")) {
                fragmentListener.titleFragmentListener(true,et_service_title.getText().toString().trim(),detail,detailReason,detailReturnConditions);
            }else {
                fragmentListener.titleFragmentListener(false,et_service_title.getText().toString().trim(),detail,detailReason,detailReturnConditions);
            }
        }
    }
    /**
     * Dereferences fragmentListener immediately, so setFragmentListener must be called first;
     * title and detail must be non-null since equals is called on them. When the views are already
     * bound, each setText below fires onTextChanged, which reports again from the trimmed box
     * contents.
     */
    public void setModify(String title,String detail,String detailReason,String detailReturnConditions){
        isModify = true;
        this.title = title;
        this.detail = detail;
        this.detailReason = detailReason;
        this.detailReturnConditions = detailReturnConditions;
        if (!detail.equals("") && !title.equals("")) {
            fragmentListener.titleFragmentListener(true,title,detail,detailReason,detailReturnConditions);
        }else {
            fragmentListener.titleFragmentListener(false,title,detail,detailReason,detailReturnConditions);
        }

        // The null checks cover a call made before initView has bound the boxes; in that case
        // initView applies the stored values instead.
        if (et_service_title != null) {
            et_service_title.setText(title);
        }
        if (et_service_detail != null) {
            et_service_detail.setText(detail);
        }
        if (et_service_detail_reason != null) {
            et_service_detail_reason.setText(detailReason);
        }
        if (et_service_detail_return_conditions != null) {
            et_service_detail_return_conditions.setText(detailReturnConditions);
        }
    }
    public void initListener() {
        // With the fragment registered on all four boxes, every edit in any box re-sends all four
        // values.
        et_service_title.addTextChangedListener(this);
        et_service_detail.addTextChangedListener(this);
        et_service_detail_reason.addTextChangedListener(this);
        et_service_detail_return_conditions.addTextChangedListener(this);

        et_service_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SociaxUIUtils.hideSoftKeyboard(getActivity(), et_service_title);
            }
        });

        tv_publish_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), BrowerActivity.class);
                Bundle bundle = new Bundle();
                BrowerEntity browerEntity = new BrowerEntity();
                // Builds the page URL from the first entry of BaseApplication.getBaseUrl() and
                // passes it inside a BrowerEntity under the "data" extra.
                browerEntity.setUrl("http://" + BaseApplication.getBaseUrl()[0]
                        + "/index.php?app=mobile&mod=Index&act=release_rules");
                bundle.putSerializable("data", browerEntity);
                it.putExtras(bundle);
                startActivity(it);
            }
        });
    }

    public void setFragmentListener(OnServiceFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Reads all four boxes rather than the changed CharSequence, since one callback serves
        // every box and the listener receives the full set each time.
        String detail = et_service_detail.getText().toString().trim();
        String title = et_service_title.getText().toString().trim();
        String detailReason = et_service_detail_reason.getText().toString().trim();
        String detailReturnConditions = et_service_detail_return_conditions.getText().toString().trim();
        if (!detail.equals("") && !title.equals("")) {
            boolean isFinish = false;
            // Tests the raw, untrimmed title; because the trimmed title is already non-empty here
            // (raw "  ab " trims to "ab"), the check returns false and isFinish becomes true.
            if (stringFilter(et_service_title.getText().toString())) {
                isFinish = false;
            }else {
                isFinish = true;
            }
            fragmentListener.titleFragmentListener(isFinish, title, detail,detailReason,detailReturnConditions);
        }else {
            fragmentListener.titleFragmentListener(false,title,detail,detailReason,detailReturnConditions);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
