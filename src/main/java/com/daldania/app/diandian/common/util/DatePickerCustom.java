/*
 * Bottom dialog of five PickerScrollView wheels whose listeners write each choice straight into
 * selectedCalendar. show parses the initial time, fills each wheel with two-digit numbers for its
 * range and selects the matching entry. Changing the year or month rebuilds the day wheel so it
 * fits the month's length. On confirm, the chosen moment is clamped to the start–end range and
 * passed to the ResultHandler as text; cancel closes without a result.
 */
package com.daldania.app.diandian.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.picker.PickerScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间选择框：年、月、日、时、分五个滚轮（showHMinuteTime 后只有时、分），
 * 可选范围为构造时给的开始至结束时间，点确定后以 "yyyy-MM-dd HH:mm" 回调
 */
public class DatePickerCustom {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Used both to parse the start, end and initial times and to format the result, so input and
     * output share one shape.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    /**
     * The moment being edited. Wheel listeners each change one field, and confirm reads it whole.
     */
    private final Calendar selectedCalendar = Calendar.getInstance();

    private final Dialog datePickerDialog;
    private final PickerScrollView yearPv;
    private final PickerScrollView monthPv;
    private final PickerScrollView dayPv;
    private final PickerScrollView hourPv;
    private final PickerScrollView minutePv;

    public DatePickerCustom(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        // A missing or unreadable start falls back to now, and a missing end falls back to the
        // start, which leaves a range of a single moment.
        startCalendar.setTime(parse(startDate, new Date()));
        endCalendar.setTime(parse(endDate, startCalendar.getTime()));

        datePickerDialog = new Dialog(context);
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setContentView(R.layout.date_picker_custom);
        Window window = datePickerDialog.getWindow();
        // Placed at the bottom and stretched to the full screen width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        yearPv = datePickerDialog.findViewById(R.id.year_pv);
        monthPv = datePickerDialog.findViewById(R.id.month_pv);
        dayPv = datePickerDialog.findViewById(R.id.day_pv);
        hourPv = datePickerDialog.findViewById(R.id.hour_pv);
        minutePv = datePickerDialog.findViewById(R.id.minute_pv);

        yearPv.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedCalendar.set(Calendar.YEAR, Integer.parseInt(text));
                // The month's length can depend on the year, so the day wheel is rebuilt.
                fillDays();
            }
        });
        monthPv.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // 先回到 1 日，免得 31 日换到小月时进位到下个月
                selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                // Wheel text runs from "01" to "12", while Calendar months start at 0.
                selectedCalendar.set(Calendar.MONTH, Integer.parseInt(text) - 1);
                // The day is now 1, so the day wheel comes back showing 01.
                fillDays();
            }
        });
        dayPv.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
            }
        });
        hourPv.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
            }
        });
        minutePv.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedCalendar.set(Calendar.MINUTE, Integer.parseInt(text));
            }
        });

        datePickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the handler.
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 超出范围的选择按最近的端点算
                if (selectedCalendar.before(startCalendar)) {
                    selectedCalendar.setTime(startCalendar.getTime());
                } else if (selectedCalendar.after(endCalendar)) {
                    selectedCalendar.setTime(endCalendar.getTime());
                }
                // The handler gets a four-digit year, then month, day, hour and minute, each
                // zero-padded to two digits.
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selectedCalendar.getTime()));
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * 只选时、分（如时长），年月日取开始时间那天
     */
    public void showHMinuteTime() {
        // Must be called before show, which checks the year wheel's visibility to decide whether
        // to fix the date.
        yearPv.setVisibility(View.GONE);
        monthPv.setVisibility(View.GONE);
        dayPv.setVisibility(View.GONE);
    }

    /**
     * 滚轮是否首尾相接
     */
    public void setIsLoop(boolean isLoop) {
        yearPv.setIsLoop(isLoop);
        monthPv.setIsLoop(isLoop);
        dayPv.setIsLoop(isLoop);
        hourPv.setIsLoop(isLoop);
        minutePv.setIsLoop(isLoop);
    }

    /**
     * 以 time 为当前选择弹出；time 读不出或不在范围内时从开始时间起
     */
    public void show(String time) {
        Date date = parse(time, startCalendar.getTime());
        if (date.before(startCalendar.getTime()) || date.after(endCalendar.getTime())) {
            date = startCalendar.getTime();
        }
        selectedCalendar.setTime(date);
        if (yearPv.getVisibility() == View.GONE) {
            // 只选时分时日期固定为开始那天
            selectedCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                    startCalendar.get(Calendar.DAY_OF_MONTH));
        }

        // Lists every year from the start year to the end year. For example, start 2023, end 2025
        // and selected 2024 give three entries, with index 1 selected.
        fill(yearPv, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.YEAR));
        fill(monthPv, 1, 12, selectedCalendar.get(Calendar.MONTH) + 1);
        fillDays();
        // Hours and minutes are offered in full, so the range is only enforced when confirming.
        fill(hourPv, 0, 23, selectedCalendar.get(Calendar.HOUR_OF_DAY));
        fill(minutePv, 0, 59, selectedCalendar.get(Calendar.MINUTE));
        datePickerDialog.show();
    }

    private void fillDays() {
        // Clamps the day to the month's last day before the wheel is filled; for example, 31
        // becomes 30 in a 30-day month.
        int maxDay = selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (selectedCalendar.get(Calendar.DAY_OF_MONTH) > maxDay) {
            selectedCalendar.set(Calendar.DAY_OF_MONTH, maxDay);
        }
        fill(dayPv, 1, maxDay, selectedCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void fill(PickerScrollView pv, int from, int to, int selected) {
        List<String> data = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Padding gives "01" and "09", and the listeners turn the text back into numbers with
            // parseInt.
            data.add(String.format(Locale.CHINA, "%02d", i));
        }
        pv.setData(data);
        // Turns the value into a list index: minute 7 in 0–59 is index 7, and day 5 in 1–31 is
        // index 4.
        pv.setSelected(selected - from);
    }

    private static Date parse(String time, Date fallback) {
        if (time == null) {
            return fallback;
        }
        try {
            // A new formatter on each call. Text that does not match FORMAT throws ParseException
            // and yields the fallback.
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return fallback;
        }
    }
}
