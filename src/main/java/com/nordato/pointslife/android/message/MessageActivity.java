/*
 * Opens the message centre screen and sends each of its three rows to SystemMessageActivity. The
 * rows share one listener class that differs only in the type it carries. The back icon closes the
 * screen.
 */
package com.nordato.pointslife.android.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife_message.SystemMessageActivity;

/**
 * 消息中心: the three kinds of system message (订单消息, 财富消息, 系统消息); each row opens
 * SystemMessageActivity with its "type" (1, 2, 3).
 */
public class MessageActivity extends QuaretoAbscractActivity {
    private static final String TAG = MessageActivity.class.getSimpleName();

    /**
     * This static helper works from any Context. Starting an activity from a non-activity context
     * may need a new-task flag, and none is added here.
     */
    public static void callActivity(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Goes through the base class's no-title setup rather than onCreate. The layout from
        // setLayoutId must supply the four views looked up below, or the listener calls fail.
        super.onCreateNoTitle(savedInstanceState);
        findViewById(R.id.message_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Rows map to types 1, 2 and 3 in that fixed order, which SystemMessageActivity receives
        // as the int extra "type".
        findViewById(R.id.message_rl_order).setOnClickListener(new TypeClick(1));
        findViewById(R.id.message_rl_wealth).setOnClickListener(new TypeClick(2));
        findViewById(R.id.message_rl_system).setOnClickListener(new TypeClick(3));
    }

    /**
     * Opens the system messages of one type: 1 订单, 2 财富, 3 系统.
     */
    private class TypeClick implements View.OnClickListener {
        /**
         * Fixed at construction, so each row's listener always opens the same type.
         */
        private final int type;

        TypeClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MessageActivity.this, SystemMessageActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }
}
