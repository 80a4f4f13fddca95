/*
 * String constants giving the module name and its single message-list action.
 */
package com.nordato.pointslife.api;

/** 
 * api MOD=MessageExt
 * 消息 
 */
public interface ApiMessageExt {
	public static final String MOD_NAME = "MessageExt";
	public static final String GET_MESSAGE_LIST = "get_message_list"; // 获取消息列表
}
