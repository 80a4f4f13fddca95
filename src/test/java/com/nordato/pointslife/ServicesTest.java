/*
 * Drives the app's seller-side service screens end to end against a fake server, checking both
 * what the screens show and what the server stores. Tests reach each screen through run commands
 * that click, type, pick grid or list items and go back. They then read app.top() or the
 * app.screen() text, and poll server state with waitUntil because uploads and saves finish
 * asynchronously. Helpers open and fill the creation wizard, publish through it and find a feed by
 * owner uid and title. The returned JsonObject is the server's own record, so later polls on it
 * see the server's changes.
 */
package com.nordato.pointslife;

import com.google.gson.JsonObject;
import com.nordato.pointslife.android.ImageBrowsing.ServicePhotoActivity;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.android.server.ui.ActivityMyServer;
import com.nordato.pointslife.android.server.ui.CreateServiceActivity;
import com.nordato.pointslife.android.server.ui.ModifyServicePriceActivity;
import com.nordato.pointslife.t4.android.ActivityHome;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Services, seller side: publish, my services by state, take down and relist, open or close,
 * prices; driven from the app's start.
 */
public class ServicesTest extends AppTestBase {

    /**
     * Runs once before any test in the class; the gallery grid items 0, 1 and 2 that the tests
     * pick come from these three pictures.
     */
    @BeforeClass
    public static void pictures() throws Exception {
        makePictures(3);
    }

    /** Logs in as the demo user and opens the wizard of a life service from "找服务". */
    private void openWizard() {
        login("13800138000", "123456");
        // Dismisses the notice shown after login before the home tabs can be clicked.
        run("click 知道了");
        run("click rb_home_service");
        run("click add");
        run("click 生活服务");
        // Gives the wizard time to start before checking that it is the top activity.
        app.waitFor(800);
        assertTrue(app.top() instanceof CreateServiceActivity);
    }

    /** Fills every step of the wizard: two photos and a cover, title, tag, price, city. */
    private void fillWizard(String title) {
        run("click rl_upload");
        run("click tv_upload_photo");
        run("click 从相册选择");
        run("item grid 0");
        run("item grid 1");
        // Confirms the two picked photos; the wait that follows lets their rows appear before a
        // remark is typed.
        run("click tv_image_select_count");
        app.waitFor(1000);
        // This remark lands on the first picture and is later checked as attach_remarks[0] on the
        // server.
        run("type et_describe 第一张图片");
        // The cover is picked separately from grid item 2, so it is not among the two gallery
        // attachments.
        run("click upload_head_image");
        run("click 从相册选择");
        run("item grid 2");
        app.waitFor(1000);
        run("click rl_title");
        run("type et_service_title " + title);
        run("type et_service_detail 带你拍外滩夜景");
        run("click rl_type");
        app.waitFor(500);
        // The tag chosen here becomes the service's label on the server.
        run("click 摄影跟拍");
        run("click rl_price");
        run("click tv_add_price");
        run("type et_desc 一小时");
        // Typed as 150; the server later holds it as money "15000", a hundredfold.
        run("type et_price 150");
        run("type et_unit 小时");
        run("click btn_commit");
        run("click rl_address");
        run("click service_address_tv_select");
        app.waitFor(500);
        // Accepts the selector's preselected area; a test that needs a specific area turns the
        // wheels afterwards.
        run("click done");
        // The wizard is left filled but not submitted; callers click tv_title_right or open the
        // preview themselves.
        run("type service_address_edt_input 外滩观景台");
    }

    /** The demo user's service of this title as the server holds it, or null. */
    private JsonObject service(String title) {
        // Scans every feed and returns the first with a service object, uid 1 and this exact
        // content; the has("content") check skips feeds without text before getAsString is called.
        for (JsonObject f : server.state().feeds()) {
            if (f.has("service") && f.get("uid").getAsInt() == 1 && f.has("content")
                    && f.get("content").getAsString().equals(title)) {
                return f;
            }
        }
        // Null means nothing matched yet, which is what the polling callers wait on.
        return null;
    }

    /** Publishes a service of this title through the wizard and waits until the server has it. */
    private JsonObject publish(final String title) throws Exception {
        openWizard();
        fillWizard(title);
        // The preview shows what was filled in, from the local data.
        run("click tv_preview");
        assertTrue(app.top() instanceof com.nordato.pointslife.android.server.ui.ServicePreviewActivity);
        assertTrue(app.screen(), app.screen().contains("service_preview_title TextView \"" + title + "\""));
        assertTrue(app.screen(), app.screen().contains("价格： 150.00元/小时"));
        // Leaves the preview and returns to the wizard, where tv_title_right submits it.
        run("back");
        run("click tv_title_right");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the wizard to close as well means the returned feed comes after the
                // screen has finished publishing.
                return service(title) != null && !(app.top() instanceof CreateServiceActivity);
            }
        });
        return service(title);
    }

    private void openMyServices() {
        // Opens the "my" tab, whose service entry leads to the seller's list.
        run("click rb_home_my");
        run("click fragment_my_service");
        app.waitFor(1000);
        assertTrue(app.top() instanceof ActivityMyServer);
    }

    @Test
    public void publishShowsInMyServices() throws Exception {
        // Returns the server's live record of the new service.
        JsonObject f = publish("外滩夜景摄影");
        assertNotNull(f);
        assertTrue(app.top() instanceof ActivityHome);
        assertEquals(0, f.get("is_del").getAsInt());
        assertEquals(3, f.get("mode_type").getAsInt());
        // Only the two gallery photos count here; the cover is not among attach_ids.
        assertEquals(2, f.getAsJsonArray("attach_ids").size());
        assertEquals("第一张图片", f.getAsJsonArray("attach_remarks").get(0).getAsString());
        JsonObject s = f.getAsJsonObject("service");
        // The typed price 150 is stored as "15000", one hundred times the shown amount.
        assertEquals("15000", s.get("money").getAsString());
        assertEquals("小时", s.get("unit").getAsString());
        assertEquals("42", s.getAsJsonArray("label").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("外滩观景台", s.get("detail_address").getAsString());

        openMyServices();
        String screen = app.screen();
        assertTrue(screen, screen.contains("外滩夜景摄影"));
        // The list shows the stored 15000 back as 150.00 per 小时.
        assertTrue(screen, screen.contains("150.00元/小时"));
    }

    @Test
    public void emptyTitleIsPrompted() {
        openWizard();
        // Submitting an empty wizard hits the title check before the cover check.
        run("click tv_title_right");
        assertEquals("请填写服务标题", toast());
        run("type et_service_title 只有标题");
        run("type et_service_detail 详情");
        // With a title and detail filled in, the missing cover is the next refusal, and the wizard
        // stays open.
        run("click tv_title_right");
        assertEquals("您还未上传封面图，需上传后方可进行后续操作", toast());
        assertTrue(app.top() instanceof CreateServiceActivity);
    }

    @Test
    public void takeDownRelistAndCloseMoveTheService() throws Exception {
        final JsonObject f = publish("江边骑行");
        openMyServices();
        // Takes the service down; the confirm dialog must be accepted before the server sees it.
        run("click server_change_status");
        run("click tv_alert_positive");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // f is the server's own object, so is_del changing from 0 to 1 here shows the
                // take-down reached the server.
                return f.get("is_del").getAsInt() == 1;
            }
        });
        assertEquals("下架成功", toast());
        // Taken-down services are listed under this tab, where the 上架 button relists them.
        run("click rb_server_off");
        app.waitFor(500);
        assertTrue(app.find("上架") != null);
        run("click 上架");
        run("click tv_alert_positive");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Relisting sets is_del back to 0 on the same record.
                return f.get("is_del").getAsInt() == 0;
            }
        });
        assertEquals("上架成功", toast());

        // Back in the listed tab (a fresh list), close it for orders.
        run("back");
        openMyServices();
        run("click myserver_service_lin");
        run("click tv_alert_positive");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A close flag of "2" marks the service closed for orders; the toast and the
                // checked switch confirm it.
                return "2".equals(f.getAsJsonObject("service").get("is_close").getAsString());
            }
        });
        assertEquals("已关闭接单", toast());
        app.waitFor(500);
        assertTrue(app.screen().contains("暂停接单\" [checked]"));
    }

    /** Logs in as the provider (uid 2) and opens their services. */
    private JsonObject providerService(String title) {
        // Looks the feed up by uid 2 and exact title; it reads server state only and fails the
        // test at once rather than returning null.
        for (JsonObject f : server.state().feeds()) {
            if (f.has("service") && f.get("uid").getAsInt() == 2 && title.equals(f.get("content").getAsString())) {
                return f;
            }
        }
        throw new AssertionError("no service " + title);
    }

    @Test
    public void priceListIsChangedAndShownOnTheDetail() throws Exception {
        final JsonObject f = providerService("家庭保洁服务");
        // Logs in as the provider who owns 家庭保洁服务.
        login("13900139000", "123456");
        run("click 知道了");
        openMyServices();
        run("click server_prices");
        app.waitFor(500);
        assertTrue(app.top() instanceof ModifyServicePriceActivity);
        run("click tv_add_price");
        run("type et_desc 深度保洁");
        // A price of only "." is no number: refused, and no price row is added.
        run("type et_price .");
        run("type et_unit 次");
        run("click btn_commit");
        // The dot alone is refused with this toast, and the row is not added.
        assertEquals("价格必须大于0", toast());
        // The unit is typed again along with the valid price before committing once more.
        run("type et_price 99");
        run("type et_unit 次");
        run("click btn_commit");
        assertTrue(app.screen().contains("深度保洁"));
        // The per-day price 日常保洁 shows its per-day box again, checked, after the add hid it.
        ((android.support.v7.widget.RecyclerView) app.find("rv_price")).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.tv_modify).performClick();
        assertTrue(app.screen(), app.screen().contains("ck_price_multiply_by_day CheckBox \"价格乘以天数\" [checked"));
        // Closes the edit dialog opened on the per-day row without changing it.
        run("click iv_close");
        run("click tv_save");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows means the original per-day price plus the new one.
                return f.getAsJsonObject("service").getAsJsonArray("prices").size() == 2;
            }
        });
        assertEquals("已成功修改价格", toast());
        // The new row is first, and money reads 9900, its price 99 times 100.
        assertEquals("9900", f.getAsJsonObject("service").get("money").getAsString());
        assertEquals("深度保洁", f.getAsJsonObject("service").getAsJsonArray("prices").get(0)
                .getAsJsonObject().get("title").getAsString());

        // The detail shows the new price list.
        run("open ActivityServiceDetail weibo_id:int=" + f.get("feed_id").getAsInt());
        app.waitFor(1500);
        // Scrolls the detail list to position 4 before looking for the price type.
        run("scroll list 4");
        assertTrue(app.screen(), app.screen().contains("类型： 深度保洁"));

        // Delete it again (the new price is the first row).
        run("back");
        run("click server_prices");
        app.waitFor(500);
        run("click tv_delete");
        run("click tv_save");
        // Back to one row once the added price is deleted and saved.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.getAsJsonObject("service").getAsJsonArray("prices").size() == 1;
            }
        });
        assertEquals("日常保洁", f.getAsJsonObject("service").getAsJsonArray("prices").get(0)
                .getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void editOpensPrefilledAndSaves() throws Exception {
        final JsonObject f = providerService("家庭保洁服务");
        // The price count before editing, so the save can be checked not to add or drop price
        // rows.
        final int prices = f.getAsJsonObject("service").getAsJsonArray("prices").size();
        login("13900139000", "123456");
        run("click 知道了");
        openMyServices();
        // Opens the wizard in edit mode with the existing service loaded.
        run("click server_modify");
        app.waitFor(1500);
        assertTrue(app.top() instanceof CreateServiceActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("修改服务"));
        assertTrue(screen, screen.contains("et_service_title EditText \"家庭保洁服务\""));
        run("type et_service_title 家庭保洁服务（含工具）");
        run("click tv_title_right");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.get("content").getAsString().equals("家庭保洁服务（含工具）");
            }
        });
        assertEquals(prices, f.getAsJsonObject("service").getAsJsonArray("prices").size());
        // The edit keeps the single attachment the service already had.
        assertEquals(1, f.getAsJsonArray("attach_ids").size());
        // Puts the old title back on the server record, so later lookups through providerService
        // by that title still find this feed.
        f.addProperty("content", "家庭保洁服务");
    }

    @Test
    public void leftWizardIsKeptAsDraftAndResumes() {
        openWizard();
        run("type et_service_title 草稿里的服务");
        run("type et_service_detail 还没写完");
        // Leaving the wizard with unsaved text asks whether to keep it as a draft.
        run("click tv_title_left");
        assertTrue(app.screen().contains("是否要加入草稿箱？"));
        run("click 保存");
        assertTrue(app.top() instanceof ActivityHome);
        run("click rb_home_my");
        run("click fragment_my_draft");
        app.waitFor(500);
        assertTrue(app.screen(), app.screen().contains("草稿里的服务"));
        // Opening the draft brings the wizard back with its title filled in.
        run("item list 0");
        app.waitFor(800);
        assertTrue(app.top() instanceof CreateServiceActivity);
        assertTrue(app.screen().contains("et_service_title EditText \"草稿里的服务\""));
    }

    /** The wizard's picture rows, in order: each file's name, a colon and the row's remark. */
    private List<String> pictureRows() {
        android.widget.ListView list = (android.widget.ListView) app.find("lv_image");
        List<String> rows = new ArrayList<String>();
        // The data rows follow the header; the add-photo row after them holds no picture.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            try {
                UploadImageBean bean = (UploadImageBean) list.getItemAtPosition(i);
                String url = bean.getImageUrl();
                rows.add(url.substring(url.lastIndexOf('/') + 1) + ":" + (bean.getRemark() == null ? "" : bean.getRemark()));
            } catch (IndexOutOfBoundsException addRow) {
                break;
            }
        }
        return rows;
    }

    private int pages() {
        // Counts the viewer's pages, one per picture it can show.
        return ((android.support.v4.view.ViewPager) app.find("viewpager")).getAdapter().getCount();
    }

    /** Browse and delete picked photos, then replace or delete an uploaded one, in the pictures step. */
    @Test
    public void pickedPhotosAreBrowsedDeletedAndReplaced() throws Exception {
        openWizard();
        run("click rl_upload");
        run("click tv_upload_photo");
        run("click 从相册选择");
        run("item grid 0");
        run("item grid 1");
        run("item grid 2");
        run("click tv_image_select_count");
        app.waitFor(1000);
        // Rows are read before any remark is typed, so each one ends in a bare colon.
        List<String> rows = pictureRows();
        assertEquals(3, rows.size());
        // The viewer opens on the tapped photo; a swipe and "删除" drop the shown one.
        run("click iv_img");
        assertTrue(app.top() instanceof ServicePhotoActivity);
        assertEquals(3, pages());
        // Swipes to the second photo, so 删除 removes that one and leaves rows 0 and 2.
        run("scroll viewpager 1");
        run("click 删除");
        assertEquals(2, pages());
        run("back");
        assertTrue(app.top() instanceof CreateServiceActivity);
        assertEquals(Arrays.asList(rows.get(0), rows.get(2)), pictureRows());
        // Having looked at the second photo, deleting the first one deletes the first one.
        run("click iv_img");
        run("scroll viewpager 1");
        run("back");
        // Tapping iv_img again opens the viewer on the first row, whatever page was shown last.
        run("click iv_img");
        run("click 删除");
        run("back");
        assertEquals(Arrays.asList(rows.get(2)), pictureRows());

        // An uploaded picture's edit menu replaces it, keeping its remark, or deletes it.
        run("type et_describe 第一张");
        run("click upload_service_tv_edit");
        run("click 从相册选择");
        run("item grid 1");
        app.waitFor(1000);
        // Grid item 1 replaces the remaining picture and the remark stays, so the row is the item
        // 1 name and colon from before followed by 第一张.
        assertEquals(Arrays.asList(rows.get(1) + "第一张"), pictureRows());
        run("click upload_service_tv_edit");
        run("click 删除");
        // Deleting through the edit menu leaves no picture rows.
        assertTrue(pictureRows().isEmpty());

        // The cover picture opens in the viewer too, and "删除" clears it.
        run("click upload_head_image");
        run("click 从相册选择");
        run("item grid 2");
        app.waitFor(1000);
        // upload_head_edit exists only while a cover is set, so its absence at the end shows the
        // cover was cleared.
        assertTrue(app.find("upload_head_edit") != null);
        run("click upload_head_image");
        assertTrue(app.top() instanceof ServicePhotoActivity);
        // The viewer opened from the cover holds just that one picture.
        assertEquals(1, pages());
        run("click 删除");
        assertTrue(app.top() instanceof CreateServiceActivity);
        assertTrue(app.find("upload_head_edit") == null);
    }

    @Test
    public void providersPendingAndRefusedServicesOpenTheirPreview() throws Exception {
        login("13900139000", "123456");
        run("click 知道了");
        openMyServices();
        // Each pair gives a tab id and a title known to be listed under it; the array is final so
        // the polling callback can read it.
        for (final String[] tab : new String[][]{{"rb_server_examine", "私房菜上门烹饪"}, {"rb_server_rejected", "弄堂民宿短租"}}) {
            run("click " + tab[0]);
            // Tab pages load asynchronously, so the title must appear before the first row is
            // tapped.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return app.screen().contains(tab[1]);
                }
            });
            // The tab's page is the shown one: its list's first row.
            run("item list 0");
            assertTrue(app.top() instanceof com.nordato.pointslife.android.server.ui.ServicePreviewActivity);
            assertTrue(app.screen(), app.screen().contains(tab[1]));
            run("back");
        }
    }

    @Test
    public void reopeningAClosedServiceAsksToReopen() throws Exception {
        final JsonObject f = providerService("家庭保洁服务");
        // Marks the provider's service closed directly on the server record before the app loads
        // it, so the list shows the switch checked.
        f.getAsJsonObject("service").addProperty("is_close", "2");
        try {
            login("13900139000", "123456");
            run("click 知道了");
            openMyServices();
            assertTrue(app.screen().contains("暂停接单\" [checked]"));
            run("click myserver_service_lin");
            assertTrue(app.screen(), app.screen().contains("tv_alert_message TextView \"开启后该服务将重新接单，确定开启吗？\""));
            run("click tv_alert_positive");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // "1" is the open flag that accepting the reopen dialog writes back.
                    return "1".equals(f.getAsJsonObject("service").get("is_close").getAsString());
                }
            });
            assertEquals("已开启接单", toast());
        } finally {
            // Restores the open flag even if the test fails, since other tests use this same
            // record.
            f.getAsJsonObject("service").addProperty("is_close", "1");
        }
    }

    /** The wizard's older preview (started by no screen) shows what it is handed. */
    @Test
    public void olderPreviewShowsTheServiceItIsHanded() throws Exception {
        login("13900139000", "123456");
        ArrayList<com.nordato.pointslife.android.server.domain.PriceEntity> prices =
                new ArrayList<com.nordato.pointslife.android.server.domain.PriceEntity>();
        com.nordato.pointslife.android.server.domain.PriceEntity price = new com.nordato.pointslife.android.server.domain.PriceEntity();
        price.setTitle("一小时");
        // Preview prices are given as "15000", and the screen is expected to show ￥150.00/小时.
        price.setPrice("15000");
        price.setUnit("小时");
        price.setIs_default("1");
        prices.add(price);
        android.content.Intent intent = new android.content.Intent(app.top(),
                com.nordato.pointslife.android.maker.ActivityServicePreview.class);
        intent.putExtra("title", "外滩夜景摄影");
        intent.putExtra("detail", "带你拍外滩夜景");
        intent.putExtra("address", "外滩观景台");
        intent.putExtra("prices", prices);
        // The extra keys, including "lables", are the ones this preview reads; empty lists stand
        // for no labels, remarks or images.
        intent.putExtra("lables", new ArrayList<com.nordato.pointslife.t4.model.ModelMyTag>());
        intent.putExtra("remarks", new ArrayList<Object>());
        intent.putExtra("previewImageList", new ArrayList<Object>());
        app.top().startActivity(intent);
        // Lets the started activity come up before its screen text is read.
        app.settle();
        String screen = app.screen();
        assertTrue(app.top() instanceof com.nordato.pointslife.android.maker.ActivityServicePreview);
        assertTrue(screen, screen.contains("tv_address TextView \"外滩观景台\""));
        assertTrue(screen, screen.contains("￥150.00/小时"));
    }

    @Test
    public void addressTurnedOnTheWheelIsPublished() throws Exception {
        openWizard();
        fillWizard("外滩日出摄影");
        // Reopens the area selector that fillWizard had already accepted.
        run("click service_address_tv_select");
        // The first line of the wheel command's output confirms which value the province wheel
        // landed on.
        assertEquals("turned provinceWheel to 上海", run("wheel provinceWheel 上海").split("\n")[0]);
        run("wheel citiesWheel 上海市");
        run("click done");
        // The selector shows province and city joined by a space.
        assertTrue(app.screen().contains("service_address_tv_select TextView \"上海 上海市\""));
        run("click tv_title_right");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service("外滩日出摄影") != null;
            }
        });
        // The server stores that same text as the feed's address.
        assertEquals("上海 上海市", service("外滩日出摄影").get("address").getAsString());
        assertEquals(310100, service("外滩日出摄影").getAsJsonObject("service").get("area_id").getAsInt());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploaded() throws Exception {
        // Picks photo1.png from the directory named by the DevicePictures.PROPERTY system
        // property.
        java.io.File photo = new java.io.File(System.getProperty(DevicePictures.PROPERTY), "photo1.png");
        // Points the DevicePictures.CAMERA property at that file before the camera option is
        // chosen.
        System.setProperty(DevicePictures.CAMERA, photo.getPath());
        openWizard();
        run("click rl_upload");
        run("click tv_upload_photo");
        // Counts attachments first, so a growing table shows the camera photo was uploaded.
        final int before = server.state().table("attaches").size();
        run("click 拍照");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().table("attaches").size() > before;
            }
        });
        assertNotNull(app.find("iv_img"));
        // The new attachment is looked up as number before + 1; with 5 rows beforehand, that is 6.
        byte[] stored = server.state().upload(server.state().attachUpload(before + 1)).data;
        // The app sends the photo it was handed (re-encoded): the camera's 64x48 picture.
        java.awt.image.BufferedImage sent = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(stored));
        assertEquals(64, sent.getWidth());
        assertEquals(48, sent.getHeight());
    }
}
