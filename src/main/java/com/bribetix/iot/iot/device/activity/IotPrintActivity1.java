/*
 * Lets the user pick which of a device's stored readings to print, then hands the chosen rows to
 * the next print screen. onCreate loads the full record list from a JSON string kept in
 * preferences. A search or preview click starts a worker thread that works out each probe's min
 * and max and keeps records by the interval rule or the alarm rule. The thread hands its lists to
 * mHandler on the main thread through show. Message 1 rebuilds the preview table. Message 3 stores
 * new sender and receiver names and opens IotPrintActivity2.
 */
package com.bribetix.iot.iot.device.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bean.ProbeBeanPrint;
import com.bribetix.iot.bleLogger.data.model.Receiver;
import com.bribetix.iot.bleLogger.data.model.Sender;
import com.bribetix.iot.bleLogger.db.dao.BaseDao;
import com.bribetix.iot.bleLogger.db.dao.BaseDaoImpl;
import com.bribetix.iot.bleLogger.main.activity.ReceiverActivity;
import com.bribetix.iot.bleLogger.main.activity.SenderActivity;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.iot.device.adapter.PrintDeviceDataAdapter;
import com.bribetix.iot.network.newModel.DeviceDataListResponse;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.util.Utils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IotPrintActivity1 extends BaseActivity {
    public final String LOG_TAG = IotPrintActivity1.class.getSimpleName();

    /**
     * Hold the sender and receiver names typed on earlier prints; onResume reads them to decide
     * whether the pick icons are shown, and message 3 adds new names to them.
     */
    public BaseDao<Sender, Integer> senderDao;
    public BaseDao<Receiver, Integer> receiverDao;

    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell a sender pick
     * from a receiver pick.
     */
    public final static int REQUEST_SELECT_SENDER = 1;
    public final static int REQUEST_SELECT_RECEIVER = 2;

    public TextView tv_data_count;
    public AppCompatButton acb_preview;

    public EditText et_receiver;
    public EditText et_sender;
    public ImageView iv_receiver_select;
    public ImageView iv_sender_select;


    public TextView tv_device_name;
    public TextView tv_device_type;
    public TextView tv_device_guid;

    public NavigationBar mNav;
    public AppCompatButton acb_search;
    public RadioButton rb_interval;
    public RadioButton rb_alarm;

    public String deviceName;
    public String deviceType;
    public String deviceGuid;

    public TextView tv_interval;

    /**
     * initData replaces this with a fixed-size list view over the resource array, so adding to or
     * removing from it later would throw.
     */
    public List<CharSequence> printIntervalList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_print_new_1);

        // Both DAOs are built before onResume runs, which queries them at once.
        senderDao = new BaseDaoImpl<>(this, Sender.class);
        receiverDao = new BaseDaoImpl<>(this, Receiver.class);

        // Each worker thread fills lists of its own, which replace these on the main thread.
        probeList = new ArrayList<>();
        dataPrintList = new ArrayList<>();

        // dataBeanList is set only inside this branch. initData and both worker threads read it
        // without a null check, so the activity relies on these extras being present.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            deviceName = bundle.getString("deviceName");
            deviceType = bundle.getString("deviceType");
            deviceGuid = bundle.getString("deviceGuid");
            String dataListJson = PreferenceUtils.getPrefString(this, "preference_print_data", "");
            // The stored JSON must parse to a response whose data holds the record list, since the
            // result is dereferenced on the next line.
            DeviceDataListResponse deviceDataListResponse = new Gson().fromJson(dataListJson, DeviceDataListResponse.class);
            dataBeanList = deviceDataListResponse.getData().getData();
        }

        // initView must run first, because initData writes into the text views it looks up.
        initView();
        initData();


    }

    private void initData() {
        // These entries feed the picker on tv_interval. Both worker threads later parse
        // tv_interval's text as the record step.
        printIntervalList = Arrays.asList(getResources().getTextArray(R.array.logger_print_interval));
        tv_device_name.setText(deviceName);
        tv_device_type.setText(deviceType);
        tv_device_guid.setText(deviceGuid);
        // Before any search, the count shows every loaded record. After a search, message 1
        // replaces it with the count of kept records.
        tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataBeanList.size()));
    }

    public HorizontalScrollView mHorizontalScrollView;
    public TextView tv_data_empty;
    public LinearLayout mTitleLayout;
    public ListView mListView;
    public PrintDeviceDataAdapter mAdapter;

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_logger_ble_print));
        mNav.setBtnRight(R.mipmap.ic_tip);
        // The right nav button only opens a help popup. Its own button dismisses the dialog, and
        // touching outside or pressing back also closes it because it is cancelable.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                View view = layoutInflater.inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView sure = view.findViewById(R.id.txtSure);

                final AlertDialog labelDialog = new AlertDialog.Builder(mContext).setView(view).show();
                labelDialog.setCancelable(true);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        labelDialog.dismiss();
                    }
                });

            }
        });
        et_sender = findViewById(R.id.et_sender);
        et_receiver = findViewById(R.id.et_receiver);
        iv_sender_select = findViewById(R.id.iv_sender_select);
        iv_receiver_select = findViewById(R.id.iv_receiver_select);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_type = findViewById(R.id.tv_device_type);
        tv_device_guid = findViewById(R.id.tv_device_guid);
        tv_interval = findViewById(R.id.tv_interval);
        tv_data_count = findViewById(R.id.tv_data_count);
        rb_interval = findViewById(R.id.rb_interval);
        // Checking either button unchecks the other, so at most one mode is on after a tap. The
        // listener reads rb_alarm only when it fires, which is after rb_alarm is assigned below.
        rb_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_alarm.setChecked(false);
                }
            }
        });
        rb_alarm = findViewById(R.id.rb_alarm);
        rb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_interval.setChecked(false);
                }
            }
        });
        mHorizontalScrollView = findViewById(R.id.mHorizontalScrollView);
        mListView = findViewById(R.id.mListView);
        mTitleLayout = findViewById(R.id.titleLayout);
        tv_data_empty = findViewById(R.id.tv_data_empty);
        acb_search = findViewById(R.id.acb_search);
        // The loading indicator is shown before the thread starts. It is removed at the end of
        // handleMessage once the thread's result arrives.
        acb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLoad();
                new MyThread().start();
            }
        });
        acb_preview = findViewById(R.id.acb_preview);
        // Preview runs the same filter as search but asks for message 3, which opens the print
        // screen instead of filling the table.
        acb_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLoad();
                new MyThread2().start();
            }
        });
        tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker((Activity) IotPrintActivity1.this, tv_interval, (List) printIntervalList);
            }
        });
    }

    /**
     * Created as a field on the main thread, so its messages and the runnables posted by show run
     * on the main thread. That is where the views and the shared lists are touched.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from MyThread and message 3 from MyThread2. Message 2 only shows the
            // time-limit toast.
            switch (msg.what) {
                case 1:
                    // Unlike initData, this counts only the records kept by the last filter.
                    tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataPrintList.size()));
                    if (dataPrintList.size() > 0) {
                        if (null != mTitleLayout) {
                            // Old header cells are cleared first, so a repeated search does not
                            // add a second set of column titles.
                            mTitleLayout.removeAllViews();
                        }
                        mHorizontalScrollView.setVisibility(View.VISIBLE);
                        tv_data_empty.setVisibility(View.GONE);
                        // With more than four probes, each column gets a quarter of the screen
                        // width. For example, 6 probes give 7 columns at 25% each, 175% of the
                        // width in all, which the horizontal scroll view pans. With four or fewer,
                        // the columns share the width evenly.
                        if (probeList.size() > 4) {
                            for (int i = 0; i < probeList.size() + 1; i++) {
                                View v = LayoutInflater.from(IotPrintActivity1.this).inflate(R.layout.data_print_item_title, null);
                                TextView titleTextView = v.findViewById(R.id.itemTitleTv);
                                if (i == 0) {
                                    titleTextView.setText(getResources().getString(R.string.datapage_recording_time));
                                } else {
                                    // Probe columns are titled by position, P1 for the first
                                    // probe, and not by probe name.
                                    titleTextView.setText("P" + i);
                                }

                                mTitleLayout.addView(v, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                            }
                        } else {
                            for (int i = 0; i < probeList.size() + 1; i++) {
                                View v = LayoutInflater.from(IotPrintActivity1.this).inflate(R.layout.data_print_item_title, null);
                                TextView titleTextView = v.findViewById(R.id.itemTitleTv);
                                if (i == 0) {
                                    titleTextView.setText(getResources().getString(R.string.datapage_recording_time));
                                } else {
                                    titleTextView.setText("P" + i);
                                }

                                // The divisor comes from the first kept record's parameter count
                                // plus the time column. For example, 3 parameters on a
                                // 1080-pixel-wide screen gives 1080 / 4 = 270 pixels per column.
                                mTitleLayout.addView(v, new LinearLayout.LayoutParams(Utils.displayWidth / (dataPrintList.get(0).getParamDataModelList().size() + 1), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                            }
                        }

                        // The column count passed to the adapter matches the header: one time
                        // column plus one per probe.
                        mAdapter = new PrintDeviceDataAdapter(mContext, dataPrintList, probeList.size() + 1);

                        mListView.setAdapter(mAdapter);
                    } else {
                        // An empty result hides the table and shows the empty-data view, leaving
                        // the old adapter in place but hidden.
                        mHorizontalScrollView.setVisibility(View.GONE);
                        tv_data_empty.setVisibility(View.VISIBLE);
                    }

                    break;
                case 2:
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    break;
                case 3:

                    // The early return skips the shared removeLoad at the end, so the loading
                    // indicator is removed here instead.
                    if (null == dataPrintList || dataPrintList.size() == 0) {
                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                        removeLoad();
                        return;
                    }


                    String sender = et_sender.getText().toString();
                    String receiver = et_receiver.getText().toString();


                    try {
                        // A new Sender is saved only when the query on "name" with the typed text
                        // returns null or an empty list. An empty field stores nothing.
                        if (!TextUtils.isEmpty(sender)) {
                            List<Sender> personNames = new ArrayList<>();
                            personNames = senderDao.query("name", sender);
                            if (personNames == null || personNames.size() < 1) {
                                senderDao.save(new Sender(sender));
                            }
                        }

                        if (!TextUtils.isEmpty(receiver)) {
                            List<Receiver> companyNames = new ArrayList<>();
                            companyNames = receiverDao.query("name", receiver);
                            if (companyNames == null || companyNames.size() < 1) {
                                receiverDao.save(new Receiver(receiver));
                            }
                        }

                        // The header values and the per-probe list with its min and max go through
                        // this map. The filtered rows go through preferences under
                        // "iot_print_dataList", which the next screen is left to read.
                        Map<String, Object> map = new HashMap<>();

                        map.put("sender", sender);
                        map.put("receiver", receiver);
                        map.put("deviceName", deviceName);
                        map.put("deviceGuid", deviceGuid);
                        map.put("deviceType", deviceType);
                        map.put("probeList", probeList);

                        Gson gson = new Gson();
                        String dataListJson = gson.toJson(dataPrintList);
                        PreferenceUtils.setPrefString(mContext, "iot_print_dataList", dataListJson);

                        // If either DAO call throws, control jumps to the catch block, so the
                        // print screen is not opened. The loading indicator is still removed
                        // below.
                        IntentUtil.startActivity(mContext, IotPrintActivity2.class, map);

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
            }
            // Runs after every case except the empty-print branch, which removes the loading
            // indicator itself and returns.
            removeLoad();
        }


    };
    /** Hands a thread's lists to the main thread, which takes them as its own and handles message what. */
    private void show(final List<DeviceDataListResponse.DataBeanX.DataBean> rows, final List<ProbeBeanPrint> probes, final int what) {
        // The assignment runs in a posted runnable, and the message is sent from inside it. So the
        // lists are in place on the main thread before handleMessage reads them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dataPrintList = rows;
                probeList = probes;
                mHandler.sendEmptyMessage(what);
            }
        });
    }

    /**
     * dataBeanList is every record loaded in onCreate and is only read later. dataPrintList and
     * probeList hold the last filter result and are replaced as a whole by show.
     */
    public List<DeviceDataListResponse.DataBeanX.DataBean> dataBeanList;
    public List<DeviceDataListResponse.DataBeanX.DataBean> dataPrintList;
    public List<ProbeBeanPrint> probeList;


    public class MyThread extends Thread {
        @Override
        public void run() {
            // The interval text must parse as an int. If it is not numeric, Integer.parseInt
            // throws, and a value of 0 makes the modulo below throw ArithmeticException.
            int timeSpacing = Integer.parseInt(tv_interval.getText().toString());
            // New lists mean each search starts from an empty result and fresh min/max values,
            // and the lists the table shows are not changed under it.
            List<DeviceDataListResponse.DataBeanX.DataBean> dataPrintList = new ArrayList<>();
            List<ProbeBeanPrint> probeList = new ArrayList<>();
            // Probe slots come from the first record's parameters, in order. Each later record's
            // parameter j is matched to slot j, so no record may have more parameters than the
            // first.
            for (int i = 0; i < dataBeanList.get(0).getParamDataModelList().size(); i++) {
                DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean paramDataModelListBean = dataBeanList.get(0).getParamDataModelList().get(i);
                ProbeBeanPrint probeBeanPrint = new ProbeBeanPrint();
                probeBeanPrint.setName(paramDataModelListBean.getProbeName());
                probeBeanPrint.setType(paramDataModelListBean.getUnitCode());
                probeBeanPrint.setLowerLimit(paramDataModelListBean.getLowerLimit());
                probeBeanPrint.setUpperLimit(paramDataModelListBean.getUpperLimit());
                probeList.add(probeBeanPrint);
            }
            for (int i = 0; i < dataBeanList.size(); i++) {
                DeviceDataListResponse.DataBeanX.DataBean dataBean = dataBeanList.get(i);
                for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
                    DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean paramDataModelListBean = dataBean.getParamDataModelList().get(j);

                    String paramValue = paramDataModelListBean.getParamValue();
                    // Values containing "probe", such as "probe.fault", and empty values are left
                    // out of the range. Comparison is by float, but the original string is stored.
                    // For example, "2.5", "1.0" and "3.2" leave max "3.2" and min "1.0".
                    if (!TextUtils.isEmpty(paramValue) && !paramValue.contains("probe")) {
                        if (TextUtils.isEmpty(probeList.get(j).getMaxValue())) {
                            probeList.get(j).setMaxValue(paramValue);
                        } else {
                            if (Float.parseFloat(paramValue) > Float.parseFloat(probeList.get(j).getMaxValue())) {
                                probeList.get(j).setMaxValue(paramValue);
                            }
                        }
                        if (TextUtils.isEmpty(probeList.get(j).getMinValue())) {
                            probeList.get(j).setMinValue(paramValue);
                        } else {
                            if (Float.parseFloat(paramValue) < Float.parseFloat(probeList.get(j).getMinValue())) {
                                probeList.get(j).setMinValue(paramValue);
                            }
                        }
                    }
                }

                // The step counts positions in the full list, not kept rows. For example, a step
                // of 3 over eight records keeps indexes 0, 3 and 6. If neither mode is checked, no
                // record is kept and the result is empty.
                if (rb_interval.isChecked()) {
                    if (i % timeSpacing == 0) {
                        dataPrintList.add(dataBean);
                    }
                } else if (rb_alarm.isChecked()) {
                    // Alarm mode checks each probe in turn. A record is added once, at the first
                    // probe flagged as a fault, reading "probe.fault", or at or beyond a limit. A
                    // probe lacking either limit falls back to the interval rule.
                    for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
                        DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean paramDataModelListBean = dataBean.getParamDataModelList().get(j);
                        String paramValue = paramDataModelListBean.getParamValue();
                        boolean fault = paramDataModelListBean.isFault();
                        if (!TextUtils.isEmpty(paramValue)) {
                            if (fault || paramValue.equals("probe.fault")) {
                                dataPrintList.add(dataBean);
                                break;
                            } else {
                                if (!TextUtils.isEmpty(paramDataModelListBean.getLowerLimit()) && !TextUtils.isEmpty(paramDataModelListBean.getUpperLimit())) {
                                    // Both limits are inclusive. With lower "0" and upper "10", a
                                    // reading of "10" or "-1" is kept and "5" is not. A value
                                    // containing "probe" but not exactly "probe.fault" is never
                                    // compared.
                                    if (!paramValue.contains("probe") && (Double.parseDouble(paramValue) <= Double.parseDouble(paramDataModelListBean.getLowerLimit()) || Double.parseDouble(paramValue) >= Double.parseDouble(paramDataModelListBean.getUpperLimit()))) {                                //阈值报警
                                        dataPrintList.add(dataBean);
                                        break;
                                    }
                                } else {
                                    if (i % timeSpacing == 0) {
                                        dataPrintList.add(dataBean);
                                        break;
                                    }
                                }
                            }
                        }


                    }

                }
            }
            // Message 1 sends the result to the on-screen preview table.
            show(dataPrintList, probeList, 1);
        }
    }

    /**
     * Builds the probe list and keeps records by the same rules as MyThread. Its result goes to
     * message 3, so the handler opens the print screen with these rows.
     */
    public class MyThread2 extends Thread {
        @Override
        public void run() {
            int timeSpacing = Integer.parseInt(tv_interval.getText().toString());
            List<DeviceDataListResponse.DataBeanX.DataBean> dataPrintList = new ArrayList<>();
            List<ProbeBeanPrint> probeList = new ArrayList<>();

            for (int i = 0; i < dataBeanList.get(0).getParamDataModelList().size(); i++) {
                DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean paramDataModelListBean = dataBeanList.get(0).getParamDataModelList().get(i);
                ProbeBeanPrint probeBeanPrint = new ProbeBeanPrint();
                probeBeanPrint.setName(paramDataModelListBean.getProbeName());
                probeBeanPrint.setType(paramDataModelListBean.getUnitCode());
                probeBeanPrint.setLowerLimit(paramDataModelListBean.getLowerLimit());
                probeBeanPrint.setUpperLimit(paramDataModelListBean.getUpperLimit());
                probeList.add(probeBeanPrint);
            }
            for (int i = 0; i < dataBeanList.size(); i++) {
                DeviceDataListResponse.DataBeanX.DataBean dataBean = dataBeanList.get(i);

                for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
                    DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean paramDataModelListBean = dataBean.getParamDataModelList().get(j);

                    String paramValue = paramDataModelListBean.getParamValue();
                    if (!TextUtils.isEmpty(paramValue) && !paramValue.contains("probe")) {
                        if (TextUtils.isEmpty(probeList.get(j).getMaxValue())) {
                            probeList.get(j).setMaxValue(paramValue);
                        } else {
                            if (Float.parseFloat(paramValue) > Float.parseFloat(probeList.get(j).getMaxValue())) {
                                probeList.get(j).setMaxValue(paramValue);
                            }
                        }
                        if (TextUtils.isEmpty(probeList.get(j).getMinValue())) {
                            probeList.get(j).setMinValue(paramValue);
                        } else {
                            if (Float.parseFloat(paramValue) < Float.parseFloat(probeList.get(j).getMinValue())) {
                                probeList.get(j).setMinValue(paramValue);
                            }
                        }
                    }
                }

                if (rb_interval.isChecked()) {
                    if (i % timeSpacing == 0) {
                        dataPrintList.add(dataBean);
                    }
                } else {
                    if (rb_alarm.isChecked()) {
                        for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
                            DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean paramDataModelListBean = dataBean.getParamDataModelList().get(j);
                            String paramValue = paramDataModelListBean.getParamValue();
                            boolean fault = paramDataModelListBean.isFault();
                            if (!TextUtils.isEmpty(paramValue)) {
                                if (fault || paramValue.equals("probe.fault")) {
                                    dataPrintList.add(dataBean);
                                    break;
                                } else {
                                    if (!TextUtils.isEmpty(paramDataModelListBean.getLowerLimit()) && !TextUtils.isEmpty(paramDataModelListBean.getUpperLimit())) {
                                        if (!paramValue.contains("probe") && (Double.parseDouble(paramValue) <= Double.parseDouble(paramDataModelListBean.getLowerLimit()) || Double.parseDouble(paramValue) >= Double.parseDouble(paramDataModelListBean.getUpperLimit()))) {                                //阈值报警
                                            dataPrintList.add(dataBean);
                                            break;
                                        }
                                    } else {
                                        if (i % timeSpacing == 0) {
                                            dataPrintList.add(dataBean);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Message 3 saves the names and starts IotPrintActivity2, or shows the no-data toast
            // when nothing was kept.
            show(dataPrintList, probeList, 3);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Running this on every resume lets names saved by an earlier print show their pick icon
        // when the user comes back. A new click listener replaces the old one each time.
        try {
            List<Sender> sendersList = new ArrayList<>();
            sendersList = senderDao.queryAll();
            if (null != sendersList && sendersList.size() > 0) {
                iv_sender_select.setVisibility(View.VISIBLE);
                iv_sender_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IotPrintActivity1.this, SenderActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_SENDER);
                    }
                });
            } else {
                // INVISIBLE, not GONE, keeps the icon's space, so the text field layout does not
                // shift when names appear.
                iv_sender_select.setVisibility(View.INVISIBLE);
            }
            List<Receiver> receiversList = new ArrayList<>();
            receiversList = receiverDao.queryAll();
            if (null != receiversList && receiversList.size() > 0) {
                iv_receiver_select.setVisibility(View.VISIBLE);
                iv_receiver_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IotPrintActivity1.this, ReceiverActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_RECEIVER);
                    }
                });
            } else {
                iv_receiver_select.setVisibility(View.INVISIBLE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled. A cancelled pick leaves the typed sender and receiver text
        // unchanged.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQUEST_SELECT_SENDER) {
                    Bundle bundle = intent.getExtras();
                    // The picker screens are expected to return the chosen Sender or Receiver as a
                    // Serializable extra under "result". Only its name is copied into the field.
                    if (bundle != null && bundle.containsKey("result")) {
                        Sender sender = (Sender) bundle.getSerializable("result");
                        et_sender.setText(sender.getName());
                    }
                } else if (requestCode == REQUEST_SELECT_RECEIVER) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null && bundle.containsKey("result")) {
                        Receiver receiver = (Receiver) bundle.getSerializable("result");
                        et_receiver.setText(receiver.getName());
                    }
                }
        }
    }
}
