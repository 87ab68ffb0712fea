package com.bribetix.iot.bleLogger.widget;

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
 * Tab bar of a logger's detail with one tab per page, in order: graph, data, configuration.
 * Tapping a tab other than the checked one checks it and tells the listener its index.
 * {@link #setCheckedItem(int)} only changes the look and does not call the listener.
 */
public class LoggerDetailBarViewNew extends LinearLayout {

    public static final int[] TAB_TITLES = {
            R.string.logger_tab_graph,
            R.string.chartdata,
            R.string.device_set
    };

    public Context mContext;
    public List<TextView> mTabs = new ArrayList<>();
    public int mCheckedIndex = -1;
    public OnCheckedChangeListener mOnCheckedChangeListener;

    public LoggerDetailBarViewNew(Context context) {
        this(context, null);
    }

    public LoggerDetailBarViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(HORIZONTAL);
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int index = i;
            TextView tab = new TextView(mContext);
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setMinHeight(minHeight);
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
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        setCheckedItem(0);
    }

    /**
     * Shows the tab at index as checked, without calling the listener.
     */
    public void setCheckedItem(int index) {
        mCheckedIndex = index;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == index);
            mTabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.gray));
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index);
    }
}
