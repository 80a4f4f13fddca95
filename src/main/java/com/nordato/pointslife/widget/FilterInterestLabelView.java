/*
 * Shows a list of interest tags loaded from the server and passes a tapped tag's title and id to a
 * registered FilterInterestLabelInterface. Construction inflates the layout, gives tagList to an
 * InterestLabelAdapter and starts the first fetch right away. Tapping the refresh row fetches
 * again. Each fetch empties and refills that same tagList instance and then notifies the adapter.
 * selectClear, called through the fragment's filter interface, unchecks every child tag.
 */
package com.nordato.pointslife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.InterestLabelAdapter;
import com.nordato.pointslife.t4.adapter.FilterTagListAdapter;
import com.nordato.pointslife.t4.android.fragment.FragmentFindPeopleNearBy;
import com.nordato.pointslife.t4.model.ModelMyTag;
import com.nordato.pointslife.t4.model.ModelUserTagandVerify;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterInterestLabelView extends LinearLayout implements FilterTagListAdapter.onItemTagClickListener, FragmentFindPeopleNearBy.FilterSelectInterFace {


    private InterestLabelAdapter interestLabelAdapter;
    private FilterInterestLabelInterface selectLabelInterface;
    private ListView listView;
    /**
     * Handed to the adapter in initView. getTagList clears and refills this same list object
     * rather than assigning a new one.
     */
    private ArrayList<ModelUserTagandVerify> tagList=new ArrayList<ModelUserTagandVerify>();
    private ArrayList<ModelMyTag> cache_selectTagList = new ArrayList<ModelMyTag>();
    private LinearLayout ll_refresh;


    @Override
    public void selectClear() {
        setAllUnchecked();
    }


    public interface FilterInterestLabelInterface {
        void selectTag(String text, String id);
    }

    /**
     * onTitleClick calls this listener with no null check, so it must be set before the user can
     * tap a tag.
     */
    public void setSelectLabelInterface(FilterInterestLabelInterface selectLabelInterface) {
        this.selectLabelInterface = selectLabelInterface;
    }


    public FilterInterestLabelView(Context context) {
        super(context);
        initView(context);
    }

    public FilterInterestLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterInterestLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with this view as its root, so its children become this view's
     * children. The adapter and the refresh handler are wired before the first getTagList call, so
     * a failed first load can still be retried by tapping the row.
     */
    private void initView(Context mContext) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View peopleTypeviewLayout = mInflater.inflate(R.layout.activity_near_people_filter_interest, this);
        listView = (ListView) peopleTypeviewLayout.findViewById(R.id.near_filter_interest_pulltorefer_tag);
        interestLabelAdapter = new InterestLabelAdapter(mContext, tagList);
        interestLabelAdapter.setListener(this);
        listView.setAdapter(interestLabelAdapter);
        ll_refresh=(LinearLayout)peopleTypeviewLayout.findViewById(R.id.ll_refresh);
        ll_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getTagList();
            }
        });

        getTagList();

    }

    private void getTagList(){
        // Posts to FindPeople/get_user_tags with no parameters. Network errors show a toast and
        // reveal the refresh row so the user can retry.
        OkHttpHelper.getInstance().postHttps("FindPeople", "get_user_tags", null, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast("标签加载失败");
                ll_refresh.setVisibility(VISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                // If StringUtil.isNotEmpty rejects the body, nothing changes: the old tags and the
                // refresh row's visibility stay as they were.
                if(StringUtil.isNotEmpty(response)) {
                    JSONArray jsonArray= null;
                    try {
                        jsonArray = new JSONArray(response);
                        // The refresh row is hidden only once the body parses as a JSON array. A
                        // body that is not an array reveals the row instead.
                        ll_refresh.setVisibility(GONE);
                        // Clearing first means a retry replaces the list instead of appending to
                        // it.
                        tagList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The inner catch skips only the bad element. For example, a
                            // three-element array whose second element is not an object yields two
                            // tags.
                            try {
                                ModelUserTagandVerify tag = new ModelUserTagandVerify(jsonArray.getJSONObject(i));
                                tagList.add(tag);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        interestLabelAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("标签加载失败");
                        ll_refresh.setVisibility(VISIBLE);
                    }
                }

            }
        });

    }



    /**
     * Callback from the adapter. The position is ignored, and only the title and id are passed on.
     */
    @Override
    public void onTitleClick(String title, int position, String id) {
            selectLabelInterface.selectTag(title, id);
    }

    /**
     * Unchecks the children of each top-level tag. Tags with a null or empty child list are
     * skipped, and the top-level tags themselves are never changed. A single notify after the loop
     * redraws the list once.
     */
    public void setAllUnchecked(){
        for(int i=0;i<tagList.size();i++){
            ModelUserTagandVerify taglist = tagList.get(i);
            if(taglist.getChild()!=null&&taglist.getChild().size()>0){

                List<ModelUserTagandVerify.Child> childs=taglist.getChild();
                for(int j=0;j<childs.size();j++){
                    childs.get(j).setChecked(false);
                }
            }
        }
        interestLabelAdapter.notifyDataSetChanged();
    }
}
