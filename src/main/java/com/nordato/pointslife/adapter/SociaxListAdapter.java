package com.nordato.pointslife.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.concurrent.Worker;
import com.nordato.pointslife.gimgutil.ImageFetcher;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.ToastUtils;

/**
 * Base of the old list adapters. It holds the items shown ({@link #list}) and loads pages through
 * the subclass's hooks on one background thread shared by all these adapters ({@link #thread}),
 * then puts the result into the list on the UI thread:
 * <ul>
 * <li>{@link #loadInitData()}: the first page, when the list starts empty;</li>
 * <li>{@link #doRefreshHeader()}: {@link #refreshHeader} with the first item, the result going to
 * {@link #addHeader} (a fresh first page replaces the list);</li>
 * <li>{@link #doRefreshFooter()}: {@link #refreshFooter} with the last item, appended by
 * {@link #addFooter};</li>
 * <li>{@link #doUpdataList()} / {@link #doSearchNew(String)}: {@link #refreshNew(int)} /
 * {@link #searchNew(String)}, which replace the list.</li>
 * </ul>
 * A page shorter than {@link #PAGE_COUNT} ends the list: the host's footer is hidden. A failed load
 * shows its message as a toast and keeps the list as it was.
 */
public abstract class SociaxListAdapter extends BaseAdapter {
    private static final String TAG = SociaxListAdapter.class.getSimpleName();
    /**
     * Items asked for per page.
     */
    public static final int PAGE_COUNT = 20;

    private static Worker sharedWorker;

    protected QuaretoAbscractActivity context;
    protected ListData<SociaxItem> list;
    protected LayoutInflater inflater;
    /**
     * The background thread the loads run on; subclasses post their own server calls to its looper.
     */
    protected Worker thread;
    /**
     * Avatar loader of subclasses that show avatars through an ImageFetcher (set by them).
     */
    protected ImageFetcher mHeadImageFetcher;
    /**
     * Whether a footer load may still bring more items.
     */
    protected boolean hasRefreshFootData = true;
    /**
     * The number of items after the last load.
     */
    protected int lastNum;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Handler workHandler;

    public SociaxListAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        this.context = context;
        this.list = list != null ? list : new ListData<SociaxItem>();
        this.inflater = LayoutInflater.from(context);
        this.thread = getSharedWorker((Quareto) context.getApplicationContext());
        this.workHandler = new Handler(thread.getLooper());
        this.lastNum = this.list.size();
    }

    private static synchronized Worker getSharedWorker(Quareto app) {
        if (sharedWorker == null) {
            sharedWorker = new Worker(app, TAG);
        }
        return sharedWorker;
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

    /**
     * Removes the row at position and redraws the list.
     */
    public void deleteItem(int position) {
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            lastNum = list.size();
            notifyDataSetChanged();
        }
    }

    /**
     * The first item shown, or null.
     */
    public SociaxItem getFirst() {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The last item shown, or null.
     */
    public SociaxItem getLast() {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * The newest items, newer than or replacing those from maxItem (the first item shown).
     */
    public abstract ListData<SociaxItem> refreshHeader(SociaxItem maxItem)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

    /**
     * The next page, older than minItem (the last item shown).
     */
    public abstract ListData<SociaxItem> refreshFooter(SociaxItem minItem)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

    /**
     * The first page of at most count items.
     */
    public abstract ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

    /**
     * The items that belong to obj (e.g. the tasks of a category); none unless a subclass says so.
     */
    public ListData<SociaxItem> refreshNew(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return null;
    }

    /**
     * The items matching a search key; none unless a subclass says so.
     */
    public ListData<SociaxItem> searchNew(String key)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return null;
    }

    /**
     * Shows the list; an empty list gets its first page.
     */
    public void loadInitData() {
        if (list.isEmpty()) {
            doUpdataList();
        } else {
            notifyDataSetChanged();
        }
    }

    public void doRefreshHeader() {
        final SociaxItem first = getFirst();
        load(new Loader() {
            @Override
            public ListData<SociaxItem> load() throws Exception {
                return refreshHeader(first);
            }

            @Override
            public void deliver(ListData<SociaxItem> result) {
                addHeader(result);
            }
        });
    }

    public void doRefreshFooter() {
        if (!hasRefreshFootData) {
            hideFooter();
            return;
        }
        final SociaxItem last = getLast();
        load(new Loader() {
            @Override
            public ListData<SociaxItem> load() throws Exception {
                return refreshFooter(last);
            }

            @Override
            public void deliver(ListData<SociaxItem> result) {
                addFooter(result);
            }
        });
    }

    /**
     * Reloads the first page in place of the list.
     */
    public void doUpdataList() {
        load(new Loader() {
            @Override
            public ListData<SociaxItem> load() throws Exception {
                return refreshNew(PAGE_COUNT);
            }

            @Override
            public void deliver(ListData<SociaxItem> result) {
                changeList(result);
            }
        });
    }

    /**
     * Shows the items matching key in place of the list.
     */
    public void doSearchNew(final String key) {
        load(new Loader() {
            @Override
            public ListData<SociaxItem> load() throws Exception {
                return searchNew(key);
            }

            @Override
            public void deliver(ListData<SociaxItem> result) {
                changeList(result);
            }
        });
    }

    /**
     * Takes a header load: a non-empty result replaces the list.
     */
    public void addHeader(ListData<SociaxItem> obj) {
        if (obj != null && obj.size() > 0) {
            changeList(obj);
        }
    }

    /**
     * Takes a footer load: its items are appended; a short page ends the list.
     */
    public void addFooter(ListData<SociaxItem> obj) {
        if (obj != null && obj.size() > 0) {
            list.addAll(obj);
            lastNum = list.size();
            notifyDataSetChanged();
        }
        if (obj == null || obj.size() < PAGE_COUNT) {
            hasRefreshFootData = false;
            hideFooter();
        }
    }

    /**
     * Shows result in place of the list (an empty list for null).
     */
    protected void changeList(ListData<SociaxItem> result) {
        list.clear();
        if (result != null) {
            list.addAll(result);
        }
        lastNum = list.size();
        hasRefreshFootData = result != null && result.size() >= PAGE_COUNT;
        notifyDataSetChanged();
        if (!hasRefreshFootData) {
            hideFooter();
        }
    }

    /**
     * The views of a legacy_list_item row: avatar, title, time, text and a quoted source line.
     */
    protected static class ListItemHolder {
        View root;
        ImageView face;
        TextView title;
        TextView time;
        TextView content;
        TextView source;
    }

    /**
     * The holder of convertView, or of a new legacy_list_item row when convertView is null.
     */
    protected ListItemHolder getListItemHolder(View convertView, ViewGroup parent) {
        if (convertView != null && convertView.getTag() instanceof ListItemHolder) {
            return (ListItemHolder) convertView.getTag();
        }
        ListItemHolder holder = new ListItemHolder();
        holder.root = inflater.inflate(R.layout.legacy_list_item, parent, false);
        holder.face = (ImageView) holder.root.findViewById(R.id.legacy_iv_face);
        holder.title = (TextView) holder.root.findViewById(R.id.legacy_tv_title);
        holder.time = (TextView) holder.root.findViewById(R.id.legacy_tv_time);
        holder.content = (TextView) holder.root.findViewById(R.id.legacy_tv_content);
        holder.source = (TextView) holder.root.findViewById(R.id.legacy_tv_source);
        holder.root.setTag(holder);
        return holder;
    }

    /**
     * Loads an avatar URL into the row's image.
     */
    protected void showFace(String url, ImageView face) {
        try {
            GlideUtils.createGlideImpl(url, context).into(face);
        } catch (Exception e) {
            Logger.e(TAG, "avatar not loaded", e);
        }
    }

    private void hideFooter() {
        OnTouchListListener listView = context.getListView();
        if (listView != null) {
            listView.hideFooterView();
        }
    }

    /**
     * One load: {@link #load()} runs on the background thread, {@link #deliver} on the UI thread.
     */
    private interface Loader {
        ListData<SociaxItem> load() throws Exception;

        void deliver(ListData<SociaxItem> result);
    }

    private void load(final Loader loader) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                ListData<SociaxItem> result = null;
                String error = null;
                try {
                    result = loader.load();
                } catch (ListAreEmptyException e) {
                    result = new ListData<SociaxItem>();
                } catch (Exception e) {
                    Logger.e(TAG, "list load failed", e);
                    error = e.getMessage() != null ? e.getMessage() : "加载失败";
                }
                final ListData<SociaxItem> data = result;
                final String message = error;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            ToastUtils.showToast(message);
                            // The rows stay; the list's footer is reset, so "加载更多" can retry.
                            notifyDataSetChanged();
                        } else {
                            loader.deliver(data);
                        }
                    }
                });
            }
        });
    }
}
