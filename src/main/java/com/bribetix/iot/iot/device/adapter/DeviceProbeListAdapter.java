/*
 * Builds one row per probe reading of the device detail, and pairs list with probeList by
 * position, so the reading at index i takes its display name from probeList entry i. getView
 * reuses rows through a ViewHolder kept in the row's tag. It then fills in the name and a value
 * text of one or more lines, whose colour shows whether any of that probe's details is in alarm.
 */
package com.bribetix.iot.iot.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.network.newModel.DeviceDetailResponse;
import com.bribetix.iot.view.widget.xlistview.XListView;

import java.util.List;

/**
 * The probes of the device detail, one row each: the probe's name (the name given to it in the
 * probe list at the same place, else its own) and its latest values with their units, in red
 * when a value is in alarm or the probe has failed ("probe.fault").
 */
public class DeviceProbeListAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater inflater;
    public XListView mListView;
    public List<DeviceDetailResponse.DataBeanX.DataBean> list;
    /**
     * Read in step with list, by index; it may be null or shorter than list, and then the
     * reading's own probe name is used.
     */
    public List<DeviceDetailResponse.DataBeanX.ProbeListBean> probeList;

    public DeviceProbeListAdapter(Context context, XListView listView, List<DeviceDetailResponse.DataBeanX.DataBean> list,
                                  List<DeviceDetailResponse.DataBeanX.ProbeListBean> probeList) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mListView = listView;
        this.list = list;
        this.probeList = probeList;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_device_probe, null);
            holder.tv_probe_name = convertView.findViewById(R.id.tv_probe_name);
            holder.tv_probe_value = convertView.findViewById(R.id.tv_probe_value);
            // The holder goes into the tag so that a recycled row can skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceDetailResponse.DataBeanX.DataBean dataBean = list.get(position);
        String name = dataBean.getProbeName();
        // Keeps the reading's own name when probeList is null, has no entry at this position, or
        // holds an empty name there.
        if (probeList != null && position < probeList.size() && !TextUtils.isEmpty(probeList.get(position).getDeviceProbeName())) {
            name = probeList.get(position).getDeviceProbeName();
        }
        holder.tv_probe_name.setText(name);

        // Each detail becomes one line. For example, details "23.5"/"°C"/state 0 and ""/"%"/state
        // 1 give "23.5 °C" and "-- %" on two lines, drawn in red because the second detail has
        // state 1.
        StringBuilder values = new StringBuilder();
        boolean alarm = false;
        if (dataBean.getDataDetailList() != null) {
            for (DeviceDetailResponse.DataBeanX.DataBean.DataDetailListBean detail : dataBean.getDataDetailList()) {
                if (values.length() > 0) {
                    values.append("\n");
                }
                // A failed probe shows the probe error text in place of its value and unit, and it
                // forces red.
                if ("probe.fault".equals(detail.getValue())) {
                    values.append(mContext.getString(R.string.probe_error));
                    alarm = true;
                } else {
                    values.append(TextUtils.isEmpty(detail.getValue()) ? "--" : detail.getValue());
                    if (!TextUtils.isEmpty(detail.getUnitCode())) {
                        values.append(" ").append(detail.getUnitCode());
                    }
                }
                // One detail with state 1 turns the whole row red; nothing in the loop sets the
                // flag back to false.
                alarm |= detail.getState() == 1;
            }
        }
        holder.tv_probe_value.setText(values.toString());
        // The colour is set on every bind, not only on alarm, so a recycled row that was red goes
        // back to the normal colour.
        holder.tv_probe_value.setTextColor(mContext.getResources().getColor(alarm ? R.color.red : R.color.main_text_color_light));
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_probe_name;
        public TextView tv_probe_value;
    }
}
