package com.nordato.pointslife.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nordato.pointslife.t4.model.ModelUserTagandVerify;

/**
 * Grid cells of the tags of one category. With setChecked(true) a checked tag is highlighted; a tap
 * tells the listener (title, position, tag id), which keeps the checked marks.
 */
public class AdapterTagList extends AdapterFilterTagCells<ModelUserTagandVerify.Child> {

    private onItemTagClickListener listener;
    private boolean showChecked = false;

    public AdapterTagList(Context context, LayoutInflater inflater) {
        super(inflater);
    }

    public void setListener(onItemTagClickListener listener) {
        this.listener = listener;
    }

    /** Whether the cells show which tags are checked. */
    public void setChecked(boolean showChecked) {
        this.showChecked = showChecked;
    }

    @Override
    protected void bindCell(TextView tv, final int position, final ModelUserTagandVerify.Child child) {
        tv.setText(child.getTitle());
        tv.setSelected(showChecked && child.isChecked());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick(child.getTitle(), position, child.getId());
                }
            }
        });
    }

    /** Told about a tap on a tag. */
    public interface onItemTagClickListener {
        void onTitleClick(String title, int position, String id);
    }
}
