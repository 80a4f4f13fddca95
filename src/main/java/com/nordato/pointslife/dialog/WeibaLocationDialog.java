/*
 * Small action dialog built from a UserMobileEntity with three rows: place a call, open the chat
 * screen, or start a single chat. The constructor copies the phone, nickname, small avatar and uid
 * from the entity before init(), whose click handlers read those fields. The uid must be numeric
 * text, because two handlers parse it with Integer.parseInt.
 */
package com.nordato.pointslife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.UserMobileEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.quareto.tschat.chat.TSChatManager;
import com.yixia.camera.util.StringUtils;

public class WeibaLocationDialog extends Dialog {

    private LinearLayout llGps = null;
    private LinearLayout llPhone = null;
    private LinearLayout llMessage = null;
    private String phoneStr = null;
    private String name = null;
    private String uid = null;
    private String faceUrl = null;
    /**
     * Kept so the click handlers can start activities.
     */
    private Context context = null;

    public WeibaLocationDialog(Context context, UserMobileEntity entity) {
        super(context, R.style.loading_dialog);
        phoneStr = entity.getPhone();
        name = entity.getNickname();
        faceUrl = entity.getAvatar_small();
        uid = entity.getUid();
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_weiba_location);
        llGps = (LinearLayout) findViewById(R.id.weia_gps);
        llPhone = (LinearLayout) findViewById(R.id.weia_tel);
        llMessage = (LinearLayout) findViewById(R.id.weia_message);

        // The call row gets a listener only when a phone number exists; otherwise tapping it does
        // nothing.
        if (!StringUtils.isEmpty(phoneStr)) {
            llPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Android's ACTION_CALL places the call directly instead of opening the
                    // dialer, and needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phoneStr));
                    context.startActivity(intent);
                }
            });
        }
        // The weia_gps row opens ActivityChat with is_group set to 1 plus the user's name, uid and
        // avatar, then cancels this dialog.
        llGps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle data = new Bundle();
                data.putInt("is_group", 1);
                data.putString("to_name", name);
                data.putInt("to_uid", Integer.parseInt(uid));
                data.putString("to_face", faceUrl);
                Intent intent = new Intent(context, ActivityChat.class);
                intent.putExtras(data);
                context.startActivity(intent);

                cancel();

            }
        });

        llMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any ActivityChat that Quareto finds by class name is finished before
                // createSingleChat opens one for this user. Unlike the row above, this row leaves
                // the dialog open.
                Activity activityChatDetail = Quareto.getActivityByName(ActivityChat.class.getName());
                if (activityChatDetail != null) {
                    activityChatDetail.finish();
                }

                TSChatManager.createSingleChat(Integer.parseInt(uid), name, faceUrl, null,
                        ActivityChat.class);

            }
        });
    }

}
