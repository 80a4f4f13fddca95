/*
 * Shows one question's detail. The title and answer come from the Question passed in the launching
 * intent and are displayed at once. A request for the full question is then queued on a Worker's
 * looper through SendHandle. SendHandle calls the question API and hands back either the result or
 * a failure text to UIHandler. UIHandler then fills in the title, the answer and the repost,
 * collect and tip counts, or shows a toast.
 */
package com.nordato.pointslife.android.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.QuestionAdapter;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.EditCancel;
import com.nordato.pointslife.component.QuestionList;
import com.nordato.pointslife.concurrent.Worker;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.modle.Question;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ListData;

public class SuppQuseDetailActivity extends QuaretoAbscractActivity {
    private QuestionList questionList;
    private EditCancel searchView;
    private Button searchBtn;
    private ImageButton rightBtn;
    private Question question;
    private ListData dataList;
    private QuestionAdapter qAdapter;


    private TextView txtQuestion;
    private TextView txtAnswer;
    private TextView txtShare;
    private TextView txtStar;
    private TextView txtTip;


    private Worker thread;
    private SendHandle sendHandle;
    private Context mContext;
    /**
     * Message code used both for the request sent to SendHandle and for the reply it sends back to
     * UIHandler.
     */
    private static final int UPDATA_QUES = 1;
    /**
     * Created without a looper, so it binds to the looper of the thread that constructs the
     * activity, which is the main thread; this lets its handleMessage touch views.
     */
    UIHandler uiHandler = new UIHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Must be read before initView, which calls getqTitle on it at once, so the launching
        // intent has to carry a "question" extra.
        question = (Question) getIntent().getSerializableExtra("question");
        initView();
        dataList = new ListData<Question>();
        qAdapter = new QuestionAdapter(SuppQuseDetailActivity.this, dataList);
    }

    @Override
    protected void onDestroy() {
        // Quitting the Worker's looper drops requests still queued on it once the screen closes;
        // thread is set in initView, so this relies on initView having run.
        thread.getLooper().quit();
        super.onDestroy();
    }


    /**
     * 初始化页面
     */
    private void initView() {
        TextView title = (TextView) findViewById(R.id.hot_ques_title_name);
        title.setText(R.string.supp_ques_detail);
        ImageButton lefBtn = (ImageButton) findViewById(R.id.hot_ques_left_img);
        rightBtn = (ImageButton) findViewById(R.id.ques_right_img);

        txtQuestion = (TextView) findViewById(R.id.txt_question);
        txtAnswer = (TextView) findViewById(R.id.txt_answer);
        txtShare = (TextView) findViewById(R.id.txt_repos_num);
        txtStar = (TextView) findViewById(R.id.txt_scol_num);
        txtTip = (TextView) findViewById(R.id.txt_tip_num);
        txtQuestion.setText(question.getqTitle());
        txtAnswer.setText(question.getqAnswer());


        // The Worker receives the application object, which getApiQuestions later reads back
        // through thread.getApp().
        Quareto app = (Quareto) getApplicationContext();
        thread = new Worker(app, "task");
        mContext = SuppQuseDetailActivity.this;
        // Bound to the Worker's looper, so its handleMessage and the API call inside it run there
        // rather than on the thread that draws the views.
        sendHandle = new SendHandle(thread.getLooper(), mContext);
        // The first load is a single message whose obj is the incoming Question; SendHandle uses
        // only its qId.
        Message msg = sendHandle.obtainMessage();
        msg.obj = question;
        msg.what = UPDATA_QUES;
        sendHandle.sendMessage(msg);

        lefBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击“+”按钮
            }
        });
    }

    /**
     * Joining each count to a leading space turns it into text before setText, so a count of 5
     * shows as " 5".
     */
    private void initdata(Question ques) {
        txtQuestion.setText(ques.getqTitle());
        txtAnswer.setText(ques.getqAnswer());
        txtShare.setText(" " + ques.getRepostCount());
        txtStar.setText(" " + ques.getCollCount());
        txtTip.setText(" " + ques.getTipCount());
    }


    ;

    class UIHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_QUES:

                    // arg1 is 1 only when the API call returned normally, and obj is then cast to
                    // Question, so questionShow must return one; otherwise obj holds the failure
                    // text.
                    if (msg.arg1 == 1) {
                        Question ques = (Question) msg.obj;
                        initdata(ques);
                    } else {
                        String info = msg.obj.toString();
                        Toast toast = Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 执行工作
    class SendHandle extends Handler {
        public Context context;

        public SendHandle(Looper looper, Context mContext) {
            super(looper);
            this.context = mContext;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply is always sent, even for an unknown what; it then keeps what 0 and
            // UIHandler's default case ignores it.
            Message uiMsg = uiHandler.obtainMessage();

            Question ques = (Question) msg.obj;
            switch (msg.what) {

                case UPDATA_QUES:
                    uiMsg.what = UPDATA_QUES;
                    try {
                        Object data = getApiQuestions().questionShow(ques.getqId());

                        uiMsg.obj = data;
                        uiMsg.arg1 = 1;
                    } catch (ApiException e) {
                        uiMsg.arg1 = 0;
                        uiMsg.obj = "操作失败";
                    }
                    break;
            }
            uiHandler.sendMessage(uiMsg);
        }

        ;
    }

    ;

    /**
     * Reaches the question API through the application held by the Worker, so it needs thread to
     * be set first.
     */
    private Api.Questions getApiQuestions() {
        Quareto app = this.thread.getApp();
        return app.getQuestionApi();
    }


    @Override
    protected int setLayoutId() {
        return R.layout.support_ques_detail;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return null;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    public OnTouchListListener getListView() {
        return questionList;
    }

    @Override
    public View getOtherView() {
        return searchView;
    }
}
