/*
 * Binds a list of ModelEvaluateEntity reviews to rows of R.layout.fragment_evalua_item for an
 * AdapterView. The list arrives through the two-argument constructor or setEvaluate, and getCount,
 * getItem and getView all read it; a null list counts as zero rows. getView reuses rows through
 * ViewHolder, then fills in the avatar, buyer name, friendly publish time, attachment images and
 * content for the entry at that position. Attachments go to one of two ViewStubs depending on how
 * many there are, and the unused stub is hidden.
 */
package com.nordato.pointslife.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.entity.ImageAttachEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.model.ModelEvaluateEntity;
import com.nordato.pointslife.t4.unit.DynamicInflateForWeibo;
import com.nordato.pointslife.unit.TimeHelper;
import com.nordato.pointslife.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：评价列表的adapter
 */
public class AdapterFragmentEvalua extends BaseAdapter {

    /**
     * Log tag for the avatar-loading failure in getView.
     */
    private static final String TAG = AdapterFragmentEvalua.class.getSimpleName();

    private Context context;
    //服务评价列表
    private List<ModelEvaluateEntity> evaluateEntity;

    /**
     * Leaves the list null, so the adapter shows no rows until setEvaluate supplies one.
     */
    public AdapterFragmentEvalua(Context context) {
        this.context = context;
    }

    public AdapterFragmentEvalua(Context context, List<ModelEvaluateEntity> evaluateEntity) {
        this.context = context;
        this.evaluateEntity = evaluateEntity;
    }

    @Override
    public int getCount() {
        // Null and empty both give 0; otherwise the list size is returned.
        return evaluateEntity == null || evaluateEntity.size() == 0 ? 0 : evaluateEntity.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list, the boxed position itself is returned instead of an entry.
        return evaluateEntity != null ? evaluateEntity.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only replaces the list reference; no change notification is sent from here.
     */
    public void setEvaluate(List<ModelEvaluateEntity> evaluateEntity) {
        this.evaluateEntity = evaluateEntity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, layout parameters declared on the item's root view are not applied
            // from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_evalua_item, null);
            holder = new ViewHolder(convertView);
            // Associate the ViewHolder with the view for later lookup
            convertView.setTag(holder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            holder = (ViewHolder) convertView.getTag();
        }
        //获取评价信息
        ModelEvaluateEntity e = evaluateEntity.get(position);

        //用户头像
        try {
            // Loads the avatar through the application context from Quareto with a circular
            // bordered transform; any exception is logged so the rest of the row still binds.
            GlideUtils.createGlideImpl(e.getBuyername_img(), Quareto.getContext())
                    .transform(new GlideCircleWithBorder(Quareto.getContext()))
                    .placeholder(R.drawable.default_user)
                    .into(holder.evalua_head);
        } catch (Exception ex) {
            Logger.e(TAG, "", ex);
        }
        //用户名称
        holder.evalua_name.setText(e.getBuyername());
        //评论时间
        holder.evalua_time.setText(TimeHelper.friendlyTime(e.getPublish_time()));
        //评论图片
        if (e.getAttachs() != null && e.getAttachs().size() != 0) {
            // With exactly one attachment, its image_url fills the middle, origin and small sizes
            // of a single ImageAttachEntity; two or more go through the loop below, so three
            // attachments build three entities for the group stub.
            if (e.getAttachs().size() == 1) {
                //单列图片
                List<ImageAttachEntity> list = new ArrayList<>();
                ImageAttachEntity attach = new ImageAttachEntity();
                attach.setAttach_middle(e.getAttachs().get(0).getImage_url());
                attach.setAttach_origin(e.getAttachs().get(0).getImage_url());
                attach.setAttach_small(e.getAttachs().get(0).getImage_url());
                list.add(attach);
                DynamicInflateForWeibo.addServiceImage(context, holder.stub_image, list);
                // Only the single-image stub is meant to show here, so the group stub is set GONE.
                holder.stub_image_group.setVisibility(View.GONE);
            } else {
                //多于一列
                List<ImageAttachEntity> list = new ArrayList<>();
                for (int j = 0; j < e.getAttachs().size(); j++) {
                    ImageAttachEntity attach = new ImageAttachEntity();
                    attach.setAttach_middle(e.getAttachs().get(j).getImage_url());
                    attach.setAttach_origin(e.getAttachs().get(j).getImage_url());
                    attach.setAttach_small(e.getAttachs().get(j).getImage_url());
                    list.add(attach);
                }
                DynamicInflateForWeibo.addServiceImageGroup(context, holder.stub_image_group, list);
                //不显示单个图片
                holder.stub_image.setVisibility(View.GONE);
            }
        } else {
            //没有图片
            holder.stub_image_group.setVisibility(View.GONE);
            // Null or empty attachment lists both land here, so neither image area shows.
            holder.stub_image.setVisibility(View.GONE);
        }

        //评论内容
        if (!StringUtil.isEmpty(e.getContent())) {
            // Visibility is set in both branches because a recycled row may carry the previous
            // entry's state.
            holder.evalua_description.setVisibility(View.VISIBLE);
            holder.evalua_description.setText(e.getContent());
        } else {
            holder.evalua_description.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused through the
     * view tag each time getView recycles it.
     */
    class ViewHolder {
        private ImageView evalua_head;
        private TextView evalua_name;
        private TextView evalua_time;
        private TextView evalua_description;
        /**
         * Two stubs for the single-image and multi-image layouts; getView picks one per entry.
         */
        private ViewStub stub_image;
        private ViewStub stub_image_group;

        public ViewHolder(View convertView) {
            evalua_head = (ImageView) convertView.findViewById(R.id.evalua_head);
            evalua_name = (TextView) convertView.findViewById(R.id.evalua_name);
            evalua_time = (TextView) convertView.findViewById(R.id.evalua_time);
            evalua_description = (TextView) convertView.findViewById(R.id.evalua_description);
            stub_image = (ViewStub) convertView.findViewById(R.id.stub_image);
            stub_image_group = (ViewStub) convertView.findViewById(R.id.stub_image_group);
        }
    }
}
