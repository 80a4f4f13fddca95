/*
 * Three rows of single-choice filter buttons: people type, sex and last login time. Each tap sends
 * a value through FilterPeopleTypeInterFace and repaints that row, giving the tapped option
 * tv_bg_prese and its siblings tv_bg_shape. The backgrounds are the only record of the current
 * choice, because no selection field is kept. Every constructor calls initView before
 * initListener, since the listeners attach to views that initView looks up. selectClear resets
 * only the highlighting and sends nothing through the interface.
 */
package com.nordato.pointslife.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.fragment.FragmentFindPeopleNearBy;

public class FilterPeopleTypeView extends LinearLayout implements FragmentFindPeopleNearBy.FilterSelectInterFace {


    private Context mContext;
    private TextView near_filter_people_type_tv_people_all;
    private TextView near_filter_people_type_tv_people_maker;
    private TextView near_filter_people_type_tv_people_tourist;
    private TextView near_filter_people_type_tv_sex_all;
    private LinearLayout near_filter_people_type_ll_sex_man;
    private LinearLayout near_filter_people_type_ll_sex_woman;
    private TextView near_filter_people_type_tv_time_thirty_minutes;
    private TextView near_filter_people_type_tv_time_one_hour;
    private TextView near_filter_people_type_tv_time_one_day;
    private TextView near_filter_people_type_tv_time_three_day;

    private FragmentFindPeopleNearBy fragmentFindPeopleNearBy;


    /**
     * After a reset, the "all" option is highlighted in the type and sex rows. Every login-time
     * option is unhighlighted, so that row shows no choice. The listener is not told, so the
     * caller must reset its own filter values to match.
     */
    @Override
    public void selectClear() {
        near_filter_people_type_tv_people_all.setBackgroundResource(R.drawable.tv_bg_prese);
        near_filter_people_type_tv_people_maker.setBackgroundResource(R.drawable.tv_bg_shape);
        near_filter_people_type_tv_people_tourist.setBackgroundResource(R.drawable.tv_bg_shape);
        near_filter_people_type_tv_sex_all.setBackgroundResource(R.drawable.tv_bg_prese);
        near_filter_people_type_ll_sex_man.setBackgroundResource(R.drawable.tv_bg_shape);
        near_filter_people_type_ll_sex_woman.setBackgroundResource(R.drawable.tv_bg_shape);
        near_filter_people_type_tv_time_thirty_minutes.setBackgroundResource(R.drawable.tv_bg_shape);
        near_filter_people_type_tv_time_one_hour.setBackgroundResource(R.drawable.tv_bg_shape);
        near_filter_people_type_tv_time_one_day.setBackgroundResource(R.drawable.tv_bg_shape);
        near_filter_people_type_tv_time_three_day.setBackgroundResource(R.drawable.tv_bg_shape);
    }


    /**
     * The values come from the listeners. Type is -1, 1 or 0; sex is -1, 1 or 2; login time is one
     * of the strings "0.5", "1", "24" or "72". A -1 is sent by the "all" option in both rows where
     * it appears.
     */
    public interface FilterPeopleTypeInterFace {
        void selectPeopleType(int type);

        void selectPeopleSex(int sex);

        void selectLoginTime(String time);
    }

    /**
     * Every click handler calls this listener directly, so it must be set before any option can be
     * tapped.
     */
    public void setPeopleTypeInterFace(FilterPeopleTypeInterFace peopleTypeInterFace) {
        this.peopleTypeInterFace = peopleTypeInterFace;
    }

    private FilterPeopleTypeInterFace peopleTypeInterFace;

    public FilterPeopleTypeView(Context context) {
        super(context);
        initView(context);
        initListener();
    }

    public FilterPeopleTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListener();
    }

    public FilterPeopleTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListener();
    }

    /**
     * This four-argument LinearLayout constructor only exists from API 21. The annotation stops
     * lint from flagging the super call for older minimum SDKs, so this constructor should only be
     * reached on such devices.
     */
    @SuppressLint("NewApi")
    public FilterPeopleTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        initListener();
    }

    /**
     * The casts must match the widget types in the layout: the man and woman sex options are
     * LinearLayouts and the rest are TextViews. If the layout changes a type, the cast here throws
     * a ClassCastException.
     */
    private void initView(Context mContext) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View peopleTypeviewLayout = mInflater.inflate(R.layout.activity_near_people_filter_people_type, this);

        near_filter_people_type_tv_people_all = (TextView) peopleTypeviewLayout.findViewById(R.id.near_filter_people_type_tv_people_all);
        near_filter_people_type_tv_people_maker = (TextView) peopleTypeviewLayout.findViewById(R.id.near_filter_people_type_tv_people_maker);
        near_filter_people_type_tv_people_tourist = (TextView) peopleTypeviewLayout.findViewById(R.id.near_filter_people_type_tv_people_tourist);

        near_filter_people_type_tv_sex_all = (TextView) peopleTypeviewLayout.findViewById(R.id.near_filter_people_type_tv_sex_all);
        near_filter_people_type_tv_time_thirty_minutes = (TextView) peopleTypeviewLayout.findViewById(R.id.near_filter_people_type_tv_time_thirty_minutes);
        near_filter_people_type_tv_time_one_hour = (TextView) peopleTypeviewLayout.findViewById(R.id.near_filter_people_type_tv_time_one_hour);
        near_filter_people_type_tv_time_one_day = (TextView) peopleTypeviewLayout.findViewById(R.id.near_filter_people_type_tv_time_one_day);
        near_filter_people_type_tv_time_three_day = (TextView) peopleTypeviewLayout.findViewById(R.id.near_filter_people_type_tv_time_three_day);
        near_filter_people_type_ll_sex_man = (LinearLayout)peopleTypeviewLayout.findViewById(R.id.near_filter_people_type_ll_sex_man);
        near_filter_people_type_ll_sex_woman = (LinearLayout)peopleTypeviewLayout.findViewById(R.id.near_filter_people_type_ll_sex_woman);
    }

    /**
     * Each handler reports its value first and then repaints its row by hand. Adding an option to
     * a row means updating every handler in that row, otherwise two options could show as selected
     * together.
     */
    private void initListener() {
        // Sex row: the "all" option sends -1 and turns the man and woman options back to the plain
        // shape.
        near_filter_people_type_tv_sex_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleTypeInterFace.selectPeopleSex(-1);
                near_filter_people_type_tv_sex_all.setBackgroundResource(R.drawable.tv_bg_prese);
                near_filter_people_type_ll_sex_man.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_ll_sex_woman.setBackgroundResource(R.drawable.tv_bg_shape);
            }
        });
        // The man option sends 1 and the woman option, below, sends 2. Each clears the other two
        // sex backgrounds.
        near_filter_people_type_ll_sex_man.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleTypeInterFace.selectPeopleSex(1);
                near_filter_people_type_ll_sex_man.setBackgroundResource(R.drawable.tv_bg_prese);
                near_filter_people_type_tv_sex_all.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_ll_sex_woman.setBackgroundResource(R.drawable.tv_bg_shape);
            }
        });
        near_filter_people_type_ll_sex_woman.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleTypeInterFace.selectPeopleSex(2);
                near_filter_people_type_ll_sex_woman.setBackgroundResource(R.drawable.tv_bg_prese);
                near_filter_people_type_ll_sex_man.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_sex_all.setBackgroundResource(R.drawable.tv_bg_shape);
            }
        });
        // Type row: "all" sends -1. Note that the maker option sends 1 but the tourist option
        // sends 0, so the values are not in row order.
        near_filter_people_type_tv_people_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleTypeInterFace.selectPeopleType(-1);
                near_filter_people_type_tv_people_all.setBackgroundResource(R.drawable.tv_bg_prese);
                near_filter_people_type_tv_people_maker.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_people_tourist.setBackgroundResource(R.drawable.tv_bg_shape);
            }
        });
        near_filter_people_type_tv_people_maker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleTypeInterFace.selectPeopleType(1);
                near_filter_people_type_tv_people_maker.setBackgroundResource(R.drawable.tv_bg_prese);
                near_filter_people_type_tv_people_all.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_people_tourist.setBackgroundResource(R.drawable.tv_bg_shape);
            }
        });
        near_filter_people_type_tv_people_tourist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleTypeInterFace.selectPeopleType(0);
                near_filter_people_type_tv_people_tourist.setBackgroundResource(R.drawable.tv_bg_prese);
                near_filter_people_type_tv_people_all.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_people_maker.setBackgroundResource(R.drawable.tv_bg_shape);
            }
        });
        // Time row: four options, each sending its own fixed string. Each handler sets all four
        // backgrounds, its own to tv_bg_prese and the rest to tv_bg_shape.
        near_filter_people_type_tv_time_thirty_minutes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleTypeInterFace.selectLoginTime("0.5");
                near_filter_people_type_tv_time_thirty_minutes.setBackgroundResource(R.drawable.tv_bg_prese);
                near_filter_people_type_tv_time_one_hour.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_time_one_day.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_time_three_day.setBackgroundResource(R.drawable.tv_bg_shape);
            }
        });
        near_filter_people_type_tv_time_one_hour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleTypeInterFace.selectLoginTime("1");
                near_filter_people_type_tv_time_thirty_minutes.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_time_one_hour.setBackgroundResource(R.drawable.tv_bg_prese);
                near_filter_people_type_tv_time_one_day.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_time_three_day.setBackgroundResource(R.drawable.tv_bg_shape);
            }
        });
        near_filter_people_type_tv_time_one_day.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleTypeInterFace.selectLoginTime("24");
                near_filter_people_type_tv_time_thirty_minutes.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_time_one_hour.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_time_one_day.setBackgroundResource(R.drawable.tv_bg_prese);
                near_filter_people_type_tv_time_three_day.setBackgroundResource(R.drawable.tv_bg_shape);
            }
        });
        near_filter_people_type_tv_time_three_day.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Last time option. Its string is passed through unchanged, so any parsing of "72"
                // or "0.5" happens in the listener.
                peopleTypeInterFace.selectLoginTime("72");
                near_filter_people_type_tv_time_thirty_minutes.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_time_one_hour.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_time_one_day.setBackgroundResource(R.drawable.tv_bg_shape);
                near_filter_people_type_tv_time_three_day.setBackgroundResource(R.drawable.tv_bg_prese);
            }
        });
    }
}
