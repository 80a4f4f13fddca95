/*
 * Shows the user's taken demand orders across four swipeable tabs, with titles from the adapter's
 * data array. A ViewPager backed by a FragmentStatePagerAdapter creates one
 * DemandReceiveOrderFragment per tab, and the page index becomes that fragment's order status. A
 * MenuViewPager tab strip is bound to the pager and starts on the first tab. The back button
 * closes the screen.
 */
package com.nordato.pointslife.android.demand.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.adapter.AdapterViewPager;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.viewpagerindicator.MenuViewPager;

public class DemandReceiveOrderActivity extends QuaretoAbscractActivity {
    /**
     * 返回
     */
    private ImageButton demand_receive_order_tv_title_left;
    /**
     * Pager that holds the four status fragments.
     */
    private ViewPager demand_receive_order_viewpage;
    /**
     * Tab strip kept in step with the pager through setViewPager.
     */
    private MenuViewPager demand_receive_order_mvp;

    private AdapterViewPager adapter_server;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, which attaches a handler to a view bound there.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
    }

    /**
     * 初始化Views
     */
    private void initView() {
        demand_receive_order_tv_title_left = (ImageButton) findViewById(R.id.demand_receive_order_tv_title_left);
        demand_receive_order_viewpage = (ViewPager) findViewById(R.id.demand_receive_order_viewpage);
        demand_receive_order_mvp = (MenuViewPager) findViewById(R.id.demand_receive_order_mvp);
        DemandReceiveOrderAdapter receiveOrderAdapter = new DemandReceiveOrderAdapter(getSupportFragmentManager());
        demand_receive_order_mvp.setMode(MenuViewPager.MODE_FIXED);
        demand_receive_order_viewpage.setAdapter(receiveOrderAdapter);
        demand_receive_order_viewpage.setCurrentItem(0);
        // With only four pages, a limit of 4 keeps every fragment alive once it has been created,
        // so switching tabs does not rebuild them.
        demand_receive_order_viewpage.setOffscreenPageLimit(4);
        // Binds the tab strip to the pager with the first tab selected, matching the
        // setCurrentItem(0) call above.
        demand_receive_order_mvp.setViewPager(demand_receive_order_viewpage, 0);
        demand_receive_order_mvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 监听事件
     */
    private void initListener() {
        demand_receive_order_tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_demand_receive_order;
    }


    /**
     * Builds a new fragment each time the pager asks for a page. The tab titles and the page count
     * come from the same array.
     */
    class DemandReceiveOrderAdapter extends FragmentStatePagerAdapter {
        private String[] data = {"全部", "进行中", "已下单", "已失效"};

        public DemandReceiveOrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and recreate every page whenever the
            // adapter's data set changes.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Four titles give four pages.
            return data == null ? 0 : data.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data[position];
        }


        /**
         * Passes the page position as the status: 0 for the first tab up to 3 for the last.
         */
        private Fragment getFragment(int status) {
            DemandReceiveOrderFragment demandReceiveOrderFragment = new DemandReceiveOrderFragment();
            demandReceiveOrderFragment.setOrderStatus(status);
            return demandReceiveOrderFragment;
        }
    }
}
