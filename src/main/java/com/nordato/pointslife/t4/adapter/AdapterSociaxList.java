package com.nordato.pointslife.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.ToastUtils;

/**
 * Base of the old list adapters: rows come from a shared {@link ListData} (the host's own list
 * object, changed in place), and a subclass says how a page is fetched in refreshNew (first page),
 * refreshHeader (pull down) and refreshFooter (next page, after the last row).
 * <p>
 * loadInitData / refreshNewSociaxList / doRefreshHeader / doRefreshFooter run the fetch off the main
 * thread. A fetch either returns its page, or starts a request and returns null, handing the page
 * later to {@link #httpListener}. Either way the page is applied on the main thread: a first page or
 * a pull down replaces the rows, a next page is appended. Then the host's pull-to-refresh view is
 * stopped, the loading view (id {@link QuaretoAbscractActivity#LOADING_VIEW_ID}) hidden, and the
 * listener set with {@link #setHttpListener} told (onSuccess with the page, or onError).
 */
public abstract class AdapterSociaxList extends BaseAdapter {
    private static final String TAG = AdapterSociaxList.class.getSimpleName();

    /** adapterState after a load that left no rows. */
    public static final int STATE_EMPTY = 14;
    /** adapterState after a load that failed while no rows were shown. */
    public static final int STATE_ERROR = 18;

    /** Rows in a page asked for by loadInitData. */
    protected static final int PAGE_COUNT = 20;

    private static final int MODE_NEW = 0;
    private static final int MODE_FOOTER = 1;

    protected Context context;
    protected FragmentSociax fragment;
    protected ListData<SociaxItem> list;
    protected LayoutInflater inflater;
    /** 0 while loading or showing rows, else {@link #STATE_EMPTY} or {@link #STATE_ERROR}. */
    protected int adapterState = 0;
    /** When true, an empty next page shows no "no more" toast. */
    protected boolean isHideFootToast = false;
    /** Hands a page fetched by a request to this adapter (call it on the main thread). */
    protected ApiHttpClient.HttpResponseListener httpListener;
    /** Stops the host's pull-to-refresh view; may be called from any thread. */
    protected OnRefreshCompleteListener completeListener;

    private ApiHttpClient.HttpResponseListener outerListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pendingMode = MODE_NEW;
    private Object lastApplied;

    public AdapterSociaxList(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        this.context = context;
        init(list);
    }

    public AdapterSociaxList(FragmentSociax fragment, ListData<SociaxItem> list) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        init(list);
    }

    private void init(ListData<SociaxItem> list) {
        this.list = list != null ? list : new ListData<SociaxItem>();
        this.inflater = LayoutInflater.from(context);
        this.httpListener = new ApiHttpClient.HttpResponseListener() {
            @Override
            public void onSuccess(Object result) {
                applyResult(result, pendingMode);
            }

            @Override
            public void onError(Object result) {
                applyError(result);
            }
        };
        this.completeListener = new OnRefreshCompleteListener() {
            @Override
            public void onRefreshComplete() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        PullToRefreshListView pull = getHostPullRefreshView();
                        if (pull != null) {
                            pull.onRefreshComplete();
                        }
                    }
                });
            }
        };
    }

    /** Fetches the first page (the newest rows); since_id is the subclass's to use. */
    public abstract ListData<SociaxItem> refreshNew(int since_id)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

    /** Fetches what a pull down shows, given the first row (or null). */
    public abstract ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

    /** Fetches the page after the given last row (or null). */
    public abstract ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

    /** The paging key of the last row, 0 when there is none. */
    public abstract int getMaxid();

    /** Loads the first page and shows it in place of the rows. */
    public void loadInitData() {
        load(MODE_NEW, new Fetch() {
            @Override
            public ListData<SociaxItem> run() throws Exception {
                return refreshNew(PAGE_COUNT);
            }
        });
    }

    /** Loads the first page again and shows it in place of the rows. */
    public void refreshNewSociaxList() {
        loadInitData();
    }

    /** Pull down: what refreshHeader gives replaces the rows. */
    public void doRefreshHeader() {
        final SociaxItem first = list.isEmpty() ? null : list.get(0);
        load(MODE_NEW, new Fetch() {
            @Override
            public ListData<SociaxItem> run() throws Exception {
                return refreshHeader(first);
            }
        });
    }

    /** Pull up: what refreshFooter gives is added after the rows. */
    public void doRefreshFooter() {
        final SociaxItem last = getLast();
        load(MODE_FOOTER, new Fetch() {
            @Override
            public ListData<SociaxItem> run() throws Exception {
                return refreshFooter(last);
            }
        });
    }

    private interface Fetch {
        ListData<SociaxItem> run() throws Exception;
    }

    private void load(final int mode, final Fetch fetch) {
        pendingMode = mode;
        lastApplied = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ListData<SociaxItem> result = fetch.run();
                    if (result != null) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                applyResult(result, mode);
                            }
                        });
                    } else {
                        // Either the page comes later through httpListener, or nothing came.
                        completeListener.onRefreshComplete();
                    }
                } catch (final Exception e) {
                    Logger.e(TAG, "load failed", e);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            applyError(e.getMessage());
                        }
                    });
                }
            }
        }, TAG).start();
    }

    @SuppressWarnings("unchecked")
    private void applyResult(Object result, int loadMode) {
        if (result != null && result == lastApplied) {
            // The same page both returned and handed to the listener: applied once.
            return;
        }
        lastApplied = result;
        int mode = loadMode;
        pendingMode = MODE_NEW;
        if (result instanceof ListData) {
            ListData<SociaxItem> page = (ListData<SociaxItem>) result;
            if (mode == MODE_FOOTER) {
                if (page.isEmpty() && !isHideFootToast) {
                    ToastUtils.showToast("没有更多了");
                }
                list.addAll(page);
            } else if (page != list) {
                list.clear();
                list.addAll(page);
            }
        }
        adapterState = list.isEmpty() ? STATE_EMPTY : 0;
        notifyDataSetChanged();
        finishLoading();
        if (outerListener != null) {
            outerListener.onSuccess(result);
        }
    }

    private void applyError(Object result) {
        pendingMode = MODE_NEW;
        adapterState = list.isEmpty() ? STATE_ERROR : 0;
        notifyDataSetChanged();
        finishLoading();
        if (outerListener != null) {
            outerListener.onError(result);
        }
    }

    private void finishLoading() {
        completeListener.onRefreshComplete();
        LoadingView loadingView = findLoadingView();
        if (loadingView != null) {
            loadingView.hide(null);
        }
    }

    /** Shows the host screen's loading view (id 3306) until the running load ends. */
    protected void setLoadingView() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                LoadingView loadingView = findLoadingView();
                if (loadingView != null) {
                    loadingView.show(null);
                }
            }
        });
    }

    /** Shows (true) or hides the host fragment's empty-list view. */
    protected void showDefaultView(final boolean show) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                View defaultView = fragment != null ? fragment.getDefaultView() : null;
                if (defaultView != null) {
                    defaultView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private LoadingView findLoadingView() {
        if (!(context instanceof Activity)) {
            return null;
        }
        View v = ((Activity) context).findViewById(QuaretoAbscractActivity.LOADING_VIEW_ID);
        return v instanceof LoadingView ? (LoadingView) v : null;
    }

    private PullToRefreshListView getHostPullRefreshView() {
        if (fragment != null) {
            return fragment.getPullRefreshView();
        }
        if (context instanceof QuaretoAbscractActivity) {
            return ((QuaretoAbscractActivity) context).getPullRefreshView();
        }
        return null;
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /** The listener told after each load (on the main thread). */
    public void setHttpListener(ApiHttpClient.HttpResponseListener listener) {
        this.outerListener = listener;
    }

    public FragmentSociax getFragment() {
        return fragment;
    }

    public ListData<SociaxItem> getList() {
        return list;
    }

    /** Removes every row. */
    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    /** Removes the row at this position, if there is one. */
    public void deleteItem(int position) {
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    public SociaxItem getLast() {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SociaxItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Stops a pull-to-refresh view when a load ends. */
    public interface OnRefreshCompleteListener {
        void onRefreshComplete();
    }
}
