package com.nordato.pointslife.modle;

import org.json.JSONObject;

/**
 * A task of the old task lists: id, title, description, deadline, whether it is starred and done,
 * and whether it is overdue. position is where the row shows it. A task is also a TaskCategory
 * row: the task-category list (TaskCategroyAdapter) mixes both and marks a task by a negative id.
 */
public class Task extends TaskCategory {
    private static final long serialVersionUID = 1L;

    private int task_id;
    private String taskTitle;
    private String desc;
    private String deadline;
    private String formatDeadLine;
    private String overdue;
    private int is_star;
    private int is_over;
    private int position;

    /**
     * Reads the TaskCategory keys and {task_id, title, desc, deadline, format_deadline, overdue, is_star, is_over}.
     */
    public Task(JSONObject data) {
        super(data);
        task_id = data.optInt("task_id");
        taskTitle = text(data, "title");
        desc = text(data, "desc");
        deadline = text(data, "deadline");
        formatDeadLine = text(data, "format_deadline");
        overdue = text(data, "overdue");
        is_star = data.optInt("is_star");
        is_over = data.optInt("is_over");
    }

    private static String text(JSONObject data, String key) {
        return data.isNull(key) ? null : data.optString(key, null);
    }

    /**
     * The server's id of the task, sent with star and done requests.
     */
    public int getTask_id() {
        return task_id;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getDeadline() {
        return deadline;
    }

    /**
     * The deadline as "yyyy-MM-dd HH:mm".
     */
    public String getFormatDeadLine() {
        return formatDeadLine;
    }

    /**
     * Set when the task is past its deadline.
     */
    public String getOverdue() {
        return overdue;
    }

    public int getIs_star() {
        return is_star;
    }

    public int getIs_over() {
        return is_over;
    }

    public void setIs_over(int is_over) {
        this.is_over = is_over;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
