package com.bribetix.iot.nfc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.bleLogger.widget.LoggerDetailBarViewNew;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.nfc.util.TagDiscovery;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.view.activity.LoginActivity;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.github.mikephil.charting.charts.LineChart;
import java.util.HashMap;
import java.util.Map;

import unnamed.BlockAccessTag;
import unnamed.Chip;
import unnamed.DeviceException;
import unnamed.NfcTag;
import unnamed.Request;
import unnamed.Response;
import unnamed.WritableDevice;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    /**
     * This is static, so the last discovered tag outlives the activity instance and is shared with
     * any other instance. isWriteProtection reads it from a worker thread.
     */
    public static NfcTag mTag;

    public NavigationBar mNav;
    public DrawerLayout mDrawerLayout;
    public LineChart chart;
    public LinearLayout ll_logger_config_interval, ll_logger_sampling_interval, ll_logger_config_alarm_single, ll_logger_config_alarm_mul,
            ll_logger_config_timezone, ll_logger_led_flashing,
            ll_logger_config_dataType, ll_logger_config_storageType, ll_logger_config_alarmType,
            ll_logger_config_temp_t0, ll_logger_config_temp_t1, ll_logger_config_temp_t2, ll_logger_config_temp_t3,
            ll_logger_config_temp_t4, ll_logger_config_temp_t5, ll_run;
    public LinearLayout ll_graph, ll_data, ll_config, ll_unlogin, ll_alarm, ll_data_action;
    public LoggerDetailBarViewNew tab_bar_view;
    public TextView tv_device_name, tv_device_status, tv_temperature, tv_logging_count, tv_config_time;
    public TextView tv_run_duration, tv_sampling_count, tv_max_temp, tv_min_temp;
    public TextView tv_logger_config_name, tv_logger_config_sampling_interval, tv_logger_config_interval, tv_logger_config_unit, tv_logger_config_timezone, tv_logger_led_flashing;
    public TextView tv_logger_version, tv_logger_config_startDelay, tv_logger_config_dataType, tv_logger_config_storageType, tv_logger_config_alarmType;
    public TextView tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1;
    public TextView tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1;
    public TextView tv_temp_limit_type_t0, tv_temp_t0, tv_temp_delay_t0, tv_temp_type_t0;
    public TextView tv_temp_limit_type_t1, tv_temp_t1, tv_temp_delay_t1, tv_temp_type_t1;
    public TextView tv_temp_limit_type_t2, tv_temp_t2, tv_temp_delay_t2, tv_temp_type_t2;
    public TextView tv_temp_limit_type_t3, tv_temp_t3, tv_temp_delay_t3, tv_temp_type_t3;
    public TextView tv_temp_limit_type_t4, tv_temp_t4, tv_temp_delay_t4, tv_temp_type_t4;
    public TextView tv_temp_limit_type_t5, tv_temp_t5, tv_temp_delay_t5, tv_temp_type_t5;
    public TextView tv_log_max, tv_log_min, tv_log_avg;
    public ListView lv_logger_data;
    public Button btn_export, btn_print, btn_sync_time;
    public ImageView iv_cloud, iv_alarm;
    public RelativeLayout rl_scan;
    public LinearLayout ll_device;

    public SharedPreferences sp;
    public SharedPreferences.Editor edit;

    public LoggerStopData loggerStopData;
    public NFCAlarmLimit nfcAlarmLimit;
    /**
     * This is compared with 0x21 to decide whether first-exceedance details are available.
     */
    public int protocolVersionInt;
    public String deviceType;
    /**
     * While this is false, the alarm popup always uses the single H1/L1 layout, whatever the
     * device type.
     */
    public boolean canConfig = false;
    public Thread mThread;
    /**
     * This starts at 400.0 and is passed as is to the print screen unless it is reassigned first.
     */
    public double upLimitMin = 400.0;
    /**
     * This starts at -400.0 and is passed to the print screen together with upLimitMin.
     */
    public double lowLimitMax = -400.0;

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nfc_title));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the device view is open, the left button acts as "back to scan" and
                // restores the scan state's icons. Otherwise it opens the drawer.
                if (ll_device.getVisibility() == View.VISIBLE) {
                    ll_device.setVisibility(View.GONE);
                    rl_scan.setVisibility(View.VISIBLE);
                    mNav.setBtnLeft(R.mipmap.ic_menu);
                    mNav.setBtnRight(-1);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        mNav.setBtnRight(-1);

        ll_device = (LinearLayout) findViewById(R.id.ll_device);
        // The screen always starts on the scan view. The device view is revealed only after a tag
        // has been read.
        ll_device.setVisibility(View.GONE);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        rl_scan.setVisibility(View.VISIBLE);
        ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);
        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View customPopupView;
                // The multi-limit T0 to T5 popup is used only when canConfig is true and
                // deviceType is not "0x1011". Every other case falls back to the single H1/L1
                // popup. deviceType must be non-null by the time the alarm row is tapped. The
                // first branch also needs nfcAlarmLimit to be set.
                if (canConfig && !deviceType.equals("0x1011")) {
                    customPopupView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_nfc, null);
                    LinearLayout ll_alarm_detail_t5 = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_t5);
                    // Each T block is shown only when its status is non-zero. A zero status hides
                    // the whole block, including its first-exceedance rows.
                    if (nfcAlarmLimit.getT5Status() != 0) {
                        ll_alarm_detail_t5.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t5_title = (TextView) customPopupView.findViewById(R.id.tv_alarm_t5_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t5_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT5StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t5_count)).setText("" + nfcAlarmLimit.getT5StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t5_duration)).setText(nfcAlarmLimit.getT5StatusDuration());
                        String tl1 = nfcAlarmLimit.getT5TempLimitName();
                        // The limit name is compared with the localized nfc_limit_up string, so it
                        // must have been built from the same resources. Any other name, not just a
                        // low-limit name, gets the "colder" title.
                        if (tl1.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_hotter) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                        } else {
                            tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_colder) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t5_first = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_t5_first);
                        // First-exceedance duration and temperature are shown only when the
                        // protocol version is at least 0x21, which is 33 decimal. Older loggers
                        // hide that row.
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t5_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t5_first_duration)).setText(nfcAlarmLimit.getT5StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t5_first_temp)).setText(nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t5_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t5.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_t4 = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_t4);
                    if (nfcAlarmLimit.getT4Status() != 0) {
                        ll_alarm_detail_t4.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t4_title = (TextView) customPopupView.findViewById(R.id.tv_alarm_t4_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t4_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT4StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t4_count)).setText("" + nfcAlarmLimit.getT4StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t4_duration)).setText(nfcAlarmLimit.getT4StatusDuration());
                        String tl1 = nfcAlarmLimit.getT4TempLimitName();
                        if (tl1.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_hotter) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                        } else {
                            tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_colder) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t4_first = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_t4_first);
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t4_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t4_first_duration)).setText(nfcAlarmLimit.getT4StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t4_first_temp)).setText(nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t4_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t4.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_t3 = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_t3);
                    if (nfcAlarmLimit.getT3Status() != 0) {
                        ll_alarm_detail_t3.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t3_title = (TextView) customPopupView.findViewById(R.id.tv_alarm_t3_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t3_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT3StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t3_count)).setText("" + nfcAlarmLimit.getT3StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t3_duration)).setText(nfcAlarmLimit.getT3StatusDuration());
                        String tl1 = nfcAlarmLimit.getT3TempLimitName();
                        if (tl1.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_hotter) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                        } else {
                            tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_colder) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t3_first = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_t3_first);
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t3_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t3_first_duration)).setText(nfcAlarmLimit.getT3StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t3_first_temp)).setText(nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t3_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t3.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_t2 = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_t2);
                    if (nfcAlarmLimit.getT2Status() != 0) {
                        ll_alarm_detail_t2.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t2_title = (TextView) customPopupView.findViewById(R.id.tv_alarm_t2_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t2_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT2StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t2_count)).setText("" + nfcAlarmLimit.getT2StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t2_duration)).setText(nfcAlarmLimit.getT2StatusDuration());
                        String tl1 = nfcAlarmLimit.getT2TempLimitName();
                        if (tl1.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_hotter) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                        } else {
                            tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_colder) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t2_first = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_t2_first);
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t2_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t2_first_duration)).setText(nfcAlarmLimit.getT2StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t2_first_temp)).setText(nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t2_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t2.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_t1 = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_t1);
                    if (nfcAlarmLimit.getT1Status() != 0) {
                        ll_alarm_detail_t1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t1_title = (TextView) customPopupView.findViewById(R.id.tv_alarm_t1_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t1_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT1StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t1_count)).setText("" + nfcAlarmLimit.getT1StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t1_duration)).setText(nfcAlarmLimit.getT1StatusDuration());
                        String tl1 = nfcAlarmLimit.getT1TempLimitName();
                        if (tl1.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_hotter) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                        } else {
                            tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_colder) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t1_first = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_t1_first);
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t1_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t1_first_duration)).setText(nfcAlarmLimit.getT1StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t1_first_temp)).setText(nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t1_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t1.setVisibility(View.GONE);
                    }

                    // The blocks are filled from T5 down to T0. Each block touches only its own
                    // views, so the order has no effect on the result.
                    LinearLayout ll_alarm_detail_t0 = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_t0);
                    if (nfcAlarmLimit.getT0Status() != 0) {
                        ll_alarm_detail_t0.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t0_title = (TextView) customPopupView.findViewById(R.id.tv_alarm_t0_title);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t0_start)).setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT0StartTime());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t0_count)).setText("" + nfcAlarmLimit.getT0StatusCount());
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_t0_duration)).setText(nfcAlarmLimit.getT0StatusDuration());
                        String tl1 = nfcAlarmLimit.getT0TempLimitName();
                        if (tl1.equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_hotter) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                        } else {
                            tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_colder) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                        }
                        LinearLayout ll_alarm_t0_first = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_t0_first);
                        if (protocolVersionInt >= 0x21) {
                            ll_alarm_t0_first.setVisibility(View.VISIBLE);
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t0_first_duration)).setText(nfcAlarmLimit.getT0StatusFirstDuration());
                            ((TextView) customPopupView.findViewById(R.id.tv_alarm_t0_first_temp)).setText(nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_alarm_t0_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t0.setVisibility(View.GONE);
                    }
                } else {
                    // In the single-limit popup, the H2, H3, L2 and humidity rows are always
                    // hidden. Only H1 and L1 can appear.
                    customPopupView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
                    ((LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_h3)).setVisibility(View.GONE);
                    ((LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_h2)).setVisibility(View.GONE);

                    LinearLayout ll_alarm_detail_h1 = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_h1);
                    // Here a row is shown only when its status is exactly 1. This differs from the
                    // multi-limit popup, where any non-zero status shows the row.
                    if (loggerStopData.getTh1Status() == 1) {
                        ll_alarm_detail_h1.setVisibility(View.VISIBLE);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_h1_title)).setText(getString(R.string.logger_status_temp_hotter) + " H1(" + loggerStopData.getHigh1TempLimit() + ")");
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_h1_count)).setText("" + loggerStopData.getTh1StatusCount());
                        TextView tv_alarm_h1_duration = (TextView) customPopupView.findViewById(R.id.tv_alarm_h1_duration);
                        tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
                        TextView tv_alarm_h1_duration_title = (TextView) customPopupView.findViewById(R.id.tv_alarm_h1_duration_title);
                        // The duration line stays visible only for "0x1011" devices. On this
                        // branch, any other type got here because canConfig is false.
                        if (!deviceType.equals("0x1011")) {
                            tv_alarm_h1_duration_title.setVisibility(View.GONE);
                            tv_alarm_h1_duration.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_h1.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_l1 = (LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_l1);
                    if (loggerStopData.getTl1Status() == 1) {
                        ll_alarm_detail_l1.setVisibility(View.VISIBLE);
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_l1_title)).setText(getString(R.string.logger_status_temp_colder) + " L1(" + loggerStopData.getLow1TempLimit() + ")");
                        ((TextView) customPopupView.findViewById(R.id.tv_alarm_l1_count)).setText("" + loggerStopData.getTl1StatusCount());
                        TextView tv_alarm_l1_duration = (TextView) customPopupView.findViewById(R.id.tv_alarm_l1_duration);
                        tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
                        TextView tv_alarm_l1_duration_title = (TextView) customPopupView.findViewById(R.id.tv_alarm_l1_duration_title);
                        if (!deviceType.equals("0x1011")) {
                            tv_alarm_l1_duration_title.setVisibility(View.GONE);
                            tv_alarm_l1_duration.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_l1.setVisibility(View.GONE);
                    }

                    ((LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_l2)).setVisibility(View.GONE);
                    ((LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_hum_h1)).setVisibility(View.GONE);
                    ((LinearLayout) customPopupView.findViewById(R.id.ll_alarm_detail_hum_l1)).setVisibility(View.GONE);
                }
                ImageView iv_close = (ImageView) customPopupView.findViewById(R.id.iv_close);
                // The dialog is final so the close icon's listener can dismiss this same instance.
                // Cancelability is set after show() has already created the dialog.
                final AlertDialog aDialog = new AlertDialog.Builder(mContext).setView(customPopupView).show();
                aDialog.setCancelable(true);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aDialog.dismiss();
                    }
                });
            }
        });
        iv_alarm = (ImageView) findViewById(R.id.iv_alarm);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_status = (TextView) findViewById(R.id.tv_device_status);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_logging_count = (TextView) findViewById(R.id.tv_logging_count);
        tv_config_time = (TextView) findViewById(R.id.tv_config_time);

        ll_run = (LinearLayout) findViewById(R.id.ll_run);
        tv_run_duration = (TextView) findViewById(R.id.tv_run_duration);
        tv_sampling_count = (TextView) findViewById(R.id.tv_sampling_count);
        tv_max_temp = (TextView) findViewById(R.id.tv_max_temp);
        tv_min_temp = (TextView) findViewById(R.id.tv_min_temp);

        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        ll_logger_sampling_interval = (LinearLayout) findViewById(R.id.ll_logger_sampling_interval);
        tv_logger_config_sampling_interval = (TextView) findViewById(R.id.tv_logger_config_sampling_interval);
        ll_logger_config_interval = (LinearLayout) findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_timezone = (LinearLayout) findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = (TextView) findViewById(R.id.tv_logger_config_timezone);
        ll_logger_led_flashing = (LinearLayout) findViewById(R.id.ll_logger_led_flashing);
        tv_logger_led_flashing = (TextView) findViewById(R.id.tv_logger_led_flashing);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        tv_logger_version = (TextView) findViewById(R.id.tv_logger_version);

        ll_logger_config_dataType = (LinearLayout) findViewById(R.id.ll_logger_config_dataType);
        tv_logger_config_dataType = (TextView) findViewById(R.id.tv_logger_config_dataType);
        ll_logger_config_storageType = (LinearLayout) findViewById(R.id.ll_logger_config_storageType);
        tv_logger_config_storageType = (TextView) findViewById(R.id.tv_logger_config_storageType);
        ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);

        ll_logger_config_alarm_single = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_single);
        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);
        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);

        ll_logger_config_alarm_mul = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_mul);
        ll_logger_config_temp_t0 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t0);
        tv_temp_limit_type_t0 = (TextView) findViewById(R.id.tv_temp_limit_type_t0);
        tv_temp_t0 = (TextView) findViewById(R.id.tv_temp_t0);
        tv_temp_delay_t0 = (TextView) findViewById(R.id.tv_temp_delay_t0);
        tv_temp_type_t0 = (TextView) findViewById(R.id.tv_temp_type_t0);

        ll_logger_config_temp_t1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t1);
        tv_temp_limit_type_t1 = (TextView) findViewById(R.id.tv_temp_limit_type_t1);
        tv_temp_t1 = (TextView) findViewById(R.id.tv_temp_t1);
        tv_temp_delay_t1 = (TextView) findViewById(R.id.tv_temp_delay_t1);
        tv_temp_type_t1 = (TextView) findViewById(R.id.tv_temp_type_t1);

        ll_logger_config_temp_t2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t2);
        tv_temp_limit_type_t2 = (TextView) findViewById(R.id.tv_temp_limit_type_t2);
        tv_temp_t2 = (TextView) findViewById(R.id.tv_temp_t2);
        tv_temp_delay_t2 = (TextView) findViewById(R.id.tv_temp_delay_t2);
        tv_temp_type_t2 = (TextView) findViewById(R.id.tv_temp_type_t2);

        ll_logger_config_temp_t3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t3);
        tv_temp_limit_type_t3 = (TextView) findViewById(R.id.tv_temp_limit_type_t3);
        tv_temp_t3 = (TextView) findViewById(R.id.tv_temp_t3);
        tv_temp_delay_t3 = (TextView) findViewById(R.id.tv_temp_delay_t3);
        tv_temp_type_t3 = (TextView) findViewById(R.id.tv_temp_type_t3);

        ll_logger_config_temp_t4 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t4);
        tv_temp_limit_type_t4 = (TextView) findViewById(R.id.tv_temp_limit_type_t4);
        tv_temp_t4 = (TextView) findViewById(R.id.tv_temp_t4);
        tv_temp_delay_t4 = (TextView) findViewById(R.id.tv_temp_delay_t4);
        tv_temp_type_t4 = (TextView) findViewById(R.id.tv_temp_type_t4);

        ll_logger_config_temp_t5 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t5);
        tv_temp_limit_type_t5 = (TextView) findViewById(R.id.tv_temp_limit_type_t5);
        tv_temp_t5 = (TextView) findViewById(R.id.tv_temp_t5);
        tv_temp_delay_t5 = (TextView) findViewById(R.id.tv_temp_delay_t5);
        tv_temp_type_t5 = (TextView) findViewById(R.id.tv_temp_type_t5);

        iv_cloud = (ImageView) findViewById(R.id.iv_cloud);
        iv_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mContext, CloudActivity.class);
            }
        });

        // The drawer must be looked up before the navigation header is configured and before the
        // left button can open it.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 配置 NavigationView
        initNavigationViewHeader();

        //登出
        ll_unlogin = (LinearLayout) findViewById(R.id.ll_unlogin);
        ll_unlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle(getResources().getString(R.string.quit))
                        .setMessage(getResources().getString(R.string.logout))
                        .setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This uses a local sp that hides the field sp, so the clear() on
                                // success wipes "APP_DATA_KEY" itself.
                                final SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE);
                                // paramsMap is a shared map. Clearing it first keeps entries from
                                // earlier requests out of the logout call.
                                paramsMap.clear();
                                String JSESSIONID = sp.getString("JSESSIONID", "");
                                String username = sp.getString("username", "");
                                String channelId = sp.getString("channelId", "");
                                paramsMap.put("username", username);
                                paramsMap.put("JSESSIONID", JSESSIONID);
                                String auto = sp.getString("recvMsg", "");
                                // Any recvMsg value other than exactly "false" counts as enabled,
                                // including a missing key, which defaults to "". In that case
                                // channelId is sent as well.
                                boolean autoLogin = "false".equals(auto) ? false : true;
                                if (autoLogin) {
                                    paramsMap.put("channelId", channelId);
                                }
                                APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                                    @Override
                                    public void onRequestBefore() {
                                    }

                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                    }


                                    @Override
                                    public void onSuccess(Response response, String r) {
                                        String result = "result->" + r;
                                        // Stored credentials are cleared and the app returns to
                                        // login only on success. onFailure and onError leave the
                                        // session data and this screen as they are.
                                        ApplicationEx.getInstance().setCurrentIndex(0);
                                        sp.edit().clear().commit();
                                        Intent startMain = new Intent(mContext, LoginActivity.class);
                                        startActivity(startMain);
                                        finish();
                                    }

                                    @Override
                                    public void onError(Response response, int code, Exception e) {
                                        return;
                                    }
                                });
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .show();
            }
        });

        btn_sync_time = (Button) findViewById(R.id.btn_sync_time);
        btn_sync_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new SyncTimeThread and replaces the reference in mThread. A
                // thread that is still running is not stopped or waited on.
                mThread = new Thread(new NFCActivity.SyncTimeThread());
                mThread.start();
            }
        });

        ll_graph = (LinearLayout) findViewById(R.id.ll_graph);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        ll_config = (LinearLayout) findViewById(R.id.ll_config);

        tab_bar_view = (LoggerDetailBarViewNew) findViewById(R.id.tab_bar_view);
        tab_bar_view.setOnCheckedChangeListener(new LoggerDetailBarViewNew.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int index) {
                // Tab index 0 shows the graph, 1 the data list, and 2 the configuration. Any other
                // index leaves the current visibility unchanged.
                if (index == 0) {
                    ll_graph.setVisibility(View.VISIBLE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.GONE);
                } else if (index == 1) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.VISIBLE);
                    ll_config.setVisibility(View.GONE);
                } else if (index == 2) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        });

        chart = (LineChart) findViewById(R.id.chart);
        tv_log_max = (TextView) findViewById(R.id.tv_log_max);
        tv_log_min = (TextView) findViewById(R.id.tv_log_min);
        tv_log_avg = (TextView) findViewById(R.id.tv_log_avg);

        lv_logger_data = (ListView) findViewById(R.id.lv_logger_data);

        ll_data_action = (LinearLayout) findViewById(R.id.ll_data_action);
        btn_export = (Button) findViewById(R.id.btn_export);
        btn_print = (Button) findViewById(R.id.btn_print);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportFile();
            }
        });
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The print screen gets the logger data, the limit count and both bounds.
                // nfcAlarmLimit must be non-null before Print is pressed.
                Map map = new HashMap();
                map.put("loggerStopData", loggerStopData);
                map.put("limitCount", nfcAlarmLimit.getLimitNum());
                map.put("upLimitMin", upLimitMin);
                map.put("lowLimitMax", lowLimitMax);
                IntentUtil.startActivity(mContext, BlePrintNfcActivity1.class, map);
            }
        });
    }

    /**
     * Returns true when the first byte and the last byte of the range fall in the same area of the
     * tag. For example, startIndex 10 and byteLen 4 compare the areas of byte 10 and byte 13. Only
     * those two ends are compared. A byteLen of 0 compares byte startIndex - 1 with startIndex.
     */
    private boolean isTargetedBytesInOneArea(NfcTag nfcTag, int startIndex, int byteLen) {
        // Only block-access writable tags are checked; all other tags count as one area
        if (nfcTag instanceof WritableDevice && nfcTag instanceof BlockAccessTag) {
            WritableDevice dev = (WritableDevice) nfcTag;
            try {
                int aIndex1 = dev.getAreaIndex(startIndex);
                int aIndex2 = dev.getAreaIndex(startIndex + byteLen - 1);
                if (aIndex1 != aIndex2) {
                    return false;
                }
            } catch (DeviceException e) {
                // A failed area lookup counts as crossing areas, so callers treat the range as not
                // writable in one piece.
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the mode of channel 1 on a new thread so the tag I/O stays off the UI thread. It sends
     * message 201 to myHandler when the channel is READABLE_AND_WRITE_PROTECTED_BY_PWD, and 200
     * for any other mode. If the tag read fails, no message is sent and only a toast is shown.
     */
    private void isWriteProtection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast assumes mTag has already been set to a tag that implements
                // WritableDevice. A tag of another type throws ClassCastException on this worker
                // thread.
                WritableDevice dev = (WritableDevice) mTag;
                try {
                    Chip.ChannelMode mode = dev.getChannelMode(1);
                    if (mode == Chip.ChannelMode.READABLE_AND_WRITE_PROTECTED_BY_PWD) {
                        myHandler.sendEmptyMessage(201);
                    } else {
                        myHandler.sendEmptyMessage(200);
                    }
                } catch (DeviceException e) {
                    // Only TAG_NOT_IN_THE_FIELD gets its own message. Every other error code is
                    // logged and shown with the generic read-error toast.
                    switch (e.getErrorCode()) {
                        case TAG_NOT_IN_THE_FIELD:
                            showToast(R.string.tag_not_in_the_field);
                            break;

                        default:
                            e.printStackTrace();
                            showToast(R.string.error_while_reading_the_tag);
                    }
                }
            }
        }).start();
    }

}
