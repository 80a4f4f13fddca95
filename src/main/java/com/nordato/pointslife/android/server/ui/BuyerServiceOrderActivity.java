/*
 * Hosts the buyer's purchased-service orders as six swipeable pages, each a FragmentServerOrder
 * for the "buyer" side with its own status code. onCreate looks up views, builds the list of
 * status-tab layouts, wires listeners, builds the pager and tabs, then opens the page named by the
 * launch extra. Every page change, whether from a swipe, a tab click or the launch extra, goes
 * through setCurrentItem. That method moves the pager, restyles the tabs through TabUtils and
 * scrolls the horizontal status strip so the selected tab is in view. currentFragment tracks the
 * shown page so activity results can be forwarded to it.
 */
package com.nordato.pointslife.android.server.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.fragmentview.FragmentServerOrder;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.t4.adapter.AdapterViewPager;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.fragment.FragmentHome;
import com.nordato.pointslife.t4.unit.TabUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务订单管理主Activity
 */
public class BuyerServiceOrderActivity extends QuaretoAbscractActivity {
    private ImageView tv_title_left;
    private TextView tv_title_center;
    private ViewPager viewPager_server;
    private RadioGroup rg_server_title;
    private static FragmentHome instance;
    /**
     * The page shown now. It is set from the launch extra and on every page selection, and
     * onActivityResult forwards results to it.
     */
    private Fragment currentFragment;
    private AdapterViewPager adapter_server;
    private FragmentServerOrder fragmentServerAll, fragmentServerWaitingPaid, fragmentServerOngoing, fragmentServerWaitingEvaluate, fragmentServerCompleted, fragmentServerRefund;

    private HorizontalScrollView hsc_order_status;
    private LinearLayout ll_order_status_1, ll_order_status_2, ll_order_status_3, ll_order_status_4, ll_order_status_5, ll_order_status_6, ll_order_status_7;
    /**
     * Status-tab containers indexed by pager position, so setCurrentItem(position) can look up the
     * tab to scroll into view.
     */
    private List<LinearLayout> layoutList;
    /**
     * Horizontal distance that setCurrentItem assumes the status strip has scrolled. It starts at
     * 0 in initData and is updated by the same amount as each smoothScrollBy it issues.
     */
    private int offset;
    /**
     * downX, scrollOffset and canScroll are written only by the strip's touch listener in
     * initListener.
     */
    private float downX;
    private int scrollOffset = 0;
    private TabUtils mTabUtils;
    private boolean canScroll = true;
    public static FragmentHome getInstance() {
        return instance;
    }
    /**
     * orderStatus is stored under "order_type" and read by initIntentData. Values 0 to 5 pick a
     * page, and any other value opens page 0.
     */
    public static void startActivity(Context ctx, int orderStatus) {
        Intent intent = new Intent(ctx, BuyerServiceOrderActivity.class);
        intent.putExtra("order_type", orderStatus);
        ctx.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // The order matters: initData reads views found by initView, and initIntentData calls
        // setCurrentItem, which needs layoutList, mTabUtils and the pager adapter to exist
        // already.
        initView();
        initData();
        initListener();
        initFragments();
        initIntentData();
    }

    public void initView() {
        tv_title_left = (ImageView) findViewById(R.id.tv_title_left);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);

        rg_server_title = (RadioGroup) findViewById(R.id.rg_server_title);
        ivOrderStaus = (ImageButton) findViewById(R.id.iv_order_status);
        viewPager_server = (ViewPager) findViewById(R.id.vp_server);

        hsc_order_status = (HorizontalScrollView) findViewById(R.id.hsc_order_status);
        ll_order_status_1 = (LinearLayout) findViewById(R.id.ll_order_status_1);
        ll_order_status_2 = (LinearLayout) findViewById(R.id.ll_order_status_2);
        ll_order_status_3 = (LinearLayout) findViewById(R.id.ll_order_status_3);
        ll_order_status_4 = (LinearLayout) findViewById(R.id.ll_order_status_4);
        ll_order_status_5 = (LinearLayout) findViewById(R.id.ll_order_status_5);
        ll_order_status_6 = (LinearLayout) findViewById(R.id.ll_order_status_6);
        ll_order_status_7 = (LinearLayout) findViewById(R.id.ll_order_status_7);
    }

    private ImageButton ivOrderStaus = null;

    @TargetApi(Build.VERSION_CODES.M)
    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the in-app browser on a relative order-status URL, passed as a serialized
        // BrowerEntity under the "data" key.
        ivOrderStaus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyerServiceOrderActivity.this, BrowerActivity.class);
                Bundle bundle = new Bundle();
                BrowerEntity browerEntity = new BrowerEntity();
                browerEntity.setUrl("/index.php?app=mobile&mod=Order&act=status");
                bundle.putSerializable("data", browerEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Only records touch positions. It returns false so the HorizontalScrollView still
        // receives and handles every gesture.
        hsc_order_status.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取点击事件
                if (event.getAction() == event.ACTION_DOWN) {
                    downX = event.getX();
                } else if (event.getAction() == event.ACTION_MOVE) {
                    // 滚动视图
                    View scroller = ((HorizontalScrollView) v).getChildAt(0);
                    // The child's measured width being no more than scrollX plus the visible width
                    // means the strip is already scrolled to its right end.
                    if (scroller.getMeasuredWidth() <= (v.getScrollX() + v.getWidth())) {
                        // 滚动到边界了
                        scrollOffset = (int) (downX - event.getX());
                        canScroll = true;
                    } else if (scroller.getMeasuredWidth() == 0) {// 如果 data
                        // 数据过少 也并不用滚动
                        scrollOffset = (int) (downX - event.getX());
                        canScroll = true;
                    } else {// 没有滚动到边界
                        canScroll = false;
                    }
                } else if (event.getAction() == event.ACTION_UP) {
                    // When the strip was not at its edge, the drag distance is recorded once the
                    // finger lifts.
                    if (!canScroll) {// 没有滚到边界
                        scrollOffset = (int) (downX - event.getX());
                    }
                }
                return false;
            }
        });
    }

    private void initFragments() {
        // Each page gets the "buyer" type and a status code equal to its pager index, 0 for all
        // orders through 5 for refunds.
        String type = "buyer";
        adapter_server = new AdapterViewPager(getSupportFragmentManager());
        tv_title_center.setText("已购服务");
        mTabUtils = new TabUtils();
        fragmentServerAll = FragmentServerOrder.newInstance(type, 0);
        fragmentServerWaitingPaid = FragmentServerOrder.newInstance(type, 1);
        fragmentServerOngoing = FragmentServerOrder.newInstance(type, 2);
        fragmentServerCompleted = FragmentServerOrder.newInstance(type, 4);
        fragmentServerWaitingEvaluate = FragmentServerOrder.newInstance(type, 3);
        fragmentServerRefund = FragmentServerOrder.newInstance(type, 5);
        // The argument order fixes the page indexes, and the switches in onPageSelected and
        // initIntentData depend on it: 3 is waiting-evaluate and 4 is completed.
        mTabUtils.addFragments(fragmentServerAll, fragmentServerWaitingPaid, fragmentServerOngoing, fragmentServerWaitingEvaluate, fragmentServerCompleted, fragmentServerRefund);
        mTabUtils.addButtons(rg_server_title);
        mTabUtils.setButtonOnClickListener(tabOnClickListener);
        currentFragment = fragmentServerAll;
        adapter_server.bindData(mTabUtils.getFragments());
        // With six fragments the limit is 5, so every page stays attached while the user switches
        // between them.
        viewPager_server.setOffscreenPageLimit(mTabUtils.getFragments().size() - 1);
        viewPager_server.setAdapter(adapter_server);
        viewPager_server.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swipes also go through setCurrentItem, so the tab highlight and the strip
                // position follow the pager.
                setCurrentItem(i);
                switch (i) {
                    case 0:
                        currentFragment = fragmentServerAll;
                        break;
                    case 1:
                        currentFragment = fragmentServerWaitingPaid;
                        break;
                    case 2:
                        currentFragment = fragmentServerOngoing;
                        break;
                    case 3:
                        currentFragment = fragmentServerWaitingEvaluate;
                        break;
                    case 4:
                        currentFragment = fragmentServerCompleted;
                        break;
                    case 5:
                        currentFragment = fragmentServerRefund;
                        break;
                    default:
                        currentFragment = fragmentServerAll;
                        break;
                }
                // The selected page's onResume is called directly on each selection, since every
                // page stays attached and would not get one otherwise.
                if (currentFragment != null) {
                    currentFragment.onResume();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private final View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked button's tag is taken as the Integer page index. A tag of any other type
            // would throw ClassCastException here.
            viewPager_server.setCurrentItem(((Integer) view.getTag()).intValue());
        }
    };

    public void initIntentData() {
        // A missing extra gives 0. For example, startActivity(ctx, 3) opens the waiting-evaluate
        // page, and 9 falls back to page 0.
        int orderStatus = getIntent().getIntExtra("order_type", 0);
        switch (orderStatus) {
            case 0:
                currentFragment = fragmentServerAll;
                setCurrentItem(0);
                break;
            case 1:
                currentFragment = fragmentServerWaitingPaid;
                setCurrentItem(1);
                break;
            case 2:
                currentFragment = fragmentServerOngoing;
                setCurrentItem(2);
                break;
            case 3:
                currentFragment = fragmentServerWaitingEvaluate;
                setCurrentItem(3);
                break;
            case 4:
                currentFragment = fragmentServerCompleted;
                setCurrentItem(4);
                break;
            case 5:
                currentFragment = fragmentServerRefund;
                setCurrentItem(5);
                break;
            default:
                currentFragment = fragmentServerAll;
                setCurrentItem(0);
                break;
        }
    }

    /**
     * Single entry point for changing pages. The position must be 0 to 5, because layoutList.get
     * would throw for any other value.
     */
    public void setCurrentItem(int position) {
        viewPager_server.setCurrentItem(position);
        mTabUtils.setDefaultUI(this, position);
        final LinearLayout linearLayout = layoutList.get(position);
        // The scroll runs in a posted Runnable so that it happens after layout, once getWidth,
        // getLeft and getRight hold measured values.
        hsc_order_status.post(new Runnable() {
            @Override
            public void run() {
                // The tab's right edge lies past the visible area, so the strip scrolls until that
                // edge sits 10dp inside the right side. Example: width 300, offset 0, right 400
                // gives a scroll of 100 plus 10dp.
                if (hsc_order_status.getWidth() + offset < linearLayout.getRight()) {
                    hsc_order_status.smoothScrollBy(linearLayout.getRight() - (hsc_order_status.getWidth() + offset - DisplayUtil.dip2px(10)), 0);
                    offset += linearLayout.getRight() - (hsc_order_status.getWidth() + offset - DisplayUtil.dip2px(10));
                }
                // The tab starts left of the visible area, so the strip scrolls back until its
                // left edge aligns with the strip's left, and offset becomes getLeft().
                if (offset > linearLayout.getLeft()) {
                    hsc_order_status.smoothScrollBy(linearLayout.getLeft() - offset, 0);
                    offset += linearLayout.getLeft() - offset;
                }
            }
        });
    }

    public void initData() {
        // Six entries, one per pager page, in pager order.
        layoutList = new ArrayList<>();
        layoutList.add(ll_order_status_1);
        layoutList.add(ll_order_status_2);
        layoutList.add(ll_order_status_3);
        layoutList.add(ll_order_status_4);
        layoutList.add(ll_order_status_5);
        layoutList.add(ll_order_status_6);
        offset = 0;
        hsc_order_status.setSmoothScrollingEnabled(true);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_buyer_service_order;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // currentFragment is assigned in initFragments during onCreate, so it is set before any
        // result can arrive.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
