/*
 * Presents a contact list with a letter bar so the user can tick contacts' email addresses and
 * return them to the caller. onCreate fetches contacts through followEach for the current user and
 * builds a ListAdapter that indexes first letters into alphaIndexer and sections. It then adds a
 * floating letter overlay to the window, which onDestroy removes. Touching a letter jumps the list
 * and shows the overlay for one second. Tapping a row toggles its address in emailList, and the
 * right title button returns that list as the "emailAdd" extra with RESULT_OK. Task-category
 * requests go through SendHandle on the Worker's looper and report back through UIHandler.
 */
package com.nordato.pointslife.android.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.TaskAdapter;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.EditCancel;
import com.nordato.pointslife.component.LetterListBar;
import com.nordato.pointslife.component.TaskCategoryList;
import com.nordato.pointslife.concurrent.Worker;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.modle.Contact;
import com.nordato.pointslife.modle.Task;
import com.nordato.pointslife.modle.TaskCategory;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class oChatContactListActivity extends QuaretoAbscractActivity implements
        View.OnKeyListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Message codes shared by SendHandle and UIHandler, which copies the request's what into its
     * reply, so the values must stay distinct. Any other what, such as SHARE_TASK_CATE, leaves the
     * reply's what at 0, and UIHandler then shows the default failure text.
     */
    static final int CREATE_TASK_CATE = 1;
    static final int DELE_TASK_CATE = 2;
    static final int SHARE_TASK_CATE = 3;
    static final int UPDATA_TASK_CATE = 4;

    private Context context;

    private TaskAdapter taskAdapter;
    private BaseAdapter adapter; // 个人列表数据适配器
    private Quareto app;
    private Worker thread;
    private TaskCategoryList tCategoryList;
    private EditText eidtTaskCate;
    private EditCancel editCancel;
    private SendHandle sendHandle;

    private Task task;
    private LetterListBar letterListView; // 字母导航
    private ListView personList; // 通迅列表
    /**
     * Rebuilt by each ListAdapter. Keys are single uppercase letters or "#", and each value is the
     * index of the first contact in that group.
     */
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置

    private Handler handler;
    private OverlayThread overlayThread; // 显示首字母对话框
    private TextView overlay; // 对话框首字母textview
    /**
     * Sized to the contact count. Only an index where a new letter group starts holds a letter;
     * the other entries stay null.
     */
    private String[] sections;// 存放存在的汉语拼音首字母

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        ActivityTag = "MainTaskActivity";
        super.onCreate(savedInstanceState);
        task = (Task) getIntentBundle().get("task");
        // init must run first because it sets app, personList and the letter bar, which setAdapter
        // and the letter listener use.
        init();
        setTextViewOnClick();
        // Any exception while fetching or adapting the contacts is printed and only a failure
        // toast is shown, leaving personList without an adapter.
        try {
            setAdapter(app.getStatuses().followEach(Quareto.getMy(),20));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("操作失败");
        }
        initOverlay();
    }

    @Override
    protected void onDestroy() {
        // Skips removeView when initOverlay never created the overlay.
        if (overlay != null) {
            WindowManager windowManager = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(overlay);
        }
        super.onDestroy();
    }

    void init() {
        app = (Quareto) getApplicationContext();
        thread = new Worker(app, "task");
        context = this;
        // SendHandle is bound to the Worker's looper, so its handleMessage runs on that looper's
        // thread rather than on the thread that builds the activity.
        sendHandle = new SendHandle(thread.getLooper(), context);
        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        // emailList starts empty each time the screen is created; rows toggle addresses in it, and
        // the right title button returns it.
        isHasEmailList = true;
        emailList = new ArrayList<String>();
        personList = (ListView) findViewById(R.id.list_view);
        letterListView = (LetterListBar) findViewById(R.id.my_letter_list_view);
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());

        // Uses the int-title overload, which also labels the right Button with task_contact_add.
        setTitle(R.drawable.selector_back_style1, R.string.task_has_c_mail, R.drawable.menu_send_img);
    }

    // 对标题两侧按钮添加点击事件
    void setTextViewOnClick() {
        // 标题的点击事件，返回
        ImageView titleLeft = (ImageView) findViewById(R.id.task_left_img);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 标题的点击事件，参数传递
        Button titleRight = (Button) findViewById(R.id.task_right_img);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The cast to ArrayList relies on init having created emailList as an ArrayList.
                intent.putStringArrayListExtra("emailAdd", (ArrayList<String>) emailList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * This overload treats the right view as an ImageView and sets no text on it.
     */
    private void setTitle(int left, String title, int right) {
        ImageView titleLeft;
        ImageView titleRight;
        TextView titleText;

        titleLeft = (ImageView) findViewById(R.id.task_left_img);
        titleRight = (ImageView) findViewById(R.id.task_right_img);
        titleText = (TextView) findViewById(R.id.taks_title_name);

        titleLeft.setBackgroundResource(left);
        titleText.setText(title);
        titleRight.setBackgroundResource(right);
    }
    
    /**
     * Here the same right view id is cast to a Button, which also gets the task_contact_add label.
     */
    private void setTitle(int left, int title, int right) {
        ImageView titleLeft;
        Button titleRight;
        TextView titleText;

        titleLeft = (ImageView) findViewById(R.id.task_left_img);
        titleRight = (Button) findViewById(R.id.task_right_img);
        titleText = (TextView) findViewById(R.id.taks_title_name);

        titleLeft.setBackgroundResource(left);
        titleText.setText(title);
        titleRight.setBackgroundResource(right);
        titleRight.setText(R.string.task_contact_add);
    }
    

    private Api.Tasks getApiTasks() {
        // Looks up the Tasks API through the worker's application object on every call.
        Quareto app = thread.getApp();
        return app.getTasksApi();
    }

    /**
     * Runs task-category API calls on the looper it is given and answers each incoming message
     * with exactly one message to uiHandler.
     */
    class SendHandle extends Handler {
        public Context context;

        public SendHandle(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // In the reply, arg1 is 1 on success and 0 on failure, obj holds the failure text, and
            // for deletes arg2 carries the request's row index through to UIHandler.
            Message uiMsg = uiHandler.obtainMessage();
            // obj is cast before the switch, so every message sent here must carry a TaskCategory
            // or null in obj.
            TaskCategory tCate = (TaskCategory) msg.obj;
            switch (msg.what) {
                case CREATE_TASK_CATE:
                    uiMsg.what = CREATE_TASK_CATE;
                    try {
                        // A false result and an ApiException both end with arg1 = 0; only the
                        // exception supplies its own message, otherwise the generic failure text
                        // is used.
                        boolean isOk = getApiTasks().createTaskCate(tCate);
                        if (isOk) {
                            uiMsg.arg1 = 1;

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
                case DELE_TASK_CATE:
                    uiMsg.what = DELE_TASK_CATE;
                    try {
                        boolean isOk = getApiTasks().destroyTaskCate(tCate);
                        if (isOk) {
                            uiMsg.arg1 = 1;
                            // Passes the row index from the request on, so UIHandler can remove
                            // that item.
                            uiMsg.arg2 = msg.arg2;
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
                case UPDATA_TASK_CATE:
                    uiMsg.what = UPDATA_TASK_CATE;
                    try {
                        boolean isOk = getApiTasks().eidtTaskCate(tCate);
                        if (isOk) {
                            uiMsg.arg1 = 1;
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
            }
            // Sent even when what matched no case, in which case the reply's what stays 0.
            uiHandler.sendMessage(uiMsg);
        }
    }

    /**
     * Created during field initialization with the no-argument Handler constructor, so it delivers
     * to the looper of the thread that constructs the activity.
     */
    UIHandler uiHandler = new UIHandler();

    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Default toast text, shown unchanged for any what without a case.
            String info = "操作失败";
            switch (msg.what) {
                case CREATE_TASK_CATE:
                    if (msg.arg1 == 1){
                        info = "添加成功";
                        taskAdapter.doUpdataList();
                    } else if (msg.arg1 == 0) {
                        // On failure, the text SendHandle set, either the generic message or the
                        // exception's message, becomes the toast.
                        info = msg.obj.toString();
                    }
                    break;
                case DELE_TASK_CATE:
                    if (msg.arg1 == 1) {
                        info = "删除成功";
                        // Removes the item at the row index carried in arg2, then notifies the
                        // adapter and redraws the category list so the removal shows.
                        taskAdapter.deleteItem(msg.arg2);
                        taskAdapter.notifyDataSetChanged();
                        
                        tCategoryList.invalidate();
                    } else if (msg.arg1 == 0) {
                        info = msg.obj.toString();
                    }
                    break;
                case UPDATA_TASK_CATE:
                    if (msg.arg1 == 1){
                        info = "修改成功";
                        taskAdapter.doUpdataList();
                    } else if (msg.arg1 == 0) {
                        info = msg.obj.toString();
                    }
                    break;
            }
            // Each reply produces exactly one toast, on success or failure.
            ToastUtils.showToast(info);
        }
    }

    @Override
    public OnTouchListListener getListView() {
        return tCategoryList;
    }

    @Override
    public View getOtherView() {
        return eidtTaskCate;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.chat_contact_list;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean isonKey = false;
        // Acts once per press: only the key-up of a non-repeated Enter or Envelope key counts, so
        // key-down events and held-key repeats return false.
        if (event != null
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_ENVELOPE)
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_UP) {
            String name = eidtTaskCate.getText().toString().trim();
            // Empty or whitespace-only text shows search_alert and returns false, leaving the key
            // to normal handling.
            if (name.length() <= 0) {
                ToastUtils.showToast(R.string.search_alert);

            } else {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(eidtTaskCate.getWindowToken(), 0);
                // 进行联网创建分类的网络操作
                TaskCategory category = new TaskCategory(name);
                Message msg = sendHandle.obtainMessage();
                msg.what = CREATE_TASK_CATE;
                msg.obj = category;
                sendHandle.sendMessage(msg);
                // Returning true consumes the key so the edit field does not also handle it.
                isonKey = true;
            }
        }
        return isonKey;
    }

    private void setAdapter(ListData<SociaxItem> list) {
      
        // Building ListAdapter also rebuilds alphaIndexer and sections, so the letter bar only
        // finds groups after this call.
        adapter = new ListAdapter(this, list);
        personList.setAdapter(adapter);
        // Item clicks do nothing here; selection happens through the click listener each row sets
        // on its email layout.
        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
            }
        });
    }

    private void initOverlay() {
        // Inflated with no parent and added straight to the window manager, not to the activity's
        // layout.
        overlay = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The overlay wraps its content and is an application window. NOT_TOUCHABLE and
        // NOT_FOCUSABLE let touches and key focus pass to the activity underneath, and TRANSLUCENT
        // allows a see-through background.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    private class LetterListViewListener implements
            LetterListBar.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no contacts have no entry in alphaIndexer and are ignored.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                personList.setSelection(position);
                // sections at a group's start index holds that group's letter. For example, if the
                // first "C" contact is row 5, touching "C" selects row 5 and shows sections[5],
                // which is "C".
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the one-second timer, so quick letter
                // changes keep the overlay up until one second after the last touch.
                handler.removeCallbacks(overlayThread);
                // 延迟一秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Hides with GONE; the next letter touch sets the overlay VISIBLE again.
            overlay.setVisibility(View.GONE);
        }
    }

    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ListData<SociaxItem> list;

        /**
         * Every item must be a Contact, because each one is cast when the index is built and when
         * rows are bound.
         */
        public ListAdapter(Context context, ListData<SociaxItem> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];

            // A row starts a group when its letter differs from the previous row's letter. Row 0
            // compares with " ", which getAlpha never returns, so it always starts one. For
            // example, letters A, A, B give alphaIndexer {A=0, B=2} and sections [A, null, B]. If
            // a letter appears again after a different one, the later start index overwrites the
            // earlier one.
            for (int i = 0; i < list.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = getAlpha(((Contact) list.get(i))
                        .getFirstLetter());
                // 上一个汉语拼音首字母，如果不存在为“ ”
                String previewStr = (i - 1) >= 0 ? getAlpha(((Contact) list
                        .get(i - 1)).getFirstLetter()) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(((Contact) list.get(i))
                            .getFirstLetter());
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A recycled row reuses its cached ViewHolder, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.task_contact_item, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.uname = (TextView) convertView
                        .findViewById(R.id.contact_name);
                holder.email = (TextView) convertView
                        .findViewById(R.id.contact_number);
                holder.isAdd = (ImageView) convertView
                        .findViewById(R.id.img_add_email);
                holder.emailLayout = (LinearLayout) convertView
                        .findViewById(R.id.add_task_email_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Contact contact = (Contact) list.get(position);
            holder.uname.setText(contact.getUname());
            holder.email.setText(contact.getUserEmail());
            // 当前汉语拼音首字母
            String currentStr = getAlpha(contact.getFirstLetter());
            // 上一个汉语拼音首字母，如果不存在为“ ”
            String previewStr = (position - 1) >= 0 ? getAlpha(((Contact) list
                    .get(position - 1)).getFirstLetter()) : " ";
            // Uses the same start-of-group rule as the constructor, so the letter header shows
            // only on the first row of each group and is GONE on the others.
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }

            // The check mark is set from emailList on every bind, because a recycled row may still
            // show the previous contact's state.
            if (emailList.contains(contact.getUserEmail())) {
                holder.isAdd.setVisibility(View.VISIBLE);
            } else {
                holder.isAdd.setVisibility(View.INVISIBLE);
            }

            final ViewHolder finalHolder = holder;
            // A new listener is set on every bind so it toggles the contact now shown in this row;
            // contains and remove compare by the address string.
            holder.emailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (emailList.contains(contact.getUserEmail())) {
                        emailList.remove(contact.getUserEmail());
                        finalHolder.isAdd.setVisibility(View.INVISIBLE);
                    } else {
                        emailList.add(contact.getUserEmail());
                        finalHolder.isAdd.setVisibility(View.VISIBLE);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds a row's child views and is stored in the row's tag.
         */
        private class ViewHolder {
            TextView alpha; // 首字母标题
            TextView uname; // 姓名
            TextView email; // 邮箱
            ImageView isAdd;
            LinearLayout emailLayout;
        }
    }

    /**
     * Maps a first letter to a group key: null, empty or whitespace gives "#", a leading ASCII
     * letter is returned in uppercase (" bob" gives "B"), and anything else, such as a digit or a
     * Chinese character, gives "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

}
