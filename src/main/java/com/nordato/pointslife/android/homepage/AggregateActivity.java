/*
 * Shows one list screen whose content fragment and title are chosen from the launch intent's type
 * extra and optional tag or address extras. The static launchers write those extras. onCreate
 * copies them into fields, then initView finds the title-bar views and builds the dropdown,
 * initLinsent wires the back button, and initData picks and adds the fragment and sets up per-type
 * right-hand buttons. For the service type a plus button opens a menu whose entries depend on the
 * signed-in user's verification status. One of those entries fetches verification info over the
 * network and routes to the matching screen.
 */
package com.nordato.pointslife.android.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.create.ui.ActivitySelectedMarkerType;
import com.nordato.pointslife.android.recommend.fragment.RecommendListFragment;
import com.nordato.pointslife.android.search.ui.SearchActivity;
import com.nordato.pointslife.android.server.fragmentview.ServiceListFragment;
import com.nordato.pointslife.android.server.ui.ActivityMyServer;
import com.nordato.pointslife.android.server.ui.ActivityServerOrder;
import com.nordato.pointslife.android.server.ui.CreateServiceActivity;
import com.nordato.pointslife.android.widget.DropDownPop;
import com.nordato.pointslife.android.widget.PopShowType;
import com.nordato.pointslife.android.widget.adapter.PopupAdapter;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.entity.VerifyInfoEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.fragment.FragmentFindPeopleNearBy;
import com.nordato.pointslife.t4.android.fragment.FragmentWeiboListViewAll;
import com.nordato.pointslife.t4.android.fragment.HomeDemandFragment;
import com.nordato.pointslife.t4.android.weibo.ActivityCreateWeibo;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quareto.sociax.thinksnsbase.config.Config;
import com.yixia.camera.util.Log;

import java.util.ArrayList;

import org.apache.http.Header;

public class AggregateActivity extends QuaretoAbscractActivity {
    private static final String TAG = AggregateActivity.class.getSimpleName();
    /**
     * Read in onCreate with HOT_TRAVEL as the default, so an intent without this extra opens the
     * recommendation list.
     */
    public static final String KEY_TYPE = "type";
    private static final String KEY_TAG_ID = "tag_id";
    private static final String KEY_TAG_NAME = "tag_name";
    private static final String KEY_ADDRESS_CODE = "address_code";
    private static final String KEY_ADDRESS_NAME = "address_name";

    // 服务查找字段
    public static final String KEY_EXT_TAGS_INFO = "extTagsInfo";
    public static final String KEY_EXT_TAG_ID = "extTagId";
    /**
     * The citycode launcher writes this key as a String, and initData reads it back through the
     * same literal "citycode" for the recommendation fragment.
     */
    public static final String KEY_CITY_CODE = "citycode";
    private static final String KEY_CATEGORIES_TAG= "categories_tag_id";

    /**
     * Type codes dispatched by initData; any value other than 1 to 4, including HOT_TRAVEL and
     * unknown codes, falls through to the recommendation branch.
     */
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_NEWBY = 2;
    public static final int TYPE_WEIBO = 3;
    public static final int TYPE_DEMAND = 4;
    public static final int HOT_TRAVEL = 0;


    int type = -1;
    private String tagId = null;
    private String tagName = null;
    private String addressCode = null;
    private String addressName = null;
    private String external_tag_json;
    private String external_tag_id;
    private String categories_tag_id;
    private int citycode;


    private ImageView img_back;

    private TextView title, tv_right_btn;
    private DropDownPop pop;
    private SmallDialog smallDialog;

    /**
     * One transaction is opened when the activity is constructed and committed at most once, in
     * initData, only when the content container is still empty.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    public static void callActivity(Context mContext, int type) {
        Intent intent = new Intent(mContext, AggregateActivity.class);
        intent.putExtra(KEY_TYPE, type);
        mContext.startActivity(intent);
    }

    /**
     * Only the recommendation branch reads the city code, so it matters only when type is not one
     * of the four named types.
     */
    public static void callActivity(Context mContext, int type,String citycode) {
        Intent intent = new Intent(mContext, AggregateActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_CITY_CODE, citycode);
        mContext.startActivity(intent);
    }

    /**
     * Used for the service list's fallback branch; the tag and address values reach the fragment
     * only when none of the ext tag or category keys is set.
     */
    public static void callActivity(Context mContext, int type, String tagId, String tagName, String addressCode, String addressName) {
        Intent intent = new Intent(mContext, AggregateActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TAG_ID, tagId);
        intent.putExtra(KEY_TAG_NAME, tagName);
        intent.putExtra(KEY_ADDRESS_CODE, addressCode);
        intent.putExtra(KEY_ADDRESS_NAME, addressName);
        mContext.startActivity(intent);
    }
    //by key
    public static void callActivityByTags(Context mContext, String tagsInfo) {
        Intent intent = new Intent(mContext, AggregateActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_SERVICE);
        intent.putExtra(KEY_EXT_TAGS_INFO, tagsInfo);
        mContext.startActivity(intent);
    }
    //by key
    public static void callHotCategoriesByTagId(Context mContext, String tagId,String addressCode,String addressName) {
        Intent intent = new Intent(mContext, AggregateActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_SERVICE);
        intent.putExtra(KEY_CATEGORIES_TAG, tagId);
        intent.putExtra(KEY_ADDRESS_CODE, addressCode);
        intent.putExtra(KEY_ADDRESS_NAME, addressName);
        mContext.startActivity(intent);
    }

    /**
     * Second in initData's precedence, after the tags info string.
     */
    public static void callActivityByTagId(Context mContext, String tagId) {
        Intent intent = new Intent(mContext, AggregateActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_SERVICE);
        intent.putExtra(KEY_EXT_TAG_ID, tagId);
        mContext.startActivity(intent);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_aggregate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        // Extras are read before any init call because initData branches on these fields.
        type = getIntent().getIntExtra(KEY_TYPE, HOT_TRAVEL);
        tagId = getIntent().getStringExtra(KEY_TAG_ID);
        tagName = getIntent().getStringExtra(KEY_TAG_NAME);
        addressCode = getIntent().getStringExtra(KEY_ADDRESS_CODE);
        addressName = getIntent().getStringExtra(KEY_ADDRESS_NAME);
        external_tag_json = getIntentBundle().getString(KEY_EXT_TAGS_INFO);
        external_tag_id = getIntentBundle().getString(KEY_EXT_TAG_ID);
        categories_tag_id = getIntentBundle().getString(KEY_CATEGORIES_TAG);

        // initView must run first: initLinsent needs img_back, and initData writes to title and
        // tv_right_btn and relies on pop being built by initPop.
        initView();
        initLinsent();
        initData();
    }

    @Override
    protected void setStatusBar() {
    }

    public void initView() {
        smallDialog = new SmallDialog(this,this.getString(R.string.please_wait));
        img_back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.tv_title);
        tv_right_btn = (TextView) findViewById(R.id.tv_right_btn);
        initPop();
    }

    public void initLinsent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        Fragment fragment;
        // Service lookups are tried in a fixed order and the first non-empty value wins. For
        // example, callHotCategoriesByTagId leaves tags info and ext tag id empty, so the third
        // branch runs with the category id and address.
        if (type == TYPE_SERVICE) {
            title.setText("服务");
            if(!TextUtils.isEmpty(external_tag_json)){
                fragment = ServiceListFragment.newInstanceByTag(external_tag_json);
            }else if(!TextUtils.isEmpty(external_tag_id)){
                fragment = ServiceListFragment.newInstanceByTagId(external_tag_id);
            }else if (!TextUtils.isEmpty(categories_tag_id)){//帅玩热门
               fragment = ServiceListFragment.newInstanceByTagId(categories_tag_id,addressCode,addressName);
            }else{
                fragment = ServiceListFragment.newInstance(tagId, tagName, addressCode, addressName);
            }
            // Only the service type gets the search and plus buttons; the share type gets a share
            // button instead, and the others keep the bar's default buttons.
            show2CreateServer();
        } else if (type == TYPE_NEWBY) {
            title.setText("奢伴");
            fragment = new FragmentFindPeopleNearBy();
        } else if (type == TYPE_WEIBO) {
            title.setText("分享");
            fragment = new FragmentWeiboListViewAll();
            jump2Share();
        } else if (type == TYPE_DEMAND) {
            title.setText("看需求");
            fragment = new HomeDemandFragment();
        } else {
            title.setText("游热门");
            fragment = new RecommendListFragment();
            // Passes the city code through unchanged; it is null when the activity was launched
            // without the city code extra.
            Bundle bundle=new Bundle();
            bundle.putString("citycode",getIntent().getStringExtra("citycode"));
            fragment.setArguments(bundle);
        }
        // A recreated screen gets its fragment back from the fragment manager.
        if (fragmentManager.findFragmentById(R.id.aggregate_content) == null) {
            fragmentTransaction.add(R.id.aggregate_content, fragment);
            fragmentTransaction.commit();
        }
    }


    private void show2CreateServer() {
        tv_right_btn.setVisibility(View.VISIBLE);
        tv_right_btn.setText(" ");
        // setCompoundDrawables draws a drawable using its current bounds, so the bounds are set to
        // the intrinsic size first, or the icon would not appear.
        Drawable d = getResources().getDrawable(R.mipmap.search_icon_white);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        tv_right_btn.setCompoundDrawables(d, null, null, null);
        tv_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               SearchActivity.callActivity(AggregateActivity.this);
            }
        });

        // The second right-hand button is looked up here rather than in initView because only the
        // service type shows it.
        TextView tv_right_btn2 = (TextView) findViewById(R.id.tv_right_btn2);
        tv_right_btn2.setVisibility(View.VISIBLE);
        tv_right_btn2.setText("");
        d = getResources().getDrawable(R.mipmap.plus_icon);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        tv_right_btn2.setCompoundDrawables(d, null, null, null);
        tv_right_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop is not shown again while it is already open; its items and click
                // listener are replaced on each opening.
                if (pop != null && !pop.isShowing()) {
                    // A verified status of 1 gets the creator entries (publish and manage); every
                    // other status gets the verify and purchased-services entries.
                    if (Quareto.getMy().getUser_verified_status() == 1) {
                        pop.setData(getCreaterItem());
                    } else {
                        pop.setData(getUserItem());
                    }
                    pop.setOnItemClickListener(new PopupAdapter.OnItemClickListener() {
                        @Override
                        public void itemClick(View v, String selectedValue) {
                            // Dispatch matches the exact label text set in getCreaterItem and
                            // getUserItem, so changing a label there needs the same change here,
                            // or the tap does nothing but close the menu.
                            if (selectedValue.equals("发布服务")) {
                                Intent intent = new Intent(AggregateActivity.this, CreateServiceActivity.class);
                                startActivity(intent);
                                Anim.in(AggregateActivity.this);
                            } else if (selectedValue.equals("服务管理")) {
                                ActivityMyServer.callActivity(AggregateActivity.this, 0);
                            } else if (selectedValue.equals("认证创客")) {
                                authState();
                            } else if (selectedValue.equals("已购服务")) {
                                Intent intent = new Intent(AggregateActivity.this, ActivityServerOrder.class);
                                intent.putExtra("type", "buyer");
                                startActivity(intent);
                            }
                            // The menu is closed after any item, including labels that match no
                            // branch.
                            pop.dismiss();
                        }
                    });
                    pop.show(v);
                }

            }
        });
    }
    public void authState() {

        // 获取认证信息后跳转到创客类型选择界面
        smallDialog.show();
        Quareto app = (Quareto) this.getApplication();

        app.getInfo().getVerifyInfo(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String json) {
                // Dismissed before parsing, so the dialog is closed even when the try block below
                // throws.
                smallDialog.dismiss();
                try {
                    // An empty body or the literal text null is treated as having no verification
                    // record yet.
                    if (json == null || json.equals("") || json.equals("null")) {
                        Intent intent;
                        // The config flag decides whether a user without a record first sees an
                        // introduction page in the in-app browser or goes straight to the type
                        // selection screen.
                        if (Config.ISAUTHENTICATIONINTRODUCE) {
                            intent = new Intent(AggregateActivity.this, BrowerActivity.class);
                            Bundle bundle = new Bundle();
                            BrowerEntity browerEntity = new BrowerEntity();
                            browerEntity.setUrl("/index.php?app=mobile&mod=Index&act=shopkeeper");
                            bundle.putSerializable("data", browerEntity);
                            intent.putExtras(bundle);
                        } else {
                            intent = new Intent(AggregateActivity.this, ActivitySelectedMarkerType.class);
                        }
                        startActivity(intent);

                    } else {
                        Gson gson = new Gson();
                        VerifyInfoEntity verifyInfo = gson.fromJson(json, VerifyInfoEntity.class);
                        int status = verifyInfo.getVerified();
                        // For statuses 1, -1 and 0 the parsed record and a flag are passed to the
                        // type selection screen; any other status opens that screen with no
                        // extras.
                        if (status == 1 || status == -1 || status == 0) {
                            Intent intent = new Intent(AggregateActivity.this, ActivitySelectedMarkerType.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("VerifyInfo", verifyInfo);
                            mBundle.putBoolean("isCurrentSlideStatus", true);
                            intent.putExtras(mBundle);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(AggregateActivity.this, ActivitySelectedMarkerType.class);
                            startActivity(intent);

                        }
                    }

                } catch (Exception e) {
                    Log.i("MyFragment", "error    " + e);
                    ToastUtils.showToast("获取认证信息失败，请重新获取");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                ToastUtils.showToast("获取认证信息失败，请重新获取");
                smallDialog.dismiss();
            }
        });

    }
    /**
     * Menu for users whose verified status is not 1; the labels here are the ones matched in the
     * item click listener.
     */
    private ArrayList<DropDownPop.ItemBean> getUserItem() {
        DropDownPop.ItemBean i1 = new DropDownPop.ItemBean();
        i1.setContent("认证创客");
        i1.setItemIconId(R.mipmap.authenticate);

        DropDownPop.ItemBean i2 = new DropDownPop.ItemBean();
        i2.setItemIconId(R.mipmap.service_order);
        i2.setContent("已购服务");

        ArrayList<DropDownPop.ItemBean> list = new ArrayList<DropDownPop.ItemBean>();
        list.add(i1);
        list.add(i2);

        return list;
    }

    /**
     * Menu for users with verified status 1; the labels here are the ones matched in the item
     * click listener.
     */
    private ArrayList<DropDownPop.ItemBean> getCreaterItem() {
        DropDownPop.ItemBean i1 = new DropDownPop.ItemBean();
        i1.setContent("发布服务");
        i1.setItemIconId(R.mipmap.create_service);

        DropDownPop.ItemBean i2 = new DropDownPop.ItemBean();
        i2.setItemIconId(R.mipmap.service_manager);
        i2.setContent("服务管理");

        ArrayList<DropDownPop.ItemBean> list = new ArrayList<DropDownPop.ItemBean>();
        list.add(i1);
        list.add(i2);

        return list;
    }

    /**
     * Built lazily, once per activity, so the plus button's listener reuses one dropdown and only
     * swaps its data.
     */
    private void initPop() {
        if (pop == null) {
            pop = new DropDownPop(this,"130dp", PopShowType.ShowOnRight, R.color.white, R.color.msy_theme_color);
            pop.setMargin(0, 0, 20, 0);
            pop.setBackgroundResource(R.drawable.pop_bg_right_dark);
            pop.setAlpha(0.5f);
        }
    }

    /**
     * Sets up the right-hand button for the share list; its tap opens the post screen in share
     * mode.
     */
    private void jump2Share() {
        tv_right_btn.setVisibility(View.VISIBLE);
        tv_right_btn.setText("发分享");
        tv_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AggregateActivity.this, ActivityCreateWeibo.class);
                intent.putExtra("type", ActivityCreateWeibo.TYPE_SHARE);
                startActivity(intent);
                Anim.in(AggregateActivity.this);
            }
        });
    }


}
