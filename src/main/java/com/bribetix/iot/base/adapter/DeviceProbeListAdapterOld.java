/*
 * Binds a list of ProbeBean to rows of item_probe_old: the probe name, a value text built by
 * ProbeBean.cellText from the probe's state, current value and type, and a limit line. The list
 * view and device given to the constructor are kept in public fields, but getView reads neither.
 */
package com.bribetix.iot.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.ProbeBean;
import com.bribetix.iot.view.widget.xlistview.XListView;

import java.util.List;

/**
 * The probes of an old platform device on its detail page: name, last value with its unit (or
 * off / error by the probe's state) and the alarm limits.
 */
public class DeviceProbeListAdapterOld extends BaseAdapter {

    public Context mContext;
    public XListView mListView;
    public List<ProbeBean> mProbes;
    public DeviceBean mDevice;

    public DeviceProbeListAdapterOld(Context context, XListView listView, List<ProbeBean> probes, DeviceBean device) {
        mContext = context;
        mListView = listView;
        mProbes = probes;
        mDevice = device;
    }

    @Override
    public int getCount() {
        return mProbes.size();
    }

    @Override
    public ProbeBean getItem(int position) {
        return mProbes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the last probe's texts. The limit branch below therefore sets the
        // text in both cases, including the empty one.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_probe_old, parent, false);
        ProbeBean probe = mProbes.get(position);
        ((TextView) view.findViewById(R.id.tv_probe_name)).setText(probe.getName());
        ((TextView) view.findViewById(R.id.tv_probe_value)).setText(
                ProbeBean.cellText(mContext, probe.getState(), probe.getCurrentValue(), probe.getType()));
        TextView limitTv = view.findViewById(R.id.tv_probe_limit);
        // TextUtils.isEmpty counts both null and "" as empty, so the line is blank only when both
        // limits are missing. If just one limit is set, the missing one is still passed to the
        // format as it is. For example, lower "5" with upper null formats "5" and null.
        if (TextUtils.isEmpty(probe.getLowerLimit()) && TextUtils.isEmpty(probe.getUpperLimit())) {
            limitTv.setText("");
        } else {
            limitTv.setText(mContext.getString(R.string.probe_limit_range, probe.getLowerLimit(), probe.getUpperLimit()));
        }
        return view;
    }
}
