package com.bribetix.iot.bleLogger.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bribetix.iot.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Pickers shown as dialogs: a date and time picker, a time picker, and wheel pickers with one,
 * two or three wheels of text items.
 * <p>
 * Every picker opens on the value its TextView shows when that text is one of the choices, and
 * on the first choice otherwise. Pickers called without a listener write the picked value into
 * their TextView. Pickers called with a listener leave the TextView alone and only report the
 * pick, so the caller decides when the text changes. Cancelling or dismissing a dialog changes
 * nothing.
 */
public class PickerUtils {

    /**
     * Pattern of the text written by {@link #onDateTimePicker(Activity, TextView)}.
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Reports the picked item's text, or for {@link #onTimePicker} the picked time as text.
     */
    public interface MyPickClickListener {
        void onPickClick(String pickClickResult);
    }

    /**
     * Reports the picked item's position in the list and its text.
     */
    public interface MyPickClickListener2 {
        void onPickClick(int index, String item);
    }

    /**
     * Reports the state of the check box and the positions picked on the three wheels.
     */
    public interface MyPickClickListener3 {
        void onPickClick(boolean checked, int index1, int index2, int index3);
    }

    /**
     * Reports a tap on the picker's second button.
     */
    public interface MyPickClickListener4 {
        void onCancelClick();
    }

    /**
     * Picks a date and then a time of day (24-hour) and writes them into textView as
     * "yyyy-MM-dd HH:mm". The pickers open on the date and time the text shows, or on now when
     * the text is not in that pattern.
     */
    public static void onDateTimePicker(final Activity activity, final TextView textView) {
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US);
        String current = textView.getText().toString().trim();
        if (!TextUtils.isEmpty(current)) {
            try {
                calendar.setTime(format.parse(current));
            } catch (ParseException e) {
                // Keep now.
            }
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        textView.setText(format.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Picks hours (0 to 23) and minutes (0 to 59), starting at hour and minute, and reports them
     * as two-digit numbers each followed by its label, e.g. "01h30min" for the labels "h" and
     * "min".
     */
    public static void onTimePicker(Activity activity, int hour, int minute, final String hourLabel,
                                    final String minuteLabel, final MyPickClickListener listener) {
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                listener.onPickClick(String.format(Locale.US, "%02d%s%02d%s",
                        hourOfDay, nonNull(hourLabel), minuteOfHour, nonNull(minuteLabel)));
            }
        }, hour, minute, true).show();
    }

    /**
     * Picks one item of items and writes it into textView.
     */
    public static void onSinglePicker(Activity activity, final TextView textView,
                                      final List<? extends CharSequence> items) {
        showSinglePicker(activity, textView, items, null, new MyPickClickListener2() {
            @Override
            public void onPickClick(int index, String item) {
                textView.setText(items.get(index));
            }
        }, null);
    }

    /**
     * Picks one item of items and reports its text.
     */
    public static void onSinglePicker(Activity activity, TextView textView,
                                      List<? extends CharSequence> items, MyPickClickListener listener) {
        onSinglePicker(activity, textView, items, null, listener);
    }

    /**
     * Picks one item of items under the dialog title title and reports its text.
     */
    public static void onSinglePicker(Activity activity, TextView textView,
                                      List<? extends CharSequence> items, String title,
                                      final MyPickClickListener listener) {
        showSinglePicker(activity, textView, items, title, new MyPickClickListener2() {
            @Override
            public void onPickClick(int index, String item) {
                listener.onPickClick(item);
            }
        }, null);
    }

    /**
     * Picks one item of items and reports its position and text.
     */
    public static void onSinglePicker(Activity activity, TextView textView,
                                      List<? extends CharSequence> items, MyPickClickListener2 listener) {
        showSinglePicker(activity, textView, items, null, listener, null);
    }

    /**
     * Like {@link #onSinglePicker(Activity, TextView, List, MyPickClickListener2)}, with a second
     * button labelled "Customize" that closes the picker and calls customizeListener.
     */
    public static void onSinglePicker2(Activity activity, TextView textView,
                                       List<? extends CharSequence> items, MyPickClickListener2 listener,
                                       MyPickClickListener4 customizeListener) {
        showSinglePicker(activity, textView, items, null, listener, customizeListener);
    }

    /**
     * Picks one entry of a long list such as time zones or units, and reports its text.
     */
    public static void onPickerTimezone(Activity activity, TextView textView,
                                        List<? extends CharSequence> items, MyPickClickListener listener) {
        onSinglePicker(activity, textView, items, null, listener);
    }

    /**
     * Picks a number from two wheels and writes it into textView as
     * first + firstLabel + second + secondLabel, e.g. "-20" + "." + "5" + "℃" gives "-20.5℃".
     */
    public static void onDoublePicker(Activity activity, TextView textView, List<String> firstItems,
                                      List<String> secondItems, String firstLabel, String secondLabel) {
        showDoublePicker(activity, textView, firstItems, secondItems, firstLabel, secondLabel);
    }

    /**
     * Picks hours and minutes from two wheels and writes them into textView as
     * hour + hourLabel + minute + minuteLabel, e.g. "01h30min".
     */
    public static void onDoublePickerNFC(Activity activity, TextView textView, List<String> hourItems,
                                         List<String> minuteItems, String hourLabel, String minuteLabel) {
        showDoublePicker(activity, textView, hourItems, minuteItems, hourLabel, minuteLabel);
    }

    /**
     * Picks three items of the same list, each wheel opening on the text of its own TextView,
     * with label after each wheel and below them a check box titled checkLabel, initially
     * checked as given. Reports the check box state and the three positions; the TextViews are
     * not changed.
     */
    public static void onTriplePicker(Activity activity, TextView textView1, TextView textView2,
                                      TextView textView3, List<String> items, String label,
                                      String checkLabel, boolean checked,
                                      final MyPickClickListener3 listener) {
        if (items == null || items.isEmpty()) {
            return;
        }
        LinearLayout wheels = newRow(activity);
        final NumberPicker picker1 = addWheel(activity, wheels, items, indexOfText(items, textView1), label);
        final NumberPicker picker2 = addWheel(activity, wheels, items, indexOfText(items, textView2), label);
        final NumberPicker picker3 = addWheel(activity, wheels, items, indexOfText(items, textView3), label);

        final CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(checkLabel);
        checkBox.setChecked(checked);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(wheels);
        content.addView(checkBox);

        new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPickClick(checkBox.isChecked(), picker1.getValue(),
                                picker2.getValue(), picker3.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void showSinglePicker(Activity activity, TextView textView,
                                         final List<? extends CharSequence> items, String title,
                                         final MyPickClickListener2 listener,
                                         final MyPickClickListener4 customizeListener) {
        if (items == null || items.isEmpty()) {
            return;
        }
        LinearLayout row = newRow(activity);
        final NumberPicker picker = addWheel(activity, row, items, indexOfText(items, textView), null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(row)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int index = picker.getValue();
                        listener.onPickClick(index, String.valueOf(items.get(index)));
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (customizeListener != null) {
            builder.setNegativeButton(R.string.util_picker_customize, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    customizeListener.onCancelClick();
                }
            });
        } else {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }

    private static void showDoublePicker(Activity activity, final TextView textView,
                                         final List<String> firstItems, final List<String> secondItems,
                                         String firstLabel, String secondLabel) {
        if (firstItems == null || firstItems.isEmpty() || secondItems == null || secondItems.isEmpty()) {
            return;
        }
        final String label1 = nonNull(firstLabel);
        final String label2 = nonNull(secondLabel);

        // Splits the current text into its two parts to open the wheels on them.
        int firstIndex = 0;
        int secondIndex = 0;
        String current = textView.getText().toString().trim();
        if (!label2.isEmpty() && current.endsWith(label2)) {
            current = current.substring(0, current.length() - label2.length());
        }
        int split = label1.isEmpty() ? -1 : current.indexOf(label1);
        if (split > 0) {
            firstIndex = Math.max(0, firstItems.indexOf(current.substring(0, split)));
            secondIndex = Math.max(0, secondItems.indexOf(current.substring(split + label1.length())));
        }

        LinearLayout row = newRow(activity);
        final NumberPicker picker1 = addWheel(activity, row, firstItems, firstIndex, label1);
        final NumberPicker picker2 = addWheel(activity, row, secondItems, secondIndex, label2);

        new AlertDialog.Builder(activity)
                .setView(row)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView.setText(firstItems.get(picker1.getValue()) + label1
                                + secondItems.get(picker2.getValue()) + label2);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static LinearLayout newRow(Activity activity) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, 0);
        return row;
    }

    /**
     * Adds a wheel over items, opened on position selected, to row, followed by label when it is
     * not empty.
     */
    private static NumberPicker addWheel(Activity activity, LinearLayout row,
                                         List<? extends CharSequence> items, int selected, String label) {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(selected);
        picker.setWrapSelectorWheel(false);
        // The wheel is scrolled only; typing into it would bypass the list.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.addView(picker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(label)) {
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            labelView.setGravity(Gravity.CENTER);
            int margin = Math.round(4 * activity.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            row.addView(labelView, params);
        }
        return picker;
    }

    /**
     * Position of the TextView's text in items, or 0 when it is not there.
     */
    private static int indexOfText(List<? extends CharSequence> items, TextView textView) {
        if (textView == null) {
            return 0;
        }
        String text = textView.getText().toString().trim();
        for (int i = 0; i < items.size(); i++) {
            if (text.equals(String.valueOf(items.get(i)))) {
                return i;
            }
        }
        return 0;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
