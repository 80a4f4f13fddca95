/*
 * Shows a reward payment dialog that offers an amount picked at random from the price list of a
 * ModelPrice. The user can draw another amount, then pay the chosen one through MsyPay. The
 * constructor reads the list and its size, then builds the Dialog, inflates the layout and fills
 * it, in that order because each step uses fields set by the one before. rand holds the index on
 * screen, money holds its amount, and num holds that amount divided by 100 for display. The pay
 * button sends money with adminId and the stored ref type and id.
 */
package com.nordato.pointslife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.pay.MsyPay;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.model.ModelPrice;
import com.nordato.pointslife.t4.model.ModelPriceList;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.ToastUtils;

import java.util.List;
import java.util.Random;

public class PayDialog {
    public Context mContext;
    public LayoutInflater mInflater;
    public View layout;
    public Dialog dialog;
    private TextView pay_num;
    private TextView pay_rand;
    private TextView pay_text;
    private TextView pay_name;
    private ImageView pay_exit;
    private ImageView pay_photo;
    private Button pay;
    private int adminId;
    private String weibaAvatar;
    private ModelPrice price;
    /**
     * Options to draw from. max caches the list size and must be refreshed whenever the list is
     * replaced, as setPriceModel does.
     */
    private List<ModelPriceList> list;
    private int max;
    public Random random = new Random();
    private int rand;
    /**
     * Amount passed to payMsy; it is shown on screen as money divided by 100.
     */
    private int money;
    public double num;
    private int refId = 0;
    private int refType = 0;

    private static final String TAG = PayDialog.class.getSimpleName();

    public PayDialog(Context context, int adminId, String weibaAvatar,
                     ModelPrice price, int ref_type, int ref_id) {
        this.mContext = context;
        this.adminId = adminId;
        this.weibaAvatar = weibaAvatar;
        this.price = price;
        refId = ref_id;
        refType = ref_type;

        // An empty list leaves max at 0. initData then fails, because Random.nextInt(0) throws
        // IllegalArgumentException.
        list = price.getList();
        max = list.size();
        init();
        initView();
        initData();
    }

    public void init() {
        dialog = new Dialog(mContext, R.style.my_dialog);
    }

    public void initView() {

        mInflater = LayoutInflater.from(mContext);
        layout = mInflater.inflate(R.layout.pay_dialog, null);

        pay_num = (TextView) layout.findViewById(R.id.pay_num);
        pay_rand = (TextView) layout.findViewById(R.id.pay_random);
        pay_text = (TextView) layout.findViewById(R.id.pay_text);
        pay_name = (TextView) layout.findViewById(R.id.pay_name);
        pay_exit = (ImageView) layout.findViewById(R.id.pay_exit);
        pay_photo = (ImageView) layout.findViewById(R.id.pay_photo);
        pay = (Button) layout.findViewById(R.id.pay);

        pay_rand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // getRand returns an index other than rand, which is the index currently shown.
                int change_num = getRand(max, rand);
                rand = change_num;
                money = list.get(change_num).getMoney();
                // Example: money 250 shows "2.5", and money 100 shows "1.0", because a double
                // keeps its decimal when turned into text.
                num = (double) money / 100;
                pay_num.setText(num + "");
                pay_name.setText(list.get(change_num).getDescribe());
            }
        });


        pay_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // mContext must be an Activity here, or the cast throws. The dialog closes before
                // payment starts. Only the callback's toast reports the outcome, and status 1
                // means success.
                MsyPay msyPay = new MsyPay((Activity) mContext);
                msyPay.payMsy(money, adminId, 2, refType, refId, new MsyPay.MsyPayCallBack() {
                    @Override
                    public void callback(int status, Object data) {
                        if (1 == status) {
                            ToastUtils.showToast("打赏成功");
                        } else {
                            ToastUtils.showToast("打赏失败");
                        }
                    }
                });
            }
        });

        // Width is the window width less 80dp converted to pixels; the height wraps the content.
        int width = SociaxUIUtils.getWindowWidth(mContext);
        int padWidth = SociaxUIUtils.dip2px(mContext, 80);
        int dialogWidth = width - padWidth;
        dialog.setContentView(layout, new RelativeLayout.LayoutParams(
                dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

    }

    public int getRefId() {
        return refId;
    }

    public void setRefId(int ref_id) {
        this.refId = ref_id;
    }

    public int getRefType() {
        return refType;
    }

    public void setRefType(int ref_type) {
        this.refType = ref_type;
    }

    public void setRefId() {

    }

    /**
     * Picks the first index at random, so each new dialog may open on a different amount.
     * setPriceModel runs this again.
     */
    public void initData() {
        rand = random.nextInt(max);
        money = list.get(rand).getMoney();
        num = (double) money / 100;
        pay_num.setText(num + "");
        pay_text.setText(price.getHint());
        pay_name.setText(list.get(rand).getDescribe());
        setAdminPhoto(weibaAvatar);
    }

    public void setAdminPhoto(String url) {
        try {
            // Loads the avatar as a bordered circle using the application context from Quareto.
            // Any exception while building the request is logged, and the view keeps its laid-out
            // image.
            GlideUtils.createGlideImpl(url, Quareto.getContext())
                    .transform(new GlideCircleWithBorder(Quareto.getContext()))
                    .placeholder(R.drawable.default_user)
                    .into(pay_photo);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

    /**
     * Replaces the price model, refreshes list and max, then draws a new amount and rewrites every
     * field. The avatar is reloaded from the same URL, and the ref type and id are kept.
     */
    public void setPriceModel(ModelPrice price) {
        this.price = price;
        list = price.getList();
        max = list.size();
        initData();
    }

    /**
     * Draws again recursively until the result differs from current. With max below 2 the draw
     * is returned as is; each draw repeats current with chance 1/max.
     */
    public int getRand(int max, int current) {
        int rand_change = random.nextInt(max);
        if (rand_change == current && max > 1)
            rand_change = getRand(max, current);
        return rand_change;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * True while the dialog is on screen.
     */
    public boolean getStatus() {
        return dialog.isShowing();
    }
}
