/*
 * Drives the older home-grid screens through text commands against a stub server. Each test logs
 * in, opens a screen by name or by tapping, then polls the screen dump, the top activity or the
 * toast until the expected text appears. Some tests first write posts, follows or read markers
 * into the server's shared state so the app has something to show, and the comments test restores
 * its read marker in a finally block. The logged-in user and the open-activity list are statics,
 * so logOut clears them after each test and also in the middle of the mention test, before a
 * second user logs in on a fresh app.
 */
package com.nordato.pointslife;

import com.nordato.pointslife.android.channel.ChannelFeedActivity;
import com.nordato.pointslife.android.chat.ChatContactListActivity;
import com.nordato.pointslife.android.home.AppSetActivity;
import com.nordato.pointslife.android.home.MainGridActivity;
import com.nordato.pointslife.android.home.NotifyActivity;
import com.nordato.pointslife.android.support.SuppCateActivity;
import com.nordato.pointslife.android.support.SuppQuseActivity;
import com.nordato.pointslife.android.support.SuppQuseDetailActivity;

import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.chat.ActivityChat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nordato.pointslife.stubserver.State;

import org.junit.After;
import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The legacy base screens: grid home, app settings, notifications and message lists, channels,
 * FAQ, contacts and tasks.
 */
public class LegacyTest extends AppTestBase {

    /** The next test's app starts logged out: the logged-in user and open screens are statics. */
    @After
    public void logOut() {
        Quareto.setMy(null);
        // Clearing the list drops this test's activities, so the next app's stack begins empty
        // rather than holding screens from a finished run.
        Quareto.getAllActivity().clear();
    }


    @Test
    public void gridHomeShowsAppsAndRemindersOpensNoticesAndAsksBeforeExit() throws Exception {
        login("13800138000", "123456");
        run("open MainGridActivity");
        assertTrue(app.top() instanceof MainGridActivity);
        // The grid from the local database.
        assertTrue(app.screen().contains("text_app_name TextView \"频道\""));
        // The reminder service's broadcast: one reminder with something unread, the notice.
        waitForText("notice_count TextView \"1\"");
        // Answers 否 to the prompt the grid raises after login, so that main_sliding can then be
        // tapped to open the drawer.
        run("click 否");
        run("click main_sliding");
        waitForText("legacy_tv_remind_title TextView \"系统通知\"");
        // The 系统通知 row carries the same single unread notice that the badge counted.
        assertTrue(app.screen().contains("legacy_tv_remind_count TextView \"1\""));

        // A reminder opens the server's system notices.
        run("item mess_remind_list 0");
        assertTrue(app.top() instanceof NotifyActivity);
        waitForText("legacy_tv_content TextView \"欢迎来到本地生活服务平台，发布服务、提出需求都在这里。\"");
        run("back");

        // Back closes the open drawer, then asks before leaving.
        run("back");
        assertTrue(app.top() instanceof MainGridActivity);
        run("back");
        // The screen dump is the failure message, so a missing exit dialog shows what was on
        // screen instead.
        assertTrue(app.screen(), app.screen().contains("确认退出程序？"));
        run("click 确认");
        // Once 确认 is tapped and 300 ms have passed, the driver reports that no activity is left.
        assertTrue(app.command("wait 300").contains("now: (app closed)"));
    }

    @Test
    public void appSettingsChecksVersionAndLogsOut() throws Exception {
        login("13800138000", "123456");
        run("open AppSetActivity");
        assertTrue(app.top() instanceof AppSetActivity);
        assertTrue(app.screen().contains("app_set_logout TextView \"注销退出\""));
        run("click app_set_update");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "当前已是最新版本".equals(toast());
            }
        });
        assertEquals("当前已是最新版本", toast());
        run("click app_set_logout");
        assertTrue(app.screen().contains("确定要注销退出吗?"));
        run("click 确认");
        assertTrue(app.command("wait 300").contains("now: (app closed)"));
    }

    @Test
    public void commentsAndMentionsListsShowWhatOthersWrote() throws Exception {
        // Seeds two feeds before login: user 1's post with a comment by uid 2, and uid 2's post
        // that mentions 测试用户 and carries a comment by uid 1.
        State state = server.state();
        JsonObject post = new JsonObject();
        post.addProperty("content", "我的周末游记");
        post.addProperty("type", "post");
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", state.nextId("comment"));
        comment.addProperty("uid", 2);
        comment.addProperty("uname", "服务达人");
        comment.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        comment.addProperty("content", "写得真好");
        JsonArray comments = new JsonArray();
        comments.add(comment);
        post.add("comments", comments);
        state.addFeed(1, post);
        JsonObject mention = new JsonObject();
        mention.addProperty("content", "和@测试用户 一起去看海");
        mention.addProperty("type", "post");
        // The copy keeps the first comment's ctime; the id, author and text are then overwritten,
        // and nextId gives it an id of its own.
        JsonObject mine = comment.deepCopy();
        mine.addProperty("comment_id", state.nextId("comment"));
        mine.addProperty("uid", 1);
        mine.addProperty("uname", "测试用户");
        mine.addProperty("content", "下次带上我");
        JsonArray myComments = new JsonArray();
        myComments.add(mine);
        mention.add("comments", myComments);
        state.addFeed(2, mention);
        // With no unread notice the drawer shows the reminders with unread items: @我的, 评论.
        Map<String, Integer> read = state.table("notify_read");
        // MAX_VALUE marks every notice of user 1 as read, so only the @我的 and 评论 reminders remain
        // and the badge reads 2. put returns the earlier marker, which the finally block puts
        // back.
        Integer lastRead = read.put("1", Integer.MAX_VALUE);
        try {
            login("13800138000", "123456");
            run("open MainGridActivity");
            waitForText("notice_count TextView \"2\"");
            run("click 否");
            run("click main_sliding");
            // Index 1 is 评论: the comment by uid 2, shown with the text of the post it was written
            // on.
            run("item mess_remind_list 1");
            waitForText("写得真好");
            assertTrue(app.screen().contains("原文：我的周末游记"));
            run("back");
            // Index 0 is @我的: the post by uid 2 that mentions 测试用户.
            run("item mess_remind_list 0");
            waitForText("和@测试用户 一起去看海");
            run("back");
            // The comments I sent (no control of the app opens this list).
            run("open CommentSendActivity");
            waitForText("下次带上我");
            // Only comments written by user 1 are listed here, so the comment by uid 2 is absent.
            assertFalse(app.screen().contains("写得真好"));
        } finally {
            // When there was no earlier entry, the key is removed rather than put back as null, so
            // the table is left as it was.
            if (lastRead == null) {
                read.remove("1");
            } else {
                read.put("1", lastRead);
            }
        }
    }

    @Test
    public void channelsFromTheServerOpenAChannelsFeed() throws Exception {
        login("13800138000", "123456");
        run("open MainChannelActivity");
        waitForText("legacy_tv_text TextView \"酒店\"");
        // 知道了 closes the dialog over the channel screen before a channel is tapped.
        run("click 知道了");
        run("click 酒店");
        assertTrue(app.top() instanceof ChannelFeedActivity);
        waitForText("legacy_tv_content TextView \"外滩江景酒店代订\"");
        run("back");
        run("back");

        // The second time, the channels come from the local cache.
        run("open MainChannelActivity");
        waitForText("legacy_tv_text TextView \"生活服务\"");
    }

    @Test
    public void faqCategoriesQuestionsAndDetail() throws Exception {
        login("13800138000", "123456");
        run("open SuppMainActivity");
        waitForText("legacy_tv_text TextView \"忘记密码怎么办？\"");
        run("click 知道了");
        // The arrow beside the hot questions opens the category list.
        run("click hot_ques_right_img");
        assertTrue(app.top() instanceof SuppCateActivity);
        waitForText("legacy_tv_text TextView \"订单与支付\"");
        run("click 订单与支付");
        assertTrue(app.top() instanceof SuppQuseActivity);
        waitForText("legacy_tv_text TextView \"如何申请退款？\"");
        run("click 如何申请退款？");
        assertTrue(app.top() instanceof SuppQuseDetailActivity);
        waitForText("txt_answer TextView \"在订单详情中申请取消订单，卖家同意后款项退回余额。\"");
        run("back");
        run("back");
        // Three backs leave the detail, question and category screens in turn and return to the
        // main FAQ screen, where the search box is.
        run("back");

        run("type ques_search_iv 绑定");
        run("click go_for_search");
        waitForText("legacy_tv_text TextView \"如何绑定手机号？\"");
        // The search results replace the hot list, so the first hot question is no longer shown.
        assertFalse(app.screen().contains("忘记密码怎么办？"));
    }

    @Test
    public void contactsListSearchAndOpenAChat() throws Exception {
        // Following uid 2 puts 服务达人 on user 1's contact list.
        server.state().follow(1, 2);
        login("13800138000", "123456");
        run("open ChatAppActivity");
        run("click 知道了");
        run("click 发起聊天");
        assertTrue(app.top() instanceof ChatContactListActivity);
        waitForText("legacy_tv_title TextView \"服务达人\"");
        run("type editCancel1 小李");
        run("click go_for_search");
        // A fixed wait, because a row's absence cannot be polled for: it would already hold before
        // the search reply arrives.
        app.waitFor(1500);
        assertFalse(app.screen().contains("legacy_tv_title TextView \"服务达人\""));
        // A partial name matches, so the contact comes back.
        run("type editCancel1 服务");
        run("click go_for_search");
        waitForText("legacy_tv_title TextView \"服务达人\"");
        run("click 服务达人");
        assertTrue(app.top() instanceof ActivityChat);
    }

    @Test
    public void contactPickerListsFollowedUsersAndReturnsTheTickedAddresses() throws Exception {
        server.state().follow(1, 2);
        login("13800138000", "123456");
        run("open oChatContactListActivity");
        assertTrue(app.screen(), app.screen().contains("contact_name TextView \"服务达人\""));
        run("click 服务达人");
        // The picker is kept before confirming, because it finishes and leaves the top of the
        // stack before its result is read.
        android.app.Activity picker = app.top();
        run("click task_right_img");
        android.content.Intent result = org.robolectric.Shadows.shadowOf(picker).getResultIntent();
        // One ticked contact gives one entry in the emailAdd list.
        assertEquals(1, result.getStringArrayListExtra("emailAdd").size());
    }

    @Test
    public void aCommentsMentionCountsInTheMentionedUsersDrawerAndIsInTheirMentions() throws Exception {
        int feedId = 0;
        // Takes the last feed by uid 2 that has no service field; feedId stays 0 when there is
        // none.
        for (JsonObject f : server.state().feeds()) {
            if (f.get("uid").getAsInt() == 2 && !f.has("service")) {
                feedId = f.get("feed_id").getAsInt();
            }
        }
        login("13800138000", "123456");
        run("open ActivityWeiboDetail weibo_id:int=" + feedId);
        waitForText("人赞过");
        run("type et_comment @服务达人 明天一起去");
        run("click tv_send_comment");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论成功".equals(toast());
            }
        });
        // Clears the statics and starts a new app, so that 13900139000, the user the comment
        // mentions, can log in.
        logOut();
        app = new LaunchApp();
        app.start();
        login("13900139000", "123456");
        run("open MainGridActivity");
        // 系统通知 (the unread notice), @我的 and 评论, each with its count.
        waitForText("notice_count TextView \"3\"");
        run("click 否");
        run("click main_sliding");
        String screen = app.screen();
        // The dump is the failure message of the first check, which makes a wrong drawer easy to
        // read.
        assertTrue(screen, screen.contains("legacy_tv_remind_title TextView \"@我的\""));
        assertTrue(screen.contains("legacy_tv_remind_title TextView \"评论\""));
        run("item mess_remind_list 1");
        waitForText("提到我的");
        waitForText("@服务达人 明天一起去");
        assertTrue(app.screen().contains("legacy_tv_title TextView \"测试用户\""));
        run("back");
        // Index 2 is 评论, where the same text appears as a comment on that user's post.
        run("item mess_remind_list 2");
        waitForText("评论我的");
        waitForText("@服务达人 明天一起去");
    }
}
