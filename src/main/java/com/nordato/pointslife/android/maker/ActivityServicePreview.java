/*
 * Renders a read-only preview of a service post from values passed in the launching Intent, laid
 * out like a published post by the user that Quareto.getMy() returns. initView must run before
 * initData, since initData fills the views and the address stub that initView inflates. The right
 * title button confirms by returning the same Intent with RESULT_OK, while back closes without a
 * result. Title, detail, address, prices, tags, remarks and images all come from extras, and the
 * timestamp is the device's current time.
 */
package com.nordato.pointslife.android.maker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.domain.PriceEntity;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleTransform;
import com.nordato.pointslife.entity.ServiceImageEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.t4.model.ModelMyTag;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.t4.unit.DynamicInflateForWeibo;
import com.nordato.pointslife.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityServicePreview extends QuaretoAbscractActivity {

    private static final String TAG = ActivityServicePreview.class.getSimpleName();

    private ImageView iv_back;
    private ImageView tv_title_center;
    private TextView tv_title_right;
    private TextView tv_weibo_user_name, tv_weibo_ctime, tv_weibo_from,
            tv_service_price, tv_weibo_content, tv_service_detail, tv_service_address;

    private ViewStub stub_image, stub_image_group, stub_address, stub_image_listview;

    private LinearLayout weiba_service_ll_label;
    // sliderlayout

    private LinearLayout ll_slider;
    // 价格信息
    private List<PriceEntity> priceEntities = new ArrayList<>();
    // 标签
    private ArrayList<ModelMyTag> list_tag = new ArrayList<>();
    /**
     * Remarks for the images; they are handed to DynamicInflateForWeibo together with imageList.
     */
    private List<ServiceImageEntity> remarks = new ArrayList<>();

    /**
     * Display copy of cacheImageList, used to render the image section.
     */
    private ListData<ModelImageAttach> imageList = new ListData<>();
    private ArrayList<ModelImageAttach> cacheImageList = new ArrayList<ModelImageAttach>();

    private String title, detail, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title_center = (ImageView) findViewById(R.id.tv_title_center);
        tv_weibo_user_name = (TextView) findViewById(R.id.tv_weibo_user_name);
        tv_weibo_ctime = (TextView) findViewById(R.id.tv_weibo_ctime);
        tv_weibo_from = (TextView) findViewById(R.id.tv_weibo_from);

        tv_service_price = (TextView) findViewById(R.id.tv_service_price);
        tv_weibo_content = (TextView) findViewById(R.id.tv_weibo_content);
        tv_service_detail = (TextView) findViewById(R.id.tv_service_detail);
        stub_image = (ViewStub) findViewById(R.id.stub_image);
        stub_image_group = (ViewStub) findViewById(R.id.stub_image_group);
        stub_address = (ViewStub) findViewById(R.id.stub_address);
        stub_image_listview=(ViewStub) findViewById(R.id.stub_image_listview);
        weiba_service_ll_label = (LinearLayout) findViewById(R.id.weiba_service_ll_label);
        ll_slider = (LinearLayout) findViewById(R.id.rv_slider);

        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        // A ViewStub can be inflated only once because it leaves the hierarchy, so the address
        // view is obtained here and nowhere else.
        tv_service_address = (TextView) stub_address.inflate();
    }

    public void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // Hands back the unchanged launching Intent, so the caller receives its own extras
                // as the confirmed result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        detail = intent.getStringExtra("detail");
        address = intent.getStringExtra("address");
        // The "prices", "lables" and "previewImageList" extras must be present, since size() is
        // called on each of them without a null check.
        priceEntities = (List<PriceEntity>) intent.getSerializableExtra("prices");
        list_tag = (ArrayList<ModelMyTag>) intent.getSerializableExtra("lables");

        // This list is later cast to ArrayList, so the sender must put an ArrayList under
        // "remarks".
        remarks = (List<ServiceImageEntity>) intent.getSerializableExtra("remarks");
        cacheImageList = (ArrayList<ModelImageAttach>) intent.getSerializableExtra("previewImageList");
        int uploadImageBeansize = cacheImageList.size();
        imageList.clear();
        for (int i = 0; i < uploadImageBeansize; i++) {
            ModelImageAttach modelImageAttach = cacheImageList.get(i);
            imageList.add(modelImageAttach);
        }
        try {
            // A failure while loading the round avatar is only logged, and the rest of the preview
            // still fills in.
            GlideUtils.createGlideImpl(Quareto.getMy().getUserface(), this)
                    .transform(new GlideCircleTransform(this))
                    .crossFade()
                    .into(tv_title_center);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        tv_weibo_user_name.setText(Quareto.getMy().getUserName());

        Calendar calendar = Calendar.getInstance();
        // Shows the moment the preview opens, since the post has no stored time yet.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(calendar.getTime());
        tv_weibo_ctime.setText(time);

        tv_weibo_from.setText("来自Android");

        // Every price is checked, so the last one with is_default "1" wins; e.g. flags "0","1"
        // display the second entry as "￥" + formatted price + "/" + unit, and with no default the
        // text stays as the layout set it.
        for (int i = 0; i < priceEntities.size(); i++) {
            PriceEntity priceEntity = priceEntities.get(i);
            if (priceEntity.getIs_default().equals("1")) {
                tv_service_price.setText("￥" + StringUtil.getMsyPrice(priceEntity.getPrice()) + "/" + priceEntity.getUnit());
            }
        }
        tv_weibo_content.setText(title);
        tv_service_detail.setText(detail);
        tv_service_address.setText(address);

        for (int i = 0; i < list_tag.size(); i++) {
            View vItemLabel = View.inflate(this, R.layout.weibo_service_label, null);
            TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);

            ModelMyTag modelMyTag = list_tag.get(i);
            tvItemLabel.setText(modelMyTag.getTag_name());

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
            // The first tag sits flush, and each later tag gets a 5 dp left gap; the params are
            // changed in place before the view is added.
            if (i == 0) {
                params.setMargins(DensityUtil.dip2px(this, 0), 0, 0, 0);
            } else {
                params.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
            }
            weiba_service_ll_label.addView(vItemLabel);

        }
        // Besides the headline default price, every price is also listed as its own row.
        int size = priceEntities.size();
        for (int i = 0; i < size; i++) {
            addPrice(priceEntities.get(i));
        }
        // The image section is built only when at least one image was passed.
        if(imageList.size()>0){
            DynamicInflateForWeibo.addImageList(this,stub_image_listview,imageList,(ArrayList<ServiceImageEntity>) remarks);
        }
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    // 添加价格项
    public void addPrice(PriceEntity entity) {
        // Inflated without a parent; the row gets its layout params when it is added to ll_slider.
        View itemView = getLayoutInflater().inflate(R.layout.layoutsheet_service_price, null);
        ImageView rb_checked_price = (ImageView) itemView.findViewById(R.id.cb_checked_price);
        TextView tv_price_detail = (TextView) itemView.findViewById(R.id.tv_price_detail);
        TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);


        tv_price_detail.setText(entity.getTitle());

        tv_price.setText(StringUtil.getMsyPrice(entity.getPrice()) + "元/" + entity.getUnit());

        // Only default entries get the checked drawable, and the others keep the image from the
        // layout.
        if (entity.getIs_default().equals("1")) {
            rb_checked_price.setImageResource(R.drawable.cb_phone_checked);
        }

        ll_slider.addView(itemView);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_service_preview;
    }

}
