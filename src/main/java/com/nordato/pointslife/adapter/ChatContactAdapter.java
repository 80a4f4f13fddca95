package com.nordato.pointslife.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.nordato.pointslife.api.Api;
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

/**
 * The user's chat contacts: the users who follow each other with them (ModelUser rows: avatar,
 * name, intro), or, with a search key, those whose name contains it. A tap opens the chat with
 * that user.
 */
public class ChatContactAdapter extends SociaxListAdapter {
    private static final String TAG = ChatContactAdapter.class.getSimpleName();
    /**
     * The most contacts asked for.
     */
    private static final int CONTACT_COUNT = 100;

    private final ModelUser user;
    private final String key;

    /**
     * @param user whose contacts are listed
     * @param key  a search key, or null for all contacts
     */
    public ChatContactAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list, ModelUser user,
                              String key) {
        super(context, list);
        this.user = user;
        this.key = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = getListItemHolder(convertView, parent);
        final ModelUser contact = (ModelUser) getItem(position);
        holder.title.setText(contact.getUserName());
        holder.time.setVisibility(View.GONE);
        holder.content.setText(contact.getIntro());
        holder.source.setVisibility(View.GONE);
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
        return refreshNew(CONTACT_COUNT);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem minItem)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        if (user == null) {
            return new ListData<SociaxItem>();
        }
        ListData<SociaxItem> contacts = new Api.StatusesApi().followEach(user, Math.max(count, CONTACT_COUNT));
        if (key == null || key.length() == 0 || contacts == null) {
            return contacts;
        }
        ListData<SociaxItem> found = new ListData<SociaxItem>();
        for (SociaxItem item : contacts) {
            String name = ((ModelUser) item).getUserName();
            if (name != null && name.contains(key)) {
                found.add(item);
            }
        }
        return found;
    }
}
