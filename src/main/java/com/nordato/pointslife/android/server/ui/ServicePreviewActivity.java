/*
 * Shows a read-only preview of a service post passed in the intent as a serialized ModelWeibo. The
 * screen has a header image, plain-text title, label chips, address, attached images, description
 * and terms, and one price row per price entry. callActivity packs the post. onCreate reads it,
 * looks up the views, wires the back button and then fills everything in initData. If no post was
 * passed, only the header sizing runs and the other views keep their layout defaults. The submit
 * button is always hidden, which keeps the screen a preview.
 */
package com.nordato.pointslife.android.server.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.entity.WeiboServiceExtEntity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.map.MapActivity;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.unit.DynamicInflateForWeibo;
import com.nordato.pointslife.util.StringUtil;

import java.util.ArrayList;

/**
 * 服务详情预览界面
 */
public class ServicePreviewActivity extends QuaretoAbscractActivity {
    private static final String WEIBO = "weibo";
    private ModelWeibo weibo;
    private ScrollView service_preview_scrollview;
    private ImageView service_preview_header_image;
    private TextView service_preview_title;
    private ImageView service_preview_img_back;
    private ImageView service_preview_img_submit;
    private LinearLayout service_preview_ll_tags;
    private ViewStub service_preview_address;
    private ViewStub service_preview_image_listview;
    private TextView service_preview_tv_play_introduce;
    private TextView service_preview_tv_unsubscribe_terms;
    private TextView service_preview_tv_warm_prompt;
    private LinearLayout service_preview_ll_prices;
    private TextView service_preview_tv_seller;


    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_service_detail_preview;
    }

    /**
     * A null weibo is left out of the bundle, so the opened screen finds no "weibo" extra.
     */
    public static void callActivity(Context mContext, ModelWeibo weibo) {
        Intent openServiceDetailIntent = new Intent(mContext, ServicePreviewActivity.class);
        Bundle data = new Bundle();
        if (weibo != null) {
            data.putSerializable(WEIBO, weibo);
        }
        openServiceDetailIntent.putExtras(data);
        mContext.startActivity(openServiceDetailIntent);
    }

    private void initIntentData() {
        if (getIntent().hasExtra(WEIBO)) {
            // When the extra is absent, weibo stays null and initData stops after the header
            // block.
            weibo = (ModelWeibo) getIntent().getSerializableExtra(WEIBO);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initIntentData();
        initView();
        initIntener();
        initData();
    }


    private void initView() {
        service_preview_scrollview = (ScrollView) findViewById(R.id.service_preview_scrollview);
        service_preview_header_image = (ImageView) findViewById(R.id.service_preview_header_image);
        service_preview_title = (TextView) findViewById(R.id.service_preview_title);
        service_preview_img_back = (ImageView) findViewById(R.id.service_preview_img_back);
        service_preview_img_submit = (ImageView) findViewById(R.id.service_preview_img_submit);
        service_preview_img_submit.setVisibility(View.GONE);
        service_preview_ll_tags = (LinearLayout) findViewById(R.id.service_preview_ll_tags);
        service_preview_address = (ViewStub) findViewById(R.id.service_preview_address);
        service_preview_image_listview = (ViewStub) findViewById(R.id.service_preview_image_listview);
        service_preview_tv_play_introduce = (TextView) findViewById(R.id.service_preview_tv_play_introduce);
        service_preview_tv_unsubscribe_terms = (TextView) findViewById(R.id.service_preview_tv_unsubscribe_terms);
        service_preview_tv_warm_prompt = (TextView) findViewById(R.id.service_preview_tv_warm_prompt);
        service_preview_ll_prices = (LinearLayout) findViewById(R.id.service_preview_ll_prices);

        service_preview_tv_seller = (TextView) findViewById(R.id.service_preview_tv_seller);
    }

    private void initIntener() {
        service_preview_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePreviewActivity.this.finish();
            }
        });
    }

    /**
     * The header is resized to a 16:9 box as wide as the screen. The height uses integer division,
     * so a width of 1080 gives 1080/16 = 67, and 67*9 = 603.
     */
    private void initData() {
        // Any exception in this block skips only the header image load and the rest of the screen
        // is still filled.
        try {
            int width = DisplayUtil.getScreenWidth();//设置空间宽度
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, width / 16 * 9);
            service_preview_header_image.setLayoutParams(param);//设置layout的大小

            // If weibo or its title picture is null, this call throws. The exception is caught
            // just below, so the image is not loaded and the placeholder is not applied either.
            GlideUtils.createGlideImpl(weibo.getTitle_pic().getAttach_origin(), this)
                    .placeholder(R.drawable.banner)
                    .centerCrop()
                    .into(service_preview_header_image);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (weibo == null) {
            return;
        }
        // Html.fromHtml(...).toString() drops any markup and keeps only the text.
        service_preview_title.setText(Html.fromHtml(weibo.getContent()).toString());
        if (weibo.getService() != null) {
            // The container is emptied first, so it holds only this post's labels. A null or empty
            // label list adds no chips.
            service_preview_ll_tags.removeAllViews();
            ArrayList<WeiboServiceExtEntity.LableEntity> labels = weibo.getService().getLabel();
            for (int i = 0; labels != null && labels.size() > 0 && i < labels.size(); i++) {
                View vItemLabel = View.inflate(this, R.layout.weibo_service_label, null);
                TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                WeiboServiceExtEntity.LableEntity labelEntity = labels.get(i);
                tvItemLabel.setText(labelEntity.getTitle());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each chip gets an 8dp right margin to space it from the next one.
                params.setMargins(0, 0, DisplayUtil.dip2px(8), 0);
                tvItemLabel.setLayoutParams(params);
                service_preview_ll_tags.addView(vItemLabel);
            }
        }

        DynamicInflateForWeibo.addAddress(this, service_preview_address, weibo);

        service_preview_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map opens only when the address is non-empty and both coordinates are
                // non-empty and not the exact text "0.0". Otherwise the click does nothing.
                if (!StringUtil.isEmpty(weibo.getAddress()) && StringUtil.isNotEmpty(weibo.getLatitude()) && !weibo.getLatitude().equals("0.0") && StringUtil.isNotEmpty(weibo.getLongitude()) && !weibo.getLongitude().equals("0.0")) {
                    Intent i = new Intent(ServicePreviewActivity.this, MapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", weibo.getLatitude());
                    bundle.putString("longitude", weibo.getLongitude());
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });

        // The list is inflated and shown only when the post reports images and the list has
        // entries. With hasImage true but an empty list, the stub's visibility is left unchanged.
        if (weibo.hasImage() && weibo.getAttachImage() != null) {
            if (weibo.getAttachImage().size() > 0) {
                DynamicInflateForWeibo.addImageList(this, service_preview_image_listview, weibo.getAttachImage(), weibo.getRemarks());
                service_preview_image_listview.setVisibility(View.VISIBLE);
            }
        } else {
            service_preview_image_listview.setVisibility(View.GONE);
        }

        if (weibo.getService() != null) {
        service_preview_tv_play_introduce.setText(weibo.getService().getDescription());
        service_preview_tv_unsubscribe_terms.setText(weibo.getService().getUnsubscribe_terms());
        service_preview_tv_warm_prompt.setText(weibo.getService().getWarm_prompt());
        // A price type of 1 shows the seller text view, and any other value hides it.
        if (weibo.getService().getPrice_type() == 1) {
            service_preview_tv_seller.setVisibility(View.VISIBLE);
        } else {
            service_preview_tv_seller.setVisibility(View.GONE);
        }

        // Old price rows are cleared before one row is added per price entry, each with a type
        // line and a price line.
        service_preview_ll_prices.removeAllViews();
        if (weibo.getService().getPrices() != null && weibo.getService().getPrices().size() > 0) {
            for (int i = 0; i < weibo.getService().getPrices().size(); i++) {//添加价格列表
                View view = LayoutInflater.from(this).inflate(R.layout.view_service_detail_price, null);
                TextView price_type = (TextView) view.findViewById(R.id.price_type);
                TextView price_money = (TextView) view.findViewById(R.id.price_money);
                price_type.setTextColor(getResources().getColor(R.color.smallFont));
                price_money.setTextColor(getResources().getColor(R.color.smallFont));
                price_type.setText("类型： " + weibo.getService().getPrices().get(i).getTitle());
                String price = "价格： "+StringUtil.getMsyPrice(weibo.getService().getPrices().get(i).getPrice()) + "元/" + weibo.getService().getPrices().get(i).getUnit();
                SpannableStringBuilder style = new SpannableStringBuilder(price);
                // The span starts at index 4, after the four-character label (two characters, a
                // full-width colon and a space). So only the amount, "元/" and the unit are drawn
                // in title_blue.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_blue)), 4, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                price_money.setText(style);
                service_preview_ll_prices.addView(view);
            }
        }
        }
        // Focus is moved to the header image at the top of the scroll view, so it does not rest on
        // a view further down.
        service_preview_header_image.setFocusable(true);
        service_preview_header_image.setFocusableInTouchMode(true);
        service_preview_header_image.requestFocus();
    }

}
