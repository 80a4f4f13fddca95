/*
 * Holds one free-text detail box and reports its state to an OnServiceFragmentListener through
 * detailFragmentListener. It sends true with the current text while the box holds at least one
 * character, and false with an empty string once it is cleared; the last two slots are always
 * empty strings. setModify only records the prefill text, which initView writes and reports, so
 * setModify and setFragmentListener must come before the view is built.
 */
package com.nordato.pointslife.android.maker;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.nordato.pointslife.R;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

@Deprecated
public class FragmentPublishDetail extends BaseFragment {
    private EditText et_service_detail;
    private OnServiceFragmentListener fragmentListener;
    private boolean isModify = false;
    private String detail="";
    @Override
    protected void init(View rootView) {
        initView(rootView);
        initListener();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_publish_detail;
    }

    public void initView(View v) {
        et_service_detail = (EditText) v.findViewById(R.id.et_service_detail);
        if (isModify) {
            et_service_detail.setText(detail);
            // This explicit report is needed because initListener attaches the watcher only after
            // initView, so the setText above does not reach onTextChanged.
            fragmentListener.detailFragmentListener(true ,et_service_detail.getText().toString(),"","");
        }
    }
    public void setModify(String detail,String detailReason,String detailReturnConditions){
        isModify = true;
        this.detail =detail ;
    }
    public void initListener() {
        et_service_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length counts whitespace, so a box holding only spaces still reports true with
                // that text.
                if(s.length() > 0) {
                    fragmentListener.detailFragmentListener(true ,et_service_detail.getText().toString(),"","");
                }else {
                    fragmentListener.detailFragmentListener(false ,"","","");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_service_detail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, hiding the soft keyboard each time.
                SociaxUIUtils.hideSoftKeyboard(getActivity(), et_service_detail);
            }
        });
    }

    public void setFragmentListener(OnServiceFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }
}
