/*
 * Requests the list of service types through OkHttpHelper using the fixed module and action names
 * from MakerApi. The caller's callback receives the reply, and MakerTypeCallback turns the body
 * into a list of DataBean with Gson.
 */
package com.nordato.pointslife.android.maker.create.request;

import android.text.TextUtils;

import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.android.maker.create.api.MakerApi;
import com.nordato.pointslife.android.maker.create.domain.DataBean;
import com.nordato.pointslife.commonutils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PersonMakerReq {

    private static final String TAG = PersonMakerReq.class.getSimpleName();
    public void getPersonMakerType(Callback callback) {
        OkHttpHelper.getInstance().get(MakerApi.MOD_EXT_NAME, MakerApi.MakerType.MAKER_TYPE_ACT, null, null, callback);
    }

    /**
     * parseData returns null for an empty body or for JSON Gson cannot parse, logging the server
     * message in both cases, so subclasses must handle a null list.
     */
    public static abstract class MakerTypeCallback extends OkHttpCallBack<ArrayList<DataBean>> {
        @Override
        public ArrayList<DataBean> parseData(String response, int statusCode, String message) {
            ArrayList<DataBean> result = null;
            if (!TextUtils.isEmpty(response)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // DataBean elements rather than generic maps.
                Type dataType = new TypeToken<ArrayList<DataBean>>() {
                }.getType();
                try {
                    result = gson.fromJson(response, dataType);
                } catch (JsonSyntaxException e) {
                    Logger.e(TAG, "创客服务类型解析失败," + message,e);
                }
            } else {
                Logger.e(TAG, "创客类型数据为空," + message);
            }
            return result;
        }
    }
}
