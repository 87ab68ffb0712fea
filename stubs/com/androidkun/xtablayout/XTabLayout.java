/*
 * Stand-in for XTabLayout (com.androidkun:XTabLayout, not served): the tab bar the device, news
 * and project screens put above their pagers. Its callers use what the support design library's
 * TabLayout offers (setupWithViewPager, setTabMode, MODE_FIXED), so it is that tab bar.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
