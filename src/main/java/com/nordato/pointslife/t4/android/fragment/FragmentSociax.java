/*
 * Base fragment that inflates its layout and then runs the four init hooks in a fixed order. It
 * holds the view, inflater, list, adapter and current user for subclasses. The getters for the
 * list view, pull view, empty view and adapter factory return null unless a subclass overrides
 * them.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * 页面 Fragment 的基类：按 {@link #setLayoutId()} 加载布局，然后依次调用
 * initIntentData、initView、initListener、initData。列表页把数据放在 {@link #list}，适配器放在 {@link #adapter}。
 */
public abstract class FragmentSociax extends Fragment {
    private static final String TAG = FragmentSociax.class.getSimpleName();

    /** 本页的根布局 */
    protected View view;
    protected LayoutInflater inflater;
    /** 列表数据，与适配器共用 */
    protected ListData<SociaxItem> list;
    protected AdapterSociaxList adapter;
    /** 加载中视图，由子类在 initView 中找到 */
    protected LoadingView loadingView;
    /** 列表控件，由子类在 initView 中找到 */
    protected ListView listView;
    /** 当前登录的用户，每次显示时更新 */
    protected ModelUser user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The user is read before the hooks run, so initView and the later hooks can use it.
        user = Quareto.getMy();
        // view must be set before the hooks run, because findViewById searches it and returns null
        // while it is unset.
        view = inflater.inflate(setLayoutId(), container, false);
        // Arguments are read first so that initView can pick its adapter from them, as
        // FragmentWeibaPost does.
        initIntentData();
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so a login change made on another screen is picked up.
        user = Quareto.getMy();
    }

    /**
     * 在本页布局中查找控件，布局还没创建时返回 null。
     */
    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }

    public AdapterSociaxList getAdapter() {
        return adapter;
    }

    /**
     * 本页的列表适配器，由列表页提供；没有列表时为 null
     */
    public AdapterSociaxList createAdapter() {
        // Returns null here; FragmentWeibo overrides it and calls it from initView.
        return null;
    }

    /**
     * 列表控件（需要时由子类提供）
     */
    public OnTouchListListener getListView() {
        return null;
    }

    /**
     * 下拉刷新列表（需要时由子类提供），加载结束时由适配器收起
     */
    public PullToRefreshListView getPullRefreshView() {
        return null;
    }

    /**
     * 列表为空时显示的视图（需要时由子类提供）
     */
    public View getDefaultView() {
        return null;
    }

    /** 布局 id */
    public abstract int setLayoutId();

    /** 查找控件 */
    public abstract void initView();

    /** 读取启动参数，在 initView 之前调用 */
    public abstract void initIntentData();

    /** 设置监听 */
    public abstract void initListener();

    /** 加载数据 */
    public abstract void initData();
}
