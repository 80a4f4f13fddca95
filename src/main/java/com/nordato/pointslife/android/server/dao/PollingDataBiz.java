/*
 * Requests the home carousel items for an area and parses them into HomeCarouselBean objects.
 * getPollingData sends area_id with a fixed application_type, and the caller's PollingCallBack
 * subclass receives the parsed list. Its default onError logs the failed URL and shows a
 * network-failure toast.
 */
package com.nordato.pointslife.android.server.dao;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.HomeCarouselBean;
import com.nordato.pointslife.api.ApiFigure;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PollingDataBiz {

    private static final String TAG = PollingDataBiz.class.getSimpleName();

    public PollingDataBiz() {
    }

    public void getPollingData(String area_id, PollingCallBack callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("area_id", area_id);
        params.put("application_type", "2");
        OkHttpHelper.getInstance().get(ApiFigure.MOD_EXT_NAME, ApiFigure.HOME_CAROUSEL_FIGURE, null, params, callback);
    }

    /**
     * Subclasses implement onResponse; onError may be overridden but by default already reports
     * the failure to the user.
     */
    public static abstract class PollingCallBack extends Callback<List<HomeCarouselBean>> {

        @Override
        public void onError(Call call, Exception e, int id) {
            Logger.e(TAG, "获取轮播失败,url:" + call.request().url().toString(), e);
            ToastUtils.showToast(R.string.net_fail);
        }

        @Override
        public List<HomeCarouselBean> parseNetworkResponse(Response response, int id) throws Exception {
            List<HomeCarouselBean> beans = new ArrayList();
            // Only JsonSyntaxException is caught, so a failure reading the body propagates to the
            // library as an error, while a syntax error returns the empty list.
            try {
                String result = response.body().string();
                Gson gson = new Gson();
                // An empty body makes Gson return null, so the result can be null as well as an
                // empty list.
                beans = gson.fromJson(result, new TypeToken<ArrayList<HomeCarouselBean>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                Logger.e(TAG,"轮播数据解析失败", e);
            }

            return beans;
        }
    }
}
