/*
 * Builds the query maps for the service list endpoints and parses their responses into
 * HomeFragmentServiceBean lists. Three public getFilterServiceList overloads feed the private one,
 * which issues a GET for "WeiboExt"/"service_timeline_filter" and pairs with FilterListCallBack.
 * The overload taking a RecommednServiceListCallBack instead goes through getHomePageServiceList
 * to "home_recommend_service_list". Numeric filters are omitted when -1 and string filters when
 * empty or "-1". The filter parser expects a bare JSON array and drops entries without user info,
 * while the recommend parser expects a status wrapper and keeps every entry; both fall back to
 * getJsonService.
 */
package com.nordato.pointslife.android.server.dao;

import android.text.TextUtils;

import com.nordato.pointslife.android.homepage.Bean.HomeFragmentRSBean;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class GetServiceListBiz {

    private static final String TAG = GetServiceListBiz.class.getSimpleName();

    public GetServiceListBiz() {
    }

    /**
     * Recommend-list request: max_id is fixed at "0", and count, from and the optional tag and
     * area ids are added; the map goes to getHomePageServiceList, not to the filter endpoint.
     */
    public void getFilterServiceList(int count, int tagID, int areaID, String from, RecommednServiceListCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("max_id", "0");
        params.put("count", count + "");
        if (tagID != -1) {
            params.put("tag_id", tagID + "");
        }

        if (areaID != -1) {
            params.put("area_id", areaID + "");
        }
        // from is put even when null, since HashMap accepts null values.
        params.put("from", from);

        getHomePageServiceList(params, callBack);
    }

    /**
     * Page-based filter request with a map bounding box and a numeric smart_sort; page and count
     * are always sent, and every other argument is skipped when it is -1 or, for areaID, empty.
     */
    public void getFilterServiceList(int page, int count, int smart_sort, int tagID,double lef_bot_lat,
                                    double lef_bot_lon,double ri_top_lat,
                                    double ri_top_lon,double latitude, double longitude,String areaID, FilterListCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("count", count + "");
        if (smart_sort != -1) {
            params.put("smart_sort", smart_sort + "");
        }
        if (tagID != -1) {
            params.put("tag_id", tagID + "");
        }

        if (StringUtil.isNotEmpty(areaID)){
            // Unlike the int overloads, areaID is passed through as given, so any non-empty
            // string, including "-1", is sent.
            params.put("area_id", areaID);
        }

        if (latitude != -1) {
            params.put("latitude", latitude + "");
        }

        if (longitude != -1) {
            params.put("longitude", longitude + "");
        }

        // Each corner is checked on its own, so a partial box sends only the corners that are set.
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

        getFilterServiceList(params, callBack);
    }

    /**
     *
     * @param count 每页条数
     * @param max_id 最大id
     * @param tagID 筛选项tag_id
     * @param areaID 筛选项area_id
     * @param distance 附近的服务范围
     * @param latitude 纬度
     * @param longitude 经度
     */
    public void getFilterServiceList(int count, int max_id, int tagID, int areaID, String distance, String latitude, String longitude, FilterListCallBack callBack){
        // Cursor-based variant: max_id and count are always sent, and distance and coordinates
        // arrive as strings, so the sentinel is null, empty or the text "-1"; e.g. distance "-1"
        // or "" leaves distance out while "3000" sends it.
        HashMap<String,String> params = new HashMap<>();
        params.put("max_id", max_id + "");
        params.put("count", count + "");

        if (tagID != -1) {
            params.put("tag_id", tagID + "");
        }

        if (areaID != -1) {
            params.put("area_id", areaID + "");
        }

        if (!TextUtils.isEmpty(distance) && !distance.equals("-1")) {
            params.put("distance", distance);
        }
        if (!TextUtils.isEmpty(latitude) && !latitude.equals("-1")) {
            params.put("latitude", latitude);
        }
        if (!TextUtils.isEmpty(longitude) && !longitude.equals("-1")) {
            params.put("longitude", longitude);
        }

        getFilterServiceList(params, callBack);
    }

    /**
     * Same as the previous overload plus from, which is always put, and a smart_sort label mapped
     * to a numeric code.
     */
    public void getFilterServiceList(int count, int max_id, int tag_id, int area_id, String distance, String latitude, String longitude, String from, String smart_sort, FilterListCallBack callBack) {
        HashMap<String,String> params = new HashMap<>();
        params.put("max_id", max_id + "");
        params.put("count", count + "");

        if (tag_id != -1) {
            params.put("tag_id", tag_id + "");
        }

        if (area_id != -1) {
            params.put("area_id", area_id + "");
        }

        if (!TextUtils.isEmpty(distance) && !distance.equals("-1")) {
            params.put("distance", distance);
        }
        if (!TextUtils.isEmpty(latitude) && !latitude.equals("-1")) {
            params.put("latitude", latitude);
        }
        if (!TextUtils.isEmpty(longitude) && !longitude.equals("-1")) {
            params.put("longitude", longitude);
        }
        params.put("from", from);

        /**
         * 排序规则1、2--销量最高、价格最低
         */
        if (!TextUtils.isEmpty(smart_sort)) {
            // Only these two exact labels add smart_sort; any other label, or an empty one, sends
            // no sort parameter.
            if (smart_sort.equals("销量最高")) {
                params.put("smart_sort", "1");
            } else if (smart_sort.equals("价格最低")) {
                params.put("smart_sort", "2");
            }
        }

        getFilterServiceList(params, callBack);
    }

    /**
     * Shared sink for the three filter overloads; the map goes to OkHttpHelper as built.
     */
    private void getFilterServiceList(Map<String, String> params, FilterListCallBack callback) {
        params.entrySet().iterator();
        OkHttpHelper.getInstance().get("WeiboExt", "service_timeline_filter", null, params, callback);
    }

    /**
     * Parser for the filter endpoint; subclasses supply onResponse and onError.
     */
    public static abstract class FilterListCallBack extends Callback<ArrayList<HomeFragmentServiceBean>> {

        @Override
        public ArrayList<HomeFragmentServiceBean> parseNetworkResponse(Response response, int id) throws Exception {
            ArrayList<HomeFragmentServiceBean> data = new ArrayList<HomeFragmentServiceBean>();
            String str = null;
            try {
                str = response.body().string();
                // When StringUtil.isEmpty reports the body empty, null is returned from here,
                // whereas a failed read leaves str null and falls through to the empty-list return
                // below.
                if (StringUtil.isEmpty(str)) {
                    return null;
                }
            } catch (IOException e) {
                // The read failure is only logged, not rethrown, so the caller receives an empty
                // list.
                Logger.e(TAG, "", e);
            }
            if (TextUtils.isEmpty(str)) {
                Logger.e(TAG, "服务列表空数据");
                return data;
            }

            try {
                Gson gson = new Gson();
                // Unlike the demand and recommend parsers, this expects a bare JSON array with no
                // status wrapper.
                data = gson.fromJson(str, new TypeToken<ArrayList<HomeFragmentServiceBean>>() {
                }.getType());
            } catch (Exception e) {
                // On a parse error the raw string is retried by getJsonService, which also accepts
                // a single object.
                Logger.e(TAG, "服务列表数据解析失败", e);
                data = getJsonService(str);
            }

            // 去掉没有发布者信息的服务
            if (data != null && data.size() > 0) {
                // Entries whose getUser_info is null are removed in place through the iterator.
                Iterator it = data.iterator();
                while (it.hasNext()) {
                    HomeFragmentServiceBean b = (HomeFragmentServiceBean) it.next();
                    if (b.getUser_info() == null) {
                        it.remove();
                    }
                }
            }
            return data;
        }
    }

    /**
     * 获取首页推荐服务列表
     */
    public void getHomePageServiceList(Map<String, String> params, RecommednServiceListCallBack callBack) {
        // Results of this endpoint are parsed by RecommednServiceListCallBack.
        OkHttpHelper.getInstance().get("WeiboExt", "home_recommend_service_list", null, params, callBack);
    }


    /**
     * Parser for the recommend endpoint; an empty or unreadable body gives an empty list, and
     * unlike FilterListCallBack it does not drop entries without user info.
     */
    public static abstract class RecommednServiceListCallBack extends Callback<ArrayList<HomeFragmentServiceBean>> {

        @Override
        public ArrayList<HomeFragmentServiceBean> parseNetworkResponse(Response response, int id) throws Exception {
            ArrayList<HomeFragmentServiceBean> data = new ArrayList<HomeFragmentServiceBean>();
            String str = null;
            try {
                str = response.body().string();
            } catch (IOException e) {
                Logger.e(TAG, "", e);
            }
            if (TextUtils.isEmpty(str)) {
                Logger.e(TAG, "服务列表空数据");
                return data;
            }

            try {
                Gson gson = new Gson();
                HomeFragmentRSBean rsBean = gson.fromJson(str, HomeFragmentRSBean.class);
                // The status is converted with Integer.valueOf; a status other than 1 leaves the
                // empty list, and any exception in this block switches to getJsonService on the
                // raw body.
                if (Integer.valueOf(rsBean.getStatus()) == 1) {
                    // If getData does not hold an ArrayList, the cast throws and the catch below
                    // falls back to getJsonService.
                    data = (ArrayList<HomeFragmentServiceBean>) rsBean.getData();
                }
            } catch (Exception e) {
                Logger.e(TAG, "服务列表数据解析失败", e);
                data = getJsonService(str);
            }
            return data;
        }
    }

    /**
     * Fallback parser shared by both callbacks: a JSON array gives one bean per element, with
     * rejected elements logged and skipped, and any other text is tried as a single object. The
     * result is never null and is empty when nothing parses.
     */
    public static ArrayList<HomeFragmentServiceBean> getJsonService(String json){
        Gson gson = new Gson();
        ArrayList<HomeFragmentServiceBean> beanArrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray != null && jsonArray.length() > 0) {
                HomeFragmentServiceBean serviceBean = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into text so Gson can bind it to
                    // HomeFragmentServiceBean.
                    String object =  jsonArray.get(i).toString();
                    try {
                        serviceBean = gson.fromJson(object, HomeFragmentServiceBean.class);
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
                HomeFragmentServiceBean serviceBean = null;
                serviceBean = gson.fromJson(json, HomeFragmentServiceBean.class);
                beanArrayList.add(serviceBean);
            } catch (Exception e1) {
                Logger.e(TAG, "数据异常," + json, e);
            }
        }
        return beanArrayList;
    }

}
