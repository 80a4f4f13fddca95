/*
 * Shows a list of tasks and lets the user toggle each task's star and done state from its row. A
 * tap posts the task to SendHandle, which runs on the looper of the adapter's thread and calls the
 * matching tasks Api method. It then forwards the outcome to UIHandler: arg1 is 1 with the task on
 * success, or 0 with an error text on failure. UIHandler runs on the looper of the thread that
 * built the adapter; it flips the done flag in the shared list and redraws, reloads after a star
 * change, or shows a toast. Loading goes through refreshNew, which needs tCategoryById to be set
 * first.
 */
package com.nordato.pointslife.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.modle.Task;
import com.nordato.pointslife.modle.TaskCategory;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 任务列表adapter
 */
public class TaskAdapter extends SociaxListAdapter {

    /**
     * Message codes shared by both handlers: the click listeners put one in what, SendHandle
     * copies it to the reply, and UIHandler switches on it. UPDATA_TASK is accepted by both
     * switches but does nothing.
     */
    static final int ADD_STAR = 3;
    static final int DEL_STAR = 5;
    static final int UPDATA_TASK = 4;
    static final int DO_TASK = 6;
    static final int UN_DO_TASK = 7;
    /**
     * Category the list is loaded for; refreshNew(int) dereferences it, so it has to be assigned
     * before any refresh.
     */
    public TaskCategory tCategoryById;
    /**
     * Created through the implicit no-argument Handler constructor while the adapter is
     * constructed, so it is tied to the constructing thread's looper; that is where list and
     * notifyDataSetChanged are touched.
     */
    UIHandler uiHandler = new UIHandler();
    private SendHandle sendHandle;

    public TaskAdapter(QuaretoAbscractActivity context,
                       ListData<SociaxItem> list) {
        super(context, list); // 传递到adapter关联到一起
        // Because it runs on thread's looper, the Api calls in SendHandle.handleMessage execute
        // there and not inside the click listeners.
        sendHandle = new SendHandle(thread.getLooper(), context); // 消息队列handler绑定
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaskCateHolder cateHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.task_item, null);
            cateHolder = new TaskCateHolder();
            cateHolder.reLayout = (RelativeLayout) convertView.findViewById(R.id.task_item_layout);
            cateHolder.taskTitle = (TextView) convertView
                    .findViewById(R.id.task_title_text);
            cateHolder.isDo = (ImageView) convertView.findViewById(R.id.img_task_is_do);
            cateHolder.isStar = (ImageView) convertView.findViewById(R.id.img_task_is_star);
            cateHolder.taskHasDesc = (TextView) convertView.findViewById(R.id.img_task_has_desc);
            cateHolder.overDate = (TextView) convertView.findViewById(R.id.task_time_text);
            convertView.setTag(cateHolder);
        } else {
            cateHolder = (TaskCateHolder) convertView.getTag();
        }
        cateHolder.position = position;
        final Task task = (Task)getItem(position);
        // UIHandler later writes the updated task back to the list at this saved index.
        task.setPosition(position); // 保存任务的位置

        cateHolder.taskTitle.setText(task.getTaskTitle()); // 设置任务标题

        // Both branches set visibility so that a recycled row never keeps the previous task's
        // description marker, star icon or done styling.
        if(null != task.getDesc() && task.getDesc().length() > 0){
            cateHolder.taskHasDesc.setVisibility(View.VISIBLE);
        } else {
            cateHolder.taskHasDesc.setVisibility(View.GONE);
        }
        if(task.getIs_star() > 0){
            cateHolder.isStar.setImageResource(R.drawable.add_star);
        } else {
            cateHolder.isStar.setImageResource(R.drawable.un_star);
        }
        if(task.getIs_over() > 0){
            cateHolder.isDo.setImageResource(R.drawable.do_task);
            cateHolder.taskTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            cateHolder.reLayout.setBackgroundResource(R.drawable.done_task_item_bg);
        } else {
            cateHolder.isDo.setImageResource(R.drawable.btn_task_un_do);
            // setFlags replaces the whole flag set, so this drops any strike-through a recycled
            // row carries over from a done task.
            cateHolder.taskTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            cateHolder.reLayout.setBackgroundResource(R.drawable.task_item_bg);
        }
        // A deadline of two characters or fewer counts as none. The formatted deadline parses to
        // local midnight, so a deadline falling on today already counts as past and is shown.
        if(null != task.getDeadline() && task.getDeadline().length() > 2){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

            try {
                if(sdf.parse(task.getFormatDeadLine()).before(new Date())){
                    cateHolder.overDate.setText(task.getFormatDeadLine());
                    cateHolder.overDate.setVisibility(View.VISIBLE); // 过期了
                } else {
                    cateHolder.overDate.setVisibility(View.GONE); // 没过期
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            cateHolder.overDate.setVisibility(View.GONE); // 没有截止日期
        }
        //点击完成监听事件
        cateHolder.isDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An is_over of 0 means not done, so the tap asks to complete the task; any other
                // value asks to undo it. The flag itself changes only after the server reply, in
                // UIHandler. Both listeners are set again on every bind, so a recycled row always
                // acts on the task it currently shows.
                if(task.getIs_over() == 0){
                    Message msg = sendHandle.obtainMessage();
                    msg.what = DO_TASK;
                    msg.obj = task;
                    sendHandle.sendMessage(msg);
                }else {
                    Message msg = sendHandle.obtainMessage();
                    msg.what = UN_DO_TASK;
                    msg.obj = task;
                    sendHandle.sendMessage(msg);
                }
            }
        });
        //点击收藏的监听事件
        cateHolder.isStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the star: an is_star of 0 requests starring and any other value
                // requests unstarring.
                if(task.getIs_star() == 0){
                    Message msg = sendHandle.obtainMessage();
                    msg.what = ADD_STAR;
                    msg.obj = task;
                    sendHandle.sendMessage(msg);

                }else{
                    Message msg = sendHandle.obtainMessage();
                    msg.what = DEL_STAR;
                    msg.obj = task;
                    sendHandle.sendMessage(msg);
                }
            }
        });
        return convertView;
    }

    /**
     * Returns null for any argument; the same holds for refreshFooter.
     */
    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        // The count argument is not used. A category that has a type is loaded through
        // getTaskByType, otherwise by category; a null tCategoryById throws NullPointerException.
        return tCategoryById.getCataType() != null ? getApiTasks().getTaskByType(tCategoryById) : getApiTasks().getTaskListByCategory(tCategoryById);
    }

    @Override
    public ListData<SociaxItem> refreshNew(SociaxItem obj) throws VerifyErrorException,
            ApiException, ListAreEmptyException, DataInvalidException {

        // obj has to be a TaskCategory, or the cast throws ClassCastException.
        return getApiTasks().getTaskByType((TaskCategory) obj);
    }

    @Override
    public ListData<SociaxItem> searchNew(String content) throws ApiException {
        // Searches by the given text alone, without reference to tCategoryById.
        return getApiTasks().getTaskBySearchKey(content);
    }

    /**
     * Views of one row plus the position it was last bound to, kept in the row's tag.
     */
    public static class TaskCateHolder {

        TextView taskTitle;
        int position;
        TextView taskHasDesc;
        ImageView isStar;
        ImageView isDo;
        TextView overDate;
        RelativeLayout reLayout;
    }

    /**
     * Looked up through thread's app on every call instead of being cached.
     */
    private Api.Tasks getApiTasks() { // 得到任务api的方法
        return thread.getApp().getTasksApi();
    }

    class UIHandler extends Handler { // 更新UI的handler

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every handled case clears showFlag on success, so the toast only appears for failed
            // requests, UPDATA_TASK and unrecognised codes.
            boolean showFlag = true;
            String info = "操作失败";
            switch (msg.what) {
                case ADD_STAR: // 添加到收藏
                    showFlag = false;

                    // arg1 is 1 only when SendHandle got true from the Api, and 0 on a false
                    // result or an ApiException; for 0, obj holds the text to show. After a star
                    // change the list is reloaded through doUpdataList instead of being patched in
                    // place.
                    if (msg.arg1 == 1) {
                        info = "添加成功";

                        doUpdataList();

                    } else if (msg.arg1 == 0) {
                        info = msg.obj.toString();
                        showFlag = true;
                    }
                    break;

                case DEL_STAR: // 取消收藏
                    showFlag = false;
                    if (msg.arg1 == 1) {
                        info = "添加成功";

                        doUpdataList();

                    } else if (msg.arg1 == 0) {
                        info = msg.obj.toString();
                        showFlag = true;
                    }
                    break;

                case DO_TASK: // 完成了任务
                    showFlag = false;
                    if (msg.arg1 == 1) {
                        Task task = (Task) msg.obj;
                        info = "添加成功";

                        // On success obj carries the task back. Its done flag is set here, on this
                        // handler's thread, then the task is stored at the index saved in getView
                        // and the list is redrawn, so the row gets the strike-through and the done
                        // background.
                        task.setIs_over(1);
                        list.set(task.getPosition(), task);

                        notifyDataSetChanged();
                        Log.d("Sociax", "main cate adapter " + task.getPosition());

                    } else if (msg.arg1 == 0) {
                        info = msg.obj.toString();
                        showFlag = true;
                    }
                    break;
                case UN_DO_TASK: // 未完成任务
                    showFlag = false;
                    if (msg.arg1 == 1) {
                        Task task = (Task) msg.obj;
                        info = "添加成功";

                        // Mirror of DO_TASK: clearing is_over makes the next bind remove the
                        // strike-through and restore the normal background.
                        task.setIs_over(0);
                        list.set(task.getPosition(), task);

                        notifyDataSetChanged();
                        Log.d("Sociax", "main cate adapter " + task.getPosition());

                    } else if (msg.arg1 == 0) {
                        info = msg.obj.toString();
                        showFlag = true;
                    }

                    break;
                case UPDATA_TASK:

                    break;
                default:

            }
            if (showFlag) {

                ToastUtils.showToast(info);
            }
        }
    }

    class SendHandle extends Handler { // 请求服务器的handler
        public Context context;

        public SendHandle(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply is obtained from uiHandler, so it is delivered on that handler's looper;
            // it is sent after the switch whatever the outcome.
            Message uiMsg = uiHandler.obtainMessage(); // 和uihandles绑定到一起
            // Every code the click listeners send carries a Task in obj.
            Task task = (Task) msg.obj;
            switch (msg.what) {
                case ADD_STAR:
                    uiMsg.what = ADD_STAR;
                    try {
                        // true gives arg1 1 with the task; false or an ApiException gives arg1 0
                        // with a text that UIHandler shows as a toast.
                        if (getApiTasks().starTask(task)) {

                            uiMsg.arg1 = 1;
                            uiMsg.obj = task;
                        } else {

                            uiMsg.arg1 = 0;
                            uiMsg.obj = "操作失败";
                        }
                    } catch (ApiException e) {
                        uiMsg.arg1 = 0;
                        uiMsg.obj = e.getMessage();
                        e.printStackTrace();
                    }
                    break;

                case DEL_STAR:
                    uiMsg.what = DEL_STAR;
                    try {
                        if (getApiTasks().unStarTask(task)) {
                            uiMsg.arg1 = 1;
                            uiMsg.obj = task;
                        } else {

                            uiMsg.arg1 = 0;
                            uiMsg.obj = "操作失败";
                        }
                    } catch (ApiException e) {
                        uiMsg.arg1 = 0;
                        uiMsg.obj = e.getMessage();
                        e.printStackTrace();
                    }
                    break;

                case DO_TASK:
                    uiMsg.what = DO_TASK;
                    try {
                        if (getApiTasks().doTask(task)) {
                            uiMsg.arg1 = 1;
                            uiMsg.obj = task;
                        } else {

                            uiMsg.arg1 = 0;
                            uiMsg.obj = "操作失败";
                        }
                    } catch (ApiException e) {
                        uiMsg.arg1 = 0;
                        uiMsg.obj = e.getMessage();
                        e.printStackTrace();
                    }
                    break;
                case UN_DO_TASK:
                    uiMsg.what = UN_DO_TASK;
                    try {
                        if (getApiTasks().unDoTask(task)) {
                            uiMsg.arg1 = 1;
                            uiMsg.obj = task;
                        } else {

                            uiMsg.arg1 = 0;
                            uiMsg.obj = "操作失败";
                        }
                    } catch (ApiException e) {
                        uiMsg.arg1 = 0;
                        uiMsg.obj = e.getMessage();
                        e.printStackTrace();
                    }
                    break;
                case UPDATA_TASK:

                    break;
                default:
            }
            // For UPDATA_TASK or an unknown code the reply still goes out with what left at 0,
            // which UIHandler handles in its default branch and toasts.
            uiHandler.sendMessage(uiMsg);
        }
    }


}
