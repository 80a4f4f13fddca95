/*
 * Runs the main screen: a radio group of four buttons picks which tab fragment fills
 * fl_home_content. showTab keeps one tab shown while the tabs already visited stay added but
 * hidden, tracked through tabs and currentTab. onCreate registers the screen in Quareto's activity
 * list, stores it as the static instance, hides any tab fragments brought back by a restore,
 * selects the first button and asks the server for a promotion. onDestroy undoes the registration.
 */
package com.nordato.pointslife.t4.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.nordato.pointslife.R;
import com.nordato.pointslife.api.ApiPromotion;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.dialog.PromotionDialog;
import com.nordato.pointslife.android.homepage.FindDemandFragment;
import com.nordato.pointslife.android.homepage.FindServiceFragment;
import com.nordato.pointslife.android.homepage.SWHomeFragment;
import com.nordato.pointslife.android.myfragment.MyFragment;
import com.nordato.pointslife.t4.model.ModelVersion;

import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 首页
 * The main screen: a bottom bar of four tabs (首页 SWHomeFragment, 找服务 FindServiceFragment, 看需求
 * FindDemandFragment, 我的 MyFragment) over the content of the selected tab.
 */
public class ActivityHome extends FragmentActivity {
    private static final String TAG = ActivityHome.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so a
     * newer ActivityHome created before the old one is destroyed stays reachable.
     */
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
    /**
     * The tab fragments, made when their tab is first shown (tagged "tab" + index), or found again
     * by that tag when the screen is restored.
     */
    private Fragment[] tabs = new Fragment[4];
    /**
     * -1 means no tab has been shown yet, so the first showTab call has nothing to hide.
     */
    private int currentTab = -1;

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
        // On a restore the manager has already re-added the old tab fragments. They are found by
        // their "tab" + i tags and hidden, so that only the tab picked next shows instead of all
        // of them overlapping. currentTab starts again at -1 here.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < tabs.length; i++) {
                tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (tabs[i] != null) {
                    transaction.hide(tabs[i]);
                }
            }
            transaction.commitAllowingStateLoss();
        }
        rg_home_tabs = (RadioGroup) findViewById(R.id.rg_home_tabs);
        rg_home_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_home_service) {
                    showTab(1);
                } else if (checkedId == R.id.rb_home_demand) {
                    showTab(2);
                } else if (checkedId == R.id.rb_home_my) {
                    showTab(3);
                } else {
                    showTab(0);
                }
            }
        });
        rg_home_tabs.check(R.id.rb_home_index);
        showPromotion();
    }

    /**
     * Asks whether the user meets a promotion's conditions (PromotionExt/authentication); when so,
     * its popup shows: "authentication" opens the maker hub, "webview" the page.
     */
    private void showPromotion() {
        // The request carries no parameters; a failed call is only logged and no popup appears.
        OkHttpHelper.getInstance().get(ApiPromotion.MOD_NAME, ApiPromotion.MAKER_GAME, null, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "获取推广信息失败", e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // optInt reads a missing status as 0, so only an explicit 1 builds the dialog.
                    // A missing function_name or image throws JSONException, which is logged. A
                    // missing url becomes an empty string through optString.
                    if (jo.optInt("status") == 1) {
                        JSONObject data = jo.getJSONObject("data");
                        new PromotionDialog(ActivityHome.this, data.getString("function_name"),
                                data.getString("image"), data.optString("url"));
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "推广信息解析失败", e);
                }
            }
        });
    }

    /**
     * Shows the fragment of tab index (0 首页, 1 找服务, 2 看需求, 3 我的) and hides the shown one.
     */
    private void showTab(int index) {
        // Picking the tab already shown does nothing, which avoids an empty hide/show transaction.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && tabs[currentTab] != null) {
            transaction.hide(tabs[currentTab]);
        }
        // The first visit creates the fragment and adds it under the "tab" + index tag that
        // onCreate looks up after a restore. Later visits show the kept instance, so its state
        // survives tab switches.
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.fl_home_content, tabs[index], "tab" + index);
        } else {
            transaction.show(tabs[index]);
        }
        // commitAllowingStateLoss does not throw when the state has already been saved; the cost
        // is that such a switch may not survive a restore.
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    /**
     * Index 0, and any value outside 1..3, gives SWHomeFragment.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new FindServiceFragment();
            case 2:
                return new FindDemandFragment();
            case 3:
                return new MyFragment();
            default:
                return new SWHomeFragment();
        }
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
