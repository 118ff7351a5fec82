/*
 * Stores an optional range, a preselected date and the host context, and build creates a platform
 * DatePickerDialog from them. A confirmed pick comes back through onDateSet to the listener. The
 * setters only store values, so their order does not matter, but they must run before build to
 * take effect.
 */
package picker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择框: 可限定起止日期、预选日期; 选定后回调所选日期(当天 0 点)和选择控件
 */
public class DatePickerBuilder {

    public interface OnDateSelectListener {
        void onDateSelect(Date date, View view);
    }

    private Context context;
    private final OnDateSelectListener listener;
    private Calendar startDate;
    private Calendar endDate;
    private Calendar selectedDate;

    public DatePickerBuilder(Context context, OnDateSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** 可选范围 */
    public DatePickerBuilder setRange(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /** 预选日期, 不设则为今天 */
    public DatePickerBuilder setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
        return this;
    }

    /** 选择框所在的窗口(取其 Activity 作为对话框的宿主) */
    public DatePickerBuilder setDecorView(ViewGroup decorView) {
        if (decorView != null) {
            // Replaces the constructor's context with the decor view's, so the dialog uses the
            // context of the window that view belongs to.
            this.context = decorView.getContext();
        }
        return this;
    }

    public DatePickerDialog build() {
        // Calendar months are 0-based, as DatePickerDialog expects, so the month is passed through
        // without adjustment.
        Calendar initial = selectedDate != null ? selectedDate : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, this::onDateSet,
                initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            // The limits are passed as epoch milliseconds taken from each Calendar, time of day
            // included.
            dialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            dialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
        }
        return dialog;
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        // clear zeroes every field, so after set only year, month and day are filled; picking
        // month 0, day 1, for example, gives that January 1st at 00:00:00.000 in the default time
        // zone.
        date.clear();
        date.set(year, month, dayOfMonth);
        listener.onDateSelect(date.getTime(), view);
    }
}
