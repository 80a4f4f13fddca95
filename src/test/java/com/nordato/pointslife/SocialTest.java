/*
 * Robolectric tests that drive the app's social screens through text commands (run), read each
 * result from the text dump of the top screen (app.screen()) and from the test server's state
 * (server.state()). Nearly every test signs in as the same user and then walks one flow: the home
 * feed and its topics, a hotel share with pictures, scores, a topic and a friend, comments,
 * forwards, likes, the browser bridge, finding people, the QR card and scan, favourites, the tribe
 * map and tribe list, drafts, hotel search, the photo viewer, feed paging and a video share. Feed
 * rows are found by building each adapter row with rowOf and tapRow and searching its view tree
 * with rowShows. scrollFeedTo and waitFor poll with waitUntil because the screens load their data
 * from the server asynchronously.
 */
package com.nordato.pointslife;

import com.nordato.pointslife.android.share.ui.CreateHotelWBActivity;
import com.nordato.pointslife.android.share.ui.HotelMarkActivity;
import com.nordato.pointslife.android.maker.ActivityMakerVerify;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.erweima.ActivityScan;
import com.nordato.pointslife.t4.android.findpeople.ActivitySearchUser;
import com.nordato.pointslife.t4.android.img.ActivityViewPager;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.android.weibo.ActivityCreateWeibo;
import com.nordato.pointslife.t4.android.weibo.ActivityTopicWeibo;
import com.nordato.pointslife.t4.android.weibo.ActivityWeiboDetail;
import com.nordato.pointslife.t4.android.weiba.ActivityWeiba;
import com.nordato.pointslife.t4.android.weiba.ActivityWeibaDetail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The social jobs: shares and posts, their detail, feeds, topics, the browser, QR card and scan,
 * find people, the tribe map. A tall screen shows several feed rows at once.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class SocialTest extends AppTestBase {

    /**
     * Runs once, before the first test of the class, so the three pictures and the amap.location
     * property hold for every test; the photo-post test reads two of these pictures and would fail
     * with fewer.
     */
    @BeforeClass
    public static void device() throws Exception {
        makePictures(3);
        System.setProperty("amap.location", "31.2304,121.4737,上海市,310000");
    }

    /**
     * Polls until the screen dump contains the text. The dump lists views as id, class and quoted
     * text, so an id such as tv_weibo_content can be waited for as well.
     */
    private void waitFor(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains(text);
            }
        });
    }

    /**
     * Swipes the home feed, under the home tab's header of hot lists, until the row that shows the
     * text is at the top.
     */
    private void scrollFeedTo(final String text) throws Exception {
        // First waits until some row holds the text, because the feed fills in only after the
        // server answers.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf("list", text) >= 0;
            }
        });
        // The scroll command takes the raw adapter position, header rows included, which is what
        // rowOf returns; tapRow shifts its position by the header count instead.
        run("scroll list " + rowOf("list", text));
        waitFor(text);
    }

    /**
     * Builds each row fresh with getView(i, null, list) and searches it, returning the first
     * matching position or -1. A list that is not on screen also gives -1, so a caller can poll it
     * safely. For a ListView with headers, getAdapter wraps the headers, so the positions count
     * them.
     */
    private int rowOf(String listId, String text) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) app.find(listId);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (rowShows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row of the list that shows the text (positions as the list counts them). */
    private void tapRow(String listId, String text) {
        // Unlike rowOf, a missing list fails with NullPointerException. Example: with one header
        // row and the match at adapter position 3, the command sent is "item list 2".
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) app.find(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowShows(list.getAdapter().getView(i, null, list), text)) {
                // item counts data rows, past a list's header rows.
                run("item " + listId + " " + (list instanceof android.widget.ListView ? i - ((android.widget.ListView) list).getHeaderViewsCount() : i));
                return;
            }
        }
        // Fails the test outright when no row matches, instead of tapping nothing.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Searches the view tree depth first for a TextView whose text contains the given text.
     * Buttons and EditTexts are TextViews, so their labels and typed text match as well.
     */
    private static boolean rowShows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (rowShows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loginAsDemoUser() {
        login("13800138000", "123456");
        // Stops the test right here if sign-in did not reach the home screen, rather than at a
        // later, less clear step.
        assertTrue(app.top() instanceof ActivityHome);
    }

    @Test
    public void homeFeedShowsTheProvidersPosts() throws Exception {
        loginAsDemoUser();
        // scrollFeedTo brings the seeded post into view, so its author name and full text are both
        // in the dump.
        scrollFeedTo("早餐丰盛");
        String screen = app.screen();
        assertTrue(screen.contains("服务达人"));
        assertTrue(screen.contains("这次出差住得很舒服，早餐丰盛 #酒店体验#"));
    }

    @Test
    public void aTopicInAPostOpensTheSharesOfThatTopic() throws Exception {
        loginAsDemoUser();
        waitFor("早餐丰盛");
        // The comment button of the row that shows the seeded post opens its detail.
        android.widget.ListView list = (android.widget.ListView) app.find("list");
        // If no row shows the post, nothing is clicked and the check on the detail screen fails. A
        // row built by getView still runs its click listener even though it is not attached to the
        // list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (rowShows(row, "早餐丰盛")) {
                row.findViewById(R.id.tv_comment).performClick();
                break;
            }
        }
        // A fixed pause gives the detail screen time to start before the check of the top
        // activity.
        run("wait 300");
        assertTrue(app.top() instanceof ActivityWeiboDetail);
        waitFor("早餐丰盛");
        // Taps the topic link inside the post text, which opens the page of that topic.
        run("link #酒店体验#");
        assertTrue(app.top() instanceof ActivityTopicWeibo);
        // Waits until at least one post row has been drawn on the topic page.
        waitFor("tv_weibo_content");
        String screen = app.screen();
        assertTrue(screen.contains("tv_topic_name TextView \"#酒店体验#\""));
        assertTrue(screen.contains("这次出差住得很舒服，早餐丰盛 #酒店体验#"));
        // A seeded post without this topic must not be listed, so the page filters by topic.
        assertTrue(!screen.contains("生煎很地道"));
    }

    @Test
    public void shareAHotelStayWithPhotosScoresAndATopic() throws Exception {
        loginAsDemoUser();
        // Opens the list of nearby hotels. Picking one hotel and then the first two grid pictures
        // leads to the score screen.
        run("click tv_menu_hotel");
        waitFor("外滩观景酒店");
        assertTrue(app.screen().contains("附近的酒店"));
        tapRow("list", "外滩观景酒店");
        run("item grid 0");
        run("item grid 1");
        run("click tv_image_select_count");
        assertTrue(app.top() instanceof HotelMarkActivity);
        assertTrue(app.screen().contains("外滩观景酒店"));
        // The three seekbar values 21, 18 and 15 give the overall score 4.0 shown on the screen,
        // and that score then appears in the editor as 酒店评分 4.0.
        run("type seekbar_mark_1 21");
        run("type seekbar_mark_2 18");
        run("type seekbar_mark_3 15");
        assertTrue(app.screen().contains("\"4.0\""));
        run("click tv_mark_submit");
        assertTrue(app.top() instanceof CreateHotelWBActivity);
        assertTrue(app.screen().contains("酒店评分 4.0"));
        // The typed text ends in a space, so the picked topic and then the @ mention are appended
        // after it, each followed by a space.
        run("type et_send_content 江景房很棒 ");
        run("click img_topic");
        // Waits until the topic list holds more than two data rows, with header and footer rows
        // left out of the count.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.ListView list = (android.widget.ListView) app.find("list");
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 2;
            }
        });
        tapRow("list", "#酒店体验#");
        assertTrue(app.screen().contains("江景房很棒 #酒店体验# "));
        // The @ picker lists friends: people who follow each other.
        server.state().follow(1, 2);
        server.state().follow(2, 1);
        run("click img_at");
        waitFor("服务达人");
        run("item at_user_lv_users 0");
        assertTrue(app.screen().contains("江景房很棒 #酒店体验# @服务达人 "));
        // Sending waits until both photos are uploaded.
        run("click tv_create_submit");
        // Retries the send once a second, at most 10 times, for as long as the upload-wait toast
        // shows and the editor is still open. This bounds the wait for the two photos at about ten
        // seconds.
        for (int i = 0; i < 10 && "请等待图片上传完成..".equals(toast()) && app.top() instanceof CreateHotelWBActivity; i++) {
            app.waitFor(1000);
            run("click tv_create_submit");
        }
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.top() instanceof ActivityHome;
            }
        });
        scrollFeedTo("江景房很棒 #酒店体验# @服务达人");
        assertTrue(app.top() instanceof ActivityHome);
        assertTrue(app.screen().contains("测试用户"));
        // feeds().get(0) is the newest feed, so it holds the share just sent; its two attach_ids
        // match the two pictures picked.
        com.google.gson.JsonObject share = server.state().feeds().get(0);
        assertEquals("江景房很棒 #酒店体验# @服务达人", share.get("content").getAsString());
        assertEquals(2, share.getAsJsonArray("attach_ids").size());
        assertEquals("5", share.get("breakfast_score").getAsString());
        assertEquals("3", share.get("hotel_id").getAsString());
    }

    @Test
    public void textPostFromTheShareMenuAndItsEmptyPrompt() throws Exception {
        loginAsDemoUser();
        // Opens the plain text post editor from the share menu.
        run("click tv_menu_live");
        assertTrue(app.top() instanceof ActivityCreateWeibo);
        // An empty send only shows the prompt and stays in the editor.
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
        scrollFeedTo("早餐丰盛");
        // scrollFeedTo left the seeded post as the top row, so the first 评论 button on the screen
        // belongs to it.
        run("click 评论 0");
        assertTrue(app.top() instanceof ActivityWeiboDetail);
        // The feed id from the detail's intent is used to read that feed's counters on the server;
        // if the extra is missing it is 0.
        final int feedId = app.top().getIntent().getIntExtra("weibo_id", 0);
        // Waits for the likes line, which appears once the detail has loaded.
        waitFor("人赞过");
        // An empty comment only gives the prompt. The typed comment is then listed under the
        // user's name, and the server counts one comment.
        run("click tv_send_comment");
        assertEquals("请输入评论内容", toast());
        run("type et_comment 看起来不错");
        run("click tv_send_comment");
        waitFor("测试用户：看起来不错");
        assertEquals(1, server.state().feed(feedId).get("comment_count").getAsInt());

        // A forward from the detail opens the post editor. After sending, the app returns to the
        // detail, the original's repost_count becomes 1 and the forward becomes the newest feed.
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
        // Likes the first post on the home screen and waits for its 已赞 count.
        run("click 赞 0");
        waitFor("已赞 1");
        boolean liked = false;
        // Checks every feed for user 1 as a digger rather than only feedId, so the check holds
        // whichever post the first 赞 button belonged to.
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
        String hotels = run("page");
        // The page command answers "page " followed by the address. The hotel page is on https and
        // carries the user's oauth_token.
        assertTrue(hotels, hotels.startsWith("page https://") && hotels.contains("app=hotel&mod=Hotel&act=index&oauth_token="));
        assertTrue(app.screen().contains("tv_title_center TextView \"酒店搜索\""));
        // The page enlarges its pictures: the full-screen viewer opens at the tapped one.
        run("js gotoPictureBrower {\"position\":1,\"data\":[\"/data/upload/a.png\",\"/data/upload/b.png\"]}");
        assertTrue(app.top() instanceof ActivityViewPager);
        assertTrue(app.screen().contains("2 / 2"));
        run("back");
        // The authentication bridge method opens the maker verification screen.
        run("js goToAuthentication");
        assertTrue(app.top() instanceof ActivityMakerVerify);
    }

    @Test
    public void findPeopleByCityFollowOneAndSeeTheirShares() throws Exception {
        loginAsDemoUser();
        // Unfollows the provider first, so the profile shows +关注 and following can be tested from
        // a known state.
        server.state().unfollow(1, 2);
        run("open FindPeopleProvinceActivity");
        waitFor("广东");
        // Province and city share one list id: tapping 上海 replaces the provinces with its cities,
        // and tapping 上海市 opens the user search for that city.
        tapRow("activity_find_province_listView", "上海");
        waitFor("上海市");
        tapRow("activity_find_province_listView", "上海市");
        assertTrue(app.top() instanceof ActivitySearchUser);
        waitFor("服务达人");
        assertTrue(app.screen().contains("tv_search_user_title TextView \"上海市\""));
        // A user who is not in that city must not be listed.
        assertTrue(!app.screen().contains("小李"));
        tapRow("list", "服务达人");
        assertTrue(app.top() instanceof ActivityUserInfo_2);
        // The profile's share tab is the user's timeline.
        waitFor("生煎很地道");
        run("click +关注");
        waitFor("已关注");
        // The follow must reach the server, not only change the button text.
        assertTrue(server.state().isFollowing(1, 2));
    }

    @Test
    public void myQrCardAndScanningAServiceCode() throws Exception {
        loginAsDemoUser();
        run("click rb_home_my");
        // The identity entry on the My tab opens the user's QR card, whose image view must hold a
        // drawable.
        run("click fragment_my_ll_identity");
        assertTrue(app.top() instanceof ActivityScan);
        assertTrue(app.screen().contains("扫一扫，快加我为好友吧"));
        assertNotNull(((android.widget.ImageView) app.find("scan_iv_qrcode")).getDrawable());
        run("back");
        run("click rb_home_index");
        // The title bar camera opens the scanner. The code is typed into the result field and
        // confirmed, instead of being read from a camera image.
        run("click swhome_fragment_titlebar_camera");
        // The host comes from the pointslife.host system property; feed_id=1 points at the first
        // seeded feed.
        run("type capture_et_result http://" + System.getProperty("pointslife.host")
                + "/index.php?app=mobile&mod=Index&act=service_detail&feed_id=1");
        run("click capture_btn_confirm");
        assertTrue(app.top() instanceof BrowerActivity);
        String page = run("page");
        // A plain-http address gets no token.
        assertFalse(page, page.contains("oauth_token"));
        assertTrue(page.contains("服务详情"));
        // The service page shows the text of feed 1.
        assertTrue(page.contains(server.state().feed(1).get("content").getAsString()));
    }

    @Test
    public void favouriteFromTheFeedShowsInMyFavourites() throws Exception {
        loginAsDemoUser();
        scrollFeedTo("早餐丰盛");
        // Opens the first 更多 menu, which belongs to the post that scrollFeedTo put at the top, and
        // picks 收藏 (favourite).
        run("click 更多");
        run("click 收藏");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the server lists a favourite for user 1; its feed content is then
                // looked up in 我的收藏 on the My tab.
                return !server.state().favorites(1).isEmpty();
            }
        });
        assertEquals("收藏成功", toast());
        String content = server.state().feed(server.state().favorites(1).get(0)).get("content").getAsString();
        run("click rb_home_my");
        run("click fragment_my_collection");
        waitFor(content);
        assertTrue(app.screen().contains("我的收藏"));
    }

    @Test
    public void tribeMembersOnTheMap() throws Exception {
        loginAsDemoUser();
        // Opens the tribe map screen directly; the :int suffix passes an extra as an int instead
        // of as a string.
        run("open WeibaGroupLocationActivity weibaId:int=1 weibaName=上海生活部落 room_id:int=1");
        waitFor("服务达人");
        String screen = app.screen();
        assertTrue(screen.contains("tv_title_center TextView \"上海生活部落\""));
        assertTrue(screen.contains("测试用户"));
        // A tapped member is put on the map (WeibaExt/mobile_users) and marked as shown.
        int shown = screen.split("img_delete").length;
        // Taps the second member of the list, index 1.
        run("item weiba_member 1");
        app.waitFor(1000);
        assertEquals(shown + 1, app.screen().split("img_delete").length);
        // A tap on the member's marker opens their dialog: call, group chat, single chat.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // On each poll, taps markers 0 and then 1 until the member's dialog with 单聊
                // appears.
                for (int n = 0; n < 2 && !app.screen().contains("单聊"); n++) {
                    app.command("marker " + n);
                }
                return app.screen().contains("单聊");
            }
        });
        assertTrue(app.screen().contains("群聊"));
        run("click 打电话");
        // The call button does not dial; the app records the call intent, and its action and tel:
        // number are checked.
        assertEquals(android.content.Intent.ACTION_CALL, app.lastDeviceIntent.getAction());
        assertEquals("tel:13900139000", app.lastDeviceIntent.getDataString());
        run("click 群聊");
        assertTrue(app.top() instanceof com.nordato.pointslife.t4.android.chat.ActivityChat);
        assertTrue(app.screen().contains("服务达人"));
    }

    @Test
    public void textPostOnTheShareEditorAndItsEmptyPrompt() throws Exception {
        loginAsDemoUser();
        // Opens the share editor directly with type 23.
        run("open CreateHotelWBActivity type:int=23");
        assertTrue(app.top() instanceof CreateHotelWBActivity);
        run("click tv_create_submit");
        // An empty submit opens a dialog. It is closed with the platform's own OK text, so the
        // label matches the device language.
        waitFor("输入的内容不能为空");
        run("click " + app.top().getString(android.R.string.ok));
        run("type et_send_content 周末读书会");
        run("click tv_create_submit");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "周末读书会".equals(server.state().feeds().get(0).get("content").getAsString());
            }
        });
        // The post reaches the server as user 1's newest feed.
        assertEquals(1, server.state().feeds().get(0).get("uid").getAsInt());
    }

    /**
     * A share left unsent is kept as a draft and opens again with its text; a send that does not
     * go out turns submit back on and keeps the draft.
     */
    @Test
    public void shareDraftReopensWithItsTextAndAFailedSendKeepsIt() throws Exception {
        loginAsDemoUser();
        run("open CreateHotelWBActivity type:int=23");
        run("type et_send_content 周末读书会");
        // Cancelling a non-empty share offers to save it; 保存 keeps it as a draft, which is then
        // opened from the first row of the My tab's draft list.
        run("click tv_create_cancel");
        run("click 保存");
        run("click rb_home_my");
        run("click fragment_my_draft");
        // A fixed pause lets the draft list fill before its first row is tapped.
        app.waitFor(500);
        run("item list 0");
        assertTrue(app.top() instanceof CreateHotelWBActivity);
        assertTrue(app.screen(), app.screen().contains("et_send_content EditText \"周末读书会\""));
        // Both ports are kept so that the server can listen again on the same ports after it is
        // stopped.
        int port = server.port();
        int tlsPort = server.httpsPort();
        // Stopping the server makes the send fail.
        server.stop();
        try {
            run("click tv_create_submit");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "发布失败！".equals(toast());
                }
            });
            assertEquals("发布失败！", toast());
            // After the failure, submit is enabled again, so the share can be sent once more.
            assertTrue(app.find("tv_create_submit").isEnabled());
            run("click tv_create_cancel");
            assertTrue(app.screen(), app.screen().contains("保存草稿?"));
            run("click 保存");
        } finally {
            // Runs even when an assertion inside fails, so the server always listens again.
            server.listenAgain(port, tlsPort);
        }
        app.waitFor(500);
        // After the draft is saved again, its text shows on the screen.
        assertTrue(app.screen(), app.screen().contains("周末读书会"));
    }

    @Test
    public void tribesAreFollowedFromTheirRowsAndOpenTheirPosts() throws Exception {
        loginAsDemoUser();
        // Dismisses the 知道了 prompt before the tribe category is tapped.
        run("click 知道了");
        run("click fragment_swhome_cata_shepai");
        assertTrue(app.top() instanceof ActivityWeiba);
        waitFor("旅行达人部落");
        String screen = app.screen();
        // These counts and the intro come from the seeded tribe 旅行达人部落.
        assertTrue(screen.contains("tv_weiba_fcount TextView \"粉丝数:2\""));
        assertTrue(screen.contains("tv_weiba_pcount TextView \"帖子数:3\""));
        assertTrue(screen.contains("tv_weiba_intro TextView \"酒店、机票和旅行经验分享\""));
        // 上海生活部落 (a member) shows 已关注, 旅行达人部落 +关注.
        run("click +关注");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "关注成功".equals(toast());
            }
        });
        screen = app.screen();
        // After following, no row offers +关注 any more and no row shows 粉丝数:1.
        assertTrue(screen, !screen.contains("+关注") && !screen.contains("粉丝数:1"));
        // Unfollowing brings 粉丝数:1 back.
        run("click 已关注");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "取消成功".equals(toast());
            }
        });
        assertTrue(app.screen().contains("\"粉丝数:1\""));
        // Reopening the list loads it again from the server. Both fan counts and a +关注 button
        // showing again prove that the unfollow was saved.
        run("back");
        run("click fragment_swhome_cata_shepai");
        waitFor("旅行达人部落");
        screen = app.screen();
        assertTrue(screen, screen.contains("\"粉丝数:1\"") && screen.contains("\"粉丝数:2\""));
        assertTrue(screen.contains("tv_weiba_follow TextView \"+关注\""));

        run("item weiba_list 0");
        assertTrue(app.top() instanceof ActivityWeibaDetail);
        waitFor("周末搬家服务求推荐");
        assertTrue(app.screen().contains("外滩夜景最佳观景点"));
        // The 精华 and 热帖 tabs each filter the tribe's posts, so the moving-help post disappears
        // from both.
        run("click 精华");
        waitFor("推荐几个拍外滩夜景不用挤的位置。");
        assertTrue(!app.screen().contains("周末搬家服务求推荐"));
        run("click 热帖");
        waitFor("静安寺附近的早餐店");
        assertTrue(!app.screen().contains("周末搬家服务求推荐"));
    }

    @Test
    public void hotelSearchFromTheKeyboardAndItsEmptyPrompt() throws Exception {
        loginAsDemoUser();
        run("click tv_menu_hotel");
        waitFor("静安花园酒店");
        // The keyboard's search action with an empty field gives only the prompt.
        run("ime auto_search_view");
        assertEquals("请输入搜索关键字", toast());
        run("type auto_search_view 外滩");
        // A search for 外滩 keeps the matching hotel and drops the other one.
        run("ime auto_search_view");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !app.screen().contains("静安花园酒店");
            }
        });
        assertTrue(app.screen().contains("外滩观景酒店"));
        assertTrue(!app.screen().contains("静安花园酒店"));
    }

    @Test
    public void postDetailShowsItsPhotosAndATapOpensTheViewer() throws Exception {
        com.nordato.pointslife.stubserver.State state = server.state();
        com.google.gson.JsonArray attaches = new com.google.gson.JsonArray();
        // Reads the first two of the class's pictures, whichever order listFiles returns. Each
        // picture is stored as an upload and its attach id is added to the post.
        java.io.File[] pictures = new java.io.File(System.getProperty(DevicePictures.PROPERTY)).listFiles();
        for (int i = 0; i < 2; i++) {
            byte[] png = java.nio.file.Files.readAllBytes(pictures[i].toPath());
            attaches.add(state.addAttach(state.storeUpload("photo" + i + ".png", "image/png", png)));
        }
        com.google.gson.JsonObject post = new com.google.gson.JsonObject();
        post.addProperty("content", "湖边的两张照片");
        post.addProperty("type", "post");
        post.add("attach_ids", attaches);
        // The post belongs to user 2 and is seeded before sign-in, so the first feed load already
        // contains it.
        state.addFeed(2, post);
        loginAsDemoUser();
        scrollFeedTo("湖边的两张照片");
        run("click 评论 0");
        assertTrue(app.top() instanceof ActivityWeiboDetail);
        waitFor("iv_weibo_image");
        run("click iv_weibo_image");
        assertTrue(app.top() instanceof ActivityViewPager);
        // Tapping the first photo opens the viewer at picture 1 of 2.
        assertTrue(app.screen().contains("1 / 2"));
    }

    /** The provider posts, as their own app would (Weibo/post_weibo). */
    private void providerPosts(String text) throws Exception {
        // token[0] is the token and token[1] its secret, both issued for user 2.
        String[] token = server.state().issueToken(2);
        // Sends the post straight to the server as a form-encoded request, without going through
        // the app's screens.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://localhost:" + server.port()
                + "/index.php?app=api&mod=Weibo&act=post_weibo").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String body = "oauth_token=" + token[0] + "&oauth_token_secret=" + token[1] + "&from=2&content="
                + java.net.URLEncoder.encode(text, "UTF-8");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        c.getOutputStream().close();
        // Reads the whole response as one string, using the \A delimiter, and requires a status of
        // 1 in the JSON text.
        assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"status\":1"));
    }

    @Test
    public void pullDownShowsANewPostAndPullUpAsksForTheNextPage() throws Exception {
        loginAsDemoUser();
        waitFor("早餐丰盛");
        providerPosts("新开的咖啡馆很安静");
        // After the pause the post is still absent, so the feed does not refresh by itself.
        app.waitFor(500);
        assertEquals(-1, rowOf("list", "新开的咖啡馆很安静"));
        // Pulling down reloads the feed, and the new post then appears.
        run("pull list down");
        scrollFeedTo("新开的咖啡馆很安静");
        assertTrue(app.screen().contains("新开的咖啡馆很安静"));
        // The seed holds one page: the next one is empty.
        org.robolectric.shadows.ShadowToast.reset();
        run("pull list up");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast() != null;
            }
        });
        assertEquals("没有更多了", toast());
    }

    @Test
    public void videoShareIsPublishedAndShowsInTheFeed() throws Exception {
        // A 4096-byte file of zeros serves as the clip that the video picker returns.
        java.io.File clip = java.io.File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[4096]);
        System.setProperty(DevicePictures.VIDEO, clip.getPath());
        loginAsDemoUser();
        run("click tv_menu_hotel");
        waitFor("外滩观景酒店");
        tapRow("list", "外滩观景酒店");
        // Confirms the hotel without picking any pictures, and then submits the score as it is.
        run("click tv_image_select_count");
        run("click tv_mark_submit");
        assertTrue(app.top() instanceof CreateHotelWBActivity);
        run("click img_video");
        // Picking the video shows its preview frame in the editor.
        assertNotNull(app.find("fl_video_pre"));
        run("type et_send_content 江边的酒店");
        run("click tv_create_submit");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "江边的酒店".equals(server.state().feeds().get(0).get("content").getAsString());
            }
        });
        assertEquals(1, server.state().feeds().get(0).get("uid").getAsInt());
        // After publishing, back returns to home, where the video share appears in the feed.
        run("back");
        assertTrue(app.top() instanceof ActivityHome);
        scrollFeedTo("江边的酒店");
        assertTrue(app.screen().contains("江边的酒店"));
    }
}
