package com.nordato.pointslife.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.quareto.tschat.chat.TSChatManager;
import com.nordato.pointslife.t4.android.chat.ActivityChat;

/**
 * Base of the old lists of chat partners (ModelUser rows: avatar, name and a line of text), in one
 * list (no further pages). A tap opens the chat with that user.
 */
public abstract class ChatUserListAdapter extends SinglePageListAdapter {

    public ChatUserListAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    /**
     * The line shown under the user's name.
     */
    protected abstract String contentOf(ModelUser user);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = getListItemHolder(convertView, parent);
        final ModelUser contact = (ModelUser) getItem(position);
        holder.title.setText(contact.getUserName());
        holder.time.setVisibility(View.GONE);
        holder.content.setText(contentOf(contact));
        holder.source.setVisibility(View.GONE);
        showFace(contact.getUserface(), holder.face);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TSChatManager.createSingleChat(contact.getUid(), contact.getUserName(), contact.getUserface(),
                        null, ActivityChat.class);
            }
        });
        return holder.root;
    }
}
