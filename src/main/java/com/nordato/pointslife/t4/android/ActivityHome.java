package com.nordato.pointslife.t4.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.model.ModelVersion;

/**
 * 首页
 * The main screen: a bottom bar of four tabs (首页, 找服务, 看需求, 我的) over the content of the
 * selected tab.
 */
public class ActivityHome extends FragmentActivity {
    private static final String TAG = ActivityHome.class.getSimpleName();
    private static ActivityHome instance;
    /**
     * Whether FragmentHome shows its demand tab.
     */
    public boolean isShowDemandTab;
    /**
     * The launcher settings that FragmentHome reads its default page from.
     */
    public ModelVersion modelversion;
    private RadioGroup rg_home_tabs;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ActivityHome.class);
        context.startActivity(intent);
    }

    public static ActivityHome getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Quareto.getAllActivity().add(this);
        setContentView(R.layout.activity_home);
        rg_home_tabs = (RadioGroup) findViewById(R.id.rg_home_tabs);
        rg_home_tabs.check(R.id.rb_home_index);
    }

    @Override
    protected void onDestroy() {
        Quareto.getAllActivity().remove(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
