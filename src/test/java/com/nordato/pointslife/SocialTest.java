package com.nordato.pointslife;

import com.nordato.pointslife.t4.android.ActivityHome;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * The social jobs: shares and posts, their detail, feeds, topics, the browser, QR card and scan,
 * find people, the tribe map.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class SocialTest extends AppTestBase {

    @Test
    public void homeFeedShowsTheProvidersPosts() throws Exception {
        login("13800138000", "123456");
        assertTrue(app.top() instanceof ActivityHome);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("生煎很地道");
            }
        });
        String screen = app.screen();
        assertTrue(screen.contains("服务达人"));
        assertTrue(screen.contains("这次出差住得很舒服，早餐丰盛 #酒店体验#"));
        assertTrue(screen.contains("推荐一家本地小馆，生煎很地道 #美食推荐# #上海周末#"));
    }
}
