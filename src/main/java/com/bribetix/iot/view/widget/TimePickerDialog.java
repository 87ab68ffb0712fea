/*
 * Builds an AlertDialog around a 24-hour TimePicker seeded from a Calendar set to mSelectedDate or
 * to now. The OK handler changes only that Calendar's hour and minute, stores the result back in
 * mSelectedDate and passes it to the listener. The date part never moves, even when the picked
 * time is earlier than the starting one.
 */
package com.bribetix.iot.view.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.bribetix.iot.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog for picking a time of day (24-hour). It opens on the time given by
 * setSelectedDateTime (now when none was given). OK hands the listener that date with the picked
 * hour and minute; its date and seconds are kept. Cancel, back and a tap outside call
 * onCancelClick.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * Holds the starting value until OK, then the accepted one. It may be null, which means now.
     */
    public Date mSelectedDate;
    public OnTimePickerClickListener mOnTimePickerClickListener;
    public TimePicker mTimePicker;

    public void setSelectedDateTime(Date date) {
        mSelectedDate = date;
    }

    public void setOnTimePickerClickListener(OnTimePickerClickListener listener) {
        mOnTimePickerClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        // With no date set, the result of OK falls on today, with the seconds of the moment the
        // dialog was built.
        if (mSelectedDate != null) {
            calendar.setTime(mSelectedDate);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.time_picker_dialog, null);
        mTimePicker = view.findViewById(R.id.widget_time_picker);
        // This is set before the hour, so the picker shows 0 to 23, matching HOUR_OF_DAY.
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.widget_picker_title_time)
                .setView(view)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus commits an hour or minute still being typed before the
                        // getters read it.
                        mTimePicker.clearFocus();
                        // Only the hour and minute change. For example, start at 23:50 and pick
                        // 00:10, and the result is 00:10 on the same day, 23 hours 40 minutes
                        // before the start rather than the next day.
                        calendar.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
                        calendar.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
                        mSelectedDate = calendar.getTime();
                        if (mOnTimePickerClickListener != null) {
                            mOnTimePickerClickListener.onAcceptClick(mSelectedDate);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnTimePickerClickListener != null) {
                            mOnTimePickerClickListener.onCancelClick();
                        }
                    }
                })
                .create();
    }

    /**
     * Back and a tap outside come here. The Cancel button only dismisses the dialog, so each close
     * calls onCancelClick once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnTimePickerClickListener != null) {
            mOnTimePickerClickListener.onCancelClick();
        }
    }

    public interface OnTimePickerClickListener {
        void onAcceptClick(Date date);

        void onCancelClick();
    }
}
