/*
 * Shared string constants for chat: the extended-text message type and function names such as
 * goods, service, order and demand entries.
 */
package com.quareto.tschat.chat;

public interface ChatAction {

    String EXT_TEXT_ACTION           = "extText"; // 扩展消息类型

    String FUNCTION_NAME_DEMAND_DETAIL = "demandDetail"; // 需求详情
    String FUNCTION_NAME_DEMAND_RECEIVING = "demandReceiving"; // 承接需求
    String FUNCTION_NAME_GOODS         = "goods";    // 商品
    String FUNCTION_NAME_SERVICE       = "service";  // 服务
    String FUNCTION_NAME_ORDER       = "order";      // 订单
}
