/*
 * Lets the user rate a hotel on three seek bars and sends the three grades and their average back
 * to the caller. onCreate finds the views and registers this activity as the listener of all three
 * bars and both buttons. It then loads each bar's starting grade from the intent extras. Each bar
 * change goes through getSeekProgress, which stores the raw grade, updates scoreMap through
 * setScore and recomputes totalScore and its label. Submit returns RESULT_OK with totalScore as a
 * string plus the three grades, while cancel finishes without setting a result.
 */
package com.nordato.pointslife.android.share.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.CustomSeekBar;
import com.nordato.pointslife.android.share.bean.HotelListBean;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.unit.Anim;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;

public class HotelMarkActivity extends QuaretoAbscractActivity implements CustomSeekBar.OnSeekBarProgressListener {

    private static final String TAG = HotelMarkActivity.class.getSimpleName();

    public static final String EXTRAHOTELSCORE = "hotel_mark_score";
    public static final String EXTRAHOTELZAOCAN = "hotel_score_zaocan";
    public static final String EXTRAHOTELXINGZHENG = "hotel_score_xingzheng";
    public static final String EXTRAHOTELSHENGTAO = "hotel_score_shentao";

    /**
     * Keys in scoreMap that tell the three bars apart: bar 1, 2 and 3 map to 0, 1 and 2.
     */
    private static final int CONDEONE = 0;
    private static final int CONDETWO = 1;
    private static final int CONDETHREE = 2;
    private ImageView tv_mark_cancel;
    private TextView tv_mark_title;
    private TextView tv_mark_submit;
    private CustomSeekBar seekbar_mark_1;
    private CustomSeekBar seekbar_mark_2;
    private CustomSeekBar seekbar_mark_3;
    private TextView tv_hotel_gradle;

    /**
     * Average of the rated bars rounded up to one decimal, or 0 when no bar is rated.
     */
    private float totalScore = 0;
    /**
     * Holds only bars with a real score, so its size is the divisor of the average.
     */
    private HashMap<Integer, Integer> scoreMap = new HashMap<>();
    /**
     * Raw grades as last reported, or -1 when the caller sent none; they are returned unchanged on
     * submit, including 0 or -1.
     */
    private int hotel_zaocan_grade;
    private int hotel_xingzheng_grade;
    private int hotel_shengtao_grade;
    private HotelListBean.HotelBean mCurrentHotelBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_hotel_mark;
    }

    private void initView() {
        tv_mark_cancel = (ImageView) findViewById(R.id.tv_mark_cancel);
        tv_mark_submit = (TextView) findViewById(R.id.tv_mark_submit);
        tv_mark_title = (TextView) findViewById(R.id.tv_mark_title);
        tv_hotel_gradle = (TextView) findViewById(R.id.tv_hotel_gradle);
        seekbar_mark_1 = (CustomSeekBar) findViewById(R.id.seekbar_mark_1);
        seekbar_mark_2 = (CustomSeekBar) findViewById(R.id.seekbar_mark_2);
        seekbar_mark_3 = (CustomSeekBar) findViewById(R.id.seekbar_mark_3);
    }

    private void initListener() {
        seekbar_mark_1.setOnSeekBarProgressListener(this);
        seekbar_mark_2.setOnSeekBarProgressListener(this);
        seekbar_mark_3.setOnSeekBarProgressListener(this);


        tv_mark_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Anim.exit(HotelMarkActivity.this);
            }
        });

        tv_mark_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Sent as a string, for example "4.4", while the three grades go as ints.
                intent.putExtra(EXTRAHOTELSCORE, "" + totalScore);
                intent.putExtra(EXTRAHOTELZAOCAN, hotel_zaocan_grade);
                intent.putExtra(EXTRAHOTELXINGZHENG, hotel_xingzheng_grade);
                intent.putExtra(EXTRAHOTELSHENGTAO, hotel_shengtao_grade);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        mCurrentHotelBean = (HotelListBean.HotelBean) getIntent().getSerializableExtra("hotel_bean_data");
        if (mCurrentHotelBean != null) {
            tv_mark_title.setText(mCurrentHotelBean.getName());
        }
        // -1 is the default for a missing extra, and setScore treats it like 0, as unrated.
        hotel_zaocan_grade = getIntent().getIntExtra(EXTRAHOTELZAOCAN, -1);
        hotel_xingzheng_grade = getIntent().getIntExtra(EXTRAHOTELXINGZHENG, -1);
        hotel_shengtao_grade = getIntent().getIntExtra(EXTRAHOTELSHENGTAO, -1);

        seekbar_mark_1.setBarProgress(hotel_zaocan_grade);
        seekbar_mark_2.setBarProgress(hotel_xingzheng_grade);
        seekbar_mark_3.setBarProgress(hotel_shengtao_grade);
    }

    @Override
    public void getSeekProgress(View view, int score) {
        // The view id picks which grade field and scoreMap key change, and an unmatched id changes
        // nothing but still triggers a recompute.
        switch (view.getId()) {
            case R.id.seekbar_mark_1:
                hotel_zaocan_grade = score;
                setScore(CONDEONE, score);
                break;
            case R.id.seekbar_mark_2:
                hotel_xingzheng_grade = score;
                setScore(CONDETWO, score);
                break;
            case R.id.seekbar_mark_3:
                hotel_shengtao_grade = score;
                setScore(CONDETHREE, score);
                break;
        }
        calculateTotalScore();
    }

    // A score of 0 or -1 means "not rated" and is left out of the average
    private void setScore(int bar, int score) {
        if (score == 0 || score == -1) {
            scoreMap.remove(bar);
        } else {
            scoreMap.put(bar, score);
        }
    }

    /**
     * Sums the scores held in scoreMap, divides by how many there are and writes the result to
     * both totalScore and the label.
     */
    private void calculateTotalScore() {
        if (scoreMap.size() == 0) {
            totalScore = 0;
            // With no rated bar the label reads "N/A" and submit sends "0.0".
            tv_hotel_gradle.setText("N/A");
        } else {
            float score = 0;
            Iterator<Integer> iter = scoreMap.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();
                score += scoreMap.get(key);
            }

            try {
                // Example: scores 4, 4 and 5 give 13 / 3 = 4.333…, which RoundingMode.UP turns
                // into 4.4, while 4 and 5 give exactly 4.5.
                totalScore = new BigDecimal(score / scoreMap.size()).setScale(1, RoundingMode.UP).floatValue();
                tv_hotel_gradle.setText("" + totalScore);
            } catch (NumberFormatException e) {
                totalScore = 0;
                tv_hotel_gradle.setText("" + totalScore);
            }
        }
    }
}
