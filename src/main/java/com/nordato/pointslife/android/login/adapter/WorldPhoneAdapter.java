/*
 * Shows the country dial-code list with a letter header above the first row of each group.
 * setWorldPhoneData copies the given beans into the adapter's own list and refreshes. getView
 * finds each row's section, the character code of its uppercased first sort letter. It shows the
 * header only when the row is the first position holding that section. Rows must arrive grouped by
 * sort letter, because each group's header appears only at its first row.
 */
package com.nordato.pointslife.android.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.login.bean.WorldPhoneBean;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class WorldPhoneAdapter extends BaseAdapter {
    private static final String TAG = WorldPhoneAdapter.class.getSimpleName();
    private ArrayList<WorldPhoneBean> worldPhoneBeanList = new ArrayList<>();
    private Context mContext;

    public WorldPhoneAdapter(Context context) {
        this.mContext = context;
    }

    public void setWorldPhoneData(ArrayList<WorldPhoneBean> worldPhoneBeanList) {
        // Clearing first replaces the old data instead of appending to it, and because the given
        // list is copied, later changes to it reach the adapter only through another call.
        this.worldPhoneBeanList.clear();
        this.worldPhoneBeanList.addAll(worldPhoneBeanList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        Log.d(TAG, worldPhoneBeanList.size() + "");
        return worldPhoneBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return worldPhoneBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        WorldPhoneBean worldPhoneBean = worldPhoneBeanList.get(position);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.world_phone_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // For example, with sort letters *, *, A, A, row 2 has section 65 and the first A is row
        // 2, so it shows a header. Row 3 also maps to row 2, so its header is hidden.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            // The "*" group is labelled 常用 instead of with a letter.
            if ("*".equals(worldPhoneBean.getSortLetters())) {
                viewHolder.tvLetter.setText("常用");
            } else {
                viewHolder.tvLetter.setText(worldPhoneBean.getSortLetters()
                        .toUpperCase().subSequence(0, 1));
            }
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);

        }

        viewHolder.tvTitle.setText(worldPhoneBean.getCountries_chs());
        viewHolder.tvCode.setText("+" + worldPhoneBean.getCode());

        return view;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        return worldPhoneBeanList.get(position).getSortLetters().toUpperCase(Locale.getDefault()).charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String str = worldPhoneBeanList.get(i).getSortLetters();
            char firstChar = str.toUpperCase(Locale.getDefault()).charAt(0);
            if (firstChar == section) {

                return i;
            }
        }

        // -1 means no row starts with that letter; getView never gets it, because there the
        // section always comes from an existing row.
        return -1;
    }

    public class ViewHolder {
        TextView tvTitle;
        TextView tvLetter;
        TextView tvCode;

        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.title_area);
            tvLetter = (TextView) view.findViewById(R.id.catalog_area);
            tvCode = (TextView) view.findViewById(R.id.title_code);
        }
    }
}
