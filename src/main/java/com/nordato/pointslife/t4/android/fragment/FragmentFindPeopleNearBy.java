/*
 * Shows a pull-to-refresh list of people near the device, which the adapter loads once a single
 * high-accuracy AMap location result arrives, and lets the user narrow that list with a
 * people-type panel and an interest-tag panel. onActivityCreated starts the location request.
 * onLocationChanged passes latitude and longitude to the adapter and triggers its first load, and
 * pulling down or up asks the adapter for a header or footer refresh. The filter panels write into
 * shared fields (sex, peopleType, loginTime, selectTagList) and two change flags. The confirm
 * button turns those into adapter parameters and reloads from the start. At most one panel is open
 * at a time, and the flags decide whether each filter title is drawn highlighted or black.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.adapter.AdapterFindPeopleNearByList;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelMyTag;
import com.nordato.pointslife.t4.model.ModelSearchUser;
import com.nordato.pointslife.widget.FilterInterestLabelView;
import com.nordato.pointslife.widget.FilterPeopleTypeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FragmentFindPeopleNearBy extends FragmentSociax implements AMapLocationListener, PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener
{

    private static String TAG = FragmentFindPeopleNearBy.class.getSimpleName();

    private PullToRefreshListView pullToRefreshListView;

    /**
     * Holds the list paging and loading, and receives the location and the filter parameters from
     * this fragment.
     */
    private AdapterFindPeopleNearByList findPeopleAdpater = null;

    private LoadingView loadingView;

    private AMapLocationClient locationClient = null;// 定位相关

    private AMapLocationClientOption locationOption = null;// 定位相关

    private int firstVisibleItem = 0;

    // drawable定位向下的图片
    Drawable drawableDown;

    /**
     * Arrow shown on a filter title while its panel is open; drawableDown is shown otherwise.
     */
    Drawable drawableUp;

    private RelativeLayout home_nearpeople_rl_filter;

    private FrameLayout home_nearpeople_filter_frame_content_view;

    private TextView home_nearpeople_tv_filter_peopletype;

    private TextView home_nearpeople_tv_filter_interest;

    private TextView home_nearpeople_tv_filter_clear;

    private TextView home_nearpeople_tv_filter_sure;

    private FilterPeopleTypeView home_nearpeople_filter_peopletype_custom_view;

    private FilterInterestLabelView interestViewLayout;

    /**
     * Tags picked in the interest panel, with no two sharing a tag id; the selection callback
     * toggles entries and the confirm button joins their names.
     */
    ArrayList<ModelMyTag> selectTagList = new ArrayList<>();

    /**
     * -1 here, together with peopleType -1 and loginTime "-1", is the unfiltered default that the
     * clear button restores and that the change flag is tested against.
     */
    private int sex = -1;

    private int peopleType = -1;

    private String loginTime = "-1";

    /**
     * True when any of sex, peopleType or loginTime differs from its default; filterColorChange
     * then draws the people-type title in the highlight colour.
     */
    private boolean peopleTypeFilterIsChange = false;

    /**
     * True while selectTagList is non-empty; drives the interest title colour in
     * filterColorChange.
     */
    private boolean interestFilterIsChange = false;

    /**
     * Latitude at index 0 and longitude at index 1, as decimal strings, set on a successful
     * location result.
     */
    String[] locationInfo;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initOptions();
    }

    @Override
    public PullToRefreshListView getPullRefreshView()
    {
        return pullToRefreshListView;
    }

    /**
     * Requests one high-accuracy location and reports it to onLocationChanged on this fragment,
     * with the loading view covering the list meanwhile. The listener and option are set before
     * startLocation so the result reaches this fragment under these settings.
     */
    public void initOptions()
    {
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 只定位一次
        locationOption.setOnceLocation(true);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        // loadingView and listView must already be assigned by initView, or this throws
        // NullPointerException; the view is hidden again only when onLocationChanged receives a
        // non-null location.
        loadingView.show(listView);
    }

    @Override
    public void initView()
    {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH enables pulling down and pulling up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        // Stored in the inherited listView field, which initOptions and onLocationChanged pass to
        // the loading view.
        listView = pullToRefreshListView.getRefreshableView();
        // 把ListView分割开
        listView.setDivider(new ColorDrawable(0xFFDDDDDD));
        listView.setDividerHeight(1);
        // Scroll events go to onScroll, which records the first visible row.
        listView.setOnScrollListener(this);
        findPeopleAdpater = createAdapter();
        listView.setAdapter(findPeopleAdpater);

        loadingView = (LoadingView) findViewById(R.id.loading);

        drawableDown = getResources().getDrawable(R.drawable.tab_more_dark);
        // setCompoundDrawables draws a drawable only within its bounds, so each arrow is sized to
        // its minimum width and height here before any title uses it.
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());

        drawableUp = getResources().getDrawable(R.drawable.arrow_up_filter);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());

        this.home_nearpeople_rl_filter = (RelativeLayout) findViewById(R.id.home_nearpeople_rl_filter);

        this.home_nearpeople_filter_frame_content_view = (FrameLayout) findViewById(R.id.home_nearpeople_filter_frame_content_view);
        this.home_nearpeople_tv_filter_peopletype = (TextView) findViewById(R.id.home_nearpeople_tv_filter_peopletype);

        this.home_nearpeople_tv_filter_interest = (TextView) findViewById(R.id.home_nearpeople_tv_filter_interest);

        this.home_nearpeople_tv_filter_clear = (TextView) findViewById(R.id.home_nearpeople_tv_filter_clear);

        this.home_nearpeople_tv_filter_sure = (TextView) findViewById(R.id.home_nearpeople_tv_filter_sure);

        this.home_nearpeople_filter_peopletype_custom_view = (FilterPeopleTypeView) findViewById(R.id.home_nearpeople_filter_peopletype_view);

        this.home_nearpeople_filter_peopletype_custom_view.setPeopleTypeInterFace(new FilterPeopleTypeView.FilterPeopleTypeInterFace()
        {

            @Override
            public void selectPeopleType(int viewPeopleType)
            {
                // Each of the three callbacks stores its value and then recomputes the shared flag
                // from all three, so setting sex back to -1 leaves the flag true while peopleType
                // is still, say, 2.
                peopleType = viewPeopleType;
                // Picking -1 clears the flag when sex and login time are at their defaults too, so
                // the title goes back to black the next time the colours are applied.
                if (viewPeopleType == -1 && sex == -1 && "-1".equals(loginTime))
                {
                    peopleTypeFilterIsChange = false;
                }
                else
                {
                    peopleTypeFilterIsChange = true;
                }
            }

            @Override
            public void selectPeopleSex(int viewSex)
            {
                sex = viewSex;
                if (viewSex == -1 && peopleType == -1 && "-1".equals(loginTime))
                {
                    peopleTypeFilterIsChange = false;
                }
                else
                {
                    peopleTypeFilterIsChange = true;
                }
            }

            @Override
            public void selectLoginTime(String viewTime)
            {
                loginTime = viewTime;
                // viewTime.equals throws NullPointerException if the view passes null, while the
                // other two callbacks compare with the constant first.
                if (viewTime.equals("-1") && peopleType == -1 && sex == -1)
                {
                    peopleTypeFilterIsChange = false;
                }
                else
                {
                    peopleTypeFilterIsChange = true;
                }
            }

        });

        this.interestViewLayout = (FilterInterestLabelView) findViewById(R.id.home_nearpeople_filter_interest_view);

        this.interestViewLayout.setSelectLabelInterface(new FilterInterestLabelView.FilterInterestLabelInterface()
        {

            @Override
            public void selectTag(String title, String id)
            {
                // id must parse as an int, or NumberFormatException escapes this callback.
                // Selecting a tag toggles it: with tag ids [3, 7] chosen, picking 7 leaves [3],
                // and then picking 5 gives [3, 5].
                ModelMyTag modelMyTag = new ModelMyTag(Integer.parseInt(id), title);
                // The empty-list branch adds directly; the loop would find no match and add as
                // well, so both paths give the same result.
                if ((selectTagList.size()) != 0)
                {
                    boolean isAdd = true;

                    int size = selectTagList.size();

                    // Selecting an already chosen tag again deselects it
                    for (int i = 0; i < size; i++)
                    {
                        if (selectTagList.get(i).getTag_id() == Integer.parseInt(id))
                        {
                            isAdd = false;
                            // Removing while indexing is harmless here because the loop breaks
                            // right after, so the cached size is never used again.
                            selectTagList.remove(i);
                            break;

                        }

                    }

                    if (isAdd == true)
                    {
                        selectTagList.add(modelMyTag);
                    }

                }
                else
                {
                    selectTagList.add(modelMyTag);
                }

                // Recomputed after every toggle, so deselecting the last tag clears the flag.
                if (selectTagList.size() == 0)
                {
                    interestFilterIsChange = false;
                }
                else
                {
                    interestFilterIsChange = true;
                }

            }
        });

    }

    @Override
    public AdapterFindPeopleNearByList createAdapter()
    {
        // A fresh ListData is put in the inherited list field and handed to the adapter, which
        // fills it.
        list = new ListData<>();
        // The uid comes from the hosting activity's intent extra "uid", and falls back to the
        // logged-in user's uid from Quareto.getMy() when that extra is absent.
        return new AdapterFindPeopleNearByList(this, list, getActivity().getIntent().getIntExtra("uid", Quareto.getMy().getUid()), null);
    }

    @Override
    public int setLayoutId()
    {
        return R.layout.fragment_findpeople_nearby;
    }

    @Override
    public void initIntentData()
    {
    }

    @Override
    public void initListener()
    {
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    // The row id, cast to int, is used as the adapter index. Any exception, such
                    // as a null item or an index out of range, is only logged, and no screen
                    // opens.
                    ModelSearchUser modelSearchUser = findPeopleAdpater.getItem((int) id);
                    Intent intent = new Intent(getActivity(), ActivityUserInfo_2.class);
                    intent.putExtra("uid", modelSearchUser.getUid());
                    startActivity(intent);

                }
                catch (Exception e)
                {
                    Logger.i(TAG, e.toString());
                }

            }
        });

        this.home_nearpeople_tv_filter_peopletype.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Acts as a toggle: if this panel is open it closes it the same way setViewGone
                // does; otherwise it opens it and the interest panel is hidden, so at most one
                // panel shows.
                if (home_nearpeople_filter_peopletype_custom_view.getVisibility() == View.VISIBLE)
                {
                    home_nearpeople_tv_filter_peopletype.setCompoundDrawables(null, null, drawableDown, null);
                    home_nearpeople_tv_filter_interest.setCompoundDrawables(null, null, drawableDown, null);
                    filterColorChange();
                    home_nearpeople_filter_peopletype_custom_view.setVisibility(View.GONE);
                    home_nearpeople_rl_filter.setVisibility(View.GONE);
                    home_nearpeople_filter_frame_content_view.setVisibility(View.VISIBLE);
                }
                else
                {
                    home_nearpeople_tv_filter_peopletype.setCompoundDrawables(null, null, drawableUp, null);
                    // While a panel is open its title is forced to the highlight colour and the
                    // other title to black, whatever the flags say; filterColorChange restores the
                    // flag-based colours on close.
                    home_nearpeople_tv_filter_peopletype.setTextColor(getResources().getColor(R.color.msy_color));

                    home_nearpeople_tv_filter_interest.setCompoundDrawables(null, null, drawableDown, null);
                    home_nearpeople_tv_filter_interest.setTextColor(getResources().getColor(R.color.black));
                    home_nearpeople_filter_peopletype_custom_view.setVisibility(View.VISIBLE);
                    home_nearpeople_rl_filter.setVisibility(View.VISIBLE);
                    home_nearpeople_filter_frame_content_view.setVisibility(View.GONE);
                }
                // Runs in both branches, so the interest panel ends up closed whichever way this
                // toggled.
                interestViewLayout.setVisibility(View.GONE);
            }
        });

        this.home_nearpeople_tv_filter_interest.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Mirror of the people-type toggle: closing recolours from the flags, opening
                // highlights this title and hides the people-type panel.
                if (interestViewLayout.getVisibility() == View.VISIBLE)
                {
                    home_nearpeople_tv_filter_peopletype.setCompoundDrawables(null, null, drawableDown, null);
                    home_nearpeople_tv_filter_interest.setCompoundDrawables(null, null, drawableDown, null);
                    filterColorChange();
                    interestViewLayout.setVisibility(View.GONE);
                    home_nearpeople_rl_filter.setVisibility(View.GONE);
                    home_nearpeople_filter_frame_content_view.setVisibility(View.VISIBLE);
                }
                else
                {
                    home_nearpeople_tv_filter_interest.setCompoundDrawables(null, null, drawableUp, null);
                    home_nearpeople_tv_filter_interest.setTextColor(getResources().getColor(R.color.msy_color));

                    home_nearpeople_tv_filter_peopletype.setCompoundDrawables(null, null, drawableDown, null);
                    home_nearpeople_tv_filter_peopletype.setTextColor(getResources().getColor(R.color.black));
                    interestViewLayout.setVisibility(View.VISIBLE);
                    home_nearpeople_rl_filter.setVisibility(View.VISIBLE);
                    home_nearpeople_filter_frame_content_view.setVisibility(View.GONE);
                }
                // Runs in both branches, so the people-type panel ends up closed either way.
                home_nearpeople_filter_peopletype_custom_view.setVisibility(View.GONE);
            }
        });

        this.home_nearpeople_tv_filter_clear.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Resets the fields and both views' selections to their defaults, but neither
                // reloads the list nor recolours the titles. Nothing reaches the adapter until
                // confirm is pressed, and the colours update at the next filterColorChange.
                sex = -1;
                peopleType = -1;
                loginTime = "-1";
                selectTagList.clear();
                home_nearpeople_filter_peopletype_custom_view.selectClear();
                interestViewLayout.selectClear();
                interestFilterIsChange = false;
                peopleTypeFilterIsChange = false;
            }
        });

        this.home_nearpeople_tv_filter_sure.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Colours are applied from the flags, then both arrows point down, both panels
                // close and the list content shows again.
                filterColorChange();

                home_nearpeople_tv_filter_peopletype.setCompoundDrawables(null, null, drawableDown, null);
                home_nearpeople_tv_filter_interest.setCompoundDrawables(null, null, drawableDown, null);

                home_nearpeople_filter_peopletype_custom_view.setVisibility(View.GONE);
                interestViewLayout.setVisibility(View.GONE);
                home_nearpeople_rl_filter.setVisibility(View.GONE);
                home_nearpeople_filter_frame_content_view.setVisibility(View.VISIBLE);

                // Each tag name gets a trailing comma, so "music" and "hiking" give
                // "music,hiking,"; with no tags the string stays empty.
                String tagString = "";
                try
                {
                    for (int i = 0; i < selectTagList.size(); i++)
                    {
                        tagString += selectTagList.get(i).getTag_name() + ",";
                    }

                    // Refresh state 0 is set first, then the four filter parameters, then
                    // refreshNew(0), so the reload runs with the new filters. Any exception is
                    // only printed.
                    findPeopleAdpater.setRefreshState(0);
                    findPeopleAdpater.setParam(peopleType, sex, loginTime, tagString);
                    findPeopleAdpater.refreshNew(0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void initData()
    {
    }

    /**
     * Highlights each filter title when its flag is set and draws it black otherwise; every
     * panel-closing path calls it.
     */
    public void filterColorChange()
    {

        if (interestFilterIsChange)
        {
            this.home_nearpeople_tv_filter_interest.setTextColor(getResources().getColor(R.color.msy_color));
        }
        else
        {
            this.home_nearpeople_tv_filter_interest.setTextColor(getResources().getColor(R.color.black));
        }

        if (peopleTypeFilterIsChange)
        {
            this.home_nearpeople_tv_filter_peopletype.setTextColor(getResources().getColor(R.color.msy_color));
        }
        else
        {
            this.home_nearpeople_tv_filter_peopletype.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public View getDefaultView()
    {
        return findViewById(R.id.default_people_bg);
    }

    /**
     * Contract with a single selectClear call, used to reset a filter view's selection.
     */
    public interface FilterSelectInterFace
    {

        void selectClear();
    }

    @Override
    public void onDestroy()
    {
        // The null check and the nulling mean a second onDestroy skips destroying the client.
        if (locationClient != null)
        {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation)
    {
        // 定位回调
        if (aMapLocation != null)
        {
            // Error code 0 takes the success path. The coordinates go to the adapter before
            // loadInitData so the first request carries them.
            if (aMapLocation.getErrorCode() == 0)
            {
                locationInfo = new String[2];
                locationInfo[0] = String.valueOf(aMapLocation.getLatitude());
                locationInfo[1] = String.valueOf(aMapLocation.getLongitude());
                findPeopleAdpater.setLocation(locationInfo);
                findPeopleAdpater.loadInitData();

            }
            else
            {
                // 定位失败
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                // On failure only a log entry and a short toast appear; no data is loaded, and
                // with the one-shot option no further location is requested.
                Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
            }
            // Reached on both success and failure, so the spinner never outlives a non-null
            // result.
            loadingView.hide(listView);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Guards against a pull arriving before initView has created the adapter.
        if (null != findPeopleAdpater)
        {
            findPeopleAdpater.doRefreshHeader();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (null != findPeopleAdpater)
        {
            findPeopleAdpater.doRefreshFooter();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

        // The parameter shadows the field, hence this.; the value is updated on every scroll.
        this.firstVisibleItem = firstVisibleItem;

    }

    /**
     * Closes whichever filter panel is open: it points both arrows down, recolours the titles from
     * the flags and shows the content frame again. It does nothing if neither panel is open, and
     * because both checks run, two visible panels would both close.
     */
    public void setViewGone()
    {
        if (home_nearpeople_filter_peopletype_custom_view.getVisibility() == View.VISIBLE)
        {
            home_nearpeople_tv_filter_peopletype.setCompoundDrawables(null, null, drawableDown, null);
            home_nearpeople_tv_filter_interest.setCompoundDrawables(null, null, drawableDown, null);
            filterColorChange();
            home_nearpeople_filter_peopletype_custom_view.setVisibility(View.GONE);
            home_nearpeople_rl_filter.setVisibility(View.GONE);
            home_nearpeople_filter_frame_content_view.setVisibility(View.VISIBLE);
        }
        if (interestViewLayout.getVisibility() == View.VISIBLE)
        {
            home_nearpeople_tv_filter_peopletype.setCompoundDrawables(null, null, drawableDown, null);
            home_nearpeople_tv_filter_interest.setCompoundDrawables(null, null, drawableDown, null);
            filterColorChange();
            interestViewLayout.setVisibility(View.GONE);
            home_nearpeople_rl_filter.setVisibility(View.GONE);
            home_nearpeople_filter_frame_content_view.setVisibility(View.VISIBLE);
        }

    }

}
