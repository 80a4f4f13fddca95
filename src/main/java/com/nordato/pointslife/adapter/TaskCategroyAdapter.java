/*
 * Shows a mixed list of task categories and tasks, and lets the user mark a task done or not done
 * through the server. getView picks a row layout for each item: items whose id is below zero
 * become task rows, and the rest become category rows. Tapping a task's done icon posts a request
 * code to SendHandle, which runs the tasks API call on the inherited thread's looper and replies
 * to UIHandler. On success, UIHandler replaces the list entry at the task's stored position and
 * redraws. The two refreshNew overloads load either the category list or the tasks of one
 * category.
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

public class TaskCategroyAdapter extends SociaxListAdapter{
	public TaskCategory tCategoryById;
	/**
	 * The no-argument Handler constructor runs during field initialization, so replies are
	 * delivered on the looper of whichever thread constructs the adapter.
	 */
	UIHandler uiHandler = new UIHandler();
	private SendHandle sendHandle;
	/**
	 * SendHandle answers each request with the same code, and UIHandler switches on it.
	 */
	static final int ADD_STAR = 3;
	static final int UPDATA_TASK = 4;
	static final int DEL_STAR = 5;
	static final int DO_TASK = 6;
	static final int UN_DO_TASK = 7;

	
	public TaskCategroyAdapter(QuaretoAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
		// This can only run after super returns, because it uses the inherited thread's looper;
		// API calls made by SendHandle therefore run on that thread, not in getView.
		sendHandle = new SendHandle(this.thread.getLooper(), context);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
			// Every row is inflated fresh and convertView is ignored, so each call builds a new
			// holder.
			TaskCategory tCategory = (TaskCategory)getItem(position);
			// A negative id marks a task, and the same item is then cast to Task below.
			if(tCategory.gettId()<0){//这是一条任务
				view = inflater.inflate(R.layout.task_item, null);
				final TaskCateHolder cateHolder = new TaskCateHolder();
				cateHolder.reLayout = (RelativeLayout) view.findViewById(R.id.task_item_layout);
				cateHolder.taskTitle = (TextView) view.findViewById(R.id.task_title_text);
				cateHolder.isDo = (ImageView) view.findViewById(R.id.img_task_is_do);
				cateHolder.isStar = (ImageView) view.findViewById(R.id.img_task_is_star);
				cateHolder.taskHasDesc = (TextView) view.findViewById(R.id.img_task_has_desc);
				cateHolder.overDate = (TextView) view.findViewById(R.id.task_time_text);
				view.setTag(cateHolder);
				
				cateHolder.position = position;
				final Task task = (Task) getItem(position);
				// The row index is stored in the task so UIHandler can put the updated task back
				// at that list index; for example, a tap on row 3 later ends in list.set(3, task).
				task.setPosition(position);
				cateHolder.taskTitle.setText(task.getTaskTitle());
				if (task.getDesc()!=null&&task.getDesc().length()>0) {
					cateHolder.taskHasDesc.setVisibility(View.VISIBLE);
				}else {
					cateHolder.taskHasDesc.setVisibility(View.GONE);
				}

				if (task.getIs_star()>0) {
					cateHolder.isStar.setImageResource(R.drawable.add_star);
				}else{
					cateHolder.isStar.setImageResource(R.drawable.un_star);
				}
				if(task.getIs_over()>0){
					cateHolder.isDo.setImageResource(R.drawable.do_task);
					// setFlags replaces every paint flag, so setting strike-through here and only
					// anti-alias in the other branch is what adds or removes the line through the
					// title.
					cateHolder.taskTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
					cateHolder.reLayout.setBackgroundResource(R.drawable.done_task_item_bg);
				}else{
					cateHolder.isDo.setImageResource(R.drawable.btn_task_un_do);
					cateHolder.taskTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG); 
					cateHolder.reLayout.setBackgroundResource(R.drawable.task_item_bg);
				}
				
				if (task.getOverdue()!=null){
					cateHolder.overDate.setText(task.getFormatDeadLine());
					cateHolder.overDate.setVisibility(View.VISIBLE);
				}else{
					cateHolder.overDate.setVisibility(View.GONE);
				}

				cateHolder.isDo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// An is_over of 0 means the task is not done, so the tap requests DO_TASK;
						// any other value requests UN_DO_TASK.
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
				
				
			}else {//是任务组
				view = inflater.inflate(R.layout.tast_cate_item, null);
				TaskCateHolder cateHolder = new TaskCateHolder();
				cateHolder.taskCateName = (TextView) view.findViewById(R.id.task_cate_text);
				cateHolder.share = (ImageView) view.findViewById(R.id.image_share);
				cateHolder.count = (TextView) view.findViewById(R.id.image_count);
				view.setTag(cateHolder);
				cateHolder.taskCateName.setText(tCategory.getName());
				// A shared category takes precedence, so the my_share icon only appears when
				// isShare is false and isSetShare is true.
				if (tCategory.isShare()) {
					cateHolder.share.setBackgroundResource(R.drawable.task_share);
					cateHolder.share.setVisibility(View.VISIBLE);
				}else if (tCategory.isSetShare()) {
					cateHolder.share.setBackgroundResource(R.drawable.my_share);
					cateHolder.share.setVisibility(View.VISIBLE);
				}else {
					cateHolder.share.setVisibility(View.GONE);
				}
				cateHolder.count.setText(tCategory.getCount());
			}
		return view;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem maxItem)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem minItem)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The count argument is not passed on; this always asks the tasks API for the full
		// category list.
		return getApiTasks().getTaskCategoryList();
	}
	
	@Override
	public ListData<SociaxItem> refreshNew(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// obj must be a TaskCategory, or the cast throws ClassCastException before any request is
		// made.
		return getApiTasks().getTaskByType((TaskCategory) obj);
	}
	
	
	private Api.Tasks getApiTasks(){
		// The API object is reached through the inherited thread's app.
		return thread.getApp().getTasksApi();
	}
	
	
	
	/**
	 * task item holder
	 */
	static class TaskCateHolder
	{
		TextView taskCateName,count,taskHasDesc;
		TextView taskTitle,overDate;
		ImageView share,isDo,isStar;
		RelativeLayout reLayout;
		int position;
	}
	
	class SendHandle  extends Handler{
		public Context context;
		public SendHandle(Looper looper,Context context){
			super(looper);
			this.context = context;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Message uiMsg = uiHandler.obtainMessage();
			Task task = null;
			// Every request posted from getView carries its Task in obj.
			task = (Task)msg.obj;
			switch (msg.what) {
			case ADD_STAR:
				uiMsg.what = ADD_STAR;
				try {
					if (getApiTasks().starTask(task)) {
						uiMsg.arg1 = 1;
						uiMsg.obj = task;
					} else {
						uiMsg.arg1 = 0;
						// A false result from the API is treated like an exception, but with a
						// fixed message instead of the exception's text.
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
			// An unknown code leaves the fresh reply with what 0 and no obj, and it is still sent
			// below.
			default:
				break;
			}
			// 将结果交给界面线程处理
			uiHandler.sendMessage(uiMsg);
		}
	}
	

	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This default text is shown unless a matching case replaces it or clears showFlag.
			String info = "操作失败";
			boolean showFlag = true;

			// Every handled code clears showFlag on success, so the toast only appears for failed
			// requests and unmatched codes, such as the what 0 reply, which shows the default text.
			switch (msg.what) {
			case ADD_STAR:
				showFlag = false;
				if (msg.arg1 == 1) {
					info = "添加成功";
					// On success, the star cases reload through doUpdataList instead of patching a
					// single row.
					doUpdataList();
				}else if(msg.arg1 == 0){
					info = msg.obj.toString();
					showFlag = true;
				}
				break;
			case DEL_STAR:
				showFlag = false;
				if (msg.arg1 == 1) {
					info = "添加成功";
					doUpdataList();
				}else if(msg.arg1 == 0){
					info = msg.obj.toString();
					showFlag = true;
				}
				break;
			case DO_TASK:
				showFlag = false;
				if (msg.arg1 == 1) {
					Task task = (Task) msg.obj;
					info = "添加成功";
					// The done flag changes locally only after the server confirms, so the icon
					// and strike-through change only once this reply arrives.
					task.setIs_over(1);
					// The index comes from the position that getView stored in the task;
					// notifyDataSetChanged then redraws the row as done.
					list.set(((Task) msg.obj).getPosition(), task);
					notifyDataSetChanged();
					Log.d("Sociax", "main cate adapter " + ((Task) msg.obj).getPosition());
				}else if(msg.arg1 == 0){
					info = msg.obj.toString();
					showFlag = true;
				}
				break;
			case UN_DO_TASK:
				showFlag = false;
				if (msg.arg1 == 1) {
					Task task = (Task) msg.obj;
					info = "添加成功";
					// Undoing mirrors DO_TASK: is_over goes back to 0, so the next getView draws
					// the row without strike-through and the next tap sends DO_TASK again.
					task.setIs_over(0);
					list.set(((Task) msg.obj).getPosition(), task);
					notifyDataSetChanged();
					Log.d("Sociax", "main cate adapter " + ((Task) msg.obj).getPosition());
				}else if(msg.arg1 == 0){
					info = msg.obj.toString();
					showFlag = true;
				}
				break;
			}
			if(showFlag){
				ToastUtils.showToast(info);
			}
		}
	}
	
}
