/*
 * Renders a service detail screen as a list whose rows are fixed by position: header, tab bar,
 * description, prices, evaluations and likes. The row at position 0 is the header, and each later
 * position up to 5 is the next row in that order. The host activity must call setUserInfo before
 * the list draws, because every row reads the weibo, userDetail or evaluation data stored there.
 * setDiggList can then switch the likes row from the weibo's own digg list to a separately loaded
 * user list. Tab clicks go back to the activity through RadioGroupListen, and the chosen tab is
 * kept in seletTab so it survives rebinding. The popup and collection callbacks write directly
 * into the activity's public fields tv_chat, tv_collect, weibo and changeData.
 */
package com.nordato.pointslife.android.server.adapters;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.AdapterServiceDetail;
import com.nordato.pointslife.android.server.domain.UserInfoBean;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.android.server.ui.DiggDetailListActivity;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleTransform;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.entity.UserDetailEntity;
import com.nordato.pointslife.entity.WeiboServiceExtEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.EvaluateActivity;
import com.nordato.pointslife.t4.android.Listener.ListenerSociax;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.function.FunctionChangeSociaxItemStatus;
import com.nordato.pointslife.t4.android.map.MapActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowWeiboMore;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelEvaluateEntity;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.unit.DynamicInflateForWeibo;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.nordato.pointslife.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every getView call inflates a new layout and never reuses convertView, so per-row state lives
 * only in the adapter fields, not in the views.
 */
public class ServiceDetailAdapter extends BaseAdapter {
    /**
     * Row count reported to the ListView; the caller sets it through setUserInfo, and only
     * positions 0 to 5 produce a row.
     */
    private int count;
    private String TAG = "ActivityServiceDetail";
    private ModelWeibo weibo;
    /**
     * The row type constants are the list positions themselves, so getView compares the position
     * directly against them.
     */
    private static final int itemTypeHead = 0;
    private static final int itemTypeTab = 1;
    private static final int itemTypeDetail = 2;
    private static final int itemTypePrice = 3;
    private static final int itemTypeEveList = 4;
    private static final int itemTypeDigg = 5;
    private UserDetailEntity userDetail;
    private PopupWindowWeiboMore popup;
    private List<ModelEvaluateEntity> evaluateEntity;
    private RadioGroupListen radioGroupListen;
    /**
     * Stores everything the rows read. Call it, then notify the adapter, before rows are drawn.
     * evaluateEntity must be non-null because setEveList calls size() on it without a check.
     */
    public void setUserInfo(int count, ModelWeibo weibo, UserDetailEntity userDetail, RadioGroupListen radioGroupListen, List<ModelEvaluateEntity> evaluateEntity) {
        this.radioGroupListen = radioGroupListen;
        this.count = count;
        this.weibo = weibo;
        this.userDetail = userDetail;
        this.evaluateEntity = evaluateEntity;
    }

    /**
     * Once users is non-null, the likes row is built from this list by addDigUsers instead of from
     * weibo.getDiggInfo().
     */
    public void setDiggList(ArrayList<UserInfoBean> users) {
        this.users = users;
    }

    /**
     * Null until setDiggList is called; getView uses that null to choose which likes builder runs.
     */
    private ArrayList<UserInfoBean> users;
    private ActivityServiceDetail context;

    public ServiceDetailAdapter(ActivityServiceDetail activity) {
        context = activity;
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Picks the layout and binder by position alone. A position above 5 matches no branch, and the
     * passed-in convertView is returned unchanged.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (i == itemTypeHead) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_detail_item1, null);
            fillView(convertView);
        } else if (i == itemTypeTab) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_detail_item2, null);
            setTab(convertView);
        } else if (i == itemTypeDetail) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_detail_item3, null);
            ServiceDetail(convertView);
        } else if (i == itemTypePrice) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_detail_item4, null);
            setPrice(convertView);
        } else if (i == itemTypeEveList) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_detail_item5, null);
            setEveList(convertView);
        } else if (i == itemTypeDigg) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_detai_item6, null);
            // Both branches fill the same likes layout; they differ only in where the users come
            // from and in which avatar getter they use.
            if (users == null) {
                setDigg(convertView, weibo.getDiggInfo());
            } else {
                addDigUsers(convertView);
            }
        }
        return convertView;
    }

    /**
     * Index of the selected tab: 0 service, 1 price, 2 evaluate. It is an adapter field, so the
     * selection persists when the tab row is re-inflated.
     */
    private int seletTab=0;

    /**
     * Binds the three tab labels. The service tab gets its blue look first, then setTextBg
     * restyles all three from seletTab, so the final look always follows the stored selection.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setTab(View convertView) {
        TextView activity_detail_service = (TextView) convertView.findViewById(R.id.activity_detail_service);
        TextView activity_detail_price = (TextView) convertView.findViewById(R.id.activity_detail_price);
        TextView activity_detail_evaluate = (TextView) convertView.findViewById(R.id.activity_detail_evaluate);
        activity_detail_service.setBackground(context.getResources().getDrawable(R.drawable.bottom_border_blue));
        activity_detail_service.setTextColor(context.getResources().getColor(R.color.title_blue));
        List<TextView> list = new ArrayList<>();
        list.add(activity_detail_service);
        list.add(activity_detail_price);
        list.add(activity_detail_evaluate);

        // The same list instance is captured by each click listener below, so every click restyles
        // all three tabs together.
        setTextBg(list);
        activity_detail_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seletTab = 0;
                // Each tab updates seletTab before calling back, then restyles. For example, a
                // price click sends row 4 and tab 1 and leaves only the price label highlighted.
                radioGroupListen.onclick(2,0);
                setTextBg(list);
            }
        });
        activity_detail_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seletTab = 1;
                radioGroupListen.onclick(4,1);
                setTextBg(list);
            }
        });
        // The evaluate label shows the appraise count when the service and its count exist, and
        // "评价(0)" otherwise.
        if (weibo.getService() != null && weibo.getService().getAppraise_count() != null) {
            activity_detail_evaluate.setText("评价(" + weibo.getService().getAppraise_count() + ")");
        } else {
            activity_detail_evaluate.setText("评价(" + 0 + ")");
        }
        activity_detail_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seletTab = 2;
                radioGroupListen.onclick(5,2);
                setTextBg(list);
            }
        });
    }


    /**
     * For each label, index equal to seletTab gets the selected text style and blue bottom border;
     * the others get the unselected style and no background. The list is ignored when null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setTextBg(List<TextView> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                boolean isShow=false;
                if(i==seletTab){
                    isShow=true;
                }
                list.get(i).setTextAppearance(context,isShow?R.style.ViewPagerButtonSelected:R.style.ViewPagerButtonUnselected);
                list.get(i).setBackground(isShow?context.getResources().getDrawable(R.drawable.bottom_border_blue):null);
                // Horizontal padding of 7dp is set again after each background change, so all
                // three tabs keep the same spacing whether selected or not.
                list.get(i).setPadding(UnitSociax.dip2px(context,7),0,UnitSociax.dip2px(context,7),0);
            }


        }
    }

    /**
     * Fills the likes row from the weibo's digg list. The count text uses the full list size, but
     * the avatars shown are capped at headNum.
     */
    public void setDigg(View convertView, final ListData<ModelUser> users) {
        LinearLayout ll_digglist = (LinearLayout) convertView.findViewById(R.id.ll_digglist);
        ll_digglist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiggDetailListActivity.callActivity(context, weibo.getWeiboId());
            }
        });
        TextView tv_weibo_diggcount = (TextView) convertView.findViewById(R.id.tv_weibo_diggcount);
        // headNum is 70% of the screen width in pixels divided by 31. For example, a 1080px screen
        // gives 756 / 31 = 24 avatars at most.
        int width = (int) (DisplayUtil.getScreenWidth() * 0.7);
        int headNum = width / (31);
        // Clearing first keeps avatars from piling up if the same row view is filled again.
        ll_digglist.removeAllViews();
        tv_weibo_diggcount.setText(users.size() + "人喜欢了");
        for (int i = 0; i < users.size() && i < headNum; i++) {
            ImageView img = new ImageView(context);
            // A failed image request is only logged; the ImageView is still added below, so the
            // slot stays in the row without a picture.
            try {
                GlideUtils.createGlideImpl(users.get(i).getUserface(), Quareto.getContext()).transform(new GlideCircleTransform(Quareto.getContext())).
                        error(R.drawable.default_user).
                        placeholder(R.drawable.default_user).
                        into(img);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            // Each avatar is a 27dp square with a 4dp right margin.
            int head_width= SociaxUIUtils.dip2px(context,27);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(head_width,head_width);
            lp.setMargins(0,0,SociaxUIUtils.dip2px(context,4),0);
            img.setLayoutParams(lp);
            ll_digglist.addView(img);
        }
    }
    /**
     * Builds the likes row from the users list set through setDiggList, using getAvatar for the
     * image; the cap, sizing and click behaviour match setDigg.
     */
    private void addDigUsers(View convertView){
        LinearLayout ll_digglist = (LinearLayout) convertView.findViewById(R.id.ll_digglist);
        ll_digglist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiggDetailListActivity.callActivity(context, weibo.getWeiboId());
            }
        });
        TextView tv_weibo_diggcount = (TextView) convertView.findViewById(R.id.tv_weibo_diggcount);
        // The count text is set before the views are cleared and rebuilt; it reflects every loaded
        // user, not only those drawn.
        tv_weibo_diggcount.setText(users.size() + "人喜欢了");
        int width = (int) (DisplayUtil.getScreenWidth() * 0.7);
        int headNum = width / (31);
        ll_digglist.removeAllViews();
        for (int i = 0; i < users.size() && i < headNum; i++) {
            ImageView img = new ImageView(context);
            try {
                GlideUtils.createGlideImpl(users.get(i).getAvatar(), Quareto.getContext()).transform(new GlideCircleTransform(Quareto.getContext())).
                        placeholder(R.drawable.default_user).
                        error(R.drawable.default_user).
                        into(img);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            int head_width= UnitSociax.dip2px(context,27);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(head_width,head_width);
            lp.setMargins(0,0,SociaxUIUtils.dip2px(Quareto.getContext(),4),0);
            img.setLayoutParams(lp);
            ll_digglist.addView(img);
        }

    }

    /**
     * Binds the description row: optional image list plus three service text fields.
     * weibo.getService() is read without a null check, so this row expects a service.
     */
    public void ServiceDetail(View convertView) {
        ViewStub stub_image_listView = (ViewStub) convertView.findViewById(R.id.stub_image_listview);
        // The image stub is shown only when the weibo has images and a non-empty attachment list.
        // If hasImage is true but the list is empty, the stub keeps its layout default.
        if (weibo.hasImage() && weibo.getAttachImage() != null) {
            int imgNum = weibo.getAttachImage().size();
            if (imgNum > 0) {
                DynamicInflateForWeibo.addImageList(context, stub_image_listView, weibo.getAttachImage(), weibo.getRemarks());
                stub_image_listView.setVisibility(View.VISIBLE);
            }
        } else {
            stub_image_listView.setVisibility(View.GONE);
        }
        TextView service_detail_item3_play_introduce = (TextView) convertView.findViewById(R.id.service_detail_item3_play_introduce);
        TextView service_detail_item3_unsubscribe_terms = (TextView) convertView.findViewById(R.id.service_detail_item3_unsubscribe_terms);
        TextView service_detail_item3_warm_prompt = (TextView) convertView.findViewById(R.id.service_detail_item3_warm_prompt);
        // Each text view gets the service field assigned here; the text views are not hidden when
        // a value is empty.
        service_detail_item3_play_introduce.setText(weibo.getService().getDescription());
        service_detail_item3_unsubscribe_terms.setText(weibo.getService().getWarm_prompt());
        service_detail_item3_warm_prompt.setText(weibo.getService().getUnsubscribe_terms());
    }

    /**
     * Builds the evaluation row. An empty list shows the "no evaluation" text and hides both the
     * list container and the link to all evaluations.
     */
    public void setEveList(View convertView) {
        LinearLayout ll_service_detail_eve = (LinearLayout) convertView.findViewById(R.id.ll_service_detail_eve);
        TextView activity_detail_goto_user = (TextView) convertView.findViewById(R.id.activity_detail_goto_user);
        ListViewForScrollView activity_detail_list = (ListViewForScrollView) convertView.findViewById(R.id.activity_detail_list);
        TextView service_detail_item5_no_evaluation = (TextView) convertView.findViewById(R.id.service_detail_item5_no_evaluation);
        if (evaluateEntity.size() == 0) {
            service_detail_item5_no_evaluation.setVisibility(View.VISIBLE);
            activity_detail_goto_user.setVisibility(View.GONE);
            ll_service_detail_eve.setVisibility(View.GONE);
        } else {
            activity_detail_goto_user.setVisibility(View.VISIBLE);
            service_detail_item5_no_evaluation.setVisibility(View.GONE);
            // A new inner adapter is created on every bind and attached to the scroll-friendly
            // list before the data is set and refreshed.
            AdapterServiceDetail evaluaAdapter = new AdapterServiceDetail(context);
            activity_detail_list.setAdapter(evaluaAdapter);
            evaluaAdapter.setEvaluate(evaluateEntity);
            evaluaAdapter.notifyDataSetChanged();
            activity_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(context, BrowerActivity.class);
                    Bundle bundle = new Bundle();
                    BrowerEntity browerEntity = new BrowerEntity();
                    // Each tapped evaluation opens the in-app browser on a server-relative comment
                    // page. The URL is built from that item's comment_id, with sharing turned on,
                    // and the entity is passed under the key "data".
                    browerEntity.setUrl("/index.php?app=mobile&mod=Index&act=service_comment_detail&comment_id=" + evaluateEntity.get(i).getComment_id());
                    browerEntity.setShare(true);
                    bundle.putSerializable("data", browerEntity);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            activity_detail_goto_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link to all evaluations passes the weibo id as "feed_id" to the
                    // evaluation screen.
                    Intent intent = new Intent(context, EvaluateActivity.class);
                    intent.putExtra("feed_id", weibo.getWeiboId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds the price row. A price_type of 1 shows the contact-seller text and its separator
     * view; any other value hides both.
     */
    public void setPrice(View convertView) {
        LinearLayout ll_service_prices = (LinearLayout) convertView.findViewById(R.id.ll_service_prices);
        TextView tv_contact_seller = (TextView) convertView.findViewById(R.id.tv_contact_seller);
        View adapter_service_item_view = convertView.findViewById(R.id.adapter_service_item_view);
        if (weibo.getService().getPrice_type() == 1) {
            tv_contact_seller.setVisibility(View.VISIBLE);
            adapter_service_item_view.setVisibility(View.VISIBLE);
        } else {
            adapter_service_item_view.setVisibility(View.GONE);
            tv_contact_seller.setVisibility(View.GONE);
        }
        // Old price views are removed before adding, so rebinding never duplicates entries; a null
        // or empty price list leaves the container empty.
        ll_service_prices.removeAllViews();
        if (weibo.getService().getPrices() != null && weibo.getService().getPrices().size() > 0) {
            for (int i = 0; i < weibo.getService().getPrices().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_service_detail_price, null);
                TextView price_type = (TextView) view.findViewById(R.id.price_type);
                TextView price_money = (TextView) view.findViewById(R.id.price_money);
                price_money.setTextColor(context.getResources().getColor(R.color.smallFont));
                price_type.setText("类型： " + weibo.getService().getPrices().get(i).getTitle());
                // Builds a string like "价格： 99元/次" from the formatted price and the unit. The
                // price and unit values come straight from the service entry.
                String price = "价格： " + StringUtil.getMsyPrice(weibo.getService().getPrices().get(i).getPrice()) + "元/" + weibo.getService().getPrices().get(i).getUnit();
                SpannableStringBuilder style = new SpannableStringBuilder(price);
                // The span starts at index 4, just past the four characters of "价格： ". For
                // example, in "价格： 99元/次" only "99元/次" takes the deep theme colour, and the label
                // keeps smallFont.
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.msy_theme_deep_color)), 4, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                price_money.setText(style);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only entries after the first get a 30dp top margin, so the first price sits
                // flush with the container.
                if(i>0){
                    params.setMargins(0, DisplayUtil.dip2px(30), 0, 0);
                }
                view.setLayoutParams(params);
                ll_service_prices.addView(view);
            }
        }
    }


    /**
     * Binds the header row: cover image, title, tags, address, author info, verification badge and
     * the follow, back and share actions. userDetail must be non-null, because getData() is called
     * on it unchecked.
     */
    public void fillView(View convertView) {
        ImageView img_back = (ImageView) convertView.findViewById(R.id.img_back);
        ImageView img_share = (ImageView) convertView.findViewById(R.id.img_share);
        ImageView header_image = (ImageView) convertView.findViewById(R.id.activity_service_detail_header_image);
        TextView activity_detail_theme_title = (TextView) convertView.findViewById(R.id.activity_detail_theme_title);
        LinearLayout activity_service_detail_tags= (LinearLayout) convertView.findViewById(R.id.activity_service_detail_tags);
        ViewStub activity_service_detail_address = (ViewStub) convertView.findViewById(R.id.activity_service_detail_address);
        ImageView activity_detail_user_info_header = (ImageView) convertView.findViewById(R.id.activity_detail_user_info_header);
        TextView people_name = (TextView) convertView.findViewById(R.id.people_name);
        TextView activity_service_detail_authentication = (TextView) convertView.findViewById(R.id.activity_service_detail_authentication);
        TextView activity_detail_service_count = (TextView) convertView.findViewById(R.id.activity_detail_service_count);
        TextView activity_detail_des = (TextView) convertView.findViewById(R.id.activity_detail_des);
        final TextView service_detail_item1_interest = (TextView) convertView.findViewById(R.id.service_detail_item1_interest);
        TextView activity_detail_goto_user = (TextView) convertView.findViewById(R.id.activity_detail_goto_user);
        LinearLayout adapter_service_item_liner = (LinearLayout) convertView.findViewById(R.id.adapter_service_item_liner);
        // The follow button is active only when the author is not the logged-in user and following
        // is 0; otherwise it is hidden. A successful follow request hides it, and error or cancel
        // leaves it as is.
        if (!(weibo.getUid() == Quareto.getMy().getUid()) && weibo.getFollowing() == 0) {
            service_detail_item1_interest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(context);
                    fc.setListenerSociax(new ListenerSociax() {
                        @Override
                        public void onTaskSuccess() {
                            service_detail_item1_interest.setVisibility(View.GONE);
                        }

                        @Override
                        public void onTaskError() {

                        }

                        @Override
                        public void onTaskCancle() {

                        }
                    });
                    fc.changeUserInfoFollow(weibo.getUid(), false);
                }
            });
        } else {
            service_detail_item1_interest.setVisibility(View.GONE);
        }
        // The width is measured on the raw content before HTML conversion, plus 24dp. If it
        // exceeds the screen width the title gets 60dp, else 40dp. For example, a 1100px measure
        // on a 1080px screen gives 60dp.
        int textWidth = (int) activity_detail_theme_title.getPaint().measureText(weibo.getContent()) + DisplayUtil.dip2px(24);
        // 标题过长 高度改为 60 dp
        if (textWidth > DisplayUtil.getScreenWidth()) {
            activity_detail_theme_title.setHeight(DisplayUtil.dip2px(60));
        } else {
            activity_detail_theme_title.setHeight(DisplayUtil.dip2px(40));
        }
        // Html.fromHtml(...).toString() turns the markup into plain text, so any styling in the
        // content is not kept.
        activity_detail_theme_title.setText(Html.fromHtml(weibo.getContent()).toString());
        if(weibo.getService()!=null) {
            activity_service_detail_tags.removeAllViews();
            ArrayList<WeiboServiceExtEntity.LableEntity> labels = weibo.getService().getLabel();
            // Creates one label view per service tag, with a 5dp left margin from the second tag
            // on. Tags are built only when a service exists, and the container is cleared first.
            for (int i = 0; labels!=null && labels.size()>0 && i < labels.size(); i++) {
                View vItemLabel = View.inflate(context, R.layout.weibo_service_label, null);
                TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                tvItemLabel.setText(labels.get(i).getTitle());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                if(i>0){
                    params.setMargins(DisplayUtil.dip2px(5), 0, 0, 0);
                }
                tvItemLabel.setLayoutParams(params);
                activity_service_detail_tags.addView(vItemLabel);
            }
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.finish();
            }
        });
        // The address stub is filled by DynamicInflateForWeibo; the click handler below is set on
        // the stub reference itself.
        DynamicInflateForWeibo.addAddress(context, activity_service_detail_address, weibo);
        // The map opens only when the address is non-empty and both latitude and longitude are
        // non-empty and not the string "0.0"; otherwise the tap does nothing.
        activity_service_detail_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtil.isEmpty(weibo.getAddress())) {
                    if (StringUtil.isNotEmpty(weibo.getLatitude()) && !weibo.getLatitude().equals("0.0")) {
                        if (StringUtil.isNotEmpty(weibo.getLongitude()) && !weibo.getLongitude().equals("0.0")) {
                            Intent i = new Intent(context, MapActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("latitude", weibo.getLatitude());
                            bundle.putString("longitude", weibo.getLongitude());
                            i.putExtras(bundle);
                            context.startActivity(i);
                        }
                    }
                }
            }
        });
        try {
            int width = DisplayUtil.getScreenWidth();
            // The cover is sized 16:9 from the screen width with integer division done first. For
            // example, 1080 gives 1080 / 16 = 67, times 9 = 603px high.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, width / 16 * 9);
            header_image.setLayoutParams(param);
            // A missing service or title picture throws inside the try; it is logged and the
            // header keeps its size without the image request.
            GlideUtils.createGlideImpl(weibo.getService().getTitle_pic().getAttach_origin(), Quareto.getContext()).placeholder(R.drawable.banner).centerCrop().into(header_image);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        try {
            GlideUtils.createGlideImpl(weibo.getUserface(), Quareto.getContext()).placeholder(R.drawable.default_user).transform(new GlideCircleTransform(Quareto.getContext())).into(activity_detail_user_info_header);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        people_name.setText(weibo.getUsername());
        // When userDetail has no data, the badge, description and service count keep their layout
        // defaults.
        if (userDetail.getData() != null) {
            UserDetailEntity.DataBean databean = userDetail.getData();
            // is_verified "5" shows the personal verification badge, "6" the organization badge,
            // and any other value, including null, hides it.
            if ("5".equals(databean.getIs_verified())) {
                activity_service_detail_authentication.setVisibility(View.VISIBLE);
                activity_service_detail_authentication.setText("个人已认证");
                activity_service_detail_authentication.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.fuwuxiangqing_btn_shenfen), null, null, null);
            } else if ("6".equals(databean.getIs_verified())) {
                activity_service_detail_authentication.setVisibility(View.VISIBLE);
                activity_service_detail_authentication.setText("机构已认证");
                activity_service_detail_authentication.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.fuwuxiangqing_btn_jigou), null, null, null);
            } else {
                activity_service_detail_authentication.setVisibility(View.GONE);
            }
            // An empty story hides its whole container rather than showing a blank line.
            if (!StringUtil.isEmpty(databean.getStory_mine())) {
                activity_detail_des.setText(" " + databean.getStory_mine());
            } else {
                adapter_service_item_liner.setVisibility(View.GONE);
            }
            activity_detail_service_count.setText(databean.getService_man_sum() + "次");
        }
        // The avatar and the goto-user link both open the author's profile with the same uid
        // extra.
        activity_detail_user_info_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityUserInfo_2.class);
                intent.putExtra("uid", weibo.getUid());
                context.startActivity(intent);
            }
        });
        activity_detail_goto_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityUserInfo_2.class);
                intent.putExtra("uid", weibo.getUid());
                context.startActivity(intent);
            }
        });
        // The share popup is created once and reused. The first tap builds it with both callbacks
        // and sets up delete and share options. Later taps show it first, then refresh its weibo
        // and delete state. Both paths anchor it to the activity's tv_chat view.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popup == null) {
                    popup = new PopupWindowWeiboMore(context, weibo, chengeCollection, chengeIsdel, true);
                    popup.setTvDelete();
                    popup.showShareService();
                    popup.showBottom(context.tv_chat);
                } else {
                    popup.showBottom(context.tv_chat);
                    popup.setWeibo(weibo);
                    popup.setIsDelete();
                    popup.showShareService();
                }
            }
        });

    }
    /**
     * Called by the popup when the favourite state changes. It sets the flag on this adapter's
     * weibo and on the activity's weibo, swaps the activity's collect icon and shows a matching
     * toast.
     */
    PopupWindowWeiboMore.ChengeCollection chengeCollection = new PopupWindowWeiboMore.ChengeCollection() {
        @Override
        public void chenge(boolean stat) {
            // Both weibo references are updated, so the header and the activity agree on the
            // favourite state.
            weibo.setFavorited(stat);
            context.weibo.setFavorited(stat);
            if (stat) {
                context.tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.ic_service_detail_collect_active), null, null);
                ToastUtils.showToast(R.string.weiba_post_fav);
            } else {
                context.tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.ic_service_detail_collect1), null, null);
                ToastUtils.showToast(R.string.weiba_post_unfav_succ);
            }
        }
    };
    /**
     * Called by the popup on delete. It only sets the activity's changeData flag, whatever value
     * stat has.
     */
    PopupWindowWeiboMore.ChengeDel chengeIsdel = new PopupWindowWeiboMore.ChengeDel() {
        @Override
        public void chenge(boolean stat) {
           context.changeData=true;
        }
    };
    /**
     * Callback for the tab row. position is the list row to scroll to; tab is the selected tab,
     * 0 to 2.
     */
    public interface RadioGroupListen {
        /**
         * setTab sends the pairs (2, 0), (4, 1) and (5, 2) for the service, price and evaluate
         * tabs.
         */
        public void onclick(int position,int tab);
    }
}
