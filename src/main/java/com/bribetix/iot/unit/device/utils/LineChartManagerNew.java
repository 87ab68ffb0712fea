package com.bribetix.iot.unit.device.utils;

import android.content.Context;

import com.bribetix.iot.bean.ProbeBean;
import com.github.mikephil.charting.charts.LineChart;

import java.util.List;

/**
 * LineChartManagerNew2 for an old platform device: the same lines, axis labels and limit lines,
 * for the old platform's probes.
 */
public class LineChartManagerNew extends LineChartManagerNew2 {

    public LineChartManagerNew(Context context, LineChart lineChart, List<ProbeBean> probeList,
                               List<List<String>> dataArray, List<String> timeArray) {
        super(context, lineChart, null, dataArray, timeArray);
    }

    /**
     * Shows the single probe's line in color, with its lower and upper limit marked across the
     * chart when the probe has them.
     */
    public void showLineChartNew(List<Float> data, ProbeBean probe, int color) {
        showLine(data, probe.getName(), probe.getUpperLimit(), probe.getLowerLimit(), color);
    }
}
