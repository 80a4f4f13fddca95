/*
 * Shows five FragmentServerOrder pages in a ViewPager, each built with the type extra and a status
 * index from 0 to 4, switched by a RadioGroup of tab buttons. The title text is one of two
 * strings, chosen by whether the type ends with buyer. currentFragment follows the selected page
 * and receives every forwarded activity result, so onPageSelected must keep it in step with the
 * pager. initIntentData has to run before initFragments, which reads fragmentType. An info button
 * opens BrowerActivity on a relative page path.
 */
package com.nordato.pointslife.android.server.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.fragmentview.FragmentServerOrder;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.t4.adapter.AdapterViewPager;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.fragment.FragmentHome;
import com.nordato.pointslife.t4.unit.TabUtils;

public class ActivityServerOrder extends QuaretoAbscractActivity {

    private ImageButton tv_title_left;
    private TextView tv_title_center;
    private ImageButton ivOrderStaus = null;

    private RadioGroup rg_server_title;
    private ViewPager viewPager_server;
    private FragmentServerOrder fragmentServerAll, fragmentServerUnpaid, fragmentServerOngoing, fragmentServerCompleted, fragmentServerCancle;// 所有,待付款,进行中,已完成,已取消
    private AdapterViewPager adapter_server;

    //标记tab下标
    public static final String INDEX_FRAGMENT = "indexFragment";
    public static final String TYPE_FRAGMENT = "type";
    /**
     * Start page from the intent; onPageSelected updates it afterwards.
     */
    private int indexFragment = 0;

    private Quareto app;
    private static FragmentHome instance;
    private TabUtils mTabUtils;
    /**
     * Page that receives forwarded onActivityResult calls; it starts as fragmentServerAll and then
     * follows each page selection.
     */
    private Fragment currentFragment;
    /**
     * The type extra; read in initIntentData and compared by its suffix in initFragments.
     */
    private String fragmentType;

    /**
     * Opens this screen on a page index with a type string; both come back through initIntentData,
     * and the page defaults to 0.
     */
    public static void startActivity(Context ctx, int indexFragment, String type) {
        Intent intent = new Intent(ctx, ActivityServerOrder.class);
        intent.putExtra(INDEX_FRAGMENT, indexFragment);
        intent.putExtra(TYPE_FRAGMENT, type);
        ctx.startActivity(intent);
    }

    public static FragmentHome getInstance() {
        return instance;
    }

    /**
     * Tab buttons carry their page index as an Integer tag, which is unboxed here to move the
     * pager.
     */
    private final View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewPager_server.setCurrentItem((int) v.getTag());
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initIntentData();
        initFragments();
        initData();
    }


    private void initIntentData() {
        Intent intent = getIntent();
        indexFragment = intent.getIntExtra(INDEX_FRAGMENT, 0);
        fragmentType = intent.getStringExtra(TYPE_FRAGMENT);
    }

    public void initData() {
        viewPager_server.setCurrentItem(indexFragment);
        mTabUtils.setDefaultUI(this, indexFragment);
    }

    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        rg_server_title = (RadioGroup) findViewById(R.id.rg_server_title);//切换按钮组
        ivOrderStaus = (ImageButton) findViewById(R.id.iv_order_status);
        viewPager_server = (ViewPager) findViewById(R.id.vp_server);
    }

    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //订单说明
        ivOrderStaus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a BrowerEntity as a Serializable under the data key; it holds a
                // server-relative path rather than a full address.
                Intent intent = new Intent(ActivityServerOrder.this, BrowerActivity.class);
                Bundle bundle = new Bundle();
                BrowerEntity entity = new BrowerEntity();
                entity.setUrl("/index.php?app=mobile&mod=Order&act=status");
                bundle.putSerializable("data",entity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    private void initFragments() {
        // Reads the same extra as fragmentType, and each page receives it together with its status
        // index.
        String type = getIntent().getStringExtra(TYPE_FRAGMENT);
        adapter_server = new AdapterViewPager(getSupportFragmentManager());
        // endsWith is case-sensitive, so a type ending in Buyer, or any other suffix, gets the
        // second title.
        if (fragmentType.endsWith("buyer")) {
            tv_title_center.setText("我的订单");
        } else {
            tv_title_center.setText("卖出的服务");
        }
        app = (Quareto) this.getApplication();
        mTabUtils = new TabUtils();
        // The indices 0–4 match the page positions that the switch in onPageSelected maps back to
        // these fields.
        fragmentServerAll = FragmentServerOrder.newInstance(type, 0);
        fragmentServerUnpaid = FragmentServerOrder.newInstance(type, 1);
        fragmentServerOngoing = FragmentServerOrder.newInstance(type, 2);
        fragmentServerCompleted = FragmentServerOrder.newInstance(type, 3);
        fragmentServerCancle = FragmentServerOrder.newInstance(type, 4);

        mTabUtils.addFragments(fragmentServerAll, fragmentServerUnpaid, fragmentServerOngoing, fragmentServerCompleted, fragmentServerCancle);

        mTabUtils.addButtons(rg_server_title);
        mTabUtils.setButtonOnClickListener(tabOnClickListener);
        // Set here so onActivityResult has a target before any page selection happens.
        currentFragment = fragmentServerAll;
        adapter_server.bindData(mTabUtils.getFragments());
        // With five pages the limit is 4, keeping every page loaded while tabs switch.
        viewPager_server.setOffscreenPageLimit(mTabUtils.getFragments().size() - 1);
        viewPager_server.setAdapter(adapter_server);

        viewPager_server.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indexFragment = position;
                viewPager_server.setCurrentItem(indexFragment);
                mTabUtils.setDefaultUI(ActivityServerOrder.this, indexFragment);
                // Maps the position back to its fragment; a position outside 0–4 falls back to the
                // all page.
                switch (indexFragment) {
                    case 0:
                        currentFragment = fragmentServerAll;
                        break;
                    case 1:
                        currentFragment = fragmentServerUnpaid;
                        break;
                    case 2:
                        currentFragment = fragmentServerOngoing;
                        break;
                    case 3:
                        currentFragment = fragmentServerCompleted;
                        break;
                    case 4:
                        currentFragment = fragmentServerCancle;
                        break;
                    default:
                        currentFragment = fragmentServerAll;
                        break;
                }
                // Calls the selected fragment's onResume directly on every selection, so its
                // resume-time work repeats each time the tab is shown.
                if (currentFragment != null)
                    currentFragment.onResume();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_buy_server;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request or result code, to the page showing now,
        // which need not be the one that started the request.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
