/*
 * Shows a device's logged readings as up to three line charts over a time range the user picks:
 * one for temperature probes (℃ or ℉), one for relative humidity (%RH) and one for every other
 * non-empty probe type. onCreateView first compares the stored user authority with the device's
 * GRAPHIC level. It then either shows an upgrade tip, or builds the date fields, the quick-range
 * buttons and three chip strips for choosing probes. Once the view exists and the fragment is
 * visible, initData sorts the probes into the three groups and starts the first query. initQuery
 * checks the range, and loadFlowHtml fetches readings into the shared timeArray and dataArray
 * lists. The three update methods then slice dataArray by probe type and by the chosen chip
 * positions, and pass each series with its colour to LineChartManagerNew.
 */
package com.bribetix.iot.unit.device;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.ProbeBean;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.network.volley.DeviceDataChartModelOld;
import com.bribetix.iot.network.volley.UnAuthModelOld;
import com.bribetix.iot.unit.device.utils.LineChartManagerNew;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.widget.flowlayout.FlowLayout;
import com.bribetix.iot.util.widget.flowlayout.TagAdapter;
import com.bribetix.iot.util.widget.flowlayout.TagFlowLayout;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.base.LazyBaseFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DateFormat;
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
 * Three conditions gate the first load: isPrepared, mHasLoadedOnce and the visibility flag from
 * the base class. Together they make it happen once per created view. Chip selection changes
 * redraw a chart from the data already held, while the range buttons and the query button fetch
 * new data.
 */
public class ChartPageFragmentOld extends LazyBaseFragment {

    /**
     * Device whose probes and readings are charted. It is read back from the arguments in
     * onCreate, and the code below expects it to provide its probes, a probe count, an authority
     * map with a GRAPHIC entry, and optionally the time of its last reading.
     */
    public DeviceBean device;

    public LayoutInflater inflater = null;

    /**
     * Set at the very end of onCreateView, once every view field is bound. initData refuses to run
     * before that, because initProb writes to the chip strips and section layouts.
     */
    public boolean isPrepared;
    /**
     * Keeps initData from reloading each time the fragment becomes visible again. onDestroyView
     * resets it, so a rebuilt view loads its data afresh.
     */
    public boolean mHasLoadedOnce;

    public LineChart mLineChartTem;
    public LineChart mLineChartHum;
    public LineChart mLineChartOther;
    public TextView tv_empty;

    public ScrollView sv_chart;


    //缺省的显示时间模式
    public final String DEFAULT_SHOWN_MONTH_PATTERN = "yyyy-MM";
    public final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Format of the text held by the two date-time fields. initQuery parses both fields with it,
     * so any text placed there must have the form year-month-day hour:minute.
     */
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * The text of these two views is the only source of the query range; the buttons and the
     * picker write to them and initQuery reads from them.
     */
    public AppCompatTextView mStartDateTime; // 开始时间
    public AppCompatTextView mEndDateTime; // 截止时间

    public Button btn_today;
    public Button btn_7_day;
    public Button btn_30_day;

    /**
     * Request bounds sent to the server. initQuery builds them by adding seconds to the
     * minute-precision text shown in the date fields.
     */
    public String jsStartTime;
    public String jsendTime;

    /**
     * Holds one list of reading strings per device probe, in the order of device.getProbes(). The
     * update methods index it by device probe position, so it must hold an entry for every probe
     * before any chart is drawn.
     */
    public List<List<String>> dataArray = new ArrayList<>();
    /**
     * Timestamps shared by every series; each reading list is passed to the chart manager
     * alongside it, so positions in both are expected to line up.
     */
    public List<String> timeArray = new ArrayList<>();

    /**
     * Chip strips for picking which probes of each group are drawn; the matching LinearLayouts
     * wrap each strip and its chart so a whole group can be hidden.
     */
    public TagFlowLayout tfl_tem;
    public TagFlowLayout tfl_hum;
    public TagFlowLayout tfl_other;
    public LinearLayout ll_probe_tem;
    public LinearLayout ll_probe_hum;
    public LinearLayout ll_probe_other;

    /**
     * Each probe list holds the probes of one group in device order. Its select list holds
     * positions into that group list, not device indexes, for the chips currently chosen.
     */
    public List<ProbeBean> temProbeList = new ArrayList<>();
    public List<Integer> temProbeSelectList = new ArrayList<>();
    public List<ProbeBean> humProbeList = new ArrayList<>();
    public List<Integer> humProbeSelectList = new ArrayList<>();
    public List<ProbeBean> otherProbeList = new ArrayList<>();
    public List<Integer> otherProbeSelectList = new ArrayList<>();

    //vip失效提示
    public LinearLayout linVipExpired;
    public LinearLayout linVip;
    public TextView tv_vip_tip;

    //登录用户信息
    public String username;
    public String password;
    public boolean isVip;
    public int vipLevel;
    /**
     * Defaults to 0 when nothing is stored; onCreateView compares this level with the device's
     * GRAPHIC requirement to decide whether charts are shown at all.
     */
    public int authLevel;//数据权限等级

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance stores the device under this same key, so the key strings in both places
        // must stay equal.
        device = (DeviceBean) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        //读取用户信息
        SharedPreferences sp = getActivity().getSharedPreferences("APP_DATA_KEY", Activity.MODE_PRIVATE);
        username = sp.getString("username", "");
        password = sp.getString("password", "");
        isVip = sp.getBoolean("isVip", false);
        vipLevel = sp.getInt("vipLevel", 0);
        authLevel = sp.getInt("authLevel", 0);

        View view = this.inflater.inflate(R.layout.fragment_chart_page_new, null);
        linVipExpired = view.findViewById(R.id.linVipExpired);
        tv_vip_tip = view.findViewById(R.id.tv_vip_tip);
        linVip = view.findViewById(R.id.linVip);

        // The Integer from the map is unboxed into an int, so the map must contain a GRAPHIC
        // entry. A user whose level is below it sees only the tip panel. The early return skips
        // setting isPrepared, so initData never loads data for this view.
        int viewAuthLevel = device.getAuthorityMap().get("GRAPHIC");
        if (authLevel < viewAuthLevel) {
            // vip失效
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            // Level 3 has its own message; any other required level is formatted into the generic
            // tip, so a required level of 2 puts 2 into its placeholder.
            if (viewAuthLevel == 3) {
                //		3 （SVIP）
                tv_vip_tip.setText(R.string.auth_tip_svip);
            } else {
                //		1 （普通用户）
                //		2 （VIP）
                tv_vip_tip.setText(String.format(getString(R.string.auth_tip), viewAuthLevel));
            }

            return view;
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }

        // The chart content is a separate layout placed inside the scroll view. That is why the
        // charts and controls below can be found through the outer view, which now contains it.
        View contentView = View.inflate(getActivity(), R.layout.chart_page_temp_and_hum, null);
        sv_chart = view.findViewById(R.id.sv_chart);
        sv_chart.addView(contentView);

        // 获取图表并设置相关属性
        mLineChartTem = view.findViewById(R.id.lc_temp);
        mLineChartTem.setNoDataText(getString(R.string.tv_no_data));
        mLineChartHum = view.findViewById(R.id.lc_hum);
        mLineChartHum.setNoDataText(getString(R.string.tv_no_data));
        mLineChartOther = view.findViewById(R.id.lc_other);
        mLineChartOther.setNoDataText(getString(R.string.tv_no_data));

        tv_empty = view.findViewById(R.id.tv_empty);
        // 初始化参数
        mStartDateTime = view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = view.findViewById(R.id.actv_end_date_time);

        // 前一周开始时间
        String startStr;
        // 结束时间
        String endStr;

        // The default range covers seven calendar days, ending on the day of the device's last
        // reading, or on today when there is none. It runs from day D-6 at 00:00 to day D at
        // 23:59; shifting by -6 rather than -7 counts both end days.
        Calendar calendar = Calendar.getInstance();
        if (device.getLastDataTime()!=null && device.getLastDataTime().time > 0) {
            calendar.setTime(new Date(device.getLastDataTime().time));
            calendar.add(Calendar.DATE, -6);
            startStr = DateUtils.formatDate1(calendar.getTime().getTime(), "yyyy-MM-dd") + " 00:00";
            endStr = DateUtils.formatDate1(device.getLastDataTime().time, "yyyy-MM-dd") + " 23:59";
        }else{
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            endStr = sdf.format(calendar.getTime()) + " 23:59";
            calendar.add(Calendar.DATE, -6);

            startStr = sdf.format(calendar.getTime()) + " 00:00";
        }

        mStartDateTime.setText(startStr);
        mEndDateTime.setText(endStr);

        // Tapping either date field opens the shared date-time picker with that text view. Nothing
        // is queried here; the new text is only used when a query runs.
        mStartDateTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(),mStartDateTime);
            }
        });

        mEndDateTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(),mEndDateTime);
            }
        });

        Button btn_query = view.findViewById(R.id.btn_query);
        // The query button clears the quick-range highlight, because the fields may now hold a
        // custom range. It then queries with the field text as it stands.
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                initQuery();
            }
        });

        btn_today = view.findViewById(R.id.btn_today);
        // Today sets the range to the current day, from 00:00 to 23:59, and queries at once. The
        // selected state marks which quick range is active.
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                Calendar calendar = Calendar.getInstance();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dayText = sdf.format(calendar.getTime());
                String startStr = dayText + " 00:00";
                String endStr = dayText + " 23:59";

                mStartDateTime.setText(startStr);
                mEndDateTime.setText(endStr);
                initQuery();

            }
        });

        // Seven days ending today. Shifting the calendar by -6 counts today as one of the seven,
        // so the range runs from day D-6 at 00:00 to day D at 23:59.
        btn_7_day = view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // 前一周开始时间
                String startStr;
                // 结束时间(当前日期)
                String endStr;

                Calendar calendar = Calendar.getInstance();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                endStr = sdf.format(calendar.getTime()) + " 23:59";
                calendar.add(Calendar.DATE, -6);

                startStr = sdf.format(calendar.getTime()) + " 00:00";

                mStartDateTime.setText(startStr);
                mEndDateTime.setText(endStr);
                initQuery();
            }
        });

        // Thirty days ending today. Shifting by -29 gives 30 calendar days including today, from
        // 00:00 on the first day to 23:59 on the last.
        btn_30_day = view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                }
                // The 30-day button's own text colour is set after the branch, the same in both
                // display modes.
                btn_30_day.setTextColor(getResources().getColor(R.color.white));
                // 前30天开始时间
                String startStr;
                // 结束时间(当前日期)
                String endStr;

                Calendar calendar = Calendar.getInstance();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                endStr = sdf.format(calendar.getTime()) + " 23:59";
                calendar.add(Calendar.DATE, -29);
                startStr = sdf.format(calendar.getTime()) + " 00:00";

                mStartDateTime.setText(startStr);
                mEndDateTime.setText(endStr);
                initQuery();
            }
        });

        ll_probe_tem = view.findViewById(R.id.ll_probe_tem);
        tfl_tem = view.findViewById(R.id.tfl_tem);
        // Chip strip for temperature probes. It is built over temProbeList itself, so initProb
        // fills the strip by filling that list. Chip backgrounds follow flow_chart_color_1 to _8
        // by position, the same order as linechart_legend1 to 8 in updateTemChart. Positions
        // beyond 7 keep the background from the item layout.
        tfl_tem.setAdapter(new TagAdapter<ProbeBean>(temProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, ProbeBean s) {

                // Each chip is inflated from item_flow_tag against the strip without attaching it;
                // the strip adds the returned view itself.
                View tv = LayoutInflater.from(ChartPageFragmentOld.this.getActivity()).inflate(R.layout.item_flow_tag, tfl_tem, false);

                TextView tv_tag = tv.findViewById(R.id.tv_tag);

                switch (position) {
                    case 0:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                    case 1:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 2:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 3:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 4:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                    case 5:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 6:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 7:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                }

                TextView tv2 = tv.findViewById(R.id.tv_tag_2);
                tv2.setText(s.getName());
                // The chip text colour comes from a colour state list resource, with a separate
                // variant in night mode. The parser is closed in finally, so it is released even
                // when parsing throws. On a parse error the text keeps the colour from its layout.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    //夜间模式
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null) {
                            tv2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                } else {
                    //日间模式
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null) {
                            tv2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }

                return tv;
            }

            @Override
            public boolean setSelected(int position, ProbeBean probeBean) {
                return true;
            }
        });
        // Tag clicks get no extra handling here; selection changes reach the fragment through the
        // select listener below.
        tfl_tem.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //点击事件
                return true;
            }
        });

        // Rebuilds the temperature selection from the strip's current set, then redraws only the
        // temperature chart from data already in dataArray, without a new request. The list
        // follows the set's iteration order, and that order becomes the order of series, titles
        // and colours.
        tfl_tem.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                String selectText = "onSelected " + selectPosSet.toString();
                temProbeSelectList.clear();
                for (int i : selectPosSet) {
                    temProbeSelectList.add(i);
                }

                updateTemChart();

            }
        });

        ll_probe_hum = view.findViewById(R.id.ll_probe_hum);
        tfl_hum = view.findViewById(R.id.tfl_hum);
        // Humidity chips use the colour numbers in reverse: position 0 gets colour 8 and position
        // 7 gets colour 1. This matches the reversed legend order in updateHumChart.
        tfl_hum.setAdapter(new TagAdapter<ProbeBean>(humProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, ProbeBean s) {

                View tv = LayoutInflater.from(ChartPageFragmentOld.this.getActivity()).inflate(R.layout.item_flow_tag, tfl_hum, false);

                TextView tv_tag = tv.findViewById(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                    case 1:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 2:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 3:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                    case 4:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 5:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 6:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 7:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                }
                TextView tv2 = tv.findViewById(R.id.tv_tag_2);
                tv2.setText(s.getName());
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    //夜间模式
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null) {
                            tv2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                } else {
                    //日间模式
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null) {
                            tv2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }

                return tv;
            }

            @Override
            public boolean setSelected(int position, ProbeBean probeBean) {
                return true;
            }
        });
        tfl_hum.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //点击事件
                return true;
            }
        });

        // Same as the temperature listener, but it refills humProbeSelectList and redraws only the
        // humidity chart.
        tfl_hum.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                String selectText = "onSelected " + selectPosSet.toString();
                humProbeSelectList.clear();
                for (int i : selectPosSet) {
                    humProbeSelectList.add(i);
                }

                updateHumChart();

            }
        });

        ll_probe_other = view.findViewById(R.id.ll_probe_other);
        tfl_other = view.findViewById(R.id.tfl_other);
        // Chips for the remaining probe types start at colour 4 and wrap around. Positions 0 to 7
        // get colours 4, 3, 2, 1, 8, 7, 6, 5, the same order updateOtherChart uses for line
        // colours.
        tfl_other.setAdapter(new TagAdapter<ProbeBean>(otherProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, ProbeBean s) {

                View tv = LayoutInflater.from(ChartPageFragmentOld.this.getActivity()).inflate(R.layout.item_flow_tag, tfl_other, false);

                TextView tv_tag = tv.findViewById(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 1:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 2:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 3:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                    case 4:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                    case 5:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 6:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 7:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                }
                TextView tv2 = tv.findViewById(R.id.tv_tag_2);
                tv2.setText(s.getName());
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    //夜间模式
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null) {
                            tv2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                } else {
                    //日间模式
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null) {
                            tv2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }

                return tv;
            }

            @Override
            public boolean setSelected(int position, ProbeBean probeBean) {
                return true;
            }
        });
        tfl_other.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //点击事件
                return true;
            }
        });

        // Refills otherProbeSelectList from the strip's set and redraws only the chart for the
        // remaining probe types.
        tfl_other.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                String selectText = "onSelected " + selectPosSet.toString();
                otherProbeSelectList.clear();
                for (int i : selectPosSet) {
                    otherProbeSelectList.add(i);
                }

                updateOtherChart();

            }
        });

        // isPrepared is set only after every view field is bound, and initData is then tried
        // directly. If the fragment is not yet visible, that call does nothing and lazyLoad tries
        // again later.
        isPrepared = true;
        initData();

        return view;
    }

    /**
     * 初始化探针数据
     */
    private void initProb() {
        // Must run after onCreateView, since it writes to the chip strips and section layouts.
        // Every probe with a non-empty type lands in exactly one group and starts out selected;
        // probes with an empty type are left out of all charts. Example: device types ℃, %RH, ℉, V
        // give temperature positions 0 and 1, humidity position 0 and other position 0.
        temProbeList.clear();
        temProbeSelectList.clear();
        humProbeList.clear();
        humProbeSelectList.clear();
        otherProbeList.clear();
        otherProbeSelectList.clear();

        int temIndex = 0;
        int humIndex = 0;
        int otherIndex = 0;
        // Positions are counted separately for each group, so they index the group lists and not
        // device.getProbes().
        for (ProbeBean p : device.getProbes()) {
            String type = p.getType();
            if (!TextUtils.isEmpty(type)) {

                if (type.equals("℃") || type.equals("℉")) {
                    temProbeList.add(p);
                    temProbeSelectList.add(temIndex);
                    temIndex++;
                } else if (type.equals("%RH")) {
                    humProbeList.add(p);
                    humProbeSelectList.add(humIndex);
                    humIndex++;
                } else {
                    // other
                    otherProbeList.add(p);
                    otherProbeSelectList.add(otherIndex);
                    otherIndex++;
                }
            }
        }

        // The chips are marked selected from the same positions. Each section is shown only when
        // its group has at least one probe, so a device with no humidity probes never shows the
        // humidity block.
        tfl_tem.getAdapter().setSelectedList(new HashSet(temProbeSelectList));
        if (temIndex > 0) {
            ll_probe_tem.setVisibility(View.VISIBLE);
        } else {
            ll_probe_tem.setVisibility(View.GONE);
        }

        tfl_hum.getAdapter().setSelectedList(new HashSet(humProbeSelectList));
        if (humIndex > 0) {
            ll_probe_hum.setVisibility(View.VISIBLE);
        } else {
            ll_probe_hum.setVisibility(View.GONE);
        }

        tfl_other.getAdapter().setSelectedList(new HashSet(otherProbeSelectList));
        if (otherIndex > 0) {
            ll_probe_other.setVisibility(View.VISIBLE);
        } else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the humidity chart from dataArray and the current humidity selection. The chip
     * listener calls it, and so does a successful load. It expects dataArray to hold one list per
     * device probe already.
     */
    private void updateHumChart() {
        if (humProbeList.size() > 0) {
            List<List<String>> allProbeList = new ArrayList<>();

            // Collects humidity readings in device order, skipping empty types exactly as initProb
            // does. Position k here is therefore the same probe as position k in humProbeList.
            for (int i = 0; i < device.getProbeCount(); i++) {
                String type = device.getProbes()[i].getType();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("%RH")) {
                        allProbeList.add(dataArray.get(i));
                    }
                }
            }

            List<List<String>> probeDataList = new ArrayList<>();
            //重新排序
            for (int i = 0; i < humProbeSelectList.size(); i++) {
                // Entry i of probeDataList belongs to the probe at humProbeList position
                // humProbeSelectList.get(i), so the chosen order carries through to drawing.
                probeDataList.add(allProbeList.get(humProbeSelectList.get(i)));
            }

            ll_probe_hum.setVisibility(View.VISIBLE);
            // Limit lines and fixed axis bounds left by the previous drawing are removed, and the
            // chart cleared, before the selection is checked. An empty selection therefore leaves
            // the chart blank.
            mLineChartHum.getAxisLeft().removeAllLimitLines();
            mLineChartHum.getAxisLeft().resetAxisMaximum();
            mLineChartHum.getAxisLeft().resetAxisMinimum();
            mLineChartHum.getAxisRight().removeAllLimitLines();
            mLineChartHum.getAxisRight().resetAxisMaximum();
            mLineChartHum.getAxisRight().resetAxisMinimum();
            mLineChartHum.clear();

            if (humProbeSelectList.size() > 0) {
                List<List<Float>> fList = new ArrayList<>();

                // With exactly one selected probe the single-series call is used. Example: if only
                // position 2 is selected, index becomes 3, the colour is linechart_legend6 and the
                // probe is humProbeList.get(2).
                if (humProbeSelectList.size() < 2) {
                    int index = humProbeSelectList.get(0);
                    List<Float> probeData = new ArrayList<>();
                    List<List<String>> pList = new ArrayList<>();
                    List<String> aProbe = probeDataList.get(0);
                    pList.add(aProbe);

                    // Every reading yields one value, so the values stay aligned with timeArray.
                    // Empty text or "-" becomes NaN. Text that is not a number makes Float.valueOf
                    // throw NumberFormatException.
                    for (int i = 0; i < aProbe.size(); i++) {
                        if (!TextUtils.isEmpty(aProbe.get(i)) && !aProbe.get(i).equals("-")) {
                            float value = Float.valueOf(aProbe.get(i));
                            if (value < 0) {
                                //相对湿度不能小于0
                                value = 0;
                            }
                            probeData.add(value);
                        } else {
                            probeData.add(Float.NaN);
                        }
                    }

                    // The colour stays 0 when the position falls outside the eight listed cases.
                    int color = 0;
                    index++;
                    switch (index) {
                        case 1:
                            color = getResources().getColor(R.color.linechart_legend8);
                            break;
                        case 2:
                            color = getResources().getColor(R.color.linechart_legend7);
                            break;
                        case 3:
                            color = getResources().getColor(R.color.linechart_legend6);
                            break;
                        case 4:
                            color = getResources().getColor(R.color.linechart_legend5);
                            break;
                        case 5:
                            color = getResources().getColor(R.color.linechart_legend4);
                            break;
                        case 6:
                            color = getResources().getColor(R.color.linechart_legend3);
                            break;
                        case 7:
                            color = getResources().getColor(R.color.linechart_legend2);
                            break;
                        case 8:
                            color = getResources().getColor(R.color.linechart_legend1);
                            break;
                    }

                    List<ProbeBean> probeList = new ArrayList<>();
                    ProbeBean probe = humProbeList.get(index - 1);
                    probeList.add(probe);
                    LineChartManagerNew manager = new LineChartManagerNew(getActivity(), mLineChartHum, probeList,
                            pList, timeArray);
                    // The single-series call gets the converted values, the probe and its colour,
                    // while the manager itself was given the raw string list and the timestamps.
                    manager.showLineChartNew(probeData, probe, color);
                    // 不显示图表的说明
                    manager.setDescription("");
                } else {
                    // With two or more probes, each reading list is converted the same way, with
                    // values used as parsed. A list with no readings produces no series and is not
                    // added to fList.
                    for (int c = 0; c < probeDataList.size(); c++) {
                        List<String> aProbe = probeDataList.get(c);

                        List<Float> probeData = new ArrayList<>();
                        for (int i = 0; i < aProbe.size(); i++) {
                            if (!TextUtils.isEmpty(aProbe.get(i)) && !aProbe.get(i).equals("-")) {
                                float value = Float.valueOf(aProbe.get(i));
                                probeData.add(value);
                            } else {
                                probeData.add(Float.NaN);
                            }
                        }
                        if (probeData.size() > 0) {
                            fList.add(probeData);
                        }
                    }

                    List<Integer> colorList = new ArrayList<>();
                    List<ProbeBean> probeList = new ArrayList<>();
                    List<String> titleList = new ArrayList<>();

                    // probeList receives every selected probe, but titles and colours skip probes
                    // whose reading list is empty. Those are the same entries fList skipped, so
                    // fList, titleList and colorList stay aligned one to one. Example: selection
                    // [0, 1] with both lists non-empty gives two titles coloured linechart_legend8
                    // and linechart_legend7.
                    for (int i = 0; i < humProbeSelectList.size(); i++) {
                        probeList.add(humProbeList.get(humProbeSelectList.get(i)));
                        if (probeDataList.get(i).isEmpty()) {
                            continue;
                        }
                        titleList.add(humProbeList.get(humProbeSelectList.get(i)).getName());
                        int index = humProbeSelectList.get(i) + 1;
                        switch (index) {
                            case 1:
                                colorList.add(getResources().getColor(R.color.linechart_legend8));
                                break;
                            case 2:
                                colorList.add(getResources().getColor(R.color.linechart_legend7));
                                break;
                            case 3:
                                colorList.add(getResources().getColor(R.color.linechart_legend6));
                                break;
                            case 4:
                                colorList.add(getResources().getColor(R.color.linechart_legend5));
                                break;
                            case 5:
                                colorList.add(getResources().getColor(R.color.linechart_legend4));
                                break;
                            case 6:
                                colorList.add(getResources().getColor(R.color.linechart_legend3));
                                break;
                            case 7:
                                colorList.add(getResources().getColor(R.color.linechart_legend2));
                                break;
                            case 8:
                                colorList.add(getResources().getColor(R.color.linechart_legend1));
                                break;
                        }
                    }

                    // The manager gets every selected probe and its raw strings, and the converted
                    // series, titles and colours go to showLineChartNew.
                    LineChartManagerNew manager = new LineChartManagerNew(getActivity(), mLineChartHum, probeList,
                            probeDataList, timeArray);

                    manager.showLineChartNew(fList, titleList, colorList);

                    // 不显示图表的说明
                    manager.setDescription("");
                }

            }
        } else {
            // With no humidity probes at all, the section is hidden and the chart is left
            // untouched.
            ll_probe_hum.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as updateHumChart for every probe type other than ℃, ℉ and %RH, without clamping
     * values. Colours run linechart_legend4 down to 1, then 8 down to 5.
     */
    private void updateOtherChart() {
        if (otherProbeList.size() > 0) {
            List<List<String>> allProbeList = new ArrayList<>();

            // This collects every probe that is neither temperature nor humidity, in device order.
            // Probes whose type is empty are skipped, as in initProb.
            for (int i = 0; i < device.getProbeCount(); i++) {
                String type = device.getProbes()[i].getType();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("℃") || type.equals("℉") ||
                            type.equals("%RH")) {
                        continue;
                    }
                    allProbeList.add(dataArray.get(i));
                }
            }

            List<List<String>> probeDataList = new ArrayList<>();
            //重新排序
            for (int i = 0; i < otherProbeSelectList.size(); i++) {
                // Entry i belongs to the probe at otherProbeList position
                // otherProbeSelectList.get(i); positions count only the remaining probe types.
                probeDataList.add(allProbeList.get(otherProbeSelectList.get(i)));
            }

            ll_probe_other.setVisibility(View.VISIBLE);
            mLineChartOther.getAxisLeft().removeAllLimitLines();
            mLineChartOther.getAxisLeft().resetAxisMaximum();
            mLineChartOther.getAxisLeft().resetAxisMinimum();
            mLineChartOther.getAxisRight().removeAllLimitLines();
            mLineChartOther.getAxisRight().resetAxisMaximum();
            mLineChartOther.getAxisRight().resetAxisMinimum();
            mLineChartOther.clear();

            if (otherProbeSelectList.size() > 0) {
                List<List<Float>> fList = new ArrayList<>();

                if (otherProbeSelectList.size() < 2) {
                    // Example: if only position 4 is selected, index becomes 5, the colour is
                    // linechart_legend8 and the probe is otherProbeList.get(4).
                    int index = otherProbeSelectList.get(0);
                    List<Float> probeData = new ArrayList<>();
                    List<List<String>> pList = new ArrayList<>();
                    List<String> aProbe = probeDataList.get(0);
                    pList.add(aProbe);

                    for (int i = 0; i < aProbe.size(); i++) {
                        if (!TextUtils.isEmpty(aProbe.get(i)) && !aProbe.get(i).equals("-")) {
                            float value = Float.valueOf(aProbe.get(i));

                            probeData.add(value);
                        } else {
                            probeData.add(Float.NaN);
                        }
                    }

                    int color = 0;
                    index++;
                    switch (index) {
                        case 1:
                            color = getResources().getColor(R.color.linechart_legend4);
                            break;
                        case 2:
                            color = getResources().getColor(R.color.linechart_legend3);
                            break;
                        case 3:
                            color = getResources().getColor(R.color.linechart_legend2);
                            break;
                        case 4:
                            color = getResources().getColor(R.color.linechart_legend1);
                            break;
                        case 5:
                            color = getResources().getColor(R.color.linechart_legend8);
                            break;
                        case 6:
                            color = getResources().getColor(R.color.linechart_legend7);
                            break;
                        case 7:
                            color = getResources().getColor(R.color.linechart_legend6);
                            break;
                        case 8:
                            color = getResources().getColor(R.color.linechart_legend5);
                            break;
                    }

                    List<ProbeBean> probeList = new ArrayList<>();
                    ProbeBean probe = otherProbeList.get(index - 1);
                    probeList.add(probe);
                    LineChartManagerNew manager = new LineChartManagerNew(getActivity(), mLineChartOther, probeList,
                            pList, timeArray);
                    manager.showLineChartNew(probeData, probe, color);
                    // 不显示图表的说明
                    manager.setDescription("");
                } else {
                    // Each selected list is converted to floats, with NaN for empty text or "-".
                    // Lists with no readings are left out of fList, as they are from titleList and
                    // colorList below.
                    for (int c = 0; c < probeDataList.size(); c++) {
                        List<String> aProbe = probeDataList.get(c);

                        List<Float> probeData = new ArrayList<>();
                        for (int i = 0; i < aProbe.size(); i++) {
                            if (!TextUtils.isEmpty(aProbe.get(i)) && !aProbe.get(i).equals("-")) {
                                float value = Float.valueOf(aProbe.get(i));

                                probeData.add(value);
                            } else {
                                probeData.add(Float.NaN);
                            }
                        }
                        if (probeData.size() > 0) {
                            fList.add(probeData);
                        }
                    }

                    List<Integer> colorList = new ArrayList<>();
                    List<ProbeBean> probeList = new ArrayList<>();
                    List<String> titleList = new ArrayList<>();

                    // Titles and colours skip the same empty lists that fList skipped, which keeps
                    // the three lists in step; probeList still receives every selected probe.
                    for (int i = 0; i < otherProbeSelectList.size(); i++) {
                        probeList.add(otherProbeList.get(otherProbeSelectList.get(i)));
                        if (probeDataList.get(i).isEmpty()) {
                            continue;
                        }
                        titleList.add(otherProbeList.get(otherProbeSelectList.get(i)).getName());
                        int index = otherProbeSelectList.get(i) + 1;
                        switch (index) {
                            case 1:
                                colorList.add(getResources().getColor(R.color.linechart_legend4));
                                break;
                            case 2:
                                colorList.add(getResources().getColor(R.color.linechart_legend3));
                                break;
                            case 3:
                                colorList.add(getResources().getColor(R.color.linechart_legend2));
                                break;
                            case 4:
                                colorList.add(getResources().getColor(R.color.linechart_legend1));
                                break;
                            case 5:
                                colorList.add(getResources().getColor(R.color.linechart_legend8));
                                break;
                            case 6:
                                colorList.add(getResources().getColor(R.color.linechart_legend7));
                                break;
                            case 7:
                                colorList.add(getResources().getColor(R.color.linechart_legend6));
                                break;
                            case 8:
                                colorList.add(getResources().getColor(R.color.linechart_legend5));
                                break;
                        }
                    }

                    LineChartManagerNew manager = new LineChartManagerNew(getActivity(), mLineChartOther, probeList,
                            probeDataList, timeArray);

                    manager.showLineChartNew(fList, titleList, colorList);

                    // 不显示图表的说明
                    manager.setDescription("");
                }
            }
        } else {
            // With no probes of other types, the section is hidden.
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow for temperature probes. ℃ and ℉ probes share one chart and one group. Colours run
     * linechart_legend1 to 8 in position order, matching the temperature chips.
     */
    private void updateTemChart() {
        if (temProbeList.size() > 0) {
            List<List<String>> allProbeList = new ArrayList<>();

            // Both temperature units are collected together in device order, matching how initProb
            // built temProbeList.
            for (int i = 0; i < device.getProbeCount(); i++) {
                String type = device.getProbes()[i].getType();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("℃") || type.equals("℉")) {
                        allProbeList.add(dataArray.get(i));
                    }
                }
            }

            List<List<String>> probeDataList = new ArrayList<>();
            //重新排序
            for (int i = 0; i < temProbeSelectList.size(); i++) {
                probeDataList.add(allProbeList.get(temProbeSelectList.get(i)));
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
                List<List<Float>> fList = new ArrayList<>();

                if (temProbeSelectList.size() < 2) {
                    // Example: if only position 0 is selected, index becomes 1, the colour is
                    // linechart_legend1 and the probe is temProbeList.get(0).
                    int index = temProbeSelectList.get(0);
                    List<Float> probeData = new ArrayList<>();
                    List<List<String>> pList = new ArrayList<>();
                    List<String> aProbe = probeDataList.get(0);
                    pList.add(aProbe);

                    // One value per reading keeps alignment with timeArray; empty text or "-"
                    // becomes NaN, and other non-numeric text throws NumberFormatException.
                    for (int i = 0; i < aProbe.size(); i++) {
                        if (!TextUtils.isEmpty(aProbe.get(i)) && !aProbe.get(i).equals("-")) {
                            float value = Float.valueOf(aProbe.get(i));

                            probeData.add(value);
                        } else {
                            probeData.add(Float.NaN);
                        }
                    }

                    int color = 0;
                    index++;
                    switch (index) {
                        case 1:
                            color = getResources().getColor(R.color.linechart_legend1);
                            break;
                        case 2:
                            color = getResources().getColor(R.color.linechart_legend2);
                            break;
                        case 3:
                            color = getResources().getColor(R.color.linechart_legend3);
                            break;
                        case 4:
                            color = getResources().getColor(R.color.linechart_legend4);
                            break;
                        case 5:
                            color = getResources().getColor(R.color.linechart_legend5);
                            break;
                        case 6:
                            color = getResources().getColor(R.color.linechart_legend6);
                            break;
                        case 7:
                            color = getResources().getColor(R.color.linechart_legend7);
                            break;
                        case 8:
                            color = getResources().getColor(R.color.linechart_legend8);
                            break;
                    }

                    List<ProbeBean> probeList = new ArrayList<>();
                    ProbeBean probe = temProbeList.get(index - 1);
                    probeList.add(probe);
                    LineChartManagerNew manager = new LineChartManagerNew(getActivity(), mLineChartTem, probeList,
                            pList, timeArray);
                    manager.showLineChartNew(probeData, probe, color);
                    // 不显示图表的说明
                    manager.setDescription("");
                } else {
                    // Two or more selected probes are drawn together; lists with no readings are
                    // left out of fList.
                    for (int c = 0; c < probeDataList.size(); c++) {
                        List<String> aProbe = probeDataList.get(c);

                        List<Float> probeData = new ArrayList<>();
                        for (int i = 0; i < aProbe.size(); i++) {
                            if (!TextUtils.isEmpty(aProbe.get(i)) && !aProbe.get(i).equals("-")) {
                                float value = Float.valueOf(aProbe.get(i));

                                probeData.add(value);
                            } else {
                                probeData.add(Float.NaN);
                            }
                        }
                        if (probeData.size() > 0) {
                            fList.add(probeData);
                        }
                    }


                    List<Integer> colorList = new ArrayList<>();
                    List<ProbeBean> probeList = new ArrayList<>();
                    List<String> titleList = new ArrayList<>();

                    // As in the other charts, titles and colours skip empty reading lists so they
                    // stay in step with fList. Positions beyond 7 add a title but no colour.
                    for (int i = 0; i < temProbeSelectList.size(); i++) {
                        probeList.add(temProbeList.get(temProbeSelectList.get(i)));
                        if (probeDataList.get(i).isEmpty()) {
                            continue;
                        }
                        titleList.add(temProbeList.get(temProbeSelectList.get(i)).getName());
                        int index = temProbeSelectList.get(i) + 1;
                        switch (index) {
                            case 1:
                                colorList.add(getResources().getColor(R.color.linechart_legend1));
                                break;
                            case 2:
                                colorList.add(getResources().getColor(R.color.linechart_legend2));
                                break;
                            case 3:
                                colorList.add(getResources().getColor(R.color.linechart_legend3));
                                break;
                            case 4:
                                colorList.add(getResources().getColor(R.color.linechart_legend4));
                                break;
                            case 5:
                                colorList.add(getResources().getColor(R.color.linechart_legend5));
                                break;
                            case 6:
                                colorList.add(getResources().getColor(R.color.linechart_legend6));
                                break;
                            case 7:
                                colorList.add(getResources().getColor(R.color.linechart_legend7));
                                break;
                            case 8:
                                colorList.add(getResources().getColor(R.color.linechart_legend8));
                                break;
                        }
                    }

                    LineChartManagerNew manager = new LineChartManagerNew(getActivity(), mLineChartTem, probeList,
                            probeDataList, timeArray);

                    manager.showLineChartNew(fList, titleList, colorList);

                    // 不显示图表的说明
                    manager.setDescription("");
                }
            }
        } else {
            // With no temperature probes, the section is hidden.
            ll_probe_tem.setVisibility(View.GONE);
        }
    }

    /**
     * 判断时间大小
     *
     * @param DATE1   第一个日期
     * @param DATE2   第二个日期
     * @param pattern 格式
     * @return boolean
     */
    public boolean compareDate(String DATE1, String DATE2, String pattern) {

        // Returns true only when DATE2 is strictly later than DATE1. Equal times give false, and a
        // parse failure of either string is caught and also gives false, so a caller cannot tell a
        // bad string from a wrong order.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date dt1 = sdf.parse(DATE1);
            Date dt2 = sdf.parse(DATE2);
            return dt2.getTime() > dt1.getTime();
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
        return false;
    }

    @Override
    public void initData() {
        // Runs only when the views are bound, the base class reports the fragment visible, and
        // nothing has loaded since the view was built. Probes are grouped before the query starts,
        // so the group lists are already filled when the response reaches the update methods.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            initProb();
            initQuery();
        }
    }

    /**
     * Reads the range from the two date fields and rejects a span that is too wide. It then widens
     * both ends to seconds and requests data only when the end is strictly after the start.
     */
    public void initQuery() {
        String startDay = mStartDateTime.getText().toString();
        String endDay = mEndDateTime.getText().toString();

        // An empty field stops the query without any message.
        if (TextUtils.isEmpty(startDay) || TextUtils.isEmpty(endDay)) return;
        try {

            long beginL = DateUtils.stringToLong(startDay, DEFAULT_SHOWN_PATTERN);
            long endL = DateUtils.stringToLong(endDay, DEFAULT_SHOWN_PATTERN);
            // The limit 60*60*24*31 equals 2,678,400, the number of seconds in 31 days; the
            // difference is measured in whatever unit DateUtils.stringToLong returns.
            if (endL - beginL > 60 * 60 * 24 * 31) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }

            // Start gets ":00" and end gets ":59", so the last minute is included whole; for
            // example, 23:59 becomes 23:59:59.
            jsStartTime = startDay + ":00";
            jsendTime = endDay + ":59";

            String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;

            // An end equal to or before the start shows the timeLimit toast instead of loading.
            if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                loadFlowHtml();
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();

            }
        } catch (ParseException e) {
            // Field text that does not match DEFAULT_SHOWN_PATTERN ends the query here, with the
            // exception printed and nothing shown to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void lazyLoad() {
        // The base class calls this when the fragment becomes visible; initData's guards decide
        // whether anything actually loads.
        initData();
    }

    @Override
    public View initView() {
        // Returns no view; the whole layout is built in onCreateView instead.
        return null;
    }

    /**
     * Creates the fragment with the device stored in its arguments under the key that onCreate
     * reads back.
     */
    public static ChartPageFragmentOld getInstance(DeviceBean device) {
        ChartPageFragmentOld mFragment = new ChartPageFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        mFragment.setArguments(bundle);
        return mFragment;
    }


    public void loadFlowHtml() {
        // paramsMap, mOkHttpHelper and mContext come from the base class. The map is cleared first
        // so keys from an earlier request are not sent again.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", jsStartTime);
        paramsMap.put("endDate", jsendTime);

        // Requests readings for this device between the bounds set by initQuery; the callback
        // updates the shared lists and redraws the charts.
        APIActionOld.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // Each path that ends the request (failure, error or success) calls removeLoad
                // once to match this addLoad.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                String resultText = "onSuccess,result->" + result;
                removeLoad();
                BaseResponseModelOld baseM = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // An unsuccessful response is sorted by its result. An empty string gives a
                // server-error toast, the text "login" calls relogin, and any other string also
                // gives the toast. A result that is not a string is parsed again as
                // UnAuthModelOld.
                if (!baseM.isSuccess()) {
                    if (baseM.getResult() != null && baseM.getResult() instanceof String) {
                        String resultStr = (String) baseM.getResult();
                        if (TextUtils.isEmpty(resultStr)) {
                            Toast.makeText(mContext,
                                    getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ("login".equals(resultStr)) {
                            relogin();
                            return;
                        }
                        Toast.makeText(mContext,
                                getString(R.string.toast_server_error),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        UnAuthModelOld baseResponsePage = JsonUtils.fromJson(result, UnAuthModelOld.class);
                        if (baseResponsePage != null) {
                            String status = baseResponsePage.getStatus();
                            // Status "201" with a non-empty message replaces the charts with that
                            // message; any other status shows nothing further.
                            if (status.equals("201")) {
                                String message = baseResponsePage.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    sv_chart.setVisibility(View.GONE);
                                    tv_empty.setVisibility(View.VISIBLE);
                                    tv_empty.setText(message);
                                }
                            }
                        } else {
                            Toast.makeText(mContext,
                                    getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }

                // On success the shared lists are cleared and refilled in place, so the same list
                // objects stay in use. The chip selections are not touched, so the user's probe
                // choice carries over to the new range.
                DeviceDataChartModelOld model = JsonUtils.fromJson(result, DeviceDataChartModelOld.class);
                String totalText = "onSuccess,total->" + model.getTotal();
                timeArray.clear();
                timeArray.addAll(model.getTimeArray());
                dataArray.clear();
                dataArray.addAll(model.getDataArray());

                // Charts are redrawn only when the server reports at least one record; otherwise
                // the scroll view is hidden and the no-data text is shown in its place.
                if (model.getTotal() > 0) {
                    sv_chart.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                    // 更新曲线
                    updateTemChart();
                    updateHumChart();
                    updateOtherChart();
                } else {
                    sv_chart.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(R.string.tv_no_data);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // An error response only removes the loading indicator; the charts keep whatever
                // they showed before.
                removeLoad();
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a recreated view run initProb and the first query again once
        // it is visible.
        isPrepared = false;
        mHasLoadedOnce = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same page name is used in onResume and onPause, so the analytics agent counts the
        // pair as one visit to this page.
        MobclickAgent.onPageEnd("数据图表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据图表");
    }
}
