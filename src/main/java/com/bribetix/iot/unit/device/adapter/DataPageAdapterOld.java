package com.bribetix.iot.unit.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.bean.ProbeBean;
import com.bribetix.iot.bean.DeviceDataBean;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.unit.device.widget.MyHScrollView;
import com.bribetix.iot.util.Utils;

import java.util.List;

/**
 * Rows of the old data page: the record time, then one cell per probe (columnNum - 1 probes).
 * Each row's cells scroll sideways with the header's scroll view (myHScrollView in headView).
 */
public class DataPageAdapterOld extends BaseAdapter {

    public Context mContext;
    public List<DeviceDataBean> mDataLists;
    public int mColumnNum;
    public View mHeadView;

    public DataPageAdapterOld(Context context, List<DeviceDataBean> dataLists, int columnNum, View headView) {
        mContext = context;
        mDataLists = dataLists;
        mColumnNum = columnNum;
        mHeadView = headView;
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public DeviceDataBean getItem(int i) {
        return mDataLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (view == null) {
            // A row follows the header's scroll once, when it is first made; a reused row keeps it.
            view = LayoutInflater.from(mContext).inflate(R.layout.data_list_item, null);
            final MyHScrollView myHScrollView = view.findViewById(R.id.myHScrollView);
            MyHScrollView headScrollView = mHeadView.findViewById(R.id.myHScrollView);
            headScrollView.AddOnScrollChangedListener(new MyHScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    myHScrollView.smoothScrollTo(l, t);
                }
            });
        }
        LinearLayout titleLayout = view.findViewById(R.id.titleLayout);
        titleLayout.removeAllViews();
        TextView timeTv = view.findViewById(R.id.tv_time);
        DeviceDataBean dataBean = mDataLists.get(i);
        if (dataBean.getCreateTime() != null) {
            timeTv.setText(DateUtils.formatDate1(dataBean.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
        }
        // The same widths as the header: a quarter of the screen each past four probes, else an
        // even share.
        int width = mColumnNum > 5 ? (int) (Utils.displayWidth * 0.25f) : Utils.displayWidth / mColumnNum;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timeTv.getLayoutParams();
        layoutParams.width = width;
        timeTv.setLayoutParams(layoutParams);
        for (int j = 1; j < mColumnNum; j++) {
            View dataView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_text, null);
            TextView dataTv = dataView.findViewById(R.id.itemValueTv);
            dataTv.setText(ProbeBean.cellText(mContext, dataBean.getProbeState(j), dataBean.getProbe(j), dataBean.getProbeType(j)));
            titleLayout.addView(dataView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return view;
    }
}
