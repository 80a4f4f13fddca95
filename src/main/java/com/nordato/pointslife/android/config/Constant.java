/*
 * Holds shared string keys, integer status codes 0 to 4 and a regex for positive amounts with at
 * most two decimals. For example, the regex accepts "12.5" and "0.05", but rejects "0.00" through
 * its leading lookahead, "01" because of the leading zero, and "1.234" because it has three
 * decimals.
 */
package com.nordato.pointslife.android.config;

/**
 * describe 常量
 */
public class Constant {

    public static final String HOMEFRAGMENTDESCRIBE = "sendHomeFragment";
    public static final String SWHOMEFRAGMENTDESCRIBE = "sendSWHomeFragment";
    public static final String SERVICELISTDESCRIBE = "sendServiceList";

    /**
     * 精确两位小数的两位
     */
    public static final String AFTER_TWO_REGULAR ="^(?!0+(?:\\.0+)?$)(?:[1-9]\\d*|0)(?:\\.\\d{0,2})?$";

    //邀请任务类型
    public static final int Data_type_failure = 0 ;//失败
    public static final int Data_type_Need = 1 ;//请求列表没有请求所需参数
    public static final int Data_type_no_need = 2 ;//得到的全部数据
    public static final int Data_type_status_zer0 = 3;//返回成功 count为0；
    //发现页面新消息人数
    public static final int Data_type_no_status = 4;//返回成功

}
