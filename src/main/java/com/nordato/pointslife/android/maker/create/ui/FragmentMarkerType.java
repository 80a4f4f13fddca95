/*
 * Lets the user pick up to three service tags for a marker. It loads the full tag tree on a worker
 * thread and hands the result to a Handler, which fills the list adapter and ticks the tags
 * already chosen. Tags are added by tapping a title and removed by tapping a tag in the header
 * grid. After each change the chosen tags are rebuilt into a comma-separated id string and
 * reported through fragmentListener. setModify and setFragmentListener are meant to be called
 * before the view is created, because onCreateView reads both.
 */
package com.nordato.pointslife.android.maker.create.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.create.api.OnMarkerFragmentListener;
import com.nordato.pointslife.t4.adapter.AdapterMyTag;
import com.nordato.pointslife.t4.adapter.AdapterServiceFilterTags;
import com.nordato.pointslife.t4.adapter.AdapterTagList;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.component.GridViewMyTag;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelMyTag;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelUserTagandVerify;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.ToastUtils;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FragmentMarkerType extends Fragment 
	implements AdapterView.OnItemClickListener, AdapterTagList.onItemTagClickListener, AdapterMyTag.onMyTagClickListener {
	
	private ListView service_filter_list;
	private AdapterServiceFilterTags mAdapter;
	private LinearLayout ll_refresh;
	
	private RelativeLayout rl_title;
	
	private LayoutInflater inflater;
	private GridViewMyTag gv_my_tag;
        	
	private OnMarkerFragmentListener fragmentListener;
    
	private SmallDialog smallDialog;
	protected LoadingView loadingView;
	
	ModelUser user = null;
	Quareto app = null;
	/**
	 * Tags currently chosen, in the order they were picked. The header grid adapter shows this
	 * list, and its contents are reported to fragmentListener after every add or remove.
	 */
	private ArrayList<ModelMyTag> list_my = new ArrayList<ModelMyTag>();
	private AdapterMyTag adapterMyTag = null;
	private TextView tv_no_tags = null;
	/**
	 * Full tag tree from the most recent load. It is null until the first load message arrives,
	 * which is why several callers check it before touching the check marks.
	 */
	private ListData<SociaxItem> list;
	private ScrollView sc_tags;
	private boolean isDothing=false;
	private boolean isModify=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before initNewView because setHeader inflates the header through this field
		// rather than through a parameter.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.view_service_tags, null);
		// Order matters here: initData needs gv_my_tag and tv_no_tags from the header, and
		// initNewData starts the load only after the adapter exists.
		initNewView(view);
		initData();
		initNewData();
		initListener();
		return view;
	}
	
	public void initNewView(View v){
		service_filter_list = (ListView) v.findViewById(R.id.service_filter_list);
		ll_refresh = (LinearLayout) v.findViewById(R.id.ll_refresh);

		rl_title = (RelativeLayout) v.findViewById(R.id.rl_title);
		rl_title.setVisibility(View.GONE);
		setHeader();
		
	}

	/**
	 * 设置头部
	 */
	public void setHeader(){
		View header = inflater.inflate(R.layout.view_tags_header, null);
		gv_my_tag = (GridViewMyTag) header.findViewById(R.id.gv_my_tag);
		
		tv_no_tags = (TextView) header.findViewById(R.id.tv_no_tags);
		tv_no_tags.setVisibility(View.VISIBLE);
		
		// The header is added here, before initNewData calls setAdapter; older ListView versions
		// do not allow headers to be added after an adapter is set.
		service_filter_list.addHeaderView(header);
	}
	
	public void initNewData(){
		// Created before getAllTag because the handler dismisses this dialog when the load
		// finishes.
		smallDialog = new SmallDialog(getActivity(), getString(R.string.please_wait));
		
		mAdapter = new AdapterServiceFilterTags(getActivity());
		mAdapter.setListener(this);
		service_filter_list.setAdapter(mAdapter);
		
		smallDialog.show();
		getAllTag();
		
	}
	
	/**
	 * Binds the chosen-tags grid to list_my. In modify mode it also reports the preloaded tags
	 * straight away. Any exception, for example fragmentListener still being null, is caught and
	 * only logged.
	 */
	public void initData() {
		try{
			tv_no_tags.setVisibility(View.VISIBLE);
			list_old.addAll(list_my);
			
			if(list_my.size()>0)
				tv_no_tags.setVisibility(View.GONE);
			
			adapterMyTag = new AdapterMyTag(getActivity(), list_my);
			adapterMyTag.setListener(this,isEnable);
			gv_my_tag.setAdapter(adapterMyTag);
			gv_my_tag.setEnabled(isEnable);
			
			// In modify mode the preloaded ids are joined with commas, so ids 4 and 9 give "4,9",
			// and the result is reported as a non-empty selection.
			if (isModify) {
				serviceTags = "";
				for (int i = 0; i < list_my.size(); i++) {
					if (i != 0) {
						serviceTags += "," + list_my.get(i).getTag_id();
					} else {
						serviceTags += list_my.get(i).getTag_id();
					}
				}
				fragmentListener.typeFragmentListener(true, serviceTags,
						list_my);
				adapterMyTag.notifyDataSetChanged();
				
				tv_no_tags.setVisibility(View.GONE);
				ll_refresh.setVisibility(View.GONE);
			}
		}catch (Exception e) {
			Log.i("FragmentMarkerType", "error   "+e);
		}
	}
	
	/**
	 * 修改时，用于展示原先服务标签
	 * @param list
	 */
	public void setModify(ArrayList<ModelMyTag> list){
		// Must run before onCreateView, because initData reads isModify and list_my only once. The
		// field keeps the caller's list object itself, so later adds and removes here change that
		// list too.
		isModify=true;
		list_my=list;
	}
	
	public void setFragmentListener(OnMarkerFragmentListener fragmentListener) {
		this.fragmentListener = fragmentListener;
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the fragment. That lets the worker thread in getAllTag hand results back for view updates.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 120:
				list = (ListData<SociaxItem>) msg.obj;
				// msg.obj is null when the fetch threw. In that case the list is hidden and the
				// refresh row is shown so the user can retry.
				if( list == null || list.size()==0){
					ToastUtils.showToast(R.string.read_fail);
					ll_refresh.setVisibility(View.VISIBLE);
					service_filter_list.setVisibility(View.GONE);
				}else{
					ll_refresh.setVisibility(View.GONE);
					service_filter_list.setVisibility(View.VISIBLE);

					mAdapter.setList(list);
					service_filter_list.setAdapter(mAdapter);
					
					// Clears check marks from the new data before setTagsChecked re-applies them
					// from list_my.
					setAllUnchecked();
				}
				// Runs even after an empty result; setTagsChecked then loops over no groups and
				// changes nothing.
				if (list != null && list_my != null && list_my.size()>0) {
					setTagsChecked();
				}
				
				smallDialog.dismiss();
				break;

			default:
				break;
			}
		}
	};
	
	public void initListener(){
		ll_refresh.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				getAllTag();
			}
		});
	}
	
	public void getAllTag(){
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=120;
				try {
					// If the call throws, obj stays null and the handler treats the result as a
					// failed read.
					msg.obj = ((Quareto) getActivity().getApplicationContext())
							.getUsers().getServiceTagList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent on success and on failure alike, so the handler always gets to dismiss the
				// wait dialog.
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void setAllUnchecked() {
		// Assumes every entry in list is a ModelUserTagandVerify; groups with no children are
		// skipped.
		for (int i = 0; i < list.size(); i++) {
			ModelUserTagandVerify taglist = (ModelUserTagandVerify) list.get(i);
			if (taglist.getChild() != null && taglist.getChild().size() > 0) {
				List<ModelUserTagandVerify.Child> childs = taglist.getChild();
				for (int j = 0; j < childs.size(); j++) {
					childs.get(j).setChecked(false);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置指定标签的选中状态
	 * 
	 * @param tag_id
	 * @param isChecked
	 */
	public void setTagChecked(String tag_id, boolean isChecked) {
		// Requires list to be loaded. Every child whose id equals tag_id is updated, not just the
		// first match, and the adapter is then refreshed.
		for (int i = 0; i < list.size(); i++) {
			ModelUserTagandVerify taglist = (ModelUserTagandVerify) list.get(i);
			if (taglist.getChild() != null && taglist.getChild().size() > 0) {
				List<ModelUserTagandVerify.Child> childs = taglist.getChild();
				for (int j = 0; j < childs.size(); j++) {
					if (childs.get(j).getId().equals(tag_id)) {
						childs.get(j).setChecked(isChecked);
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 改变标签选中状态
	 */
	public void setTagsChecked() {
		for (int i = 0; i < list_my.size(); i++) {
			// Child ids are strings, so each numeric tag id is turned into a string before the
			// comparison.
			setTagChecked(list_my.get(i).getTag_id() + "", true);
		}
	}
	
	
	private ArrayList<ModelMyTag> list_old=new ArrayList<ModelMyTag>();
	private String serviceTags="";
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (!isDothing) {			
			switch (parent.getId()) {
			case R.id.gv_my_tag:
				if (list_my != null) {
					if (list != null) {
						// Clears the check mark in the full list before removal, while position
						// still points at the removed tag.
						setTagChecked(list_my.get(position).getTag_id() + "", false);
					}
					list_my.remove(position);
					adapterMyTag.notifyDataSetChanged();
					
					if (list_my.size() == 0) {
						tv_no_tags.setVisibility(View.VISIBLE);
						if (list != null) {
							setAllUnchecked();
						}
						// An empty selection is reported as false with an empty id string.
						fragmentListener.typeFragmentListener(false, "", list_my);
					} else {
						serviceTags = "";
						for (int i = 0; i < list_my.size(); i++) {
							if (i != 0) {
								serviceTags += "," + list_my.get(i).getTag_id();
							} else {
								serviceTags += list_my.get(i).getTag_id();
							}
						}
						fragmentListener.typeFragmentListener(true, serviceTags, list_my);
						
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Decides whether title taps add tags; initData also uses it to enable the chosen-tags grid.
	 */
	private boolean isEnable = true;

	@Override
	public void onTitleClick(String name, int position,String id) {
		if(isEnable){
			boolean isAdd = true;
			// id must be numeric, because Integer.parseInt throws on any other text.
			int sid=Integer.parseInt(id);
			// Allows at most three tags. When three are already chosen, only the limit toast is
			// shown, but the check marks below are still re-synced.
			if (list_my.size() < 3) {
				
				for (int i = 0; i < list_my.size(); i++) {
					if (sid == list_my.get(i).getTag_id()) {
						ToastUtils.showToast(R.string.selected_tag);
						isAdd = false;
						break;
					}

				}

				// A duplicate is not added, yet the current selection is still reported. For
				// example, with [4] chosen, tapping "9" gives [4, 9] and reports "4,9".
				if (isAdd) {
					ModelMyTag listdata = new ModelMyTag();
					listdata.setTag_id(sid);
					listdata.setTag_name(name);
					list_my.add(listdata);
					adapterMyTag.notifyDataSetChanged();
					
				}
				
				tv_no_tags.setVisibility(View.GONE);

				serviceTags="";
				
				for (int i = 0; i < list_my.size(); i++) {
					if(i!=0){
						serviceTags+=","+list_my.get(i).getTag_id();
					}else{
						serviceTags+=list_my.get(i).getTag_id();
					}
				}
				
				fragmentListener.typeFragmentListener(true, serviceTags,list_my);

			} else {
				ToastUtils.showToast(R.string.select_tags_max);
			}
			// 去掉之前的，重新设置选中的
			setAllUnchecked();
			setTagsChecked();
		}
		
	}

	@Override
	public void onTagClick(int position) {
		if (list_my != null) {
			// Mirrors the grid-click removal path, but without the isDothing guard or the list
			// null check.
			setTagChecked(list_my.get(position).getTag_id() + "", false);
			list_my.remove(position);
			adapterMyTag.notifyDataSetChanged();

			if (list_my.size() == 0) {
				tv_no_tags.setVisibility(View.VISIBLE);
				setAllUnchecked();
				fragmentListener.typeFragmentListener(false, "", list_my);
			} else {
				serviceTags = "";
				for (int i = 0; i < list_my.size(); i++) {
					if (i != 0) {
						serviceTags += "," + list_my.get(i).getTag_id();
					} else {
						serviceTags += list_my.get(i).getTag_id();
					}
				}

				fragmentListener.typeFragmentListener(true, serviceTags,	list_my);
			}
		}
	}

}
