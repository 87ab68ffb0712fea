/*
 * Searches a device list passed in through the intent extras and shows the matches in a ListView.
 * The full list stays in deviceList, while arrays, which the adapter holds, is rebuilt on every
 * text change as a case-insensitive substring match on device name or type. Tapping a row opens
 * either the cold storage screen or the device detail screen, depending on department and type
 * code. The authority map is attached to the device before the screen opens.
 */
package com.bribetix.iot.view.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.base.adapter.DeviceListAdapterOld;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.unit.device.DeviceDetailActivityOld;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.coldstorage.ColdStorageActivity;
import com.bribetix.iot.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSearchActivity extends BaseActivity {

    /**
     * Attached to each tapped device so the opened screen gets the permissions.
     */
    public Map<String, Integer> authorityMap = new HashMap<>();
    /**
     * Full list from the extras; filtering never changes it.
     */
    public List<DeviceBean> deviceList = new ArrayList<>();
    /**
     * Filtered rows. This same list instance is given to the adapter, so clearing, refilling and
     * notifying updates the view.
     */
    public List<DeviceBean> arrays = new ArrayList<>();

    public TextView tv_cancel;
    public ClearableEditText et_search_name;
    public ListView mListView;
    public DeviceListAdapterOld mListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = findViewById(R.id.lv_device);
        mListView.setVerticalScrollBarEnabled(false);
        // An empty ColorDrawable draws nothing, so the 30-pixel divider acts as a gap between
        // rows.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes the filtered list, not deviceList, so the tap matches the row
                // shown.
                DeviceBean deviceBean = arrays.get(position);
                Intent intent;
                // Departments 2 and 8 with a type code of at least 0x8000 open cold storage; for
                // example department 8 with 0x8001 does, and department 3 with the same code opens
                // device detail.
                if ((deviceBean.getDeviceDepartmentId() == 2 || deviceBean.getDeviceDepartmentId() == 8) && deviceBean.getTypeCode() >= 0x8000) {
                    intent = new Intent(mContext, ColdStorageActivity.class);
                } else {
                    intent = new Intent(mContext, DeviceDetailActivityOld.class);
                }
                deviceBean.setAuthorityMap(authorityMap);
                intent.putExtra("data", deviceBean);
                intent.putExtra("select", 0);
                // Starts the screen for a result with request code 2.
                startActivityForResult(intent, 2);
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Both keys must be present; otherwise the lists stay empty and typing filters nothing.
        if (bundle != null && bundle.containsKey("deviceList") && bundle.containsKey("authorityMap")) {
            // Unchecked casts: values of another type fail with a ClassCastException when they are
            // used.
            deviceList = (List<DeviceBean>) bundle.get("deviceList");
            authorityMap = (Map<String, Integer>) bundle.get("authorityMap");
        }
        arrays.addAll(deviceList);
        mListAdapter = new DeviceListAdapterOld(mContext, arrays);
        mListView.setAdapter(mListAdapter);

        et_search_name = findViewById(R.id.et_search_name);
        et_search_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter only hides the keyboard, because filtering already happens on each change.
                // Returning true consumes both the down and up events.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    //隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }

                return false;
            }
        });

        et_search_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no devices, typing does nothing.
                if (deviceList.size() > 0) {
                    String etStr = s.toString();
                    if (!TextUtils.isEmpty(etStr)) {
                        arrays.clear();
                        for (DeviceBean searchBean : deviceList) {
                            // A name match needs a non-empty name, but type is checked in both
                            // branches, so every device needs a non-null type. The query tem
                            // matches a name like Temp A or a type like TEMP.
                            if (searchBean.getName() != null && searchBean.getName().length() > 0 && (searchBean.getName().toLowerCase().contains(etStr.toLowerCase()) || searchBean.getType().toLowerCase().contains(etStr.toLowerCase()))) {
                                arrays.add(searchBean);
                            } else if (searchBean.getType().toLowerCase().contains(etStr.toLowerCase())) {
                                arrays.add(searchBean);
                            }
                        }
                    } else {
                        // An empty query restores the full list.
                        arrays.clear();
                        arrays.addAll(deviceList);
                    }
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
