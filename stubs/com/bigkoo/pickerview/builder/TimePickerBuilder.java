// Stand-in for Android-PickerView's TimePickerBuilder: collects the options its callers set and builds a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private String title = "";
    private String cancelText = "Cancel";
    private String submitText = "OK";
    private Calendar date = Calendar.getInstance();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The picker shows as a dialog over the activity; the decor view is not needed for that. */
    public TimePickerBuilder setDecorView(ViewGroup decorView) { return this; }

    /** Which of year, month, day, hour, minute, second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) { this.type = type; return this; }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) { return this; }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) { return this; }

    public TimePickerBuilder setTitleText(String title) { this.title = title; return this; }

    public TimePickerBuilder setTitleSize(int size) { return this; }

    public TimePickerBuilder setTitleColor(int color) { return this; }

    public TimePickerBuilder setCancelText(String text) { this.cancelText = text; return this; }

    public TimePickerBuilder setCancelColor(int color) { return this; }

    public TimePickerBuilder setSubmitText(String text) { this.submitText = text; return this; }

    public TimePickerBuilder setSubmitColor(int color) { return this; }

    public TimePickerBuilder setContentTextSize(int size) { return this; }

    public TimePickerBuilder setTextColorCenter(int color) { return this; }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) { return this; }

    public TimePickerBuilder setDividerColor(int color) { return this; }

    /** The date the wheels start on. */
    public TimePickerBuilder setDate(Calendar date) {
        if (date != null) this.date = date;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type, title, cancelText, submitText, date);
    }
}
