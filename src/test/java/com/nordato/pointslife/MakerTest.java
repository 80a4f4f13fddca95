/*
 * Walks maker verification from the profile tab through the stub server for accounts seeded as not
 * applied, passed and rejected. Newly added users cover the draft form and the older merchant
 * form. Tests reach the status hub through openHub, fill the new form with fillFourSteps and read
 * the toast each submit brings through toastOf, then check both the screens and the server's
 * verify table and user records. Pictures are made once for the class so that gallery picks have
 * something to choose. The server is static and its state outlasts each test, so the tests that
 * modify or re-apply put the seed record back with seedRecord in a finally block.
 */
package com.nordato.pointslife;

import com.nordato.pointslife.android.maker.ActivityMakerVerify;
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
        // Makes the pictures once for the whole class; every gallery and grid pick below takes
        // item 0.
        makePictures(2);
    }

    /**
     * Builds a check for waitUntil that holds once the top activity is an instance of the given
     * class.
     */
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
        // Resetting first matters: a toast left over from an earlier step would otherwise end the
        // wait at once.
        ShadowToast.reset();
        app.command(command);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast() != null;
            }
        });
        // Gives the command 300 ms more before the latest toast is read and returned.
        app.waitFor(300);
        return toast();
    }

    /** Logs in and opens the hub from the "我的" tab's identity row. */
    private void openHub(String account) throws Exception {
        login(account, "123456");
        // rb_home_my switches to the profile tab, and my_fragment_tv_auth is its identity row,
        // which opens the hub.
        run("click rb_home_my");
        run("click my_fragment_tv_auth");
        waitUntil(on(ActivitySelectedMarkerType.class));
        assertTrue(app.top() instanceof ActivitySelectedMarkerType);
    }

    /** Fills the four steps as a person; the ID number is the one given. */
    private void fillFourSteps(String idNumber) throws Exception {
        // The avatar: a picture from the gallery, through the crop step, becomes the user's face.
        run("click iv_photo");
        run("click 本地图片");
        run("item list 0");
        // Polls the server for 测试用户's avatar rather than the screen, so this helper works only
        // while that account is the one logged in.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().userByName("测试用户").avatar != null;
            }
        });
        assertTrue(server.state().userByName("测试用户").avatar != null);
        run("type et_marker_name 张三");
        run("type et_marker_id " + idNumber);
        run("type et_marker_info 导游");
        run("type et_marker_reason 热爱旅行");
        // rl_contact, rl_type and rl_identity switch the form to its later steps.
        run("click rl_contact");
        run("type et_marker_address 南京路100号");
        run("type et_marker_weixin zhangsan");
        run("click tv_marker_city");
        run("type area_et 上海");
        // The city list fills in from the typed text; once 建议 shows, item 0 is expected to be 上海市.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("建议");
            }
        });
        run("item area_listview 0");
        assertTrue(app.screen().contains("tv_marker_city TextView \"上海市\""));
        run("click rl_type");
        // The types load from the server, so the wait is on the 接送机 view existing.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("接送机") != null;
            }
        });
        run("click 接送机");
        run("click rl_identity");
        run("click tv_upload_photo");
        run("click 从相册选择");
        run("item grid 0");
        // Confirms the picked photo, which brings the form back on top.
        run("click tv_image_select_count");
        assertTrue(app.top() instanceof ActivityCreateMarker);
    }

    @Test
    public void applyAsPersonInFourStepsThenViewReadOnly() throws Exception {
        openHub("13800138000");
        // Not applied: the hub offers the two applicant types.
        assertTrue(app.screen().contains("tv_marker_personal TextView \"个人用户\""));
        run("click tv_marker_personal");
        assertTrue(app.top() instanceof ActivityCreateMarker);
        // Seventeen digits, one short of a full ID number, so the first commit is rejected.
        fillFourSteps("31010119900101123");
        assertEquals("请输入正确的18位身份证号码", toastOf("click tv_commit"));
        // The rejection takes the form back to its first step, titled 基本信息.
        assertTrue(app.screen().contains("tv_title_center TextView \"基本信息\""));
        run("type et_marker_id 310101199001011234");
        assertEquals("提交成功，请等待审核", toastOf("click tv_commit"));
        waitUntil(on(ActivitySelectedMarkerType.class));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("审核中~");
            }
        });
        String hub = app.screen();
        assertTrue(hub.contains("tv_verify_status TextView \"审核中~\""));
        // The server's verify table, keyed by uid "1", holds the corrected 18-digit number.
        assertEquals("310101199001011234",
                server.state().<com.google.gson.JsonObject>table("verify").get("1").get("idcard").getAsString());

        // The pending application opens read-only, without the submit button.
        run("click btn_verify_status");
        assertTrue(app.top() instanceof ActivityCreateMarker);
        String form = app.screen();
        assertTrue(form.contains("张三"));
        // With the id missing from the dump, the submit control is not on screen at all.
        assertTrue(!form.contains("tv_commit"));
    }

    @Test
    public void halfFilledFormIsKeptAsDraftToContinueOrReset() throws Exception {
        // A new user with neither a verify record nor a saved draft, so any draft prompt comes
        // from this test alone.
        server.state().addUser("86", "13300133000", "草稿用户", "123456");
        openHub("13300133000");
        run("click tv_marker_personal");
        run("type et_marker_name 草稿姓名");
        // Switching steps saves the draft; then the user leaves half way.
        run("click rl_contact");
        run("click tv_title_left");
        assertTrue(app.top() instanceof ActivitySelectedMarkerType);

        // Reopening the personal form offers the draft: 确定 continues with the saved name, while 重置
        // later starts empty.
        run("click tv_marker_personal");
        assertTrue(app.screen().contains("您上次有未提交的认证信息，是否继续填写？"));
        run("click 确定");
        assertTrue(app.top() instanceof ActivityCreateMarker);
        assertTrue(app.screen().contains("et_marker_name EditText \"草稿姓名\""));
        run("click tv_title_left");

        run("click tv_marker_personal");
        run("click 重置");
        assertTrue(app.top() instanceof ActivityCreateMarker);
        // An empty field is printed in the dump with its hint, prefixed by "hint:".
        assertTrue(app.screen().contains("et_marker_name EditText \"hint: 请填写您的真实姓名\""));
    }

    @Test
    public void passedMakerOpensModifyAndRevokes() throws Exception {
        // 13900139000 is the account seeded as a passed maker.
        openHub("13900139000");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("审核已通过");
            }
        });
        String hub = app.screen();
        assertTrue(hub.contains("tv_verify_status TextView \"审核已通过\""));
        assertTrue(hub.contains("btn_verify_status Button \"修改认证信息\""));

        // Modify asks first, then opens the form for editing (re-review).
        run("click btn_verify_status");
        assertTrue(app.screen().contains("修改后，未审核通过前，将不能发布服务，确定修改吗？"));
        run("click 确定");
        assertTrue(app.top() instanceof ActivityCreateMarker);
        String form = app.screen();
        assertTrue(form.contains("et_marker_name EditText \"王达人\""));
        assertTrue(form.contains("tv_commit TextView \"提交认证\""));
        run("click tv_title_left");

        // Revoke: the hub closes, and opened again it offers the applicant types.
        run("click tv_title_right");
        assertEquals("认证已注销", toastOf("click 确定"));
        waitUntil(on(com.nordato.pointslife.t4.android.ActivityHome.class));
        run("click my_fragment_tv_auth");
        waitUntil(on(ActivitySelectedMarkerType.class));
        assertTrue(app.screen().contains("tv_marker_personal TextView \"个人用户\""));
    }

    @Test
    public void rejectedMakerSeesReasonAndReapplies() throws Exception {
        // 13700137000 is the account seeded as rejected, with a rejection reason shown on the hub.
        openHub("13700137000");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("审核未通过");
            }
        });
        assertTrue(app.screen().contains("tv_verify_reject TextView \"身份证照片不清晰\""));
        // From the rejected hub, the button offers the applicant types again, and the form comes
        // back filled from the kept record, for example the name 李小.
        run("click btn_verify_status");
        assertTrue(app.screen().contains("tv_marker_personal TextView \"个人用户\""));
        run("click tv_marker_personal");
        assertTrue(app.top() instanceof ActivityCreateMarker);
        assertTrue(app.screen().contains("et_marker_name EditText \"李小\""));
    }
    @Test
    public void promotionPopupOnHomeOpensTheHub() throws Exception {
        // The seed offers the rejected maker a promotion whose tap leads to verification.
        login("13700137000", "123456");
        // The promotion popup loads after login, so the wait is on its image appearing in the
        // dump.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("promotion_image");
            }
        });
        // The popup carries its own close control beside the image.
        assertTrue(app.screen().contains("promotion_close"));
        run("click promotion_image");
        waitUntil(on(ActivitySelectedMarkerType.class));
        assertTrue(app.top() instanceof ActivitySelectedMarkerType);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.screen().contains("审核未通过");
            }
        });
        assertTrue(app.screen().contains("审核未通过"));
    }
    @Test
    public void legacyMerchantFormWithTagsChecksAndSubmits() throws Exception {
        server.state().addUser("86", "13200132000", "商户用户", "123456");
        login("13200132000", "123456");
        // The in-app browser's JS goToAuthentication() opens this form; here it is opened as
        // Android can.
        run("open ActivityMakerVerify");
        // The older form starts with personal verification chosen.
        assertTrue(app.screen().contains("auth_radio_personal RadioButton \"个人认证\" [checked]"));
        run("click ll_type");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.find("接送机") != null;
            }
        });
        run("click 接送机");
        run("click 包车游");
        run("click 商务酒店");
        // Three tags are kept; the fourth tap brings the select_tags_max string as a toast. It is
        // looked up by name, so the check follows the app's own resources.
        assertEquals(getString("select_tags_max"), toastOf("click 私房菜"));
        run("click tv_save");
        // On screen the chosen tags are joined with semicolons, while the server record later
        // holds them joined with commas.
        assertTrue(app.screen().contains("ed_type TextView \"接送机;包车游;商务酒店\""));

        run("type ed_name 赵六");
        run("type ed_no 12345");
        run("type ed_phone 13200132000");
        // Five digits fail the phone-or-ID check, so saving stops before the attachment is
        // checked.
        assertEquals("请填写正确的手机号或身份证号", toastOf("click tv_save"));
        run("type ed_no 310101198505056781");
        // An 18-digit number passes, and the missing attachment then stops the save.
        assertEquals("请选择认证附件", toastOf("click tv_save"));

        run("item gv_preview 0");
        run("click 从相册选择");
        run("item grid 0");
        run("click tv_image_select_count");
        assertTrue(app.top() instanceof ActivityMakerVerify);
        assertEquals("提交成功，请等待审核", toastOf("click tv_save"));
        waitUntil(on(com.nordato.pointslife.t4.android.ActivityHome.class));
        // The record is keyed by the new user's uid, written as a string.
        com.google.gson.JsonObject record = server.state().<com.google.gson.JsonObject>table("verify")
                .get(String.valueOf(server.state().userByName("商户用户").uid));
        assertEquals("接送机,包车游,商务酒店", record.get("user_verified_category_name").getAsString());
        assertEquals(1, record.getAsJsonArray("attachment").size());
    }

    @Test
    public void legacyMerchantFormPicksTheAuthSubType() throws Exception {
        server.state().addUser("86", "13400134000", "机构用户", "123456");
        login("13400134000", "123456");
        run("open ActivityMakerVerify");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads orgAuthTypeEntity by reflection and waits until the form holds the
                // server's organisation types, which the chooser that opens next lists.
                return org.robolectric.util.ReflectionHelpers.getField(app.top(), "orgAuthTypeEntity") != null;
            }
        });
        run("click auth_radio_org");
        assertTrue(app.top() instanceof com.nordato.pointslife.android.maker.ActivityMakerChooseType);
        assertTrue(app.screen().contains("酒店预订"));
        // Item 1 is 民宿短租; picking it returns to the form with that type filled in.
        run("item list_type 1");
        assertTrue(app.top() instanceof ActivityMakerVerify);
        assertTrue(app.screen().contains("ed_type TextView \"民宿短租\""));
        run("type ed_org_name 好住公寓");
        run("type ed_name 钱七");
        run("type ed_no 310101198505056781");
        run("type ed_phone 13400134000");
        run("item gv_preview 0");
        run("click 从相册选择");
        run("item grid 0");
        run("click tv_image_select_count");
        assertEquals("提交成功，请等待审核", toastOf("click tv_save"));
        com.google.gson.JsonObject record = server.state().<com.google.gson.JsonObject>table("verify")
                .get(String.valueOf(server.state().userByName("机构用户").uid));
        assertEquals("民宿短租", record.get("user_verified_category_name").getAsString());
        // Choosing the organisation sub-type sets usergroup_id to 6 on the server.
        assertEquals(6, record.get("usergroup_id").getAsInt());
    }

    /**
     * Looks a string resource up by name in the app's package; getIdentifier gives 0 for an
     * unknown name, and getString then throws.
     */
    private static String getString(String name) {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    /** Puts the seed's verification record of uid back (the tests here revoke, modify and re-apply). */
    private static void seedRecord(String uid) {
        com.nordato.pointslife.stubserver.State state = server.state();
        // A deep copy, so later changes to the table's record never reach the seed.
        com.google.gson.JsonObject record = state.seed("maker_verify").getAsJsonObject().get(uid).getAsJsonObject().deepCopy();
        com.google.gson.JsonObject photo = new com.google.gson.JsonObject();
        // Each restore adds a new attachment built from the default avatar and links the record to
        // it.
        photo.addProperty("id", String.valueOf(state.addAttach(com.nordato.pointslife.stubserver.StubServer.DEFAULT_AVATAR)));
        com.google.gson.JsonArray attachment = new com.google.gson.JsonArray();
        attachment.add(photo);
        record.add("attachment", attachment);
        // The table entry and the user's status change together under the state's lock, so a
        // handler that takes the same lock sees both changes or neither.
        synchronized (state) {
            state.table("verify").put(uid, record);
            state.user(Integer.parseInt(uid)).verifiedStatus = record.get("verified").getAsInt();
        }
    }

    private String weixinOf(String uid) {
        // Reads the WeChat id from the server record for uid; this fails when the record is
        // missing.
        return ((com.google.gson.JsonObject) server.state().table("verify").get(uid)).get("weixin").getAsString();
    }

    @Test
    public void modifyWithoutOpeningTheContactStepKeepsTheWeChatId() throws Exception {
        seedRecord("2");
        try {
            openHub("13900139000");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return app.screen().contains("审核已通过");
                }
            });
            run("click btn_verify_status");
            run("click 确定");
            assertTrue(app.top() instanceof ActivityCreateMarker);
            // Commits without ever opening the contact step; the toast is not checked.
            toastOf("click tv_commit");
            assertEquals(0, server.state().user(2).verifiedStatus);
            // The status drops to 0 after the commit, and the seeded WeChat id daren is still
            // there.
            assertEquals("daren", weixinOf("2"));
        } finally {
            seedRecord("2");
        }
    }

    @Test
    public void rejectedMakerReappliesWithTheKeptForm() throws Exception {
        try {
            openHub("13700137000");
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return app.screen().contains("审核未通过");
                }
            });
            run("click btn_verify_status");
            run("click tv_marker_personal");
            assertTrue(app.top() instanceof ActivityCreateMarker);
            String reply = toastOf("click tv_commit");
            // The toast is the failure message, so a refused commit shows its reason.
            assertEquals(reply, 0, server.state().user(3).verifiedStatus);
            // The kept name 李小 reached the server unchanged.
            assertEquals("李小", ((com.google.gson.JsonObject) server.state().table("verify").get("3")).get("realname").getAsString());
        } finally {
            seedRecord("3");
        }
    }
}
