/*
 * Shows a panel of service tags grouped under parent entries and lets the user pick one tag. Tag
 * data comes from one of three sources: a cached JSON file, a background call to the app's user
 * API handed back through the Handler as message 120, or a single bean passed to setExternalData.
 * Each source fills the shared list field and calls update(), which binds the list to the adapter,
 * clears every check and re-checks selectedTagId. Clear, close and title clicks report through
 * TagsViewCallBack. setData must run first, because it supplies the dialog that getAllTag and the
 * retry row use.
 */
package com.nordato.pointslife.t4.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.domain.ServiceTagsBean;
import com.nordato.pointslife.commonutils.FileUtils;
import com.nordato.pointslife.t4.adapter.AdapterServiceFilterTags;
import com.nordato.pointslife.t4.adapter.AdapterTagList;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUserTagandVerify;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceFilterTagsView extends LinearLayout implements AdapterView.OnItemClickListener, AdapterTagList.onItemTagClickListener {
	private static final String TAG = ServiceFilterTagsView.class.getSimpleName();

	private ListView service_filter_list;
	private LinearLayout layout;

	private TagsViewCallBack tagsViewCallBack;
	private TextView tv_selected_tag;
	private TextView tv_current_tag;
	private TextView tv_filter_clear;
	private TextView tv_filter_close;
	private ScrollView sc_tags;
	private LinearLayout ll_distance;
	protected LoadingView loadingView;

	/**
	 * When true, onItemClick returns at once.
	 */
	private boolean isDothing = false;
	public ServiceFilterTagsView(Context context) {
		super(context);
		initView();
		initListener();
	}

	public ServiceFilterTagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initListener();
	}

	public ServiceFilterTagsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		initListener();
	}

	@SuppressLint("NewApi")
	public ServiceFilterTagsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
		initListener();
	}

	public void initView() {
		// The body layout is inflated first, because setHeader adds its header to
		// service_filter_list and so needs that list to exist.
		View view = View.inflate(getContext(), R.layout.view_service_filter, null);
		service_filter_list = (ListView) view.findViewById(R.id.service_filter_list);
		service_filter_list.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		ll_refresh = (LinearLayout) view.findViewById(R.id.ll_refresh);
		setHeader();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	public void setHeader(){
		// The header is kept in the field view so that setData or setExternalData can remove it
		// later when no header is wanted.
		view = View.inflate(getContext(), R.layout.view_service_filter_header, null);
		tv_selected_tag  = (TextView) view.findViewById(R.id.tv_selected_tag);
		tv_current_tag   = (TextView) view.findViewById(R.id.tv_current_tag);
		tv_filter_clear  = (TextView) view.findViewById(R.id.tv_filter_clear);
		tv_filter_close  = (TextView) view.findViewById(R.id.tv_filter_close);
		ll_distance  = (LinearLayout) view.findViewById(R.id.ll_distance);

		// The selected label, current label and distance row all start hidden.
		tv_selected_tag.setVisibility(View.GONE);
		tv_current_tag.setVisibility(View.GONE);
		ll_distance.setVisibility(View.GONE);
		service_filter_list.addHeaderView(view);
	}

	private SmallDialog smallDialog;
	private View view;
	/**
	 * Stores the dialog that getAllTag and the retry row use and, if asked, removes the header. It
	 * then binds a new adapter that sends title clicks back to this view and loads the tags.
	 */
	public void setData(SmallDialog smallDialog,boolean isShowHead) {

		this.smallDialog = smallDialog;
		if(!isShowHead)
			service_filter_list.removeHeaderView(view);

		mAdapter = new AdapterServiceFilterTags(getContext());
		mAdapter.setListener(this);
		service_filter_list.setAdapter(mAdapter);
		getAllTag();
	}

	public void setExternalData(ServiceTagsBean bean,boolean showHeader){


		// Any earlier groups are dropped, so after this call the list holds exactly one group.
		if(list == null){
			list = new ListData<SociaxItem>();
		}else{
			list.clear();
		}
		if(!showHeader)
			service_filter_list.removeHeaderView(view);
		// The adapter is created only if setData has not already made one.
		if(mAdapter == null){
			mAdapter = new AdapterServiceFilterTags(getContext());
			mAdapter.setListener(this);
			service_filter_list.setAdapter(mAdapter);
		}
		List<ServiceTagsBean.ChildBean> childs = bean.getChild();

		ArrayList<ModelUserTagandVerify.Child> ad = new ArrayList<ModelUserTagandVerify.Child>();

		// Copies each child's id and title into a Child, so a bean with 3 children becomes one
		// group holding 3 Child entries.
		for (ServiceTagsBean.ChildBean child:childs){
			ModelUserTagandVerify.Child c = new ModelUserTagandVerify.Child(child.getId(),child.getTitle());
			ad.add(c);
		}

		ModelUserTagandVerify mode = new ModelUserTagandVerify(bean.getId(),bean.getTitle(),ad);

		list.add(mode);
		update();

	}

	public void setSelectedTag(String tagId){
		// This only takes effect on the next update(), which re-checks this id after every load.
		selectedTagId = tagId;
	}
	public void initListener() {
		tv_filter_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All checks and the label are cleared even with no callback set; the panel hides
				// and reports an empty id and name only when a callback is present.
				setAllUnchecked();
				tv_selected_tag.setVisibility(View.GONE);
				if (tagsViewCallBack != null) {
					setVisibility(View.GONE);
					tagsViewCallBack.selectTag("", "");
				}
			}
		});

		tv_filter_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (tagsViewCallBack != null) {
					setVisibility(View.GONE);
					tagsViewCallBack.closeTag();
				}
			}
		});

		// This row is visible only after a failed load; tapping it shows the dialog again and
		// repeats the whole load.
		ll_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				smallDialog.show();
				getAllTag();

			}
		});
	}
	private String path = "/address/tag.xml";
	/**
	 * 获取标签数据
	 */
	public void getAllTag() {
		// A non-empty cached file is parsed here; an empty result sends the request to the network
		// in the else branch.
		String reques = FileUtils.readFileSdcardFile(Quareto.cache_path + "/address/get_service_tags.xml");
		if (!StringUtil.isEmpty(reques)) {

			// The dismiss is posted so that it runs on the UI thread.
			post(new Runnable() {

				@Override
				public void run() {

					smallDialog.dismiss();
				}
			});

			try {
				JSONArray response=new JSONArray(reques);

				ListData<SociaxItem> listData = new ListData<SociaxItem>();
				for (int i = 0; i < response.length(); i++) {
					// Each array element becomes one group model with its own children.
					listData.add(new ModelUserTagandVerify(response.getJSONObject(i)));
				}
				list = listData;
				update();
			} catch (JSONException e) {
				e.printStackTrace();
				// The unreadable cache file is deleted so the next getAllTag goes to the network;
				// the list is set to null so update() shows the retry row.
				new File(Quareto.cache_path + "/address/get_service_tags.xml").delete();
				list = null;
				update();
			}
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 120;
					try {
						// If this call throws, msg.obj stays null, so the handler sets the list to
						// null and update() shows the error.
						msg.obj = ((Quareto) getContext().getApplicationContext()).getUsers()
								.getServiceTagList();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The thread does no view work itself; it hands the result to the handler.
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	private ListData<SociaxItem> list;
	private AdapterServiceFilterTags mAdapter;
	private String selectedTagId ;
	/**
	 * Created without an explicit Looper, so it uses the looper of the thread that builds the
	 * view, and update() runs there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case 120:
				smallDialog.dismiss();
				list = (ListData<SociaxItem>) msg.obj;
				update();

				break;

			default:
				break;
			}
		}
	};



	private void update() {
		// A null or empty list shows the error toast and the retry row in place of the list.
		if (list != null && list.size() != 0) {
			ll_refresh.setVisibility(View.GONE);
			service_filter_list.setVisibility(View.VISIBLE);
			mAdapter.setList(list);
			// The adapter is set again after setList so that the list view rebinds to the new
			// data.
			service_filter_list.setAdapter(mAdapter);
			// Every check is cleared before selectedTagId is re-checked, so at most that id stays
			// checked.
			setAllUnchecked();
			if(StringUtil.isNotEmpty(selectedTagId)){
				setTagChecked(selectedTagId,true);
			}


		} else {
			Toast.makeText(getContext(), "读取错误", Toast.LENGTH_SHORT).show();
			ll_refresh.setVisibility(View.VISIBLE);
			service_filter_list.setVisibility(View.GONE);
		}
	}
	public void setAllUnchecked() {
		// Requires list to be non-null; groups with a null or empty child list are skipped.
		for (int i = 0; i < list.size(); i++) {
			ModelUserTagandVerify taglist = (ModelUserTagandVerify) list.get(i);
			if (taglist.getChild() != null && taglist.getChild().size() > 0) {
				List<ModelUserTagandVerify.Child> childs = taglist.getChild();
				for (int j = 0; j < childs.size(); j++) {
					ModelUserTagandVerify.Child tag = childs.get(j);
					tag.setChecked(false);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	public void setTagChecked(String id,boolean ischecked) {
		for (int i = 0; i < list.size(); i++) {
			ModelUserTagandVerify taglist = (ModelUserTagandVerify) list.get(i);
			if (taglist.getChild() != null && taglist.getChild().size() > 0) {
				List<ModelUserTagandVerify.Child> childs = taglist.getChild();
				for (int j = 0; j < childs.size(); j++) {
					ModelUserTagandVerify.Child tag = childs.get(j);
					// Every child in every group whose id matches is changed, so an id that
					// appears in two groups is set in both; each child's id must be non-null.
					if (tag.getId().equals(id)) {
						tag.setChecked(ischecked);
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(isDothing) return;
		parent.getId();
	}
	private LinearLayout ll_refresh;

	public TagsViewCallBack getTagsViewCallBack() {
		return tagsViewCallBack;
	}
	public void setTagsViewCallBack(TagsViewCallBack tagsViewCallBack) {
		this.tagsViewCallBack = tagsViewCallBack;
	}

	public interface TagsViewCallBack {


		/**
		 * 传递标签
		 * @param id
		 * @param name
		 */
		public void selectTag(String id, String name);

		/**
		 * 关闭标签
		 */
		public void closeTag();
	}

	private File file;

	@Override
	public void onTitleClick(String title, int position,String id) {

		// Clearing first leaves only the clicked tag checked; the panel closes, like the address one.
		setVisibility(View.GONE);
		setAllUnchecked();
		setTagChecked(id,true);
		// The title is stored in the label, but the label stays hidden.
		tv_selected_tag.setText(title);
		tv_selected_tag.setVisibility(View.GONE);
		if (tagsViewCallBack != null) {
			tagsViewCallBack.selectTag(id, title);
		}
	}
}
