/*
 * Turns a SeekBar with range 0 to 21 into a seven-step score picker and draws a label over the bar
 * for each step. When the user drags, subProgress snaps the thumb to the first step at or above
 * the raw value and reports a score from -1 to 5 to an optional listener. setBarProgress does the
 * reverse, moving the thumb to the step for a given score. The bar registers itself as its own
 * change listener, so snapping depends on that registration staying in place.
 */
package com.nordato.pointslife.android.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private Paint mPaint;
    /**
     * Seven labels; label i is drawn near (i+1)/8 of the width, which leaves the last eighth of
     * the bar without a label.
     */
    private String labels[] = {"N/A", "未提供", "1", "2", "3", "4", "5"};
    private OnSeekBarProgressListener onSeekBarProgressListener;


    public CustomSeekBar(Context context) {
        super(context);
        initSeekbar();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSeekbar();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSeekbar();
    }

    protected void initSeekbar() {
        initPaint();
        // A max of 21 and a start of 3 put the thumb on the step for score 0 before any input.
        setMax(21);
        setProgress(3);
        //滑块的滑动监听
        setOnSeekBarChangeListener(this);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = new Rect();
        for (int i = 0; i < labels.length; i++) {
            mPaint.getTextBounds(labels[i], 0, labels[i].length(), rect);
            int x;
            if (i == 0) {
                // Example: with a width of 800 and label i=2, x = 800*3/8 - centerX + 15 = 315 -
                // centerX. The first and last labels get no extra offset, the second gets 20 and
                // the rest get 15.
                x = getWidth() * (i + 1) / (8) - rect.centerX();
            } else if (i == 1) {
                x = getWidth() * (i + 1) / (8) - rect.centerX() + 20;
            } else if (i == labels.length - 1) {
                x = getWidth() * (i + 1) / (8) - rect.centerX();
            } else {
                x = getWidth() * (i + 1) / (8) - rect.centerX() + 15;
            }
            // Subtracting the centre of the text bounds puts the text's vertical middle on the
            // bar's midline, since drawText takes a baseline.
            int y = getHeight() / 2 - rect.centerY();
            canvas.drawText(labels[i], x, y, mPaint);
        }
    }

    protected void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(36);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are snapped. setProgress called from subProgress or setBarProgress
        // reports fromUser as false, so snapping does not trigger itself again.
        if (fromUser) {
            subProgress(progress);
        }
    }

    public void subProgress(int progress) {
        // Example: a drag to 11 falls in the range 10 to 12, snaps to 12 and reports score 2.
        // Anything above 18 snaps to the maximum and reports 5.
        if (progress <= 3) {
            setProgress(3);
            if (onSeekBarProgressListener != null) onSeekBarProgressListener.getSeekProgress(this, 0);
        }
        else if (progress > 3 && progress <= 7) {
            setProgress(7);
            if (onSeekBarProgressListener != null) onSeekBarProgressListener.getSeekProgress(this, -1);
        }
        else if (progress > 7 && progress <= 9) {
            setProgress(9);
            if (onSeekBarProgressListener != null) onSeekBarProgressListener.getSeekProgress(this, 1);
        }
        else if (progress > 9 && progress <= 12) {
            setProgress(12);
            if (onSeekBarProgressListener != null) onSeekBarProgressListener.getSeekProgress(this, 2);
        }
        else if (progress > 12 && progress <= 15) {
            setProgress(15);
            if (onSeekBarProgressListener != null) onSeekBarProgressListener.getSeekProgress(this, 3);
        }
        else if (progress > 15 && progress <= 18) {
            setProgress(18);
            if (onSeekBarProgressListener != null) onSeekBarProgressListener.getSeekProgress(this, 4);
        }
        else if (progress > 18) {
            setProgress(21);
            if (onSeekBarProgressListener != null) onSeekBarProgressListener.getSeekProgress(this, 5);
        }
    }

    /**
     * Scores outside -1 to 5 leave the thumb where it is, yet the listener still receives that
     * score unchanged.
     */
    public void setBarProgress(int score) {
        if (score == 0) {
            setProgress(3);
        } else if (score == -1) {
            setProgress(7);
        } else if (score == 1) {
            setProgress(9);
        } else if (score == 2) {
            setProgress(12);
        } else if (score == 3) {
            setProgress(15);
        } else if (score == 4) {
            setProgress(18);
        } else if (score == 5) {
            setProgress(21);
        }
        if (onSeekBarProgressListener != null) onSeekBarProgressListener.getSeekProgress(this, score);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface OnSeekBarProgressListener {
        void getSeekProgress(View view, int score);
    }

    public void setOnSeekBarProgressListener(OnSeekBarProgressListener onSeekBarProgressListener) {
        this.onSeekBarProgressListener = onSeekBarProgressListener;
    }
}
