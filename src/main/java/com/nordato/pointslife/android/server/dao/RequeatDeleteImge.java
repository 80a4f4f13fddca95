/*
 * Deletes one attached image from a service post by POSTing feed_id and attach_id to
 * "WeiboExt"/"service_pic_del". The request starts inside the constructor, so creating an instance
 * is the call. The outcome reaches the caller only through IDeleteImage: onSuccess for status 1,
 * otherwise onFailure with a message.
 */
package com.nordato.pointslife.android.server.dao;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.util.StringUtil;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class RequeatDeleteImge {

    public RequeatDeleteImge(int feedID, int attach_id, final IDeleteImage iDeleteImage) {

        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(feedID));
        params.put("attach_id", String.valueOf(attach_id));

        OkHttpHelper.getInstance().postHttps("WeiboExt", "service_pic_del", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iDeleteImage.onFailure(Quareto.getContext().getString(R.string.net_work_error));

            }

            @Override
            public void onResponse(String response, int id) {
                // A null or empty response reports the generic network error.
                if (StringUtil.isNotEmpty(response)){

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A body without an integer status, or without msg when status is not 1,
                        // throws and is reported as the generic network error.
                        int status = jsonObject.getInt("status");
                        // Status 1 means success; any other status passes the server's msg text to
                        // onFailure.
                        if (status == 1){
                            iDeleteImage.onSuccess();
                        }else {
                            String msg = jsonObject.getString("msg");
                            iDeleteImage.onFailure(msg);
                        }
                    } catch (Exception e) {
                        iDeleteImage.onFailure(Quareto.getContext().getString(R.string.net_work_error));
                        e.printStackTrace();
                    }
                } else {
                    iDeleteImage.onFailure(Quareto.getContext().getString(R.string.net_work_error));
                }
            }
        });
    }

    /**
     * Callback contract for the deletion; onFailure carries either the server's msg or the
     * localized network-error string.
     */
    public interface IDeleteImage{
        void onSuccess();

        void onFailure(String msg);
    }

}
