/*
 * Builds an AlertDialog holding a DatePicker and a 24-hour TimePicker, both seeded from one
 * Calendar set to mSelectedDate or to now. The OK handler reads both pickers into that same
 * Calendar, stores the result back in mSelectedDate and passes it to the listener. Because the
 * Calendar outlives onCreateDialog inside that handler, the seconds and milliseconds of the
 * starting value survive, while the date, hour and minute come from the pickers.
 */
package com.bribetix.iot.view.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bribetix.iot.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog for picking a date and a time of day (24-hour) together. It opens on the date given
 * by setSelectedDateTime (now when none was given). OK hands the picked date and time to the
 * listener; the seconds of the starting date are kept. Cancel, back and a tap outside call
 * onCancelClick.
 */
public class DateTimeAllPickerDialog extends DialogFragment {

    /**
     * Holds the starting value until OK, then the accepted one. It may be null, which means now.
     */
    public Date mSelectedDate;
    public OnDateTimeAllPickerClickListener mOnDateTimeAllPickerClickListener;
    public DatePicker mDatePicker;
    public TimePicker mTimePicker;

    public void setSelectedDateTime(Date date) {
        mSelectedDate = date;
    }

    public void setOnDateTimeAllPickerClickListener(OnDateTimeAllPickerClickListener listener) {
        mOnDateTimeAllPickerClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        // With no date set, the calendar stays at the current moment, so the seconds kept on OK
        // are those of when the dialog was built.
        if (mSelectedDate != null) {
            calendar.setTime(mSelectedDate);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.date_time_all_picker_dialog, null);
        mDatePicker = view.findViewById(R.id.widget_date_picker);
        // Calendar and DatePicker both count months from zero, so no shift is needed.
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        mTimePicker = view.findViewById(R.id.widget_time_picker);
        // This is set before the hour, so the picker shows 0 to 23, the same range that
        // HOUR_OF_DAY returns.
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.widget_picker_title_date_time)
                .setView(view)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus on both pickers commits any value still being typed, so
                        // the getters below read what the user sees.
                        mDatePicker.clearFocus();
                        mTimePicker.clearFocus();
                        // The five-argument set leaves seconds and milliseconds alone. For
                        // example, start at 08:15:42 and pick 21:05 on another day, and the result
                        // is that day at 21:05:42.
                        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                        mSelectedDate = calendar.getTime();
                        if (mOnDateTimeAllPickerClickListener != null) {
                            mOnDateTimeAllPickerClickListener.onAcceptClick(mSelectedDate);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnDateTimeAllPickerClickListener != null) {
                            mOnDateTimeAllPickerClickListener.onCancelClick();
                        }
                    }
                })
                .create();
    }

    /**
     * Back and a tap outside come here. The Cancel button only dismisses the dialog, so
     * onCancelClick fires once for each close.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnDateTimeAllPickerClickListener != null) {
            mOnDateTimeAllPickerClickListener.onCancelClick();
        }
    }

    public interface OnDateTimeAllPickerClickListener {
        void onAcceptClick(Date date);

        void onCancelClick();
    }
}
