/*
 * Shows the current user's friends as a plain list of names and returns the tapped one to the
 * caller. loadFriends fills allNames from UserApi.getUserFriends. filter copies the matching names
 * into shownNames, the same list the ArrayAdapter wraps, then refreshes the list and the empty
 * text. Each edit of the search box and each load result runs filter, so the list follows the
 * latest names and typed text.
 */
package com.nordato.pointslife.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.tschat.api.RequestResponseHandler;
import com.quareto.tschat.api.UserApi;
import com.quareto.tschat.bean.ModelUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a friend to mention (@) in a post: the friend list (User/user_friend), filtered by the
 * typed name. The pick is returned as RESULT_OK with the extra "at_name" (the user's name).
 */
public class ActivityAtUserSelect extends QuaretoAbscractActivity {
    private static final String TAG = ActivityAtUserSelect.class.getSimpleName();

    private EditText et_search;
    private ListView lv_users;
    private TextView tv_empty;
    private SmallDialog smallDialog;
    /** All friends' names, as loaded. */
    private List<String> allNames = new ArrayList<String>();
    /** The names shown, those matching the typed text. */
    private List<String> shownNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_at_user_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        findViewById(R.id.at_user_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search = (EditText) findViewById(R.id.at_user_et_search);
        lv_users = (ListView) findViewById(R.id.at_user_lv_users);
        tv_empty = (TextView) findViewById(R.id.at_user_tv_empty);
        // The adapter holds shownNames itself, not a copy. filter must therefore change that list
        // in place (clear and add) rather than assign a new one, or the list view would stop
        // following it.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shownNames);
        lv_users.setAdapter(adapter);
        lv_users.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes shownNames, the filtered list on screen, not allNames.
                data.putExtra("at_name", shownNames.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so leading or trailing spaces alone do not filter. Typing
                // before the friends arrive just shows the empty text, since allNames is still
                // empty.
                filter(s.toString().trim());
            }
        });
        smallDialog = new SmallDialog(this, "加载中...");
        loadFriends();
    }

    private void loadFriends() {
        smallDialog.show();
        UserApi.getUserFriends(Quareto.getMy().getUid(), 0, new RequestResponseHandler() {
            @Override
            public void onSuccess(Object result) {
                smallDialog.dismiss();
                @SuppressWarnings("unchecked")
                List<ModelUser> friends = (List<ModelUser>) result;
                // Cleared first so that a reload replaces the names rather than appending to them;
                // a null result leaves no names.
                allNames.clear();
                if (friends != null) {
                    for (ModelUser friend : friends) {
                        allNames.add(friend.getUserName());
                    }
                }
                // Re-applies whatever the user typed while the list was loading; for example, "an"
                // keeps only the names containing an.
                filter(et_search.getText().toString().trim());
            }

            @Override
            public void onFailure(String message) {
                smallDialog.dismiss();
                ToastUtils.showToast(message);
                // An empty key keeps every name already in allNames, which is none on a first
                // load, so the empty text appears.
                filter("");
            }
        });
    }

    private void filter(String key) {
        shownNames.clear();
        for (String name : allNames) {
            // Matching is a case-sensitive substring test: key "Li" keeps "Lisa" and "BiLi" but
            // not "lisa". A null name passes only when the key is empty.
            if (key.length() == 0 || (name != null && name.contains(key))) {
                shownNames.add(name);
            }
        }
        adapter.notifyDataSetChanged();
        tv_empty.setVisibility(shownNames.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
