/*
 * Makes each fling move the selection by exactly one item. onFling turns the swipe direction into
 * a left or right arrow key, and onKeyDown turns that key into the neighbouring index and selects
 * it directly. Anything onKeyDown can't use goes to Gallery's own key handling.
 */
package com.nordato.pointslife.t4.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告轮播用的 Gallery：一次滑动只翻一张图（像左右方向键一样），不会一甩划过好几张。
 * 自动轮播由宿主用 onKeyDown(KEYCODE_DPAD_RIGHT, null) 翻到下一张（直接选中，不带动画）。
 */
@SuppressWarnings("deprecation")
public class GallerySociax extends Gallery {
    private static final String TAG = GallerySociax.class.getSimpleName();

    public GallerySociax(Context context) {
        super(context);
    }

    public GallerySociax(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GallerySociax(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 左右方向键翻到上一张或下一张，直接选中，不带滑动动画
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with item 3 selected, RIGHT gives 4, LEFT gives 2 and any other key gives 3.
        int next = getSelectedItemPosition() + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 0);
        // Other keys (no change) and steps past either end, such as -1 or getCount(), fall through
        // to super; there is no wrap-around.
        if (next != getSelectedItemPosition() && next >= 0 && next < getCount()) {
            setSelection(next);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 手指向右甩看上一张，向左甩看下一张
        int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, null);
        // Returning true without calling super skips Gallery's own fling scroll, which could carry
        // past several items.
        return true;
    }
}
