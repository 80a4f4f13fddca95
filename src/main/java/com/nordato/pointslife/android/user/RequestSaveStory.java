/*
 * Posts the user's story text to the server as soon as the object is constructed and reports the
 * outcome through ISaveStroy. parseData turns an empty body with status 0 into null, and
 * onResponse treats null as failure and any returned message as success.
 */
package com.nordato.pointslife.android.user;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.api.ApiUserDetail;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 保存用户个人故事请求接口
 */

public class RequestSaveStory {
    public RequestSaveStory(String story, final ISaveStroy callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("story", story);
        OkHttpHelper.getInstance().post(ApiUserDetail.MOD_NAME, ApiUserDetail.SAVE_USERSTORY, null, params,
                new OkHttpCallBack() {
                    @Override
                    public Object parseData(String data, int status, String message) {
                        // An empty body with status 0 is a rejection: its message, if any, is
                        // shown here and null signals failure to onResponse.
                        if (data.equals("") && status == 0) {
                            if (!message.equals("")) ToastUtils.showToast(message);
                            return null;
                        }
                        return message;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport errors show a generic network message and report failure the
                        // same way as a rejected save.
                        ToastUtils.showToast(R.string.net_work_error);
                        callback.OnFailuer();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (response == null) {
                            callback.OnFailuer();
                        } else {
                            // Success is reported before the server message is shown.
                            callback.OnSuccess();
                            ToastUtils.showToast((String) response);
                        }
                    }
                });
    }

    /**
     * Exactly one of these is called per request: OnFailuer on a network error or rejection,
     * OnSuccess otherwise.
     */
    public interface ISaveStroy {
        void OnSuccess();

        void OnFailuer();
    }
}
