/*
 * Receives WeChat payment results. On creation or on a new intent it builds the WXAPI handle if
 * there is none and passes the intent to it; the SDK then calls onResp, which shows the outcome,
 * broadcasts SUCC_ACTION on success and closes the activity.
 */
package com.nordato.pointslife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.util.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	
	private IWXAPI api;
	/**
	 * Receivers registered for this action learn that a payment succeeded; the broadcast carries
	 * no extras.
	 */
	public static String SUCC_ACTION = "com.nordato.pointslife.wxpay.success";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        if(api==null){
        	initWXEnv();
    	}
        
        api.handleIntent(getIntent(), this);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so that getIntent below returns this new intent rather than the one
		// that first started the activity.
		setIntent(intent);
		if(api==null){
        	initWXEnv();
    	}
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		int errCode = baseResp.errCode;
		Logger.i(TAG, "onPayFinish, errCode = " + errCode);
		// Only these three codes are handled; any other errCode falls through with no toast and
		// leaves the activity open.
		if (errCode==BaseResp.ErrCode.ERR_OK) {//支付成功
			ToastUtils.showToast("支付成功");
			Intent intent = new Intent(SUCC_ACTION);
			sendBroadcast(intent);
			finish();
		} else if (errCode==BaseResp.ErrCode.ERR_COMM){//支付错误
			ToastUtils.showToast("支付失败");
			finish();
		} else if (errCode==BaseResp.ErrCode.ERR_USER_CANCEL){//取消支付
			ToastUtils.showToast("取消支付");
			finish();
		}
	}
	
	/**
	 * Creates the API handle and registers the same APP_ID with it; handleIntent in both lifecycle
	 * methods depends on this having run.
	 */
	private void initWXEnv() {
		String APP_ID = "YOUR_WX_APP_ID";
		 api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		 api.registerApp(APP_ID);
	}
}
