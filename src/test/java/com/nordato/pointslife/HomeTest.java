package com.nordato.pointslife;

import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.android.customview.Banner;
import com.nordato.pointslife.android.homepage.AreaSearchActivity;
import com.nordato.pointslife.android.login.ui.LoginActivity;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Home and discovery: the home tab, cities, find services and demands, aggregate lists,
 * recommendations, maker square, the map picker and people nearby.
 */
public class HomeTest extends AppTestBase {

    @After
    public void noLocation() {
        System.clearProperty("amap.location");
    }

    /** The first view of this type under v, or null. */
    @SuppressWarnings("unchecked")
    static <T extends View> T viewOf(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = viewOf(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Starts the app afresh with this location setting (null: none) and logs the demo user in
     * unless a saved login opens the main screen at once.
     */
    private void startLoggedIn(String location) {
        if (location != null) {
            System.setProperty("amap.location", location);
        }
        app = new LaunchApp();
        app.start();
        if (app.top() instanceof LoginActivity) {
            login("13800138000", "123456");
        }
        assertTrue(app.top() instanceof ActivityHome);
    }

    /**
     * Picks 杭州 from the shown tab's city bar: the tab then shows 杭州市 and none of Shanghai's
     * services (the seed has none in 杭州).
     */
    private void pickHangzhou() throws Exception {
        run("click home_fragmeng_titlebar_ll_address");
        run("type area_et 杭州");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("浙江 杭州市");
            }
        });
        run("item area_listview 0");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !app.screen().contains("外滩江景酒店代订");
            }
        });
        String screen = app.screen();
        assertTrue(screen, screen.contains("home_fragmeng_titlebar_tv_address TextView \"杭州市\"") && !screen.contains("外滩江景酒店代订"));
    }

    /** Takes the screen the app just asked to start, without starting it. */
    private android.content.Intent nextStarted() {
        org.robolectric.shadows.ShadowActivity.IntentForResult next =
                org.robolectric.Shadows.shadowOf(app.top()).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf((android.app.Application) org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        return next.intent;
    }

    static boolean hasMarkerAt(com.amap.api.maps.MapView map, double lat, double lng) {
        for (com.amap.api.maps.model.Marker m : map.getMap().getMapScreenMarkers()) {
            com.amap.api.maps.model.LatLng p = m.getOptions().getPosition();
            if (Math.abs(p.latitude - lat) < 1e-6 && Math.abs(p.longitude - lng) < 1e-6) {
                return true;
            }
        }
        return false;
    }

    /** The view with this id and text under v, or null. */
    static View textIn(View v, int id, String text) {
        if (v.getId() == id && v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = textIn(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Banner banner() {
        View ads = app.top().findViewById(R.id.ll_ads);
        return ads == null ? null : viewOf(ads, Banner.class);
    }

    /** Without a location fix the home tab says so ("暂不" dismisses it) and shows the carousel. */
    @Test
    public void homeWithoutLocationShowsPromptAndCarousel() throws Exception {
        startLoggedIn(null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return banner() != null && app.screen().contains("定位服务未开启");
            }
        });
        assertTrue(app.screen().contains("定位服务未开启"));
        run("click 暂不");
        assertFalse(app.screen().contains("定位服务未开启"));
        assertTrue(app.screen().contains("home_fragmeng_titlebar_tv_address TextView \"全国\""));
        Banner banner = banner();
        assertNotNull(banner);
        android.support.v4.view.ViewPager pager = viewOf(banner, android.support.v4.view.ViewPager.class);
        assertEquals(3, pager.getAdapter().getCount());
        // The first banner points at the provider's profile.
        // (the intent is taken here; the profile screen is the profile area's)
        pager.getChildAt(0).performClick();
        android.content.Intent next = nextStarted();
        assertEquals(ActivityUserInfo_2.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("uid", 0));
    }

    /**
     * The home tab's header shows the hot areas, the hot categories and the hot services from the
     * server; an area opens its service list, a category its category list.
     */
    @Test
    public void homeShowsHotAreasCategoriesAndServices() throws Exception {
        startLoggedIn(null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                String screen = app.screen();
                return screen.contains("city_name TextView \"上海市\"")
                        && screen.contains("hot_service_item_tv_title TextView \"外滩江景酒店代订\"");
            }
        });
        String screen = app.screen();
        assertTrue(screen, screen.contains("热门服务") && screen.contains("hot_service_item_tv_username TextView \"服务达人\""));
        android.support.v7.widget.RecyclerView categories = viewOf(app.find("fragment_swhome_hot_categories"),
                android.support.v7.widget.RecyclerView.class);
        assertTrue(categories.getAdapter().getItemCount() > 0);
        app.find("area_upper_image").performClick();
        android.content.Intent next = nextStarted();
        assertEquals("AggregateActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        run("click 上海市");
        assertEquals("AggregateActivity", app.top().getClass().getSimpleName());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("外滩江景酒店代订");
            }
        });
    }

    /**
     * The old home's "服务" page (FragmentServiceWeibo) lists the services, filters them by
     * category and by area, and keeps them: opened again with the server stopped, it shows the
     * cached rows.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1000dp")
    public void serviceListFiltersAndKeepsOfflineCache() throws Exception {
        startLoggedIn("31.2304,121.4737,上海市,310100");
        String open = "open ActivityFragmentHost fragment=com.nordato.pointslife.t4.android.fragment.FragmentHome";
        run(open);
        run("click 服务");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("tv_weibo_content TextView \"家庭保洁服务\"");
            }
        });
        assertTrue(app.screen(), app.screen().contains("tv_weibo_content TextView \"家庭保洁服务\""));
        // The category "商务酒店" keeps the hotel service only.
        run("click tv_filter_tags");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("商务酒店");
            }
        });
        run("click 商务酒店");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("tv_weibo_content TextView \"外滩江景酒店代订\"");
            }
        });
        String screen = app.screen();
        assertTrue(screen, screen.contains("tv_filter_tags TextView \"商务酒店\"") && !screen.contains("家庭保洁服务"));
        // An area without services empties the list; the seeded city fills it again.
        run("click tv_filter_address");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("北京市");
            }
        });
        textIn(app.find("ll_address_view"), R.id.tv_tag_title, "北京市").performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !app.screen().contains("tv_weibo_content");
            }
        });
        screen = app.screen();
        assertTrue(screen, screen.contains("tv_filter_address TextView \"北京市\"") && !screen.contains("tv_weibo_content"));
        run("click tv_filter_address");
        // (the city in the grid, not the located city above it)
        textIn(app.find("ll_address_view"), R.id.tv_tag_title, "上海市").performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("外滩江景酒店代订");
            }
        });
        assertTrue(app.screen(), app.screen().contains("tv_weibo_content TextView \"外滩江景酒店代订\""));
        // Opened again with the server stopped: the rows kept from the loads above.
        run("back");
        int port = server.port();
        int tlsPort = server.httpsPort();
        server.stop();
        try {
            run(open);
            run("click 服务");
            app.waitFor(1500);
            screen = app.screen();
            assertTrue(screen, screen.contains("tv_weibo_content TextView \"家庭保洁服务\""));
        } finally {
            server.listenAgain(port, tlsPort);
            run("back");
        }
    }

    /** The topic list, a topic's posts (topic_name) and the posts of the people one follows. */
    @Test
    public void topicAndFriendsPosts() throws Exception {
        startLoggedIn(null);
        String host = "open ActivityFragmentHost fragment=com.nordato.pointslife.t4.android.fragment.";
        run(host + "FragmentTopicList");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("\"#酒店体验#\"");
            }
        });
        assertTrue(app.screen(), app.screen().contains("\"#美食推荐#\""));
        run("back");
        run("open ActivityTopicWeibo topic_name=酒店体验");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("tv_weibo_content");
            }
        });
        String screen = app.screen();
        assertTrue(screen, screen.contains("tv_topic_name TextView \"#酒店体验#\"")
                && screen.contains("早餐丰盛") && !screen.contains("生煎很地道"));
        run("back");
        server.state().follow(1, 2);
        try {
            run(host + "FragmentFriendsWeibo");
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return app.screen().contains("生煎很地道");
                }
            });
            screen = app.screen();
            assertTrue(screen, screen.contains("tv_weibo_username TextView \"服务达人\"") && screen.contains("早餐丰盛"));
        } finally {
            server.state().unfollow(1, 2);
        }
    }

    /** The ad banner under the old home's title shows the server's ads; a "url" ad opens its page. */
    @Test
    public void adBannerOpensUrlAd() throws Exception {
        startLoggedIn(null);
        run("open ActivityFragmentHost fragment=com.nordato.pointslife.t4.android.fragment.FragmentHome");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) app.find("ll_find_ads_dot")).getChildCount() == 3;
            }
        });
        assertEquals(3, ((ViewGroup) app.find("ll_find_ads_dot")).getChildCount());
        final android.widget.Gallery gallery = (android.widget.Gallery) app.find("gl_find_ads");
        // The banner moves on by itself (every 3 s).
        final int first = gallery.getSelectedItemPosition();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return gallery.getSelectedItemPosition() != first;
            }
        });
        assertTrue(gallery.getSelectedItemPosition() != first);
        // The third ad is a link.
        gallery.performItemClick(gallery.getSelectedView(), 2, 2);
        android.content.Intent next = nextStarted();
        assertEquals(com.nordato.pointslife.t4.android.BrowerActivity.class.getName(), next.getComponent().getClassName());
        com.nordato.pointslife.entity.BrowerEntity page = (com.nordato.pointslife.entity.BrowerEntity) next.getSerializableExtra("data");
        assertTrue(page.getUrl(), page.getUrl().endsWith("/index.php?app=hotel&mod=Hotel&act=index"));
        run("back");
    }

    /**
     * With a location fix the header shows the weather of the located city; the city label opens
     * the city search, and a picked city becomes the home city.
     */
    @Test
    public void pickAnotherCityReloadsHome() throws Exception {
        System.setProperty("amap.weather", "晴,23,18,26");
        try {
            startLoggedIn("31.2304,121.4737,上海市,310100");
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return app.screen().contains("\"23°\"");
                }
            });
            String screen = app.screen();
            assertTrue(screen, screen.contains("home_fragmeng_titlebar_tv_address TextView \"上海市\""));
            assertTrue(screen, screen.contains("weather TextView \"晴\""));
            assertTrue(screen, screen.contains("上海市  18-26℃"));

            run("click home_fragmeng_titlebar_ll_address");
            assertTrue(app.top() instanceof AreaSearchActivity);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return app.screen().contains("最近热门搜索");
                }
            });
            assertTrue(app.screen().contains("附近"));
            run("type area_et 杭州");
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return app.screen().contains("浙江 杭州市");
                }
            });
            String reply = run("item area_listview 0");
            assertTrue(reply + app.screen(), app.top() instanceof ActivityHome);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return app.screen().contains("home_fragmeng_titlebar_tv_address TextView \"杭州市\"");
                }
            });
            assertTrue(app.screen().contains("home_fragmeng_titlebar_tv_address TextView \"杭州市\""));
            assertTrue(app.screen().contains("杭州市  18-26℃"));

        } finally {
            System.clearProperty("amap.weather");
        }
    }

    /**
     * "找服务" lists the services of the located city by tag, switches to the map, and a row
     * opens the service's detail.
     */
    @Test
    public void findServicesOnListAndMap() throws Exception {
        startLoggedIn("31.2304,121.4737,上海市,310100");
        run("click 找服务");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("外滩江景酒店代订");
            }
        });
        // Another tag lists its own services.
        run("click 美食");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("上海一日游向导");
            }
        });
        String screen = app.screen();
        assertTrue(screen, screen.contains("上海一日游向导") && !screen.contains("外滩江景酒店代订"));
        // (the list asks for its next page, which the map does not follow)
        run("pull fragment_service_PullToRefreshListView up");
        app.waitFor(500);
        // The map shows the services within its bounds as markers.
        run("click service_iv_change");
        final com.amap.api.maps.MapView map = (com.amap.api.maps.MapView) app.top().findViewById(R.id.map);
        app.waitFor(500);
        // (the user zooms out from the street the map opens on)
        map.getMap().moveCamera(com.amap.api.maps.CameraUpdateFactory.zoomBy(-6));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hasMarkerAt(map, 31.232, 121.475);
            }
        });
        assertTrue(hasMarkerAt(map, 31.232, 121.475));
        // A tap on the pin of the user's own place, which is no service's, leaves the map as it is.
        run("click iv_location");
        map.getMap().moveCamera(com.amap.api.maps.CameraUpdateFactory.zoomBy(-6));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hasMarkerAt(map, 31.232, 121.475) && hasMarkerAt(map, 31.2304, 121.4737);
            }
        });
        int me = -1;
        List<com.amap.api.maps.model.Marker> shown = map.getMap().getMapScreenMarkers();
        for (int i = 0; i < shown.size(); i++) {
            com.amap.api.maps.model.LatLng p = shown.get(i).getOptions().getPosition();
            if (Math.abs(p.latitude - 31.2304) < 1e-6 && Math.abs(p.longitude - 121.4737) < 1e-6) {
                me = i;
            }
        }
        assertTrue(shown.size() + " markers", me >= 0);
        run("marker " + me);
        assertTrue(app.top() instanceof ActivityHome);
        run("click service_iv_change");
        // (the detail screen is the services area's: the test takes the intent)
        app.find("fragment_service_rl").performClick();
        android.content.Intent detail = nextStarted();
        assertEquals(com.nordato.pointslife.android.server.ui.ActivityServiceDetail.class.getName(),
                detail.getComponent().getClassName());
        int feedId = detail.getIntExtra("weibo_id", 0);
        assertEquals("上海一日游向导", server.state().feed(feedId).get("content").getAsString());
    }

    /**
     * Without a location fix "找服务" and "看需求" list what they have for no city, and a city
     * picked afterwards is taken.
     */
    @Test
    public void findWithoutLocationListsForNoCityAndTakesAPickedCity() throws Exception {
        startLoggedIn(null);
        run("click 找服务");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("外滩江景酒店代订");
            }
        });
        assertTrue(app.screen(), app.screen().contains("外滩江景酒店代订") && !app.screen().contains("请稍候"));
        run("click 看需求");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("国庆期间想订外滩附近的江景房两晚");
            }
        });
        assertTrue(app.screen(), app.screen().contains("国庆期间想订外滩附近的江景房两晚"));
        run("click 找服务");
        pickHangzhou();
    }

    /** With the server down "找服务" and "看需求" close their wait dialog. */
    @Test
    public void findWithTheServerDownClosesTheWaitDialog() throws Exception {
        startLoggedIn("31.2304,121.4737,上海市,310100");
        int port = server.port();
        int tlsPort = server.httpsPort();
        server.stop();
        try {
            for (final String tab : new String[]{"找服务", "看需求"}) {
                run("click " + tab);
                waitUntil(new Callable<Boolean>() {
                    public Boolean call() {
                        return !app.screen().contains("请稍候");
                    }
                });
                assertFalse(tab + ": " + app.screen(), app.screen().contains("请稍候"));
            }
        } finally {
            server.listenAgain(port, tlsPort);
        }
    }

    /** "看需求" lists the demands of the located city; a row opens the demand. */
    @Test
    public void findDemandsOnList() throws Exception {
        startLoggedIn("31.2304,121.4737,上海市,310100");
        // (after "找服务": each tab keeps its list in its own container)
        run("click 找服务");
        run("click 看需求");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("国庆期间想订外滩附近的江景房两晚");
            }
        });
        assertTrue(app.screen(), app.screen().contains("国庆期间想订外滩附近的江景房两晚"));
        app.find("demand_list_item_ll").performClick();
        android.content.Intent detail = nextStarted();
        assertEquals(com.nordato.pointslife.android.demand.manager.DemandDetailsActivity.class.getName(),
                detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("type", 0));
    }

    /** The maker square lists the providers; following one is recorded by the server. */
    @Test
    public void followMakerFromSquare() throws Exception {
        startLoggedIn(null);
        server.state().unfollow(1, 2);
        run("open MakerSquareActivity");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("服务达人");
            }
        });
        String screen = app.screen();
        assertTrue(screen, screen.contains("mark_square_user_left_name TextView \"服务达人\""));
        assertTrue(screen, screen.contains("提供 ：") && screen.contains("商务酒店"));
        run("click +关注");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("已关注");
            }
        });
        assertTrue(server.state().isFollowing(1, 2));
        assertTrue(app.screen().contains("已关注"));
        // and back again
        run("click 已关注");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("+关注");
            }
        });
        assertFalse(server.state().isFollowing(1, 2));
    }

    /**
     * The location picker starts at the device's fix with its address; a city searched from it
     * moves the pick, a tap on the map picks that point, and "确定" returns the pick.
     */
    @Test
    public void pickLocationOnMap() throws Exception {
        startLoggedIn("31.2304,121.4737,上海市,310100");
        run("open ActivityServiceLocation");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("上海市 31.230400,121.473700");
            }
        });
        assertTrue(app.screen(), app.screen().contains("et_search TextView \"上海市 31.230400,121.473700\""));
        run("click et_search");
        assertTrue(app.top() instanceof AreaSearchActivity);
        run("type area_et 杭州");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("浙江 杭州市");
            }
        });
        run("item area_listview 0");
        final android.app.Activity picker = app.top();
        assertEquals("ActivityServiceLocation", picker.getClass().getSimpleName());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("30.274100,120.155100");
            }
        });
        assertTrue(app.screen(), app.screen().contains("et_search TextView \"30.274100,120.155100\""));
        // A tap on the map picks the point under the finger.
        com.amap.api.maps.MapView map = (com.amap.api.maps.MapView) picker.findViewById(R.id.map);
        float x = map.getWidth() / 2f + 40;
        float y = map.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        app.waitFor(600);
        run("click 确定");
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(picker);
        assertEquals(android.app.Activity.RESULT_OK, shadow.getResultCode());
        android.content.Intent result = shadow.getResultIntent();
        assertEquals(30.2741, result.getDoubleExtra("latitude", 0), 0.01);
        assertTrue(result.getDoubleExtra("longitude", 0) > 120.1551);
        assertNotNull(result.getStringExtra("address"));
    }

    /** The aggregate service list: tag tabs filter the list, and the area filter picks a city. */
    @Test
    public void aggregateListFiltersByTagAndArea() throws Exception {
        startLoggedIn(null);
        run("open AggregateActivity type:int=1");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("家庭保洁服务");
            }
        });
        // The tag tab "酒店" (after "全部") keeps the hotel service only.
        run("item rv_service_tag 1");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !app.screen().contains("家庭保洁服务");
            }
        });
        String screen = app.screen();
        assertTrue(screen, screen.contains("外滩江景酒店代订") && !screen.contains("家庭保洁服务"));
        // The area filter: a city without services empties the list, the seeded city fills it.
        run("click rl_left");
        assertEquals("FragmentHomeAddressActivity", app.top().getClass().getSimpleName());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("北京市");
            }
        });
        run("click 北京市");
        assertEquals("AggregateActivity", app.top().getClass().getSimpleName());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("暂无数据");
            }
        });
        screen = app.screen();
        assertTrue(screen, screen.contains("fragment_service_city TextView \"北京市\"") && screen.contains("暂无数据"));
        run("click rl_left");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("上海市");
            }
        });
        run("click 上海市");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("外滩江景酒店代订");
            }
        });
        assertTrue(app.screen().contains("fragment_service_city TextView \"上海市\""));
    }

    /** "附近的人" on the home header lists the people near the device, filtered by type. */
    @Test
    public void peopleNearbyWithFilters() throws Exception {
        startLoggedIn("31.2304,121.4737,上海市,310100");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.top().findViewById(R.id.fragment_swhome_cata_sheban) != null;
            }
        });
        run("click 附近的人");
        assertEquals("AggregateActivity", app.top().getClass().getSimpleName());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("tv_people_uname TextView \"服务达人\"");
            }
        });
        assertTrue(app.screen(), app.screen().contains("tv_people_uname TextView \"服务达人\""));
        run("click 筛选");
        run("click 游客");
        run("click 确定");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !app.screen().contains("服务达人");
            }
        });
        assertFalse(app.screen(), app.screen().contains("tv_people_uname TextView \"服务达人\""));
    }

    /** The hot-travel list ("游热门") and a recommendation's detail with its category tabs. */
    @Test
    public void recommendationsAndDetail() throws Exception {
        startLoggedIn(null);
        run("open AggregateActivity type:int=0 citycode=310100");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("上海一日游");
            }
        });
        assertTrue(app.screen().contains("recommend_subtitle TextView \"外滩、豫园与本地美食\""));
        run("item list 0");
        assertEquals("RecommendNavigatorActivity", app.top().getClass().getSimpleName());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("家庭保洁服务");
            }
        });
        String screen = app.screen();
        assertTrue(screen, screen.contains("tv_title_center TextView \"上海一日游\"") && screen.contains("全部"));
        assertTrue(screen, screen.contains("tv_weibo_content TextView \"家庭保洁服务\""));
    }

    /** A city picked on the home tab also brings the hot services of that city (杭州 has none of Shanghai's). */
    @Test
    public void pickAnotherCityReloadsTheHotServices() throws Exception {
        startLoggedIn("31.2304,121.4737,上海市,310100");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.screen().contains("hot_service_item_tv_title TextView \"外滩江景酒店代订\"");
            }
        });
        assertTrue(app.screen().contains("hot_service_item_tv_title TextView \"外滩江景酒店代订\""));
        pickHangzhou();
    }

    /** Nationwide, each page of the carousel opens its target: a profile, a service, an in-app page. */
    @Test
    public void eachCarouselPageOpensItsTarget() throws Exception {
        startLoggedIn(null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return banner() != null && app.screen().contains("定位服务未开启");
            }
        });
        run("click 暂不");
        Class<?>[] targets = {ActivityUserInfo_2.class, com.nordato.pointslife.android.server.ui.ActivityServiceDetail.class,
                com.nordato.pointslife.t4.android.BrowerActivity.class};
        for (int page = 0; page < targets.length; page++) {
            run("scroll banner_pager " + page);
            run("tap banner_pager");
            assertTrue(page + ": " + app.top(), targets[page].isInstance(app.top()));
            run("back");
            assertTrue(app.top() instanceof ActivityHome);
        }
    }
}
