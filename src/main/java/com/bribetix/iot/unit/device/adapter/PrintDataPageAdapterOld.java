/*
 * Fills a ListView of logged readings, one row per DeviceDataBean, with mColumnNum cells laid side
 * by side. Column 0 shows the record's creation time. Columns 1 to 8 each show probe n's reading,
 * built by pairing the record's probe value, state and type with the upper and lower limits held
 * in probeBeans at index n-1. setProbeValue turns state and value into the cell text, and
 * getRangeSymbol appends an arrow when the value lies outside the limits.
 */
package com.bribetix.iot.unit.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.bean.DeviceDataBean;
import com.bribetix.iot.bean.ProbeBean;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.util.Utils;

import java.util.List;

public class PrintDataPageAdapterOld extends BaseAdapter {
    public Context mContext;
    public List<DeviceDataBean> mDataLists;
    /**
     * Cells per row; a column index above 8 matches no switch case and gives an empty cell, and 0
     * gives a row with no cells.
     */
    public int mColumnNum = 0;

    /**
     * Per-probe limits in probe order; must hold at least mColumnNum - 1 entries, since column i
     * reads index i - 1.
     */
    public List<ProbeBean> probeBeans;

    public PrintDataPageAdapterOld() {}

    public PrintDataPageAdapterOld(Context context, List<DeviceDataBean> dataList, int columnNum,List<ProbeBean> bleProbeBeans) {
        this.mContext = context;
        this.mDataLists = dataList;
        this.mColumnNum = columnNum;
        this.probeBeans = bleProbeBeans;

    }

    public int getCount() {
        return this.mDataLists.size();
    }

    public DeviceDataBean getItem(int position) {
        return this.mDataLists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the row by inflating one text cell per column into listViewRow, which is emptied
     * first; a null record gives a row with no cells.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is never reused.
        View rootView = LayoutInflater.from(this.mContext).inflate(R.layout.datapage_list_row_layout, null);
        LinearLayout lineLayout = rootView.findViewById(R.id.listViewRow);
        if (lineLayout != null) {
            lineLayout.removeAllViews();
        }
        DeviceDataBean localDataBean = this.mDataLists.get(position);
        for (int i = 0; i < this.mColumnNum; i++) {
            View tv = LayoutInflater.from(this.mContext).inflate(R.layout.data_print_item_text, null);
            TextView itemName = tv.findViewById(R.id.itemValueTv);
            if (localDataBean != null) {
                switch (i) {
                    case 0:
                        // Needs a non-null getCreateTime(), since its time field is formatted
                        // directly.
                        itemName.setText(DateUtils.formatDate1(localDataBean.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
                        // A 3-column row gets the smaller sp_25 timestamp text; any other column
                        // count gets sp_28.
                        if (mColumnNum == 3) {
                            itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimensionPixelSize(R.dimen.sp_25));
                        } else {
                            itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimensionPixelSize(R.dimen.sp_28));
                        }
                        break;
                    case 1:
                        // Builds a fresh ProbeBean per cell from the record's probe1 fields and
                        // the first configured probe's limits; cases 2 to 8 repeat this, each for
                        // the next probe.
                        setProbeValue(new ProbeBean(localDataBean.getProbe1(), localDataBean.getProbe1State(), localDataBean.getProbe1Type(),
                                probeBeans.get(0).getUpperLimit(), probeBeans.get(0).getLowerLimit()), itemName);
                        break;
                    case 2:
                        setProbeValue(new ProbeBean(localDataBean.getProbe2(), localDataBean.getProbe2State(), localDataBean.getProbe2Type(),
                                probeBeans.get(1).getUpperLimit(), probeBeans.get(1).getLowerLimit()), itemName);
                        break;
                    case 3:
                        setProbeValue(new ProbeBean(localDataBean.getProbe3(), localDataBean.getProbe3State(), localDataBean.getProbe3Type(),
                                probeBeans.get(2).getUpperLimit(), probeBeans.get(2).getLowerLimit()), itemName);
                        break;
                    case 4:
                        setProbeValue(new ProbeBean(localDataBean.getProbe4(),localDataBean.getProbe4State(),  localDataBean.getProbe4Type(),
                                probeBeans.get(3).getUpperLimit(), probeBeans.get(3).getLowerLimit()), itemName);
                        break;
                    case 5:
                        setProbeValue(new ProbeBean(localDataBean.getProbe5(), localDataBean.getProbe5State(), localDataBean.getProbe5Type(),
                                probeBeans.get(4).getUpperLimit(), probeBeans.get(4).getLowerLimit()), itemName);
                        break;
                    case 6:
                        setProbeValue(new ProbeBean(localDataBean.getProbe6(), localDataBean.getProbe6State(), localDataBean.getProbe6Type(),
                                probeBeans.get(5).getUpperLimit(), probeBeans.get(5).getLowerLimit()), itemName);
                        break;
                    case 7:
                        setProbeValue(new ProbeBean(localDataBean.getProbe7(), localDataBean.getProbe7State(), localDataBean.getProbe7Type(),
                                probeBeans.get(6).getUpperLimit(), probeBeans.get(6).getLowerLimit()), itemName);
                        break;
                    case 8:
                        setProbeValue(new ProbeBean(localDataBean.getProbe8(), localDataBean.getProbe8State(), localDataBean.getProbe8Type(),
                                probeBeans.get(7).getUpperLimit(), probeBeans.get(7).getLowerLimit()), itemName);
                        break;
                }
                // Above 4 columns each cell is a quarter of Utils.displayWidth, so 6 columns total
                // 1.5 screen widths. Otherwise the width is split evenly, for example 1080 / 3 =
                // 360 px. This division runs only inside the loop, so mColumnNum is never 0 here.
                if (mColumnNum > 4) {
                    lineLayout.addView(tv, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                } else {
                    lineLayout.addView(tv, new LinearLayout.LayoutParams(Utils.displayWidth / mColumnNum, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                }
            }
        }
        return rootView;
    }

    /**
     * Returns "↑" when value exceeds upper, "↓" when it is below lower, and "" otherwise,
     * including when any string is empty or fails to parse as a float. Comparisons are strict, so
     * a value equal to a limit gets no arrow. Example: upper "30", lower "10" and value "35.5"
     * give "↑".
     */
    private String getRangeSymbol(String upper, String lower, String value) {
        String symbol = "";
        if (!TextUtils.isEmpty(upper) && !TextUtils.isEmpty(lower) && !TextUtils.isEmpty(value)) {
            try {
                float upperLimit = Float.parseFloat(upper);
                float lowerLimit = Float.parseFloat(lower);
                float currentVal = Float.parseFloat(value);
                if (currentVal > upperLimit) {
                    symbol = "↑";
                } else if (currentVal < lowerLimit) {
                    symbol = "↓";
                } else {
                    symbol = "";
                }
            } catch (NumberFormatException localNumberFormatException) {
                localNumberFormatException.printStackTrace();
            }
        }
        return symbol;
    }

    /**
     * States 0 and 5 show the closed text and 255 shows the error text. Any other state shows the
     * value, then the type, then the range arrow, or the error text if the value is null or empty.
     */
    private void setProbeValue(final ProbeBean probeBean, final TextView itemName) {
        String currentValue = probeBean.getCurrentValue();
        final String type = probeBean.getType();
        int state = probeBean.getState();
        if (state == 0 || state == 5) { //未连接 未设置
            itemName.setText(R.string.probe_closed);
        } else if (state == 255) {//错误
            itemName.setText(R.string.probe_error);
        } else { //正常工作
            if (currentValue == null || currentValue.length() == 0) {
                itemName.setText(R.string.probe_error);
            } else {
                itemName.setText(currentValue + type + getRangeSymbol(probeBean.getUpperLimit(), probeBean.getLowerLimit(), currentValue));
            }
        }
    }
}
