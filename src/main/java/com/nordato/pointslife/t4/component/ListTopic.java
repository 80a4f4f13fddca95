/*
 * Adds a "load more" text row as a list footer and drives paging through an AdapterSociaxList.
 * loadFooter marks a load as pending, records the row count and calls the adapter's
 * doRefreshFooter. The DataSetObserver registered in setAdapter then compares the new count with
 * the recorded one to decide whether pages have run out. updateFooter derives the footer's
 * visibility from the adapter, the noMore flag and the row count. A click on the footer text or an
 * idle scroll that ends at the footer both start a load.
 */
package com.nordato.pointslife.t4.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.component.SociaxList;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;

/**
 * 话题列表：列表底部有"加载更多"，点它或滚到底部时由适配器（{@link AdapterSociaxList}）加载下一页。
 * 下一页没有带来新的行时，或适配器调用 {@link #hideFooterView()} 时，不再显示"加载更多"，直到重新加载第一页。
 */
public class ListTopic extends ListView implements OnTouchListListener, AbsListView.OnScrollListener {
    private static final String TAG = ListTopic.class.getSimpleName();

    private LinearLayout footer;
    private TextView footerText;
    private AdapterSociaxList sociaxAdapter;
    /** 正在加载下一页 */
    private boolean footerLoading;
    /** 开始加载下一页时的行数 */
    private int countBeforeLoad;
    /** 已经没有下一页 */
    private boolean noMore;
    /** 确定没有下一页时的行数 */
    private int noMoreCount;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The first data change after loadFooter is taken as the page's result. Example: 20
            // rows before the load and still 20 after means no more pages; 30 after keeps the
            // footer.
            if (footerLoading) {
                footerLoading = false;
                if (sociaxAdapter.getCount() <= countBeforeLoad) {
                    noMore = true;
                }
            } else if (sociaxAdapter.getCount() != noMoreCount) {
                // 行数变了：重新加载了第一页
                noMore = false;
            }
            // The count is remembered so later notifications at the same count keep the footer
            // hidden. Only a change to another count while no load is pending, such as a refresh
            // down to 10 rows, clears noMore.
            if (noMore) {
                noMoreCount = sociaxAdapter.getCount();
            }
            updateFooter();
        }
    };

    public ListTopic(Context context) {
        super(context);
        init(context);
    }

    public ListTopic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListTopic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footer = new LinearLayout(context);
        footerText = SociaxList.addTextRow(footer, R.string.legacy2_load_more);
        // Stays hidden until an observed adapter has rows.
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFooter();
            }
        });
        // The footer is not selectable, so taps reach only the text's own click listener and never
        // act as a list item.
        addFooterView(footer, null, false);
        // The list listens to its own scrolling for auto-loading; setting another scroll listener
        // from outside would replace this one and stop it.
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only AdapterSociaxList adapters are observed. With any other adapter sociaxAdapter is
        // null, the footer stays hidden and loadFooter does nothing.
        if (sociaxAdapter != null) {
            sociaxAdapter.unregisterDataSetObserver(observer);
        }
        sociaxAdapter = adapter instanceof AdapterSociaxList ? (AdapterSociaxList) adapter : null;
        if (sociaxAdapter != null) {
            sociaxAdapter.registerDataSetObserver(observer);
        }
        footerLoading = false;
        noMore = false;
        super.setAdapter(adapter);
        updateFooter();
    }

    private void loadFooter() {
        // Skips while a load is pending, so a click and a scroll can't request the same page
        // twice. An empty list doesn't page.
        if (sociaxAdapter == null || footerLoading || noMore || sociaxAdapter.getCount() == 0) {
            return;
        }
        footerLoading = true;
        countBeforeLoad = sociaxAdapter.getCount();
        sociaxAdapter.doRefreshFooter();
    }

    private void updateFooter() {
        boolean show = sociaxAdapter != null && !noMore && sociaxAdapter.getCount() > 0;
        footerText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 已显示最后一页：不再显示"加载更多" */
    @Override
    public void hideFooterView() {
        noMore = true;
        // Recording the count here lets the observer keep the footer hidden until a reload changes
        // the row count.
        noMoreCount = sociaxAdapter != null ? sociaxAdapter.getCount() : 0;
        footerText.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() here includes the footer, so the last position is the footer row itself.
        // Example: 20 rows plus the footer give a count of 21 and a last position of 20.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && footerText.getVisibility() == View.VISIBLE) {
            loadFooter();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
