package com.nordato.pointslife.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.R;
import com.nordato.pointslife.api.ApiStatuses;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONArray;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * List of shares (ModelWeibo rows: avatar, author, text). This class shows the rows it is given,
 * for example a page of search results; its refresh methods fetch nothing. Subclasses that load a
 * feed override refreshNew, refreshHeader and refreshFooter, paging by the last share's id.
 */
public class AdapterWeiboList extends AdapterSociaxList {
    private static final String TAG = AdapterWeiboList.class.getSimpleName();

    /** The user whose shares are listed, or -1. */
    protected int uid;

    public AdapterWeiboList(FragmentSociax fragment, ListData<SociaxItem> list, int uid) {
        super(fragment, list);
        this.uid = uid;
    }

    /** The share API of the app. */
    protected ApiStatuses getApiWeibo() {
        return ((Quareto) context.getApplicationContext()).getStatuses();
    }

    /**
     * Asks the server for a page of shares (a bare JSON array of shares) and hands it to
     * {@link #httpListener} on the main thread: an empty page when the reply holds none, onError
     * when the request fails.
     */
    protected void requestWeiboPage(String mod, String act, Map<String, String> params) {
        OkHttpHelper.getInstance().get(mod, act, null, params, new Callback<ListData<SociaxItem>>() {
            @Override
            public ListData<SociaxItem> parseNetworkResponse(Response response, int id) throws Exception {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    throw new ApiException("HTTP " + response.code());
                }
                ListData<SociaxItem> page = new ListData<SociaxItem>();
                String trimmed = body == null ? "" : body.trim();
                if (trimmed.startsWith("[")) {
                    JSONArray array = new JSONArray(trimmed);
                    for (int i = 0; i < array.length(); i++) {
                        page.add(new ModelWeibo(array.getJSONObject(i)));
                    }
                }
                return page;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "request failed", e);
                httpListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(ListData<SociaxItem> response, int id) {
                httpListener.onSuccess(response);
            }
        });
    }

    @Override
    public ListData<SociaxItem> refreshNew(int since_id)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return null;
    }

    /** The id of the last share, 0 when there is none. */
    @Override
    public int getMaxid() {
        SociaxItem last = getLast();
        return last instanceof ModelWeibo ? ((ModelWeibo) last).getWeiboId() : 0;
    }

    @Override
    public ModelWeibo getItem(int position) {
        return (ModelWeibo) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.listitem_sociax_weibo, parent, false);
            holder = new ViewHolder();
            holder.iv_userface = (ImageView) convertView.findViewById(R.id.iv_weibo_userface);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_weibo_username);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_weibo_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ModelWeibo weibo = getItem(position);
        holder.tv_username.setText(weibo.getUsername());
        holder.tv_content.setText(weibo.getContent());
        Glide.with(context).load(weibo.getUserface()).into(holder.iv_userface);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_userface;
        TextView tv_username;
        TextView tv_content;
    }
}
