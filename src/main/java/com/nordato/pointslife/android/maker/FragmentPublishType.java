/*
 * Lets the user pick up to three service type tags from a grouped catalog and reports the choice
 * to an OnServiceFragmentListener through typeFragmentListener. The catalog for the host
 * activity's mode type is read first from a JSON cache in default SharedPreferences. When that
 * cache is empty or unreadable, the catalog is fetched on a worker thread, cached and posted back,
 * and both paths end in the handler that binds it to the list adapter. The chosen tags live in
 * list_my, shown as a grid in the list header. Each change to list_my is mirrored into the
 * catalog's checked flags and re-sent as a comma-separated id string. Editing an existing service
 * preloads list_my through setModify.
 */
package com.nordato.pointslife.android.maker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.CustomListView;
import com.nordato.pointslife.android.server.ui.CreateServiceActivity;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.entity.WeiboServiceExtEntity;
import com.nordato.pointslife.t4.adapter.AdapterMyTag;
import com.nordato.pointslife.t4.adapter.AdapterServiceFilterTags;
import com.nordato.pointslife.t4.adapter.AdapterTagList;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.component.GridViewMyTag;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.exception.UserDataInvalidException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelMyTag;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelUserTagandVerify;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPublishType extends BaseFragment implements AdapterView.OnItemClickListener, AdapterTagList.onItemTagClickListener, AdapterMyTag.onMyTagClickListener{
    private static final String TAG = FragmentPublishType.class.getSimpleName();
    private GridViewMyTag gv_my_tag;
    ModelUser user = null;
    Quareto app = null;
    private ArrayList<ModelMyTag> list_my = null;
    private AdapterMyTag adapterMyTag = null;
    private TextView tv_no_tags = null;
    protected LoadingView loadingView;
    private boolean isDothing = false;
    private LinearLayout layout;
    private LayoutInflater inflater;
    private ScrollView sc_tags;
    private ArrayList<ModelMyTag> list_old = null;
    private ListData<SociaxItem> list;

    private static final String LIST_TAG_SUFFIX = "_Tag_List";
    /**
     * Static and overwritten by getAllTag. For example, uid 37 with mode type 2 gives
     * "37_2_Tag_List". getTagList writes under whatever key was set last.
     */
    private static String LIST_TAG = LIST_TAG_SUFFIX;
    private String serviceTags = "";
    private ExecutorService single;

    private SmallDialog smallDialog;
    private CustomListView service_filter_list;
    private AdapterServiceFilterTags mAdapter;
    private LinearLayout ll_refresh;
    private RelativeLayout rl_title;
    private TextView tv_type_dess;
    private TextView tv_type_des;
    private boolean isModify = false;
    private OnServiceFragmentListener fragmentListener;
    private ImageButton tv_title_left;
    private TextView tv_title_right;
    private ArrayList<WeiboServiceExtEntity.LableEntity> lableEntities;
    /**
     * Set in onAttach; its modeType selects both the cache key and the server query.
     */
    private CreateServiceActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mActivity = (CreateServiceActivity) context;
    }

    @Override
    protected void init(View rootView) {
        // Order matters: initNewView creates the list header that binds gv_my_tag, which initData
        // needs for its adapter, and initNewData creates smallDialog before getAllTag can show it.
        initNewView(rootView);
        initData();
        initNewData();
        initListener();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_service_tags;
    }

    public void initView(View v) {
        tv_title_left = (ImageButton) v.findViewById(R.id.tv_title_left);
        tv_title_right = (TextView) v.findViewById(R.id.tv_title_right);
        gv_my_tag = (GridViewMyTag) v.findViewById(R.id.gv_my_tag);
        tv_no_tags = (TextView) v.findViewById(R.id.tv_no_tags);
        loadingView = (LoadingView) v.findViewById(com.nordato.pointslife.R.id.loadingView_userdata);
        layout = (LinearLayout) v.findViewById(R.id.tag_person);
        sc_tags = (ScrollView) v.findViewById(R.id.sc_tags);
        ll_refresh = (LinearLayout) v.findViewById(R.id.ll_refresh);
        app = (Quareto) getActivity().getApplicationContext();
        try {
            // A UserDataInvalidException is only printed, leaving user null.
            user = app.getUserSql().getUser("" + Quareto.getMy().getUid());
        } catch (UserDataInvalidException e) {
            e.printStackTrace();
        }
        gv_my_tag.setOnItemClickListener(this);
        single = Executors.newSingleThreadExecutor();
        loadingView.show(sc_tags);
        getAllTag();
    }

    public void initNewView(View v) {
        service_filter_list= (CustomListView) v.findViewById(R.id.service_filter_list);
        ll_refresh= (LinearLayout) v.findViewById(R.id.ll_refresh);
        rl_title = (RelativeLayout) v.findViewById(R.id.rl_title);
        rl_title.setVisibility(View.GONE);
        tv_type_dess = (TextView) v.findViewById(R.id.tv_type_dess);
        tv_type_dess.setVisibility(View.GONE);
        tv_type_dess.setText("注：以上服务类型为平台核准的您的有效创客服务");
        tv_type_dess.setTextColor(getResources().getColor(R.color.bar));
        setHeader();
    }

    public void setHeader() {
        // The chosen-tag grid, empty-state text and note are inflated as a header of
        // service_filter_list, so they scroll with the catalog; this binds gv_my_tag and
        // tv_no_tags to the header's views.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_tags_header,null);
        gv_my_tag = (GridViewMyTag) view.findViewById(R.id.gv_my_tag);
        tv_no_tags = (TextView) view.findViewById(R.id.tv_no_tags);
        tv_type_des = (TextView) view.findViewById(R.id.tv_type_des);
        tv_type_des.setVisibility(View.GONE);
        tv_type_des.setTextColor(getResources().getColor(R.color.bar));
        // The header is added before initNewData sets the adapter on the list.
        service_filter_list.addHeaderView(view);
    }
    public void initNewData() {
        smallDialog = new SmallDialog(getActivity(), getString(R.string.please_wait));
        mAdapter = new AdapterServiceFilterTags(getActivity());
        mAdapter.setListener(this);
        service_filter_list.setAdapter(mAdapter);
        getAllTag();
    }
    public void initData() {
        list_my = new ArrayList<ModelMyTag>();
        list_old = new ArrayList<ModelMyTag>();
        list_old.addAll(list_my);
        adapterMyTag = new AdapterMyTag(getActivity(), list_my);
        adapterMyTag.setListener(this, true);
        gv_my_tag.setAdapter(adapterMyTag);
        // Prefill for editing requires setModify and setFragmentListener before init; each label
        // id must parse as an int or Integer.parseInt throws.
        if (isModify) {
            list_my.clear();
            for (int i = 0 ;i< lableEntities.size() ;i++) {
                ModelMyTag mdMyTag = new ModelMyTag();
                mdMyTag.setTag_id(Integer.parseInt(lableEntities.get(i).getId()));
                mdMyTag.setTag_name(lableEntities.get(i).getTitle());
                list_my.add(mdMyTag);
            }
            serviceTags = "";
            // Joins ids with commas, e.g. ids 5, 12 and 7 give "5,12,7"; the same join recurs in
            // onItemClick, onTitleClick and onTagClick.
            for (int i = 0; i < list_my.size(); i++) {
                if (i != 0) {
                    serviceTags += "," + list_my.get(i).getTag_id();
                } else {
                    serviceTags += list_my.get(i).getTag_id();
                }
            }
            fragmentListener.typeFragmentListener(true, serviceTags, list_my);
            adapterMyTag.notifyDataSetChanged();
            // Hides the retry row for now; the catalog load started in initNewData later sets its
            // final visibility in the handler.
            ll_refresh.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the labels; they take effect when init runs initData, so this must be called
     * before the view is created.
     */
    public void setModify(ArrayList<WeiboServiceExtEntity.LableEntity> lableEntities) {
        isModify = true;
        this.lableEntities = lableEntities;
    }
    public void setFragmentListener(OnServiceFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void initListener() {
        // The retry row reruns the same cache-then-network load.
        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getAllTag();
            }
        });
    }
    public void getAllTag() {
        LIST_TAG = Quareto.getMy().getUid() + "_" + mActivity.modeType + LIST_TAG_SUFFIX;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(Quareto.getContext());
        String tags = sp.getString(LIST_TAG, "");
        // A cached string is parsed as a JSON array of tag groups; an empty array or any parse
        // error falls through to a network fetch, and only a non-empty result is posted as message
        // 120.
        if (!TextUtils.isEmpty(tags)) {
            final Message msg = handler.obtainMessage();
            msg.what = 120;
            try {
                JSONArray jsonArray = new JSONArray(tags);
                ListData<SociaxItem> listData = new ListData<SociaxItem>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModelUserTagandVerify tagGroup = new ModelUserTagandVerify(
                            jsonArray.getJSONObject(i));
                    listData.add(tagGroup);
                }
                if (listData == null
                        || listData.size() == 0) {
                    getTagList();
                } else {
                    msg.obj = listData;
                    // Posting through the handler, even though the data is already here, lets
                    // cache and network results share the binding code in handleMessage.
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                Logger.e(TAG,"",e);
                getTagList();
            }
        } else {
            getTagList();
        }
    }

    private void getTagList() {
        // Shows the wait dialog on the calling thread; the worker ends by sending message 120 or
        // 130, and both handler cases dismiss it.
        smallDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(Quareto.getContext());
                Message msg = new Message();
                msg.what = 120;
                try {
                    // The fetch runs off the main thread, reading getActivity() and mActivity from
                    // the worker.
                    ListData<SociaxItem> data = ((Quareto) getActivity().getApplicationContext()).getUsers().getServiceTagsByModeType(mActivity.modeType);
                    final String temp = new Gson().toJson(data);
                    if (data.size() != 0) {
                        // Caches only non-empty results, under whatever LIST_TAG holds at write
                        // time, so a later getAllTag can skip the network.
                        sp.edit().putString(LIST_TAG, temp).commit();
                        msg.obj = data;
                    }else {
                        // An empty result becomes message 130, and the serialized data is read for
                        // a "msg" field to show as a toast; if that parse fails, the catch also
                        // yields 130.
                        msg.what = 130;
                        JSONObject jsonObject = new JSONObject(temp);
                        final String msgs = jsonObject.getString("msg");
                        ToastUtils.showToast(msgs);
                    }
                }catch (Exception e) {
                    msg.what = 130;
                    e.printStackTrace();
                }
                // Each fetch ends with this one message, carrying the catalog only in the 120
                // case.
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment, and the view updates happen there rather than on the fetch thread.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 120 carries the catalog in obj: a null or empty catalog shows the retry
                // row and hides the list, otherwise the list is rebound and all check flags reset.
                case 120:
                    // 分类
                    smallDialog.dismiss();
                    list = (ListData<SociaxItem>) msg.obj;
                    if (list == null || list.size() == 0) {
                        ToastUtils.showToastBottom(R.string.net_fail);
                        ll_refresh.setVisibility(View.VISIBLE);
                        service_filter_list.setVisibility(View.GONE);
                    } else {
                        ll_refresh.setVisibility(View.GONE);
                        service_filter_list.setVisibility(View.VISIBLE);
                        mAdapter.setList(list);
                        service_filter_list.setAdapter(mAdapter);
                        setAllUnchecked();
                    }
                    // Re-applies the current selection after rebinding, since the freshly loaded
                    // catalog's flags were just cleared.
                    if (list_my != null && list_my.size() > 0) {
                        setTagsChecked();
                    }
                    break;
                // Message 130 only closes the dialog, leaving the list and the retry row as they
                // were.
                case 130:
                    smallDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Clears the checked flag on every child of every group; groups with a null or empty child
     * list are skipped.
     */
    public void setAllUnchecked() {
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
     * Matches by string equality on child ids, so tag id 12 must be passed as "12"; every matching
     * child in any group is updated, not just the first.
     */
    public void setTagChecked(String id, boolean isChecked) {
        for (int i = 0; i < list.size(); i++) {
            ModelUserTagandVerify taglist = (ModelUserTagandVerify) list.get(i);
            if (taglist.getChild() != null && taglist.getChild().size() > 0) {
                List<ModelUserTagandVerify.Child> childs = taglist.getChild();
                for (int j = 0; j < childs.size(); j++) {
                    if (childs.get(j).getId().equals(id)) {
                        childs.get(j).setChecked(isChecked);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Converts each chosen int id to a string for setTagChecked, which walks the loaded catalog in
     * list.
     */
    public void setTagsChecked() {
        for (int i = 0; i < list_my.size(); i++) {
            setTagChecked("" + list_my.get(i).getTag_id(), true);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while isDothing is true.
        if (!isDothing) {
            switch (parent.getId()) {
                case R.id.gv_my_tag:
                    if (list_my != null) {
                        // Unchecks the catalog entry before removing the chip, while list_my still
                        // holds that id at position.
                        setTagChecked("" + list_my.get(position).getTag_id(), false);
                        list_my.remove(position);
                        adapterMyTag.notifyDataSetChanged();
                        // An empty selection is reported as false with an empty id string;
                        // otherwise the remaining ids are rejoined and reported as true.
                        if (list_my.size() == 0) {
                            setAllUnchecked();
                            fragmentListener.typeFragmentListener(false, "", list_my);
                        }else{
                            serviceTags = "";
                            for (int i = 0; i < list_my.size(); i++) {
                                if (i != 0) {
                                    serviceTags += "," + list_my.get(i).getTag_id();
                                } else {
                                    serviceTags += list_my.get(i).getTag_id();
                                }
                            }
                            fragmentListener.typeFragmentListener(true,serviceTags,list_my);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Adds a catalog tag when fewer than three are chosen and it is not already in list_my. For
     * example, with ids 4 and 9 chosen, tapping 9 shows a toast and re-reports "4,9" as true,
     * while tapping 6 reports "4,9,6". With three already chosen, it shows a toast and reports
     * nothing.
     */
    @Override
    public void onTitleClick(String titile, int position, String id) {
        boolean isAdd = true;
        // Integer.parseInt throws NumberFormatException for a non-numeric catalog id.
        final int tagId = Integer.parseInt(id);
        if (list_my.size() < 3) {
            for (int i = 0; i < list_my.size(); i++) {
                if (tagId == list_my.get(i).getTag_id()) {
                    isAdd = false;
                    ToastUtils.showToast("已选择该标签");
                    break;
                }
            }
            if (isAdd) {
                ModelMyTag myTag = new ModelMyTag();
                myTag.setTag_id(tagId);
                myTag.setTag_name(titile);
                list_my.add(myTag);
                adapterMyTag.notifyDataSetChanged();
            }
            serviceTags = "";
            for (int i = 0; i < list_my.size(); i++) {
                if (i != 0) {
                    serviceTags += "," + list_my.get(i).getTag_id();
                } else {
                    serviceTags += list_my.get(i).getTag_id();
                }
            }
            fragmentListener.typeFragmentListener(true,serviceTags, list_my);
        }else{
            ToastUtils.showToast("最多选3个标签哦");
        }
        // Resetting and then re-checking makes the catalog flags match list_my whichever branch
        // ran, including a tap on an already chosen tag.
        setAllUnchecked();
        setTagsChecked();
    }

    /**
     * Adapter callback that removes a chosen tag by its index in list_my; it does the same as the
     * grid click in onItemClick but without the isDothing gate.
     */
    @Override
    public void onTagClick(int position) {
        if (list_my != null && list_my.size() > 0) {
            setTagChecked("" + list_my.get(position).getTag_id(), false);
            list_my.remove(position);
            adapterMyTag.notifyDataSetChanged();
            if (list_my.size() == 0) {
                setAllUnchecked();
                fragmentListener.typeFragmentListener(false, "", list_my);
            }else{
                serviceTags = "";
                for (int i = 0; i < list_my.size(); i++) {
                    if (i != 0) {
                        serviceTags += "," + list_my.get(i).getTag_id();
                    } else {
                        serviceTags += list_my.get(i).getTag_id();
                    }
                }
                fragmentListener.typeFragmentListener(true,serviceTags,list_my);
            }
        }
    }
}
