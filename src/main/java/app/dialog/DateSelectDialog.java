/*
 * Bottom sheet with year, month and day wheels that returns a chosen day to a DateSelectListener.
 * setTimestamp fills the three wheels from a millisecond timestamp. The month and year listeners
 * rebuild the day wheel whenever the month length can change. On confirm, getSelectedDate joins
 * the selected items into a zero-padded year-month-day string, DateUtils.parseDay converts it, and
 * the result goes to onDateConfirmed before the dialog closes. Year index k always means the
 * current year minus k.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.view.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.ui.util.DateUtils;

/**
 * @desc : 选择日期弹框
 */
public class DateSelectDialog extends BaseBottomDialog implements View.OnClickListener {

    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;

    public TextView cancelView;
    public TextView confirmView;

    /**
     * Must be set before confirm is tapped, since onClick calls it without a null check.
     */
    public DateSelectListener dateListener;

    public long timestamp;

    public DateSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_date_select);

        cancelView = (TextView) findViewById(R.id.cancel);
        confirmView = (TextView) findViewById(R.id.confirm);

        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
    }

    @Override
    public void initListener() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        yearWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Only February's length depends on the year, so a year change leaves the day
                // wheel alone for other months. When it does rebuild, the selection resets to day
                // 1.
                if (monthWheel.getSelectedItem().equals("2")) { // 二月
                    int year = Integer.parseInt(item);
                    int daysCount = getDaysInMonth(year, 2);
                    dayWheel.setItems(buildDayList(daysCount), 0);
                }
            }
        });
        monthWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                int year = Integer.parseInt(yearWheel.getSelectedItem());
                int month = Integer.parseInt(item);
                int daysCount = getDaysInMonth(year, month);
                // Every month change rebuilds the day list and puts the selection back on day 1.
                dayWheel.setItems(buildDayList(daysCount), 0);
            }
        });
    }

    /**
     * 获取一个月的天数
     */
    public final int getDaysInMonth(int year, int month) { // 判断平年闰年

        String[] str31 = {"1", "3", "5", "7", "8", "10", "12"}; // 31天
        String[] str30 = {"4", "6", "9", "11"}; // 30天
        List<String> list31 = Arrays.asList(str31);
        List<String> list30 = Arrays.asList(str30);

        // Months are compared as strings against the two lists. Anything in neither list,
        // including 2 and out-of-range values, falls through to the February rule.
        if (list31.contains(String.valueOf(month))) {
            return 31;
        } else if (list30.contains(String.valueOf(month))) {
            return 30;
        } else {
            // Gregorian leap rule. 1900 is divisible by 100 but not by 400, so it gets 28. 2000 is
            // divisible by 400, so it gets 29. A year of 0 or below gets 29.
            return year <= 0 ? 29 : (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) ? 29 : 28;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 获取年份列表
     */
    public final ArrayList<String> buildYearList() {
        ArrayList<String> yearList = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Counts down from the current year to 1901, so index 0 is the current year.
        for (int i = currentYear; i > 1900; i--) {
            yearList.add(String.valueOf(i));
        }
        return yearList;
    }

    /**
     * 获取年选中项
     */
    public final int getYearIndex() {
        if (timestamp == 0) {
            // With no timestamp, index currentYear - 2000 selects the year 2000 in the descending
            // list.
            return Calendar.getInstance().get(Calendar.YEAR) - 2000;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        Date date = new Date(Long.parseLong(String.valueOf(timestamp)));
        String result = dateFormat.format(date);

        // The year is formatted in the device's default time zone. The index is how many years the
        // timestamp's year lies before the current year.
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(result);
    }

    /**
     * 获取月份信息
     */
    public final ArrayList<String> buildMonthList() {
        ArrayList<String> monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(String.valueOf(i));
        }
        return monthList;
    }

    /**
     * 获取月份选中项
     */
    public final int getMonthIndex() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
        Date date = new Date(Long.parseLong(String.valueOf(timestamp)));
        String result = dateFormat.format(date);

        // Month text 01 to 12 becomes index 0 to 11, matching the order of buildMonthList.
        return Integer.valueOf(result) - 1;
    }

    /**
     * 获取日期数据
     */
    public final ArrayList<String> buildDayList(int daysCount) {
        ArrayList<String> dayList = new ArrayList<>();
        for (int i = 1; i <= daysCount; i++) {
            dayList.add(String.valueOf(i));
        }
        return dayList;
    }

    /**
     * 获取日期选中项
     */
    public final int getDayIndex() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
        Date date = new Date(Long.parseLong(String.valueOf(timestamp)));
        String result = dateFormat.format(date);
        // Day text 01 becomes index 0, matching buildDayList, which starts at 1.
        return Integer.valueOf(result) - 1;
    }

    public void setDateListener(DateSelectListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            dismiss();
        } else if (v.getId() == R.id.confirm) {
            // The padded string goes through DateUtils.parseDay, and its result is what the
            // listener receives.
            dateListener.onDateConfirmed(DateUtils.parseDay(getSelectedDate()));
            dismiss();
        }
    }

    public final String getSelectedDate() {
        // Single-digit items get a leading zero, so month 3 and day 9 become 03 and 09.
        String month = monthWheel.getSelectedItem().length() >= 2 ? monthWheel.getSelectedItem() : "0" + monthWheel.getSelectedItem();

        String day = dayWheel.getSelectedItem().length() >= 2 ? dayWheel.getSelectedItem() : "0" + dayWheel.getSelectedItem();
        String selectedDate = yearWheel.getSelectedItem() + "-" + month + "-" + day;
        return selectedDate;
    }

    /**
     * Must be called before show, since it fills all three wheels. The day wheel starts with the
     * number of days in the selected month until a month or year change rebuilds it.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;

        yearWheel.setItems(buildYearList(), getYearIndex());
        monthWheel.setItems(buildMonthList(), getMonthIndex());
        // The current year minus the year index recovers the timestamp's year, and the month index
        // plus one recovers its month. The initial day count therefore fits the preset month.
        int daysCount = getDaysInMonth(Calendar.getInstance().get(Calendar.YEAR) - getYearIndex(), getMonthIndex() + 1);
        dayWheel.setItems(buildDayList(daysCount), getDayIndex());

    }

    public interface DateSelectListener {
        void onDateConfirmed(long timestamp);
    }
}
