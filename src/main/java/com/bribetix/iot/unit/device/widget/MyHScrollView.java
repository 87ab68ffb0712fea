package com.bribetix.iot.unit.device.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A HorizontalScrollView that reports its scroll changes, so other scroll views (the rows of a
 * table under a scrolling header) can follow it.
 */
public class MyHScrollView extends HorizontalScrollView {

    public List<OnScrollChangedListener> mScrollChangedListeners = new ArrayList<>();

    public MyHScrollView(Context context) {
        super(context);
    }

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = 0; i < mScrollChangedListeners.size(); i++) {
            mScrollChangedListeners.get(i).onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Adds a listener that is told every scroll change of this view.
     */
    public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
        if (listener != null) {
            mScrollChangedListeners.add(listener);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
