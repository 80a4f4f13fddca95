/*
 * Shows the user's saved drafts in a list read from the app's draft database, and shows a single
 * placeholder row when there are none. refreshNew and refreshHeader both load the first 20 drafts
 * with 0 as the second argument, then switch between the empty view and the content view.
 * refreshFooter loads the next 20, keyed on the id of the last draft held, through getMaxid.
 * getItemViewType, getCount and getView all read the same list and adapterState: an empty list
 * gives one placeholder row of type 0 or 2, and otherwise every row is type 1 and is filled
 * according to the draft's own type.
 */
package com.nordato.pointslife.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.ServiceDraftEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.android.weibo.ShareDraftBean;
import com.nordato.pointslife.t4.component.HolderSociax;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelDraft;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.unit.TimeHelper;
import com.nordato.pointslife.util.StringUtil;
import com.google.gson.Gson;

/**
 * 草稿箱列表
 */
public class AdapterDraftWeiboList extends AdapterSociaxList {

    /**
     * Set from the logged-in user while the object is built, before either constructor body runs,
     * and then replaced by the uid passed to the constructor.
     */
    int uid = Quareto.getMy().getUid();
    /**
     * A single Gson instance is shared by every row to parse draft contents that are stored as
     * JSON.
     */
    Gson gson = new Gson();

    public AdapterDraftWeiboList(QuaretoAbscractActivity context, ListData<SociaxItem> list, int uid) {
        super(context, list);
        this.uid = uid;
    }

    public AdapterDraftWeiboList(FragmentSociax f, ListData<SociaxItem> list, int uid) {
        super(f, list);
        this.uid = uid;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int since_id)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {

        // since_id is ignored, so a pull for new items reloads the first page exactly as a header
        // refresh does.
        return refreshHeader(null);
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        Quareto app = (Quareto) context.getApplicationContext();
        ListData<SociaxItem> data = null;
        try {
            // Requests 20 drafts with 0 as the second argument; refreshFooter uses the same page
            // size but passes the last draft's id instead.
            data = app.getWeiboDraftSQL().getAllWeiboDraft(20, 0);

            // 空页面和内容页面的转换
            if (data == null || data.size() < 1) {
                showDefaultView(true);
            } else {
                showDefaultView(false);
            }

        } catch (Exception e) {
            // A failed read is only logged, and the method then returns null without throwing any
            // of its declared exceptions.
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        Quareto app = (Quareto) context.getApplicationContext();
        ListData<SociaxItem> data = null;
        try {
            // getMaxid returns the id of the last draft shown, or 0 when there is none, so a
            // footer refresh on an empty list makes the same request as the first load.
            data = app.getWeiboDraftSQL().getAllWeiboDraft(20, getMaxid());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list shows one placeholder row: type 0 in STATE_EMPTY, type 2 in STATE_ERROR. Any
        // other state with an empty list has a count of 0 and never asks for a type.
        if(list == null || list.size() == 0){
            if(adapterState == STATE_EMPTY){
                 return 0;
            }
            else if(adapterState == STATE_ERROR){
                return 2;
            }
        }
        return 1;
    }

    /**
     * 三个
     */
    @Override
    public int getViewTypeCount() {
        // The three types are 0 for the empty placeholder, 1 for a draft row and 2 for the error
        // placeholder; getView gives types 0 and 2 the same layout.
        return 3;
    }

    @Override
    public int getCount() {

        if(list.size() == 0){
            // With no drafts, one row is reported only in the empty or error state so the
            // placeholder can be drawn; in any other state the list shows nothing.
            return(adapterState == STATE_EMPTY || adapterState == STATE_ERROR)?1:0;
        }
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        HolderSociax holder;

        // A view counts as reusable only if it carries a holder under tag_viewholder; otherwise a
        // new row is inflated and tagged.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null)
        {
            holder = new HolderSociax();
            // Types 0 and 2 both use the placeholder layout, so their holders only have
            // tv_empty_content set.
            if(type == 1) {
                convertView = inflater.inflate(R.layout.listitem_weibo_draft, null);
                holder.tv_ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                holder.img_send = (ImageView) convertView.findViewById(R.id.img_send);
            }
           else {
                convertView = inflater.inflate(R.layout.default_personal_share_bg, null);
                holder.tv_empty_content = (TextView) convertView.findViewById(R.id.tv_empty_content);
            }


            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }

        if(type == 1){
            // The draft's type, 1, 2 or 3, decides how the row is filled, and each branch sets its
            // own title text.
            if(getItem(position).getType() == 1) {
                try {
                    holder.tv_title.setText("分享");
                    ModelDraft md_draft = getItem(position);
                    // When the draft has an image, its stored content is JSON for a ShareDraftBean
                    // and the text comes from its share content. Without an image, the content is
                    // the text itself.
                    if (md_draft.isHasImage()) {
                        ShareDraftBean shareDraftBean = gson.fromJson(getItem(position).getContent(), ShareDraftBean.class);
                        holder.tv_des.setText(UnitSociax.showContentLintView(context, shareDraftBean.getShareContnet()));
                        holder.tv_ctime.setText(TimeHelper.friendlyTime(getItem(position).getCtime()));
                    } else {
                        holder.tv_des.setText(UnitSociax.showContentLintView(context, getItem(position).getContent()));
                        holder.tv_ctime.setText(TimeHelper.friendlyTime(getItem(position).getCtime()));
                    }
                } catch (Exception e) {
                    // A parse or display failure is only logged, so the row keeps whatever
                    // description and time the recycled view already showed.
                    e.printStackTrace();
                }
            }
            else if(getItem(position).getType() == 2){
                holder.tv_title.setText("服务");
                try{
                    // Service drafts store their content as JSON for a ServiceDraftEntity, and the
                    // time comes from its show_time rather than from the draft's ctime.
                    ServiceDraftEntity serviceDraftEntity = gson.fromJson(getItem(position).getContent(), ServiceDraftEntity.class);
                    if(serviceDraftEntity != null && StringUtil.isNotEmpty(serviceDraftEntity.getContent())) {
                        holder.tv_des.setText(UnitSociax.showContentLintView(context, serviceDraftEntity.getContent()));
                    }
                    else{
                        // Missing or empty content falls back to a fixed placeholder text.
                        holder.tv_des.setText("标题");
                    }
                    if(serviceDraftEntity.getShow_time() != null){
                        holder.tv_ctime.setText(TimeHelper.friendlyTime(serviceDraftEntity.getShow_time()));
                    }

                }
                catch (Exception e){
                    // Any failure in this branch shows the same fallback text and leaves the time
                    // field untouched.
                    holder.tv_des.setText("标题");
                }
            }
            else if(getItem(position).getType() == 3){
                holder.tv_title.setText("认证");
                holder.tv_des.setText(UnitSociax.showContentLintView(context, getItem(position).getContent()));
                holder.tv_ctime.setText(TimeHelper.friendlyTime(getItem(position).getCtime()));
            }


            // Attaches the draft to its row under tag_object, so code that holds only the view can
            // still reach the draft.
            convertView.setTag(R.id.tag_object, getItem(position));
        }
        else {
            // Both placeholder types show the same message.
            holder.tv_empty_content.setText("未发送或发送失败的分享将保存在这里");
        }
        return convertView;
    }

    @Override
    public int getMaxid() {
        // Returns 0 when the list is empty, and otherwise the id of the last draft, which becomes
        // the second argument of the footer query.
        return getLast() == null ? 0 : getLast().getId();
    }

    @Override
    public ModelDraft getLast() {
        // Narrows the result to ModelDraft, which throws ClassCastException if the list holds any
        // other SociaxItem.
        return (ModelDraft) super.getLast();
    }

    @Override
    public ModelDraft getItem(int position) {
        return (ModelDraft) super.getItem(position);
    }
}
