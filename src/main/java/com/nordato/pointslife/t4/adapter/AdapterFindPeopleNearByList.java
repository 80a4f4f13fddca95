package com.nordato.pointslife.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelSearchUser;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * People near the device, nearest first, 20 a page: FindPeople/near_user with latitude, longitude,
 * page (from 1), count and the filters type (people type), sex, login_time and tags (-1 / "-1" /
 * "" for none). The reply is a bare JSON array of users. Nothing is asked before setLocation.
 */
public class AdapterFindPeopleNearByList extends AdapterSociaxList {
    private static final String TAG = AdapterFindPeopleNearByList.class.getSimpleName();

    /** Pages loaded so far; the next page is this plus one. */
    private int loadedPages = 0;
    private String[] location;
    private int peopleType = -1;
    private int sex = -1;
    private String loginTime = "-1";
    private String tags = "";

    /**
     * uid and headView are not used (the only caller passes the shown user's uid and null).
     */
    public AdapterFindPeopleNearByList(FragmentSociax fragment, ListData<SociaxItem> list, int uid, View headView) {
        super(fragment, list);
    }

    /** [latitude, longitude] of the device. */
    public void setLocation(String[] location) {
        this.location = location;
    }

    /** The filters of the next loads. */
    public void setParam(int peopleType, int sex, String loginTime, String tags) {
        this.peopleType = peopleType;
        this.sex = sex;
        this.loginTime = loginTime;
        this.tags = tags;
    }

    /** Sets how many pages count as loaded; 0 makes the next load start from the first page. */
    public void setRefreshState(int loadedPages) {
        this.loadedPages = loadedPages;
    }

    private void requestPage(final int page) {
        if (location == null || location.length < 2) {
            httpListener.onError("no location");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("latitude", location[0]);
        params.put("longitude", location[1]);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(PAGE_COUNT));
        params.put("type", String.valueOf(peopleType));
        params.put("sex", String.valueOf(sex));
        params.put("login_time", loginTime == null ? "-1" : loginTime);
        params.put("tags", tags == null ? "" : tags);
        OkHttpHelper.getInstance().get("FindPeople", "near_user", null, params, new Callback<ListData<SociaxItem>>() {
            @Override
            public ListData<SociaxItem> parseNetworkResponse(Response response, int id) throws Exception {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    throw new ApiException("HTTP " + response.code());
                }
                ListData<SociaxItem> result = new ListData<SociaxItem>();
                String trimmed = body == null ? "" : body.trim();
                if (trimmed.startsWith("[")) {
                    List<ModelSearchUser> users = new Gson().fromJson(trimmed,
                            new TypeToken<ArrayList<ModelSearchUser>>() {
                            }.getType());
                    result.addAll(users);
                }
                return result;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "near_user failed", e);
                httpListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(ListData<SociaxItem> response, int id) {
                loadedPages = page;
                httpListener.onSuccess(response);
            }
        });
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

    /** The number of pages loaded (people are paged by page number, not by id). */
    @Override
    public int getMaxid() {
        return loadedPages;
    }

    @Override
    public ModelSearchUser getItem(int position) {
        return (ModelSearchUser) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_find_people, parent, false);
        }
        ImageView ivFace = (ImageView) convertView.findViewById(R.id.iv_people_userface);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_people_uname);
        ModelSearchUser user = getItem(position);
        tvName.setText(user.getUname());
        Glide.with(context).load(user.getUserface()).into(ivFace);
        return convertView;
    }
}
