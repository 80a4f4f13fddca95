/*
 * Shows one web page in a WebView, chosen by a BrowerEntity read from the launch bundle, and lets
 * the page's scripts open native screens through a bridge object. onCreate runs initData, initView
 * and initListener in that order: the view setup needs the url and flags read first, and the
 * listeners need the views found during setup. Links to hosts other than the API host or the start
 * page's host are handed to an outside app, while matching links stay in the WebView. A payment
 * started from the page reports back by running onActivityResult(requestCode, responseCode) inside
 * the page.
 */
package com.nordato.pointslife.t4.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.AggregateActivity;
import com.nordato.pointslife.android.maker.ActivityMakerVerify;
import com.nordato.pointslife.android.maker.create.ui.ActivitySelectedMarkerType;
import com.nordato.pointslife.android.pay.MsyPay;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.img.ActivityViewPager;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowShare;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.android.weiba.ActivityWeibaDetail;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.model.MyShareModel;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class BrowerActivity extends QuaretoAbscractActivity {
    private Bundle bundle = null;
    private BrowerEntity entity = null;
    private String url = null;
    /**
     * When true, each title the page reports replaces the header text; when false the header is
     * left as it is.
     */
    private boolean isHtmlTitle = true;
    /**
     * Only decides whether the share icon is shown; sharing also needs content sent by the page
     * through setShareContent.
     */
    private boolean isShare = false;
    private WebView webview = null;
    private TextView tvTitle = null;
    private ImageView ivBack = null;
    private Button btnWebViewRefresh = null;
    private TextView tvColse = null;
    PopupWindowShare popshare;
    /**
     * Stays null until the page calls setShareContent; the share icon checks it before opening
     * popshare, which is built together with it.
     */
    private  MyShareModel shareEntity = null;
    private ImageView ivShare = null;
    /**
     * Read from the bundle's scope flag, true when absent; when true the start address goes to the
     * TLS host with the user's tokens, otherwise only an http scheme is added.
     */
    private boolean scope = true;
    /**
     * Last payment request and result codes, kept so the posted script call can read them.
     */
    private int webViewRequestCode = 0;
    private int webViewResponseCode = 0;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        bundle = getIntentBundle();
        // The bundle must carry a BrowerEntity under data; its url is the start page and may be a
        // site path or a full address.
        entity = (BrowerEntity) bundle.getSerializable("data");
        scope = bundle.getBoolean("scope",true);
        url= entity.getUrl();
        isHtmlTitle = entity.isHtmlTitle();
        isShare = entity.isShare();

    }

    private void initView() {// 初始化View
        loadingView = (LoadingView) findViewById(R.id.wait_for_loading);
        tvTitle = (TextView) findViewById(R.id.tv_title_center);
        btnWebViewRefresh = (Button) findViewById(R.id.webview_refresh);
        webview = (WebView) findViewById(R.id.webview);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        if(isShare){
            ivShare.setVisibility(View.VISIBLE);
        }else{
            ivShare.setVisibility(View.GONE);
        }
        WebSettings webSettings = webview.getSettings();
        if (scope) {
            // The user's token goes only over TLS: a site path is opened on the TLS host, and a
            // plain-http address gets no token.
            if (!url.contains("http")) {
                url = "https://" + Quareto.getBaseUrl()[1] + url ;
            }
            // Tokens are added once: an address already carrying oauth_token is left alone. With
            // ?x=1 present the address ends ?x=1&oauth_token=T&oauth_token_secret=S; without a
            // query it ends ?oauth_token=T&oauth_token_secret=S, since the secret is always joined
            // with &.
            if (!url.contains("oauth_token") && url.startsWith("https://")) {
                if (url.contains("?"))
                    url = url + "&oauth_token=" + Quareto.getMy().getToken();
                else
                    url = url + "?oauth_token=" + Quareto.getMy().getToken();
                url = url + "&oauth_token_secret="
                        + Quareto.getMy().getSecretToken();
            }
        }else{
            if (!url.contains("http")) {
                url = "http://" + url  ;
            }
        }
        // Caching is turned off and the two WebView cache databases are deleted before the first
        // load, so the page is fetched fresh.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.deleteDatabase("webview.db");
        this.deleteDatabase("webviewCache.db");
        webview.loadUrl(url);
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        // Page scripts reach the Bridge methods below as the global object bridge.
        webview.addJavascriptInterface(new Bridge(), "bridge");
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (isHtmlTitle) {
                    Log.d("ANDROID_LAB", "TITLE=" + title);
                    tvTitle.setText(title);
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.show(webview);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.hide(webview);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An outside link goes to whatever app handles ACTION_VIEW; if none can, the
                // exception is only printed, and returning true still keeps the WebView from
                // loading it.
                if (!isTrustedUrl(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // After a link is followed inside the WebView, the close button appears so the
                // activity can be left in one tap instead of stepping back through history.
                tvColse.setVisibility(View.VISIBLE);
                webview.loadUrl(url);
                return true;
            }
        });
        // These two lookups must run before initListener, which attaches click handlers to them.
        ivBack = (ImageView) findViewById(R.id.tv_title_left);
        tvColse = (TextView) findViewById(R.id.weibview_colse);
    }

    private boolean isTrustedUrl(String target) {
        String host = Uri.parse(target).getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse("http://" + ApiHttpClient.HOST).getHost())
                || host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the activity only when there is
        // none; the back icon below follows the same rule.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        }
        return false;
    }

    private void initListener() {// 初始化监听触发
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
        btnWebViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh clears the same cache databases as the first load before reloading the
                // current page.
                deleteDatabase("webview.db");
                deleteDatabase("webviewCache.db");
                webview.reload();
            }
        });
        tvColse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // shareEntity is null until the page sends share content, and again after
                     // that content failed to parse.
                     if (shareEntity==null){
                         ToastUtils.showToast("内容不支持分享..");
                     }else{
                         popshare.showBottom(webview);
                     }
                 }
             });

    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_brower;
    }

    /**
     * Every method marked JavascriptInterface is callable from the page as bridge.name(...), and
     * WebView runs such calls off the UI thread. Names are case-sensitive, so goToAuthentication
     * and gotoAuthentication are separate entry points that open different screens.
     */
    public class Bridge {

        //js 调用
        /*
            bridge.msyPay(json)
            json 字段:
            customerType  商户类型
            toUserId      收款人Uid
            total         支付金额
            type          消费类型
            ref_type      当前消费产品类型
            ref_id        当前消费产品ID
            requestCode   当前页面的业务ID （用于回调中进行标识）
        */
        @JavascriptInterface
        public void msyPay(String paramJson){
            if (StringUtil.isNotEmpty(paramJson)) {
                MsyPay msyPay = new MsyPay(BrowerActivity.this);
                try {
                    // All seven keys must be present as integers; a missing or non-numeric one
                    // throws JSONException before any payment begins, and the page then gets no
                    // callback.
                    JSONObject jsonObject = new JSONObject(paramJson);
                    int customerType = jsonObject.getInt("customerType");
                    int total = jsonObject.getInt("total");
                    int toUserId = jsonObject.getInt("toUserId");
                    int type =  jsonObject.getInt("type");
                    int ref_type =  jsonObject.getInt("ref_type");
                    int ref_id = jsonObject.getInt("ref_id");
                    final int requestCode = jsonObject.getInt("requestCode");
                    msyPay.payMsy(total, toUserId, type, ref_type, ref_id, new MsyPay.MsyPayCallBack() {
                        @Override
                        public void callback(final int responseCode, Object o) {
                            // The codes are stored in fields and the script call is posted to the
                            // WebView, so loadUrl runs on the view's UI thread whatever thread the
                            // payment callback arrives on. For requestCode 7 and responseCode 1
                            // the page runs onActivityResult(7,1).
                            webViewRequestCode = requestCode;
                            webViewResponseCode = responseCode;
                            webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    webview.loadUrl("javascript:onActivityResult(" + webViewRequestCode + "," + webViewResponseCode + ")");
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //订单管理
        @JavascriptInterface
        public void goToOrderManage(){
        }
        /*
            商户认证
         */
        @JavascriptInterface
        public void goToAuthentication(){
            Intent intent = new Intent(BrowerActivity.this,ActivityMakerVerify.class);
            startActivity(intent);
        }
        /**
         *  H5调用使用用户信息
         * @param jsonStr
         */
        @JavascriptInterface
        public void gotoUserInfo(String jsonStr) {
            try{
                // Malformed text or a missing or non-integer uid or type is caught and only
                // printed, so no screen opens.
                JSONObject jsonObject = new JSONObject(jsonStr);
                int uid=jsonObject.getInt("uid");//用户编号
                int type=jsonObject.getInt("type");//查看类型
                Bundle bundle = new Bundle();
                bundle.putInt("uid", uid);
                bundle.putInt("type", type);
                Intent i = new Intent();
                i.putExtras(bundle);
                i.setClass(BrowerActivity.this, ActivityUserInfo_2.class);
                startActivity(i);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        /**
         *  H5调用填充分享内容
         * @param jsonStr
         */
        @JavascriptInterface
        public void setShareContent(String jsonStr) {
            if (!StringUtil.isEmpty(jsonStr)) {
                try {
                    Gson gson=new Gson();
                    // If parsing or building the popup fails, shareEntity is reset to null, so the
                    // share icon shows its unsupported message.
                    shareEntity = gson.fromJson(jsonStr,MyShareModel.class);
                    popshare = new PopupWindowShare(BrowerActivity.this,shareEntity);
                    popshare.setViewGone();
                }catch (Exception e){
                    e.printStackTrace();
                    shareEntity = null;
                }


            }
        }
        /*
            选择服务
         */
        @JavascriptInterface
        public void gotoAuthentication(){
            Intent intent = new Intent(BrowerActivity.this,ActivitySelectedMarkerType.class);
            intent.putExtra("isCurrentSlideStatus", true);
            startActivity(intent);
        }

        /**
         * H5调用, 跳转微吧详情
         * @param jsonStr
         */
        @JavascriptInterface
        public void gotoTribe(String jsonStr) {
            try{
                // The page's tribe_name and tribe_id are passed on as the weiba_name and weiba_id
                // extras; a missing key is logged and nothing opens.
                JSONObject jsonObject = new JSONObject(jsonStr);
                String weiba_name = jsonObject.getString("tribe_name");
                int weiba_id = jsonObject.getInt("tribe_id");

                Intent intent = new Intent(BrowerActivity.this,ActivityWeibaDetail.class);
                intent.putExtra("weiba_name",weiba_name);
                intent.putExtra("weiba_id",weiba_id);
                startActivity(intent);

            } catch (JSONException e) {
                Log.e(BrowerActivity.this.getClass().getName(),e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * H5调用点击图片放大
         * @param jsonStr
         */
        @JavascriptInterface
        public void gotoPictureBrower(String jsonStr){
            if(!StringUtil.isEmpty(jsonStr)){
                ArrayList<String> photoList = new ArrayList<String>();
                int index = 0;
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // For example {"position":1,"data":["a.jpg","b.jpg"]} opens the viewer on the
                    // second of two images; a parse failure returns before the viewer starts.
                    index = jsonObject.getInt("position");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        photoList.add(jsonArray.getString(j));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                Intent intent = new Intent(BrowerActivity.this, ActivityViewPager.class);
                intent.putExtra("index",index);
                intent.putStringArrayListExtra("photoBrowerList", photoList);
                startActivity(intent);
            }
        }

        /**
         * 根据当前城市跳转服务列表
         * @param jsonStr
         */
        @JavascriptInterface
        public void gotoServiceList(String jsonStr) {
            if(!StringUtil.isEmpty(jsonStr)){
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // adcode is read as a string and passed unchanged together with TYPE_SERVICE.
                    String adcode = jsonObject.getString("adcode");
                    AggregateActivity.callActivity(BrowerActivity.this, AggregateActivity.TYPE_SERVICE, adcode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 根据服务ID跳转服务详情
         * @param jsonStr
         */
        @JavascriptInterface
        public void gotoServiceDetail(String jsonStr) {
            if(!StringUtil.isEmpty(jsonStr)){
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // feedid must be an integer; the remaining arguments are passed as fixed
                    // values.
                    int feedid = jsonObject.getInt("feedid");
                    ActivityServiceDetail.callActivity(BrowerActivity.this, feedid,false,null,-1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
