package com.bribetix.iot.nfc.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.bleLogger.main.model.NFCAlarmLimit;
import com.bribetix.iot.bleLogger.widget.LoggerDetailBarViewNew;
import com.bribetix.iot.nfc.model.NfcDataDetail;
import com.bribetix.iot.nfc.util.TagDiscovery;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.github.mikephil.charting.charts.LineChart;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    public Button btn_sync_time;
    public LineChart chart;
    public CommonAdapter<NfcDataDetail> commonAdapter;
    public RelativeLayout rl_scan;
    public LinearLayout ll_config;
    public LinearLayout ll_data;
    public LinearLayout ll_device;
    public LinearLayout ll_graph;
    public NavigationBar mNav;
    public LoggerDetailBarViewNew tab_bar_view;
    public SharedPreferences.Editor edit;

    public LoggerStopData loggerStopData;//protocol基础状态
    public NFCAlarmLimit nfcAlarmLimit;//protocol报警限制

    public byte[] configData;

    public String deviceType;//设备类型
    public int protocolVersionInt;

    public List<NfcDataDetail> dataList = new ArrayList<>();

    public boolean canConfig = false;//是否可配置状态

    /**
     * Handles one tag read. data must be non-null with at least 80 bytes; bytes 0-79 are config
     * and 80-351 are statistics (272 bytes). Past its end, data is padded with zeros.
     */
    private void parseData(byte[] data) {
        rl_scan.setVisibility(View.GONE);
        ll_device.setVisibility(View.VISIBLE);
        mNav.setBtnLeft(R.drawable.ic_home_as_up_white);

        // New objects on every read, so fields from a previously scanned tag never carry over into
        // this one.
        loggerStopData = new LoggerStopData();
        nfcAlarmLimit = new NFCAlarmLimit();

        configData = Arrays.copyOfRange(data, 0, 80);//配置信息
        parseConfigData();

        // Throws ArrayIndexOutOfBoundsException when data is shorter than 80 bytes.
        byte[] statisticsData = Arrays.copyOfRange(data, 80, 352);//统计信息
        parseStatisticsData(statisticsData);

        if (canConfig) {//可配置
            btn_sync_time.setVisibility(View.GONE);
        } else {
            btn_sync_time.setVisibility(View.GONE);
        }

        // deviceType must be non-null here. Work status 7 or above offers export on every device
        // type. The configurable range is 3-6 for other types but only 3-4 for "0x1011", so 5 and
        // 6 fall through to the no-button branch there.
        if (!deviceType.equals("0x1011")) {
            //设置右按钮
            if (loggerStopData.getWorkStatus() >= 7) {//显示导出
                mNav.setBtnRight(R.mipmap.ic_export);
                // The handler reads the fields when clicked, not when set, so a later read changes
                // what is exported.
                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });
            } else if (loggerStopData.getWorkStatus() >= 3 && loggerStopData.getWorkStatus() < 7) {//可配置状态
                // In the 3-6 status range, the config button needs canConfig as well.
                if (canConfig) {
                    mNav.setBtnRight(R.mipmap.ic_config);
                    mNav.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the current field values, including configData from this
                            // read, to the config screen.
                            Map params = new HashMap();
                            params.put("loggerStopData", loggerStopData);
                            params.put("configData", configData);
                            params.put("nfcAlarmLimit", nfcAlarmLimit);
                            if (deviceType.equals("0xC221")) {
                                IntentUtil.startActivity(mContext, NFCConfigActivity2S.class, params);
                            } else {
                                IntentUtil.startActivity(mContext, NFCConfigActivity.class, params);
                            }
                        }
                    });

                    // Protocol 0x21 and above show only the config panel, hiding the tab bar,
                    // graph and data views.
                    if (protocolVersionInt >= 0x21) {
                        tab_bar_view.setVisibility(View.GONE);
                        ll_graph.setVisibility(View.GONE);
                        ll_data.setVisibility(View.GONE);
                        ll_config.setVisibility(View.VISIBLE);
                    }
                } else {//不可配置
                    mNav.setBtnRight(-1);
                }

            } else {
                // Outside the export and configurable ranges there is no right button, but
                // protocol 0x21 and above still switch to the config panel.
                mNav.setBtnRight(-1);
                if (protocolVersionInt >= 0x21) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //设置右按钮
            if (loggerStopData.getWorkStatus() >= 7) {//显示导出
                mNav.setBtnRight(R.mipmap.ic_export);
                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });
            } else if (loggerStopData.getWorkStatus() >= 3 && loggerStopData.getWorkStatus() <= 4) {//可配置状态
                // For "0x1011", configuration is offered only at status 3 or 4.
                if (canConfig) {
                    mNav.setBtnRight(R.mipmap.ic_config);
                    mNav.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map params = new HashMap();
                            params.put("loggerStopData", loggerStopData);
                            params.put("configData", configData);
                            if (deviceType.equals("0xC221")) {
                                params.put("nfcAlarmLimit", nfcAlarmLimit);
                                IntentUtil.startActivity(mContext, NFCConfigActivity2S.class, params);
                            } else if (deviceType.equals("0x1011")) {
                                IntentUtil.startActivity(mContext, NFCConfigActivityRC17N.class, params);
                            } else {
                                params.put("nfcAlarmLimit", nfcAlarmLimit);
                                IntentUtil.startActivity(mContext, NFCConfigActivity.class, params);
                            }
                        }
                    });

                    if (protocolVersionInt >= 0x21) {
                        tab_bar_view.setVisibility(View.GONE);
                        ll_graph.setVisibility(View.GONE);
                        ll_data.setVisibility(View.GONE);
                        ll_config.setVisibility(View.VISIBLE);
                    }
                } else {//不可配置
                    mNav.setBtnRight(-1);
                }
            } else {
                mNav.setBtnRight(-1);
                if (protocolVersionInt >= 0x21) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }

        }

        //图表path置空
        edit.putString("chart_path", "");
        // commit writes synchronously, so the cleared chart path is stored before the new data
        // loads.
        edit.commit();

        // Clears the previous tag's list, chart and saved list before addLogger fills them again.
        dataList.clear();
        commonAdapter.notifyDataSetChanged();
        chart.e();
        PreferenceUtils.removePreference(mContext, "dataList");

        addLogger();
    }
}
