/*
 * Home screen that hosts a ViewPager of tab pages beneath a title bar and an ad banner. The pages
 * are created once, and TabUtils builds the tab list and radio buttons. That list holds four
 * pages, or five with the demand tab, depending on ActivityHome's isShowDemandTab. initView stores
 * the fragment in a static instance so other code can reach it. animatorHide and animatorShow
 * slide the header and pager. isHideTitle marks a running animation so a new one is not started
 * over it.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.recommend.fragment.RecommendListFragment;
import com.nordato.pointslife.t4.adapter.AdapterViewPager;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.function.FunctionAdvertise;
import com.nordato.pointslife.t4.model.ModelVersion;
import com.nordato.pointslife.t4.unit.TabUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends FragmentSociax {
	private LinearLayout 			fragment_home_ll_demand;
	/**
	 * Null until initView runs, and afterwards it holds the most recently initialised
	 * FragmentHome.
	 */
	private static FragmentHome		instance;
	private RadioGroup      		rg_home_title;
	private ViewPager				viewPager_Home;
	private AdapterViewPager		adapter_Home;
	private LinearLayout			ll_top;
	private RelativeLayout 			rl_title;
	private TabUtils				mTabUtils;
	/**
	 * Set to true when a hide or show animation starts and cleared in that animation's
	 * onAnimationEnd, so it means "animating" rather than "title hidden".
	 */
	private boolean					isHideTitle	= false;
	AnimatorSet 					backAnimatorSet;
	AnimatorSet 					hideAnimatorSet;
	private RecommendListFragment recommendListFragment = null;
	private FragmentFindPeopleNearBy findPeoplefragment;
	private HomeDemandFragment 		homeDemandFragment;
	private FragmentServiceWeibo	fragmentServiceWeibo;
	private FragmentWeiboListViewAll fragmentWeiboListViewAll;
	private FunctionAdvertise		advertise;
	
	public static FragmentHome getInstance() {
		return instance;
	}


	@Override
	public int setLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	public void initView() {
		instance = this;
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		fragment_home_ll_demand = (LinearLayout) findViewById(R.id.fragment_home_ll_demand);
		rg_home_title = (RadioGroup) findViewById(R.id.rg_home_title);
		viewPager_Home=(ViewPager) findViewById(R.id.vp_home);
		rl_title = (RelativeLayout)findViewById(R.id.rl_title);
		// 标题下的广告轮播（Public/getSlideShow）
		if (advertise != null) {
			// A banner from an earlier view creation would otherwise keep its timer running after
			// being replaced.
			advertise.stopAdsTimer();
		}
		advertise = new FunctionAdvertise(getActivity(), 4);
		// Index 1 places the banner as the second child of ll_top, below its first child.
		ll_top.addView(advertise.getView(), 1);
		advertise.initAds();
		// Posted so it runs after layout, when the tab bar's y and height are known; run directly,
		// both could still be 0.
		rl_title.post(new Runnable() {
			@Override
			public void run() {
				moveViewPagerDown();
			}
		});
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		// initData can run again when the view is recreated. The pages are built only once, and
		// the adapter and tabs are bound to the current view each time.
		if (adapter_Home == null) {
			initFragments();
		}
		initFragmentData();
	}

	private void initFragments() {
		fragmentServiceWeibo = new FragmentServiceWeibo();
		// The callback ignores isHide and always calls animatorHide.
		fragmentServiceWeibo.setHideTitleCallBack(new FragmentServiceWeibo.HideTitleCallBack() {
			@Override
			public void hideTitle(boolean isHide) {
				animatorHide();
			}
		});
		recommendListFragment = new RecommendListFragment();
		recommendListFragment.setArguments(new Bundle());
		homeDemandFragment = new HomeDemandFragment();
		findPeoplefragment = new FragmentFindPeopleNearBy();
		fragmentWeiboListViewAll = new FragmentWeiboListViewAll();
	}

	private void initFragmentData() {
		// A new adapter and TabUtils are made on each call. The order of addFragments sets the
		// page indexes: 0 all weibo, 1 service weibo, 2 people nearby, 3 recommend, and 4 demand
		// when shown.
		adapter_Home = new AdapterViewPager(getFragmentManager());
		mTabUtils = new TabUtils();
		if(!ActivityHome.getInstance().isShowDemandTab){
			fragment_home_ll_demand.setVisibility(View.GONE);
			mTabUtils.removeFragment();
			mTabUtils.addFragments(fragmentWeiboListViewAll,fragmentServiceWeibo,
					findPeoplefragment,recommendListFragment);
		}else {
			fragment_home_ll_demand.setVisibility(View.VISIBLE);
			mTabUtils.removeFragment();
			mTabUtils.addFragments(fragmentWeiboListViewAll,fragmentServiceWeibo,
					findPeoplefragment,recommendListFragment,homeDemandFragment);
		}
		mTabUtils.addButtons(rg_home_title);
		mTabUtils.setButtonOnClickListener(tabOnClickListener);
		adapter_Home.bindData(mTabUtils.getFragments());
		// Keeps every page alive off screen. With five tabs the limit is 4, so no page is
		// destroyed while swiping.
		viewPager_Home.setOffscreenPageLimit(mTabUtils.getFragments().size()-1 );
		viewPager_Home.setAdapter(adapter_Home);
		
		
		
		viewPager_Home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				viewPager_Home.setCurrentItem(i);
				mTabUtils.setDefaultUI(getActivity(), i);
				// Only pages that extend FragmentWeibo reload remote data when selected.
				if( mTabUtils.getFragments().get(i) instanceof FragmentWeibo )
					 ((FragmentWeibo)mTabUtils.getFragments().get(i)).loadRemoteData();
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		//按版本配置选中默认tab
		ModelVersion modelVersion = ActivityHome.getInstance().modelversion;
		if (modelVersion != null) {
			int show_num = modelVersion.getShow_tab_num();
			// Only indexes 0 to 3 are accepted, so the demand tab at index 4 can never be the
			// default page.
			if (show_num >= 0 && show_num <= 3) {
				viewPager_Home.setCurrentItem(show_num);
			}
		}
	}

	private final View.OnClickListener tabOnClickListener = new View.OnClickListener() {
		// Each tab button's tag holds its page index as an Integer. Before switching, the views
		// that the demand, nearby and service pages mark as gone are hidden.
		public void onClick(final View v) {
			
			if(ActivityHome.getInstance().isShowDemandTab&&homeDemandFragment != null){
				homeDemandFragment.setViewGone();
			}
			if( findPeoplefragment != null ){
				findPeoplefragment.setViewGone();
			}
			if(fragmentServiceWeibo != null){
				fragmentServiceWeibo.setViewGone();
			}
			viewPager_Home.setCurrentItem((Integer) v.getTag());
		}
	};

	public void animatorHide() {
		// Skipped while an animation is running or before the title has been laid out. For a title
		// 120 px tall, ll_top slides to translationY -120 and the pager moves to y equal to the
		// tab bar height.
		if (!isHideTitle && rl_title.getHeight() > 0) {
			isHideTitle = true;
			if (backAnimatorSet != null) {
				backAnimatorSet.cancel();
			}

			hideAnimatorSet = new AnimatorSet();  //组合动画
			List<Animator> animators = new ArrayList<Animator>();   //动画集合
			//headerLayout
			if (rl_title != null) {
				ObjectAnimator animator_header = ObjectAnimator.ofFloat(ll_top, "translationY", ll_top.getTranslationY(), -rl_title.getHeight());
				animator_header.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						isHideTitle = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
				animators.add(animator_header);
			}
		    //viewpage
			ObjectAnimator animator_info = ObjectAnimator.ofFloat(viewPager_Home, "y", viewPager_Home.getY(), rg_home_title.getHeight());
			// This pager animation starts on its own in 100 ms and is not part of hideAnimatorSet,
			// so cancelling the set does not stop it.
			animator_info.setDuration(100).start();

			hideAnimatorSet.setDuration(300);
			hideAnimatorSet.playTogether(animators);
			hideAnimatorSet.start();
		}
	}
	
	/**
	 * 将ViewPager移到标签栏下方
	 */
	public void moveViewPagerDown(){
		ObjectAnimator animator_info = ObjectAnimator.ofFloat(viewPager_Home, "y", viewPager_Home.getY(), rg_home_title.getY()+ rg_home_title.getHeight());
		animator_info.setDuration(300).start();
	}

	public void animatorShow(boolean isHideTitle) {
		// A call with false is ignored while an animation is running. A call with true always
		// restarts the show, cancelling any hide in progress.
		if(this.isHideTitle &&!isHideTitle ) return ;
		this.isHideTitle = true;
		if (hideAnimatorSet != null) {
			hideAnimatorSet.cancel();
		}

		backAnimatorSet = new AnimatorSet();  //组合动画
		List<Animator> animators = new ArrayList<Animator>();   //动画集合
		//headerLayout
		ObjectAnimator animator_header = ObjectAnimator.ofFloat(ll_top, "translationY", ll_top.getTranslationY(), 0);
		animator_header.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				FragmentHome.this.isHideTitle = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		ObjectAnimator animator_info = ObjectAnimator.ofFloat(viewPager_Home, "y", viewPager_Home.getY(), rg_home_title.getY()+ rg_home_title.getHeight());
		animators.add(animator_header);
		// As in animatorHide, the pager move runs outside the set and is not cancelled with it.
		animator_info.setDuration(300).start();

		backAnimatorSet.setDuration(300);
		backAnimatorSet.playTogether(animators);
		backAnimatorSet.start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the page currently on screen. The service weibo page refreshes its
		// header, and the demand page reloads its list.
		Fragment tempFragment = mTabUtils.getFragments().get(viewPager_Home.getCurrentItem());
		if(tempFragment instanceof FragmentServiceWeibo) {
			FragmentSociax serviceFragment = (FragmentSociax) tempFragment;
			serviceFragment.getAdapter().doRefreshHeader();
		}

		if (tempFragment instanceof HomeDemandFragment) {
			HomeDemandFragment demandFragment = (HomeDemandFragment) tempFragment;
			demandFragment.getDemandList(true);
		}
	}
	
	@Override
	public void onDestroy() {
		// The ad banner's timer would keep running after the page is gone.
		advertise.stopAdsTimer();
		super.onDestroy();
	}

	public void initLanuncher(int show_num){
		   
		// Uses the same 0 to 3 range as the version default and does nothing before initView has
		// created the pager.
		if (show_num >= 0 && show_num <= 3&&viewPager_Home!=null) {
			viewPager_Home.setCurrentItem(show_num);
		}
	}
	
	/**
	 * 切换需求标签页的显示
	 * @param isShow 是否展示
	 */
	public void demandIsShow(boolean isShow){
		// Does nothing until initView has found the demand row. It then rebuilds the tab list with
		// four or five pages and asks the pager adapter to refresh.
		if(fragment_home_ll_demand!=null){
			if(!isShow){
				fragment_home_ll_demand.setVisibility(View.GONE);
				mTabUtils.removeFragment();
				mTabUtils.addFragments(fragmentWeiboListViewAll,fragmentServiceWeibo,
						findPeoplefragment,recommendListFragment);
			}else{
				fragment_home_ll_demand.setVisibility(View.VISIBLE);
				mTabUtils.removeFragment();
				mTabUtils.addFragments(fragmentWeiboListViewAll,fragmentServiceWeibo,
						findPeoplefragment,recommendListFragment,homeDemandFragment);
			}
			adapter_Home.notifyDataSetChanged();
		}
	}
}
