/*
 * Shows the seller's sold-service orders as seven swipeable pages, one FragmentServerOrder per
 * order status, with a row of tab buttons inside a horizontal scroll bar above the pager. onCreate
 * finds the views, builds the tab layout list, wires the listeners, creates the fragments and
 * pager, then opens the page named by the "order_type" extra. A tab click moves the pager, and the
 * pager's page-change callback calls setCurrentItem. That call updates the tab UI, scrolls the
 * status bar so the chosen tab is visible, and records the visible fragment in currentFragment.
 * currentFragment is the page that receives forwarded activity results.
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
 * Description : 卖家--服务--订单
 */
public class SellerServiceOrderActivity extends QuaretoAbscractActivity {
    /**
     * The page now shown. It is set first in initFragments, then by initIntentData and every page
     * change, so it is non-null once onCreate has finished.
     */
    private Fragment currentFragment;
    private static FragmentHome instance;
    /**
     * These three fields are written only by the status bar's touch listener. They record where a
     * drag began and how far it went.
     */
    private float downX;
    private int scrollOffset = 0;
    private boolean canScroll = true;
    private ImageButton ivOrderStaus = null;
    private FragmentServerOrder fragmentServerAll;
    private FragmentServerOrder fragmentServerWaitingTaking;
    private FragmentServerOrder fragmentServerWaitingPaid;
    private FragmentServerOrder fragmentServerOngoing;
    private FragmentServerOrder fragmentServerCompleted;
    private FragmentServerOrder fragmentServerWaitingConfirm;
    private FragmentServerOrder fragmentServerRefund;

    public static FragmentHome getInstance() {
        return instance;
    }

    private HorizontalScrollView hsc_order_status;
    private LinearLayout ll_order_status_1, ll_order_status_2, ll_order_status_3, ll_order_status_4, ll_order_status_5, ll_order_status_6, ll_order_status_7;
    private List<LinearLayout> layoutList;
    /**
     * The status bar's horizontal scroll position. It starts at 0 in initData and is read again
     * from the scroll view each time setCurrentItem's posted task runs.
     */
    private int offset;
    private ImageButton tv_title_left;
    private TextView tv_title_center;
    private RadioGroup rg_server_title;

    private AdapterViewPager adapter_server;
    private TabUtils mTabUtils;
    private ViewPager viewPager_server;


    /**
     * orderStatus is sent as the "order_type" extra and read by initIntentData. Values 0 to 6 open
     * that page, and any other value opens page 0.
     */
    public static void startActivity(Context ctx, int orderStatus) {
        Intent intent = new Intent(ctx, SellerServiceOrderActivity.class);
        intent.putExtra("order_type", orderStatus);
        ctx.startActivity(intent);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. initData builds layoutList from views that initView
        // looks up, and initIntentData needs the fragments, mTabUtils and layoutList to exist
        // before it selects a page.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initData();
        initListener();
        initFragments();
        initIntentData();

    }

    public void initView() {
        tv_title_left = (ImageButton) this.findViewById(R.id.tv_title_left);
        tv_title_center = (TextView) this.findViewById(R.id.tv_title_center);
        rg_server_title = (RadioGroup) this.findViewById(R.id.rg_server_title);
        ivOrderStaus = (ImageButton) this.findViewById(R.id.iv_order_status);

        viewPager_server = (ViewPager) this.findViewById(R.id.vp_server);

        hsc_order_status = (HorizontalScrollView) this.findViewById(R.id.hsc_order_status);
        ll_order_status_1 = (LinearLayout) this.findViewById(R.id.ll_order_status_1);
        ll_order_status_2 = (LinearLayout) this.findViewById(R.id.ll_order_status_2);
        ll_order_status_3 = (LinearLayout) this.findViewById(R.id.ll_order_status_3);
        ll_order_status_4 = (LinearLayout) this.findViewById(R.id.ll_order_status_4);
        ll_order_status_5 = (LinearLayout) this.findViewById(R.id.ll_order_status_5);
        ll_order_status_6 = (LinearLayout) this.findViewById(R.id.ll_order_status_6);
        ll_order_status_7 = (LinearLayout) this.findViewById(R.id.ll_order_status_7);

    }


    /*
    监听
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerServiceOrderActivity.this.finish();
            }
        });

        ivOrderStaus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellerServiceOrderActivity.this, BrowerActivity.class);
                Bundle bundle = new Bundle();
                BrowerEntity browerEntity = new BrowerEntity();
                browerEntity.setUrl("/index.php?app=mobile&mod=Order&act=status");
                bundle.putSerializable("data", browerEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Watches drags on the status bar. DOWN stores the start x, and MOVE and UP store downX
        // minus the current x as scrollOffset, so a leftward drag of 50px gives 50.
        hsc_order_status.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    View view = ((HorizontalScrollView) v).getChildAt(0);
                    // True when the bar is scrolled to its right end or its content fits without
                    // scrolling. In that case the drag distance is recorded and canScroll is set;
                    // otherwise canScroll is cleared.
                    if (view.getMeasuredWidth() <= v.getScrollX() + v.getWidth()) {
                        scrollOffset = (int) (downX - event.getX());
                        canScroll = true;
                    } else {
                        if (view.getMeasuredWidth() == 0) {
                            scrollOffset = (int) (downX - event.getX());
                            canScroll = true;
                        } else {
                            canScroll = false;
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!canScroll) {
                        scrollOffset = (int) (downX - event.getX());
                    }
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });
    }

    /*
     * 添加所有 fragment
     */
    private void initFragments() {
        // Every page gets the same "seller" type and differs only in its status code.
        String type = "seller"; // 区分是否是卖家订单
        adapter_server = new AdapterViewPager(getSupportFragmentManager());

        tv_title_center.setText("已卖服务");

        mTabUtils = new TabUtils();
        // The status codes are passed out of declaration order, but the list given to addFragments
        // puts waiting-confirm (4) before completed (5). So the page index equals the status code:
        // page 4 shows status 4 and page 5 shows status 5.
        fragmentServerAll = FragmentServerOrder.newInstance(type, 0);
        fragmentServerWaitingTaking = FragmentServerOrder.newInstance(type, 1);
        fragmentServerWaitingPaid = FragmentServerOrder.newInstance(type, 2);
        fragmentServerOngoing = FragmentServerOrder.newInstance(type, 3);
        fragmentServerCompleted = FragmentServerOrder.newInstance(type, 5);
        fragmentServerWaitingConfirm = FragmentServerOrder.newInstance(type, 4);
        fragmentServerRefund = FragmentServerOrder.newInstance(type, 6);

        mTabUtils.addFragments(fragmentServerAll, fragmentServerWaitingTaking, fragmentServerWaitingPaid, fragmentServerOngoing, fragmentServerWaitingConfirm, fragmentServerCompleted, fragmentServerRefund);
        mTabUtils.addButtons(rg_server_title);
        mTabUtils.setButtonOnClickListener(tabOnClickListener);

        currentFragment = fragmentServerAll;

        adapter_server.bindData(mTabUtils.getFragments());

        // With seven fragments the limit is 6, so the pager keeps every page alive instead of
        // destroying those far from the current one.
        viewPager_server.setOffscreenPageLimit(mTabUtils.getFragments().size() - 1);
        viewPager_server.setAdapter(adapter_server);
        viewPager_server.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This calls the pager's setCurrentItem with the page it is already on, which does
                // not select it again. The call updates the tabs and status bar scroll.
                setCurrentItem(position);
                switch (position) {
                    case 0:
                        currentFragment = fragmentServerAll;
                        break;
                    case 1:
                        currentFragment = fragmentServerWaitingTaking;
                        break;
                    case 2:
                        currentFragment = fragmentServerWaitingPaid;
                        break;
                    case 3:
                        currentFragment = fragmentServerOngoing;
                        break;
                    case 4:
                        currentFragment = fragmentServerWaitingConfirm;
                        break;
                    case 5:
                        currentFragment = fragmentServerCompleted;
                        break;
                    case 6:
                        currentFragment = fragmentServerRefund;
                        break;
                    default:
                        currentFragment = fragmentServerAll;
                        break;
                }

                if (currentFragment != null) {
                    // The chosen fragment's onResume is called directly on each page selection,
                    // apart from the normal lifecycle.
                    currentFragment.onResume();
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the page on screen; the other six fragments never see them.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * head-订单状态菜单按钮点击
     */
    private final View.OnClickListener tabOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clicked button's tag must be an Integer page index. Moving the pager to a
            // different page then triggers onPageSelected, which does the rest of the syncing.
            viewPager_server.setCurrentItem((Integer) view.getTag());
        }
    };

    public void initIntentData() {
        // A missing extra gives 0. Page 0 is already current after setAdapter, so the pager does
        // not fire onPageSelected; that is why currentFragment is set and setCurrentItem is called
        // directly here.
        int orderStatus = getIntent().getIntExtra("order_type", 0);
        switch (orderStatus) {
            case 0:
                currentFragment = fragmentServerAll;
                setCurrentItem(0);
                break;
            case 1:
                currentFragment = fragmentServerWaitingTaking;
                setCurrentItem(1);
                break;
            case 2:
                currentFragment = fragmentServerWaitingPaid;
                setCurrentItem(2);
                break;
            case 3:
                currentFragment = fragmentServerOngoing;
                setCurrentItem(3);
                break;
            case 4:
                currentFragment = fragmentServerWaitingConfirm;
                setCurrentItem(4);
                break;
            case 5:
                currentFragment = fragmentServerCompleted;
                setCurrentItem(5);
                break;
            case 6:
                currentFragment = fragmentServerRefund;
                setCurrentItem(6);
                break;
            default:
                currentFragment = fragmentServerAll;
                setCurrentItem(0);
                break;
        }
    }

    public void setCurrentItem(int position) {
        viewPager_server.setCurrentItem((position));
        mTabUtils.setDefaultUI(this, position);
        // position must be 0 to 6, matching the seven tabs in layoutList. The scroll is posted so
        // it runs after layout, when the tab's left and right edges and the bar's width are
        // measured.
        final LinearLayout linearLayout = layoutList.get(position);
        // Scroll the status bar so the selected tab is fully visible
        hsc_order_status.post(new Runnable() {

            @Override
            public void run() {
                // offset is the bar's scroll position, read again here so that a drag by hand
                // is taken into account. If the tab's right edge lies past
                // the visible end, the bar scrolls so the edge sits dip2px(10) inside. For
                // example, with width 300, offset 0, right 400 and dip2px(10) = 30, it scrolls by
                // 130 and offset becomes 130.
                offset = hsc_order_status.getScrollX();
                if (hsc_order_status.getWidth() + offset < linearLayout.getRight()) {
                    hsc_order_status.smoothScrollBy((linearLayout.getRight() - (hsc_order_status.getWidth() + offset - DisplayUtil.dip2px(10))), 0);
                    offset = offset + (linearLayout.getRight() - (hsc_order_status.getWidth() + offset - DisplayUtil.dip2px(10)));
                }
                // If the tab's left edge is left of the visible start, the bar scrolls back to
                // that edge. With offset 130 and left 50, it scrolls by -80 and offset becomes 50.
                if (offset > linearLayout.getLeft()) {
                    hsc_order_status.smoothScrollBy((linearLayout.getLeft() - offset), 0);
                    offset = offset + (linearLayout.getLeft() - offset);
                }
            }
        });
    }

    public void initData() {
        // The tab layouts are added in pager order, so index i is the tab for page i.
        layoutList = new ArrayList<>();
        layoutList.add(ll_order_status_1);
        layoutList.add(ll_order_status_2);
        layoutList.add(ll_order_status_3);
        layoutList.add(ll_order_status_4);
        layoutList.add(ll_order_status_5);
        layoutList.add(ll_order_status_6);
        layoutList.add(ll_order_status_7);
        offset = 0;
        hsc_order_status.setSmoothScrollingEnabled(true);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_seller_service_order;
    }

}
