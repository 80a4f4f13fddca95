/*
 * Fetches every service area with state "1" and hands the parsed list to an IgetServiceArea
 * listener. GetServiceArea builds the form parameters and posts them. The StringCallback then
 * takes one of two paths: a transport error, a parse error or a null parse result goes to
 * onFailure, and a parsed list goes to OnSuccess. Only the one-argument constructor sets the
 * listener, so results can be reported only by an instance built with it.
 */
package com.nordato.pointslife.android.request;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.ServiceAreaEntity;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class GetServiceAreaRequest {

    private IgetServiceArea mIgetServiceArea;

    public GetServiceAreaRequest() {
    }

    public GetServiceAreaRequest(IgetServiceArea iGetServiceArea) {
        mIgetServiceArea = iGetServiceArea;
    }

    public void GetServiceArea() {
        Map<String, String> params = new HashMap<>();
        params.put("state", "1");
        OkHttpHelper.getInstance().postHttps("WeiboExt", "getAllServiceArea", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a transport error the listener is told first, and then the network-failure
                // toast is shown.
                mIgetServiceArea.onFailure();
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                ArrayList<ServiceAreaEntity> areaEntityArrayList = new ArrayList<>();
                // A parse failure, or an empty body (for which Gson returns null), is reported
                // to the listener through onFailure.
                try {
                    areaEntityArrayList = gson.fromJson(response, new TypeToken<ArrayList<ServiceAreaEntity>>() {
                    }.getType());
                } catch (Exception e) {
                    // A malformed body shows the same network-failure toast as a transport error,
                    // so the user cannot tell the two apart.
                    ToastUtils.showToast(R.string.net_fail);
                    e.printStackTrace();
                    mIgetServiceArea.onFailure();
                    return;
                }
                if (areaEntityArrayList == null) {
                    mIgetServiceArea.onFailure();
                    return;
                }
                // Only a non-null parse result gets here, so an empty JSON array "[]" reaches
                // OnSuccess as an empty list and not as a failure.
                mIgetServiceArea.OnSuccess(areaEntityArrayList);
            }
        });
    }


    public interface IgetServiceArea {
        void OnSuccess(ArrayList<ServiceAreaEntity> serviceAreaEntityArrayList);

        void onFailure();
    }
}
