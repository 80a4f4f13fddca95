/*
 * Callback contract for chat events: receiving and sending messages, resending a failed one,
 * opening images full-screen at a clicked index, copying text and selecting details.
 */
package com.quareto.tschat.listener;

import android.view.View;

import com.quareto.tschat.bean.ModelChatMessage;

import java.util.List;

public interface ChatCallBack {

    // 接收消息回调接口
    public void receiveMessage(ModelChatMessage msg);
    // 发送消息接口
    public void sendMessage(ModelChatMessage msg, int position);

    /**
     * Unlike sendMessage, a resend carries no list position.
     */
    public void retrySendMessage(ModelChatMessage msg);
    // 查看原图接口
    void onImageScreen(View view, List<String> msgImage, int clickPosition);

    void copyTextMsg(String copyContent);

    void onDetailsInfoSelected();
}
