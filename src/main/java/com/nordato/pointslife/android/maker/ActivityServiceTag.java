/*
 * Lets the user pick up to three service tags from a list fetched from the server, starting from
 * the tags passed in under the "Tags" extra, and hands the pick back under the same key. onCreate
 * builds the views with the selected-tags grid as a header of the full tag list, loads the
 * incoming selection, and then starts a background fetch whose result reaches the handler as
 * message 120. The handler fills the list adapter and marks every child tag whose id matches a
 * selected tag. Title taps from the list adapter add a tag, grid taps remove one, and both keep
 * list_my and the children's checked flags in step. Back returns the selection as it was on entry;
 * save returns the current one only when it is not empty.
 */
package com.nordato.pointslife.android.maker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.adapter.AdapterMyTag;
import com.nordato.pointslife.t4.adapter.AdapterServiceFilterTags;
import com.nordato.pointslife.t4.adapter.AdapterTagList;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务选择
 */
public class ActivityServiceTag extends QuaretoAbscractActivity implements AdapterView.OnItemClickListener,
        AdapterTagList.onItemTagClickListener {
    
    private ImageButton tv_title_left;
    
    private TextView tv_title_right;
    
    /**
     * 所有tag
     */
    private ListView service_filter_list;
    /**
     * 我的tag
     */
    private GridViewMyTag gv_my_tag;
    
    /**
     * Current selection. It is handed to adapterMyTag, and the adapter is notified after each add
     * or remove.
     */
    private ArrayList<ModelMyTag> list_my = null;
    
    private AdapterMyTag adapterMyTag = null;
    
    private AdapterServiceFilterTags mAdapter;
    
    /**
     * Fetched tag groups, each cast to ModelUserTagandVerify when walked. Null until a fetch has
     * returned data.
     */
    private ListData<SociaxItem> list;
    
    private RelativeLayout rl_title;
    
    private LinearLayout ll_refresh;
    
    private TextView tv_no_tags = null;
    
    private LinearLayout layout;
    
    private ScrollView sc_tags;
    
    private SmallDialog smallDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Order matters: initNewView creates gv_my_tag and tv_no_tags through setHeader, which
        // initData needs. initData sets list_my before the fetch in initNewData can deliver a
        // result that reads it.
        initNewView();
        initData();
        initNewData();
        initListener();
    }

    public void initNewView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        tv_title_right = (TextView) findViewById(R.id.tv_save);
        service_filter_list = (ListView) findViewById(R.id.service_filter_list);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setVisibility(View.VISIBLE);
        setHeader();
    }

    public void setHeader() {
        // The header is inflated without a parent and becomes the first row of
        // service_filter_list, so the selected tags scroll together with the full list.
        View view = LayoutInflater.from(this).inflate(R.layout.view_tags_header, null);
        gv_my_tag = (GridViewMyTag) view.findViewById(R.id.gv_my_tag);
        tv_no_tags = (TextView) view.findViewById(R.id.tv_no_tags);
        tv_no_tags.setVisibility(View.VISIBLE);
        gv_my_tag.setOnItemClickListener(this);
        // This runs before initNewData calls setAdapter; older Android versions reject header
        // views added after an adapter is set.
        service_filter_list.addHeaderView(view);
    }
    
    public void initNewData(){
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        mAdapter = new AdapterServiceFilterTags(this);
        mAdapter.setListener(this);
        service_filter_list.setAdapter(mAdapter);
        // The dialog stays up until the handler dismisses it, on success and on failure alike.
        smallDialog.show();
        getAllTag();
    }

    @SuppressWarnings("unused")
    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        gv_my_tag = (GridViewMyTag) findViewById(R.id.gv_my_tag);
        tv_no_tags = (TextView) findViewById(R.id.tv_no_tags);
        loadingView = (LoadingView) findViewById(R.id.v_loading);
        layout = (LinearLayout) findViewById(R.id.tag_person);
        sc_tags = (ScrollView) findViewById(R.id.sc_tags);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        ll_refresh.setVisibility(View.GONE);
        
        app = (Quareto) getApplicationContext();
        try {
            user = app.getUserSql().getUser("" + Quareto.getMy().getUid());
        } catch (UserDataInvalidException e) {
            e.printStackTrace();
        }
        
        gv_my_tag.setOnItemClickListener(this);
        
        single = Executors.newSingleThreadExecutor();
        loadingView.show(sc_tags);
        getAllTag();
    }
    
    @Override
    public String getTitleCenter() {
        return null;
    }

    /**
     * list_my is replaced by the "Tags" extra, or by an empty list when the extra is absent. list_old
     * is a separate list holding the incoming entries, so back can return the selection as it was
     * on entry, although the entries themselves are shared.
     */
    public void initData() {
        list_my = new ArrayList<ModelMyTag>();
        list_old = new ArrayList<ModelMyTag>();
        tv_no_tags.setVisibility(View.VISIBLE);
        list_my = (ArrayList<ModelMyTag>) getIntent().getSerializableExtra("Tags");
        if (list_my == null) {
            list_my = new ArrayList<ModelMyTag>();
        }
        if (list_my != null && list_my.size() > 0) {
            list_old.addAll(list_my);
            tv_no_tags.setVisibility(View.GONE);
        }
        adapterMyTag = new AdapterMyTag(this, list_my);
        gv_my_tag.setAdapter(adapterMyTag);
    }
    
    @Override
    protected int setLayoutId() {
        return R.layout.view_service_tags;
    }

    public void initListener() {
        // 返回
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Back still reports RESULT_OK, with the entry selection under the same key that
                // save uses.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("Tags", list_old);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        
        ll_refresh.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Retries the fetch. ll_refresh is only made visible by the failure branch of the
                // handler.
                getAllTag();
            }
        });
        
        // 保存
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // At least one tag is required. With an empty selection the screen stays open and
                // only shows a toast.
                if (list_my != null && list_my.size() > 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Tags", list_my);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    //提示选择服务类别
                    ToastUtils.showToast(R.string.select_service_type);
                }
            }
        });
        
    }
    
    private ExecutorService single;
    
    public void getAllTag() {
        // Each call starts a new thread. If getTagList throws, msg.obj stays null and the handler
        // takes the failure branch.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 120;
                try {
                    msg.obj = ((Quareto) getApplicationContext()).getUsers().getTagList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }).start();
    }
    
    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views.
     */
    Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 120:
                    list = (ListData<SociaxItem>) msg.obj;
                    // Null and empty results are treated alike: a toast, the refresh row shown,
                    // and the list hidden.
                    if ( list != null && list.size() != 0) {
                        ll_refresh.setVisibility(View.GONE);
                        service_filter_list.setVisibility(View.VISIBLE);
                        mAdapter.setList(list);
                        service_filter_list.setAdapter(mAdapter);
                        // Clears any flags left from an earlier fetch, before setTagsChecked below
                        // applies the current selection.
                        setAllUnchecked();
                    }else{
                        ToastUtils.showToast(R.string.read_fail);
                        ll_refresh.setVisibility(View.VISIBLE);
                        service_filter_list.setVisibility(View.GONE);
                    }
                    // Reapplies the selection even after an empty result. setTagsChecked then
                    // finds nothing to mark.
                    if (list != null && list_my != null && list_my.size() > 0) {
                        setTagsChecked();
                    }
                    smallDialog.dismiss();
                    break;
                
                default:
                    break;
            }
        };
    };
    
    /**
     * Sets checked to false on every child of every group. Groups whose child list is null or
     * empty are skipped.
     */
    public void setAllUnchecked() {
        for (int i = 0; i < list.size(); i++) {
            final ModelUserTagandVerify taglist = (ModelUserTagandVerify) list.get(i);
            
            if (taglist.getChild() != null && taglist.getChild().size() > 0) {
                List<ModelUserTagandVerify.Child> childs = taglist.getChild();
                for (int j = 0; j < childs.size(); j++) {
                    childs.get(j).setChecked(false);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    // 设置标签的选中状态
    public void setTagChecked(String id, boolean isChecked) {
        for (int i = 0; i < list.size(); i++) {
            final ModelUserTagandVerify taglist = (ModelUserTagandVerify) list.get(i);
            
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
     * Each tag_id is turned into a string for matching; for example, tag_id 7 is compared as "7"
     * against child ids.
     */
    public void setTagsChecked() {
        for (int i = 0; i < list_my.size(); i++) {
            setTagChecked("" + list_my.get(i).getTag_id(), true);
        }
    }

    private boolean isDothing = false;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isDothing) {
            switch (parent.getId()) {
                // Only taps on the selected-tags grid are acted on here. The position indexes
                // list_my directly.
                case R.id.gv_my_tag:
                    if (list_my != null) {
                        if (list != null) {
                            // The checked flag in the full list is cleared only when a fetch has
                            // already filled list.
                            setTagChecked("" + list_my.get(position).getTag_id(), false);
                        }
                        list_my.remove(position);
                        adapterMyTag.notifyDataSetChanged();
                        // Shows the placeholder again once the last tag has been removed.
                        if (list_my.size() == 0) {
                            tv_no_tags.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                
                default:
                    break;
            }
        }
    }
    
    ModelUser user = null;
    
    Quareto app = null;
    
    private ArrayList<ModelMyTag> list_old = null;
    
    @Override
    public void onTitleClick(String title, int position, String id) {
        // id must be a decimal integer string, because parseInt throws on anything else.
        int tagId = Integer.parseInt(id);
        boolean isAdd = true;
        // The limit check comes first. With three tags already chosen, any tap shows the max
        // toast, even for a tag that is already selected. With two chosen, tapping one of them
        // shows selected_tag and adds nothing.
        if (list_my.size() < 3) {
            for (int i = 0; i < list_my.size(); i++) {
                if (tagId == list_my.get(i).getTag_id()) {
                    ToastUtils.showToast(R.string.selected_tag);
                    isAdd = false;
                    break;
                } 
            }
            if ( isAdd ) {
                ModelMyTag myTag = new ModelMyTag();
                myTag.setTag_id(tagId);
                myTag.setTag_name(title);
                list_my.add(myTag);
                adapterMyTag.notifyDataSetChanged();
            }
            // The placeholder is hidden here even when the tap was a duplicate; that is correct
            // because list_my is not empty in that case.
            tv_no_tags.setVisibility(View.GONE);
        } else {
            ToastUtils.showToast(R.string.select_tags_max);
        }
        // All flags are rebuilt from list_my after every title tap, so the checked state always
        // mirrors the selection.
        setAllUnchecked();
        setTagsChecked();
    }
    
}
