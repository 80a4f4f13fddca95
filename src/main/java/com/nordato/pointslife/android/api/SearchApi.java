/*
 * Pairs one MOD string with one ACT string as public static final constants.
 */
package com.nordato.pointslife.android.api;

//条件列表、筛选项列表
public class SearchApi {
    public static final String MOD = "WeiboExt";
    public static final String ACT = "service_timeline_filter_index";
}
