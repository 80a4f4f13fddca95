package com.nordato.pointslife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nordato.pointslife.R;

/**
 * A panel that opens and closes with a tap on its handle. The handle is the child with id
 * panelHandle, or, when the layout gives none, a Button the panel puts on top itself; the content
 * is the child with id panelContent, or else every other child. The panel starts open; opening
 * shows the content, closing hides it, and the OnPanelListener hears both.
 */
public class Panel extends LinearLayout {
    private static final String TAG = Panel.class.getSimpleName();

    public interface OnPanelListener {
        void onPanelOpened(Panel panel);

        void onPanelClosed(Panel panel);
    }

    private View handle;
    private View content;
    private boolean open = true;
    private OnPanelListener onPanelListener;

    public Panel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setUp();
    }

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUp();
    }

    private void setUp() {
        handle = findViewById(R.id.panelHandle);
        content = findViewById(R.id.panelContent);
        if (handle == null) {
            Button button = new Button(getContext());
            button.setId(R.id.panelHandle);
            handle = button;
            addView(handle, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!open);
            }
        });
    }

    public View getHandle() {
        return handle;
    }

    public void setOnPanelListener(OnPanelListener onPanelListener) {
        this.onPanelListener = onPanelListener;
    }

    private void setOpen(boolean open) {
        this.open = open;
        int visibility = open ? VISIBLE : GONE;
        if (content != null) {
            content.setVisibility(visibility);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != handle) {
                    child.setVisibility(visibility);
                }
            }
        }
        if (onPanelListener != null) {
            if (open) {
                onPanelListener.onPanelOpened(this);
            } else {
                onPanelListener.onPanelClosed(this);
            }
        }
    }
}
