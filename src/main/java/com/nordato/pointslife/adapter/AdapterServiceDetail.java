/*
 * Binds evaluation entries to rows that show the buyer's circular avatar, name, friendly publish
 * time, optional text content and attached images. Data comes from the two-argument constructor or
 * from setEvaluate; the one-argument constructor leaves the list null, which getCount treats as
 * empty. Each image URL becomes an ImageAttachEntity whose small, middle and original sizes all
 * point to that one URL. These are handed to DynamicInflateForWeibo: one image fills the
 * single-image ViewStub, several fill the image-group stub, and the unused stub is hidden.
 */
package com.nordato.pointslife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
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

public class AdapterServiceDetail extends BaseAdapter {


    private Context context;
    private static final String TAG = AdapterServiceDetail.class.getSimpleName();
    private List<ModelEvaluateEntity> evaluateEntity;

    public AdapterServiceDetail(Context context) {
        this.context = context;
    }

    public AdapterServiceDetail(Context context, List<ModelEvaluateEntity> evaluateEntity) {
        this.context = context;
        this.evaluateEntity = evaluateEntity;
    }

    @Override
    public int getCount() {
        if (evaluateEntity == null || evaluateEntity.size() == 0)
            return 0;
        else
            return evaluateEntity.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives back the position itself; otherwise the entry is read directly from
        // the list.
        if (evaluateEntity != null)
            return evaluateEntity.get(position);
        else
            return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the list reference; notifyDataSetChanged must follow for the list view to redraw.
     */
    public void setEvaluate(List<ModelEvaluateEntity> evaluateEntity) {
        this.evaluateEntity = evaluateEntity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_detail, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ModelEvaluateEntity entity = evaluateEntity.get(position);
        //设置头像
        try {
            // Load failures are logged and the row still binds; the default user picture serves as
            // placeholder.
            GlideUtils.createGlideImpl(entity.getBuyername_img(), Quareto.getContext())
                    .transform(new BitmapTransformation[]{new GlideCircleWithBorder(Quareto.getContext())})
                    .placeholder(R.drawable.default_user)
                    .into(viewHolder.evalua_head);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        //名称
        viewHolder.evalua_name.setText(entity.getBuyername());
        //时间
        viewHolder.evalua_time.setText(TimeHelper.friendlyTime(entity.getPublish_time()));
        List<ImageAttachEntity> list = null;
        // An already inflated ViewStub passes setVisibility on to the view it inflated, so on a
        // recycled row this also hides images left from an earlier entry.
        if (entity.getAttachs() == null || entity.getAttachs().size() == 0) {
            viewHolder.stub_image_group.setVisibility(View.GONE);
            viewHolder.stub_image.setVisibility(View.GONE);
        } else {
            // Example: one attachment goes to stub_image, while three attachments produce three
            // ImageAttachEntity items for stub_image_group.
            if (entity.getAttachs().size() == 1) {
                list = new ArrayList<ImageAttachEntity>();
                ImageAttachEntity entity1 = new ImageAttachEntity();
                // Each attachment carries a single image URL, so the small, middle and origin
                // sizes all use it.
                entity1.setAttach_middle(entity.getAttachs().get(0).getImage_url());
                entity1.setAttach_origin(entity.getAttachs().get(0).getImage_url());
                entity1.setAttach_small(entity.getAttachs().get(0).getImage_url());
                list.add(entity1);
                /**
                 * 加载图片
                 */
                DynamicInflateForWeibo.addServiceImage(context, viewHolder.stub_image, list);
                // Hides the group stub in case this recycled row showed several images before.
                viewHolder.stub_image_group.setVisibility(View.GONE);
            } else {
                list = new ArrayList<ImageAttachEntity>();
                for (int i = 0; i < entity.getAttachs().size(); i++) {
                    ImageAttachEntity entity1 = new ImageAttachEntity();
                    entity1.setAttach_middle(entity.getAttachs().get(i).getImage_url());
                    entity1.setAttach_origin(entity.getAttachs().get(i).getImage_url());
                    entity1.setAttach_small(entity.getAttachs().get(i).getImage_url());
                    list.add(entity1);
                }
                DynamicInflateForWeibo.addServiceImageGroup(context, viewHolder.stub_image_group, list);
                // Hides the single-image stub in case this recycled row showed one image before.
                viewHolder.stub_image.setVisibility(View.GONE);
            }
        }
        //内容
        if (!StringUtil.isEmpty(entity.getContent())) {
            viewHolder.evalua_description.setVisibility(View.VISIBLE);
            viewHolder.evalua_description.setText(entity.getContent());
        } else {
            viewHolder.evalua_description.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches one row's views, including both image stubs, which are inflated on demand by
     * DynamicInflateForWeibo.
     */
    class ViewHolder {
        private ImageView evalua_head;
        private TextView evalua_name;
        private TextView evalua_time;
        private TextView evalua_description;
        private ViewStub stub_image;
        private ViewStub stub_image_group;

        public ViewHolder(View v) {
            evalua_head = (ImageView) v.findViewById(R.id.evalua_head);
            evalua_name = (TextView) v.findViewById(R.id.evalua_name);
            evalua_time = (TextView) v.findViewById(R.id.evalua_time);
            evalua_description = (TextView) v.findViewById(R.id.evalua_description);
            stub_image = (ViewStub) v.findViewById(R.id.stub_image);
            stub_image_group = (ViewStub) v.findViewById(R.id.stub_image_group);
        }
    }
}
