package com.bribetix.iot.nfc.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.bribetix.iot.bleLogger.utils.ConfigAlarmLimitUtil;
import com.bribetix.iot.bleLogger.utils.ConfigDateUtil;
import com.bribetix.iot.bleLogger.utils.ConfigIntervalUtil;
import com.bribetix.iot.bleLogger.utils.ConfigLanguageUtil;
import com.bribetix.iot.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.bribetix.iot.bleLogger.utils.ConfigSerialUtil;
import com.bribetix.iot.bleLogger.utils.ConfigStartDelayUtil;
import com.bribetix.iot.bleLogger.utils.ConfigTimeZoneUtil;
import com.bribetix.iot.bleLogger.utils.ConfigUnitUtil;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.utils.NfcDataStorageTypeUtil;
import com.bribetix.iot.bleLogger.utils.NfcDataTypeUtil;
import com.bribetix.iot.bleLogger.widget.LoggerDetailBarViewNew;
import com.bribetix.iot.nfc.util.TagDiscovery;
import com.bribetix.iot.view.activity.base.BaseActivity;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import unnamed.BinaryUtil;

/**
 * Shows the configuration and live state read from an NFC logger tag. Layout choices follow the
 * two-byte type in deviceType and the protocol byte, so one class serves several tag formats whose
 * byte offsets overlap.
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    /**
     * The block is read at fixed offsets, and the same offset can mean different things depending
     * on deviceType and canConfig. For example, bytes 20-21 are the logger interval for 0xC221 and
     * 0x1011 but the H1 limit when the device is not configurable.
     */
    public byte[] configData;

    public TextView tv_device_name;
    public TextView tv_logger_config_name, tv_logger_config_startDelay, tv_logger_config_interval, tv_logger_config_storageType;
    public TextView tv_logger_version, tv_logger_config_sampling_interval, tv_logger_led_flashing, tv_logger_config_dataType;
    public TextView tv_temp_delay_h1, tv_temp_delay_l1, tv_temp_h1, tv_temp_l1, tv_temp_type_h1, tv_temp_type_l1;
    public TextView tv_temp_delay_t0, tv_temp_delay_t1, tv_temp_delay_t2, tv_temp_delay_t3, tv_temp_delay_t4, tv_temp_delay_t5;
    public TextView tv_temp_t0, tv_temp_t1, tv_temp_t2, tv_temp_t3, tv_temp_t4, tv_temp_t5;
    public TextView tv_temp_type_t0, tv_temp_type_t1, tv_temp_type_t2, tv_temp_type_t3, tv_temp_type_t4, tv_temp_type_t5;
    public TextView tv_temp_limit_type_t0, tv_temp_limit_type_t1, tv_temp_limit_type_t2, tv_temp_limit_type_t3, tv_temp_limit_type_t4, tv_temp_limit_type_t5;

    public TextView tv_logger_config_unit, tv_logging_count, tv_temperature, tv_logger_config_timezone;

    public TextView tv_log_max, tv_log_min, tv_log_avg;

    public LinearLayout ll_logger_config_temp_t0, ll_logger_config_temp_t1, ll_logger_config_temp_t2, ll_logger_config_temp_t3, ll_logger_config_temp_t4, ll_logger_config_temp_t5;
    public LinearLayout ll_logger_config_alarm_single, ll_logger_config_alarm_mul, ll_logger_config_alarmType;
    public LinearLayout ll_logger_led_flashing, ll_logger_sampling_interval, ll_logger_config_dataType, ll_logger_config_timezone, ll_logger_config_interval, ll_logger_config_storageType;
    public LinearLayout ll_run, ll_graph, ll_data, ll_config;

    public LoggerDetailBarViewNew tab_bar_view;// tab

    public String deviceType;

    /**
     * 是否可配置
     */
    public boolean canConfig = false;

    /**
     * Set from the unit byte at index 35: -35.0 when that byte is 0, and -31.0 for any other
     * value.
     */
    public double ncLimit;

    public LoggerStopData loggerStopData;

    public NFCAlarmLimit nfcAlarmLimit;

    /**
     * Holds the sign-extended protocol byte, so values from 0x80 up come out negative; 0x90 gives
     * -112.
     */
    public int protocolVersionInt;


    /**
     * Decodes configData into loggerStopData, nfcAlarmLimit and the views. configData,
     * loggerStopData, nfcAlarmLimit and every view must be set before this runs. The highest index
     * read depends on the path: 0x1011 with a configurable protocol reads index 77, other
     * configurable devices reach 75, and every device reaches 38. A shorter block throws
     * ArrayIndexOutOfBoundsException partway through and leaves the screen half updated.
     */
    private void parseConfigData() {

        //Common
        String configDataStr = "configData -> " + BinaryUtil.bytesToHexString(configData, 16);
        // Every later device test compares against this text, such as "0x1011" and "0xC221". Those
        // tests depend on the "0x" prefix and on the letter case that BinaryUtil.bytesToHex
        // returns.
        deviceType = "0x" + BinaryUtil.bytesToHex(Arrays.copyOfRange(configData, 0, 2));
        loggerStopData.setLoggerType(deviceType);
        String loggerSerialStr = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(configData, 2, 14));
        loggerStopData.setLoggerSerial(loggerSerialStr);
        tv_device_name.setText(loggerSerialStr);
        tv_logger_config_name.setText(loggerSerialStr);
        String startDelayStr;


        byte[] startDelayByte = new byte[2];
        startDelayByte[0] = configData[16];
        startDelayByte[1] = configData[17];
        // The start delay at bytes 16-17 is decoded the same way in both branches. The branches
        // differ only in whether the LED row is shown; it is hidden for 0x1011.
        if (!deviceType.equals("0x1011")) {
            int startDelay = ConfigStartDelayUtil.getIntStartDelay(startDelayByte);
            startDelayStr = ConfigStartDelayUtil.getStrStartDelayNFC(mContext, startDelay);
            ll_logger_led_flashing.setVisibility(View.VISIBLE);
        } else {
            int startDelay = ConfigStartDelayUtil.getIntStartDelay(startDelayByte);
            startDelayStr = ConfigStartDelayUtil.getStrStartDelayNFC(mContext, startDelay);
            ll_logger_led_flashing.setVisibility(View.GONE);
        }
        loggerStopData.setStartDelay(startDelayStr);
        tv_logger_config_startDelay.setText(startDelayStr);
        byte protocolVersionByte = configData[32];
        protocolVersionInt = protocolVersionByte;

        // This test runs before the protocol check, so 0xC221 is always configurable and shows the
        // graph tab whatever its protocol byte.
        if (deviceType.equals("0xC221")) {
            canConfig = true;
            ll_run.setVisibility(View.VISIBLE);
            tv_logging_count.setVisibility(View.VISIBLE);
            tab_bar_view.setVisibility(View.VISIBLE);
            ll_graph.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.GONE);
        } else if (protocolVersionByte >= (byte) 0x20) {
            canConfig = true;
            ll_run.setVisibility(View.VISIBLE);
            tv_logging_count.setVisibility(View.GONE);
            tab_bar_view.setVisibility(View.GONE);
            ll_graph.setVisibility(View.GONE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.VISIBLE);
        } else {
            canConfig = false;
            ll_run.setVisibility(View.GONE);
            tv_logging_count.setVisibility(View.GONE);
            tab_bar_view.setVisibility(View.GONE);
            ll_graph.setVisibility(View.GONE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.VISIBLE);
        }

        String protocolVersionStr = "协议版本号：" + Integer.toHexString(protocolVersionByte);
        protocolVersionStr = BinaryUtil.byteToHex(protocolVersionByte);
        loggerStopData.setProtocolVersion(protocolVersionStr);

        // 0x1011 has no sampling interval, and its row is hidden in the 0x1011 branch below.
        if (!deviceType.equals("0x1011")) {
            //Sampling interval
            byte[] samplingIntervalByte = new byte[2];
            samplingIntervalByte[0] = configData[18];
            samplingIntervalByte[1] = configData[19];

            int samplingIntervalInt = ConfigIntervalUtil.getIntInterval(samplingIntervalByte);
            loggerStopData.setSamplingIntervalInt(samplingIntervalInt);
            String samplingIntervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, samplingIntervalInt);
            loggerStopData.setSamplingInterval(samplingIntervalStr);
            tv_logger_config_sampling_interval.setText(samplingIntervalStr);
            ll_logger_sampling_interval.setVisibility(View.VISIBLE);
        }

        if (deviceType.equals("0xC221")) {
            //C221再有interval选择
            ll_logger_config_interval.setVisibility(View.VISIBLE);
            ll_logger_config_storageType.setVisibility(View.VISIBLE);
            byte[] loggerIntervalByte = new byte[2];
            // For 0xC221, bytes 20-21 are the logger interval. The non-configurable path reads
            // these same bytes as the H1 limit.
            loggerIntervalByte[0] = configData[20];
            loggerIntervalByte[1] = configData[21];

            int loggerIntervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalByte);
            loggerStopData.setLoggerIntervalInt(loggerIntervalInt);
            String loggerIntervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, loggerIntervalInt);
            loggerStopData.setLoggerInterval(loggerIntervalStr);
            tv_logger_config_interval.setText(loggerIntervalStr);

            //Storage capacity
            byte[] storageCapacityByte = new byte[2];
            // Bytes 24-25 hold storage capacity here, while the non-configurable path reads them
            // as the H1 delay.
            storageCapacityByte[0] = configData[24];
            storageCapacityByte[1] = configData[25];

            int storageCapacityInt = BinaryUtil.bytesToInt(storageCapacityByte);
            loggerStopData.setStorageCapacity(storageCapacityInt);


            //数据保存类型
            byte storageType = configData[15];
            loggerStopData.setStorageType(storageType);
            tv_logger_config_storageType.setText(NfcDataStorageTypeUtil.getStrDataStorageType(mContext, storageType));

            // Storage type 0 shows the max, min and avg columns. Any other value keeps only the
            // first column and relabels it as temperature.
            if (storageType == (byte) 0x0) {
                tv_log_max.setText(R.string.logger_graph_max);
                tv_log_min.setVisibility(View.VISIBLE);
                tv_log_avg.setVisibility(View.VISIBLE);
            } else {
                tv_log_max.setText(R.string.logger_graph_temperature);
                tv_log_min.setVisibility(View.GONE);
                tv_log_avg.setVisibility(View.GONE);
            }
        } else if (deviceType.equals("0x1011")) {
            ll_logger_sampling_interval.setVisibility(View.GONE);
            ll_logger_config_storageType.setVisibility(View.GONE);

            ll_logger_config_interval.setVisibility(View.VISIBLE);
            byte[] loggerIntervalByte = new byte[2];
            // If 0x1011 arrives with a protocol byte below 0x20, bytes 20-21 are decoded twice:
            // once here as the interval and again later as the H1 limit.
            loggerIntervalByte[0] = configData[20];
            loggerIntervalByte[1] = configData[21];

            int loggerIntervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalByte);
            loggerStopData.setLoggerIntervalInt(loggerIntervalInt);
            // 0x1011 formats with getStrInterval, not with the NFC variant used for 0xC221.
            String loggerIntervalStr = ConfigIntervalUtil.getStrInterval(mContext, loggerIntervalInt);
            loggerStopData.setLoggerInterval(loggerIntervalStr);
            tv_logger_config_interval.setText(loggerIntervalStr);
        } else {
            //Neither C221 nor 1011: hide the interval and storage type
            ll_logger_config_interval.setVisibility(View.GONE);
            ll_logger_config_storageType.setVisibility(View.GONE);
        }


        //Data type
        if (protocolVersionByte >= (byte) (33) && !deviceType.equals("0x1011")) {
            byte dataTypeByte = configData[47];
            String dataTypeStr = NfcDataTypeUtil.getStrDataType(mContext, dataTypeByte);
            loggerStopData.setDataType(dataTypeStr);
            tv_logger_config_dataType.setText(dataTypeStr);
            // The avg column header is overwritten with the data type name, so it no longer shows
            // a fixed label.
            tv_log_avg.setText(dataTypeStr);
            ll_logger_config_dataType.setVisibility(View.VISIBLE);
        } else {
            ll_logger_config_dataType.setVisibility(View.GONE);
        }

        //Firmware Version
        byte firmwareVersionByte = configData[33];
        String firmwareVersionHex = BinaryUtil.byteToHex(firmwareVersionByte);
        String firmwareVersionStr = firmwareVersionHex;
        // A dot goes after the first hex character; byte 0x23 gives "23" and then "v2.3". A
        // one-character result is used as it is, with no dot.
        if (firmwareVersionHex.length() > 1) {
            firmwareVersionStr = firmwareVersionHex.substring(0, 1) + "." + firmwareVersionHex.substring(1);
        }
        loggerStopData.setFirmwareVersion("v" + firmwareVersionStr);
        tv_logger_version.setText(loggerStopData.getFirmwareVersion());

        //Unit
        //获取单位对应的NC_LIMIT
        byte unitB = configData[35];
        // Only byte value 0 selects -35.0. Every other unit byte, including unlisted ones, selects
        // -31.0.
        if (unitB == (byte) 0x0) {
            ncLimit = -35.0;
        } else {
            ncLimit = -31.0;
        }
        String unitStr = ConfigUnitUtil.getStrUnit(unitB);
        loggerStopData.setUnit(unitStr);
        tv_logger_config_unit.setText(unitStr);

        //语言
        byte languageB = configData[30];
        String languageStr = ConfigLanguageUtil.getLanguage(mContext, languageB);
        loggerStopData.setLanguage(languageStr);

        //获取状态
        byte logStatus = configData[36];
        loggerStopData.setWorkStatus(logStatus);

        //当前温度
        byte[] currentTempByte = new byte[2];
        currentTempByte[0] = configData[37];
        currentTempByte[1] = configData[38];
        double currentTempDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(currentTempByte);
        // -100 marks a sensor error. The comparison is exact, so only a decoded value of exactly
        // -100 shows "Error"; any other value gets the unit appended.
        if (currentTempDouble == -100) {
            loggerStopData.setCurrentTemp("Error");
        } else {
            loggerStopData.setCurrentTemp(currentTempDouble + unitStr);
        }
        tv_temperature.setText(loggerStopData.getCurrentTemp());

        if (deviceType.equals("0x1011")) {
            ll_logger_config_timezone.setVisibility(View.VISIBLE);
            // Index 77 is passed before 76, so the argument order is the reverse of the byte
            // order.
            String timeZone = ConfigTimeZoneUtil.getTimeZoneStr(configData[77], configData[76]);
            loggerStopData.setTimeZone(timeZone);
            tv_logger_config_timezone.setText(timeZone);
        } else {
            ll_logger_config_timezone.setVisibility(View.GONE);
        }


        //开始记录日期
        byte[] startDateByte = Arrays.copyOfRange(configData, 39, 46);
        // copyOfRange's end index is exclusive, so this takes seven bytes, 39 through 45.
        String startDateStr = ConfigDateUtil.getStartTimeStr(startDateByte);
        if (!deviceType.equals("0x1011")) {
            //按GMT时间解析后转换
            try {
                Date date = DateUtils.stringToDate(startDateStr, "yyyy-MM-dd HH:mm:ss", "GMT+00:00");
                long dl = DateUtils.dateToLong(date);
                startDateStr = DateUtils.formatDate(dl, "yyyy-MM-dd HH:mm:ss");
                loggerStopData.setConfigTime(startDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            loggerStopData.setConfigTime(startDateStr);
        }


        //LED Flashing
        byte led = configData[31];
        loggerStopData.setLedFlashing(led);

        // canConfig was fixed above from the device type and protocol byte, so this section has to
        // stay after that decision.
        if (!canConfig) {

            // Non-configurable tags only separate LED off (0) from on (any other value).
            if (led == (byte) 0x00) {
                tv_logger_led_flashing.setText(getString(R.string.probe_closed));
            } else {
                tv_logger_led_flashing.setText(getString(R.string.download_open));
            }

            ll_logger_config_alarm_mul.setVisibility(View.GONE);
            ll_logger_config_alarm_single.setVisibility(View.VISIBLE);

            //温度报警H1
            byte[] tempLimitH1Byte = new byte[2];
            // In this layout, bytes 20-29 hold the H1/L1 limits, delays and types. Some of these
            // offsets are also used for intervals and capacity on other paths.
            tempLimitH1Byte[0] = configData[20];
            tempLimitH1Byte[1] = configData[21];
            double tempLimitH1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitH1Byte);
            // 400.0 marks an unset high limit and is shown as "--". Only the high limit is checked
            // against 400.0, and only the low limit against -400.0.
            if (tempLimitH1Double == 400.0) {
                loggerStopData.setHigh1TempLimit("--" + unitStr);
            } else {
                loggerStopData.setHigh1TempLimit(tempLimitH1Double + " " + unitStr);
            }
            tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());

            //温度报警L1
            byte[] tempLimitL1Byte = new byte[2];
            tempLimitL1Byte[0] = configData[22];
            tempLimitL1Byte[1] = configData[23];
            double tempLimitL1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitL1Byte);
            if (tempLimitL1Double == -400.0) {
                loggerStopData.setLow1TempLimit("--" + unitStr);
            } else {
                loggerStopData.setLow1TempLimit(tempLimitL1Double + " " + unitStr);
            }
            tv_temp_l1.setText(loggerStopData.getLow1TempLimit());

            //H1 Delay Sub Items
            byte[] tempDelayH1Byte = new byte[2];
            tempDelayH1Byte[0] = configData[24];
            tempDelayH1Byte[1] = configData[25];
            int alarmDelayH1Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayH1Byte);
            String tempDelayH1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayH1Int);
            loggerStopData.setHigh1TempLimitDelay(tempDelayH1Str);
            tv_temp_delay_h1.setText(tempDelayH1Str);

            //L1 Delay Sub Items
            byte[] tempDelayL1Byte = new byte[2];
            tempDelayL1Byte[0] = configData[26];
            tempDelayL1Byte[1] = configData[27];
            int alarmDelayL1Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayL1Byte);
            String tempDelayL1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayL1Int);
            loggerStopData.setLow1TempLimitDelay(tempDelayL1Str);
            tv_temp_delay_l1.setText(tempDelayL1Str);


            //H1 Type Sub Items
            byte typeH1 = configData[28];
            String typeStrH1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeH1);
            loggerStopData.setHigh1TempLimitType(typeStrH1);
            tv_temp_type_h1.setText(typeStrH1);

            //L1 Type Sub Items
            byte typeL1 = configData[29];
            String typeStrL1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, typeL1);
            loggerStopData.setLow1TempLimitType(typeStrL1);
            tv_temp_type_l1.setText(typeStrL1);
        } else {
            //LED Flashing
            switch (led) {
                case 0x00:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_no);
                    break;
                case 0x01:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_10);
                    break;
                case 0x02:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_20);
                    break;
                case 0x03:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_30);
                    break;
                case 0x06:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_60);
                    break;
            }

//Limit
            if (!deviceType.equals("0x1011")) {
                //非1011:使用多项报警T0-T5
                ll_logger_config_alarmType.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.GONE);
//多项报警状态
                int limitCount = 0;
                //温度报警T0
                byte[] tempLimitT0Byte = new byte[2];
                tempLimitT0Byte[0] = configData[48];
                tempLimitT0Byte[1] = configData[49];
                double tempLimitT0Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT0Byte);
                // A slot is unset when its limit decodes to exactly -400.0 or 400.0. Its row is
                // then hidden and its nfcAlarmLimit fields are not written, so they may still hold
                // values from an earlier tag.
                if (tempLimitT0Double == -400.0 || tempLimitT0Double == 400.0) {
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                } else {
                    ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT0TempLimit(tempLimitT0Double + " " + unitStr);
                    tv_temp_t0.setText(nfcAlarmLimit.getT0TempLimit());
//T0 Delay Sub Items
                    byte[] tempDelayT0Byte = new byte[2];
                    // Slot Tn keeps its limit at 48+2n and its delay at 64+2n, with its type and
                    // name at bit n of bytes 29 and 28. T5, for example, uses 58-59, 74-75 and bit
                    // 5.
                    tempDelayT0Byte[0] = configData[64];
                    tempDelayT0Byte[1] = configData[65];
                    int alarmDelayT0Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT0Byte);
                    String tempDelayT0Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT0Int);
                    nfcAlarmLimit.setT0TempLimitDelay(tempDelayT0Str);
                    tv_temp_delay_t0.setText(nfcAlarmLimit.getT0TempLimitDelay());

                    //T0 Type Sub Items
                    String hex0 = BinaryUtil.byteToBinaryString(configData[29]);
                    int index0 = BinaryUtil.getBit(hex0, 0);
                    String typeStrT0 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, index0);
                    nfcAlarmLimit.setT0TempLimitType(typeStrT0);
                    tv_temp_type_t0.setText(nfcAlarmLimit.getT0TempLimitType());

                    //T0 Name Sub Items
                    String hex1 = BinaryUtil.byteToBinaryString(configData[28]);
                    int index1 = BinaryUtil.getBit(hex1, 0);
                    String nameStrT0 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, index1);
                    nfcAlarmLimit.setT0TempLimitName(nameStrT0);
                    tv_temp_limit_type_t0.setText(nfcAlarmLimit.getT0TempLimitName());

                    limitCount += 1;
                }


                //温度报警T1
                byte[] tempLimitT1Byte = new byte[2];
                tempLimitT1Byte[0] = configData[50];
                tempLimitT1Byte[1] = configData[51];
                double tempLimitT1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT1Byte);
                if (tempLimitT1Double == -400.0 || tempLimitT1Double == 400.0) {
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                } else {
                    // It does not matter whether the count is raised before or after the slot's
                    // fields, as T0 does it; each set slot adds exactly one.
                    limitCount += 1;
                    ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT1TempLimit(tempLimitT1Double + " " + unitStr);
                    tv_temp_t1.setText(nfcAlarmLimit.getT1TempLimit());
//T1 Delay Sub Items
                    byte[] tempDelayT1Byte = new byte[2];
                    tempDelayT1Byte[0] = configData[66];
                    tempDelayT1Byte[1] = configData[67];
                    int alarmDelayT1Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT1Byte);
                    String tempDelayT1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT1Int);
                    nfcAlarmLimit.setT1TempLimitDelay(tempDelayT1Str);
                    tv_temp_delay_t1.setText(nfcAlarmLimit.getT1TempLimitDelay());

                    //T1 Type Sub Items
                    String hex0 = BinaryUtil.byteToBinaryString(configData[29]);
                    int index0 = BinaryUtil.getBit(hex0, 1);
                    String typeStrT1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, index0);
                    nfcAlarmLimit.setT1TempLimitType(typeStrT1);
                    tv_temp_type_t1.setText(nfcAlarmLimit.getT1TempLimitType());

                    //T1 Name Sub Items
                    String hex1 = BinaryUtil.byteToBinaryString(configData[28]);

                    int index1 = BinaryUtil.getBit(hex1, 1);
                    String nameStrT1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, index1);
                    nfcAlarmLimit.setT1TempLimitName(nameStrT1);
                    tv_temp_limit_type_t1.setText(nfcAlarmLimit.getT1TempLimitName());
                }

                //温度报警T2
                byte[] tempLimitT2Byte = new byte[2];
                tempLimitT2Byte[0] = configData[52];
                tempLimitT2Byte[1] = configData[53];
                double tempLimitT2Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT2Byte);
                if (tempLimitT2Double == -400.0 || tempLimitT2Double == 400.0) {
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                } else {
                    limitCount += 1;
                    ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT2TempLimit(tempLimitT2Double + " " + unitStr);
                    tv_temp_t2.setText(nfcAlarmLimit.getT2TempLimit());
//T2 Delay Sub Items
                    byte[] tempDelayT2Byte = new byte[2];
                    tempDelayT2Byte[0] = configData[68];
                    tempDelayT2Byte[1] = configData[69];
                    int alarmDelayT2Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT2Byte);
                    String tempDelayT2Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT2Int);
                    nfcAlarmLimit.setT2TempLimitDelay(tempDelayT2Str);
                    tv_temp_delay_t2.setText(nfcAlarmLimit.getT2TempLimitDelay());

                    //T2 Type Sub Items
                    String hex0 = BinaryUtil.byteToBinaryString(configData[29]);
                    int index0 = BinaryUtil.getBit(hex0, 2);
                    String typeStrT2 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, index0);
                    nfcAlarmLimit.setT2TempLimitType(typeStrT2);
                    tv_temp_type_t2.setText(nfcAlarmLimit.getT2TempLimitType());

                    //T2 Name Sub Items
                    String hex1 = BinaryUtil.byteToBinaryString(configData[28]);
                    int index1 = BinaryUtil.getBit(hex1, 2);
                    String nameStrT2 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, index1);
                    nfcAlarmLimit.setT2TempLimitName(nameStrT2);
                    tv_temp_limit_type_t2.setText(nfcAlarmLimit.getT2TempLimitName());
                }

                //温度报警T3
                byte[] tempLimitT3Byte = new byte[2];
                tempLimitT3Byte[0] = configData[54];
                tempLimitT3Byte[1] = configData[55];
                double tempLimitT3Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT3Byte);
                if (tempLimitT3Double == -400.0 || tempLimitT3Double == 400.0) {
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                } else {
                    limitCount += 1;
                    ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT3TempLimit(tempLimitT3Double + " " + unitStr);
                    tv_temp_t3.setText(nfcAlarmLimit.getT3TempLimit());
//T3 Delay Sub Items
                    byte[] tempDelayT3Byte = new byte[2];
                    tempDelayT3Byte[0] = configData[70];
                    tempDelayT3Byte[1] = configData[71];
                    int alarmDelayT3Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT3Byte);
                    String tempDelayT3Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT3Int);
                    nfcAlarmLimit.setT3TempLimitDelay(tempDelayT3Str);
                    tv_temp_delay_t3.setText(nfcAlarmLimit.getT3TempLimitDelay());

                    //T3 Type Sub Items
                    String hex0 = BinaryUtil.byteToBinaryString(configData[29]);
                    int index0 = BinaryUtil.getBit(hex0, 3);
                    String typeStrT3 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, index0);
                    nfcAlarmLimit.setT3TempLimitType(typeStrT3);
                    tv_temp_type_t3.setText(nfcAlarmLimit.getT3TempLimitType());

                    //T3 Name Sub Items
                    String hex1 = BinaryUtil.byteToBinaryString(configData[28]);
                    int index1 = BinaryUtil.getBit(hex1, 3);
                    String nameStrT3 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, index1);
                    nfcAlarmLimit.setT3TempLimitName(nameStrT3);
                    tv_temp_limit_type_t3.setText(nfcAlarmLimit.getT3TempLimitName());
                }

                //温度报警T4
                byte[] tempLimitT4Byte = new byte[2];
                tempLimitT4Byte[0] = configData[56];
                tempLimitT4Byte[1] = configData[57];
                double tempLimitT4Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT4Byte);
                if (tempLimitT4Double == -400.0 || tempLimitT4Double == 400.0) {
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                } else {
                    limitCount += 1;
                    ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT4TempLimit(tempLimitT4Double + " " + unitStr);
                    tv_temp_t4.setText(nfcAlarmLimit.getT4TempLimit());
//T4 Delay Sub Items
                    byte[] tempDelayT4Byte = new byte[2];
                    tempDelayT4Byte[0] = configData[72];
                    tempDelayT4Byte[1] = configData[73];
                    int alarmDelayT4Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT4Byte);
                    String tempDelayT4Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT4Int);
                    nfcAlarmLimit.setT4TempLimitDelay(tempDelayT4Str);
                    tv_temp_delay_t4.setText(nfcAlarmLimit.getT4TempLimitDelay());

                    //T4Type Sub Items
                    String hex0 = BinaryUtil.byteToBinaryString(configData[29]);
                    int index0 = BinaryUtil.getBit(hex0, 4);
                    String typeStrT4 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, index0);
                    nfcAlarmLimit.setT4TempLimitType(typeStrT4);
                    tv_temp_type_t4.setText(nfcAlarmLimit.getT4TempLimitType());

                    //T4 Name Sub Items
                    String hex1 = BinaryUtil.byteToBinaryString(configData[28]);

                    int index1 = BinaryUtil.getBit(hex1, 4);
                    String nameStrT4 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, index1);
                    nfcAlarmLimit.setT4TempLimitName(nameStrT4);
                    tv_temp_limit_type_t4.setText(nfcAlarmLimit.getT4TempLimitName());
                }

                //温度报警T5
                byte[] tempLimitT5Byte = new byte[2];
                tempLimitT5Byte[0] = configData[58];
                tempLimitT5Byte[1] = configData[59];
                double tempLimitT5Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitT5Byte);
                if (tempLimitT5Double == -400.0 || tempLimitT5Double == 400.0) {
                    ll_logger_config_temp_t5.setVisibility(View.GONE);
                } else {
                    limitCount += 1;
                    ll_logger_config_temp_t5.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT5TempLimit(tempLimitT5Double + " " + unitStr);
                    tv_temp_t5.setText(nfcAlarmLimit.getT5TempLimit());
//T5 Delay Sub Items
                    byte[] tempDelayT5Byte = new byte[2];
                    tempDelayT5Byte[0] = configData[74];
                    tempDelayT5Byte[1] = configData[75];
                    int alarmDelayT5Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayT5Byte);
                    String tempDelayT5Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmDelayT5Int);
                    nfcAlarmLimit.setT5TempLimitDelay(tempDelayT5Str);
                    tv_temp_delay_t5.setText(nfcAlarmLimit.getT5TempLimitDelay());

                    //T5 Type Sub Items
                    String hex0 = BinaryUtil.byteToBinaryString(configData[29]);
                    int index0 = BinaryUtil.getBit(hex0, 5);
                    String typeStrT5 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, index0);
                    nfcAlarmLimit.setT5TempLimitType(typeStrT5);
                    tv_temp_type_t5.setText(nfcAlarmLimit.getT5TempLimitType());

                    //T5 Name Sub Items
                    String hex1 = BinaryUtil.byteToBinaryString(configData[28]);

                    int index1 = BinaryUtil.getBit(hex1, 5);
                    String nameStrT5 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, index1);
                    nfcAlarmLimit.setT5TempLimitName(nameStrT5);
                    tv_temp_limit_type_t5.setText(nfcAlarmLimit.getT5TempLimitName());
                }

                // When all six slots are unset, the whole multi-alarm section is hidden.
                if (limitCount > 0) {
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                } else {
                    ll_logger_config_alarm_mul.setVisibility(View.GONE);
                }
                nfcAlarmLimit.setLimitNum(limitCount);
            } else {
                //1011:使用单项报警H1/L1
                ll_logger_config_alarm_mul.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
                //温度报警H1
                byte[] tempLimitH1Byte = new byte[2];
                // 0x1011 maps H1 onto the T1 slot (limit 50-51, delay 66-67, type bit 1) and L1
                // onto the T0 slot (48-49, 64-65, bit 0). The high/low order is therefore the
                // reverse of T0/T1.
                tempLimitH1Byte[0] = configData[50];
                tempLimitH1Byte[1] = configData[51];
                double tempLimitH1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitH1Byte);
                if (tempLimitH1Double == 400.0) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(tempLimitH1Double + " " + unitStr);
                }
                tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());

                //温度报警L1
                byte[] tempLimitL1Byte = new byte[2];
                tempLimitL1Byte[0] = configData[48];
                tempLimitL1Byte[1] = configData[49];
                double tempLimitL1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLimitL1Byte);
                if (tempLimitL1Double == -400.0) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(tempLimitL1Double + " " + unitStr);
                }
                tv_temp_l1.setText(loggerStopData.getLow1TempLimit());

                // When both limits are unset, the alarm type row takes the place of the
                // single-alarm section.
                if (tempLimitH1Double == 400.0 && tempLimitL1Double == -400.0) {
                    ll_logger_config_alarmType.setVisibility(View.VISIBLE);
                    ll_logger_config_alarm_single.setVisibility(View.GONE);
                } else {
                    ll_logger_config_alarmType.setVisibility(View.GONE);
                    ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
                }

                //H1 Delay Sub Items
                byte[] tempDelayH1Byte = new byte[2];
                tempDelayH1Byte[0] = configData[66];
                tempDelayH1Byte[1] = configData[67];
                int alarmDelayH1Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayH1Byte);
                // 0x1011 delays use getStrAlarmDelay, not the NFC variant used by the other
                // layouts.
                String tempDelayH1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(mContext, alarmDelayH1Int);
                loggerStopData.setHigh1TempLimitDelay(tempDelayH1Str);
                tv_temp_delay_h1.setText(tempDelayH1Str);

                //L1 Delay Sub Items
                byte[] tempDelayL1Byte = new byte[2];
                tempDelayL1Byte[0] = configData[64];
                tempDelayL1Byte[1] = configData[65];
                int alarmDelayL1Int = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(tempDelayL1Byte);
                String tempDelayL1Str = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(mContext, alarmDelayL1Int);
                loggerStopData.setLow1TempLimitDelay(tempDelayL1Str);
                tv_temp_delay_l1.setText(tempDelayL1Str);

                //H1 Type Sub Items
                String hexH1 = BinaryUtil.byteToBinaryString(configData[29]);
                int indexH1 = BinaryUtil.getBit(hexH1, 1);
                String typeStrH1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, indexH1);
                loggerStopData.setHigh1TempLimitType(typeStrH1);
                tv_temp_type_h1.setText(typeStrH1);

                //L1 Type Sub Items
                String hexL1 = BinaryUtil.byteToBinaryString(configData[29]);
                int indexL1 = BinaryUtil.getBit(hexL1, 0);
                String typeStrL1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, indexL1);
                loggerStopData.setLow1TempLimitType(typeStrL1);
                tv_temp_type_l1.setText(typeStrL1);
            }
        }

    }


}
