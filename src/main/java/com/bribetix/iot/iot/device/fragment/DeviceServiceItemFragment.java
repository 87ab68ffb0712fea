/*
 * Shows every service item with the value that one service level gives it. getInstance stores the
 * level and the item list as serializable arguments, onCreate reads them back, and onCreateView
 * binds the list. Because the data lives in the arguments, a fragment that the system recreates
 * builds the same page again.
 */
package com.bribetix.iot.iot.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.network.newModel.DeviceServiceItemListResponse;
import com.bribetix.iot.network.newModel.DeviceServiceLevelListResponse;
import com.bribetix.iot.view.base.BaseFragment;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the device service screen: what one service level offers of each service item.
 */
public class DeviceServiceItemFragment extends BaseFragment {

    public ListView lv_service_item;

    public DeviceServiceLevelListResponse.DataBean serviceLevel;

    public List<DeviceServiceItemListResponse.DataBean> serviceItemList;

    public static DeviceServiceItemFragment getInstance(DeviceServiceLevelListResponse.DataBean serviceLevel, List<DeviceServiceItemListResponse.DataBean> serviceItemList) {
        DeviceServiceItemFragment fragment = new DeviceServiceItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("serviceLevel", serviceLevel);
        // The cast needs the list passed in to be a Serializable kind such as ArrayList; any other
        // list throws ClassCastException here.
        bundle.putSerializable("serviceItemList", (Serializable) serviceItemList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment was made through getInstance, so it must
        // be created that way.
        serviceLevel = (DeviceServiceLevelListResponse.DataBean) getArguments().getSerializable("serviceLevel");
        serviceItemList = (List<DeviceServiceItemListResponse.DataBean>) getArguments().getSerializable("serviceItemList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_service_item, container, false);
        lv_service_item = view.findViewById(R.id.lv_service_item);
        lv_service_item.setAdapter(new CommonAdapter<DeviceServiceItemListResponse.DataBean>(mContext, R.layout.item_device_service_item, serviceItemList) {
            @Override
            public void convert(ViewHolder holder, DeviceServiceItemListResponse.DataBean item) {
                holder.setText(R.id.tv_item_name, item.getItemName());
                // An item the level does not include is shown as "--".
                String value = "--";
                if (item.getLevelItemList() != null) {
                    for (DeviceServiceItemListResponse.DataBean.LevelItemBean levelItem : item.getLevelItemList()) {
                        // The loop does not stop at the first match. If several entries share this
                        // level id, the last non-empty value wins, and empty values leave "--" as
                        // it is.
                        if (levelItem.getLevelId() == serviceLevel.getLevelId() && !TextUtils.isEmpty(levelItem.getItemValue())) {
                            value = levelItem.getItemValue();
                        }
                    }
                }
                holder.setText(R.id.tv_item_value, value);
            }
        });
        return view;
    }
}
