/*
 * Builds a full-screen pull-to-refresh list entirely in code, with a tap-to-retry error tip laid
 * over it and a hidden floating button, and leaves the actual data loading to an OnQueryData
 * listener. A pull-down refresh resets page to 1, hides the tip, turns load-more off and calls
 * onQuery(true), while load-more calls onQuery(false). refreshData starts a first load only once
 * per instance, whereas refresh always does. The views exist only after onCreateView, so
 * setAdapter, refresh, showNull and refreshData depend on it having run, and loads do nothing
 * until setOnQueryLisetener supplies a listener.
 */
package com.bribetix.iot.view.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.base.inter.OnQueryData;
import com.bribetix.iot.base.inter.RefreshData;
import com.bribetix.iot.util.Utils;
import com.bribetix.iot.view.widget.xlistview.IXListViewListener;
import com.bribetix.iot.view.widget.xlistview.XListView;

public class RefreshListFragment extends Fragment implements RefreshData {
    public XListView mListView;
    public RelativeLayout mContainer;
    public TextView nullTip;
    /**
     * Page counter for paged queries; this class only resets it to 1 on refresh and never advances
     * it.
     */
    public int page = 1;
    /**
     * Starts true, but onCreate overwrites it from the "needRefresh" argument, which becomes false
     * when arguments exist without that key; nothing in this class reads it.
     */
    public boolean needRefresh = true;

    /**
     * One-shot guard for refreshData, so repeated calls trigger a single first load.
     */
    public boolean hasRefreshed = false;
    public OnQueryData l;

    public FloatingActionButton mFloatingAb;

    /**
     * The tip covers the whole container and starts hidden; tapping it restarts the first load and
     * hides the tip again.
     */
    private void initNullTip() {
        nullTip = new TextView(getActivity());
        nullTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nullTip.setGravity(Gravity.CENTER);
        nullTip.setText("网络出现错误\n点击屏幕刷新重试");
        nullTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.sp_42));
        nullTip.setTextColor(getActivity().getResources().getColor(R.color.gray));
        nullTip.setVisibility(View.GONE);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.firstLoad();
                v.setVisibility(View.GONE);
            }
        });
    }


    public XListView getListView() {
        return mListView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            needRefresh = getArguments().getBoolean("needRefresh", false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String tag = getClass().getSimpleName();
        mContainer = new RelativeLayout(getActivity());
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = new View(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mContainer.addView(view);

        mListView = new XListView(getActivity());
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        // The listener is a field initialised at construction, so it is already non-null when
        // wired here.
        mListView.setXListViewListener(mListViewListener);

        mListView.setDrawSelectorOnTop(true);
        // Load-more stays off until a caller enables it, and every pull-down refresh turns it off
        // again.
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mContainer.addView(mListView);
        // Added after the list, so in the RelativeLayout the tip is drawn above it and catches
        // taps when visible.
        initNullTip();
        mContainer.addView(nullTip);
        mFloatingAb = new FloatingActionButton(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, Utils.dp2px(getActivity(), 16.0F), Utils.dp2px(getActivity(), 16.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFloatingAb.setLayoutParams(params);
        mFloatingAb.setSize(FloatingActionButton.SIZE_NORMAL);
        mFloatingAb.setImageResource(R.drawable.ic_call_48);
        // Hidden and given no click handler here, so whoever uses this fragment must show it and
        // wire its action.
        mFloatingAb.setVisibility(View.GONE);
        mFloatingAb.setClickable(true);
        mContainer.addView(mFloatingAb);
        return mContainer;
    }

    public void refresh() {
        mListView.firstLoad();
    }

    public void setOnQueryLisetener(OnQueryData queryLisetener) {
        this.l = queryLisetener;
    }

    public void setAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshData() {
        String tag = getClass().getSimpleName();
        String log = "refreshData:" + hasRefreshed;
        // A second call returns at once, even if the first load failed.
        if (hasRefreshed) {
            return;
        }
        hasRefreshed = true;
        try {
            mListView.firstLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Resetting the page and disabling load-more before querying means a refresh always
            // restarts from the first page.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            if (l != null) {
                l.onQuery(true);
            }
        }

        @Override
        public void onLoadMore() {
            if (l != null) {
                l.onQuery(false);
            }
        }
    };
}
