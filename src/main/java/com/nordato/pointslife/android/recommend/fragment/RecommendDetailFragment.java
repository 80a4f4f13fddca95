/*
 * Shows a pull-to-refresh list of the items in one category of a recommendation, built on the
 * FragmentWeibo base and fed through RecommendDetailViewPaperAdapter. The ids must be set with
 * setId before createAdapter runs, because the adapter takes their values when it is constructed.
 * The response listener set in initListener hides or shows the default background and ends the
 * refresh. When a load returns exactly one item, it reports that item to the host activity through
 * OnFragmentInteractionListener. That lets the host swap in a service-detail page, using the same
 * arguments as RecommendDetailMenuAdapter.setWhichIsServiceDetail.
 */
package com.nordato.pointslife.android.recommend.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.ifunction.IAnimatorHeader;
import com.nordato.pointslife.android.customview.AnimatorCompatLayout;
import com.nordato.pointslife.android.recommend.adapter.RecommendDetailViewPaperAdapter;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.fragment.FragmentWeibo;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RecommendDetailFragment extends FragmentWeibo {
    private static final String TAG = RecommendDetailFragment.class.getSimpleName();
    protected ListView listView;
    private PullToRefreshListView pull_refresh_list;
    protected boolean isFirstLoad = true;
    private RecommendDetailViewPaperAdapter adapter;
    private String recommend_id;
    private String category_id="";
    private IAnimatorHeader iAnimatorHeader;
    private SmallDialog smallDialog;
    private AnimatorCompatLayout ac_compat_ani;
    private int firstVisibleItem=0;
    public RecommendDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void initReceiver() {

    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        super.initView();
        // Fills the inherited loadingView from the shared library layout id.
        loadingView = (LoadingView)findViewById(com.quareto.sociax.t4.android.R.id.share_root_loading);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ac_compat_ani = (AnimatorCompatLayout) findViewById(R.id.ac_compat_ani);
        // onAttach runs before the view is built, so this passes the host listener if the host
        // implements the interface, or null if it doesn't.
        ac_compat_ani.setOnAnimatorListener(mListener);
        listView= pull_refresh_list.getRefreshableView();


    }

    @Override
    public void initData() {
        super.initData();
        smallDialog = new SmallDialog(getActivity(), getString(R.string.please_wait));
        // The wait dialog can't be dismissed by tapping outside; both response callbacks dismiss
        // it.
        smallDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setHttpListener(new ApiHttpClient.HttpResponseListener() {
            @Override
            public void onSuccess(Object result) {
                smallDialog.dismiss();
                ListData<SociaxItem> list = null;
                // If the result isn't a ListData the cast throws, the error is logged and list
                // stays null, which leads to the no-data branch.
                try {
                    list = (ListData<SociaxItem>) result;
                } catch (Exception e) {
                    Logger.e(TAG, "data convert failed");
                }
                // A null list shows the default background; a list with rows, or an empty one,
                // hides it.
                if (list == null) {
                    //没有数据 显示默认view
                    getDefaultView().setVisibility(View.VISIBLE);
                } else if (list != null && list.size() > 0) {
                    //成功获取到了数据 隐藏默认view
                    getDefaultView().setVisibility(View.GONE);
                    // A single result is taken as a ModelWeibo, and its weibo id and its service's
                    // remark go to the host as the service id and remark.
                    if (list.size() == 1) {
                        ModelWeibo item = (ModelWeibo) list.get(0);
                        onChangeContent(recommend_id,category_id,item.getWeiboId(),item.getService().getRemark());
                    }
                } else {
                    //数据为0 隐藏默认View
                    getDefaultView().setVisibility(View.GONE);
                }
                // Ends the pull indicator in every success branch; onError does the same.
                pull_refresh_list.onRefreshComplete();
            }

            @Override
            public void onError(Object result) {
                smallDialog.dismiss();
                pull_refresh_list.onRefreshComplete();
            }
        });
    }

    @Override
    public AdapterSociaxList createAdapter() {
        // Starts from a new empty list held in the inherited field, which the adapter fills.
        list = new ListData<>();
        // The adapter keeps the ids as they are at this moment, so a later setId does not reach
        // it.
        adapter = new RecommendDetailViewPaperAdapter(this,list, -1,category_id,recommend_id);
        return adapter;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_recommend_all;
    }

    @Override
    protected boolean getFirstLoad() {
        return isFirstLoad;
    }

    @Override
    public View getDefaultView() {
        return findViewById(R.id.default_share_bg);
    }

    @Override
    protected void onFinishLoad(boolean finish) {
        // After the first finished load, isFirstLoad stays false until a load ends unfinished.
        isFirstLoad = !finish;
    }

    public void setId(String recommend_id, String category_id ) {
        this.recommend_id = recommend_id;
        this.category_id = category_id;
    }


    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Activity context){
        super.onAttach(context);

        // A host that doesn't implement the interface leaves mListener null, so onChangeContent
        // does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so this fragment holds no reference to the activity after it detaches.
        mListener = null;
    }

    public void onChangeContent(String recommendId,String categoryId, int serviceId, String remark) {
        if (mListener != null) {
            mListener.getServiceDetailFragmentInfo(recommendId,categoryId,serviceId,remark);
        }
    }

    /**
     * Extends IAnimatorHeader so the same host also serves as the animator listener set in
     * initView.
     */
    public interface OnFragmentInteractionListener extends IAnimatorHeader {
        void getServiceDetailFragmentInfo(String recommendId,String categoryId, int serviceId, String remark);
    }
}
