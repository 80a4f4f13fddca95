package com.nordato.pointslife.t4.android.erweima;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.util.ToastUtils;

/**
 * 扫一扫. The camera scanner is a device part that is not rebuilt here: this stand-in takes the
 * code's content as typed text and returns it like a scan, as RESULT_OK with the extra "result"
 * (the caller passes it to ActivityScan.decodeErweima).
 */
public class CaptureActivity extends QuaretoAbscractActivity {
    private static final String TAG = CaptureActivity.class.getSimpleName();

    private EditText et_result;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        et_result = (EditText) findViewById(R.id.capture_et_result);
        findViewById(R.id.capture_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.capture_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = et_result.getText().toString().trim();
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showToast("请输入二维码内容");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("result", result);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
