/*
 * Shows one device's settings, fetched from the old platform, as "name: value" rows and lets the
 * user change them one at a time. The device comes from the fragment arguments set by getInstance,
 * and its id is sent with both the list request and the set request. params and rows are
 * index-aligned, so a tapped row opens an edit dialog for the matching setting. A confirmed value
 * is sent with the setting's code, and on success the list is fetched again so the rows show what
 * the platform now holds.
 */
package com.bribetix.iot.unit.device;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.network.volley.DeviceParamListModelOld;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Remote settings of a device set up in the app (type code 0x8000 and up): its settings by name
 * and value; a tap edits one and sends it to the device.
 */
public class DevSetFragmentOld extends BaseFragment {

    public View view;
    public ListView lv_params;
    public DeviceBean device;
    /**
     * Settings in row order; rows holds the label shown at the same index.
     */
    public List<DeviceParamListModelOld.Param> params = new ArrayList<>();
    /**
     * This list object is handed to the adapter, so it is cleared and refilled in place on each
     * load.
     */
    public List<String> rows = new ArrayList<>();
    public ArrayAdapter<String> mAdapter;

    /**
     * The device goes into the arguments so onCreate can read it back, also when the system
     * recreates the fragment.
     */
    public static DevSetFragmentOld getInstance(DeviceBean device) {
        DevSetFragmentOld fragment = new DevSetFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (DeviceBean) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls, so the list and its first request
        // are set up only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dev_set_old, null);
            lv_params = view.findViewById(R.id.lv_params);
            mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
            lv_params.setAdapter(mAdapter);
            lv_params.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    editDialog(params.get(position));
                }
            });
            getParams();
        }
        return view;
    }

    private void getParams() {
        // Clearing the shared map first keeps code and value from an earlier set request out of
        // this list request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        APIActionOld.getDeviceParams(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                DeviceParamListModelOld model = JsonUtils.fromJson(result, DeviceParamListModelOld.class);
                // A null or unsuccessful reply shows the error toast and keeps the rows from the
                // previous load.
                if (model != null && model.isSuccess()) {
                    params.clear();
                    params.addAll(model.getResult());
                    rows.clear();
                    for (DeviceParamListModelOld.Param param : params) {
                        // A setting named Interval with value 5 shows as "Interval: 5".
                        rows.add(param.getName() + ": " + param.getValue());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void editDialog(final DeviceParamListModelOld.Param param) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(param.getName());
        // The current value serves as both the hint and the prefilled text; the input callback
        // runs when the positive button confirms.
        builder.input(param.getValue(), param.getValue(), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                // Surrounding spaces are trimmed before the value is sent.
                setParam(param, input.toString().trim());
            }
        });
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        builder.show();
    }

    private void setParam(DeviceParamListModelOld.Param param, String value) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        // The setting is identified to the platform by its code, not by its display name.
        paramsMap.put("code", param.getCode());
        paramsMap.put("value", value);
        APIActionOld.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // The null check comes first so the later branches never see a null model.
                if (model == null) {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                } else if (model.isSuccess()) {
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    // Reloads the list after a successful set so the row shows the value the
                    // platform now reports.
                    getParams();
                } else if ("login".equals(model.getResult())) {
                    relogin();
                } else {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
