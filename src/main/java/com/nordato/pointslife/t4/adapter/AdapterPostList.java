/*
 * Turns a shared list of post rows into two-line list items (title over content) and gives
 * subclasses two helpers for fetching: the circle API, taken from the application object, and
 * getMaxid, the id of the last row as a paging key. getItem casts every row to ModelPost, so the
 * list must hold only posts. getView reuses a recycled row view when one is passed in and fills
 * its two built-in text fields.
 */
package com.nordato.pointslife.t4.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelPost;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * 帖子列表的基类：每行一个帖子（标题与内容），按最后一个帖子的 id 翻页。
 * 子类（全部帖子、精华帖、热帖）在 refreshNew / refreshHeader / refreshFooter 中经 {@link #getApi()} 取数据。
 */
public abstract class AdapterPostList extends AdapterSociaxList {
    private static final String TAG = AdapterPostList.class.getSimpleName();

    /** 帖子所在圈子的 id；不分圈子的列表（热帖）为 0 */
    protected int weiba_id;

    public AdapterPostList(FragmentSociax sociax, ListData<SociaxItem> list, int weiba_id) {
        super(sociax, list);
        this.weiba_id = weiba_id;
    }

    public AdapterPostList(FragmentSociax sociax, ListData<SociaxItem> list) {
        this(sociax, list, 0);
    }

    /** 圈子接口 */
    protected Api.Weiba getApi() {
        // The cast assumes the application object is a Quareto; any other Application type throws
        // ClassCastException here.
        return ((Quareto) context.getApplicationContext()).getWeibaApi();
    }

    /** 最后一个帖子的 id，没有帖子时为 0 */
    @Override
    public int getMaxid() {
        SociaxItem last = getLast();
        // A last row that is not a ModelPost also gives 0, the same as an empty list.
        return last instanceof ModelPost ? ((ModelPost) last).getPostId() : 0;
    }

    @Override
    public ModelPost getItem(int position) {
        return (ModelPost) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ModelPost post = getItem(position);
        TextView tvTitle = (TextView) convertView.findViewById(android.R.id.text1);
        TextView tvContent = (TextView) convertView.findViewById(android.R.id.text2);
        // TextUtils.isEmpty is true for both null and "", so a missing title or content shows as
        // an empty line.
        tvTitle.setText(TextUtils.isEmpty(post.getTitle()) ? "" : post.getTitle());
        tvContent.setText(TextUtils.isEmpty(post.getContent()) ? "" : post.getContent());
        return convertView;
    }
}
