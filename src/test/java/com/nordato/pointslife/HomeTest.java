package com.nordato.pointslife;

import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.android.customview.Banner;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;

import org.junit.After;
import org.junit.Test;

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

    private Banner banner() {
        View ads = app.top().findViewById(R.id.ll_ads);
        return ads == null ? null : viewOf(ads, Banner.class);
    }

    /** Without a location fix the home tab says so ("暂不" dismisses it) and shows the carousel. */
    @Test
    public void homeWithoutLocationShowsPromptAndCarousel() throws Exception {
        login("13800138000", "123456");
        assertTrue(app.top() instanceof ActivityHome);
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
        assertEquals(2, pager.getAdapter().getCount());
        // The first banner points at the provider's profile.
        // (the intent is taken here; the profile screen is the profile area's)
        pager.getChildAt(0).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(app.top()).getNextStartedActivity();
        assertEquals(ActivityUserInfo_2.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("uid", 0));
    }
}
