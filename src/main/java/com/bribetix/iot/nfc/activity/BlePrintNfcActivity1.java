/*
 * Turns an NFC logger's stored records into the probe and row shape IotPrintActivity2 prints, then
 * hands control to it. onCreate builds one probe from the intent's extras, maps each stored record
 * to a one-value row with the same unit and limits, and saves the rows as JSON. It then adds the
 * device extras to its own intent, and only after that calls super.onCreate.
 */
package com.bribetix.iot.nfc.activity;

import android.os.Bundle;

import com.bribetix.iot.bean.ProbeBeanPrint;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.iot.device.activity.IotPrintActivity2;
import com.bribetix.iot.network.newModel.DeviceDataListResponse;
import com.bribetix.iot.nfc.model.NfcDataDetail;
import com.bribetix.iot.util.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Prints an NFC logger's records as IotPrintActivity2 prints a device's: the logger (extra
 * loggerStopData) is the device, with its start; its limits (limitCount, upLimitMin, lowLimitMax),
 * highest and lowest are its one probe; the records NFCActivity keeps under "dataList" are the rows
 * (the highest of each for a logger that packs highest, lowest and average).
 */
public class BlePrintNfcActivity1 extends IotPrintActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LoggerStopData loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        // Limits apply only when limitCount is above 0; with limitCount 0 or absent, both upper
        // and lower are "" for the probe and every row. The 400 and -400 defaults are used only
        // when limitCount is positive but the limit extra is absent.
        boolean limited = getIntent().getIntExtra("limitCount", 0) > 0;
        String upper = limited ? String.valueOf(getIntent().getDoubleExtra("upLimitMin", 400)) : "";
        String lower = limited ? String.valueOf(getIntent().getDoubleExtra("lowLimitMax", -400)) : "";
        ProbeBeanPrint probe = new ProbeBeanPrint();
        probe.setType(loggerStopData.getUnit());
        probe.setUpperLimit(upper);
        probe.setLowerLimit(lower);
        probe.setMaxValue(loggerStopData.getMaxTemp());
        probe.setMinValue(loggerStopData.getMinTemp());

        // The default "[]" parses to an empty list, so with nothing stored the loop adds no rows
        // and an empty JSON array is saved.
        List<NfcDataDetail> records = new Gson().fromJson(PreferenceUtils.getPrefString(this, "dataList", "[]"),
                new TypeToken<List<NfcDataDetail>>() {
                }.getType());
        List<DeviceDataListResponse.DataBeanX.DataBean> rows = new ArrayList<>();
        for (NfcDataDetail record : records) {
            DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean value = new DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean();
            // A storageType of 0 takes getMaxTemperature; any other storageType takes
            // getTemperature. Either way the value is turned into its string form.
            value.paramValue = String.valueOf(loggerStopData.getStorageType() == 0 ? record.getMaxTemperature() : record.getTemperature());
            value.unitCode = loggerStopData.getUnit();
            value.upperLimit = upper;
            value.lowerLimit = lower;
            DeviceDataListResponse.DataBeanX.DataBean row = new DeviceDataListResponse.DataBeanX.DataBean();
            row.monitorTime = record.getLogTime();
            row.paramDataModelList = Collections.singletonList(value);
            rows.add(row);
        }
        // The rows are saved, and the extras set below, before super.onCreate, so both are in
        // place when the parent's onCreate runs.
        PreferenceUtils.setPrefString(this, "iot_print_dataList", new Gson().toJson(rows));

        // The logger serial serves as both deviceName and deviceGuid, and the single probe goes in
        // an ArrayList under probeList.
        getIntent().putExtra("deviceName", loggerStopData.getLoggerSerial())
                .putExtra("deviceType", loggerStopData.getLoggerType())
                .putExtra("deviceGuid", loggerStopData.getLoggerSerial())
                .putExtra("startTime", loggerStopData.getStartTime())
                .putExtra("probeList", new ArrayList<>(Collections.singletonList(probe)));
        super.onCreate(savedInstanceState);
    }
}
