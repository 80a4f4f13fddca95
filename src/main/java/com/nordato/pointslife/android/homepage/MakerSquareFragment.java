/*
 * Shows a two-column pull-to-refresh grid filled from ApiFigure.MAKER_APPEARANCE in pages of 6.
 * Pull down reloads from the start and pull up fetches the next page. max_id holds the uid of the
 * last shown item and is sent as the paging cursor. type is 1 or 2 depending on setIsAll, called
 * before initData runs. Any AdapterMakerSquareBean posted on EventBus triggers a full refresh.
 */
package com.nordato.pointslife.android.homepage;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.GridView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.AdapterMakerSquareBean;
import com.nordato.pointslife.android.homepage.Bean.FragmentMakerBean;
import com.nordato.pointslife.android.homepage.adapters.MakerSquareAdapter;
import com.nordato.pointslife.api.ApiFigure;
import com.nordato.pointslife.commonutils.config.DataCacheCategory;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.android.video.NetworkUtils;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.widget.SmallDialog;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MakerSquareFragment extends FragmentSociax implements AbsListView.OnScrollListener{
    private PullToRefreshGridView pull_refresh_list;
    private GridView list_comment;
    private SmallDialog smallDialog;
    /**
     * Read only in initData, so setIsAll has no effect once initData has run.
     */
    private boolean isAll=false;
private int type;//1:显示推荐；2：显示全部
    private MakerSquareAdapter adapter;
    /**
     * Paging cursor; "" means start from the first page, and the response handler uses it to tell
     * an empty refresh from an empty load-more.
     */
    private String max_id = "";
    @Override
    public int setLayoutId() {
        return R.layout.fragment_mark_square;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so refresh events arrive for the fragment's
        // whole lifetime.
        EventBus.getDefault().register(this);
        smallDialog = new SmallDialog(getActivity(), "加载中...");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateServiceIsdel(AdapterMakerSquareBean adapterMakerSquareBean) {
        getAppearance(true);
    }


    @Override
    public void initView() {
        pull_refresh_list = (PullToRefreshGridView) findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down refresh and pull-up load-more, which map to getAppearance(true)
        // and getAppearance(false).
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                getAppearance(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                getAppearance(false);
            }
        });
        adapter = new MakerSquareAdapter(getActivity());
        list_comment = pull_refresh_list.getRefreshableView();
        list_comment.setOnScrollListener(this);
        list_comment.setAdapter(adapter);
        list_comment.setNumColumns(2);
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        if(isAll){
            type =2;
        }else{
            type =1;
        }
        getAppearance(true);

    }
    public void  setIsAll(boolean isAll){
        this.isAll=isAll;
    }


    public void getAppearance(final boolean isfresh) {
        //判断网络状态
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            pull_refresh_list.onRefreshComplete();
            ToastUtils.showToast(R.string.network_unavailable);
        } else {
            smallDialog.show();

            Map<String, String> params = new HashMap<String, String>();
            // A refresh sends an empty cursor, and load-more sends the uid of the last item
            // already shown.
            if(isfresh) {
                params.put("max_id", "");
            }else {
                params.put("max_id", max_id);
            }
            params.put("count", "6");
            params.put("type", type+"");
            OkHttpHelper.getInstance().get(ApiFigure.MOD_EXT_NAME, ApiFigure.MAKER_APPEARANCE
                    , null, null, params,
                    DataCacheCategory.USE_NETWORK_ONLY, new Callback() {
                @Override
                public Object parseNetworkResponse(Response response, int i) throws Exception {
                    // 数据转换
                    String result = response.body().string();
                    FragmentMakerBean Bean = null;

                    // Returns null on an HTTP failure, an empty body, a missing status or any
                    // status other than 1; whatever is returned goes to onResponse.
                    if (response.isSuccessful() && !StringUtil.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        if (object.has("status")){
                            int status=object.getInt("status");
                            if(status==1) {
                                Gson gson = new Gson();
                                Bean = gson.fromJson(result, FragmentMakerBean.class);
                                // On refresh the cursor is cleared before onResponse compares
                                // against it; for example, with cursor "42", a refresh whose last
                                // uid is "42" would otherwise be treated as no more data and never
                                // reach the adapter.
                                if (Bean != null && Bean.getData() != null&&isfresh) {
                                    max_id = "";
                                }
                            }
                        }
                    }
                    return Bean;
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    // 网络请求出错
                    pull_refresh_list.onRefreshComplete();
                    smallDialog.dismiss();
                    ToastUtils.showToast(R.string.net_fail);
                }

                @Override
                public void onResponse(Object o, int i) {
                    pull_refresh_list.onRefreshComplete();
                    smallDialog.dismiss();
                    if (o != null) {
                        FragmentMakerBean bean = (FragmentMakerBean) o;
                        List<FragmentMakerBean.DataBean> dataBeans = bean.getData();
                        if (dataBeans== null || dataBeans.isEmpty()) {
                            // A non-empty cursor means this was a load-more that found nothing; an
                            // empty cursor means a refresh found nothing.
                            if (!("").equals(max_id)) {
                                ToastUtils.showToast(R.string.list_load_no_data);
                            } else {
                                ToastUtils.showToast(R.string.list_refresh_no_data);
                            }
                        } else if (dataBeans.get(dataBeans.size() - 1).getUid().equals(max_id)) {
                            ToastUtils.showToast(R.string.list_load_no_data);

                        } else {
                            // The cursor moves to the last uid before the list goes to the
                            // adapter, along with the isfresh flag.
                            max_id =dataBeans.get(dataBeans.size() - 1).getUid();
                            adapter.setDate(dataBeans, isfresh);
                        }
                    } else if (o == null && max_id.equals("")) {
                        ToastUtils.showToast(R.string.list_refresh_no_data);
                    }
                }
            });
        }

    }

    /**
     * The fragment is set as the grid's scroll listener in initView, but both callbacks do
     * nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
