/*
 * Shows the maker types fetched from the server as a vertical list and marks the ones the host
 * passed in as already selected. newInstance stores whether changes are allowed; onCreate reads
 * that flag before init builds the adapter. onAttach takes the host as the OnTypeChangedListener
 * the adapter reports to. When the response arrives, setSelectedStatus marks the matching items,
 * and only then is the data handed to the adapter.
 */
package com.nordato.pointslife.android.maker.create.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.decoration.RecyclerDecoration;
import com.nordato.pointslife.android.maker.create.adapter.TypeListAdapter;
import com.nordato.pointslife.android.maker.create.domain.DataBean;
import com.nordato.pointslife.android.maker.create.request.PersonMakerReq;
import com.nordato.pointslife.commonutils.Logger;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

public class MakerTypeFragment extends BaseFragment {
    private static final String TAG = MakerTypeFragment.class.getSimpleName();
    private static final String KEY_ALLOW_MODIFY = "allow_modify";
    private boolean isAllowModify;
    private OnTypeChangedListener mListener;
    private TypeListAdapter officalAdapter;
    private RecyclerView rv_offical;
    private PersonMakerReq biz;
    private ArrayList<DataBean> responseData;
    /**
     * Ids the host wants preselected. Each key is removed once it is matched, so any keys left
     * over are ids not found in the response.
     */
    private Map<String, DataBean.DataDetailsBean> externalSelectedType;

    /**
     * The flag travels in the arguments Bundle, so it survives the fragment being recreated by the
     * system.
     */
    public static MakerTypeFragment newInstance(boolean allowModify) {

        Bundle b = new Bundle();
        b.putBoolean(KEY_ALLOW_MODIFY, allowModify);
        MakerTypeFragment fragment = new MakerTypeFragment();
        fragment.setArguments(b);
        return fragment;
    }

    public MakerTypeFragment() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.recyclerview_only;
    }

    @Override
    protected void init(View rootView) {
        rv_offical = (RecyclerView) rootView.findViewById(R.id.rv_only);
        officalAdapter = new TypeListAdapter(isAllowModify);
        // mListener is already set here, because onAttach runs before the view is built.
        officalAdapter.setOnTypeChangeListener(mListener);
        rv_offical.setAdapter(officalAdapter);
        rv_offical.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false));
        initData();
        RecyclerDecoration rd = new RecyclerDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.msy_split_10);
        // Dividers go between items but not after the last one.
        rd.shouldDrawLastDividerOnVertial(false);
        rv_offical.addItemDecoration(rd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so the value is ready before init creates the adapter with it.
        isAllowModify = getArguments().getBoolean(KEY_ALLOW_MODIFY);
    }

    private void initData() {
        if (biz == null) {
            biz = new PersonMakerReq();
        }
        // Preselection only applies if setSelectedType was called before this response arrives;
        // the map is not consulted again later.
        biz.getPersonMakerType(new PersonMakerReq.MakerTypeCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the error is only logged and the adapter keeps no data.
                Logger.e(TAG, "", e);
            }

            @Override
            public void onResponse(ArrayList<DataBean> response, int id) {
                responseData = response;
                // Marks selections before setData, so the first bind already shows them.
                setSelectedStatus();
                officalAdapter.setData(responseData);
                officalAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setSelectedStatus() {
        if (responseData != null && responseData.size() > 0 && externalSelectedType != null && externalSelectedType.size() > 0) {
            // Walks the keys with an explicit iterator so matched keys can be removed during the
            // walk. Example: keys {"3","7"} with id "3" present in two groups marks both items and
            // leaves {"7"}.
            Iterator<String> iterator = externalSelectedType.keySet().iterator();
            while (iterator.hasNext()) {
                String id = iterator.next();
                boolean matched = false;
                for (DataBean item : responseData) {
                    if (item.getDataDetails() == null || item.getDataDetails().size() == 0) {
                        continue;
                    }

                    for (DataBean.DataDetailsBean b : item.getDataDetails()) {
                        if (b.getId().equals(id)) {
                            b.setSelected(true);
                            if (!matched) {
                                matched = true;
                                // Removes the key only on the first match, while later matches for
                                // the same id are still marked selected. This changes the caller's
                                // map, since the field holds that map itself.
                                iterator.remove();
                                externalSelectedType.remove(id);
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback interface; any other host fails fast with a
        // RuntimeException.
        if (context instanceof OnTypeChangedListener) {
            mListener = (OnTypeChangedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnTypeChangedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment does not hold the host after detaching.
        mListener = null;
    }

    /**
     * 用于匹配外部传递进来的已选择项目。
     *
     * @param selectedType map of the select item.
     */
    public void setSelectedType(Map<String, DataBean.DataDetailsBean> selectedType) {
        // A null or empty map is ignored, and any earlier selection is kept.
        if (selectedType == null || selectedType.size() <= 0) {
            return;
        }

        externalSelectedType = selectedType;
    }

    public interface OnTypeChangedListener {
        void onMakerTypeSelectedChanged(Map<String, DataBean.DataDetailsBean> selectedType);
    }
}
