package com.quareto.tschat.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.img.ActivityViewPager;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.tschat.api.RequestResponseHandler;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.bean.ModelChatMessage;
import com.quareto.tschat.bean.ModelChatUserList;
import com.quareto.tschat.chat.ExtTextMessageBody;
import com.quareto.tschat.chat.MessageBody;
import com.quareto.tschat.chat.TSChatManager;
import com.quareto.tschat.listener.ChatCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation: a title, an optional card at the top (service, order, demand, quote), the
 * messages of the conversation and an input line. Opened by TSChatManager with the other user in
 * the extras, or after {@link #initChatInfo} for a room. The messages come from the chat server
 * when the screen opens and, while it is open, as they arrive; a chat opened with a card sends
 * the card unless the conversation already holds it. A tap on a card is broadcast as
 * {@link #ACTION_CHAT_TITLE} with the card under "data", for the app to open its detail.
 */
public class ActivityChatDetail extends Activity implements ChatCallBack {
    private static final String TAG = ActivityChatDetail.class.getSimpleName();

    /** Broadcast sent when a card of the chat is tapped; extra "data" = the card. */
    public static final String ACTION_CHAT_TITLE = "com.quareto.tschat.CHAT_TITLE";

    public static final String EXTRA_IS_GROUP = "is_group";
    public static final String EXTRA_TO_UID = "to_uid";
    public static final String EXTRA_TO_NAME = "to_name";
    public static final String EXTRA_TO_FACE = "to_face";
    public static final String EXTRA_CARD = "data";

    /** How often an open chat asks the server for new messages. */
    private static final long POLL_MS = 2000;

    /** The room set by initChatInfo; used once by the next chat screen that opens. */
    private static ModelChatUserList chatInfo;

    private TextView tv_title;
    private EditText et_content;
    private ListView lv_messages;
    private MessageAdapter adapter;
    private final List<ModelChatMessage> messages = new ArrayList<ModelChatMessage>();
    private List<String> shownTexts;
    private ExtTextEntity card;
    private int roomId;
    private int toUid;
    private int lastId;
    private boolean loaded;
    private boolean loading;
    private final Handler handler = new Handler();
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            loadMessages();
            handler.postDelayed(this, POLL_MS);
        }
    };

    /**
     * Sets the room (room_id, is_group, title) that the next chat screen opened shows.
     */
    public static void initChatInfo(ModelChatUserList info) {
        chatInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat_detail);

        Intent intent = getIntent();
        toUid = intent.getIntExtra(EXTRA_TO_UID, 0);
        String title = intent.getStringExtra(EXTRA_TO_NAME);
        if (chatInfo != null && toUid == 0) {
            roomId = chatInfo.getRoom_id();
            title = chatInfo.getTitle();
        }
        chatInfo = null;
        card = (ExtTextEntity) intent.getSerializableExtra(EXTRA_CARD);

        tv_title = (TextView) findViewById(R.id.chat_detail_tv_title);
        tv_title.setText(TextUtils.isEmpty(title) ? "聊天" : title);
        ((ImageView) findViewById(R.id.chat_detail_iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showCard();

        shownTexts = TSChatManager.getMessages(TSChatManager.conversationKey(roomId, toUid));
        lv_messages = (ListView) findViewById(R.id.chat_detail_lv_messages);
        adapter = new MessageAdapter();
        lv_messages.setAdapter(adapter);
        lv_messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelChatMessage msg = messages.get(position);
                ExtTextEntity entity = cardOf(msg);
                if (msg.getSendState() == ModelChatMessage.STATE_FAILED) {
                    retrySendMessage(msg);
                } else if (entity != null) {
                    openCard(entity);
                }
            }
        });
        lv_messages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ModelChatMessage msg = messages.get(position);
                if (cardOf(msg) != null) {
                    return false;
                }
                copyTextMsg(msg.getContent());
                return true;
            }
        });

        et_content = (EditText) findViewById(R.id.chat_detail_et_content);
        ((Button) findViewById(R.id.chat_detail_btn_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        handler.post(poll);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    private void showCard() {
        LinearLayout ll_card = (LinearLayout) findViewById(R.id.chat_detail_ll_card);
        if (card == null) {
            ll_card.setVisibility(View.GONE);
            return;
        }
        ll_card.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.chat_detail_tv_card_title)).setText(card.getTitle());
        ((TextView) findViewById(R.id.chat_detail_tv_card_content)).setText(card.getContent());
        ((TextView) findViewById(R.id.chat_detail_tv_card_price)).setText(card.getPrice());
        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailsInfoSelected();
            }
        });
    }

    /**
     * Asks the server for the messages after the last one shown: all of them the first time,
     * then what was sent since and isn't on the screen yet.
     */
    private void loadMessages() {
        if (loading) {
            return;
        }
        loading = true;
        TSChatManager.getMessages(roomId, toUid, lastId, new RequestResponseHandler() {
            @Override
            public void onSuccess(Object result) {
                loading = false;
                @SuppressWarnings("unchecked")
                List<ModelChatMessage> list = (List<ModelChatMessage>) result;
                int me = Quareto.getMy() == null ? 0 : Quareto.getMy().getUid();
                for (ModelChatMessage msg : list) {
                    lastId = Math.max(lastId, msg.getMessage_id());
                    // After the first load, own messages are skipped only when already on the screen.
                    if (!loaded || msg.getFrom_uid() != me || !isShown(msg)) {
                        receiveMessage(msg);
                    }
                }
                if (!loaded) {
                    loaded = true;
                    sendCardOnce(list);
                }
            }

            @Override
            public void onFailure(String message) {
                loading = false;
                if (!loaded) {
                    ToastUtils.showToast(R.string.chat_connect_failed);
                }
            }
        });
    }

    /** Whether the message is already on the screen: sent with that id, or still being sent. */
    private boolean isShown(ModelChatMessage msg) {
        for (ModelChatMessage shown : messages) {
            if (shown.getMessage_id() == msg.getMessage_id()
                    || (shown.getSendState() == ModelChatMessage.STATE_SENDING
                    && TextUtils.equals(shown.getContent(), msg.getContent()))) {
                return true;
            }
        }
        return false;
    }

    /** Sends the card the chat was opened with, unless the conversation already holds it. */
    private void sendCardOnce(List<ModelChatMessage> history) {
        if (card == null) {
            return;
        }
        for (ModelChatMessage msg : history) {
            ExtTextEntity sent = cardOf(msg);
            if (sent != null && TextUtils.equals(sent.getFunction_name(), card.getFunction_name())
                    && TextUtils.equals(sent.getFeed_id(), card.getFeed_id())
                    && TextUtils.equals(sent.getOrder_id(), card.getOrder_id())) {
                return;
            }
        }
        ModelChatMessage msg = new ExtTextMessageBody(roomId, card).getChatMessage();
        sendMessage(msg, messages.size());
    }

    private void send() {
        String content = et_content.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }
        ModelChatMessage msg = new MessageBody(roomId, "TEXT").getChatMessage();
        msg.setContent(content);
        et_content.setText("");
        sendMessage(msg, messages.size());
    }

    @Override
    public void receiveMessage(ModelChatMessage msg) {
        messages.add(msg);
        shownTexts.add(msg.getContent());
        adapter.notifyDataSetChanged();
        lv_messages.setSelection(messages.size() - 1);
    }

    /**
     * Shows the message at once as being sent, then sends it; it shows as sent, or with the retry
     * mark when the send failed.
     */
    @Override
    public void sendMessage(final ModelChatMessage msg, int position) {
        if (Quareto.getMy() != null) {
            msg.setFrom_uid(Quareto.getMy().getUid());
        }
        msg.setSendState(ModelChatMessage.STATE_SENDING);
        messages.add(position, msg);
        shownTexts.add(msg.getContent());
        adapter.notifyDataSetChanged();
        lv_messages.setSelection(messages.size() - 1);
        post(msg);
    }

    @Override
    public void retrySendMessage(ModelChatMessage msg) {
        msg.setSendState(ModelChatMessage.STATE_SENDING);
        adapter.notifyDataSetChanged();
        post(msg);
    }

    private void post(final ModelChatMessage msg) {
        TSChatManager.sendMessage(toUid, msg, new RequestResponseHandler() {
            @Override
            public void onSuccess(Object result) {
                ModelChatMessage stored = (ModelChatMessage) result;
                msg.setMessage_id(stored.getMessage_id());
                msg.setSendState(ModelChatMessage.STATE_SENT);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                msg.setSendState(ModelChatMessage.STATE_FAILED);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onImageScreen(View view, List<String> msgImage, int clickPosition) {
        Intent intent = new Intent(this, ActivityViewPager.class);
        intent.putExtra("index", clickPosition);
        intent.putStringArrayListExtra("photoBrowerList", new ArrayList<String>(msgImage));
        startActivity(intent);
    }

    @Override
    public void copyTextMsg(String copyContent) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", copyContent));
        ToastUtils.showToast(R.string.chat_copied);
    }

    /** The card at the top was tapped: the app opens its detail. */
    @Override
    public void onDetailsInfoSelected() {
        openCard(card);
    }

    private void openCard(ExtTextEntity entity) {
        Intent intent = new Intent(ACTION_CHAT_TITLE);
        intent.setPackage(getPackageName());
        intent.putExtra("data", entity);
        sendBroadcast(intent);
    }

    /** The card of an EXTTEXT message, or null. */
    private static ExtTextEntity cardOf(ModelChatMessage msg) {
        if (!"EXTTEXT".equals(msg.getType()) || TextUtils.isEmpty(msg.getExttext())) {
            return null;
        }
        return new Gson().fromJson(msg.getExttext(), ExtTextEntity.class);
    }

    /**
     * The rows of the conversation: sender, then the text or the card, then the send state. A tap
     * on a row whose send failed sends it again; a tap on a card opens it, a tap on its picture
     * shows the picture; a long press on a text copies it.
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(ActivityChatDetail.this).inflate(R.layout.item_chat_message, parent, false);
            final ModelChatMessage msg = messages.get(position);
            boolean mine = Quareto.getMy() != null && msg.getFrom_uid() == Quareto.getMy().getUid();
            ((TextView) row.findViewById(R.id.chat_item_tv_name)).setText(mine ? getString(R.string.chat_me) : msg.getFrom_uname());

            TextView tv_content = (TextView) row.findViewById(R.id.chat_item_tv_content);
            View ll_card = row.findViewById(R.id.chat_item_ll_card);
            final ExtTextEntity entity = cardOf(msg);
            if (entity == null) {
                tv_content.setVisibility(View.VISIBLE);
                ll_card.setVisibility(View.GONE);
                tv_content.setText(msg.getContent());
            } else {
                tv_content.setVisibility(View.GONE);
                ll_card.setVisibility(View.VISIBLE);
                ((TextView) row.findViewById(R.id.chat_item_tv_card_title)).setText(entity.getTitle());
                ((TextView) row.findViewById(R.id.chat_item_tv_card_content)).setText(entity.getContent());
                ((TextView) row.findViewById(R.id.chat_item_tv_card_price)).setText(entity.getPrice());
                ImageView icon = (ImageView) row.findViewById(R.id.chat_item_iv_card_icon);
                if (!TextUtils.isEmpty(entity.getIcon())) {
                    Glide.with(ActivityChatDetail.this).load(entity.getIcon()).into(icon);
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> images = new ArrayList<String>();
                            images.add(entity.getIcon());
                            onImageScreen(v, images, 0);
                        }
                    });
                } else {
                    icon.setOnClickListener(null);
                }
            }

            TextView tv_state = (TextView) row.findViewById(R.id.chat_item_tv_state);
            if (msg.getSendState() == ModelChatMessage.STATE_SENDING) {
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText(R.string.chat_sending);
            } else if (msg.getSendState() == ModelChatMessage.STATE_FAILED) {
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText(R.string.chat_send_failed);
            } else {
                tv_state.setVisibility(View.GONE);
            }
            return row;
        }
    }
}
