/*
 * Robolectric tests of chat against the in-process server. The app is driven by console commands.
 * The other side's messages are posted straight to the server's Chat send endpoint with a token
 * issued for that uid. What the app sent is read back from the server's chat_messages table.
 * Screen checks use app.screen()'s dump or the chat list's adapter items. Each test logs in
 * itself, and the @After hook clears the static user and activity list so the next test starts
 * logged out. Waits poll for up to 10 s, and an assertion follows each one because waitUntil never
 * fails by itself.
 */
package com.nordato.pointslife;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.nordato.pointslife.stubserver.StubServer;
import com.nordato.pointslife.android.demand.manager.DemandDetailsActivity;
import com.nordato.pointslife.android.demand.manager.DemandOrderTakerDetailActivity;
import com.nordato.pointslife.android.server.ui.ActivityOrderDetail;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.nordato.pointslife.t4.android.img.ActivityViewPager;
import com.quareto.tschat.bean.ModelChatMessage;

import com.nordato.pointslife.t4.android.Quareto;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Chat: start a chat, send and receive text and cards through the server's chat relay, retry a
 * failed send, the friend picker, a tapped card, group chat.
 */
public class ChatTest extends AppTestBase {

    /** The next test's app starts logged out: the logged-in user and open screens are statics. */
    @After
    public void logOut() {
        Quareto.setMy(null);
        // Quareto keeps open activities in a static list; clearing it stops this test's screens
        // from carrying over into the next test.
        Quareto.getAllActivity().clear();
    }


    /** What the screen shows now (views, list rows, dialogs). */
    private String screen() {
        return app.screen();
    }

    /**
     * This polls the screen dump until the text appears; if it never does, the assertion fails and
     * shows the whole dump as its message.
     */
    private void waitForScreen(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen().contains(text);
            }
        });
        assertTrue(screen(), screen().contains(text));
    }

    /** The texts the relay holds (every conversation), joined. */
    private String relayTexts() {
        StringBuilder sb = new StringBuilder();
        // Each message's content is followed by a '|'. A check on text plus '|' therefore matches
        // a message that ends with that text: "你好|" matches 你好 but not 你好吗.
        Map<String, JsonObject> messages = server.state().table("chat_messages");
        // The table is iterated while holding the server state's monitor.
        synchronized (server.state()) {
            for (JsonObject m : messages.values()) {
                sb.append(m.get("content").getAsString()).append('|');
            }
        }
        return sb.toString();
    }

    /** The other side sends a text, as their own app would. */
    private void relaySend(int fromUid, String param, int to, String text) throws Exception {
        // issueToken returns a pair for the sender: [0] is sent as oauth_token and [1] as
        // oauth_token_secret, the same form the app uses.
        String[] token = server.state().issueToken(fromUid);
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port()
                + "/index.php?app=api&mod=Chat&act=send").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // param picks the target: to_uid for a single chat or room_id for a group room (the tribe
        // test uses room 77). The text is URL-encoded as UTF-8 so Chinese content survives the
        // form body.
        String body = "oauth_token=" + token[0] + "&oauth_token_secret=" + token[1] + "&" + param + "=" + to
                + "&type=TEXT&content=" + URLEncoder.encode(text, "UTF-8");
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        // Reading the response to its end lets the request complete; getInputStream throws an
        // IOException on an HTTP error status, so a rejected send fails the test.
        InputStream in = c.getInputStream();
        while (in.read() >= 0) {
            // drain
        }
        in.close();
    }

    private void openChatFromProfile(int uid) throws Exception {
        run("open ActivityUserInfo_2 uid:int=" + uid);
        // The chat button on the user's profile opens ActivityChat with that user.
        run("click activity_user_info_chat");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.top() instanceof ActivityChat;
            }
        });
        assertTrue(app.top() instanceof ActivityChat);
        // The extra 500 ms gives the newly opened chat time to run before the test types or reads
        // from it.
        app.waitFor(500);
    }

    @Test
    public void profileChatSendsTextAndEmptyIsNotSent() throws Exception {
        login("13800138000", "123456");
        openChatFromProfile(2);
        // The title shows 服务达人, the name of uid 2.
        assertTrue(screen(), screen().contains("chat_detail_tv_title TextView \"服务达人\""));
        String before = relayTexts();
        run("click chat_detail_btn_send");
        // Tapping send with an empty input adds no message on the server.
        assertEquals(before, relayTexts());

        // The chat goes over TLS: it still sends while the plain-http host is unreachable.
        String host = System.getProperty("pointslife.host");
        // The plain-http host is pointed at localhost:1, so only the TLS host still reaches the
        // server; the finally block restores the old value for later tests.
        System.setProperty("pointslife.host", "localhost:1");
        try {
            run("type chat_detail_et_content 你好");
            // This uses app.command without run's 300 ms pause, so the list is read right after
            // the tap.
            app.command("click chat_detail_btn_send");
            // It shows at once, as being sent (or already sent when the relay answered within the tap).
            ListView list = (ListView) app.find("chat_detail_lv_messages");
            // The last adapter item is the message just added. Its state may be sending or sent,
            // but it must not already be FAILED.
            ModelChatMessage shown = (ModelChatMessage) list.getAdapter().getItem(list.getCount() - 1);
            assertEquals("你好", shown.getContent());
            assertTrue(shown.getSendState() != ModelChatMessage.STATE_FAILED);
            waitForScreen("\"你好\"");
            // The sending label 发送中... going away means the relay has answered.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !screen().contains("发送中...");
                }
            });
            assertFalse(screen().contains("发送中..."));
            assertTrue(relayTexts().contains("你好|"));
        } finally {
            System.setProperty("pointslife.host", host);
        }
    }

    @Test
    public void receivedMessagesShowOnOpenAndWhileOpen() throws Exception {
        // This message is posted before login, so it is on the server before the chat opens and
        // has to appear when the chat loads; the later sends test delivery while the chat is open.
        relaySend(3, "to_uid", 1, "早上好");
        login("13800138000", "123456");
        openChatFromProfile(3);
        waitForScreen("\"早上好\"");
        assertTrue(screen().contains("chat_item_tv_name TextView \"小李\""));

        relaySend(3, "to_uid", 1, "在吗");
        waitForScreen("\"在吗\"");
        // What the user sends from another device shows here too.
        relaySend(1, "to_uid", 3, "我在电脑上");
        waitForScreen("\"我在电脑上\"");
    }

    @Test
    public void failedSendShowsRetryMarkAndRetrySends() throws Exception {
        login("13800138000", "123456");
        openChatFromProfile(2);
        // The ports are saved before stopping, so listenAgain reopens the same ports the app is
        // configured for; it runs in finally so later tests still have a server.
        int port = server.port();
        int tlsPort = server.httpsPort();
        // With the server stopped the send fails, and the row shows the retry mark.
        server.stop();
        try {
            run("type chat_detail_et_content 重发一下");
            run("click chat_detail_btn_send");
            waitForScreen("! 发送失败，点击重发");
        } finally {
            server.listenAgain(port, tlsPort);
        }
        ListView list = (ListView) app.find("chat_detail_lv_messages");
        // Tapping the failed row, the last one at index count - 1, is what retries the send.
        run("item chat_detail_lv_messages " + (list.getCount() - 1));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return relayTexts().contains("重发一下|");
            }
        });
        assertTrue(relayTexts().contains("重发一下|"));
        app.waitFor(500);
        assertFalse(screen().contains("发送失败"));
    }

    @Test
    public void tribeGroupChatSharesTheRoom() throws Exception {
        // A message from uid 2 to room 77 is waiting before the group chat opens; the room_id
        // passed to the group screen must be 77 to match it.
        relaySend(2, "room_id", 77, "部落的朋友们好");
        login("13800138000", "123456");
        run("open WeibaGroupLocationActivity weibaId:int=1 weibaName=测试部落 room_id:int=77");
        run("click chatGroup");
        // chatGroup opens the room chat at once, with the tribe name as its title.
        assertTrue(app.top() instanceof ActivityChat);
        assertTrue(screen(), screen().contains("chat_detail_tv_title TextView \"测试部落\""));
        waitForScreen("\"部落的朋友们好\"");
        run("type chat_detail_et_content 大家好");
        run("click chat_detail_btn_send");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return relayTexts().contains("大家好|");
            }
        });
        assertTrue(relayTexts().contains("大家好|"));
    }

    @Test
    public void tribeMemberOnTheMapOpensASingleChat() throws Exception {
        login("13800138000", "123456");
        run("open WeibaGroupLocationActivity weibaId:int=1 weibaName=上海生活部落 room_id:int=1");
        waitForScreen("tv_name TextView \"测试用户\"");
        // Row 1 of weiba_member picks that member; their map marker then opens a dialog that
        // offers 单聊.
        run("item weiba_member 1");
        // The member's marker (WeibaExt/mobile_users) opens their dialog.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // On each poll, markers 0 and 1 are tapped in turn, and tapping stops as soon as
                // 单聊 appears on screen.
                for (int n = 0; n < 2 && !screen().contains("单聊"); n++) {
                    app.command("marker " + n);
                }
                return screen().contains("单聊");
            }
        });
        run("click 单聊");
        assertTrue(app.top() instanceof ActivityChat);
        // The single chat opened from the tribe's map is with 服务达人, uid 2.
        assertTrue(screen(), screen().contains("chat_detail_tv_title TextView \"服务达人\""));
        run("type chat_detail_et_content 部落里见到你了");
        run("click chat_detail_btn_send");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return relayTexts().contains("部落里见到你了|");
            }
        });
        assertTrue(relayTexts().contains("部落里见到你了|"));
    }

    /** Taps the chat's last card row. */
    private void tapLastCard() {
        ListView list = (ListView) app.find("chat_detail_lv_messages");
        // The loop keeps the highest index of an EXTTEXT (card) message, so the last card is the
        // one tapped; with no card, -1 is passed to the driver.
        int card = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("EXTTEXT".equals(((ModelChatMessage) list.getAdapter().getItem(i)).getType())) {
                card = i;
            }
        }
        run("item chat_detail_lv_messages " + card);
    }

    /** A listed service of the provider (uid 2). */
    private int providerService() {
        // Returns the first feed that has a service field and uid 2; if the seed has none, it
        // throws an AssertionError that fails the test.
        for (JsonObject f : server.state().feeds()) {
            if (f.has("service") && f.get("uid").getAsInt() == 2) {
                return f.get("feed_id").getAsInt();
            }
        }
        throw new AssertionError("no service of uid 2 in the seed");
    }

    @Test
    public void serviceChatSendsItsCardOnceAndTappedCardOpensService() throws Exception {
        int feedId = providerService();
        login("13800138000", "123456");
        run("open ActivityServiceDetail weibo_id:int=" + feedId);
        app.waitFor(1000);
        run("click tv_chat");
        assertTrue(app.top() instanceof ActivityChat);
        // Opening the chat from a service sends its card right away; the server then holds a
        // message whose content is [服务].
        waitForScreen("chat_item_tv_card_content TextView \"[服务]\"");
        assertTrue(relayTexts().contains("[服务]|"));

        // Opened again with the same card, the chat does not send it twice.
        int before = server.state().table("chat_messages").size();
        run("back");
        run("click tv_chat");
        app.waitFor(1000);
        assertEquals(before, server.state().table("chat_messages").size());

        tapLastCard();
        // Tapping the card opens that service's ActivityServiceDetail.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.top() instanceof ActivityServiceDetail;
            }
        });
        assertTrue(app.top() instanceof ActivityServiceDetail);
    }

    @Test
    public void serviceSentToAFriendOpensTheChatWithItsCard() throws Exception {
        int feedId = providerService();
        login("13700137000", "123456");
        // A service's share menu sends it to a friend.
        run("open ActivityServiceDetail weibo_id:int=" + feedId);
        app.waitFor(1500);
        // No mutual follow yet: no friend to pick.
        run("click img_share");
        run("click 分享给朋友");
        app.waitFor(1000);
        // Without a mutual follow the friend list is empty, and only this toast appears.
        assertEquals("暂无好友，互相关注后即可聊天", toast());

        // Follows in both directions between uids 3 and 1 make them friends, so the picker lists
        // 测试用户.
        server.state().follow(3, 1);
        server.state().follow(1, 3);
        run("click img_share");
        run("click 分享给朋友");
        waitForScreen("选择好友");
        String reply = run("click 测试用户");
        // If the assertion fails, its message holds the click reply and the screen dump.
        assertTrue(reply + app.screen(), app.top() instanceof ActivityChat);
        assertTrue(app.screen().contains("chat_detail_tv_title TextView \"测试用户\""));
        waitForScreen("chat_item_tv_card_content TextView \"[服务]\"");
        tapLastCard();
        assertTrue(app.top() instanceof ActivityServiceDetail);
    }

    @Test
    public void orderChatSendsTheOrderCardAndTappedCardOpensTheOrder() throws Exception {
        String orderId = null;
        Map<String, JsonObject> orders = server.state().table("orders");
        for (Map.Entry<String, JsonObject> e : orders.entrySet()) {
            // Looks for an order with buyer uid 1 and seller uid 2; if several match, the last one
            // in the map's order is used.
            if (e.getValue().get("buyer_uid").getAsInt() == 1 && e.getValue().get("seller_uid").getAsInt() == 2) {
                orderId = e.getKey();
            }
        }
        login("13800138000", "123456");
        run("open ActivityOrderDetail order_id=" + orderId);
        app.waitFor(1000);
        run("click btn_order_chat");
        assertTrue(app.top() instanceof ActivityChat);
        // The order chat sends an [订单] card, and tapping it returns to ActivityOrderDetail.
        waitForScreen("chat_item_tv_card_content TextView \"[订单]\"");
        tapLastCard();
        assertTrue(app.top() instanceof ActivityOrderDetail);
    }

    @Test
    public void demandAndQuoteChatsSendTheirCardsAndTappedCardsOpenThem() throws Exception {
        login("13800138000", "123456");
        // A demand of the provider: a chat with its publisher.
        run("open DemandDetailsActivity demand_id=2 type:int=2");
        app.waitFor(1000);
        run("click tv_chat");
        assertTrue(app.top() instanceof ActivityChat);
        assertTrue(app.screen().contains("chat_detail_tv_title TextView \"服务达人\""));
        run("back");

        // A quote on the user's own demand: a chat with the taker, headed by the quote.
        run("open DemandOrderTakerActivity demand_id=1");
        app.waitFor(1000);
        run("click 知道了");
        run("click demand_chat");
        // The quote's chat is headed by an [接单详情] card, and tapping it opens
        // DemandOrderTakerDetailActivity.
        assertTrue(app.top() instanceof ActivityChat);
        waitForScreen("chat_item_tv_card_content TextView \"[接单详情]\"");
        tapLastCard();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.top() instanceof DemandOrderTakerDetailActivity;
            }
        });
        assertTrue(app.top() instanceof DemandOrderTakerDetailActivity);

        // From the quote's detail: a chat headed by the demand.
        app.waitFor(1000);
        run("click order_tv_chat");
        assertTrue(app.top() instanceof ActivityChat);
        // From the quote's detail, the chat carries a [需求详情] card instead, and tapping it opens
        // DemandDetailsActivity.
        waitForScreen("chat_item_tv_card_content TextView \"[需求详情]\"");
        tapLastCard();
        assertTrue(app.top() instanceof DemandDetailsActivity);
    }

    @Test
    public void recentChatsListTheOtherSidesChatAndOpenIt() throws Exception {
        // uid 1 posts to uid 2 before 13900139000 logs in; the message has to reach this user
        // through ChatAppActivity's list of recent chats.
        relaySend(1, "to_uid", 2, "请问周末有空房吗");
        login("13900139000", "123456");
        run("open ChatAppActivity");
        waitForScreen("\"请问周末有空房吗\"");
        // Tapping the sender's name in the list opens the conversation, with its history.
        run("click 测试用户");
        assertTrue(app.top() instanceof ActivityChat);
        waitForScreen("chat_item_tv_content TextView \"请问周末有空房吗\"");
        run("type chat_detail_et_content 有的");
        run("click chat_detail_btn_send");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return relayTexts().contains("有的|");
            }
        });
        assertTrue(relayTexts().contains("有的|"));
    }

    @Test
    public void aTextIsCopiedAndACardsPictureShowsFullScreen() throws Exception {
        login("13800138000", "123456");
        openChatFromProfile(2);
        run("type chat_detail_et_content 复制这句话");
        run("click chat_detail_btn_send");
        waitForScreen("chat_item_tv_content TextView \"复制这句话\"");
        // A long click on the text copies it; the Robolectric application's clipboard is read back
        // to check the exact text.
        run("longclick 复制这句话");
        assertEquals("已复制", toast());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("复制这句话", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An order card carries the other side's picture: a tap shows it full screen.
        run("back");
        String orderId = null;
        Map<String, JsonObject> orders = server.state().table("orders");
        for (Map.Entry<String, JsonObject> e : orders.entrySet()) {
            // Takes any order bought by uid 1; if there are several, the last one in the map's
            // order is used.
            if (e.getValue().get("buyer_uid").getAsInt() == 1) {
                orderId = e.getKey();
            }
        }
        run("open ActivityOrderDetail order_id=" + orderId);
        app.waitFor(1000);
        run("click btn_order_chat");
        waitForScreen("chat_item_tv_card_content TextView \"[订单]\"");
        // chat_item_iv_card_icon is the card's picture, and tapping it opens ActivityViewPager.
        run("click chat_item_iv_card_icon");
        assertTrue(app.top() instanceof ActivityViewPager);
    }

    /**
     * A demand's 聊天 starts the chat headed by the demand's card; tapped, the card opens the
     * demand's full detail for a user who is not a verified maker.
     */
    @Test
    public void demandChatSendsItsCardAndTheCardOpensTheDetail() throws Exception {
        login("13800138000", "123456");
        run("open DemandDetailsActivity demand_id=2 type:int=3");
        waitForScreen("国庆期间想订外滩附近的江景房两晚");
        run("click tv_chat");
        assertTrue(app.top() instanceof ActivityChat);
        // This card sits in the chat's header, chat_detail_ll_card, not in a message row, so it is
        // tapped by its view id instead of with tapLastCard.
        assertTrue(screen(), screen().contains("chat_detail_tv_card_content TextView \"[需求详情]\""));
        run("click chat_detail_ll_card");
        assertTrue(app.top() instanceof DemandDetailsActivity);
        waitForScreen("国庆期间想订外滩附近的江景房两晚");
        assertTrue(screen(), screen().contains("立即接单"));
    }
}
