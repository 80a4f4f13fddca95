/*
 * Drives the demand screens of the app end to end against the stub server. Each test first seeds
 * demands and quotes straight into the server state with demandOf and quoteOf, then logs an
 * account in with loginHome. It steps through the screens with run commands and checks toasts,
 * screen dumps and the server's tables. waitFor holds each step until the expected activity is on
 * top, because every click acts on whatever screen is current.
 */
package com.nordato.pointslife;

import com.google.gson.JsonObject;
import com.nordato.pointslife.android.demand.manager.ActivityCreateDemand;
import com.nordato.pointslife.android.demand.manager.ActivityTakeOrder;
import com.nordato.pointslife.android.demand.manager.DemandDetailsActivity;
import com.nordato.pointslife.android.demand.manager.DemandListActivity;
import com.nordato.pointslife.android.demand.manager.DemandOrderTakerActivity;
import com.nordato.pointslife.android.demand.manager.DemandOrderTakerDetailActivity;
import com.nordato.pointslife.android.demand.manager.DemandReceiveOrderActivity;
import com.nordato.pointslife.order.OrderCreateActivity;
import com.nordato.pointslife.stubserver.DemandHandlers;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.chat.ActivityChat;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Demands: post with a preview, view, quote, my demands, takers, my quotes, quote detail.
 */
public class DemandsTest extends AppTestBase {

    @BeforeClass
    public static void location() {
        // Fixes the device location to a point in Shanghai for every test of this class, before
        // any app start.
        System.setProperty("amap.location", "31.2304,121.4737,上海市,310101");
    }

    /**
     * Polls through waitUntil until the top activity is an instance of screen; if the wait ends
     * without a match, the assert reports the class actually on top.
     */
    private void waitFor(final Class<?> screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(app.top());
            }
        });
        assertTrue(app.top().getClass().getSimpleName(), screen.isInstance(app.top()));
    }

    private void loginHome(String account) {
        // Every account of these tests uses the same password.
        login(account, "123456");
        // Clicks away the 知道了 prompt so the next command acts on the home screen.
        run("click 知道了");
    }

    /** A demand of the user made on the server: a flight demand (接送机, 22) in Shanghai, open for 10 days. */
    private static int demandOf(int uid, String detail, String budgetFen) {
        // Server times are in seconds: the demand starts now and ends 10 × 86400 = 864000 s later.
        long now = System.currentTimeMillis() / 1000;
        JsonObject d = new JsonObject();
        d.addProperty("mode_type", 2);
        d.addProperty("city_id", "310115");
        d.addProperty("city_name", "上海市浦东新区");
        d.addProperty("service_category", "22");
        // The budget is in fen: "30000" is shown as ￥300.00元 and "20000" as ￥200.00元 in the tests
        // below.
        d.addProperty("budget", budgetFen);
        d.addProperty("detail", detail);
        d.addProperty("latitude", "31.15");
        d.addProperty("longitude", "121.80");
        d.addProperty("effective_begin", String.valueOf(now));
        d.addProperty("effective_end", String.valueOf(now + 10 * 86400));
        // Returns the id the server state gives the new demand; tests pass it to quoteOf.
        return DemandHandlers.addDemand(server.state(), uid, d, now);
    }

    /**
     * Adds uid's quote on demandId with its offer in fen ("55000" shows as 550.00 元) and returns
     * the quote's id, as used with quote and quoteOrdered.
     */
    private static int quoteOf(int demandId, int uid, String offerFen, String details) {
        return DemandHandlers.addQuote(server.state(), demandId, uid, offerFen, details, System.currentTimeMillis() / 1000);
    }

    @Test
    public void postDemandWithPreviewAndEmptyFieldPrompts() throws Exception {
        loginHome("13800138000");
        run("click rb_home_demand");
        run("click add");
        run("click 飞行需求");
        waitFor(ActivityCreateDemand.class);
        run("click tv_preview");
        // Empty fields are prompted in a fixed order: destination, then expiry date, then the
        // service.
        assertEquals("请填写您的目的地", toast());
        run("click tv_title_right");
        // The title-bar publish button checks the same fields as the preview.
        assertEquals("请填写您的目的地", toast());

        run("click tv_demand_address");
        // Gives the address picker a second to settle before tv_sure confirms it.
        app.waitFor(1000);
        run("click tv_sure");
        run("click tv_preview");
        assertEquals("请选择过期日期", toast());
        run("click tv_demand_end_time");
        run("click 确定");
        // The "年" of the formatted date shows that the end-time field is filled before typing goes
        // on.
        waitForText("年");
        // Typed in yuan: 1200 appears in the preview as ￥1200元.
        run("type et_demand_money 1200");
        run("type et_demand_describe 周五上海飞北京，需要接机");
        run("click tv_preview");
        assertEquals("请选择本次定制需要的服务", toast());
        run("click 接送机");
        run("click tv_preview");
        waitFor(DemandDetailsActivity.class);
        String preview = app.screen();
        assertTrue(preview, preview.contains("￥1200元") && preview.contains("接送机")
                && preview.contains("测试用户") && preview.contains("周五上海飞北京"));

        // Publishes from the preview; the app goes back home with the 发布成功 toast.
        run("click demand_detail_right");
        waitFor(ActivityHome.class);
        assertEquals("发布成功", toast());

        // The demand is the newest of my demands.
        run("click rb_home_my");
        run("click fragment_my_xuqiu");
        waitFor(DemandListActivity.class);
        waitForText("周五上海飞北京，需要接机");
        String list = app.screen();
        // The first adapter_demand_des row in the dump must be the new demand, so it is listed
        // first.
        assertTrue(list, list.substring(list.indexOf("adapter_demand_des")).startsWith(
                "adapter_demand_des TextView \"周五上海飞北京，需要接机\""));
    }

    @Test
    public void viewDemandFromListAndQuoteOnIt() throws Exception {
        // Uid 1 owns the demand; 13900139000 is a different account, so the detail offers 立即接单.
        int id = demandOf(1, "下周一浦东机场接机，两位乘客", "30000");
        loginHome("13900139000");
        run("click rb_home_demand");
        run("click 出行");
        waitForText("下周一浦东机场接机");
        run("click 下周一浦东机场接机，两位乘客");
        waitFor(DemandDetailsActivity.class);
        waitForText("￥300.00元");
        String detail = app.screen();
        assertTrue(detail, detail.contains("测试用户") && detail.contains("包车游") && detail.contains("立即接单"));

        // The chat opens with the owner; back returns to the same detail.
        run("click tv_chat");
        waitFor(ActivityChat.class);
        assertTrue(app.screen().contains("测试用户"));
        run("back");
        waitFor(DemandDetailsActivity.class);

        run("click tv_take_order");
        waitFor(ActivityTakeOrder.class);
        run("click btn_business_confirm");
        assertEquals("请填写完整信息", toast());
        // A price of only "." is no number: the same prompt, and the form stays.
        run("type et_business_price .");
        run("type et_business_detail 专车接机");
        run("click btn_business_confirm");
        assertEquals("请填写完整信息", toast());
        assertTrue(app.top() instanceof ActivityTakeOrder);
        // 280 typed in yuan is stored as the offer 28000 in fen.
        run("type et_business_price 280");
        run("type et_business_detail 专车接机，可举牌");
        run("click btn_business_confirm");
        waitFor(DemandOrderTakerDetailActivity.class);
        assertEquals("报价已发送", toast());
        waitForText("下周一浦东机场接机");
        assertFalse(app.screen().contains("立即购买"));

        // The owner has the quote and a message about it.
        JsonObject q = null;
        // Scans every stored quote for the one on this demand; if none matches, q stays null and
        // the next assert throws.
        for (Object o : server.state().table("demand_receivings").values()) {
            JsonObject x = (JsonObject) o;
            if (x.get("demand_id").getAsInt() == id) {
                q = x;
            }
        }
        assertEquals("28000", q.get("offer").getAsString());
        // The owner's (uid 1) first message must name demand_receiving and carry the new quote's
        // id.
        List<JsonObject> messages = server.state().messages(1, 1);
        assertEquals("demand_receiving", messages.get(0).get("function_name").getAsString());
        assertEquals(q.get("demand_receiving_id").getAsInt(), messages.get(0).get("message_id").getAsInt());
    }

    @Test
    public void takersOfMyDemandIgnoreOneAndOrderAnother() throws Exception {
        // Two quotes from uids 2 and 3 on a demand of uid 1, listed to its owner under my demands.
        int id = demandOf(1, "元旦包车一天，四人", "60000");
        quoteOf(id, 2, "55000", "七座商务车，全天司导");
        quoteOf(id, 3, "58000", "五座轿车包车");
        loginHome("13800138000");
        run("click rb_home_my");
        run("click fragment_my_xuqiu");
        waitFor(DemandListActivity.class);
        waitForText("元旦包车一天，四人");
        // adapter_demand_count opens the list of people who quoted on the demand.
        run("click adapter_demand_count");
        waitFor(DemandOrderTakerActivity.class);
        waitForText("五座轿车包车");
        assertTrue(app.screen().contains("七座商务车，全天司导"));

        // The first 忽略 ignores the 五座轿车包车 quote after confirmation; the wait ends once that row is
        // gone.
        run("click 忽略");
        run("click 确定");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !app.screen().contains("五座轿车包车");
            }
        });
        assertEquals("已忽略！", toast());
        assertTrue(app.screen().contains("七座商务车，全天司导"));

        // Opens the remaining quote; its 55000-fen offer shows as 550.00 元 and carries over to the
        // order form.
        run("click 服务达人");
        waitFor(DemandOrderTakerDetailActivity.class);
        waitForText("550.00 元");
        run("click order_tv_pay_service");
        waitFor(OrderCreateActivity.class);
        assertTrue(app.screen().contains("550.00"));
    }

    @Test
    public void myDemandOpensAndDeletes() throws Exception {
        demandOf(1, "周末找人陪逛城隍庙", "20000");
        loginHome("13800138000");
        run("click rb_home_my");
        run("click fragment_my_xuqiu");
        waitFor(DemandListActivity.class);
        waitForText("周末找人陪逛城隍庙");

        run("click 周末找人陪逛城隍庙");
        waitFor(DemandDetailsActivity.class);
        waitForText("￥200.00元");
        // The owner's own demand offers no 立即接单.
        assertFalse(app.screen().contains("立即接单"));
        run("back");
        waitFor(DemandListActivity.class);

        // Deleting needs a confirmation, and the row disappears only after it.
        run("click adapter_demand_delete");
        run("click 确定");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !app.screen().contains("周末找人陪逛城隍庙");
            }
        });
        assertEquals("删除成功！", toast());
        assertFalse(app.screen().contains("周末找人陪逛城隍庙"));
    }

    @Test
    public void myQuotesByStateOpenTheirDetail() throws Exception {
        // Three demands of uid 2 all quoted by uid 3: one left open, one with its quote ignored,
        // one with its quote ordered. They fill the states 进行中, 已失效 and 已购买 under the quoting
        // account's quotes.
        int open = demandOf(2, "求推荐外滩夜景摄影师", "50000");
        int ignored = demandOf(2, "明早虹桥送机", "15000");
        quoteOf(open, 3, "45000", "夜景人像跟拍两小时");
        int q = quoteOf(ignored, 3, "12000", "虹桥送机，准时到达");
        // Sets neglect = 1 on the stored quote, which lists it under 已失效.
        DemandHandlers.quote(server.state(), q).addProperty("neglect", 1);
        int ordered = demandOf(2, "端午节家宴私房菜上门", "90000");
        DemandHandlers.quoteOrdered(server.state(), quoteOf(ordered, 3, "88000", "八道私房菜，含上门烹饪"), 1);
        loginHome("13700137000");
        run("click rb_home_my");
        run("click fragment_my_my_help");
        waitFor(DemandReceiveOrderActivity.class);
        waitForText("夜景人像跟拍两小时");
        assertTrue(app.screen().contains("进行中") && app.screen().contains("已失效") && app.screen().contains("已购买"));

        run("click 已失效");
        // Half a second for the 已失效 tab to load before its row is clicked.
        app.waitFor(500);
        run("click 虹桥送机，准时到达");
        waitFor(DemandOrderTakerDetailActivity.class);
        waitForText("明早虹桥送机");
        String detail = app.screen();
        // An ignored quote's detail still shows the provider and chat but offers no 立即购买.
        assertTrue(detail, detail.contains("服务达人") && detail.contains("聊天") && !detail.contains("立即购买"));
    }

    /** 看需求's 生活 tab lists the seeded cleaning demand (家政保洁). */
    @Test
    public void lifeTabListsTheCleaningDemand() throws Exception {
        loginHome("13800138000");
        run("click rb_home_demand");
        run("click 生活");
        // The seed's cleaning demand appears under 生活 without any demand added by this test.
        waitForText("周末需要上门保洁，三室两厅。");
    }
}
