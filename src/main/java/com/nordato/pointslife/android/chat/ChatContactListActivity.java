/*
 * Lets the user pick a chat contact. On creation it builds a ChatContactAdapter for the current
 * user with no search key. The search button hides the soft keyboard and rebuilds the adapter with
 * the trimmed text from the EditCancel field. Each load replaces the adapter on the AtContactList,
 * loads its initial data and restores the scroll position from the "position" extra. Header and
 * footer refresh requests from the base activity go to whichever adapter was built last.
 */
package com.nordato.pointslife.android.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.ChatContactAdapter;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.component.AtContactList;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.EditCancel;
import com.nordato.pointslife.component.LeftAndRightTitle;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.ToastUtils;

public class ChatContactListActivity extends QuaretoAbscractActivity implements
    View.OnKeyListener, CompoundButton.OnCheckedChangeListener
{
    private static final String TAG = ChatContactListActivity.class.getSimpleName();
    private AtContactList mAtContactList;
    private ChatContactAdapter mChatContactAdapter;
    private EditCancel mEdit;
    private Button mGoForSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
        loadChatContactList();
    }

    private void init()
    {
        mAtContactList = (AtContactList) findViewById(R.id.find_userList);
        mEdit = (EditCancel) findViewById(R.id.editCancel1);
        mGoForSearch = (Button) findViewById(R.id.go_for_search);
        mEdit.setOnKeyListener(this);
        mGoForSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
                doSearch();
            }
        });
    }

    private void doSearch()
    {
        // Whitespace-only input trims to empty, so it only shows the input_key toast and nothing
        // is reloaded.
        String key = mEdit.getText().toString().trim();
        if (key.length() <= 0) {
            ToastUtils.showToast(R.string.input_key);
        } else {
            loadChatContactList(key);
        }
    }

    private void loadChatContactList(String key)
    {
        ListData<SociaxItem> data = new ListData<SociaxItem>();
        // A new empty ListData and adapter are created on every call, so a search replaces the
        // previous results instead of filtering them; key is null for the unfiltered list.
        mChatContactAdapter = new ChatContactAdapter(this, data, Quareto.getMy(), key);
        mAtContactList.setAdapter(mChatContactAdapter, System.currentTimeMillis(), this);
        mChatContactAdapter.loadInitData();
        showData();
    }

    private void loadChatContactList()
    {
        // A null key asks for the list with no search term.
        loadChatContactList(null);
    }

    private void showData()
    {
        int position = 0;
        // The same "position" extra is read on every load, so a search also jumps to that row, 20
        // pixels from the top, or to row 0 when the extra is absent.
        Bundle temp = getIntent().getExtras();
        if (temp != null) {
            position = temp.getInt("position");
        }
        mAtContactList.setSelectionFromTop(position, 20);
    }

    @Override
    public String getTitleCenter()
    {
        return getString(R.string.task_has_c_mail);
    }

    @Override
    protected CustomTitle setCustomTitle()
    {
        return new LeftAndRightTitle(this);
    }

    @Override
    protected int setLayoutId()
    {
        return R.layout.at_contact_list;
    }

    @Override
    public OnTouchListListener getListView()
    {
        return mAtContactList;
    }

    @Override
    public void refreshHeader()
    {
        // The null check skips the refresh when no adapter has been built yet; the log line runs
        // either way.
        if (mChatContactAdapter != null) {
            mChatContactAdapter.doRefreshHeader();
        }
        Logger.d(TAG, "refreshHeader...."+mChatContactAdapter);
    }

    @Override
    public void refreshFooter()
    {
        mChatContactAdapter.doRefreshFooter();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Returning false passes every key event on the edit field on to normal handling, so only
        // the search button starts a search.
        return false;
    }

}
