package com.nordato.pointslife.android.demand.manager;

import com.nordato.pointslife.entity.DemandServiceTagEntity;

import java.util.List;

/**
 * 需求传值接口
 */
public interface OnDemandFragmentListener {

    /**
     * 填写需求描述预算页面影响确定按钮的结果
     *
     * @param isContinue 是否继续执行程序
     */
    void demandDescribeCallback(boolean isContinue, String describe);

    /**
     * 设影响确定按钮的结果
     * @param isContinue    是否继续传值
     * @param area          地区id
     * @param latitude      纬度
     * @param longitude     经度
     * @param address       地址
     * @param startTime     生效时间
     * @param endTime       过期时间
     * @param budget        预算
     * @param list          选中的服务标签
     * @param detail        需求描述
     */
    void demandSettingCallback(boolean isContinue, String area, double latitude, double longitude, String address, String startTime, String endTime, String budget,
                               List<DemandServiceTagEntity.ServiceTag> list, String detail);
}
