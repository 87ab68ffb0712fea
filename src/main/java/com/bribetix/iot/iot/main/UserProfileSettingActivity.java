/*
 * Runs a settings screen with a push-notification switch and pickers for time zone and temperature
 * unit. On creation it sets the switch from the saved "recvMsg" value and fetches the account
 * info. A successful fetch starts two dictionary queries, which fill the label lists the pickers
 * offer and show the user's current choices. A picked label goes to updateProfile, which maps it
 * back to a code or id through the bean lists those queries filled, so a pick only resolves after
 * they have loaded. Every request's 401 handler calls relogin only when the server message equals
 * one fixed access-token error text.
 */
package com.bribetix.iot.iot.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DictListResponse;
import com.bribetix.iot.network.newModel.DictUnitListResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.newModel.UserInfoResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.receiver.BaiduPushUtils;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class UserProfileSettingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 消息推送是否开启标志
     */
    public boolean isPushOn = true;
    /**
     * 是否开启推送开关
     */
    public Switch pushSwitch;
    /**
     * 修改编辑器
     */
    public SharedPreferences.Editor editor;
    public NavigationBar mNav;
    /**
     * Holds the time-zone entries in the same order as timeZoneList, so a label's index there
     * points to its entry here.
     */
    public List<DictListResponse.DataBean> dataBeanList = new ArrayList<>();
    public List<String> timeZoneList = new ArrayList<>();
    public TextView tv_timezone;
    public TextView tv_temperature_unit;
    /**
     * Holds the temperature-unit entries in the same order as temperUnitList; updateProfile reads
     * it to turn a chosen unit name back into its id.
     */
    public List<DictUnitListResponse.DataBean> temperUnitBeanList = new ArrayList<>();
    public List<String> temperUnitList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.setting));
        pushSwitch = findViewById(R.id.checkbox);
        findViewById(R.id.checkbox).setOnClickListener(this);
        findViewById(R.id.ll_temperature_unit).setOnClickListener(this);
        findViewById(R.id.ll_timezone).setOnClickListener(this);
        tv_temperature_unit = findViewById(R.id.tv_temperature_unit);
        tv_timezone = findViewById(R.id.tv_timezone);
        // The editor comes from the inherited mSharedPreferences, and onClick writes the "recvMsg"
        // flag through it.
        editor = mSharedPreferences.edit();

        //初始化消息推送开关状态
        String recvMsg = ApplicationEx.getInstance().getRecvMsg();
        // An empty value counts as on, the same as "true", so only some other stored value starts
        // the switch off.
        if ("true".equals(recvMsg) || "".equals(recvMsg)) {
            isPushOn = true;
            pushSwitch.setChecked(true);
        } else {
            isPushOn = false;
            pushSwitch.setChecked(false);
        }

        // The account request starts last, after the views and listeners exist, because its
        // callbacks write into tv_timezone and tv_temperature_unit.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox:
                //修改状态以使下次点击为不同状态
                if (!isPushOn) {
                    editor.putString("recvMsg", "true");
                    editor.commit();
                    // 如果已经开启了百度云推送服务, 则直接恢复
                    if (PushManager.isPushEnabled(getApplicationContext())) {
                        // Resuming is chosen when the push service reports itself enabled, and a
                        // fresh init with the API key otherwise.
                        PushManager.resumeWork(getApplicationContext());
                    } else {
                        BaiduPushUtils.initWithApiKey(mContext);
                    }
                    // The switch is set from isPushOn here rather than trusting its own toggle,
                    // so the two cannot drift apart.
                    pushSwitch.setChecked(true);
                } else {
                    editor.putString("recvMsg", "false");
                    editor.commit();
                    PushManager.stopWork(getApplicationContext());
                    pushSwitch.setChecked(false);
                }
                // isPushOn mirrors the switch state. It is flipped after the branch above, so the
                // branch reads the state before the click. Each click therefore writes the
                // opposite "recvMsg" value, for example false becomes "true" and push starts.
                isPushOn = !isPushOn;
                break;
            case R.id.ll_timezone:
                // The picker shows timeZoneList and hands back the chosen label string, not an
                // index, so updateProfile has to look the label up again.
                PickerUtils.onPickerTimezone(this, tv_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String pickClickResult) {
                        updateProfile("timeZone", pickClickResult);

                    }
                });
                break;
            case R.id.ll_temperature_unit:
                // The same picker helper is reused with the unit names, and the result is saved
                // under the "temperatureUnit" key.
                PickerUtils.onPickerTimezone(this, tv_temperature_unit, temperUnitList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String pickClickResult) {
                        updateProfile("temperatureUnit", pickClickResult);
                    }
                });
                break;
        }
    }

    /**
     * Fetches the account profile and passes its stored time zone and temperature unit on to the
     * two dictionary queries, which set the initial text of both rows.
     */
    private void getUserInfo() {
        APIAction.getAccountInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String s) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                // A nonzero code shows the server message and skips both dictionary queries, which
                // leaves the picker lists empty.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoResponse baseUserInfo = JsonUtils.fromJson(s, UserInfoResponse.class);
                    UserInfoResponse.DataBean.UserProfileBean userProfileBean = baseUserInfo.getData().getUserProfile();
                    // Both queries start back to back and each clears and refills the shared
                    // paramsMap before sending its own request.
                    queryTimeZoneDict(userProfileBean.getTimeZone());
                    queryTemperUnitDict(userProfileBean.getTemperatureUnit());
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception ex) {
                removeLoad();
                if (httpResponse.code() == 401) {
                    try {
                        // Reading the body with string() consumes it, and an IOException thrown
                        // while reading is only printed.
                        String resultStr = httpResponse.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(resultStr, ErrorResponse.class);
                        // Only this exact message triggers relogin, so any other 401 body is
                        // ignored after the loading view is removed.
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the TIME_ZONE dictionary into dataBeanList and timeZoneList, then shows the label
     * whose data code equals the given time zone.
     */
    public void queryTimeZoneDict(final String timeZone) {
        // paramsMap is a shared field, so it is cleared first and no key left by an earlier
        // request goes out with this one.
        paramsMap.clear();
        paramsMap.put("dataType", "TIME_ZONE");

        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception ex) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                switch (baseResponse.getCode()) {
                    case 0:
                        DictListResponse dicTimeZoneListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                        // Both lists are cleared before refilling, so a repeated query replaces
                        // the entries instead of appending duplicates.
                        timeZoneList.clear();
                        dataBeanList.clear();
                        dataBeanList.addAll(dicTimeZoneListResponse.getData());
                        for (DictListResponse.DataBean dataBean : dataBeanList) {
                            timeZoneList.add(dataBean.getLabel());
                        }
                        // The index defaults to 0. For example, a code matching the entry at
                        // position 3 shows label 3, while a code that matches nothing shows the
                        // first label.
                        int index = 0;
                        if (!TextUtils.isEmpty(timeZone)) {
                            for (int i = 0; i < dataBeanList.size(); i++) {
                                if (dataBeanList.get(i).getDataCode().equals(timeZone)) {
                                    index = i;
                                    break;
                                }
                            }
                            tv_timezone.setText(timeZoneList.get(index));
                        } else {
                            // An empty or null stored time zone leaves the row blank instead of
                            // showing a default entry.
                            tv_timezone.setText("");
                        }
                        break;
                    default:
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception ex) {
                if (httpResponse.code() == 401) {
                    try {
                        String resultStr = httpResponse.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(resultStr, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the TEMPERATURE_UNIT units into temperUnitBeanList and temperUnitList, then shows the
     * unit name whose id equals the given value.
     */
    public void queryTemperUnitDict(final int temper) {
        paramsMap.clear();
        paramsMap.put("dataCode", "TEMPERATURE_UNIT");

        APIAction.queryUnitByDataCode(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception ex) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                switch (baseResponse.getCode()) {
                    case 0:
                        DictUnitListResponse dictUnitListResponse = JsonUtils.fromJson(result, DictUnitListResponse.class);
                        temperUnitList.clear();
                        temperUnitBeanList.clear();
                        temperUnitBeanList.addAll(dictUnitListResponse.getData());
                        for (DictUnitListResponse.DataBean dataBean : temperUnitBeanList) {
                            temperUnitList.add(dataBean.getUnitName());
                        }
                        int index = 0;
                        // An id of 0 counts as no unit set and blanks the row, so no unit with id
                        // 0 can ever be shown here.
                        if (temper != 0) {
                            for (int i = 0; i < temperUnitBeanList.size(); i++) {
                                // Ids are ints compared with ==. For example, temper 2 matching
                                // the second entry gives index 1, and that entry's unit name is
                                // shown.
                                if (temperUnitBeanList.get(i).getId() == temper) {
                                    index = i;
                                    break;
                                }
                            }
                            tv_temperature_unit.setText(temperUnitList.get(index));
                        } else {
                            tv_temperature_unit.setText("");
                        }
                        break;
                    default:
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception ex) {
                if (httpResponse.code() == 401) {
                    try {
                        String resultStr = httpResponse.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(resultStr, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Turns a picked label into the value the server stores (a data code for "timeZone" and a
     * numeric id for anything else) and sends it under the given name.
     */
    private void updateProfile(final String name, final String value) {
        paramsMap.clear();
        // If no entry matches the label, id stays an empty string and that empty value is sent.
        String id = "";
        if ("timeZone".equals(name)) {
            // The loop has no break, so when two entries share a label, the last match decides the
            // code.
            for (DictListResponse.DataBean dataBean : dataBeanList) {
                if (dataBean.getLabel().equals(value)) {
                    id = dataBean.getDataCode();
                }
            }
        } else {
            for (DictUnitListResponse.DataBean dataBean : temperUnitBeanList) {
                if (dataBean.getUnitName().equals(value)) {
                    // The int id is turned into text by concatenation, so id 2 is sent as "2".
                    id = dataBean.getId() + "";
                }
            }
        }
        paramsMap.put(name, id);

        APIAction.updateProfile(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception ex) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                switch (baseResponse.getCode()) {
                    case 0:
                        // The row text changes only after the server returns code 0, so a rejected
                        // update leaves the previous value shown.
                        if ("timeZone".equals(name)) {
                            tv_timezone.setText(value);
                        } else {
                            tv_temperature_unit.setText(value);
                        }
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception ex) {
                // The 401 handling matches the other requests, but no loading view is removed
                // here.
                if (httpResponse.code() == 401) {
                    try {
                        String resultStr = httpResponse.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(resultStr, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
