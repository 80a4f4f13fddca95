/*
 * Shows a static help screen whose only interaction is a back image that closes it. callActivity
 * builds an explicit intent from any Context, and onCreate runs the base class's no-title setup
 * before looking up the back view and then attaching its listener.
 */
package com.nordato.pointslife.android.helpcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;

public class HelpCenterActivity extends QuaretoAbscractActivity {

    private ImageView img_back;

    /**
     * Starts the screen with no extras, so the caller passes nothing that this activity reads.
     */
    public static void                callActivity(Context mContext){
        Intent i = new Intent();
        i.setClass(mContext,HelpCenterActivity.class);
        mContext.startActivity(i);
    }
    @Override protected int           setLayoutId() {
        return R.layout.activity_help_center;
    }
    @Override protected void           onCreate(Bundle savedInstanceState) {
        // The view lookups come after this base setup call, and initListen must run after
        // initView: img_back is still null until initView assigns it.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListen();
    }

    private void initView(){
         img_back = (ImageView) findViewById(R.id.img_back);
    }
    private void initListen(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


}
