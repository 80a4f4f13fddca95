package com.nordato.pointslife.t4.adapter;

import com.google.gson.Gson;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of the lists paged by page number (from 1), {@link #PAGE_COUNT} a page, whose server reply
 * is a bare JSON array of rows: a header refresh loads page 1 again, a footer refresh the page
 * after those loaded.
 */
public abstract class AdapterPageNumberList extends AdapterSociaxList {

    /** Pages loaded so far; the next page is this plus one. */
    protected int loadedPages = 0;

    public AdapterPageNumberList(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    public AdapterPageNumberList(FragmentSociax fragment, ListData<SociaxItem> list) {
        super(fragment, list);
    }

    /** Asks the server for page (from 1), through {@link #requestPage(int, String, String, Map, Type)}. */
    protected abstract void requestPage(int page);

    /**
     * Asks mod/act with params for page and hands the rows of the reply (a JSON array of rowType
     * elements; none when the reply is no array) to {@link #httpListener}.
     */
    protected void requestPage(final int page, String mod, final String act, Map<String, String> params,
                               final Type rowType) {
        OkHttpHelper.getInstance().get(mod, act, null, params, new Callback<ListData<SociaxItem>>() {
            @Override
            public ListData<SociaxItem> parseNetworkResponse(Response response, int id) throws Exception {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    throw new ApiException("HTTP " + response.code());
                }
                ListData<SociaxItem> result = new ListData<SociaxItem>();
                String trimmed = body == null ? "" : body.trim();
                if (trimmed.startsWith("[")) {
                    List<SociaxItem> rows = new Gson().fromJson(trimmed, rowType);
                    for (SociaxItem row : rows) {
                        if (accept(row)) {
                            result.add(row);
                        }
                    }
                }
                return result;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(AdapterPageNumberList.this.getClass().getSimpleName(), act + " failed", e);
                httpListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(ListData<SociaxItem> response, int id) {
                onPageLoaded(page, response);
                httpListener.onSuccess(response);
            }
        });
    }

    /** Whether a row of the reply is shown (all are, unless a subclass says otherwise). */
    protected boolean accept(SociaxItem row) {
        return true;
    }

    /** Called with each page that came back, before it is shown: counts it as loaded. */
    protected void onPageLoaded(int page, ListData<SociaxItem> rows) {
        loadedPages = page;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int since_id)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        requestPage(1);
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return refreshNew(0);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        requestPage(loadedPages + 1);
        return null;
    }

    /** The number of pages loaded (these lists are paged by page number, not by id). */
    @Override
    public int getMaxid() {
        return loadedPages;
    }
}
