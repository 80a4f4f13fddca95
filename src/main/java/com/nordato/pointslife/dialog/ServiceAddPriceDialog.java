/*
 * Full-screen, bottom-anchored form for a description, a price and a unit, optionally prefilled,
 * that hands the three strings to a ServiceAddPriceCallback on save. Both constructors store any
 * prefill values before initView, which copies them into the fields. setCallBack must be called
 * first, because the save handler does nothing while no callback is set. The fields are checked in
 * order, and a toast names the first empty one.
 */
package com.nordato.pointslife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;

public class ServiceAddPriceDialog extends Dialog {

    private EditText etServeType = null;
    private EditText etServerPrice = null;
    private EditText etUnit = null;
    private TextView tvSave = null;
    private String title = null;
    private String price = null;
    private String unit = null;
    private ServiceAddPriceCallback callBack = null;
    private ImageView ivExit = null;

    public ServiceAddPriceDialog(Context context) {
        // The one-argument form leaves all three fields unfilled.
        super(context, R.style.dialog_Fullscreen);
        initView();
        initListener();
    }

    public ServiceAddPriceDialog(Context context, String title, String price, String unit) {
        super(context, R.style.dialog_Fullscreen);
        this.title = title;
        this.price = price;
        this.unit = unit;
        initView();
        initListener();
    }

    private void initView() {
        Window dialogWindow = this.getWindow();
        // ADJUST_RESIZE shrinks the window when the keyboard appears. The window is sized to the
        // full screen width and height reported by UnitSociax.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = UnitSociax.getWindowWidth(getContext());
        lp.height = UnitSociax.getWindowHeight(getContext());
        dialogWindow.setAttributes(lp);

        setContentView(R.layout.dialog_service_add_price);
        etServeType = (EditText) findViewById(R.id.et_serve_type);
        etServerPrice = (EditText) findViewById(R.id.et_serve_price);
        etUnit = (EditText) findViewById(R.id.et_serve_unit);
        // The soft keyboard is hidden for each field as the form opens.
        SociaxUIUtils.hideSoftKeyboard(getContext(), etServeType);
        SociaxUIUtils.hideSoftKeyboard(getContext(), etServerPrice);
        SociaxUIUtils.hideSoftKeyboard(getContext(), etUnit);
        tvSave = (TextView) findViewById(R.id.tv_save_price);
        ivExit = (ImageView) findViewById(R.id.pop_cancle);

        // Null means no prefill; a non-null value replaces whatever the layout put in the field.
        if (title != null)
            etServeType.setText(title);
        if (price != null)
            etServerPrice.setText(price);
        if (unit != null)
            etUnit.setText(unit);

    }

    private void initListener() {
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceAddPriceDialog.this.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a callback, Save neither validates nor dismisses.
                if (callBack != null) {
                    // Example: description 洗车 with an empty price stops at the 请输入价格 toast and the
                    // dialog stays open. The price is kept as text and is not checked as a number
                    // here.
                    String titleStr = etServeType.getText().toString();
                    if (StringUtil.isEmpty(titleStr)) {
                        ToastUtils.showToast("请输入描述");
                        return;
                    }
                    String priceStr = etServerPrice.getText().toString();
                    if (StringUtil.isEmpty(priceStr)) {
                        ToastUtils.showToast("请输入价格");
                        return;
                    }
                    String unitStr = etUnit.getText().toString();
                    if (StringUtil.isEmpty(unitStr)) {
                        ToastUtils.showToast("请输入单位");
                        return;
                    }
                    if (callBack != null)
                        callBack.clickSave(titleStr, priceStr, unitStr);
                    // The dialog closes only after the callback has received all three values.
                    ServiceAddPriceDialog.this.dismiss();
                }
            }
        });
    }

    public void setCallBack(ServiceAddPriceCallback callBack) {
        this.callBack = callBack;
    }

    public interface ServiceAddPriceCallback {
        void clickSave(String title, String price, String unit);
    }

}
