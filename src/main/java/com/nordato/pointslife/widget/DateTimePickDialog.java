package com.nordato.pointslife.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog that picks a date and a time, starting from now. "确定" hands the choice to the callback
 * as "yyyy年MM月dd日 HH:mm" (the date part comes before the space).
 */
public class DateTimePickDialog {
    private static final String TAG = DateTimePickDialog.class.getSimpleName();
    private static final String FORMAT = "yyyy年MM月dd日 HH:mm";

    private Activity activity;
    private CallBack callBack;

    public DateTimePickDialog(Activity activity) {
        this.activity = activity;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Shows the pickers set to the current date and time.
     *
     * @throws ParseException if the start value can't be read back in the dialog's format
     */
    public void dateTimePicKDialog() throws ParseException {
        final SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(sdf.format(new Date())));

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("选择时间")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        if (callBack != null) {
                            callBack.doSomething(sdf.format(picked.getTime()));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();

    }

    /** Gets the picked date and time as text. */
    public interface CallBack {
        void doSomething(String dateTime);
    }
}
