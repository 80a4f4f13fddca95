/*
 * Draws the letters of b in equal slots from top to bottom and maps a touch's y position back to a
 * slot. choose holds the highlighted index: the touch handler sets it and onDraw colours it, and
 * -1 means none. The listener and the centre text view are optional, and each is used only when
 * set.
 */
package com.nordato.pointslife.android.login.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter index beside a grouped list. Touching or dragging over a letter reports it to the
 * listener and shows it in the centre text view. "*" is the group of common entries.
 */
public class SideBar extends View {

    /** The index letters, in the order the groups are listed. */
    public static String[] b = {"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no letter is highlighted. It is reset to -1 when the finger lifts or the gesture is
     * cancelled.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The view that shows the touched letter in large type while a finger is on the bar. */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Before layout the height is 0, and the slot division below would give 0-height slots, so
        // nothing is drawn.
        if (height == 0) {
            return;
        }
        // Integer division, for example 560 px over 28 letters gives 20 px per slot. Any remainder
        // pixels stay blank at the bottom.
        int singleHeight = height / b.length;
        // The text fills 80% of a slot but is capped at 14sp. With 20 px slots and a scaled
        // density of 2, min(16, 28) gives 16 px.
        float textSize = Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < b.length; i++) {
            paint.reset();
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            float xPos = width / 2f - paint.measureText(b[i]) / 2f;
            // Uses the bottom of slot i as the text baseline, so letter 0 sits on y = 20 and
            // letter 1 on y = 40 with 20 px slots.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(b[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Scales y to a slot index. For example, y = 205 on a 560 px bar gives 10.25, which
        // becomes 10, the letter "J".
        final int c = (int) (y / getHeight() * b.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Reports only when the slot changes, so a finger resting on one letter fires
                // once. The range check drops drags past the top or bottom edge.
                if (oldChoose != c && c >= 0 && c < b.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(b[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view for the whole
        // gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /** Told the letter under the finger each time it changes. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
