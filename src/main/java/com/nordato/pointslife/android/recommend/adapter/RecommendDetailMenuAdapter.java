/*
 * Builds one ViewPager page per category of a recommendation and titles each tab with the category
 * name. By default a page is a RecommendDetailFragment tied to the recommendation and category
 * ids. Once setWhichIsServiceDetail has stored an entry for that pair, the page is instead a
 * ServiceDetailFragment for the stored service id and remark. Because getItemPosition always
 * returns POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page, and that is how
 * a newly stored entry takes effect.
 */
package com.nordato.pointslife.android.recommend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nordato.pointslife.android.recommend.fragment.RecommendDetailFragment;
import com.nordato.pointslife.android.server.fragmentview.ServiceDetailFragment;
import com.nordato.pointslife.entity.RecommendCategoryEntity;

import java.util.HashMap;
import java.util.List;

/**
 * desc: 推荐详情页面的ViewPager数据适配器
 */
public class RecommendDetailMenuAdapter extends FragmentStatePagerAdapter {

    private String recommend_id;
    private List<RecommendCategoryEntity.Data> data;
    /**
     * Keyed by "recommendId_categoryId", the same form ServiceDetailFragmentInfo.toString
     * produces, so that a lookup and a store for the same pair land on one entry.
     */
    private HashMap<String, ServiceDetailFragmentInfo> mInfo = new HashMap<>();

    public RecommendDetailMenuAdapter(FragmentManager fm) {
        super(fm);
    }

    public RecommendDetailMenuAdapter(FragmentManager fm, List<RecommendCategoryEntity.Data> data, String recommend_id) {
        super(fm);
        this.data = data;
        this.recommend_id = recommend_id;
    }


    /**
     * 获取一个Fragment
     */
    @Override
    public Fragment getItem(int position) {
        RecommendCategoryEntity.Data fragmentdata = data.get(position);
        return getFragment(fragmentdata);
    }

    public void SetAdapter(List<RecommendCategoryEntity.Data> data) {
        this.data = data;
    }


    /**
     * 返回种类-2 来刷新列表
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone, so the pager asks getItem for all of
        // them again after a data change.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {

        // A null list (the one-argument constructor) shows no pages until SetAdapter supplies one.
        return data == null ? 0 : data.size();
    }

    /**
     * 用于绘制标签
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Called only for positions below getCount, so data is non-null here.
        return data.get(position).getName();
    }

    private Fragment getFragment(RecommendCategoryEntity.Data data) {

        Fragment fragment;
        // For example, recommendation "12" with category "3" gives the key "12_3", matching an
        // entry stored with those ids.
        String temp = recommend_id + "_" + data.getCategory_id();
        if (mInfo.containsKey(temp)) {
            ServiceDetailFragmentInfo info = mInfo.get(temp);
            // The stored service id and remark are passed on, with null as the middle argument.
            fragment = ServiceDetailFragment.newInstance(info.getServiceId(), null, info.getRemark());

        } else {
            // Without a stored entry the page shows the category list, with both ids set before
            // the fragment is handed to the pager.
            fragment = new RecommendDetailFragment();
            ((RecommendDetailFragment) fragment).setId(recommend_id, data.getCategory_id());
        }

        return fragment;
    }

    public void setWhichIsServiceDetail(String recommendId, String categoryId, int serviceId, String remark) {
        ServiceDetailFragmentInfo info = new ServiceDetailFragmentInfo();
        info.setRemark(remark);
        info.setRecommendId(recommendId);
        info.setCategoryId(categoryId);
        info.setServiceId(serviceId);
        // A second call for the same pair replaces the earlier entry; pages change only after the
        // caller notifies the adapter.
        mInfo.put(info.toString(), info);
    }

    class ServiceDetailFragmentInfo {
        private String recommendId;
        private String categoryId;
        private String remark;
        private int serviceId;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getRecommendId() {
            return recommendId;
        }

        public void setRecommendId(String recommendId) {
            this.recommendId = recommendId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getServiceId() {
            return serviceId;
        }

        public void setServiceId(int serviceId) {
            this.serviceId = serviceId;
        }

        @Override
        public String toString() {
            // This string doubles as the map key, so changing its format breaks the lookups in
            // getFragment.
            return recommendId + "_" + categoryId;
        }
    }
}
