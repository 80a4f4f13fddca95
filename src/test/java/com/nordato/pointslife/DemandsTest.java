package com.nordato.pointslife;

import com.google.gson.JsonObject;
import com.nordato.pointslife.android.demand.manager.ActivityCreateDemand;
import com.nordato.pointslife.android.demand.manager.DemandDetailsActivity;
import com.nordato.pointslife.stubserver.DemandHandlers;
import com.nordato.pointslife.t4.android.ActivityHome;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Demands: post with a preview, view, quote, my demands, takers, my quotes, quote detail.
 */
public class DemandsTest extends AppTestBase {

    @BeforeClass
    public static void location() {
        System.setProperty("amap.location", "31.2304,121.4737,上海市,310101");
    }

    private void waitFor(final Class<?> screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(app.top());
            }
        });
        assertTrue(app.top().getClass().getSimpleName(), screen.isInstance(app.top()));
    }

    /** From the start: login, the 看需求 tab, "+", the kind of demand. */
    private void openCreateDemand(String account, String kind) throws Exception {
        login(account, "123456");
        run("click 知道了");
        run("click rb_home_demand");
        run("click add");
        run("click " + kind);
        waitFor(ActivityCreateDemand.class);
    }

    /** Fills the demand form: place from the map screen, end date today, one label, budget, text. */
    private void fillDemand(String label, String budget, String text) throws Exception {
        run("click tv_demand_address");
        app.waitFor(1000);
        run("click tv_sure");
        run("click tv_demand_end_time");
        run("click 确定");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("年");
            }
        });
        run("click " + label);
        run("type et_demand_money " + budget);
        run("type et_demand_describe " + text);
    }

    @Test
    public void postDemandWithPreviewAndEmptyFieldPrompts() throws Exception {
        openCreateDemand("13800138000", "飞行需求");
        run("click tv_preview");
        assertEquals("请填写您的目的地", toast());
        run("click tv_title_right");
        assertEquals("请填写您的目的地", toast());

        fillDemand("接送机", "1200", "周五上海飞北京，单程经济舱一张");
        run("click tv_preview");
        waitFor(DemandDetailsActivity.class);
        String preview = app.screen();
        assertTrue(preview, preview.contains("￥1200元") && preview.contains("接送机")
                && preview.contains("测试用户") && preview.contains("周五上海飞北京"));

        run("click demand_detail_right");
        waitFor(ActivityHome.class);
        assertEquals("发布成功", toast());
        JsonObject d = DemandHandlers.demand(server.state(), lastDemandId());
        assertEquals("周五上海飞北京，单程经济舱一张", d.get("detail").getAsString());
        assertEquals("120000", d.get("budget").getAsString());
        assertEquals(1, d.get("uid").getAsInt());
    }

    private int lastDemandId() {
        int id = 0;
        for (String k : server.state().table("demands").keySet()) {
            id = Math.max(id, Integer.parseInt(k));
        }
        return id;
    }
}
