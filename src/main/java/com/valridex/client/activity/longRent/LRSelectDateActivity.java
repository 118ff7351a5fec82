/*
 * Lets the user set a start date and a purchase count, shows the resulting end date, and returns
 * the choice. It reads an LRSelectDateInfo from the shared extras store and finishes at once if it
 * is absent. The count buttons and the date picker each recompute the end date through
 * computeEndDate. On confirm, the count, start and end are written back into the same object,
 * which is put back under "selectDateInfo" before the screen closes. Renewals keep the start date
 * fixed.
 */
package com.valridex.client.activity.longRent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.LRSelectDateInfo;

import app.base.BaseTemplateActivity;

import util.DateUtils;
import util.StringUtils;

import java.util.Calendar;
import java.util.Date;

import picker.DatePickerBuilder;

public class LRSelectDateActivity extends BaseTemplateActivity implements View.OnClickListener {
    private TextView startDateView;
    private TextView endDateView;
    private TextView buyNumsView;
    private ImageView reduceButton;
    private ImageView addButton;
    private LRSelectDateInfo dateInfo;
    /**
     * Current purchase count. It starts from dateInfo's buyNums, and the min and max counts decide
     * which count buttons are enabled.
     */
    private int buyNums = 0;

    @Override
    protected boolean useTemplate() {
        return true;
    }

    /**
     * Adds buyNums periods to startDate and formats the result. The branch chosen by unit decides
     * the offset: buyNums, 7×buyNums, 3×buyNums or 6×buyNums, placed in one of addDate's three
     * offset positions. For example, buyNums 2 gives an offset of 14 in the third position, or 6
     * in the second.
     */
    private String computeEndDate(String unit, String startDate, int buyNums) {
        String endDateStr = "";
        new StringBuilder().append("unit --- ").append(unit);
        new StringBuilder().append("startDate --- ").append(startDate);
        new StringBuilder().append("buyNums --- ").append(buyNums);


        if (unit.equals("")) {
            endDateStr = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(startDate), 0, 0, buyNums), "");
        } else if (unit.equals("")) {
            endDateStr = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(startDate), 0, 0, 7 * buyNums), "");
        } else if (unit.equals("")) {
            endDateStr = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(startDate), 0, buyNums, 0), "");
        } else if (unit.equals("")) {
            endDateStr = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(startDate), buyNums, 0, 0), "");
        } else if (unit.equals("")) {
            endDateStr = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(startDate), 0, 3 * buyNums, 0), "");
        } else if (unit.equals("")) {
            endDateStr = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(startDate), 0, 6 * buyNums, 0), "");
        } else {
            // An unmatched unit returns startDate reformatted, with no period added.
            endDateStr = DateUtils.formatStringDate(startDate, "");
        }

        new StringBuilder().append("endDateStr --- ").append(endDateStr);

        return endDateStr;
    }

    private void updateDateMargins(boolean startDateEditable) {
        if(startDateEditable) {
            findViewById(R.id.lrselect_start_date_image).setVisibility(View.VISIBLE);
            TextView startDate = findViewById(R.id.lrselect_start_date);
            ViewGroup.MarginLayoutParams startDateMargin = (ViewGroup.MarginLayoutParams) startDate.getLayoutParams();
            startDateMargin.rightMargin = (int) getResources().getDimension(R.dimen.w_dp_18);
            startDate.setLayoutParams(startDateMargin);

            TextView endDate = findViewById(R.id.lrselect_end_date);
            ViewGroup.MarginLayoutParams endDateMargin = (ViewGroup.MarginLayoutParams) endDate.getLayoutParams();
            endDateMargin.rightMargin = (int) getResources().getDimension(R.dimen.w_dp_18);
            endDate.setLayoutParams(endDateMargin);
        } else {
            findViewById(R.id.lrselect_start_date_image).setVisibility(View.GONE);
            TextView startDate = findViewById(R.id.lrselect_start_date);
            ViewGroup.MarginLayoutParams startDateMargin = (ViewGroup.MarginLayoutParams) startDate.getLayoutParams();
            startDateMargin.rightMargin = 0;
            startDate.setLayoutParams(startDateMargin);

            TextView endDate = findViewById(R.id.lrselect_end_date);
            ViewGroup.MarginLayoutParams endDateMargin = (ViewGroup.MarginLayoutParams) endDate.getLayoutParams();
            endDateMargin.rightMargin = 0;
            endDate.setLayoutParams(endDateMargin);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lrselect_date);
        setTitle("");

        // Missing key or null value closes the screen before any view is wired.
        if (app.getExtras().containsKey("selectDateInfo")) {
            dateInfo = (LRSelectDateInfo) app.getExtras().get("selectDateInfo");
            if (dateInfo == null) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }


        startDateView = findViewById(R.id.lrselect_start_date);
        endDateView = findViewById(R.id.lrselect_end_date);
        buyNumsView = findViewById(R.id.lrselect_buyNums);
        startDateView.setOnClickListener(this);
        reduceButton = findViewById(R.id.lrselect_reduce_buyNums);
        reduceButton.setOnClickListener(this);
        addButton = findViewById(R.id.lrselect_add_buyNums);
        addButton.setOnClickListener(this);

        buyNums = StringUtils.toInt(dateInfo.getBuyNums());
        buyNumsView.setText(String.valueOf(buyNums));
        startDateView.setText(DateUtils.formatStringDate(dateInfo.getSelectStartDt(), ""));
        // The displayed end is one second before the stored end instant. An end falling at the
        // start of a day therefore shows as the previous day.
        endDateView.setText(DateUtils.formatDate(new Date(DateUtils.parseTimeMillis(dateInfo.getSelectEndDt()) - 1000), ""));

        // With min 1 and max 12 and a count of 1, the minus button is disabled and the plus button
        // is enabled.
        reduceButton.setEnabled(buyNums > StringUtils.toInt(dateInfo.getBuyMinCount()));
        addButton.setEnabled(buyNums < StringUtils.toInt(dateInfo.getBuyMaxCount()));

        // Renewals hide the start-date arrow and zero both right margins. Otherwise the arrow
        // shows with an 18dp margin.
        updateDateMargins(dateInfo.isRenew() ? false : true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lrselect_start_date: {
                // A renewal keeps its start date, so no picker opens.
                if (dateInfo.isRenew()) {
                    break;
                }

                new StringBuilder().append(" ADD 01 ---- ").append(DateUtils.formatDate(DateUtils.addDate(new Date(), 0, 0, 1), ""));
                new StringBuilder().append(" ADD 01 ---- ").append(DateUtils.formatDate(DateUtils.addDate(new Date(), 0, 0, -1), ""));

                // The picker is bounded to the can-pay start and end dates and opens on the start
                // date currently shown.
                Calendar canPayStart = Calendar.getInstance();
                canPayStart.setTime(DateUtils.parseDate(dateInfo.getCanPayStartDate()));

                Calendar canPayEnd = Calendar.getInstance();
                canPayEnd.setTime(DateUtils.parseDate(dateInfo.getCanPayEndDate()));

                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(DateUtils.parseDate(startDateView.getText().toString()));

                showDatePicker(canPayStart, canPayEnd, selectedDate);
                break;
            }
            case R.id.lrselect_reduce_buyNums: {
                // The enabled state of the buttons keeps the count within min and max. The count
                // goes down by one and both buttons are re-checked before the end date is
                // recomputed.
                buyNums--;
                buyNumsView.setText(String.valueOf(buyNums));
                reduceButton.setEnabled(buyNums > StringUtils.toInt(dateInfo.getBuyMinCount()));
                addButton.setEnabled(buyNums < StringUtils.toInt(dateInfo.getBuyMaxCount()));
                String startDate = startDateView.getText().toString().replace("", "");
                // Recomputes the end from the shown start and the new count, again one second
                // earlier, as in onCreate.
                endDateView.setText(DateUtils.formatDate(new Date(DateUtils.parseTimeMillis(computeEndDate(dateInfo.getUnit(), startDate, buyNums)) - 1000), ""));
                break;
            }
            case R.id.lrselect_add_buyNums: {
                // Mirror of the minus case: the count goes up by one, and the plus button disables
                // once it reaches max.
                buyNums++;
                buyNumsView.setText(String.valueOf(buyNums));
                reduceButton.setEnabled(buyNums > StringUtils.toInt(dateInfo.getBuyMinCount()));
                addButton.setEnabled(buyNums < StringUtils.toInt(dateInfo.getBuyMaxCount()));
                String startDate = startDateView.getText().toString().replace("", "");
                endDateView.setText(DateUtils.formatDate(new Date(DateUtils.parseTimeMillis(computeEndDate(dateInfo.getUnit(), startDate, buyNums)) - 1000), ""));
                break;
            }

            case R.id.lrselect_date_but: {
                String endDate = endDateView.getText().toString();
                String selectEndDtStr = "";
                endDate = endDate.replace("","");
                // The stored end is built by adding one unit-less period to the shown end date and
                // combining the result with a formatted part of the can-pay start date.
                selectEndDtStr = String.format("", computeEndDate("", endDate, 1), DateUtils.formatStringDate(dateInfo.getCanPayStartDate(), ""));
                new StringBuilder().append("selectEndDtStr:").append(selectEndDtStr).append(" ,currentTime:").append(DateUtils.formatDate(new Date(), ""));
                // An end instant before the current time shows a dialog and keeps the screen open
                // without saving anything.
                if (DateUtils.parseTimeMillis(selectEndDtStr) < System.currentTimeMillis()) {
                    showDialogWithButton("结束时间必须大于当前时间",1);
                    return;
                }
                // Writes the count, start and end into dateInfo and puts it back under the key it
                // was read from.
                dateInfo.setBuyNums(String.valueOf(buyNums));
                String buyStartDate = startDateView.getText().toString().replace("", "");
                dateInfo.setSelectStartDt(String.format("", buyStartDate, DateUtils.formatStringDate(dateInfo.getCanPayStartDate(), "")));
                dateInfo.setSelectEndDt(selectEndDtStr);
                app.getExtras().put("selectDateInfo", dateInfo);
                finish();
                break;
            }
        }
    }

    private void showDatePicker(Calendar canPayStartDate, Calendar canPayEndDate, Calendar selectedDate) {
        DatePickerBuilder pickerBuilder = new DatePickerBuilder(this, this::onStartDateSelected
        );
        // The picker is attached to the content view and shows the selected date within the
        // can-pay range.
        pickerBuilder.setRange(canPayStartDate, canPayEndDate).setSelectedDate(selectedDate).setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).build().show();
    }

    /**
     * The picker callback: shows the chosen start date and recomputes the end date from it with
     * the current count.
     */
    private void onStartDateSelected(Date date, View view) {
        startDateView.setText(DateUtils.formatDate(date, ""));
        String startDate = startDateView.getText().toString().replace("", "");
        endDateView.setText(DateUtils.formatDate(new Date(DateUtils.parseTimeMillis(computeEndDate(dateInfo.getUnit(), startDate, buyNums)) - 1000), ""));
    }
}
