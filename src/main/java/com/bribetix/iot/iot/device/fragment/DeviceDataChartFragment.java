/*
 * Shows a device's stored readings as up to three line charts (temperature, humidity and all other
 * units) over a time range. The range is set with date-time pickers or with today, 7-day and
 * 30-day presets. initQuery checks the range and loadFlowHtml sends it as epoch seconds. The
 * success callback fills allDataList, dataArray and timeArray, calls initProb to split probes by
 * unit code into three tag groups with every probe selected, and then redraws each chart. A change
 * of tag selection refills that group's select list and redraws only that chart. All three update
 * methods depend on dataArray staying index-aligned with allDataList, and on each select list
 * holding positions into its own probe list.
 */
package com.bribetix.iot.iot.device.fragment;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DeviceDataChartResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.unit.device.utils.LineChartManagerNew2;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.widget.flowlayout.FlowLayout;
import com.bribetix.iot.util.widget.flowlayout.TagAdapter;
import com.bribetix.iot.util.widget.flowlayout.TagFlowLayout;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.base.LazyBaseFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads lazily: onCreateView marks the views ready, and initData sends the first request only once
 * the fragment is visible. After that, queries come from the buttons.
 */
public class DeviceDataChartFragment extends LazyBaseFragment {

    public LayoutInflater inflater = null;
    /**
     * One chart per unit group: mLineChartTem for ℃ and ℉ probes, mLineChartHum for %RH, and
     * mLineChartOther for any other non-empty unit code.
     */
    public LineChart mLineChartTem, mLineChartHum, mLineChartOther;
    /**
     * Shown with the no-data text when a successful response carries no probes, and hidden again
     * when data arrives.
     */
    public TextView tv_empty;
    /**
     * Hold the range as text in the yyyy-MM-dd HH:mm form. initQuery reads the range back from
     * these views; no separate field holds it.
     */
    public AppCompatTextView mStartDateTime, mEndDateTime;
    /**
     * Preset range buttons. Their selected state and text colour mark which preset, if any,
     * produced the range currently in the views.
     */
    public Button btn_today, btn_7_day, btn_30_day;
    /**
     * Set true at the end of onCreateView and false in onDestroyView, so initData cannot query
     * before the views exist.
     */
    public boolean isPrepared;
    /**
     * 是否已被加载过一次，第二次就不再去请求数据了
     */
    public boolean mHasLoadedOnce;
    /**
     * deviceId and typeId come from the fragment arguments and are sent as the deviceId and
     * deviceTypeId request parameters.
     */
    public long deviceId;
    public int typeId;
    public String gmtRealTimeData; //设备实时数据的采集时间

    /**
     * Day-only format used to build preset ranges. The preset code appends ' 00:00' or ' 23:59' to
     * reach DEFAULT_SHOWN_PATTERN.
     */
    public final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Format of the date-time views, used by initQuery to parse both ends and measure the span.
     */
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Range with seconds appended (':00' on the start, ':59' on the end) in yyyy-MM-dd HH:mm:ss
     * form. loadFlowHtml parses these into epoch seconds.
     */
    public String jsStartTime;//开始时间
    public String jsendTime;//结束时间

    /**
     * Holds one list of raw value strings per entry of allDataList, at the same index, with an
     * empty list for a probe without readings. The update methods pick rows by allDataList index,
     * so the two lists must be refilled together.
     */
    public List<List<String>> dataArray = new ArrayList<>();
    /**
     * X-axis labels, built in onSuccess only from the readings of the first probe in allDataList,
     * with the year and seconds trimmed off.
     */
    public List<String> timeArray = new ArrayList<>();

    /**
     * Probes whose unit code is ℃ or ℉, in response order. Tag position i in tfl_tem is entry i
     * here.
     */
    public List<DeviceDataChartResponse.DataBean> temProbeList = new ArrayList<>();
    public TagFlowLayout tfl_tem;
    /**
     * Tag positions currently selected in tfl_tem, which are indexes into temProbeList. initProb
     * selects all of them, and the select listener replaces the contents on each change.
     */
    public List<Integer> temProbeSelectList = new ArrayList<>();

    /**
     * Probes with unit code %RH. They pair with tfl_hum and humProbeSelectList in the same way as
     * the temperature trio.
     */
    public List<DeviceDataChartResponse.DataBean> humProbeList = new ArrayList<>();
    public TagFlowLayout tfl_hum;
    public List<Integer> humProbeSelectList = new ArrayList<>();

    /**
     * Probes with any other non-empty unit code. A probe with an empty unit code lands in none of
     * the three lists and is never charted.
     */
    public List<DeviceDataChartResponse.DataBean> otherProbeList = new ArrayList<>();
    public TagFlowLayout tfl_other;
    public List<Integer> otherProbeSelectList = new ArrayList<>();

    /**
     * Scroll container that receives the inflated chart layout. It is hidden when a query returns
     * no probes.
     */
    public ScrollView sv_chart;

    /**
     * Wrappers around each group's tag row and chart. Each is made GONE when its group has no
     * probes.
     */
    public LinearLayout ll_probe_tem;
    public LinearLayout ll_probe_hum;
    public LinearLayout ll_probe_other;

    /**
     * Probe entries from the latest successful response, in response order. initProb splits this
     * list, and the update methods index into it.
     */
    public List<DeviceDataChartResponse.DataBean> allDataList = new ArrayList<>();

    /**
     * The framework needs this empty constructor to recreate the fragment. Callers should use
     * getInstance so that onCreate finds its arguments.
     */
    public DeviceDataChartFragment() {
    }

    /**
     * Packs the three values into the argument bundle under the keys that onCreate reads back; the
     * keys in both places must match.
     */
    public static DeviceDataChartFragment getInstance(long deviceId, int typeId, String gmtRealTimeData) {
        DeviceDataChartFragment fragment = new DeviceDataChartFragment();
        Bundle args = new Bundle();
        args.putLong("deviceId", deviceId);
        args.putInt("typeId", typeId);
        args.putString("gmtRealTimeData", gmtRealTimeData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so a fragment built with the bare
        // constructor fails here.
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getInt("typeId");
        gmtRealTimeData = getArguments().getString("gmtRealTimeData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with no parent; the returned root becomes the fragment's view.
        View contextView = inflater.inflate(R.layout.fragment_chart_page_new, null);
        // The chart page is a separate layout added into the ScrollView. That makes its charts and
        // tag rows descendants of contextView, so the findViewById calls on contextView below can
        // reach them. Doing those lookups before addView would return null.
        View tempView = View.inflate(getActivity(), R.layout.chart_page_temp_and_hum, null);
        sv_chart = contextView.findViewById(R.id.sv_chart);
        sv_chart.addView(tempView);
        mLineChartTem = contextView.findViewById(R.id.lc_temp);
        // The chart library shows this text while a chart has no data, for example before the
        // first response or after clear() in an update method.
        mLineChartTem.setNoDataText(getString(R.string.tv_no_data));
        mLineChartHum = contextView.findViewById(R.id.lc_hum);
        mLineChartHum.setNoDataText(getString(R.string.tv_no_data));
        mLineChartOther = contextView.findViewById(R.id.lc_other);
        mLineChartOther.setNoDataText(getString(R.string.tv_no_data));
        tv_empty = contextView.findViewById(R.id.tv_empty);

        mStartDateTime = contextView.findViewById(R.id.actv_start_date_time);
        mEndDateTime = contextView.findViewById(R.id.actv_end_date_time);

        // PickerUtils receives the view it should fill. The range is read back from the view's
        // text only when a query runs, so picking a value does not query by itself.
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });

        // Manual query: clears all preset selections, since the range now comes from the pickers,
        // then queries. The listener reads btn_today, btn_7_day and btn_30_day, which are assigned
        // further down. That works only because the listener runs on a later click, after
        // onCreateView has assigned them.
        Button btn_query = contextView.findViewById(R.id.btn_query);
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                // Dark mode uses white text on every preset button. Light mode uses black text on
                // unselected buttons, and here none is selected.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Calls initQuery directly, so a manual query is not limited by the load-once flag
                // that gates initData.
                initQuery();
            }
        });
        btn_today = contextView.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects this preset and clears the other two. In light mode only the selected
                // button gets white text.
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                String startDateStr;
                String endDateStr;
                // Both ends use the current local date: for a day D the range becomes 'D 00:00' to
                // 'D 23:59'.
                Calendar calendar = Calendar.getInstance();
                startDateStr = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                endDateStr = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                mStartDateTime.setText(startDateStr);
                mEndDateTime.setText(endDateStr);

                initQuery();
            }
        });
        btn_7_day = contextView.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                String startDateStr;
                String endDateStr;
                Calendar calendar = Calendar.getInstance();
                // The end is formatted before the calendar moves, so it stays today at 23:59.
                endDateStr = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                // Going back 6 days gives seven calendar days counting today. If today is day 7,
                // the start is day 1 at 00:00.
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                startDateStr = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(startDateStr);
                mEndDateTime.setText(endDateStr);

                initQuery();
            }
        });
        btn_30_day = contextView.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                // Only the other two buttons change colour with the mode. btn_30_day gets white
                // text in both modes just below.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                }
                btn_30_day.setTextColor(getResources().getColor(R.color.white));
                String startDateStr;
                String endDateStr;
                Calendar calendar = Calendar.getInstance();
                endDateStr = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                // Going back 29 days gives thirty calendar days counting today. The span is 29
                // days 23 hours 59 minutes, which is under the 31-day limit that initQuery
                // enforces.
                calendar.add(Calendar.DAY_OF_MONTH, -29);
                startDateStr = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(startDateStr);
                mEndDateTime.setText(endDateStr);

                initQuery();
            }
        });

        ll_probe_tem = contextView.findViewById(R.id.ll_probe_tem);
        tfl_tem = contextView.findViewById(R.id.tfl_tem);
        // Builds one tag per temperature probe over temProbeList. initProb refills that same list
        // in place and then calls setSelectedList on this adapter.
        final TagAdapter temProbeAdapter = new TagAdapter<DeviceDataChartResponse.DataBean>(temProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, final DeviceDataChartResponse.DataBean data) {

                // Passing tfl_tem with attachToRoot false gives the tag the parent's layout
                // parameters without attaching it.
                View chooseDevView = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_tem, false);
                TextView tvTagColor = chooseDevView.findViewById(R.id.tv_tag);
                // The swatch colour follows position: temperature uses flow colours 1 to 8 in
                // order, matching the legend colour updateTemChart picks for the same position.
                // Positions 8 and above get no swatch background.
                switch (position) {
                    case 0:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                    case 1:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 2:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 3:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 4:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                    case 5:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 6:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 7:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                }
                // tv_tag carries the colour swatch and tv_tag_2 the probe name.
                TextView tvTag = chooseDevView.findViewById(R.id.tv_tag_2);
                tvTag.setText(data.getProbeName());

                // The text colour comes from a colour state list resource, in a dark or light
                // variant by mode. The parser is closed in finally. On a parse or IO error the
                // error is printed and the default text colour stays.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (null != csl) {
                            tvTag.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                } else {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (null != csl) {
                            tvTag.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }
                return chooseDevView;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean data) {
                return true;
            }
        };
        tfl_tem.setAdapter(temProbeAdapter);
        tfl_tem.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        // Each selection change copies the set into temProbeSelectList and redraws only the
        // temperature chart. The set's iteration order becomes the order of series and labels in
        // the chart.
        tfl_tem.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                final String selectNameStr = "onSelected " + selectPosSet.toString();
                temProbeSelectList.clear();
                for (Integer idx : selectPosSet) {
                    temProbeSelectList.add(idx);
                }
                updateTemChart();
            }
        });

        ll_probe_hum = contextView.findViewById(R.id.ll_probe_hum);
        tfl_hum = contextView.findViewById(R.id.tfl_hum);
        // Same construction as the temperature adapter, over humProbeList, but the swatch colours
        // run in reverse to match updateHumChart's legend colours.
        final TagAdapter humProbeAdapter = new TagAdapter<DeviceDataChartResponse.DataBean>(humProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, final DeviceDataChartResponse.DataBean data) {

                View chooseDevView = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_hum, false);
                TextView tvTagColor = chooseDevView.findViewById(R.id.tv_tag);
                // For example, the first humidity probe (position 0) gets colour 8 and the eighth
                // (position 7) gets colour 1.
                switch (position) {
                    case 0:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                    case 1:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 2:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 3:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                    case 4:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 5:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 6:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 7:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                }
                TextView tvTag = chooseDevView.findViewById(R.id.tv_tag_2);
                tvTag.setText(data.getProbeName());

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (null != csl) {
                            tvTag.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                } else {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (null != csl) {
                            tvTag.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }
                return chooseDevView;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean data) {
                return true;
            }
        };
        tfl_hum.setAdapter(humProbeAdapter);
        tfl_hum.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        // Refills humProbeSelectList from the new selection and redraws only the humidity chart.
        tfl_hum.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                final String selectNameStr = "onSelected " + selectPosSet.toString();
                humProbeSelectList.clear();
                for (Integer idx : selectPosSet) {
                    humProbeSelectList.add(idx);
                }
                updateHumChart();
            }
        });

        ll_probe_other = contextView.findViewById(R.id.ll_probe_other);
        tfl_other = contextView.findViewById(R.id.tfl_other);
        // Other-unit adapter: swatches run 4, 3, 2, 1, then 8, 7, 6, 5 by position, matching
        // updateOtherChart's legend colours for the same positions.
        final TagAdapter otherProbeAdapter = new TagAdapter<DeviceDataChartResponse.DataBean>(otherProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, final DeviceDataChartResponse.DataBean data) {

                View chooseDevView = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_other, false);
                TextView tvTagColor = chooseDevView.findViewById(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 1:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 2:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 3:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                    case 4:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                    case 5:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 6:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 7:
                        tvTagColor.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                }
                TextView tvTag = chooseDevView.findViewById(R.id.tv_tag_2);
                tvTag.setText(data.getProbeName());

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (null != csl) {
                            tvTag.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                } else {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (null != csl) {
                            tvTag.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }
                return chooseDevView;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean data) {
                return true;
            }
        };
        tfl_other.setAdapter(otherProbeAdapter);
        tfl_other.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        // Refills otherProbeSelectList and redraws only the other-unit chart.
        tfl_other.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                final String selectNameStr = "onSelected " + selectPosSet.toString();
                otherProbeSelectList.clear();
                for (Integer idx : selectPosSet) {
                    otherProbeSelectList.add(idx);
                }
                updateOtherChart();
            }
        });

        //设置初始状态
        btn_today.setSelected(true);
        btn_7_day.setSelected(false);
        btn_30_day.setSelected(false);
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.black));
            btn_30_day.setTextColor(getResources().getColor(R.color.black));
        }

        // Same default range as the today preset, written here directly so that the first load
        // goes through initData rather than through a button click.
        String startDateStr;
        String endDateStr;

        Calendar calendar = Calendar.getInstance();
        startDateStr = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
        endDateStr = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";

        mStartDateTime.setText(startDateStr);
        mEndDateTime.setText(endDateStr);

        // Marks the views ready before initData, whose check needs isPrepared. initData queries
        // now only if the fragment is already visible; otherwise a later lazyLoad call retries
        // through initData.
        isPrepared = true;
        initData();

        return contextView;
    }

    @Override
    public View initView() {
        return null;
    }

    /**
     * Splits allDataList into the three probe lists by unit code, keeping response order, and
     * selects every probe, so each select list ends up holding 0..n-1 for its group. Each adapter
     * receives the full set, and a group's wrapper shows only if the group has at least one probe.
     * onSuccess calls this before refilling dataArray, so it must not read dataArray.
     */
    private void initProb() {
        // Lists and selections are cleared together so that positions from the previous response
        // cannot point past the new lists.
        temProbeList.clear();
        temProbeSelectList.clear();
        humProbeList.clear();
        humProbeSelectList.clear();
        otherProbeList.clear();
        otherProbeSelectList.clear();

        int temIndex = 0;
        int humIndex = 0;
        int otherIndex = 0;

        for (int j = 0; j < allDataList.size(); j++) {
            DeviceDataChartResponse.DataBean allData = allDataList.get(j);
            String unitCode = allData.getUnitCode();
            // Entries with an empty or null unit code are skipped here and in every update method.
            // That keeps group positions consistent between the probe lists and the filtered data
            // rows.
            if (!TextUtils.isEmpty(unitCode)) {
                // Example: unit codes ℃, %RH, ℉, Pa in that order give temProbeList positions 0
                // and 1 (entries 0 and 2), humProbeList position 0 (entry 1) and otherProbeList
                // position 0 (entry 3).
                if (unitCode.equals("℃") || unitCode.equals("℉")) {
                    temProbeList.add(allData);
                    temProbeSelectList.add(temIndex);
                    temIndex++;
                } else if (unitCode.equals("%RH")) { // 湿度
                    humProbeList.add(allData);
                    humProbeSelectList.add(humIndex);
                    humIndex++;
                } else {
                    otherProbeList.add(allData);
                    otherProbeSelectList.add(otherIndex);
                    otherIndex++;
                }
            }
        }

        // The list is copied into a set because the adapter takes a Set of selected positions.
        Set<Integer> temSelected = new HashSet<>(temProbeSelectList);
        ((TagAdapter) tfl_tem.getAdapter()).setSelectedList(temSelected);
        // After the loop temIndex equals the group's size, so zero means the response had no
        // temperature probe.
        if (temIndex > 0) {
            ll_probe_tem.setVisibility(View.VISIBLE);
        } else {
            ll_probe_tem.setVisibility(View.GONE);
        }

        Set<Integer> humSelected = new HashSet<>(humProbeSelectList);
        ((TagAdapter) tfl_hum.getAdapter()).setSelectedList(humSelected);
        if (humIndex > 0) {
            ll_probe_hum.setVisibility(View.VISIBLE);
        } else {
            ll_probe_hum.setVisibility(View.GONE);
        }

        Set<Integer> otherSelected = new HashSet<>(otherProbeSelectList);
        ((TagAdapter) tfl_other.getAdapter()).setSelectedList(otherSelected);
        if (otherIndex > 0) {
            ll_probe_other.setVisibility(View.VISIBLE);
        } else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the humidity chart from humProbeSelectList. It first rebuilds the humidity rows by
     * filtering dataArray with initProb's unit test, so row i belongs to humProbeList entry i,
     * then picks the selected rows. One selection goes through showLineChartNew2 with a single
     * colour; two or more go through showLineChartNew with labels and colours per series. With no
     * selection the chart is cleared and stays empty.
     */
    private void updateHumChart() {
        // With no humidity probes the wrapper is hidden and the chart is left untouched.
        if (humProbeList.size() > 0) {
            List<List<String>> humDataArray = new ArrayList<>();
            for (int y = 0; y < allDataList.size(); y++) {
                DeviceDataChartResponse.DataBean allData = allDataList.get(y);
                String unitCode = allData.getUnitCode();
                if (!TextUtils.isEmpty(unitCode)) {
                    if (unitCode.equals("%RH")) { // 湿度
                        // dataArray.get(y) relies on dataArray and allDataList sharing indexes,
                        // which holds only after onSuccess has refilled both from the same
                        // response.
                        humDataArray.add(dataArray.get(y));
                    }
                }
            }

            List<List<String>> selectedHumDataArray = new ArrayList<>();
            for (int i = 0; i < humProbeSelectList.size(); i++) {
                // Selection order decides series order: selections [2, 0] give the rows of
                // humidity probes 2 and 0, in that order.
                selectedHumDataArray.add(humDataArray.get(humProbeSelectList.get(i)));
            }

            ll_probe_hum.setVisibility(View.VISIBLE);
            // Removes limit lines and fixed axis bounds from the previous drawing so that the new
            // data sets its own range.
            mLineChartHum.getAxisLeft().removeAllLimitLines();
            mLineChartHum.getAxisLeft().resetAxisMaximum();
            mLineChartHum.getAxisLeft().resetAxisMinimum();

            mLineChartHum.getAxisRight().removeAllLimitLines();
            mLineChartHum.getAxisRight().resetAxisMaximum();
            mLineChartHum.getAxisRight().resetAxisMinimum();

            // clear() drops the old data. If nothing is drawn below, the chart shows its no-data
            // text.
            mLineChartHum.clear();
            if (humProbeSelectList.size() > 0) {
                // This local dataArray hides the field of the same name. From here on it holds the
                // float series for the multi-probe case.
                List<List<Float>> dataArray = new ArrayList<>();
                // Exactly one probe is selected.
                if (humProbeSelectList.size() < 2) {
                    int deleteProbIndexValue = humProbeSelectList.get(0);
                    List<Float> floats = new ArrayList<>();
                    List<List<String>> tempDataArray = new ArrayList<>();
                    List<String> selectedDataArray = selectedHumDataArray.get(0);
                    // A selected probe with no readings draws nothing, leaving the cleared chart.
                    if (selectedDataArray.size() > 0) {
                        tempDataArray.add(selectedDataArray);
                        for (int i = 0; i < selectedDataArray.size(); i++) {
                            // Empty values, '-' and any value containing 'probe' become NaN, which
                            // leaves a gap. Any other text must parse as a float, or
                            // Float.parseFloat throws NumberFormatException.
                            if (TextUtils.isEmpty(selectedDataArray.get(i)) || selectedDataArray.get(i).equals("-") || selectedDataArray.get(i).contains("probe")) {
                                floats.add(Float.NaN);
                            } else {
                                float value = Float.parseFloat(selectedDataArray.get(i));
                                // In this single-probe humidity path a negative reading such as
                                // '-3.5' is drawn as 0. The multi-probe path below plots the value
                                // unchanged.
                                if (value < 0) {
                                    value = 0f;
                                }
                                floats.add(value);
                            }
                        }
                        // The selected position indexes humProbeList, giving the probe whose entry
                        // and name the single-series chart uses.
                        DeviceDataChartResponse.DataBean deleteData = humProbeList.get(deleteProbIndexValue);
                        List<DeviceDataChartResponse.DataBean> singleList = new ArrayList<>();
                        singleList.add(deleteData);

                        // The colour is chosen from position + 1 in reverse order: position 0
                        // gives legend colour 8 and position 7 gives colour 1. Positions beyond 7
                        // leave singleColor at 0.
                        int deleteProbIndex = deleteProbIndexValue + 1;
                        int singleColor = 0;
                        switch (deleteProbIndex) {
                            case 1:
                                singleColor = getResources().getColor(R.color.linechart_legend8);
                                break;
                            case 2:
                                singleColor = getResources().getColor(R.color.linechart_legend7);
                                break;
                            case 3:
                                singleColor = getResources().getColor(R.color.linechart_legend6);
                                break;
                            case 4:
                                singleColor = getResources().getColor(R.color.linechart_legend5);
                                break;
                            case 5:
                                singleColor = getResources().getColor(R.color.linechart_legend4);
                                break;
                            case 6:
                                singleColor = getResources().getColor(R.color.linechart_legend3);
                                break;
                            case 7:
                                singleColor = getResources().getColor(R.color.linechart_legend2);
                                break;
                            case 8:
                                singleColor = getResources().getColor(R.color.linechart_legend1);
                                break;
                        }
                        // A new manager is built on every redraw from the chart view, the probe
                        // list, the raw rows and the shared timeArray labels.
                        LineChartManagerNew2 lc = new LineChartManagerNew2(getActivity(), mLineChartHum, singleList, tempDataArray, timeArray);
                        lc.showLineChartNew2(floats, deleteData, singleColor);
                        lc.setDescription("");
                    }
                } else {
                    // Each selected row becomes a float series. A row with no readings yields an
                    // empty series and is left out of dataArray.
                    for (int i = 0; i < selectedHumDataArray.size(); i++) {
                        List<String> strings = selectedHumDataArray.get(i);
                        List<Float> floats = new ArrayList<>();
                        for (int k = 0; k < strings.size(); k++) {
                            if (TextUtils.isEmpty(strings.get(k)) || strings.get(k).equals("-") || strings.get(k).contains("probe")) {
                                floats.add(Float.NaN);
                            } else {
                                floats.add(Float.parseFloat(strings.get(k)));
                            }
                        }
                        if (floats.size() > 0) {
                            dataArray.add(floats);
                        }
                    }

                    // allDataList here is a local list of the selected probes and hides the field.
                    // It keeps every selected probe, while labels and colours skip probes without
                    // readings so that they stay aligned with the float series.
                    if (dataArray.size() > 0) {
                        List<Integer> colours = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> allDataList = new ArrayList<>();
                        List<String> labels = new ArrayList<>();

                        for (int j = 0; j < humProbeSelectList.size(); j++) {
                            allDataList.add(humProbeList.get(humProbeSelectList.get(j)));
                            // This skip mirrors the one in the loop above. With selections [0, 1,
                            // 2] and probe 1 empty, dataArray, labels and colours each hold two
                            // entries, for probes 0 and 2.
                            if (selectedHumDataArray.get(j).isEmpty()) {
                                continue;
                            }
                            labels.add(humProbeList.get(humProbeSelectList.get(j)).getProbeName());
                            // Same reverse mapping as the single-probe branch. Positions 8 and
                            // above add no colour, so colours can end up shorter than labels.
                            int probeNumber = humProbeSelectList.get(j) + 1;
                            switch (probeNumber) {
                                case 1:
                                    colours.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                                case 2:
                                    colours.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 3:
                                    colours.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 4:
                                    colours.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                                case 5:
                                    colours.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 6:
                                    colours.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 7:
                                    colours.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 8:
                                    colours.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                            }
                        }
                        // The raw selected rows, empty ones included, go to the manager with the
                        // selected probes. The float series, labels and colours carry only probes
                        // that have readings.
                        LineChartManagerNew2 lc = new LineChartManagerNew2(getActivity(), mLineChartHum, allDataList, selectedHumDataArray, timeArray);
                        lc.showLineChartNew(dataArray, labels, colours);
                        lc.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_hum.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the other-unit chart in the same way as updateHumChart. The rows are those whose
     * non-empty unit code is none of %RH, ℃ and ℉, negative values are plotted unchanged in both
     * branches, and colours run 4, 3, 2, 1, 8, 7, 6, 5 by position.
     */
    private void updateOtherChart() {
        if (otherProbeList.size() > 0) {
            List<List<String>> otherDataArray = new ArrayList<>();
            for (int w = 0; w < allDataList.size(); w++) {
                DeviceDataChartResponse.DataBean allData = allDataList.get(w);
                String unitCode = allData.getUnitCode();
                if (!TextUtils.isEmpty(unitCode)) {
                    // This test must stay the exact complement of initProb's temperature and
                    // humidity tests; otherwise row positions here would stop matching
                    // otherProbeList.
                    if (!unitCode.equals("%RH") && !unitCode.equals("℃") && !unitCode.equals("℉")) {
                        otherDataArray.add(dataArray.get(w));
                    }
                }
            }

            List<List<String>> selectedOtherDataArray = new ArrayList<>();
            for (int i = 0; i < otherProbeSelectList.size(); i++) {
                // Rows are picked in selection order, so series order follows
                // otherProbeSelectList.
                selectedOtherDataArray.add(otherDataArray.get(otherProbeSelectList.get(i)));
            }

            ll_probe_other.setVisibility(View.VISIBLE);
            mLineChartOther.getAxisLeft().removeAllLimitLines();
            mLineChartOther.getAxisLeft().resetAxisMaximum();
            mLineChartOther.getAxisLeft().resetAxisMinimum();

            mLineChartOther.getAxisRight().removeAllLimitLines();
            mLineChartOther.getAxisRight().resetAxisMaximum();
            mLineChartOther.getAxisRight().resetAxisMinimum();

            // Dropping old data first means an empty selection leaves the chart on its no-data
            // text.
            mLineChartOther.clear();
            if (otherProbeSelectList.size() > 0) {
                List<List<Float>> dataArray = new ArrayList<>();
                // A single selection draws one series with one colour. More selections draw one
                // series per row that has readings.
                if (otherProbeSelectList.size() < 2) {
                    int deleteProbIndexValue = otherProbeSelectList.get(0);
                    List<Float> floats = new ArrayList<>();
                    List<List<String>> tempDataArray = new ArrayList<>();
                    List<String> selectedDataArray = selectedOtherDataArray.get(0);
                    if (selectedDataArray.size() > 0) {
                        tempDataArray.add(selectedDataArray);
                        for (int i = 0; i < selectedDataArray.size(); i++) {
                            if (TextUtils.isEmpty(selectedDataArray.get(i)) || selectedDataArray.get(i).equals("-") || selectedDataArray.get(i).contains("probe")) {
                                floats.add(Float.NaN);
                            } else {
                                floats.add(Float.parseFloat(selectedDataArray.get(i)));
                            }
                        }
                        DeviceDataChartResponse.DataBean deleteData = otherProbeList.get(deleteProbIndexValue);
                        List<DeviceDataChartResponse.DataBean> singleList = new ArrayList<>();
                        singleList.add(deleteData);

                        // Example: position 0 maps to legend colour 4 and position 4 to colour 8.
                        // Positions past 7 leave singleColor at 0.
                        int deleteProbIndex = deleteProbIndexValue + 1;
                        int singleColor = 0;
                        switch (deleteProbIndex) {
                            case 1:
                                singleColor = getResources().getColor(R.color.linechart_legend4);
                                break;
                            case 2:
                                singleColor = getResources().getColor(R.color.linechart_legend3);
                                break;
                            case 3:
                                singleColor = getResources().getColor(R.color.linechart_legend2);
                                break;
                            case 4:
                                singleColor = getResources().getColor(R.color.linechart_legend1);
                                break;
                            case 5:
                                singleColor = getResources().getColor(R.color.linechart_legend8);
                                break;
                            case 6:
                                singleColor = getResources().getColor(R.color.linechart_legend7);
                                break;
                            case 7:
                                singleColor = getResources().getColor(R.color.linechart_legend6);
                                break;
                            case 8:
                                singleColor = getResources().getColor(R.color.linechart_legend5);
                                break;
                        }
                        LineChartManagerNew2 lc = new LineChartManagerNew2(getActivity(), mLineChartOther, singleList, tempDataArray, timeArray);
                        lc.showLineChartNew2(floats, deleteData, singleColor);
                        lc.setDescription("");
                    }
                } else {
                    // Blank, '-' and 'probe' values become NaN gaps; any other string must be
                    // numeric.
                    for (int i = 0; i < selectedOtherDataArray.size(); i++) {
                        List<String> strings = selectedOtherDataArray.get(i);
                        List<Float> floats = new ArrayList<>();
                        for (int k = 0; k < strings.size(); k++) {
                            if (TextUtils.isEmpty(strings.get(k)) || strings.get(k).equals("-") || strings.get(k).contains("probe")) {
                                floats.add(Float.NaN);
                            } else {
                                floats.add(Float.parseFloat(strings.get(k)));
                            }
                        }
                        if (floats.size() > 0) {
                            dataArray.add(floats);
                        }
                    }

                    if (dataArray.size() > 0) {
                        List<Integer> colours = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> allDataList = new ArrayList<>();
                        List<String> labels = new ArrayList<>();

                        // Labels and colours skip probes with empty rows, just as the float series
                        // do, so their positions match.
                        for (int j = 0; j < otherProbeSelectList.size(); j++) {
                            allDataList.add(otherProbeList.get(otherProbeSelectList.get(j)));
                            if (selectedOtherDataArray.get(j).isEmpty()) {
                                continue;
                            }
                            labels.add(otherProbeList.get(otherProbeSelectList.get(j)).getProbeName());
                            int probeNumber = otherProbeSelectList.get(j) + 1;
                            switch (probeNumber) {
                                case 1:
                                    colours.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 2:
                                    colours.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 3:
                                    colours.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 4:
                                    colours.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                                case 5:
                                    colours.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                                case 6:
                                    colours.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 7:
                                    colours.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 8:
                                    colours.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                            }
                        }
                        // allDataList here is the local list of selected probes, not the field.
                        LineChartManagerNew2 lc = new LineChartManagerNew2(getActivity(), mLineChartOther, allDataList, selectedOtherDataArray, timeArray);
                        lc.showLineChartNew(dataArray, labels, colours);
                        lc.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * Temperature version of updateHumChart. The rows come from entries whose unit code is ℃ or ℉,
     * colours run 1 to 8 by position, and negative readings are kept in both branches.
     */
    private void updateTemChart() {
        if (temProbeList.size() > 0) {
            List<List<String>> temDataArray = new ArrayList<>();
            for (int m = 0; m < allDataList.size(); m++) {
                DeviceDataChartResponse.DataBean allData = allDataList.get(m);
                String unitCode = allData.getUnitCode();
                if (!TextUtils.isEmpty(unitCode)) {
                    // Same unit test as initProb's temperature branch. Both must change together
                    // so that row i stays tied to temProbeList entry i.
                    if (unitCode.equals("℃") || unitCode.equals("℉")) {
                        temDataArray.add(dataArray.get(m));
                    }
                }
            }

            List<List<String>> selectedTemDataArray = new ArrayList<>();
            for (int i = 0; i < temProbeSelectList.size(); i++) {
                // Example: with temProbeSelectList [1] this picks only the second temperature row,
                // and the single-series branch below runs.
                selectedTemDataArray.add(temDataArray.get(temProbeSelectList.get(i)));
            }

            ll_probe_tem.setVisibility(View.VISIBLE);
            mLineChartTem.getAxisLeft().removeAllLimitLines();
            mLineChartTem.getAxisLeft().resetAxisMaximum();
            mLineChartTem.getAxisLeft().resetAxisMinimum();

            mLineChartTem.getAxisRight().removeAllLimitLines();
            mLineChartTem.getAxisRight().resetAxisMaximum();
            mLineChartTem.getAxisRight().resetAxisMinimum();

            mLineChartTem.clear();
            if (temProbeSelectList.size() > 0) {
                List<List<Float>> dataArray = new ArrayList<>();
                // A single selection goes through showLineChartNew2 as one series.
                if (temProbeSelectList.size() < 2) {
                    int deleteProbIndexValue = temProbeSelectList.get(0);
                    List<Float> floats = new ArrayList<>();
                    List<List<String>> tempDataArray = new ArrayList<>();
                    List<String> selectedDataArray = selectedTemDataArray.get(0);
                    if (selectedDataArray.size() > 0) {
                        tempDataArray.add(selectedDataArray);
                        for (int i = 0; i < selectedDataArray.size(); i++) {
                            if (TextUtils.isEmpty(selectedDataArray.get(i)) || selectedDataArray.get(i).equals("-") || selectedDataArray.get(i).contains("probe")) {
                                floats.add(Float.NaN);
                            } else {
                                floats.add(Float.parseFloat(selectedDataArray.get(i)));
                            }
                        }
                        DeviceDataChartResponse.DataBean deleteData = temProbeList.get(deleteProbIndexValue);
                        List<DeviceDataChartResponse.DataBean> singleList = new ArrayList<>();
                        singleList.add(deleteData);

                        // Position 0 maps to legend colour 1 and position 7 to colour 8, matching
                        // the tag swatches. Higher positions leave singleColor at 0.
                        int deleteProbIndex = deleteProbIndexValue + 1;
                        int singleColor = 0;
                        switch (deleteProbIndex) {
                            case 1:
                                singleColor = getResources().getColor(R.color.linechart_legend1);
                                break;
                            case 2:
                                singleColor = getResources().getColor(R.color.linechart_legend2);
                                break;
                            case 3:
                                singleColor = getResources().getColor(R.color.linechart_legend3);
                                break;
                            case 4:
                                singleColor = getResources().getColor(R.color.linechart_legend4);
                                break;
                            case 5:
                                singleColor = getResources().getColor(R.color.linechart_legend5);
                                break;
                            case 6:
                                singleColor = getResources().getColor(R.color.linechart_legend6);
                                break;
                            case 7:
                                singleColor = getResources().getColor(R.color.linechart_legend7);
                                break;
                            case 8:
                                singleColor = getResources().getColor(R.color.linechart_legend8);
                                break;
                        }
                        LineChartManagerNew2 lc = new LineChartManagerNew2(getActivity(), mLineChartTem, singleList, tempDataArray, timeArray);
                        lc.showLineChartNew2(floats, deleteData, singleColor);
                        lc.setDescription("");
                    }
                } else {
                    // Multi-selection: one float series per selected row, with empty rows dropped.
                    for (int i = 0; i < selectedTemDataArray.size(); i++) {
                        List<String> strings = selectedTemDataArray.get(i);
                        List<Float> floats = new ArrayList<>();
                        for (int k = 0; k < strings.size(); k++) {
                            if (TextUtils.isEmpty(strings.get(k)) || strings.get(k).equals("-") || strings.get(k).contains("probe")) {
                                floats.add(Float.NaN);
                            } else {
                                floats.add(Float.parseFloat(strings.get(k)));
                            }
                        }
                        if (floats.size() > 0) {
                            dataArray.add(floats);
                        }
                    }

                    if (dataArray.size() > 0) {
                        List<Integer> colours = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> allDataList = new ArrayList<>();
                        List<String> labels = new ArrayList<>();

                        // Keeps every selected probe in the local allDataList but adds a label and
                        // a colour only for probes that have readings.
                        for (int j = 0; j < temProbeSelectList.size(); j++) {
                            allDataList.add(temProbeList.get(temProbeSelectList.get(j)));
                            if (selectedTemDataArray.get(j).isEmpty()) {
                                continue;
                            }
                            labels.add(temProbeList.get(temProbeSelectList.get(j)).getProbeName());
                            int probeNumber = temProbeSelectList.get(j) + 1;
                            switch (probeNumber) {
                                case 1:
                                    colours.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                                case 2:
                                    colours.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 3:
                                    colours.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 4:
                                    colours.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 5:
                                    colours.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                                case 6:
                                    colours.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 7:
                                    colours.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 8:
                                    colours.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                            }
                        }
                        LineChartManagerNew2 lc = new LineChartManagerNew2(getActivity(), mLineChartTem, allDataList, selectedTemDataArray, timeArray);
                        lc.showLineChartNew(dataArray, labels, colours);
                        lc.setDescription("");
                    }
                }
            }
        } else {
            ll_probe_tem.setVisibility(View.GONE);
        }
    }

    /**
     * Resets both flags so that a recreated view counts as unprepared and not yet loaded; the next
     * visible initData then queries again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        mHasLoadedOnce = false;
    }

    /**
     * Override of the base-class lazy hook. It delegates to initData, which applies the ready,
     * visible and load-once checks.
     */
    @Override
    public void lazyLoad() {
        initData();
    }

    /**
     * Sends the first query only when the views exist (isPrepared), the fragment is visible
     * (isVisible, inherited) and nothing has loaded since the view was created. mHasLoadedOnce is
     * set before querying, so a second call from onCreateView or lazyLoad does nothing, even if
     * the first request later fails.
     */
    @Override
    public void initData() {
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            initQuery();
        }
    }

    /**
     * Checks the range held in the date-time views and starts a request. Nothing happens if either
     * view is empty. A span over the limit, or an end not after the start, shows a toast instead.
     * A ParseException from DateUtils is printed and no request is sent.
     */
    public void initQuery() {
        String startStr = mStartDateTime.getText().toString();
        String endStr = mEndDateTime.getText().toString();
        if (!TextUtils.isEmpty(startStr) && !TextUtils.isEmpty(endStr)) {
            try {
                // The difference between the two parsed times. It is negative when the end is
                // before the start; that passes the limit check and is caught by compareDate
                // below. 2678400 is 31 × 86,400, the number of seconds in 31 days.
                long time = DateUtils.stringToLong(endStr, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startStr, DEFAULT_SHOWN_PATTERN);
                // 查询范围最多 31 天
                if (time > 2678400L) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                } else {
                    // Seconds are appended so the range covers whole minutes: start 'D 08:00'
                    // becomes 'D 08:00:00' and end 'D 08:00' becomes 'D 08:00:59'. Because of
                    // this, equal start and end texts still pass compareDate.
                    jsStartTime = startStr + ":00";
                    jsendTime = endStr + ":59";
                    String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;
                    // Requires the end to be strictly after the start. With the seconds added
                    // above, that holds whenever the end text is not earlier than the start text.
                    if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                        loadFlowHtml();
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The page start here and the page end in onPause bracket the time this fragment is in the
     * foreground for analytics. Both calls must use the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据图表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("数据图表");
    }

    /**
     * 比较时间大小
     */
    public boolean compareDate(String startDate, String endDate, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date dt1 = sdf.parse(startDate);
            Date dt2 = sdf.parse(endDate);
            if (dt2.getTime() > dt1.getTime()) {//1、取时间的时间戳来比较大小
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
            String message = exception.getLocalizedMessage();
        }
        return false;
    }

    /**
     * Builds the request parameters from deviceId, typeId and the jsStartTime/jsendTime range,
     * then calls the chart-data endpoint. It requires initQuery to have set both range strings.
     * The callback shows a loading indicator before the request and removes it on failure, success
     * and error alike.
     */
    public void loadFlowHtml() {
        // paramsMap is inherited shared state. Clearing it first keeps keys from an earlier
        // request out of this one.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));//设备类型ID
        // Times are parsed in the device's default time zone and sent as epoch seconds by integer
        // division, which drops the milliseconds: 12,345,678 ms becomes '12345'.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            paramsMap.put("startTime", String.valueOf(simpleDate.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(simpleDate.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getDeviceChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            // Transport failure: only the loading indicator is removed, and the previous charts
            // and range stay on screen.
            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            // The body is parsed twice: first as BaseResponse to read the status code, then, for
            // code 0, as DeviceDataChartResponse for the probe list. A non-zero code shows the
            // server message and leaves the current charts as they were.
            @Override
            public void onSuccess(Response response, String result) {
                String resultLog = "onSuccess,result->" + result;
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceDataChartResponse getDeviceDataListResponse = JsonUtils.fromJson(result, DeviceDataChartResponse.class);

                    // The three shared lists are cleared together before refilling, which keeps
                    // dataArray index-aligned with allDataList.
                    timeArray.clear();
                    dataArray.clear();
                    allDataList.clear();
                    if (getDeviceDataListResponse.getData().size() > 0) {
                        allDataList.addAll(getDeviceDataListResponse.getData());
                        // initProb runs before dataArray is refilled. It only splits allDataList
                        // and resets selections; the charts are drawn after the loop below.
                        initProb();

                        // g counts probes so that only the first probe's monitor times become
                        // x-axis labels. If the first probe has no readings, g still advances and
                        // timeArray stays empty.
                        int g = 0;
                        for (DeviceDataChartResponse.DataBean allDatum : allDataList) {
                            List<String> stringList = new ArrayList<>();
                            // A probe with a null or empty reading list still gets an empty list
                            // in dataArray, so indexes stay aligned.
                            if (allDatum.getProbeDataList() != null && allDatum.getProbeDataList().size() > 0) {
                                for (DeviceDataChartResponse.DataBean.ProbeDataListBean probeDataListBean : allDatum.getProbeDataList()) {
                                    stringList.add(probeDataListBean.getValue());
                                    if (g == 0) {
                                        String gmtTime = probeDataListBean.getMonitorTime();
                                        // A time with a '(' suffix keeps it: 'yyyy-MM-dd
                                        // HH:mm:ss(X)' has the part before '(' trimmed to 'MM-dd
                                        // HH:mm' and rejoined as 'MM-dd HH:mm(X)'. Only the text
                                        // between the first '(' and any second '(' survives.
                                        if (gmtTime.contains("(")) {
                                            String[] time = gmtTime.split("\\(");
                                            String timeLocal = time[0].substring(5, time[0].length() - 3);
                                            String timeGmt = time[1];
                                            gmtTime = timeLocal + "(" + timeGmt;
                                        } else {
                                            // Without a suffix, the first five and last three
                                            // characters are dropped, so 'yyyy-MM-dd HH:mm:ss'
                                            // becomes 'MM-dd HH:mm'. A string shorter than eight
                                            // characters would make substring throw.
                                            gmtTime = gmtTime.substring(5, gmtTime.length() - 3);
                                        }
                                        timeArray.add(gmtTime);
                                    }
                                }
                            }
                            g++;
                            dataArray.add(stringList);
                        }

                        // With data present, shows the charts and hides the empty message, then
                        // draws each group. Each update method hides its own group when that group
                        // has no probes.
                        sv_chart.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);

                        updateTemChart();
                        updateHumChart();
                        updateOtherChart();
                    } else {
                        // A successful response with no probes hides the charts and shows the
                        // no-data message.
                        sv_chart.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText(R.string.tv_no_data);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // Only HTTP 401 is inspected. The body is read as a string and parsed as
            // ErrorResponse. When its message equals the fixed token error text, relogin() from
            // the base class is called. Other status codes only hide the loading indicator.
            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                String message;
                if (response.code() == 401) {
                    try {
                        // An OkHttp response body can be consumed only once, so this string is the
                        // only read of the error body.
                        message = response.body().string();
                        String errorLog = "onError message ->" + message;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
