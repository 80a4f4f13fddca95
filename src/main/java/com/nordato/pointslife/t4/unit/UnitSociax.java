package com.nordato.pointslife.t4.unit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.nordato.pointslife.t4.android.weibo.ActivityTopicWeibo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen, network, storage and post-text helpers.
 */
public class UnitSociax {

    private static final Pattern FACE = Pattern.compile("\\[([^\\[\\]]+)\\]");
    private static final Pattern TOPIC = Pattern.compile("#([^#\\s][^#]*)#");

    private final Context context;

    public UnitSociax(Context context) {
        this.context = context;
    }

    /**
     * Shows the text of a post in the view (see {@link #showContentLintView}) with its links
     * clickable; a #topic# opens {@link ActivityTopicWeibo} with its name.
     */
    public void showContentLinkViewAndLinkMovement(String content, TextView view) {
        SpannableStringBuilder text = showContentLintView(context, content);
        // A #topic# opens the shares of that topic.
        Matcher matcher = TOPIC.matcher(text);
        while (matcher.find()) {
            final String topic = matcher.group(1);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    widget.getContext().startActivity(new Intent(widget.getContext(), ActivityTopicWeibo.class)
                            .putExtra("topic_name", topic));
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * dp to pixels, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * {width, height} of the display in pixels.
     */
    public static int[] getDevicePix(Context context) {
        return new int[]{getWindowWidth(context), getWindowHeight(context)};
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Whether shared (external) storage is mounted.
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Whether a network connection is up.
     */
    public static boolean isNetWorkON(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows each emoticon code "[name]" in the text as the picture of the app drawable with that
     * name, when the app has one; other codes stay as text.
     */
    public static void showContentFaceView(Context context, Spannable spannable) {
        Matcher matcher = FACE.matcher(spannable);
        while (matcher.find()) {
            int resId = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            int size = dip2px(context, 20);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The text of a post for showing: web addresses become links and emoticon codes pictures (see
     * {@link #showContentFaceView}). Null gives empty text.
     */
    public static SpannableStringBuilder showContentLintView(Context context, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder(content == null ? "" : content);
        Linkify.addLinks(text, Linkify.WEB_URLS);
        showContentFaceView(context, text);
        return text;
    }
}
