package com.quareto.tschat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.bean.ModelChatUserList;
import com.quareto.tschat.chat.TSChatManager;

import java.util.List;

/**
 * A conversation: a title, an optional card at the top (service, order, demand, quote), the
 * messages sent so far and an input line. Opened by TSChatManager with the other user in the
 * extras, or after {@link #initChatInfo} for a room. A tap on the card is broadcast as
 * {@link #ACTION_CHAT_TITLE} with the card under "data", for the app to open its detail.
 */
public class ActivityChatDetail extends Activity {
    private static final String TAG = ActivityChatDetail.class.getSimpleName();

    /** Broadcast sent when the card at the top of the chat is tapped; extra "data" = the card. */
    public static final String ACTION_CHAT_TITLE = "com.quareto.tschat.CHAT_TITLE";

    public static final String EXTRA_IS_GROUP = "is_group";
    public static final String EXTRA_TO_UID = "to_uid";
    public static final String EXTRA_TO_NAME = "to_name";
    public static final String EXTRA_TO_FACE = "to_face";
    public static final String EXTRA_CARD = "data";

    /** The room set by initChatInfo; used once by the next chat screen that opens. */
    private static ModelChatUserList chatInfo;

    private TextView tv_title;
    private EditText et_content;
    private ListView lv_messages;
    private ArrayAdapter<String> adapter;
    private List<String> messages;
    private ExtTextEntity card;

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
        int roomId = 0;
        int toUid = intent.getIntExtra(EXTRA_TO_UID, 0);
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

        messages = TSChatManager.getMessages(TSChatManager.conversationKey(roomId, toUid));
        lv_messages = (ListView) findViewById(R.id.chat_detail_lv_messages);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
        lv_messages.setAdapter(adapter);

        et_content = (EditText) findViewById(R.id.chat_detail_et_content);
        ((Button) findViewById(R.id.chat_detail_btn_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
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
                Intent intent = new Intent(ACTION_CHAT_TITLE);
                intent.setPackage(getPackageName());
                intent.putExtra("data", card);
                sendBroadcast(intent);
            }
        });
    }

    private void send() {
        String content = et_content.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }
        messages.add("我：" + content);
        adapter.notifyDataSetChanged();
        lv_messages.setSelection(messages.size() - 1);
        et_content.setText("");
    }
}
