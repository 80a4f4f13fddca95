/*
 * Shows a QR card and interprets scan results. onCreate fills the name, intro and hint from the
 * intent bundle, loads the avatar as a circle, and renders cmdFunction into a QR bitmap through
 * createQRCode, which draws ZXing's bit matrix pixel by pixel. decodeErweima is static and can be
 * called from other screens: it tries a profile match first, then a web address, and falls back to
 * a toast.
 */
package com.nordato.pointslife.t4.android.erweima;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleTransform;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A QR card: the avatar, name and intro of a user or service (extras "userImg", "userName",
 * "userIntro", "hint") above a QR code of the link in the bundle key "cmdFunction" (a user's
 * profile page or a service's share page). {@link #decodeErweima} handles what the scanner read.
 */
public class ActivityScan extends QuaretoAbscractActivity {
    private static final String TAG = ActivityScan.class.getSimpleName();
    /** A profile link carries the user's id as uid=N. */
    private static final Pattern PROFILE_UID = Pattern.compile("act=profile.*[?&]uid=(\\d+)");

    @Override
    protected int setLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        Bundle bundle = getIntentBundle();
        findViewById(R.id.scan_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.scan_tv_name)).setText(bundle.getString("userName"));
        ((TextView) findViewById(R.id.scan_tv_intro)).setText(bundle.getString("userIntro"));
        ((TextView) findViewById(R.id.scan_tv_hint)).setText(bundle.getString("hint"));
        ImageView iv_avatar = (ImageView) findViewById(R.id.scan_iv_avatar);
        // A failed avatar load is logged and leaves the avatar view as it was, instead of stopping
        // the screen.
        try {
            GlideUtils.createGlideImpl(bundle.getString("userImg"), this)
                    .transform(new GlideCircleTransform(this))
                    .placeholder(R.drawable.default_user)
                    .error(R.drawable.default_user)
                    .into(iv_avatar);
        } catch (Exception e) {
            Logger.e(TAG, "加载头像失败", e);
        }
        String cmdFunction = bundle.getString("cmdFunction");
        // Without cmdFunction no code is drawn, and a null bitmap from a failed encode is skipped
        // the same way.
        if (!TextUtils.isEmpty(cmdFunction)) {
            Bitmap qr = createQRCode(cmdFunction, DisplayUtil.dip2px(220));
            if (qr != null) {
                ((ImageView) findViewById(R.id.scan_iv_qrcode)).setImageBitmap(qr);
            }
        }
    }

    /**
     * Draws text as a black-on-white QR code of size x size pixels, or null if it can't be encoded.
     */
    private static Bitmap createQRCode(String text, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII text such as Chinese be encoded, and a margin of 1 keeps a thin
        // white border.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // The size is read back from the matrix rather than assumed, because the writer
            // returns a larger matrix than requested when the code needs more modules.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are indexed row by row: in a 440-wide matrix, module (3, 2) goes to
                    // pixel 2 × 440 + 3 = 883.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // RGB_565 has no alpha, which is enough for pure black and white and takes half the
            // memory of ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Logger.e(TAG, "生成二维码失败", e);
            return null;
        }
    }

    /**
     * 处理扫描结果: a profile link opens that user's profile, another web link opens in the in-app
     * browser, and any other text is shown as it is.
     */
    public static void decodeErweima(Activity activity, String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast("未识别到二维码内容");
            return;
        }
        Matcher profile = PROFILE_UID.matcher(result);
        // Profile links are checked first, so a web address that carries act=profile and a uid
        // opens the user's profile, not the browser.
        if (profile.find()) {
            Intent intent = new Intent(activity, ActivityUserInfo_2.class);
            // The captured digits are passed on as an int uid extra.
            intent.putExtra("uid", Integer.parseInt(profile.group(1)));
            activity.startActivity(intent);
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            // The address goes to the browser screen inside a BrowerEntity, under the bundle key
            // data.
            BrowerEntity entity = new BrowerEntity();
            entity.setUrl(result);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", entity);
            Intent intent = new Intent(activity, BrowerActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            // Anything else, such as plain text, is only shown in a toast with its content.
            ToastUtils.showToast("扫描结果：" + result);
        }
    }
}
