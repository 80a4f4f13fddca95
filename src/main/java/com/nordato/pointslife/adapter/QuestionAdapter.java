/*
 * Two fields steer every load. cateId picks between the per-category and the all-questions API
 * calls. searching is set by searchNew and cleared by refreshNew, and it stops footer paging
 * because search results come in one list. doSearchNewById stores the category before calling
 * doUpdataList, so any load that starts reads the new id. The first page asks below id 0; each
 * later page asks below the last row's qId.
 */
package com.nordato.pointslife.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.support.SuppQuseDetailActivity;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.modle.Question;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * The help questions (Question rows: the question's title): all of them, those of one category
 * ({@link #doSearchNewById(int)}), or those matching a search key ({@link #doSearchNew(String)}).
 * Lists are paged 20 at a time below the last question's id; search results come in one list. A
 * tap opens the question (SuppQuseDetailActivity, extra "question").
 */
public class QuestionAdapter extends SociaxListAdapter {
    private static final String TAG = QuestionAdapter.class.getSimpleName();

    /**
     * The category shown, 0 for all questions.
     */
    private int cateId;
    /**
     * Whether the list holds search results.
     */
    private boolean searching;

    public QuestionAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    /**
     * Shows the questions of one category.
     */
    public void doSearchNewById(int cateId) {
        // Stored before doUpdataList so its load sees the new category; any id of 0 or below
        // selects all questions.
        this.cateId = cateId;
        doUpdataList();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.legacy_text_item, parent, false);
        }
        final Question question = (Question) getItem(position);
        ((TextView) convertView.findViewById(R.id.legacy_tv_text)).setText(question.getqTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SuppQuseDetailActivity.class);
                intent.putExtra("question", question);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Looked up from the app on every call, not kept in a field.
     */
    private Api.Questions getApiQuestions() {
        return thread.getApp().getQuestionApi();
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem maxItem)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return refreshNew(PAGE_COUNT);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem minItem)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // Search results and an empty list have no next page, so null is returned instead of a
        // list.
        if (searching || minItem == null) {
            return null;
        }
        // The last row's qId bounds the next page: with last qId 57, up to PAGE_COUNT questions
        // below 57 are asked for, in the same category or across all of them.
        int maxId = ((Question) minItem).getqId();
        return cateId > 0 ? getApiQuestions().getQuestionListByCate(cateId, PAGE_COUNT, maxId)
                : getApiQuestions().getQuestionList(PAGE_COUNT, maxId);
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // Clearing the flag here lets footer paging resume once a search is replaced by the normal
        // list.
        searching = false;
        return cateId > 0 ? getApiQuestions().getQuestionListByCate(cateId, count, 0)
                : getApiQuestions().getQuestionList(count, 0);
    }

    @Override
    public ListData<SociaxItem> searchNew(String key)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // Set before the call, so it stays true even if the search throws, and refreshFooter
        // returns null until the next refreshNew.
        searching = true;
        return getApiQuestions().searchQuestion(key);
    }
}
