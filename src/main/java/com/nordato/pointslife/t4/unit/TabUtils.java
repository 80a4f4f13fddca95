package com.nordato.pointslife.t4.unit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pairs the pages of a ViewPager with the buttons of a RadioGroup tab bar: page i belongs to the
 * i-th button, whose tag holds i (an Integer).
 */
public class TabUtils {

    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private final ArrayList<CompoundButton> buttons = new ArrayList<CompoundButton>();

    /**
     * Forgets the pages added so far.
     */
    public void removeFragment() {
        fragments.clear();
    }

    /**
     * Appends pages, in tab order.
     */
    public void addFragments(Fragment... pages) {
        Collections.addAll(fragments, pages);
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Takes the group's buttons, in order, as the tabs, and tags each with its index.
     */
    public void addButtons(RadioGroup group) {
        buttons.clear();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton) {
                child.setTag(buttons.size());
                buttons.add((CompoundButton) child);
            }
        }
    }

    public void setButtonOnClickListener(View.OnClickListener listener) {
        for (CompoundButton button : buttons) {
            button.setOnClickListener(listener);
        }
    }

    /**
     * Marks the tab of the given page as the selected one.
     */
    public void setDefaultUI(Context context, int index) {
        if (index >= 0 && index < buttons.size()) {
            buttons.get(index).setChecked(true);
        }
    }
}
