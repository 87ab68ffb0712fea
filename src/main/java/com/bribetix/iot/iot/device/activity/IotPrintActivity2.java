/*
 * Shows a print preview of one device's shipping details, its per-probe limits and its stored
 * history readings, then hands them to BTDeviceListActivity for printing. onCreate reads the
 * header fields and probe list from the intent extras, initView binds the views and wires the
 * print button, and initData fills the header and the probe summary, then starts MyThread. That
 * thread parses the saved history list with Gson and posts message 1 to mHandler, which builds the
 * column titles and the history adapter on the main thread. On a click, the print button turns the
 * shown text, probeList and dataList into a parameter map.
 */
package com.bribetix.iot.iot.device.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bean.ProbeBeanPrint;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.iot.device.adapter.PrintDeviceDataAdapter;
import com.bribetix.iot.network.newModel.DeviceDataListResponse;
import com.bribetix.iot.unit.device.BTDeviceListActivity;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.util.Utils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物联网打印信息预览
 */
public class IotPrintActivity2 extends BaseActivity {
    public final String LOG_TAG = IotPrintActivity2.class.getSimpleName();
    /**
     * Read from the intent extras; an empty sender or receiver hides its row in initData and
     * leaves it out of the printed header.
     */
    public String sender, receiver, deviceName, deviceType, deviceGuid;//打印信息
    public TextView tv_sender, tv_receiver, tv_device_name, tv_device_type, tv_device_guid, tv_logger_print_time;
    public LinearLayout ll_sender, ll_receiver;
    /** A logger's start, for the NFC screen's printout (BlePrintNfcActivity1). */
    public String startTime;
    public TextView tv_start_time;
    public LinearLayout ll_start_time;

    public ListView mListView;
    public LinearLayout mTitleLayout;
    public AppCompatButton acb_print_next;//打印

    /**
     * Probe summary list with one row per probeList entry, separate from mListView, which shows
     * the history readings.
     */
    public ListView lv_data;
    public CommonAdapter<ProbeBeanPrint> commonAdapter;
    /**
     * Replaced in onCreate by the list from the extras; its size sets the number of P columns in
     * the title row, the history adapter and the print headers.
     */
    public List<ProbeBeanPrint> probeList = new ArrayList<>();
    public HorizontalScrollView mHorizontalScrollView;

    /**
     * Replaced wholesale by MyThread before it posts message 1, so the handler and the print
     * button see the parsed list.
     */
    public List<DeviceDataListResponse.DataBeanX.DataBean> dataList = new ArrayList<>();//设备历史数据
    public PrintDeviceDataAdapter mAdapter;

    /**
     * Created in a field initializer on the main thread, so handleMessage runs there and may touch
     * views; removeLoad runs for every message, but only what == 1 builds the table.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mTitleLayout != null) {
                    mTitleLayout.removeAllViews();
                }

                mHorizontalScrollView.setVisibility(View.VISIBLE);
                // With more than four probes each column takes a fixed quarter of the screen
                // width, so the row runs past the screen and the horizontal scroll view scrolls
                // it; otherwise the width is split evenly. Example: 1080 px with 3 probes gives 4
                // columns of 270 px, while 6 probes give 7 columns of 270 px, 1890 px in all.
                if (probeList.size() > 4) {
                    // The loop runs to probeList.size() inclusive: column 0 is the recording time,
                    // and columns 1..n are titled P1..Pn.
                    for (int i = 0; i < probeList.size() + 1; i++) {
                        View view = LayoutInflater.from(IotPrintActivity2.this).inflate(R.layout.data_print_item_title, null);
                        TextView itemTitleTv = view.findViewById(R.id.itemTitleTv);

                        if (i == 0) {
                            itemTitleTv.setText(getResources().getString(R.string.datapage_recording_time));
                        } else {
                            itemTitleTv.setText("P" + i);
                        }

                        mTitleLayout.addView(view, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    }
                } else {
                    for (int i = 0; i < probeList.size() + 1; i++) {
                        View view = LayoutInflater.from(IotPrintActivity2.this).inflate(R.layout.data_print_item_title, null);
                        TextView itemTitleTv = view.findViewById(R.id.itemTitleTv);

                        if (i == 0) {
                            itemTitleTv.setText(getResources().getString(R.string.datapage_recording_time));
                        } else {
                            itemTitleTv.setText("P" + i);
                        }

                        mTitleLayout.addView(view, new LinearLayout.LayoutParams((Utils.displayWidth) / (probeList.size() + 1), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    }
                }

                // The column count passed here is the probes plus the time column, so it matches
                // the title row just built.
                mAdapter = new PrintDeviceDataAdapter(mContext, dataList, probeList.size() + 1);
                mListView.setAdapter(mAdapter);
            }
            removeLoad();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_print_new_2);
        // the preview's column widths, as the data pages set them
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Utils.displayWidth is a shared static value, and the handler's column widths depend on
        // it being set here first.
        Utils.displayWidth = metric.widthPixels;
        Bundle bundle = getIntent().getExtras();
        sender = bundle.getString("sender");
        receiver = bundle.getString("receiver");
        deviceName = bundle.getString("deviceName");
        deviceType = bundle.getString("deviceType");
        deviceGuid = bundle.getString("deviceGuid");
        // Only a logger printed from the NFC screen has a start time.
        startTime = bundle.getString("startTime");
        // Unchecked cast of the serialized probe list; it replaces the empty list the field
        // started with.
        probeList = (List<ProbeBeanPrint>) bundle.getSerializable("probeList");

        // initView must run first, because initData writes into the views that initView looks up.
        initView();
        initData();
    }

    public NavigationBar mNav;

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_print_preview));
        mNav.setBtnRight(R.mipmap.ic_tip);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提示
                LayoutInflater inflater = LayoutInflater.from(mContext);
                final View layoutTrail = inflater.inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView txtSure = layoutTrail.findViewById(R.id.txtSure);
                final AlertDialog tipDialog = new AlertDialog.Builder(mContext)
                        .setView(layoutTrail)
                        .show();
                tipDialog.setCancelable(true);
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });
            }
        });
        ll_sender = findViewById(R.id.ll_sender);
        ll_receiver = findViewById(R.id.ll_receiver);
        tv_sender = findViewById(R.id.tv_sender);
        tv_receiver = findViewById(R.id.tv_receiver);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_type = findViewById(R.id.tv_device_type);
        tv_device_guid = findViewById(R.id.tv_device_guid);
        ll_start_time = findViewById(R.id.ll_start_time);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_logger_print_time = findViewById(R.id.tv_logger_print_time);

        lv_data = findViewById(R.id.lv_data);

        mHorizontalScrollView = findViewById(R.id.mHorizontalScrollView);
        mListView = findViewById(R.id.mListView);//数据列表

        mTitleLayout = findViewById(R.id.titleLayout);

        acb_print_next = findViewById(R.id.acb_print_next);
        acb_print_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加打印数据
                StringBuilder subDesc = new StringBuilder();
                //发货人
                if (!TextUtils.isEmpty(sender)) {
                    subDesc.append(getString(R.string.tv_shipper) + tv_sender.getText().toString() + "\n");
                }
                //收货人
                if (!TextUtils.isEmpty(receiver)) {
                    subDesc.append(getString(R.string.tv_receiver) + tv_receiver.getText().toString() + "\n");
                }
                // Device name, type and guid are always printed, taken from the TextViews that
                // initData filled.
                subDesc.append(getString(R.string.device_name) + tv_device_name.getText().toString() + "\n")
                        .append(getString(R.string.device_type) + tv_device_type.getText().toString() + "\n")
                        .append(getString(R.string.device_guid) + tv_device_guid.getText().toString());
                if (!TextUtils.isEmpty(startTime)) {
                    subDesc.append("\n" + getString(R.string.print_start_time) + startTime);
                }
                StringBuilder printTime = new StringBuilder();
                // The print time is the text set once in initData, not the moment of the click.
                printTime.append(getString(R.string.print_time) + tv_logger_print_time.getText().toString());

                // Headers are the logging-time column followed by P1..Pn, one per probe, matching
                // the preview's title row.
                List<String> tabHeaders = new ArrayList<>();
                List<String> tabRows = new ArrayList<>();
                tabHeaders.add(getString(R.string.logger_export_logging_time));
                for (int i = 0; i < probeList.size(); i++) {
                    tabHeaders.add("P" + (i + 1));
                }
                // One ';'-separated row string per history record, built by setTabRow.
                for (DeviceDataListResponse.DataBeanX.DataBean data : dataList) {
                    String tabRow = setTabRow(data);
                    tabRows.add(tabRow);
                }

                // subDesc and printTime go into the map as StringBuilders rather than Strings;
                // "type" tells the receiving screen that this is device-history data.
                Map<String, Object> params = new HashMap<>();
                params.put("subDesc", subDesc);
                params.put("probeList", probeList);
                params.put("printTime", printTime);
                params.put("tabHeaders", tabHeaders);
                params.put("tabRows", tabRows);
                params.put("type", "iot");
                IntentUtil.startActivity(mContext, BTDeviceListActivity.class, params);
            }
        });
    }

    /**
     * Builds the monitor time followed by each parameter value, each prefixed with ';'. Faulty
     * values, or values containing "probe", are written bare; the others get their unit and an
     * out-of-range arrow. Example: time "10:00", a value of 25.3 with unit °C and limits 20..25,
     * then 40 with unit % and no limits, gives "10:00;25.3°C↑;40%".
     */
    private String setTabRow(DeviceDataListResponse.DataBeanX.DataBean data) {
        StringBuilder tabRow = new StringBuilder();
        tabRow.append(data.getMonitorTime());
        List<DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean> paramDataModelList = data.getParamDataModelList();
        for (DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean paramDataModelListBean : paramDataModelList) {
            String paramValue = paramDataModelListBean.getParamValue();
            // A null unit code becomes empty, so the text "null" is never appended.
            String unitCode = paramDataModelListBean.getUnitCode() == null ? "" : paramDataModelListBean.getUnitCode();

            if (paramDataModelListBean.isFault() || paramValue.contains("probe")) {
                tabRow.append(";");
                tabRow.append(paramValue);
            } else {
                tabRow.append(";");
                tabRow.append(paramValue);
                tabRow.append(unitCode);
                tabRow.append(getRangeSymbol(paramDataModelListBean.getUpperLimit(), paramDataModelListBean.getLowerLimit(), paramValue));
            }
        }
        return tabRow.toString();
    }

    //超出上下限标识
    private String getRangeSymbol(String upperLimit, String lowerLimit, String paramValue) {
        String rangeSymbol = "";
        // This if has no braces, so its body is the whole try/catch that follows.
        if (!TextUtils.isEmpty(upperLimit) && !TextUtils.isEmpty(lowerLimit) && !TextUtils.isEmpty(paramValue))
            try {
                float floatU = Float.parseFloat(upperLimit);
                float floatL = Float.parseFloat(lowerLimit);
                float floatP = Float.parseFloat(paramValue);
                if (floatP > floatU) {//大于上线
                    rangeSymbol = "↑";
                } else if (floatP < floatL) {//低于下线
                    rangeSymbol = "↓";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        return rangeSymbol;
    }

    private void initData() {
        if (TextUtils.isEmpty(sender)) {
            ll_sender.setVisibility(View.GONE);
        } else {
            ll_sender.setVisibility(View.VISIBLE);
            tv_sender.setText(sender);
        }

        if (TextUtils.isEmpty(receiver)) {
            ll_receiver.setVisibility(View.GONE);
        } else {
            ll_receiver.setVisibility(View.VISIBLE);
            tv_receiver.setText(receiver);
        }

        tv_device_name.setText(deviceName);
        tv_device_type.setText(deviceType);
        tv_device_guid.setText(deviceGuid);
        // The start-time row is shown only when a start time was passed in; the text is set either
        // way.
        ll_start_time.setVisibility(TextUtils.isEmpty(startTime) ? View.GONE : View.VISIBLE);
        tv_start_time.setText(startTime);

        //打印时间
        String todayDate = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
        tv_logger_print_time.setText(todayDate);

        // The P number comes from the row position, so P1 here is the same probe as column P1 in
        // the history table and the printout.
        commonAdapter = new CommonAdapter<ProbeBeanPrint>(this, R.layout.item_iot_probe_summary, probeList) {
            @Override
            public void convert(ViewHolder holder, ProbeBeanPrint item) {
                String type = item.getType();
                holder.setText(R.id.tv_probe_name, "P" + (holder.getPosition() + 1) + "(" + type + ")");//显示P编号以及对应的类型（temp/humi)
                holder.setText(R.id.tv_probe_limit, item.getLowerLimit() + "~" + item.getUpperLimit());//上下限
                // An empty max or min is shown as "---".
                holder.setText(R.id.tv_probe_max, TextUtils.isEmpty(item.getMaxValue()) ? "---" : item.getMaxValue());//最大值
                holder.setText(R.id.tv_probe_min, TextUtils.isEmpty(item.getMinValue()) ? "---" : item.getMinValue());//最小值
            }
        };

        lv_data.setAdapter(commonAdapter);

        // The loading indicator stays up until the handler calls removeLoad after parsing
        // finishes.
        addLoad();
        new MyThread().start();
    }


    /**
     * Reads the history list saved under "iot_print_dataList" and parses it off the main thread,
     * then signals mHandler with message 1 so that the views are built on the main thread.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            String data = PreferenceUtils.getPrefString(mContext, "iot_print_dataList", "");
            Gson gson = new Gson();
            dataList = gson.fromJson(data, new TypeToken<List<DeviceDataListResponse.DataBeanX.DataBean>>() {
            }.getType());
            // dataList is assigned before the message is sent, so the handler reads the parsed
            // list.
            mHandler.sendEmptyMessage(1);
        }
    }
}
