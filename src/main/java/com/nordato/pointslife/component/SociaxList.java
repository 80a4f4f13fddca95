/*
 * A ListView that adds two extra rows of its own: a header that stays out of sight until the user
 * drags the list down from the top, and a footer that asks for the next page. The header is hidden
 * by a negative top padding equal to its measured height. onTouchEvent tracks a downward drag that
 * starts at the top or scrolls back to it. It uncovers the header by half the finger distance and,
 * on release once the header is fully shown, calls refreshHeader. The footer is shown only while
 * the adapter has items, and footerLoading lets only one refreshFooter through until the adapter
 * reports a change. Until setAdapter is called, activity is null and neither request is sent.
 */
package com.nordato.pointslife.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.SociaxListAdapter;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base list of the old screens: a ListView whose header refreshes on a pull down from the top
 * (it shows the time of the last update) and whose "加载更多" footer loads the next page when
 * tapped or when the list is scrolled to its end. Both go to the activity given in
 * {@link #setAdapter(SociaxListAdapter, long, QuaretoAbscractActivity)} (refreshHeader /
 * refreshFooter); the adapter hides the footer through {@link #hideFooterView()} once the last
 * page is shown.
 */
public class SociaxList extends ListView implements OnTouchListListener, AbsListView.OnScrollListener {
    private static final String TAG = SociaxList.class.getSimpleName();

    /**
     * Null until setAdapter; loadFooter and the release branch of onTouchEvent both check it, so
     * no refresh is sent before then.
     */
    private QuaretoAbscractActivity activity;
    private SociaxListAdapter sociaxAdapter;
    /**
     * Epoch milliseconds shown in the header hint; set by setAdapter and renewed on every change
     * the adapter reports.
     */
    private long lastUpdateTime;

    private LinearLayout header;
    private TextView headerText;
    /**
     * Measured once in init; a padding of minus this value hides the header exactly, and zero
     * shows it whole.
     */
    private int headerHeight;
    private boolean pulling;
    /**
     * The y where the pull began, which is the touch down at the top or the first move after the
     * list scrolled back to the top, so the drag distance counts from there.
     */
    private float pullStartY;

    private LinearLayout footer;
    private TextView footerText;
    /**
     * Starts true so that neither a tap nor a scroll can load before setAdapter decides whether to
     * show the footer.
     */
    private boolean footerHidden = true;
    /**
     * Set by loadFooter and cleared by a data change, an invalidation, setAdapter and
     * hideFooterView; while set, no second refreshFooter is sent for the same page.
     */
    private boolean footerLoading;

    /**
     * Any change from the adapter counts as an update, ends the load and shows the footer only if
     * there are items. A later change with items therefore shows the footer again, so
     * hideFooterView only lasts if it is called after the adapter's change notification.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            lastUpdateTime = System.currentTimeMillis();
            footerLoading = false;
            showFooter(sociaxAdapter != null && sociaxAdapter.getCount() > 0);
        }

        @Override
        public void onInvalidated() {
            footerLoading = false;
        }
    };

    public SociaxList(Context context) {
        super(context);
        init(context);
    }

    public SociaxList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SociaxList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        header = new LinearLayout(context);
        headerText = addTextRow(header, R.string.legacy2_pull_to_refresh);
        // The row has no parent yet, so it is measured with UNSPECIFIED specs to get its natural
        // height before any layout.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        // Passing false makes the header row not selectable, so it never reacts as an item.
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footerText = addTextRow(footer, R.string.legacy2_load_more);
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFooter();
            }
        });
        // Only the text is hidden; the footer row stays attached, so showing and hiding never add
        // or remove footer views.
        footerText.setVisibility(View.GONE);
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    /**
     * Adds to row a full-width line of centred text (textRes, 12dp padding) and returns it: the
     * header and "加载更多" footer rows of the lists.
     */
    public static TextView addTextRow(LinearLayout row, int textRes) {
        // 12dp converted to pixels for the screen density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                row.getResources().getDisplayMetrics());
        TextView text = new TextView(row.getContext());
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad, pad, pad, pad);
        text.setText(textRes);
        row.addView(text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return text;
    }

    /**
     * Shows adapter's items; refreshes go to activity, and time is taken as the last update.
     */
    public void setAdapter(SociaxListAdapter adapter, long time, QuaretoAbscractActivity activity) {
        // Detaches the observer from the previous adapter so that its changes no longer reset the
        // footer of this list.
        if (sociaxAdapter != null) {
            sociaxAdapter.unregisterDataSetObserver(observer);
        }
        this.sociaxAdapter = adapter;
        this.activity = activity;
        this.lastUpdateTime = time;
        this.footerLoading = false;
        super.setAdapter(adapter);
        adapter.registerDataSetObserver(observer);
        showFooter(adapter.getCount() > 0);
    }

    @Override
    public void hideFooterView() {
        footerLoading = false;
        showFooter(false);
    }

    private void showFooter(boolean show) {
        footerHidden = !show;
        // Resets the text so a leftover "loading" label does not stay when the footer is shown
        // again.
        footerText.setText(R.string.legacy2_load_more);
        footerText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void loadFooter() {
        // Ignored without an activity, while the footer is hidden, or while a page is already
        // loading.
        if (activity == null || footerHidden || footerLoading) {
            return;
        }
        footerLoading = true;
        footerText.setText(R.string.legacy2_loading);
        Logger.d(TAG, "load more");
        activity.refreshFooter();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll by the user that comes to rest on the last row loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && !footerLoading && !footerHidden
                && getLastVisiblePosition() >= getCount() - 1) {
            loadFooter();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                // A pull begins at touch down only when the list is already at its top; otherwise
                // a later move may start it.
                if (atTop()) {
                    pulling = true;
                    pullStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && atTop()) {
                    pulling = true;
                    pullStartY = ev.getY();
                }
                if (pulling) {
                    float dy = ev.getY() - pullStartY;
                    if (dy > 0) {
                        // The header follows half the finger distance. For example, with
                        // headerHeight 60, a drag of 80 gives a top of -20 and the pull text, and
                        // a drag of 120 gives 0 and the release text.
                        int top = (int) (dy / 2) - headerHeight;
                        setHeaderPadding(top);
                        headerText.setText(top >= 0 ? getContext().getString(R.string.legacy2_release_to_refresh)
                                : getContext().getString(R.string.legacy2_pull_to_refresh) + "  "
                                + getContext().getString(R.string.legacy2_last_update, formatTime(lastUpdateTime)));
                        // A drag of under 2px still rounds to the hidden position and passes to
                        // the list. Past that, the event is consumed and the list is held at its
                        // first row so it does not scroll under the header.
                        if (top > -headerHeight) {
                            setSelection(0);
                            return true;
                        }
                    } else {
                        // Moving back above the start point hides the header again and lets the
                        // list scroll normally.
                        setHeaderPadding(-headerHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Refresh is decided by the last padding: only a header that was fully
                    // uncovered (top at least 0) counts.
                    boolean release = header.getPaddingTop() >= 0;
                    setHeaderPadding(-headerHeight);
                    // A CANCEL only hides the header; only a real lift of the finger asks for a
                    // refresh.
                    if (release && ev.getAction() == MotionEvent.ACTION_UP && activity != null) {
                        // The list ends this gesture as cancelled, so no row takes it as a tap.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        Logger.d(TAG, "refresh header");
                        // Returns without passing the UP to the list, since the cancel above
                        // already ended its gesture.
                        activity.refreshHeader();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        // Short pulls, other actions and every non-pull gesture get the normal ListView handling.
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        // At the top means position 0 (the header) is first and its top is not above the list
        // padding; a list with no children counts as at the top.
        return first == null || first.getTop() >= getListPaddingTop();
    }

    private void setHeaderPadding(int top) {
        header.setPadding(0, top, 0, 0);
    }

    private static String formatTime(long time) {
        // Month-day hour:minute in the default locale and time zone; a new formatter is built on
        // each call.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
