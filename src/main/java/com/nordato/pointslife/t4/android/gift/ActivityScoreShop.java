/*
 * Lists goods that can be exchanged and exchanges one for credits after confirmation. The list
 * loads on open and on pull-down, each time replacing all rows. Tapping a row shows a confirm
 * dialog built from that row's values. Confirming posts the goods id while a progress dialog is
 * shown. Every exchange outcome dismisses that dialog and ends in a toast, and the list is not
 * reloaded after an exchange.
 */
package com.nordato.pointslife.t4.android.gift;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 积分商城：可兑换的礼品（CreditExt/getGoodsList，应答是 [{goods_id, title, score}] 或 {data:[...]}），
 * 点一个礼品确认后用积分兑换（CreditExt/exchange，goods_id；应答 {status, msg}）。
 * 由"我的积分"（ActivityMyScoreNew）的"立即兑换"打开，没有启动参数。
 */
public class ActivityScoreShop extends ActivityScoreList {
    private static final String TAG = ActivityScoreShop.class.getSimpleName();

    /**
     * Created in onCreate before any exchange can start. exchange shows it, and both callback
     * paths dismiss it.
     */
    private SmallDialog smallDialog;

    @Override
    protected int getTitleRes() {
        return R.string.legacy3_score_shop;
    }

    @Override
    protected String[] getRowKeys() {
        return new String[]{"title", "score_text"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smallDialog = new SmallDialog(this, "请稍后...");
        lv_score.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_score.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadGoods();
            }
        });
        lv_score.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up by id, which SimpleAdapter reports as the row's index in
                // rows. The bounds check ignores clicks whose id falls outside rows, such as
                // negative ids.
                if (id >= 0 && id < rows.size()) {
                    confirmExchange(rows.get((int) id));
                }
            }
        });
        loadGoods();
    }

    private void loadGoods() {
        load("getGoodsList", new HashMap<String, String>());
    }

    @Override
    protected Map<String, String> toRow(JSONObject goods) {
        Map<String, String> row = new HashMap<String, String>();
        // goods_id is kept in the row though it is never displayed, because it is the value
        // exchange sends. score stays unformatted for the confirm message, while score_text is the
        // displayed column.
        row.put("goods_id", goods.optString("goods_id"));
        row.put("title", goods.optString("title", ""));
        row.put("score", goods.optString("score", "0"));
        // Example: score "300" displays as "300 积分". A missing score displays as "0 积分".
        row.put("score_text", goods.optString("score", "0") + " 积分");
        return row;
    }

    @Override
    protected void onRows(Map<String, String> params, List<Map<String, String>> result) {
        replaceRows(result);
    }

    private void confirmExchange(final Map<String, String> goods) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定用 " + goods.get("score") + " 积分兑换“" + goods.get("title") + "”吗？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm dialog closes before the request starts. exchange then shows
                        // its own progress dialog.
                        dialog.dismiss();
                        exchange(goods.get("goods_id"));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void exchange(String goodsId) {
        smallDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsId);
        // Posted over HTTPS with goods_id as the only parameter.
        OkHttpHelper.getInstance().postHttps("CreditExt", "exchange", null, params, new OkHttpCallBack<String>() {
            @Override
            public String parseData(String data, int status, String msg) {
                // The server's msg wins when it is present. Otherwise status 1 gives a success
                // text and any other status a failure text, so onResponse only has to show the
                // string.
                if (!TextUtils.isEmpty(msg)) {
                    return msg;
                }
                return status == 1 ? "兑换成功" : "兑换失败";
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "exchange failed", e);
                smallDialog.dismiss();
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                // Shown both for success and for a server-side rejection, because parseData has
                // already chosen the text.
                ToastUtils.showToast(response);
            }
        });
    }
}
