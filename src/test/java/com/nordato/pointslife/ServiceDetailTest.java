/*
 * UI tests of a service's detail screen as the buyer sees it (13800138000, uid 1) and as its owner
 * sees it (13900139000), run against services and posts already seeded on the stub server. Each
 * test logs in itself, finds its feed by text through feedId or postId, opens it through an open
 * command, the 找服务 list or a recommendation, then checks the screen dump, the toast and the server
 * State. Tests that alter State, whether by removing a feed, setting is_del or is_close or
 * granting admin rights, put it back in finally blocks. Removals from and insertions into State
 * tables are made while holding the State object's lock.
 */
package com.nordato.pointslife;

import com.google.gson.JsonObject;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.android.server.ui.DiggDetailListActivity;
import com.nordato.pointslife.t4.android.EvaluateActivity;
import com.nordato.pointslife.t4.android.img.ActivityViewPager;
import com.nordato.pointslife.unit.ImageUtil;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Services, buyer side: a seeded service of the provider (uid 2) opened from "找服务"; like,
 * favourite, follow, likers, reviews.
 */
public class ServiceDetailTest extends AppTestBase {

    /**
     * Set once before all of the class's tests; as a JVM system property it stays set for the rest
     * of the run.
     */
    @BeforeClass
    public static void location() {
        // The device is in Shanghai, where the provider's services are.
        System.setProperty("amap.location", "31.23,121.47,上海,310100");
    }

    /** The id of the seeded service with this title. */
    private static int feedId(String title) {
        // Returns the first seeded feed that has a service and exactly this content; failing with
        // AssertionError means a missing seed stops the test instead of opening some other id.
        for (JsonObject f : server.state().feeds()) {
            if (f.has("service") && title.equals(f.get("content").getAsString())) {
                return f.get("feed_id").getAsInt();
            }
        }
        throw new AssertionError("no service " + title);
    }

    /** Logs in as the demo user and opens the first service of "找服务" (the newest seeded one). */
    private void openFromFindService() throws Exception {
        // 知道了 is clicked after login, so the home screen can be used.
        login("13800138000", "123456");
        run("click 知道了");
        run("click rb_home_service");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list's rows come after a request, so the click waits until a row exists.
                return app.find("fragment_service_rl") != null;
            }
        });
        run("click fragment_service_rl");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions: the detail must be on top and its provider row loaded before
                // tests read the screen.
                return app.top() instanceof ActivityServiceDetail && app.screen().contains("people_name");
            }
        });
    }

    /** Logs in and opens a service's detail as its list row does. */
    private void openDetail(int feedId) throws Exception {
        login("13800138000", "123456");
        // The int extra weibo_id is the feed id the detail loads.
        run("open ActivityServiceDetail weibo_id:int=" + feedId);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the screen text is awaited, not the top activity, so the wait also ends on
                // any screen showing people_name.
                return app.screen().contains("people_name");
            }
        });
    }

    @Test
    public void detailShowsServiceProviderAndPrices() throws Exception {
        openFromFindService();
        String screen = app.screen();
        assertTrue(screen, screen.contains("服务达人"));
        assertTrue(screen, screen.contains("activity_detail_theme_title"));
        assertTrue(screen, screen.contains("tv_address"));
        // The detail is a list; scrolling to position 2 and later to 4 brings the detail text and
        // the price rows into view.
        run("scroll list 2");
        screen = app.screen();
        assertTrue(screen, screen.contains("服务详情"));
        run("scroll list 4");
        screen = app.screen();
        // The type label uses a full-width colon followed by a space, as the screen renders it.
        assertTrue(screen, screen.contains("类型： "));
        assertTrue(screen, screen.contains("元/"));
    }

    /** A recommendation's category tab that holds one service shows that service's detail in place. */
    @Test
    public void recommendationTabEmbedsTheServiceDetail() throws Exception {
        login("13800138000", "123456");
        // Opens recommendation 1, whose 酒店 category holds the one service 外滩江景酒店代订.
        run("open RecommendNavigatorActivity RecommendId=1");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("酒店");
            }
        });
        run("click 酒店");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The full content string shows only once the embedded detail has loaded.
                return app.screen().contains("外滩江景酒店代订，含早餐，可开发票");
            }
        });
        String screen = app.screen();
        // The content view shows the title 外滩江景酒店代订, the part of the content before its first
        // comma, while the full text appears elsewhere on the screen.
        assertTrue(screen, screen.contains("tv_weibo_content TextView \"外滩江景酒店代订\""));
        assertTrue(screen, screen.contains("商务酒店"));
        // Unit price shown with two decimals and the per-night unit.
        assertTrue(screen, screen.contains("单价： 688.00元/晚"));
        assertTrue(screen, screen.contains("tv_pay_service TextView \"立即购买\""));
    }

    @Test
    public void likeFavouriteAndFollowAreKept() throws Exception {
        final int id = feedId("机场接送与机票代订");
        openDetail(id);
        run("click tv_like");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The like is confirmed on the server, where the likers of the feed are kept.
                return server.state().diggers(id).contains(1);
            }
        });
        assertTrue(server.state().diggers(id).contains(1));
        run("scroll list 5");
        // The likers row's count must match the server's likers, e.g. 3人喜欢了 when three uids have
        // liked it.
        assertTrue(app.screen().contains(server.state().diggers(id).size() + "人喜欢了"));

        run("click tv_collect");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().isFavorite(1, id);
            }
        });
        assertTrue(server.state().isFavorite(1, id));
        // The favourite click also shows the toast 操作成功.
        assertEquals("操作成功", toast());

        // Back to the top of the list, where the provider's follow button sits.
        run("scroll list 0");
        run("click service_detail_item1_interest");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // uid 2 is the provider of this service, so following from its row makes uid 1
                // follow uid 2.
                return server.state().isFollowing(1, 2);
            }
        });
        assertTrue(server.state().isFollowing(1, 2));
    }

    @Test
    public void likersListShowsTheUser() throws Exception {
        int id = feedId("外滩江景酒店代订");
        // The like is seeded before opening, so the detail loads with uid 1 among the likers.
        server.state().digg(id, 1);
        openDetail(id);
        run("scroll list 5");
        run("click ll_digglist");
        // A fixed pause instead of a wait, after which the likers screen must already be on top.
        app.waitFor(1000);
        assertTrue(app.top() instanceof DiggDetailListActivity);
        assertTrue(app.screen(), app.screen().contains("测试用户"));
    }

    @Test
    public void reviewsByGrade() throws Exception {
        int id = feedId("家庭保洁服务");
        // One good review (level 1) and one bad (level -1), both by uid 1.
        addReview(id, 1, "打扫得很干净");
        addReview(id, -1, "迟到了半小时");
        openDetail(id);
        run("scroll list 5");
        // The detail's review area shows the good review.
        assertTrue(app.screen(), app.screen().contains("打扫得很干净"));
        run("click activity_detail_goto_user");
        app.waitFor(1000);
        // The reviews screen lists all grades at first, so the bad review shows too.
        assertTrue(app.top() instanceof EvaluateActivity);
        assertTrue(app.screen().contains("迟到了半小时"));
        run("click 好评");
        app.waitFor(800);
        // Each grade's screen is kept before asserting, so a failure message shows the dump of
        // that grade.
        String good = app.screen();
        run("click 差评");
        app.waitFor(800);
        String bad = app.screen();
        assertTrue(good, good.contains("打扫得很干净"));
        assertTrue(bad, bad.contains("迟到了半小时"));
    }

    @Test
    public void likeRefusedByServerKeepsTheCount() throws Exception {
        final int id = feedId("上海一日游向导");
        openDetail(id);
        // The service goes away on the server after it was opened: the like is refused.
        final JsonObject stored = server.state().feed(id);
        synchronized (server.state()) {
            // Table keys are the feed id as a string.
            server.state().table("feeds").remove(String.valueOf(id));
        }
        try {
            run("click tv_like");
            app.waitFor(800);
            assertEquals("操作失败", toast());
            // The refused like records no digg on the server.
            assertFalse(server.state().diggers(id).contains(1));
        } finally {
            synchronized (server.state()) {
                // The Object type witness lets the JsonObject be put into the table.
                server.state().<Object>table("feeds").put(String.valueOf(id), stored);
            }
        }
    }

    /** A review as the orders area's service_comment_add writes it. */
    private static void addReview(int feedId, int level, String content) {
        JsonObject c = new JsonObject();
        // Takes the next id of the service_comment sequence and stores the review under it as a
        // string key.
        int cid = server.state().nextId("service_comment");
        c.addProperty("comment_id", cid);
        c.addProperty("feed_id", feedId);
        // order_id 0 and an empty attach_ids: the review belongs to no order and has no pictures.
        c.addProperty("order_id", 0);
        c.addProperty("uid", 1);
        c.addProperty("content", content);
        c.addProperty("level", level);
        c.addProperty("attach_ids", "");
        // ctime is in seconds, e.g. 1700000000123 ms becomes 1700000000.
        c.addProperty("ctime", System.currentTimeMillis() / 1000);
        synchronized (server.state()) {
            server.state().<Object>table("service_comments").put(String.valueOf(cid), c);
        }
    }

    @Test
    public void moreMenuReportsTheService() throws Exception {
        final int id = feedId("外滩江景酒店代订");
        openDetail(id);
        // On the detail, img_share opens the more menu, which holds the QR code and favourite
        // entries.
        run("click img_share");
        String menu = app.screen();
        assertTrue(menu, menu.contains("二维码"));
        assertTrue(menu, menu.contains("收藏"));
        run("click tv_more_denounce");
        // Confirms the report in its dialog.
        run("click tv_dialog1_left");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.state().table("reports").isEmpty();
            }
        });
        // Takes the first stored report and checks it names this service.
        assertEquals(id, ((JsonObject) server.state().table("reports").values().iterator().next())
                .get("feed_id").getAsInt());
    }

    @Test
    public void buyOpensTheOrderAndAClosedServiceCannotBeBought() throws Exception {
        int id = feedId("机场接送与机票代订");
        openDetail(id);
        run("click tv_pay_service");
        app.waitFor(500);
        // Buying an open service opens order creation.
        assertTrue(app.top() instanceof com.nordato.pointslife.order.OrderCreateActivity);
        run("back");

        JsonObject service = server.state().feed(id).getAsJsonObject("service");
        // is_close 2 marks the service closed; the finally block sets it back to 1.
        service.addProperty("is_close", "2");
        try {
            // Opened again so the detail reads the closed state.
            run("open ActivityServiceDetail weibo_id:int=" + id);
            app.waitFor(1500);
            assertTrue(app.screen().contains("tv_pay_service TextView \"关闭服务\""));
            run("click tv_pay_service");
            // Clicking the closed button opens nothing: the detail stays on top.
            assertTrue(app.top() instanceof ActivityServiceDetail);
        } finally {
            service.addProperty("is_close", "1");
        }
    }

    @Test
    public void photosOpenFullScreenSwipeSaveAndClose() throws Exception {
        int id = feedId("外滩江景酒店代订");
        openDetail(id);
        run("scroll list 2");
        // Row 0 of the image list opens the full-screen viewer at the first picture.
        run("item ll_image_list 0");
        app.waitFor(800);
        assertTrue(app.top() instanceof ActivityViewPager);
        // Page index 1 is the second of two pictures, shown as 2 / 2.
        run("scroll view_pager 1");
        assertTrue(app.screen(), app.screen().contains("2 / 2"));
        run("click ib_save");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast() != null && toast().startsWith("保存成功");
            }
        });
        // The folder is the app's, fixed when the app first made it (by an earlier test, perhaps).
        final String folder = toast().substring("保存成功, 目录:".length());
        // The toast ends with the folder the picture went to, which must be quareto_cache.
        assertTrue(folder, folder.endsWith("/quareto_cache"));
        java.io.File[] saved = new java.io.File(folder).listFiles();
        assertTrue(saved != null && saved.length > 0);
        // A second save keeps the first picture: each save is a file of its own.
        final int before = saved.length;
        run("click ib_save");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The folder must hold exactly one file more, e.g. 4 after 3.
                return new java.io.File(folder).listFiles().length == before + 1;
            }
        });
        assertEquals(before + 1, new java.io.File(folder).listFiles().length);
        // A tap on the pager closes the viewer, back to the detail.
        run("tap view_pager");
        assertTrue(app.top() instanceof ActivityServiceDetail);
    }

    /** Opens the share menu of the first row of "找服务" (the newest seeded service). */
    private void shareFirstRow() {
        // The newest seeded service is the first row, so its share button is the one clicked.
        run("click rb_home_service");
        run("click 知道了");
        run("click fragment_service_item_img_share");
    }

    @Test
    public void shareMenuSharesShowsQrFavouritesAndForwards() throws Exception {
        final int id = feedId("外滩江景酒店代订");
        login("13800138000", "123456");
        run("click 知道了");
        // Each option closes the menu or leaves the list, so the menu is opened again before every
        // option.
        shareFirstRow();
        run("click tv_share_to_weichat");
        assertEquals("分享成功", toast());

        shareFirstRow();
        run("click tv_share_to_QRcode");
        // The QR screen shows the provider's name.
        assertTrue(app.top() instanceof com.nordato.pointslife.t4.android.erweima.ActivityScan);
        assertTrue(app.screen(), app.screen().contains("scan_tv_name TextView \"服务达人\""));
        run("back");

        shareFirstRow();
        run("click tv_more_collection");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().isFavorite(1, id);
            }
        });
        assertTrue(server.state().isFavorite(1, id));

        shareFirstRow();
        run("click tv_more_transpond");
        // Forwarding opens the post editor.
        assertTrue(app.top() instanceof com.nordato.pointslife.t4.android.weibo.ActivityCreateWeibo);
    }

    @Test
    public void ownerTakesDownFromTheShareMenu() throws Exception {
        final int id = feedId("外滩江景酒店代订");
        login("13900139000", "123456");
        run("click 知道了");
        shareFirstRow();
        // For the owner, the menu offers 下架 in place of other users' entries.
        assertTrue(app.screen(), app.screen().contains("tv_more_delete TextView \"下架\""));
        run("click tv_more_delete");
        try {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Taking down sets is_del to 1 on the server feed; the finally block restores
                    // 0.
                    return server.state().feed(id).get("is_del").getAsInt() == 1;
                }
            });
            assertEquals(1, server.state().feed(id).get("is_del").getAsInt());
        } finally {
            server.state().feed(id).addProperty("is_del", 0);
        }
    }

    @Test
    public void ownerTakesDownAndRelistsFromTheMoreMenu() throws Exception {
        final int id = feedId("上海一日游向导");
        login("13900139000", "123456");
        run("open ActivityServiceDetail weibo_id:int=" + id);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("people_name");
            }
        });
        try {
            // The label of tv_more_delete follows is_del: 下架 while listed, 上架 after the take-down,
            // and a second click lists it again.
            run("click img_share");
            assertTrue(app.screen(), app.screen().contains("tv_more_delete TextView \"下架\""));
            run("click tv_more_delete");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.state().feed(id).get("is_del").getAsInt() == 1;
                }
            });
            assertEquals("下架成功", toast());
            assertEquals(1, server.state().feed(id).get("is_del").getAsInt());
            run("click img_share");
            assertTrue(app.screen(), app.screen().contains("tv_more_delete TextView \"上架\""));
            run("click tv_more_delete");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.state().feed(id).get("is_del").getAsInt() == 0;
                }
            });
            assertEquals("上架成功", toast());
            assertEquals(0, server.state().feed(id).get("is_del").getAsInt());
        } finally {
            server.state().feed(id).addProperty("is_del", 0);
        }
    }

    @Test
    public void deletedServiceOpensInItsDeletedState() throws Exception {
        final int id = feedId("家庭保洁服务");
        login("13900139000", "123456");
        final JsonObject stored = server.state().feed(id);
        // Set on the server before opening, so both the server and the is_del extra say taken
        // down.
        stored.addProperty("is_del", 1);
        try {
            // Taken down: the owner's menu offers to list it again.
            run("open ActivityServiceDetail weibo_id:int=" + id + " is_del:bool=true");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return app.screen().contains("people_name");
                }
            });
            run("click img_share");
            assertTrue(app.screen(), app.screen().contains("tv_more_delete TextView \"上架\""));
            run("back");
            run("back");
            // Deleted on the server: the detail can't be had.
            synchronized (server.state()) {
                // With the feed gone the detail request fails and the screen shows 获取数据失败！.
                server.state().table("feeds").remove(String.valueOf(id));
            }
            run("open ActivityServiceDetail weibo_id:int=" + id);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "获取数据失败！".equals(toast());
                }
            });
            assertEquals("获取数据失败！", toast());
        } finally {
            // Both changes are undone: is_del back to 0 and the same feed object put back under
            // its key.
            stored.addProperty("is_del", 0);
            synchronized (server.state()) {
                server.state().<Object>table("feeds").put(String.valueOf(id), stored);
            }
        }
    }

    @Test
    public void addressOpensTheMapAtTheServicesPoint() throws Exception {
        openDetail(feedId("外滩江景酒店代订"));
        run("click tv_address");
        assertTrue(app.top() instanceof com.nordato.pointslife.t4.android.map.MapActivity);
        // The map gets the service's point as string extras with three decimals.
        assertEquals("31.240", app.top().getIntent().getStringExtra("latitude"));
        assertEquals("121.490", app.top().getIntent().getStringExtra("longitude"));
    }

    /** Right after a like the likers row opens the likers, whose follow button says and does its job. */
    @Test
    public void likersRowOpensRightAfterALikeAndTheirFollowButtonFollows() throws Exception {
        final int id = feedId("家庭保洁服务");
        // Removed first so 小李's follow button starts as 关注.
        server.state().unfollow(1, 3);
        openDetail(id);
        run("click tv_like");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().diggers(id).contains(1);
            }
        });
        // 小李 likes it too (the newest liker is the list's first row).
        server.state().digg(id, 3);
        // The likers row lies further down the list, at position 5.
        run("scroll list 5");
        run("click ll_digglist");
        assertTrue(app.top() instanceof DiggDetailListActivity);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("小李");
            }
        });
        assertTrue(app.screen(), app.screen().contains("image_add TextView \"关注\""));
        // Following from the likers list reaches the server, and the button turns to 已关注.
        run("click image_add");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().isFollowing(1, 3);
            }
        });
        assertTrue(server.state().isFollowing(1, 3));
        assertTrue(app.screen(), app.screen().contains("image_add TextView \"已关注\""));
    }

    @Test
    public void serviceSentToAFriendFromTheListShowsItsPriceAndUnit() throws Exception {
        // 小李 is a friend (they follow each other).
        server.state().follow(1, 3);
        server.state().follow(3, 1);
        try {
            login("13800138000", "123456");
            run("click 知道了");
            shareFirstRow();
            // Sharing to a friend lists mutual followers to pick from.
            run("click 分享给朋友");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return app.screen().contains("小李");
                }
            });
            run("click 小李");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The chat card shows price and unit, e.g. ￥688.00/晚.
                    return app.screen().contains("￥688.00/");
                }
            });
            assertTrue(app.screen(), app.screen().contains("\"￥688.00/晚\""));
        } finally {
            server.state().unfollow(1, 3);
            server.state().unfollow(3, 1);
        }
    }

    /** Opens the recommendation whose 酒店 tab embeds 外滩江景酒店代订's detail. */
    private void openEmbeddedDetail() throws Exception {
        // The same steps as recommendationTabEmbedsTheServiceDetail, without its login.
        run("open RecommendNavigatorActivity RecommendId=1");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("酒店");
            }
        });
        run("click 酒店");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("外滩江景酒店代订，含早餐，可开发票");
            }
        });
    }

    @Test
    public void ownerDeletesTheServiceFromTheEmbeddedDetail() throws Exception {
        final int id = feedId("外滩江景酒店代订");
        login("13900139000", "123456");
        openEmbeddedDetail();
        try {
            // The embedded detail has its own iv_share, whose owner menu offers 删除 rather than 下架.
            run("click iv_share");
            assertTrue(app.screen(), app.screen().contains("tv_more_delete TextView \"删除\""));
            run("click tv_more_delete");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Deleting from the embedded detail sets is_del to 1, as the take-down does.
                    return server.state().feed(id).get("is_del").getAsInt() == 1;
                }
            });
            assertEquals("删除成功", toast());
            // It opens in its deleted state: the owner's menu offers to list it again.
            run("open ActivityServiceDetail weibo_id:int=" + id + " is_del:bool=true");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return app.screen().contains("people_name");
                }
            });
            run("click img_share");
            assertTrue(app.screen(), app.screen().contains("tv_more_delete TextView \"上架\""));
        } finally {
            server.state().feed(id).addProperty("is_del", 0);
        }
    }

    /** The id of the provider's seeded post that starts with this text. */
    private static int postId(String text) {
        for (JsonObject f : server.state().feeds()) {
            // Matches only feeds without a service, by prefix, taking the first; throws when none
            // fits.
            if (!f.has("service") && f.get("content").getAsString().startsWith(text)) {
                return f.get("feed_id").getAsInt();
            }
        }
        throw new AssertionError("no post " + text);
    }

    /** Opens a post's detail and its more menu's 删除. */
    private void deletePost(int id) throws Exception {
        run("open ActivityWeiboDetail weibo_id:int=" + id);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is on this one post's text, so deletePost works only for the 周末带家人去了外滩
                // post.
                return app.screen().contains("周末带家人去了外滩");
            }
        });
        // The post's more menu holds 删除, which is then clicked.
        run("click tv_more");
        run("click 删除");
    }

    @Test
    public void ownerDeletesAPost() throws Exception {
        final int id = postId("周末带家人去了外滩");
        login("13900139000", "123456");
        try {
            deletePost(id);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.state().feed(id).get("is_del").getAsInt() == 1;
                }
            });
            assertEquals("删除成功", toast());
            // After a delete the post's detail closes.
            assertFalse(app.top() instanceof com.nordato.pointslife.t4.android.weibo.ActivityWeiboDetail);
        } finally {
            server.state().feed(id).addProperty("is_del", 0);
        }
    }

    @Test
    public void deleteOfAnotherUsersPostIsRefused() throws Exception {
        int id = postId("周末带家人去了外滩");
        // An admin's menu offers 删除 on every post; the server deletes only the author's.
        server.state().user(1).isAdmin = 1;
        try {
            login("13800138000", "123456");
            deletePost(id);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "删除失败".equals(toast());
                }
            });
            // The server refuses uid 1's delete, and the toast says so.
            assertEquals("删除失败", toast());
            // The post stays listed: is_del is still 0.
            assertEquals(0, server.state().feed(id).get("is_del").getAsInt());
        } finally {
            // Runs even when a step fails, so uid 1 is never left an admin.
            server.state().user(1).isAdmin = 0;
        }
    }
}
