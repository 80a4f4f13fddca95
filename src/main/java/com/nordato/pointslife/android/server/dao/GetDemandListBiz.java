/*
 * Fetches a page of demand entries from the server and turns the response into a list of
 * DemandBean. The public getFilterDemandList turns its filter arguments into string query
 * parameters and leaves out any that hold the -1 or empty sentinel. It hands them to the private
 * overload, which issues a GET for "DemandExt"/"demandList". The caller's FilterListCallBack
 * subclass parses the body: it expects a status wrapper, falls back to getJsonService for a bare
 * array or single object, and drops entries with no uname.
 */
package com.nordato.pointslife.android.server.dao;

import android.text.TextUtils;

import com.nordato.pointslife.android.homepage.Bean.DemandBean;
import com.nordato.pointslife.android.homepage.Bean.DemandRSBean;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.util.StringUtil;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class GetDemandListBiz {

    /**
     * Log tag shared by the nested callback and the static fallback parser.
     */
    private static final String TAG = GetDemandListBiz.class.getSimpleName();

    public GetDemandListBiz() {
    }

    /**
     *
     * @param page 当前第几页
     * @param tagID 服务类别筛选id
     * @param lef_bot_lat 左下角纬度
     * @param lef_bot_lon 左下角经度
     * @param ri_top_lat 右上角纬度
     * @param ri_top_lon 右上角经度
     * @param latitude 中心点纬度
     * @param longitude 中心点经度
     * @param areaID 区域id
     */
    public void getFilterDemandList(int page, int tagID,double lef_bot_lat,
                                      double lef_bot_lon,double ri_top_lat,
                                      double ri_top_lon,double latitude, double longitude,String areaID, FilterListCallBack callBack) {
        // Each argument becomes a string by concatenation with "", e.g. page 2 gives "2" and
        // latitude 31.25 gives "31.25"; page is always sent.
        Map<String, String> params = new HashMap<>();

        params.put("page", page + "");

        // -1 marks an unused numeric filter; the double comparisons below are exact, so only a
        // value of exactly -1.0 is left out.
        if (tagID != -1) {
            params.put("service_category", tagID + "");
        }

        if (StringUtil.isNotEmpty(areaID)){
            params.put("city_id", areaID + "");
        }

        if (latitude != -1) {
            params.put("latitude", latitude + "");
        }

        if (longitude != -1) {
            params.put("longitude", longitude + "");
        }

        // The four corner values are checked independently, so a partly filled bounding box sends
        // only the corners that are set.
        if (lef_bot_lat != -1){
            params.put("lat_left_bottom", lef_bot_lat + "");
        }

        if (lef_bot_lon != -1){
            params.put("lng_left_bottom", lef_bot_lon + "");
        }

        if (ri_top_lat != -1){
            params.put("lat_right_top", ri_top_lat + "");
        }

        if (ri_top_lon != -1){
            params.put("lng_right_top", ri_top_lon + "");
        }

        getFilterDemandList(params, callBack);
    }

    /**
     * The map is passed to OkHttpHelper as built; the shape of the result is decided only by the
     * callback's parseNetworkResponse.
     */
    private void getFilterDemandList(Map<String, String> params, FilterListCallBack callBack) {
        OkHttpHelper.getInstance().get("DemandExt", "demandList", null, params, callBack);
    }

    /**
     * Subclasses supply onResponse and onError; this class fixes how the body becomes the list
     * they receive.
     */
    public static abstract class FilterListCallBack extends Callback<ArrayList<DemandBean>> {

        @Override
        public ArrayList<DemandBean> parseNetworkResponse(Response response, int id) throws Exception {
            ArrayList<DemandBean> data = new ArrayList<DemandBean>();
            String str =  null;
            try {
                // A read failure is logged and rethrown, so it reaches the library as an error
                // instead of an empty list.
                str = response.body().string();
            } catch (IOException e) {
                Logger.e(TAG, "", e);
                throw e;
            }
            // An empty body gives an empty list, not null.
            if (TextUtils.isEmpty(str)) {
                Logger.e(TAG, "服务列表空数据");
                return data;
            }

            try {
                Gson gson = new Gson();
                // The expected shape is a wrapper with status and data; a status other than 1
                // keeps the empty list created above.
                DemandRSBean rsBean = gson.fromJson(str, DemandRSBean.class);
                if (rsBean.getStatus() == 1) {
                    data = rsBean.getData();
                }
            } catch (Exception e) {
                // Any parse error, such as a body that is a bare JSON array instead of the
                // wrapper, retries on the raw string with getJsonService.
                Logger.e(TAG, "服务列表数据解析失败", e);
                data = getJsonService(str);
            }

            // 去掉没有发布者名称的需求
            if (data != null && data.size() > 0) {
                // data is null here if getData returned null, hence the null check; removing
                // through the iterator avoids ConcurrentModificationException while dropping
                // entries whose getUname is null.
                Iterator it = data.iterator();
                while (it.hasNext()) {
                    DemandBean b = (DemandBean) it.next();
                    if (b.getUname() == null) {
                        it.remove();
                    }
                }
            }
            return data;
        }
    }

    /**
     * Lenient parser used when the wrapper parse fails: a JSON array yields one bean per element,
     * with elements Gson rejects logged and skipped, and any other text is tried as one object.
     * The returned list is never null and is empty when nothing parses.
     */
    public static ArrayList<DemandBean> getJsonService(String json) {
        Gson gson = new Gson();
        ArrayList<DemandBean> beanArrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray != null && jsonArray.length() > 0) {
                DemandBean serviceBean = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into text so Gson can bind it to DemandBean.
                    String object =  jsonArray.get(i).toString();
                    try {
                        serviceBean = gson.fromJson(object, DemandBean.class);
                        beanArrayList.add(serviceBean);
                    } catch (Exception e) {
                        Logger.e(TAG, "数据异常," + object, e);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // 不是数组时按单个对象解析
            try {
                DemandBean serviceBean = null;
                serviceBean = gson.fromJson(json, DemandBean.class);
                beanArrayList.add(serviceBean);
            } catch (Exception e1) {
                // If the single-object parse also fails, the error is logged and an empty list is
                // returned.
                Logger.e(TAG, "数据异常," + json, e1);
            }
        }
        return beanArrayList;
    }

}
