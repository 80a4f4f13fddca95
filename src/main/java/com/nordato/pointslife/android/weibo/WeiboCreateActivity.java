/*
 * Sets up the compose screen, takes its title from the "type" extra, and on send posts the trimmed
 * text from a background thread. It then returns to the main thread to close the wait dialog and
 * either finish or keep the text.
 */
package com.nordato.pointslife.android.weibo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.api.ApiStatuses;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ModelBackMessage;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.ToastUtils;

/**
 * Writes a text share and publishes it through the statuses API (createNewTextWeibo). The String
 * extra "type" names the screen: "suggest" (意见反馈, from the legacy settings screen) or a plain
 * share (发分享).
 */
public class WeiboCreateActivity extends QuaretoAbscractActivity {
    private static final String TAG = WeiboCreateActivity.class.getSimpleName();

    private ImageView img_back;
    private TextView tv_title_center;
    private EditText et_content;
    private Button btn_send;
    private SmallDialog smallDialog;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_weibo_create;
    }

    /**
     * The screen has its own title bar in its layout.
     */
    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_send = (Button) findViewById(R.id.btn_send);
        // A single dialog is created here and is shown and dismissed around each send.
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));

        // Any other type, including a missing one, gives the plain share title; calling equals on
        // the literal also handles a null value.
        if ("suggest".equals(getIntentBundle().getString("type"))) {
            tv_title_center.setText("意见反馈");
        } else {
            tv_title_center.setText("发分享");
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without sending, and the typed text is discarded.
                finish();
                Anim.exit(WeiboCreateActivity.this);
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * Publishes the typed text off the main thread. Empty text is not sent. A reply status of 1
     * or more is success and closes the screen; otherwise the text stays for another try.
     */
    private void send() {
        // The text is trimmed, so text made only of spaces counts as empty.
        final String content = et_content.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.showToast("内容不能为空");
            return;
        }
        // Disabling the button before the thread starts stops a second tap from posting the same
        // text again while the first send is running.
        btn_send.setEnabled(false);
        smallDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Stays null if the call throws, which the check below treats as failure.
                ModelBackMessage backMsg = null;
                try {
                    ApiStatuses statuses = Quareto.getContext().getStatuses();
                    ModelWeibo weibo = new ModelWeibo();
                    weibo.setContent(content);
                    backMsg = statuses.createNewTextWeibo(weibo);
                } catch (Exception e) {
                    Logger.e(TAG, "createNewTextWeibo", e);
                }
                // Worked out on the worker thread so the UI runnable only needs a final boolean; a
                // thrown call and a null reply both count as failure.
                final boolean success = backMsg != null && backMsg.getStatus() >= 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog and the button are restored in both outcomes, so after a
                        // failure the screen is ready to send again.
                        smallDialog.dismiss();
                        btn_send.setEnabled(true);
                        if (success) {
                            ToastUtils.showToast("发送成功");
                            finish();
                            Anim.exit(WeiboCreateActivity.this);
                        } else {
                            ToastUtils.showToast("发送失败");
                        }
                    }
                });
            }
        }.start();
    }
}
