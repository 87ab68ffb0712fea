package com.bribetix.iot.unit.device.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.bribetix.iot.network.newModel.DeviceDataChartResponse;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

import unnamed.AxisBase;
import unnamed.ChartDataSet;
import unnamed.LimitLine;
import unnamed.LineData;
import unnamed.YAxis;

/**
 * Draws a device's probe values on a line chart: one line per probe, the value at index i of a
 * series plotted at x = i and labelled on the x axis with timeArray's time i. A NaN value is a gap
 * in its line. The chart's own data is replaced by each show call.
 */
public class LineChartManagerNew2 {

    public Context mContext;
    public LineChart lineChart;
    public YAxis leftAxis;
    public YAxis rightAxis;
    public XAxis xAxis;
    public List<String> timeArray;

    public LineChartManagerNew2(Context context, LineChart lineChart, List<DeviceDataChartResponse.DataBean> probeList,
                                List<List<String>> dataArray, List<String> timeArray) {
        this.mContext = context;
        this.lineChart = lineChart;
        this.timeArray = timeArray;
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();
        initLineChart();
    }

    private void initLineChart() {
        // The values are on the left axis only.
        rightAxis.setEnabled(false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                return index >= 0 && index < timeArray.size() ? timeArray.get(index) : "";
            }
        });
    }

    /**
     * Shows one line per series of dataList, each named by names and drawn in colours at the same
     * index. A series without a colour keeps the chart's default colour.
     */
    public void showLineChartNew(List<List<Float>> dataList, List<String> names, List<Integer> colours) {
        List<ChartDataSet> sets = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            LineDataSet lineDataSet = new LineDataSet(toEntries(dataList.get(i)), names.get(i));
            if (i < colours.size()) {
                lineDataSet.setColor(colours.get(i));
            }
            sets.add(lineDataSet);
        }
        lineChart.setData(new LineData(sets));
        lineChart.invalidate();
    }

    /**
     * Shows the single probe's line in color, with its lower and upper limit marked across the
     * chart when the probe has them.
     */
    public void showLineChartNew2(List<Float> data, DeviceDataChartResponse.DataBean probe, int color) {
        showLine(data, probe.getProbeName(), probe.getUpperLimit(), probe.getLowerLimit(), color);
    }

    /** One named line in color, with its upper and lower limit marked where they are given. */
    protected void showLine(List<Float> data, String name, String upperLimit, String lowerLimit, int color) {
        LineDataSet lineDataSet = new LineDataSet(toEntries(data), name);
        lineDataSet.setColor(color);
        List<ChartDataSet> sets = new ArrayList<>();
        sets.add(lineDataSet);
        addLimitLine(upperLimit);
        addLimitLine(lowerLimit);
        lineChart.setData(new LineData(sets));
        lineChart.invalidate();
    }

    public void setDescription(String str) {
        Description description = new Description();
        description.setText(str);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }

    private void addLimitLine(String limit) {
        if (TextUtils.isEmpty(limit)) {
            return;
        }
        try {
            LimitLine limitLine = new LimitLine(Float.parseFloat(limit), limit);
            limitLine.setColor(Color.RED);
            leftAxis.addLimitLine(limitLine);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private List<Entry> toEntries(List<Float> values) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            entries.add(new Entry(i, values.get(i)));
        }
        return entries;
    }
}
