/*
 * UI tests of the 我的 tab and the screens reached from it: profiles, follow lists, story, messages,
 * search, favourites, settings and help. They run as the demo user against a stub server whose
 * shared State the tests seed and inspect directly. Each test gets a fresh login from the @Before
 * method, drives the app with text commands through run, and waits on the top activity, the screen
 * dump or the server State before asserting. The helpers addService and addPost write feeds into
 * that State. Tests that change follows or favourites undo them at their end, some in finally
 * blocks, so later tests read the counts they expect.
 */
package com.nordato.pointslife;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nordato.pointslife.android.helpcenter.HelpCenterActivity;
import com.nordato.pointslife.android.search.ui.ActivityServiceSearchResult;
import com.nordato.pointslife.android.search.ui.SearchActivity;
import com.nordato.pointslife.android.search.ui.SearchResultActivity;
import com.nordato.pointslife.stubserver.State;
import com.nordato.pointslife.t4.android.user.ActivityFollowUser;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The "我的" tab, profiles and follow lists, my story, system messages, search, settings and help.
 */
public class ProfileTest extends AppTestBase {

    /**
     * Runs once, before all of the class's tests, unlike the per-test login below.
     */
    @BeforeClass
    public static void pictures() throws Exception {
        makePictures(2);
    }

    /**
     * Every test starts logged in as uid 1 and past the 暂不 button that follows the login.
     */
    @Before
    public void loginAsDemoUser() {
        login("13800138000", "123456");
        run("click 暂不");
    }

    /**
     * Gives null when no view has that id, so waitUntil conditions can poll before the view
     * exists; a view that is not a TextView throws ClassCastException.
     */
    private String text(String id) {
        TextView v = (TextView) app.find(id);
        return v == null ? null : v.getText().toString();
    }

    /**
     * Polls until the top activity is an instance of type, then asserts again with the actual top
     * screen in the message, so a wait that ends on another screen fails with that detail.
     */
    private void waitForScreen(final Class<?> type) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(app.top());
            }
        });
        assertTrue("top is " + app.top(), type.isInstance(app.top()));
    }

    /** A listed service of uid with the given title, as the services area stores one. */
    private static int addService(int uid, String title) {
        // Builds a service feed with one 酒店 label and money held as a string, and returns the
        // feed_id that State.addFeed assigned.
        State state = server.state();
        JsonObject f = new JsonObject();
        f.addProperty("content", title);
        f.addProperty("type", "service");
        f.addProperty("mode_type", 1);
        JsonObject service = new JsonObject();
        JsonArray label = new JsonArray();
        JsonObject l = new JsonObject();
        l.addProperty("title", "酒店");
        label.add(l);
        service.add("label", label);
        service.addProperty("money", "68800");
        f.add("service", service);
        return state.addFeed(uid, f).get("feed_id").getAsInt();
    }

    /**
     * Unlike addService, the new feed's id is not returned, so callers cannot remove or favourite
     * it.
     */
    private static void addPost(int uid, String content) {
        JsonObject f = new JsonObject();
        f.addProperty("content", content);
        f.addProperty("type", "post");
        server.state().addFeed(uid, f);
    }

    @Test
    public void myMenuShowsFiguresAndEachRowItsWord() throws Exception {
        // uid 3 following uid 1 should give the 我的 tab a followers figure of 1, which the wait
        // below requires to show.
        State state = server.state();
        addPost(1, "第一条分享");
        state.follow(3, 1);
        run("click rb_home_my");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Times out unless user 3 is uid 1's only follower at this point.
                return "1".equals(text("tv_followed_count"));
            }
        });
        assertEquals("测试用户", text("my_fragment_tv_umane"));
        assertEquals("简介 ：这是一个测试账号", text("tv_my_usertag"));
        assertEquals(String.valueOf(state.following(1).size()), text("tv_follow_count"));
        assertEquals(String.valueOf(state.followers(1).size()), text("tv_followed_count"));
        // The post added above guarantees uid 1 at least one share, so the figure cannot read 0.
        assertFalse("0".equals(text("tv_weibo_count")));
        String screen = app.screen();
        // The screen dump quotes each view's text, so matching the quoted row finds a label equal
        // to it, not a longer label that merely contains it.
        for (String row : new String[]{"我卖出的", "我买到的", "我的服务", "我的需求", "我的助力", "我的余额",
                "我的草稿箱", "我的收藏", "消息", "帮助中心", "设置", "身份"}) {
            assertTrue(row, screen.contains("\"" + row + "\""));
        }
        // Removes the follow added at the start, so the followers figure of later tests is
        // unchanged.
        state.unfollow(3, 1);
    }

    @Test
    public void searchServicesKeepsHistoryAndClearsIt() throws Exception {
        // Gives the 酒店 keyword and the hot tag below a service to find.
        addService(2, "外滩酒店代订");
        run("click rb_home_service");
        run("click home_fragmeng_titlebar_edt_type");
        waitForScreen(SearchActivity.class);
        waitForText("热门分类");
        run("type auto_search_view 酒店");
        run("ime auto_search_view");
        waitForScreen(SearchResultActivity.class);
        waitForText("外滩酒店代订");
        run("back");
        waitForScreen(SearchActivity.class);
        // Typing nothing empties the field, which brings back the history list with the keyword
        // just searched.
        run("type auto_search_view ");
        waitForText("历史搜索");
        assertTrue(app.screen().contains("tv_search_key TextView \"酒店\""));
        // The dustbin asks for confirmation; only after 清空 is the history list gone.
        run("click iv_dustbin");
        run("click 清空");
        assertFalse(app.screen().contains("历史搜索"));
        // A hot tag searches its title.
        run("item rv_classification 0");
        waitForScreen(SearchResultActivity.class);
        waitForText("外滩酒店代订");
    }

    @Test
    public void searchWithoutResultShowsEmptyView() throws Exception {
        run("click rb_home_service");
        run("click home_fragmeng_titlebar_edt_type");
        waitForScreen(SearchActivity.class);
        // A keyword that no seeded feed contains, so the result screen falls back to its empty
        // view.
        run("type auto_search_view 没有这种服务");
        run("ime auto_search_view");
        waitForScreen(SearchResultActivity.class);
        waitForText("没有找到相关结果");
    }

    @Test
    public void followersListLeadsToProfileWhoseTabsAndFollowBackWork() throws Exception {
        State state = server.state();
        // uid 3 follows uid 1 but uid 1 does not follow back, so uid 3's profile offers +关注.
        state.follow(3, 1);
        state.unfollow(1, 3);
        // The following figure before the follow-back; it must grow by exactly one once the follow
        // is made. Read into a local that is effectively final, so the anonymous Callable below
        // can use it.
        int following = state.following(1).size();
        run("click rb_home_my");
        run("click relati_followed");
        waitForScreen(ActivityFollowUser.class);
        waitForText("小李");
        run("item list 0");
        waitForScreen(ActivityUserInfo_2.class);
        waitForText("认证被驳回的玩家");
        // Each tab is visited in turn, ending on 主页, whose 他的地区 row is then awaited.
        for (String tab : new String[]{"分享", "需求", "服务", "主页"}) {
            run("click " + tab);
        }
        waitForText("他的地区");
        assertEquals("+关注", text("activity_user_info_interest"));
        run("click activity_user_info_interest");
        waitForText("已关注");
        // The follow reached the server, not just the button's label.
        assertTrue(state.isFollowing(1, 3));
        run("back");
        waitForScreen(ActivityFollowUser.class);
        run("back");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After both backs the 我的 tab must show the new following figure, e.g. 4 when it
                // was 3 before.
                return text("tv_follow_count") != null && text("tv_follow_count").equals(String.valueOf(following + 1));
            }
        });
        assertEquals(String.valueOf(following + 1), text("tv_follow_count"));
        run("click linear_follow");
        waitForScreen(ActivityFollowUser.class);
        waitForText("小李");
        // Undoes both follows so other tests see the relations the seed had.
        state.unfollow(1, 3);
        state.unfollow(3, 1);
    }

    @Test
    public void anotherUsersServiceTabListsTheirServices() throws Exception {
        State state = server.state();
        addService(2, "服务达人的游艇出行");
        state.follow(1, 2);
        try {
            run("click rb_home_my");
            run("click linear_follow");
            waitForScreen(ActivityFollowUser.class);
            waitForText("服务达人");
            // The row index is uid 2's position in the server's following list of uid 1, which
            // holds only if the screen lists follows in that order.
            run("item list " + state.following(1).indexOf(2));
            waitForScreen(ActivityUserInfo_2.class);
            run("click 服务");
            waitForText("服务达人的游艇出行");
        } finally {
            // Runs even when a step fails, so uid 1 is never left following uid 2.
            state.unfollow(1, 2);
        }
    }

    @Test
    public void storyEditedWithOnePhotoShowsOnProfile() throws Exception {
        State state = server.state();
        // Marks uid 1 as verified for this test only; the finally block puts it back to 0.
        state.user(1).verifiedStatus = 1;
        try {
            run("click rb_home_my");
            run("click my_fragment_rl_head");
            waitForScreen(ActivityUserInfo_2.class);
            waitForText("这个人很懒，没有留下任何故事");
            run("click story_isyourself");
            waitForScreen(com.nordato.pointslife.android.user.EditMyStoryActivity.class);
            run("click story_item_rl");
            // Picks a picture from the album, row 0 of its grid, then confirms the selection with
            // the count button.
            run("click 从相册选择");
            run("item grid 0");
            run("click tv_image_select_count");
            waitForText("写点什么吧");
            run("type story_item_et_describe 海边的日落");
            app.waitFor(1500);
            run("click tv_comit");
            waitForScreen(ActivityUserInfo_2.class);
            waitForText("海边的日落");
            // The save shows a toast besides returning to the profile with the new text.
            assertEquals("保存成功", toast());
        } finally {
            state.user(1).verifiedStatus = 0;
        }
    }

    @Test
    public void orderMessageOpensItsOrder() throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("function_name", "order");
        m.addProperty("order_id", "7");
        m.addProperty("title", "订单消息");
        m.addProperty("content", "你的订单已付款");
        // The first message of the two; its content is what the list is awaited on.
        server.state().addMessage(1, 1, m);
        // The screen reads row p from message p-1 (the list's header row comes first); the newest
        // message is data row 0 of two.
        JsonObject newer = m.deepCopy();
        // Removes any message_id the copy carried over from m, so the second message is stored
        // apart from the first.
        newer.remove("message_id");
        newer.addProperty("content", "卖家已接单");
        server.state().addMessage(1, 1, newer);
        run("click rb_home_my");
        run("click fragment_my_message");
        run("click message_rl_order");
        waitForScreen(com.nordato.pointslife_message.SystemMessageActivity.class);
        waitForText("你的订单已付款");
        // Row 0 is the newest message, the one whose function_name is order, and it opens its
        // order's detail.
        run("item list 0");
        waitForScreen(com.nordato.pointslife.android.server.ui.ActivityOrderDetail.class);
        run("back");
        run("back");
        // Both seeded messages are order messages, so the system list shows its empty text.
        run("click message_rl_system");
        waitForText("暂无消息");
    }

    @Test
    public void settingsClearTheCacheAndHelpOpens() throws Exception {
        run("click rb_home_my");
        run("click fragment_my_help");
        waitForScreen(HelpCenterActivity.class);
        assertTrue(app.screen().contains("帮助中心"));
        // Help has its own back image; clicking it returns to the 我的 tab for the settings row.
        run("click img_back");
        run("click fragment_my_setting");
        waitForScreen(com.nordato.pointslife.android.setting.ActivitySetting.class);
        waitForText("V1.1");
        run("click rl_clear_cache");
        // Clearing asks for confirmation with 清除 before showing its toast.
        run("click 清除");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "缓存已清除".equals(toast());
            }
        });
        assertEquals("缓存已清除", toast());
        // About opens an in-app browser screen.
        run("click rl_about");
        waitForScreen(com.nordato.pointslife.t4.android.BrowerActivity.class);
    }

    @Test
    public void collectionAndMyPostsListWhatWasFavouritedAndPosted() throws Exception {
        JsonObject post = new JsonObject();
        post.addProperty("content", "收藏的江景酒店分享");
        post.addProperty("type", "post");
        // A post by uid 2 that uid 1 then favourites, so the collection has an entry not written
        // by uid 1.
        int feed = server.state().addFeed(2, post).get("feed_id").getAsInt();
        server.state().favorite(1, feed);
        // A post by uid 1, for 我的分享 behind linear_weibo.
        addPost(1, "我发的一条分享");
        run("click rb_home_my");
        run("click fragment_my_collection");
        waitForScreen(com.nordato.pointslife.t4.android.weibo.ActivityCollectedWeibo.class);
        waitForText("收藏的江景酒店分享");
        run("back");
        run("click linear_weibo");
        waitForScreen(com.nordato.pointslife.t4.android.weibo.ActivityMyWeibo.class);
        waitForText("我发的一条分享");
        // Drops the favourite so the collection of later tests is as seeded.
        server.state().unfavorite(1, feed);
    }

    @Test
    public void favouritedServiceShowsInTheCollection() throws Exception {
        int id = 0;
        // Finds the seeded service by its exact title; the last match wins, and if none matches id
        // stays 0.
        for (JsonObject f : server.state().feeds()) {
            if (f.has("service") && "机场接送与机票代订".equals(f.get("content").getAsString())) {
                id = f.get("feed_id").getAsInt();
            }
        }
        final int feed = id;
        // Removed first so tv_collect starts unset and its click favourites rather than
        // unfavourites.
        server.state().unfavorite(1, feed);
        run("open ActivityServiceDetail weibo_id:int=" + feed);
        // The screen dump names view ids, so people_name appearing means the detail's provider row
        // has loaded.
        waitForText("people_name");
        run("click tv_collect");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the server, since the click's request answers asynchronously.
                return server.state().isFavorite(1, feed);
            }
        });
        run("back");
        run("click rb_home_my");
        run("click fragment_my_collection");
        waitForScreen(com.nordato.pointslife.t4.android.weibo.ActivityCollectedWeibo.class);
        waitForText("机场接送与机票代订");
        // Leaves uid 1 without this favourite for later tests.
        server.state().unfavorite(1, feed);
    }

    @Test
    public void serviceSearchResultPostsADemand() throws Exception {
        addService(2, "陆家嘴酒店代订");
        // The service list's search button opens the search of no list type.
        run("open AggregateActivity type:int=1");
        run("click tv_right_btn");
        waitForScreen(SearchActivity.class);
        run("type auto_search_view 陆家嘴");
        run("ime auto_search_view");
        // Searches started from the service list land on ActivityServiceSearchResult, not the
        // SearchResultActivity of the home search.
        waitForScreen(ActivityServiceSearchResult.class);
        waitForText("陆家嘴酒店代订");
        // From the results the user can post a demand instead of buying.
        run("click iv_to_demand");
        waitForScreen(com.nordato.pointslife.android.demand.manager.ActivityCreateDemand.class);
    }

    @Test
    public void searchSharesAndDemandsByKeyword() throws Exception {
        addPost(2, "周末去海边看日落");
        // The 分享 home tab's title bar has its own search field.
        run("click swhome_fragment_titlebar_search");
        waitForScreen(SearchActivity.class);
        run("type auto_search_view 日落");
        run("ime auto_search_view");
        waitForScreen(SearchResultActivity.class);
        waitForText("周末去海边看日落");
        // Two backs leave both the results and the search screen, back to the home tabs.
        run("back");
        run("back");
        run("click rb_home_demand");
        run("click home_fragmeng_titlebar_edt_type");
        waitForScreen(SearchActivity.class);
        run("type auto_search_view 没有这种需求");
        run("ime auto_search_view");
        waitForScreen(SearchResultActivity.class);
        waitForText("没有找到相关结果");
    }

    @Test
    public void verifiedMakersProfileShowsLabelAndLevelAndTheLabelOpensItsDetails() throws Exception {
        // Opens uid 2's profile directly by its uid extra.
        run("open ActivityUserInfo_2 uid:int=2");
        waitForScreen(ActivityUserInfo_2.class);
        waitForText("authenticate TextView \"个人认证\"");
        android.view.ViewGroup stars = (android.view.ViewGroup) app.find("fragment_people_ratingBar");
        // The first star of the rating bar is selected, so the level shown is at least one.
        assertTrue(stars.getChildAt(0).isSelected());
        run("click authenticate");
        waitForText("实名认证");
        // The screen dump is the message, so a failure shows what the dialog held instead of 王达人.
        assertTrue(app.screen(), app.screen().contains("authentication_dialog_company_name TextView \"王达人\""));
    }

    @Test
    public void searchLeftBeforeItsReplyLetsTheTabsSwitch() throws Exception {
        run("click rb_home_service");
        run("click home_fragmeng_titlebar_edt_type");
        waitForScreen(SearchActivity.class);
        run("type auto_search_view 酒店");
        run("ime auto_search_view");
        waitForScreen(SearchResultActivity.class);
        // (back twice at once: the search screen is left before its history query answers)
        app.command("back");
        app.command("back");
        // run gives back the driver's reply; the tab switch must not report an error.
        String reply = run("click rb_home_demand");
        assertFalse(reply, reply.contains("error"));
        // The title bar's hint changes to that of the demand tab, which shows the switch took
        // place.
        assertTrue(app.screen().contains("home_fragmeng_titlebar_edt_type TextView \"hint: 搜索需求\""));
    }
}
