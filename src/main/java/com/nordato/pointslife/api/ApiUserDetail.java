package com.nordato.pointslife.api;

/**
 * api MOD=UserExt
 * 用户详情与个人故事
 */
public interface ApiUserDetail {
    /** 模块名字 */
    String MOD_NAME = "UserExt";
    /** 用户详情（参数 uid） */
    String USER_DETAIL = "userDetail";
    /** 保存个人故事（参数 story，JSON 数组） */
    String SAVE_USERSTORY = "userStorySave";
}
