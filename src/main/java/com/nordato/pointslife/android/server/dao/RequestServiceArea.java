package com.nordato.pointslife.android.server.dao;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.entity.ServiceAreaEntity;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Fetches the list of service areas with one GET call started in the constructor. parseData turns
 * the raw data into a list of ServiceAreaEntity, or null. onResponse then treats null as failure
 * and passes any other result to IServiceArea.OnSuccess. Network errors show a toast and call
 * OnFailure.
 */
public class RequestServiceArea {

    public RequestServiceArea(final IServiceArea callback) {
        Map<String,String> params = new HashMap<>();
        // The request always sends state=1; no other filter is passed.
        params.put("state","1");
        OkHttpHelper.getInstance().get("WeiboExt", "getAllServiceArea", null, params, new OkHttpCallBack() {
            @Override
            public Object parseData(String data, int status, String msg){
                ArrayList<ServiceAreaEntity> areaEntities;
                // Only empty data together with status 0 takes this branch: the msg is shown as a
                // toast if it is not empty, and null is returned.
                if (data.equals("")&&(status==0)){
                    if (!msg.equals("")){
                        ToastUtils.showToast(msg);
                    }
                    areaEntities = null;
                }else {
                    Gson gson = new Gson();
                    // Gson returns null for empty input, so empty data with a non-zero status also
                    // ends up as OnFailure.
                    areaEntities = gson.fromJson(data, new TypeToken<ArrayList<ServiceAreaEntity>>(){}.getType());
                }
                return areaEntities;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The caller's OnFailure carries no message, so the toast is the only place the
                // user sees the reason.
                ToastUtils.showToast(R.string.net_work_error);
                callback.OnFailure();
            }

            @Override
            public void onResponse(Object response, int id) {
                if (response==null){
                    callback.OnFailure();
                }else {
                    // This cast must match the list type that parseData returns.
                    ArrayList<ServiceAreaEntity> areaEntities = (ArrayList<ServiceAreaEntity>)response;
                    callback.OnSuccess(areaEntities);
                }
            }
        });
    }

    /**
     * OnFailure is used both for network errors and for a reply with no usable data.
     */
    public interface IServiceArea{
        void OnSuccess(ArrayList<ServiceAreaEntity> entities);
        void OnFailure();
    }
}
