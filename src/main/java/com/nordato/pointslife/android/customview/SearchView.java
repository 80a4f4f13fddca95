/*
 * Combines a ClearEditText and a right-side button into a search bar that can suggest, save and
 * launch searches. Once setAutoCompleteCallBack gets a callback and a non-zero uid, it starts a
 * background HandlerThread whose SearchHandler looks up past records by key and inserts new ones
 * through SearchRecordSqlHelper. Text edits pass through SearchTextChangeListener, which rejects
 * emoji input and posts lookups, and the keyboard's search action saves the key and opens
 * SearchResultActivity. The thread is quit when the view is detached. mHandler stays null until
 * setAutoCompleteCallBack succeeds, so the lookup and search paths need it called first.
 */
package com.nordato.pointslife.android.customview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.search.domain.SearchRecordBean;
import com.nordato.pointslife.android.search.ui.SearchResultActivity;
import com.nordato.pointslife.commonutils.RegularUtils;
import com.nordato.pointslife.db.SearchRecordSqlHelper;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.ToastUtils;

import java.util.List;

public class SearchView extends LinearLayout {
    private int type;
    private int uid;

    private SearchRecordSqlHelper helper;
    private TextView rightButton;
    private ClearEditText editText;
    private HandlerThread mHandlerThread;
    private SearchHandler mHandler;
    private SearchKeyCallBack mCallback;

    /**
     * When false, the next non-empty text change only sets it to true instead of posting a lookup;
     * it starts false and setTextContent resets it, so text set through setTextContent triggers no
     * lookup.
     */
    private boolean requestDataFromDb;

    public SearchView(Context context) {
        this(context, null);

    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.custom_search_view, this);
        editText = (ClearEditText) findViewById(R.id.auto_search_view);
        rightButton = (TextView) findViewById(R.id.search_right_btn);
        helper = SearchRecordSqlHelper.getInstance(context);

    }


    public void setTextContent(String content) {
        requestDataFromDb = false;
        editText.setText(content);
    }

    public void setRightButtonAction(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setSearchType(int type) {
        this.type = type;
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setHintText(String text) {
        editText.setHint(text);
    }

    public void setAutoCompleteCallBack(SearchKeyCallBack back, int uid) {
        // Without a callback, or with uid 0, nothing is set up: no watcher, no thread and no
        // editor action.
        if (back == null || uid == 0)
            return;
        mCallback = back;
        this.uid = uid;
        editText.setTextChangeCallback(new SearchTextChangeListener());
        mHandlerThread = new HandlerThread("searchLooper");
        mHandlerThread.start();
        // getLooper() waits until the thread's looper exists, so the handler must be created after
        // start().
        mHandler = new SearchHandler(mHandlerThread.getLooper());
        editText.setOnEditorActionListener(new SearchAction());
    }

    /**
     * Reached through SearchHandler, so it runs on the background thread and the callback is
     * invoked there; an empty key reports null instead of querying.
     */
    private void searchKeyFromDb(String key) {
        if (mCallback == null || uid == 0)
            return;
        if (TextUtils.isEmpty(key))
            mCallback.onCallBack(null);
        else
            mCallback.onCallBack(helper.getSearchRecordByKey(uid, key));

    }

    public void notifyDataChange() {
        // Posts a lookup for the current trimmed text; blank text posts nothing.
        String key = editText.getText().toString().trim();

        if (TextUtils.isEmpty(key))
            return;
        Message msg = mHandler.obtainMessage();
        msg.what = SearchHandler.SEARCH_FROM_DB;
        msg.obj = key;
        mHandler.sendMessage(msg);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quit() stops the looper and drops messages still queued, so a pending insert or lookup
        // is lost.
        if (mHandlerThread != null)
            mHandlerThread.quit();

    }

    class SearchHandler extends Handler {

        public static final int SEARCH_FROM_DB = 13637;
        public static final int INSERT_2_DB = 13638;

        public SearchHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCH_FROM_DB:
                    searchKeyFromDb((String) msg.obj);
                    break;
                case INSERT_2_DB:
                    String key = (String) msg.obj;
                    // Blank keys are not stored.
                    if (TextUtils.isEmpty(key))
                        break;
                    SearchRecordBean bean = new SearchRecordBean();
                    bean.setSearchKey(key);
                    bean.setCount(1);
                    bean.setUid(uid);
                    // Each insert is a record for this uid with count 1 and the current time in
                    // whole seconds.
                    bean.setUseTime((int) (System.currentTimeMillis() / 1000));
                    helper.setSearchRecord(bean);
                    break;
            }
        }
    }

    class SearchTextChangeListener implements TextWatcher {
        /**
         * Snapshot of the text before each change, used to restore it when emoji input is
         * rejected.
         */
        private String beforeText = "";
        private int beforePostion = 0;
        /**
         * Set while the watcher restores text itself, so the nested callbacks fired by setText
         * skip the snapshot and the emoji check.
         */
        private boolean innerReset = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (innerReset)
                return;
            beforeText = s.toString();
            beforePostion = editText.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (innerReset) {
                innerReset = false;
                return;
            }
            // Only insertions of two or more chars are checked; characters outside the Basic
            // Multilingual Plane take two UTF-16 chars.
            if (count >= 2) {
                CharSequence input = s.subSequence(start, start + count);
                if (RegularUtils.isEmojiExist(input.toString())) {
                    innerReset = true;
                    ToastUtils.showToast("不支持输入Emoji表情符号");
                    // Puts back the text from before the change and moves the cursor to its end.
                    editText.setText(beforeText);
                    CharSequence text = editText.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            } else {
                innerReset = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (innerReset)
                return;
            // Empty text clears suggestions at once on the calling thread; non-empty text posts a
            // lookup to the background thread unless requestDataFromDb says to skip this one
            // change.
            if (TextUtils.isEmpty(s)) {
                if (mCallback != null)
                    mCallback.onCallBack(null);
            } else {
                if (requestDataFromDb) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = SearchHandler.SEARCH_FROM_DB;
                    msg.obj = s.toString();
                    mHandler.sendMessage(msg);
                } else {
                    requestDataFromDb = true;
                }

            }
        }
    }

    class SearchAction implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The trimmed key is saved in the background while the results screen opens with
                // the untrimmed text and the search type; returning true consumes the action.
                Message msg = mHandler.obtainMessage();
                msg.obj = v.getText().toString().trim();
                msg.what = SearchHandler.INSERT_2_DB;
                msg.sendToTarget();
                SearchResultActivity.callActivity(editText.getContext(), v.getText().toString(), type);
                return true;
            }
            return false;
        }
    }

    /**
     * Turns the bar into a non-editable trigger: any touch event on the field finishes the given
     * activity with its exit animation and is consumed.
     */
    public void disableAndJump2Search(final Activity activity) {
        editText.setFocusable(false);
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activity.finish();
                Anim.exit(activity);
                return true;
            }
        });
    }

    /**
     * The type parameter is the element type of the result list; this view passes null to clear
     * suggestions and the helper's records otherwise.
     */
    public interface SearchKeyCallBack<T> {
        void onCallBack(List<T> resultData);
    }

}
