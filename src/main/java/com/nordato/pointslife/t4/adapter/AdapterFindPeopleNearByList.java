package com.nordato.pointslife.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelSearchUser;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * People near the device, nearest first, 20 a page: FindPeople/near_user with latitude, longitude,
 * page (from 1), count and the filters type (people type), sex, login_time and tags (-1 / "-1" /
 * "" for none). The reply is a bare JSON array of users. Nothing is asked before setLocation.
 */
public class AdapterFindPeopleNearByList extends AdapterPageNumberList {
    private static final String TAG = AdapterFindPeopleNearByList.class.getSimpleName();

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

    @Override
    protected void requestPage(int page) {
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
        requestPage(page, "FindPeople", "near_user", params, new TypeToken<ArrayList<ModelSearchUser>>() {
        }.getType());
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
