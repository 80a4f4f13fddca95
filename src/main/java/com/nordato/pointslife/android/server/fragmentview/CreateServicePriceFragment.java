/*
 * Edits the price list of a service being created, in a RecyclerView whose adapter is wrapped with
 * three headers (choose-time checkbox, contact radio group, operation hint) and a footer holding
 * the add-price button. Prices are added or edited through a ServicePricePop, deleted, selected
 * and dragged through the swipe adapter, and capped at PRICE_MAX. The list, the selected default
 * price, the completeness flag and the two toggles are shared by all handlers, and each change is
 * pushed to the host activity through OnPriceInfoChanged. External data may arrive before or after
 * the views exist, so loadExtData is run from both setExternalData and init.
 */
package com.nordato.pointslife.android.server.fragmentview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.adapter.HeaderAndFooterWrapper;
import com.nordato.pointslife.android.customview.decoration.RecyclerDecoration;
import com.nordato.pointslife.android.server.adapters.RecyclerViewSwipeAdapter;
import com.nordato.pointslife.android.server.domain.PriceEntity;
import com.nordato.pointslife.android.server.ui.CreateServiceActivity;
import com.nordato.pointslife.android.util.SimpleItemTouchCallBack;
import com.nordato.pointslife.android.widget.ServicePricePop;
import com.nordato.pointslife.commonutils.UUIDUtils;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CreateServicePriceFragment extends BaseFragment {

    private RecyclerView rv_only;

    private LayoutInflater mInflate;

    private View header1;
    private View header2;
    private View header3;
    private View footer;

    private RecyclerViewSwipeAdapter swipeAdapter;
    private HeaderAndFooterWrapper wrapper;

    private LinearLayout ll_need_time;
    private CheckBox ck_should_choose_time;
    private TextView tv_add_price;
    private RadioGroup rg_contact;
    private TextView tv_operateion_hint;
    private View ll_need_view;

    private static final String KEY_ISMODIFY = "is_modify";
    private boolean isModefy;

    /**
     * Host activity; its modeType decides whether the choose-time row is shown or forced, and is
     * read in initView, loadExtData and showAddedPop.
     */
    private CreateServiceActivity mActivity;
    /*标识是否已经完成*/
    private boolean isCompelete;

    /**
     * Mirrors the choose-time checkbox; it is set by the checkbox listener and re-read from the
     * box in loadExtData, because the forced setChecked calls in initView run before any listener
     * is registered.
     */
    private boolean shouldChooseTime;

    private boolean shouldContact2Maker;

    private static final int PRICE_MAX = 10;

    private ServicePricePop pop;

    /**
     * The same list instance is handed to the swipe adapter and to the listener, so every add,
     * edit and delete here changes what both of them see.
     */
    private final List<PriceEntity> priceList = new ArrayList<>();

    /**
     * The price whose is_default is "1"; when a new price is added it is moved to
     * lastSelectedPrice so the old one can be reset to "0".
     */
    private PriceEntity currentSelectedPrice;
    private PriceEntity lastSelectedPrice;

    private ItemSizeChange sizeChangeCallBack;

    /**
     * Values supplied by setExternalData; they default to true until the host calls it.
     */
    private boolean extShouldChooseTime = true;

    private boolean extShouldContact2Maker = true;

    private OnPriceInfoChanged mListener;

    public interface OnPriceInfoChanged {
        void onChanged(boolean isCompelete, boolean choosetime, boolean contactMaker, List<PriceEntity> entities);
    }

    public static CreateServicePriceFragment newInstance() {
        return new CreateServicePriceFragment();
    }

    /**
     * Replaces the list only when priceData is non-empty, so null or empty data keeps the current
     * prices but still applies the two flags.
     */
    public void setExternalData(boolean shouldChooseTime, boolean shouldContact2Maker, List<PriceEntity> priceData) {
        this.extShouldChooseTime = shouldChooseTime;
        this.extShouldContact2Maker = shouldContact2Maker;
        if (priceData != null && priceData.size() > 0) {
            this.priceList.clear();
            this.priceList.addAll(priceData);
            for (PriceEntity p : priceList) {
                // Fresh ids are assigned because the popup's edit callback finds the entity to
                // update by id; if several entries have is_default "1", the last one becomes the
                // current selection.
                p.setId(UUIDUtils.getShortUuid());
                if (p.getIs_default() != null && p.getIs_default().equals("1")) {
                    currentSelectedPrice = p;
                    this.isCompelete = true;
                }
            }
        }
        // Before init the view fields are still null, so this call only reports the state to the
        // listener, if already attached.
        loadExtData();
    }

    /**
     * Runs from both setExternalData and init, so whichever comes later applies the state.
     * shouldContact2Maker changes only through its view listener, so the views must be checked
     * after initListener has registered them; shouldChooseTime is also read back from the box here.
     */
    private void loadExtData() {
        //恢复上次用户选择的状态
        if (ck_should_choose_time != null) {
            // Modes 1 and 2 keep the value forced in initView instead of the external one.
            if (mActivity.modeType != 1 && mActivity.modeType != 2)
                ck_should_choose_time.setChecked(extShouldChooseTime);
            shouldChooseTime = ck_should_choose_time.isChecked();
        }
        if (rg_contact != null) {
            if (extShouldContact2Maker) {
                rg_contact.check(R.id.rb_contact_true);
            } else {
                rg_contact.check(R.id.rb_contact_false);
            }
        }
        // Example: with 10 prices the add button is hidden; with 9 it is shown again.
        if (priceList != null && priceList.size() >= PRICE_MAX) {
            if (tv_add_price != null) {
                tv_add_price.setVisibility(View.GONE);
            }
        } else {
            if (tv_add_price != null) {
                tv_add_price.setVisibility(View.VISIBLE);
            }
        }
        //更新用户选择的数据(编辑的时候)
        if (wrapper != null) {
            swipeAdapter.updateData(priceList);
            wrapper.notifyDataSetChanged();
        }
        invokeChangedListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be a CreateServiceActivity that also implements OnPriceInfoChanged; if
        // it does not implement the interface a RuntimeException is thrown.
        mActivity = (CreateServiceActivity) context;
        if (context instanceof OnPriceInfoChanged) {
            mListener = (OnPriceInfoChanged) context; // 获取activity
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLoginResponseListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener turns invokeChangedListener into a no-op after detaching.
        mListener = null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.recyclerview_only;
    }

    @Override
    protected void init(View rootView) {
        mInflate = LayoutInflater.from(getContext());
        initView(rootView);
        initListener();
        initPop();
        loadExtData();
    }

    private void initPop() {
        if (pop == null) {
            pop = new ServicePricePop(getContext(), new ServicePricePop.onPriceAdded() {
                @Override
                public void onAdded(String description, String price, String unit, boolean priceMultiplyTime, String editId) {
                    PriceEntity p = null;
                    // A non-empty editId means the popup was opened by showEditPop; the matching
                    // entity is updated in place and its show flag cleared.
                    if (!TextUtils.isEmpty(editId)) {
                        for (PriceEntity pe : priceList) {
                            if (pe.getId().equals(editId)) {
                                p = pe;
                                break;
                            }
                        }
                        p.setShow(false);
                    } else {
                        // A new price is put at the top of the list and becomes the default, while
                        // the previous default is set to "0" so only one stays marked.
                        p = new PriceEntity();
                        p.setId(UUIDUtils.getShortUuid());
                        priceList.add(0, p);

                        /*新添加的价格设为默认*/
                        p.setIs_default("1");
                        //记录上次选中
                        lastSelectedPrice = currentSelectedPrice;
                        currentSelectedPrice = p;
                        if (lastSelectedPrice != null) {
                            lastSelectedPrice.setIs_default("0");
                        }
                    }
                    p.setPrice(price);
                    p.setUnit(unit);
                    p.setTitle(description);
                    // Type "1" marks a price multiplied by time, "0" a fixed price; the edit popup
                    // receives this type back through showEditPop.
                    if (priceMultiplyTime) {
                        p.setType("1");
                    } else {
                        p.setType("0");
                    }

                    swipeAdapter.updateData(priceList);
                    wrapper.notifyDataSetChanged();
                    invokeChangedListener();
                }
            });
        }
    }

    /**
     * Sends the current state and the shared list to the host after every change.
     */
    private void invokeChangedListener() {
        if (mListener != null) {
            mListener.onChanged(isCompelete, shouldChooseTime, shouldContact2Maker, priceList);
        }
    }

    private void initListener() {
        // Tapping the whole row toggles the checkbox, which in turn fires the checkbox listener
        // below and reports the new value.
        ll_need_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ck_should_choose_time.setChecked(!ck_should_choose_time.isChecked());
            }
        });
        rg_contact.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_contact_true:
                        shouldContact2Maker = true;
                        break;
                    case R.id.rb_contact_false:
                        shouldContact2Maker = false;
                        break;
                }
                invokeChangedListener();
            }
        });
        ck_should_choose_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shouldChooseTime = isChecked;
                invokeChangedListener();
            }
        });
        tv_add_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddedPop();
            }
        });
        rv_only.setHasFixedSize(true);

        sizeChangeCallBack = new ItemSizeChange();
        swipeAdapter = new RecyclerViewSwipeAdapter(priceList, sizeChangeCallBack);

        // Bounds are set to each icon's intrinsic size so the adapter can draw them; the first is
        // the edit icon, the second the delete icon.
        Drawable[] d = new Drawable[2];
        d[0] = getResources().getDrawable(R.mipmap.icon_edit_style1);
        d[0].setBounds(0, 0, d[0].getIntrinsicWidth(), d[0].getIntrinsicHeight());
        d[1] = getResources().getDrawable(R.mipmap.icon_delete_style6);
        d[1].setBounds(0, 0, d[1].getIntrinsicWidth(), d[1].getIntrinsicHeight());
        swipeAdapter.setHideItemDrawable(d[0], d[1]);
        swipeAdapter.setOnPriceItemTouchListener(new PriceItemTouch());

        // Adapter positions now include the three headers, which is why onDelete subtracts
        // getHeadersCount before indexing priceList.
        wrapper = new HeaderAndFooterWrapper(swipeAdapter);
        wrapper.addHeaderView(header1);
        wrapper.addHeaderView(header2);
        wrapper.addHeaderView(header3);
        wrapper.addFootView(footer);

        rv_only.setAdapter(wrapper);
        rv_only.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDecoration decoration = new RecyclerDecoration(getContext(), 1);
        // No divider is drawn after the last row.
        decoration.shouldDrawLastDividerOnVertial(false);
        rv_only.addItemDecoration(decoration);

        SimpleItemTouchCallBack simpleItemTouchCallBack = new SimpleItemTouchCallBack(swipeAdapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallBack);
        itemTouchHelper.attachToRecyclerView(rv_only);

        // The adapter asks for a drag through this callback, and the ItemTouchHelper attached
        // above performs it.
        swipeAdapter.setOnDragListener(new RecyclerViewSwipeAdapter.DragListener() {
            @Override
            public void onDrag(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });
    }

    private void initView(View rootView) {
        rv_only = (RecyclerView) rootView.findViewById(R.id.rv_only);
        rv_only.setBackgroundColor(getResources().getColor(R.color.white));

        // Headers are inflated with attachToRoot false because the wrapper adds them to the
        // RecyclerView itself.
        header1 = mInflate.inflate(R.layout.layoutsheet_create_service_price_heade1, (ViewGroup) rootView, false);
        ck_should_choose_time = (CheckBox) header1.findViewById(R.id.ck_should_choose_time);
        ll_need_time = (LinearLayout) header1.findViewById(R.id.ll_need_time);
        ll_need_view = header1.findViewById(R.id.ll_need_view);

        header2 = mInflate.inflate(R.layout.layoutsheet_create_service_price_heade2, (ViewGroup) rootView, false);
        rg_contact = (RadioGroup) header2.findViewById(R.id.rg_contact);


        header3 = mInflate.inflate(R.layout.layoutsheet_create_service_price_heade3, (ViewGroup) rootView, false);
        tv_operateion_hint = (TextView) header3.findViewById(R.id.tv_opeartion_hint);

        footer = mInflate.inflate(R.layout.layoutsheet_create_service_price_footer, (ViewGroup) rootView, false);
        tv_add_price = (TextView) footer.findViewById(R.id.tv_add_price);

        //模式1和模式2下隐藏复选框，并固定为选中或不选中
        if (mActivity.modeType == 1) {
            ll_need_time.setVisibility(View.GONE);
            ll_need_view.setVisibility(View.GONE);
            ck_should_choose_time.setChecked(true);
        } else if (mActivity.modeType == 2) {
            ll_need_time.setVisibility(View.GONE);
            ll_need_view.setVisibility(View.GONE);
            ck_should_choose_time.setChecked(false);
        } else {
            ll_need_time.setVisibility(View.VISIBLE);
            ll_need_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the adapter and by onDelete with the list size: any price makes the form complete
     * and shows the operation hint, and reaching PRICE_MAX hides the add button and shows a toast.
     */
    class ItemSizeChange implements RecyclerViewSwipeAdapter.OnItemSizeChangeListener {
        @Override
        public void sizeChange(int size) {
            if (size > 0) {
                isCompelete = true;
                tv_operateion_hint.setVisibility(View.VISIBLE);
            } else {
                isCompelete = false;
                tv_operateion_hint.setVisibility(View.GONE);
            }
            if (size >= PRICE_MAX) {
                tv_add_price.setVisibility(View.GONE);
                ToastUtils.showToast("最多添加10个价格");
            } else {
                tv_add_price.setVisibility(View.VISIBLE);
            }
        }
    }

    class PriceItemTouch implements RecyclerViewSwipeAdapter.OnPriceItemTouchListener {
        @Override
        public void onEdit(PriceEntity data) {
            showEditPop(data);
        }

        /**
         * position is an adapter position; with three headers, position 4 maps to list index 1,
         * and a negative result (a header) is ignored.
         */
        @Override
        public void onDelete(PriceEntity data, int position) {
            position = position - wrapper.getHeadersCount();
            if (position >= 0) {
                priceList.remove(position);
                wrapper.notifyItemRemoved(position + wrapper.getHeadersCount());
                sizeChangeCallBack.sizeChange(priceList.size());
                // If the deleted price was the default and others remain, the new first price
                // becomes the default so one is always selected.
                if (priceList.size() > 0) {
                    if (data.getIs_default() != null && data.getIs_default().equals("1")) {
                        //删除选中的item后自动选中第一个item
                        PriceEntity p = priceList.get(0);
                        p.setIs_default("1");
                        currentSelectedPrice = p;
                        wrapper.notifyItemChanged(wrapper.getHeadersCount() + 0);
                    }
                } else {
                    //重置默认值
                    isCompelete = false;
                    currentSelectedPrice = null;
                }
                swipeAdapter.updateData(priceList);
                invokeChangedListener();
            }
        }

        @Override
        public void onSeleted(PriceEntity data) {
            if (data != null) {
                isCompelete = true;
            } else isCompelete = false;
            currentSelectedPrice = data;
            invokeChangedListener();
        }
    }

    private void showAddedPop() {
        if (pop == null) {
            initPop();
        }
        pop.setShowType(ServicePricePop.ShowType.Add_STATUS);

        // An unchecked choose-time box disables per-day pricing in the popup; mode 1 passes "1" as
        // the second argument, other modes "0".
        if (mActivity.modeType == 1) {
            //未选中复选框时禁用按天收费
            pop.isDisablePriceByDay(ck_should_choose_time.isChecked() ? false : true, "1");
        } else {
            pop.isDisablePriceByDay(ck_should_choose_time.isChecked() ? false : true, "0");
        }

        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(tv_add_price, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Loads the entity into the popup in edit mode, passing its own type, so onAdded receives its
     * id back and updates it in place.
     */
    private void showEditPop(PriceEntity data) {
        if (pop == null) {
            initPop();
        }
        pop.setData(data);
        pop.isDisablePriceByDay(ck_should_choose_time.isChecked() ? false : true, data.getType());
        pop.setShowType(ServicePricePop.ShowType.EDIT_STATUS);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation(tv_add_price, Gravity.BOTTOM, 0, 0);
    }

}
