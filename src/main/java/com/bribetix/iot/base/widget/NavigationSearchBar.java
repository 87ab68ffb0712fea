package com.bribetix.iot.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.bribetix.iot.R;

/**
 * Title bar variant whose content (search box, print action and so on) is declared by the layout
 * as child views. It lays its children out like a LinearLayout, on the title bar colour unless the
 * layout sets a background. Screens tell it apart from {@link NavigationBar} by its type.
 */
public class NavigationSearchBar extends LinearLayout {

    public Context mContext;

    public NavigationSearchBar(Context context) {
        this(context, null);
    }

    public NavigationSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }
}
