package com.nordato.pointslife.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.chat.ChatAppActivity;
import com.nordato.pointslife.android.home.MessageListActivity;
import com.nordato.pointslife.android.home.NotifyActivity;
import com.nordato.pointslife.modle.NotifyItem;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * The reminder rows of the old home grid's drawer (MainGridActivity): each NotifyItem shows its
 * title and, when above 0, its count. A tap opens what the reminder is about by its type:
 * "notify" the system notices, "atme" / "comment" the mention / comment list (MessageListActivity
 * with "remindType"), "unread_message" the recent chats; other types open nothing. A tap also
 * clears the app's status-bar notifications when {@link #notificationManager} is set.
 */
public class MessageRemindAdapter extends BaseAdapter {
    private static final String TAG = MessageRemindAdapter.class.getSimpleName();

    /**
     * Set by the host; its notifications are cleared when a reminder is opened.
     */
    public NotificationManager notificationManager;

    private final Context context;
    private final LayoutInflater inflater;
    private ListData<SociaxItem> list;

    public MessageRemindAdapter(Context context, ListData<SociaxItem> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list != null ? list : new ListData<SociaxItem>();
    }

    /**
     * Shows these reminders instead.
     */
    public void changeNew(ListData<SociaxItem> list) {
        this.list = list != null ? list : new ListData<SociaxItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SociaxItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.legacy_remind_item, parent, false);
        }
        final NotifyItem item = (NotifyItem) getItem(position);
        ((TextView) convertView.findViewById(R.id.legacy_tv_remind_title)).setText(item.getTitle());
        TextView count = (TextView) convertView.findViewById(R.id.legacy_tv_remind_count);
        if (item.getCount() > 0) {
            count.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(item.getCount()));
        } else {
            count.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item.getType());
            }
        });
        return convertView;
    }

    private void open(String type) {
        Intent intent = null;
        if ("notify".equals(type)) {
            intent = new Intent(context, NotifyActivity.class);
        } else if ("atme".equals(type) || "comment".equals(type)) {
            intent = new Intent(context, MessageListActivity.class);
            intent.putExtra("remindType", type);
        } else if ("unread_message".equals(type)) {
            intent = new Intent(context, ChatAppActivity.class);
        }
        if (intent == null) {
            return;
        }
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        context.startActivity(intent);
    }
}
