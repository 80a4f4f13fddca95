package com.nordato.pointslife.adapter;

import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * The user's chat contacts: the users who follow each other with them (ModelUser rows: avatar,
 * name, intro), or, with a search key, those whose name contains it. A tap opens the chat with
 * that user.
 */
public class ChatContactAdapter extends ChatUserListAdapter {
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
    protected String contentOf(ModelUser contact) {
        return contact.getIntro();
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem maxItem)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return refreshNew(CONTACT_COUNT);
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
