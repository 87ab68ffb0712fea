/*
 * Binds measurement records to list rows. Each row shows a record's monitor time followed by one
 * cell per parameter, with the cell count and widths set by the column count. Text is colored by
 * dark mode, offline state, probe faults and limit breaches. getView attaches each newly inflated
 * row's horizontal scroll view to the header's scroll view, so scrolling the header scrolls the
 * rows too. mHeadView must therefore be set, through the four-argument constructor, before any row
 * is drawn.
 */
package com.bribetix.iot.iot.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.network.newModel.DeviceDataListResponse;
import com.bribetix.iot.unit.device.widget.MyHScrollView;
import com.bribetix.iot.util.Utils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.util.List;

//测量记录适配器
public class DeviceDataAdapter extends BaseAdapter {
    public Context mContext;
    public List<DeviceDataListResponse.DataBeanX.DataBean> mDataLists;
    /**
     * Counts the time column plus the data columns, so getView adds mColumnNum - 1 value cells per
     * row.
     */
    public int mColumnNum = 0;
    public View mHeadView;


    /**
     * Leaves the list and header null, and getCount and getView dereference both, so they must be
     * assigned before the list asks for rows.
     */
    public DeviceDataAdapter() {
    }


    public DeviceDataAdapter(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> dataLists, int columnNum) {
        mContext = context;
        mDataLists = dataLists;
        mColumnNum = columnNum;
    }


    public DeviceDataAdapter(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> dataLists, int columnNum,View headview) {
        mContext = context;
        mDataLists = dataLists;
        mColumnNum = columnNum;
        mHeadView = headview;

    }


    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public DeviceDataListResponse.DataBeanX.DataBean getItem(int i) {
        return mDataLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.data_list_item, null);
        LinearLayout titleLayout = view.findViewById(R.id.titleLayout);


        // A recycled row still holds the previous record's cells; without clearing them, each bind
        // would append more.
        if (titleLayout != null) {
            titleLayout.removeAllViews();
        }
        TextView timeTv = view.findViewById(R.id.tv_time);
        DeviceDataListResponse.DataBeanX.DataBean dataBean = mDataLists.get(i);

        timeTv.setText(dataBean.getMonitorTime());

        if (mColumnNum == 5) {
            timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_28));
        } else {
            timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
        }
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            timeTv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        }else {
            timeTv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        // Offline mode 0 overrides the theme color with gray; setProbeValue applies the same rule
        // to each cell.
        if(dataBean.getOnOfflineMode() ==  0 ){
            timeTv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.gray));
        }
        // Column 0 is the time, so cell j shows parameter j - 1. For example, mColumnNum 4 yields
        // three cells for parameters 0 to 2.
        for (int j = 1; j < mColumnNum; j++) {
            View dataView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_text, null);
            TextView dataTv = dataView.findViewById(R.id.itemValueTv);

            // Any exception is dropped, such as a parameter list shorter than the column count or
            // a non-numeric value. The cell then keeps its layout's default text.
            try {
                setProbeValue(dataBean, dataBean.getParamDataModelList().get(j - 1), dataTv);
            } catch (Exception e) {
                e.toString();
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timeTv.getLayoutParams();
            // Above five columns, every column is a quarter of the display width, so a 1080 px
            // screen with 6 columns gives 270 px each and a 1620 px row. Otherwise the width is
            // split evenly, so 4 columns get 270 px each.
            if (mColumnNum > 5) {
                layoutParams.width = (int) (Utils.displayWidth * 0.25f);
                timeTv.setLayoutParams(layoutParams);
                titleLayout.addView(dataView, new LinearLayout.LayoutParams((int) (Utils.displayWidth *0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1));
            } else {
                layoutParams.width = Utils.displayWidth / mColumnNum;
                timeTv.setLayoutParams(layoutParams);
                titleLayout.addView(dataView, new LinearLayout.LayoutParams(Utils.displayWidth / mColumnNum, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }

        }

        MyHScrollView myHScrollView = view.findViewById(R.id.myHScrollView);
        MyHScrollView headSrcrollView = (MyHScrollView) mHeadView
                .findViewById(R.id.myHScrollView);
        // The listener is added only when a row is inflated, so a recycled row does not register a
        // second listener for the same scroll view.
        if (convertView == null) {
            headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                    myHScrollView));
        }
        return view;
    }


    /**
     * Leaves the text unchanged when the value is empty. A fault flag or a value containing
     * "probe" shows the error string in red for "probe.fault", and the closed string otherwise.
     * When both limits are present, the value is red if it is at or beyond either limit. For
     * example, with limits 2 and 8, the value 8 is red and 7.9 is not. A parse failure propagates
     * to getView's catch.
     */
    private void setProbeValue(DeviceDataListResponse.DataBeanX.DataBean dataBean,
                               DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean bean, TextView dataTv) {
        String value = bean.getParamValue();
        String unitCode = bean.getUnitCode() == null ? "" : bean.getUnitCode();
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            dataTv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        }else {
            dataTv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }

        if(dataBean.getOnOfflineMode() ==  0 ){
            dataTv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.gray));
        }

        boolean fault = bean.isFault();
        // 没有数值时保留默认文字
        if (!TextUtils.isEmpty(value)) {
            if (fault || value.contains("probe")) {
                if (value.equals("probe.fault")) {
                    dataTv.setTextColor(Color.RED);
                    dataTv.setText(R.string.probe_error);
                } else {
                    dataTv.setText(R.string.probe_closed);
                }

            } else if (!TextUtils.isEmpty(bean.getLowerLimit()) && !TextUtils.isEmpty(bean.getUpperLimit())) {
                if (Double.parseDouble(value) <= Double.parseDouble(bean.getLowerLimit()) || Double.parseDouble(value) >= Double.parseDouble(bean.getUpperLimit())) {
                    dataTv.setTextColor(Color.RED);
                }
                dataTv.setText(value + unitCode);
            } else {
                dataTv.setText(value + unitCode);
            }
        }
    }


    /**
     * 滑动监听
     *
     * @ClassName: OnScrollChangedListenerImp
     */
    public class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {

        public MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Copies the header's scroll offset onto this row's scroll view.
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }


}
