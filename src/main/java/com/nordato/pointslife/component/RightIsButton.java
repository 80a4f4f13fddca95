package com.nordato.pointslife.component;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * A title bar whose right view is a text button.
 */
public class RightIsButton extends CustomTitle {
    private String text;

    public RightIsButton(Activity context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    protected View createRight() {
        Button button = new Button(context);
        button.setText(text);
        return button;
    }
}
