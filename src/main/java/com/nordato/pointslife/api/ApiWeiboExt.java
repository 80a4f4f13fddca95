package com.nordato.pointslife.api;

/**
 * 圈子
 * 
 */
public interface ApiWeiboExt {

	/** 模块名字 */
	public static final String MOD_NAME = "WeiboExt";

	/** 创建一个页面临时存储发布数据*/
	public static final String CREATE_TEMP_SERVICE = "service_temp_create";
	/** 创建一个新的服务数据 */
	public static final String CREATE_NEW_SERVICE = "service_publish_new";
	/** 修改需求*/
	public static final String MODIFY_SERVICE = "service_modify_new";

	/** 删除服务中的图片*/
	public static final String DEL_SERVICE_PIC = "service_pic_del";
	/** 删除所有临时的图片数据*/
	public static final String CLEAR_TEMP_SERVICE = "service_temp_clear";

}
