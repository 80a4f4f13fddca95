/*
 * Inflates a plain text row for each QuesCate and gives it a click listener that passes the
 * category itself to SuppQuseActivity. Both loads go to the app's question API: refreshNew fetches
 * the full list, and a header refresh reaches it through SinglePageListAdapter. searchNew fetches
 * the categories matching the key. Neither load pages further.
 */
package com.nordato.pointslife.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.support.SuppQuseActivity;
import com.nordato.pointslife.modle.QuesCate;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * The help question categories (QuesCate rows: the category's name), all or those matching a
 * search key, in one list. A tap opens the category's questions (SuppQuseActivity, extra
 * "ques_cate").
 */
public class QuesCateAdapter extends SinglePageListAdapter {
    private static final String TAG = QuesCateAdapter.class.getSimpleName();

    public QuesCateAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is reused; the text and the listener are set on every
        // bind, so a recycled row never keeps the previous category.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.legacy_text_item, parent, false);
        }
        // final so the click listener captures this row's category rather than whatever the row
        // shows later.
        final QuesCate quesCate = (QuesCate) getItem(position);
        ((TextView) convertView.findViewById(R.id.legacy_tv_text)).setText(quesCate.getqCateName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SuppQuseActivity.class);
                // The whole QuesCate object goes in as the extra, so the type must be one putExtra
                // accepts, Serializable or Parcelable.
                intent.putExtra("ques_cate", quesCate);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // count is ignored: every category comes back in one call.
        return thread.getApp().getQuestionApi().getQuesCateList();
    }

    @Override
    public ListData<SociaxItem> searchNew(String key)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // The key is passed on unchanged; how it is matched is decided by the API.
        return thread.getApp().getQuestionApi().searchQuesCate(key);
    }
}
