package com.nordato.pointslife;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nordato.pointslife.android.server.adapters.ServerOrderAdapter;
import com.nordato.pointslife.android.server.ui.ActivityOrderDetail;
import com.nordato.pointslife.android.server.ui.BuyerServiceOrderActivity;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.entity.MyOrderEntity;
import com.nordato.pointslife.order.OrderPaySuccessActivity;
import com.nordato.pointslife.util.DESUtil;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Orders and payment: lists, detail, the order actions, pay, remark, rate, appeal. The seed's
 * orders 1-9 are user 1's purchases from user 2, 10-16 user 2's purchases from user 1; each test
 * acts on orders of its own.
 */
public class OrdersTest extends AppTestBase {

    private int status(int orderId) {
        JsonObject o = server.state().<JsonObject>table("orders").get(String.valueOf(orderId));
        return o.get("order_status").getAsInt();
    }

    /** Logs in as the demo user and opens an order list from MyFragment's row. */
    private void openList(String row) throws Exception {
        login("13800138000", "123456");
        run("click rb_home_my");
        run("click " + row);
    }

    /** The list on the order list's shown page. */
    private ListView shownList() {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) app.find("vp_server");
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        return page.getView() == null ? null : (ListView) page.getView().findViewById(android.R.id.list);
    }

    /** Picks a tab of the open order list, then the row of the order, and waits for its detail. */
    private void openOrder(String tab, final int orderId) throws Exception {
        run("click " + tab);
        final int[] position = {-1};
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = shownList();
                MyOrderEntity[] rows = list == null ? null : ((ServerOrderAdapter) list.getAdapter()).getOrderEntities();
                for (int i = 0; rows != null && i < rows.length; i++) {
                    if (rows[i].getOrder_id().equals(String.valueOf(orderId))) {
                        position[0] = i;
                    }
                }
                return position[0] >= 0;
            }
        });
        assertTrue("order " + orderId + " listed under " + tab, position[0] >= 0);
        // The list reads row i from entity i-1 (the pull-to-refresh header comes first).
        ListView list = shownList();
        list.performItemClick(list.getAdapter().getView(position[0], null, list), position[0] + 1, position[0] + 1);
        app.waitFor(300);
        waitForDetail();
    }

    private void waitForDetail() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.top() instanceof ActivityOrderDetail && text("order_detail_status").length() > 0;
            }
        });
        assertTrue(app.top() instanceof ActivityOrderDetail);
    }

    /** Goes back until the screen of the class is on top. */
    private void backTo(Class<?> screen) {
        for (int i = 0; i < 5 && !screen.isInstance(app.top()); i++) {
            run("back");
        }
        assertTrue(screen.isInstance(app.top()));
    }

    private String text(String id) {
        TextView v = (TextView) app.find(id);
        return v == null ? "" : v.getText().toString();
    }

    private void waitStatus(final int orderId, final int status) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status(orderId) == status;
            }
        });
        assertEquals(status, status(orderId));
    }

    private void typePin(String pin) {
        for (char c : pin.toCharArray()) {
            app.command("click " + c);
        }
        app.waitFor(300);
    }

    @Test
    public void buyerTabsListOrdersByStateAndWeChatPayStaysUnpaid() throws Exception {
        openList("fragment_my_service_buy");
        assertEquals("已购服务", text("tv_title_center"));
        openOrder("待付款", 1);
        assertEquals("待付款", text("order_detail_status"));
        assertEquals("外滩江景酒店代订", text("order_server_title"));
        assertEquals("立即付款", text("btn_order_right"));
        run("click btn_order_right");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("rl_pay_wechat") != null;
            }
        });
        // No balance yet: the balance row is disabled.
        assertTrue(app.screen().contains("余额支付（剩余￥0.0）"));
        assertFalse(app.find("rl_pay_balance").isEnabled());
        run("click rl_pay_wechat");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付未完成".equals(toast());
            }
        });
        assertEquals("支付未完成", toast());
        assertEquals(1, status(1));
        backTo(BuyerServiceOrderActivity.class);
        openOrder("退款", 8);
        assertEquals("退款中", text("order_detail_status"));
    }

    @Test
    public void sellerFinishesAnOrderThenBuyerPaysWithBalanceAndPayPassword() throws Exception {
        synchronized (server.state()) {
            server.state().table("pay_codes").put("1", DESUtil.encrypt("135790"));
        }
        openList("fragment_my_service_fftake");
        assertEquals("已卖服务", text("tv_title_center"));
        openOrder("进行中", 10);
        assertEquals("服务完毕", text("btn_order_right"));
        run("click btn_order_right");
        run("click 确定");
        waitStatus(10, 21);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "待确认完成".equals(text("order_detail_status"));
            }
        });
        assertEquals("待确认完成", text("order_detail_status"));

        backTo(ActivityHome.class);
        run("click fragment_my_service_buy");
        app.waitFor(500);
        openOrder("待付款", 2);
        run("click btn_order_right");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("rl_pay_balance") != null;
            }
        });
        assertTrue(app.screen().contains("余额支付（剩余￥500.0）"));
        run("click rl_pay_balance");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("number_code_View") != null;
            }
        });
        typePin("111111");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付密码错误".equals(toast());
            }
        });
        assertEquals("支付密码错误", toast());
        assertEquals(1, status(2));

        waitForDetail();
        run("click btn_order_right");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("rl_pay_balance") != null;
            }
        });
        run("click rl_pay_balance");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("number_code_View") != null;
            }
        });
        typePin("135790");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.top() instanceof OrderPaySuccessActivity;
            }
        });
        assertTrue(app.top() instanceof OrderPaySuccessActivity);
        assertEquals("付款金额:50.00", text("pay_success_tv_price"));
        assertEquals(2, status(2));
        run("click pay_success_bt_look_order");
        waitForDetail();
        assertEquals("进行中", text("order_detail_status"));
    }
}
