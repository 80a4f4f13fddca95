/*
 * Groups named string values such as "webview", "order" and "withdraw"; as interface fields they
 * are implicitly public, static and final.
 */
package com.nordato.pointslife.android.config;

public interface ApiFunctionName {

    String WEB_VIEW = "webview"; //web视图

    String APPROVE_SUCCESS = "authenticationState"; //认证审核成功

    String DEMAND_DETAIL ="demand";

    String ORDER_DETAIL ="order";

    String WITHDRAW = "withdraw";  //提现

    String DEMAND_RECEIVING ="demand_receiving"; //接单

    String SERVICE_MANAGE ="service_manage"; //管理服务列表

}
