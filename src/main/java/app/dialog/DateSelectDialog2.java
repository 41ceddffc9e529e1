/*
 * Bottom sheet for picking a year and a month on two wheels, spread across the full screen width.
 * initView binds the views and sizes the window, and setDate fills both wheels and preselects the
 * entries for a timestamp. A tap on confirm builds the first day of the chosen month as a
 * "yyyy-MM-01" string, converts it with DateUtils.parseDay and hands the result to the callback. A
 * tap on the "all" view calls onSelectAll instead, and every click, cancel included, dismisses the
 * sheet.
 */
package app.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.view.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.ui.util.DateUtils;
import app.ui.util.ScreenUtils;

public class DateSelectDialog2 extends BaseBottomDialog implements View.OnClickListener {

    private TextView allView;
    private TextView confirmView;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private Button cancelButton;

    /**
     * Timestamp in milliseconds whose year and month are preselected. setDate replaces zero with
     * the current time before any index is worked out from it.
     */
    private long timeMillis;

    private DateCallback callback;

    public DateSelectDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initListener() {
        // All three views share onClick, which tells them apart by view id.
        allView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        yearWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int step, String item) {

            }
        });

        monthWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int step, String item) {

            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom);
            // Zero vertical offset, the screen's pixel width and bottom gravity keep the window
            // flush with the bottom edge across the whole screen.
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = 0;
            DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(getContext());
            params.width = displayMetrics.widthPixels;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }
        setContentView(R.layout.dialog_profit_date_select);

        allView = findViewById(R.id.tv_all);
        confirmView = findViewById(R.id.confirm);

        yearWheel = findViewById(R.id.year);
        monthWheel = findViewById(R.id.month);

        cancelButton = findViewById(R.id.btn_cancel);
    }

    /**
     * 创建年份列表
     *
     * @return 年份列表
     */
    private ArrayList<String> createYearList() {
        // Years run newest first, from the current year down to 2011, because the loop stops once
        // year reaches 2010. With current year Y the list is Y, Y-1, ..., 2011.
        ArrayList<String> list = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        while (year > 2010) {
            list.add(String.valueOf(year));
            year--;
        }
        return list;
    }

    /**
     * 创建月份列表
     *
     * @return 月份列表
     */
    private ArrayList<String> createMonthList() {
        ArrayList<String> list = new ArrayList<>();
        // Months are unpadded, "1" to "12", so month m sits at index m - 1.
        for (int i = 1; i <= 12; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Because the year list is newest first, the index is the number of years between now and the
     * timestamp's year. A timestamp from two years back gives index 2, the third entry.
     */
    private int getYearIndex() {
        if (timeMillis == 0) {
            //2000年起
            return Calendar.getInstance().get(Calendar.YEAR) - 2000;
        }
        String yearStr = new SimpleDateFormat("yyyy").format(new Date(Long.parseLong(String.valueOf(timeMillis))));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return year - Integer.valueOf(yearStr);
    }

    private int getMonthIndex() {
        // "MM" gives a zero-padded month such as "03", which parses to 3 and maps to index 2, the
        // entry "3".
        String monthStr = new SimpleDateFormat("MM").format(new Date(Long.parseLong(String.valueOf(timeMillis))));
        return Integer.valueOf(monthStr) - 1;
    }

    /**
     * 设置当前的时间
     *
     * @param dateMillis 时间戳
     */
    public void setDate(long dateMillis) {
        // Uses the wheels bound in initView, so this must run after initView. Zero stands for the
        // current time.
        if (dateMillis == 0) {
            timeMillis = System.currentTimeMillis();
        } else {
            timeMillis = dateMillis;
        }
        // Both wheels are refilled on every call, so calling setDate again resets whatever the
        // user had selected.
        yearWheel.setItems(createYearList(), getYearIndex());
        monthWheel.setItems(createMonthList(), getMonthIndex());
    }

    /**
     * 设置回调
     *
     * @param callback 监听回调
     */
    public void setCallback(DateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches call callback without a null check, so setCallback must be called before
        // either view can be tapped.
        if (id == R.id.tv_all) {
            callback.onSelectAll();
        } else if (id == R.id.confirm) {
            callback.onDateSelected(DateUtils.parseDay(getSelectedDate()));
        }
        // Reached for cancel as well, since only the two ids above do anything more.
        dismiss();
    }

    private String getSelectedDate() {

        String month;

        // Wheel items are unpadded, so a single-digit month gets a leading zero. In year Y a
        // selection of "3" gives "Y-03-01", while "11" is kept as it is.
        if (monthWheel.getSelectedItem().length() >= 2) {
            month = monthWheel.getSelectedItem();
        } else {
            month = new StringBuilder()
                    .append("0")
                    .append(monthWheel.getSelectedItem())
                    .toString();
        }

        return new StringBuilder()
                .append(yearWheel.getSelectedItem())
                .append("-")
                .append(month)
                .append("-01")
                .toString();
    }

    /**
     * Gets either the start of the chosen month as the long produced by DateUtils.parseDay, or the
     * "all" choice, which carries no date.
     */
    public interface DateCallback {

        void onDateSelected(long timeMillis);

        void onSelectAll();

    }

}
