/*
 * Builds a row of four equal-width text tabs from TAB_TITLES and records the checked one in
 * mCheckedIndex. Each tab's click handler compares its own captured index with mCheckedIndex,
 * repaints through setCheckedItem and only then reports the index to the listener, so a tap on the
 * tab already checked does nothing. No tab is checked, and no tab shows the primary color, until
 * setCheckedItem is first called.
 */
package com.bribetix.iot.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetix.iot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar of the main screen with one tab per main page, in page order: devices,
 * messages, projects, more. Tapping a tab other than the checked one checks it and tells the
 * listener its index. {@link #setCheckedItem(int)} only changes the look and does not call the
 * listener.
 */
public class TabBarView extends LinearLayout {

    public static final int[] TAB_TITLES = {
            R.string.tab_device_1,
            R.string.widget_tab_bar_news,
            R.string.widget_tab_bar_project,
            R.string.tab_more
    };

    public Context mContext;
    public List<TextView> mTabs = new ArrayList<>();
    /**
     * -1 matches no tab, so until setCheckedItem runs, a tap on any of the four tabs counts as a
     * change.
     */
    public int mCheckedIndex = -1;
    public OnCheckedChangeListener mOnCheckedChangeListener;

    public TabBarView(Context context) {
        this(context, null);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        // super(context, attrs) has already applied any XML background, so that one is kept and
        // only a bar without a background is painted white.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.white));
        }
        // 50dp converted to pixels for this display, e.g. 150 px at density 3.
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // Copied into a final local so each click handler keeps its own tab's index rather
            // than the loop variable's last value.
            final int index = i;
            TextView tab = new TextView(mContext);
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setMinHeight(minHeight);
            tab.setTextColor(getResources().getColor(R.color.widget_text_secondary));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != mCheckedIndex) {
                        setCheckedItem(index);
                        if (mOnCheckedChangeListener != null) {
                            mOnCheckedChangeListener.onCheckedChanged(index);
                        }
                    }
                }
            });
            // Width 0 with weight 1 splits the bar's width evenly among the four tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
    }

    /**
     * Shows the tab at index as checked, without calling the listener.
     */
    public void setCheckedItem(int index) {
        mCheckedIndex = index;
        // An index outside 0..3, such as -1, leaves every tab unchecked while still storing that
        // index in mCheckedIndex.
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = mTabs.get(i);
            boolean checked = i == index;
            tab.setSelected(checked);
            tab.setTextColor(getResources().getColor(checked ? R.color.colorPrimary : R.color.widget_text_secondary));
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index);
    }
}
