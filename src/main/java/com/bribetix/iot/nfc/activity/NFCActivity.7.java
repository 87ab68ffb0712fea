package com.bribetix.iot.nfc.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.bleLogger.utils.ConfigAlarmLimitUtil;
import com.bribetix.iot.bleLogger.utils.ConfigDateUtil;
import com.bribetix.iot.bleLogger.utils.ConfigStartDelayUtil;
import com.bribetix.iot.bleLogger.utils.ConfigStatusUtil;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.nfc.util.TagDiscovery;
import com.bribetix.iot.view.activity.base.BaseActivity;
import java.text.ParseException;
import java.util.Arrays;
import unnamed.BinaryUtil;
import unnamed.StringUtil;

/**
 * Shows the state of an NFC logger after a tag is read. It needs loggerStopData, nfcAlarmLimit,
 * deviceType, the sampling and logger intervals and the unit to be set before statistics are
 * parsed.
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    public NFCAlarmLimit nfcAlarmLimit;

    public TextView tv_logging_count, tv_run_duration, tv_sampling_count, tv_device_status, tv_config_time;
    public LinearLayout ll_alarm;
    public TextView tv_min_temp;
    public TextView tv_max_temp;
    public ImageView iv_alarm;
    public LoggerStopData loggerStopData;
    /**
     * Selects which of the two statistics layouts is parsed and which time label is shown.
     */
    public boolean canConfig = false;
    /**
     * Compared against 0x21 to decide which offsets the statistics block uses.
     */
    public int protocolVersionInt;
    /**
     * Compared with the string "0x1011" by calling equals on this field, so it must be non-null on
     * every path that reaches those checks.
     */
    public String deviceType;
    /**
     * Set only while parsing channels t0..t5, when at least one channel has a high or low alarm.
     */
    public boolean haveAlarm = false;

    /**
     * Parses the statistics block read from the tag and refreshes the alarm and status views
     * and the logger stop data from it.
     */
    private void parseStatisticsData(byte[] statisticsData) {
        String statisticsLog = "statisticsData -> " + BinaryUtil.toHexString(statisticsData, 16);
        // canConfig selects between two layouts of the same block. The two layouts put the maximum
        // and minimum temperatures at different offsets: 8-9 and 12-13 when false, 12-13 and 14-15
        // when true.
        if (!canConfig) {
            //0-3 采样时长 uint32
            int startDelay = BinaryUtil.toUInt32(Arrays.copyOfRange(statisticsData, 0, 4));
            // Bytes 0-3 are read as uint32 and saved as the sampling duration text. This path does
            // not use the sampling interval.
            loggerStopData.setSamplingDuration(ConfigStartDelayUtil.getStrDuration(mContext, startDelay));
            //6 7 采样数
            int samplingCount = BinaryUtil.toUInt16(Arrays.copyOfRange(statisticsData, 6, 8));
            loggerStopData.setSamplingCount(samplingCount);
            //8 9 12 13 最高/最低温度 ℃_int16
            double maxTempValue = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[8], statisticsData[9]});
            // 400 for the maximum and -400 for the minimum mean no value. They are shown as "--"
            // followed directly by the unit with no space, while real values get a space before
            // the unit. These float constants are exact, so the == comparison against a double
            // works.
            if (maxTempValue == 400f) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(maxTempValue + " " + loggerStopData.getUnit());
            }
            // This value uses the same no-value rule as the maximum but with -400, the opposite
            // sign.
            double gapMinTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[12], statisticsData[13]});
            if (gapMinTemp == -400f) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(gapMinTemp + " " + loggerStopData.getUnit());
            }
            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());


            //16 18-22 TH1/TAH1 状态 异常总时间 uint32_le
            byte th1Status = statisticsData[16];
            loggerStopData.setTh1Status(th1Status);
            byte[] th1StatusDurationByte = Arrays.copyOfRange(statisticsData, 18, 22);
            String th1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1StatusDurationByte);
            loggerStopData.setTh1StatusDuration(th1StatusDuration);
            //26 27 TH1/TAH1 状态 报警次数 uint16_le
            int th1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[26], statisticsData[27]});
            loggerStopData.setTh1StatusCount(th1StatusCount);

            //32 34-38 TL1/TAL1 状态 异常总时间
            byte tl1Status = statisticsData[32];
            loggerStopData.setTl1Status(tl1Status);
            byte[] tl1StatusDurationByte = Arrays.copyOfRange(statisticsData, 34, 38);
            String tl1StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1StatusDurationByte);
            loggerStopData.setTl1StatusDuration(tl1StatusDuration);
            //42 43 TL1/TAL1 状态 报警次数 uint16_le
            int tl1StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[42], statisticsData[43]});
            loggerStopData.setTl1StatusCount(tl1StatusCount);

            // Only a status value of exactly 1 counts here. Any other non-zero value hides the
            // alarm row, the same as 0.
            if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
            } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
            } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
            } else {
                ll_alarm.setVisibility(View.GONE);
            }
        } else {
            //0-6 开始记录时间
            byte[] startTimeByte = Arrays.copyOfRange(statisticsData, 0, 7);
            String startTime = ConfigDateUtil.getStartTimeStr(startTimeByte);
            // Type 0x1011 keeps the start string as it was decoded. Every other type parses it as
            // a GMT+00:00 time and formats it again. On ParseException the start time in
            // loggerStopData is not changed.
            if (!deviceType.equals("0x1011")) {
                try {
                    long startTimeLong = DateUtils.dateToLong(DateUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss", "GMT+00:00"));
                    String strDate = DateUtils.formatDate(startTimeLong, "yyyy-MM-dd HH:mm:ss");
                    loggerStopData.setStartTime(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                loggerStopData.setStartTime(startTime);
            }

            // From protocol 0x21 on, the logger count is at 124-127 and the sampling count moves
            // to a position given by byte 7. Older protocols keep the sampling count at 8-11 and
            // leave the logger count and logger duration unset.
            if (protocolVersionInt >= 0x21) {
                //124-127 已记录数 uint32_le
                int loggerCount = BinaryUtil.toUInt32(Arrays.copyOfRange(statisticsData, 124, 128));
                loggerStopData.setLoggerCount(loggerCount);
                // For example, 10 records at an interval of 60 gives (10-1)*60 = 540 in the
                // interval's unit. A count of 0 gives a negative value, minus one interval.
                int loggerDuration = (loggerCount - 1) * loggerStopData.getLoggerIntervalInt();
                String strDuration = ConfigStartDelayUtil.getStrDuration(mContext, loggerDuration);
                loggerStopData.setLoggerDuration(strDuration);

                //采样数 3字节，位置由第7字节决定
                int configRecordCount = 144 - statisticsData[7];
                int samplingCount = BinaryUtil.toUInt(Arrays.copyOfRange(statisticsData, configRecordCount - 3, configRecordCount), 3);
                loggerStopData.setSamplingCount(samplingCount);
                // Uses the sampling interval rather than the logger interval, with the same
                // count-minus-one rule as the logger duration.
                int samplingDuration = (samplingCount - 1) * loggerStopData.getSamplingIntervalInt();
                String strSamplingDuration = ConfigStartDelayUtil.getStrDuration(mContext, samplingDuration);
                loggerStopData.setSamplingDuration(strSamplingDuration);
            } else {
                //8-11 采样数 uint32_le
                int samplingCount = BinaryUtil.toUInt32(Arrays.copyOfRange(statisticsData, 8, 12));
                loggerStopData.setSamplingCount(samplingCount);
                //采样时长
                int samplingDuration = (samplingCount - 1) * loggerStopData.getSamplingIntervalInt();
                String strSamplingDuration = ConfigStartDelayUtil.getStrDuration(mContext, samplingDuration);
                loggerStopData.setSamplingDuration(strSamplingDuration);
            }

            //最后采集时间
            try {
                // This must run after the start time and the sampling count have been set above.
                // If start-time parsing failed, the earlier start time in loggerStopData is used.
                // The count-times-interval product is computed in int before it is added to the
                // parsed long time.
                long lastSamplingTime = DateUtils.stringToLongLocal(loggerStopData.getStartTime(), "yyyy-MM-dd HH:mm:ss") + (loggerStopData.getSamplingCount() - 1) * loggerStopData.getSamplingIntervalInt();
                String strDate = DateUtils.formatDate(lastSamplingTime, "yyyy-MM-dd HH:mm:ss");
                loggerStopData.setLastSamplingTime(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //12 13 14 15 最高/最低温度 ℃_int16
            double maxTempValue = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[12], statisticsData[13]});
            if (maxTempValue == 400f) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(maxTempValue + " " + loggerStopData.getUnit());
            }
            double gapMinTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[14], statisticsData[15]});
            if (gapMinTemp == -400f) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(gapMinTemp + " " + loggerStopData.getUnit());
            }
            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());

            // Outside type 0x1011 the block holds six channels, t0..t5, one every 16 bytes
            // starting at 16. For channel k: status at 16+16k, first duration at 17+16k..20+16k,
            // start offset at 21+16k..24+16k, total duration at 25+16k..28+16k, and count at
            // 29+16k..30+16k. For example, t2 uses 48, 49-52, 53-56, 57-60 and 61-62.
            if (!deviceType.equals("0x1011")) {
                byte t0Status = statisticsData[16];
                nfcAlarmLimit.setT0Status(t0Status);
                // A status of 0 means no alarm on this channel, so the start time is shown as "--"
                // without reading the offset bytes.
                if (t0Status == 0) {
                    nfcAlarmLimit.setT0StartTime("--");
                } else {
                    // The alarm start time is worked out from the raw start-time string taken from
                    // bytes 0-6, not from the GMT-converted value stored in loggerStopData. The
                    // four bytes read here are applied to that raw string.
                    String t0StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 21, 25));
                    nfcAlarmLimit.setT0StartTime(t0StartTime);
                }
                // The duration and count are read whatever the status, so a channel with no alarm
                // still gets values from its bytes.
                byte[] t0StatusDurationByte = Arrays.copyOfRange(statisticsData, 25, 29);
                String t0StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t0StatusDurationByte);
                nfcAlarmLimit.setT0StatusDuration(t0StatusDuration);
                int t0StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[29], statisticsData[30]});
                nfcAlarmLimit.setT0StatusCount(t0StatusCount);

                byte t1Status = statisticsData[32];
                nfcAlarmLimit.setT1Status(t1Status);
                if (t1Status == 0) {
                    nfcAlarmLimit.setT1StartTime("--");
                } else {
                    String t1StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 37, 41));
                    nfcAlarmLimit.setT1StartTime(t1StartTime);
                }
                byte[] t1StatusDurationByte = Arrays.copyOfRange(statisticsData, 41, 45);
                String t1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t1StatusDurationByte);
                nfcAlarmLimit.setT1StatusDuration(t1StatusDuration);
                int t1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[45], statisticsData[46]});
                nfcAlarmLimit.setT1StatusCount(t1StatusCount);

                byte t2Status = statisticsData[48];
                nfcAlarmLimit.setT2Status(t2Status);
                if (t2Status == 0) {
                    nfcAlarmLimit.setT2StartTime("--");
                } else {
                    String t2StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 53, 57));
                    nfcAlarmLimit.setT2StartTime(t2StartTime);
                }
                byte[] t2StatusDurationByte = Arrays.copyOfRange(statisticsData, 57, 61);
                String t2StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t2StatusDurationByte);
                nfcAlarmLimit.setT2StatusDuration(t2StatusDuration);
                int t2StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[61], statisticsData[62]});
                nfcAlarmLimit.setT2StatusCount(t2StatusCount);

                byte t3Status = statisticsData[64];
                nfcAlarmLimit.setT3Status(t3Status);
                if (t3Status == 0) {
                    nfcAlarmLimit.setT3StartTime("--");
                } else {
                    String t3StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 69, 73));
                    nfcAlarmLimit.setT3StartTime(t3StartTime);
                }
                byte[] t3StatusDurationByte = Arrays.copyOfRange(statisticsData, 73, 77);
                String t3StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t3StatusDurationByte);
                nfcAlarmLimit.setT3StatusDuration(t3StatusDuration);
                int t3StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[77], statisticsData[78]});
                nfcAlarmLimit.setT3StatusCount(t3StatusCount);


                byte t4Status = statisticsData[80];
                nfcAlarmLimit.setT4Status(t4Status);
                if (t4Status == 0) {
                    nfcAlarmLimit.setT4StartTime("--");
                } else {
                    String t4StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 85, 89));
                    nfcAlarmLimit.setT4StartTime(t4StartTime);
                }
                byte[] t4StatusDurationByte = Arrays.copyOfRange(statisticsData, 89, 93);
                String t4StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t4StatusDurationByte);
                nfcAlarmLimit.setT4StatusDuration(t4StatusDuration);
                int t4StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[93], statisticsData[94]});
                nfcAlarmLimit.setT4StatusCount(t4StatusCount);


                byte t5Status = statisticsData[96];
                nfcAlarmLimit.setT5Status(t5Status);
                if (t5Status == 0) {
                    nfcAlarmLimit.setT5StartTime("--");
                } else {
                    String t5StartTime = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 101, 105));
                    nfcAlarmLimit.setT5StartTime(t5StartTime);
                }
                byte[] t5StatusDurationByte = Arrays.copyOfRange(statisticsData, 105, 109);
                String t5StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t5StatusDurationByte);
                nfcAlarmLimit.setT5StatusDuration(t5StatusDuration);
                int t5StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[109], statisticsData[110]});
                nfcAlarmLimit.setT5StatusCount(t5StatusCount);

                // The first-alarm durations and temperatures exist only from protocol 0x21 upward.
                // On older protocols nfcAlarmLimit keeps whatever first-alarm values it already
                // held.
                if (protocolVersionInt >= 0x21) {
                    byte[] t5StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 97, 101);
                    String t5StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t5StatusFirstDurationByte);
                    nfcAlarmLimit.setT5StatusFirstDuration(t5StatusFirstDuration);
                    double t5StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[122], statisticsData[123]});
                    if (t5StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT5StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT5StatusFirstTemp(t5StatusFirstTemp + " " + loggerStopData.getUnit());
                    }

                    byte[] t4StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 81, 85);
                    String t4StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t4StatusFirstDurationByte);
                    nfcAlarmLimit.setT4StatusFirstDuration(t4StatusFirstDuration);
                    double t4StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[120], statisticsData[121]});
                    if (t4StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT4StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT4StatusFirstTemp(t4StatusFirstTemp + " " + loggerStopData.getUnit());
                    }

                    byte[] t3StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 65, 69);
                    String t3StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t3StatusFirstDurationByte);
                    nfcAlarmLimit.setT3StatusFirstDuration(t3StatusFirstDuration);
                    double t3StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[118], statisticsData[119]});
                    if (t3StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT3StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT3StatusFirstTemp(t3StatusFirstTemp + " " + loggerStopData.getUnit());
                    }

                    byte[] t2StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 49, 53);
                    String t2StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t2StatusFirstDurationByte);
                    nfcAlarmLimit.setT2StatusFirstDuration(t2StatusFirstDuration);
                    double t2StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[116], statisticsData[117]});
                    if (t2StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT2StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT2StatusFirstTemp(t2StatusFirstTemp + " " + loggerStopData.getUnit());
                    }

                    byte[] t1StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 33, 37);
                    String t1StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t1StatusFirstDurationByte);
                    nfcAlarmLimit.setT1StatusFirstDuration(t1StatusFirstDuration);
                    double t1StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[114], statisticsData[115]});
                    if (t1StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT1StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT1StatusFirstTemp(t1StatusFirstTemp + " " + loggerStopData.getUnit());
                    }

                    byte[] t0StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 17, 21);
                    String t0StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t0StatusFirstDurationByte);
                    nfcAlarmLimit.setT0StatusFirstDuration(t0StatusFirstDuration);
                    // For channel k the first-alarm temperature is at 112+2k and 113+2k, so t0 is
                    // at 112-113 and t5 at 122-123. The value -400 means no reading and is shown
                    // as "--" with the unit.
                    double t0StatusFirstTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[112], statisticsData[113]});
                    if (t0StatusFirstTemp == -400f) {
                        nfcAlarmLimit.setT0StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT0StatusFirstTemp(t0StatusFirstTemp + " " + loggerStopData.getUnit());
                    }
                }

                // The high and low flags are set by comparing each channel's limit name with the
                // localized nfc_limit_up string. Any other non-empty name counts as low. For t0
                // only, an empty name also counts as low. For t1..t5 an empty name is ignored,
                // even when the status is non-zero.
                boolean alarmHigh = false, alarmLow = false;
                if (t0Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT0TempLimitName()) && nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        alarmHigh = true;
                    } else {
                        alarmLow = true;
                    }
                }
                if (t1Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT1TempLimitName())) {
                        if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            alarmHigh = true;
                        } else {
                            alarmLow = true;
                        }
                    }
                }
                if (t2Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT2TempLimitName())) {
                        if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            alarmHigh = true;
                        } else {
                            alarmLow = true;
                        }
                    }
                }
                if (t3Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT3TempLimitName())) {
                        if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            alarmHigh = true;
                        } else {
                            alarmLow = true;
                        }
                    }
                }
                if (t4Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT4TempLimitName())) {
                        if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            alarmHigh = true;
                        } else {
                            alarmLow = true;
                        }
                    }
                }
                if (t5Status != 0) {
                    if (!TextUtils.isEmpty(nfcAlarmLimit.getT5TempLimitName())) {
                        if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            alarmHigh = true;
                        } else {
                            alarmLow = true;
                        }
                    }
                }
                // haveAlarm is written only in this path. The 0x1011 path and the !canConfig path
                // leave it at whatever value it had before.
                if (alarmHigh && !alarmLow) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                    haveAlarm = true;
                } else if (!alarmHigh && alarmLow) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                    haveAlarm = true;
                } else if (alarmHigh && alarmLow) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                    haveAlarm = true;
                } else {
                    ll_alarm.setVisibility(View.GONE);
                    haveAlarm = false;
                }
            } else {
                //16 25-29 TL1/TAL1 状态 异常总时间 uint32_le
                byte th1Status = statisticsData[16];
                loggerStopData.setTl1Status(th1Status);
                byte[] th1StatusDurationByte = Arrays.copyOfRange(statisticsData, 25, 29);
                String th1StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, th1StatusDurationByte);
                loggerStopData.setTl1StatusDuration(th1StatusDuration);
                //29 30 TL1/TAL1 状态 报警次数 uint16_le
                int th1StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[29], statisticsData[30]});
                loggerStopData.setTl1StatusCount(th1StatusCount);

                //32 41-45 TH1/TAH1 状态 异常总时间
                byte tl1Status = statisticsData[32];
                loggerStopData.setTh1Status(tl1Status);
                byte[] tl1StatusDurationByte = Arrays.copyOfRange(statisticsData, 41, 45);
                String tl1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, tl1StatusDurationByte);
                loggerStopData.setTh1StatusDuration(tl1StatusDuration);
                //45 46 TH1/TAH1 状态 报警次数 uint16_le
                int tl1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[45], statisticsData[46]});
                loggerStopData.setTh1StatusCount(tl1StatusCount);

                if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                } else {
                    ll_alarm.setVisibility(View.GONE);
                }
            }
            //208-271 出行信息
            byte[] tripInformationByte = Arrays.copyOfRange(statisticsData, 208, 272);
            String tripInformationStr = StringUtil.hexToString(BinaryUtil.bytesToHex(tripInformationByte));
            // Leading and trailing whitespace is trimmed after the hex round trip.
            loggerStopData.setTripInformation(tripInformationStr.trim());
        }
        // The switch runs after both layouts have been parsed. For statuses 1 and 3-6 it replaces
        // the temperatures set earlier with "--". Only statuses 7-9 show the parsed values.
        switch (loggerStopData.getWorkStatus()) {
            case 1:
                tv_device_status.setText(R.string.logger_device_status_inactive);
                //记录开始时间
                if (TextUtils.isEmpty(loggerStopData.getStartTime())) {
                    // An empty start time is shown as "--" after the label.
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": --");
                } else {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                }
                //记录次数
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                //采集时长
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                //采样数
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                }
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
            case 3:
                // For statuses 3-6 on type 0x1011, the config-time line is always overwritten with
                // the config-time label, even when canConfig chose another label above.
                tv_device_status.setText(R.string.logger_status_config_complete);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //记录次数
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                //采集时长
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                //采样数
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
            case 4:
                tv_device_status.setText(R.string.logger_status_wait_start);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //记录次数
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                //采集时长
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                //采样数
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
            case 5:
                tv_device_status.setText(R.string.logger_status_start_delay);
                //配置时间
                if (canConfig) {
                    // From status 5 on, canConfig shows the start time instead of the config time.
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //记录次数
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                //采集时长
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                //采样数
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
            case 6:
                tv_device_status.setText(R.string.logger_status_start_timing);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //记录次数
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                //采集时长
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                //采样数
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
            case 7:
                tv_device_status.setText(R.string.logger_device_status_record);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    //记录次数
                    if (!deviceType.equals("0x1011")) {
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                // Storage type 0 counts as full at 1920 records and any other
                                // storage type at 3840. At or above that count, the full suffix is
                                // added. Below protocol 0x21 the logging-count view is not touched
                                // here.
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    // Without canConfig the sampling placeholder goes into tv_logging_count, and
                    // tv_sampling_count keeps its earlier text.
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    //采集时长
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    //采样数
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                //最高温度
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                //最低温度
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            case 8:
                tv_device_status.setText(R.string.logger_status_pause);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    //记录次数
                    if (!deviceType.equals("0x1011")) {
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    //采集时长
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    //采样数
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                //最高温度
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                //最低温度
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            case 9:
                tv_device_status.setText(R.string.logger_stopped);
                //配置时间
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    //记录次数
                    if (!deviceType.equals("0x1011")) {
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        //采集时长
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        //采样数
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    //采集时长
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    //采样数
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                //最高温度
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                //最低温度
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            // Any work status other than 1 or 3-9 is shown as an error and every field is reset to
            // "--".
            default:
                tv_device_status.setText(R.string.logger_work_status_error);
                //配置时间
                tv_config_time.setText("--");
                //记录次数
                tv_logging_count.setText("--");
                //采集时长
                tv_run_duration.setText("--");
                //采样数
                tv_sampling_count.setText("--");
                //记录次数
                tv_logging_count.setText("--");
                //最高温度
                tv_max_temp.setText("--");
                //最低温度
                tv_min_temp.setText("--");
                break;
        }
        // The stored status string is read back from the view, so it is the localized label. It
        // must come after the switch has set that label.
        loggerStopData.setWorkStatusStr(tv_device_status.getText().toString());
    }
}
