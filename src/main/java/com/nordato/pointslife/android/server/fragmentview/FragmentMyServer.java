/*
 * Shows the user's own services for one listing state in a pull-to-refresh list, with pages
 * fetched from the "WeiboExt"/"my_service_timeline" endpoint. The listing state is read from the
 * fragment arguments in onCreate. onCreateView then builds the views and the adapter, starts the
 * first load and registers for EventBus events. Pull-down, the adapter's refresh callback and
 * EventBusIsDel events reset the max_id cursor and reload from the first page; pull-up sends the
 * last item's feed id and appends the result. Each response is parsed on the list's UI thread into
 * the shared services array, which both the adapter and the item click handler read.
 */
package com.nordato.pointslife.android.server.fragmentview;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.EventBusIsDel;
import com.nordato.pointslife.android.server.adapters.MyServerAdapter;
import com.nordato.pointslife.android.server.iserver.AdapterServiceChangeListen;
import com.nordato.pointslife.android.server.iserver.OnRefreshOrderListener;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.android.server.ui.ServicePreviewActivity;
import com.nordato.pointslife.entity.ImageAttachEntity;
import com.nordato.pointslife.entity.ServiceEntity;
import com.nordato.pointslife.entity.ServiceImageEntity;
import com.nordato.pointslife.entity.WeiboServiceExtEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明:我的服务（已上架和待上架）
 */
public class FragmentMyServer extends Fragment{

    private String TAG = "FragmentMyServer";
    private LoadingView loadingView;
    private PullToRefreshListView pull_refresh_list;
    protected ListView listView;
    private LinearLayout default_share_bg;
    /**
     * Items currently shown: replaced on refresh, extended on load-more, and indexed by the item
     * click handler to find the tapped service.
     */
    private ServiceEntity[] services;
    private MyServerAdapter serverAdapter;
    /**
     * Paging cursor sent to the server: 0 asks for the first page, otherwise it holds the feed id
     * of the last loaded item.
     */
    private int max_id = 0;
    private int is_del = 0;//0为已上架；1为已下架；2或-2为待上架
    private boolean isRefresh = true;//是否为下拉或者进入刷新，否则为上拉加载更多
    private boolean isPullDown = false;//是否为下拉刷新
    View view;
    /**
     * Held only on this instance and not in the arguments bundle; it is handed straight to the
     * adapter.
     */
    private AdapterServiceChangeListen listen;
    private static final String KEY_IS_DEL = "is_del";


    /**
     * Puts is_del in the arguments bundle for onCreate to read back. Writing it after setArguments
     * still takes effect because the fragment keeps this same Bundle object.
     */
    public static final FragmentMyServer newInstance(int is_del, Quareto app,AdapterServiceChangeListen listen)
    {
        FragmentMyServer mer = new FragmentMyServer();
        Bundle bundle = new Bundle();
        mer.setArguments(bundle);
        bundle.putInt(KEY_IS_DEL, is_del);
        mer.listen = listen;
        return mer;
    }
    /**
     * Builds a new array with first's elements followed by second's. For example, lengths 3 and 2
     * give a length-5 array, and Arrays.copyOf takes its element type from first.
     */
    public static <T> T[] concat(T[] first, T[] second)
    {
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, is_del keeps its default 0, the listed state.
        if (arguments != null){
            is_del = arguments.getInt(KEY_IS_DEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_server, null);

        // Order matters: initView must set pull_refresh_list, listView and loadingView before
        // initData attaches the adapter and getMyServerList shows the loading view over listView.
        initView(view);
        initData();
        getMyServerList(true);
        // Registered here and unregistered in onDestroyView, so updateService runs only while this
        // view exists.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void initData(){
        // On the first view creation services is still null, so the adapter starts empty; loaded
        // data reaches it later through setWeibos.
        serverAdapter = new MyServerAdapter(getActivity(), is_del,services,listen);

        pull_refresh_list.setAdapter(serverAdapter);

        serverAdapter.setOnRefreshOrderAdapter(new OnRefreshOrderListener() {
            @Override
            public void onRefresh() {//适配器通知刷新列表
                // Same reset as updateService: reload the first page without the loading view, and
                // with isPullDown false so an empty result shows no toast.
                isPullDown = false;
                isRefresh=true;
                max_id=0;
                getMyServerList(false);

            }
        });

    }

    /**
     * Runs notifyDataSetChanged on the main looper when getMyServerList sends message 1; other
     * message codes are ignored.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    serverAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public void initView(View v) {

        loadingView=(LoadingView)v.findViewById(R.id.process);
        pull_refresh_list=(PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        default_share_bg=(LinearLayout) v.findViewById(R.id.default_share_bg);

        // The inner ListView gets the 1px divider and also anchors the loading view in
        // getMyServerList.
        listView = pull_refresh_list.getRefreshableView();
        listView.setDivider(new ColorDrawable(0xffdddddd));
        listView.setDividerHeight(1);

        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Marks a user pull-down so that an empty refresh result shows the refresh-no-data
                // toast.
                isPullDown = true;
                max_id=0;
                isRefresh = true;
                getMyServerList(false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more needs a last item to use as its cursor. With nothing loaded, no
                // request is made and the refresh indicator is closed after a 200 ms delay.
                if (services != null && services.length > 0) {
                    // For example, if the last loaded feed id is 57, the next request sends
                    // max_id=57.
                    max_id = services[services.length - 1].getFeed_id();
                    isRefresh = false;
                    getMyServerList(false);
                } else {
                    final PullToRefreshBase<ListView> pullView = refreshView;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            pullView.onRefreshComplete();
                        }
                    }, 200);
                }
            }
        });

        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //列表带有下拉刷新头部，位置需减1
                if (services!=null && services.length>0){
                    // State 1 and every state other than 2 or -2 open the same detail screen with
                    // the same arguments; only pending services go to the preview.
                    if (is_del==1){//已下架
                        ActivityServiceDetail.callActivity(getActivity(),services[i-1].getFeed_id(),true,null,-1);
                    }else if (is_del==2||is_del==-2){//待上架，打开服务预览
                        initentServicePreviewActivity(services[i-1]);
                    }else {
                        ActivityServiceDetail.callActivity(getActivity(),services[i-1].getFeed_id(),true,null,-1);

                    }

                }
            }
        });
    }

    /**
     * Delivered on the main thread for each EventBusIsDel posted while registered. The event's
     * content is not read; it only forces a reload of the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateService(EventBusIsDel eventBusIsDel){
        isPullDown = false;
        isRefresh = true;
        max_id = 0;
        getMyServerList(false);
    }

    public void setRefresh(){
        pull_refresh_list.setRefreshing();
    }

    /**
     * Only the first load shows the loading view; later loads rely on the pull indicator.
     * isRefresh is copied into refreshRequest at call time, so if it changes before the response
     * arrives, for example when a pull-up starts, this response is still merged the way it was
     * requested.
     */
    public void getMyServerList(boolean isFirstLoad){
        if (isFirstLoad)
            loadingView.show(listView);
        final boolean refreshRequest = isRefresh;
        Map<String,String>params=new HashMap<>();
        // The server pages by max_id and filters by is_del, and both are sent as strings.
        params.put("max_id", String.valueOf(max_id));
        params.put("is_del",String.valueOf(is_del));
        OkHttpHelper.getInstance().postHttps("WeiboExt", "my_service_timeline", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                    // On a network error the empty-state background is shown even when items are
                    // already listed.
                    loadingView.hide(listView);
                    default_share_bg.setVisibility(View.VISIBLE);
                    pull_refresh_list.onRefreshComplete();
            }
            @Override
            public void onResponse(final String response, int i) {
                // Handling is posted to the list view so that view and array updates happen on its
                // UI thread.
                pull_refresh_list.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hide(listView);
                        try {
                            Gson gson = new Gson();
                            // Expects a bare JSON array. Any other shape throws into the catch
                            // below, which leaves services as it was.
                            ServiceEntity[] service = gson.fromJson(response,ServiceEntity[].class);
                            //不是刷新时认定为上拉加载，上拉加载没获取到数据提示“没有更多”，否则认为是刷新
                            if (!refreshRequest){
                                if (service == null || service.length <= 0){
                                    ToastUtils.showToast(R.string.list_load_no_data);
                                }
                                // Appends the new page. For example, 10 loaded items plus 10 new
                                // ones give 20, and the next pull-up takes its cursor from item
                                // 20.
                                services = concat(services, service);
                            }else{
                                if (isPullDown && (service == null || service.length <=0)){
                                    ToastUtils.showToast(R.string.list_refresh_no_data);
                                }
                                // A refresh replaces the whole list, with null when the response
                                // holds nothing.
                                services = service;
                            }

                            // Both branches update the adapter and send message 1. An empty result
                            // clears the adapter and shows the empty background.
                            if (services != null && services.length>0) {
                                default_share_bg.setVisibility(View.GONE);
                                serverAdapter.setWeibos(services);
                                handle.sendEmptyMessage(1);
                            }else{
                                default_share_bg.setVisibility(View.VISIBLE);
                                serverAdapter.setWeibos(null);
                                handle.sendEmptyMessage(1);

                            }
                            pull_refresh_list.onRefreshComplete();

                        } catch (Exception e) {
                            pull_refresh_list.onRefreshComplete();
                            // After a parse error, the empty background appears only if nothing
                            // has been loaded yet.
                            if (services == null){
                                default_share_bg.setVisibility(View.VISIBLE);

                            }
                            Log.i(TAG, "error    e  " + e.toString());
                        }
                    }
                });

            }
        });
    }

    /**传入一个服务信息打开服务预览页面
     */
    public void initentServicePreviewActivity(ServiceEntity service) {
        // Converts a ServiceEntity into the ModelWeibo that ServicePreviewActivity takes. Each
        // attachment becomes one remark entry and one image model, built in the same order, so
        // remarks and images match by index.
        ArrayList<ServiceImageEntity> remarks = new ArrayList<>();
        ListData<ModelImageAttach> attachs = new ListData<>();
        // With no attachments both lists stay empty but are still set on the model.
        if (service.getAttach_info() != null && service.getAttach_info().size() != 0) {
            for (int remarkIndex = 0; remarkIndex < service.getAttach_info().size(); ++remarkIndex) {
                ServiceImageEntity entity = new ServiceImageEntity();
                entity.setRemark(service.getAttach_info().get(remarkIndex).getRemark());
                remarks.add(entity);
            }

            for (int attachIndex = 0; attachIndex < service.getAttach_info().size(); ++attachIndex) {
                ImageAttachEntity attachEntity = service.getAttach_info().get(attachIndex);
                ModelImageAttach modelImageAttach = new ModelImageAttach();
                modelImageAttach.setId(attachEntity.getAttach_id());
                modelImageAttach.setWeiboId(service.getFeed_id());
                modelImageAttach.setName(attachEntity.getAttach_name());
                modelImageAttach.setMiddle(attachEntity.getAttach_middle());
                modelImageAttach.setSmall(attachEntity.getAttach_small());
                modelImageAttach.setOrigin(attachEntity.getAttach_origin());
                modelImageAttach.setAttach_origin_height(attachEntity.getAttach_origin_height());
                modelImageAttach.setAttach_origin_width(attachEntity.getAttach_origin_width());
                modelImageAttach.setRemark(attachEntity.getRemark());
                attachs.add(modelImageAttach);
            }
        }
        ModelWeibo modelWeibo = new ModelWeibo();
        // content, service and the service's fields are read without null checks, so the entity
        // must be fully populated.
        modelWeibo.setContent(service.getContent().toString());
        modelWeibo.setRemarks(remarks);
        modelWeibo.setAttachImage(attachs);
        modelWeibo.setAddress(service.getAddress());
        modelWeibo.setType("postimage");
        WeiboServiceExtEntity weiboServiceExtEntity = new WeiboServiceExtEntity();
        modelWeibo.setTitle_pic(service.getService().getTitle_pic());
        weiboServiceExtEntity.setLabel(service.getService().getLabel());
        weiboServiceExtEntity.setPrices(service.getService().getPrices());
        weiboServiceExtEntity.setPrice_type(service.getService().getPrice_type());
        // The service's play_introduce is carried into the preview as its description.
        weiboServiceExtEntity.setDescription(service.getService().getPlay_introduce());
        weiboServiceExtEntity.setWarm_prompt(service.getService().getWarm_prompt());
        weiboServiceExtEntity.setUnsubscribe_terms(service.getService().getUnsubscribe_terms());

        modelWeibo.setService(weiboServiceExtEntity);
        ServicePreviewActivity.callActivity(getActivity(), modelWeibo);
    }
}
