/*
 * Loads the permission entries of one device, lets the user toggle a set flag and a view flag on
 * each, and saves them under a template name. onCreate reads deviceId from the intent, binds the
 * list to permissionList through the adapter, and calls selectDevicePermission once. Taps in the
 * adapter change the status fields of the DataBean objects held in permissionList, so
 * savePermission sends those edited objects themselves as detailList. A successful save returns
 * RESULT_OK and closes; Cancel closes without setting a result.
 */
package com.bribetix.iot.iot.device.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 设备权限设置界面
 */
public class DeviceAuthoritySettingActivity extends BaseActivity {

    public EditText et_model_name;
    public NavigationBar mNav;
    public ListView lv_permission;
    public Button btn_cancel, btn_save;
    public List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    public CommonAdapter<DevicePermissionResponse.DataBean> commonAdapter;
    /**
     * Defaults to 0 when the caller passes no deviceId extra.
     */
    public long deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_authority);
        deviceId = getIntent().getLongExtra("deviceId", 0);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_device_authority));
        lv_permission = findViewById(R.id.lv_permission);
        et_model_name = findViewById(R.id.et_model_name);


        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without setting a result, so any toggles made here are dropped.
                finish();
            }
        });
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePermission();
            }
        });


        commonAdapter = new CommonAdapter<DevicePermissionResponse.DataBean>(mContext, R.layout.item_select_permission, permissionList) {
            @Override
            public void convert(ViewHolder viewHolder, DevicePermissionResponse.DataBean item) {
                viewHolder.setText(R.id.tv_permission_label, item.getPermissionName());
                // Each status has three cases: 1 shows the green icon, 0 shows the gray icon, and
                // any other value hides that toggle for the row.
                if (item.getSetStatus()==1){
                    viewHolder.setVisibility(R.id.ll_set, View.VISIBLE);
                    viewHolder.setImageResource(R.id.iv_set,R.mipmap.ic_select_green);
                }else if (item.getSetStatus()==0){
                    viewHolder.setVisibility(R.id.ll_set, View.VISIBLE);
                    viewHolder.setImageResource(R.id.iv_set,R.mipmap.ic_unselected_gray);
                }else {
                    viewHolder.setVisibility(R.id.ll_set,View.GONE);
                }
                if (item.getViewStatus()==1){
                    viewHolder.setVisibility(R.id.ll_view, View.VISIBLE);
                    viewHolder.setImageResource(R.id.iv_view,R.mipmap.ic_select_green);
                }else if (item.getViewStatus()==0){
                    viewHolder.setVisibility(R.id.ll_view, View.VISIBLE);
                    viewHolder.setImageResource(R.id.iv_view,R.mipmap.ic_unselected_gray);
                }else {
                    viewHolder.setVisibility(R.id.ll_view,View.GONE);
                }




                // Listeners are set again on every bind, so a recycled row always acts on the item
                // it currently shows. A tap turns 1 into 0 and any other value into 1. A hidden
                // toggle cannot be tapped, so in use it flips between 0 and 1.
                viewHolder.getView(R.id.ll_set).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getSetStatus()==1){
                            item.setSetStatus(0);
                        }else{
                            item.setSetStatus(1);
                        }
                        // Redraws the list so the icon matches the new status.
                        commonAdapter.notifyDataSetChanged();
                    }
                });
                viewHolder.getView(R.id.ll_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getViewStatus()==1){
                            item.setViewStatus(0);
                        }else{
                            item.setViewStatus(1);
                        }
                        commonAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        lv_permission.setAdapter(commonAdapter);

        selectDevicePermission();

    }

    /**
     * 查询设备权限标签
     */
    private void selectDevicePermission() {

        // paramsMap here is a field not declared in this class and shared with other calls, so it
        // is cleared first. deviceId goes in as a String, whereas savePermission builds its own
        // map with deviceId as a long.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }


            // Network failures give no feedback, and the list stays as it was.
            @Override
            public void onFailure(Request request, Exception e) {

            }


            @Override
            public void onSuccess(Response response, String result) {

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    DevicePermissionResponse devicePermissionResponseList = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    // Appends without clearing; the only caller is onCreate, so the list starts
                    // empty.
                    permissionList.addAll(devicePermissionResponseList.getData());
                    commonAdapter.notifyDataSetChanged();


                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only a 401 whose body parses to the exact token-error message leads to relogin;
                // an IOException while reading the body is only printed.
                if (response.code() == 401) {
                    String message = null;
                    try {
                        message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * 保存权限标签
     */
    private void savePermission() {


        String name = et_model_name.getText().toString();
        // A null or empty name stops the save with a toast; a name made only of spaces passes.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, R.string.toast_template_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }



        Map<String, Object> paramsMap = new HashMap<>();

        // Sends every entry, changed or not, with its current set and view status.
        paramsMap.put("detailList", permissionList);
        paramsMap.put("modelName", name);
        paramsMap.put("deviceId", deviceId);


        APIAction.savePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }


            // Failures and non-401 errors leave the screen open with no feedback, so the user can
            // tap save again.
            @Override
            public void onFailure(Request request, Exception e) {

            }


            @Override
            public void onSuccess(Response response, String result) {

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown for any code; only code 0 sets RESULT_OK and closes.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }


            }


            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    String message = null;
                    try {
                        message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

    }


}
