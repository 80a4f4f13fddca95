/*
 * Base activity for the credit list screens. It builds the title bar, back button, two-line list
 * and empty hint, and it fetches list data for subclasses. A subclass supplies the title, the two
 * row keys, the item-to-row conversion and onRows, then calls load with an action name.
 * parseNetworkResponse turns the response body into rows. onResponse hands them to onRows, which
 * fills the shared rows list, then notifies the adapter, toggles the empty hint and ends the
 * refresh state. Subclasses must call super.onCreate before touching lv_score or the adapter,
 * because both are created there.
 */
package com.nordato.pointslife.t4.android.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 积分页面（规则、商城、明细）共用的列表页：标题、返回、两行的列表和空数据提示。
 * 列表数据用 GET CreditExt/&lt;act&gt; 取，应答是数组或 {data:[...]}，每一项由 {@link #toRow} 转成一行。
 */
public abstract class ActivityScoreList extends QuaretoAbscractActivity {
    private static final String TAG = ActivityScoreList.class.getSimpleName();

    protected PullToRefreshListView lv_score;
    protected TextView tv_score_empty;
    /**
     * Backing list of the adapter. Subclasses change it in place through onRows or replaceRows and
     * never reassign it, because the adapter holds this instance.
     */
    protected final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    protected SimpleAdapter adapter;

    /**
     * 标题的字符串资源
     */
    protected abstract int getTitleRes();

    /**
     * 一行的两个字段名：第一行、第二行
     */
    protected abstract String[] getRowKeys();

    /**
     * 应答中的一项转成一行
     */
    protected abstract Map<String, String> toRow(JSONObject item);

    /**
     * 一次加载的结果（已转成行），在主线程交给子类
     */
    protected abstract void onRows(Map<String, String> params, List<Map<String, String>> result);

    @Override
    protected int setLayoutId() {
        return R.layout.legacy3_score_list;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the no-title setup, because the layout supplies its own title and back views.
        super.onCreateNoTitle(savedInstanceState);
        ((TextView) findViewById(R.id.tv_score_title)).setText(getTitleRes());
        findViewById(R.id.tv_score_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_score_empty = (TextView) findViewById(R.id.tv_score_empty);
        lv_score = (PullToRefreshListView) findViewById(R.id.lv_score);
        // The two row keys map to text1 and text2 of the platform two-line item. getRowKeys must
        // therefore return keys that match what toRow puts in each row.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                getRowKeys(), new int[]{android.R.id.text1, android.R.id.text2});
        lv_score.setAdapter(adapter);
    }

    /**
     * 取 CreditExt/act 的列表，转成行后交给 {@link #onRows}；失败时提示网络错误。
     */
    protected void load(final String act, final Map<String, String> params) {
        OkHttpHelper.getInstance().get("CreditExt", act, null, params,
                new Callback<List<Map<String, String>>>() {
                    @Override
                    public List<Map<String, String>> parseNetworkResponse(Response response, int id) throws Exception {
                        // A body that starts with "[" is parsed as the array itself. Any other
                        // body is parsed as an object, and its data array is used.
                        String text = response.body().string().trim();
                        // A missing or non-array data field gives null, which the loop guard turns
                        // into an empty result. Entries that are not objects are skipped. Example:
                        // {"data":[{...},5]} yields one row.
                        JSONArray array = text.startsWith("[") ? new JSONArray(text)
                                : new JSONObject(text).optJSONArray("data");
                        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            if (item != null) {
                                result.add(toRow(item));
                            }
                        }
                        return result;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(TAG, act + " failed", e);
                        // On failure, the rows and the empty hint stay as they were. Only the
                        // refresh indicator is stopped.
                        ToastUtils.showToast(R.string.net_fail);
                        lv_score.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(List<Map<String, String>> response, int id) {
                        // onRows must update rows before the next lines run, because the empty
                        // hint is computed from rows after the subclass has merged the result.
                        onRows(params, response);
                        adapter.notifyDataSetChanged();
                        tv_score_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                        lv_score.onRefreshComplete();
                    }
                });
    }

    /**
     * 整页替换列表
     */
    protected void replaceRows(List<Map<String, String>> result) {
        // Clearing and then adding keeps the same list instance that the adapter observes.
        rows.clear();
        rows.addAll(result);
    }
}
