/*
 * Lists areas on one screen that serves two levels: with type 116, or no type, it loads the
 * top-level list, and with type 121 it loads the children of the pid passed in. onCreate builds
 * the views, wires the listeners, reads the intent, then requests the list through
 * RequestGetAreaList while a wait dialog shows. Tapping a row either opens this activity again one
 * level down or opens ActivitySearchUser for the chosen area.
 */
package com.nordato.pointslife.t4.android.findpeople;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;

import java.util.ArrayList;

public class FindPeopleProvinceActivity extends QuaretoAbscractActivity {
	private ImageView activity_find_province_imgview_back;
	private TextView activity_find_province_tv_title;
	private ListView activity_find_province_listView;
	
	private ArrayList<AreaBean> AreaList = new ArrayList<AreaBean>();
	private FindPeopleDetailsAdapter findPeopleDetailsAdapter;
	private int mType;	// 跳转类型
	/**
	 * Stays -1 unless a type 121 intent supplies a value; -1 makes the request send no pid at all.
	 */
	private int pid = -1;	// 上级地区ID
	
	private SmallDialog smallDialog;
	
	@Override
	public String getTitleCenter() {
		return null;
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_find_province;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		// initView must run first because initData shows the dialog and fills the adapter it
		// creates, and initIntentData must precede initData so the request uses the intent's pid.
		initView();
		initListener();
		initIntentData();
		initData();
	}

	private void initView(){
		smallDialog = new SmallDialog(this, "请稍候..");
		
		activity_find_province_imgview_back = (ImageView) findViewById(R.id.activity_find_province_imgview_back);
		activity_find_province_tv_title = (TextView) findViewById(R.id.activity_find_province_tv_title);
		activity_find_province_listView = (ListView) findViewById(R.id.activity_find_province_listView);
		
		findPeopleDetailsAdapter = new FindPeopleDetailsAdapter(this, AreaList);
		activity_find_province_listView.setAdapter(findPeopleDetailsAdapter);
		
	}
	
	private void initListener(){
		activity_find_province_imgview_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		activity_find_province_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes AreaList, which onSuccess replaces with the same list it hands
				// to the adapter, so rows and data stay aligned.
				AreaBean areaBean = AreaList.get(position);
				// 116: 省份列表, 点击后进入城市列表(121)
				if(mType == 116){
					pid = areaBean.getArea_id();
					Intent intent = new Intent(FindPeopleProvinceActivity.this, FindPeopleProvinceActivity.class);
					intent.putExtra("type", 121);
					intent.putExtra("pid", pid);
					startActivity(intent);
					
				}else{
					// Any type other than 116, such as a city list opened with 121, leads to the
					// user search with type 118 plus the area's id and title.
					Intent intent = new Intent(FindPeopleProvinceActivity.this, ActivitySearchUser.class);
					intent.putExtra("type", 118);
					intent.putExtra("city_id", areaBean.getArea_id());
					intent.putExtra("title", areaBean.getTitle());
					startActivity(intent);
				
				}
			}
		});
	}
	
	private void initIntentData(){
		// Defaults to 116, so a launch with no extra shows the province level.
		mType = getIntent().getIntExtra("type", 116);
		if(mType == 121){
			pid = getIntent().getIntExtra("pid", -1);
		}
	}
	
	private void initData(){
		smallDialog.show();
		new RequestGetAreaList(pid, new RequestGetAreaList.iGetAreaList() {
			@Override
			public void onSuccess(ArrayList<AreaBean> areaList) {
				smallDialog.dismiss();
				AreaList = areaList;
				findPeopleDetailsAdapter.setAreaList(areaList);
			}
			@Override
			public void onFailure() {
				smallDialog.dismiss();
			}
		});
	}
}
