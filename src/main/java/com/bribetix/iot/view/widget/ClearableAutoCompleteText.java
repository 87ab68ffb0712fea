package com.bribetix.iot.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An AutoCompleteTextView with a clear button at its end. The button shows while the field has
 * focus and holds text; touching it empties the field.
 */
public class ClearableAutoCompleteText extends AppCompatAutoCompleteTextView {

    public Drawable mClearDrawable;
    public boolean mHasFocus;

    public ClearableAutoCompleteText(Context context) {
        super(context);
        init();
    }

    public ClearableAutoCompleteText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableAutoCompleteText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = ClearIcon.of(this);
        setClearIconVisible(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        mHasFocus = focused;
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView calls this while it is being constructed, before init has run
        if (mClearDrawable != null) {
            setClearIconVisible(mHasFocus && text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClearIcon.clearIfTouched(this, event);
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        ClearIcon.show(this, mClearDrawable, visible);
    }
}
