/*
 * Lets the user edit the service prices of one feed: add, edit, delete and drag to reorder them,
 * and mark one of them as the default before saving the list to the server. The launch extras
 * carry the feed id, the prices as a JSON array and a "1"/other flag for pricing by time. One
 * list, priceEntityList, is shared by the adapter, the popup callback, the row listeners and the
 * drag helper. Each change edits that list in place, passes it to ModifyPriceAdapter and notifies
 * the HeaderAndFooterWrapper that puts an add-price footer under the rows. Save sends the whole
 * list as JSON and closes the screen with RESULT_OK when the server status is nonzero.
 */
package com.nordato.pointslife.android.server.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.android.customview.adapter.HeaderAndFooterWrapper;
import com.nordato.pointslife.android.customview.decoration.RecyclerDecoration;
import com.nordato.pointslife.android.server.adapters.ModifyPriceAdapter;
import com.nordato.pointslife.android.server.dao.ModifyServicePriceRequest;
import com.nordato.pointslife.android.server.domain.PriceEntity;
import com.nordato.pointslife.android.server.iserver.AdapterTouchHelper;
import com.nordato.pointslife.android.util.SimpleItemTouchCallBack;
import com.nordato.pointslife.android.widget.ServicePricePop;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.UUIDUtils;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * Screen state lives in fields because the popup callback and the inner listener classes all edit
 * the same list and the same default-price references.
 */
public class ModifyServicePriceActivity extends QuaretoAbscractActivity {
    private static final String TAG = ModifyServicePriceActivity.class.getSimpleName();
    public static final String KEY_PRICE_DATA = "PRICE_DATA";
    public static final String KEY_FEED_ID = "FEED_ID";
    public static final String KEY_CHOOSE_TIME = "SHOULD_CHOOSE_TIME";
    /**
     * Cap on the number of prices; once the list holds this many, the add button in the footer is
     * hidden.
     */
    private static final int PRICE_MAX = 10;
    private String feed_id;
    private LayoutInflater mInflate;
    private TextView tv_cancel;
    private TextView tv_save;
    private TextView tv_add_price;
    private ModifyPriceAdapter adapter;
    private HeaderAndFooterWrapper wrapper;
    private ServicePricePop pop;
    /**
     * Display order of the rows, with index 0 as the top row; getIntentData replaces it with the
     * parsed list before the adapter is built.
     */
    private List<PriceEntity> priceEntityList = new ArrayList<>();
    /**
     * Previous default, kept whenever the default moves so that its is_default flag can be set
     * back to "0".
     */
    private PriceEntity lastSelectedPrice;
    /**
     * The entity whose is_default is "1", found while parsing and then moved on add, select and
     * delete.
     */
    private PriceEntity currentSelectedPrice;
    /**
     * True only when the launch extra equals "1"; when false, the popup is told to disable pricing
     * by day.
     */
    private boolean shouldChooseTime;

    /**
     * All three values travel as strings; shouldChooseTime uses "1" for true.
     */
    public static void callActivity(Context ctx, String priceData, String feedId, String shouldChooseTime) {
        Intent i = new Intent(ctx, ModifyServicePriceActivity.class);
        i.putExtra(KEY_PRICE_DATA, priceData);
        i.putExtra(KEY_FEED_ID, feedId);
        i.putExtra(KEY_CHOOSE_TIME, shouldChooseTime);

        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        mInflate = LayoutInflater.from(this);
        // Order matters: the intent must be parsed before initView builds the adapter on
        // priceEntityList, and the views must exist before initListener attaches to them.
        getIntentData();
        initPop();
        initView();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentData();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_modify_service_price;
    }

    private void initListener() {
        tv_add_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddedPop();
            }
        });

        tv_save.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no prices nothing is sent and a toast asks for at least one price.
                        if (priceEntityList != null && priceEntityList.size() > 0) {
                            // The whole list is serialized, so row order, is_default and type
                            // flags all reach the server together.
                            String prices = new Gson().toJson(priceEntityList);
                            new ModifyServicePriceRequest().modifyServicePrice(feed_id, prices, new OkHttpCallBack<Integer>() {
                                private String errorMsg;

                                @Override
                                public Integer parseData(String data, int status, String serviceMsg) {
                                    errorMsg = serviceMsg;
                                    return status;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Logger.e(TAG, "修改失败", e);
                                    ToastUtils.showToast("网络异常,请检查您的网络");
                                }

                                @Override
                                public void onResponse(Integer response, int id) {
                                    // Status 0 counts as failure and shows the server message, or
                                    // a generic one when it is empty; any other status is success.
                                    if (response == 0) {
                                        Logger.e(TAG, "修改失败:" + errorMsg);
                                        if (TextUtils.isEmpty(errorMsg))
                                            ToastUtils.showToast("修改失败");
                                        else
                                            ToastUtils.showToast(errorMsg);
                                    } else {
                                        // The result is set before finish so the calling screen
                                        // can tell the prices were saved.
                                        ModifyServicePriceActivity.this.setResult(RESULT_OK);
                                        ToastUtils.showToast("已成功修改价格");
                                        finish();
                                    }
                                }
                            });
                        } else ToastUtils.showToast("请至少添加一个服务价格");
                    }
                }
        );
        tv_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        // The exit animation is started right after finish so the screen leaves
                        // with its custom transition.
                        Anim.exit(ModifyServicePriceActivity.this);
                    }
                }
        );
    }

    private void initView() {
        LinearLayout ll_root = (LinearLayout) findViewById(R.id.ll_root);
        RecyclerView rv_price = (RecyclerView) findViewById(R.id.rv_price);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_save = (TextView) findViewById(R.id.tv_save);
        // The footer is inflated with ll_root only for its layout params (attach false); the
        // wrapper adds it below the rows.
        View footer = mInflate.inflate(R.layout.layoutsheet_create_service_price_footer, ll_root, false);
        tv_add_price = (TextView) footer.findViewById(R.id.tv_add_price);

        // The adapter is built on the same list object that the listeners later edit.
        adapter = new ModifyPriceAdapter(new MyModifyListener(), priceEntityList);
        wrapper = new HeaderAndFooterWrapper<>(adapter);
        wrapper.addFootView(footer);
        rv_price.setAdapter(wrapper);
        rv_price.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecyclerDecoration decoration = new RecyclerDecoration(this, 1);
        // No divider is drawn under the last row.
        decoration.shouldDrawLastDividerOnVertial(false);
        rv_price.addItemDecoration(decoration);
        // Drag moves go through MyAdapterTouchHelper; a drag is started only when the adapter
        // reports one through onDragListener.
        SimpleItemTouchCallBack simpleItemTouchCallBack = new SimpleItemTouchCallBack(new MyAdapterTouchHelper());
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallBack);
        itemTouchHelper.attachToRecyclerView(rv_price);
        adapter.setOnDragListener(new ModifyPriceAdapter.onDragListener() {
            @Override
            public void onDrag(RecyclerView.ViewHolder holder) {
                itemTouchHelper.startDrag(holder);
            }
        });
        // Sets the first state of the add button, for example hidden when ten prices arrive in the
        // intent.
        changeAddButtonVisibility();
    }

    private void showAddedPop() {
        if (pop == null) initPop();
        pop.setShowType(ServicePricePop.ShowType.Add_STATUS);
        // A new price has no type yet, so "0" is passed as its current type.
        pop.isDisablePriceByDay(!shouldChooseTime, "0");
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(tv_add_price, Gravity.BOTTOM, 0, 0);
    }

    private void showEditPop(PriceEntity data) {
        if (pop == null) initPop();
        // The popup is filled from the list's own entity, and that entity's current type is passed
        // with the time flag.
        pop.setData(data);
        pop.isDisablePriceByDay(!shouldChooseTime, data.getType());
        pop.setShowType(ServicePricePop.ShowType.EDIT_STATUS);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(tv_add_price, Gravity.BOTTOM, 0, 0);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Each key is optional; a missing key leaves its field as it was.
        if (bundle.containsKey(KEY_FEED_ID))
            feed_id = bundle.getString(KEY_FEED_ID);

        if (bundle.containsKey(KEY_PRICE_DATA)) {
            String temp = bundle.getString(KEY_PRICE_DATA);
            if (!TextUtils.isEmpty(temp)) {
                // Gson parses the JSON into a fresh list; the next check guards against a null or
                // empty result.
                priceEntityList = new Gson().fromJson(
                        temp, new TypeToken<List<PriceEntity>>() {
                        }.getType());
                if (priceEntityList != null && priceEntityList.size() > 0) {
                    for (PriceEntity entity : priceEntityList) {
                        // Every entity needs an id, because lookups and the popup's editId match
                        // on it, so rows without one get a short UUID.
                        if (TextUtils.isEmpty(entity.getId()))
                            entity.setId(UUIDUtils.getShortUuid());
                        // If several entities are flagged "1", the last one in the list becomes
                        // currentSelectedPrice.
                        if (!TextUtils.isEmpty(entity.getIs_default()) && entity.getIs_default().equals("1"))
                            currentSelectedPrice = entity;
                    }
                }
            }
        }
        if (bundle.containsKey(KEY_CHOOSE_TIME)) {
            String temp = bundle.getString(KEY_CHOOSE_TIME);
            if (!TextUtils.isEmpty(temp))
                shouldChooseTime = temp.equals("1") ? true : false;
        }
    }

    private void initPop() {
        // The popup is created once and reused for both adding and editing; the show methods call
        // this again only if it is still null.
        if (pop == null) {
            pop = new ServicePricePop(this, new ServicePricePop.onPriceAdded() {
                @Override
                public void onAdded(String description, String price, String unit, boolean priceMultiplyTime, String editId) {
                    // A non-empty id edits an existing price; otherwise a new price is added as the default
                    PriceEntity p = null;
                    if (!TextUtils.isEmpty(editId)) {
                        for (PriceEntity pe : priceEntityList) {
                            if (pe.getId().equals(editId)) {
                                p = pe;
                                break;
                            }
                        }
                    } else {
                        // A new price goes to the top and becomes the default, and the old default
                        // is cleared; for example [A(default), B] becomes [N(default), A, B].
                        p = new PriceEntity();
                        p.setId(UUIDUtils.getShortUuid());
                        priceEntityList.add(0, p);
                        p.setIs_default("1");
                        lastSelectedPrice = currentSelectedPrice;
                        currentSelectedPrice = p;
                        if (null != lastSelectedPrice) {
                            lastSelectedPrice.setIs_default("0");
                        }
                    }
                    p.setPrice(price);
                    p.setUnit(unit);
                    p.setTitle(description);
                    // Type "1" marks a price multiplied by time and "0" a flat price.
                    if (priceMultiplyTime)
                        p.setType("1");
                    else p.setType("0");
                    // The cap is checked again after an add, so the tenth price hides the button.
                    changeAddButtonVisibility();
                    adapter.updateData(priceEntityList);
                    wrapper.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Returns the price with the given id, or null if there is none.
     */
    private PriceEntity findPriceById(String priceId) {
        // Linear search over the list; the first entity whose id matches is returned.
        if (priceEntityList != null && priceEntityList.size() > 0) {
            for (PriceEntity entity : priceEntityList) {
                if (entity.getId().equals(priceId))
                    return entity;
            }
        }
        return null;
    }

    private void changeAddButtonVisibility() {
        // Hidden at ten or more prices, shown below that; for example nine shows it and ten hides
        // it.
        if (priceEntityList.size() >= PRICE_MAX) {
            tv_add_price.setVisibility(View.GONE);
        } else {
            tv_add_price.setVisibility(View.VISIBLE);
        }
    }

    class MyModifyListener implements ModifyPriceAdapter.OnModifyListener {

        @Override
        public void onModify(PriceEntity data) {
            // The row's data is looked up by id so the edit acts on the instance held in
            // priceEntityList.
            PriceEntity entity = findPriceById(data.getId());
            if (entity != null) {
                showEditPop(entity);
            } else {
                Logger.e(TAG, "找不到指定价格");
                ToastUtils.showToast("数据异常");
            }
        }

        @Override
        public void onDelete(PriceEntity data, int position) {
            PriceEntity entity = findPriceById(data.getId());
            if (entity != null) {
                // The index is taken before removal, since notifyItemRemoved needs the old
                // position.
                int index = priceEntityList.indexOf(entity);
                priceEntityList.remove(entity);
                // When the deleted price was the default, the new top row becomes the default;
                // deleting A from [A(default), B, C] makes B the default.
                if (null != currentSelectedPrice && entity.getId().equals(currentSelectedPrice.getId())) {
                    lastSelectedPrice = currentSelectedPrice;
                    if (priceEntityList.size() > 0) {
                        currentSelectedPrice = priceEntityList.get(0);
                        currentSelectedPrice.setIs_default("1");
                    }
                }
                changeAddButtonVisibility();
                wrapper.notifyItemRemoved(index);
                // The remaining rows are rebound so their positions and default marks are
                // refreshed.
                wrapper.notifyItemRangeChanged(0, priceEntityList.size());
                adapter.updateData(priceEntityList);
            } else {
                Logger.e(TAG, "找不到指定价格");
                ToastUtils.showToast("数据异常");
            }

        }

        @Override
        public void onSelected(PriceEntity data) {
            PriceEntity entity = findPriceById(data.getId());
            if (entity != null) {
                // Selecting moves the default: the old entity's flag goes to "0" and the chosen
                // one's to "1", so only one stays flagged.
                lastSelectedPrice = currentSelectedPrice;
                if (null != lastSelectedPrice) {
                    lastSelectedPrice.setIs_default("0");
                }
                currentSelectedPrice = entity;
                currentSelectedPrice.setIs_default("1");
                adapter.updateData(priceEntityList);
                wrapper.notifyDataSetChanged();
            } else {
                Logger.e(TAG, "找不到指定价格");
                ToastUtils.showToast("数据异常");
            }

        }
    }

    class MyAdapterTouchHelper implements AdapterTouchHelper {

        @Override
        public boolean onItemMove(int oldPosition, int newPosition) {
            // Only moves between neighbouring positions are applied, for example dragging row 2
            // onto row 3 swaps them; any larger jump returns false and the list is left as it is.
            if (Math.abs(oldPosition - newPosition) == 1) {
                Collections.swap(priceEntityList, oldPosition, newPosition);
                adapter.updateData(priceEntityList);
                wrapper.notifyItemMoved(oldPosition, newPosition);
                return true;
            } else return false;
        }

        @Override
        public void onItemSwipe(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }
}
