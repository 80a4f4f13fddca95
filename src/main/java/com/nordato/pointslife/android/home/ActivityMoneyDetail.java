/*
 * Shows one of two web pages in a WebView, chosen by the integer "flag" extra of the launching
 * intent. initView reads the views and the flag, initListener makes the left title button close
 * the screen, and initData picks the title and URL and loads it. initData must run after initView
 * because it reads the flag and views that initView sets. With flag MONEY the wallet page on the
 * second base host is built from Mod and Act, with the user's tokens appended when a user exists.
 * With flag REGISTER a fixed agreement page loads.
 */
package com.nordato.pointslife.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;

public class ActivityMoneyDetail extends QuaretoAbscractActivity {

    public static final String TAG = ActivityMoneyDetail.class.getSimpleName();

    private WebView            web_money_detail;
    private ImageButton        tv_title_left;
    private TextView           tv_title_center;
    /**
     * Read from the intent in initView; it becomes -1 when the extra is missing, which matches
     * neither MONEY nor REGISTER.
     */
    private int                flag;
    /** flag标识页面 **/
    public static final int    MONEY    = 1;
    public static final int    REGISTER = 2;
    public static final String Mod      = "Money";
    public static final String Act      = "moneylist";

    @Override
    public String getTitleCenter() {
        return null;
    }



    @Override
    protected int setLayoutId() {
        return R.layout.activity_money_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    public void initView() {

        tv_title_left = (ImageButton)findViewById(R.id.tv_title_left);

        web_money_detail = (WebView)findViewById(R.id.web_money_detail);

        tv_title_center = (TextView)findViewById(R.id.tv_title_center);
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", -1);
    }

    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initData() {
        WebSettings webSettings = web_money_detail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // If flag matches neither constant, url stays empty and the title text is left unchanged.
        String url = "";
        if (flag == MONEY) {
            tv_title_center.setText("钱包明细");
            // Over TLS, as the page carries the user's token.
            url = "https://" + Quareto.getBaseUrl()[1] + "/index.php?app=mobile&mod=" + Mod + "&act=" + Act;
            if (Quareto.getMy() != null) {
                url += "&oauth_token=" + Quareto.getMy().getToken();
                url += "&oauth_token_secret=" + Quareto.getMy().getSecretToken();
            }

        } else if (flag == REGISTER) {
            url = "http://agreement.example/index.php?app=mobile&mod=Index&act=agreement";
            tv_title_center.setText("注册协议");
        }
        web_money_detail.loadUrl(url);
        // The client is installed after the first loadUrl call. From then on every link is
        // reloaded inside this same WebView, and returning true marks the navigation as handled
        // here rather than by the system.
        web_money_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                web_money_detail.loadUrl(url);
                return true;
            }
        });
    }
}
