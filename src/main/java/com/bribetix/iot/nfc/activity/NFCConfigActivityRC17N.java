package com.bribetix.iot.nfc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.bleLogger.utils.ConfigIntervalUtil;
import com.bribetix.iot.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.bribetix.iot.bleLogger.utils.ConfigStartDelayUtil;
import com.bribetix.iot.bleLogger.utils.ConfigTimeZoneUtil;
import com.bribetix.iot.bleLogger.utils.NfcDataTypeUtil;
import com.bribetix.iot.bleLogger.utils.PickerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Configuration of an RC-17N logger (type 0x1011), started with the extras loggerStopData and
 * configData, written, verified and password-checked as NFCConfigActivity writes, at the bytes where
 * NFCActivity reads an RC-17N: L1 in the T0 slot (limit 48-49, delay 64-65, type bit 0 of 29) and
 * H1 in the T1 slot (50-51, 66-67, bit 1), the start delay at 16-17, the logging interval at
 * 20-21, the unit at 35, the time zone at 76-77 (the high byte last) and the clock, set in that
 * zone, at 39-45.
 */
public class NFCConfigActivityRC17N extends NFCConfigActivity {

    public LinearLayout ll_logger_config_interval;
    public TextView tv_logger_config_interval;
    public LinearLayout ll_logger_config_timezone;
    public TextView tv_logger_config_timezone;
    public List<String> timeZoneList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LoggerStopData stopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        byte[] configData = getIntent().getByteArrayExtra("configData");
        NFCAlarmLimit limits = new NFCAlarmLimit();
        limits.setLimitNum(2);
        limits.setT0TempLimitName(getString(R.string.nfc_limit_low));
        limits.setT0TempLimit(stopData.getLow1TempLimit());
        limits.setT0TempLimitDelay(delay(configData, 64));
        limits.setT0TempLimitType(stopData.getLow1TempLimitType());
        limits.setT1TempLimitName(getString(R.string.nfc_limit_up));
        limits.setT1TempLimit(stopData.getHigh1TempLimit());
        limits.setT1TempLimitDelay(delay(configData, 66));
        limits.setT1TempLimitType(stopData.getHigh1TempLimitType());
        // The rows an RC-17N has not (sampling interval, data type) write back what the tag holds.
        stopData.setSamplingInterval(ConfigIntervalUtil.getStrIntervalNFC(this, ConfigIntervalUtil.getIntInterval(Arrays.copyOfRange(configData, 18, 20))));
        stopData.setDataType(NfcDataTypeUtil.getStrDataType(this, configData[47]));
        getIntent().putExtra("loggerStopData", stopData).putExtra("nfcAlarmLimit", limits);
        configEnd = 78;
        timeZone = stopData.getTimeZone();
        super.onCreate(savedInstanceState);

        ll_logger_led_flashing.setVisibility(View.GONE);
        ll_logger_sampling_interval.setVisibility(View.GONE);
        ll_logger_trip_information.setVisibility(View.GONE);
        ll_logger_config_dataType.setVisibility(View.GONE);
        ll_logger_config_alarm_num.setVisibility(View.GONE);
        ((TextView) ll_logger_config_temp_t0.getChildAt(0)).setText("L1 ");
        ((TextView) ll_logger_config_temp_t1.getChildAt(0)).setText("H1 ");
        tv_temp_limit_type_t0.setOnClickListener(null);
        tv_temp_limit_type_t1.setOnClickListener(null);

        ll_logger_config_interval = findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = findViewById(R.id.tv_logger_config_interval);
        ll_logger_config_interval.setVisibility(View.VISIBLE);
        tv_logger_config_interval.setText(stopData.getLoggerInterval());
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int minutes = ConfigStartDelayUtil.getIntStartDelayNFC(mContext, tv_logger_config_interval.getText().toString());
                PickerUtils.onTimePicker(NFCConfigActivityRC17N.this, minutes / 60, minutes % 60, getString(R.string.logger_hour), getString(R.string.logger_minute), new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String picker) {
                        tv_logger_config_interval.setText(picker);
                    }
                });
            }
        });

        ll_logger_config_timezone = findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = findViewById(R.id.tv_logger_config_timezone);
        ll_logger_config_timezone.setVisibility(View.VISIBLE);
        tv_logger_config_timezone.setText(timeZone);
        // UTC -12:00 to UTC +14:00 in quarter hours
        for (int minutes = -720; minutes <= 840; minutes += 15) {
            timeZoneList.add(ConfigTimeZoneUtil.getTimeZoneStr((byte) (minutes >> 8), (byte) minutes));
        }
        ll_logger_config_timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onPickerTimezone(NFCConfigActivityRC17N.this, tv_logger_config_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String picker) {
                        tv_logger_config_timezone.setText(picker);
                    }
                });
            }
        });
    }

    /** The alarm delay at bytes at and at + 1, as the T rows show it. */
    private String delay(byte[] configData, int at) {
        return ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(this, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(Arrays.copyOfRange(configData, at, at + 2)));
    }

    /** NFCConfigActivity's settings with L1 and H1 as T0 and T1, then the logging interval and the time zone. */
    @Override
    public boolean prepareData() {
        if (!super.prepareData()) {
            return false;
        }
        byte[] widInterval = ConfigIntervalUtil.getByteInterval(ConfigIntervalUtil.getIntIntervalNFC(mContext, tv_logger_config_interval.getText().toString()));
        allConfigData[20] = widInterval[0];
        allConfigData[21] = widInterval[1];
        timeZone = tv_logger_config_timezone.getText().toString();
        byte[] widTimeZone = ConfigTimeZoneUtil.getTimeZoneByte(timeZone);
        allConfigData[76] = widTimeZone[0];
        allConfigData[77] = widTimeZone[1];
        return true;
    }
}
