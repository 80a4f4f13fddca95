package com.nordato.pointslife.t4.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nordato.pointslife.R;

/**
 * Emoticon panel under a text box: a grid of the emoticon names (string array list_face_names).
 * A tap hands the name to the FaceAdapter, which writes it into the text as "[name]".
 */
public class ListFaceView extends GridView {

    private FaceAdapter faceAdapter;

    public ListFaceView(Context context) {
        this(context, null);
    }

    public ListFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(6);
        final String[] names = getResources().getStringArray(R.array.list_face_names);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(13);
                return tv;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (faceAdapter != null) {
                    faceAdapter.doAction(position, names[position]);
                }
            }
        });
    }

    public void setFaceAdapter(FaceAdapter faceAdapter) {
        this.faceAdapter = faceAdapter;
    }

    /** Told the index and name of the tapped emoticon. */
    public interface FaceAdapter {
        void doAction(int position, String emoName);
    }
}
