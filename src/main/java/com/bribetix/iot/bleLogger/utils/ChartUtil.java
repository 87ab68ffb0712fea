package com.bribetix.iot.bleLogger.utils;

import android.content.Context;

import com.bribetix.iot.R;
import com.bribetix.iot.nfc.model.NfcDataDetail;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

import unnamed.LineData;

/**
 * The look of a logger's record chart: one line a series on the left axis, x being the record's
 * index.
 */
public class ChartUtil {

    /**
     * Readies chart for a logger's records: the text shown without records, the left axis alone,
     * and no limit lines of an earlier logger.
     */
    public static void setUpChartView(Context context, LineChart chart, String unit, List<NfcDataDetail> dataList, String dataType, int storageType) {
        chart.setNoDataText(context.getString(R.string.logger_chart_no_data));
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().removeAllLimitLines();
    }

    public static void setUpLineDataSet(LineDataSet dataSet, int color) {
        dataSet.setColor(color);
        dataSet.setLineWidth(1.5f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
    }

    public static void setUpChartData(LineChart chart, LineData lineData) {
        chart.setData(lineData);
    }
}
