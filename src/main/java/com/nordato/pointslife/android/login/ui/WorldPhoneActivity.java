/*
 * Shows a letter-indexed list of WorldPhoneBean entries fetched from the server, and hands the
 * tapped entry to subscribers on the default EventBus before closing. onCreate wires the views,
 * starts the request and registers with EventBus. The request's parse step turns the raw body into
 * a list, and onResponse copies that list into worldPhoneBeanList, which the adapter, the
 * item-click handler and the scroll handler all read by position. The side letter bar jumps the
 * list to a section, while onScroll keeps a floating section header in step with the first visible
 * row and pushes it up as the next section arrives.
 */
package com.nordato.pointslife.android.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.login.adapter.WorldPhoneAdapter;
import com.nordato.pointslife.android.login.bean.WorldPhoneBean;
import com.nordato.pointslife.android.login.bean.WorldPhoneREBean;
import com.nordato.pointslife.android.login.widget.SideBar;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.yixia.camera.util.Log;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorldPhoneActivity extends QuaretoAbscractActivity implements AbsListView.OnScrollListener {

    private static final String TAG = WorldPhoneActivity.class.getSimpleName();

    private ImageView img_back;
    private ListView world_listview;
    private LinearLayout ll_firth_letter;
    private WorldPhoneAdapter mWorldPhoneAdapter;
    private LoadingView loadingview;
    private SideBar sideBar;
    private TextView dialog,tv_firth_letter;
    /**
     * Index of the first visible row at the previous onScroll call; starting at -1 makes the first
     * call always refresh the header title.
     */
    private int lastFirstVisibleItem = -1;
    /**
     * Single backing list shared with the adapter and indexed by the click and scroll handlers, so
     * all three rely on the adapter showing rows in this order with no extra header rows.
     */
    private ArrayList<WorldPhoneBean> worldPhoneBeanList = new ArrayList<WorldPhoneBean>();


    /**
     * Launches this screen from any Context with a plain Intent carrying no extras.
     */
    public static void callActivity(Context contex) {
        Intent it = new Intent(contex, WorldPhoneActivity.class);
        contex.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        loadWorldPhoneData();
        // Paired with the unregister in onDestroy; EventBus accepts the registration because the
        // class declares a @Subscribe method.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        world_listview = (ListView) findViewById(R.id.world_listview);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);

        ll_firth_letter = (LinearLayout) findViewById(R.id.title_layout);
        tv_firth_letter = (TextView) findViewById(R.id.title_layout_area);
        loadingview = (LoadingView) findViewById(R.id.loadingview);
        // The side bar uses this TextView to display the letter currently under the user's finger.
        sideBar.setTextView(dialog);

        mWorldPhoneAdapter = new WorldPhoneAdapter(this);
        world_listview.setAdapter(mWorldPhoneAdapter);
        world_listview.setOnScrollListener(this);
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Anim.exit(WorldPhoneActivity.this);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // The touched letter is upper-cased and its first char is passed as the section;
                // when the adapter answers -1 the list stays where it is.
                int position = mWorldPhoneAdapter.getPositionForSection(s.toUpperCase(Locale.getDefault()).charAt(0));
                if (position != -1) {
                    world_listview.setSelection(position);
                }
            }
        });
        world_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts the tapped entry to every WorldPhoneBean subscriber, then closes without
                // setting an activity result.
                WorldPhoneBean bean=worldPhoneBeanList.get(position);
                EventBus.getDefault().post(bean);
                finish();
            }
        });
    }

    private void loadWorldPhoneData() {
        // The loading view stays over the side bar until onError or onResponse hides it.
        loadingview.show(sideBar);
        OkHttpHelper.getInstance().get("Public", "worldPhonePre", null, null, new Callback() {
            @Override
            public Object parseNetworkResponse(final Response response, int id) throws Exception {
                // The body stream can be read only once, so the string is kept for both logging
                // and parsing.
                String responseBody = response.body().string();
                Log.d(TAG, responseBody);
                ArrayList<WorldPhoneBean> beanList = new ArrayList<WorldPhoneBean>();
                // An unsuccessful HTTP status or an empty body yields an empty list, which
                // onResponse then shows as an empty screen.
                if (response.isSuccessful() && StringUtil.isNotEmpty(responseBody)) {
                    WorldPhoneREBean worldPhoneREBean = WorldPhoneREBean.getWorldPhoneREBean(responseBody);
                    // Only status 1 means the data field holds entries; any other status shows the
                    // server's message and returns the empty list.
                    if (worldPhoneREBean.getStatus() == 1) {
                        String phoneData = worldPhoneREBean.getData();
                        ArrayList<WorldPhoneBean> list = worldPhoneREBean.getWorldPhoneBeanList(phoneData);
                        if (list != null) {
                            beanList.addAll(list);
                        }
                    } else {
                        ToastUtils.showToast(worldPhoneREBean.getMsg());
                    }
                }
                // Never null, so onResponse always takes its branch and hides the loading view.
                return beanList;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the current list is left untouched and only a network-failure toast
                // is shown.
                loadingview.hide(sideBar);
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(Object response, int id) {
                if (response != null) {
                    ArrayList<WorldPhoneBean> beanList = (ArrayList<WorldPhoneBean>) response;
                    // Contents are replaced in place rather than the field being reassigned, so
                    // the adapter and handlers keep sharing the same object.
                    worldPhoneBeanList.clear();
                    worldPhoneBeanList.addAll(beanList);
                    mWorldPhoneAdapter.setWorldPhoneData(worldPhoneBeanList);
                    loadingview.hide(sideBar);
                }
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_world_phone;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WorldPhoneBean worldPhoneBean) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The extra bound on firstVisibleItem + 1 guarantees the next row exists for the
        // nextSection lookup below.
        if (this.worldPhoneBeanList != null && worldPhoneBeanList.size() > 0
                && firstVisibleItem + 1 < worldPhoneBeanList.size()) {
            // Rows with empty sort letters are skipped, because charAt(0) would throw on them.
            if (worldPhoneBeanList.get(firstVisibleItem).getSortLetters().length() > 0) {
                if (firstVisibleItem < 0)
                    return;

                // Sections are compared as char codes, e.g. a row sorted under "c" upper-cases to
                // 'C', giving 67.
                int section = worldPhoneBeanList.get(firstVisibleItem).getSortLetters()
                        .toUpperCase(Locale.getDefault()).charAt(0);
                int nextSection = worldPhoneBeanList.get(firstVisibleItem + 1).getSortLetters()
                        .toUpperCase(Locale.getDefault()).charAt(0);
                // getPositionForSection returns the first index whose letter matches, so this is
                // where the next section begins.
                int nextSecPosition = getPositionForSection(nextSection);

                // The header is reset and retitled only when the first visible row changes, not on
                // every pixel of scrolling.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ll_firth_letter
                            .getLayoutParams();
                    params.topMargin = 0;
                    ll_firth_letter.setLayoutParams(params);

                    // The title comes from the first row of the current section; a "*" sort letter
                    // shows a fixed label, and any other value shows its first letter.
                    String title_string = worldPhoneBeanList.get(getPositionForSection(section))
                            .getSortLetters().toUpperCase(Locale.getDefault());
                    if (title_string.length() > 0) {
                        if (title_string.equals("*")) {
                            tv_firth_letter.setText("常用");
                        } else
                            tv_firth_letter.setText(title_string.subSequence(0, 1));
                    }
                }

                // push the floating section header up as the next section reaches it
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = ll_firth_letter.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ll_firth_letter
                                .getLayoutParams();
                        // Worked example: with a header 40 px tall and the first child's bottom at
                        // 25 px, topMargin becomes -15, sliding the header up by 15 px.
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            ll_firth_letter.setLayoutParams(params);
                        } else {
                            // The layout params are reset only when they have actually changed,
                            // which avoids a relayout on every scroll event.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                ll_firth_letter.setLayoutParams(params);
                            }
                        }
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Linear scan over the rows comparing each upper-cased first char; it returns 0 when nothing
     * matches, so callers land on the top row. Every row needs non-empty sort letters.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < worldPhoneBeanList.size(); i++) {
            String sortStr = worldPhoneBeanList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
