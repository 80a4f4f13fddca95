/*
 * Country-code screen shown without a title bar. Its only wired control is a back image that
 * closes the activity and then calls Anim.exit.
 */
package com.nordato.pointslife.android.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.unit.Anim;

public class CountryCodeActivity extends QuaretoAbscractActivity {
    private static final String TAG = CountryCodeActivity.class.getSimpleName();
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // initView must run first, because initListener attaches the click handler to the img_back
        // field that initView fills.
        initView();
        initListener();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_country_code;
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() comes before Anim.exit, so the exit call runs while the activity is
                // already finishing.
                CountryCodeActivity.this.finish();
                Anim.exit(CountryCodeActivity.this);
            }
        });
    }

}
