/*
 * Lays out each record as a table row: the time cell first, then mColumnNum minus one value cells
 * built on each call, where column j shows parameter j minus one. Every cell gets the same width.
 * setProbeValue decides each cell's text, and whether it turns red, from the fault marker and the
 * limits.
 */
package com.bribetix.iot.iot.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.network.newModel.DeviceDataListResponse;
import com.bribetix.iot.util.Utils;

import java.util.List;

/**
 * The records of a printout as a table: the time, then one cell per probe. The columns are as wide
 * as the print screens' headers: a quarter of the screen each with more than five columns, else
 * the screen shared evenly.
 */
public class PrintDeviceDataAdapter extends BaseAdapter {

    public Context mContext;
    public List<DeviceDataListResponse.DataBeanX.DataBean> mDataLists;
    /**
     * The number of columns, counting the time column. It divides the screen width, so it is
     * expected to be at least one.
     */
    public int mColumnNum;

    public PrintDeviceDataAdapter(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> dataLists, int columnNum) {
        mContext = context;
        mDataLists = dataLists;
        mColumnNum = columnNum;
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public DeviceDataListResponse.DataBeanX.DataBean getItem(int i) {
        return mDataLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.data_print_list_item, null);
        LinearLayout rowLayout = view.findViewById(R.id.ll_print_row);
        // With a display 1080 pixels wide, 8 columns are 270 each (a quarter), 4 columns are also
        // 270, and 3 columns are 360.
        int columnWidth = mColumnNum > 5 ? (int) (Utils.displayWidth * 0.25f) : Utils.displayWidth / mColumnNum;
        DeviceDataListResponse.DataBeanX.DataBean dataBean = mDataLists.get(i);

        TextView timeTv = view.findViewById(R.id.tv_time);
        timeTv.setText(dataBean.getMonitorTime());
        LinearLayout.LayoutParams timeLp = (LinearLayout.LayoutParams) timeTv.getLayoutParams();
        timeLp.width = columnWidth;
        timeTv.setLayoutParams(timeLp);

        // A cell is added for every column even when the record has fewer parameters, so later
        // columns stay under their headers and the extra cells stay blank.
        for (int j = 1; j < mColumnNum; j++) {
            View cell = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_text, null);
            TextView valueTv = cell.findViewById(R.id.itemValueTv);
            if (j - 1 < dataBean.getParamDataModelList().size()) {
                setProbeValue(dataBean.getParamDataModelList().get(j - 1), valueTv);
            }
            rowLayout.addView(cell, new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return view;
    }

    /**
     * A faulty probe reads as a probe error (red), a closed one as closed; a value at or beyond a
     * limit is red; an empty value leaves the cell blank.
     */
    private void setProbeValue(DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean bean, TextView valueTv) {
        String value = bean.getParamValue();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // A fault flag, or any value that contains "probe", is read as a probe state and never as
        // a number. Only the exact text "probe.fault" shows the error; any other such value reads
        // as closed.
        if (bean.isFault() || value.contains("probe")) {
            if (value.equals("probe.fault")) {
                valueTv.setTextColor(Color.RED);
                valueTv.setText(R.string.probe_error);
            } else {
                valueTv.setText(R.string.probe_closed);
            }
            return;
        }
        try {
            // The value turns red only when both limits are present and it is at or past one of
            // them. With limits "2" and "8", the values "8" and "1.5" are red and "5" is not; both
            // bounds count as out of range.
            if (!TextUtils.isEmpty(bean.getLowerLimit()) && !TextUtils.isEmpty(bean.getUpperLimit())
                    && (Double.parseDouble(value) <= Double.parseDouble(bean.getLowerLimit())
                    || Double.parseDouble(value) >= Double.parseDouble(bean.getUpperLimit()))) {
                valueTv.setTextColor(Color.RED);
            }
        } catch (NumberFormatException e) {
            // When the value or a limit is not a number, the colouring is skipped, and the value
            // is still written below with its unit.
            e.printStackTrace();
        }
        // The unit is added with no space, so "5.2" with "°C" reads "5.2°C".
        valueTv.setText(value + (bean.getUnitCode() == null ? "" : bean.getUnitCode()));
    }
}
