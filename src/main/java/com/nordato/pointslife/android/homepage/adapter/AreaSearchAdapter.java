/*
 * Feeds area entries to an AdapterView in one of two modes: normal mode shows the saved record
 * list and tag mode shows search results. setRecordAreaListData and setListData each put their
 * data in place, switch the mode and notify observers. getCount, getItem and getView then all read
 * whichever list the current mode selects. Each row reuses a ViewHolder and is drawn by a
 * mode-specific method that sets the visibility of a tag header and of the two views area_view1
 * and area_view2.
 */
package com.nordato.pointslife.android.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.SearchAreaBean;

import java.util.ArrayList;

public class AreaSearchAdapter extends BaseAdapter {
    private static final String TAG = AreaSearchAdapter.class.getSimpleName();
    public static final int SEARCHNORMALMODE = 1;//区域搜索状态
    public static final int SEARCHTAGMODE = 2;//搜索固定城市
    /**
     * Chooses which list the adapter reads: SEARCHNORMALMODE reads searchAreaRecordList, and any
     * other value reads searchAreaBeanList.
     */
    private int tagStatus = 0;//区域搜索状态
    private Context mContext;
    private ArrayList<SearchAreaBean> searchAreaBeanList = new ArrayList<>();
    private ArrayList<SearchAreaBean> searchAreaRecordList = new ArrayList<>();

    public AreaSearchAdapter(Context context,ArrayList<SearchAreaBean> searchAreaRecordList) {
        this.mContext = context;
        // The constructor copies the caller's records into the adapter's own list, so a null
        // argument throws from addAll.
        this.searchAreaRecordList.addAll(searchAreaRecordList);
        this.tagStatus = SEARCHNORMALMODE;
    }

    public int getCurrentStatus() {
        return tagStatus;
    }

    /**
     * The results are copied, so later edits to the caller's list do not show. A null argument
     * empties the list. Either way the adapter enters search mode, so an empty result shows an
     * empty list rather than the records.
     */
    public synchronized void setListData(ArrayList<SearchAreaBean> searchAreaBeanList) {
        if (searchAreaBeanList != null){
            this.searchAreaBeanList.clear();
            this.searchAreaBeanList.addAll(searchAreaBeanList);
        }else {
            this.searchAreaBeanList.clear();
        }
        this.tagStatus = SEARCHTAGMODE;
        notifyDataSetChanged();
    }

    /**
     * Unlike setListData, this keeps the caller's list by reference. A null argument leaves the
     * previous records in place but still switches back to normal mode.
     */
    public synchronized void setRecordAreaListData(ArrayList<SearchAreaBean> searchAreaBeanList) {
        if (searchAreaBeanList != null){
            this.searchAreaRecordList = searchAreaBeanList;
        }
        this.tagStatus = SEARCHNORMALMODE;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 3 records and 5 search results in normal mode, the count is 3; after setListData it
        // becomes 5.
        return tagStatus == SEARCHNORMALMODE ? searchAreaRecordList.size() : searchAreaBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return tagStatus == SEARCHNORMALMODE ? searchAreaRecordList.get(position) : searchAreaBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.area_search_adapter_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Every branch below sets the visibility of all the views it touches, because a recycled
        // row still carries the state of the item it showed before.
        if (getCurrentStatus() == SEARCHNORMALMODE){
            setSearchNormalAreaView(holder,position);
        }else {
            setSearchView(holder,position);
        }
        return convertView;
    }

    /**
     * 搜索展示列表
     * @param holder
     * @param position
     */
    private void setSearchView(ViewHolder holder, int position) {
        Object object = getItem(position);
        // An item that is not a SearchAreaBean leaves the recycled row's previous text and
        // visibility untouched.
        if (object != null && object instanceof SearchAreaBean){
            SearchAreaBean areaBean = (SearchAreaBean) object;
            // Only the first result gets the header, with a fixed label, so all the results read
            // as one group of suggestions.
            if (position == 0){
                holder.area_tag.setVisibility(View.VISIBLE);
                holder.area_tag.setText("建议");
            }else{
                holder.area_tag.setVisibility(View.GONE);
            }
            holder.area_view2.setVisibility(View.VISIBLE);
            holder.area_view1.setVisibility(View.GONE);

            holder.area_city.setText(areaBean.getShow_title());//展示城市名
        }
    }

    /**
     * 区域搜索
     * @param holder
     * @param position
     */
    private void setSearchNormalAreaView(ViewHolder holder, int position) {
        // This cast has no type check; normal mode assumes every record is a SearchAreaBean.
        SearchAreaBean areaBean = (SearchAreaBean) getItem(position);
        // The bean's first and last flags place an entry inside its group. A group of one gets
        // both the header and area_view1. The first entry of a longer group gets the header and
        // area_view2, its last entry gets area_view1 with no header, and the middle entries get
        // only area_view2.
        if (areaBean.isFrist() && areaBean.isLast()){
            holder.area_tag.setVisibility(View.VISIBLE);
            holder.area_view1.setVisibility(View.VISIBLE);
            holder.area_view2.setVisibility(View.GONE);

            holder.area_tag.setText(areaBean.getTag_txt());
        }else if (areaBean.isFrist()){
            holder.area_tag.setVisibility(View.VISIBLE);
            holder.area_view1.setVisibility(View.GONE);
            holder.area_view2.setVisibility(View.VISIBLE);

            holder.area_tag.setText(areaBean.getTag_txt());
        }else if (areaBean.isLast()){
            holder.area_view1.setVisibility(View.VISIBLE);
            holder.area_view2.setVisibility(View.GONE);
            holder.area_tag.setVisibility(View.GONE);
        }else {
            holder.area_view1.setVisibility(View.GONE);
            holder.area_view2.setVisibility(View.VISIBLE);
            holder.area_tag.setVisibility(View.GONE);
        }

        holder.area_city.setText(areaBean.getShow_title());
    }

    /**
     * Looks up the four row views once per inflated row, so recycled rows skip findViewById.
     */
    public class ViewHolder{
        public TextView area_tag;
        public TextView area_city;
        public View area_view2;
        public View area_view1;

        public ViewHolder(View rootView){
            this.area_tag = (TextView)rootView.findViewById(R.id.area_tag);
            this.area_city = (TextView)rootView.findViewById(R.id.area_city);
            this.area_view1 = rootView.findViewById(R.id.area_view1);
            this.area_view2 = rootView.findViewById(R.id.area_view2);
        }
    }
}
