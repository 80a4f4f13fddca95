/*
 * Fetches an area list from the Event/getArea endpoint and reports it through the iGetAreaList
 * callback. The request starts as soon as the object is constructed, so callers only create it
 * with a pid and a listener and wait for onSuccess or onFailure.
 */
package com.nordato.pointslife.t4.android.findpeople;

import com.nordato.pointslife.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 请求获取地区关联列表-网络请求层
 */
public class RequestGetAreaList {
	public interface iGetAreaList{
		public void onSuccess(ArrayList<AreaBean> areaList);
		public void onFailure();
	}

	public RequestGetAreaList(int pid, final iGetAreaList listener) {
		Map<String, String> params = new HashMap<String, String>();
		// -1 means no parent, and the pid parameter is left out of the request entirely.
		if(pid != -1){
			params.put("pid", String.valueOf(pid));
		}
		
		OkHttpHelper.getInstance().postHttps("Event", "getArea", null, params,
				new StringCallback() {
			
					@Override
					public void onError(Call call,	Exception e, int id) {
						listener.onFailure();
					}
			
					@Override
					public void onResponse(String response, int id) {
						
						// An empty body counts as failure; a non-empty one is parsed as a JSON
						// array of AreaBean, and a parse error also ends in onFailure.
						if (StringUtil.isNotEmpty(response)) {
							try {
								Gson gson = new Gson();
								ArrayList<AreaBean> AreaList = gson.fromJson(response, new TypeToken<ArrayList<AreaBean>>() {}.getType());
								listener.onSuccess(AreaList);
							} catch (Exception e) {
								e.printStackTrace();
								listener.onFailure();
							}
						} else {
							listener.onFailure();
						}
					}
		});
	}
}
