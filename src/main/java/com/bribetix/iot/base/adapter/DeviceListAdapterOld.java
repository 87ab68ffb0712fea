/*
 * Binds a list of DeviceBean to rows of item_device_old, showing each device's name, its type text
 * and an online or offline label. The adapter keeps the list reference it was given, so changes to
 * that list appear after notifyDataSetChanged.
 */
package com.bribetix.iot.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.bean.DeviceBean;

import java.util.List;

/**
 * Old platform devices in a list: name, type and whether the device is online.
 */
public class DeviceListAdapterOld extends BaseAdapter {

    public Context mContext;
    public List<DeviceBean> mDevices;

    public DeviceListAdapterOld(Context context, List<DeviceBean> devices) {
        mContext = context;
        mDevices = devices;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public DeviceBean getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a device when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the previous device. Every text view below is therefore set
        // on each call.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_device_old, parent, false);
        DeviceBean device = mDevices.get(position);
        ((TextView) view.findViewById(R.id.tv_device_name)).setText(device.getName());
        ((TextView) view.findViewById(R.id.tv_device_type)).setText(device.getType());
        ((TextView) view.findViewById(R.id.tv_device_state)).setText(device.isOnline() ? R.string.online : R.string.offline);
        // isOnline picks one of two string resources, so the state label follows the device
        // locale's translations.
        return view;
    }
}
