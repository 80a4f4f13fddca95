package com.nordato.pointslife;

import com.nordato.pointslife.android.share.ui.CreateHotelWBActivity;
import com.nordato.pointslife.android.share.ui.HotelMarkActivity;
import com.nordato.pointslife.android.maker.ActivityMakerVerify;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.img.ActivityViewPager;
import com.nordato.pointslife.t4.android.weibo.ActivityCreateWeibo;
import com.nordato.pointslife.t4.android.weibo.ActivityWeiboDetail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The social jobs: shares and posts, their detail, feeds, topics, the browser, QR card and scan,
 * find people, the tribe map. A tall screen shows several feed rows at once.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class SocialTest extends AppTestBase {

    @BeforeClass
    public static void device() throws Exception {
        makePictures(3);
        System.setProperty("amap.location", "31.2304,121.4737,上海市,310000");
    }

    private void waitFor(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains(text);
            }
        });
    }

    private void loginAsDemoUser() {
        login("13800138000", "123456");
        assertTrue(app.top() instanceof ActivityHome);
    }

    @Test
    public void homeFeedShowsTheProvidersPosts() throws Exception {
        loginAsDemoUser();
        waitFor("早餐丰盛");
        String screen = app.screen();
        assertTrue(screen.contains("服务达人"));
        assertTrue(screen.contains("这次出差住得很舒服，早餐丰盛 #酒店体验#"));
    }

    @Test
    public void shareAHotelStayWithPhotosScoresAndATopic() throws Exception {
        loginAsDemoUser();
        run("click tv_menu_hotel");
        waitFor("外滩观景酒店");
        assertTrue(app.screen().contains("附近的酒店"));
        run("item list 1");
        run("item grid 0");
        run("item grid 1");
        run("click tv_image_select_count");
        assertTrue(app.top() instanceof HotelMarkActivity);
        assertTrue(app.screen().contains("静安花园酒店"));
        run("type seekbar_mark_1 21");
        run("type seekbar_mark_2 18");
        run("type seekbar_mark_3 15");
        assertTrue(app.screen().contains("\"4.0\""));
        run("click tv_mark_submit");
        assertTrue(app.top() instanceof CreateHotelWBActivity);
        assertTrue(app.screen().contains("酒店评分 4.0"));
        run("type et_send_content 江景房很棒 ");
        run("click img_topic");
        app.waitFor(1000);
        run("item list 1");
        assertTrue(app.screen().contains("江景房很棒 #酒店体验# "));
        app.waitFor(1000);
        run("click tv_create_submit");
        waitFor("江景房很棒 #酒店体验#");
        assertTrue(app.top() instanceof ActivityHome);
        assertTrue(app.screen().contains("测试用户"));
        com.google.gson.JsonObject share = server.state().feeds().get(0);
        assertEquals("江景房很棒 #酒店体验#", share.get("content").getAsString());
        assertEquals(2, share.getAsJsonArray("attach_ids").size());
        assertEquals("5", share.get("breakfast_score").getAsString());
        assertEquals("2", share.get("hotel_id").getAsString());
    }

    @Test
    public void textPostFromTheShareMenuAndItsEmptyPrompt() throws Exception {
        loginAsDemoUser();
        run("click tv_menu_live");
        assertTrue(app.top() instanceof ActivityCreateWeibo);
        run("click tv_send");
        assertEquals("请输入分享内容", toast());
        run("type et_content 今天去公园散步了");
        run("click tv_send");
        waitFor("今天去公园散步了");
        assertTrue(app.top() instanceof ActivityHome);
    }

    @Test
    public void postDetailCommentForwardAndLike() throws Exception {
        loginAsDemoUser();
        waitFor("早餐丰盛");
        run("click 评论 0");
        assertTrue(app.top() instanceof ActivityWeiboDetail);
        final int feedId = app.top().getIntent().getIntExtra("weibo_id", 0);
        waitFor("人赞过");
        run("click tv_send_comment");
        assertEquals("请输入评论内容", toast());
        run("type et_comment 看起来不错");
        run("click tv_send_comment");
        waitFor("测试用户：看起来不错");
        assertEquals(1, server.state().feed(feedId).get("comment_count").getAsInt());

        run("click tv_more");
        run("click 转发");
        assertTrue(app.top() instanceof ActivityCreateWeibo);
        run("type et_content 转给大家看看");
        run("click tv_send");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.top() instanceof ActivityWeiboDetail;
            }
        });
        assertEquals("转发成功", toast());
        assertEquals(1, server.state().feed(feedId).get("repost_count").getAsInt());
        assertEquals("转给大家看看", server.state().feeds().get(0).get("content").getAsString());

        run("back");
        run("click 赞 0");
        waitFor("已赞 1");
        boolean liked = false;
        for (com.google.gson.JsonObject f : server.state().feeds()) {
            liked |= server.state().diggers(f.get("feed_id").getAsInt()).contains(1);
        }
        assertTrue(liked);
    }

    @Test
    public void browserPageTitleAndBridgeMethods() throws Exception {
        loginAsDemoUser();
        waitFor("早餐丰盛");
        run("click 酒店");
        assertTrue(app.top() instanceof BrowerActivity);
        assertTrue(run("page").contains("app=hotel&mod=Hotel&act=index&oauth_token="));
        assertTrue(app.screen().contains("tv_title_center TextView \"酒店搜索\""));
        // The page enlarges its pictures: the full-screen viewer opens at the tapped one.
        run("js gotoPictureBrower {\"position\":1,\"data\":[\"/data/upload/a.png\",\"/data/upload/b.png\"]}");
        assertTrue(app.top() instanceof ActivityViewPager);
        assertTrue(app.screen().contains("2 / 2"));
        run("back");
        run("js goToAuthentication");
        assertTrue(app.top() instanceof ActivityMakerVerify);
    }

    private void show(String cmd) {
        System.out.println("DBG> " + cmd + "\n" + run(cmd) + "\n" + app.screen());
    }
}
