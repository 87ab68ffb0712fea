/*
 * Shows one of two pages inside one activity by switching visibility: the device list with its
 * search button, or a settings fragment. The current page index lives in ApplicationEx, so the
 * switch to the new main screen can pass it on as "indexCnt". The device list is fetched again on
 * every resume and refilled in place, and opening a device picks the cold-storage screen or the
 * old detail screen by department and type code. The lottery flag is fetched once, on create.
 */
package com.bribetix.iot.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.adapter.DeviceListAdapterOld;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.iot.main.MainActivity;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.unit.device.DeviceDetailActivityOld;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.coldstorage.ColdStorageActivity;
import com.bribetix.iot.view.fragment.SettingFragmentOld;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import unnamed.JsonHelper;
import unnamed.JsonOption;

/**
 * The main screen of the old version: its pages are the device list (0) and the settings (1). It
 * opens on the page "indexCnt"; its version switch goes to the main screen of the new version on
 * that tab.
 */
public class MainActivityOld extends BaseActivity {

    public TextView tv_new_version;
    public TextView tv_old_version;
    public TextView tv_tab_device, tv_tab_setting;
    public TextView tv_search;
    public ListView mListView;
    public View fl_setting;
    public List<DeviceBean> arrays = new ArrayList<>();
    public DeviceListAdapterOld mListAdapter;
    public SettingFragmentOld settingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_old);
        // The page from the intent, 0 (devices) by default, is stored before any view work;
        // setSelected reads it back at the end of onCreate.
        ApplicationEx.getInstance().setCurrentIndex(getIntent().getIntExtra("indexCnt", 0));
        tv_old_version = findViewById(R.id.tv_old_version);
        tv_new_version = findViewById(R.id.tv_new_version);
        tv_new_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current index, which tab taps may have changed, so the new screen
                // opens on the same tab; finish removes this screen so back does not return to it.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("indexCnt", ApplicationEx.getInstance().getCurrentIndex());
                startActivity(intent);
                finish();
            }
        });

        mListView = findViewById(R.id.lv_device);
        mListAdapter = new DeviceListAdapterOld(mContext, arrays);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arrays directly; arrays is the list handed to the adapter and
                // is only refilled in place.
                DeviceBean deviceBean = arrays.get(position);
                Intent intent;
                // Department 2 or 8 with a type code of at least 0x8000 opens the cold-storage
                // screen; e.g. department 8 with type 0x7FFF still opens the old detail screen.
                if ((deviceBean.getDeviceDepartmentId() == 2 || deviceBean.getDeviceDepartmentId() == 8) && deviceBean.getTypeCode() >= 0x8000) {
                    intent = new Intent(mContext, ColdStorageActivity.class);
                } else {
                    intent = new Intent(mContext, DeviceDetailActivityOld.class);
                }
                intent.putExtra("data", deviceBean);
                intent.putExtra("select", 0);
                startActivity(intent);
            }
        });
        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // each device of the list carries the account's authority map (page code to level)
                Intent intent = new Intent(mContext, DeviceSearchActivity.class);
                intent.putExtra("deviceList", new ArrayList<>(arrays));
                // With no devices an empty map is sent; otherwise the first device's map is copied
                // into a new HashMap.
                intent.putExtra("authorityMap", arrays.isEmpty() ? new HashMap<String, Integer>() : new HashMap<>(arrays.get(0).getAuthorityMap()));
                startActivity(intent);
            }
        });
        fl_setting = findViewById(R.id.fl_setting);
        // After recreation the fragment manager has already restored the fragment into fl_setting,
        // so it is looked up first and only added when absent, which avoids a second copy.
        settingFragment = (SettingFragmentOld) getSupportFragmentManager().findFragmentById(R.id.fl_setting);
        if (settingFragment == null) {
            settingFragment = SettingFragmentOld.getInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_setting, settingFragment).commit();
        }

        tv_tab_device = findViewById(R.id.tv_tab_device);
        tv_tab_setting = findViewById(R.id.tv_tab_setting);
        tv_tab_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(0);
            }
        });
        tv_tab_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(1);
            }
        });
        // Must run after the list, search button, fragment container and both tabs are found,
        // because setSelected changes each of them.
        setSelected(ApplicationEx.getInstance().getCurrentIndex());
        getLotteryStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this fetches on first show and again each time the
        // screen comes back to the front.
        getDeviceList();
    }

    /** Shows page index (0 the devices, 1 the settings) and keeps it as the current tab. */
    public void setSelected(int index) {
        ApplicationEx.getInstance().setCurrentIndex(index);
        // Only index 1 counts as settings; 0 and any other value show the device page.
        mListView.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
        tv_search.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
        fl_setting.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        tv_tab_device.setTextColor(getResources().getColor(index == 1 ? R.color.gray : R.color.colorPrimary));
        tv_tab_setting.setTextColor(getResources().getColor(index == 1 ? R.color.colorPrimary : R.color.gray));
    }

    /** My devices on the old platform. */
    private void getDeviceList() {
        // Cleared and sent empty, so nothing left from another request goes with this one.
        paramsMap.clear();
        APIActionOld.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (model.isSuccess()) {
                    // The generic result is written back to JSON and parsed with a TypeToken, so
                    // the elements come back as DeviceBean and not as plain maps.
                    List<DeviceBean> devices = (List<DeviceBean>) JsonHelper.fromJson(JsonHelper.toJson(model.getResult()),
                            new TypeToken<List<DeviceBean>>() {
                            }.getType(), new JsonOption[0]);
                    // A null parse leaves the current list as it was.
                    if (devices == null) return;
                    // Cleared and refilled in place, so arrays stays the same object given to the
                    // adapter and read by the click handlers.
                    arrays.clear();
                    arrays.addAll(devices);
                    mListAdapter.notifyDataSetChanged();
                } else if (model.getResult() instanceof String && "login".equals(model.getResult())) {
                    // An unsuccessful reply whose result is the string "login" goes to relogin;
                    // any other unsuccessful reply shows a server error toast.
                    relogin();
                } else {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /** Whether the platform's lottery runs ("status_prize"): the draw, its icon and the prize claim read it. */
    private void getLotteryStatus() {
        APIActionOld.getLotteryStatus(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (model.isSuccess()) {
                    // Boolean.TRUE.equals stores false for anything but a true Boolean, including
                    // null or a string.
                    PreferenceUtils.setPrefBoolean(mContext, "status_prize", Boolean.TRUE.equals(model.getResult()));
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }
}
