/*
 * Base string callback for HTTP requests. Its only shared behaviour is showing the network-failure
 * toast when a request errors, and subclasses supply the success handling.
 */
package com.nordato.pointslife.android.base;

import com.nordato.pointslife.R;
import com.nordato.pointslife.util.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public abstract class ApiRunCallBack extends StringCallback {

    public ApiRunCallBack() {
    }

    /**
     * 接口调用失败提示
     */

    @Override
    public void onError(Call call, Exception e, int id) {
        ToastUtils.showToast(R.string.net_fail);
    }

}
