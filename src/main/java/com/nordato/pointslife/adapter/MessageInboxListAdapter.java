package com.nordato.pointslife.adapter;

import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.quareto.tschat.chat.TSChatManager;

import java.util.List;

/**
 * "最近联系人": the users the logged-in user has chatted with, as the local message store keeps
 * them (Quareto.getMyMessageSql().selectMessage(), ModelUser rows: avatar, name, the last message
 * sent to them). A refresh reads the store again; a tap opens the chat with that user.
 */
public class MessageInboxListAdapter extends ChatUserListAdapter {
    private static final String TAG = MessageInboxListAdapter.class.getSimpleName();

    public MessageInboxListAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    protected String contentOf(ModelUser contact) {
        List<String> messages = TSChatManager.getMessages(TSChatManager.conversationKey(0, contact.getUid()));
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return thread.getApp().getMyMessageSql().selectMessage();
    }
}
