/*
 * Shows four FragmentMyServer pages in a ViewPager, one per code (0, 1, 2, -2), with a RadioGroup
 * of tab buttons that move the pager through each button's tag. onCreate must find the views
 * before listeners and fragments use them, and must build the fragments before initData, which
 * needs mTabUtils. Pages report changes through update(), which sets the undercarriagel or update
 * flag. When the user later lands on tab 1 or tab 2 with its flag set, an EventBusIsDel event is
 * posted and that flag is cleared. Results from child screens refresh the matching page by request
 * code.
 */
package com.nordato.pointslife.android.server.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.EventBusIsDel;
import com.nordato.pointslife.android.server.fragmentview.FragmentMyServer;
import com.nordato.pointslife.android.server.iserver.AdapterServiceChangeListen;
import com.nordato.pointslife.t4.adapter.AdapterViewPager;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.fragment.FragmentHome;
import com.nordato.pointslife.t4.unit.TabUtils;

import org.greenrobot.eventbus.EventBus;

public class ActivityMyServer extends QuaretoAbscractActivity implements AdapterServiceChangeListen {
    private ImageView tv_title_left;
    /**
     * One page per code; all are created in initFragments and refreshed from onActivityResult.
     */
    private FragmentMyServer fragmentMyServer, delFragmentMyServer, examineFragmentMyServer, nothroughfragmentMyServer;
    private RadioGroup rg_server_title;
    private ViewPager viewPager_server;
    private AdapterViewPager adapter_server;
    //标记tab下标
    public static final String INDEX_FRAGMENT = "indexFragment";
    /**
     * These codes go to FragmentMyServer.newInstance and are also matched as request codes in
     * onActivityResult. REFRESH_NOTHROUGHCODE's -2 is not among those cases, so that page is
     * refreshed through REQUEST_CODE_NOTHROUGHCODE (4).
     */
    public final static int REFRESH_CODE = 0;
    public final static int REFRESH_DEL_CODE = 1;
    public final static int REFRESH_EXAMIMECODE = 2;//待审核
    public final static int REFRESH_NOTHROUGHCODE = -2;//待通过
    public final static int REQUEST_CODE_NOTHROUGHCODE = 4;
    public final static int REQUEST_CODE_EDITPRICE = 5;
    private Quareto app;
    private static FragmentHome instance;
    private TabUtils mTabUtils;
    /**
     * Page to show; taken from the intent in initIntentData and kept in step with the pager by
     * onPageSelected.
     */
    private int indexFragment = 0;
    /**
     * Pending-reload flags, set by update() or onActivityResult. Each is consumed and reset only
     * when its tab is selected: tab 1 for undercarriagel, tab 2 for update.
     */
    private boolean undercarriagel, update;
    public static FragmentHome getInstance() {
        return instance;
    }

    /**
     * Reads the clicked button's tag as an int page index. The tag must be an Integer, or the
     * unboxing cast throws.
     */
    private final View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewPager_server.setCurrentItem((int) v.getTag());
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_server;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    /**
     * Starts this screen on the given page index, which initIntentData reads back; a missing extra
     * means page 0.
     */
    public static void callActivity(Context ctx, int indexFragment) {
        Intent intent = new Intent(ctx, ActivityMyServer.class);
        intent.putExtra(INDEX_FRAGMENT, indexFragment);
        ctx.startActivity(intent);
    }

    private void initIntentData() {
        indexFragment = getIntent().getIntExtra(INDEX_FRAGMENT, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Order matters: views first, then the intent index, then fragments and adapter, and
        // initData last, because it selects the page and uses mTabUtils.
        initView();
        initListener();
        initIntentData();
        initFragments();
        initData();
    }

    public void initView() {
        tv_title_left = (ImageView) findViewById(R.id.img_back);
        rg_server_title = (RadioGroup) findViewById(R.id.rg_server_title);//切换按钮组
        viewPager_server = (ViewPager) findViewById(R.id.vp_server);

    }

    public void initData() {
        // 设置viewpage
        viewPager_server.setCurrentItem(indexFragment);
        // Applies the intent's page index to the tab buttons as well as the pager, so both show
        // the same page from the start.
        mTabUtils.setDefaultUI(this, indexFragment);
    }

    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFragments() {
        String type = getIntent().getStringExtra("type");
        adapter_server = new AdapterViewPager(getSupportFragmentManager());
        app = (Quareto) this.getApplication();
        mTabUtils = new TabUtils();

        // Each page gets the application object and this activity as its
        // AdapterServiceChangeListen, so the pages' update() calls land in this class.
        fragmentMyServer = FragmentMyServer.newInstance(REFRESH_CODE, app, this);
        delFragmentMyServer = FragmentMyServer.newInstance(REFRESH_DEL_CODE, app, this);
        examineFragmentMyServer = FragmentMyServer.newInstance(REFRESH_EXAMIMECODE, app, this);
        nothroughfragmentMyServer = FragmentMyServer.newInstance(REFRESH_NOTHROUGHCODE, app, this);


        mTabUtils.addFragments(fragmentMyServer, delFragmentMyServer, examineFragmentMyServer, nothroughfragmentMyServer);

        mTabUtils.addButtons(rg_server_title);
        mTabUtils.setButtonOnClickListener(tabOnClickListener);
        adapter_server.bindData(mTabUtils.getFragments());
        // With the four fragments added above the limit is 3, so every page stays loaded while
        // tabs switch.
        viewPager_server.setOffscreenPageLimit(mTabUtils.getFragments().size() - 1);
        viewPager_server.setAdapter(adapter_server);

        viewPager_server.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected page so the tab UI and the reload checks below use it.
                indexFragment = position;
                viewPager_server.setCurrentItem(indexFragment);
                mTabUtils.setDefaultUI(ActivityMyServer.this, indexFragment);
                // Positions 1 and 2 are the second and third pages passed to addFragments.
                // Clearing the flag after posting means each pending change triggers a single
                // EventBusIsDel; selecting the tab again posts nothing until the flag is set
                // again.
                if (indexFragment == 1 && undercarriagel == true) {
                    EventBus.getDefault().post(new EventBusIsDel());
                    undercarriagel = false;
                } else if (indexFragment == 2 && update == true) {
                    EventBus.getDefault().post(new EventBusIsDel());
                    update = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled child screen refreshes nothing and sets
        // no flag.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request codes 0 and 1 refresh the main page and the del page respectively, and
                // both also set the tab-2 flag, so the next visit to tab 2 posts EventBusIsDel.
                case REFRESH_CODE:
                    fragmentMyServer.setRefresh();
                    update = true;
                    break;
                case REFRESH_DEL_CODE:
                    delFragmentMyServer.setRefresh();
                    update = true;
                    break;
                // This case and REQUEST_CODE_EDITPRICE do not mark tab 2 for reload.
                case REFRESH_EXAMIMECODE:
                    examineFragmentMyServer.setRefresh();
                    break;
                // Refreshes the nothrough page and also sets the tab-2 flag, like codes 0 and 1.
                case REQUEST_CODE_NOTHROUGHCODE:
                    update = true;
                    nothroughfragmentMyServer.setRefresh();
                    break;
                // A price-edit result refreshes the del page only.
                case REQUEST_CODE_EDITPRICE:
                    delFragmentMyServer.setRefresh();
                    break;

            }
        }
    }

    @Override
    public void update(boolean undercarriage, boolean update) {
        if (undercarriage) {
            undercarriagel = true;

        } else if (update) {
            this.update = true;
        }
    }
}
