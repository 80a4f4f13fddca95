/*
 * Callbacks a list screen implements so loading code can hand it a page of SociaxItem data or an
 * error text, mark loading finished, and switch its refresh indicator states.
 */
package com.nordato.pointslife.t4.android.view;

import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

public interface IBaseListView<T extends SociaxItem>  {
    // 数据加载成后操作
    void onLoadDataSuccess(ListData<T> data);
    // 数据加载失败后操作
    void onLoadDataError(String errorInfo);
    // 获取数据后的操作（刷新、加载）
    void onLoadComplete();
    // 取得Fragment是够已加载到Activity中
    boolean isFragmentAdded();
    void setRefreshLoadingState();
    void setRefreshLoadedState();
    // 在数据强制刷新情况下，请求网络成功后的操作
    void onRequestNetworkSuccess();
}
