/*
 * Publishes a new service or edits an existing one in a single POST, and does all of its work
 * inside the constructor. It turns the form fields into a string map, with numbers turned into
 * text and the price and image lists turned into JSON by Gson. It then sends the map to module
 * "WeiboExt" with the action chosen by isModify. The reply reaches the caller only through
 * iPushLishService: onSuccess gets the server's state value, and onFailure gets either the
 * server's message or the network-error text.
 */
package com.nordato.pointslife.android.server.dao;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.domain.PriceEntity;
import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.model.ModelMyTag;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class RequestPushLishService {

    /**
     * onSuccess receives the integer under the reply's "state" key; onFailure receives readable
     * text, either the reply's "msg" or the localized network-error string.
     */
    public interface iPushLishService{
        void onSuccess(int state);
        void onFailure(String error);
    }


    /**
     *
     * @param feed_id 服务id
     * @param content 标题
     * @param description 活动描叙
     * @param address 地址
     * @param input_address 详细地址
     * @param area_id 地区
     * @param service_type 绑定的服务
     */
    public RequestPushLishService(int modetype,boolean isModify,int feed_id, String content, final String description,final String describe, final String statement,
                                  ArrayList<ModelMyTag> list_tag, int price_type,
                                  List<PriceEntity>prices,int address_type, double latitude,  double longitude, String address,String input_address,
                                  String area_id,CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList, final iPushLishService  iPushLishService,
                                  UploadImageBean finalUploadImageBean, int service_type) {
        // Every value in this map is a string, because postHttps takes a Map<String,String> of
        // form fields.
        Map<String,String> paramMap = new HashMap<>();
        //服务接口区分： 新增service_publish_new,修改service_modify_new
        String action;
        // When isModify is true, the existing service named by feed_id is edited. When it is
        // false, a new service is published.
        if (isModify){
            action = "service_modify_new";
        }else {
            action = "service_publish_new";
        }
        // A single Gson instance serializes both the price list and the uploaded-image list below.
        Gson gson = new Gson();
        // feed_id is sent in both modes, publish and modify.
        paramMap.put("feed_id",String.valueOf(feed_id));
        //描叙
        paramMap.put("description",description);
        //声明
        paramMap.put("warm_prompt",statement);
        // The parameter named describe is sent under the key unsubscribe_terms, and statement goes
        // under warm_prompt, so the parameter names do not match the keys.
        paramMap.put("unsubscribe_terms",describe);
        //标题
        paramMap.put("content",content);
        // Tag ids are joined with a trailing comma after each one, e.g. ids 3 and 7 build "3,7,".
        String tag = "";
        for (int i=0;i<list_tag.size();i++){
            tag = tag+list_tag.get(i).getTag_id()+",";
        }
        // Dropping the last character turns "3,7," into "3,7"; list_tag needs at least one entry,
        // since an empty string gives substring(0, -1), which throws.
        paramMap.put("label",tag.substring(0,tag.length()-1));
        //来自-安卓 2
        paramMap.put("from",String.valueOf(2));
        // String.valueOf(double) gives plain decimal text, e.g. 31.25 becomes "31.25".
        paramMap.put("latitude",String.valueOf(latitude));
        paramMap.put("longitude",String.valueOf(longitude));
        paramMap.put("address",address);
        //详细地址
        paramMap.put("detail_address",input_address);
        //地址类型
        paramMap.put("address_type",String.valueOf(address_type));
        //地区
        paramMap.put("area_id",area_id);
        //是否押金
        paramMap.put("is_pledge","");
        //押金金额
        paramMap.put("pledge_cash","");
        //价格类型
        paramMap.put("price_type",String.valueOf(price_type));
        // The prices are sent as one JSON array string under a single key, not as separate fields.
        paramMap.put("prices",gson.toJson(prices));
        //上传图片列表
        paramMap.put("file_remarks",gson.toJson(uploadImageBeanList));
        // finalUploadImageBean must not be null; only its attach id is sent, as title_pic.
        paramMap.put("title_pic",String.valueOf(finalUploadImageBean.getAttach_id()));
        //模块类型
        paramMap.put("service_type",String.valueOf(service_type));
        // Appending to String.valueOf("") turns the int into text, e.g. mode 3 gives "3".
        paramMap.put("mode_type",String.valueOf("")+modetype);

        // The request is asynchronous, so the constructor returns before either callback runs.
        OkHttpHelper.getInstance().postHttps("WeiboExt", action, null, paramMap, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures all give the same localized message, read through the app
                // context.
                iPushLishService.onFailure(Quareto.getContext().getString(R.string.net_work_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // If the body is not JSON, or the status, state or msg key is missing, the
                    // catch below reports it as a network error.
                    JSONObject rootObj = new JSONObject(response);
                    // On status 1, the reply's review state (key "state") is handed on.
                    if(rootObj.getInt("status") == 1){
                        iPushLishService.onSuccess(rootObj.getInt("state"));
                    }else{
                        // Any status other than 1 passes the server's own msg text to onFailure.
                        String msg = rootObj.getString("msg");
                        iPushLishService.onFailure(msg);
                    }
                } catch (Exception e) {
                    iPushLishService.onFailure(Quareto.getContext().getString(R.string.net_work_error));
                    e.printStackTrace();
                }
            }
        });
    }
}
