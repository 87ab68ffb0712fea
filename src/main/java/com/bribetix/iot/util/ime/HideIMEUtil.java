package com.bribetix.iot.util.ime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Hides the soft keyboard when the user touches a screen anywhere outside the text field being
 * edited.
 */
public class HideIMEUtil {

    /**
     * Wraps the activity's content view in a layout that watches touches. Call it after
     * setContentView. A touch that starts outside the focused EditText hides the keyboard; the
     * touch itself still reaches the views below, so buttons and other fields work as before. A
     * second call on the same activity does nothing.
     */
    public static void wrap(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        View contentView = content.getChildAt(0);
        if (contentView instanceof AutoHideIMEFrameLayout) {
            return;
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        content.removeView(contentView);
        AutoHideIMEFrameLayout wrapper = new AutoHideIMEFrameLayout(activity);
        wrapper.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(wrapper, params);
    }

    /**
     * Frame that checks each new touch against the focused view before passing it on.
     */
    static class AutoHideIMEFrameLayout extends FrameLayout {

        AutoHideIMEFrameLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View focused = findFocus();
                if (focused instanceof EditText && !isTouchInside(focused, ev)) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        private boolean isTouchInside(View view, MotionEvent ev) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Rect bounds = new Rect(location[0], location[1],
                    location[0] + view.getWidth(), location[1] + view.getHeight());
            return bounds.contains((int) ev.getRawX(), (int) ev.getRawY());
        }
    }
}
