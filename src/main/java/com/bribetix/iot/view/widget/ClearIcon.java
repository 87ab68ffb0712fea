package com.bribetix.iot.view.widget;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bribetix.iot.R;

/**
 * The clear button of ClearableEditText and ClearableAutoCompleteText, drawn at a field's end. A
 * right drawable set in the layout is used as the button, otherwise a grey disc is.
 */
final class ClearIcon {

    private ClearIcon() {
    }

    static Drawable of(TextView field) {
        Drawable icon = field.getCompoundDrawables()[2];
        if (icon == null) {
            icon = field.getResources().getDrawable(R.drawable.widget_clear_icon);
        }
        if (icon.getBounds().isEmpty()) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        return icon;
    }

    static void show(TextView field, Drawable icon, boolean visible) {
        Drawable[] drawables = field.getCompoundDrawables();
        Drawable right = visible ? icon : null;
        if (drawables[2] != right) {
            field.setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    /** Empties the field when a touch ends on the shown button. */
    static void clearIfTouched(TextView field, MotionEvent event) {
        Drawable shown = field.getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && shown != null) {
            int right = field.getWidth() - field.getPaddingRight();
            int left = right - shown.getBounds().width() - field.getCompoundDrawablePadding();
            if (event.getX() >= left && event.getX() <= field.getWidth()) {
                field.setText("");
            }
        }
    }
}
