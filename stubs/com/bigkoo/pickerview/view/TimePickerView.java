// Stand-in for Android-PickerView's TimePickerView: a dialog with number wheels for the chosen date fields; OK hands the date to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /**
     * The day wheel here always runs from 1 to 31, whatever the month, and on OK a day past the
     * month's end is cut to its last day, so 31 picked for April gives the 30th; the library's day
     * wheel offers only the days the chosen month has.
     */
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String title;
    private final String cancelText;
    private final String submitText;
    private final Calendar date;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String title,
                          String cancelText, String submitText, Calendar date) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.title = title;
        this.cancelText = cancelText;
        this.submitText = submitText;
        this.date = (Calendar) date.clone();
    }

    public void show() {
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= type.length || !type[i]) continue;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(RANGES[i][0]);
            wheel.setMaxValue(RANGES[i][1]);
            // Calendar counts months from 0, the wheel from 1.
            wheel.setValue(date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, (dialog, which) -> {
                    Calendar picked = (Calendar) date.clone();
                    // Day 1 while year and month change, so a 31st cannot roll into the next month.
                    picked.set(Calendar.DAY_OF_MONTH, 1);
                    for (int i = 0; i < FIELDS.length; i++) {
                        if (wheels[i] == null) continue;
                        int value = wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0);
                        if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                            value = Math.min(value, picked.getActualMaximum(Calendar.DAY_OF_MONTH));
                        }
                        picked.set(FIELDS[i], value);
                    }
                    if (wheels[2] == null) {
                        picked.set(Calendar.DAY_OF_MONTH, Math.min(date.get(Calendar.DAY_OF_MONTH),
                                picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    }
                    date.setTime(picked.getTime());
                    listener.onTimeSelect(picked.getTime(), row);
                })
                .show();
    }
}
