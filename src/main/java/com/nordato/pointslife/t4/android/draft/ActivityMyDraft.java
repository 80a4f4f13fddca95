/*
 * Shows the draft box screen: the activity builds its layout without the base title bar, places a
 * FragmentMyDraft in the ll_content container, and closes itself when the left title text is
 * tapped.
 */
package com.nordato.pointslife.t4.android.draft;

import android.os.Bundle;
import android.view.View;

import com.nordato.pointslife.R;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.fragment.FragmentMyDraft;

/**
 * 草稿箱
 */
public class ActivityMyDraft extends QuaretoAbscractActivity {
	FragmentMyDraft fragment;
	
	@Override
	protected int setLayoutId() {
		return R.layout.activity_my_draft;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		fragment = new FragmentMyDraft();
		// Adding only on a fresh start keeps a recreated activity from stacking a second fragment
		// on top of the one the system restores.
		if (savedInstanceState == null) {
			fragmentTransaction.add(R.id.ll_content, fragment);
			fragmentTransaction.commit();
		}
		
		findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public String getTitleCenter() {
		return "草稿箱";
	}
}
