/*
 * Shows one post and its comments. A header view with the author, time, text, images and like
 * count sits above a ListView whose rows are plain "name：text" strings. WeiboDetailsPresenter
 * loads the post for the weibo_id extra and reports back through the IWeiboDetailsView methods.
 * setWeiboContent stores the post; until it arrives, the more menu and comment sending do nothing
 * and the like count starts from 0. A comment is sent on a background thread, and on success the
 * presenter reloads everything.
 */
package com.nordato.pointslife.t4.android.weibo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.modle.Comment;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowWeiboMore;
import com.nordato.pointslife.t4.android.presenter.WeiboDetailsPresenter;
import com.nordato.pointslife.t4.android.view.IWeiboDetailsView;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.unit.DynamicInflateForWeibo;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.unit.TimeHelper;
import com.nordato.pointslife.util.ToastUtils;

import java.util.ArrayList;

/**
 * 分享详情：正文、图片（点击全屏浏览）、赞过的人、评论列表，可以发表评论；"更多"打开分享操作菜单（删除成功时菜单会关闭本页）。
 * 启动参数 "weibo_id"（int）。
 */
public class ActivityWeiboDetail extends QuaretoAbscractActivity implements IWeiboDetailsView {
    private static final String TAG = ActivityWeiboDetail.class.getSimpleName();

    /**
     * A missing extra gives 0, which is still passed to the presenter.
     */
    private int weiboId;
    private ModelWeibo weibo;
    private WeiboDetailsPresenter presenter;

    private TextView tv_uname;
    private TextView tv_ctime;
    private TextView tv_content;
    private ViewStub stub_image;
    private TextView tv_digg;
    private TextView tv_more;
    private EditText et_comment;
    private TextView tv_send_comment;
    private ArrayAdapter<String> commentAdapter;
    /**
     * The adapter's backing list: it is cleared and refilled in place and never replaced, so
     * notifyDataSetChanged sees the new rows.
     */
    private final ArrayList<String> commentRows = new ArrayList<String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int setLayoutId() {
        return R.layout.activity_weibo_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        weiboId = getIntent().getIntExtra("weibo_id", 0);
        initView();
        presenter = new WeiboDetailsPresenter(this);
        presenter.loadWeiboDetails(weiboId);
    }

    private void initView() {
        ListView lv_comments = (ListView) findViewById(R.id.lv_comments);
        // The header is inflated against the list for its layout params but not attached;
        // addHeaderView attaches it.
        View header = getLayoutInflater().inflate(R.layout.header_weibo_detail, lv_comments, false);
        tv_uname = (TextView) header.findViewById(R.id.tv_uname);
        tv_ctime = (TextView) header.findViewById(R.id.tv_ctime);
        tv_content = (TextView) header.findViewById(R.id.tv_content);
        stub_image = (ViewStub) header.findViewById(R.id.stub_image);
        tv_digg = (TextView) header.findViewById(R.id.tv_digg);
        // The header is added as not selectable, so taps on it are not handled as row clicks.
        lv_comments.addHeaderView(header, null, false);
        commentAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, commentRows);
        lv_comments.setAdapter(commentAdapter);

        tv_more = (TextView) findViewById(R.id.tv_more);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_send_comment = (TextView) findViewById(R.id.tv_send_comment);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(ActivityWeiboDetail.this);
            }
        });
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu only opens once the post has loaded.
                if (weibo != null) {
                    new PopupWindowWeiboMore(ActivityWeiboDetail.this, weibo).showBottom(v);
                }
            }
        });
        tv_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    /**
     * 发表评论，成功后重新加载详情。
     */
    private void sendComment() {
        String content = et_comment.getText().toString().trim();
        // Without a loaded post there is nothing to attach the comment to, so the tap is ignored.
        if (weibo == null) {
            return;
        }
        if (content.length() == 0) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        final Comment comment = new Comment();
        comment.setContent(content);
        comment.setStatus(weibo);
        tv_send_comment.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    // The call counts as successful only when it returns 1; an exception leaves
                    // result at 0.
                    result = new Api.StatusesApi().comment(comment);
                } catch (Exception e) {
                    Logger.e(TAG, "评论失败", e);
                }
                final boolean success = result == 1;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The button is enabled again whether the comment succeeded or not.
                        tv_send_comment.setEnabled(true);
                        if (success) {
                            ToastUtils.showToast("评论成功");
                            et_comment.setText("");
                            // Reloading the whole detail, rather than adding a row, makes the list
                            // show what the server now holds.
                            presenter.loadWeiboDetails(weiboId);
                        } else {
                            ToastUtils.showToast("评论失败");
                        }
                    }
                });
            }
        }, TAG).start();
    }

    @Override
    public void setWeiboContent(ModelWeibo result) {
        weibo = result;
        tv_uname.setText(result.getUsername());
        // A timeline above 0 is passed to TimeHelper.friendlyTime as a decimal string; 0 or below
        // leaves the time blank.
        tv_ctime.setText(result.getTimeLine() > 0 ? TimeHelper.friendlyTime(String.valueOf(result.getTimeLine())) : "");
        new UnitSociax(this).showContentLinkViewAndLinkMovement(result.getContent(), tv_content);
        DynamicInflateForWeibo.addImageList(this, stub_image, result.getAttachImage(), null);
    }

    @Override
    public void setWeiboComments(ListData<Comment> result) {
        // Rows are cleared first, so a null result leaves an empty list.
        commentRows.clear();
        if (result != null) {
            for (Comment comment : result) {
                // A comment by A saying hi becomes the row "A：hi", joined with a full-width colon.
                commentRows.add(comment.getUname() + "：" + comment.getContent());
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDiggUsers(ListData<ModelUser> result) {
        // The shown count is the larger of the post's digg number and the number of users
        // returned. For example, diggNum 5 with 3 users shows "5人赞过", and diggNum 2 with 4 users
        // shows "4人赞过". If this runs before the post has loaded, only the list size counts.
        int count = weibo != null ? weibo.getDiggNum() : 0;
        if (result != null && result.size() > count) {
            count = result.size();
        }
        tv_digg.setText(count + "人赞过");
    }

    @Override
    public void setErrorData(String errorInfo) {
        // The presenter's error text is shown unchanged as a toast.
        ToastUtils.showToast(errorInfo);
    }
}
