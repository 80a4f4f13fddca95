package com.nordato.pointslife.api;

/**
 * 版本号存储表
 */
public class ApiVersion {

    /** 模块名字 */
    public static final String MOD_NAME = "Public";

    /** 启动页接口*/
    public static final String VERSIN_INIT_LAUNCHER = "init_launcher";



}
