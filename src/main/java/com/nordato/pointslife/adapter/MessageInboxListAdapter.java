package com.nordato.pointslife.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.quareto.tschat.chat.TSChatManager;
import com.quareto.tschat.ui.ActivityChatDetail;

import java.util.List;

/**
 * "最近联系人": the users the logged-in user has chatted with, as the local message store keeps
 * them (Quareto.getMyMessageSql().selectMessage(), ModelUser rows: avatar, name, the last message
 * sent to them). A refresh reads the store again; a tap opens the chat with that user.
 */
public class MessageInboxListAdapter extends SociaxListAdapter {
    private static final String TAG = MessageInboxListAdapter.class.getSimpleName();

    public MessageInboxListAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = getListItemHolder(convertView, parent);
        final ModelUser contact = (ModelUser) getItem(position);
        holder.title.setText(contact.getUserName());
        holder.time.setVisibility(View.GONE);
        holder.source.setVisibility(View.GONE);
        List<String> messages = TSChatManager.getMessages(TSChatManager.conversationKey(0, contact.getUid()));
        holder.content.setText(messages.isEmpty() ? "" : messages.get(messages.size() - 1));
        showFace(contact.getUserface(), holder.face);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TSChatManager.createSingleChat(contact.getUid(), contact.getUserName(), contact.getUserface(),
                        null, ActivityChatDetail.class);
            }
        });
        return holder.root;
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem maxItem)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return refreshNew(PAGE_COUNT);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem minItem)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return thread.getApp().getMyMessageSql().selectMessage();
    }
}
