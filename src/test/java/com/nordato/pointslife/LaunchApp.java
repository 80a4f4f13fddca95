package com.nordato.pointslife;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.nordato.pointslife.t4.android.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The console host: boots the app under Robolectric (the device's part) and drives it with one
 * command a line from standard input: screen, click, type, item, ime, scroll, wheel, pull, tap, marker, link, back, wait, open, quit. Tests use the
 * same driver. Run it with main (through JUnitCore, so that standard input reaches it).
 */
@RunWith(RobolectricTestRunner.class)
// The JDK TLS of the stand-in server and Conscrypt never finish a handshake: use the JDK's.
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
public class LaunchApp {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    private int toastsSeen;
    /** The latest start that went to another app of the device (an implicit intent), or null. */
    public Intent lastDeviceIntent;
    private PrintStream out = System.out;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        out.println("ready: " + top().getClass().getSimpleName());
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                out.println(command(line));
            } catch (Exception e) {
                out.println("error: " + e);
            }
        }
    }

    /**
     * Boots WelcomeActivity and lets its splash time pass.
     */
    public void start() {
        DevicePictures.install();
        // The device's storage is mounted, and the user granted the app's permissions.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        try {
            String[] permissions = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            out.println("permissions: " + e);
        }
        // The device trusts the stand-in server's certificate, as the app's own client does (debug).
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(
                com.zhy.http.okhttp.https.HttpsUtils.getSslSocketFactory(null, null, null).sSLSocketFactory);
        javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(new javax.net.ssl.HostnameVerifier() {
            @Override
            public boolean verify(String hostname, javax.net.ssl.SSLSession session) {
                return true;
            }
        });
        launch(Robolectric.buildActivity(WelcomeActivity.class), -1);
        waitFor(3500);
    }

    public String command(String line) {
        String[] parts = line.split("\\s+", 3);
        String verb = parts[0];
        StringBuilder reply = new StringBuilder();
        if (verb.equals("screen")) {
            return screen();
        } else if (verb.equals("click")) {
            String target = line.substring(line.indexOf(' ') + 1).trim();
            View v = find(target);
            if (v == null) {
                return "no view: " + target;
            }
            // A tap on a view that takes no clicks lands on the nearest ancestor that does, or on
            // the list row that holds it.
            while (!v.isClickable() && !(v instanceof android.widget.SlidingDrawer)
                    && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                v = (View) v.getParent();
            }
            if (v.isClickable() && !v.isEnabled()) {
                // A disabled view takes the tap and does nothing.
                reply.append("not enabled: ").append(target);
            } else if (v instanceof android.widget.SlidingDrawer) {
                // A tap on a drawer's handle opens or closes it.
                ((android.widget.SlidingDrawer) v).animateToggle();
            } else if (!v.isClickable() && rowOf(v) != null) {
                // A tap on a plain part of a list row is a tap on the row.
                View row = rowOf(v);
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                if (list.getOnItemClickListener() == null && row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    list.performItemClick(row, position, list.getAdapter().getItemId(position));
                }
            } else {
                v.performClick();
            }
            reply.append(reply.length() > 0 ? "" : "clicked " + target);
        } else if (verb.equals("type") && parts.length > 2 && find(parts[1]) instanceof android.widget.SeekBar) {
            // A slider: a touch at the point of that progress, as a finger would.
            android.widget.SeekBar bar = (android.widget.SeekBar) find(parts[1]);
            float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                    * Float.parseFloat(parts[2]) / bar.getMax();
            for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0);
                bar.dispatchTouchEvent(e);
                e.recycle();
            }
            reply.append("slid ").append(parts[1]).append(" to ").append(bar.getProgress());
        } else if (verb.equals("longclick")) {
            String target = line.substring(line.indexOf(' ') + 1).trim();
            View v = find(target);
            if (v == null) {
                return "no view: " + target;
            }
            View row = rowOf(v);
            if (!v.isLongClickable() && row != null && ((AdapterView<?>) row.getParent()).getOnItemLongClickListener() != null) {
                // A long press on a list row.
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
            } else {
                v.performLongClick();
            }
            reply.append("long-clicked ").append(target);
        } else if (verb.equals("type")) {
            View v = find(parts[1]);
            if (!(v instanceof TextView)) {
                return "no text field: " + parts[1];
            }
            ((TextView) v).setText(parts.length > 2 ? parts[2] : "");
            reply.append("typed into ").append(parts[1]);
        } else if (verb.equals("item")) {
            View v = find(parts[1]);
            int position = Integer.parseInt(parts[2]);
            if (v instanceof RecyclerView) {
                RecyclerView recycler = (RecyclerView) v;
                recycler.scrollToPosition(position);
                recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                recycler.layout(0, 0, 480, 800);
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
                if (holder == null) {
                    return "no row " + position + " in " + parts[1];
                }
                holder.itemView.performClick();
            } else if (v instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v;
                // The n-th data row: a ListView's header rows come before it.
                int at = position + (v instanceof android.widget.ListView ? ((android.widget.ListView) v).getHeaderViewsCount() : 0);
                View row = list.getAdapter().getView(at, null, list);
                if (list.getOnItemClickListener() == null && row.hasOnClickListeners()) {
                    // The row handles its own taps.
                    row.performClick();
                } else {
                    list.performItemClick(row, at, list.getAdapter().getItemId(at));
                }
            } else if (v instanceof android.view.ViewGroup && position < ((android.view.ViewGroup) v).getChildCount()) {
                // A plain row of views (e.g. a service's photos): a tap on its child.
                ((android.view.ViewGroup) v).getChildAt(position).performClick();
            } else {
                return "no list: " + parts[1];
            }
            reply.append("item ").append(position).append(" of ").append(parts[1]);
        } else if (verb.equals("scroll")) {
            // A swipe that brings a list's row (or a scroll view's offset in dp) to the top.
            View v = find(parts[1]);
            int position = Integer.parseInt(parts[2]);
            if (v instanceof android.widget.ListView) {
                ((android.widget.ListView) v).setSelectionFromTop(position, 0);
            } else if (v instanceof RecyclerView) {
                ((RecyclerView) v).scrollToPosition(position);
            } else if (v instanceof android.support.v4.view.ViewPager) {
                // A swipe to that page.
                ((android.support.v4.view.ViewPager) v).setCurrentItem(position, false);
            } else if (v instanceof android.widget.ScrollView) {
                v.scrollTo(0, (int) (position * v.getResources().getDisplayMetrics().density));
            } else {
                return "no list: " + parts[1];
            }
            reply.append("scrolled ").append(parts[1]).append(" to ").append(position);
        } else if (verb.equals("wheel")) {
            // A finger's drag on a picker wheel, a row height at a time, until the row (n from 0, or
            // the one showing that text) is in its middle.
            View v = find(parts[1]);
            if (!(v instanceof com.nordato.pointslife.widget.CityWheelView.WheelView) || parts.length < 3) {
                return "no wheel: " + parts[1];
            }
            com.nordato.pointslife.widget.CityWheelView.WheelView wheel = (com.nordato.pointslife.widget.CityWheelView.WheelView) v;
            String row = parts[2];
            if (row.matches("\\d+")) {
                drag(wheel, Integer.parseInt(row) - wheel.getCurrentItem());
            } else {
                // Down the rows to the end, then back up, looking at the middle row.
                for (int direction = 1, turns = 0; turns < 1000 && !row.equals(middleText(wheel)); turns++) {
                    int before = wheel.getCurrentItem();
                    drag(wheel, direction);
                    if (wheel.getCurrentItem() == before) {
                        if (direction < 0) {
                            break;
                        }
                        direction = -1;
                    }
                }
                if (!row.equals(middleText(wheel))) {
                    return "no row " + row + " in " + parts[1];
                }
            }
            waitFor(300);
            reply.append("turned ").append(parts[1]).append(" to ").append(middleText(wheel));
        } else if (verb.equals("pull")) {
            // A finger's drag on a pull-to-refresh list: down from its start (refresh), or up from its
            // end (load more), after swipes that bring the list there.
            View v = find(parts[1]);
            while (v != null && !(v instanceof com.handmark.pulltorefresh.library.PullToRefreshBase)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v == null || parts.length < 3 || !parts[2].matches("down|up")) {
                return "no pull-to-refresh list: " + parts[1] + " (pull <id> down|up)";
            }
            boolean down = parts[2].equals("down");
            View inner = ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) v).getRefreshableView();
            if (inner instanceof AbsListView) {
                AbsListView list = (AbsListView) inner;
                for (int swipe = 0; swipe < 500 && list.canScrollList(down ? -1 : 1); swipe++) {
                    list.scrollListBy(down ? -list.getHeight() / 2 : list.getHeight() / 2);
                }
            } else if (inner instanceof ViewGroup && ((ViewGroup) inner).getChildCount() > 0) {
                inner.scrollTo(0, down ? 0 : Math.max(0, ((ViewGroup) inner).getChildAt(0).getHeight() - inner.getHeight()));
            }
            waitFor(100);
            float by = (down ? 200 : -200) * v.getResources().getDisplayMetrics().density;
            float x = v.getWidth() / 2f, y = v.getHeight() * (down ? 0.25f : 0.75f);
            long t = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 10; step++) {
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30 * step,
                        android.view.MotionEvent.ACTION_MOVE, x, y + by * step / 10, 0));
            }
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 330, android.view.MotionEvent.ACTION_UP, x, y + by, 0));
            waitFor(300);
            reply.append("pulled ").append(parts[1]).append(' ').append(parts[2]);
        } else if (verb.equals("tap")) {
            // A finger's tap (down, up) at the middle of a view that reads touches, not clicks.
            View v = find(parts[1]);
            if (v == null) {
                return "no view: " + parts[1];
            }
            long t = android.os.SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            waitFor(400);
            reply.append("tapped ").append(parts[1]);
        } else if (verb.equals("marker")) {
            // A finger's tap on the n-th marker shown on the map (from 0, in the order they were
            // added), just above the point it hangs from.
            com.amap.api.maps.MapView map = (com.amap.api.maps.MapView) findOfType(com.amap.api.maps.MapView.class);
            List<com.amap.api.maps.model.Marker> shown = map == null ? new ArrayList<com.amap.api.maps.model.Marker>()
                    : map.getMap().getMapScreenMarkers();
            int n = Integer.parseInt(parts[1]);
            if (n >= shown.size()) {
                return "no marker " + n + " (" + shown.size() + " shown)";
            }
            com.amap.api.maps.model.LatLngBounds bounds = map.getMap().getProjection().getVisibleRegion().latLngBounds;
            com.amap.api.maps.model.LatLng point = shown.get(n).getOptions().getPosition();
            float x = (float) ((point.longitude - bounds.southwest.longitude)
                    / (bounds.northeast.longitude - bounds.southwest.longitude) * map.getWidth());
            float y = (float) ((bounds.northeast.latitude - point.latitude)
                    / (bounds.northeast.latitude - bounds.southwest.latitude) * map.getHeight()) - 2;
            long t = android.os.SystemClock.uptimeMillis();
            map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            waitFor(400);
            reply.append("tapped marker ").append(n);
        } else if (verb.equals("link")) {
            // A finger's tap on a link in a shown text (e.g. a #topic# in a post): the link whose text it is.
            String target = line.substring(line.indexOf(' ') + 1).trim();
            android.text.style.ClickableSpan link = null;
            View holder = null;
            for (View v : allViews()) {
                if (link == null && v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned) {
                    android.text.Spanned text = (android.text.Spanned) ((TextView) v).getText();
                    for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
                        if (target.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
                            link = span;
                            holder = v;
                        }
                    }
                }
            }
            if (link == null) {
                return "no link: " + target;
            }
            link.onClick(holder);
            reply.append("tapped link ").append(target);
        } else if (verb.equals("open")) {
            Intent intent = intentFor(line.substring(line.indexOf(' ') + 1).trim().split("\\s+"));
            if (intent == null) {
                return "no activity: " + parts[1];
            }
            startFromIntent(intent, -1);
            reply.append("opened ").append(parts[1]);
        } else if (verb.equals("js")) {
            // The host's part of an in-app page's script bridge: calls a method of the object the
            // screen added to its WebView (args, e.g. JSON, passed as one string), as the page would.
            android.webkit.WebView web = (android.webkit.WebView) findOfType(android.webkit.WebView.class);
            Object bridge = null;
            for (String name : new String[]{"bridge", "android", "jsObj"}) {
                bridge = bridge != null || web == null ? bridge : shadowOf(web).getJavascriptInterface(name);
            }
            if (bridge == null) {
                return "no page bridge";
            }
            String method = parts[1];
            try {
                java.lang.reflect.Method m = parts.length > 2 ? bridge.getClass().getMethod(method, String.class)
                        : bridge.getClass().getMethod(method);
                m.setAccessible(true);
                if (parts.length > 2) {
                    m.invoke(bridge, parts[2]);
                } else {
                    m.invoke(bridge);
                }
            } catch (Exception e) {
                return "js " + method + ": " + e;
            }
            reply.append("called ").append(method);
        } else if (verb.equals("page")) {
            // The WebView's part: fetches the page it was asked to load and reports its title and end.
            android.webkit.WebView web = (android.webkit.WebView) findOfType(android.webkit.WebView.class);
            if (web == null) {
                return "no page";
            }
            String url = shadowOf(web).getLastLoadedUrl();
            String html = "";
            try {
                java.util.Scanner sc = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A");
                html = sc.hasNext() ? sc.next() : "";
                sc.close();
            } catch (Exception e) {
                reply.append("load failed: ").append(e).append('\n');
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<title>(.*?)</title>").matcher(html);
            if (shadowOf(web).getWebChromeClient() != null && m.find()) {
                shadowOf(web).getWebChromeClient().onReceivedTitle(web, m.group(1));
            }
            if (shadowOf(web).getWebViewClient() != null) {
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
            }
            reply.append("page ").append(url).append('\n').append(html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        } else if (verb.equals("back")) {
            Activity a = top();
            boolean handled = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    | a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            if (!handled && !handlesKeysItself(a)) {
                a.onBackPressed();
            }
            reply.append("back");
        } else if (verb.equals("ime")) {
            // The keyboard's action key (search, done, ...) on a text field, as its imeOptions say.
            View v = find(parts[1]);
            if (!(v instanceof TextView)) {
                return "no text field: " + parts[1];
            }
            int action = ((TextView) v).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
            ((TextView) v).onEditorAction(action);
            reply.append("pressed the keyboard action of ").append(parts[1]);
        } else if (verb.equals("wait")) {
            waitFor(Long.parseLong(parts[1]));
            reply.append("waited ").append(parts[1]).append(" ms");
        } else {
            return "commands: screen | click <id|text> | longclick <id|text> | type <id> <text> | item <id> <pos> | scroll <id> <pos>"
                    + " | wheel <id> <row|text> | pull <id> down|up | tap <id> | marker <n> | link <text> | back | wait <ms>"
                    + " | ime <id> | page | js <method> [args] | open <Activity> [key=value | key:int=1 | key:long=1 | key:bool=true ...] | quit";
        }
        // What the command posted to the main thread (a dialog button's click) runs now, as on a device.
        ShadowLooper.idleMainLooper();
        settle();
        finishPageScrolls();
        for (String toast : newToasts()) {
            reply.append("\ntoast: ").append(toast);
        }
        reply.append("\nnow: ").append(stack.isEmpty() ? "(app closed)" : top().getClass().getSimpleName());
        return reply.toString();
    }

    /**
     * Runs the main looper for ms of app time while network replies arrive on other threads.
     */
    public void waitFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        long step = 50;
        do {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
        settle();
        finishPageScrolls();
    }

    /**
     * Ends each pager's animated page change (a tab's setCurrentItem(n)) as a device's frames do
     * before the next tap: nothing draws frames here, so the pager would stay on its old page.
     */
    private void finishPageScrolls() {
        if (stack.isEmpty()) {
            return;
        }
        for (View v : allViews()) {
            if (v instanceof android.support.v4.view.ViewPager
                    && !((android.widget.Scroller) org.robolectric.util.ReflectionHelpers.getField(v, "mScroller")).isFinished()) {
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.support.v4.view.ViewPager.class, v,
                        "completeScroll", org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false));
            }
        }
    }

    /**
     * Starts the activities that were asked for and drops the finished ones, handing results
     * back to the activity below.
     */
    public void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
                if (next != null) {
                    // Robolectric logs each start in both lists: drop the twin so it starts once.
                    if (shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity() == next.intent) {
                        shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    }
                    if (next.intent.getComponent() == null) {
                        deviceApp(a, next.intent);
                    } else {
                        startFromIntent(next.intent, next.requestCode);
                    }
                    changed = true;
                    break;
                }
            }
            // Only once no activity asked for one: a screen started above may start its own twin-logged one.
            Intent appIntent = changed ? null
                    : shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (appIntent != null) {
                startFromIntent(appIntent, -1);
                changed = true;
            }
            Intent serviceIntent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
            if (serviceIntent != null) {
                startService(serviceIntent);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    Activity finished = c.get();
                    int requestCode = requestCodes.get(i);
                    stack.remove(i);
                    requestCodes.remove(i);
                    c.pause().stop().destroy();
                    if (i > 0 && i == stack.size()) {
                        Activity below = stack.get(i - 1).get();
                        if (requestCode >= 0) {
                            ShadowActivity sa = shadowOf(finished);
                            shadowOf(below).receiveResult(new Intent(finished, finished.getClass()),
                                    sa.getResultCode(), sa.getResultIntent());
                        }
                        stack.get(i - 1).resume();
                    }
                    changed = true;
                    break;
                }
            }
        }
    }

    /**
     * An intent for an activity of the manifest, named by its class (simple or full name), with
     * extras key=value (a string), key:int=, key:long= or key:bool=; as "am start" would send it.
     */
    private Intent intentFor(String[] words) {
        Application app = RuntimeEnvironment.getApplication();
        String className = null;
        try {
            ActivityInfo[] activities = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                if (info.name.equals(words[0]) || info.name.endsWith("." + words[0])) {
                    className = info.name;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (className == null) {
            return null;
        }
        Intent intent = new Intent().setClassName(app, className);
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = words[i].substring(0, eq);
            String value = words[i].substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /**
     * The device's own app for an implicit start for a result: the camera and the video recorder
     * write the file of the device.camera or device.video setting to the output the caller named;
     * the crop app hands the picture back as it is (to the output the caller named, or as a bitmap
     * when asked to return the data); anything else is cancelled.
     */
    private void deviceApp(Activity caller, Intent intent) {
        android.net.Uri output = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        String taken = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                ? System.getProperty(DevicePictures.CAMERA)
                : android.provider.MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction()) ? System.getProperty(DevicePictures.VIDEO) : null;
        if (taken != null && output != null) {
            // The device's camera or video recorder: what it takes is the setting's file, written
            // where the caller asked.
            try {
                java.nio.file.Files.copy(java.nio.file.Paths.get(taken), java.nio.file.Paths.get(output.getPath()),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(output));
                return;
            } catch (java.io.IOException e) {
                out.println("camera: " + e);
            }
        }
        if ("com.android.camera.action.CROP".equals(intent.getAction()) && intent.getData() != null && output != null) {
            try {
                java.nio.file.Files.copy(java.nio.file.Paths.get(intent.getData().getPath()),
                        java.nio.file.Paths.get(output.getPath()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(output));
                return;
            } catch (java.io.IOException e) {
                out.println("crop: " + e);
            }
        }
        if ("com.android.camera.action.CROP".equals(intent.getAction()) && intent.getData() != null
                && intent.getBooleanExtra("return-data", false)) {
            // Asked for the picture itself: it comes back as a bitmap in "data".
            String path = intent.getData().getPath();
            try (android.database.Cursor c = caller.getContentResolver().query(intent.getData(),
                    new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    path = c.getString(0);
                }
            } catch (RuntimeException e) {
                // a file: URI has no row; its path is the file
            }
            try {
                android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeFile(path);
                if (picture != null) {
                    shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
                    return;
                }
            } catch (Exception e) {
                out.println("crop: " + e);
            }
        }
        // Another app's screen (the dialer, a browser, ...): the device shows it; the caller gets nothing back.
        lastDeviceIntent = intent;
        out.println("device: " + intent.getAction() + " " + intent.getDataString());
        shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
    }

    @SuppressWarnings("unchecked")
    private void startFromIntent(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            out.println("no app for " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            launch(Robolectric.buildActivity(cls, intent), requestCode);
        } catch (ClassNotFoundException e) {
            out.println("cannot start " + intent);
        }
    }

    private void launch(ActivityController<? extends Activity> controller, int requestCode) {
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
    }

    /** A finger's drag on a wheel by that many row heights (up for a positive count: later rows). */
    private static void drag(com.nordato.pointslife.widget.CityWheelView.WheelView wheel, int rows) {
        if (rows == 0 || wheel.getChildCount() == 0) {
            return;
        }
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        float rowHeight = wheel.getChildAt(0).getHeight();
        float slop = android.view.ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 1;
        long t = android.os.SystemClock.uptimeMillis();
        float[] path = {y, y - Math.signum(rows) * slop, y - rows * rowHeight};
        for (int i = 0; i < path.length; i++) {
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i,
                    i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, x, path[i], 0));
        }
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, x, path[2], 0));
    }

    /** The text of a wheel's middle row, or null. */
    private static String middleText(ViewGroup wheel) {
        View middle = wheel.getChildAt(wheel.getChildCount() / 2);
        return middle instanceof TextView ? ((TextView) middle).getText().toString() : null;
    }

    /** The list row that holds a view, or null when it is in no list. */
    private static View rowOf(View v) {
        View child = v;
        while (child.getParent() instanceof View) {
            if (child.getParent() instanceof AdapterView) {
                return child;
            }
            child = (View) child.getParent();
        }
        return null;
    }

    /** Whether the activity has its own onKeyDown (which then decides what Back does). */
    private static boolean handlesKeysItself(Activity a) {
        try {
            return a.getClass().getMethod("onKeyDown", int.class, KeyEvent.class).getDeclaringClass() != Activity.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Starts a service as the device does: created once, then given each start command. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            android.app.Service running = services.get(name);
            if (running == null) {
                running = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent)
                        .create().get();
                services.put(name, running);
            }
            running.onStartCommand(intent, 0, services.size());
        } catch (ClassNotFoundException e) {
            out.println("cannot start " + intent);
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * The text of the latest toast shown since the last call, or null.
     */
    public String newToast() {
        List<String> shown = newToasts();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The texts of every toast shown since the last call, in order (a repeated text too). */
    private List<String> newToasts() {
        List<String> texts = new ArrayList<>();
        List<android.widget.Toast> shown = shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts();
        if (shown.size() < toastsSeen) {
            // A test reset the list of shown toasts.
            toastsSeen = 0;
        }
        for (; toastsSeen < shown.size(); toastsSeen++) {
            texts.add(String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(shadowOf(shown.get(toastsSeen)), "text")));
        }
        return texts;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(top().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Other dialogs of the top screen that are still showing (under a later progress dialog).
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d != dialog && d.isShowing() && c == top()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            roots.add(popup.getContentView());
        }
        return roots;
    }

    /**
     * Finds a shown view by id name, else by its text; one on screen (not on a pager's hidden
     * page) comes first, and views outside lists before those inside (a list's header, a row's button).
     */
    public View find(String target) {
        List<View> roots = roots();
        for (int pass = 0; pass < 8; pass++) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = findIn(roots.get(i), target, pass % 2 == 0, pass < 4, pass % 4 >= 2);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private View findIn(View v, String target, boolean byId, boolean onScreen, boolean inLists) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (onScreen && isHiddenPage(v)) {
            return null;
        }
        if (byId ? target.equals(idName(v)) : (v instanceof TextView && target.contentEquals(((TextView) v).getText()))) {
            if (!onScreen || v.getGlobalVisibleRect(new Rect())) {
                return v;
            }
        }
        if (v instanceof ViewGroup && (inLists || !(v instanceof AbsListView))) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findIn(g.getChildAt(i), target, byId, onScreen, inLists);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether the view is a page of a ViewPager other than its current one: off screen once the
     * pager's swipe has settled (e.g. the login tabs' pages, each with an et_clearview).
     */
    private static boolean isHiddenPage(View v) {
        if (!(v.getParent() instanceof android.support.v4.view.ViewPager)
                || ((android.support.v4.view.ViewPager.LayoutParams) v.getLayoutParams()).isDecor) {
            return false;
        }
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v.getParent();
        int pageWidth = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin();
        return pageWidth > 0 && Math.round((v.getLeft() - pager.getPaddingLeft()) / (float) pageWidth) != pager.getCurrentItem();
    }

    /** The first shown view of that type on the top screen, or null. */
    private View findOfType(Class<?> type) {
        for (View v : allViews()) {
            if (type.isInstance(v)) {
                return v;
            }
        }
        return null;
    }

    /** Every view of the top screen's windows, each window's views breadth first (not a WebView's own). */
    private List<View> allViews() {
        List<View> all = new ArrayList<View>(roots());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof ViewGroup && !(v instanceof android.webkit.WebView)) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    all.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        return all;
    }

    public String screen() {
        StringBuilder sb = new StringBuilder(top().getClass().getName()).append('\n');
        for (View root : roots()) {
            dump(root, 1, sb);
        }
        return sb.toString();
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        String text = null;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            text = tv.getText().length() > 0 ? tv.getText().toString()
                    : (tv.getHint() != null ? "hint: " + tv.getHint() : null);
        }
        if (id != null || text != null) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(id != null ? id : "-").append(' ').append(v.getClass().getSimpleName());
            if (text != null) {
                sb.append(" \"").append(text).append('"');
            }
            if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) {
                sb.append(" [checked]");
            }
            if (!v.isEnabled()) {
                sb.append(" [disabled]");
            }
            if (v instanceof EditText) {
                sb.append(" [input]");
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
