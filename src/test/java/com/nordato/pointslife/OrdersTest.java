/*
 * Drives the app through its order screens against a stub server, checking both what the screens
 * show and the order rows the server stores. Helpers log in, open an order list, find an order's
 * row in the shown tab's adapter, open its detail and poll until the server or the screen reaches
 * an expected value. Each test chains these helpers into one buyer or seller flow. Server state is
 * read directly by table name and string key, so checks don't rely on the app's own reading of it.
 * Tests depend on the seeded orders, pay data and balances.
 */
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

    /**
     * Reads the status from the stub server's "orders" table, keyed by the id as a string, so
     * assertions see what the server stored rather than what a screen shows.
     */
    private int status(int orderId) {
        JsonObject o = server.state().<JsonObject>table("orders").get(String.valueOf(orderId));
        return o.get("order_status").getAsInt();
    }

    /** Logs in as the demo user and opens an order list from MyFragment's row. */
    private void openList(String row) throws Exception {
        // Opens the profile tab before clicking the row, so the row must be an id found on that
        // fragment.
        login("13800138000", "123456");
        run("click rb_home_my");
        run("click " + row);
    }

    /** The list on the order list's shown page. */
    private ListView shownList() {
        // The order list keeps one fragment per tab in vp_server, and the shown tab's fragment
        // comes from the pager adapter at the current item.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) app.find("vp_server");
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        // Returns null while that page has no view yet, so the pollers that call this retry
        // instead of failing.
        return page.getView() == null ? null : (ListView) page.getView().findViewById(android.R.id.list);
    }

    /** Picks a tab of the open order list, then the row of the order, and waits for its detail. */
    private void openOrder(String tab, final int orderId) throws Exception {
        run("click " + tab);
        // A one-element array lets the anonymous Callable store the position; it stays -1 until
        // the order shows up.
        final int[] position = {-1};
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = shownList();
                android.widget.ListAdapter adapter = list == null ? null : list.getAdapter();
                // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter;
                // unwrapping it reaches the ServerOrderAdapter, whose entities carry the order
                // ids.
                if (adapter instanceof android.widget.HeaderViewListAdapter) {
                    adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                MyOrderEntity[] rows = adapter == null ? null : ((ServerOrderAdapter) adapter).getOrderEntities();
                // Scans every row, so if an id were listed twice the last match would win.
                for (int i = 0; rows != null && i < rows.length; i++) {
                    if (rows[i].getOrder_id().equals(String.valueOf(orderId))) {
                        position[0] = i;
                    }
                }
                return position[0] >= 0;
            }
        });
        // Fails with the order and the tab in the message when the wait ends without the order
        // having been listed.
        assertTrue("order " + orderId + " listed under " + tab, position[0] >= 0);
        // The list reads row i from entity i-1 (the pull-to-refresh header comes first).
        ListView list = shownList();
        list.performItemClick(list.getAdapter().getView(position[0] + 1, null, list), position[0] + 1, position[0] + 1);
        // A short pause lets the click start the detail screen before waitForDetail begins
        // polling.
        app.waitFor(300);
        waitForDetail();
    }

    private void waitForDetail() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the detail screen and also for a non-empty status text, since the
                // status is filled in after the screen appears.
                return app.top() instanceof ActivityOrderDetail && text("order_detail_status").length() > 0;
            }
        });
        assertTrue(app.top() instanceof ActivityOrderDetail);
    }

    /** Goes back until the screen of the class is on top. */
    private void backTo(Class<?> screen) {
        // Presses back at most five times, then the assertion fails if the wanted screen still
        // isn't on top.
        for (int i = 0; i < 5 && !screen.isInstance(app.top()); i++) {
            run("back");
        }
        assertTrue(screen.isInstance(app.top()));
    }

    private String text(String id) {
        TextView v = (TextView) app.find(id);
        // A missing view yields an empty string, so callers can compare or check the length
        // without null checks.
        return v == null ? "" : v.getText().toString();
    }

    private void waitStatus(final int orderId, final int status) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the server, not the screen, so the check holds even before the detail
                // screen refreshes.
                return status(orderId) == status;
            }
        });
        // Repeating the check after the wait makes a timeout fail with the actual status in the
        // message.
        assertEquals(status, status(orderId));
    }

    private void typePin(String pin) {
        // Each digit is clicked by its own text on the pin pad.
        for (char c : pin.toCharArray()) {
            app.command("click " + c);
        }
        // Pauses after the last digit so the pad can submit before the caller polls.
        app.waitFor(300);
    }

    @Test
    public void buyerTabsListOrdersByStateAndWeChatPayStaysUnpaid() throws Exception {
        login("13800138000", "123456");
        run("click rb_home_my");
        // The seller's "waiting to take" row's badge counts the orders waiting for this seller.
        int unpaid = 0;
        for (Object o : server.state().table("orders").values()) {
            JsonObject order = (JsonObject) o;
            unpaid += order.get("seller_uid").getAsInt() == 1 && order.get("order_status").getAsInt() == 11 ? 1 : 0;
        }
        final String badge = String.valueOf(unpaid);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.equals(text("my_fragment_tv_waitOrder"));
            }
        });
        assertEquals(badge, text("my_fragment_tv_waitOrder"));
        run("click fragment_my_service_buy");
        assertEquals("已购服务", text("tv_title_center"));
        // Order 1 is expected under the 待付款 tab, with the pay button on the right.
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
        // With a balance of 0.0 the balance row is disabled, so only the other pay channel can be
        // tried.
        assertFalse(app.find("rl_pay_balance").isEnabled());
        // The other channel ends with the 支付未完成 toast, and the server keeps the order at status 1.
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
        // Order 8 is listed under the 退款 tab and its detail shows 退款中.
        openOrder("退款", 8);
        assertEquals("退款中", text("order_detail_status"));
    }

    @Test
    public void sellerFinishesAnOrderThenBuyerPaysWithBalanceAndPayPassword() throws Exception {
        // Locking the state keeps the server from reading the table mid-write; user 1's pay code
        // is stored DES-encrypted, matching how it is compared, with 135790 as the correct PIN.
        synchronized (server.state()) {
            server.state().table("pay_codes").put("1", DESUtil.encrypt("135790"));
        }
        openList("fragment_my_service_fftake");
        assertEquals("已卖服务", text("tv_title_center"));
        openOrder("进行中", 10);
        assertEquals("服务完毕", text("btn_order_right"));
        run("click btn_order_right");
        // Confirms the dialog; the server must then move order 10 to status 21 and the detail must
        // show 待确认完成.
        run("click 确定");
        waitStatus(10, 21);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "待确认完成".equals(text("order_detail_status"));
            }
        });
        assertEquals("待确认完成", text("order_detail_status"));

        // Goes back to the home screen, so the buyer's list can be opened from the profile
        // fragment.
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
        // The pay sheet must show a balance of 500.0, so the balance row can be used for order 2.
        assertTrue(app.screen().contains("余额支付（剩余￥500.0）"));
        run("click rl_pay_balance");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("number_code_View") != null;
            }
        });
        // A wrong PIN gives the 支付密码错误 toast and leaves order 2 at status 1.
        typePin("111111");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付密码错误".equals(toast());
            }
        });
        assertEquals("支付密码错误", toast());
        assertEquals(1, status(2));

        // After the failed PIN the detail is on top again, so paying starts over from its right
        // button.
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
        // A correct PIN leads to the success screen showing 50.00, and the server moves order 2 to
        // status 2; the button from there reopens the detail, now 进行中.
        assertEquals("付款金额:50.00", text("pay_success_tv_price"));
        assertEquals(2, status(2));
        run("click pay_success_bt_look_order");
        waitForDetail();
        assertEquals("进行中", text("order_detail_status"));
    }

    private void waitFor(final Class<?> screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(app.top());
            }
        });
        assertTrue(screen.getSimpleName(), screen.isInstance(app.top()));
    }

    private void waitToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
        assertEquals(text, toast());
    }


    @Test
    public void reorderFromAFinishedOrderCreatesAnUnpaidOrder() throws Exception {
        openList("fragment_my_service_buy");
        openOrder("已完成", 7);
        // A finished order's right button reads 再次服务 and leads to the service's detail page.
        assertEquals("再次服务", text("btn_order_right"));
        run("click btn_order_right");
        waitFor(com.nordato.pointslife.android.server.ui.ActivityServiceDetail.class);
        // Gives the service page time to load before its pay button is clicked.
        app.waitFor(1500);
        run("click tv_pay_service");
        waitFor(com.nordato.pointslife.order.OrderCreateActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the phone field is filled in, since the form fills it after the
                // screen opens.
                return text("order_create_et_phone").length() > 0;
            }
        });
        // The last order's contact is filled in.
        assertEquals("13800138000", text("order_create_et_phone"));
        // Typing with no text leaves the contact name empty, and submitting is refused with the
        // 请输入姓名 toast.
        run("type order_create_et_contacts");
        run("click order_create_tv_sure");
        assertEquals("请输入姓名", toast());
        run("type order_create_et_contacts 李先生");
        // Each time picker is accepted with its preset value by clicking 确定.
        run("click order_create_tv_startTime");
        run("click 确定");
        run("click order_create_tv_endTime");
        run("click 确定");
        // The remark field's id is spelled oeder_create_et_remark in the layout this test drives.
        run("type oeder_create_et_remark 上午九点见");
        // Counts the orders before submitting, so exactly one new row can be asserted.
        int before = server.state().table("orders").size();
        run("click order_create_tv_sure");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("rl_pay_wechat") != null;
            }
        });
        assertEquals(before + 1, server.state().table("orders").size());
        // Closing the pay sheet without paying lands on the new order's detail, still 待付款, with
        // the typed name and remark.
        run("click iv_close");
        waitForDetail();
        assertEquals("待付款", text("order_detail_status"));
        assertEquals("上海一日游向导", text("order_server_title"));
        assertEquals("李先生", text("order_buyer_name"));
        assertEquals("上午九点见", text("order_buyer_remark"));
    }

    @Test
    public void buyerCancelsAnUnpaidOrderAndAsksARefund() throws Exception {
        openList("fragment_my_service_buy");
        openOrder("待付款", 3);
        // An unpaid order offers 取消服务 on the left; confirming it moves order 3 to status -1 and
        // the detail to 已取消.
        assertEquals("取消服务", text("btn_order_left"));
        run("click btn_order_left");
        run("click 确定");
        waitStatus(3, -1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已取消".equals(text("order_detail_status"));
            }
        });
        assertEquals("已取消", text("order_detail_status"));
        backTo(BuyerServiceOrderActivity.class);
        openOrder("进行中", 5);
        // An order in progress offers 申请退款 instead; confirming moves order 5 to status -2, after
        // which it is listed under the 退款 tab.
        assertEquals("申请退款", text("btn_order_left"));
        run("click btn_order_left");
        run("click 确定");
        waitStatus(5, -2);
        backTo(BuyerServiceOrderActivity.class);
        openOrder("退款", 5);
        assertEquals("退款中", text("order_detail_status"));
    }

    @Test
    public void sellerRefusesOneRefundAndAgreesToAnother() throws Exception {
        openList("fragment_my_service_fftake");
        openOrder("退款", 11);
        // Refusing order 11's refund moves it to status -4 on the server.
        assertEquals("拒绝退款", text("btn_order_right"));
        run("click btn_order_right");
        run("click 确定");
        waitStatus(11, -4);
        backTo(com.nordato.pointslife.android.server.ui.SellerServiceOrderActivity.class);
        openOrder("退款", 12);
        // Agreeing to order 12's refund moves it to status -3.
        assertEquals("同意退款", text("btn_order_left"));
        run("click btn_order_left");
        run("click 确定");
        waitStatus(12, -3);
        // The buyer's balance gets the refund.
        assertEquals(20000, com.nordato.pointslife.stubserver.MoneyHandlers.balance(server.state(), 2));
    }

    @Test
    public void sellerAddsARemark() throws Exception {
        openList("fragment_my_service_fftake");
        openOrder("进行中", 16);
        run("click tv_seller_hint");
        waitFor(com.nordato.pointslife.android.server.ui.ActivitySellerRemark.class);
        // Saving an empty remark is refused with the 备注不能为空 toast and the remark screen stays
        // open.
        run("click tv_title_right");
        assertEquals("备注不能为空", toast());
        run("type et_seller_remark 已与买家约好时间");
        run("click tv_title_right");
        // A saved remark returns to the detail, where the remark text must appear on screen.
        waitForDetail();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("已与买家约好时间");
            }
        });
        assertTrue(app.screen().contains("已与买家约好时间"));
    }

    @Test
    public void buyerRatesAFinishedOrder() throws Exception {
        openList("fragment_my_service_buy");
        openOrder("待评价", 7);
        assertEquals("评价", text("btn_order_left"));
        run("click btn_order_left");
        waitFor(com.nordato.pointslife.android.server.ui.PushlishEvaluationActivity.class);
        // Picks the 中评 grade by its text; the server stores it as level 0.
        run("click 中评");
        run("type pushlish_evaluation_et_content 向导很专业，行程安排合理");
        run("click pushlish_evaluation_title_right");
        waitToast("发布评价成功！");
        // Takes the first stored comment, so the check assumes the table held no comments before
        // this test.
        JsonObject c = server.state().<JsonObject>table("service_comments").values().iterator().next();
        assertEquals(3, c.get("feed_id").getAsInt());
        assertEquals(0, c.get("level").getAsInt());
        assertEquals("向导很专业，行程安排合理", c.get("content").getAsString());
        // After publishing, the detail's left button changes to 查看评价, which shows the stored
        // grade, text and reviewer name.
        waitForDetail();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "查看评价".equals(text("btn_order_left"));
            }
        });
        assertEquals("查看评价", text("btn_order_left"));
        // 查看评价 shows the stored review.
        run("click btn_order_left");
        // The page command returns the screen's text, which is also used as the failure message.
        String page = run("page");
        assertTrue(page, page.contains("中评 向导很专业，行程安排合理"));
        assertTrue(page, page.contains("测试用户"));
        run("back");
        // The review shows under the service's reviews, in its grade's tab.
        run("open ActivityServiceDetail weibo_id:int=3");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("people_name");
            }
        });
        // Scrolls the list so the link to the reviews is on screen before it is clicked.
        run("scroll list 5");
        run("click activity_detail_goto_user");
        waitFor(com.nordato.pointslife.t4.android.EvaluateActivity.class);
        run("click 中评");
        // Waits for the 中评 tab's list to load before searching the screen for the review.
        app.waitFor(800);
        assertTrue(app.screen(), app.screen().contains("向导很专业，行程安排合理"));
    }

    @Test
    public void buyerAppealsAnOrder() throws Exception {
        openList("fragment_my_service_buy");
        openOrder("进行中", 6);
        assertEquals("申诉", text("btn_order_left"));
        run("click btn_order_left");
        waitFor(com.nordato.pointslife.android.server.ui.AppealActivity.class);
        app.waitFor(500);
        run("click appeal_select");
        // Picks item 1 of the category list; the stored appeal gets category_id "2".
        run("item formcustomspinner_list 1");
        assertEquals("卖家未提供服务", text("appeal_select"));
        run("type et_appeal_detail 约定时间卖家没有出现");
        // A five-digit phone is refused with the 联系电话格式不正确 toast before anything is sent.
        run("type et_appeal_telephone 12345");
        run("click submit");
        assertEquals("联系电话格式不正确", toast());
        run("type et_appeal_telephone 13800138000");
        run("click submit");
        waitToast("提交申诉成功！");
        JsonObject a = server.state().<JsonObject>table("appeals").values().iterator().next();
        assertEquals("2", a.get("category_id").getAsString());
        // A submitted appeal also marks order 6 with is_appeal "1".
        assertEquals("1", server.state().<JsonObject>table("orders").get("6").get("is_appeal").getAsString());
    }

    @Test
    public void sellerEditsTheLastUnpaidOrdersPrice() throws Exception {
        openList("fragment_my_service_fftake");
        openOrder("待付款", 14);
        // For an unpaid order the seller's right button reads 修改订单 and opens the order form.
        assertEquals("修改订单", text("btn_order_right"));
        run("click btn_order_right");
        waitFor(com.nordato.pointslife.order.OrderCreateActivity.class);
        app.waitFor(1000);
        run("click order_create_tv_sure");
        // A price of only "." is no number: refused, and the order keeps its total.
        run("type et_serve_price .");
        run("click tv_save_price");
        // Since "." parses to no number, saving is refused with 价格必须大于0.
        assertEquals("价格必须大于0", toast());
        run("type et_serve_price 450");
        run("click tv_save_price");
        waitToast("修改成功");
        // The server stores the total in hundredths: 450 typed becomes 45000.
        assertEquals(45000, server.state().<JsonObject>table("orders").get("14").get("total").getAsInt());
    }

    @Test
    public void payForAQuoteOfMyDemandCreatesAnOrder() throws Exception {
        login("13800138000", "123456");
        run("click rb_home_my");
        run("click fragment_my_xuqiu");
        waitFor(com.nordato.pointslife.android.demand.manager.DemandListActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("my_demand_list_ll") != null;
            }
        });
        // Opens the first demand on the list, whose quotes are shown next.
        run("click my_demand_list_ll");
        waitFor(com.nordato.pointslife.android.demand.manager.DemandOrderTakerActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.ListView list = (android.widget.ListView) app.find("pull_refresh_list");
                // Waits until the quote list has at least one row before picking one.
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // Row 1 is 服务达人's quote (the newest quote comes first).
        run("item pull_refresh_list 1");
        waitFor(com.nordato.pointslife.android.demand.manager.DemandOrderTakerDetailActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("order_tv_pay_service") != null;
            }
        });
        run("click order_tv_pay_service");
        waitFor(com.nordato.pointslife.order.OrderCreateActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text("order_create_et_phone").length() > 0;
            }
        });
        run("click order_create_tv_sure");
        // Submitting without a time is refused with 请输入飞行时间, and a picked time lets the order go
        // through to the pay sheet.
        assertEquals("请输入飞行时间", toast());
        run("click order_create_tv_startTime");
        run("click 确定");
        run("click order_create_tv_sure");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("rl_pay_wechat") != null;
            }
        });
        run("click iv_close");
        waitForDetail();
        assertEquals("待付款", text("order_detail_status"));
        // Fetches the newest order by using the table size as its key, which holds only while ids
        // run 1 to n without gaps.
        JsonObject order = server.state().<JsonObject>table("orders").get(String.valueOf(server.state().table("orders").size()));
        assertEquals(2, order.get("type").getAsInt());
        assertEquals(2, order.get("seller_uid").getAsInt());
        // The order is of type 2 for seller 2, billed 140000 in hundredths.
        assertEquals(140000, order.get("total").getAsInt());
        // The shown amount must equal StringUtil.getMsyPrice of the stored total followed by 元,
        // tying the screen to that conversion.
        assertEquals(com.nordato.pointslife.util.StringUtil.getMsyPrice(order.get("total").getAsString()) + "元",
                text("order_buyer_money"));
    }

    /** An order for a price other than the default bills that price. */
    @Test
    public void orderForTheSecondPriceBillsItsAmount() throws Exception {
        login("13800138000", "123456");
        run("open ActivityServiceDetail weibo_id:int=1");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("people_name");
            }
        });
        run("click tv_pay_service");
        waitFor(com.nordato.pointslife.order.OrderCreateActivity.class);
        // Picks the non-default price option by its text, then raises the quantity once, which
        // makes the form show 1056.00元.
        run("click 类型：标准双床房");
        run("click buy_number_tv_add");
        assertEquals("1056.00元", text("order_create_tv_order_price"));
        run("type order_create_et_contacts 李先生");
        run("type order_create_et_phone 13800138000");
        run("click order_create_tv_startTime");
        run("click 确定");
        // Counts the orders before submitting, so the wait ends once the server has added one.
        final int before = server.state().table("orders").size();
        run("click order_create_tv_sure");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().table("orders").size() > before;
            }
        });
        JsonObject newest = null;
        // Finds the newest order by the largest order_id instead of relying on table keys.
        for (Object o : server.state().table("orders").values()) {
            if (newest == null || ((JsonObject) o).get("order_id").getAsInt() > newest.get("order_id").getAsInt()) {
                newest = (JsonObject) o;
            }
        }
        assertEquals("标准双床房", newest.get("price_title").getAsString());
        // The shown 1056.00元 is stored as 105600 in hundredths, with the chosen option's title.
        assertEquals(105600, newest.get("total").getAsLong());
    }

    /** 已购服务 from the service page's menu: its tabs show their words and filter the orders. */
    @Test
    public void boughtServicesTabsFilterTheOrders() throws Exception {
        login("13800138000", "123456");
        // Opens the service page's aggregate screen directly; its right menu button leads to 已购服务.
        run("open AggregateActivity type:int=1");
        run("click tv_right_btn2");
        run("click 已购服务");
        waitFor(com.nordato.pointslife.android.server.ui.ActivityServerOrder.class);
        String screen = app.screen();
        for (String tab : new String[]{"全部", "待付款", "进行中", "已完成", "已取消"}) {
            // The screen text lists each radio button with its quoted label, so every tab's word
            // must appear.
            assertTrue(screen, screen.contains("RadioButton \"" + tab + "\""));
        }
        run("click 待付款");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = shownList();
                // More than one item is needed because the adapter's count includes the
                // pull-to-refresh header.
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        android.widget.ListAdapter adapter = ((android.widget.HeaderViewListAdapter) shownList().getAdapter()).getWrappedAdapter();
        MyOrderEntity[] rows = ((ServerOrderAdapter) adapter).getOrderEntities();
        assertTrue(rows.length > 0);
        for (MyOrderEntity row : rows) {
            // Every row under 待付款 must have status 1 on the server.
            assertEquals(1, status(Integer.parseInt(row.getOrder_id())));
        }
        // A row of the tapped tab's list opens its order.
        run("item list 0");
        waitFor(ActivityOrderDetail.class);
        // The detail's intent must carry the id of the first listed order.
        assertEquals(rows[0].getOrder_id(), app.top().getIntent().getStringExtra("order_id"));
    }
}
