package com.bribetix.iot.iot.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.network.newModel.OtherParamListResponse;

import java.util.List;

/**
 * The rows of a device's parameters of one class: each parameter's name and its current value.
 * A switch (data type 2) shows true or false, a choice (data type 13) the label of its value in
 * the value range ("key:label,..."), any other kind its value followed by its unit. The list is
 * held by reference, so the screen refills it and calls notifyDataSetChanged.
 */
public class DeviceOtherSettingAdapter extends BaseAdapter {

    public Context mContext;
    public List<OtherParamListResponse.DataBean.ParamListBean> mDatas;

    public DeviceOtherSettingAdapter(Context context, List<OtherParamListResponse.DataBean.ParamListBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public OtherParamListResponse.DataBean.ParamListBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_other_setting, parent, false);
        }
        OtherParamListResponse.DataBean.ParamListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_param_name)).setText(item.getParamName());
        ((TextView) convertView.findViewById(R.id.tv_param_value)).setText(valueText(item));
        return convertView;
    }

    private String valueText(OtherParamListResponse.DataBean.ParamListBean item) {
        String value = item.getParamDefault() == null ? "" : item.getParamDefault();
        if (item.getDataType() == 2) {
            return mContext.getString("1".equals(value) ? R.string.boolean_true : R.string.boolean_false);
        }
        if (item.getDataType() == 13 && item.getValueRange() != null) {
            for (String option : item.getValueRange().toString().split(",")) {
                String[] keyLabel = option.split(":");
                if (keyLabel.length > 1 && keyLabel[0].equals(value)) {
                    return keyLabel[1];
                }
            }
            return value;
        }
        return TextUtils.isEmpty(item.getParamUnitName()) ? value : value + item.getParamUnitName();
    }
}
