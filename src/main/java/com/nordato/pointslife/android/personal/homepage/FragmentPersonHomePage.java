/*
 * Fills the profile detail page for the user held by the host ActivityUserInfo_2: heading labels,
 * one row of user tags, rating stars, verification badge, location and the story list.
 * onCreateView binds the views, wires the listeners, fills the static fields from context.users
 * and starts the story request through PersonalStoryBiz, whose callback rebuilds the story rows. A
 * story-list event on EventBus triggers the same request again. A touch listener on the scroll
 * view waits for scrolling to settle, then asks the host to show or hide its header animation.
 * initContext must be called before onCreateView, since nearly every step reads context.
 */
package com.nordato.pointslife.android.personal.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.personal.homepage.biz.PersonalStoryBiz;
import com.nordato.pointslife.android.user.EditMyStoryActivity;
import com.nordato.pointslife.android.personal.homepage.domain.StoryBean;
import com.nordato.pointslife.android.personal.homepage.domain.StoryDataBean;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelUserVerified;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.widget.MyRatingBar;
import com.yixia.camera.util.Log;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragemntactivker，首页资料界面
 */

public class FragmentPersonHomePage extends Fragment {
    private TextView area_isyourself;//其他人的所在地
    private TextView story_isyourself;//其他人的我的故事
    private ActivityUserInfo_2 context;
    private TextView fragment_people_from;
    private MyRatingBar fragment_people_ratingBar;
    private TextView authenticate;//认证的界面，显示用户信息在这里
    /**
     * Created anew on each click of the verification label or the phone verification text.
     */
    private AuthenticationDialog authenticationDialog;
    private ImageView fragment_people_authentication_image;//认证图片
    private TextView fragment_people_home_shoujirenzheng;
    private LinearLayout fragment_people_home_linea;//服务标签
    private LinearLayout activity_people_ll_tags;//其他标签

    private LinearLayout fragment_people_home_page_linearlayout;//我的故事隐藏的linearlayout
    private TextView story;//我的故事内容
    private TextView fragment_people_instring;//是否显示服务标签
    private ScrollView people_home_scrollview;
    private LinearLayout people_home_mystory;
    private static String TAG = FragmentPersonHomePage.class.getSimpleName();
    /**
     * Stories last loaded; passed to the story editor and rebuilt into rows by showStoryView.
     */
    private ArrayList<StoryDataBean> storylis = new ArrayList<>();
    private PersonalStoryBiz personnalStory;
    /**
     * Device pixel size from UnitSociax; index 0 is used as the story image width.
     */
    private int[] devicepx;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, and again in onCreateView if onDestroyView has unregistered it, so a
        // recreated view still gets story events.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view.
        View view = inflater.inflate(R.layout.fragment_people_home, null);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        /**设置控件*/
        iniView(view);
        /**初始化监听*/
        initListen();
        /**设置数据*/
        setInfo();
        /**获取故事*/
        getStoryDetail();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ArrayList<StoryDataBean> storyeventbus) {
        if (storyeventbus != null) {
            getStoryDetail();
        }
    }

    public void iniView(View view) {
        story_isyourself = (TextView) view.findViewById(R.id.story_isyourself);
        area_isyourself = (TextView) view.findViewById(R.id.area_isyourself);
        people_home_mystory = (LinearLayout) view.findViewById(R.id.people_home_mystory);
        people_home_scrollview = (ScrollView) view.findViewById(R.id.people_home_scrollview);
        fragment_people_from = (TextView) view.findViewById(R.id.fragment_people_from);
        story = (TextView) view.findViewById(R.id.story);
        activity_people_ll_tags = (LinearLayout) view.findViewById(R.id.fargment_people_home_page_tags);
        authenticate = (TextView) view.findViewById(R.id.authenticate);
        fragment_people_home_page_linearlayout = (LinearLayout) view.findViewById(R.id.fragment_people_home_page_linearlayout);
        fragment_people_ratingBar = (MyRatingBar) view.findViewById(R.id.fragment_people_ratingBar);
        fragment_people_authentication_image = (ImageView) view.findViewById(R.id.fragment_people_authentication_image);
        fragment_people_home_linea = (LinearLayout) view.findViewById(R.id.fragment_people_home_linea);
        fragment_people_instring = (TextView) view.findViewById(R.id.fragment_people_instring);
        fragment_people_home_shoujirenzheng = (TextView) view.findViewById(R.id.fragment_people_home_shoujirenzheng);
        // The rating bar only displays stars and doesn't respond to taps.
        fragment_people_ratingBar.setmClickable(false);
        devicepx = UnitSociax.getDevicePix(context);
    }

    /***
     * 设置信息.
     */
    private void setInfo() {
        // Only another user's profile gets gendered headings. Sex "1" or "男" gives the "his"
        // labels and anything else the "her" labels; one's own profile keeps the layout's
        // defaults.
        if (context.users.getUid() != Quareto.getMy().getUid()) {
            if (context.users.getSex().equals("1") || context.users.getSex().equals("男")) {
                area_isyourself.setText("他的地区");
                story_isyourself.setText("他的故事");
            } else {
                area_isyourself.setText("她的地区");
                story_isyourself.setText("她的故事");
            }

        }
        // Placeholder story text, shown whenever no story rows load.
        story.setText("这个人很懒，没有留下任何故事");
        if (context.isMarker) {
            fragment_people_instring.setText("服务标签");
        }
        /**其他标签*/
        activity_people_ll_tags.removeAllViews();
        // Tags share one row. The width budget is the window width less 40dp. Each tag adds its
        // text width measured at size 10, plus 8dp for the first tag or 13dp for later ones, which
        // is 5dp more to match the left margin they get.
        int ll_labels = UnitSociax.getWindowWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 40);
        int labels_width = 0;//满一行=0
        if (!StringUtil.isEmpty(context.users.getUserTag())) {
            ArrayList<ModelUser.Tag> tags = context.users.getUserTagsList(context.users.getUserTag());
            if (tags.size() > 0) {
                for (int i = 0; i < tags.size(); i++) {
                    ModelUser.Tag tag = tags.get(i);
                    View vItemLabel = View.inflate(getActivity(), R.layout.weibo_service_label, null);
                    TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                    tvItemLabel.setTextSize(11);
                    tvItemLabel.setText(tag.getShow_name());
                    tvItemLabel.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
                    if (i == 0) {
                        params.setMargins(DensityUtil.dip2px(getActivity(), 0), 0, 0, 0);
                        labels_width += DensityUtil.dip2px(getActivity(), (int) StringUtil.getStringWidth(getActivity(), tag.getShow_name(), 10)) + DensityUtil.dip2px(getActivity(), 8);
                    } else {
                        params.setMargins(DensityUtil.dip2px(getActivity(), 5), 0, 0, 0);
                        labels_width += DensityUtil.dip2px(getActivity(), (int) StringUtil.getStringWidth(getActivity(), tag.getShow_name(), 10)) + DensityUtil.dip2px(getActivity(), 13);
                    }

                    // Because the running total only grows, the first tag that overflows ends the
                    // row and every later tag is dropped too. Example at 1px per dp on a 400px
                    // window: budget 360, tag widths 100, 150 and 120 give totals 108, 271 and
                    // 404, so only the first two show.
                    if (labels_width <= ll_labels)
                        activity_people_ll_tags.addView(vItemLabel);
                }
            } else {
                // No parsed tags hides the tag block, as an empty tag string does below.
                fragment_people_home_linea.setVisibility(View.GONE);
            }
        } else {
            fragment_people_home_linea.setVisibility(View.GONE);
        }
        // An empty level value shows zero stars; otherwise the value is parsed as the star count.
        if (context.users.getUserverLevel() != null) {
            if (StringUtil.isEmpty(context.users.getUserverLevel().getLevel_value())) {
                fragment_people_ratingBar.setStar(0);
            } else {
                fragment_people_ratingBar.setStar(Integer.valueOf(context.users.getUserverLevel().getLevel_value()));
            }
        }
        if (context.users.getUserverfied() != null) {
            ModelUserVerified Verified = context.users.getUserverfied();
            // Usergroup id "5" shows the personal verification badge and "6" the organization
            // badge. Any other id, or no verification record, hides the badge image and makes both
            // labels invisible while keeping their space.
            if ("5".equals(Verified.getUsergroup_id())) {
                fragment_people_authentication_image.setVisibility(View.VISIBLE);
                authenticate.setText("个人认证");
                authenticate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.personalpage_btn_shenfen), null, null, null);
            } else if ("6".equals(Verified.getUsergroup_id())) {
                fragment_people_authentication_image.setVisibility(View.VISIBLE);
                authenticate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.personalpage_btn_jigou), null, null, null);
                authenticate.setText("机构认证");
            } else {
                //手机认证
                fragment_people_authentication_image.setVisibility(View.GONE);
                authenticate.setVisibility(View.INVISIBLE);
                fragment_people_home_shoujirenzheng.setVisibility(View.INVISIBLE);
            }
        } else {
            fragment_people_authentication_image.setVisibility(View.GONE);
            authenticate.setVisibility(View.INVISIBLE);
            fragment_people_home_shoujirenzheng.setVisibility(View.INVISIBLE);
        }
        fragment_people_from.setText(context.users.getLocation());
        // The story section shows only when the host's isMarker is set, the same flag that
        // switches the tag heading above.
        if (!context.isMarker) {
            fragment_people_home_page_linearlayout.setVisibility(View.GONE);
        } else {
            fragment_people_home_page_linearlayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Scroll offset recorded when scrolling last came to rest.
     */
    int scrollY;

    private void initListen() {
        // On one's own profile the story heading and its text open the story editor.
        View.OnClickListener editStory = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets storylis as last loaded, so editing starts from the stories currently
                // shown.
                if (context.users.getUid() == Quareto.getMy().getUid()) {
                    EditMyStoryActivity.callActivity(getActivity(), storylis);
                }
            }
        };
        story_isyourself.setOnClickListener(editStory);
        story.setOnClickListener(editStory);
        authenticate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both verification labels open the same dialog, and only when a verification
                // record exists.
                if (context.users.getUserverfied() != null) {
                    authenticationDialog = new AuthenticationDialog(getActivity(), context.users.getUserverfied());
                    authenticationDialog.show();
                }
            }
        });
        fragment_people_home_shoujirenzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.users.getUserverfied() != null) {
                    authenticationDialog = new AuthenticationDialog(getActivity(), context.users.getUserverfied());
                    authenticationDialog.show();
                }
            }
        });

        // Detects the end of a drag or fling. On lift it polls the scroll offset every 5 ms and
        // treats two equal readings in a row as stopped, then calls handleStop.
        people_home_scrollview.setOnTouchListener(new View.OnTouchListener() {
            float rawDown = 0;
            float rawUp = 0;
            private int lastY = 0;
            // Only a message tag that marks this listener's poll messages.
            private int touchEventId = -9983761;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // An unchanged offset since the last poll means scrolling has stopped;
                        // otherwise the poll is rescheduled and the new offset remembered.
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rawDown = event.getRawY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rawUp = event.getRawY();
                    // The view travels with the message so the handler can read its offset.
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                // Returning false lets the ScrollView handle the touch itself.
                return false;
            }

            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;
                scrollY = scroller.getScrollY();
                // Within 50px of the top, the header is shown only if the finger moved down (rawUp
                // greater than rawDown), e.g. a drag from 300 to 500 that settles at 20. Below
                // 50px it is hidden whatever the direction, and an upward drag near the top
                // changes nothing.
                if (scrollY <= 50) {
                    if (rawUp - rawDown > 0) {
                        context.animatorShow();
                    }
                } else {
                    context.animatorHide();
                }
            }
        });
    }

    public void initContext(ActivityUserInfo_2 context) {
        this.context = context;
    }

    private void getStoryDetail() {
        // The business object is made once and reused for every later fetch, including those from
        // story events.
        if (personnalStory == null) {
            personnalStory = new PersonalStoryBiz();
        }
        personnalStory.getStoryDetail(context.users.getUid(), new PersonalStoryBiz.OnStoryDataCallback() {
            @Override
            public void successCallBack(StoryBean response) {
                // A non-empty result hides the placeholder, replaces storylis with the returned
                // list and rebuilds every row. A null or empty result, like a failed request,
                // shows the placeholder instead.
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    story.setVisibility(View.GONE);
                    people_home_mystory.setVisibility(View.VISIBLE);
                    storylis.clear();
                    storylis = response.getData();
                    // Old rows are removed first so repeated fetches don't stack duplicates.
                    people_home_mystory.removeAllViews();
                    showStoryView();
                } else {
                    story.setVisibility(View.VISIBLE);
                    people_home_mystory.setVisibility(View.GONE);
                }


            }

            @Override
            public void failedCallBack() {
                people_home_mystory.setVisibility(View.GONE);
                story.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showStoryView() {
        for (int i = 0; i < storylis.size(); i++) {
            View view = LinearLayout.inflate(context, R.layout.fragment_people_home_story, null);
            TextView content = (TextView) view.findViewById(R.id.fragment_home_story_content);
            ImageView imageview = (ImageView) view.findViewById(R.id.fragment_home_story_iamge);
            try {
                StoryDataBean story = storylis.get(i);
                if (story != null && StringUtil.isNotEmpty(story.getAttach_img_url())) {
                    // Images fill the device width and keep the story's aspect ratio: a 540x300
                    // image on a 1080px-wide device gives proportion 2.0 and height 600.
                    int width = devicepx[0];
                    double proportion = (double) width / Integer.valueOf(story.getWidth());
                    int height = (int) (Integer.valueOf(story.getHeight()) * proportion);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
                    param.setMargins(0, DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(15));
                    imageview.setLayoutParams(param);
                }
                // The image load and text run for every story, including ones without an image
                // URL, whose image view keeps its layout size.
                GlideUtils.createGlideImpl(story.getAttach_img_url(), context).into(imageview);
                content.setText(story.getContent());
            } catch (Exception e) {
                Log.i(TAG, "我的故事数据有误");
                imageview.setVisibility(View.GONE);
                if (storylis.get(i) != null) {
                    content.setText(storylis.get(i).getContent());
                }
            }
            // The row is added even after an error, so every story in the list gets a row.
            people_home_mystory.addView(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered along with the view; onCreateView registers again if the view is rebuilt.
        EventBus.getDefault().unregister(this);
    }
}
