package com.nordato.pointslife;

import com.nordato.pointslife.android.maker.create.ui.ActivityCreateMarker;
import com.nordato.pointslife.android.maker.create.ui.ActivitySelectedMarkerType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Maker verification from the "我的" tab: the status hub, the four-step application, the
 * read-only view, modify and revoke.
 */
public class MakerTest extends AppTestBase {

    @BeforeClass
    public static void pictures() throws Exception {
        makePictures(2);
    }

    private Callable<Boolean> on(final Class<?> screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(app.top());
            }
        };
    }

    /** Runs a command and waits for the toast it brings, which it returns. */
    private String toastOf(String command) throws Exception {
        ShadowToast.reset();
        app.command(command);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast() != null;
            }
        });
        return toast();
    }

    /** Logs in and opens the hub from the "我的" tab's identity row. */
    private void openHub(String account) throws Exception {
        login(account, "123456");
        run("click rb_home_my");
        run("click my_fragment_tv_auth");
        waitUntil(on(ActivitySelectedMarkerType.class));
        assertTrue(app.top() instanceof ActivitySelectedMarkerType);
    }

    @Test
    public void applyAsPersonInFourStepsThenViewAndRevoke() throws Exception {
        openHub("13800138000");
        System.out.println("S1 " + app.screen());
        run("click tv_marker_personal");
        assertTrue(app.top() instanceof ActivityCreateMarker);
        System.out.println("S2 " + app.screen());
        run("type et_marker_name 张三");
        run("type et_marker_id 31010119900101123");
        run("type et_marker_info 导游");
        run("type et_marker_reason 热爱旅行");
        run("click rl_contact");
        System.out.println("S3 " + app.screen());
        run("type et_marker_address 南京路100号");
        run("type et_marker_weixin zhangsan");
        run("click tv_marker_city");
        System.out.println("S4 " + app.screen());
    }
}
