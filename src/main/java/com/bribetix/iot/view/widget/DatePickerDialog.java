/*
 * Builds an AlertDialog around a DatePicker and seeds the picker from mSelectedDate or, when none
 * is set, from the current moment. One Calendar is created per onCreateDialog and captured by the
 * OK handler. That handler overwrites only its year, month and day, so the hour, minute, second
 * and millisecond of the starting value carry into the result. The picked date is also stored back
 * in mSelectedDate, so showing the same fragment again starts from it.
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

import com.bribetix.iot.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog for picking a date. It opens on the date given by setSelectedDateTime (today when
 * none was given). OK hands the picked date to the listener; the time of day of the starting date
 * is kept. Cancel, back and a tap outside call onCancelClick.
 */
public class DatePickerDialog extends DialogFragment {

    /**
     * Holds the starting date until OK, then the accepted one. It may be null, which means now.
     */
    public Date mSelectedDate;
    public OnDatePickerClickListener mOnDatePickerClickListener;
    public DatePicker mDatePicker;

    public void setSelectedDateTime(Date date) {
        mSelectedDate = date;
    }

    public void setOnDatePickerClickListener(OnDatePickerClickListener listener) {
        mOnDatePickerClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        // With no date set, the calendar keeps the current moment from Calendar.getInstance(),
        // including its time of day.
        if (mSelectedDate != null) {
            calendar.setTime(mSelectedDate);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.date_picker_dialog, null);
        mDatePicker = view.findViewById(R.id.widget_date_picker);
        // Calendar months are zero-based like DatePicker's, so the value passes through unchanged.
        // With a null listener, no change callbacks are used.
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.widget_picker_title_date)
                .setView(view)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus commits a value still being typed into one of the
                        // picker's fields before its getters are read.
                        mDatePicker.clearFocus();
                        // For example, start at 14:30:05 and pick another day, and the result is
                        // that day at 14:30:05.
                        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                        mSelectedDate = calendar.getTime();
                        if (mOnDatePickerClickListener != null) {
                            mOnDatePickerClickListener.onAcceptClick(mSelectedDate);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnDatePickerClickListener != null) {
                            mOnDatePickerClickListener.onCancelClick();
                        }
                    }
                })
                .create();
    }

    /**
     * Back and a tap outside come here. The Cancel button only dismisses the dialog, so each way
     * of closing reports onCancelClick once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnDatePickerClickListener != null) {
            mOnDatePickerClickListener.onCancelClick();
        }
    }

    public interface OnDatePickerClickListener {
        void onAcceptClick(Date date);

        void onCancelClick();
    }
}
