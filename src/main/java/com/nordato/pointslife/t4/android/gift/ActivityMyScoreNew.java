/*
 * Shows the user's current score and links to rule, shop and detail screens. The score is fetched
 * on a worker thread through the application's getUsers().getMyCredit() and handed to UIHandler in
 * a Message, and the handler sets the text on the thread that created it. Because that thread
 * reads uiHandler and the handler dismisses smallDialog, onCreate must run initData before
 * getMyScoreTask.
 */
package com.nordato.pointslife.t4.android.gift;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;

import org.json.JSONObject;

public class ActivityMyScoreNew extends QuaretoAbscractActivity {
    
	/**
	 * Null until initData; the handler is created with no Looper argument, so it posts to the
	 * thread running initData, which is the UI thread in onCreate.
	 */
	private UIHandler uiHandler = null;
	
	private Button btn_exchange_now;//立即兑换
	private TextView tv_my_score;//我的积分
	private TextView tv_score_rule;//积分规则
	private ImageButton tv_title_left;//返回按钮
	private RelativeLayout rl_score_detail;//积分明细
	//加载动画
	private SmallDialog smallDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();		
        initData();
        getMyScoreTask();
	}

	@Override
	public String getTitleCenter() {
		return null;
	}

	public void initView(){
		tv_score_rule=(TextView) findViewById(R.id.tv_score_rule);
		tv_my_score=(TextView) findViewById(R.id.tv_my_score);
		tv_title_left=(ImageButton) findViewById(R.id.tv_title_left);
		btn_exchange_now=(Button) findViewById(R.id.btn_exchange_now);
		rl_score_detail=(RelativeLayout) findViewById(R.id.rl_score_detail);
	}
	public void initData(){
		uiHandler = new UIHandler();
		smallDialog = new SmallDialog(this, "请稍后...");
	}
	
	public void initListener(){
		tv_score_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(ActivityMyScoreNew.this,ActivityScoreRule.class);
				startActivity(intent);
			}
		});
		
		tv_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_exchange_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(ActivityMyScoreNew.this,ActivityScoreShop.class);
				startActivity(intent);
			}
		});
		
		rl_score_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(ActivityMyScoreNew.this,ActivityScoreDetail.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_my_score_new;
	}
	
	private void getMyScoreTask(){
		smallDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Quareto app = (Quareto) getApplication();
		        Message msg = new Message();
		        // The sender and handleMessage must agree on this what value; any other value is
		        // ignored by the handler and would leave the dialog showing.
		        msg.what = 125;
		        msg.obj = app.getUsers().getMyCredit();
		        uiHandler.sendMessage(msg);
			}
		}).start();
	}

	class UIHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == 125){
				try{
					// A null result, invalid JSON or a missing "score" key all throw and end in
					// the failure toast; the dialog is dismissed on both paths.
					JSONObject result = new JSONObject(msg.obj.toString());
					tv_my_score.setText(result.getString("score"));
					smallDialog.dismiss();
				}catch(Exception e){
					smallDialog.dismiss();
					Toast.makeText(ActivityMyScoreNew.this, "获取分数失败，请重新获取", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
