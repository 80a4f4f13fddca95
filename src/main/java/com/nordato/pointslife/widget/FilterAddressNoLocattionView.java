/*
 * Shows a list of service areas fetched from the server and keeps a list of the area ids the user
 * has toggled, passing that list to a registered callback after each tap. Both constructors
 * inflate the layout, create the adapter and a progress dialog, and start the fetch; a tap on the
 * refresh row fetches again. A successful load replaces serviceAreaList, hands it to the adapter
 * and clears every selected flag along with the id list. A failed request hides the list and shows
 * the refresh row. The adapter reports taps through onTitleClick, while selectClear and resetData
 * let the filter interface clear the selection or reload.
 */
package com.nordato.pointslife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.ServiceAreaEntity;
import com.nordato.pointslife.t4.adapter.AdapterAddressList;
import com.nordato.pointslife.t4.adapter.AdapterServiceFilterAddress;
import com.nordato.pointslife.t4.android.fragment.HomeDemandFragment;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterAddressNoLocattionView extends LinearLayout implements AdapterAddressList.onItemAddressClickListener, HomeDemandFragment.FilterDemandSelectInterFace {

    private Context mContext;
    private ArrayList<ServiceAreaEntity> serviceAreaList = new ArrayList<ServiceAreaEntity>();
    private ListView service_filter_list;
    private SmallDialog smallDialog;
    private AdapterServiceFilterAddress mAdapter;
    private LinearLayout llRefresh;
    private addressSelectInterface iAddressSelect;
    /**
     * Ids of toggled areas in tap order, with no duplicates; the same list instance is passed to
     * the callback each time.
     */
    private ArrayList<Integer> addressList = new ArrayList<>();

    public FilterAddressNoLocattionView(Context context) {
        super(context);
        mContext = context;
        initView(context);
        initListener();
    }

    public FilterAddressNoLocattionView(Context context, AttributeSet set) {
        super(context, set);
        mContext = context;
        initView(context);
        initListener();
    }

    public interface addressSelectInterface {
        void selectAddress(ArrayList<Integer> list);
    }

    public void setiAddressSelect(addressSelectInterface iAddressSelect) {
        this.iAddressSelect = iAddressSelect;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as the parent, so the layout's contents become children of this
        // LinearLayout.
        View view = inflater.inflate(R.layout.view_service_filter, this);
        service_filter_list = (ListView) view.findViewById(R.id.service_filter_list);
        llRefresh = (LinearLayout) view.findViewById(R.id.ll_refresh);
        mAdapter = new AdapterServiceFilterAddress(context, false);
        mAdapter.setAddressClickListener(this);
        smallDialog = new SmallDialog(mContext, "请稍后...");
        // The fetch starts during construction, before initListener runs and before any
        // addressSelectInterface can be set.
        getServiceArea();
    }

    private void initListener() {
        llRefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getServiceArea();
            }
        });
    }


    private void getServiceArea() {
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("state", "1");
        OkHttpHelper.getInstance().postHttps("WeiboExt", "getAllServiceArea",
                null, params, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the dialog closes and the refresh row replaces the list, so
                        // the user can tap to retry.
                        smallDialog.dismiss();
                        llRefresh.setVisibility(VISIBLE);
                        service_filter_list.setVisibility(GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        smallDialog.dismiss();
                        // An empty response only closes the dialog; the earlier list and
                        // visibility stay as they were.
                        if (StringUtil.isNotEmpty(response)) {
                            try {
                                // The body must be a JSON array; if it cannot be parsed the outer
                                // catch logs it and the views and list stay unchanged.
                                JSONArray jsonArray = new JSONArray(response);
                                llRefresh.setVisibility(GONE);
                                service_filter_list.setVisibility(VISIBLE);
                                int lengt = jsonArray.length();
                                Gson gson = new Gson();
                                ServiceAreaEntity serviceAreaEntity;
                                // Cleared before refilling, so a reload replaces the areas rather
                                // than appending to them.
                                serviceAreaList.clear();
                                for (int i = 0; i < lengt; i++) {
                                    // Each element is read on its own, so one for which getString
                                    // throws JSONException is logged and skipped while the rest
                                    // still load.
                                    try {
                                        serviceAreaEntity = gson.fromJson(jsonArray.getString(i), ServiceAreaEntity.class);
                                        serviceAreaList.add(serviceAreaEntity);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mAdapter.setServiceAreaEntities(serviceAreaList);
                                service_filter_list.setAdapter(mAdapter);
                                // The display flags and the ids held in addressList are reset
                                // after each load.
                                setAllUnchecked();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 将选中标志置为不选中
     */
    private void setAllUnchecked() {
        addressList.clear();
        // Both area and child flags are reset; the children are walked only when the child list is
        // non-null and non-empty.
        if (serviceAreaList != null) {
            for (int i = 0; i < serviceAreaList.size(); i++) {
                serviceAreaList.get(i).setSelected(false);

                if ((serviceAreaList.get(i).getChild() != null)&&(serviceAreaList.get(i).getChild() .size()>0)) {
                    List<ServiceAreaEntity.AreaChild> child_ = serviceAreaList.get(i).getChild();
                    for (int j = 0; j < child_.size(); j++) {
                        child_.get(j).setSelected(false);
                    }
                }
            }
            // Notifies the adapter so the cleared flags are redrawn.
            mAdapter.notifyDataSetChanged();
        }
    }



    /**
     * 选择地区后的回调,已选中的地区id再次点击则移除
     *
     * @param title    标题
     * @param position 位置
     * @param id       地区id
     */
    @Override
    public void onTitleClick(String title, int position, String id) {
        // id must be a decimal integer string; Integer.parseInt throws NumberFormatException
        // otherwise.
        int thisID = Integer.parseInt(id);
        // Works as a toggle: an id already present is removed, otherwise it is appended; with [5,
        // 8], tapping 5 gives [8] and tapping 3 gives [8, 3].
        if (addressList.size() != 0) {
            boolean isAdd = true;
            int size = addressList.size();
            for (int i = 0; i < size; i++) {
                // get returns an Integer that is compared with the int thisID, so it is unboxed
                // and compared by value.
                if (addressList.get(i) == thisID) {
                    isAdd = false;
                    // remove(int) removes by index; the break that follows stops the loop from
                    // reading the shrunk list with the old size.
                    addressList.remove(i);
                    break;
                }
            }
            if (isAdd) {
                addressList.add(thisID);
            }
        }else {
            addressList.add(thisID);
        }
        // The whole list goes to the callback after every tap, so setiAddressSelect must be called
        // before the first tap.
        iAddressSelect.selectAddress(addressList);
    }

    @Override
    public void selectClear() {
        // Clears the checked flags shown by the adapter and the selected ids.
        setAllUnchecked();
    }

    @Override
    public void resetData() {
        // A successful reload also clears all selections, because the load calls setAllUnchecked.
        getServiceArea();
    }

}
