/*
 * Builds a screen-wide top menu with three tappable text items, and slides a given view in and out
 * vertically. Each constructor inflates the menu layout and wires one click handler per item. Each
 * handler reports a tap to the single registered OnItemClickListener as 1, 2 or 3. The animation
 * helpers only change the translationY of whatever view is passed in, so the caller picks the view
 * to move.
 */
package com.nordato.pointslife.android.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.yixia.camera.util.Log;

public class SlideTopMenuView extends LinearLayout {
    private static final String TAG = SlideTopMenuView.class.getSimpleName();
    private TextView tv_menu_hotel;
    private TextView tv_menu_flight;
    private TextView tv_menu_live;
    private String hotelText;
    private String flightText;
    private String liveText;
    private Context mContext;
    /**
     * Holds the only receiver of item taps. Each click handler calls it with no null check, so
     * setOnItemClickListener has to be called before the first tap.
     */
    private OnItemClickListener lienser;

    public SlideTopMenuView(Context context) {
        super(context);
        initLayoutView(context);
    }

    /**
     * The three strings are stored before initLayoutView runs, because that method copies them
     * into the labels. The other constructors leave the fields null.
     */
    public SlideTopMenuView(Context context, String MENU_HOTEL, String MENU_FLIGHT, String MENU_LIVE) {
        super(context);
        hotelText = MENU_HOTEL;
        flightText = MENU_FLIGHT;
        liveText = MENU_LIVE;
        initLayoutView(context);
    }

    public SlideTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutView(context);
    }

    public SlideTopMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutView(context);
    }

    /**
     * The inflated layout is added as one child sized to the full display width in pixels, for
     * example 1080 on a 1080-pixel-wide screen, with a wrap-content height.
     */
    private void initLayoutView(Context context) {
        mContext = context;
        int width = getResources().getDisplayMetrics().widthPixels;
        View view = inflate(mContext, R.layout.fragment_swhome_sliding_menu, null);
        tv_menu_hotel = (TextView) view .findViewById(R.id.tv_menu_hotel);
        tv_menu_flight = (TextView) view .findViewById(R.id.tv_menu_flight);
        tv_menu_live = (TextView) view .findViewById(R.id.tv_menu_live);
        tv_menu_hotel.setText(hotelText);
        tv_menu_flight.setText(flightText);
        tv_menu_live.setText(liveText);
        addView(view,width,LayoutParams.WRAP_CONTENT);
        initListener();
        initListener();
    }

    /**
     * Each item gets its own anonymous handler, and each handler passes the tapped view and the
     * matching code to the listener.
     */
    private void initListener() {
        tv_menu_hotel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lienser.onItemClick(v,OnItemClickListener.MENUHOTEL);
            }
        });
        tv_menu_flight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lienser.onItemClick(v,OnItemClickListener.MENUFLIGHT);
            }
        });
        tv_menu_live.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lienser.onItemClick(v,OnItemClickListener.MENULIVE);
            }
        });
    }

    /**
     * 设置住宿数据
     * @param MENU_HOTEL
     */
    public void setTvMenuHotelText(String MENU_HOTEL){
        tv_menu_hotel.setText(MENU_HOTEL);
    }

    /**
     * 设置飞行数据
     * @param MENU_FLIGHT
     */
    public void setTvMenuFlightText(String MENU_FLIGHT){
        tv_menu_flight.setText(MENU_FLIGHT);
    }

    /**
     * 设置生活数据
     * @param MENU_LIVE
     */
    public void setTvMenuLiveText(String MENU_LIVE){
        tv_menu_live.setText(MENU_LIVE);
    }

    /**
     * The three codes identify which item was tapped, with hotel as 1, flight as 2 and live as 3.
     * A receiver can switch on the flag it is given.
     */
    public interface OnItemClickListener {
        int MENUHOTEL = 1;
        int MENUFLIGHT = 2;
        int MENULIVE = 3;
        void onItemClick(View view, int flag);
    }

    /**
     * Replaces any previous receiver, because only one listener is kept.
     */
    public void setOnItemClickListener(OnItemClickListener lienser) {
        this.lienser = lienser;
    }

    /**
     * 属性动画显示目录
     * @param view
     */
    public  void startAniator(View view) {
        // Animates translationY back to 0 over 300 ms from wherever the view currently sits. This
        // brings back a view that stopAniator moved up.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",  0);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 属性动画关闭目录
     * @param view
     */
    public  void stopAniator(View view) {
        // This view's own measured height is used as the distance, so the passed view moves up by
        // that many pixels over 300 ms. For example, a height of 150 ends at translationY -150.
        int height = getHeight();
        Log.e("stopAniator :'stopAniator ;"+height);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -height);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 属性动画关闭目录
     * @param view
     */
    public  void stopAniator(View view,int height) {
        // Moves the view to -height at once, with no animated frames. The caller supplies the
        // distance, which helps when getHeight() would still be 0 because layout has not happened
        // yet.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -height);
        animator.setDuration(0);
        animator.start();
    }
}
